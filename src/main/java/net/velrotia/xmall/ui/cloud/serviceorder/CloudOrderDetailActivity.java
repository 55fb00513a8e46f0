/*
 * Shows one service order, named by the "orderId" intent extra, across three fragments switched by
 * three tab buttons, and moves the order through its workflow with a single confirm button.
 * loadData fetches the order, passes it to whichever fragment listeners were registered through
 * the three setters, and calls setOptionBtn, which sets the confirm button's label from the status
 * code. btnConfirm later dispatches on that same label, so the label also records the current
 * action. Each successful workflow request, a successful part operation, a swipe refresh and the
 * retry button all end in another loadData. initViews must run before loadData because
 * setOptionBtn writes to a popup row that initMoreBtn creates.
 */
package net.velrotia.xmall.ui.cloud.serviceorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.ReceiveMessageEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.cloud.partdepot.PartOrderOperationActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.IPermissionHelper;
import net.velrotia.xmall.util.PermissionHelper;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.CloudAbandonVO;
import net.velrotia.xmall.vo.CloudConfirmPayed;
import net.velrotia.xmall.vo.CloudOrderDetailVO;
import net.velrotia.xmall.vo.CloudOwnerConfirmVO;
import net.velrotia.xmall.vo.EaseAccountVO;

/**
 * Registers itself on the Otto bus in onCreate and unregisters in onDestroy, so its Subscribe
 * method receives posts only between those two calls.
 */
public class CloudOrderDetailActivity extends BaseActivity {

    private static final String TAG = CloudOrderDetailActivity.class.getSimpleName();
    /**
     * Read once in getParams_2 and put into every request path and the part operation intent; if
     * the extra is missing, String.format writes the text "null" into the paths.
     */
    private String orderId;
    /**
     * Tab chosen by the latest click; it indexes both btns and fragments, so the TAB_ values must
     * stay 0, 1 and 2 to match the array order built in initViews.
     */
    private int index;
    /**
     * Tab whose fragment is shown now; it starts at 0, the order tab that initViews shows, and
     * changes only after clickTab has used it to hide the old fragment.
     */
    private int currentTabIndex;
    private Button[] btns;
    private Fragment[] fragments;
    private CloudOrderDetailFragment orderDetailFragment;
    private CloudServiceSheetDetailFragment serviceSheetDetailFragment;
    private CloudCustomerAndVehicleFragment customerAndVehicleFragment;
    private int TAB_ORDER_ITEM = 0;
    private int TAB_SERVICE_ITEM = 1;
    private int TAB_VEHICLE_ITEM = 2;
    private ProgressDialog progressDialog;
    private PopupWindow popupWindow;
    private View viewPop;

    LinearLayout llAbandonOrder;
    LinearLayout llCall;
    LinearLayout llSendMessage;
    LinearLayout llCallRepair;
    /**
     * Last successful detail response; it stays null until the first load succeeds, and the
     * send-message row reads it.
     */
    private CloudOrderDetailVO orderResult;
    /**
     * Total from the last successful load; the empty default makes doWanGongJieSuan refuse to send
     * until a load has filled it.
     */
    private String totalPrice = "";
    @Bind(R.id.moreBtn)
    ImageButton moreBtn;
    @Bind(R.id.RightBtn)
    Button RightBtn;
    @Bind(R.id.ModdleBtn)
    Button ModdleBtn;
    @Bind(R.id.LeftBtn)
    Button LeftBtn;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    /**
     * Operator name from preferences; doWanGongJieSuan may replace an empty value with the stored
     * username, and doConfirmPayed sends whatever this field holds at that moment.
     */
    String realName = "";
    private ICloudOrderDetailFragmentInterface cloudOrderDetailFragmentInterface;
    private ICloudCustomerAndVehicleFragmentInterface cloudCustomerAndVehicleFragmentInterface;
    private ICloudServiceSheetDetailFragmentInterface cloudServiceSheetDetailFragmentInterface;
    @Bind(R.id.acLoding)//加载菊花的容器
    RelativeLayout acLoding;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    BottomSheetDialog contactDialog;

