/*
 * Carries the settings of one download task (URL and key, save path, network type, priority level,
 * queue flags, tag object and listener) and derives the current network kind from the system
 * connectivity service. Setting the URL also sets the key, so the key stays null until
 * setDownloadUrl runs and then always equals the latest URL. Defaults are any network, LOW level
 * and every boolean flag false.
 */
package com.zaldelia.download.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import listener.DownloadListener;

public class DownloadBean {
    /*
     保存一个下载任务的参数
    * */
    public enum  NET_TYPE {
        NETWORK_TYPE_WIFI,//只能在wifi下执行;
        /**
         * Returned by getNetworkType when wifi is neither connected nor connecting but mobile data
         * is.
         */
        NETWORK_TYPE_MOBILE,
        NETWORK_TYPE_ALL //所有形式的网络都能执行,
    }

    public enum LEVEL {
        LOW,
        HIGH
    }
    //记录要下载的key, 现在key值为下载的url
    private String key;
    //下载的地址
    private String mDownloadUrl;
    //下载的网络状态
    private DownloadBean.NET_TYPE mNetType = DownloadBean.NET_TYPE.NETWORK_TYPE_ALL;
    //记录下载等级
    private LEVEL mLevel = LEVEL.LOW;
    //是否需要置顶;
    private boolean moveFirst = false;
    //下载的目录地址
    private String mSavePath;
    //下载的标记
    private Object mFlag;
    //下载状态是否暂停
    private boolean isPause = false;
    //是否重复下载
    private boolean reload = false;
    //是否单独下载,默认是false的.
    private boolean isAlone = false;
    //下载的监听器
    private DownloadListener mListener;

    public boolean isReload() {
        return reload;
    }

    public String getKey() {
        return key;
    }

    public boolean isAlone() {
        return isAlone;
    }

    public void setAlone(boolean alone) {
        isAlone = alone;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        // The key is the URL itself, so two beans with the same URL share a key, and the handler's
        // completion matching treats them alike.
        key = downloadUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public NET_TYPE getNetType() {
        return mNetType;
    }

    public LEVEL getLevel() {
        return mLevel;
    }

    public boolean isMoveFirst() {
        return moveFirst;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public Object getFlag() {
        return mFlag;
    }

    public DownloadListener getListener() {
        return mListener;
    }

    public void setNetType(NET_TYPE mNetType) {
        this.mNetType = mNetType;
    }

    public void setLevel(LEVEL mLevel) {
        this.mLevel = mLevel;
    }

    public void setMoveFirst(boolean moveFirst) {
        this.moveFirst = moveFirst;
    }

    public void setSavePath(String mSavePath) {
        this.mSavePath = mSavePath;
    }

    public void setFlag(Object mFlag) {
        this.mFlag = mFlag;
    }

    public void setListener(DownloadListener mListener) {
        this.mListener = mListener;
    }

    /**
     * A paused bean is still passed to DownloadHandler.addDownload, which then skips recording its
     * key.
     */
    public void setPause(boolean pause) {
        isPause = pause;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }


    /**
     * Checks wifi before mobile and counts a connecting link as usable. A null context, a missing
     * ConnectivityManager, or neither link active all give NETWORK_TYPE_ALL. For example, wifi
     * CONNECTING with mobile CONNECTED returns NETWORK_TYPE_WIFI.
     */
    public static NET_TYPE getNetworkType(Context context) {
        if (context == null) {
            return NET_TYPE.NETWORK_TYPE_ALL;
        }
        // The service is taken from the application context, so the passed context only serves to
        // reach it.
        ConnectivityManager manager
                = (ConnectivityManager) context
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // 设备可能没有wifi或移动网络, 此时getNetworkInfo返回null
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            if (wifiState == NetworkInfo.State.CONNECTED) {
                return NET_TYPE.NETWORK_TYPE_WIFI;
            } else if (wifiState == NetworkInfo.State.CONNECTING) {
                return NET_TYPE.NETWORK_TYPE_WIFI;
            }
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            if (mobileState == NetworkInfo.State.CONNECTED
                    || mobileState == NetworkInfo.State.CONNECTING) {
                return NET_TYPE.NETWORK_TYPE_MOBILE;
            }
        }
        return NET_TYPE.NETWORK_TYPE_ALL;
    }

}
