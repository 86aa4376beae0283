/*
 * Single-method interface: execute takes no arguments and returns nothing.
 */
package app.dialog;

public interface TaskRunnable {

    void execute();

}
