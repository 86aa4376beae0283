/*
 * Gives each page two fields holding its attached context, a cached root view and no-op hooks that
 * subclasses override. onViewCreated is the single driver that calls the hooks, and a setUp flag
 * limits it to one run per fragment instance. setUserVisibleHint routes visibility changes to
 * onVisible and onHide.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's pages: inflates getLayoutId() once, then runs the set-up hooks once in a fixed
 * order (views, presenter, lists, adapters, listeners, data, pagers, page data, ready). A pager that
 * destroys the page's view gets the same view back, set up as it was. Clicks on views bound with
 * bindClick/bindClicks arrive in onViewClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Context context;
    protected View mRootView;
    /**
     * Set on the first onViewCreated and never cleared, so later view re-creations of this
     * instance skip every hook.
     */
    private boolean setUp;

    public abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing mRootView makes a later onCreateView return the already inflated view; with
        // attachToRoot false, container only supplies layout params and the fragment machinery
        // attaches the view.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stops the hooks from running again when the cached root is handed back after its view
        // was destroyed, which would bind listeners and load data a second time.
        if (setUp) {
            return;
        }
        setUp = true;
        bindViews();
        findViews();
        initViews();
        onViewCreated();
        initPresenter();
        initRecyclerView();
        initLayoutManager();
        initAdapter();
        setupAdapter();
        initListeners();
        attachListeners();
        bindClickListeners();
        setupEmptyMargin();
        setupWatermarkSwitch();
        setupAnimation();
        initData();
        initContent();
        setupPager();
        setupViews();
        loadData();
        initFragments();
        setupListeners();
        onViewReady();
        refreshState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each call maps to one hook, so repeated true calls invoke onVisible again each time.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onHide();
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public View findView(int id) {
        // Usable only after onCreateView; before that mRootView is null and this throws
        // NullPointerException.
        return mRootView.findViewById(id);
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected void bindClick(int id) {
        // Every bound view shares this fragment as its listener, so onViewClick must tell them
        // apart, for example by v.getId().
        findView(id).setOnClickListener(this);
    }

    protected void bindClicks(int... ids) {
        for (int id : ids) {
            bindClick(id);
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards to onViewClick, which subclasses override; the default does nothing.
        onViewClick(v);
    }

    protected void onViewClick(View v) {
    }

    protected void bindViews() {
    }

    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void onViewCreated() {
    }

    protected void initPresenter() {
    }

    protected void initRecyclerView() {
    }

    protected void initLayoutManager() {
    }

    protected void initAdapter() {
    }

    protected void setupAdapter() {
    }

    protected void initListeners() {
    }

    protected void attachListeners() {
    }

    protected void bindClickListeners() {
    }

    protected void setupEmptyMargin() {
    }

    protected void setupWatermarkSwitch() {
    }

    protected void setupAnimation() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void initFragments() {
    }

    protected void initContent() {
    }

    protected void setupPager() {
    }

    protected void setupViews() {
    }

    protected void setupListeners() {
    }

    protected void onViewReady() {
    }

    protected void refreshState() {
    }

    protected void onVisible() {
    }

    protected void onHide() {
    }
}
