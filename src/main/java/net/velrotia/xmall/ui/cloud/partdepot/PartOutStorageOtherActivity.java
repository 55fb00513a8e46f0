/*
 * Scanner screen that gathers part codes for a bulk stock-out. Each decoded or typed code is
 * looked up on the server. A code that exists, is not yet out of stock and was not seen before is
 * filed under its part id in bhsByMaterial and counted in bhNum. Submit sends all groups in one
 * form request; on success it posts PartEditEvent on the bus and closes. After each lookup
 * continueScan is called, so codes go in one at a time.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.client.activity.CaptureActivity;
import com.google.zxing.client.view.ViewfinderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.PartEditEvent;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PartBhStorageVO;

/**
 * Other stock-out (其他出库): scan or type the codes of any parts in stock, then take them all out
 * of stock at once, grouped by part.
 */
public class PartOutStorageOtherActivity extends CaptureActivity {

    /**
     * Given to both requests as their flag.
     */
    private static final String TAG = "PartOutStorageOtherActivity";
    /**
     * One progress dialog shared by the lookup and the stock-out request.
     */
    private ProgressDialog dialog;
    private EditText searchEdit;
    private TextView textNum;
    /**
     * Read once in onCreate; 0 when no shop was stored, and then sent as 0.
     */
    private int serviceShopId;
    private Long userId;
    private String userName;
    /**
     * Scanned codes by part id, in scan order.
     */
    private final Map<Integer, List<String>> bhsByMaterial = new LinkedHashMap<>();
    /**
     * Total codes over all groups; always equals the sum of the list sizes, since it changes only
     * together with a list add.
     */
    private int bhNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_out_storage_other);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Shop id and real name come from stored preferences with 0 and empty-string defaults.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        userId = PreferenceUtil.getInstance(this).getUserId();
        userName = PreferenceUtil.getInstance(this).get().getString("realName", "");
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        textNum = (TextView) findViewById(R.id.textNum);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.backBtn:
                        finish();
                        break;
                    case R.id.searchBtn:
                        // A typed code goes through the same lookup as a scanned one; an empty box
                        // sends nothing.
                        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                            getBHDetailData(searchEdit.getText().toString());
                        }
                        break;
                    case R.id.submitText:
                        // Submitting with nothing collected only warns; no request is made.
                        if (bhNum == 0) {
                            Toast.makeText(PartOutStorageOtherActivity.this, "请扫描配件", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        outStorage();
                        break;
                }
            }
        };
        findViewById(R.id.backBtn).setOnClickListener(listener);
        findViewById(R.id.searchBtn).setOnClickListener(listener);
        findViewById(R.id.submitText).setOnClickListener(listener);
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // The base scanner handles the decode first, then the decoded text is looked up.
        super.handleDecode(rawResult, barcode);
        getBHDetailData(rawResult.getText());
    }

    // 根据配件码获取配件，未出库且未扫过的码记下
    private void getBHDetailData(final String bh) {
        String url = "https://www.parts-mall.example/api/member/material/stockScan.jhtml?bh=" + bh + "&serviceShopId=" + serviceShopId;
        new RestRequest.Builder<PartBhStorageVO>().url(url).method(1)
                .clazz(PartBhStorageVO.class).flag(TAG).setContext(this).build().request(new RestCallback<PartBhStorageVO>() {
            @Override
            public void onStart() {
                // Checked first so that a dialog already open from another request is left as it
                // is.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onSuccess(PartBhStorageVO responseObj) {
                // A failed reply shows the server's message, or a default text when that is empty.
                if (!responseObj.isSuccess()) {
                    Toast.makeText(PartOutStorageOtherActivity.this, TextUtils.isEmpty(responseObj.getMsg())
                            ? "该商品不存在或已出库" : responseObj.getMsg(), Toast.LENGTH_SHORT).show();
                } else if (responseObj.getData().getStockOut()) {
                    Toast.makeText(PartOutStorageOtherActivity.this, "该配件已出库", Toast.LENGTH_SHORT).show();
                } else {
                    // Codes are grouped by part id; the first code of a new part creates its list
                    // and is added at once, so no list in the map is ever empty.
                    Integer materialId = responseObj.getData().getMaterialId();
                    if (!bhsByMaterial.containsKey(materialId)) {
                        bhsByMaterial.put(materialId, new ArrayList<String>());
                    }
                    // A code already in its part's list is rejected, so scanning the same code
                    // again does not count it twice.
                    if (bhsByMaterial.get(materialId).contains(bh)) {
                        Toast.makeText(PartOutStorageOtherActivity.this, "已扫描", Toast.LENGTH_SHORT).show();
                    } else {
                        bhsByMaterial.get(materialId).add(bh);
                        bhNum++;
                        // Shows parts, then pieces: codes A1 and A2 of part 5 plus B1 of part 8
                        // give "配件2项  数量3件".
                        textNum.setText("配件" + bhsByMaterial.size() + "项  数量" + bhNum + "件");
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(PartOutStorageOtherActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Dismissing the dialog and calling continueScan here covers success and failure
                // alike.
                continueScan();
            }
        });
    }

    // 出库操作
    private void outStorage() {
        Map<String, Object> params = new HashMap<>();
        params.put("memberUserId", String.valueOf(userId));
        params.put("memberUserName", userName);
        params.put("serviceShopId", String.valueOf(serviceShopId));
        params.put("type", "other");
        int i = 0;
        // One indexed group per part, in first-scan order thanks to the LinkedHashMap, so data[0]
        // is the first part scanned.
        for (Map.Entry<Integer, List<String>> entry : bhsByMaterial.entrySet()) {
            params.put("data[" + i + "].materialId", entry.getKey());
            params.put("data[" + i + "].bhs", entry.getValue());
            // amount is the number of codes in that group; three codes give amount 3.
            params.put("data[" + i + "].amount", entry.getValue().size());
            params.put("data[" + i + "].snControl", true);
            i++;
        }
        new RestRequest.Builder<BaseVO>().url("https://www.parts-shop.example/api/member/material/stockouts.jhtml").method(2)
                .clazz(BaseVO.class).flag(TAG).params(params).setContext(this).build().request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO responseObj) {
                // The server's message is shown whether or not the stock-out succeeded.
                Toast.makeText(PartOutStorageOtherActivity.this, responseObj.getMsg(), Toast.LENGTH_SHORT).show();
                if (responseObj.isSuccess()) {
                    // On success subscribers hear that stock changed before the screen closes; on
                    // failure the collected codes stay, ready for another submit.
                    BusProvider.getInstance().post(new PartEditEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(PartOutStorageOtherActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void handleCamera() {
        // Gives the scanner this layout's preview surface and viewfinder, then lets the base class
        // go on with its camera handling.
        init(this, (SurfaceView) findViewById(R.id.svCameraScan), (ViewfinderView) findViewById(R.id.vfvCameraScan));
        super.handleCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the camera setup is redone each time the screen returns to the
        // front.
        handleCamera();
    }
}
