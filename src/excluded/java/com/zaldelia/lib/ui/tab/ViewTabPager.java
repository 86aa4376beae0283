/*
 * Combines a swipeable page container and a tab strip, inflated from one layout, into a single
 * view that fills itself. Construction inflates the layout, creates the collections, binds an
 * adapter over the fragment list to the pager and links the tab strip to it. It then attaches a
 * listener that restyles each tab's custom view as the selection changes. Setters store colors,
 * sizes and a resource id, or change the inner views directly, and message-badge visibility is
 * tracked per position.
 */
package com.zaldelia.lib.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaldelia.lib.ui.R;
import com.google.android.material.tabs.TabLayout;

import adapter.TabFragmentAdapter;
import listener.TabSelectListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ViewTabPager extends LinearLayout {

    private Context context;
    private View rootView;//内容布局
    private FragmentManager fragmentManager;
    private TabPager viewPager;//内容部分
    private TabLayout tabLayout;//标签部分
    private TabFragmentAdapter adapter;
    /**
     * Holds the page fragments; the adapter is built over this same list.
     */
    private List fragments;//碎片页面集合
    private List titles;

    private List tabViews;
    private List pendingTabs;
    /**
     * Maps tab position to whether its message badge is shown; setMsgState reads it to skip
     * requests that change nothing.
     */
    private Map msgStates;//标签消息显示状态

    /**
     * Initial value -1; the flags below record whether each color has been set.
     */
    private int selectedColor = -1;//标签字体选中颜色
    private int unselectedColor = -1;//标签字体未选中颜色
    private boolean hasSelectedColor = false;
    private boolean hasUnselectedColor = false;
    private float fontDipSize = 0.0f;//字体大小
    private int itemImageWidth = -1;//标签项图片宽度
    private int itemImageHeight = -1;//标签项图片高度
    private int msgResId = -1;

    public ViewTabPager(Context context) {
        this(context, null);
    }

    public ViewTabPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewTabPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The context must be a FragmentActivity, or this cast throws ClassCastException; its
        // support fragment manager feeds the adapter.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // Inflated without a parent, then added with MATCH_PARENT params so the content fills this
        // view.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_tab_pager, null, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);
        // Order matters: the lists must exist before initViews hands fragments to the adapter, and
        // the views must exist before initListeners attaches to them.
        initLists();
        initViews();
        initListeners();
    }

    /**
     * 初始化集合
     */
    private void initLists() {
        fragments = new ArrayList();
        titles = new ArrayList();
        tabViews = new ArrayList();
        msgStates = new Hashtable();
        pendingTabs = new ArrayList();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        viewPager = (TabPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        adapter = new TabFragmentAdapter(fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // Forwards page changes to the tab strip so its selected tab follows swipes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Styling runs only while pendingTabs is empty.
                if (pendingTabs.size() == 0) {
                    applyTabStyle(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (pendingTabs.size() == 0) {
                    applyTabStyle(tab, false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 应用标签样式
     */
    private void applyTabStyle(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView textView = (TextView) customView.findViewById(R.id.tv_tab);
            ImageView imageView = (ImageView) customView.findViewById(R.id.iv_tab);
            imageView.setSelected(isSelected);
            // Text color changes only when both colors are set; after setFontColor(int) alone,
            // hasSelectedColor stays false and the text keeps its layout color, while the image's
            // selected state still toggles.
            if (hasSelectedColor && hasUnselectedColor) {
                textView.setTextColor(isSelected ? selectedColor : unselectedColor);
            }
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setFontColor(int color) {
        // Resolves a color resource id to a color value; because the selected color stays unset,
        // this call alone does not recolor tab text.
        unselectedColor = ContextCompat.getColor(context, color);
        hasUnselectedColor = true;
    }

    public void setFontColor(int unselected, int selected) {
        unselectedColor = ContextCompat.getColor(context, unselected);
        selectedColor = ContextCompat.getColor(context, selected);
        hasUnselectedColor = true;
        hasSelectedColor = true;
    }

    public void setFontDipSize(float dipSize) {
        fontDipSize = dipSize;
    }

    public void setIsScroll(boolean isScroll) {
        viewPager.setIsScroll(isScroll);
    }

    public void setItemImageSize(int width, int height) {
        itemImageWidth = width;
        itemImageHeight = height;
    }

    public void setLineBackground(int colorId) {
        rootView.findViewById(R.id.view_line).setBackgroundColor(ContextCompat.getColor(context, colorId));
    }

    public void setMsgResId(int resId) {
        msgResId = resId;
    }

    public void setMsgState(int position, boolean isShow) {
        // A request matching the recorded state returns early, e.g. showing the badge at position
        // 2 twice touches the view only once.
        if (msgStates.containsKey(position) && (Boolean) msgStates.get(position) == isShow) {
            return;
        }
        // The state is recorded even when no tab or custom view exists at that position yet.
        msgStates.put(position, isShow);
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            View customView = tab.getCustomView();
            if (customView != null) {
                customView.findViewById(R.id.iv_msg).setVisibility(isShow ? VISIBLE : GONE);
            }
        }
    }

    public void setOnTabSelectedListener(TabSelectListener listener) {

    }

    public void setTabItemHeight(int height) {
        // Replaces the tab strip's layout params with full-width ones of the given height in
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        tabLayout.setLayoutParams(params);
    }

    public void setTabLayoutBgColor(int colorId) {
        tabLayout.setBackgroundColor(ContextCompat.getColor(context, colorId));
    }

}
