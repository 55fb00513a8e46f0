/*
 * Lists a shop's service items in two fragments, one for items whose isXxadd() is true and one for
 * the rest, with radio buttons to switch between them. loadData fetches every category from the
 * server, and setData2Fragment splits each category by isXxadd() and hands the two lists to the
 * fragments and to ServiceItemHandler. In choice mode, set by the "choiceMode" extra, the checked
 * items from both fragments are returned to the caller; otherwise the user can add items or change
 * prices. Reloads happen quietly after an add, or after an edit whose result reports a change.
 */
package net.velrotia.xmall.ui.cloud.serveritems;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.http.vo.BaseVO;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.cloud.customermanager.DefaultRestCallback;
import net.velrotia.xmall.util.RequestUtil;
import net.velrotia.xmall.vo.ServiceItemVO;

public class ServiceItemsActivity extends BaseNetActivity {
    final static String TAG = "ServiceItemsActivity";
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.view_bottom_select)
    View bottomLayout;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    @Bind(R.id.tv_select_num)
    TextView tvSelect;
    @Bind(R.id.btn_system_items)
    RadioButton btnSystemItems;
    @Bind(R.id.btn_user_defined_items)
    RadioButton btnUserDefinedItems;
    @Bind(R.id.btn_choice_finish)
    TextView btnChoiceConfirm;
    @Bind(R.id.btn_add_item)
    TextView btnAddItem;

    /**
     * Both fragments are created or restored together by initFragment, and later code assumes
     * neither is null.
     */
    ServiceItemsFragment systemServiceFragment;
    ServiceItemsFragment userdefServiceFragment;
    /**
     * Read once in onCreate. It shows the confirm button and the selection bar, and it keeps the
     * add button hidden.
     */
    private boolean isChoiceMode;
    /**
     * Request codes checked in onActivityResult.
     */
    public static final int REQUEST_CODE_ADD = 1;
    public static final int REQUEST_CODE_EDIT = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_items);
        ButterKnife.bind(this);
        isChoiceMode = getIntent().getBooleanExtra("choiceMode", false);
        btnChoiceConfirm.setVisibility(isChoiceMode ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(isChoiceMode ? View.VISIBLE : View.GONE);
        initFragment();

        loadData(false);
    }

    /**
     * After the activity is recreated the fragment manager already holds both fragments under
     * these tags, so they are reused rather than added a second time. New instances are created
     * only when either one is missing.
     */
    private void initFragment() {
        // 0: system items, 1: user-defined items
        systemServiceFragment = (ServiceItemsFragment) getSupportFragmentManager().findFragmentByTag("systemItems");
        userdefServiceFragment = (ServiceItemsFragment) getSupportFragmentManager().findFragmentByTag("userDefinedItems");
        if (systemServiceFragment != null && userdefServiceFragment != null) {
            return;
        }
        systemServiceFragment = ServiceItemsFragment.newInstance(0);
        userdefServiceFragment = ServiceItemsFragment.newInstance(1);
        // Both fragments sit in the same container, and the user-defined one starts hidden, which
        // matches the system button being the starting tab.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentContainer, systemServiceFragment, "systemItems")
                .add(R.id.contentContainer, userdefServiceFragment, "userDefinedItems")
                .hide(userdefServiceFragment)
                .commit();

    }

    @OnClick({R.id.backBtn, R.id.btn_system_items, R.id.btn_user_defined_items, R.id.btn_choice_finish, R.id.btn_add_item})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.btn_system_items:
            case R.id.btn_user_defined_items:
                switchFragment();
                break;
            case R.id.btn_choice_finish:
                // Returns system choices first and then user-defined ones, in one list under
                // "itemList".
                ArrayList<ServiceItemVO.DataBean.ItemsBean> systemList = systemServiceFragment.getChoiceItems();
                ArrayList<ServiceItemVO.DataBean.ItemsBean> userDefList = userdefServiceFragment.getChoiceItems();
                ArrayList<ServiceItemVO.DataBean.ItemsBean> totalList = new ArrayList<>();
                totalList.addAll(systemList);
                totalList.addAll(userDefList);
                Intent intent = new Intent();
                intent.putExtra("itemList", totalList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_add_item:
                Intent addIntent = new Intent(this, AddOrEditServiceItemsActivity.class);
                startActivityForResult(addIntent, REQUEST_CODE_ADD);
                break;
        }
    }

    /**
     * Hides both lists during the first load so only the progress bar shows.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().hide(systemServiceFragment).hide(userdefServiceFragment).commit();
    }

    /**
     * Shows whichever fragment matches the checked radio button, so a tab picked before the load
     * ends still takes effect.
     */
    private void dismissLoading() {
        progressBar.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (btnSystemItems.isChecked()) {
            transaction.show(systemServiceFragment);
            transaction.hide(userdefServiceFragment);
        } else {
            transaction.show(userdefServiceFragment);
            transaction.hide(systemServiceFragment);
        }
        transaction.commit();
    }

    private void switchFragment() {
        // Tab switches are ignored while loading, because dismissLoading chooses the visible
        // fragment from the radio state when the load ends.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // Adding is offered only on the user-defined tab, and never in choice mode.
        if (isChoiceMode) {
            btnAddItem.setVisibility(View.GONE);
        } else {
            btnAddItem.setVisibility(btnUserDefinedItems.isChecked() ? View.VISIBLE : View.GONE);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (btnSystemItems.isChecked()) {
            if (systemServiceFragment.isHidden()) {
                transaction.show(systemServiceFragment);
            }
            if (userdefServiceFragment.isVisible()) {
                transaction.hide(userdefServiceFragment);
            }
        } else {
            if (userdefServiceFragment.isHidden()) {
                transaction.show(userdefServiceFragment);
            }
            if (systemServiceFragment.isVisible()) {
                transaction.hide(systemServiceFragment);
            }
        }
        transaction.commit();
    }

    /**
     * With isRefresh set, the progress bar and the hiding of the lists are skipped, so the current
     * list stays on screen while the new data replaces it.
     */
    private void loadData(final boolean isRefresh) {
        String url = RequestUtil.buildUrl("https://www.partsmall.example/api/member/serviceItem.jhtml", "serviceShopId", XmallApplication.xmallApplication.getServiceShopId());
        RestRequest restRequest = new RestRequest.Builder<ServiceItemVO>()
                .clazz(ServiceItemVO.class)
                .setContext(this)
                .url(url)
                .method(1)
                .build();
        restRequest.request(new RestCallback<ServiceItemVO>() {
            @Override
            public void onStart() {
                if (!isRefresh) {
                    showLoading();
                }
            }

            @Override
            public void onSuccess(ServiceItemVO result) {
                if (result.isSuccess()) {
                    setData2Fragment(result.getData());
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onFailure(Exception error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish(Object... results) {
                if (!isRefresh) {
                    dismissLoading();
                }
            }
        });

    }

    /**
     * Called from outside this class. It sums the checked items of both fragments and enables
     * confirm only when the total is above 0.
     */
    public void updateSelectCount() {
        int total = systemServiceFragment.getCheckedItemCount() + userdefServiceFragment.getCheckedItemCount();
        btnChoiceConfirm.setEnabled(total > 0 ? true : false);
        String count = "已选择：%d个项目";
        String text = String.format(count, total);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // highlight the number in red
        int start = text.indexOf(String.valueOf(total));
        if (start > -1) {
            int end = start + String.valueOf(total).length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(android.R.color.holo_red_light));
            ssb.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSelect.setText(ssb);
        } else {
            tvSelect.setText(text);
        }
    }

    public boolean isChoiceMode() {
        return isChoiceMode;
    }

    /**
     * order is passed through unchanged as the "order" field of the price request.
     */
    public void showModifyPriceDialog(final ServiceItemVO.DataBean.ItemsBean item, final int order) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.dialog_service_item_price_entry, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(String.format("修改%s价格", item.getName()))
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText editText = (EditText) view.findViewById(R.id.edit_price);
                        if (editText.length() > 0) {
                            String text = editText.getText().toString();
                            modifyPrice(item, text, order);
                        }
                    }
                })
                .setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Uses the same two-decimal check and parse as the detail screen. "3.456" is rejected and
     * "abc" fails parsing, and each shows a toast without sending anything.
     */
    public void modifyPrice(final ServiceItemVO.DataBean.ItemsBean item, String text, int order) {

        // at most two decimal places are allowed
        if (text.contains(".")) {
            String[] price = text.split("\\.");
            if (price.length > 1 && price[1] != null && price[1].length() > 2) {
                showToast("最多只可设置两位小数");
                return;
            }
        }
        final double price;
        try {
            price = Double.valueOf(text);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "输入有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // BigDecimal.valueOf goes through the double's string form, so 12.5 is sent as 12.5 rather
        // than as a long binary expansion.
        BigDecimal priceNew = BigDecimal.valueOf(price);
        Map<String, Object> params = RequestUtil.buildParamsMap("id", item.getId(), "name", item.getName(),
                "categoryId", item.getCategoryId(), "serviceShopId", XmallApplication.xmallApplication.getServiceShopId(),
                "price", priceNew, "order", order);
        RestRequest restRequest = new RestRequest.Builder<BaseVO>()
                .clazz(BaseVO.class)
                .url("https://www.partsmall.example/api/member/serviceItem.jhtml")
                .setContext(this)
                .method(2)
                .params(params)
                .build();

        restRequest.request(new DefaultRestCallback<BaseVO>() {

            @Override
            public void onSuccess(BaseVO result) {
                if (result.isSuccess()) {
                    showToast("修改成功！");
                    // Both price fields are set, and only the fragment that holds this item is
                    // refreshed, picked by isXxadd(); its search adapter is also refreshed while a
                    // search is active.
                    item.setPrice(price);
                    item.setMyPrice(price);
                    if (item.isXxadd()) {
                        systemServiceFragment.adapter.notifyDataSetChanged();
                        if (systemServiceFragment.isSearching()) {
                            systemServiceFragment.mSearchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        userdefServiceFragment.adapter.notifyDataSetChanged();
                        if (userdefServiceFragment.isSearching()) {
                            userdefServiceFragment.mSearchAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showToast("修改失败！");
                }
            }

        });

    }


    /**
     * Each server category is copied into two new categories with the same id, name and code.
     * Items whose isXxadd() is true go into the first and the rest into the second.
     */
    private void setData2Fragment(List<ServiceItemVO.DataBean> databeans) {
        List<ServiceItemVO.DataBean> sysList = new ArrayList<>(databeans.size());
        List<ServiceItemVO.DataBean> userDefList = new ArrayList<>(databeans.size());

        Logger.i(databeans.size() + "");
        ServiceItemVO.DataBean parent, child1, child2;

        // split each category into system items and user-defined items
        for (int i = 0; i < databeans.size(); i++) {
            parent = databeans.get(i);
            child1 = new ServiceItemVO.DataBean();
            child1.setId(parent.getId());
            child1.setName(parent.getName());
            child1.setCode(parent.getCode());
            child1.setItems(new ArrayList<ServiceItemVO.DataBean.ItemsBean>());

            child2 = new ServiceItemVO.DataBean();
            child2.setId(parent.getId());
            child2.setName(parent.getName());
            child2.setCode(parent.getCode());
            child2.setItems(new ArrayList<ServiceItemVO.DataBean.ItemsBean>());
            ServiceItemVO.DataBean.ItemsBean bean;

            for (int j = 0; j < parent.getItems().size(); j++) {
                bean = parent.getItems().get(j);
                if (bean.isXxadd()) {
                    child1.getItems().add(bean);
                } else {
                    child2.getItems().add(bean);
                }
            }
            sysList.add(child1);
            // Every category is kept in the system list even when it gets no items, but a category
            // goes into the user-defined list only if it holds at least one item. A category with
            // two system items and none of its own appears only in the system list.
            if (child2.getItems().size() > 0) {
                userDefList.add(child2);
            }
        }
        // The split lists are also stored in the shared handler singleton before the fragments get
        // them.
        ServiceItemHandler.getInstance().setSysItemList(sysList);
        ServiceItemHandler.getInstance().setUserItemList(userDefList);

        Logger.i("--" + sysList.size());
        Logger.i("--" + userDefList.size());

        systemServiceFragment.setData(sysList);
        userdefServiceFragment.setData(userDefList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("debug", "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        // A completed add always reloads. An edit reloads only when the returned "isChanged" extra
        // is true, and any other result leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                loadData(true);
            } else if (requestCode == REQUEST_CODE_EDIT) {
                boolean isChanged = data.getBooleanExtra("isChanged", false);
                if (isChanged) {
                    loadData(true);
                }
            }
        }
    }

}
