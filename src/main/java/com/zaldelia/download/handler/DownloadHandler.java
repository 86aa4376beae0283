/*
 * Routes download requests into one lazily created DownloadPool and tracks, per caller context
 * hash code, which download keys that caller has queued so they can be paused together.
 * getInstance must run before addDownload, because it records the hash of the context it was given
 * and addDownload files each new key under that last recorded hash. The pool reports back through
 * a listener. A finished key is dropped from every context's list, and when the pool signals its
 * end the whole map is cleared and the pool is released, so the next addDownload builds a new one.
 */
package com.zaldelia.download.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zaldelia.download.model.DownloadBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadHandler {

    @SuppressLint("StaticFieldLeak")
    private static DownloadHandler instance;
    //记录每个context需要使用的key集合;
    private static final Map<Integer, List<String>> map;
    static {
        map = Collections.synchronizedMap(new Hashtable<Integer, List<String>>());
    }

    private DownloadPool mDownloadPool;
    private Context mContext;
    /**
     * Overwritten on every getInstance call, so addDownload files keys under the context from the
     * latest getInstance call.
     */
    private static int contextHashCode = Integer.MIN_VALUE;

    private DownloadHandler(Context context) {
        mContext = context;
    }

    protected static DownloadHandler getInstance(Context context) {
        contextHashCode = context.hashCode();
        if (instance == null) {
            synchronized (DownloadHandler.class) {
                if (instance == null) {
                    // The singleton keeps the application context, while the caller's own context
                    // only contributes its hash to the key map.
                    instance = new DownloadHandler(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Called from addDownload with this handler's lock held. The pool is created once and reused
     * until onDownloadEnd sets the field back to null.
     */
    private synchronized void initDownload() {
        if (mDownloadPool == null) {
            synchronized (DownloadHandler.class) {
                if (mDownloadPool == null) {
                    mDownloadPool = new DownloadPool(mContext);
                    mDownloadPool.setDownloadPoolListener(new DownloadPool.DownloadPoolListener() {
                        @Override
                        public void onDownloadEnd() {
                            synchronized (DownloadHandler.this) {
                                map.clear();
                                mDownloadPool = null;
                            }
                        }

                        @Override
                        public void onHasDownDone(String key) {
                            // Hash codes are collected here and removed only after the loop,
                            // because removing from the map during its own keySet iteration would
                            // break the iterator. For example, with {A:[u1,u2], B:[u1]} and key
                            // u1, A keeps [u2] and B is removed.
                            List<Integer> removeHashCodes = new ArrayList<>();
                            synchronized (map) {
                            Iterator<Integer> iteratorHashCode = map.keySet().iterator();
                            while (iteratorHashCode.hasNext()) {
                                int codeKey = iteratorHashCode.next();
                                List<String> keys = map.get(codeKey);
                                int keySize = keys.size();
                                // A list that is already empty is left in the map untouched.
                                if (keySize > 0) {
                                    //移除管理的集合中已完成的任务.
                                    Iterator<String> iteratorKey = keys.iterator();
                                    while (iteratorKey.hasNext()) {
                                        String poolKey = iteratorKey.next();
                                        if (!TextUtils.isEmpty(poolKey) && poolKey.equals(key)) {
                                            iteratorKey.remove();
                                        }
                                    }
                                    //移除已经没有被使用的hashCode;
                                    if (keys.size() == 0) {
                                        removeHashCodes.add(codeKey);
                                    }
                                }
                            }
                            //在迭代之后,移除;
                            if (removeHashCodes.size() > 0) {
                                for (int code: removeHashCodes) {
                                    map.remove(code);
                                }
                            }
                            }
                        }
                    });
                }
            }
        }
    }

    static Map getMap() {
        return map;
    }

    static void setDownloadPool(DownloadHandler handler, DownloadPool downloadPool) {
        handler.mDownloadPool = downloadPool;
    }

    protected static void setMaxPoolCount(int count) {
        DownloadPool.setMaxPoolCount(count);
    }

    protected static void setRWByteSize(int byteSize) {
        DownloadPool.setRWByteSize(byteSize);
    }

    public void pause(Context context) {
        // Removing the list first means later completions no longer see these keys. A context with
        // nothing queued gets null, and the pool is not called.
        List<String> stringList = map.remove(context.hashCode());
        if (stringList != null) {
            mDownloadPool.pause(stringList);
        }
    }

    public void addDownload(DownloadBean bean) {
        DownloadPool pool;
        synchronized (this) {
            initDownload();
            pool = mDownloadPool;
            // Paused beans still go to the pool but are not recorded, so a later pause(Context)
            // does not include their key.
            if (!bean.isPause()) {
                synchronized (map) {
                    if (!map.containsKey(contextHashCode)) {
                        map.put(contextHashCode, new LinkedList<String>());
                    }
                    map.get(contextHashCode).add(bean.getKey());
                }
            }
        }
        // Outside the lock: the pool's idle shutdown calls onDownloadEnd, which takes this lock,
        // while holding its own, and addTask takes the pool's.
        pool.addTask(bean);
    }

}
