package app.animation;

// Generic, with empty default bodies: implementers (TextureColorFragment, TextureDialog) take typed
// items and override only the callbacks they need.
public interface Listener<T> {

    default void onProgress(T w, int percent) {
    }

    default void onFinish(T w, int index) {
    }

    default void onError(int code) {
    }

    abstract class ListenerHelper {

        public static void dispatchUpdate(Listener self, Object w, int percent) {
        }

        public static void dispatchComplete(Listener self, Object w, int index) {
        }

        public static void dispatchError(Listener self, int code) {
        }
    }

}
