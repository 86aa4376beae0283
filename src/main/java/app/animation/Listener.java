package app.animation;

public interface Listener {

    void onProgress(Object w, int percent);

    void onFinish(Object w, int index);

    void onError(int code);

    abstract class ListenerHelper {

        public static void dispatchUpdate(Listener self, Object w, int percent) {
        }

        public static void dispatchComplete(Listener self, Object w, int index) {
        }

        public static void dispatchError(Listener self, int code) {
        }
    }

}
