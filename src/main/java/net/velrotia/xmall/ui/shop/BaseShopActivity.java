/*
 * Provides shared behaviour for shop screens. onCreate reads the shop id from the launching intent
 * and the member id from the application, and both are then sent by the add- and remove-favourite
 * requests. servicePhones and serviceIMs start empty here and feed the call and chat pickers. The
 * call path goes through a runtime CALL_PHONE check, and when the user grants it
 * onRequestPermissionsResult replays the call with the number kept in selectedPhone. The chat path
 * fetches an IM account through EaseAccountCheckUtil, caches its nickname and avatar in
 * preferences, then opens the chat screen. initPopMenu builds the popup with home and message
 * shortcuts.
 */
package net.velrotia.xmall.ui.shop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.ui.MainActivity;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.EaseAccountVO;

public abstract class BaseShopActivity extends BaseNetActivity {
    /**
     * Taken from the "shopId" intent extra in onCreate and null if that extra is absent; the
     * favourite requests put it into the request URL.
     */
    String shopId;
    String memberId;
    /**
     * Numbers offered by showCallDialog; each string is dialled as it is after a "tel:" prefix.
     * The capacity of 5 is only a sizing hint.
     */
    List<String> servicePhones = new ArrayList<>(5);
    /**
     * Account ids offered by showChatDialog; the picker labels entries by their position, not by
     * the ids themselves.
     */
    List<String> serviceIMs = new ArrayList<>(5);
    /**
     * Badge inside the popup; it is hidden when the popup is built and again each time the message
     * shortcut is tapped.
     */
    View msgTip;

    /**
     * Null until initPopMenu runs, so the popup must be built before anything shows it.
     */
    PopupWindow popupWindow;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getIntent().getStringExtra("shopId");
        memberId = XmallApplication.xmallApplication.getGarageId();
    }

    protected void initPopMenu() {
        // Inflated with a null parent because a PopupWindow has no parent view; its wrap-content
        // size is given to the window below instead.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_product_detail_pop, null);
        msgTip = contentView.findViewById(R.id.noticeImg);
        msgTip.setVisibility(View.GONE);
        contentView.findViewById(R.id.toHomeBtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extra key and value are passed through to MainActivity unchanged.
                        UI.startActivity(MainActivity.class, "cart", 101);
                    }
                });
        contentView.findViewById(R.id.toMessageBtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The badge is cleared after the message screen is opened.
                        UI.startActivity(MessageActivity.class, "status", ConstUtil.hxStatus);
                        msgTip.setVisibility(View.GONE);
                    }
                });
        // The final true makes the popup focusable, so it receives key events and back presses
        // while it is shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with setOutsideTouchable lets a tap outside the popup
        // dismiss it; the transparent colour keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
    }

    /**
     * Sends memberId for the current shopId. succeeeCallback runs only when the server reports
     * success, so it must be non-null in that case. A server-side refusal shows the returned
     * message, or a fixed fallback when the server gives none, and a transport error shows the
     * exception message.
     */
    protected void addFavorite(final Runnable succeeeCallback) {
        String url = String.format("https://www.58ccp.com/api/member/supplierShops/%s/addFavorite.jhtml", shopId);
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        request(url, params, 2, BaseVO.class, new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO respObj) {
                if (respObj.isSuccess()) {
                    succeeeCallback.run();
                }else {
                    showToast(respObj.getMsg() != null ? respObj.getMsg() : "收藏失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... args) {

            }
        });

    }

    /**
     * Same flow as addFavorite against the delete endpoint, with its own fallback text.
     */
    protected void deleteFavorite(final Runnable succeeeCallback) {
        String url = String.format("https://www.58ccp.com/api/member/supplierShops/%s/deleteFavorite.jhtml", shopId);
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        request(url, params, 2, BaseVO.class, new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO respObj) {
                if (respObj.isSuccess()) {
                    succeeeCallback.run();
                }else {
                    showToast(respObj.getMsg() != null ? respObj.getMsg() : "操作失败");
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onFinish(Object... args) {

            }
        });

    }

    /**
     * Lists every service number; picking entry i dials servicePhones.get(i), so the list must
     * keep its order while the dialog is open.
     */
    protected void showCallDialog() {
        if (servicePhones.isEmpty()) {
            showToast("暂未找到服务电话");
            return;
        }
        new AlertDialog.Builder(this).setTitle("拨打电话")
                .setCancelable(true)
                .setItems(servicePhones.toArray(new String[servicePhones.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callPhone(servicePhones.get(i));
                    }
                })
                .create()
                .show();
    }

    /**
     * One account goes straight to chat; two or more get a picker first.
     */
    protected void showChatDialog() {
        if (serviceIMs.isEmpty()) {
            showToast("暂未找到通讯信息");
            return;
        }
        if (serviceIMs.size() > 1) {
            String[] options = new String[serviceIMs.size()];
            int i = 0;
            while (i < options.length) {
                // The array index is read before ++i runs, so labels are 1-based: for three
                // accounts options[0], options[1] and options[2] end in 1, 2 and 3, and the
                // increment inside the expression is what ends the loop.
                options[i] = "联系人" + ++i;
            }
            new AlertDialog.Builder(this).setTitle("发起聊天").setCancelable(true)
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getEaseAccount(serviceIMs.get(i), true);
                        }
                    }).create().show();
        }else {
            getEaseAccount(serviceIMs.get(0), true);
        }
    }

    private String selectedPhone;
    public final static int REQUEST_CODE_PHONE = 2;
    /**
     * The number is stored before any permission request, because the permission result arrives in
     * a separate callback that has no other way to know it.
     */
    public void callPhone(String phone) {
        this.selectedPhone = phone;
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // No call is placed now; dialling resumes in onRequestPermissionsResult only if the
            // user grants access.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE_PHONE);
        } else {
            Intent intent = new Intent();
            // ACTION_CALL dials at once instead of opening the dialer, which is why the CALL_PHONE
            // permission is checked above.
            intent.setAction("android.intent.action.CALL");
            intent.setData(Uri.parse("tel:" + phone));//url:统一资源定位符
            //uri:统一资源标示符（更广）
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on this request code with exactly one granted result; a denial or any other
        // request leaves the call unplaced. The retry then passes the permission check in
        // callPhone.
        if (requestCode == REQUEST_CODE_PHONE
                && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(selectedPhone);
        }
    }

    /**
     * The progress dialog is handed to the callback object, and the helper receives the account
     * id, the two role strings and navToChat.
     */
    protected void getEaseAccount(String accountId, boolean navToChat) {
        ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在获取...");
        EaseAccountCheckUtil.getEaseAccount(this, new EaseAccountCallBack<EaseAccountVO>(progressDialog) {
            @Override
            public void finishHttp(EaseAccountVO obj, boolean isSuccess) {
                if (isSuccess) {
                    // Caches nickname and avatar as one comma-joined value under the chat username
                    // as key.
                    PreferenceUtils.setParam(BaseShopActivity.this,
                            obj.getData().getUsername(), obj.getData().getNickname() + "," + obj.getData().getAvatar());
                    // Opens the chat from whichever activity the application reports as current,
                    // which need not be this one.
                    MyChatActivity.navToChat(XmallApplication.xmallApplication.getCurrActivity(),
                            obj.getData().getUsername());
                } else {
                    Toast.makeText(BaseShopActivity.this, getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, accountId, "Supplier", "Garage", navToChat);
    }

}
