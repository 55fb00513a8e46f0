/*
 * Runs a shopping-cart screen that fetches the cart from a server, shows shops and their items in
 * an expandable list, and lets the user select items for checkout, change quantities, delete
 * items, switch the delivery address and toggle invoice pricing. Each cart request builds a
 * parameter map in one of four small wrappers and hands it to getData, whose success callback
 * rebuilds carList through updataCarFrist, so the screen is redrawn from the server's reply rather
 * than patched locally. The current selection travels with each request as a comma-terminated id
 * string, and the checked flags read back afterwards come from the response. Edit mode
 * (flag_is_delete) makes the same checkboxes mark items for deletion through local isCheckedDelete
 * flags that are never sent until a delete is confirmed. Visibility callbacks reload the cart and
 * leave edit mode, and an Otto bus subscription, registered in onCreate and dropped in onDestroy,
 * handles supplier contact buttons.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.CarAdapter;
import net.velrotia.xmall.adapter.CarExpandableAdapter;
import net.velrotia.xmall.callback.DialogCallBack;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CarBtnPressedEvent;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.mall.AcquireAddressActivity;
import net.velrotia.xmall.ui.mall.SettlementActivity;
import net.velrotia.xmall.ui.mycenter.MyInvoiceServiceActivity;
import net.velrotia.xmall.util.BarHeightUtil;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.CustomDialog;
import net.velrotia.xmall.view.MySubmitInDialog;
import net.velrotia.xmall.vo.CarVO;
import net.velrotia.xmall.vo.InquiryInvoiceTypeCheckVO;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarFragment extends Fragment {
    /**
     * Bundle key for the caller's "from" value; when it is non-empty the back button is shown and
     * the empty-cart button opens MainActivity itself instead of calling the host.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Used both as the request flag on every RestRequest and as the analytics page name in
     * onResume and onPause.
     */
    private String TAG = "CarFragment";

    private ImageButton backBtn;
    private ListView merchant_list;
    private TextView orderAddressShow;//配送地址
    private RelativeLayout addressSelectLayout;//配送地址选择入口
    private CheckBox check_box_car_all;//全选
    private RelativeLayout carPriceShow;
    private QuestionCreateLayout checkLayout;
    private TextView select_edit;//编辑
    private Button carDeleteBtn;//删除
    private Button carFinalBtn;//汇总
    private TextView totalFreightPriceText;//汇总--运费
    private TextView totalPriceText;//汇总--总价
    private TextView carTotalPriceText;//底部合计
    private CarAdapter carAdapter;//Adapter
    private LinearLayout carEmptyLayout;
    private LinearLayout carContentLayout;
    private TextView carEndShowText;
    private TextView productsPriceText;//合计
    private View vStatusBar;

    private Activity activity;
    private ProgressDialog dialog;
    /**
     * Shops from the last non-empty server reply. carExpandableAdapter was given this same list
     * instance, so updataCarFrist refills it in place with clear and addAll rather than assigning
     * a new list. Each shop's item list ends with an empty CarVO.CartItems appended by
     * updataCarFrist.
     */
    private List<CarVO.ShopCar> carList;//Expanded  购物车数据
    private CarExpandableAdapter carExpandableAdapter;
    private ExpandableListView carExpandableListView;
    /**
     * Set to true only for the span of each programmatic setChecked call on check_box_car_all in
     * the flat-list listener, then reset to false.
     */
    private boolean flag_can_check = false;//是否可选择
    /**
     * Edit mode: when true, item and shop checkboxes mark items for deletion, the bottom text
     * deletes instead of buying, and select-all reflects isCheckedDelete instead of isChecked.
     */
    private boolean flag_is_delete = false;//是否为删除全部按钮
    /**
     * Selection sent with cart requests, for example "12,15," with a trailing comma. It is rebuilt
     * before each request and reset to "" on every successful reply.
     */
    private String cartItemIdArray = "";
    /**
     * Backing list of the flat CarAdapter on merchant_list; the flat-list listeners and
     * hasTwoTypeProduct index into it by row position.
     */
    private List<CarVO.CartItems> mList;//List 数据
    private boolean flagLoad = true;
    public boolean isFlagReceiver = false;//标记是否选择地址
    /**
     * Ids marked for deletion in the flat list, rebuilt on each delete-mode check change and sent
     * by carDeleteBtn.
     */
    private String cartItemDelIdArray = "";//待删除商品idStr
    private String priceStr;
    /**
     * Formats prices to two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Last cart returned with items; the price display, checkout checks and button captions read
     * it. It is first set by updataCarFrist, and the edit toggle only becomes visible after that
     * happens.
     */
    private CarVO.Cart cart;
    private TextView mergeText;
    /**
     * Both ids are read from preferences with a default of 1; garageId, not userid, is what each
     * cart request sends as memberId.
     */
    private Long userid;
    private Long garageId;

    /**
     * Delivery address id from the latest cart reply, passed to the address picker so it can show
     * the current choice.
     */
    public String receiverId;
    private View layoutDialog;
    /**
     * Receives clicks from carExpandableAdapter. A groupPosition of -1 means a shop-level checkbox
     * was clicked, and the shop's index then arrives in childPosition.
     */
    private CarExpandableAdapter.CarOnClickListener carOnClickListener = new CarExpandableAdapter.CarOnClickListener() {
        @Override
        public void myClick(View v, int groupPosition, int childPosition) {
            switch (v.getId()) {
                case R.id.minusLayout://减
                    // The new count is derived from the item's current quantity, so 3 becomes 2,
                    // and it is sent with the current selection so the server can return
                    // recomputed totals.
                    updateCheckAndNum(cartItemIdArray, carList.get(groupPosition).getCartItems().get(childPosition).getCartItemId(), carList.get(groupPosition).getCartItems().get(childPosition).getQuantity() - 1);
                    break;
                case R.id.addLayout://加
                    updateCheckAndNum(cartItemIdArray, carList.get(groupPosition).getCartItems().get(childPosition).getCartItemId(), carList.get(groupPosition).getCartItems().get(childPosition).getQuantity() + 1);
                    break;
                case R.id.checkLayout://选择
                    // In edit mode, clicks only flip local flags and redraw the list; nothing is
                    // sent to the server until a delete is confirmed.
                    if (flag_is_delete) {//删除
                        if (groupPosition == -1) {//点击了店铺
                            // The shop's previous flag decides the new value for the shop and for
                            // each of its non-expired items. For example, a shop that is already
                            // marked clears all of them at once.
                            boolean hasCheckedDelete = carList.get(childPosition).isCheckedDelete();
                            carList.get(childPosition).setCheckedDelete(!hasCheckedDelete);
                            // The loop stops at size() - 1 so the empty placeholder item that
                            // updataCarFrist appends to each shop is skipped.
                            for (int i = 0; i < carList.get(childPosition).getCartItems().size() - 1; i++) {
                                if (!carList.get(childPosition).getCartItems().get(i).isExpired()) {//该商品未过期
                                    carList.get(childPosition).getCartItems().get(i).setIsCheckedDelete(!hasCheckedDelete);
                                }
                            }
                            carExpandableAdapter.notifyDataSetChanged();
                        } else {//点击了具体商品
                            // After the item flips, the shop stays marked only if every
                            // non-expired real item is marked. For example, with item A marked and
                            // item B expired and unmarked, the shop is still marked because
                            // expired items cannot be chosen.
                            carList.get(groupPosition).getCartItems().get(childPosition).setIsCheckedDelete(!carList.get(groupPosition).getCartItems().get(childPosition).isCheckedDelete());
                            boolean hasAllCheck = true;
                            for (int i = 0; i < carList.get(groupPosition).getCartItems().size() - 1; i++) {
                                if (!carList.get(groupPosition).getCartItems().get(i).isCheckedDelete() && !carList.get(groupPosition).getCartItems().get(i).isExpired()) {//不能被选择状态的不需要判断
                                    hasAllCheck = false;
                                }
                            }
                            carList.get(groupPosition).setCheckedDelete(hasAllCheck);
                            carExpandableAdapter.notifyDataSetChanged();
                        }

                    } else {//非删除
                        //如果点击店铺的哪一个选择框
                        if (groupPosition == -1) {
                            // Shop checkbox in normal mode: the whole selection is rebuilt from
                            // scratch over every shop, and the server reply then supplies the new
                            // checked state.
                            cartItemIdArray = "";
                            //判断点击的矿是全选框还是定单
                            for (int i = 0; i < carList.size(); i++) {
                                CarVO.ShopCar car = carList.get(i);//某一件商品数据
                                // For the clicked shop, if it was not fully checked, all of its
                                // non-expired items are added, which checks the shop. If it was
                                // fully checked, none are added, which unchecks it.
                                if (i == childPosition) {//childPosition 下标为点击商品的下标，如果相等则是点击订单全选 集合所有元素依次添加加入缓存逗号拼接
                                    //判断点击的是全选还是取消
                                    if (!car.getCheck()) {
                                        for (int j = 0; j < car.getCartItems().size() - 1; j++) {
                                            if (car.getCartItems().get(j).isExpired()) {
                                                continue;
                                            }
                                            cartItemIdArray += car.getCartItems().get(j).getCartItemId() + ",";
                                        }
                                    }
                                } else {//不相等则是点击全选所以所有元素都填加进缓存空
                                    // Every other shop keeps exactly the items that are already
                                    // checked and not expired.
                                    for (int j = 0; j < car.getCartItems().size() - 1; j++) {
                                        if (car.getCartItems().get(j).isChecked() && !car.getCartItems().get(j).isExpired()) {
                                            cartItemIdArray += car.getCartItems().get(j).getCartItemId() + ",";
                                        }
                                    }
                                }
                            }
                            loadData(cartItemIdArray, false);
                        } else {//点击了具体商品
                            // The item is toggled locally first so the rebuild below already sees
                            // its new state. carList is then replaced by the server's reply.
                            cartItemIdArray = "";
                            carList.get(groupPosition).getCartItems().get(childPosition).setChecked(
                                    !carList.get(groupPosition).getCartItems().get(childPosition).isChecked());
                            //获取所有选中的商品结算
                            for (int i = 0; i < carList.size(); i++) {
                                CarVO.ShopCar car = carList.get(i);//某一件商品数据
                                for (int j = 0; j < car.getCartItems().size() - 1; j++) {
                                    if (car.getCartItems().get(j).isChecked() && !car.getCartItems().get(j).isExpired()) {
                                        cartItemIdArray += car.getCartItems().get(j).getCartItemId() + ",";
                                    }
                                }
                            }
                            loadData(cartItemIdArray, false);
                        }

                    }
                    break;
                // Asks for confirmation, then sends this single item id as delIdArray along with
                // the current selection. initDelete leaves edit mode right away, before the
                // asynchronous delete reply arrives.
                case R.id.productDeleteImg://删除一个商品
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("确定不要了吗？");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteCar(cartItemIdArray, String.valueOf(
                                            carList.get(groupPosition).getCartItems().get(childPosition).getCartItemId()));
                                    initDelete();

                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();

                    break;
                case R.id.textNum:
                    // Quantity entry dialog: its minus and plus buttons only change the text
                    // field, and the server is contacted only when the user confirms.
                    layoutDialog = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_car, null);
                    final EditText text_size = (EditText) layoutDialog.findViewById(R.id.text_size);
                    text_size.setText(String.valueOf(carList.get(groupPosition).getCartItems().get(childPosition).getQuantity()));
                    final InputMethodManager imm = (InputMethodManager) text_size.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);

                    text_size.setSelectAllOnFocus(true);
                    TextView minus_num = (TextView) layoutDialog.findViewById(R.id.num_minus);
                    minus_num.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Minus stops at 1 and shows a toast instead of going lower; plus has
                            // no upper bound here.
                            if (Integer.parseInt(text_size.getText().toString()) > 1) {
                                text_size.setText(String.valueOf(Integer.parseInt(text_size.getText().toString()) - 1));
                            } else {
                                Toast.makeText(getActivity(), "不能再小了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    TextView add_num = (TextView) layoutDialog.findViewById(R.id.num_add);
                    add_num.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            text_size.setText(String.valueOf(Integer.parseInt(text_size.getText().toString()) + 1));
                        }
                    });
                    // The custom layout is set on the window after show(), so it replaces the
                    // content the AlertDialog installs when it is first shown.
                    final Dialog dialogNum = new AlertDialog.Builder(getActivity()).create();
                    dialogNum.show();
                    Button dialogBtnConfirm = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
                    dialogBtnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty field is rejected with a toast and the dialog stays open;
                            // otherwise the typed number is sent as the new quantity.
                            if (text_size.getText() != null && !text_size.getText().toString().equals("")) {
                                updateCheckAndNum(cartItemIdArray, carList.get(groupPosition).getCartItems().get(childPosition).getCartItemId(), Integer.parseInt(text_size.getText().toString()));
                                dialogNum.dismiss();
                                // toggleSoftInput flips the keyboard state, so this call hides the
                                // keyboard that was toggled on when the dialog opened.
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            } else {
                                Toast.makeText(getActivity(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    Button dialogBtnCancel = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
                    dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    dialogNum.getWindow().setContentView(layoutDialog);
                    // Clearing these flags lets the dialog window take keyboard focus so the
                    // EditText can receive typing, and SOFT_INPUT_STATE_VISIBLE asks for the
                    // keyboard when the window appears.
                    dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    //弹出软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }
    };
    /**
     * Click handler for the flat CarAdapter; each position indexes mList.
     */
    private CarAdapter.CarClickListener mListener = new CarAdapter.CarClickListener() {

        @Override
        public void myOnClick(final int position, View v) {
            //下面这两个方法分别是增加和减少数量
            switch (v.getId()) {
                case R.id.num_minus:
                    updateCheckAndNum(cartItemIdArray, mList.get(position).getCartItemId(), mList.get(position).getQuantity() - 1);
                    break;
                case R.id.num_add:
                    updateCheckAndNum(cartItemIdArray, mList.get(position).getCartItemId(), mList.get(position).getQuantity() + 1);
                    break;
                case R.id.text_size:
                    // Building the dialog is wrapped so that any exception only prints its stack
                    // trace and no dialog appears.
                    try {
                        layoutDialog = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_car, null);
                        final EditText text_size = (EditText) layoutDialog.findViewById(R.id.text_size);
                        text_size.setText(String.valueOf(mList.get(position).getQuantity()));
                        final InputMethodManager imm = (InputMethodManager) text_size.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);

                        text_size.setSelectAllOnFocus(true);
                        TextView minus_num = (TextView) layoutDialog.findViewById(R.id.num_minus);
                        minus_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Integer.parseInt(text_size.getText().toString()) > 1) {
                                    text_size.setText(String.valueOf(Integer.parseInt(text_size.getText().toString()) - 1));
                                } else {
                                    Toast.makeText(getActivity(), "不能再小了", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        TextView add_num = (TextView) layoutDialog.findViewById(R.id.num_add);
                        add_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                text_size.setText(String.valueOf(Integer.parseInt(text_size.getText().toString()) + 1));
                            }
                        });
                        final Dialog dialogNum = new AlertDialog.Builder(getActivity()).create();
                        dialogNum.show();
                        Button dialogBtnConfirm = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
                        dialogBtnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (text_size.getText() != null && !text_size.getText().toString().equals("")) {
                                    updateCheckAndNum(cartItemIdArray, mList.get(position).getCartItemId(), Integer.parseInt(text_size.getText().toString()));
                                    dialogNum.dismiss();
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                } else {
                                    Toast.makeText(getActivity(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        Button dialogBtnCancel = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
                        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogNum.dismiss();
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                        dialogNum.getWindow().setContentView(layoutDialog);
                        dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        //弹出软键盘
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Both the delete button and the delete image lead to the same confirmation and
                // single-item delete.
                case R.id.btn_delete:
                case R.id.deleteImg:
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("确定不要了吗？");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteCar(cartItemIdArray, String.valueOf(mList.get(position).getCartItemId()));
                                    initDelete();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    break;
                // Same single-item delete as above, but it also records an analytics event after
                // confirmation.
                case R.id.deleteShowText:
                    CustomDialog.Builder showTextBuilder = new CustomDialog.Builder(getActivity());
                    showTextBuilder.setMessage("确定不要了吗？");
                    showTextBuilder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteCar(cartItemIdArray, String.valueOf(mList.get(position).getCartItemId()));
                                    initDelete();
                                    UmengUtil.umengMobclick(getActivity(), "购物车-单个删除", "car_delete_alone");
                                }
                            });
                    showTextBuilder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    showTextBuilder.create().show();
                    break;
                default:
                    break;
            }


        }
    };

    //商品子项监听事件
    private CarAdapter.CarOnCheckedChangeListener mOnCheckedChangeListener = new CarAdapter.CarOnCheckedChangeListener() {
        @Override
        public void myOnCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
            //getIsDelete判断购物车是否显示删除
            if (!carAdapter.getIsDelete()) {
                // Removing and re-adding at the same index replaces the stored flag for that row
                // while keeping the list's length equal to mList's.
                carAdapter.getIsSelected().remove(((Integer) buttonView.getTag()).intValue());
                carAdapter.getIsSelected().add(((Integer) buttonView.getTag()).intValue(), isChecked);
                //cartItemIdArray 代表购物车被选中的Id集合
                cartItemIdArray = "";
                int mCheackCount = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (!carAdapter.getIsSelected().get(i)) {
                        //标识子项没有全部选中父控件一定不能选中
                        flag_can_check = true;
                        check_box_car_all.setChecked(false);
                        flag_can_check = false;
                    } else {
                        mCheackCount += 1;
                        cartItemIdArray += mList.get(i).getCartItemId() + ",";
                    }

                }
                //统计
                if (mCheackCount == mList.size()) { //标识当前item中所有项目全部选中，父控件就需要选中
                    flag_can_check = true;
                    check_box_car_all.setChecked(true);
                    flag_can_check = false;
                }
                //根据用户选中和非选中请求服务器总和不同
                loadData(cartItemIdArray, false);
            } else {//标识当前显示删除
                // In delete mode the same bookkeeping fills cartItemDelIdArray instead, with no
                // server call, and select-all is cleared only if it is currently checked.
                carAdapter.getDelSelect().remove(((Integer) buttonView.getTag()).intValue());
                carAdapter.getDelSelect().add(((Integer) buttonView.getTag()).intValue(), isChecked);
                cartItemDelIdArray = "";
                int mDelCheck = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (!carAdapter.getDelSelect().get(i)) {
                        if (check_box_car_all.isChecked()) {
                            //标识子项没有全部选中父控件一定不能选中
                            flag_can_check = true;
                            check_box_car_all.setChecked(false);
                            flag_can_check = false;
                        }
                    } else {
                        mDelCheck += 1;
                        cartItemDelIdArray += mList.get(i).getCartItemId() + ",";
                    }
                }
                //统计
                if (mDelCheck == mList.size()) { //标识当前item中所有项目全部选中，父控件就需要选中
                    flag_can_check = true;
                    check_box_car_all.setChecked(true);
                    flag_can_check = false;
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "from" argument is read before onCreateView so that initUI can decide whether to
        // show the back button. Registering on the bus here is matched by the unregister call in
        // onDestroy.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            from = getArguments().getString(ARG_PARAM1);
        }
        BusProvider.getInstance().register(this);
    }

    private String from;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CarFragment.
     */
    public static CarFragment newInstance(String param1) {
        CarFragment fragment = new CarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public CarFragment() {
        // Required empty public constructor
    }

    private View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_car, null);
            initUI();
        }
        return fragmentView;
    }

    private LinearLayout selectEditLinear;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Binds views, installs listeners and starts the first load. carList and carExpandableAdapter
     * are created before loadData is called because the reply writes into carList.
     */
    private void initUI() {

        backBtn = (ImageButton) fragmentView.findViewById(R.id.backBtn);
        // The back button appears only when the fragment was opened with a "from" value, and it
        // finishes the host activity.
        if (!TextUtils.isEmpty(from)) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            backBtn.setVisibility(View.GONE);
        }

        vStatusBar = fragmentView.findViewById(R.id.v_status_bar);
        // Sizes the spacer view to the status bar height so the content starts below it.
        vStatusBar.getLayoutParams().height = BarHeightUtil.getStatusBarHeight(getActivity());

        priceStr = getActivity().getResources().getString(R.string.price);
        // Uses the activity stored in onAttach, which runs before onCreateView, so it is set by
        // this point.
        userid = PreferenceUtil.getInstance(activity).get().getLong("userId", 1);
        garageId = PreferenceUtil.getInstance(activity).get().getLong("garageId", 1);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍后..");
        mList = new ArrayList<>();

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_car_head_view, null);
        merchant_list = (ListView) fragmentView.findViewById(R.id.merchant_list);
        orderAddressShow = (TextView) headerView.findViewById(R.id.orderAddressShow);//配送地址
        addressSelectLayout = (RelativeLayout) headerView.findViewById(R.id.addressSelectLayout);//配送地址选择入口
        addressSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address changes are ignored while the cart is empty. The picker's result is
                // handled in onActivityResult, which switches on the result code (1), not on this
                // request code 2.
                if (carList == null || carList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AcquireAddressActivity.class);
                intent.putExtra("receiverId", receiverId);
                startActivityForResult(intent, 2);
                UmengUtil.umengMobclick(getActivity(), "购物车-切换地址", "car_change_address");
            }
        });

        check_box_car_all = (CheckBox) fragmentView.findViewById(R.id.check_box_car_all);//全选
        carPriceShow = (RelativeLayout) fragmentView.findViewById(R.id.carPriceShow);
        checkLayout = (QuestionCreateLayout) fragmentView.findViewById(R.id.checkLayout);//全选
        // The select-all area uses the inner CarOnClickListener, which acts on the box's state
        // before the click.
        checkLayout.setOnClickListener(new CarOnClickListener());
        select_edit = (TextView) fragmentView.findViewById(R.id.select_edit);//编辑
        selectEditLinear = (LinearLayout) fragmentView.findViewById(R.id.selectEditLinear);//编辑

        // Toggles edit mode and switches the caption, the bottom text and the adapter's mode
        // together. setIsAllCheck then recomputes select-all against the flag set for the new
        // mode. Leaving edit mode reads cart, which is set by the time this row becomes visible.
        selectEditLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag_is_delete) {
                    select_edit.setText("编辑");
                    carEndShowText.setText("立即购买(" + cart.getQuantity() + ")");
                    carExpandableAdapter.eidtModel(false);
                } else {
                    select_edit.setText("完成");
                    carEndShowText.setText("不要了");
                    carExpandableAdapter.eidtModel(true);
                    UmengUtil.umengMobclick(getActivity(), "购物车-编辑", "car_edit");
                }
                flag_is_delete = !flag_is_delete;
                setIsAllCheck();
            }
        });
        carFinalBtn = (Button) fragmentView.findViewById(R.id.carFinalBtn);//汇总
        carFinalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks checkout with a toast when nothing is selected, or when selected
                // flat-list rows mix product states; it opens settlement without passing item ids.
                if (cart.getQuantity() == 0) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "未选择商品", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (!hasTwoTypeProduct()) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "现货和预订商品不能同时进行结算，请分批结算", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Intent intent = new Intent(getActivity(), SettlementActivity.class);
                startActivity(intent);
                UmengUtil.umengMobclick(getActivity(), "购物车-去结算", "car_to_buy");
            }
        });
        // Deletes the ids gathered in cartItemDelIdArray by the flat-list delete-mode handler,
        // sending an empty selection with them.
        carDeleteBtn = (Button) fragmentView.findViewById(R.id.carDeleteBtn);//删除
        carDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage("确定不要了吗？");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteCar("", cartItemDelIdArray);
                                initDelete();
                                UmengUtil.umengMobclick(getActivity(), "购物车-全部删除", "car_delete_all");
                            }
                        });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

            }
        });

        totalFreightPriceText = (TextView) fragmentView.findViewById(R.id.totalFreightPriceText);//汇总--运费
        totalPriceText = (TextView) fragmentView.findViewById(R.id.totalPriceText);//汇总--总价
        carAdapter = new CarAdapter(getActivity(), mList, mListener, mOnCheckedChangeListener, userid, garageId);//Adapter
        merchant_list.setAdapter(carAdapter);

        carEmptyLayout = (LinearLayout) fragmentView.findViewById(R.id.empty_layout);
        carContentLayout = (LinearLayout) fragmentView.findViewById(R.id.carContentLayout);
        // The screen starts in the empty state with the edit toggle hidden; getData switches to
        // the content view once a reply with items arrives.
        carEmptyLayout.setVisibility(View.GONE);
        toIndexBtn = (Button) fragmentView.findViewById(R.id.toIndexBtn);
        toIndexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opened on its own, with "from" set, this button starts MainActivity with a
                // "cart" extra and closes the host. When embedded, it asks the host through
                // CarInterface if the host implements it.
                if (!TextUtils.isEmpty(from)) {
                    // 跳转首页
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("cart", 101);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else {
                    if (carInterface != null) {
                        carInterface.toIndex();
                    }
                }
            }
        });
        if (carEmptyLayout.getVisibility() == View.GONE) {
            carEmptyLayout.setVisibility(View.VISIBLE);
            selectEditLinear.setVisibility(View.GONE);
        }
        productsPriceText = (TextView) fragmentView.findViewById(R.id.productsPriceText);
        mergeText = (TextView) fragmentView.findViewById(R.id.mergeText);
        mergeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Shows a GIF from the app's assets in a dialog that closes when the image is
                    // tapped. GifDrawable can throw IOException, for example when the asset is
                    // missing, and the catch only logs it.
                    final Dialog dialogNum = new AlertDialog.Builder(getActivity()).create();
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_car_merge_gif, null);

                    GifImageView gifImage = (GifImageView) view.findViewById(R.id.gifImage);
                    GifDrawable gifDrawable = new GifDrawable(getActivity().getAssets(), "flash.gif");
                    gifImage.setImageDrawable(gifDrawable);

                    gifImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogNum.dismiss();
                        }
                    });
                    dialogNum.show();
                    dialogNum.getWindow().setContentView(view);
                    dialogNum.setCancelable(true);

                    UmengUtil.umengMobclick(getActivity(), "购物车-合并包装", "car_packaging_btn");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        carList = new ArrayList<>();
        carExpandableListView = (ExpandableListView) fragmentView.findViewById(R.id.carExpandableListView);
        carExpandableAdapter = new CarExpandableAdapter(getActivity(), carList, carOnClickListener);
        carExpandableListView.setAdapter(carExpandableAdapter);
        // Returning true consumes group clicks so shops cannot be collapsed; updataCarFrist
        // expands every group after each load.
        carExpandableListView.setGroupIndicator(null);
        carExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        carTotalPriceText = (TextView) fragmentView.findViewById(R.id.carTotalPriceText);
        carEndShowText = (TextView) fragmentView.findViewById(R.id.carEndShowText);
        carEndShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode this deletes the items gathered by getDeleteItem. Otherwise it
                // checks out the selected ids, provided the cart quantity is not zero.
                if (flag_is_delete) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("确定不要了吗？");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteCar("", getDeleteItem());
                                    initDelete();
                                    UmengUtil.umengMobclick(getActivity(), "购物车-全部删除", "car_delete_all");
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    if (cart.getQuantity() == 0) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "未选择商品", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    // Setting this before leaving makes onResume reload the cart when the user
                    // returns from settlement.
                    isVisibleToUser = true;
                    Intent intent = new Intent(getActivity(), SettlementActivity.class);
                    intent.putExtra("cartItemIds", getCartItemsSelect());
                    startActivity(intent);
                    UmengUtil.umengMobclick(getActivity(), "购物车-去结算", "car_to_buy");
                }

            }
        });
        // First load sends a null selection with isAllCheck false.
        loadData(null, false);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the same way, and getData's onFinish stops the spinner
                // whether the request succeeds or fails.
                loadData(null, false);
            }

        });

        iv_invoice_switch = (ImageView) fragmentView.findViewById(R.id.iv_invoice_switch);
        iv_invoice_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning invoices on first queries the user's invoice info, while turning them
                // off is done locally by resetting invoiceType and repricing.
                if (invoiceType.equals("none")) {
                    getMyVoiceData();
                } else {
                    iv_invoice_switch.setImageResource(R.drawable.kj_guan);
                    invoiceType = "none";
                    showPriceByInvoice();
                }
            }
        });

    }

    private ImageView iv_invoice_switch;
    /**
     * Compared against "none", "simple" and "particular" in showPriceByInvoice; any other value
     * leaves the total text as it was.
     */
    private String invoiceType = "none";

    /**
     * Only a value other than "none" switches the icon on and reprices, so passing "none" only
     * stores the value.
     */
    private void setVoiceType(String data) {
        invoiceType = data;
        if (!TextUtils.equals("none", invoiceType)) {
            iv_invoice_switch.setImageResource(R.drawable.kj_kai);

            showPriceByInvoice();
        }
    }

    /**
     * Fetches invoice info with the progress dialog shown from onStart to onFinish. With no saved
     * info, the user can either open invoice maintenance or continue, which selects "particular";
     * otherwise the server's invoice type is applied.
     */
    private void getMyVoiceData() {
        new RestRequest.Builder<InquiryInvoiceTypeCheckVO>()
                .method(1)
                .url("https://www.shop.example/api/members/invoice/info.jhtml")
                .flag(TAG)
                .clazz(InquiryInvoiceTypeCheckVO.class)
                .setContext(getActivity())
                .build().request(new RestCallback<InquiryInvoiceTypeCheckVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(InquiryInvoiceTypeCheckVO data) {
                if (data.isSuccess()) {
                    if (!data.getData().isIsHasInvoiceInfo()) {
                        new MySubmitInDialog(getActivity(), "您还未维护发票信息, 请先维护发票信息, 否则默认为专用发票", "去维护", new DialogCallBack() {
                            @Override
                            public void onitemclick(int position, int code) {
                                Intent i = new Intent(getActivity(), MyInvoiceServiceActivity.class);
                                startActivity(i);
                            }
                        }, "继续切换", new DialogCallBack() {

                            @Override
                            public void onitemclick(int position, int code) {
                                setVoiceType("particular");
                            }
                        }, 0).show();
                    } else {
                        setVoiceType(data.getData().getInvoiceType());
                    }

                } else {
                    Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // 处理错误
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... data) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Collects the ids of checked, non-expired items, skipping each shop's trailing placeholder.
     * For example, a checked item 3 and a checked but expired item 4 give "3,".
     */
    private String getCartItemsSelect() {
        String result = "";
        for (int i = 0; i < carList.size(); i++) {
            CarVO.ShopCar car = carList.get(i);
            for (int j = 0; j < car.getCartItems().size() - 1; j++) {
                if (car.getCartItems().get(j).isChecked() && !car.getCartItems().get(j).isExpired()) {
                    result += car.getCartItems().get(j).getCartItemId() + ",";
                }
            }
        }
        return result;
    }

    /**
     * Same walk as getCartItemsSelect, but it reads the delete marks; the result is sent as
     * delIdArray.
     */
    private String getDeleteItem() {
        String result = "";
        for (int i = 0; i < carList.size(); i++) {
            CarVO.ShopCar car = carList.get(i);
            for (int j = 0; j < car.getCartItems().size() - 1; j++) {
                if (car.getCartItems().get(j).isCheckedDelete() && !car.getCartItems().get(j).isExpired()) {
                    result += car.getCartItems().get(j).getCartItemId() + ",";
                }
            }
        }
        return result;
    }

    /**
     * Counts shops that have at least one checked item, and the break makes each shop count once.
     * It returns true only for exactly one such shop; for example, checked items in shops 0 and 2
     * give 2, so the result is false.
     */
    private boolean hasTwoShopProduct() {
        int num = 0;
        for (int i = 0; i < carList.size(); i++) {
            CarVO.ShopCar car = carList.get(i);
            for (int j = 0; j < car.getCartItems().size(); j++) {
                if (car.getCartItems().get(j).isChecked()) {
                    num++;
                    break;
                }
            }
        }
        return num == 1;
    }

    /**
     * Returns false as soon as a selected flat-list row's prodState differs from the first
     * selected row's. No selection, or a single one, returns true. For example, the states "A",
     * "A", "B" give false.
     */
    private boolean hasTwoTypeProduct() {
        String firstType = null;
        for (int i = 0; i < mList.size(); i++) {
            if (carAdapter.getIsSelected().get(i)) {
                if (firstType == null) {
                    firstType = mList.get(i).getProdState();
                } else {
                    if (!mList.get(i).getProdState().equals(firstType)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clearing isVisibleToUser stops the following onResume from reloading, since
        // changeReceiver already requests a fresh cart.
        isVisibleToUser = false;
        isFlagReceiver = true;
        switch (resultCode) {
            // Only result code 1 is handled. Its data Intent supplies the new receiverId, and the
            // current selection is rebuilt so the server keeps it while changing the address.
            case 1:
                cartItemIdArray = "";
                for (int i = 0; i < carList.size(); i++) {
                    CarVO.ShopCar car = carList.get(i);
                    for (int j = 0; j < car.getCartItems().size() - 1; j++) {
                        if (car.getCartItems().get(j).isChecked() && !car.getCartItems().get(j).isExpired()) {
                            cartItemIdArray += car.getCartItems().get(j).getCartItemId() + ",";
                        }
                    }
                }
                changeReceiver(cartItemIdArray, data.getStringExtra("receiverId"));
                break;
        }
    }

    /**
     * Each of these four wrappers sends garageId as memberId and the current selection, and leaves
     * the request itself and the redraw to getData.
     */
    private void loadData(String cartItemIdArray, boolean isAllCheck) {
        Map map = new HashMap();
        map.put("memberId", String.valueOf(garageId));
        map.put("cartItemIdArray", cartItemIdArray);
        map.put("isAllCheck", isAllCheck);

        getData(map, "https://www.shop.example/api/carts/list.jhtml");
    }

    /**
     * Asks the server to set one item's quantity; the reply is the whole cart with new totals.
     */
    private void updateCheckAndNum(String cartItemIdArray, int cartItemId, int quantity) {
        Map map = new HashMap();
        map.put("memberId", String.valueOf(garageId));
        map.put("cartItemIdArray", cartItemIdArray);
        map.put("cartItemId", String.valueOf(cartItemId));
        map.put("quantity", String.valueOf(quantity));

        getData(map, "https://www.shop.example/api/carts/edit.jhtml");
    }

    /**
     * String.valueOf turns a null receiverId into the text "null" rather than leaving the
     * parameter out.
     */
    private void changeReceiver(String cartItemIdArray, String receiverId) {
        Map map = new HashMap();
        map.put("memberId", String.valueOf(garageId));
        map.put("cartItemIdArray", cartItemIdArray);
        map.put("receiverId", String.valueOf(receiverId));

        getData(map, "https://www.shop.example/api/carts/changeReceiver.jhtml");
    }

    /**
     * delIdArray lists the items to remove, and cartItemIdArray is the selection to keep
     * afterward; callers pass "" for it when deleting in bulk.
     */
    private void deleteCar(String cartItemIdArray, String delIdArray) {
        Map map = new HashMap();
        map.put("memberId", String.valueOf(garageId));
        map.put("cartItemIdArray", cartItemIdArray);
        map.put("delIdArray", delIdArray);

        getData(map, "https://www.shop.example/api/carts/deletes.jhtml");
    }

    /**
     * Shows the progress dialog unless it is already showing, then issues the request. The isAdded
     * checks drop replies that arrive after the fragment has left its activity. Success also
     * clears isVisibleToUser so the next onResume does not reload again.
     */
    private void getData(Map params, String url) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        new RestRequest.Builder<CarVO>()
                .url(url).params(params)
                .method(2)
                .clazz(CarVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build().request(new RestCallback<CarVO>() {
            @Override
            public void onSuccess(CarVO carVO) {
                if (!isAdded()) {
                    return;
                }
                isVisibleToUser = false;
                if (carVO.isSuccess()) {
                    // A successful reply always resets the local selection, since the checked
                    // state now lives in the returned cart.
                    cartItemIdArray = "";
                    CarVO.CarDataVO carData = carVO.getData();
                    // A missing cart, a missing item list or zero items switches to the empty
                    // state; cart and carList then keep their previous contents.
                    if (carData.getCart() == null || carData.getCart().getCartItems() == null || carData.getCart().getCartItems().size() < 1) {
                        carEmptyLayout.setVisibility(View.VISIBLE);
                        carContentLayout.setVisibility(View.GONE);
                        selectEditLinear.setVisibility(View.GONE);
                    } else {
                        carEmptyLayout.setVisibility(View.GONE);
                        carContentLayout.setVisibility(View.VISIBLE);
                        selectEditLinear.setVisibility(View.VISIBLE);
                        updataCarFrist(carData.getCart());
                    }
                } else {
                    Toast.makeText(getActivity(), carVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... data) {
                // Runs after success or failure, so the progress dialog and the refresh spinner
                // are always cleared.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Prepares a fresh cart reply for display: it works out per-shop flags, appends one empty
     * placeholder item per shop, swaps the shops into carList, expands every group and refreshes
     * the price, captions, address and select-all. Each reply carries new lists, so each shop gets
     * exactly one placeholder.
     */
    public void updataCarFrist(CarVO.Cart cart) {
        this.cart = cart;
        for (int i = 0; i < cart.getShopCarts().size(); i++) {
            CarVO.ShopCar car = cart.getShopCarts().get(i);
            boolean hasAllCheck = true;
            boolean hasNotShow = true;
            // A shop is checked when every non-expired item is checked, and hidden when every item
            // is expired. For example, items [checked, expired] give check true and notShow false,
            // while [expired, expired] give check true and notShow true.
            for (int j = 0; j < car.getCartItems().size(); j++) {
                if (!car.getCartItems().get(j).isChecked() && !car.getCartItems().get(j).isExpired()) {
                    hasAllCheck = false;
                }
                if (!car.getCartItems().get(j).isExpired()) {
                    hasNotShow = false;
                }
            }
            car.setCheck(hasAllCheck);
            car.setNotShow(hasNotShow);
            // The first supplier is preselected; the supplier picker and the chat and call
            // handlers rely on one supplier being marked.
            if (car.getSupplierInfoList() != null && car.getSupplierInfoList().size() != 0)
                car.getSupplierInfoList().get(0).setSelect(true);

            // Every loop over items elsewhere that stops at size() - 1 depends on this trailing
            // placeholder.
            cart.getShopCarts().get(i).getCartItems().add(new CarVO.CartItems());
        }
        carList.clear();
        carList.addAll(cart.getShopCarts());
        //展开
        for (int i = 0; i < carList.size(); i++) {
            carExpandableListView.expandGroup(i);
        }
        showPriceByInvoice();
        if (!flag_is_delete) {
            // The buy caption is left alone in edit mode, where the bottom text reads as delete.
            carEndShowText.setText("立即购买(" + cart.getQuantity() + ")");
        }
        orderAddressShow.setText(cart.getReceiverAddress());
        // Kept so the address picker can be opened with the current address.
        receiverId = cart.getReceiverId();
        setIsAllCheck();
    }

    /**
     * Tells the adapter the invoice type so it can show matching item prices, then formats the
     * matching total with df into the priceStr resource format; for example, 12.5 is shown as
     * "12.50". cart must already be set.
     */
    private void showPriceByInvoice() {
        carExpandableAdapter.setInvoiceType(invoiceType);
        if (invoiceType.equals("none")) {
            carTotalPriceText.setText(String.format(priceStr, df.format(cart.getTotalPrice())));
        } else if (invoiceType.equals("simple")) {
            carTotalPriceText.setText(String.format(priceStr, df.format(cart.getTotalPriceSimple())));
        } else if (invoiceType.equals("particular")) {
            carTotalPriceText.setText(String.format(priceStr, df.format(cart.getTotalPriceParticular())));
        }
    }

    /**
     * Select-all ends up checked only if every non-expired, non-placeholder item in every shop is
     * checked, or is marked for delete in edit mode. The break leaves only the inner loop, but the
     * false result stays. An empty carList gives true.
     */
    public void setIsAllCheck() {
        boolean hasShopAllCheck = true;

        if (!flag_is_delete) {
            for (int i = 0; i < carList.size(); i++) {
                CarVO.ShopCar car = carList.get(i);
                for (int j = 0; j < car.getCartItems().size() - 1; j++) {
                    if (!car.getCartItems().get(j).isChecked() && !car.getCartItems().get(j).isExpired()) {
                        hasShopAllCheck = false;
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < carList.size(); i++) {
                CarVO.ShopCar car = carList.get(i);
                for (int j = 0; j < car.getCartItems().size() - 1; j++) {
                    if (!car.getCartItems().get(j).isCheckedDelete() && !car.getCartItems().get(j).isExpired()) {
                        hasShopAllCheck = false;
                        break;
                    }
                }
            }
        }

        check_box_car_all.setChecked(hasShopAllCheck);
    }


    /**
     * Rewrites the buy caption with the current cart quantity; cart must already be set.
     */
    public void dataChanged() {
        carEndShowText.setText("立即购买(" + cart.getQuantity() + ")");
    }

    /**
     * Handles the select-all area. It decides from the box's state before the click and then
     * either asks the server for a new selection or, in edit mode, rewrites the local delete
     * marks.
     */
    class CarOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.checkLayout:
                    if (carExpandableAdapter.getModel() == false) {
                        // When the box is unchecked, every non-expired item id in every shop is
                        // sent as the selection; when it is checked, an empty selection is sent.
                        // The reply then sets the box through setIsAllCheck.
                        if (!check_box_car_all.isChecked()) {
                            cartItemIdArray = "";
                            for (int i = 0; i < carList.size(); i++) {
                                for (int j = 0; j < carList.get(i).getCartItems().size(); j++) {
                                    if (!carList.get(i).getCartItems().get(j).isExpired()) {
                                        cartItemIdArray += carList.get(i).getCartItems().get(j).getCartItemId() + ",";
                                    }
                                }
                            }
                            loadData(cartItemIdArray, false);
                        } else {
                            cartItemIdArray = "";
                            loadData(cartItemIdArray, false);
                        }
                    } else {//如果为删除模式
                        // In edit mode, every shop and every item is marked, or unmarked, locally
                        // with no expiry check, and setIsAllCheck then recomputes the box from the
                        // new marks.
                        if (!check_box_car_all.isChecked()) {
                            for (int i = 0; i < carList.size(); i++) {
                                carList.get(i).setCheckedDelete(true);
                                for (int j = 0; j < carList.get(i).getCartItems().size(); j++) {
                                    carList.get(i).getCartItems().get(j).setIsCheckedDelete(true);
                                }
                            }
                            carExpandableAdapter.notifyDataSetChanged();
                        } else {
                            for (int i = 0; i < carList.size(); i++) {
                                carList.get(i).setCheckedDelete(false);
                                for (int j = 0; j < carList.get(i).getCartItems().size(); j++) {
                                    carList.get(i).getCartItems().get(j).setIsCheckedDelete(false);
                                }
                            }
                            carExpandableAdapter.notifyDataSetChanged();
                        }
                        setIsAllCheck();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is used for the empty-cart button only if it implements CarInterface. The
        // activity is kept for the PreferenceUtil reads in initUI and setUserVisibleHint.
        if (activity instanceof CarInterface) {
            carInterface = (CarInterface) activity;
        }
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private Button toIndexBtn;
    private CarInterface carInterface;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Reloads with isAllCheck true only when isVisibleToUser was left true, for example after
        // leaving for settlement; a completed request or onActivityResult clears it.
        if (isVisibleToUser) {
            loadData(null, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When a hide/show transaction reveals the fragment, it reloads the cart, shows the empty
        // state until the reply arrives and leaves edit mode; hiding only clears the flag.
        if (!hidden) {
            isVisibleToUser = true;
            flagLoad = false;
            loadData(null, true);
            carEmptyLayout.setVisibility(View.VISIBLE);
            carContentLayout.setVisibility(View.GONE);
            selectEditLinear.setVisibility(View.GONE);
            initDelete();
        } else {
            isVisibleToUser = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    private boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.i("setUserVisibleHint---------------------");
        // The ids are re-read on each call so that a change of the stored userId or garageId is
        // picked up before the reload.
        this.userid = PreferenceUtil.getInstance(activity).get().getLong("userId", 1);
        this.garageId = PreferenceUtil.getInstance(activity).get().getLong("garageId", 1);
        // On becoming visible it reloads with isAllCheck true, shows the empty state until the
        // reply arrives and leaves edit mode, the same as onHiddenChanged.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            flagLoad = false;
            loadData(null, true);
            carEmptyLayout.setVisibility(View.VISIBLE);
            carContentLayout.setVisibility(View.GONE);
            selectEditLinear.setVisibility(View.GONE);
            initDelete();
        } else {
            this.isVisibleToUser = false;
        }
    }

    /**
     * Does nothing outside edit mode. Otherwise it restores the edit caption, switches the adapter
     * back and rewrites the buy caption, which needs cart to be set.
     */
    public void initDelete() {
        if (flag_is_delete) {
            select_edit.setText("编辑");
            flag_is_delete = false;
            carExpandableAdapter.eidtModel(flag_is_delete);
            dataChanged();
        }
    }

    /**
     * Host callback used by the empty-cart button when the fragment is embedded rather than opened
     * with "from".
     */
    public interface CarInterface {
        void toIndex();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus no longer delivers events to this
        // fragment after it is destroyed.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Handles supplier buttons posted on the bus. event.groupId indexes carList and, for type 1,
     * event.position indexes the shop's items. Types 1 and 2 dial a complaint number, 3 picks a
     * supplier, 4 opens chat and 5 calls the selected supplier.
     */
    @Subscribe
    public void onCarBtnPressedEvent(final CarBtnPressedEvent event) {
        switch (event.type) {
            case 2://投诉电话
                // Uses the first supplier's complaint number and dials only when it is not empty.
                CarVO.ShopCar car = carList.get(event.groupId);
                if (car.getSupplierInfoList() != null && car.getSupplierInfoList().size() != 0) {
                    if (!TextUtils.isEmpty(car.getSupplierInfoList().get(0).getComplainTel())) {
                        callToSuplier(car.getSupplierInfoList().get(0).getComplainTel());
                    }
                }
                break;
            case 4://联系商家
                // Opens chat with each supplier marked as selected; with the single selection kept
                // by the picker and updataCarFrist, that is one chat.
                for (int i = 0; i < carList.get(event.groupId).getSupplierInfoList().size(); i++) {
                    if (carList.get(event.groupId).getSupplierInfoList().get(i).isSelect()) {
                        MyChatActivity.navToChat(getActivity(), carList.get(event.groupId).getSupplierInfoList().get(i).getImUserName());
                    }
                }
                break;
            case 3://选择供应商
                car = carList.get(event.groupId);
                if (car.getSupplierInfoList() != null && car.getSupplierInfoList().size() != 0) {
                    // One label per supplier, with the fixed phone on a second line when one is
                    // present; the index of a label matches the supplier index used on selection.
                    String[] strings = new String[car.getSupplierInfoList().size()];
                    for (int i = 0; i < car.getSupplierInfoList().size(); i++) {
                        if (!TextUtils.isEmpty(car.getSupplierInfoList().get(i).getFixPhone())) {
                            strings[i] = car.getSupplierInfoList().get(i).getUserName() + "   " + car.getSupplierInfoList().get(i).getMobile() + "\n固话 " + car.getSupplierInfoList().get(i).getFixPhone();
                        } else {
                            strings[i] = car.getSupplierInfoList().get(i).getUserName() + "   " + car.getSupplierInfoList().get(i).getMobile();
                        }
                    }

                    new MaterialDialog.Builder(getActivity())
                            .title("请选择")
                            .items(strings)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                    // Clears every selection mark before marking the chosen row,
                                    // so exactly one supplier in the shop stays selected.
                                    for (int i = 0; i < carList.get(event.groupId).getSupplierInfoList().size(); i++) {
                                        if (carList.get(event.groupId).getSupplierInfoList().get(i).isSelect()) {
                                            carList.get(event.groupId).getSupplierInfoList().get(i).setSelect(false);
                                        }
                                    }
                                    carList.get(event.groupId).getSupplierInfoList().get(which).setSelect(true);
                                    carExpandableAdapter.notifyDataSetChanged();
                                }
                            })
                            .show();

                }
                break;
            case 5://联系供应商
                car = carList.get(event.groupId);

                for (int i = 0; i < car.getSupplierInfoList().size(); i++) {
                    final CarVO.MatchSupplierListBean supplier = car.getSupplierInfoList().get(i);
                    if (supplier.isSelect()) {
                        if (!TextUtils.isEmpty(supplier.getFixPhone())) {
                            // Index 0 is the fixed phone and index 1 is the mobile, which is the
                            // order onSelection maps back to a number.
                            String[] strings = {supplier.getFixPhone(), supplier.getMobile()};
                            new MaterialDialog.Builder(getActivity())
                                    .title("请选择")
                                    .items(strings)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                            if (!TextUtils.isEmpty(supplier.getFixPhone())) {
                                                if (which == 0) {
                                                    callToSuplier(supplier.getFixPhone());
                                                } else if (which == 1) {
                                                    callToSuplier(supplier.getMobile());
                                                }
                                            } else {
                                                if (which == 0) {
                                                    callToSuplier(supplier.getMobile());
                                                }
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            // Without a fixed phone, the mobile number is dialed directly with no
                            // chooser.
                            callToSuplier(supplier.getMobile());
                        }
                    }
                }
                break;

            case 1://子商品投诉电话
                // Dials the complaint number of the item's own supplier, if it has one.
                CarVO.CartItems carItems = carList.get(event.groupId).getCartItems().get(event.position);
                if (carItems.getSupplierInfo() != null && !TextUtils.isEmpty(carItems.getSupplierInfo().getComplainTel())) {
                    callToSuplier(carItems.getSupplierInfo().getComplainTel());
                }
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user places the call and
     * no call permission is needed.
     */
    private void callToSuplier(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

}
