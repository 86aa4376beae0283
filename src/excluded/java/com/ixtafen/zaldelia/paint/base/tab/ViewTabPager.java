/*
 * Inflates a layout holding a TabPager and a TabLayout, gives the pager a TabPagerAdapter built
 * over an internal fragment list, and links the tab strip to the pager so that swipes and tab taps
 * stay in step. Setup runs once through the constructor chain and needs a FragmentActivity context
 * for its fragment manager. Setters keep style values in fields. A selection listener restyles
 * each tab's custom view by setting its icon's selected state and, once both font colors are set,
 * its text color. Badge visibility for each tab position is cached in msgStates so that repeated
 * requests are skipped.
 */
package com.ixtafen.zaldelia.paint.base.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.magic.paint.pixel.art.color.by.number.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import adapter.TabPagerAdapter;
import listener.TabChangedListener;

/**
 * Suppresses the lint warning about inflating with a null parent in init.
 */
@SuppressLint("InflateParams")
public class ViewTabPager extends LinearLayout {

	/**
	 * Kept from construction so the setters can resolve color resources.
	 */
	private Context context;

	private FragmentManager fragmentManager;
	private TabLayout tabLayout;
	private TabPager viewPager;

	private TabPagerAdapter adapter;
	private List<Fragment> fragments;

	private View contentView;

	//标题栏字体颜色
	private int selectedFontColor = -1;
	/**
	 * Text colors are applied only when both are set; the flags record that, since opaque white is
	 * also -1.
	 */
	private int normalFontColor = -1;
	private boolean hasSelectedFontColor = false;
	private boolean hasNormalFontColor = false;

	//标题栏字体大小
	private float fontSize = 0;

	//图片尺寸
	private int itemImageWidth = -1;
	private int itemImageHeight = -1;

	//提醒标志图片
	private int msgResId = -1;
	/**
	 * Maps a tab position to the badge visibility last requested for it.
	 */
	private Map<Integer, Boolean> msgStates;

	private List<ImageView> icons;
	private List<TextView> titles;
	private List<View> tabViews;

	// The listener is not stored, so tab changes are not reported.
	public void setOnTabSelectedListener(TabChangedListener listener) {}

	public ViewTabPager(Context context) {
		this(context, null);
	}

	public ViewTabPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors delegate here, so init runs exactly once for each instance.
	 */
	public ViewTabPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Throws ClassCastException unless the context is a FragmentActivity; the adapter is built
		// with that activity's support fragment manager.
		fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		// Inflated with no parent, so the root's XML layout params are dropped; addView supplies
		// MATCH_PARENT params instead.
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.view_tab_pager, null, false);
		addView(contentView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Order matters: the lists must exist before initViews hands fragments to the adapter, and
		// addListeners needs the views that initViews looks up.
		initLists();
		initViews();
		addListeners();
	}

	private void initLists() {
		fragments = new ArrayList<>();
		titles = new ArrayList<>();
		icons = new ArrayList<>();
		msgStates = new Hashtable<>();
		tabViews = new ArrayList<>();
	}

	private void initViews() {
		viewPager = (TabPager) contentView.findViewById(R.id.view_pager);
		tabLayout = (TabLayout) contentView.findViewById(R.id.tab_layout);

		adapter = new TabPagerAdapter(fragmentManager, fragments);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	private void addListeners() {
		// Makes the tab strip's indicator and selection follow page swipes.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tabViews.size() == 0) {
					applyTabStyle(tab, true);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tabViews.size() == 0) {
					applyTabStyle(tab, false);
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	/**
	 * Tabs without a custom view are left untouched; a custom view must contain tv_tab and iv_tab,
	 * or a lookup returns null and the calls below throw.
	 */
	private void applyTabStyle(TabLayout.Tab tab, boolean isSelected) {
		View customView = tab.getCustomView();
		if (customView != null) {
			TextView title = (TextView) customView.findViewById(R.id.tv_tab);
			ImageView icon = (ImageView) customView.findViewById(R.id.iv_tab);


			// The selected state lets a state-list drawable on the icon switch images.
			icon.setSelected(isSelected);

			if(hasSelectedFontColor && hasNormalFontColor){
				title.setTextColor(isSelected ? selectedFontColor: normalFontColor);
			}
		}
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public void setTabItemHeight(int height){
		// Replaces the tab strip's layout params with full width and the given height in pixels.
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
		tabLayout.setLayoutParams(params);
	}

	/**
	 * Resolves both resource ids to ARGB ints and sets both flags, so applyTabStyle colors titles
	 * from the next tab change on.
	 */
	public void setFontColor(int normalColorResId,int selectedColorResId){
		normalFontColor = ContextCompat.getColor(context, normalColorResId);
		selectedFontColor = ContextCompat.getColor(context, selectedColorResId);
		hasNormalFontColor = true;
		hasSelectedFontColor = true;

	}

	/**
	 * Sets only the normal color; hasSelectedFontColor stays false, so applyTabStyle changes no
	 * text color until the two-argument overload is called.
	 */
	public void setFontColor(int colorResId) {
		normalFontColor = ContextCompat.getColor(context, colorResId);
		hasNormalFontColor = true;
	}

	public void setFontDipSize(float size) {
		this.fontSize = size;
	}

	public void setIsScroll(boolean isScroll) {
		viewPager.setIsScroll(isScroll);
	}

	public void setItemImageSize(int width,int height){
		itemImageWidth = width;
		itemImageHeight = height;
	}

	public void setLineBackground(int colorResId) {
		View view = contentView.findViewById(R.id.view_line);
		view.setBackgroundColor(ContextCompat.getColor(context, colorResId));
	}

	public void setMsgResId(int resId) {
		this.msgResId = resId;
	}

	/**
	 * Returns early when the cached state already equals isShow. The cache is written before the
	 * tab is looked up, so when the position has no tab or the tab has no custom view, the state
	 * is still recorded and a later call with the same value does nothing.
	 */
	public void setMsgState(int position, boolean isShow) {
		if (msgStates.containsKey(position) && msgStates.get(position) == isShow) {
			return;
		}

		msgStates.put(position, isShow);
		TabLayout.Tab tab = tabLayout.getTabAt(position);
		if (tab != null) {
			View customView = tab.getCustomView();
			if (customView != null) {
				// The tab's custom view must contain iv_msg; GONE hides the badge and also frees
				// its space.
				View msg = customView.findViewById(R.id.iv_msg);
				msg.setVisibility(isShow ? VISIBLE : GONE);
			}
		}
	}

	public void setTabLayoutBgColor(int colorResId){
		tabLayout.setBackgroundColor(ContextCompat.getColor(context, colorResId));
	}


}
