/*
 * Hosts the app's home screen: a five-tab bottom bar that swaps fragments in one container, plus
 * the session work started at launch. onCreate sends users without a stored login to the login
 * screen, then builds the tabs and fires REST calls for account status, user permissions, the
 * image base path and a block message. It also starts the chat login chain: account lookup, then
 * sign fetch, then TIM SDK login. Incoming chat messages reach update through the MessageEvent
 * observer, which refreshes unread badges and, keyed on the sender, broadcasts intents limited to
 * this package. Tab state lives in index and currentTabIndex, and tab switches call clickTab
 * before currentTabIndex is updated.
 */
package net.velrotia.xmall.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.velrotia.chaim.constant.ApiConstants;
import net.velrotia.chaim.event.MessageEvent;
import net.velrotia.chaim.event.RefreshEvent;
import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.util.BusinessTransType;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestOpenapi;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.bean.QuestionHXVO;
import net.velrotia.wenda.fragment.WendaMainFragment;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.HxConnectStatus;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.fragment.CarFragment;
import net.velrotia.xmall.fragment.ChatFragment;
import net.velrotia.xmall.fragment.MainFragment;
import net.velrotia.xmall.fragment.MyFragment;
import net.velrotia.xmall.fragment.OrderFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MainChatReadEvent;
import net.velrotia.xmall.otto.event.NewMessageEvent;
import net.velrotia.xmall.ui.inquiry.InquiryListMainFragment;
import net.velrotia.xmall.ui.inquiry.InquiryProductSearchVehicleActivity;
import net.velrotia.xmall.ui.login.LoginActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.AccountUtil;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.PushUtil;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.view.CustomDialogOneBtn;
import net.velrotia.xmall.vo.BaseShenzhenEpcVO;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.BusinessBriefVO;
import net.velrotia.xmall.vo.DemandNoticeVO;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.MainAccountCheckVO;
import net.velrotia.xmall.vo.MainUserAuthVO;
import net.velrotia.xmall.vo.QuotationHXVO;
import net.velrotia.xmall.vo.TencentSignVO;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements MainFragment.MainInterface, CarFragment.CarInterface, OrderFragment.OrderInterface, Observer {

    public static final int REQUEST_CODE_INQUIRY = 1002;
    public static final int REQUEST_CODE_SET = 1001;

    /**
     * Tab positions. Each value indexes both buts and fragments, so both arrays must keep this
     * order. With the fragment array built in initUI, TAB_CLOUD shows chatFragment and TAB_CAR
     * shows inquiryListMainFragment.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CLOUD = 1;
    public static final int TAB_WENDA = 2;
    public static final int TAB_CAR = 3;
    public static final int TAB_MY = 4;

    private static final String TAG = MainActivity.class.getSimpleName();
    private Context context;

    /**
     * Static, so it is shared by every instance. onNewIntent fills it from the source extra of a
     * cart intent, and onResume treats -1 as the signal to fall back to the home tab.
     */
    public static int cartSource = -1;


    /**
     * Bottom-bar buttons, filled in initUI with one slot per TAB_ constant. Selection is moved
     * between slots on each tab switch.
     */
    private Button[] buts;

    /**
     * Target tab of the switch in progress; it is set before clickTab is called.
     */
    private int index;

    /**
     * Tab currently shown; it starts at 0, which is TAB_HOME. clickTab hides
     * fragments[currentTabIndex], so callers must update this only after clickTab returns.
     */
    private int currentTabIndex;

    private MainFragment mainFragment;
    private WendaMainFragment wendaMainFragment;
    private ChatFragment chatFragment;
    private MyFragment myFragment;

    /**
     * Parallel to the TAB_ constants. clickTab adds each fragment to the container the first time
     * it is shown.
     */
    private Fragment[] fragments;

    /**
     * One shared Gson, used to turn the params JSON of custom messages into value objects.
     */
    private static final Gson gson = new Gson();
    protected NotificationManager notificationManager;
    private InquiryListMainFragment inquiryListMainFragment;

    //=========易账号自定义调用========
    EaseAccountCallBack<EaseAccountVO> easeAccountCallBack = new EaseAccountCallBack<EaseAccountVO>() {
        @Override
        public void finishHttp(EaseAccountVO easeAccountVO, boolean isSuccess) {
            if (isSuccess && !TextUtils.isEmpty(easeAccountVO.getData().getUsername())) {
                //=========easeid登录========
                String garageName = easeAccountVO.getData().getNickname();
                // When the server gives no nickname, the display name is built from stored
                // preferences as garage name, a hyphen, then real name. For example, garage G and
                // real name R give G-R.
                if (TextUtils.isEmpty(garageName)) {
                    String realName = PreferenceUtil.getInstance(MainActivity.this).get().getString("realName", "");
                    String garage = PreferenceUtil.getInstance(MainActivity.this).get().getString("garageName", "");
                    garageName = garage + "-" + realName;
                }

                EaseAccountCheckUtil.saveAccountEase(context, garageName, easeAccountVO.getData().getAvatar(), easeAccountVO.getData().getUsername());
                // Next link of the login chain: getTencentImSign stores the sign and then calls
                // loginTencentIm.
                getTencentImSign(easeAccountVO.getData().getUsername());
            }
        }
    };
    //被禁用强制登录
    Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AccountUtil.deleteAccount(MainActivity.this);
            XmallApplication.xmallApplication.logout(null);

            CustomDialogOneBtn.Builder builder = new CustomDialogOneBtn.Builder(context);
            builder.setMessage("您的账号已被禁用");
            builder.setPositiveButton("下线", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isConflictDialogShow = false;
                    dialog.dismiss();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            });
            // Not cancelable, so the only way out is the button, which opens the login screen and
            // finishes this activity.
            builder.cancelable(false);
            builder.create().show();
        }
    };
    /**
     * Time of the last back press on the home tab, in milliseconds. onKeyDown compares it against
     * a 2000 ms window.
     */
    private long firstTime = 0;
    private String userId;
    private String username;
    private String hxConnectStatusMsg = null;
    private int hxConnectStatus = 1;
    private boolean isConflictDialogShow = false;
    TIMMessageListener timMessageListener;
    private TextView messageCount;
    /**
     * True only after a cart=100 intent, until onResume or a 101 or 104 intent resets it.
     */
    private boolean isCart = false;
    /**
     * Conflict dialog, built once by getDialog in initUI and reused by showConflictDialog.
     */
    CustomDialogOneBtn customDialogOneBtn;
    /**
     * Messages are dispatched on msg.what. Only what == 2 is tested here, and its obj is read as a
     * String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 2) {

                String content = (String) msg.obj;

            }

        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_main);
        // Registered on the Otto bus before the login check, so the unregister in onDestroy still
        // matches when the activity finishes early to open the login screen.
        BusProvider.getInstance().register(this);
        fullScreen(this);
        setSwipeBackEnable(false);
        context = this;

        //未登录则跳转登录页
        try {
            if (!PreferenceUtil.getInstance(this).isLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化界面
        initUI();

        //==========易账号相关===========
        checkEaseHas();
        checkAccount();

        getAuth();

        // Both singletons call update() on this activity; onDestroy removes these registrations.
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);

        //baseimgurl
        initBaseImgUrl();
        //业务通知
        initYewuParams();

        //判断通知权限
        checkpremiss();
    }

    /**
     * Fetches the brief for the garage user, keyed by userId, using method 1. On success it keeps
     * the app block message in the static ConstUtil.appBlockMsg. Failures are ignored, so the
     * static keeps its previous value.
     */
    private void initYewuParams() {
        String url = String.format("https://www.partsmall.example/api/members/brief.jhtml?garageUserId=%1$s", userId);
        new RestRequest.Builder()
                .url(url)
                .method(1)
                .clazz(BusinessBriefVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BusinessBriefVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BusinessBriefVO object) {
                        if (object.isSuccess()) {
                            ConstUtil.appBlockMsg = object.getData().getAppBlockMsg();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }

                    @Override
                    public void onFinish(Object... objs) {

                    }
                });
    }

    /**
     * Checks whether the app may post notifications and, if not, asks the user to turn them on.
     * Confirming opens a settings screen chosen by API level.
     */
    private void checkpremiss() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpened = notification.areNotificationsEnabled();
        if (!isOpened) {
            //没有消息权限
            Logger.i("无消息权限");

            // autoDismiss(false) keeps the dialog open after a button press, so each callback
            // dismisses the dialog itself.
            new MaterialDialog.Builder(this)
                    .title("请手动将通知打开")
                    .positiveText("确定")
                    .negativeText("取消")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // API levels 21 to 25 use the per-app notification settings action
                            // with the package name and uid extras; for example, API 23 takes this
                            // branch. API 19 opens the app details page through a package: URI.
                            // Every other level, including 26 and above, opens app details in a
                            // new task.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                                startActivity(intent);
                            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:"+getPackageName()));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .autoDismiss(false)
                    .show();

        } else {
            //有消息权限
            Logger.i("有消息权限");

        }
    }

    /**
     * 获取图片相对路径
     */
    private void initBaseImgUrl() {

        // Sends an empty JSON body to the image base endpoint through the open-API client, using
        // method 3.
        HashMap<String, String> paramsMap = new HashMap<>();
        String url = ApiConstants.URL_IMAGE_BASE;

        RestRequestOpenapi restRequestOpenapi = new RestRequestOpenapi.Builder()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenEpcVO.class)
                .paramJSON(paramsMap)
                .flag(TAG)
                .setContext(this)
                .build();

        restRequestOpenapi.request(new RestCallback<BaseShenzhenEpcVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseShenzhenEpcVO object) {
                // Only status "1" with non-empty content replaces the stored imageUrl preference.
                // Any other reply leaves the old value in place.
                if (TextUtils.equals(object.getStatus(), "1")) {
                    String content = object.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        Logger.i(content);
                        PreferenceUtils.setParam(MainActivity.this, "imageUrl", content);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure is shown as a toast with the exception message.
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {

            }
        });
    }

    /**
     * Observer callback for MessageEvent and RefreshEvent. For a new message from someone else, it
     * either marks a business-transfer conversation read and stops, or updates the badges and chat
     * list. It then routes custom messages by sender name to package-local broadcasts, a forced
     * logout, or handler messages, and finally plays a voice notice. A RefreshEvent only refreshes
     * the home unread label.
     */
    @Override
    public void update(Observable observable, Object o) {


        if (observable instanceof MessageEvent) {

            // A null argument passes this check, but the null test below drops it, so nothing
            // happens for it.
            if (o instanceof TIMMessage || o == null) {

                TIMMessage message = (TIMMessage) o;
                if (message != null) {

                    if (!message.isSelf()) {
                        // Senders with a non-empty entry in businessTransMap are not counted.
                        // Their whole conversation is marked read, and processing stops before any
                        // event is posted.
                        if (!TextUtils.isEmpty(BusinessTransType.businessTransMap.get(message.getSender()))) {
                            TIMConversationExt ext = new TIMConversationExt(message.getConversation());
                            ext.setReadMessage(null, null);
                            return;
                        }
                        // Posted before the read check, so subscribers hear of every incoming
                        // message from others, whether read or not.
                        BusProvider.getInstance().post(new NewMessageEvent());
                        //判断新消息此会话没有阅读，则启动未读数统计
                        boolean isTextMessage = message.getElement(0) instanceof TIMTextElem;
                        TIMMessageExt ext = new TIMMessageExt(message);
                        // A message already marked read changes no badge, list or sound.
                        if (ext.isRead()) {
                            return;
                        }

                        // Both the home label and the bottom badge are refreshed; the badge goes
                        // through the same method that Otto calls.
                        mainFragment.updateUnreadLabel();
                        onShowChatNum(new MainChatReadEvent());

                        String user = message.getSender();
                        net.velrotia.chaim.model.Message msgTemp = MessageFactory.getMessage(message);
                        //聊天记录刷新
                        chatFragment.refreshChat(user);
                        // Stays null unless the message is a CustomMessage whose data string
                        // parses to a JSON object. Any exception in the routing below is caught
                        // and printed.
                        JsonObject jsonElements = null;
                        try {
                            if (msgTemp instanceof CustomMessage && ((CustomMessage) msgTemp).getData() != null) {

                                if (new JsonParser().parse(((CustomMessage) msgTemp).getData()).isJsonObject()) {
                                    jsonElements = new JsonParser().parse(((CustomMessage) msgTemp).getData()).getAsJsonObject();
                                }

                            }
                            // Routing is by exact sender name. JSON fields are read with
                            // toString(), so string values keep their quotes; for example, an
                            // actionUrl of a/b is sent as "a/b", quotes included.
                            if (user.equals("im")) {
                                //----------系统通知自定义消息处理------------------

                                if (jsonElements != null) {
                                    try {
                                        jsonElements.get("params").toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                Message msg = Message.obtain();
                                msg.obj = message;
                                msg.what = 1001;
                                handler.sendMessage(msg);


                            } else if (user.equals("serviceorder")) {
                                //----------服务订单通知自定义消息处理------------------
                                if (jsonElements != null) {
                                    // Both extras are raw JSON text taken from the message.
                                    // setPackage limits delivery to receivers inside this app.
                                    String actionName = jsonElements.get("actionUrl").toString();
                                    String businessParmStr = jsonElements.get("params").toString();
                                    Intent intent = new Intent();
                                    intent.setAction("velrotia.xmall.ownerOrderDetail");
                                    intent.setPackage(context.getPackageName());
                                    intent.putExtra("action", actionName);
                                    intent.putExtra("params", businessParmStr);
                                    context.sendBroadcast(intent);
                                }
                                PushUtil.getInstance().onNewMsg(message);

                            } else if (user.equals("demandservice")) {
                                //----------诊断需求自定义消息处理------------------
                                if (jsonElements != null) {
                                    String actionName = jsonElements.get("actionUrl").toString();
                                    String businessParmStr = jsonElements.get("params").toString();

                                    // demandType selects the broadcast: demandPublish sends a
                                    // refresh with no extras, and demandConfirm sends action and
                                    // params. Other values send nothing but still reach onNewMsg.
                                    DemandNoticeVO vo = gson.fromJson(businessParmStr, DemandNoticeVO.class);
                                    if (vo.getDemandType().equals("demandPublish")) {
                                        //--需求发布
                                        Intent intent = new Intent();
                                        intent.setAction("velrotia.xmall.ownerRobDetail");
                                        intent.setPackage(context.getPackageName());
                                        context.sendBroadcast(intent);

                                    } else if (vo.getDemandType().equals("demandConfirm")) {
                                        //--需求-确定服务商
                                        Intent intent = new Intent();
                                        intent.setAction("velrotia.xmall.grabResult");
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra("action", actionName);
                                        intent.putExtra("params", businessParmStr);
                                        context.sendBroadcast(intent);
                                    }
                                }
                                PushUtil.getInstance().onNewMsg(message);
                            } else if (user.equals("ownerreservation")) {
                                //----------预约订单通知自定义消息处理------------------
                                String actionName = jsonElements.get("actionUrl").toString();
                                String businessParmStr = jsonElements.get("params").toString();
                                // businessType has its quotes stripped with replaceAll, unlike
                                // actionUrl and params; for example, "repair" in the JSON becomes
                                // repair.
                                String businessType = jsonElements.get("businessType").toString().replaceAll("\"", "");
                                Intent intent = new Intent();
                                intent.setAction("velrotia.xmall.ownerReservationDetail");
                                intent.setPackage(context.getPackageName());
                                intent.putExtra("action", actionName);
                                intent.putExtra("params", businessParmStr);
                                intent.putExtra("businessType", businessType);
                                context.sendBroadcast(intent);
                                PushUtil.getInstance().onNewMsg(message);
                            } else if (user.equals("quotation")) {
                                //查看报价
                                if (jsonElements != null) {
                                    String businessParmStr = jsonElements.get("params").toString();
                                    QuotationHXVO vo = gson.fromJson(businessParmStr, QuotationHXVO.class);
                                    // A broadcast is sent only when the quotation carries a
                                    // non-empty enquiry id.
                                    if (!TextUtils.isEmpty(vo.getEnquiryId())) {
                                        //--查看报价
                                        Intent intent = new Intent();
                                        intent.setAction("velrotia.xmall.inquiryDetail");
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra("inquiryId", vo.getEnquiryId());
                                        context.sendBroadcast(intent);
                                    }

                                }
                                PushUtil.getInstance().onNewMsg(message);


                            } else if (user.equals("stopmember")) {
                                //帐号被禁用
                                dialogProhibitLogin();

                            } else if (user.equals("enquiry")) {
                                //查看询价
                                if (jsonElements != null) {
                                    String businessParmStr = jsonElements.get("params").toString();
                                    QuestionHXVO vo = gson.fromJson(businessParmStr, QuestionHXVO.class);

                                    // The question id is queued to handler as what 1002.
                                    Message msg1 = Message.obtain();
                                    msg1.obj = vo.getId();
                                    msg1.what = 1002;
                                    handler.sendMessage(msg1);
                                }

                                PushUtil.getInstance().onNewMsg(message);
                            } else {
                                // Any other sender is queued to handler as what 1001 and passed to
                                // PushUtil.onNewMsg.
                                Message msg2 = Message.obtain();
                                msg2.obj = message;
                                msg2.what = 1001;
                                handler.sendMessage(msg2);
                                PushUtil.getInstance().onNewMsg(message);
                            }
                            // Runs after whichever branch completes without throwing, and queues
                            // the message to handler once more as what 1001.
                            Message msg3 = Message.obtain();
                            msg3.obj = message;
                            msg3.what = 1001;
                            handler.sendMessage(msg3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sits outside the try, so the voice notice plays even when routing
                        // throws.
                        VoiceNoticeManager.getInstance().playVoice(message);


                    }

                }
            }
        } else if (observable instanceof RefreshEvent) {
            // A RefreshEvent carries no payload; only the home unread label is recomputed.
            mainFragment.updateUnreadLabel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // isCart is set only by a cart=100 intent. While the static cartSource is -1, for example
        // when that intent had no source extra, the next resume switches back to the home tab.
        // Because onNewIntent runs before onResume, such an intent ends on the home tab right
        // away.
        if (isCart && cartSource == -1) {
            isCart = false;
            index = TAB_HOME;
            clickTab(index);
            // The deselect uses the old currentTabIndex before it is overwritten. Swapping these
            // lines would leave the old button highlighted.
            buts[currentTabIndex].setSelected(false);
            buts[index].setSelected(true);
            currentTabIndex = TAB_HOME;
        }

        //处理外部链接中的商品id
        if (getIntent() != null) {
            // A deep link's query is split on =, and the second part is taken as the goods id. For
            // example, goodsId=8812 opens the product page with goodsID 8812.
            if (getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                String data = uri.getQuery();
                if (!TextUtils.isEmpty(data)) {
                    String[] goodsId = data.split("=");
                    if (goodsId.length > 1) {
                        String id = goodsId[1];
                        Intent intent = new Intent(this, ProductDetailActivity.class);
                        intent.putExtra("goodsID", id);
                        startActivity(intent);
                    }
                }
            }
            // Clearing the intent means the link opens only once, not on every later resume.
            setIntent(null);
        }

        // Asks subscribers, this activity included, to recount unread chats on each resume.
        BusProvider.getInstance().post(new MainChatReadEvent());


    }

    //判断是否拥有易账号聊天认证
    private void checkEaseHas() {
        //判断本地是否含有认证
        if (EaseAccountCheckUtil.checkAccount(this)) {
            // Goes straight to TIM login only when the local check passes and both the username
            // and the stored sign are non-empty. In any other case the account is fetched again;
            // its callback fetches a new sign and then logs in.
            String hornBizUsername = (String) PreferenceUtils.getParam(this, "hornBizUsername", "");
            String tecentSign = (String) PreferenceUtils.getParam(this, "tecentSign", "");

            if (!TextUtils.isEmpty(hornBizUsername) && !TextUtils.isEmpty(tecentSign)) {
                loginTencentIm();
            } else {
                //获取ease和tencent账号
                getEaseAccount();
            }
        } else {
            //获取ease和tencent账号
            getEaseAccount();
        }
    }

    /**
     * 判断帐号是否被禁用
     */
    private void checkAccount() {
        // Posts userId to the status endpoint using method 2. A reply whose data says the user is
        // not valid triggers handlerLogin. Missing data and network failures leave the session
        // alone.
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("userId", userId);
        String url = String.format("https://www.partsmall.example/api/members/checkStatus.jhtml");

        new RestRequest.Builder()
                .url(url)
                .method(2)
                .clazz(MainAccountCheckVO.class)
                .params(mParams)
                .flag(TAG)
                .setContext(context)
                .build()
                .request(new RestCallback<MainAccountCheckVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(MainAccountCheckVO object) {
                        if (object.getData() == null) {
                            return;
                        } else if (!object.getData().getValid()) {
                            //用户被禁用
                            Message message = handlerLogin.obtainMessage();
                            handlerLogin.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... objs) {

                    }
                });
    }

    //获取易账号
    private void getEaseAccount() {

        // Looks up the chat account for the stored hornBizUsername, passing two fixed "Garage"
        // arguments and false. The result goes to easeAccountCallBack.
        EaseAccountCheckUtil.getEaseAccount(context, easeAccountCallBack, String.valueOf(PreferenceUtil.getInstance(this).get().getString("hornBizUsername", "")), "Garage", "Garage", false);

    }

    //获取腾讯sign
    private void getTencentImSign(String userId) {
        // Posts the chat username and, on success, stores the returned sign under tecentSign
        // before calling loginTencentIm. The order matters: loginTencentIm reads the sign back
        // from preferences, so it would otherwise log in with the older sign.
        Map<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("userId", userId);
        String url = String.format("https://www.partsmall.example/api/im/horn/user/sign.jhtml");

        new RestRequest.Builder()
                .url(url)
                .method(2)
                .clazz(TencentSignVO.class)
                .params(mParams)
                .flag(TAG)
                .setContext(context)
                .build()
                .request(new RestCallback<TencentSignVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(TencentSignVO object) {
                        if (object.isSuccess()) {
                            PreferenceUtils.setParam(context, "tecentSign", object.getData());
                            //腾讯IM登录
                            loginTencentIm();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... objs) {

                    }
                });
    }

    /**
     * Goes through handlerLogin, so the logout and dialog work run on that handler's looper rather
     * than on the caller's thread.
     */
    private void dialogProhibitLogin() {
        Message message = handlerLogin.obtainMessage();
        handlerLogin.sendMessage(message);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and onStart. The null check covers the case
        // where the receiver was never created.
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        if (chatLoginBroadcastReciever != null) {
            unregisterReceiver(chatLoginBroadcastReciever);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes the new intent the one onResume reads, so a deep link inside it is
        // handled there. The cart extra picks a tab: 100 selects car and records the source extra,
        // 101 selects home, and 104 selects cloud. Other values keep the current tab.
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            int cart = intent.getIntExtra("cart", -1);
            if (cart == 100) {
                isCart = true;
                index = TAB_CAR;
                clickTab(index);
                buts[currentTabIndex].setSelected(false);
                buts[index].setSelected(true);
                currentTabIndex = TAB_CAR;
                cartSource = intent.getIntExtra("source", -1);
            } else if (cart == 101) {
                isCart = false;
                index = TAB_HOME;
                clickTab(index);
                buts[currentTabIndex].setSelected(false);
                buts[index].setSelected(true);
                currentTabIndex = TAB_HOME;
            } else if (cart == 104) {
                isCart = false;
                index = TAB_CLOUD;
                clickTab(index);
                buts[currentTabIndex].setSelected(false);
                buts[index].setSelected(true);
                currentTabIndex = TAB_CLOUD;
            }

            // logout clears the account and opens the login screen at once. logoutaccount clears
            // the account and shows the conflict dialog, whose button opens the login screen.
            String val = intent.getStringExtra("action");
            if ("logout".equals(val)) {
                AccountUtil.deleteAccount(MainActivity.this);
                XmallApplication.xmallApplication.logout(null);
                Intent it = new Intent(this, LoginActivity.class);
                startActivity(it);
                finish();
            } else if ("logoutaccount".equals(val)) {

                AccountUtil.deleteAccount(MainActivity.this);
                XmallApplication.xmallApplication.logout(null);

                runOnUiThread(new Runnable() {
                    public void run() {
                        showConflictDialog();
                    }
                });
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        // All setup is inside one try, so any exception stops the remaining setup and is only
        // printed.
        try {
            customDialogOneBtn = getDialog();

            messageCount = (TextView) findViewById(R.id.messageCount);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_main_inquiry);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, InquiryProductSearchVehicleActivity.class);
                    startActivity(intent);
                }
            });

            // The stored userId as text, or 0 when none is stored. checkAccount and initYewuParams
            // send this value.
            userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));

            mainFragment = new MainFragment();
            wendaMainFragment = new WendaMainFragment();
            chatFragment = new ChatFragment();
            inquiryListMainFragment = new InquiryListMainFragment();
            myFragment = new MyFragment();

            username = String.valueOf(PreferenceUtil.getInstance(this).get().getString("username", ""));

            // The order must match the TAB_ constants, because clickTab indexes this array with
            // them.
            fragments = new Fragment[]{mainFragment, chatFragment, wendaMainFragment, inquiryListMainFragment, myFragment};

            // mainFragment is added directly because currentTabIndex and index both start at
            // TAB_HOME. The clickTab call below therefore makes no transaction and only sets the
            // status bar.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mainFragment).commit();

            buts = new Button[5];
            buts[TAB_HOME] = (Button) findViewById(R.id.btn_main);
            buts[TAB_HOME].setOnClickListener(new MainOnClickListener());

            buts[TAB_CLOUD] = (Button) findViewById(R.id.btn_order);
            buts[TAB_CLOUD].setOnClickListener(new MainOnClickListener());

            buts[TAB_WENDA] = (Button) findViewById(R.id.btn_wenda);
            buts[TAB_WENDA].setOnClickListener(new MainOnClickListener());

            buts[TAB_CAR] = (Button) findViewById(R.id.btn_car);
            buts[TAB_CAR].setOnClickListener(new MainOnClickListener());

            buts[TAB_MY] = (Button) findViewById(R.id.btn_my);
            buts[TAB_MY].setOnClickListener(new MainOnClickListener());

            index = TAB_HOME;
            clickTab(index);
            buts[TAB_HOME].setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an analytics event through MobclickAgent, with the button label as the name attribute.
     * Failures are printed and never reach the click handler.
     */
    private void addStatistics(String name, String action) {
        try {
            //统计功能埋点
            HashMap map = new HashMap();
            map.put("name", name);
            MobclickAgent.onEvent(this, action, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按钮点击事件
     *
     * @param index
     */
    private void clickTab(int index) {
        // Switches the container from fragments[currentTabIndex] to fragments[index] in one
        // transaction, adding the target on its first use; hidden fragments stay added. Choosing
        // the tab already shown skips the transaction and only resets the status bar.
        if (currentTabIndex != index) {

            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        //设置状态栏样式
        if (index == TAB_HOME) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (index == TAB_CLOUD) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (index == TAB_CAR) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (index == TAB_MY) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on any tab other than home returns to home and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTabIndex != TAB_HOME) {
                index = TAB_HOME;
                clickTab(index);
                buts[currentTabIndex].setSelected(false);
                buts[index].setSelected(true);
                currentTabIndex = TAB_HOME;
                return true;
            }
            // Two presses within 2000 ms exit the app. For example, presses at 10,000 and 11,500
            // ms are 1,500 apart and end the process. A second press at 12,500 ms, 2,500 apart,
            // shows the toast again and restarts the window. firstTime starts at 0, so the first
            // press always shows the toast.
            if (System.currentTimeMillis() - firstTime > 2000) {
                showToast("再按一次退出程序");
                firstTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Maps the tapped button to its tab, logs an analytics event, then switches. An id not listed
     * leaves index unchanged, so the last target is selected again.
     */
    class MainOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_main:
                    index = TAB_HOME;
                    addStatistics("首页底部-首页按钮", "main_btn_main");
                    break;
                case R.id.btn_order:
                    index = TAB_CLOUD;
                    addStatistics("首页底部-云汽修按钮", "main_btn_owner");
                    break;
                case R.id.btn_wenda:
                    index = TAB_WENDA;
                    addStatistics("首页底部-问答按钮", "main_btn_category");
                    break;
                case R.id.btn_car:
                    index = TAB_CAR;
                    addStatistics("首页底部-购物车按钮", "main_btn_car");
                    break;
                case R.id.btn_my:
                    index = TAB_MY;
                    addStatistics("首页底部-个人中心按钮", "main_btn_my");
                    break;
            }

            clickTab(index);
            buts[currentTabIndex].setSelected(false);
            buts[index].setSelected(true);
            currentTabIndex = index;

        }
    }

    /**
     * Adds a new MyTIMMessageListener to the TIM manager and keeps it in timMessageListener.
     */
    private void registerTencentImMessageReceiver() {
        timMessageListener = new MyTIMMessageListener();

        TIMManager.getInstance().addMessageListener(timMessageListener);
    }

    class MyTIMMessageListener implements TIMMessageListener {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {

            for (int i = 0; i < msgs.size(); ++i) {
            }
            return true; //返回true将终止回调链，不再调用下一个新消息监听器
        }
    }


    /**
     * Logs the session out, then shows the prebuilt conflict dialog unless the activity is
     * finishing, the dialog was never built, or it is already up. Repeated calls therefore show it
     * only once.
     */
    public void showConflictDialog() {
        XmallApplication.xmallApplication.logout(null);
        if (!this.isFinishing() && customDialogOneBtn != null && !customDialogOneBtn.isShowing()) {
            customDialogOneBtn.show();
        }
    }

    /**
     * Builds the non-cancelable conflict dialog. Its button clears the stored account, logs out
     * and returns to the login screen. It uses the context field, so it must be called after
     * onCreate sets it.
     */
    private CustomDialogOneBtn getDialog() {
        CustomDialogOneBtn.Builder builder = new CustomDialogOneBtn.Builder(context);
        builder.setMessage("该帐号已在其他设备登录");
        builder.setPositiveButton("下线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isConflictDialogShow = false;
                dialog.dismiss();
                AccountUtil.deleteAccount(MainActivity.this);
                XmallApplication.xmallApplication.logout(null);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        });
        builder.cancelable(false);
        return builder.create();
    }

    /**
     * Returns a new value built from hxConnectStatus and hxConnectStatusMsg, which start at 1 and
     * null.
     */
    @Override
    public HxConnectStatus getHxConnectStatus() {
        return new HxConnectStatus(hxConnectStatus, hxConnectStatusMsg);
    }


    /**
     * Interface callback that returns to home. It clears only the TAB_CAR highlight. clickTab
     * hides whatever currentTabIndex shows, and only then is the index updated.
     */
    @Override
    public void toIndex() {
        buts[TAB_HOME].setSelected(true);
        buts[TAB_CAR].setSelected(false);
        index = TAB_HOME;
        clickTab(index);
        currentTabIndex = index;
    }

    /**
     * Same as toIndex, except that it clears only the TAB_WENDA highlight before switching home.
     */
    @Override
    public void orderToIndex() {
        buts[TAB_HOME].setSelected(true);
        buts[TAB_WENDA].setSelected(false);
        index = TAB_HOME;
        clickTab(index);
        currentTabIndex = index;
    }

    private MyChatLoginBroadcastReciever chatLoginBroadcastReciever;

    /**
     * Configures and starts the TIM SDK login with the username and sign saved in preferences. The
     * status listener fetches the account again when the sign expires. The connection listener
     * calls this method again on each disconnect, so every reconnect goes through a full login. On
     * success it refreshes the chat list and badge, registers any stored offline push tokens, and
     * removes matching messages from the system conversation.
     */
    private void loginTencentIm() {

        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        //被其他终端踢下线
                        Logger.i("onForceOffline");
                    }

                    @Override
                    public void onUserSigExpired() {
                        //票据过期，重新获取账号
                        Logger.i("onUserSigExpired");
                        // An expired sign restarts the chain at the account lookup, which ends in
                        // a fresh sign and a new login.
                        getEaseAccount();
                    }
                })
                //设置连接状态事件监听器
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Logger.i("onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Logger.i("onDisconnected");
                        // Each disconnect starts a new full login, building the config again.
                        loginTencentIm();

                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Logger.i("onWifiNeedAuth");

                    }
                });
        // Both event singletons hook into the config, and setUserConfig is called before login, so
        // their listeners are in place when the session connects.
        RefreshEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);
        // Local message storage is switched off and read receipts are switched on for this
        // session.
        userConfig.disableStorage();
        userConfig.enableReadReceipt(true);
        TIMManager.getInstance().setUserConfig(userConfig);
        // Read back at call time, so a sign stored by getTencentImSign just before this call is
        // the one used.
        final String username = (String) PreferenceUtils.getParam(this, "hornBizUsername", "");
        final String tencentSign = (String) PreferenceUtils.getParam(this, "tecentSign", "");

        TIMManager.getInstance().login(username, tencentSign, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Logger.i("loginonError failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {
                PushUtil.getInstance();
                MessageEvent.getInstance();
                // chatFragment is refreshed only after login succeeds, followed by a recount of
                // the unread badge.
                chatFragment.refreshLogin();
                onShowChatNum(new MainChatReadEvent());

                // Each non-empty stored registration id is sent with its own fixed business id. An
                // empty one is skipped, and upload errors are ignored.
                String regId = (String) PreferenceUtils.getParam(MainActivity.this, "miRegId", "");
                if (!TextUtils.isEmpty(regId)) {
                    TIMOfflinePushToken param1 = new TIMOfflinePushToken(3975L, regId);
                    TIMManager.getInstance().setOfflinePushToken(param1, new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            Logger.i("小米消息上报成功");
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
                //魅族token id
                String meizuID = (String) PreferenceUtils.getParam(MainActivity.this, "meizuRegId", "");
                Logger.i("魅族id---" + meizuID);
                if (!TextUtils.isEmpty(meizuID)) {
                    TIMOfflinePushToken param = new TIMOfflinePushToken(3976L, meizuID);
                    TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            Logger.i("魅族消息上报成功");
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
                //华为id
                String huaweiId = (String) PreferenceUtils.getParam(MainActivity.this, "huaweiRegId", "");
                Logger.i("华为id---" + huaweiId);

                if (!TextUtils.isEmpty(huaweiId)) {
                    TIMOfflinePushToken param = new TIMOfflinePushToken(3977L, huaweiId);
                    TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            Logger.i("华为消息上报成功");
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });

                }

                //删除系统会话中含指定内容的消息
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, "system")
                        .getMessage(LAST_MESSAGE_NUM, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        for (int i = 0; i < timMessages.size(); i++) {
                            TIMMessage message = timMessages.get(i);
                            net.velrotia.chaim.model.Message message1 = MessageFactory.getMessage(message);
                            Logger.i(message1.getDesc());
                            if (!TextUtils.isEmpty(message1.getDesc()) && message1.getDesc().contains("嘉实多全新磁护全合成油SN A3/B4 5W-40 1L 12壶/箱[5W-40 1L] 58元/壶")) {
                                boolean isRemove = timMessages.get(i).remove();
                                Logger.i("isremove------" + isRemove);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Posts a feedback entry of type garage with the user's id, real name, login name and the
     * given title. The reply is not used.
     */
    private void submitBug(String bugTitle) {
        Map<String, Object> map = new HashMap<>();
        map.put("createBy", PreferenceUtil.getInstance(this).getUserId());
        map.put("createName", PreferenceUtil.getInstance(this).get().getString("realName", ""));
        map.put("mobile", PreferenceUtil.getInstance(this).getUserName());
        map.put("type", "garage");
        map.put("content", bugTitle);

        new RestRequest.Builder()
                .url("https://www.partsmall.example/api/app/faq/submitQuestion.jhtml")
                .method(2)
                .params(map)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseVO object) {


                    }

                    @Override
                    public void onFailure(Exception e) {
                    }

                    @Override
                    public void onFinish(Object... objs) {

                    }
                });
    }

    /**
     * Message count used for the system-conversation cleanup after login. As an instance field it
     * is set at construction, before any login runs.
     */
    private int LAST_MESSAGE_NUM = 20;


    /**
     * Called by Otto and directly. It recomputes the unread C2C count and updates the badge, and
     * skips the update while the badge view is not yet bound.
     */
    @Subscribe
    public void onShowChatNum(MainChatReadEvent mainChatReadEvent) {

        if (messageCount != null) {
            int c2cMessageNum = TencentMessageNumUtil.getC2cMessageNum();
            updateChatNum(c2cMessageNum);

        }
    }

    /**
     * Shows the badge for counts above zero, with the text capped at 9: for example, 0 hides it, 5
     * shows 5, and 12 shows 9+. messageCount must be bound before this is called.
     */
    public void updateChatNum(int number) {

        if (number > 0) {
            //显示提示
            messageCount.setVisibility(View.VISIBLE);
            if (number <= 9) {
                messageCount.setText(String.valueOf(number));
            } else {
                messageCount.setText("9+");
            }
        } else {
            messageCount.setVisibility(View.GONE);
        }
    }

    /**
     * 授权信息
     */
    private void getAuth() {

        // Fetches the user's permissions and copies each flag into UserAuthUtil's static state. A
        // failed or unsuccessful reply leaves the previous flags in place.
        new RestRequest.Builder()
                .url("https://www.partsmall.example/api/members/user/auth.jhtml")
                .method(1)
                .clazz(MainUserAuthVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<MainUserAuthVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(MainUserAuthVO object) {
                        if (object.isSuccess()) {
                            UserAuthUtil.setUserAuthBaseInfoManage(object.getData().getAuthList().isBaseInfoManage());
                            UserAuthUtil.setUserAuthChargeUpManage(object.getData().getAuthList().isChargeUpManage());
                            UserAuthUtil.setUserAuthEnquiry(object.getData().getAuthList().isEnquiry());
                            UserAuthUtil.setUserAuthOrderView(object.getData().getAuthList().isOrderView());
                            UserAuthUtil.setUserAuthPay(object.getData().getAuthList().isPay());
                            UserAuthUtil.setUserAuthQuotationView(object.getData().getAuthList().isQuotationView());
                            UserAuthUtil.setUserAuthOrderManage(object.getData().getAuthList().isOrderManage());
                            UserAuthUtil.setOpenInsurance(object.getData().isOpenInsurance());
                            UserAuthUtil.setBlockSupplierMenu(object.getData().isBlockSupplierMenu());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }

                    @Override
                    public void onFinish(Object... objs) {

                    }
                });
    }

    /**
     * Registers the chat-login receiver once, before super.onStart. The null handler argument
     * means onReceive runs on the main thread.
     */
    @Override
    protected void onStart() {
        //只注册一次，onDestroy中注销
        if (chatLoginBroadcastReciever == null) {
            chatLoginBroadcastReciever = new MyChatLoginBroadcastReciever();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("velrotia.xmall.mychatlogin");
            registerReceiver(chatLoginBroadcastReciever, intentFilter, null, null);
        }
        super.onStart();
    }

    /**
     * Each broadcast of the mychatlogin action runs a fresh TIM login.
     */
    public class MyChatLoginBroadcastReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginTencentIm();
        }
    }

    /**
     * After state is restored, the TIM login is run again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        loginTencentIm();
    }
}
