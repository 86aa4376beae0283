/*
 * Base dialog that fills the screen, is centered, and is not cancelled by touches outside it. The
 * constructor sets the content layout and then calls initViews, initData, initListeners and
 * loadData in that order, so subclasses override these hooks instead of the constructor. Views
 * registered with bindClick or bindClicks send clicks to onClick, which drops those that
 * ClickUtils.isFastClick flags for the view id and forwards the rest to onViewClicked.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.magic.paint.pixel.art.color.by.number.R;

import app.util.color.ClickUtils;

public abstract class FullScreenDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;

    public FullScreenDialog(Context mContext, int layoutResId) {
        super(mContext, R.style.UI_Theme_White);
        initialize(mContext, layoutResId);
    }

    /**
     * Runs inside the superclass constructor, so overridden hooks see subclass fields before their
     * initializers have run; mContext is assigned before the hooks so they can use it.
     */
    private void initialize(Context mContext, int layoutResId) {
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //设置窗口显示的位置,设置Gravity为Gravity.CENTER就是相对于屏幕垂直水平居中对齐
            dialogWindow.setGravity(Gravity.CENTER);
            // The window takes input focus only once shown.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        this.mContext = mContext;
        setContentView(layoutResId);
        initViews();
        initData();
        initListeners();
        loadData();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void initListeners() {
    }

    /**
     * 添加点击事件
     */
    protected void bindClick(int id) {
        // findViewById returns null for an id missing from the layout, and setClickListener then
        // throws NullPointerException.
        View view = findViewById(id);
        setClickListener(view);
    }

    public void setClickListener(View view) {
        view.setOnClickListener(this);
    }

    /**
     * 添加多个点击事件
     */
    protected void bindClicks(int... ids) {
        for (int id : ids) {
            bindClick(id);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick(v.getId())) {
            onViewClicked(v);
        }
    }

    /**
     * 点击事件回调
     */
    protected void onViewClicked(View view) {

    }
}
