/*
 * Serves a content provider over several SQLite tables kept in three databases, routing each
 * request by the integer code the URI matcher gives its path. Every CRUD method turns the URI into
 * a code with matchUri and rejects codes for which getTableName has no table. For the rest it
 * holds that code's lock while openDatabase lazily builds the matching helper and returns a
 * writable database. Locks are static and shared by all tables of one database, so calls on one
 * database are serialized across instances, while calls on different databases can overlap.
 * onCreate builds the URI fields and matcher, and getContentUri fills any URI still null so other
 * code can build the same URIs.
 */
package com.galvotor.stats;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;

import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.CacheDbHelper;
import com.galvotor.proguard.DbErrorHandler;
import com.galvotor.proguard.PoolDbHelper;
import com.galvotor.proguard.ToughTsDbHelper;

public final class PkxCacheProvider extends ContentProvider {

    /**
     * Each helper stays null until openDatabase first needs it, then is reused for every later
     * call on this instance.
     */
    public CacheDbHelper cacheDbHelper;
    public PoolDbHelper poolDbHelper;
    public ToughTsDbHelper tsDbHelper;
    /**
     * Set in onCreate; the CRUD methods call getContext again rather than reading this field.
     */
    public Context context;

    /**
     * Written by onCreate, or by getContentUri where still null; both derive them from the package
     * name, so they hold the same values.
     */
    public static Uri baseUri;
    public static Uri parseUri;
    public static Uri clickUri;
    public static Uri cacheUri;
    public static Uri recordUri;
    public static Uri coinRecordUri;    //金币流水表
    public static Uri itemUri;
    public static Uri preparseUri;
    public static Uri preparseCacheUri;
    public static Uri behaviorUri;
    public static Uri notificationUri;
    /**
     * Assigned only in onCreate, and matchUri reads it, so onCreate must run before any CRUD call.
     */
    public static UriMatcher uriMatcher;

