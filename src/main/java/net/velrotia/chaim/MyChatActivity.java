/*
 * Shows a one-to-one chat with a single peer through the IM SDK, and can optionally offer a
 * product card that the user sends as a custom message. onCreate reads the peer id and any product
 * extras from the launching intent, then builds a ChatPresenter. The presenter calls back through
 * the ChatView methods (showMessage, onSendMessageSuccess, onSendMessageFail and others), and
 * these update messageList, the list that ChatAdapter renders. The input panel calls sendText,
 * sendImage, startSendVoice and similar methods. The camera, album, file picker and image preview
 * return through onActivityResult, matched by request code. REST calls load saved quick-reply
 * phrases, the peer's online state and user reports. The presenter is started at the end of
 * onCreate and stopped in onDestroy; onPause saves the typed text as a draft.
 */
package net.velrotia.chaim;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.adapter.ChatAdapter;
import net.velrotia.chaim.constant.ApiConstants;
import net.velrotia.chaim.event.RefreshEvent;
import net.velrotia.chaim.model.ChangyongyuModel;
import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.FileMessage;
import net.velrotia.chaim.model.ImageMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.model.TextMessage;
import net.velrotia.chaim.model.VoiceMessage;
import net.velrotia.chaim.presenter.ChatPresenter;
import net.velrotia.chaim.ui.ChangyongyuEditActivity;
import net.velrotia.chaim.ui.ImagePreviewActivity;
import net.velrotia.chaim.util.FastClickUtil;
import net.velrotia.chaim.util.FileUtil;
import net.velrotia.chaim.util.GifSizeFilter;
import net.velrotia.chaim.util.Image;
import net.velrotia.chaim.util.ImageLoadProductUtil;
import net.velrotia.chaim.util.MediaUtil;
import net.velrotia.chaim.util.RecorderUtil;
import net.velrotia.chaim.viewfeatures.ChangyongyuShowDialog;
import net.velrotia.chaim.viewfeatures.ChatInput;
import net.velrotia.chaim.viewfeatures.ChatView;
import net.velrotia.chaim.viewfeatures.TemplateTitle;
import net.velrotia.chaim.viewfeatures.VoiceSendingView;
import net.velrotia.chaim.vo.ChatUserStatusVO;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestShenzhen;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.util.GZipUtils;
import net.velrotia.http.vo.BaseShenzhenVO;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements ChatView so that ChatPresenter and ChatInput can push messages and user actions into
 * this screen.
 */
public class MyChatActivity extends FragmentActivity implements ChatView {

