package com.zaldelia.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission requests from an activity's context.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** Asks for the permissions; the answer arrives in the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Context context, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }
}
