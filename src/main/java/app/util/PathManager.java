/*
 * Builds path strings for the app's files. Most directories sit under the files directory of the
 * application Context, either directly or below game_data, while Pictures and Movies come from
 * StorageDirs.getPublicDir and game resource zips from StorageDirs.getAppDir. Each directory
 * getter rebuilds its string from getFilesDir on every call, and each file getter joins a
 * directory with fileName by File.separator. The static initializer captures the context and
 * rootDir first, then passes the directories to PathRegistry.register.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.ixtafen.zaldelia.paint.MainApplication;

import app.storage.PathRegistry;
import app.storage.StorageDirs;

import java.io.File;
import java.util.Objects;

public abstract class PathManager {

    /**
     * Only the static initializer uses this, since it is private and no file getter builds on it.
     */
    private static final String getPlayBitmapDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("play_bitmap").toString();
    }

    /**
     * Unlike the game_data folders, this one sits directly under the files directory, as do
     * share_image, share_video and game_config.
     */
    public static final String getPlayImageDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("play_image").toString();
    }

    public static final String getShareImageDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("share_image").toString();
    }

    public static final String getShareVideoDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("share_video").toString();
    }

    /**
     * game_config is a different folder from getConfigDataDir's game_data/config, and
     * getConfigFile resolves against the latter, not this one.
     */
    public static final String getConfigDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_config").toString();
    }

    private static final String getConfigDataDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("config").toString();
    }

    private static final String getColorDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("color").toString();
    }

    private static final String getIndexDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("index").toString();
    }

    private static final String getThumbDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("thumb").toString();
    }

    private static final String getCoverSvgDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("coverSvg").toString();
    }

    /**
     * Public folders are resolved by StorageDirs from the standard Environment directory names
     * rather than from appContext.
     */
    public static final String getPictures() {
        return StorageDirs.getPublicDir(Environment.DIRECTORY_PICTURES);
    }

    public static final String getMovies() {
        return StorageDirs.getPublicDir(Environment.DIRECTORY_MOVIES);
    }

    /**
     * Uses the caller's context, not appContext, and a folder named by rootDir plus game_res_zip;
     * that folder is the one path here not passed to PathRegistry.
     */
    public static final String getGameResZipPath(Context context, String fileName) {
        return StorageDirs.getAppDir(context, rootDir + File.separator + "game_res_zip") + File.separator + fileName;
    }

    /**
     * File getters append File.separator and fileName without any check, so getFrameFile("f.png")
     * gives <files>/game_data/frame/f.png, and a null name becomes the text "null".
     */
    public static final String getFrameFile(String fileName) {
        return getFrameDir() + File.separator + fileName;
    }

    public static final String getThumbFile(String fileName) {
        return getThumbDir() + File.separator + fileName;
    }

    /**
     * Relative to the files directory, with a literal slash inside the prefix: "a.png" gives
     * game_data/thumb/a.png where the separator is a slash.
     */
    public static final String getThumbRelativePath(String fileName) {
        return "game_data/thumb" + File.separator + fileName;
    }

    public static final String getIndexFile(String fileName) {
        return getIndexDir() + File.separator + fileName;
    }

    public static final String getCoverSvgFile(String fileName) {
        return getCoverSvgDir() + File.separator + fileName;
    }

    public static final String getConfigFile(String fileName) {
        return getConfigDataDir() + File.separator + fileName;
    }

    public static final String getPaperFile(String fileName) {
        return getPaperDir() + File.separator + fileName;
    }

    public static final String getColorFile(String fileName) {
        return getColorDir() + File.separator + fileName;
    }

    public static final String getTextureFile(String fileName) {
        return getTextureDir() + File.separator + fileName;
    }

    public static final String getMusicFile(String fileName) {
        return getMusicDir() + File.separator + fileName;
    }

    public static final String getWallFile(String fileName) {
        return getWallDir() + File.separator + fileName;
    }

    private static final String getMusicDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("music").toString();
    }

    private static final String getFrameDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("frame").toString();
    }

    private static final String getTextureDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("texture").toString();
    }

    private static final String getWallDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("wall").toString();
    }

    private static final String getPaperDir() {
        StringBuilder builder = (new StringBuilder()).append(PathManager.appContext.getFilesDir().getPath());
        String separator = File.separator;
        return builder.append(separator).append("game_data").append(separator).append("paper").toString();
    }

    /**
     * Set once in the static initializer; every directory getter reads appContext, so it must be
     * assigned before the first of them runs.
     */
    private static final Context appContext;
    private static final String rootDir;

    static {
        // A null context makes class initialization fail: the first use of PathManager throws
        // ExceptionInInitializerError and later uses throw NoClassDefFoundError.
        Context context = MainApplication.getAppContext();
        Objects.requireNonNull(context);

        appContext = context;
        // rootDir is resolved from appContext after it is set, and only getGameResZipPath reads
        // it.
        rootDir = AppNameProvider.INSTANCE.getAppName(appContext);
        // Registration runs once, at class load, for all fifteen files-directory folders plus
        // Pictures and Movies.
        PathRegistry.register(getPictures());
        PathRegistry.register(getMovies());
        PathRegistry.register(getShareImageDir());
        PathRegistry.register(getShareVideoDir());
        PathRegistry.register(getPlayImageDir());
        PathRegistry.register(getConfigDir());
        PathRegistry.register(getColorDir());
        PathRegistry.register(getConfigDataDir());
        PathRegistry.register(getCoverSvgDir());
        PathRegistry.register(getIndexDir());
        PathRegistry.register(getThumbDir());
        PathRegistry.register(getPlayBitmapDir());
        PathRegistry.register(getFrameDir());
        PathRegistry.register(getWallDir());
        PathRegistry.register(getPaperDir());
        PathRegistry.register(getTextureDir());
        PathRegistry.register(getMusicDir());
    }
}