    /**
     * Also passed as the flag of every REST request built here.
     */
    private static final String TAG = MyChatActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the phrase
     * editor uses the literal 101 rather than a constant.
     */
    private static final int FILE_CODE = 300;
    private static final int IMAGE_STORE = 200;
    private static final int VIDEO_RECORD = 500;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_PREVIEW = 400;
    private static final int REQUEST_CODE_CHOOSE = 500;
    private ChatInput input;
    /**
     * Kept in display order, oldest first. History batches are inserted at index 0 and new or sent
     * messages are appended. The adapter renders this same list instance, and context-menu
     * positions index straight into it.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private TemplateTitle title;
    private ListView listView;
    /**
     * Set by sendPhoto to the camera's output file and read back when the camera returns with
     * RESULT_OK.
     */
    private Uri fileUri;
    private ChatPresenter presenter;
    /**
     * Peer user id from the intent. It is used for the conversation, the profile and status
     * lookups, and the supplieruserid field of the product payload.
     */
    private String identify;
    /**
     * Filled from the peer profile's self signature in getDuifangInfo; callPhone dials it and
     * refuses while it is still empty.
     */
    private String phoneNum;
    private TIMConversationType type;
    private RecorderUtil recorder;
    private Handler handler = new Handler(); // 用于在主线程刷新标题
    private VoiceSendingView voiceSendingView; // 语音布局
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * True only when the screen is opened through navToChatWithProduct; it decides whether
     * initProduct shows and wires the product card.
     */
    private boolean hasProduct;
    private String productId;
    private String productName;
    private String productPrice;
    ImageView ivProductImg;
    TextView tvProductName;
    TextView tvPriceShow;
    TextView tvPrice;
    TextView tv_product_oem;
    CardView cvProductView;
    private CardView cv_product_view;
    Button btnInsertProduct;
    ImageView productCloseBtn;
    /**
     * JSON built once in initProduct from the product extras and sent as the data of every product
     * custom message.
     */
    private String productDataStr;
    private String productExtStr = "{\"custMsgType\":\"CHAT_MSG\" ,\"custMsgTag\":\"product\"}"; //发送商品消息的Ext字段
    private String productDescStr;
    private String productDescTempleStr = "[商品]";//发送商品消息的描述
    private String chuoExtStr = "{\"custMsgType\":\"CHAT_MSG\" ,\"custMsgTag\":\"tremble\"}"; //发送抖一下消息的Ext字段
    /**
     * Description given to the tremble custom message that chuoYixia sends.
     */
    private String chuoImgDesc = "<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFgAAAAsCAMAAADW+I/RAAAC+lBMVEUAAABbLy9aLy5bLi5bLy9bLy9bLy9aLi9cLy9ZLi5aLi5aLi5dMTBbLi5aLi5bLy9WLi1bMjJLIihIHyZFHCRGHSVJLSpZLi5QJSk9FSBBGiQ8EyBHHCJEGyRMKipbLi9cLi1IHiZALClAFyJWKy1JICY+KitDKChDGiNTKCtVLCxQKixbLi5aLy9aLS1eMDE8FSBPJSlDGiM9LClUKStBLClRJipYLi1IKi5ZLS5bLy5aLS02ER1FGic5ER5DGyQ5LCgoBBdHHSVVKixALClXKy1LQkpQJSpsKUdSWF7/u31bLy//QVT/unz/0Ij/////1Iv/zYf/vH7/uHv/RFuJVkT/xYP/w4GHVET/1oz/wYD/Qlf/yYX/v39MIij/0or/y4b/xYL/vX7trXX/Q1lCGCKtdlaLWUb/2o7/2I16ST1WKyw7Eh//x4Pvr3bDiWH1QFOgalCFUkKPNDteMjFTKStILCpRJik+FiH/04r4t3rjo3DQlGeaZEyPXEdhNTJHGyM2EBz8+/vLwcH/4pPam2uzfVruPlGQYUuMX0mBT0F9Tj94RjxiOTpuQDhpOzVtMTRlNDJLGRn19PT/3I//yIT6u33zsXfqqXLgqHLnpnHhoW/XmGm+hF7/RVyveViocVRzTU2WYUvPPEq2OUS+N0S0N0NlPD2XND17MjdYLi5QLC5RHR0/DhMyBxH59/fUzs3Aurm7tbP8v3/ptnrTnWzLlGfCj2XIjGO7h2C5f1v8QFShcVP5QFPoPlGRX0mFWEapN0GeND50Rjt8RTRiLi5FFxdZFRcrAQw5Bge4rq2tpKL8xYP2xIP8woGTgH/xu33nq3PVoG3cnm3RPU+VZ07WO0yxOEO4NkOkNkBQQD6ENTpXNDdyMTVKHyY/IhxkFxttFRowCRpJEBHq7u3s6enc6ebn4+Oyqqj/7JjnsHeFdnTYpHDfnW2IaWn/R2L/R1+ES07YNUZrQ0NeQ0G2MD2GLTWXKDFHJSNTIyFcHBsgABOXAhBeAAOfu5SMAAAASnRSTlMAu3dE7qozzBCY3YkeZVUijgji2dXQp3Ls6OPZxrmeQgXz6ufi3NHCr6iEfmxqSBrz79vavLaxoJldUiz99fXy8O7s6uLTta6tdQ44gycAAAXuSURBVEjHtZZVUBtRFIZ3oxAKtAVK3d3d3Zslm2xCiJCEkBCIUby4tVC0WN2htJRCqbu7u7u3emdzc0BZoQmNJvMvtwH745+c+5Zy5ULWr1HdkP+g9Y9chOVw2Cah6SLFKd2giqedoHohxJdpOaFzfxQXmis3GNa1UzQcgSTTOkApbonGxoZ8gytnSEQoIRBKYjdBqpcrmdaoGIxRJtSNM7DbDcEARBKAiAhP8YUGU07y7kSFks1GNrbHwbkqVAEBiBYToDF1sjCFQpXcIWzOAxWWL1eu9YvapDV6gSyDCol0qhADGAAVWOI3IK5TGZLDf1+q2poXonW8gsNggBxZAH1dLV02s95DwmUHtq0Lne++MamQ3bDqEjDAoMG/x2kAUGxvM5wIyrFZh65saUuPbGhtexBjStV69eUxsa0T06qBqmgoBt6VTLzY7nEzUTbjFH8yKzgT04btaMTLZBioqKkOysm1lIbXBERwyQ8TxgyCI28YGoBJgNaq5Gru3eDWoWG3oo58v1oKBdu/y3eyUhnUDzQLAkULENRMycBWudOhAE3wuUCFjMUngekuARjeqvzJuy5vndwr1vvNzdvfyDO+JJGKDQGGAoaEaFvV2n/u2bNHZyqIvTpo2Dg6NDz4atGrRq1FP1PQBVMI1m9GzAxfSjr9js40eT3F0A7v4H8ShAtSBeOhW300i/uz9OHyvk+/D5QqEwUAjg835idi+JDgjI9Z7qF3VewWX+MUvUTxceyQPi+5f8CfHObEJMQIcNQ2dl8LbQTd2Rkpy8OybGB9j5hBdocWlkBMbxZTHLofE+8n4y+8ndg0GLcPH2rP6GiompgClECwlxh9i5W1OmbloQOUc5EaBUzpkzLzJy/vz54GD2LAWzIiLvI8tXs48d3rfMCxe73GwKJISP6BuehiHkBgGSbb4aTOLr5onjhuPrCz6eAjFIwYR41bTp7HUl/q4uRBYr6uHrjWpHIgOsICsSXJrxkLQZCeKyf5crdpsJJsEcnKmE+PCVAi+j2CTjb0dvkIeLOB6A8HCOiIN6RsyO4JoXbyPEd/atIMRe1/uYEXdrXfLtQPTihX5btmzxW5i7xEcbK7unPSU2Jw73WzVtNXvt/V1JLoQ4qI/ZizBhbNuGDRo6ODk2bBEvy9ifnp4WEyUwW7JHVMlyIM655O9OiAvbVb7XiY9TxiwOimGYSM4zGzKaWLJ8MnvtnaAVRPdc9xnFNjDAsDitKtQeFqORchUKMAzmkc87BMRTDl+57E6Ir7aFSiHuncnNaRXmkzBToZCKBQIx11zJbrNXTgPiQ0mLXAjxXqOYBv+Gag+Vp7du4Qk5JvGUcgVSc2IB9+CNyew1K5cFbSfEl3tV5b3WQ5WxJzUzWCfTbcJMSFlcgacv54CMjYv37iTEBbjYstm6XZgqLXlJ9OKJgr+9PAEWoVRuOFD84NH0Se9Ko1g6GqoSzcIWJ4g4onAx728vhu7O8EkWIjfeBp3+8PFqkjshblk1sU1YYgKLyZVKuRVjYGpOBPPPeftt3BP/88fRawX5/i5mxTQymYRjX+YoLhBTc1CJL1aufSyWfMamuOjZmTJd8Ne8Y6enXPvs5VJRbGLuaJAR5xbpyUJtZohwluCPVorOeKZVbRaHtKLW7tQ47+HjKbc/Fe5c5Orq+nrZcBOvASNl56724OwUfmCg9yyxwTkT43DWb04L3XNybqgjfqW66HJycoqzsgou5OfnXyicZCIJki2C0Ik1WobGmW4J4ajIw3BFxBOj/HJTtPt3nDl5Ud+kDjE6A7sO6hdcpCuehFMcDJnAHkEo1Apvp2GpajUmkcgxFIBpInIDtkVFoGd23NJ3LLMTnTt3dgbdce5iRzMlJiM4jHI30DokdfNcpXLe/MQFiYnnX85TKiduXKyN0/cFhioDxHQGeHqWW3SwShWCILoQGSA0NCQk9JYqzLE20FZPDNMoFd8utnDr+vXrj2rNGEPv3cG6o7NtV3uompCAGLIiQzUOIa55DK856L9AAzP8z/wCPamX6z3Z7lYAAAAASUVORK5CYII=\" />";

