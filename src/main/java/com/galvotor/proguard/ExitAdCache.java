package com.galvotor.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.galvotor.entity.Data;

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
    public boolean isBlocked(Data sfr) {
        //黑名单校验
        if (sfr != null && !TextUtils.isEmpty(sfr.id)) {
            return filterSet.values.contains(sfr.id);
        }
        return false;
    }

}
