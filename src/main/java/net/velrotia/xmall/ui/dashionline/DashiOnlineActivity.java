/*
 * Loads a content block and one supplier shop for the signed-in user and garage, then lets the
 * user chat with, phone, or open that shop. onCreate runs initUI before initData because initData
 * reads the context, dialog, userId and garageId that initUI sets, and the request callbacks show
 * and dismiss that same dialog. When the response succeeds, updataData fills the views and
 * installs click listeners that capture the returned data, so the chat, call and shop layouts get
 * no listener from this class until a load has succeeded. Chat goes through getEaseAccount and
 * MyChatActivity, and calls go through callToSuplier, which also posts a statistics event.
 */
package net.velrotia.xmall.ui.dashionline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.bean.CallEvent;
import net.velrotia.xmall.service.StatisticManager;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.shop.ShopHomeActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.DashiOnlineVO;
import net.velrotia.xmall.vo.EaseAccountVO;

public class DashiOnlineActivity extends BaseActivity {
    private static final String TAG = DashiOnlineActivity.class.getSimpleName();
    private Context context;
    private TextView titleDashiText, contextDashiText;
    private TextView supplierNameText, supplierDescText;
    private TextView saleNumText, shopTotalNumText, onSaleNumText;
    private LinearLayout chatLayout, callLayout, inShopLayout;
    private ImageView supplierLogoImg;
    private TextView historyText,createBtnText;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared progress dialog: the load request shows it and dismisses it in onFinish, and it is
     * also handed to EaseAccountCallBack when a chat account is fetched.
     */
    private ProgressDialog dialog;
    /**
     * Read from preferences as a long with default 0 and kept as its decimal string, so a missing
     * value is sent as "0".
     */
    private String garageId;
    private Long userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashi_online);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        // Set first so the dialog, the preference reads and the later Toasts and Intents all use
        // the activity as their context.
        context = this;
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        garageId = String.valueOf(PreferenceUtil.getInstance(context).get().getLong("garageId", 0));
        userId = PreferenceUtil.getInstance(context).getUserId();
        historyText = (TextView) findViewById(R.id.historyText);
        createBtnText = (TextView) findViewById(R.id.createBtnText);
        // The same listener class serves both text buttons and tells them apart by view id.
        historyText.setOnClickListener(new DashiOnlineOnClickListener());
        createBtnText.setOnClickListener(new DashiOnlineOnClickListener());
        titleDashiText = (TextView) findViewById(R.id.titleDashiText);
        contextDashiText = (TextView) findViewById(R.id.contextDashiText);
        titleDashiText.getPaint().setFakeBoldText(true);//字体加粗
        chatLayout = (LinearLayout) findViewById(R.id.chatLayout);
        callLayout = (LinearLayout) findViewById(R.id.callLayout);
        inShopLayout = (LinearLayout) findViewById(R.id.inShopLayout);
        supplierLogoImg = (ImageView) findViewById(R.id.supplierLogoImg);
        supplierNameText = (TextView) findViewById(R.id.supplierNameText);
        supplierDescText = (TextView) findViewById(R.id.supplierDescText);
        saleNumText = (TextView) findViewById(R.id.saleNumText);
        shopTotalNumText = (TextView) findViewById(R.id.shopTotalNumText);
        onSaleNumText = (TextView) findViewById(R.id.onSaleNumText);
    }

    private void initData() {
        String contextDashiOnlineUrl="https://www.parts-mall.example/api/repairOrder/indexContext.jhtml";
        Map<String,Object> param = new HashMap<>();
        // Both ids are sent as strings; String.valueOf turns a null userId into the text "null".
        param.put("memberUserId",String.valueOf(userId));
        param.put("memberId",garageId);
        // Builds a request that parses the response body into DashiOnlineVO and tags it with TAG;
        // the method code 2 is passed through as given.
        RestRequest<DashiOnlineVO> requestInfo = new RestRequest.Builder<DashiOnlineVO>()
                .url(contextDashiOnlineUrl)
                .method(2)
                .params(param)
                .clazz(DashiOnlineVO.class)
                .flag(TAG)
                .setContext(context)
                .build();
        requestInfo.request(new RestCallback<DashiOnlineVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(DashiOnlineVO dashiOnlineVO) {
                // A parsed response can still report failure; its message is then shown and the
                // views keep their layout defaults.
                if(dashiOnlineVO.isSuccess()){
                    updataData(dashiOnlineVO.getData());
                }else{
                    Toast.makeText(context,dashiOnlineVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // Dismisses only a dialog that is still showing, so this step has no effect if the
                // dialog was already closed.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Fills the title, content and shop views and binds the three action layouts. Each listener
     * reads from the captured data, so a later call replaces the listeners with ones bound to the
     * newer data.
     */
    private void updataData(final DashiOnlineVO.DataBean data) {
        titleDashiText.setText(data.getContent().getTitle());
        contextDashiText.setText(data.getContent().getContent());
        supplierNameText.setText(data.getSupplierShop().getShopName());
        supplierDescText.setText(data.getSupplierShop().getShopIntro());
        imageLoader.displayImage(data.getSupplierShop().getShopLogo(), supplierLogoImg, XmallApplication.options, null);
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one contact agent opens chat directly with that agent's IM id; more than
                // one shows a picker; an empty list shows a toast.
                if(data.getSupplierShop().getContactAgents().size()!=0 && data.getSupplierShop().getContactAgents().size()==1){
                    getEaseAccount(data.getSupplierShop().getContactAgents().get(0).getSupplierUserIM(),true);
                }else if(data.getSupplierShop().getContactAgents().size()!=0){
                    //联系人列表转换为 String[]
                    String[] stringArray = new String[data.getSupplierShop().getContactAgents().size()];
                    for(int i=0;i<data.getSupplierShop().getContactAgents().size();i++){
                        DashiOnlineVO.DataBean.SupplierShopBean.ContactAgentsBean agentsBean = data.getSupplierShop().getContactAgents().get(i);
                        // Each picker row is the agent's username and supplier username joined by
                        // two spaces, in list order, so the tapped index maps straight back to the
                        // same agent.
                        stringArray[i] = agentsBean.getUsername()+"  "+agentsBean.getSupplierUsername();
                    }
                    new AlertDialog.Builder(context).setCancelable(true).setItems(stringArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getEaseAccount(data.getSupplierShop().getContactAgents().get(which).getSupplierUserIM(),true);
                        }
                    }).create().show();
                }else{
                    Toast.makeText(context,"暂无联系人",Toast.LENGTH_SHORT).show();
                }
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same one, many or none choice as chat, applied to the contact phone list.
                if(data.getSupplierShop().getContactTels().size()!=0 && data.getSupplierShop().getContactTels().size()==1){
                    String contactTel = data.getSupplierShop().getContactTels().get(0).getUserTel();
                    String contactUserName = data.getSupplierShop().getContactTels().get(0).getUsername();
                    callToSuplier(contactTel,contactUserName,data.getSupplierShop().getSupplierId(),data.getSupplierShop().getShopName());
                }else if(data.getSupplierShop().getContactTels().size()!=0){
                    //联系电话列表转换为 String[]
                    String[] contactTelsArray = new String[data.getSupplierShop().getContactTels().size()];
                    for(int i=0;i<data.getSupplierShop().getContactTels().size();i++){
                        DashiOnlineVO.DataBean.SupplierShopBean.ContactTelsBean telsBean = data.getSupplierShop().getContactTels().get(i);
                        contactTelsArray[i] = telsBean.getUsername()+"  "+telsBean.getUserTel();
                    }
                    new AlertDialog.Builder(context).setCancelable(true).setItems(contactTelsArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DashiOnlineVO.DataBean.SupplierShopBean.ContactTelsBean tbean = data.getSupplierShop().getContactTels().get(which);
                            // A picked entry with an empty phone number is ignored, and no dialer
                            // opens.
                            if(!TextUtils.isEmpty(tbean.getUserTel())){
                                callToSuplier(tbean.getUserTel(),tbean.getUsername(),data.getSupplierShop().getSupplierId(),data.getSupplierShop().getShopName());

                            }
                        }
                    }).create().show();
                }else{
                    Toast.makeText(context,"暂无联系人",Toast.LENGTH_SHORT).show();
                }
            }
        });
        inShopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ShopHomeActivity.class);
                // The shop id is passed as a string extra under "shopId".
                intent.putExtra("shopId",String.valueOf(data.getSupplierShop().getId()));
                startActivity(intent);
            }
        });
        // The deal count is shown with a unit suffix; the two product counts are shown as bare
        // numbers.
        saleNumText.setText(data.getSupplierShop().getDealCount()+"单");
        shopTotalNumText.setText(String.valueOf(data.getSupplierShop().getProductTotalCount()));
        onSaleNumText.setText(String.valueOf(data.getSupplierShop().getProductShowCount()));

    }

    //打开拨号界面
    private void callToSuplier(final String contactTel, final String contactUserName, final int supplierId, final String shopName) {
        //跳转拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactTel));
        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call. The statistics event is posted right after launching, whether or not a call is
        // made.
        startActivity(intent);

        //接口记录
        StatisticManager.getInstance().post(CallEvent.createSupplierEvent(
                null, contactTel, contactUserName, supplierId, shopName
        ));
    }

    /**
     * Handles the history and create text views; any other view id falls through the switch and
     * does nothing.
     */
    class DashiOnlineOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()){
                case R.id.historyText:
                    intent=new Intent(DashiOnlineActivity.this,BaoxiuOrderListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.createBtnText:
                    intent=new Intent(DashiOnlineActivity.this,CreateBaoxiuOrderActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Resolves the chat account for the given IM id through EaseAccountCheckUtil with the role
     * strings "Supplier" and "Garage"; every caller in this class passes true for isSupplierShop.
     */
    private void getEaseAccount(String userId, boolean isSupplierShop) {
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(dialog) {
            @Override
            public void finishHttp(EaseAccountVO easeAccountResultVO, boolean success) {
                if (success) {
                    // On success the nickname and avatar are stored as one comma-joined value
                    // keyed by the chat username, before the chat opens with that username.
                    PreferenceUtils.setParam(context, easeAccountResultVO.getData().getUsername(), easeAccountResultVO.getData().getNickname()+","+easeAccountResultVO.getData().getAvatar());
                    MyChatActivity.navToChat(context, easeAccountResultVO.getData().getUsername());
                } else {
                    Toast.makeText(context, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, userId, "Supplier", "Garage", isSupplierShop);
    }
}
