package com.galvotor.proguard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvotor.entity.Data;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class ExitAdCache {

    private static final String TAG = ExitAdCache.class.getSimpleName();

    public static ExitAdCache instance; //单例  对外可以读取
    public StringSetStore filterSet; //过滤集合

    /**
     * 单例，避免重复创建
     */
    public ExitAdCache(Context context) {
        final Object lock = new Object();
        LinkedList<Data> ads = new LinkedList<>();
        this.filterSet = new StringSetStore(context);
        ExitAdTracker tracker = new ExitAdTracker(context);
    }

    /**
     * The instance is created under the class lock and always wraps the application context,
     * whichever context the first caller passes.
     */
    public static ExitAdCache getInstance(Context context) {
        synchronized (ExitAdCache.class) {
            if (instance == null) {
                instance = new ExitAdCache(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Null data or an empty id is never blocked. Otherwise an ad is blocked only when its id is in
     * filterSet.values.
     */
    public boolean isBlocked(Data data) {
        //黑名单校验
        if (data != null && !TextUtils.isEmpty(String.valueOf(data.id))) {
            return filterSet.values.contains(String.valueOf(data.id));
        }
        return false;
    }

    /**
     * Resolves the link of an ad that asks for it (Data.isPreparseRequired) before it is clicked,
     * following its redirects on the thread pool to a store link; the ad is blocked meanwhile. The
     * result is broadcast as "action_notify_preparse_cache_result" (ad_id, parse_result_type 1 when
     * a store link was found), which drops a failed ad from the caches and lets a waiting click go on.
     */
    public void preparse(final Context context, final Data data) {
        filterSet.values.add(String.valueOf(data.id));
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                String url = data.playUrl;
                for (int i = 0; i < 5 && url != null && url.startsWith("http") && !AbstractUrlOpener.isPlayUrl(url); i++) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setInstanceFollowRedirects(false);
                        String next = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
                        connection.disconnect();
                        if (next == null) {
                            break;
                        }
                        url = next;
                    } catch (IOException e) {
                        break;
                    }
                }
                boolean resolved = AbstractUrlOpener.isPlayUrl(url);
                if (resolved) {
                    data.playUrl = url;
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_notify_preparse_cache_result")
                        .putExtra("ad_id", data.id).putExtra("parse_result_type", resolved ? 1 : 2));
            }
        });
    }
}