    public static final Object cacheLock = new Object(); //tbvc, cache, appcache
    public static final Object poolLock = new Object(); //td_parse, preparse_cache
    public static final Object tsLock = new Object(); //srecord, brecord
    public static final Object notificationLock = new Object(); //notification
    public static final Object coinRecordLock = new Object(); //coinRecord, item
    private final String LOG_TAG = PkxCacheProvider.class.getSimpleName();
    private final static Object ASYNTASK_LOCK = new Object();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns -1 rather than 0 for an unmatched URI or one without a table, so callers can tell
        // "no such table" apart from "nothing deleted".
        int match = matchUri(uri);
        if (getTableName(match) != null) {
            // The lock is per database, not per table, so a delete on cache waits for a running
            // query on tbvc, since both live in the cache database.
            synchronized (getLock(match)) {
                SQLiteDatabase mSqlLite = openDatabase(getContext(), match);
                // Returns the number of rows removed; with a null selection SQLiteDatabase deletes
                // every row in the table.
                return mSqlLite.delete(getTableName(match), selection, selectionArgs);
            }
        }
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        // Codes 5, 6 and 11 get a type here even though the CRUD methods reject them; code 8 and
        // the matcher's -1 fall to the default.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/parse";
            case 2:
                return "vnd.android.cursor.dir/click";
            case 3:
                return "vnd.android.cursor.dir/cache";
            case 4:
                return "vnd.android.cursor.dir/record";
            case 5:
                return "vnd.android.cursor.dir/coinRecord";
            case 6:
                return "vnd.android.cursor.dir/item";
            case 7:
                return "vnd.android.cursor.dir/preparse";
            case 9:
                return "vnd.android.cursor.dir/preparseCache";
            case 10:
                return "vnd.android.cursor.dir/behavior";
            case 11:
                return "vnd.android.cursor.dir/notification";
            default:
                return "vnd.android.cursor.dir/unkown";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = this.matchUri(uri);
        if (this.getTableName(match) != null) {
            synchronized (this.getLock(match)) {
                SQLiteDatabase mSqlLite = openDatabase(this.getContext(), match);
                String tableName = this.getTableName(match);
                // The row id that insert returns is not used; the method returns the request URI
                // itself whenever the code has a table.
                mSqlLite.insert(tableName, null, values);
            }
            return uri;
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        this.context = this.getContext();
        // AppUtils gets the context only when it is non-null.
        if (this.context != null) {
            AppUtils.setAppContext(this.context);
        }

        String base = this.context.getPackageName() + ".PkxCacheProvider";
        baseUri = Uri.parse("content://" + base);
        parseUri = Uri.withAppendedPath(baseUri, "parse");
        clickUri = Uri.withAppendedPath(baseUri, "click");
        cacheUri = Uri.withAppendedPath(baseUri, "cache");
        recordUri = Uri.withAppendedPath(baseUri, "record");
        coinRecordUri = Uri.withAppendedPath(baseUri, "coinRecord");
        itemUri = Uri.withAppendedPath(baseUri, "item");
        preparseUri = Uri.withAppendedPath(baseUri, "preparse");
        preparseCacheUri = Uri.withAppendedPath(baseUri, "preparsecache");
        behaviorUri = Uri.withAppendedPath(baseUri, "behavior");
        notificationUri = Uri.withAppendedPath(baseUri, "notification");
        // Unmatched URIs map to -1, which has no table, like codes 5, 6 and 11, so the CRUD
        // methods reject them. Code 8 is never registered, so no URI matches it.
        UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(base, "parse", 1);
        mUriMatcher.addURI(base, "click", 2);
        mUriMatcher.addURI(base, "cache", 3);
        mUriMatcher.addURI(base, "record", 4);
        mUriMatcher.addURI(base, "coinRecord", 5);
        mUriMatcher.addURI(base, "item", 6);
        mUriMatcher.addURI(base, "preparse", 7);
        // UriMatcher compares path segments exactly, so this path must stay lowercase to match
        // preparseCacheUri.
        mUriMatcher.addURI(base, "preparsecache", 9);
        mUriMatcher.addURI(base, "behavior", 10);
        mUriMatcher.addURI(base, "notification", 11);
        uriMatcher = mUriMatcher;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int matchint = matchUri(uri);
        if (getTableName(matchint) != null) {
            synchronized (getLock(matchint)) {
                SQLiteDatabase sqLiteDatabase = openDatabase(getContext(), matchint);
                // groupBy and having are passed as null, so only projection, selection, arguments
                // and sort order come from the caller.
                return sqLiteDatabase.query(getTableName(matchint), projection, selection,
                        selectionArgs, null, null, sortOrder);
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As with delete, -1 means the URI did not match or has no table.
        int uriInt = this.matchUri(uri);
        if (getTableName(uriInt) != null) {
            synchronized (getLock(uriInt)) {
                SQLiteDatabase mSqlLite = openDatabase(getContext(), uriInt);
                // Returns the number of rows changed.
                return mSqlLite.update(getTableName(uriInt), values, selection, selectionArgs);
            }
        }
        return -1;
    }

    public final int matchUri(Uri uri) {
        // Uri.EMPTY is compared by identity; getContentUri returns that same instance for codes it
        // has no URI for, so getContentUri(ctx, 8) arrives here as -1 and the CRUD methods reject
        // it.
        return uri != null && Uri.EMPTY != uri ? uriMatcher.match(uri) : -1;
    }

    /**
     * Only codes 1, 2, 3, 4, 7, 9 and 10 have a table, and code 7, the preparse path, maps to
     * appcache in the cache database.
     */
    public final String getTableName(int type) {
        switch (type) {
            case 1:
                return "td_parse";
            case 2:
                return "tbvc";
            case 3:
                return "cache";
            case 4:
                return "srecord";
            case 7:
                return "appcache";
            case 9:
                return "preparse_cache";
            case 10:
                return "brecord";
        }

        return null;
    }

    /**
     * Groups codes by database: 1 and 9 use the pool helper, 2, 3 and 7 the cache helper, 4 and 10
     * the ts helper. Other codes return null, but the CRUD methods reach this only for codes with
     * a table, each of which is in a group.
     */
    public final SQLiteDatabase openDatabase(Context context, int type) {
        SQLiteDatabase mSqlLite = null;
        switch (type) {
            case 1:
            case 9:
                if (null == poolDbHelper) {
                    // From Ice Cream Sandwich on, the helper is built with a DbErrorHandler; any
                    // Throwable from that constructor falls back to the one-argument constructor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        try {
                            poolDbHelper = new PoolDbHelper(context, new DbErrorHandler());
                        } catch (Throwable tr) {
                            poolDbHelper = new PoolDbHelper(context);
                        }
                    } else {
                        poolDbHelper = new PoolDbHelper(context);
                    }
                }
                // If opening fails, the whole pool.db file is deleted and opened once more with
                // the same helper; a second failure is not caught and reaches the CRUD caller.
                try {
                    mSqlLite = poolDbHelper.getWritableDatabase();
                } catch (Exception ex) {
                    context.deleteDatabase("pool.db");
                    mSqlLite = poolDbHelper.getWritableDatabase();
                }
                break;
            case 2:
            case 3:
            case 7:
                if (null == cacheDbHelper) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        try {
                            cacheDbHelper = new CacheDbHelper(context, new DbErrorHandler());
                        } catch (Throwable tr) {
                            cacheDbHelper = new CacheDbHelper(context);
                        }
                    } else {
                        cacheDbHelper = new CacheDbHelper(context);
                    }
                }
                // Same recovery as above: tough_cache.db is deleted and opened again once, losing
                // tbvc, cache and appcache rows.
                try {
                    mSqlLite = cacheDbHelper.getWritableDatabase();
                } catch (Exception ex) {
                    context.deleteDatabase("tough_cache.db");
                    mSqlLite = cacheDbHelper.getWritableDatabase();
                }
                break;
            case 4:
            case 10:
                if (null == tsDbHelper) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        try {
                            tsDbHelper = new ToughTsDbHelper(context, new DbErrorHandler());
                        } catch (Throwable tr) {
                            tsDbHelper = new ToughTsDbHelper(context);
                        }
                    } else {
                        tsDbHelper = new ToughTsDbHelper(context);
                    }
                }
                // Same recovery again: deleting tough_ts.db drops both srecord and brecord.
                try {
                    mSqlLite = tsDbHelper.getWritableDatabase();
                } catch (Exception ex) {
                    context.deleteDatabase("tough_ts.db");
                    mSqlLite = tsDbHelper.getWritableDatabase();
                }
                break;
        }
        return mSqlLite;
    }

    /**
     * Codes 5, 6 and 11 have locks but no table. Any other code yields null, which the CRUD
     * methods never synchronize on because they check getTableName first.
     */
    public final Object getLock(int type) {
        Object lock = null;
        switch (type) {
            case 1:
            case 9:
                lock = poolLock;
                break;
            case 2:
            case 3:
            case 7:
                lock = cacheLock;
                break;
            case 4:
            case 10:
                lock = tsLock;
                break;
            case 5:
            case 6:
                lock = coinRecordLock;
                break;
            case 11:
                lock = notificationLock;
                break;
        }
        return lock;
    }

    /**
     * Static so callers can build URIs without a provider instance; it builds each URI field still
     * null from the given context's package name.
     */
    public static Uri getContentUri(Context context, int type) {
        Uri mUri = Uri.EMPTY;
        if (baseUri == null) {
            String uri = context.getPackageName() + ".PkxCacheProvider";
            baseUri = Uri.parse("content://" + uri);
        }
        if (parseUri == null) {
            parseUri = Uri.withAppendedPath(baseUri, "parse");
        }
        if (clickUri == null) {
            clickUri = Uri.withAppendedPath(baseUri, "click");
        }
        if (cacheUri == null) {
            cacheUri = Uri.withAppendedPath(baseUri, "cache");
        }
        if (recordUri == null) {
            recordUri = Uri.withAppendedPath(baseUri, "record");
        }
        if (coinRecordUri == null) {
            coinRecordUri = Uri.withAppendedPath(baseUri, "coinRecord");
        }
        if (itemUri == null) {
            itemUri = Uri.withAppendedPath(baseUri, "item");
        }
        if (preparseUri == null) {
            preparseUri = Uri.withAppendedPath(baseUri, "preparse");
        }
        if (preparseCacheUri == null) {
            preparseCacheUri = Uri.withAppendedPath(baseUri, "preparsecache");
        }
        if (behaviorUri == null) {
            behaviorUri = Uri.withAppendedPath(baseUri, "behavior");
        }
        if (notificationUri == null) {
            notificationUri = Uri.withAppendedPath(baseUri, "notification");
        }

        // The cases use the matcher's codes, so for each registered code n,
        // matchUri(getContentUri(ctx, n)) returns n once onCreate has run. Codes with no case,
        // such as 0 or 8, return Uri.EMPTY.
        switch (type) {
            case 1:
                mUri = parseUri;
                break;
            case 2:
                mUri = clickUri;
                break;
            case 3:
                mUri = cacheUri;
                break;
            case 4:
                mUri = recordUri;
                break;
            case 5:
                mUri = coinRecordUri;
                break;
            case 6:
                mUri = itemUri;
                break;
            case 7:
                mUri = preparseUri;
                break;
            case 9:
                mUri = preparseCacheUri;
                break;
            case 10:
                mUri = behaviorUri;
                break;
            case 11:
                mUri = notificationUri;
                break;
        }

        return mUri;
    }
}
