// Stand-in for IPLLib, the install-attribution client library, which can't be had here. Its
// sender, tasks and callbacks are the project's IPL classes in com.galvotor.proguard: the
// stand-in keeps its state in memory and hands each job to the project's task for it. It asks the
// Play install referrer service (the real client library) for the referrer and sends nothing
// itself. The app's start calls init with its context, sender and parameter.
package com.ipl.iplclient.basic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.applinks.AppLinkData;
import com.galvotor.proguard.AfInfoReporter;
import com.galvotor.proguard.ContextProvider;
import com.galvotor.proguard.ContextReportTask;
import com.galvotor.proguard.DeeplinkLoader;
import com.galvotor.proguard.DeeplinkRequestTask;
import com.galvotor.proguard.DeviceInfo;
import com.galvotor.proguard.InstallInfo;
import com.galvotor.proguard.InstallInfoListener;
import com.galvotor.proguard.InstallInfoReporter;
import com.galvotor.proguard.InstallReferrerHandler;
import com.galvotor.proguard.InstallReferrerTask;
import com.galvotor.proguard.IplDefaultSender;
import com.galvotor.proguard.IplSender;
import com.galvotor.proguard.ReferrerConfirmTask;
import com.galvotor.proguard.ReferrerInfo;
import com.galvotor.proguard.ReferrerStorageTask;
import com.galvotor.proguard.ThreadHelper;

import org.json.JSONObject;

public class IPLLib {
    public static IPLLib sInstance;
    public static long mLaunchTime;

    public Context context;
    public IplSender sender;
    public c parameter;
    public b deeplinkDataSource;
    public final PrefStorage iplPrefStorage = new PrefStorage();
    private boolean installInfoReported;

    /**
     * Starts attribution: once the install referrer is confirmed, the install info and the
     * referrer are reported, then the organic status and token, the context info and the deferred
     * deep link request (those two on ThreadHelper's worker).
     */
    public static void init(Context context, IplSender sender, c parameter) {
        IPLLib lib = new IPLLib();
        lib.context = context;
        lib.sender = sender;
        lib.parameter = parameter;
        lib.deeplinkDataSource = new DeeplinkLoader();
        mLaunchTime = System.currentTimeMillis();
        sInstance = lib;
        new InstallReferrerTask(new ReferrerCallback() {
            @Override
            public void onInstallInfo(InstallInfo installInfo) {
                new InstallInfoListener().onResult(installInfo);
                new ReferrerStorageTask(this).run();
                ((IplDefaultSender) sender).checkOrganic();
                ThreadHelper.postBackground(new ContextReportTask());
                ThreadHelper.postBackground(new DeeplinkRequestTask(lib));
            }

            @Override
            public void onReferrer(Referrer referrer) {
                ReferrerInfo info = new ReferrerInfo();
                info.installReferrer = referrer.value;
                info.refRep = referrer.retry;
                ReferrerDetails details = lib.iplPrefStorage.getReferrerDetails();
                if (details != null) {
                    info.refCt = details.getReferrerClickTimestampSeconds();
                    info.refInst = details.getInstallBeginTimestampSeconds();
                }
                sender.reportReferrer(info);
            }
        }).run();
    }

    public static ContextProvider getReporter() {
        return new ContextProvider(sInstance.context);
    }

    public static void reportJson(JSONObject json) {
        ((IplDefaultSender) sInstance.sender).sendJson(json);
    }

    /** A user is organic when the confirmed referrer is empty or names the organic medium. */
    public static boolean isOrganicUser() {
        Referrer referrer = sInstance.iplPrefStorage.getReferrer();
        return referrer == null || referrer.value == null || referrer.value.contains("utm_medium=organic");
    }

    public static void confirmIsOrganicUser(e<Boolean> callback) {
        sInstance.runOnInstallReferrerConfirmed(() -> callback.a(isOrganicUser()));
    }

