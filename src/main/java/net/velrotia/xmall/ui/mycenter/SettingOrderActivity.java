/*
 * Screen that lets the signed-in member switch valet ordering on or off and pick a logistics
 * level. On creation it fetches the member's info, sets the toggle and the default level's text,
 * description and icon, and builds a SettlementLogisticsBean that is handed to the level picker. A
 * tap on the toggle row, or a level returned from the picker, goes through submitData, which
 * always posts both settings together, so each change resends the other current value.
 * isCanValetOrder and selectLogistic hold the current state. A tap only flips the toggle after the
 * server reports success, and one progress dialog covers both requests.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.Member;
import net.velrotia.xmall.bean.SettlementLogisticsBean;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.mall.SettlementLogisticsLevelActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.MemberVO;

public class SettingOrderActivity extends BaseActivity {
    private Context context;
    private ProgressDialog dialog;
    private static final String TAG = SettingOrderActivity.class.getSimpleName();

    /**
     * Member id read from PreferenceUtil in initUI; both requests send it converted with
     * String.valueOf.
     */
    private Long userId;
    private ToggleButton tb_notification;
    /**
     * Valet-order state last loaded by initData or accepted by the server; a tap on toggleLayout
     * requests its opposite, so it must match what the toggle shows.
     */
    private boolean isCanValetOrder;
    private LinearLayout toggleLayout;


    private ImageView iconImg;
    private TextView depositTypeText;
    private TextView poundageText;

    /**
     * Logistics levels from the member info, rebuilt by initData on each successful load; passed
     * to the picker and searched by onActivityResult to match the returned name.
     */
    private SettlementLogisticsBean settlementLogisticsBean;
    /**
     * Name of the chosen logistics level, sent as logisticsLevel with every submit; it stays null
     * until initData finds the member's default level, and String.valueOf then sends it as the
     * text "null".
     */
    private String selectLogistic;
    private RelativeLayout logisticsLayout;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_order);
        initBackBtn();
        // initUI must run first: initData and its callbacks use the context, dialog, userId and
        // views it sets up.
        initUI();
        initData();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        context = this;

        userId = PreferenceUtil.getInstance(context).getUserId();

        tb_notification = (ToggleButton) findViewById(R.id.tb_notification);

        logisticsLayout = (RelativeLayout) findViewById(R.id.logisticsLayout);

        toggleLayout = (LinearLayout) findViewById(R.id.toggleLayout);
        // The whole row acts as the switch. With isCanValetOrder false, a tap sends "true", and
        // the toggle becomes checked only if the reply succeeds.
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData(!isCanValetOrder, selectLogistic);
            }
        });

        iconImg = (ImageView) findViewById(R.id.iconImg);
        depositTypeText = (TextView) findViewById(R.id.depositTypeText);
        poundageText = (TextView) findViewById(R.id.poundageText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker started from logisticsLayout returns the chosen level's name under "name";
        // any other result code leaves the screen as it was.
        if (resultCode == RESULT_OK) {
            selectLogistic = data.getStringExtra("name");
            // Looks up the returned name among the levels built by initData and shows the first
            // match; if no level matches, nothing is shown or submitted.
            for (int i = 0; i < settlementLogisticsBean.getLogistics().size(); i++) {
                SettlementLogisticsBean.SettlementLogistic logistic = settlementLogisticsBean.getLogistics().get(i);
                if (selectLogistic.equals(logistic.getName())) {
                    depositTypeText.setText(logistic.getText());
                    // An empty description clears the text so that a previously selected level's
                    // description does not stay on screen.
                    if (!TextUtils.isEmpty(logistic.getDescription())) {
                        poundageText.setText(logistic.getDescription());
                    } else {
                        poundageText.setText("");
                    }
                    imageLoader.displayImage(logistic.getIcon(), iconImg, XmallApplication.options, null);
                    // Sends the new level together with the unchanged valet-order flag, because
                    // the endpoint takes both values in one request.
                    submitData(isCanValetOrder, selectLogistic);
                    return;
                }
            }
        }
    }

    /**
     * canValetOrder is the requested state, not yet the accepted one. On a successful reply only
     * isCanValetOrder and the toggle are updated. The level's views and selectLogistic are set by
     * onActivityResult before this call and are not restored here. An unsuccessful reply or an
     * exception shows a toast.
     */
    private void submitData(final boolean canValetOrder, String logisticsLevel) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("isCanValetOrder", String.valueOf(canValetOrder));
        map.put("logisticsLevel", String.valueOf(logisticsLevel));
        new RestRequest.Builder<BaseVO>()
                .url("https://www.shop.example/api/members/modifyOrderConfig.jhtml")
                .method(2)
                .params(map)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(context)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        if (baseVO.isSuccess()) {
                            isCanValetOrder = canValetOrder;
                            tb_notification.setChecked(canValetOrder);
                        } else {
                            Toast.makeText(context, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... ts) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });

    }

    /**
     * Loads the member's info, sending the package name as well, and fills the screen from it: the
     * level list, the default level and the valet-order flag.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        map.put("packName", context.getPackageName());
        new RestRequest.Builder<MemberVO>()
                .url("https://www.shop.example/api/members/myinfo.jhtml")
                .method(2)
                .params(map)
                .clazz(MemberVO.class)
                .flag(TAG)
                .setContext(context)
                .build()
                .request (new RestCallback<MemberVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(MemberVO memberVO) {
                        if (memberVO.isSuccess()) {
                            Member member = memberVO.getData();

                            // A new bean is built on each successful load. When the member has no
                            // levels or no default level, it gets an empty list, no level is
                            // shown, and logisticsLayout gets no click listener.
                            settlementLogisticsBean = new SettlementLogisticsBean();
                            List<SettlementLogisticsBean.SettlementLogistic> list = new ArrayList<>();
                            if (member.getLogisticsLevelList() != null && member.getLogisticsLevelList().size() != 0 && !TextUtils.isEmpty(member.getDefaultLogisticsLevel())) {

                                for (int i = 0; i < member.getLogisticsLevelList().size(); i++) {
                                    // Each level is copied field by field into a new
                                    // SettlementLogistic with select false, so the picker works on
                                    // these objects rather than the member's entries.
                                    SettlementLogisticsBean.SettlementLogistic logistic = new SettlementLogisticsBean.SettlementLogistic();
                                    logistic.setDescription(member.getLogisticsLevelList().get(i).getDescription());
                                    logistic.setName(member.getLogisticsLevelList().get(i).getName());
                                    logistic.setText(member.getLogisticsLevelList().get(i).getText());
                                    logistic.setIcon(member.getLogisticsLevelList().get(i).getIcon());
                                    logistic.setSelect(false);
                                    list.add(logistic);

                                    // Only the level whose name equals the member's default is
                                    // shown and becomes selectLogistic. The picker listener is
                                    // attached here, so without a matching default the row cannot
                                    // open the picker.
                                    if (TextUtils.equals(member.getLogisticsLevelList().get(i).getName(), member.getDefaultLogisticsLevel())) {
                                        depositTypeText.setText(member.getLogisticsLevelList().get(i).getText());
                                        if (!TextUtils.isEmpty(logistic.getDescription())) {
                                            poundageText.setText(logistic.getDescription());
                                        } else {
                                            poundageText.setText("");
                                        }
                                        imageLoader.displayImage(logistic.getIcon(), iconImg, XmallApplication.options, null);
                                        selectLogistic = member.getLogisticsLevelList().get(i).getName();

                                        // The listener reads selectLogistic and
                                        // settlementLogisticsBean at tap time, so the picker opens
                                        // with the latest choice, including one made earlier
                                        // through onActivityResult.
                                        logisticsLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(context, SettlementLogisticsLevelActivity.class);
                                                intent.putExtra("selectLogistic", selectLogistic);
                                                intent.putExtra("settlementLogisticsBean", settlementLogisticsBean);
                                                startActivityForResult(intent, 1);
                                            }
                                        });
                                    }
                                }

                            }
                            // Set after the loop, so the bean always holds a list, possibly empty,
                            // before onActivityResult iterates it.
                            settlementLogisticsBean.setLogistics(list);

                            // The server value becomes the baseline that the next tap on
                            // toggleLayout inverts.
                            isCanValetOrder = member.getCanValetOrder();
                            tb_notification.setChecked(isCanValetOrder);

                        } else {
                            Toast.makeText(context, memberVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... ts) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });

    }

}