    /**
     * When no user is logged in to the IM SDK, broadcasts the login action and opens no chat;
     * otherwise it starts a C2C chat with the given peer.
     */
    public static void navToChat(Context context, String identify) {
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            Intent intent = new Intent();
            intent.setAction("velrotia.xmall.mychatlogin");
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(context, MyChatActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("type", TIMConversationType.C2C);
            context.startActivity(intent);
        }
    }

    /**
     * @param context
     * @param identify        产品所有者ID
     * @param productName
     * @param productId
     * @param productPrice
     * @param prIMG           商品的图片LINK
     * @param prName          商品的OEM号
     * @param producLink      商品分享的连接
     */
    public static void navToChatWithProduct(Context context, String identify, String productName, String productId,
                                            String productPrice, String prIMG, String prName,
                                            String producLink) {
        // Same login check as navToChat. Every extra is written under the key that onCreate reads
        // back, and hasProduct is set to true so initProduct shows the card.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            Intent intent = new Intent();
            intent.setAction("velrotia.xmall.mychatlogin");
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(context, MyChatActivity.class);
            intent.putExtra("identify", identify);
            intent.putExtra("type", TIMConversationType.C2C);
            intent.putExtra("hasProduct", true);
            intent.putExtra("productName", productName);
            intent.putExtra("productId", productId);
            intent.putExtra("productPrice", productPrice);
            intent.putExtra("prIMG", prIMG);
            intent.putExtra("prName", prName);
            intent.putExtra("producLink", producLink);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_chat);
            // Created up front because startSendVoice and endSendVoice reuse this single recorder
            // for every voice message.
            recorder = new RecorderUtil(MyChatActivity.this);
            // The single progress dialog, which reportUser shows and dismisses around its request.
            dialog = new ProgressDialog(this);
            dialog.setMessage("请稍后..");
            // Keeps the soft keyboard closed when the chat opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            identify = getIntent().getStringExtra("identify");
            type = (TIMConversationType) getIntent().getSerializableExtra("type");
            hasProduct = getIntent().getBooleanExtra("hasProduct", false);
            productName = getIntent().getStringExtra("productName");
            productId = getIntent().getStringExtra("productId");
            productPrice = getIntent().getStringExtra("productPrice");
            prIMG = getIntent().getStringExtra("prIMG");
            prName = getIntent().getStringExtra("prName");
            producLink = getIntent().getStringExtra("producLink");
            // Needs identify and type, so it is built only after the intent extras are read.
            presenter = new ChatPresenter(this, identify, type);
            input = (ChatInput) findViewById(R.id.input_panel);
            // Lets the input panel call back into sendText, sendImage, startSendVoice and the
            // other ChatView actions.
            input.setChatView(this);
            // Shares messageList, so each change to that list only needs notifyDataSetChanged to
            // be redrawn.
            adapter = new ChatAdapter(this, R.layout.item_message, messageList);
            title = (TemplateTitle) findViewById(R.id.chat_title);
            listView = (ListView) findViewById(R.id.list);
            listView.setAdapter(adapter);
            // With normal transcript mode, the list follows new rows to the bottom only when the
            // last row is already visible, so a user reading history is not pulled down.
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any touch-down on the list collapses the input panel. Returning false leaves
                    // the touch to the list, so scrolling and long-press still work.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        input.setInputMode(ChatInput.InputMode.NONE);
                    }
                    return false;
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int firstItem;

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // When scrolling stops with the first row visible, the presenter is asked for
                    // older messages before the oldest loaded one; it is given null while the list
                    // is empty.
                    if (i == SCROLL_STATE_IDLE) {
                        if (firstItem == 0) {
                            presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // Remembers the first visible position so that onScrollStateChanged can tell
                    // whether the top has been reached.
                    firstItem = i;
                }
            });
            // Enables the long-press menu built in onCreateContextMenu.
            registerForContextMenu(listView);
            getDuifangInfo();
            // Loads the user's own profile for the right-hand avatar; on error no avatar URL is
            // set.
            TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMUserProfile result) {
                    adapter.addrightAvatar(result.getFaceUrl());
                }
            });
            //显示语音界面的布局控件
            voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
            // Started only after the adapter, the list and the input are set, because the ChatView
            // callbacks the presenter may invoke use them.
            presenter.start();
            initProduct();
            //找出自己的ID，用于给服务器的接口传输参数
            mySelfUserName = TIMManager.getInstance().getLoginUser();
            getChangyongyuData();
            refreshUserStatus();


            //聊天标题栏的举报按钮
            title.setImgReportClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyChatActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要对该用户进行举报吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reportUser();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Sends the user's own IM id as TIM_Id. The progress dialog stays up from onStart until
     * onFinish. A success toast appears only when the result code is "10001"; any other code ends
     * silently.
     */
    public void reportUser() {
        String url = ApiConstants.URL_GET_CHANGYONGYU;
        Map<String, Object> paramJSON = new HashMap<>();
        paramJSON.put("TIM_Id", mySelfUserName);
        Logger.i(paramJSON.toString());

        RestRequestShenzhen<BaseShenzhenVO> request = new RestRequestShenzhen.Builder<BaseShenzhenVO>()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenVO.class)
                .paramJSON(paramJSON)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseShenzhenVO>() {
            /**
             * 发生异常的时候调用
             */
            @Override
            public void onFailure(Exception ex) {
                // Network or parsing failures show the exception's message.
                Toast.makeText(MyChatActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            /**
             * 请求开始时调用
             */
            @Override
            public void onStart() {
                dialog.show();
            }

            /**
             * 请求成功的时候运行
             */
            @Override
            public void onSuccess(BaseShenzhenVO response) {
                if (TextUtils.equals(response.getResultCode(), "10001")) {
                    Toast.makeText(MyChatActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * 每一次请求无论成功或者失败都会调用，在onFailure和onSuccess之后调用
             */
            @Override
            public void onFinish(Object... tags) {
                dialog.dismiss();
            }
        });
    }

    private ProgressDialog dialog;

    /**
     * Allows exactly one retry of the peer profile lookup.
     */
    private boolean isDUifangInfo = true;

    /**
     * Looks up the peer's profile. The title becomes the nickname, or the id when no nickname is
     * set. The profile also gives the left avatar and phoneNum, which comes from the self
     * signature.
     */
    private void getDuifangInfo() {
        List<String> users = new ArrayList<>();
        users.add(identify);
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                for (TIMUserProfile res : result) {
                    //显示对方的昵称，如果没有设置则显示对方的id
                    if (!TextUtils.isEmpty(res.getNickName())) {
                        titleStr = res.getNickName();
                    } else {
                        titleStr = identify;
                    }
                    // The title change goes through handler with zero delay, so resetTitle runs on
                    // the main thread and reads titleStr at that moment.
                    handler.postDelayed(resetTitle, 0);
                    adapter.addleftAvatar(res.getFaceUrl());
                    phoneNum = res.getSelfSignature();
                }

            }

            @Override
            public void onError(int code, String desc) {
                // The flag is cleared before the second call, so a second error stops the retries.
                // For example, error, retry, error leaves the title unset.
                if (isDUifangInfo) {
                    isDUifangInfo = false;
                    getDuifangInfo();
                }
            }
        });
    }

    /**
     * Product image link, OEM number and share link from the intent; all stay null when the screen
     * was opened without a product.
     */
    private String prIMG;
    private String prName;
    private String producLink;
    /**
     * Always looks up the product views, but only fills and shows the card and attaches its
     * listeners when hasProduct is true.
     */
    private void initProduct() {
        ivProductImg = (ImageView) findViewById(R.id.iv_product_img);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvPriceShow = (TextView) findViewById(R.id.tv_price_show);
        tv_product_oem = (TextView) findViewById(R.id.tv_product_oem);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        cvProductView = (CardView) findViewById(R.id.cv_product_view);
        btnInsertProduct = (Button) findViewById(R.id.btn_insert_product);
        productCloseBtn = (ImageView) findViewById(R.id.productCloseBtn);
        if (hasProduct) {
            cvProductView.setVisibility(View.VISIBLE);
            tvProductName.setText(productName);
            tvPrice.setText(productPrice);
            // The OEM line is shown only for a non-blank value; a blank or null value just empties
            // the text and leaves the layout's visibility as it is.
            if (prName != null && !TextUtils.isEmpty(prName.trim())) {
                tv_product_oem.setText(prName);
                tv_product_oem.setVisibility(View.VISIBLE);
            } else {
                tv_product_oem.setText("");
            }
            imageLoader.displayImage(prIMG, ivProductImg, ImageLoadProductUtil.options, null);
            // These keys become the field names of the product payload that the receiving side
            // reads.
            Map<String, String> map = new HashMap<>();
            map.put("supplieruserid", identify);
            map.put("producLink", producLink);
            map.put("prName", prName);
            map.put("prIMG", prIMG);
            map.put("name", productName);
            map.put("price", productPrice);
            map.put("productid", productId);
            productDataStr = new Gson().toJson(map);
            btnInsertProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends only when FastClickUtil.isFastClick() returns true, which limits
                    // repeated sends from rapid taps.
                    if(FastClickUtil.isFastClick()){
                        // Arguments are the data (the product JSON), the description shown for the
                        // message and the ext JSON that tags it as a product.
                        Message message = new CustomMessage(productDataStr, productDescTempleStr, productExtStr);
                        presenter.sendMessage(message.getMessage());
                    }
                }
            });
            productCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the card does not clear productDataStr; the card simply stays hidden
                    // for the rest of this screen.
                    cvProductView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Posted from the profile callback so that the title view is updated on the main thread.
     */
    private Runnable resetTitle = new Runnable() {
        @Override
        public void run() {
            title.setTitleText(titleStr);
        }
    };

    private String titleStr;

    @Override
    protected void onPause() {
        // Non-empty input is saved as a draft, and empty input clears the draft with null. After
        // that the screen fires a refresh event, marks the conversation read, stops any playing
        // audio and flags the presenter as paused.
        super.onPause();
        // 退出聊天界面时保存聊天草稿
        if (input.getText().length() > 0) {
            TextMessage message = new TextMessage(input.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        RefreshEvent.getInstance().onRefresh();
        presenter.readMessages();
        MediaUtil.getInstance().stop();
        presenter.isOnPause = true;
    }

    @Override
    protected void onResume() {
        // Marks messages read again on return and clears the presenter's paused flag.
        super.onResume();
        presenter.readMessages();
        presenter.isOnPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with presenter.start in onCreate.
        presenter.stop();
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message means "redraw only": the list is refreshed and scrolled to its last row,
        // and nothing is done while it is empty.
        if (message == null) {
            if (messageList.size() > 0) {
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
        } else {
            // Messages that MessageFactory cannot map return null and are dropped.
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                if (mMessage instanceof CustomMessage) {
                    if (messageList.size() == 0) {
                        // Time display is decided against the previous last message; the first
                        // message of an empty list gets null.
                        mMessage.setHasTime(null);
                    } else {
                        mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                    }
                    messageList.add(mMessage);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                } else {
                    if (messageList.size() == 0) {
                        mMessage.setHasTime(null);
                    } else {
                        mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                    }
                    messageList.add(mMessage);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        // Inserts a history batch above the current rows. Each kept message goes to index 0, so
        // the batch's last element ends up on top. For example, a batch [C, B, A] turns list [D]
        // into [A, B, C, D].
        int index = 0;
        for (int i = 0; i < messages.size(); ++i) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            TIMMessageExt messageExt = new TIMMessageExt(messages.get(i));
            // Only the first element is inspected, and only for logging, including the peer-read
            // flag.
            if (messages.get(i).getElement(0) instanceof TIMTextElem) {
                Logger.i("新消息", ((TIMTextElem) messages.get(i).getElement(0)).getText());
                Logger.i("showMessage", ((TIMTextElem) messages.get(i).getElement(0)).getText() + "状态：" + messageExt.isPeerReaded());
            }
            // Messages that cannot be mapped and those marked deleted are skipped. Typing-status
            // and invalid custom messages are skipped just below; none of these count in index.
            if (mMessage == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) continue;
            if (mMessage instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                if (customMessage.getType() == CustomMessage.Type.TYPING)
                    continue;
                if (customMessage.getType() == CustomMessage.Type.INVALID)
                    continue;
            }
            // Counts inserted rows. setSelection(index) then keeps the row that was on top before
            // the load in view; with three inserts, selection 3 is the old first row.
            ++index;
            if (i != messages.size() - 1) {
                // Time display is decided against the next element of the batch. The batch's last
                // element, which becomes the top row, has no such neighbour and gets null.
                mMessage.setHasTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                messageList.add(0, mMessage);
            }
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(index);

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {
        // Only refreshes the views of matching messages; the revoked message stays in messageList,
        // and its row is redrawn by the adapter.
        for (Message msg : messageList) {
            if (new TIMMessageExt(msg.getMessage()).checkEquals(timMessageLocator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
    }

    /**
     * A successful send is shown through showMessage(TIMMessage), so it is appended at the bottom.
     */
    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Finds the failed message by unique id. Error code 80001 replaces its description with
        // the content-rejected text; every failure ends with a redraw, so its state changes on
        // screen.
        long id = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                if (code == 80001) {
                    msg.setDesc(getString(R.string.chat_content_bad));
                    adapter.notifyDataSetChanged();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendText() {
        // The input is cleared right after the message is handed to the presenter, whatever the
        // outcome of the send.
        Message message = new TextMessage(input.getText());
        presenter.sendMessage(message.getMessage());
        input.setText("");
    }

    @Override
    public void sendImage() {
        // Opens the album picker with numbered selection, up to 5 images, and GifSizeFilter given
        // 320, 320 and 5 MiB. The chosen URIs come back under IMAGE_STORE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(5)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(IMAGE_STORE);
    }

    @Override
    public void sendPhoto() {
        // 调用相机拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
// 确保有相机应用程序来处理拍摄的
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Passing EXTRA_OUTPUT makes the camera write the full image to this file;
            // onActivityResult later reads it through fileUri.
            File file = FileUtil.getTempFile(FileUtil.FileType.IMG, this);
            if (file != null) {
                fileUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void videoAction() {
    }

    @Override
    public void sendVideo(String path) {

    }

    @Override
    public void sendFile() {
        // Lets the user pick any file type; the URI comes back under FILE_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, FILE_CODE);
    }

    @Override
    public void startSendVoice() {
        //开始发送语音
        voiceSendingView.setVisibility(View.VISIBLE);
        //显示录音界面
        voiceSendingView.showRecording();

        // Recording begins only after the recording overlay is shown.
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        //语音发送结束, 交互UI
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);

        recorder.stopRecording();
        // Duration checks: under 1 shows "too short", over 60 shows "too long", and 1 through 60
        // inclusive is sent. For example, 61 is rejected and 60 is sent.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(MyChatActivity.this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (recorder.getTimeInterval() > 60) {
            Toast.makeText(MyChatActivity.this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            presenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    public void sending() {
        if (type == TIMConversationType.C2C) {

        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu ids: 1 deletes, 2 resends (only failed messages), 3 copies (only text messages), 4
        // revokes (only the user's own recent messages). onContextItemSelected switches on these
        // ids.
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Message message = messageList.get(contextMenuInfo.position);
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.chat_del));
        if (message.isSendFail()) {
            menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.chat_resend));
        }
        if (message instanceof TextMessage) {
            menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.chat_copy));
        }
        // timestamp() is in seconds, so it is multiplied by 1000 to compare with the current time
        // in milliseconds. Revoke is offered only when the age is above 0 and below 120000 ms; a
        // message sent 90 s ago gives 90000 and qualifies.
        if (new Date().getTime() - message.getMessage().timestamp() * 1000 < 120000 && new Date().getTime() - message.getMessage().timestamp() * 1000 > 0 && message.getMessage().isSelf()) {
            menu.add(Menu.NONE, 4, Menu.NONE, getString(R.string.chat_pullback));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messageList.get(info.position);
        switch (item.getItemId()) {
            case 1:
                // Removes the message from the SDK's local store first, then from the list, and
                // then redraws.
                message.remove();
                messageList.remove(info.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The failed copy is dropped from the list; when the resend succeeds,
                // onSendMessageSuccess appends it again at the bottom.
                messageList.remove(message);
                presenter.sendMessage(message.getMessage());
                break;
            case 3:
                String text = "";
                // Joins the text of every text element in order; non-text elements are ignored,
                // and nothing is copied when the result is empty.
                for (int i = 0; i < message.getMessage().getElementCount(); ++i) {
                    if (message.getMessage().getElement(i) instanceof TIMTextElem) {
                        text += ((TIMTextElem) message.getMessage().getElement(i)).getText();
                    }
                }
                if (!TextUtils.isEmpty(text)) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(text);
                    Toast.makeText(MyChatActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                presenter.revokeMessage(message.getMessage());
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // 从相机返回的照片
            if (resultCode == RESULT_OK) {
                // Camera photos are not sent directly; they go to the preview screen, which
                // returns under IMAGE_PREVIEW.
                if (fileUri != null) {
                    showImagePreview(fileUri.getPath());
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            // 从相册返回的数据
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                // Keeps the selected URIs for submitImg, which sends them one by one starting at
                // subindex.
                mSelected = Matisse.obtainResult(data);
                if (mSelected != null) submitImg();
            }
        } else if (requestCode == FILE_CODE) {
            //向服务器发送文件
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // Resolves the content URI to a file path before the size and existence checks in
                // sendFile.
                sendFile(FileUtil.getFilePath(this, uri));
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                // The preview returns whether to send the original image and the path of the image
                // to send.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                if (file.exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the image size, without allocating pixels. A
                    // zero-length file that also has no decodable width counts as missing, and
                    // anything above 10 MiB (10485760 bytes) is rejected.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opt);
                    if (file.length() == 0 && opt.outWidth == 0) {
                        Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (file.length() > 10 * 1024 * 1024) {
                        Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        compress(path, isOri, false);
                    }
                } else {
                    Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == VIDEO_RECORD) {

        } else if (requestCode == 101) {
            // The phrase editor returned OK, so the phrases are fetched again for the next dialog.
            if (resultCode == RESULT_OK) {
                getChangyongyuData();
            }
        }
    }

    /**
     * The URIs returned by the album picker; submitImg walks them by subindex.
     */
    List<Uri> mSelected;

    /**
     * Album images are sent one at a time in selection order. After a send, subindex advances
     * inside compress(), which then calls back here; a missing or too large image is skipped here
     * the same way. Once every image is done, subindex returns to 0 for the next selection.
     */
    private void submitImg() {
        if (subindex < mSelected.size()) {
            String path = FileUtil.getFilePath(MyChatActivity.this, mSelected.get(subindex));
            Logger.i("图片路径----" + path);
            File file = new File(path);
            if (file.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);
                // Same checks as the preview path. For example, a 12 MB file shows "too large" and
                // falls through to the next image.
                if (file.length() == 0 && opt.outWidth == 0) {
                    Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                } else if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    compress(path, false, true);
                    // Returning here leaves the index to compress's callback; advancing it here as
                    // well would start the next image early and skip one.
                    return;
                }
            } else {
                Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
            subindex++;
            submitImg();
        } else {
            subindex = 0;
        }
    }

    /**
     * Index in mSelected of the album image currently being sent; shared by submitImg and
     * compress.
     */
    private int subindex = 0;

    /**
     * Non-original images are shrunk on a new thread and sent from the main thread. Original
     * images are sent unchanged. For album images, both paths continue the sequence by advancing
     * subindex and calling submitImg.
     */
    private void compress(final String path, final boolean isOriginal, final boolean isFromAlbum) {
        Logger.i("进压缩的路径--" + path);
        if (!isOriginal) {
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    // Runs on the new thread; Image.compressImage is given the path plus 900 and
                    // 1200, and its result is the path to send.
                    subscriber.onNext(Image.compressImage(path, 900f, 1200f));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String path) {
                            Logger.i("压缩路径--" + path);
                            // An empty result path shows "file not found" and sends nothing, but
                            // an album sequence still continues with the next image.
                            if (TextUtils.isEmpty(path)) {
                                Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                            } else {
                                // The shrunk copy is always sent as a non-original image.
                                Message message = new ImageMessage(path, false);
                                presenter.sendIamgeMessage(message.getMessage());
                            }
                            if (isFromAlbum) {
                                subindex++;
                                submitImg();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On a compression error, the only action is a toast with the
                            // throwable's message.
                            Toast.makeText(MyChatActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Message message = new ImageMessage(path, isOriginal);
            presenter.sendIamgeMessage(message.getMessage());
            if (isFromAlbum) {
                subindex++;
                submitImg();
            }
        }
    }

    Handler handlerPhoto = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (int i = 0; i < mSelected.size(); i++) {
                            String path = FileUtil.getFilePath(MyChatActivity.this, mSelected.get(i));
                            File file = new File(path);
                            if (file.exists()) {
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, opt);
                                if (file.length() == 0 && opt.outWidth == 0) {
                                    Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                                } else if (file.length() > 10 * 1024 * 1024) {
                                    Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                                } else {
                                    compress(path, false, true);
                                }
                            } else {
                                Toast.makeText(MyChatActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                            }
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
            super.handleMessage(msg);
        }
    };


    private void showImagePreview(String path) {
        // A null path is ignored; otherwise the preview opens and reports back under
        // IMAGE_PREVIEW.
        if (path == null) return;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, IMAGE_PREVIEW);
    }

    private void sendFile(String path) {
        // Null paths are ignored. Existing files up to 10 MiB are sent as a file message, and
        // larger or missing files only show a toast.
        if (path == null) return;
        File file = new File(path);
        if (file.exists()) {
            if (file.length() > 10 * 1024 * 1024) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            } else {
                Message message = new FileMessage(path);
                presenter.sendMessage(message.getMessage());
            }
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refreshData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void callPhone() {
        if (!TextUtils.isEmpty(phoneNum)) {
//拨打电话的意图
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            startActivity(intent);
        } else {
            Toast.makeText(MyChatActivity.this, "手机号码获取中，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void chuoYixia() {
        if(FastClickUtil.isFastClick()){
            // The tremble message carries empty data; its ext tags it as tremble, and its
            // description is chuoImgDesc.
            Message message = new CustomMessage("", chuoImgDesc, chuoExtStr);
            presenter.sendMessage(message.getMessage());
        }
    }

    /**
     * Both lists are filled together in getChangyongyuData, so a position in the dialog's list
     * indexes the same phrase in changyongyuStrList.
     */
    List<ChangyongyuModel> retList;
    List<String> changyongyuStrList;

    @Override
    public void changyongyu() {
        // The dialog opens only after the phrases have loaded once; before that a "please wait"
        // toast is shown.
        if (retList != null) {
            new ChangyongyuShowDialog(MyChatActivity.this, retList, new ChangyongyuShowDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Message message = new TextMessage(changyongyuStrList.get(position));
                    presenter.sendMessage(message.getMessage());
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the view's tag text only when the tag is a non-empty String.
                    if (null != v.getTag() && v.getTag() instanceof String && !TextUtils.isEmpty((String)v.getTag())) {
                        Message message = new TextMessage((String)v.getTag());
                        presenter.sendMessage(message.getMessage());
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyChatActivity.this, ChangyongyuEditActivity.class);
                    intent.putExtra("mySelfUserName", mySelfUserName);
                    // Request code 101 makes onActivityResult reload the phrases when the editor
                    // returns OK.
                    startActivityForResult(intent, 101);
                }
            }).show();
        } else {
            Toast.makeText(MyChatActivity.this, "常用语正在获取中，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    private String mySelfUserName;

    /**
     * Fetches the user's saved phrases using TIM_Id. On result code "10001" the content is
     * gunzipped, parsed as a JSON list of ChangyongyuModel and mirrored into changyongyuStrList.
     * Any other code leaves the previous lists untouched.
     */
    public void getChangyongyuData() {
        String url = ApiConstants.URL_GET_CHANGYONGYU;
        Map<String, Object> paramJSON = new HashMap<>();
        paramJSON.put("TIM_Id", mySelfUserName);
        Logger.i(paramJSON.toString());

        RestRequestShenzhen<BaseShenzhenVO> request = new RestRequestShenzhen.Builder<BaseShenzhenVO>()
                .url(url)
                .method(3)
                .clazz(BaseShenzhenVO.class)
                .paramJSON(paramJSON)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<BaseShenzhenVO>() {
            /**
             * 发生异常的时候调用
             */
            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(MyChatActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            /**
             * 请求开始时调用
             */
            @Override
            public void onStart() {
            }

            /**
             * 请求成功的时候运行
             */
            @Override
            public void onSuccess(BaseShenzhenVO response) {
                if (TextUtils.equals(response.getResultCode(), "10001")) {
                    final String retJSON = GZipUtils.unzipString(response.getResultContent());
                    // The TypeToken subclass keeps the List<ChangyongyuModel> element type, which
                    // Gson needs to build model objects rather than maps.
                    retList = new Gson().fromJson(retJSON, new TypeToken<List<ChangyongyuModel>>() {
                    }.getType());
                    changyongyuStrList = new ArrayList<>();
                    for (int i = 0; i < retList.size(); i++) {
                        changyongyuStrList.add(retList.get(i).getContent());
                    }
                }
            }

            /**
             * 每一次请求无论成功或者失败都会调用，在onFailure和onSuccess之后调用
             */
            @Override
            public void onFinish(Object... tags) {
            }
        });
    }

    /**
     * 刷新用户的在线离线状态
     */
    public void refreshUserStatus() {
        // The request lists only the peer. The title shows online for any state other than
        // "Offline", and nothing changes when the first entry's account is not identify or the
        // call fails.
        List<String> userList = new ArrayList<>();
        userList.add(identify);
        Map<String, Object> paramJSON = new HashMap<>();
        paramJSON.put("userList", userList);

        RestRequest<ChatUserStatusVO> request = new RestRequest.Builder<ChatUserStatusVO>()
                .url(ApiConstants.URL_USERS_STATUS)
                .paramJSON(paramJSON)
                .method(3)
                .clazz(ChatUserStatusVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<ChatUserStatusVO>() {
            /**
             * 发生异常的时候调用
             */
            @Override
            public void onFailure(Exception ex) {
            }

            /**
             * 请求开始时调用
             */
            @Override
            public void onStart() {
            }

            /**
             * 请求成功的时候运行
             */
            @Override
            public void onSuccess(ChatUserStatusVO response) {
                if (response.isSuccess() && response.getData() != null && response.getData().size() != 0) {
                    if (TextUtils.equals(response.getData().get(0).getTo_Account(), identify)) {
                        if (TextUtils.equals(response.getData().get(0).getState(), "Offline")) {
                            title.setStatus(false);
                        } else {
                            title.setStatus(true);
                        }
                    }
                }
            }

            /**
             * 每一次请求无论成功或者失败都会调用，在onFailure和onSuccess之后调用
             */
            @Override
            public void onFinish(Object... tags) {
            }
        });
    }
}
