/*
 * Holds fixed on/off switches and a package name constant, read through getters on a shared
 * instance and, for two flags, through static methods. Every switch is a compile-time false.
 * RemoteConfigUrls reads getUseTestConfig and getUseTestBucket while it loads, so with these
 * values it builds v3 config names under the paint%2F folder.
 */
package app.config;

/**
 * 功能开关配置类
 */
public final class FeatureFlags {
    
    // ==================================================================
    // Core Boolean Switches
    // ==================================================================
    
    /** 是否使用测试配置文件名 */
    private static final boolean useTestConfig = false;
    
    private static final boolean enableLegacyConfig = false;
    
    private static final boolean enableAdornConfig = false;
    
    private static final boolean enableBetaFeatures = false;
    
    private static final boolean enableExperimental = false;
    
    private static final boolean enableExtendedCallbacks = false;
    
    /** 是否使用测试 bucket 目录 */
    private static final boolean useTestBucket = false;
    
    private static final boolean enableBoundsCheck = false;
    
    private static final boolean enableErrorHandling = false;
    
    // ==================================================================
    // Private Constructor
    // ==================================================================
    
    private FeatureFlags() {
        // Utility class - private constructor
    }
    
    // ==================================================================
    // Singleton Instance
    // ==================================================================
    
    /** 单例实例 */
    public static final FeatureFlags instance = new FeatureFlags();
    
    // ==================================================================
    // Public API - Switch Getters
    // ==================================================================
    
    /**
     * 获取使用测试配置的开关状态
     * @return true 使用测试配置，false 使用正式配置
     */
    public boolean getUseTestConfig() {
        // The getters return the constants directly and nothing changes them at run time, so each
        // call gives the same value.
        return useTestConfig;
    }
    
    public boolean getEnableLegacyConfig() {
        return enableLegacyConfig;
    }
    
    public boolean getEnableAdornConfig() {
        return enableAdornConfig;
    }
    
    public boolean getEnableBetaFeatures() {
        return enableBetaFeatures;
    }
    
    public boolean getEnableExperimental() {
        return enableExperimental;
    }
    
    /**
     * 获取包名配置
     * @return 完整的包名字符串
     */
    public String getPackageName() {
        // packageName is declared further down, but as a constant string it already holds its
        // value when the instance field is created and whenever this runs.
        return packageName;
    }
    
    /**
     * 获取测试 bucket 开关
     * @return true 使用测试 bucket，false 使用正式 bucket
     */
    public boolean getUseTestBucket() {
        // RemoteConfigUrls reads this once in a static initializer to choose between the test%2F
        // and paint%2F bucket folders.
        return useTestBucket;
    }
    
    public boolean getEnableBoundsCheck() {
        return enableBoundsCheck;
    }
    
    public boolean getEnableErrorHandling() {
        return enableErrorHandling;
    }

    // Flags read by callers that had none here (all off, like the others).
    private static final boolean artTest = false;

    private static final boolean loadAll = false;

    private static final boolean enableThis = false;

    /**
     * isArtTest and isLoadAll are static, unlike the other getters, so callers reach them through
     * the class rather than through instance.
     */
    public static boolean isArtTest() {
        return artTest;
    }

    public static boolean isLoadAll() {
        return loadAll;
    }

    public boolean getEnableThis() {
        return enableThis;
    }
    
    // ==================================================================
    // Package Configuration
    // ==================================================================
    
    /** 包名配置 */
    private static final String packageName = "com.magic.paint.pixel.art.color.by.number.provider";
    
}
