/*
 * A started Android service that adds no behaviour of its own. Start requests return the default
 * Service result, and binding throws. The private AsyncTask subclass returns true for any event
 * ids without reading them.
 */
package net.velrotia.xmall.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

public class HxService extends Service {
    private static final String TAG = "HxService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    private static class LoadAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... eventIds) {
            return true;
        }
    }

}
