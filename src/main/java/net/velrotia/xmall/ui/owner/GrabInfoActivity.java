/*
 * Shows one grab demand in detail, picked by the "_GRAB_INFO_ID" extra and the stored
 * "serviceShopId", loaded through GrabInfoPresenter. Its onSuccess fills the header views and
 * swaps in the need-info, status and, while bidding or succeeded, help fragments. The cancel
 * button confirms in a dialog, calls the presenter, and reloads on success. A receiver reloads
 * when a grab-result notice names this demand, and the fragments call back through timeOutReload,
 * isReview and reView. The back key and the toolbar home item share one navigation rule that
 * depends on the extras the screen was opened with.
 */
package net.velrotia.xmall.ui.owner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Grab;
import net.velrotia.xmall.bean.GrabStatus;
import net.velrotia.xmall.fragment.AbsGrabFragment;
import net.velrotia.xmall.fragment.GrabHelpFragment;
import net.velrotia.xmall.fragment.GrabNeedInfoFragment;
import net.velrotia.xmall.fragment.GrabStatusFragment;
import net.velrotia.xmall.iview.IGrabInfoView;
import net.velrotia.xmall.presenter.GrabInfoPresenter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.GrabUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.DemandNoticeVO;
import net.velrotia.xmall.vo.GrabInfoVO;

/**
 * 拉单的车主 -- 拉单信息界面
 */
