/*
 * Offers a fluent builder for one download. with(context) fetches the shared DownloadHandler and
 * starts a fresh DownloadBean, the chained setters fill that bean, and push or pause hands it to
 * the handler. The handler reference is static, so each with call replaces it for all Downloader
 * instances and for onPause.
 */
package com.zaldelia.download.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zaldelia.download.model.DownloadBean;

import listener.DownloadListener;

public class Downloader {
    @SuppressLint("StaticFieldLeak")
    private static DownloadHandler mDownloadHandler;
    private DownloadBean downloadBean;

    private Downloader(Context context) {
        mDownloadHandler = DownloadHandler.getInstance(context);
        downloadBean = new DownloadBean();
    }

    public static Downloader with(Context context) {
        return new Downloader(context);
    }

    public Downloader first(boolean isFirst) {
        downloadBean.setMoveFirst(isFirst);
        return this;
    }

    public Downloader reload() {
        downloadBean.setReload(true);
        return this;
    }

    public Downloader isAlone() {
        downloadBean.setAlone(true);
        return this;
    }

    public Downloader level(DownloadBean.LEVEL level) {
        downloadBean.setLevel(level);
        return this;
    }

    public Downloader net(DownloadBean.NET_TYPE netType) {
        downloadBean.setNetType(netType);
        return this;
    }

    public Downloader flag(Object flag) {
        downloadBean.setFlag(flag);
        return this;
    }

    /**
     * Writes the same flag as first, inverted, so end(true) equals first(false) and whichever is
     * called last wins.
     */
    public Downloader end(boolean isEnd) {
        downloadBean.setMoveFirst(!isEnd);
        return this;
    }

    public Downloader url(String downloadUrl) {
        downloadBean.setDownloadUrl(downloadUrl);
        return this;
    }

    public Downloader outPath(String outPath) {
        downloadBean.setSavePath(outPath);
        return this;
    }

    public Downloader addSubscriber(DownloadListener downLoadListener) {
        downloadBean.setListener(downLoadListener);
        return this;
    }

    /**
     * Does nothing until with has been called at least once, since the handler field stays null
     * until then.
     */
    public static void onPause(Context context) {
        if (mDownloadHandler != null) {
            mDownloadHandler.pause(context);
        }
    }

    public void push() {
        mDownloadHandler.addDownload(downloadBean);
    }

    /**
     * With no URL set, nothing is sent. Otherwise the bean is marked paused before it is
     * submitted, which keeps its key out of the handler's per-context list.
     */
    public void pause() {
        if (!TextUtils.isEmpty(downloadBean.getDownloadUrl())) {
            downloadBean.setPause(true);
            mDownloadHandler.addDownload(downloadBean);
        }
    }

    public static void setMaxPoolCount(int count) {
        DownloadHandler.setMaxPoolCount(count);
    }

    public static void setRWByteSize(int byteSize) {
        DownloadHandler.setRWByteSize(byteSize);
    }

}
