/*
 * Builds a purchase stock-in order from parts picked on a selection screen, which arrive through
 * an event bus subscription. Each part becomes an inflated row with minus and plus buttons, a
 * price field and a delete icon. partInStorageCreateBeanList holds one bean per row, in the same
 * order as the rows in partListLayout. That list and the counters parNum (total units) and
 * parTermNum (number of rows) are the state shared by the row listeners, editPartNum and
 * submitData. Submitting posts every row as indexed form fields, and on a successful reply the
 * screen broadcasts PartAddEditEvent and closes.
 */
package net.velrotia.xmall.ui.cloud.partdepot;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.PartAddEditEvent;
import net.velrotia.xmall.otto.event.PartSelectByInStoreEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PartDepotVO;
import net.velrotia.xmall.vo.PartInStorageCreateBean;

public class PartInStorageCreateActivity extends BaseActivity {
    private static final String TAG = PartInStorageCreateActivity.class.getSimpleName();
    @Bind(R.id.partListLayout)
    LinearLayout partListLayout;
    @Bind(R.id.partTotalPriceText)
    TextView partTotalPriceText;
    @Bind(R.id.partTotalNumText)
    TextView partTotalNumText;
    @Bind(R.id.submitText)
    TextView submitText;
    @Bind(R.id.addLayout)
    LinearLayout addLayout;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<PartInStorageCreateBean> partInStorageCreateBeanList;
    /**
     * Total units across all rows, kept in step by each add, minus, plus and delete so editPartNum
     * can show it without summing the rows again.
     */
    private int parNum = 0;
    /**
     * Number of rows; it rises in addPart and falls on delete, but is not changed when a duplicate
     * selection only raises an existing row's quantity.
     */
    private int parTermNum = 0;
    private int serviceShopId;
    private ProgressDialog dialog;
    private Long userId;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_in_storage_create);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; without it onPartSelectByInStoreAdd would receive
        // no selections.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
    }


    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        partInStorageCreateBeanList = new ArrayList<>();
        // Shop id, user id and real name are read once here and sent with the submit; a missing
        // shop id becomes 0 and a missing name an empty string.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        userId = PreferenceUtil.getInstance(this).getUserId();
        userName = PreferenceUtil.getInstance(this).get().getString("realName","");

    }

    @OnClick({R.id.addLayout, R.id.submitText})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addLayout:
                // Nothing is read back from this launch; chosen parts reach this screen only
                // through onPartSelectByInStoreAdd.
                startActivity(new Intent(this, PartUsedSelectByInStorageActivity.class));
                break;
            case R.id.submitText:
                submitData();
                break;
        }
    }

    /**
     * 添加配件
     */
    private void addPart(String partId, String partName, String partSn, double clientPrice, String image) {
        // The bean keeps references to the row's view, count text, price field and delete icon, so
        // later code reads live widget text rather than stored numbers.
        final PartInStorageCreateBean partInStorageCreateBean = new PartInStorageCreateBean();

        final View partView = getLayoutInflater().inflate(R.layout.layout_part_in_storage_create, null);

        final ImageView productImg = (ImageView) partView.findViewById(R.id.productImg);
        final TextView productNameText = (TextView) partView.findViewById(R.id.productNameText);
        final TextView xxSnText = (TextView) partView.findViewById(R.id.xxSnText);
        final TextView textNum = (TextView) partView.findViewById(R.id.textNum);
        final ImageView deleteImg = (ImageView) partView.findViewById(R.id.deleteImg);

        LinearLayout minusLayout = (LinearLayout) partView.findViewById(R.id.minusLayout);
        LinearLayout addLayout = (LinearLayout) partView.findViewById(R.id.addLayout);
        EditText userdPriceText = (EditText) partView.findViewById(R.id.userdPriceText);
        // The price field starts with the client price, e.g. 12.5 shows "12.5" and a part without
        // a price shows "0.0".
        userdPriceText.setText(String.valueOf(clientPrice));
        userdPriceText.setTag(partInStorageCreateBeanList.size() + 1);
        // Every change to the price text recomputes the totals through editPartNum.
        userdPriceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editPartNum();
            }
        });


        String imageHost = "";
        if (!TextUtils.isEmpty(image)) {
            // The image value may hold several comma-separated entries; only the first is passed
            // to the loader.
            imageHost = image.split(",")[0];
        }
        imageLoader.displayImage(imageHost, productImg, XmallApplication.options, null);
        productNameText.setText(partName);
        xxSnText.setText("规格型号/OEM：" + (partSn == null ? "无" : partSn));

        // The tag is the row's 1-based position, taken before the bean is appended, so the first
        // row gets 1 and its bean sits at index tag - 1.
        deleteImg.setTag(partInStorageCreateBeanList.size() + 1);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The bean is found from the tag at click time, e.g. tag 2 gives index 1, and
                    // its current quantity is taken off parNum, so quantity 3 with parNum 5 leaves
                    // 2.
                    PartInStorageCreateBean bean = partInStorageCreateBeanList.get((Integer) v.getTag() - 1);
                    parNum -= Integer.parseInt(bean.getTextNum().getText().toString());
                    parTermNum--;
                    partListLayout.removeView(bean.getPartView());
                    partInStorageCreateBeanList.remove(bean);
                    // After removal every later row moves down one index, so each remaining delete
                    // tag is rewritten to i + 1; otherwise deleting row 1 of 3 would leave tags 2
                    // and 3 pointing one row too far.
                    for (int i = 0; i < partInStorageCreateBeanList.size(); i++) {
                        partInStorageCreateBeanList.get(i).getDeleteImg().setTag(i + 1);
                    }
                    editPartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numText = textNum.getText().toString();
                try {
                    Integer num = Integer.parseInt(numText);
                    // Quantity never drops below 1; a press at 1 changes neither the row nor
                    // parNum.
                    if (num > 1) {
                        // Finds the same count view by id within this row and writes the lowered
                        // value.
                        TextView view = (TextView) partView.findViewById(R.id.textNum);
                        view.setText(String.valueOf(num - 1));
                        parNum--;
                        editPartNum();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numText = textNum.getText().toString();
                try {
                    Integer num = Integer.parseInt(numText);
                    TextView view = (TextView) partView.findViewById(R.id.textNum);
                    // There is no upper bound; each press adds one unit to both the row and
                    // parNum.
                    view.setText(String.valueOf(num + 1));
                    parNum++;
                    editPartNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The listeners above only use the bean through the list at click time, so filling it
        // after they are set is enough.
        partInStorageCreateBean.setUsedPriceText(userdPriceText);
        partInStorageCreateBean.setDeleteImg(deleteImg);
        partInStorageCreateBean.setPartId(partId);
        partInStorageCreateBean.setTextNum(textNum);
        partInStorageCreateBean.setPartView(partView);
        partInStorageCreateBean.setPartSn(partSn);
        partInStorageCreateBean.setPartName(partName);

        // The view and bean are appended together so positions in partListLayout and in the list
        // stay aligned, which the tag-based delete relies on.
        partListLayout.addView(partView);
        partInStorageCreateBeanList.add(partInStorageCreateBean);
        // A new row adds one unit to parNum and one row to parTermNum before the totals are
        // redrawn.
        parNum++;
        parTermNum++;
        editPartNum();

    }

    /**
     * 检查价格文本框是否都有填写，否则不能提交
     */
    private boolean checkPriceNotNull() {
        // Stops at the first empty price and names it by 1-based position, e.g. an empty third row
        // reports item 3.
        for (int i = 0; i < partInStorageCreateBeanList.size(); i++) {
            if (TextUtils.isEmpty(partInStorageCreateBeanList.get(i).getUsedPriceText().getText().toString())) {
                Toast.makeText(this, "第" + (i + 1) + "项进价不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * submit input stockInfos data
     */
    private void submitData() {
        // With no rows the button does nothing and shows no message.
        if (partInStorageCreateBeanList.size() == 0) {
            return;
        }

        if (!checkPriceNotNull()) {
            return;
        }
        String url = "https://www.parts-shop.example/api/member/material/stockins.jhtml";
        // The form carries user and shop fields, a fixed type, then one indexed group per row in
        // list order: data[0].materialId, data[0].amount, data[0].purchasePrice, then data[1] and
        // so on, with count and price sent as the text shown.
        Map<String, String> params = new HashMap<>();
        params.put("memberUserId", String.valueOf(userId));
        params.put("memberUserName", userName);
        params.put("serviceShopId", String.valueOf(serviceShopId));
        params.put("type", "owner_purchase");
        for (int i = 0; i < partInStorageCreateBeanList.size(); i++) {
            PartInStorageCreateBean bean = partInStorageCreateBeanList.get(i);
            params.put("data[" + i + "].materialId", String.valueOf(bean.getPartId()));
            params.put("data[" + i + "].amount", String.valueOf(bean.getTextNum().getText().toString()));
            params.put("data[" + i + "].purchasePrice", String.valueOf(bean.getUsedPriceText().getText().toString()));
        }
        // The progress dialog is shown in onStart and dismissed in onFinish if it is still
        // showing.
        new RestRequest.Builder<BaseVO>()
                .method(2)
                .url(url)
                .flag(TAG)
                .clazz(BaseVO.class)
                .params(params)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BaseVO baseVO) {
                        // Both branches show the server message; only success broadcasts
                        // PartAddEditEvent and closes, so on a rejected submit the rows stay for
                        // another try.
                        if (baseVO.isSuccess()) {
                            Toast.makeText(PartInStorageCreateActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                            BusProvider.getInstance().post(new PartAddEditEvent());
                            finish();
                        } else {
                            Toast.makeText(PartInStorageCreateActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(PartInStorageCreateActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery to this activity once it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onPartSelectByInStoreAdd(PartSelectByInStoreEvent event) {
        // A null or empty selection is ignored; each selected part either bumps the matching row
        // by one or, if no row has its id, becomes a new row through addPart.
        if (event.partDepotList != null && event.partDepotList.size() != 0) {
            for (int i = 0; i < event.partDepotList.size(); i++) {
                PartDepotVO.PartDepot partDepot = event.partDepotList.get(i);
                boolean isFindPart = false;
                for (int j = 0; j < partInStorageCreateBeanList.size(); j++) {
                    //已经存在
                    if (TextUtils.equals(partInStorageCreateBeanList.get(j).getPartId(), String.valueOf(partDepot.getId()))) {
                        // E.g. an existing quantity of 2 becomes 3 and parNum rises by one, while
                        // parTermNum stays the same.
                        partInStorageCreateBeanList.get(j).getTextNum().setText(String.valueOf(Integer.parseInt(partInStorageCreateBeanList.get(j).getTextNum().getText().toString()) + 1));
                        parNum++;
                        editPartNum();
                        isFindPart = true;
                    }
                }
                if (!isFindPart) {
                    // The part code becomes the row's partSn, and a null client price becomes 0.0.
                    addPart(String.valueOf(partDepot.getId()),
                            partDepot.getName(),
                            partDepot.getCode(),
                            partDepot.getClientPrice() == null ? 0.0 : partDepot.getClientPrice().doubleValue(),
                            partDepot.getImage());
                }
            }
        }
    }

    /**
     * 根据文本框的变动重新计算配件总数以及总价
     */
    private void editPartNum() {
        // Sums quantity times price over all rows, counting an empty price as 0, e.g. rows (2,
        // "10.5") and (3, "") give 21.0; the unit and row counts come from parNum and parTermNum
        // instead of being summed here.
        double totalPrice = 0;
        for (int i = 0; i < partInStorageCreateBeanList.size(); i++) {
            PartInStorageCreateBean bean = partInStorageCreateBeanList.get(i);
            int textNum = Integer.parseInt(bean.getTextNum().getText().toString());
            String priceText = bean.getUsedPriceText().getText().toString().trim();
            if (TextUtils.isEmpty(priceText)) {
                priceText = "0";
            }
            double usedPrice = 0;
            try {
                usedPrice = Double.parseDouble(priceText);
            } catch (NumberFormatException e) {
                // A partial entry such as "." or "-" counts as 0 until it forms a number.
            }
            totalPrice += (textNum * usedPrice);
        }
        // String.valueOf prints the plain double, e.g. 21.0.
        partTotalPriceText.setText(String.valueOf(totalPrice));
        partTotalNumText.setText("配件" + parTermNum + "项 " + "数量" + parNum + "件");
    }
}
