/*
 * Shows the contact details of a service point and its sales assistant, taken from a Member passed
 * as the serialized "point" extra. Call buttons open the phone dialer and post a call statistic.
 * Chat buttons first look up a chat account and then open the chat screen, and tapping the head
 * image opens it enlarged in a dialog. The image address is kept in mingUrl, which initView fills
 * and showDialog reads. Without the extra or the member, only the back button gets a listener and
 * the fields stay empty.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.bean.Member;
import net.velrotia.xmall.bean.StationUser;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.vo.EaseAccountVO;

public class PointSaleActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "POINTSALE";

    private TextView tv_point_name;
    private TextView tv_point_mobile;
    private ImageView head_img;
    private TextView tv_sale_name;
    private TextView tv_sale_mobile;
    private TextView tv_manager_name;
    private TextView tv_manager_mobile;
    private TextView tv_manager_call_Text;
    private ImageView saleChatImg;
    private ImageView managerChatImg;
    private ImageButton backBtn;

    private ImageView managerCallImg;
    private ImageView saleCallImg;

    private View pointCall;
    private RelativeLayout rlCallService;
    private LinearLayout pointCallLayout;
    private LinearLayout pointChatLayout;

    private ProgressDialog progressDialog;

    private Member member;

    /**
     * Empty until initView reads the station user's image; showDialog checks it again before
     * loading.
     */
    private String mingUrl = "";

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointsale);
        initView();
    }

    private void initView() {
        progressDialog = new ProgressDialog(PointSaleActivity.this);
        progressDialog.setMessage("加载中...");

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointSaleActivity.this.finish();
            }
        });

        tv_point_name = (TextView) findViewById(R.id.tv_point_name);
        tv_point_mobile = (TextView) findViewById(R.id.tv_point_mobile);
        head_img = (ImageView) findViewById(R.id.pointsale_head_img);
        tv_sale_name = (TextView) findViewById(R.id.tv_sale_name);
        tv_sale_mobile = (TextView) findViewById(R.id.tv_sale_mobile);
        tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
        tv_manager_mobile = (TextView) findViewById(R.id.tv_manager_mobile);
        tv_manager_call_Text = (TextView) findViewById(R.id.tv_manager_call_Text);
        pointCall = findViewById(R.id.btn_point_call);
        managerCallImg = (ImageView) findViewById(R.id.managerCallImg);
        saleCallImg = (ImageView) findViewById(R.id.saleCallImg);
        rlCallService = (RelativeLayout) findViewById(R.id.rl_call_service);
        pointCallLayout = (LinearLayout) findViewById(R.id.pointCallLayout);
        pointChatLayout = (LinearLayout) findViewById(R.id.pointChatLayout);
        saleChatImg = (ImageView) findViewById(R.id.saleChatImg);
        managerChatImg = (ImageView) findViewById(R.id.managerChatImg);
        Bundle bundle = getIntent().getExtras();
        // If the activity is started without extras, or "point" holds no Member, the whole block
        // is skipped and the screen shows no data.
        if (bundle != null) {
            member = (Member) bundle.getSerializable("point");
            if (member != null) {
                final StationUser stationUser = member.getStationUserInfo();
                final StationUser stationAssist = member.getSaleAssistUser();
                // A chat listener is attached only when a chat username exists, so with an empty
                // name tapping the chat area does nothing.
                if (!TextUtils.isEmpty(stationUser.getHornBizUsername())) {
                    pointChatLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getEaseAccount(stationUser.getHornBizUsername(), false);
                        }
                    });
                }
                if (!TextUtils.isEmpty(stationAssist.getHornBizUsername())) {
                    saleChatImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getEaseAccount(stationAssist.getHornBizUsername(), false);
                        }
                    });
                }
                tv_point_name.setText(member.getStationUserInfo().getName());
                tv_point_mobile.setText(member.getStationUserInfo().getMobile());

                tv_sale_name.setText(member.getSaleAssistUser().getName());
                tv_sale_mobile.setText(member.getSaleAssistUser().getMobile());

                // ACTION_DIAL opens the dialer with the number filled in and places no call. The
                // statistic is posted right after the dialer starts, whether or not the user
                // actually dials.
                pointCallLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneNo = member.getStationUserInfo().getMobile();
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + phoneNo));
                        startActivity(phoneIntent);
                        StatisticManager.getInstance().post(CallEvent.createAdminEvent(0, phoneNo, member.getStationUserInfo().getName()));

                    }
                });
                // Same flow as the point call above, but with the sales assistant's number and
                // name.
                saleCallImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneNo = member.getSaleAssistUser().getMobile();
                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + phoneNo));
                        startActivity(phoneIntent);
                        StatisticManager.getInstance().post(CallEvent.createAdminEvent(0, phoneNo, member.getSaleAssistUser().getName()));
                    }
                });

                // Caching in memory and on disk lets the larger copy in showDialog and later
                // visits reuse the download.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();

                mingUrl = member.getStationUserInfo().getImg();
                // The head image becomes clickable only when an address exists; otherwise a toast
                // says no avatar was obtained.
                if (mingUrl != null && !"".equals(mingUrl)) {
                    ImageLoader.getInstance().displayImage(mingUrl, head_img, options);
                    head_img.setOnClickListener(this);
                } else {
                    Toast.makeText(PointSaleActivity.this, "没有获取到头像信息", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Both callers pass single as false, and role and shop type are always "Admin" and "Garage".
     * The progress dialog goes to the callback. On success, the returned username, not the
     * requested one, is used for the stored profile and for opening the chat.
     */
    private void getEaseAccount(final String username, boolean single) {
        String role = "Admin";
        String shopType = "Garage";
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(this.progressDialog) {
            @Override
            public void finishHttp(EaseAccountVO bean, boolean isSuccess) {

                if (isSuccess) {
                    // Stores nickname and avatar as one comma-joined value under the username key,
                    // for example nickname "Ann" with avatar "a.png" gives "Ann,a.png".
                    PreferenceUtils.setParam(PointSaleActivity.this, bean.getData().getUsername(), bean.getData().getNickname() + "," + bean.getData().getAvatar());
                    MyChatActivity.navToChat(PointSaleActivity.this, bean.getData().getUsername());
                } else {
                    Toast.makeText(PointSaleActivity.this, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }

            }
        }, username, role, shopType, single);
    }

    private void showDialog() {
        ImageView img = new ImageView(this);
        img.setPadding(10, 10, 10, 10);
        if (mingUrl != null && !"".equals(mingUrl)) {
            ImageLoader.getInstance().displayImage(mingUrl, img, XmallApplication.largeImageOptions);
            dialog = new AlertDialog.Builder(this).create();
            // The content view is set after show() so that the dialog's own layout, installed when
            // it is first shown, does not replace the image.
            dialog.show();
            dialog.setContentView(img);
            dialog.setCanceledOnTouchOutside(true);
            // For a 1080 by 1920 display the steps below give a 864 by 1536 dialog, since the int
            // cast drops any fraction.
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
            p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
            // Tapping the enlarged image closes the dialog; tapping outside also closes it because
            // of setCanceledOnTouchOutside.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            // The changed width and height take effect only when the parameters are written back
            // here.
            dialog.getWindow().setAttributes(p);
        } else {
            Toast.makeText(PointSaleActivity.this, "没有获取到头像信息", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Only head_img uses the activity as its listener, so this check filters for the avatar
        // tap.
        if (R.id.pointsale_head_img == v.getId()) {
            showDialog();
        }
    }
}