public class GrabInfoActivity extends BaseActivity implements IGrabInfoView, View.OnClickListener, AbsGrabFragment.OnFragmentInteractionListener {
    private View failLayout;
    private TextView failTv;
    private GrabInfoPresenter presenter;
    private Long demandId;
    private MessageReciever messageReciever;
    private TextView modelText;
    private TextView projectText;
    private ImageView projectImage;
    private TextView cancelGrabBtn;
    private View loadingLayout;
    /**
     * One-shot flag: once timeOutReload has reloaded, later timeouts no longer trigger a reload
     * and isReview reports true.
     */
    private boolean timeOutReload = false; //超时后是否已重新加载过
    private View middelLine;
    private View helpLayout;
    private View statusLayout;
    private ImageButton backBtn;
    private boolean isReloaded = false; //表示已经重新显示过了
    /**
     * True when the "FROM_FROM" extra is non-empty; with isFromOwnerRobOrderDetail it decides
     * whether leaving opens OwnerRobOrderActivity.
     */
    private boolean isOwnerRob = false;
    /**
     * Set only when the "FROM" extra equals "ownerRobOrderDetail" exactly.
     */
    private boolean isFromOwnerRobOrderDetail = false; //是否从车主抢单详情来的


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_info);

        // Views are bound before the receiver is registered and the first request is sent, since
        // both paths end in callbacks that touch them.
        initView();
        messageReciever = new MessageReciever();
        IntentFilter filter = new IntentFilter("velrotia.xmall.grabResult");
        // Registered with no permission and a null handler, so onReceive runs on the main thread;
        // unregistered in onDestroy.
        registerReceiver(messageReciever, filter, null, null);


        isFromOwnerRobOrderDetail = "ownerRobOrderDetail".equals(getIntent().getStringExtra("FROM"));
        isOwnerRob = !TextUtils.isEmpty(getIntent().getStringExtra("FROM_FROM"));

        // A missing extra gives 0, as does a missing shop preference below; either one ends the
        // screen.
        demandId = getIntent().getLongExtra("_GRAB_INFO_ID", 0l);
        Integer shopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        if (demandId.intValue() == 0 || shopId.intValue() == 0) {
            finish();
        }
        // The presenter gets the shop id widened to long and the boxed demand id, and calls back
        // through this activity as IGrabInfoView.
        presenter = new GrabInfoPresenter(this, shopId.longValue(), demandId, this);
        //first request
        presenter.request();
    }

    /**
     * Reloads the detail with the same request used by onCreate, the retry tap and
     * cancelGrabSuccess.
     */
    public void initData() {
        presenter.request();
    }

    @Override
    protected void onDestroy() {
        if (null != messageReciever) {
            unregisterReceiver(messageReciever);
        }
        super.onDestroy();
    }

    private void initView() {
        failLayout = findViewById(R.id.failLayout);
        // Tapping the retry panel repeats the full detail request.
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.request();
            }
        });
        loadingLayout = findViewById(R.id.loadingLayout);
        failTv = (TextView) findViewById(R.id.promptText);
        cancelGrabBtn = (TextView) findViewById(R.id.cancelGrabBtn);
        cancelGrabBtn.setOnClickListener(this);
        projectImage = (ImageView) findViewById(R.id.projectImage);
        projectText = (TextView) findViewById(R.id.projectText);
        modelText = (TextView) findViewById(R.id.modelText);
        helpLayout = findViewById(R.id.helpLayout);
        middelLine = findViewById(R.id.middelLine);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrabInfoActivity.this.finish();
            }
        }) ;
    }

    @Override
    public void onSuccess(GrabInfoVO vo) {
        // Status changes below apply only to the local Grab object, which is then handed to the
        // fragments, so they see the adjusted status.
        Grab grab = vo.getData();
        //如果订单正在抢单 但结束时间已到 显示为超时
        if (GrabStatus.bidding.equals(grab.getStatus()) && grab.getEndDate() == 0) {
            grab.setStatus(GrabStatus.timeout);
        }
        // Cancelling is offered only while bidding; a timed-out demand converted above loses the
        // button.
        if (GrabStatus.bidding.equals(grab.getStatus())) {
            cancelGrabBtn.setVisibility(View.VISIBLE);
        } else {
            cancelGrabBtn.setVisibility(View.GONE);
        }
        modelText.setText(grab.getVehicleName());
        // The project code's text is shown in square brackets, e.g. text "A" becomes "[A]".
        projectText.setText("[" + grab.getProjectCode().getText() + "]");
        int resId = 0;
        if (GrabUtil.bigRes.get(grab.getProjectCode()) != null) {
            resId = GrabUtil.circleRes.get(grab.getProjectCode());
        } else {
            resId = R.drawable.icon_weixiu_circle;
        }
        projectImage.setImageDrawable(getResources().getDrawable(resId));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace rather than add, so each reload swaps the fragments instead of stacking copies
        // in the same containers.
        fragmentTransaction.replace(R.id.needInfoLayout, GrabNeedInfoFragment.newInstance(grab));

        fragmentTransaction.replace(R.id.statusLayout, GrabStatusFragment.newInstance(grab));

        // Help appears only for bidding or success; for any other status the help container is
        // hidden and the divider is stretched to MATCH_PARENT in both dimensions to fill the
        // space.
        if (GrabStatus.bidding.equals(grab.getStatus()) || GrabStatus.success.equals(grab.getStatus())) {
            fragmentTransaction.replace(R.id.helpLayout, GrabHelpFragment.newInstance(grab));
        } else {
            //隐藏helplayout
            helpLayout.setVisibility(View.GONE);
            //修改middelLine的宽高
            middelLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }


        // Allowing state loss keeps a result that lands after onSaveInstanceState from throwing
        // IllegalStateException; the swap may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onExcepton(int flag, Exception e) {
        // Exceptions and server failures show the same fixed retry text; neither the exception nor
        // the server message reaches the user.
        failLayout.setVisibility(View.VISIBLE);
        failTv.setText("信息加载失败，请点击重试！");
    }

    @Override
    public void onFailure(String message) {
        failLayout.setVisibility(View.VISIBLE);
        failTv.setText("信息加载失败，请点击重试！");
    }

    @Override
    public void showProgress() {
        loadingLayout.setVisibility(View.VISIBLE);
        // Hides the retry panel so a reload started from it clears the failure state.
        failLayout.setVisibility(View.GONE);
    }

    @Override
    public void dimissProgress() {
        // Unlike GrabActivity, no refresh animation needs completing here.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener; other ids fall through.
        switch (v.getId()) {
            case R.id.cancelGrabBtn:
                cancelGrab();
                break;
        }
    }

    /**
     * 取消抢单
     */
    private void cancelGrab() {
        // Asks for confirmation first; the message warns that cancelling deducts coins.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("取消抢单，将扣除100个修车币！");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the request starts, so the result comes
                        // back as a toast from one of the cancelGrab callbacks.
                        dialog.dismiss();
                        presenter.cancelGrabRequest();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    @Override
    public void cancelGrabSuccess() {
        Toast.makeText(this, "取消成功", Toast.LENGTH_LONG).show();
        // Reloads so the status fragment and the cancel button reflect the cancelled demand.
        presenter.request();
    }

    @Override
    public void cancelGrabFail(String des) {
        Toast.makeText(this, "取消失败：" + des, Toast.LENGTH_LONG).show();
    }

    @Override
    public void cancelGrabException(int code, Exception des) {
        // Shows the numeric code only, not the exception text.
        Toast.makeText(this, "取消失败：" + code, Toast.LENGTH_LONG).show();
    }

    @Override
    public void beforeCancelGrab() {

    }

    @Override
    public void afterCancelGrab() {

    }

    @Override
    public boolean timeOutReload() {
        // First call: sets both flags, reloads and returns true. Every later call returns false
        // without reloading, so timeouts cause at most one reload per activity instance.
        if (!timeOutReload) {
            timeOutReload = true;
            isReloaded = true;
            presenter.request();
            return true;
        }
        return false;

    }

    @Override
    public boolean isReview() {
        // True only after timeOutReload has performed its single reload.
        if (timeOutReload)
            return true;
        return false;
    }

    @Override
    public void reView() {
        // The support FragmentManager may return null here, hence the guard; each GrabHelpFragment
        // found is told to redraw itself.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment fragment : list) {
                if (fragment instanceof GrabHelpFragment) {
                    ((GrabHelpFragment) fragment).reView();
                }
            }
        }
    }

    /**
     * Reloads this screen when a grab-result broadcast concerns the demand being shown.
     */
    private class MessageReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            String params = intent.getStringExtra("params");
            // The notice is JSON in the "params" extra; empty payloads and malformed JSON are
            // ignored.
            if (TextUtils.isEmpty(params)) {
                return;
            }
            Gson gson = new Gson();
            DemandNoticeVO grabMessageVO;
            try {
                grabMessageVO = gson.fromJson(params, DemandNoticeVO.class);
            } catch (JsonSyntaxException e) {
                return;
            }

            // The notice's demand id is compared with the demand id as an int, e.g. a notice for
            // 42 while showing 42 reloads, one for 43 does nothing.
            if (grabMessageVO != null && demandId != null && grabMessageVO.getDemandId() == demandId.intValue()) {
                //刷新页面
                //并修改页面上的订单信息
                presenter.request();

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From owner-rob-order detail without "FROM_FROM": destroys the message screen and opens
        // OwnerRobOrderActivity; with "FROM_FROM" it only finishes. From a message or notice it
        // opens GrabActivity, broadcasting the message destroy only for the message case. The
        // screen always finishes and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromOwnerRobOrderDetail) {
                if (!isOwnerRob) {
                    sendBroadcast(new Intent("velrotia.xmall.message.destroy"));
                    Intent intent = new Intent(GrabInfoActivity.this, OwnerRobOrderActivity.class);
                    startActivity(intent);
                }
            } else if (isFromMessage || isFromNotice) {
                if (isFromMessage) {
                    sendBroadcast(new Intent("velrotia.xmall.message.destroy"));
                }
                //跳转到车主拉新单界面
                Intent rob = new Intent(GrabInfoActivity.this, GrabActivity.class);
                startActivity(rob);
            }
            finish();
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item follows the same rule as the back key so both exits lead to the
        // same screen.
        if (item.getItemId() == android.R.id.home) {
            if (isFromOwnerRobOrderDetail) {
                if (!isOwnerRob) {
                    sendBroadcast(new Intent("velrotia.xmall.message.destroy"));
                    Intent intent = new Intent(GrabInfoActivity.this, OwnerRobOrderActivity.class);
                    startActivity(intent);
                }
            } else if (isFromNotice || isFromMessage) {
                if (isFromMessage) {
                    sendBroadcast(new Intent("velrotia.xmall.message.destroy"));
                }
                //跳转到车主拉新单界面
                Intent rob = new Intent(GrabInfoActivity.this, GrabActivity.class);
                startActivity(rob);
            }
            finish();
            return true;
        }
        // Menu items other than home keep the default handling.
        return super.onOptionsItemSelected(item);
    }

}
