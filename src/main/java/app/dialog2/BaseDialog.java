package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.magic.paint.pixel.art.color.by.number.R;

import app.util.color.ClickUtils;

/**
 * Full-screen dialog base of the picture and purchase popups (VideoLockDialog, PlayInfoDialog,
 * SubscribeDialog2, ...): the same window as FullScreenDialog, with these hook names. The layout is
 * set and the hooks run in the constructor, in the order initData (finds views), initViews (sizes
 * them), initOthers (clicks), so a subclass can fill its views before show(); hooks must not use
 * subclass fields that have initializers.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;
    protected Context context;

    public BaseDialog(Context context, @LayoutRes int layoutResId) {
        super(context, R.style.UI_Theme_White);
        this.mContext = context;
        this.context = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        setContentView(layoutResId);
        initData();
        initViews();
        initOthers();
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initOthers() {
    }

    /**
     * Routes clicks on the given views to onViewClick; each id must exist in the layout.
     */
    protected void bindClicks(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is dropped when ClickUtils.isFastClick reports true for that view id.
        if (!ClickUtils.isFastClick(v.getId())) {
            onViewClick(v);
        }
    }

    protected void onViewClick(View view) {
    }
}
