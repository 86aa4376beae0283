/*
 * Function handed to Observable.create; it receives an Emitter and may throw IOException or
 * InterruptedException.
 */
package app.rx;

import java.io.IOException;

public interface OnSubscribeFn {
    void subscribe(Emitter event) throws IOException, InterruptedException;
}