    @Bind(R.id.fl)
    FrameLayout fl;
    @Bind(R.id.ll_failed)//加载失败的容器
    LinearLayout llFailed;
    @Bind(R.id.rl_btns)
    RelativeLayout rlBtns;
    @Bind(R.id.rl_title)
    RelativeLayout rlTitle;
    @Bind(R.id.srl)
    SwipeRefreshLayout srl;
    /**
     * True when the last load found at least one entry in either item list; it gates both the
     * owner-confirm action and the start-repair action.
     */
    private boolean isHaveServiceOrPart = false;
    View contactView = null;
    @Bind(R.id.mainViewLayout)
    RelativeLayout mainViewLayout;
    @Bind(R.id.tv_failed)
    TextView tvFailed;

    /**
     * Both numbers stay empty until a load succeeds, and an empty number makes its call row do
     * nothing.
     */
    private String customerPhone = "";//用户手机号
    private String senderPhone = "";//送修人手机号

    /**
     * Ties the part operation screen's result back to onActivityResult.
     */
    private static final int REQUEST_PART_OPERATION = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_order_detail);
        ButterKnife.bind(this);

        BusProvider.getInstance().register(this);

        // Order matters: getParams_2 sets orderId before loadData builds its path, and initViews
        // creates the fragments, tab buttons, popup rows and swipe listener that the load
        // callbacks write to.
        initBackBtn();
        getParams_2();
        initViews();
        loadData();
    }

    private void getParams_2() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");

        SharedPreferences sp = PreferenceUtil.getInstance(this).get();
        // Missing key gives an empty name, which doWanGongJieSuan later treats as absent.
        realName = sp.getString("realName", "");

    }


    /**
     * Returns the id read in getParams_2, which is null when the intent carried no such extra.
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * onStart shows the loading overlay and hides the failure panel; onSuccess stores the result,
     * notifies the listeners and sets the buttons; onFailure shows the failure panel; onFinish
     * hides the overlay and ends any swipe refresh. Because every workflow step calls this again,
     * each field set here reflects the latest response.
     */
    public void loadData() {
        String url = String.format("https://www.carparts.example/api/member/serviceOrder/%1$s.jhtml", orderId);

        RestRequest<CloudOrderDetailVO> request = new RestRequest.Builder<CloudOrderDetailVO>()
                .url(url)
                .method(1)
                .clazz(CloudOrderDetailVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CloudOrderDetailVO>() {
            @Override
            public void onStart() {
                acLoding.setVisibility(View.VISIBLE);
                llFailed.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(CloudOrderDetailVO cloudOrderDetailVO) {
                // A response that parses but reports failure only shows its message; the earlier
                // orderResult, buttons and phone numbers stay as they were, and the failure panel
                // stays hidden.
                if (cloudOrderDetailVO.isSuccess()) {
                    orderResult = cloudOrderDetailVO;
                    // A fragment hears about this response only if its listener was set before the
                    // response arrived; a null listener is skipped, not queued for later.
                    if (cloudOrderDetailFragmentInterface != null) {
                        cloudOrderDetailFragmentInterface.onCloudOrderDetailFragmentDataFinish(cloudOrderDetailVO);
                    }
                    if (cloudCustomerAndVehicleFragmentInterface != null) {
                        cloudCustomerAndVehicleFragmentInterface.onCloudCustomerAndVehicleFragmentDataFinish(cloudOrderDetailVO);
                    }
                    if (cloudServiceSheetDetailFragmentInterface != null) {
                        cloudServiceSheetDetailFragmentInterface.onCloudServiceSheetDetailFragmentDataFinish(cloudOrderDetailVO);
                    }

                    totalPrice = cloudOrderDetailVO.getData().getOrderDetail().getTotalPrice();
                    // setOptionBtn reads only the status, the owner source and the stock-out flag,
                    // so it does not depend on isHaveServiceOrPart, which is recomputed below.
                    setOptionBtn(cloudOrderDetailVO);

                    // Null lists count as empty; for example an order with no services and two
                    // parts gives true, and an order whose two lists are both null or empty gives
                    // false.
                    if ((cloudOrderDetailVO.getData().getOrderDetail().getMap().get服务() != null && cloudOrderDetailVO.getData().getOrderDetail().getMap().get服务().size() > 0) || (cloudOrderDetailVO.getData().getOrderDetail().getMap().get配件() != null && cloudOrderDetailVO.getData().getOrderDetail().getMap().get配件().size() > 0)) {
                        isHaveServiceOrPart = true;
                    } else {
                        isHaveServiceOrPart = false;
                    }

                    customerPhone = cloudOrderDetailVO.getData().getOrderDetail().getOwnerMobile();
                    senderPhone = cloudOrderDetailVO.getData().getOrderDetail().getBringerPhone();

                } else {
                    Toast.makeText(CloudOrderDetailActivity.this, cloudOrderDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Only a network or parse failure shows the failure panel with its retry button; a
                // server-reported failure in onSuccess only shows a toast.
                Toast.makeText(CloudOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                llFailed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Object... args) {
                acLoding.setVisibility(View.GONE);
                // Only a pull-to-refresh leaves the layout refreshing, so loads started in other
                // ways skip this step.
                if (srl.isRefreshing()) {
                    srl.setRefreshing(false);
                }
            }
        });
    }

    //按钮逻辑
    private void setOptionBtn(CloudOrderDetailVO cloudOrderDetailVO) {

        // recepted shows the owner-confirm label for owner source system or the start-repair label
        // for shopCreate; repairing shows the balance label once isStockOut is true and the
        // part-outbound label before that; balanced shows the cashier label; waitConfirm hides the
        // bar; completed hides the bar and the more button. An unknown status, or a recepted order
        // with any other owner source, keeps the previous label, and btnConfirm acts on that
        // label.
        String serviceStatusCode = cloudOrderDetailVO.getData().getOrderDetail().getServiceStatusCode();
        if (serviceStatusCode.equals("recepted")) {
            if (cloudOrderDetailVO.getData().getOrderDetail().getOwnerSource().equals("system")) {
                btnConfirm.setText("发送车主确认");
            } else if (cloudOrderDetailVO.getData().getOrderDetail().getOwnerSource().equals("shopCreate")) {
                btnConfirm.setText("开始维修");
            }
            rlBtns.setVisibility(View.VISIBLE);
        } else if (serviceStatusCode.equals("waitConfirm")) {
            rlBtns.setVisibility(View.GONE);
        } else if (serviceStatusCode.equals("repairing")) {
            if (cloudOrderDetailVO.getData().getOrderDetail().isStockOut()) {
                btnConfirm.setText("完工结算");
            } else {
                btnConfirm.setText("配件出库");
            }
            rlBtns.setVisibility(View.VISIBLE);
        } else if (serviceStatusCode.equals("balanced")) {
            btnConfirm.setText("收银");
            rlBtns.setVisibility(View.VISIBLE);
        } else if (serviceStatusCode.equals("completed")) {
            rlBtns.setVisibility(View.GONE);
            // Nothing in this class shows moreBtn again, so it stays hidden for the rest of this
            // screen, even after a reload.
            moreBtn.setVisibility(View.GONE);
        }

        // Abandoning is offered only while the order is recepted; this row lives in the popup, so
        // initMoreBtn must have created it before the first load returns.
        if (serviceStatusCode.equals("recepted")) {
            llAbandonOrder.setVisibility(View.VISIBLE);
        } else {
            llAbandonOrder.setVisibility(View.GONE);
        }

    }

    private void change2middleTab() {
        // performClick goes through clickListener, so the fragment switch, the button selection
        // and the currentTabIndex update all happen just as for a user tap.
        btns[TAB_SERVICE_ITEM].performClick();
    }

    /**
     * The listener stored here is called with each later successful response, and a new call
     * replaces any earlier listener; the other two setters work the same way for their fragments.
     */
    public void setCloudOrderDetailFragmentInterface(
            ICloudOrderDetailFragmentInterface cloudOrderDetailFragmentInterface) {
        this.cloudOrderDetailFragmentInterface = cloudOrderDetailFragmentInterface;
    }

    public void setCloudCustomerAndVehicleFragmentInterface(
            ICloudCustomerAndVehicleFragmentInterface cloudCustomerAndVehicleFragmentInterface) {
        this.cloudCustomerAndVehicleFragmentInterface = cloudCustomerAndVehicleFragmentInterface;
    }

    public void setCloudServiceSheetDetailFragmentInterface(
            ICloudServiceSheetDetailFragmentInterface cloudServiceSheetDetailFragmentInterface) {
        this.cloudServiceSheetDetailFragmentInterface = cloudServiceSheetDetailFragmentInterface;
    }

    private void initViews() {

        // Also handed to the account callback in getEaseAccount.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");

        // A recreated activity gets its fragments back from the fragment manager.
        orderDetailFragment = (CloudOrderDetailFragment) getSupportFragmentManager().findFragmentByTag("orderDetail");
        serviceSheetDetailFragment = (CloudServiceSheetDetailFragment) getSupportFragmentManager().findFragmentByTag("serviceSheet");
        customerAndVehicleFragment = (CloudCustomerAndVehicleFragment) getSupportFragmentManager().findFragmentByTag("customerAndVehicle");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // If any one of the three lookups fails, all three fragments are created and added
        // together under their tags.
        if (orderDetailFragment == null || serviceSheetDetailFragment == null || customerAndVehicleFragment == null) {
            orderDetailFragment = new CloudOrderDetailFragment();
            serviceSheetDetailFragment = new CloudServiceSheetDetailFragment();
            customerAndVehicleFragment = new CloudCustomerAndVehicleFragment();
            transaction.add(R.id.fl, orderDetailFragment, "orderDetail")
                    .add(R.id.fl, serviceSheetDetailFragment, "serviceSheet")
                    .add(R.id.fl, customerAndVehicleFragment, "customerAndVehicle");
        }

        fragments = new Fragment[]{orderDetailFragment, serviceSheetDetailFragment,
                customerAndVehicleFragment};
        // Only the order fragment starts visible, which matches currentTabIndex 0;
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        transaction.hide(customerAndVehicleFragment)
                .hide(serviceSheetDetailFragment).show(orderDetailFragment)
                .commitAllowingStateLoss();

        // Slots are filled through the TAB_ constants, so the left, middle and right buttons line
        // up with fragments 0, 1 and 2.
        btns = new Button[3];
        btns[TAB_ORDER_ITEM] = (Button) findViewById(R.id.LeftBtn);
        btns[TAB_ORDER_ITEM].setOnClickListener(clickListener);
        btns[TAB_SERVICE_ITEM] = (Button) findViewById(R.id.ModdleBtn);
        btns[TAB_SERVICE_ITEM].setOnClickListener(clickListener);
        btns[TAB_VEHICLE_ITEM] = (Button) findViewById(R.id.RightBtn);
        btns[TAB_VEHICLE_ITEM].setOnClickListener(clickListener);

        // Because currentTabIndex is still 0, this clickTab call changes nothing; the transaction
        // above already showed the order fragment, so only the selected state is set here.
        index = TAB_ORDER_ITEM;
        clickTab(index);
        btns[index].setSelected(true);

        // The balance dialog is built once and reused; its buttons sit in a separately inflated
        // view, so they get their listeners here rather than through ButterKnife.
        contactView = getLayoutInflater().inflate(R.layout.item_cloud_wangongjiesuan, null);
        contactDialog = new BottomSheetDialog(this);
        contactDialog.setContentView(contactView);
        contactView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactDialog.dismiss();
            }
        });
        // This btn_confirm is the dialog's own button, not the activity's, so the @OnClick method
        // btnConfirm does not receive its clicks.
        contactDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed price must not be empty; the same trimmed text goes to
                // doWanGongJieSuan, which keeps the dialog open if no order total has loaded yet.
                if (TextUtils.isEmpty(((EditText) contactDialog.findViewById(R.id.et_price)).getText().toString().trim())) {
                    Toast.makeText(CloudOrderDetailActivity.this, "请先填写价格", Toast.LENGTH_SHORT).show();
                } else {
                    doWanGongJieSuan(((EditText) contactDialog.findViewById(R.id.et_price)).getText().toString().trim());
                }

            }
        });

        initMoreBtn();

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData's onFinish is what stops the refresh spinner.
                loadData();
            }
        });
    }

    /**
     * Inflates the popup once and gives moreBtn and each row its own PopWinOnclick; those
     * instances hold no state, so they all behave the same. llAbandonOrder is assigned here and
     * later shown or hidden by setOptionBtn.
     */
    private void initMoreBtn() {
        LayoutInflater inflater = getLayoutInflater();
        viewPop = inflater.inflate(R.layout.layout_cloud_title_popwindow, null);
        llAbandonOrder = (LinearLayout) viewPop.findViewById(R.id.ll_abandon_order);
        llCall = (LinearLayout) viewPop.findViewById(R.id.ll_call);
        llCall.setOnClickListener(new PopWinOnclick());
        llCallRepair = ((LinearLayout) viewPop.findViewById(R.id.ll_call_repair));
        llCallRepair.setOnClickListener(new PopWinOnclick());
        llAbandonOrder.setOnClickListener(new PopWinOnclick());
        llSendMessage = (LinearLayout) viewPop.findViewById(R.id.ll_send_message);
        llSendMessage.setOnClickListener(new PopWinOnclick());

        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable is what lets setOutsideTouchable close the popup when the
        // user taps outside it.
        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        moreBtn.setOnClickListener(new PopWinOnclick());
    }

    //选项卡点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // An id that is not one of the three tab buttons keeps the previous index.
            switch (v.getId()) {
                case R.id.LeftBtn:
                    index = TAB_ORDER_ITEM;
                    break;
                case R.id.ModdleBtn:
                    index = TAB_SERVICE_ITEM;
                    break;
                case R.id.RightBtn:
                    index = TAB_VEHICLE_ITEM;
                    break;
            }
            // clickTab must run before currentTabIndex changes because it hides
            // fragments[currentTabIndex]; for example, going from tab 0 to RightBtn hides
            // fragments[0], shows fragments[2], unselects btns[0], selects btns[2] and stores 2.
            // Tapping the tab that is already selected skips the transaction and only reselects
            // the same button.
            clickTab(index);
            btns[currentTabIndex].setSelected(false);
            btns[index].setSelected(true);
            currentTabIndex = index;
        }
    };

    /**
     * Does nothing when index already equals currentTabIndex; otherwise one transaction hides the
     * shown fragment, adds the target if it is not yet added, and shows it.
     */
    private void clickTab(int index) {
        if (currentTabIndex != index) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.fl, fragments[index]);
            }
            transaction.show(fragments[index]).commit();
        }
    }

    @OnClick(R.id.btn_confirm)
    public void btnConfirm() {
        // Dispatches on the label that setOptionBtn wrote, so each text here must match a label
        // set there exactly, and a label matching none of the five does nothing. The two
        // preparation steps need isHaveServiceOrPart; without it they switch to the service tab
        // and show a hint. The balance label only opens the price dialog, and the request waits
        // for that dialog's confirm button.
        if (btnConfirm.getText().equals("发送车主确认")) {
            //判断是否为空
            if (isHaveServiceOrPart) {
                doSendOwnerConfirm();
            } else {
                change2middleTab();
                Toast.makeText(this, "请先添加服务项目或配件", Toast.LENGTH_SHORT).show();
            }
        } else if (btnConfirm.getText().equals("开始维修")) {
            //判断是否为空
            if (isHaveServiceOrPart) {
                doStartRepaired();
            } else {
                change2middleTab();
                Toast.makeText(this, "请先添加服务项目或配件", Toast.LENGTH_SHORT).show();
            }

        } else if (btnConfirm.getText().equals("完工结算")) {
            contactDialog.show();
        } else if (btnConfirm.getText().equals("收银")) {
            doConfirmPayed();
        } else if (btnConfirm.getText().equals("配件出库")) {
            doPartOperation();
        }
    }

    @OnClick(R.id.btn_failed)
    public void doReload() {
        loadData();
    }

    //放弃订单
    private void doAbandanOrder() {
        // A missing userId preference reads as 0 and is sent as memberUserId=0; every action below
        // reads it the same way.
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String baseUrl = String.format("https://www.carparts.example/api/member/serviceOrder/%1$s/shopCancelOrder.jhtml", orderId);

        String url = baseUrl + "?memberUserId=" + String.valueOf(userId);

        RestRequest<CloudAbandonVO> request = new RestRequest.Builder<CloudAbandonVO>()
                .url(url)
                .method(1)
                .clazz(CloudAbandonVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CloudAbandonVO>() {
            @Override
            public void onStart() {
                acLoding.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(CloudAbandonVO result) {
                // On success the activity returns RESULT_OK to its caller and closes; on a failed
                // result it stays open and the order is not reloaded.
                if (result.isSuccess()) {
                    Toast.makeText(CloudOrderDetailActivity.this, "作废订单成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CloudOrderDetailActivity.this, "作废订单失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudOrderDetailActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                acLoding.setVisibility(View.GONE);
            }
        });
    }

    //开始维修
    private void doStartRepaired() {
        // Uses the same query form as doAbandanOrder, but success reloads the order, so
        // setOptionBtn shows the buttons for whatever status the server now returns.
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String baseUrl = String.format("https://www.carparts.example/api/member/serviceOrder/%s/repair.jhtml", orderId);

        String url = baseUrl + "?memberUserId=" + String.valueOf(userId);

        RestRequest<CloudOwnerConfirmVO> request = new RestRequest.Builder<CloudOwnerConfirmVO>()
                .url(url)
                .method(1)
                .clazz(CloudOwnerConfirmVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CloudOwnerConfirmVO>() {
            @Override
            public void onStart() {
                acLoding.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(CloudOwnerConfirmVO result) {
                if (result.isSuccess()) {
                    loadData();

                } else {
                    Toast.makeText(CloudOrderDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                acLoding.setVisibility(View.GONE);
            }
        });
    }

    //发送车主确认
    private void doSendOwnerConfirm() {

        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        // Unlike the other actions, memberUserId travels in the params map with request method
        // code 2 rather than in the query string.
        MapBean params = new MapBean();
        params.put("memberUserId", String.valueOf(userId));
        String url = String.format("https://www.carparts.example/api/member/serviceOrder/%s/notifyOwner.jhtml", orderId);

        RestRequest<CloudOwnerConfirmVO> request = new RestRequest.Builder<CloudOwnerConfirmVO>()
                .url(url)
                .method(2)
                .params(params)
                .clazz(CloudOwnerConfirmVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CloudOwnerConfirmVO>() {
            @Override
            public void onStart() {
                acLoding.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(CloudOwnerConfirmVO result) {
                if (result.isSuccess()) {

                    // The reload picks up the new status; for waitConfirm, setOptionBtn hides the
                    // bottom bar.
                    loadData();

                } else {
                    Toast.makeText(CloudOrderDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                acLoding.setVisibility(View.GONE);
            }
        });

    }

    //维修结算
    private void doWanGongJieSuan(String money) {
        // The fallback is written into the field itself, so a later doConfirmPayed on this screen
        // also sends the username.
        if (TextUtils.isEmpty(realName)) {
            realName = PreferenceUtil.getInstance(this).get().getString("username", "");
        }
        // Returning here leaves the price dialog open so the entered price is kept; totalPrice is
        // not sent and serves only as this check.
        if (TextUtils.isEmpty(totalPrice)) {
            Toast.makeText(CloudOrderDetailActivity.this, "订单有误，请刷新服务订单", Toast.LENGTH_SHORT).show();
            return;
        }
        contactDialog.dismiss();

        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String baseUrl = String.format("https://www.carparts.example/api/member/serviceOrder/%s/balanceOrder.jhtml", orderId);

        // realName and money are URL-encoded. For example, realName "Li", money "120" and
        // userId 7 give "...?operator=Li&money=120&memberUserId=7".
        String url = baseUrl + "?operator=" + Uri.encode(realName) + "&money=" + Uri.encode(money) + "&memberUserId=" + String.valueOf(userId);

        RestRequest<CloudOwnerConfirmVO> request = new RestRequest.Builder<CloudOwnerConfirmVO>()
                .url(url)
                .method(1)
                .clazz(CloudOwnerConfirmVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CloudOwnerConfirmVO>() {
            @Override
            public void onStart() {
                acLoding.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(CloudOwnerConfirmVO result) {
                if (result.isSuccess()) {

                    loadData();
                } else {
                    Toast.makeText(CloudOrderDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                acLoding.setVisibility(View.GONE);
            }
        });


    }


    //收银
    private void doConfirmPayed() {
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String baseUrl = String.format("https://www.carparts.example/api/member/serviceOrder/%s/completeOrder.jhtml", orderId);
        // The query holds memberUserId and then operator; for example, userId 7 and realName "Li"
        // give "?memberUserId=7&operator=Li".
        String url = baseUrl + "?memberUserId=" + String.valueOf(userId + "&operator=" + Uri.encode(realName));

        RestRequest<CloudConfirmPayed> request = new RestRequest.Builder<CloudConfirmPayed>()
                .url(url)
                .method(1)
                .clazz(CloudConfirmPayed.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CloudConfirmPayed>() {
            @Override
            public void onStart() {
                acLoding.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(CloudConfirmPayed cloudConfirmPayed) {
                if (cloudConfirmPayed.isSuccess()) {
                    loadData();
                } else {
                    Toast.makeText(CloudOrderDetailActivity.this, cloudConfirmPayed.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CloudOrderDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                acLoding.setVisibility(View.GONE);
            }
        });

    }

    //配件出库
    private void doPartOperation() {
        // The outbound screen gets the same orderId, and its result comes back through
        // onActivityResult under REQUEST_PART_OPERATION.
        Intent intent = new Intent(this, PartOrderOperationActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, REQUEST_PART_OPERATION);
    }

    /**
     * One listener class serves moreBtn and the four popup rows by comparing view ids. Everything
     * runs inside try, so any exception, such as tapping the chat row while orderResult is still
     * null, is only printed and the tap does nothing more.
     */
    class PopWinOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.moreBtn) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        // Anchors the popup below moreBtn, shifted 10 pixels to the left.
                        popupWindow.showAsDropDown(moreBtn, -10, 0);
                    }
                } else if (v.getId() == R.id.ll_abandon_order) {
                    popupWindow.dismiss();
                    doAbandanOrder();

                } else if (v.getId() == R.id.ll_call) {

                    // Copied into a final local so the callback can read it; an empty number, as
                    // before the first load, skips the call entirely.
                    final String phone = customerPhone;
                    if (!TextUtils.isEmpty(phone)) {
                        PermissionHelper.getInstance().doCall(CloudOrderDetailActivity.this, new IPermissionHelper() {

                            @Override
                            public void onPermissionSuccess() {
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionDenied(String deniedPermission) {
                                Toast.makeText(CloudOrderDetailActivity.this, deniedPermission, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                } else if (v.getId() == R.id.ll_call_repair) {
                    // Same flow as the owner row, but with the number taken from getBringerPhone.
                    final String phone = senderPhone;
                    if (!TextUtils.isEmpty(phone)) {
                        PermissionHelper.getInstance().doCall(CloudOrderDetailActivity.this, new IPermissionHelper() {

                            @Override
                            public void onPermissionSuccess() {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionDenied(String deniedPermission) {
                                Toast.makeText(CloudOrderDetailActivity.this, deniedPermission, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else if (v.getId() == R.id.ll_send_message) {
                    // Passes the order's getHornBizUsername value with is4s set to false.
                    getEaseAccount(orderResult.getData().getOrderDetail().getHornBizUsername(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks EaseAccountCheckUtil for the chat account of ownId, handing progressDialog to the
     * callback. On success the nickname and avatar are stored joined by a comma under the returned
     * username, and then MyChatActivity opens a chat with that username; on failure only a toast
     * appears. For example, nickname "Li" and avatar "a.png" are stored as "Li,a.png".
     */
    private void getEaseAccount(String ownId, boolean is4s) {
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(progressDialog) {
            @Override
            public void finishHttp(EaseAccountVO easeAccountVO, boolean isSuccess) {
                if (isSuccess) {
                    PreferenceUtils.setParam(CloudOrderDetailActivity.this, easeAccountVO.getData().getUsername(), easeAccountVO.getData().getNickname() + "," + easeAccountVO.getData().getAvatar());
                    MyChatActivity.navToChat(CloudOrderDetailActivity.this, easeAccountVO.getData().getUsername());
                } else {
                    Toast.makeText(CloudOrderDetailActivity.this, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, ownId, "Owner", "Garage", is4s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a result that is not RESULT_OK, leaves the screen unchanged.
        if (requestCode == REQUEST_PART_OPERATION && resultCode == RESULT_OK) {
            //出入库成功，刷新订单状态
            loadData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, which ends this activity's bus subscriptions.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onMessageReceive(ReceiveMessageEvent messageEvent) {

    }
}
