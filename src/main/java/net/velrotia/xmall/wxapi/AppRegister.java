/*
 * A broadcast receiver that, on any intent it receives, creates a WeChat API handle and registers
 * the app id with it so WeChat recognises this app.
 */
package net.velrotia.xmall.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WX_APP_ID);
	}
}
