/*
 * Process-wide singleton, created on first use through the holder class, that keeps feedback state
 * between dialogs: the loaded items, the pending request, attachments and a weak link to the
 * current presenter. init clears the images directory once per process; later calls do nothing.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackSession {
    private final List<FeedbackData> feedbackItems = new ArrayList<>();
    private final List attachments = new ArrayList<>();
    private WeakReference contextRef;
    private FeedbackRequest pendingRequest;
    private boolean initialized;
    String label;
    private WeakReference pageRef;

    public static FeedbackSession getInstance() {
        return SessionHolder.instance;
    }

    /**
     * Depth-first delete. Failed deletes are ignored, and a directory that is still non-empty then
     * stays as well.
     */
    private static void deleteRecursively(File dir) {
        if(!dir.exists()) return;
        File[] files = dir.listFiles();
        if(files != null) {
            for(File child : files) {
                if(child.isDirectory()) {
                    deleteRecursively(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    public List getAttachments() {
        return attachments;
    }

    // clearContext() (only for FeedbackTipsPage, which nothing inflates and which now lies in
    // src/excluded) went out with it: it called an obfuscated helper with no counterpart here.

    void setPendingRequest(FeedbackRequest request) {
        this.pendingRequest = request;
    }

    /**
     * Held weakly so the session does not keep a closed dialog's presenter alive; null clears the
     * link.
     */
    void setPage(FeedbackDialogPresenter page) {
        if(page == null) {
            this.pageRef = null;
        } else {
            this.pageRef = new WeakReference(page);
        }
    }

    public void clearRequest() {
        setPendingRequest(null);
    }

    /**
     * True only when items have been loaded and a request is kept; either one alone gives false.
     */
    public boolean hasPendingRequest() {
        return !feedbackItems.isEmpty() && this.pendingRequest != null;
    }

    /**
     * The first call deletes the images directory from FeedbackUtils recursively. Later calls
     * return at once, even with another context.
     */
    void init(Context context) {
        if(initialized) return;
        initialized = true;
        deleteRecursively(FeedbackUtils.getImagesDir(context));
    }

    FeedbackRequest getPendingRequest() {
        return pendingRequest;
    }

    public List<FeedbackData> getFeedbackItems() {
        return feedbackItems;
    }

    FeedbackDialogPresenter getPage() {
        if(pageRef == null) return null;
        return (FeedbackDialogPresenter) pageRef.get();
    }

    private FeedbackSession() {}

    private static abstract class SessionHolder {
        static final FeedbackSession instance = new FeedbackSession();
    }
}
