/*
 * Checks runtime permissions and asks for them when missing, returning 0 when granted, 1 when a
 * request was sent, or 2 when the user has blocked further prompts. A stored boolean per
 * permission tag marks that a request was made before.
 */
package com.ixtafen.util

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.prefs.SharedPrefs

object PermissionsUtil {

    enum class PermissionEnum(val permission: String, val permissionTag: String) {
        WRITE_EXTERNAL_STORAGE(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "permission_write_storage"),
        READ_EXTERNAL_STORAGE(android.Manifest.permission.READ_EXTERNAL_STORAGE, "permission_external_storage"),
        CAMERA(android.Manifest.permission.CAMERA, "permission_camera"),
        POST_NOTIFICATIONS(android.Manifest.permission.POST_NOTIFICATIONS, "permission_notification"),
        READ_MEDIA_IMAGES(android.Manifest.permission.READ_MEDIA_IMAGES, "permission_read_media_images"),
    }

    /**
     * 检查权限，未授权时发起申请
     *
     * @param activity activity
     * @return 0表示已授予权限；1表示未授权并已发起申请；2表示用户拒绝授权并勾选了不再提示
     */
    @JvmStatic
    fun checkPermission(activity: Activity, permission: PermissionEnum): Int {
        return requestIfNeeded(activity, permission.permission, permission.permissionTag)
    }

    /**
     * 检测 external_storage 写入权限（只在 Android 9 及以下有效，其余版本直接返回 0）
     */
    @JvmStatic
    fun checkLegacyStorage(activity: Activity): Int {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            checkPermission(activity, PermissionEnum.WRITE_EXTERNAL_STORAGE)
        } else 0
    }

    @JvmStatic
    fun requestIfNeeded(activity: Activity, permission: String, tag: String?): Int {
        // Without a tag, the permission name itself is the stored key.
        val permissionTag = tag ?: permission
        var state = 0
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // The rationale check is false both before the first request and after "don't ask
            // again", so the stored flag tells the two cases apart.
            if (SharedPrefs.getBoolean(permissionTag)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // 用户拒绝授权并勾选了不再提示
                state = 2
            } else {
                // Stored before requesting, so the next call counts this one as already asked.
                SharedPrefs.putDefault(permissionTag, true)
                // The answer arrives in the activity's onRequestPermissionsResult with request
                // code 609.
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 609)
                state = 1
            }
        }
        return state
    }
}
