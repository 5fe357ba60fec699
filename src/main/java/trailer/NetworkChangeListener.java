/*
 * Watches connectivity broadcasts and forwards each change to listener and statistics singletons.
 * After register, every broadcast makes the receiver read the active network. A connected or
 * connecting network triggers ListenerManager.onConnected and, for mobile or Wi‑Fi with reporting
 * enabled, also a NetworkStatsManager call. Anything else triggers onDisconnected. The registered
 * flag keeps unregister from removing a receiver that was never added.
 */
package trailer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeListener {
    public Context context;
    public static final String TAG = "stat.ConnectivityChangeListener";
    public IntentFilter connectivityFilter;
    public boolean registered;
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)getContext(NetworkChangeListener.this).getSystemService("connectivity");
            NetworkInfo info = null;
            try {
                // If reading the active network throws, info stays null and the change is reported
                // as a disconnect.
                info = connectivityManager.getActiveNetworkInfo();
            } catch (Exception ex) {
            }

            if (info != null && info.isConnectedOrConnecting()) {
                ListenerManager.getInstance(getContext(NetworkChangeListener.this)).onConnected();
                // Mobile passes 5 and Wi‑Fi passes 4, and other connected types only reach
                // ListenerManager. The reporting check and the stats manager use the broadcast's
                // context, while ListenerManager gets the stored one.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (DataUtils.isReportEnabled(context)) {
                        NetworkStatsManager.getInstance(context).onNetworkConnected(5);
                    }
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI && DataUtils.isReportEnabled(context)) {
                    NetworkStatsManager.getInstance(context).onNetworkConnected(4);
                }
            } else {
                ListenerManager.getInstance(getContext(NetworkChangeListener.this)).onDisconnected();
            }

        }
    };


    public NetworkChangeListener(Context context) {
        this.connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.registered = false;
        this.context = context;
    }

    public void unregister() {
        if (this.registered) {
            try {
                // An IllegalArgumentException here is swallowed and leaves registered true.
                this.context.unregisterReceiver(this.receiver);
                this.registered = false;
            } catch (IllegalArgumentException e) {
            }

        }

    }

    public void register() {
        this.context.registerReceiver(this.receiver, this.connectivityFilter);
        this.registered = true;
    }

    public static Context getContext(NetworkChangeListener networkChangeListener) {
        return networkChangeListener.context;
    }

}
