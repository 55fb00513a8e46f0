/*
 * Receives callbacks from the Meizu push SDK. Only the registration-status callback does any work:
 * it logs the push id and saves it in preferences under meizuRegId for later reads. Every other
 * callback body is empty.
 */
package net.velrotia.xmall.receiver;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.library.logger.Logger;

public class MeizuPushMessageReceiver extends MzPushMessageReceiver {
    private static final String TAG = "MeizuPushMessageReceiver";
    private static final int busiid = 3443;
    @Override
    public void onRegister(Context context, String s) {

    }
    @Override
    public void onRegisterStatus(final Context context, RegisterStatus registerStatus){
        Logger.i("魅族id获取成功----" + registerStatus.getPushId());
        // The id is saved without any check and overwrites the previously saved value.
        PreferenceUtils.setParam(context, "meizuRegId", registerStatus.getPushId());

    }
    @Override
    public void onUnRegister(Context context, boolean b) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }



    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }
}
