/*
 * Shopping-cart screen that lists cart items, keeps per-row purchase and delete checkboxes in step
 * with a select-all box, and has the server recompute totals. Every cart change goes through
 * getData: listing, quantity edits, address switches and deletes. On success, getData passes the
 * returned cart to updataCarFrist and then dataChanged, which refill mList and rebuild
 * CarAdapter's static selection list. Selected item ids travel as a comma-terminated string in
 * cartItemIdArray, and ids ticked in edit mode travel in cartItemDelIdArray. The flag_can_check
 * guard lets code tick or untick the select-all box without its listener firing a reload.
 */
package net.velrotia.xmall.ui.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.CarAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.vo.CarVO;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CarActivity extends BaseActivity {

    private String TAG = "CarFragment";
    private Activity activity;
    // UI
    // UI - list & adapter
    private ListView merchant_list;
    /**
     * Items of the current cart in display order. Index i here matches index i of CarAdapter's
     * selection lists, while ListView positions are shifted by one because of the header row.
     */
    private List<CarVO.CartItems> mList;
    private CarAdapter carAdapter;
    /**
     * When true, the select-all listener ignores changes. Code sets it around every programmatic
     * setChecked, so only a user tap on the box triggers a reload.
     */
    private boolean flag_can_check = false;
    /**
     * True while the screen is in edit (delete) mode. It is mirrored into CarAdapter.setIsDelete
     * so rows and listeners switch between purchase selection and delete selection.
     */
    private boolean flag_is_delete = false;

    private TextView totalFreightPriceText;
    private TextView totalPriceText;
    private TextView productsPriceText;
    private Button carFinalBtn;
    private Button carDeleteBtn;

    private CheckBox check_box_car_all;
    private Long userid;
    private Long garageId;
    /**
     * Ids of items selected for purchase, each followed by a comma, e.g. "5,8,". It is sent with
     * every request so the server totals only those items.
     */
    private String cartItemIdArray = "";
    /**
     * Address id from the last cart response, passed to the address picker so it can show the
     * current choice.
     */
    public String receiverId;
    private LinearLayout carEmptyLayout;
    private LinearLayout carContentLayout;
    private Button toIndexBtn;
    private boolean flagLoad = true;
    public boolean isFlagReceiver = false;
    /**
     * Ids ticked in edit mode, in the same comma-terminated format; only the bulk delete button
     * sends it.
     */
    private String cartItemDelIdArray = "";
    /**
     * Two fixed decimals for money, e.g. 3.5 becomes "3.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    private TextView orderAddressShow;
    private RelativeLayout carPriceShow;
    private TextView select_edit;
    private LinearLayout selectEditLinear;
    private ProgressDialog dialog;
    private String priceStr;

    private TextView mergeText;

    private View layoutDialog;

    /**
     * Last cart returned by the server with at least one item; the checkout button reads its
     * quantity.
     */
    private CarVO.Cart cart;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private boolean isVisibleToUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);

        initBackBtn();
        initUI();
    }


    private void initUI() {
        priceStr = getResources().getString(R.string.price);
        // Both ids default to 1 when not stored. Only garageId is sent as memberId in requests,
        // while userid is handed to the adapter.
        userid = PreferenceUtil.getInstance(activity).get().getLong("userId", 1);
        garageId = PreferenceUtil.getInstance(activity).get().getLong("garageId", 1);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        mList = new ArrayList<CarVO.CartItems>();
        View view = getLayoutInflater().inflate(R.layout.item_car_head_view, null);
        merchant_list = (ListView) findViewById(R.id.merchant_list);
        // The address header is added before setAdapter, which older ListView versions require. It
        // takes position 0, so item rows start at position 1.
        merchant_list.addHeaderView(view);
        merchant_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the header row reacts, and only when the cart has items. The picker is
                // started with request code 2, and its answer arrives in onActivityResult.
                if (position == 0 && mList != null && mList.size() != 0) {
                    //点击了地址这一行，跳转到地址选择
                    Intent intent_mall_merchant = new Intent(CarActivity.this, AcquireAddressActivity.class);
                    intent_mall_merchant.putExtra("receiverId", receiverId);
                    startActivityForResult(intent_mall_merchant,2 );
                    UmengUtil.umengMobclick(CarActivity.this,"购物车-切换地址","car_change_address");
                }
            }
        });
        orderAddressShow = (TextView) view.findViewById(R.id.orderAddressShow);
        check_box_car_all = (CheckBox) findViewById(R.id.check_box_car_all);
        check_box_car_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Programmatic changes are ignored through flag_can_check, and in edit mode
                // selection is handled per row instead, so this path runs only for a user tap in
                // normal mode.
                if (!flag_can_check) {
                    if (!CarAdapter.getIsDelete()) {
                        //全选选中
                        if (isChecked) {
                            cartItemIdArray = "";
                            // remove(i) followed by add(i, value) replaces entry i in place. With
                            // items 5, 8 and 9 the loop yields "5,8,9," with every entry true.
                            for (int i = 0; i < mList.size(); i++) {
                                CarAdapter.getIsSelected().remove(i);
                                CarAdapter.getIsSelected().add(i, true);
                                cartItemIdArray = cartItemIdArray + mList.get(i).getCartItemId() + ",";
                            }
                            // The server recomputes totals for the new selection, and its response
                            // resets mList and the selection list through dataChanged.
                            loadData(cartItemIdArray, false);
                        } else {
                            cartItemIdArray = "";
                            for (int i = 0; i < mList.size(); i++) {
                                CarAdapter.getIsSelected().remove(i);
                                CarAdapter.getIsSelected().add(i, false);
                            }
                            // Unticking clears every entry and sends an empty id string, so the
                            // server returns totals with nothing selected.
                            loadData(cartItemIdArray, false);
                        }
                    }
                }
            }
        });
        carPriceShow = (RelativeLayout) findViewById(R.id.carPriceShow);
        select_edit = (TextView) findViewById(R.id.select_edit);
        selectEditLinear = (LinearLayout) findViewById(R.id.selectEditLinear);
        selectEditLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode restores the checkout button. Entering it swaps in the delete
                // button, unticks select-all without a reload and clears earlier delete choices.
                if (flag_is_delete) {
                    select_edit.setText("编辑");
                    carFinalBtn.setVisibility(View.VISIBLE);
                    carDeleteBtn.setVisibility(View.GONE);
                } else {
                    select_edit.setText("完成");
                    carFinalBtn.setVisibility(View.GONE);
                    carDeleteBtn.setVisibility(View.VISIBLE);
                    flag_can_check = true;
                    check_box_car_all.setChecked(false);
                    flag_can_check = false;
                    cartItemDelIdArray = "";
                    UmengUtil.umengMobclick(CarActivity.this,"购物车-编辑","car_edit");
                }
                // The flag is flipped after the branch so the branch tests the old mode;
                // dataChanged then rebuilds the row checkboxes for the new mode.
                flag_is_delete = !flag_is_delete;
                CarAdapter.setIsDelete(flag_is_delete);
                dataChanged();
            }
        });
        carFinalBtn = (Button) findViewById(R.id.carFinalBtn);
        carFinalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Quantity comes from the last server cart, so it reflects what the server counted
                // as selected.
                if (cart.getQuantity() == 0) {
                    Toast.makeText(CarActivity.this, "未选择商品", Toast.LENGTH_SHORT).show();
                }else{
                    // Checkout proceeds only when every selected item shares one prodState value;
                    // otherwise a toast asks for separate settlement.
                    if(hasTwoTypeProduct()){
                        Intent intent_go_settlement = new Intent(CarActivity.this, SettlementActivity.class);
                        startActivity(intent_go_settlement);
                        UmengUtil.umengMobclick(CarActivity.this,"购物车-去结算","car_to_buy");
                    }else{
                        Toast.makeText(CarActivity.this, "现货和预订商品不能同时进行结算，请分批结算", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        carDeleteBtn = (Button) findViewById(R.id.carDeleteBtn);
        carDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(CarActivity.this);
                builder.setMessage("确定删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty purchase selection is sent together with the ids ticked in edit
                        // mode; initDelete then returns the screen to normal mode.
                        deleteCar("", cartItemDelIdArray);
                        initDelete();
                        UmengUtil.umengMobclick(CarActivity.this,"购物车-全部删除","car_delete_all");
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        totalFreightPriceText = (TextView) findViewById(R.id.totalFreightPriceText);
        totalPriceText = (TextView) findViewById(R.id.totalPriceText);
        // The adapter reports row clicks and row checkbox changes back through mListener and
        // mOnCheckedChangeListener.
        carAdapter = new CarAdapter(this, mList, mListener, mOnCheckedChangeListener, userid, garageId);
        merchant_list.setAdapter(carAdapter);
        carEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        carContentLayout = (LinearLayout) findViewById(R.id.carContentLayout);
        carContentLayout.setVisibility(View.VISIBLE);
        carEmptyLayout.setVisibility(View.GONE);
        toIndexBtn = (Button) findViewById(R.id.toIndexBtn);
        toIndexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_to_index = new Intent(CarActivity.this, MainActivity.class);
                intent_to_index.putExtra("cart", 101);
                startActivity(intent_to_index);
                finish();
            }
        });

        // The first load passes isAllCheck true with no ids. The select-all box is then ticked
        // with the guard set, so no second request is sent.
        loadData(null, true);
        flag_can_check = true;
        check_box_car_all.setChecked(true);
        flag_can_check = false;

        // The empty layout is the default state; getData's success path switches to the content
        // layout once the cart has at least one item.
        carEmptyLayout.setVisibility(View.VISIBLE);
        carContentLayout.setVisibility(View.GONE);
        selectEditLinear.setVisibility(View.GONE);


        productsPriceText = (TextView) findViewById(R.id.productsPriceText);

        mergeText = (TextView) findViewById(R.id.mergeText);
        mergeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GifDrawable constructor reads the asset and can throw an IOException, which
                // the catch absorbs before the dialog is shown.
                try {
                    final Dialog dialogNum = new AlertDialog.Builder(CarActivity.this).create();
                    View gifLayout = LayoutInflater.from(CarActivity.this)
                            .inflate(R.layout.layout_car_merge_gif, null);
                    GifImageView gifImageView = (GifImageView) gifLayout.findViewById(R.id.gifImage);
                    gifImageView.setImageDrawable(new GifDrawable(getAssets(),"flash.gif"));
                    gifImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                        }
                    });
                    // show() comes before setContentView because AlertDialog installs its own
                    // layout when first shown, which would replace content set earlier.
                    dialogNum.show();
                    dialogNum.getWindow().setContentView(gifLayout);
                    dialogNum.setCancelable(true);
                    UmengUtil.umengMobclick(CarActivity.this,"购物车-合并包装","car_packaging_btn");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true when all selected items have the same prodState, or when at most one is
     * selected, since the first selected item fixes the reference value. For example, states A, A,
     * B with the first and third selected give false.
     */
    private boolean hasTwoTypeProduct() {
        String prodState = null;
        for(int i=0;i<mList.size();i++){
            if(CarAdapter.getIsSelected().get(i)){
                if(prodState==null) {
                    prodState = mList.get(i).getProdState();
                }else {
                    if (!mList.get(i).getProdState().equals(prodState)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Falls back to 0 for text that is not an integer, such as an empty field. The dialog's minus
     * button then shows its toast, and plus sets the value to 1.
     */
    private int parseQuantity(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Handles taps inside a row; position is the index into mList, not the ListView position.
     */
    private CarAdapter.CarClickListener mListener = new CarAdapter.CarClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            switch (v.getId()) {
                // Each of the three delete controls asks for confirmation, then sends the current
                // purchase selection together with just this row's id. Only the deleteShowText
                // path also logs an event.
                case R.id.deleteImg:
                    CustomDialog.Builder builder2 = new CustomDialog.Builder(CarActivity.this);
                    builder2.setMessage("确定删除吗？");
                    builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteCar(cartItemIdArray, String.valueOf(mList.get(position).getCartItemId()));
                            initDelete();
                        }
                    });

                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.create().show();
                    break;
                case R.id.deleteShowText:
                    CustomDialog.Builder builder = new CustomDialog.Builder(CarActivity.this);
                    builder.setMessage("确定删除吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteCar(cartItemIdArray, String.valueOf(mList.get(position).getCartItemId()));
                            initDelete();
                            UmengUtil.umengMobclick(CarActivity.this,"购物车-单个删除","car_delete_alone");
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                case R.id.btn_delete:
                    CustomDialog.Builder builder1 = new CustomDialog.Builder(CarActivity.this);
                    builder1.setMessage("确定删除吗？");
                    builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteCar(cartItemIdArray, String.valueOf(mList.get(position).getCartItemId()));
                            initDelete();
                        }
                    });

                    builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder1.create().show();
                    break;
                // Quantity changes send the new count to the edit endpoint, and the response
                // refreshes totals and rows. For example, a quantity of 3 sends 4 for add and 2
                // for minus.
                case R.id.num_add:
                    updateCheckAndNum(cartItemIdArray, mList.get(position).getCartItemId(), mList.get(position).getQuantity() + 1);
                    break;
                case R.id.num_minus:
                    updateCheckAndNum(cartItemIdArray, mList.get(position).getCartItemId(), mList.get(position).getQuantity() - 1);
                    break;
                // Opens a dialog where the quantity can be typed or stepped. The dialog's own plus
                // and minus only change the text; only the confirm button sends the value.
                case R.id.text_size:
                    try {
                        layoutDialog = LayoutInflater.from(CarActivity.this)
                                .inflate(R.layout.layout_dialog_car, null);
                        final EditText text_size = (EditText) layoutDialog.findViewById(R.id.text_size);
                        text_size.setText(String.valueOf(mList.get(position).getQuantity()));
                        final Context context = text_size.getContext();
                        final InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        text_size.setSelectAllOnFocus(true);
                        layoutDialog.findViewById(R.id.num_minus).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Steps down only while the value exceeds 1, so this minus never
                                // takes the field below 1.
                                if (parseQuantity(text_size.getText().toString()) > 1) {
                                    text_size.setText(String.valueOf(parseQuantity(text_size.getText().toString()) - 1));
                                } else {
                                    Toast.makeText(CarActivity.this, "不能再小了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        layoutDialog.findViewById(R.id.num_add).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                text_size.setText(String.valueOf(parseQuantity(text_size.getText().toString()) + 1));
                            }
                        });
                        final Dialog dialogNum = new AlertDialog.Builder(CarActivity.this).create();
                        dialogNum.show();
                        Button dialogBtnConfirm = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
                        dialogBtnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty field is rejected with a toast; otherwise the typed
                                // number is sent, the dialog closes and the keyboard is toggled
                                // off.
                                if (text_size.getText() != null && !text_size.getText().toString().equals("")) {

                                    updateCheckAndNum(cartItemIdArray, mList.get(position).getCartItemId(), Integer.parseInt(text_size.getText().toString()));
                                    dialogNum.dismiss();
                                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                } else {
                                    Toast.makeText(CarActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        Button dialogBtnCancel = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
                        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNum.dismiss();
                                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                        // Content is set after show() for the same reason as in the packaging
                        // dialog.
                        dialogNum.getWindow().setContentView(layoutDialog);
                        // 让对话框里的输入框可以弹出软键盘
                        dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Called when a row checkbox changes; the row index is read from the view's tag. In normal
     * mode it updates the purchase selection, keeps select-all in step and reloads totals. In edit
     * mode it only updates the delete selection locally.
     */
    private CarAdapter.CarOnCheckedChangeListener mOnCheckedChangeListener = new CarAdapter.CarOnCheckedChangeListener() {
        @Override
        public void myOnCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
            if (!carAdapter.getIsDelete()) {
                // Removing and then adding at the tagged index replaces that entry.
                carAdapter.getIsSelected().remove(((Integer) buttonView.getTag()).intValue());
                carAdapter.getIsSelected().add(((Integer) buttonView.getTag()).intValue(),
                        isChecked);
                //重新计算下面， 前段按钮显示
                cartItemIdArray = "";
                int count = 0;
                // Any unticked row unticks select-all silently, and if every row is ticked,
                // select-all is ticked silently. For example, two of three rows selected leaves
                // select-all off with count 2.
                for (int i = 0; i < mList.size(); i++) {
                    if (carAdapter.getIsSelected().get(i) == false) {
                        flag_can_check = true;
                        check_box_car_all.setChecked(false);
                        flag_can_check = false;
                    } else {
                        count++;
                        cartItemIdArray = cartItemIdArray + mList.get(i).getCartItemId() + ",";
                    }
                }
                // With an empty mList, count 0 equals size 0, so select-all ends up ticked.
                if (count == mList.size()) {
                    flag_can_check = true;
                    check_box_car_all.setChecked(true);
                    flag_can_check = false;
                }
                // Totals are reloaded from the server with the rebuilt id string.
                loadData(cartItemIdArray, false);
            } else {
                // Edit mode keeps a separate list, so delete choices never alter the purchase
                // selection.
                carAdapter.getDelSelect().remove(((Integer) buttonView
                        .getTag()).intValue());
                carAdapter.getDelSelect().add(((Integer) buttonView.getTag()).intValue(),isChecked);
                cartItemDelIdArray = "";
                int count = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (carAdapter.getDelSelect().get(i) == false) {
                        // Select-all is unticked only when it is currently ticked, which skips a
                        // redundant setChecked.
                        if (check_box_car_all.isChecked()) {
                            flag_can_check = true;
                            check_box_car_all.setChecked(false);
                            flag_can_check = false;
                        }
                    } else {
                        count++;
                        cartItemDelIdArray = cartItemDelIdArray + mList.get(i).getCartItemId() + ",";
                    }
                }
                if (count == mList.size()) {
                    flag_can_check = true;
                    check_box_car_all.setChecked(true);
                    flag_can_check = false;
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is set for any returned result. Only resultCode 1 is acted on: its receiverId
        // is sent with the current purchase selection so totals and freight are recomputed for
        // that address. requestCode is not checked.
        isFlagReceiver = true;
        switch (resultCode) {
            case 1:
                changeReceiver(cartItemIdArray, data.getStringExtra("receiverId"));
                break;
        }

    }


    /**
     * isAllCheck is true only on the first load from initUI; later calls pass the explicit id
     * string instead.
     */
    private void loadData(String cartItemIdArray, boolean flag) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(garageId));
        params.put("cartItemIdArray", cartItemIdArray);
        params.put("isAllCheck", flag);
        getData(params, "https://www.mall.example/api/carts/list.jhtml");
    }

    //更新是否选中，购买数量
    private void updateCheckAndNum(String cartItemIdArray, int cartProductId, int number) {
        // The changed item id and its new quantity go together with the full selection, so the
        // response carries totals for the selected items.
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(garageId));
        params.put("cartItemIdArray", cartItemIdArray);
        params.put("cartItemId", String.valueOf(cartProductId));
        params.put("quantity", String.valueOf(number));
        getData(params, "https://www.mall.example/api/carts/edit.jhtml");
    }

    //切换地址
    private void changeReceiver(String cartItemIdArray, String receiverId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(garageId));
        params.put("cartItemIdArray", cartItemIdArray);
        params.put("receiverId", String.valueOf(receiverId));
        getData(params, "https://www.mall.example/api/carts/changeReceiver.jhtml");
    }


    //请求购物车接口并刷新界面
    private void getData(Map param, String url) {
        // The progress dialog is shown only when not already visible, so overlapping requests
        // share one dialog; onFinish hides it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        RestRequest request = new RestRequest.Builder<CarVO>()
                .url(url)
                .params(param)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<CarVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CarVO result) {
                // A non-success result only shows the server message and leaves the screen as it
                // was.
                if (result.isSuccess()) {
					CarVO.CarDataVO itemListVO = result.getData();
                    // A null cart, a null item list or zero items all switch to the empty layout
                    // and hide the edit toggle. In that case mList and the adapter are left
                    // untouched.
                    if (itemListVO.getCart() != null && itemListVO.getCart().getCartItems()!=null && itemListVO.getCart().getCartItems().size() >= 1) {
                        carEmptyLayout.setVisibility(View.GONE);
                        carContentLayout.setVisibility(View.VISIBLE);
                        selectEditLinear.setVisibility(View.VISIBLE);
                        updataCarFrist(itemListVO.getCart());
                    } else {
                        carEmptyLayout.setVisibility(View.VISIBLE);
                        carContentLayout.setVisibility(View.GONE);
                        selectEditLinear.setVisibility(View.GONE);
                    }


                } else {
                    Toast.makeText(CarActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network or parse failures show a generic toast, and the screen keeps its last
                // state.
                Toast.makeText(CarActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... args) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    //购物车处理
    public void updataCarFrist(CarVO.Cart cart) {
        // Stores the cart, replaces mList's contents in place and fills the address and price
        // texts from the server values.
        if (cart != null) {
            this.cart = cart;
            mList.clear();
            mList.addAll(cart.getCartItems());
            receiverId = cart.getReceiverId();
            orderAddressShow.setText(cart.getReceiverAddress());
            totalFreightPriceText.setText(df.format(cart.getTotalFreight()));
            totalPriceText.setText(String.format(priceStr, df.format(cart.getTotalPrice())));
            // Product price is total minus freight, computed with BigDecimal so doubles such as
            // 105.5 and 10.0 give exactly "95.50" rather than a binary rounding artefact.
            productsPriceText.setText(df.format(BigDecimal.valueOf(cart.getTotalPrice()).subtract(BigDecimal.valueOf(cart.getTotalFreight()))));
            // This label is overwritten by dataChanged with the count of checked rows.
            carFinalBtn.setText("结算(" + cart.getQuantity() + ")");
        } else {
            mList.clear();
            totalFreightPriceText.setText("0.00");
            totalPriceText.setText(String.format(priceStr, "0.00"));
            productsPriceText.setText(String.format(priceStr, "0.00"));
            carFinalBtn.setText("结算(" + 0 + ")");
        }
        dataChanged();
    }

    /**
     * Rebuilds selection state from each item's server-side checked flag. The boolean list goes to
     * CarAdapter's static selection, cartItemIdArray is rebuilt from checked ids, and the checkout
     * label shows the checked count. For example, items 5 (checked), 8 (unchecked) and 9 (checked)
     * give [true,false,true], "5,9," and "结算(2)".
     */
    public void dataChanged() {
        List<Boolean> flag = new ArrayList<Boolean>();
        cartItemIdArray = "";
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            flag.add(mList.get(i).isChecked());
            if (mList.get(i).isChecked()) {
                cartItemIdArray = cartItemIdArray + mList.get(i).getCartItemId() + ",";
                count++;
            }
        }
        carFinalBtn.setText("结算(" + count + ")");
        CarAdapter.setIsSelected(flag);
        carAdapter.initSelectDel();
        carAdapter.notifyDataSetChanged();

    }

    /**
     * Does nothing outside edit mode. Otherwise it returns to normal mode the same way the edit
     * toggle does, with the XOR flipping the flag from true to false.
     */
    public void initDelete() {
        if (flag_is_delete) {
            select_edit.setText("编辑");
            carFinalBtn.setVisibility(View.VISIBLE);
            carDeleteBtn.setVisibility(View.GONE);
            flag_is_delete ^= true;
            CarAdapter.setIsDelete(flag_is_delete);
            dataChanged();
        }
    }

    //删除购物车
    private void deleteCar(String cartItemIdArray, String cartItemDelIdArray) {
        // The response is the updated cart, so getData refreshes the screen the same way as a list
        // load.
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(garageId));
        params.put("cartItemIdArray", cartItemIdArray);
        params.put("delIdArray", cartItemDelIdArray);
        getData(params, "https://www.mall.example/api/carts/deletes.jhtml");
    }


}
