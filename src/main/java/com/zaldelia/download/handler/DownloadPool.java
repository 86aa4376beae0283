/*
 * Manages HTTP file downloads in two modes: queued downloads run on a bounded thread pool in
 * priority order, and "alone" downloads each get their own thread. Worker code writes into a file
 * with a ".dl" suffix, resumes a partial file with a Range request, and renames it to the save
 * path once every byte has arrived. Each outcome is posted as a Message to a main-looper Handler,
 * whose callback invokes the bean's listener, then frees the key and submits the next queued task.
 * Pausing works by removing a key from the in-progress collections, which the download loops check
 * after each chunk. When the queued map empties, a timer destroys the pool after a delay and
 * reports the end to the pool listener.
 */
package com.zaldelia.download.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaldelia.download.model.DownloadBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import java.net.HttpURLConnection;

import download.BoundedThreadPoolExecutor;
import listener.DownloadListener;
import download.KeyedRunnable;
import download.WrappedRunnable;

public class DownloadPool {
    /**
     * Bundle keys written by createMessage and read back in HandlerCallback.
     */
    private static final String KEY_NAME = "key_name";
    private static final String KEY_PROGRESS = "key_progress";
    private static final String KEY_THROWABLE = "key_throwable";
    //默认线程池线程最大数
    private static final int DEFAULT_MAX_POOL_NUM = 4;
    //线程存活时间
    private static final long ALIVE_SERVER_TIME = 90 * 1000;
    //线程一直存活时间
    private static final long ALIVE_TIME_SECONDS = 300;
    //线程池初始化存活线程数
    private static final int CODE_POOL_SIZE = 1;

    /**
     * Message codes posted to mHandler; HandlerCallback handles HANDLER_FILE_EXISTS and
     * HANDLER_COMPLETE in one branch.
     */
    private static final int HANDLER_PROGRESS = 0;
    private static final int HANDLER_COMPLETE = 1;
    private static final int HANDLER_NET_CHANGE = 2;
    private static final int HANDLER_FILE_EXISTS = 3;
    private static final int HANDLER_PAUSE = 4;
    private static final int HANDLER_THROWABLE = -1;

    /**
     * Suffix of the partial file; it is only stripped by renameTo when the byte count matches the
     * content length, so a file at the plain save path is treated as already complete.
     */
    private static final String FILE_FLAG = ".dl";

    /**
     * Size of each read chunk and of both stream buffers; it is static, so setRWByteSize affects
     * every pool, but only from the next writeToFile call on.
     */
    private static int mRwByteSize = 512;
    /**
     * Static cap on running queued tasks and the executor's maximum size; submitTask reads it on
     * every pass, while the executor only picks up a new value when initExecutor rebuilds it.
     */
    private static int mMaxPoolCount = DEFAULT_MAX_POOL_NUM;

    private final Context mContext;

    /**
     * Alone downloads: beans by key, and the dedicated thread per key; a key's presence in
     * mAloneDownloadingTask is what an alone download loop checks to keep going.
     */
    private final Map<String, DownloadBean> mAloneDownloadMap = new Hashtable<>();
    private final Map<String, Thread> mAloneDownloadingTask = Collections.synchronizedMap(new Hashtable<>());

    /**
     * Queued downloads: beans by key, keys in priority order, and keys already submitted to the
     * executor; removing a key from mDownloadingTask is the pause signal a running queued task
     * sees.
     */
    private final Map<String, DownloadBean> mDownloadMap = new Hashtable<>();
    private final List<String> mDownloadQueue = new LinkedList<>();
    private final List<String> mDownloadingTask = Collections.synchronizedList(new LinkedList<>());

    /**
     * Rebuilt by submitTask when destroy or stop has shut it down.
     */
    private ThreadPoolExecutor mExecutor;

    /**
     * Pending idle shutdown; pushDownload cancels it whenever a queued bean is registered.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    /**
     * Cleared after onDownloadEnd fires, so one registered listener hears the end at most once.
     */
    private DownloadPoolListener mEndListener;