    /** The stand-in keeps no schedule of status reports. */
    public static void tryReportPeriodStatus() {
    }

    /** The referrer stays stored; the stand-in sends it nowhere. */
    public static void requestSendInstallRefer(ReferrerDetails details) {
    }

    /** The Facebook application id from the manifest's meta-data, or null. */
    public static String getFacebookApplicationId() {
        try {
            Context context = sInstance.context;
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    public void reportContextInformationInternalSync() {
        new AfInfoReporter(context).run();
    }

    public boolean needReportInstallInfo() {
        return !installInfoReported;
    }

    public void installInfoReported() {
        installInfoReported = true;
    }

    public void reportInstallInfo(InstallInfo info) {
        new Thread(new InstallInfoReporter(this, info)).start();
    }

    /** Confirms the referrer after the referrer service answered responseCode instead of one. */
    public void runOldReferrerConfirmed(Runnable next, int responseCode) {
        new ReferrerConfirmTask(this, responseCode, next).run();
    }

    /** Runs next once a referrer is stored, asking the referrer service first when none is. */
    public void runOnInstallReferrerConfirmed(Runnable next) {
        if (iplPrefStorage.hasReferrer()) {
            next.run();
            return;
        }
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerHandler(this, client, next));
    }

    /** The library's settings. */
    public static class c {
    }

    /** A source of deferred deep links. */
    public interface b {
        void a(Context context, String applicationId, AppLinkData.CompletionHandler handler);
    }

    public interface Callback {
        void onResult(Object result);
    }

    public interface ResultCallback extends Callback {
    }

    public interface e<T> extends ResultCallback {
        void a(T data);

        @Override
        @SuppressWarnings("unchecked")
        default void onResult(Object result) {
            a((T) result);
        }
    }

    public interface StatusCallback extends e<JSONObject> {
        void onStatusReady(Object status);

        @Override
        default void a(JSONObject status) {
            onStatusReady(status);
        }
    }

    public interface ReferrerCallback {
        void onReferrer(Referrer referrer);

        void onInstallInfo(InstallInfo installInfo);
    }

    /** A job of the library that can be switched off. */
    public interface Task {
        void setActive(boolean active);
    }

    /** An install referrer, empty (null value) when none could be had, and the retry it came from. */
    public static class Referrer {
        public final String value;
        public final int retry;

        Referrer(String value, int retry) {
            this.value = value;
            this.retry = retry;
        }
    }

    /** What the library remembers: the referrer and the referrer service's details. */
    public static class PrefStorage {
        private Referrer referrer;
        private ReferrerDetails referrerDetails;

        public boolean hasReferrer() {
            return referrer != null;
        }

        public Referrer getReferrer() {
            return referrer;
        }

        public Referrer createReferrer(String value, int retry) {
            return new Referrer(value, retry);
        }

        public void saveReferrer(Referrer referrer) {
            this.referrer = referrer;
        }

        public ReferrerDetails readReferrerDetails(InstallReferrerClient client, int responseCode) {
            try {
                return client.getInstallReferrer();
            } catch (RemoteException ex) {
                return null;
            }
        }

        public void saveReferrerDetails(ReferrerDetails details) {
            referrerDetails = details;
            referrer = new Referrer(details == null ? null : details.getInstallReferrer(), 0);
        }

        public ReferrerDetails getReferrerDetails() {
            return referrerDetails;
        }

        /** Deep link requests are not counted by the stand-in, so their key has no suffix. */
        public String getRequestKeySuffix() {
            return "";
        }

        /** The install info: install time, Android id and the confirmed referrer. */
        public InstallInfo b(c parameter) {
            InstallInfo info = new InstallInfo();
            info.installTime = DeviceInfo.getInstallTime(sInstance.context);
            info.aid = DeviceInfo.getAndroidId(sInstance.context);
            info.referrer = referrer == null ? null : referrer.value;
            return info;
        }
    }
}
