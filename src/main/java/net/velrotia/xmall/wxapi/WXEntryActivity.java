/*
 * Bridges the WeChat SDK and the app: static helpers create and register the API and send a login
 * request, and WeChat later opens this activity to deliver the reply. onCreate hands the launching
 * intent to the SDK, which calls back onReq or onResp; a successful reply's auth code is posted on
 * the app's event bus as a WxLoginResultEvent, and the activity then closes itself.
 */
package net.velrotia.xmall.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.WxLoginResultEvent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private static final String TAG = "WXEntryActivity";
    private static final String WEIXIN_OPENID_KEY = "wx_openid_key";

    private static final String WEIXIN_REFRESH_TOKEN_KEY = "wx_refresh_token_key";
    private static final String WEIXIN_ACCESS_TOKEN_KEY = "wx_access_token_key";
    private Gson mGson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh handle is made on each launch; handleIntent parses the intent and calls back
        // into this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppRegister.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
        mGson = new Gson();
    }

    /**
     * 初始化微信的 IWXAPI ，需要使用当前用于的app_id
     */
    public static IWXAPI initWeiXin(Context context, @NonNull String app_id) {
        // An empty id only shows a toast; creation and registration still run with it.
        if (TextUtils.isEmpty(app_id)) {
            Toast.makeText(context.getApplicationContext(), "app_id 不能为空", Toast.LENGTH_SHORT).show();
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);
        // 注册微信
        api.registerApp(app_id);

        return api;
    }

    /**
     * 微信app 登录
     */
    public static void loginWeixin(Context context, IWXAPI api) {

        // Stops early when WeChat is absent, so no request is sent and no reply will reach onResp.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
            return;
        }

        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        // The user-info scope asks for an auth code; state is echoed back in the reply but is not
        // checked in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are logged and otherwise ignored for every type.
        Logger.i("onReq");
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:

                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:

                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.i("onResp");
        // Only a successful reply is forwarded; the cast assumes a login reply, and any other
        // response type lands in the catch and is just printed.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {

            try {
                SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
                String code = resp.code;

                Logger.i("---");
                BusProvider.getInstance().post(new WxLoginResultEvent(code));

            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            finish();
        }
        // The activity closes after every reply, success or not.
        finish();
    }
}