    /**
     * onHasDownDone fires on the main thread for each key that ends by completion, error, network
     * change or pause; onDownloadEnd fires on the timer's thread after the idle shutdown.
     */
    public interface DownloadPoolListener {
        void onDownloadEnd();

        void onHasDownDone(String key);
    }

    private final Handler mHandler;

    /**
     * Holds only the application context, which is used for network type checks; binding the
     * handler to the main looper makes every HandlerCallback listener call run on the UI thread.
     */
    DownloadPool(Context context) {
        mContext = context.getApplicationContext();
        mTimer = new Timer();
        mHandler = new Handler(Looper.getMainLooper(), new HandlerCallback());

        initExecutor();
    }

    /**
     * Looks the bean up among queued downloads first, then alone ones; a message whose key is in
     * neither map is dropped. Because of this, messages that arrive after removeKey or stop have
     * no effect. Returns false in every case.
     */
    private class HandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String key = bundle.getString(KEY_NAME);
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            DownloadBean bean = mDownloadMap.get(key);
            if (null == bean) {
                bean = mAloneDownloadMap.get(key);
                if (null == bean) {
                    return false;
                }
            }

            DownloadListener listener = bean.getListener();
            switch (msg.what) {
                case HANDLER_PROGRESS:
                    int progress = bundle.getInt(KEY_PROGRESS);
                    if (null != listener) {
                        listener.onProgress(key, progress, bean.getFlag());
                    }
                    break;
                case HANDLER_FILE_EXISTS:
                case HANDLER_COMPLETE:
                    if (null != listener) {
                        listener.onComplete(bean.getDownloadUrl(), bean.getSavePath(), bean.getFlag());
                    }
                    // A queued key is removed and the next queued task submitted, and the timer is
                    // armed if nothing is queued; an alone key only leaves its two maps.
                    if (!bean.isAlone()) {
                        downloadNext(key);
                    } else {
                        removeAloneKey(bean.getKey());
                    }
                    if (mEndListener != null) {
                        mEndListener.onHasDownDone(key);
                    }
                    break;
                case HANDLER_THROWABLE:
                    Throwable e = (Throwable) bundle.get(KEY_THROWABLE);
                    if (null != listener) {
                        listener.onError(bean.getDownloadUrl(), bean.getSavePath(), e, bean.getFlag());
                    }
                    if (!bean.isAlone()) {
                        downloadNext(key);
                    } else {
                        removeAloneKey(bean.getKey());
                    }
                    if (mEndListener != null) {
                        mEndListener.onHasDownDone(key);
                    }
                    break;
                case HANDLER_NET_CHANGE:
                    if (null != listener) {
                        listener.onNetChange(bean.getDownloadUrl(), bean.getSavePath(), bean.getFlag());
                    }
                    if (!bean.isAlone()) {
                        downloadNext(key);
                    } else {
                        removeAloneKey(bean.getKey());
                    }
                    if (mEndListener != null) {
                        mEndListener.onHasDownDone(key);
                    }
                    break;
                // For a queued key this only tops up the running set; unlike the other outcomes,
                // it does not call removeKey.
                case HANDLER_PAUSE:
                    if (null != listener) {
                        listener.onPause(bean.getDownloadUrl(), bean.getSavePath(), bean.getFlag());
                    }
                    if (!bean.isAlone()) {
                        submitDownload();
                    } else {
                        removeAloneKey(bean.getKey());
                    }
                    if (mEndListener != null) {
                        mEndListener.onHasDownDone(key);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Builds the worker body. The order is: a network precheck, parent directory creation,
     * optional deletion for reload, then the transfer, whose result Message is posted unchanged. A
     * bean that requires Wi-Fi stops with HANDLER_NET_CHANGE before any connection if the current
     * type differs.
     */
    private KeyedRunnable getTask(DownloadBean bean) {
        return new KeyedRunnable(bean.getKey()) {

            @Override
            public void run() {
                //网络类型检查
                if (DownloadBean.NET_TYPE.NETWORK_TYPE_WIFI.equals(bean.getNetType())) {
                    if (!DownloadBean.NET_TYPE.NETWORK_TYPE_WIFI.equals(DownloadBean.getNetworkType(mContext))) {
                        sendMessage(HANDLER_NET_CHANGE, bean.getKey(), -1, null);
                        return;
                    }
                }

                //路径检查
                File parentFile = new File(new File(bean.getSavePath()).getParent());
                // A missing parent, or a non-directory parent that could be deleted, is recreated
                // with mkdirs; a non-directory that cannot be deleted skips mkdirs and carries on.
                if (!parentFile.exists() || (!parentFile.isDirectory() && parentFile.delete())) {
                    if (!parentFile.mkdirs()) {
                        sendMessage(HANDLER_THROWABLE, bean.getKey(), -1, new Throwable("parentPath mkdirs fail!!"));
                        return;
                    }
                }

                if (bean.isReload()) {
                    //reload 删除之前已存在的文件
                    boolean ret = deleteFile(bean);
                    if (!ret) {
                        sendMessage(HANDLER_THROWABLE, bean.getKey(), -1, new Throwable("delete old file fail!!"));
                        return;
                    }
                }

                // Bytes go to the save path plus ".dl", so /x/a.apk is written as /x/a.apk.dl
                // until it is complete.
                File downloadFile = new File(bean.getSavePath() + FILE_FLAG);
                Message msg = downloadFile(bean.getKey(), bean.isAlone(), bean.getNetType(), bean.getDownloadUrl(), downloadFile);
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * Used when the final file already exists: runs the background completion callback on the
     * worker, then posts HANDLER_FILE_EXISTS with progress 100, which the handler treats like
     * completion.
     */
    private KeyedRunnable getFileExistsTask(DownloadBean bean) {
        return new KeyedRunnable(bean.getKey()) {
            @Override
            public void run() {
                doOnThreadMethod(bean.getKey());
                sendMessage(HANDLER_FILE_EXISTS, bean.getKey(), 100, null);
            }
        };
    }

    /**
     * Returns a new unstarted thread; callers start it and record it in mAloneDownloadingTask.
     */
    private Thread getThread(Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * Registers a queued bean unless its final file already exists. A key already in mDownloadMap
     * is re-registered even if the file exists, and the new bean replaces the old one. Registering
     * cancels any pending idle shutdown. An existing file with a new key calls onComplete at once
     * on the caller's thread, passing the key as the first argument, and false tells addTask not
     * to queue it.
     */
    private boolean pushDownload(DownloadBean bean) {
        if (bean.isReload()) {
            deleteFile(bean);
        }
        final String key = bean.getKey();
        File file = new File(bean.getSavePath());
        if (!file.exists() || mDownloadMap.containsKey(key)) {
            stopTimerTask();
            mDownloadMap.remove(key);
            mDownloadMap.put(key, bean);
            return true;
        } else {
            if (bean.getListener() != null) {
                bean.getListener().onComplete(key, bean.getSavePath(), bean.getFlag());
            }
            return false;
        }
    }

    /**
     * Starts a dedicated thread unless one is already recorded for the key. A missing final file
     * gets the download task; an existing file with a known key gets the file-exists task; an
     * existing file with an unknown key gets an immediate onComplete on the caller's thread and no
     * thread.
     */
    private void pushAloneDownload(DownloadBean bean) {
        if (bean.isReload() && new File(bean.getSavePath()).exists()) {
            new File(bean.getSavePath()).delete();
        }

        File file = new File(bean.getSavePath());
        if (!file.exists()) {
            mAloneDownloadMap.remove(bean.getKey());
            mAloneDownloadMap.put(bean.getKey(), bean);

            if (!mAloneDownloadingTask.containsKey(bean.getKey())) {
                Thread thread = getThread(getTask(bean));
                thread.start();
                // This entry marks the key as running; a pause through addTask removes it, and the
                // loop stops at its next check.
                mAloneDownloadingTask.put(bean.getKey(), thread);
            }
        } else {
            if (mAloneDownloadMap.containsKey(bean.getKey())) {
                if (!mAloneDownloadingTask.containsKey(bean.getKey())) {
                    Thread thread = getThread(getFileExistsTask(bean));
                    thread.start();
                    mAloneDownloadingTask.put(bean.getKey(), thread);
                }
            } else {
                if (bean.getListener() != null) {
                    bean.getListener().onComplete(bean.getKey(), bean.getSavePath(), bean.getFlag());
                }
            }
        }
    }

    /**
     * Synchronized on the pool, as onEndCall is; only the task is cancelled and the Timer stays
     * usable.
     */
    private void stopTimerTask() {
        synchronized (this) {
            if (null != mTimerTask) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    /**
     * Only when no queued bean remains, this arms a fresh one-shot task that destroys the pool and
     * notifies the end listener after ALIVE_SERVER_TIME, which is 90 seconds. Alone downloads are
     * not counted. Once destroy has nulled mTimer, nothing is scheduled.
     */
    private void checkTask() {
        if (mDownloadMap.size() == 0) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's thread; destroy cancels this same Timer, which stops
                    // later tasks but lets this run finish before onEndCall.
                    destroy();
                    cancel();
                    onEndCall();
                }
            };

            if (mTimer != null) {
                mTimer.schedule(mTimerTask, ALIVE_SERVER_TIME);
            }
        }
    }

    private void onEndCall() {
        synchronized (this) {
            if (mEndListener != null) {
                mEndListener.onDownloadEnd();
                mEndListener = null;
            }
        }
    }

    /**
     * 线程销毁
     */
    private void destroy() {
        stop();

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Taking the key out of mDownloadingTask is also what makes a running queued task return
     * HANDLER_PAUSE at its next check.
     */
    private void removeKey(String key) {
        mDownloadMap.remove(key);
        mDownloadQueue.remove(key);
        mDownloadingTask.remove(key);
    }

    private void removeAloneKey(String key) {
        mAloneDownloadMap.remove(key);
        mAloneDownloadingTask.remove(key);
    }

    /**
     * The order matters: removing the key first frees a slot for submitDownload, and checkTask
     * then sees whether the queued map is empty.
     */
    private void downloadNext(String key) {
        removeKey(key);
        submitDownload();
        checkTask();
    }

    /**
     * Removes the key, then reinserts it. HIGH without moveFirst goes after the leading run of
     * non-LOW keys. HIGH with moveFirst goes to index 0. Other levels with moveFirst go to that
     * same spot before the first LOW, and otherwise they are appended. Example: queue [H1, H2, L1]
     * and a new HIGH bean; the loop stops at L1 with index 2, giving [H1, H2, new, L1]. Keys
     * without a bean in mDownloadMap are counted as non-LOW.
     */
    private void sortQueue(DownloadBean bean) {
        mDownloadQueue.remove(bean.getKey());
        int index = 0;
        if (bean.getLevel() == DownloadBean.LEVEL.HIGH) {
            if (!bean.isMoveFirst()) {
                for (String key : mDownloadQueue) {
                    DownloadBean tmp = mDownloadMap.get(key);
                    if (tmp != null && (tmp.getLevel() == DownloadBean.LEVEL.LOW)) {
                        break;
                    }
                    index++;
                }
            }
        } else {
            if (bean.isMoveFirst()) {
                for (String key : mDownloadQueue) {
                    DownloadBean tmp = mDownloadMap.get(key);
                    if (tmp != null && tmp.getLevel() == DownloadBean.LEVEL.LOW) {
                        break;
                    }
                    index++;
                }
            } else if (mDownloadQueue.size() > 0) {
                index = mDownloadQueue.size();
            }
        }
        mDownloadQueue.add(index, bean.getKey());
    }

    private void submitDownload() {
        if (mDownloadQueue.size() == 0) {
            return;
        }
        if (mDownloadingTask.size() < mMaxPoolCount) {
            submitTask();
        }
    }

    /**
     * Walks the queue in priority order, skipping keys that are already running, until the running
     * count reaches mMaxPoolCount. The key is added to mDownloadingTask before submission so the
     * task's pause checks find it. A rejected submission removes it again through the rejection
     * handler.
     */
    private void submitTask() {
        for (String key : mDownloadQueue) {
            if (mDownloadingTask.size() >= mMaxPoolCount) {
                return;
            }
            if (mDownloadingTask.contains(key)) {
                continue;
            }
            DownloadBean bean = mDownloadMap.get(key);
            if (null != bean) {
                if (mExecutor.isShutdown()) {
                    initExecutor();
                }
                mDownloadingTask.add(bean.getKey());
                //此处需要检查下当前文件是否存在
                File file = new File(bean.getSavePath());
                if (file.exists()) {
                    mExecutor.submit(getFileExistsTask(bean));
                } else {
                    mExecutor.submit(getTask(bean));
                }
            }
        }
    }

    /**
     * Core of one thread, up to mMaxPoolCount threads, a 300-second keep-alive, and a work queue
     * that holds a single waiting task.
     */
    private void initExecutor() {
        mExecutor = new BoundedThreadPoolExecutor(
                CODE_POOL_SIZE,
                mMaxPoolCount,
                ALIVE_TIME_SECONDS, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // A rejected task frees its slot and stays queued for the next submit.
                        if (r instanceof WrappedRunnable) {
                            // Only a WrappedRunnable around a KeyedRunnable with a non-empty key
                            // frees a slot; the handler ignores any other rejected task.
                            Runnable runnable = ((WrappedRunnable) r).getRunnable();
                            if (runnable instanceof KeyedRunnable) {
                                KeyedRunnable keyedRunnable = (KeyedRunnable) runnable;
                                String key = keyedRunnable.getKey();
                                if (!TextUtils.isEmpty(key)) {
                                    mDownloadingTask.remove(key);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * shutdownNow interrupts the workers. Only the bean map is cleared, so HandlerCallback drops
     * later messages for queued keys.
     */
    private void stop() {
        if (!mExecutor.isShutdown()) {
            mExecutor.shutdownNow();
        }
        mDownloadMap.clear();
    }

    /**
     * Called on the worker thread before the completion message is posted, so
     * onCompleteInBackground runs before onComplete on the main thread.
     */
    private void doOnThreadMethod(String key) {
        DownloadBean bean = mDownloadMap.get(key);
        if (null == bean) {
            bean = mAloneDownloadMap.get(key);
        }
        if (null == bean || null == bean.getListener()) {
            return;
        }

        bean.getListener().onCompleteInBackground(bean.getDownloadUrl(), bean.getSavePath(), bean.getFlag());
    }

    private void sendMessage(int what, String key, int progress, Throwable e) {
        Message message = createMessage(what, key, progress, e);
        mHandler.sendMessage(message);
    }

    /**
     * A progress of -1 marks messages without progress; a null Throwable is stored as null and
     * read back as null.
     */
    private Message createMessage(int what, String key, int progress, Throwable e) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, key);
        bundle.putInt(KEY_PROGRESS, progress);
        bundle.putSerializable(KEY_THROWABLE, e);
        message.setData(bundle);
        return message;
    }

    /**
     * Deletes both the ".dl" partial file and the final file, ignores each result, and reports
     * true.
     */
    private boolean deleteFile(DownloadBean bean) {
        File tmp = new File(bean.getSavePath() + FILE_FLAG);
        tmp.delete();
        File file = new File(bean.getSavePath());
        file.delete();
        return true;
    }

    /**
     * Also sets the JVM-wide http.maxConnections system property to the same number.
     */
    protected static void setMaxPoolCount(int maxNum) {
        System.setProperty("http.maxConnections", "" + maxNum);
        mMaxPoolCount = maxNum;
    }

    protected static void setRWByteSize(int rwByteSize) {
        mRwByteSize = rwByteSize;
    }

    /**
     * Entry point for starting, restarting and pausing. A paused alone bean that is registered
     * loses its map entry and has its thread interrupted. Any other paused bean goes through
     * downloadNext, which also starts the next queued task. In both cases onPause is called
     * directly on the caller's thread.
     */
    public void addTask(DownloadBean bean) {
        if (bean.isPause()) {
            if (bean.isAlone() && mAloneDownloadMap.containsKey(bean.getKey())) {
                mAloneDownloadMap.remove(bean.getKey());
                Thread thread = mAloneDownloadingTask.remove(bean.getKey());
                // The interrupt comes on top of the removed map entry, which is what the write
                // loop actually checks.
                if (thread != null && thread.isAlive() && !thread.isInterrupted()) {
                    thread.interrupt();
                }
                if (bean.getListener() != null) {
                    bean.getListener().onPause(bean.getDownloadUrl(), bean.getSavePath(), bean.getFlag());
                }
            } else {
                downloadNext(bean.getKey());
                if (bean.getListener() != null) {
                    bean.getListener().onPause(bean.getDownloadUrl(), bean.getSavePath(), bean.getFlag());
                }
            }
            return;
        }
        if (bean.isAlone()) {
            if (bean.isReload()) {
                deleteFile(bean);
            }
            // Drops any queued registration under the same key before the alone path takes it
            // over.
            downloadNext(bean.getKey());
            pushAloneDownload(bean);
        } else {
            // A false result means the final file already exists and pushDownload has already
            // reported completion.
            if (pushDownload(bean)) {
                sortQueue(bean);
                submitDownload();
            }
        }
    }

    /**
     * Marks each known bean as paused and routes it through addTask; keys found in neither map are
     * skipped.
     */
    public void pause(List<String> keyList) {
        for (String key : keyList) {
            DownloadBean bean = mDownloadMap.get(key);
            if (null == bean) {
                bean = mAloneDownloadMap.get(key);
            }
            if (null != bean) {
                bean.setPause(true);
                addTask(bean);
            }
        }
    }

    public void setDownloadPoolListener(DownloadPoolListener listener) {
        mEndListener = listener;
    }

    /**
     * Sends a plain GET to learn the status and the length. A failing getResponseCode leaves -1
     * and ends in an error message. If a partial file exists, there are three cases. If its size
     * is 0 or larger than the total, it is recreated. If the size equals the total, it is renamed
     * without reading. If the size is smaller, a second connection sends a Range request and must
     * get 206. Every path disconnects in finally.
     */
    private Message downloadFile(String key, boolean isAlone, DownloadBean.NET_TYPE netType, String urlString, File file) {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(8 * 1000);
            connection.setRequestMethod("GET");
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
            } catch (Exception e) {
            }

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 获取服务器通信数据的长度
                int totalLength = connection.getContentLength();
                // A length of zero, or -1 when the server gives none, is reported as an error;
                // this also keeps the progress division in writeToFile from dividing by zero.
                if (totalLength > 0) {
                    long downloadedLength = 0;
                    if (!file.exists()) {
                        if (file.createNewFile()) {
                            inputStream = connection.getInputStream();
                        } else {
                            return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("createNewFile fail!!"));
                        }
                    } else {
                        downloadedLength = file.length();
                        if (downloadedLength == 0 || downloadedLength > totalLength) {
                            if (file.delete() && file.createNewFile()) {
                                downloadedLength = 0;
                                inputStream = connection.getInputStream();
                            } else {
                                return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("createNewFile or delete fail!!"));
                            }
                        } else if (downloadedLength == totalLength) {
                            String path = file.getAbsolutePath();
                            boolean ret = file.renameTo(new File(path.substring(0, path.length() - FILE_FLAG.length())));
                            if (ret) {
                                doOnThreadMethod(key);
                                return createMessage(HANDLER_COMPLETE, key, 100, null);
                            } else {
                                return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("renameTo fail!!"));
                            }
                        } else {
                            connection.disconnect();
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setConnectTimeout(8 * 1000);
                            connection.setRequestMethod("GET");
                            //断点续传
                            connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-" + totalLength);
                            inputStream = connection.getInputStream();
                            int responseCode2 = connection.getResponseCode();
                            if (responseCode2 != 206) {
                                return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("206 -> code:" + responseCode2 + ",Response fail!!" + connection.getResponseMessage()));
                            }
                        }
                    }

                    // isHas is true when the key was paused between submission and the start of
                    // streaming.
                    boolean isHas = false;
                    if (isAlone) {
                        synchronized (mAloneDownloadingTask) {
                            if (!mAloneDownloadingTask.containsKey(key)) {
                                isHas = true;
                            }
                        }
                    } else {
                        synchronized (mDownloadingTask) {
                            if (!mDownloadingTask.contains(key)) {
                                isHas = true;
                            }
                        }
                    }
                    if (isHas) {
                        return createMessage(HANDLER_PAUSE, key, -1, new Throwable("download pause!!"));
                    }

                    // downloadedLength is the starting offset, so progress counts the bytes
                    // already on disk; the file is opened for append.
                    return writeToFile(key, isAlone, netType, inputStream, downloadedLength, totalLength, file);

                } else {
                    return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("Response false data err!"));
                }
            } else {
                return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("200 -> code:" + responseCode + ",Response fail!!" + connection.getResponseMessage()));
            }
        } catch (Exception e) {
            return createMessage(HANDLER_THROWABLE, key, -1, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Appends chunks to the ".dl" file. After each chunk it updates the count and deletes the file
     * if the count passes the total. It posts progress only when the integer percent changes. It
     * stops with NET_CHANGE when Wi-Fi is required but gone, and with PAUSE when the key has left
     * the running collection.
     */
    private Message writeToFile(String key, boolean isAlone, DownloadBean.NET_TYPE netType, InputStream inputStream, long downloadedLength, long totalLength, File file) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        byte[] data = new byte[mRwByteSize];
        int total;
        int progress;
        int temp = 0;
        try {
            bis = new BufferedInputStream(inputStream, mRwByteSize);
            bos = new BufferedOutputStream(new FileOutputStream(file, true), mRwByteSize);
            boolean isHas;

            while ((total = bis.read(data)) != -1) {
                isHas = false;

                //先写后判断
                bos.write(data, 0, total);

                downloadedLength += total;
                // downloadedLength is a long, so the multiplication by 100 cannot overflow an int.
                // Example: 512-byte chunks of a 2000-byte file give 25, then 51, then 76.
                progress = (int) ((downloadedLength * 100) / totalLength);

                // The chunk is already written when this fires, and the whole ".dl" file is
                // deleted, so the next attempt starts from zero.
                if (downloadedLength > totalLength) {
                    if (file.delete()) {
                        return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("download file err and delete success!!"));
                    } else {
                        return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("download file err and delete fail!!"));
                    }
                }

                // temp starts at 0, so a first chunk below one percent posts nothing; the cap at
                // 100 guards the posted value.
                if (progress != temp) {
                    temp = progress;
                    sendMessage(HANDLER_PROGRESS, key, Math.min(progress, 100), null);
                }

                //网络类型检查
                if (DownloadBean.NET_TYPE.NETWORK_TYPE_WIFI.equals(netType)) {
                    if (!DownloadBean.NET_TYPE.NETWORK_TYPE_WIFI.equals(DownloadBean.getNetworkType(mContext))) {
                        // The flush keeps every byte read so far on disk, so a later run resumes
                        // with a Range request instead of starting over.
                        bos.flush();
                        return createMessage(HANDLER_NET_CHANGE, key, -1, null);
                    }
                }

                if (isAlone) {
                    synchronized (mAloneDownloadingTask) {
                        if (!mAloneDownloadingTask.containsKey(key)) {
                            isHas = true;
                        }
                    }
                } else {
                    synchronized (mDownloadingTask) {
                        if (!mDownloadingTask.contains(key)) {
                            isHas = true;
                        }
                    }
                }
                if (isHas) {
                    bos.flush();
                    // Unlike the network stop, a pause reports the progress reached so far.
                    return createMessage(HANDLER_PAUSE, key, Math.min(progress, 100), new Throwable("download pause!!"));
                }
            }
            // stream finished: drop the temporary suffix
            bos.flush();
            String path = file.getAbsolutePath();
            boolean ret = file.renameTo(new File(path.substring(0, path.length() - FILE_FLAG.length())));
            if (ret) {
                doOnThreadMethod(key);
                return createMessage(HANDLER_COMPLETE, key, 100, null);
            } else {
                return createMessage(HANDLER_THROWABLE, key, -1, new Throwable("renameTo fail!!"));
            }
        } catch (Exception e) {
            return createMessage(HANDLER_THROWABLE, key, -1, e);
        } finally {
            // Closing bis also closes the wrapped connection stream, which is then closed again;
            // bos is flushed and closed last, and close failures are only printed.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
