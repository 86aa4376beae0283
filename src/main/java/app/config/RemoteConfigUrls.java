package app.config;

/**
 * 在线配置 URL 静态常量管理类
 */
public abstract class RemoteConfigUrls {
    /** 配置版本 */
    private static final String configVersion = FeatureFlags.instance.getUseTestConfig() ? "test" : "v3";
    
    /** 版本配置 */
    public static final String versionConfigName = "paint_res_version_" + configVersion + ".config";

    /** APP 资源在线配置 */
    public static final String onlineConfigName = "paint_res_online_" + configVersion + ".config";

    /** APP ERROR 资源在线配置 */
    public static final String errOnlineConfigName = "paint_res_err_online_" + configVersion + ".config";
    
    /** Adorn 资源在线配置 */
    public static final String adornOnlineConfigName = "paint_res_adorn_online_" + configVersion + ".config";
    
    /** Firebase Storage Bucket 目录 - 根据配置动态拼接 */
    private static final String bucketFolder = FeatureFlags.instance.getUseTestBucket() ? "test%2F" : "paint%2F";
    
    /**
     * Base URL of the storage bucket and of the feedback service: the system property
     * "paint.server", or this machine (the stand-in server of stubs/, stubserver.LocalServer).
     */
    public static String getServerUrl() {
        return System.getProperty("paint.server", "http://127.0.0.1:8790");
    }

    /** The bucket's URL, read at each call; the object paths below follow it. */
    private static String bucketUrl() {
        return getServerUrl() + "/v0/b/your-project-id.appspot.com/o/";
    }

    /** 在线配置文件地址 - 根据配置动态拼接 */
    private static final String onlineConfigUrl = bucketFolder + "config%2F" + onlineConfigName + "?alt=media";

    /** err 在线配置文件地址 - 根据配置动态拼接 */
    private static final String errOnlineConfigUrl = bucketFolder + "config%2F" + errOnlineConfigName + "?alt=media";
    
    /** 版本配置文件地址 - 根据配置动态拼接 */
    private static final String versionConfigUrl = bucketFolder + "config%2F" + versionConfigName + "?alt=media";
    
    /** Adorn 资源配置文件地址 - 根据配置动态拼接 */
    private static final String adornConfigUrl = bucketFolder + "config%2F" + adornOnlineConfigName + "?alt=media";
    
    /** 图片资源基础地址 - 根据配置动态拼接 */
    private static final String imageBaseUrl = bucketFolder + "image%2F";
    
    /** SVG 资源基础地址 - 根据配置动态拼接 */
    private static final String svgBaseUrl = bucketFolder + "svg%2F";
    
    /** 边框资源基础地址 - 根据配置动态拼接 */
    private static final String framesBaseUrl = bucketFolder + "adorn%2Fframes%2F";
    
    /** 墙体资源基础地址 - 根据配置动态拼接 */
    private static final String wallsBaseUrl = bucketFolder + "adorn%2Fwalls%2F";
    
    /** 纸张资源基础地址 - 根据配置动态拼接 */
    private static final String papersBaseUrl = bucketFolder + "adorn%2Fpapers%2F";
    
    /** 纹理资源基础地址 - 根据配置动态拼接 */
    private static final String texturesBaseUrl = bucketFolder + "adorn%2Ftextures%2F";
    
    /** 音乐资源基础地址 - 根据配置动态拼接 */
    private static final String musicsBaseUrl = bucketFolder + "adorn%2Fmusics%2F";
    
    /**
     * 获取在线配置文件地址
     */
    public static String getOnlineConfigUrl() {
        // Every object path in this class is built once when the class loads, from FeatureFlags
        // constants.
        // With the current flags the object path starts with "paint%2Fconfig%2F" and the file ends
        // in "_v3.config".
        return bucketUrl() + onlineConfigUrl;
    }

    /**
     * 获取err 在线配置文件地址
     */
    public static String getErrOnlineConfigUrl() {
        return bucketUrl() + errOnlineConfigUrl;
    }
    
    /**
     * 获取版本配置文件地址
     */
    public static String getVersionConfigUrl() {
        return bucketUrl() + versionConfigUrl;
    }
    
    /**
     * 获取 Adorn 资源配置文件地址
     */
    public static String getAdornConfigUrl() {
        return bucketUrl() + adornConfigUrl;
    }
    
    /**
     * 构建图片 URL
     */
    public static String buildImageUrl(String imageName) {
        // The name is appended as is, with no encoding. The base path writes its folder separators
        // as %2F, so a name that holds nested folders must use %2F too. For example, "a.png" gives
        // ".../paint%2Fimage%2Fa.png?alt=media". A null name produces the text "null".
        return bucketUrl() + imageBaseUrl + imageName + "?alt=media";
    }
    
    /**
     * 构建 SVG URL
     */
    public static String buildSvgUrl(String svgName) {
        // The same rule applies here: callers must %2F-encode any folder separators inside
        // svgName.
        return bucketUrl() + svgBaseUrl + svgName + "?alt=media";
    }
    
    /**
     * 构建边框资源 URL
     */
    public static String buildFramesUrl(String framesName) {
        // The folder parts come from framesBaseUrl and the "?alt=media" suffix is always appended.
        // The name is not encoded.
        return bucketUrl() + framesBaseUrl + framesName + "?alt=media";
    }
    
    /**
     * 构建墙体资源 URL
     */
    public static String buildWallUrl(String wallName) {
        return bucketUrl() + wallsBaseUrl + wallName + "?alt=media";
    }
    
    /**
     * 构建纸张资源 URL
     */
    public static String buildPapersUrl(String papersName) {
        return bucketUrl() + papersBaseUrl + papersName + "?alt=media";
    }
    
    /**
     * 构建纹理资源 URL
     */
    public static String buildTexturesUrl(String texturesName) {
        return bucketUrl() + texturesBaseUrl + texturesName + "?alt=media";
    }
    
}
