/*
 * Single-method interface whose run takes no arguments and returns nothing.
 */
package app.dialog;

public interface VoidCallback {

    void run();

}
