/*
 * Runs the picking screen for one service order: it fetches the order's unpicked parts and its
 * already-picked parts from the server into two lists, and lets the user select rows, scan or type
 * stock codes, and submit a stock-out or a return. onCreate builds the views, then starts both
 * list loads at once. Scanned or typed codes go through getBHDetailData and updateBH, which attach
 * a code to matching rows of the unpicked list. outStorageData and inStorageData read the rows'
 * selection flags and codes when the user submits. All requests share one progress dialog, and the
 * isGetPart flag records which tab is showing.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.google.zxing.client.activity.CaptureActivity;
import com.google.zxing.client.view.ViewfinderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.PartOrderOperationAdapter;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PartBhStorageVO;
import net.velrotia.xmall.vo.PartOrderOperationVO;

/**
 * Extends the zxing capture screen so that camera decoding feeds handleDecode. It also implements
 * the surface callback needed by the camera preview in svCameraScan.
 */
public class PartOrderOperationActivity extends CaptureActivity implements SurfaceHolder.Callback{

    private final static String TAG=PartOrderOperationActivity.class.getSimpleName();

    @Bind(R.id.backBtn)
    ImageButton backBtn;

    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.vfvCameraScan)
    ViewfinderView vfvCameraScan;
    @Bind(R.id.imgScanImg)
    ImageView imgScanImg;
    @Bind(R.id.scanLayout)
    RelativeLayout scanLayout;
    @Bind(R.id.imgEidtInputImg)
    ImageView imgEidtInputImg;
    @Bind(R.id.searchEdit)
    EditText searchEdit;
    @Bind(R.id.searchBtn)
    Button searchBtn;
    @Bind(R.id.inputLayout)
    RelativeLayout inputLayout;

    @Bind(R.id.scanBHLayout)
    LinearLayout scanBHLayout;
    @Bind(R.id.svCameraScan)
    SurfaceView svCameraScan;

    @Bind(R.id.outPartTotalNumText)
    TextView outPartTotalNumText;
    @Bind(R.id.outPartWillNumText)
    TextView outPartWillNumText;
    @Bind(R.id.partOutList)
    ListView partOutList;

    private View headOutView;
    private QuestionCreateLayout checkOutLayout;
    private CheckBox selectCheckOutBox;
    private TextView headShowOutText;

    @Bind(R.id.outBottomLayout)
    LinearLayout outBottomLayout;

    @Bind(R.id.inPartTotalNumText)
    TextView inPartTotalNumText;
    @Bind(R.id.inPartWillNumText)
    TextView inPartWillNumText;
    @Bind(R.id.partInList)
    ListView partInList;

    private View headInView;
    private QuestionCreateLayout checkInLayout;
    private CheckBox selectCheckInBox;
    private TextView headShowInText;

    @Bind(R.id.inBottomLayout)
    LinearLayout inBottomLayout;


    @Bind(R.id.submitOutText)
    TextView submitOutText;

    @Bind(R.id.outStorageLayout)
    RelativeLayout outStorageLayout;

    @Bind(R.id.submitInText)
    TextView submitInText;

    @Bind(R.id.inStorageLayout)
    RelativeLayout inStorageLayout;


    @Bind(R.id.outBtnText)
    TextView outBtnText;
    @Bind(R.id.inBtnText)
    TextView inBtnText;
    @Bind(R.id.outLine)
    View outLine;
    @Bind(R.id.inLine)
    View inLine;

    /**
     * True while the stock-out tab is showing and false on the return tab. updateBH only attaches
     * scanned codes while this is true, and onClick uses it to skip re-selecting the current tab.
     */
    private boolean isGetPart=true;


    /**
     * These values are read once in initUI from preferences and the launching intent. They are
     * then copied into the query string or params of every request.
     */
    private Long userId;
    private String userName;
    private int serviceShopId;
    private String orderId;
    /**
     * One progress dialog is shared by all requests, so each onStart checks isShowing or calls
     * show, and each onFinish dismisses it if it is showing.
     */
    private ProgressDialog dialog;

    /**
     * These are the backing lists for the two adapters. They are only cleared and refilled in
     * place, never reassigned, so the adapters keep the same list references.
     */
    private List<PartOrderOperationVO.PartOrderOperation> partOrderOperationOuts;
    private List<PartOrderOperationVO.PartOrderOperation> partOrderOperationIns;
    /**
     * The out adapter is built with the flag true and the in adapter with false. Each adapter
     * reports row clicks back through its own listener field below.
     */
    private PartOrderOperationAdapter partOrderOperationOutAdapter;
    private PartOrderOperationAdapter partOrderOperationInAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_order_operation);
        ButterKnife.bind(this);

        // initUI must run before the loads, because the loads read orderId and their callbacks
        // fill the lists and adapters that initUI creates.
        initUI();
        loadOutData();
        loadInData();
    }

    /**
     * Reads the user and shop from preferences and the order id from the intent. It then builds a
     * separate header row for each list and connects each adapter to its list and click listener.
     */
    private void initUI(){
        dialog=new ProgressDialog(PartOrderOperationActivity.this);
        dialog.setMessage("请稍后..");
        // If the preferences hold no shop id, the shop id is 0, and that 0 is then sent in every
        // request.
        serviceShopId= PreferenceUtil.getInstance(PartOrderOperationActivity.this).get().getInt("serviceShopId",0);
        userId=PreferenceUtil.getInstance(PartOrderOperationActivity.this).getUserId();
        userName=PreferenceUtil.getInstance(PartOrderOperationActivity.this).get().getString("realName","");

        Intent intent=getIntent();
        orderId=intent.getStringExtra("orderId");

        partOrderOperationOuts=new ArrayList<>();
        partOrderOperationIns=new ArrayList<>();

        // The same header layout is inflated twice so that each list gets its own instance,
        // because one View can have only one parent. Each header carries its own select-all
        // checkbox and caption.
        headOutView=getLayoutInflater().inflate(R.layout.layout_part_order_operation_head,null);
        checkOutLayout= (QuestionCreateLayout) headOutView.findViewById(R.id.checkLayout);
        checkOutLayout.setOnClickListener(new partOutOrderOperationOnClickListener());
        selectCheckOutBox= (CheckBox) headOutView.findViewById(R.id.selectCheckBox);
        headShowOutText= (TextView) headOutView.findViewById(R.id.headShowText);

        headInView=getLayoutInflater().inflate(R.layout.layout_part_order_operation_head,null);
        checkInLayout= (QuestionCreateLayout) headInView.findViewById(R.id.checkLayout);
        checkInLayout.setOnClickListener(new partInOrderOperationOnClickListener());
        selectCheckInBox= (CheckBox) headInView.findViewById(R.id.selectCheckBox);
        headShowInText= (TextView) headInView.findViewById(R.id.headShowText);

        headShowOutText.setText("待领料清单");
        headShowInText.setText("已领料清单");

        // Both headers are added before setAdapter, which is the order ListView has long required
        // for header views.
        partOutList.addHeaderView(headOutView);
        partInList.addHeaderView(headInView);

        // The adapters are created over the empty lists. Later loads fill those same lists and
        // call notifyDataSetChanged.
        partOrderOperationOutAdapter=new PartOrderOperationAdapter(PartOrderOperationActivity.this,
                partOrderOperationOuts,partOrderOperationOutClickListener,true);
        partOrderOperationInAdapter=new PartOrderOperationAdapter(PartOrderOperationActivity.this,
                partOrderOperationIns,partOrderOperationInClickListener,false);

        partOutList.setAdapter(partOrderOperationOutAdapter);
        partInList.setAdapter(partOrderOperationInAdapter);




    }



    /**
     * A single ButterKnife handler serves the back button, the scan and manual-input toggles, the
     * two tabs and the two submit buttons.
     */
    @OnClick({ R.id.backBtn, R.id.imgScanImg, R.id.imgEidtInputImg, R.id.outBtnText,R.id.inBtnText,
            R.id.searchBtn,R.id.submitOutText,R.id.submitInText})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.imgScanImg:
                //扫描操作
                inputLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.imgEidtInputImg:
                //手动输入操作
                inputLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);
                break;
            // Blank input is ignored. Otherwise the typed text goes through the same lookup as a
            // camera scan.
            case R.id.searchBtn:
                if (!TextUtils.isEmpty(searchEdit.getText().toString())){
                    getBHDetailData(searchEdit.getText().toString());
                }
                break;
            // Switches to the stock-out tab only if the return tab is showing. It swaps the
            // panels, shows the scan bar again, recolours the tab labels and moves the underline,
            // so repeated taps do nothing.
            case R.id.outBtnText:
                if (!isGetPart) {
                    outStorageLayout.setVisibility(View.VISIBLE);
                    inStorageLayout.setVisibility(View.GONE);

                    scanBHLayout.setVisibility(View.VISIBLE);

                    outBtnText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    inBtnText.setTextColor(getResources().getColor(R.color.cor11));
                    outLine.setVisibility(View.VISIBLE);
                    inLine.setVisibility(View.GONE);
                    isGetPart = true;
                }
                break;
            // Switches to the return tab. It also hides the scan bar, because scanned codes are
            // only used on the stock-out tab.
            case R.id.inBtnText:
                if (isGetPart) {
                    outStorageLayout.setVisibility(View.GONE);
                    inStorageLayout.setVisibility(View.VISIBLE);

                    scanBHLayout.setVisibility(View.GONE);

                    outBtnText.setTextColor(getResources().getColor(R.color.cor11));
                    inBtnText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    outLine.setVisibility(View.GONE);
                    inLine.setVisibility(View.VISIBLE);
                    isGetPart = false;
                }
                break;
            // The two submit buttons start the stock-out and return requests. Each request checks
            // the selection itself and shows a message if nothing is selected.
            case R.id.submitOutText:
                outStorageData();
                break;
            case R.id.submitInText:
                inStorageData();
                break;
            default:
                break;
        }
    }

    /**
     * Loads the rows with isPicking=false, the parts still waiting to be picked, which
     * updataOutData shows in the out list. It uses request method code 1, like the other lookups
     * here; submissions use 2.
     */
    private void loadOutData(){
        String url= "https://www.parts-shop.example/api/member/material/findServiceOrderItemList.jhtml"+"?isPicking="+false+"&serviceOrderId="+orderId;
        new RestRequest.Builder().url(url).method(1).clazz(PartOrderOperationVO.class)
                .flag(TAG).setContext(PartOrderOperationActivity.this).build()
                .request(new RestCallback<PartOrderOperationVO>() {
                    @Override
                    public void onStart() {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(PartOrderOperationVO response) {
                        // If the server returns no success, its message is shown and the current
                        // list is left unchanged.
                        if (response.isSuccess() ){
                            updataOutData(response.getData());
                        }else {
                            Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(PartOrderOperationActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Replaces the contents of the out list with the server rows. A null data value empties the
     * list. It then refreshes the totals and resets the "this time" line to zero.
     */
    private void updataOutData(List<PartOrderOperationVO.PartOrderOperation> data){
        partOrderOperationOuts.clear();
        if (data!=null){
            partOrderOperationOuts.addAll(data);
        }
        partOrderOperationOutAdapter.notifyDataSetChanged();

        // The list, and with it the header and select-all box, is hidden when there are no rows.
        if (partOrderOperationOuts.size()==0){
            partOutList.setVisibility(View.GONE);
        }else{
            partOutList.setVisibility(View.VISIBLE);
        }
        // The total pieces are the sum of each row's quantity. For example, rows with quantities 2
        // and 3 show 2 items and 5 pieces.
        int count=0;
        for (int i=0;i<partOrderOperationOuts.size();i++){
            count+=partOrderOperationOuts.get(i).getQuantity();
        }
        outPartTotalNumText.setText("共待出库："+partOrderOperationOuts.size()+"项  "+count+"件");
        // The "this time" line is reset to 0 items and 0 pieces, and editOutPartNum rewrites it on
        // the next selection change.
        outPartWillNumText.setText("本次出库："+0+"项  "+0+"件");
    }

    /**
     * Loads the already-picked rows with isPicking=true for the return tab. Its callbacks mirror
     * loadOutData.
     */
    private void loadInData(){
        String url= "https://www.parts-shop.example/api/member/material/findServiceOrderItemList.jhtml"+"?isPicking="+true+"&serviceOrderId="+orderId;
        new RestRequest.Builder().url(url).method(1).clazz(PartOrderOperationVO.class)
                .flag(TAG).setContext(PartOrderOperationActivity.this).build()
                .request(new RestCallback<PartOrderOperationVO>() {
                    @Override
                    public void onStart() {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(PartOrderOperationVO response) {
                        if (response.isSuccess() ){
                            updataInData(response.getData());
                        }else {
                            Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(PartOrderOperationActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Fills the return list in the same way as updataOutData, except that it hides the list before
     * notifying the adapter and sums pickingAmount instead of quantity.
     */
    private void updataInData(List<PartOrderOperationVO.PartOrderOperation> data){
        partOrderOperationIns.clear();
        if (data!=null){
            partOrderOperationIns.addAll(data);
        }
        if (partOrderOperationIns.size()==0){
            partInList.setVisibility(View.GONE);
        }else{
            partInList.setVisibility(View.VISIBLE);
        }
        partOrderOperationInAdapter.notifyDataSetChanged();

        // For example, picked amounts of 1 and 4 show 2 items and 5 pieces available to return.
        int count=0;
        for (int i=0;i<partOrderOperationIns.size();i++){
            count+=partOrderOperationIns.get(i).getPickingAmount();
        }
        inPartTotalNumText.setText("可  退  料："+partOrderOperationIns.size()+"项  "+count+"件");
        inPartWillNumText.setText("本次退料："+0+"项  "+0+"件");
    }

    /**
     * Handles row clicks from the out adapter. The position indexes partOrderOperationOuts
     * directly, and the clicked child view's id chooses the action.
     */
    private PartOrderOperationAdapter.PartOrderOperationClickListener partOrderOperationOutClickListener=
            new PartOrderOperationAdapter.PartOrderOperationClickListener() {
                @Override
                public void myOnClick(int position, View v) {
                    switch (v.getId()){

                        // Toggles this row's selection, redraws the rows and recomputes the "this
                        // time" totals and the select-all box.
                        case R.id.partUsedSelectByOrderLayout:
                            partOrderOperationOuts.get(position).setSelect(!partOrderOperationOuts.get(position).isSelect());
                            partOrderOperationOutAdapter.notifyDataSetChanged();
                            editOutPartNum();
                            break;
                        // Opens a stock-in dialog for this row's material, with fields for
                        // quantity and purchase price. The row is captured as a final variable so
                        // that the button listener can read its material id.
                        case R.id.inStoreBtn:
                            final PartOrderOperationVO.PartOrderOperation s=partOrderOperationOutAdapter.getItem(position);
                            LayoutInflater layoutInflater = LayoutInflater.from(PartOrderOperationActivity.this);
                            View ylayout = layoutInflater.inflate(R.layout.layout_part_detail_storage, null);

                            final EditText storageInNumEditText = (EditText) ylayout.findViewById(R.id.storageInNumEditText);
                            final EditText storageInPriceEditText = (EditText) ylayout.findViewById(R.id.storageInPriceEditText);
                            final Dialog dialogNum = new AlertDialog.Builder(PartOrderOperationActivity.this).create();
                            dialogNum.show();
                            ((Button) ylayout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // If either field is empty, the tap does nothing and the
                                    // dialog stays open.
                                    if (!TextUtils.isEmpty(storageInNumEditText.getText().toString()) && !TextUtils.isEmpty(storageInPriceEditText.getText().toString())) {
                                        try {
                                            // validate the input before submitting it
                                            Double.parseDouble(storageInPriceEditText.getText().toString());
                                            Integer.parseInt(storageInNumEditText.getText().toString());
                                            dialogNum.dismiss();
                                            // The raw strings are sent after they parse, so the
                                            // server receives the text exactly as typed.
                                            instorageData(storageInPriceEditText.getText().toString(), storageInNumEditText.getText().toString(), String.valueOf(s.getMaterialId()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(PartOrderOperationActivity.this, "请输入正确的进价", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });

                            ((Button) ylayout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogNum.dismiss();
                                }
                            });
                            // The content view is set after show(), because the AlertDialog window
                            // is only fully set up once it has been shown.
                            dialogNum.getWindow().setContentView(ylayout);
                            // Clearing these flags lets the EditTexts take focus and bring up the
                            // soft keyboard inside the dialog window. SOFT_INPUT_STATE_VISIBLE
                            // then opens the keyboard at once.
                            dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            Display d = getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams lp = dialogNum.getWindow().getAttributes();
                            // The dialog is sized to 85% of the display width. For example, a
                            // 1080-pixel-wide display gives a 918-pixel dialog, with the fraction
                            // dropped by intValue.
                            Double dw = d.getWidth() * 0.85;
                            lp.width = dw.intValue();
                            dialogNum.getWindow().setAttributes(lp);
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Handles row clicks from the return adapter. It covers selection and plus and minus steps on
     * the row's usedNum.
     */
    private PartOrderOperationAdapter.PartOrderOperationClickListener partOrderOperationInClickListener=
            new PartOrderOperationAdapter.PartOrderOperationClickListener() {
                @Override
                public void myOnClick(int position, View v) {
                    switch (v.getId()){
                        case R.id.partUsedSelectByOrderLayout:
                            partOrderOperationIns.get(position).setSelect(!partOrderOperationIns.get(position).isSelect());
                            partOrderOperationInAdapter.notifyDataSetChanged();
                            editInPartNum();
                            break;
                        case R.id.addLayout:
                            // usedNum may rise only while it is below pickingAmount. For example,
                            // with pickingAmount 3, a value of 3 shows the "cannot go higher"
                            // message instead.
                            if (partOrderOperationIns.get(position).getUsedNum()<partOrderOperationIns.get(position).getPickingAmount()) {
                                partOrderOperationIns.get(position).setUsedNum(partOrderOperationIns.get(position).getUsedNum() + 1);
                                partOrderOperationInAdapter.notifyDataSetChanged();
                            }else{
                                Toast.makeText(PartOrderOperationActivity.this,"不能再大了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.id.minusLayout:
                            // The minus step stops at 1. Any value other than 1 is decremented.
                            if (partOrderOperationIns.get(position).getUsedNum()!=1) {
                                partOrderOperationIns.get(position).setUsedNum(partOrderOperationIns.get(position).getUsedNum() - 1);
                                partOrderOperationInAdapter.notifyDataSetChanged();
                            }else{
                                Toast.makeText(PartOrderOperationActivity.this,"不能再小了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };


    /**
     * Each decoded barcode text is logged and then looked up as a stock code, exactly like the
     * manual search.
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        super.handleDecode(result, barcode);

        String doneStr=result.getText();
        Logger.i(doneStr);

        getBHDetailData(doneStr);

    }

    /**
     * Passes this layout's surface and viewfinder to init before the inherited camera handling
     * runs.
     */
    @Override
    public void handleCamera() {
        init(this,svCameraScan,vfvCameraScan);
        super.handleCamera();
    }

    /**
     * The camera is set up again on every resume, not only on first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handleCamera();
    }

    /**
     * Posts a stock-in of one material for this shop with type owner_purchase. On success it
     * reloads only the out list, so the return list is not refreshed.
     */
    private void instorageData(String price,String num,String materialId){
        Map<String,Object> params=new HashMap<>();
        params.put("memberUserId",String.valueOf(userId));
        params.put("memberUserName",userName);
        params.put("serviceShopId",String.valueOf(serviceShopId));
        params.put("materialId",materialId);
        params.put("type","owner_purchase");
        params.put("amount",num);
        params.put("purchasePrice",price);

        new RestRequest.Builder().url("https://www.parts-shop.example/api/member/material/stockin.jhtml").clazz(BaseVO.class)
                .method(2).flag(TAG).params(params).setContext(PartOrderOperationActivity.this).build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO response) {
                        if (response.isSuccess()){
                            Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                            loadOutData();
                        }else{
                            Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(PartOrderOperationActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Submits a return of every selected row on the return tab, identified by serviceOrderItemId.
     * On success the screen finishes without setting a result.
     */
    private void inStorageData(){
        Map<String,Object> params=new HashMap<>();
        params.put("memberUserId",String.valueOf(userId));
        params.put("memberUserName",userName);
        params.put("serviceShopId",String.valueOf(serviceShopId));

        // Ids are collected in list order. Rows that are not selected are skipped, and usedNum is
        // not sent.
        List<Integer> integers=new ArrayList<>();
        for (int i=0;i<partOrderOperationIns.size();i++){
            if (partOrderOperationIns.get(i).isSelect()){
                integers.add(partOrderOperationIns.get(i).getServiceOrderItemId());
            }
        }
        // With nothing selected, the method shows a message and sends no request.
        if (integers.size()==0){
            Toast.makeText(PartOrderOperationActivity.this,"请先选择退料项",Toast.LENGTH_SHORT).show();
            return;
        }

        // The whole id list is put in as a single param value.
        params.put("serviceOrderItemIds",integers);
        new RestRequest.Builder().url("https://www.parts-shop.example/api/member/material/returnMaterial.jhtml").clazz(BaseVO.class)
                .method(2).flag(TAG).params(params).setContext(PartOrderOperationActivity.this).build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO response) {
                        // On a failed response the screen stays open and shows the server message.
                        if (response.isSuccess()){
                            Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                            PartOrderOperationActivity.this.finish();
                        }else{
                            Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(PartOrderOperationActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds one indexed data[n] entry for each selected out row and posts the stock-out.
     * Serial-controlled rows must carry exactly the number of codes still outstanding.
     */
    private void outStorageData(){
        Map<String,Object> params=new HashMap<>();
        params.put("memberUserId",String.valueOf(userId));
        params.put("memberUserName",userName);
        params.put("serviceShopId",String.valueOf(serviceShopId));
        params.put("type","picking");
        params.put("serviceOrderId",orderId);


        // saveNum counts only the selected rows, so the indexes stay dense. For example, if rows 0
        // and 2 are selected, they are sent as data[0] and data[1].
        int saveNum=0;
        boolean flag=false;
        for (int i=0;i<partOrderOperationOuts.size();i++){
            PartOrderOperationVO.PartOrderOperation partOrderOperation=partOrderOperationOuts.get(i);
            if (partOrderOperation.isSelect()){
                // A serial-controlled row sends its scanned codes, and the amount is the number of
                // codes.
                if (partOrderOperation.getSnControl()){
                    params.put("data["+saveNum+"].materialId",partOrderOperation.getMaterialId());
                    // The required code count is quantity minus pickingAmount. For example,
                    // quantity 5 with 2 already picked needs exactly 3 scanned codes; any other
                    // count, or none, aborts the whole submit with a message.
                    if (partOrderOperation.getBhs().size()==0||
                            partOrderOperation.getBhs().size()!=partOrderOperation.getQuantity()-partOrderOperation.getPickingAmount()){
                        Toast.makeText(PartOrderOperationActivity.this,"配件 "+partOrderOperation.getName()+" 出库数量必须为"+(partOrderOperation.getQuantity()-partOrderOperation.getPickingAmount())+"件",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.put("data["+saveNum+"].bhs",partOrderOperation.getBhs());
                    params.put("data["+saveNum+"].amount",partOrderOperation.getBhs().size());
                    params.put("data["+saveNum+"].snControl",true);
                    params.put("data["+saveNum+"].retailPrice",partOrderOperation.getPrice());
                }else{
                    params.put("data["+saveNum+"].materialId",partOrderOperation.getMaterialId());
                    params.put("data["+saveNum+"].amount",partOrderOperation.getQuantity());
                    params.put("data["+saveNum+"].snControl",false);
                    params.put("data["+saveNum+"].retailPrice",partOrderOperation.getPrice());
                }
                saveNum++;
                flag=true;
            }
        }
        // flag stays false when no row is selected, so no request is sent.
        if (!flag){
            Toast.makeText(PartOrderOperationActivity.this,"请先选择出库项",Toast.LENGTH_SHORT).show();
            return;
        }
        // isAllOut is true only when every row in the out list was selected. For example,
        // selecting 2 of 2 rows gives true, and 1 of 2 gives false.
        final boolean isAllOut= saveNum == partOrderOperationOuts.size()?true:false;

        new RestRequest.Builder().url("https://www.parts-shop.example/api/member/material/stockouts.jhtml").clazz(BaseVO.class)
                .method(2).flag(TAG).params(params).setContext(PartOrderOperationActivity.this).build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO response) {
                        if (response.isSuccess()){
                            Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                            // When everything went out, the screen returns RESULT_OK to its caller
                            // and closes. Otherwise both lists are reloaded so that the remaining
                            // and picked rows update.
                            if (isAllOut){
                                Intent intent =new Intent();
                                PartOrderOperationActivity.this.setResult(RESULT_OK, intent);
                                PartOrderOperationActivity.this.finish();
                            }else {
                                loadOutData();
                                loadInData();
                            }
                        }else{
                            Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(PartOrderOperationActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Handles the out list's header row. Each tap flips the select-all box and copies its new
     * state to every row.
     */
    class partOutOrderOperationOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.checkLayout:
                    selectCheckOutBox.setChecked(!selectCheckOutBox.isChecked());
                    for (int i=0;i<partOrderOperationOuts.size();i++){
                        partOrderOperationOuts.get(i).setSelect(selectCheckOutBox.isChecked());
                    }
                    partOrderOperationOutAdapter.notifyDataSetChanged();
                    editOutPartNum();
                    break;
            }
        }
    }

    /**
     * Recomputes the "this time" line for the out list and keeps the select-all box in step with
     * the row selections.
     */
    private void editOutPartNum(){
        int count=0;
        int t=0;
        for (int i=0;i<partOrderOperationOuts.size();i++){
            PartOrderOperationVO.PartOrderOperation partOrderOperation=partOrderOperationOuts.get(i);
            if (partOrderOperation.isSelect()){
                count++;
                // For serial-controlled rows, the pieces count is the number of codes scanned so
                // far, not the row quantity. For example, one selected serial row with 2 codes and
                // one plain row with quantity 4 give 2 items and 6 pieces.
                if (partOrderOperation.getSnControl()){
                    t+=partOrderOperation.getBhs().size();
                }else{
                    t+=partOrderOperation.getQuantity();
                }
            }
        }
        // The box is checked only when every row is selected. With an empty list, count and size
        // are both 0, so it is checked.
        if (count==partOrderOperationOuts.size()){
            selectCheckOutBox.setChecked(true);
        }else{
            selectCheckOutBox.setChecked(false);
        }
        outPartWillNumText.setText("本次出库："+count+"项  "+t+"件");
    }

    /**
     * Works like editOutPartNum for the return list, counting each selected row's pickingAmount as
     * its pieces.
     */
    private void editInPartNum(){
        int count=0;
        int t=0;
        for (int i=0;i<partOrderOperationIns.size();i++){
            PartOrderOperationVO.PartOrderOperation partOrderOperation=partOrderOperationIns.get(i);
            if (partOrderOperation.isSelect()){
                count++;
                t+=partOrderOperation.getPickingAmount();
            }
        }
        // Checked only when every return row is selected, and also checked when the list is empty.
        if (count==partOrderOperationIns.size()){
            selectCheckInBox.setChecked(true);
        }else{
            selectCheckInBox.setChecked(false);
        }
        inPartWillNumText.setText("本次退料："+count+"项  "+t+"件");
    }



    /**
     * Handles the return list's header row in the same way as the out header.
     */
    class partInOrderOperationOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.checkLayout:
                    selectCheckInBox.setChecked(!selectCheckInBox.isChecked());
                    for (int i=0;i<partOrderOperationIns.size();i++){
                        partOrderOperationIns.get(i).setSelect(selectCheckInBox.isChecked());
                    }
                    partOrderOperationInAdapter.notifyDataSetChanged();
                    editInPartNum();
                    break;
            }
        }
    }

    /**
     * Looks up a scanned or typed stock code for this shop. On success it passes the result to
     * updateBH, and after every lookup it restarts scanning.
     */
    private void getBHDetailData(final String bh){
        final String url= "https://www.parts-shop.example/api/member/material/stockScan.jhtml"+"?bh="+bh+"&serviceShopId="+serviceShopId;
        new RestRequest.Builder().url(url).method(1).clazz(PartBhStorageVO.class)
                .flag(TAG).setContext(PartOrderOperationActivity.this).build()
                .request(new RestCallback<PartBhStorageVO>() {
                    @Override
                    public void onStart() {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(PartBhStorageVO response) {
                        if (response.isSuccess() ){
                            PartBhStorageVO.PartBhStorage partBhStorage=response.getData();
                            updateBH(partBhStorage,bh);
                        }else{
                            // If the server gives a failure with no message, a fixed "not found or
                            // already out" text is shown instead.
                            if (TextUtils.isEmpty(response.getMsg())){
                                Toast.makeText(PartOrderOperationActivity.this,"该商品不存在或已出库",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(PartOrderOperationActivity.this,response.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Toast.makeText(PartOrderOperationActivity.this,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    // onFinish runs after success and failure alike, so scanning is resumed in
                    // both cases.
                    @Override
                    public void onFinish(Object... args) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // resume scanning after a short pause
                        Thread thread=new Thread(){
                            @Override
                            public void run() {
                                try {
                                    // The wait runs on a new background thread so that the UI
                                    // thread is not blocked for the 3000 ms before continueScan is
                                    // called.
                                    Thread.sleep(3000);
                                    continueScan();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                    }
                });

    }

    /**
     * Attaches a looked-up code to the matching rows of the out list. It does nothing while the
     * return tab is showing.
     */
    private void updateBH(PartBhStorageVO.PartBhStorage partBhStorage,String bh){

        // A code the server marks as already stocked out is refused, and no row is changed.
        if (partBhStorage.getStockOut()){
            //配件已出库
            Toast.makeText(PartOrderOperationActivity.this,"该配件已出库",Toast.LENGTH_SHORT).show();
        }else{
            if (isGetPart){
                for (int i=0;i<partOrderOperationOuts.size();i++){
                    PartOrderOperationVO.PartOrderOperation partOrderOperation=partOrderOperationOuts.get(i);
                    // The loop does not stop at the first match, so every out row with the same
                    // material id is checked and can receive the code.
                    if (partOrderOperation.getMaterialId().intValue()==partBhStorage.getMaterialId().intValue()){
                        // A code already on the row is not added again, so repeated scans of one
                        // label count once toward the required number.
                        if (!partOrderOperation.getBhs().contains(bh)){
                            partOrderOperation.getBhs().add(bh);
                            partOrderOperationOutAdapter.notifyDataSetChanged();
                            editOutPartNum();
                            Toast.makeText(PartOrderOperationActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(PartOrderOperationActivity.this,"该配件已添加",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    }
}
