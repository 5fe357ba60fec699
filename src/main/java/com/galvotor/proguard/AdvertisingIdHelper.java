package com.galvotor.proguard;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id and the limit-ad-tracking flag from Google Play services' identifier
 * service. Call it off the main thread: the service connects on the main looper.
 */
public class AdvertisingIdHelper {

    /** The advertising id, "" when Play services give none. */
    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdInfo info = getAdInfo(context);
            return info == null ? "" : info.id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Null when Play services lack the service or it does not answer. */
    public static AdvertisingIdInfo getAdInfo(Context context) throws Exception {
        AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Resolving first means a device without the service returns null without binding. If
        // bindService returns false, nothing is bound, so nothing is unbound.
        if (context.getPackageManager().resolveService(intent, 0) == null
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            // Waits at most 10 seconds for the connection; a timeout returns null, and the finally
            // block still unbinds.
            IBinder binder = connection.binderQueue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            AdvertisingIdProxy proxy = new AdvertisingIdProxy(binder);
            Parcel id = call(proxy, 1);
            Parcel lat = call(proxy, 2);
            // Any non-zero int from transaction 2 reads as limit-ad-tracking on.
            AdvertisingIdInfo info = new AdvertisingIdInfo(id.readString(), lat.readInt() != 0);
            id.recycle();
            lat.recycle();
            return info;
        } finally {
            // Runs on every path after a successful bind, exceptions included, so the connection
            // is always released.
            context.unbindService(connection);
        }
    }

    /** Transaction 1 asks for the id, 2 for the limit-ad-tracking flag. */
    private static Parcel call(AdvertisingIdProxy proxy, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (code == 2) {
            // Only transaction 2 sends an argument after the token, an int 1.
            data.writeInt(1);
        }
        proxy.asBinder().transact(code, data, reply, 0);
        data.recycle();
        // Rethrows an exception raised by the service before the reply is read; the caller
        // recycles the returned reply.
        reply.readException();
        return reply;
    }
}
