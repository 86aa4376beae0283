package app.callback2;

/**
 * 任务回调
 */
public interface Task2 {
    /**
     * Single-method callback, so a lambda or method reference can implement it.
     */
    void run();//任务执行
}
