/*
 * Headless fragment that owns the activity-result launchers the feedback UI uses to pick an image,
 * asking for a media or storage permission first where the API level requires one.
 * PermissionRequester is created in onCreate and unregistered in onDestroy. Every pick result goes
 * through its single resultCallback slot, so each new request replaces the previous callback. The
 * public methods return false whenever no requester exists, before onCreate or after onDestroy.
 */
package app.feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public final class FeedbackLifecycleFragment extends Fragment {
    /**
     * Non-null only between onCreate and onDestroy.
     */
    private PermissionRequester requester;

    static FeedbackLifecycleFragment create() {
        FeedbackLifecycleFragment fragment = new FeedbackLifecycleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any earlier requester's launchers are unregistered before new ones are registered, so
        // results are not delivered to stale callbacks.
        if (this.requester != null) {
            this.requester.unregisterAll();
            this.requester = null;
        }
        this.requester = new PermissionRequester(this);
    }

    @Override
    public void onDestroy() {
        if (this.requester != null) {
            this.requester.unregisterAll();
        }
        this.requester = null;
        super.onDestroy();
    }

    /**
     * True only means the permission request was launched, not that anything was picked; the Uri
     * arrives later through callback.
     */
    public boolean pickWithPermission(Context context, String permission, String mimeType, ActivityResultCallback callback, Runnable deniedAction) {
        if (this.requester == null) {
            return false;
        }
        this.requester.requestPermissionAndPick(context, permission, mimeType, callback, deniedAction);
        return true;
    }

    public boolean openDocument(String mimeType, ActivityResultCallback callback, Runnable permissionCallback) {
        if (this.requester == null) {
            return false;
        }
        this.requester.pickDocument(mimeType, callback, permissionCallback);
        return true;
    }

    /**
     * API 34 takes the first branch and API 33 the second, both asking READ_MEDIA_IMAGES. API 28
     * and below ask READ_EXTERNAL_STORAGE before the content picker.
     */
    public boolean pickImage(Context context, ActivityResultCallback callback, Runnable deniedAction) {
        if (Build.VERSION.SDK_INT >= 34) {
            return pickWithPermission(context, "android.permission.READ_MEDIA_IMAGES", "image/*", callback, deniedAction);
        }
        if (Build.VERSION.SDK_INT > 32) {
            return pickWithPermission(context, "android.permission.READ_MEDIA_IMAGES", "image/*", callback, deniedAction);
        }
        // API 29-32 use the document picker without asking for a permission
        return Build.VERSION.SDK_INT <= 28 ? pickWithPermission(context, "android.permission.READ_EXTERNAL_STORAGE", "image/*", callback, deniedAction) : openDocument("image/*", callback, deniedAction);
    }

    /**
     * Acts as the result callback for both the content and the document launchers and forwards
     * their Uri to whichever callback was set last.
     */
    private static class PermissionRequester implements ActivityResultCallback {
        ActivityResultCallback resultCallback;
        Consumer permissionCallback;
        private final ActivityResultLauncher contentLauncher;
        private final ActivityResultLauncher documentLauncher;
        private final ActivityResultLauncher permissionLauncher;

        public PermissionRequester(Fragment fragment) {
            // Permission results go to onPermissionResult, while GetContent and OpenDocument
            // results both arrive at onActivityResult.
            this.permissionLauncher = fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
            this.contentLauncher = fragment.registerForActivityResult(new ActivityResultContracts.GetContent(), this);
            this.documentLauncher = fragment.registerForActivityResult(new ActivityResultContracts.OpenDocument(), this);
        }

        private void unregisterAll() {
            this.permissionLauncher.unregister();
            this.contentLauncher.unregister();
            this.documentLauncher.unregister();
        }

        /**
         * A permission result that arrives with no request set is dropped.
         */
        private void onPermissionResult(Boolean isGranted) {
            if (this.permissionCallback == null) {
                return;
            }
            this.permissionCallback.accept(isGranted);
        }

        public void requestPermissionAndPick(Context context, String permission, String mimeType, ActivityResultCallback callback, Runnable deniedAction) {
            Objects.requireNonNull(permission);
            Objects.requireNonNull(mimeType);
            Objects.requireNonNull(callback);
            this.resultCallback = callback;
            // The consumer captures context, mimeType and deniedAction. A check value of 0 is
            // PERMISSION_GRANTED, so the picker opens when the request was granted or either media
            // permission, including the partial-access one, is already held.
            this.permissionCallback = (Consumer<Boolean>) isGranted -> {
                int check1 = ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES");
                int check2 = ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
                Log.i("ExampleCoFacebook", "isGranted=" + isGranted + ",check1=" + check1 + ",check2=" + check2);
                if (isGranted.booleanValue() || check1 == 0 || check2 == 0) {
                    this.contentLauncher.launch(mimeType);
                } else {
                    // With no denied action, a refusal ends silently.
                    if (deniedAction == null) {
                        return;
                    }
                    deniedAction.run();
                }
            };
            this.permissionLauncher.launch(permission);
        }

        /**
         * OpenDocument takes an array of MIME types, so the single type is wrapped in one.
         */
        public void pickDocument(String mimeType, ActivityResultCallback callback, Runnable permissionCallback) {
            Objects.requireNonNull(callback);
            this.resultCallback = callback;
            this.documentLauncher.launch(new String[]{mimeType});
        }

        /**
         * Uses the callback from the most recent request. The Uri may be null, because GetContent
         * reports a cancelled pick as null.
         */
        public void deliverUri(Uri uri) {
            this.resultCallback.onActivityResult(uri);
        }

        @Override
        public void onActivityResult(Object result) {
            // Both the content and the document contracts produce a Uri, so the cast holds for
            // every launcher registered with this callback.
            deliverUri((Uri) result);
        }
    }
}
