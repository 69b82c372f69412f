/*
 * Runs record queries on a shared three-thread pool and hands each result back through a Handler
 * bound to the Looper of the thread that built the loader. Each public method submits one task
 * that queries on a worker and then posts the listener call, so callbacks run on that thread after
 * the method has returned. loadData and refreshData differ only in which DataListener method
 * receives the list.
 */
package com.syvaria.android.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvaria.android.Logger;
import com.syvaria.android.model.RecordMapper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queries records on a worker pool and delivers the results on the thread
 * that created this loader.
 */
public class DataLoader {
    private static final String TAG = "DataLoader";
    private Context context;
    /**
     * Looper.myLooper() is read at construction, so the loader must be created on a thread with a
     * prepared Looper, and every callback is delivered there.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Tasks from all three methods share these three threads, so results can arrive in a different
     * order than they were requested.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    public DataLoader(Context context) {
        this.context = context;
    }

    public void loadData(final int folderid, final int type, final boolean privacyMode, final DataListener listener) {
        Logger.d(TAG,"loadingData:folderid = " + folderid + ", type = " + type + ", privacyMode = " + privacyMode);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List list = RecordMapper.getAlbumList(folderid, type, privacyMode);


                // Posting moves delivery from the worker back to the owning thread, so the
                // listener never runs on a pool thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "loadingData Done!,data size = " + list.size());

                        listener.onDataLoaded(list);
                    }
                });
            }
        });
    }

    public void refreshData(final int folderid, final int type, final boolean privacyMode, final DataListener listener) {
        Logger.d(TAG,"updateUIView:folderid = " + folderid + ", type = " + type + ", privacyMode = " + privacyMode);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List list = RecordMapper.getAlbumList(folderid, type, privacyMode);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "updateUIView Done!,data size = " + list.size());

                        listener.onDataUpdated(list);
                    }
                });
            }
        });
    }

    public void loadDataWithCallback(final int folderid, final int type, final boolean privacyMode, final DataLoadCallback callback) {
        Logger.d(TAG,"loadingData:folderid = " + folderid + ", type = " + type + ", privacyMode = " + privacyMode);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the other two methods, this uses queryRecords, and the posted code
                // accepts a null result and passes it through to the callback.
                final List list = RecordMapper.queryRecords(folderid, type, privacyMode);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            Logger.d(TAG, "loadingData Done!,data size = " + list.size());
                        } else {
                            Logger.d(TAG, "loadingData Done!,data null. ");
                        }


                        callback.onDataLoaded(list);
                    }
                });
            }
        });
    }
}
