/*
 * Keeps a receiver for the owner order-detail action registered for as long as the service lives.
 * The first start registers it, later starts reuse the stored receiver, and onDestroy unregisters
 * it. The receiver's onReceive has an empty body.
 */
package net.velrotia.xmall.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * 业主订单详情接收广播的service
 */
public class OwnerRobService extends Service {
    private OwnerRobDetailBroadcastReciever orderReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //注册接收订单详情状态改变的广播
        if (orderReceiver == null) {
            orderReceiver = new OwnerRobDetailBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction("velrotia.xmall.ownerRobDetail");
            // From Android 13 an export flag is passed, and RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps away from this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(orderReceiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(orderReceiver, filter,null,null);
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The guard matters because unregisterReceiver throws for a receiver that was never
        // registered.
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
        super.onDestroy();
    }
    public class OwnerRobDetailBroadcastReciever extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, final Intent intent) {
        }

    }
}
