/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package app.dialog;

public interface ActionListener {

    /**
     * 无参数的回调接口
     */
    void invoke();

}
