/*
 * Finds the running app's installed APK through its ApplicationInfo and reads channel data from
 * that file; failing to get the path, including any thrown error, gives null.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

public abstract class ChannelUtils {

    private static String getSourceDir(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static ChannelInfo readChannelInfo(Context context) {
        String apkPath = getSourceDir(context);
        // Covers both a null and an empty sourceDir before a File is built.
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return ChannelReader.readChannelInfo(new File(apkPath));
    }

}
