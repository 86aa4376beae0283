/*
 * Drives the feedback dialog: it builds the request and a FeedbackSubmitter, swaps the start, main
 * and finish pages inside one container, and routes close and finish clicks. State is shared
 * through the FeedbackSession singleton, which keeps the pending request and the loaded feedback
 * items across dialog instances, so a reopened dialog resumes on the page for its saved reason.
 * When the session has no items, the list is fetched through the submitter's runner, posted back,
 * and applied to the current page. The destroyed flag, set by destroy, stops that load from
 * touching the dialog afterwards.
 */
package com.ixtafen.feedback.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.core.util.Consumer;

import com.ixtafen.android.feedback.R;

import app.feedback.FeedbackDialogs;
import app.feedback.FeedbackDialog;
import app.feedback.FeedbackLifecycleFragment;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class FeedbackDialogPresenter implements View.OnClickListener {
    final FeedbackLifecycleFragment listener;
    final FeedbackSubmitter presenter;
    final List items;
    /**
     * Written by destroy and read inside the task handed to presenter.runner.submit; volatile
     * makes the write visible there.
     */
    private volatile boolean destroyed;
    private final boolean fullScreen;
    /**
     * Passed to presenter.finish when the dialog is destroyed; starts as true.
     */
    boolean cancelable = true;
    /**
     * Keyed by page layout id. showMainPage stores an Object[] of item, autoSend and cfFilter
     * here, and the main page reads it back through getPageArgs.
     */
    private final Map<Integer, Object> pageArgs = new ArrayMap<>();
    private final FeedbackDialog host;
    private final FrameLayout pageContainer;
    private FeedbackPage currentPage = null;

    /**
     * Order matters: the session is set up and pointed at this presenter before the request is
     * read. A fresh request is made only when none survives in the session. The dialog must
     * already contain feedback_page_parent and feedback_close, or findViewById throws.
     */
    public FeedbackDialogPresenter(FeedbackDialog host, String sessionKey, String appId, String appSecret, FeedbackLifecycleFragment listener, FeedbackDialogs.DialogConfig config, FeedbackDialogs.FeedbackListener feedbackListener, boolean fullScreen) {
        this.host = host;
        this.listener = listener;
        this.fullScreen = fullScreen;
        this.items = FeedbackUtils.getLocaleTags(host.getContext());
        this.pageContainer = (FrameLayout) findViewById(R.id.feedback_page_parent);
        {
            FeedbackSession session = FeedbackSession.getInstance();
            session.init(host.getContext());
            session.setPage(this);
            FeedbackRequest savedRequest = session.getPendingRequest();
            FeedbackRequest request = savedRequest;
            // sessionKey fills the constructor's appVersion slot, and type is null.
            if(request == null) request = new FeedbackRequest(host.getContext(), appId, appSecret, sessionKey, null);
            session.setPendingRequest(request);
            this.presenter = new FeedbackSubmitter(feedbackListener, config, appId, request);

            findViewById(R.id.feedback_close).setOnClickListener(this);

            // Only an empty item list starts a load. Any earlier pending upload is cancelled
            // first, and the new future is kept in pendingUpload.
            if(session.getFeedbackItems().isEmpty()) {
                presenter.cancelPending();
                presenter.pendingUpload = presenter.runner.submit(() -> FeedbackDialogPresenter.this.loadFeedbackConfig());
            }

            // A new request always opens the start page. A saved request reopens the main page for
            // the item whose id matches its type, with autoSend true and cfFilter from the item's
            // input flag. A null type id or no match falls back to the start page, as does a list
            // that is still loading and therefore empty.
            if(savedRequest == null) {
                showStartPage();
                return;
            }
            // Fault mended: the main page was restored with items.get(3), the fourth reason, whatever
            // reason the saved request was for (and needed four items); it is the matched item.
            String typeId = savedRequest.getFeedbackTypeId();
            if(typeId == null) {
                showStartPage();
                return;
            }
            for(FeedbackData item : session.getFeedbackItems()) {
                if(typeId.equals(item.getId())) {
                    showMainPage(item, true, item.isInput());
                    return;
                }
            }
            showStartPage();
        }
    }

    /**
     * Runs through runner.submit. destroyed is checked before and after the network call, so a
     * dialog closed mid-download never gets the result. An IOException is only printed, which
     * leaves the session list empty, so the next dialog loads again.
     */
    private void loadFeedbackConfig() {
        try {
            if(destroyed) return;
            List<FeedbackData> items = FeedbackConfigLoader.loadFeedbackConfig(presenter.uploadLock, presenter.sessionKey);
            presenter.pendingUpload = null;
            if(destroyed) return;
            presenter.runner.post(() -> applyFeedbackItems(items));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onFinishButtonClicked() {
        if(!(currentPage instanceof FeedbackFinishPage)) return;
        FeedbackFinishPage pageView = (FeedbackFinishPage) currentPage;
        presenter.submitFeedback(pageView.getFinishButton(), pageView.getAnimView(),
                this::dismissHost, false);
    }

    private View findViewById(int id) {
        View view = host.findViewById(id);
        Objects.requireNonNull(view, "View is null");
        return view;
    }

    /**
     * Asking for the layout already on screen does nothing, and the callback is skipped too. The
     * callback runs before currentPage changes, so configureFinishPage still sees the outgoing
     * page and can size the finish page from it. Only the start layout sets inflatePage's last
     * flag.
     */
    private void showPage(int layoutId, Consumer<FeedbackPage> callback) {
        if(currentPage != null && currentPage.getLayoutId() == layoutId) return;
        FeedbackPage nextPage = FeedbackUtils.inflatePage(host.getLayoutInflater(), pageContainer, layoutId,
                layoutId == R.layout.feedback_page_start);
        if(callback != null) callback.accept(nextPage);
        FeedbackPage oldPage = currentPage;
        currentPage = nextPage;
        FeedbackUtils.swapPages(oldPage, nextPage, pageContainer);
    }

    /**
     * Session items are replaced even after destroy, so a later dialog reuses them; only the page
     * refresh is skipped.
     */
    private void applyFeedbackItems(List<FeedbackData> items) {
        List<FeedbackData> feedbackItems = FeedbackSession.getInstance().getFeedbackItems();
        feedbackItems.clear();
        feedbackItems.addAll(items);
        if(destroyed) return;
        if(currentPage == null) return;
        currentPage.onShow();
    }

    /**
     * Finish-page height is match parent (-1) in full screen, otherwise the main page's height,
     * otherwise 1.35 times the start page's height (400 px gives 540). Coming from any other page
     * keeps the inflated height.
     */
    private void configureFinishPage(FeedbackFinishPage pageView) {
        pageView.getFinishButton().setOnClickListener(this);
        if(fullScreen) {
            ViewGroup.LayoutParams params = pageView.getLayoutParams();
            params.height = -1;
            pageView.setLayoutParams(params);
        } else if(currentPage instanceof FeedbackMainPage) {
            ViewGroup.LayoutParams params = pageView.getLayoutParams();
            params.height = ((FeedbackMainPage) currentPage).getHeight();
            pageView.setLayoutParams(params);
        } else if(currentPage instanceof FeedbackStartPage) {
            ViewGroup.LayoutParams params = pageView.getLayoutParams();
            params.height = (int) (((FeedbackStartPage) currentPage).getHeight() * 1.35f);
            pageView.setLayoutParams(params);
        }
    }

    /**
     * Only flags the load and hands cancelable to presenter.finish; it does not dismiss the host.
     */
    public void destroy() {
        destroyed = true;
        presenter.finish(cancelable);
    }

    Object getPageArgs(int id) {
        return pageArgs.get(id);
    }

    void showHost() {
        host.show();
    }

    void hideHost() {
        host.hide();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.feedback_close) {
            dismissHost();
        } else if(id == R.id.feedback_finish_button) {
            onFinishButtonClicked();
        }
    }

    void showFinishPage() {
        showPage(FeedbackFinishPage.getLayoutRes(), pageView -> configureFinishPage((FeedbackFinishPage) pageView));
    }

    /**
     * The args are stored before showPage because the main page reads them by its layout id. If
     * the main page is already showing, only the args change and nothing is inflated.
     */
    void showMainPage(FeedbackData item, boolean autoSend, boolean cfFilter) {
        int layoutId = FeedbackMainPage.getLayoutRes();
        pageArgs.put(layoutId, new Object[] {item, autoSend, cfFilter});
        showPage(layoutId, null);
    }

    void dismissHost() {
        host.dismiss();
    }

    void showStartPage() {
        showPage(FeedbackStartPage.getLayoutRes(), null);
    }
}
