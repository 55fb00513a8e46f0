package net.velrotia.xmall.receiver;

import android.app.Activity;
import android.content.Intent;

/**
 * A receiver that closes its screen when a matching broadcast arrives.
 */
public interface IDestroyReceiver {
    boolean isMatch(Intent intent);

    void destroy(Activity activity);
}
