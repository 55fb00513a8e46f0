/*
 * Reacts to a broadcast by checking whether any network is up and, if so, posting a NetWorkEvent
 * on the shared bus. On Lollipop and later it walks all networks and posts once, at the first one
 * that is connected or connecting. On older versions it checks mobile and Wi-Fi, and on a
 * connection it also records isConnectFirst as true in preferences. Nothing is posted when no
 * network is up, and any exception is printed and swallowed.
 */
package net.velrotia.xmall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.NetWorkEvent;
import net.velrotia.xmall.util.PreferenceUtil;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    public static final String CONNECT_FIRST_STATE = "isConnectFirst";
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Connected-or-connecting is a looser test than the older branch, which requires a
            // full connection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] allNetworks = connectivityManager.getAllNetworks();
                NetworkInfo networkInfo = null;
                if (null != allNetworks){
                    for (int i = 0; i < allNetworks.length; i++) {
                        networkInfo = connectivityManager
                                .getNetworkInfo(allNetworks[i]);
                        if (networkInfo != null
                                && networkInfo.isConnectedOrConnecting()) {
                            BusProvider.getInstance().post(new NetWorkEvent());
                            // Returning here posts one event even when several networks are up.
                            return;
                        }
                    }
                }

            }else{
                NetworkInfo mMobile=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if((mMobile != null && mMobile.isConnected())||(mWifi != null && mWifi.isConnected())) {
                    // commit writes the flag synchronously before the event is posted; this
                    // receiver only ever sets it to true, and only on pre-Lollipop devices.
                    PreferenceUtil.getInstance(context).getEditor().putBoolean(CONNECT_FIRST_STATE, true).commit();
                    BusProvider.getInstance().post(new NetWorkEvent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }
}
