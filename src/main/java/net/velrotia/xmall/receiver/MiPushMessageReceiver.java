/*
 * Handles Xiaomi push callbacks. A clicked notification or a pass-through message opens
 * MessageActivity, while an arriving notification is only logged. A successful register command
 * stores its first argument, the registration id, in preferences as miRegId. mRegId holds the last
 * id this receiver instance accepted; a failed result or a different command leaves it unchanged.
 */
package net.velrotia.xmall.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.ui.message.MessageActivity;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private final String TAG = "MiPushMessageReceiver";

    private String mRegId;

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.i("onNotificationMessageClicked is called. " + message.toString());

        Logger.i(getSimpleDate() + " " + message.getContent());

        // a receiver context has no task of its own
        context.startActivity(new Intent(context,MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Logger.i("onNotificationMessageClicked");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.i("onNotificationMessageArrived is called. " + message.toString());
        Logger.i(getSimpleDate() + " " + message.getContent());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger.i(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Guards against a missing or empty argument list; in that case cmdArg1 stays null instead
        // of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Logger.i(TAG, "cmd: " + command + " | arg: " + cmdArg1+" | result: " + message.getResultCode()+ " | reason: " + message.getReason());
        if ("register".equals(command)) {
            // Result code 0 counts as success; any other code skips storing the id.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                PreferenceUtils.setParam(context,"miRegId",mRegId);
            }
        }
        Logger.i(TAG,"regId: " + mRegId);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // hh gives 12-hour time with no AM/PM field, so 13:05 prints as 01:05.
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // This is the same launch as a notification click, with the new-task flag a receiver
        // context needs; the message content is not passed to the activity.
        context.startActivity(new Intent(context,MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Logger.i("onReceivePassThroughMessage");
    }
}
