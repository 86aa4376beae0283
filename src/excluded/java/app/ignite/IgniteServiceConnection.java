/*
 * Implements every IgniteServiceBase override with an empty body or a constant. The status checks
 * return false, getContext and getServiceApi return null, and the bind handling, credential
 * requests, result callbacks and release ignore their arguments. As a result the object never
 * holds a service binding or any state beyond what the superclass constructor keeps.
 */
package app.ignite;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;
import com.fyber.inneractive.sdk.ignite.IgniteCallback;

/**
 * No-op implementation of {@link IgniteServiceBase}: every call does nothing and reports
 * false or null.
 */
public final class IgniteServiceConnection extends IgniteServiceBase {

    /**
     * Both arguments go straight to the superclass, and nothing in this class reads them back.
     */
    public IgniteServiceConnection(MatrixDrawable fyberIgniteAdapter, IgniteCallback callback) {
        super(fyberIgniteAdapter, callback);
    }

    @Override
    public final boolean isConnecting() {
        return false;
    }

    @Override
    public final void release() {

    }

    @Override
    public final void requestCredentials(String s) {

    }

    @Override
    public final boolean isInitialized() {
        return false;
    }

    /**
     * The binder is dropped, so getServiceApi keeps returning null after a bind.
     */
    @Override
    public final void handleServiceBound(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public final Context getContext() {
        return null;
    }

    @Override
    public final boolean isSupported() {
        return false;
    }

    @Override
    public final IIgniteServiceAPI getServiceApi() {
        return null;
    }

    @Override
    public final void unbindService() {}

    @Override
    public final void onCredentialsRequestFailed(String s) {

    }

    @Override
    public final void onCredentialsRequestSuccess(String s, String s1) {

    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {

    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {

    }

    @Override
    public final void handleResult(String s) {

    }

    @Override
    public final void handleFailure(String s) {

    }

    @Override
    public final boolean isAvailable() {
        return false;
    }
}
