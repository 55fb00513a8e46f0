/*
 * Runs the screen that creates or edits a delivery address. It prefills the form from the
 * launching Intent and lets the user pick a region by drilling down through levels in a
 * full-screen popup. It also offers a branch shop from a list dialog and posts the form to the
 * server. Each tap on a non-leaf region appends its name to areaName, stores its id in addressId
 * and calls getAddress. updateData then refills the shared mList and uses addressTime to highlight
 * the matching level tab. A leaf tap closes the popup and sets areaId, which addAddress requires
 * to be non-zero before it saves.
 */
package net.velrotia.xmall.ui.mycenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SendAddressCityAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.vo.AddressChainShopVO;
import net.velrotia.xmall.vo.AreaVO;
import net.velrotia.xmall.vo.BaseVO;

public class SendAddressEditActivity extends BaseActivity {

    private EditText receiverNameText;
    private EditText mobileText;
    private EditText addressText;
    private TextView areaNameText;
    private RelativeLayout addressSelectLayout;
    /**
     * Region names tapped since the popup opened, joined with no separator; tapping "A" and then
     * leaf "B" leaves "AB" here and on screen.
     */
    private String areaName = "";
    private String address = "";
    private String receiverName = "";
    private String mobile = "";
    private InputMethodManager inputMethodManager;
    private Button saveBtn;
    private LayoutInflater layoutInflater;
    private View viewPopAddress;
    private PopupWindow popupWindowAddress;
    private int screenHeight;
    private TextView closeShowText;
    private ListView addressList;
    private List<AreaVO.AreaDetail> mList;
    private SendAddressCityAdapter sendAddressCityAdapter;
    private LinearLayout nullLayout;
    private RelativeLayout acLoding;
    private View provinceLineRed;
    private View provinceLineGrey;
    private TextView provinceText;
    private TextView cityText;
    private View cityLineGrey;
    private View cityLineRed;
    private TextView areaText;
    private View areaLineGrey;
    private View areaLineRed;
    private TextView streetText;
    private View streetLineGrey;
    private View streetLineRed;
    private ImageButton backBtn;
    private boolean isDefault;
    private String id = "";
    private long userid;
    private String type;
    private String status = "";
    /**
     * Zero means no region is chosen, and addAddress refuses to save then; only a leaf tap or the
     * Intent extra sets it.
     */
    private int areaId = 0;
    private boolean hasNext = true;
    private TextView addressTextShow;
    private String areaNameT = "";
    /**
     * Counts region responses received since the popup opened; values 0 to 3 pick the tab to
     * highlight, and higher values leave the tabs as they were.
     */
    private int addressTime = 0;
    /**
     * Parent code sent as cityCode; set to -1 for the first request each time the popup opens,
     * then to the id of each tapped non-leaf entry.
     */
    private int addressId = -1;
    private TextView chainShopText;
    /**
     * Id of the chosen branch as text; when null or empty, addAddress leaves chainShopId out of
     * the request.
     */
    private String chainShopIdStr;
    /**
     * Stays null until the branch list arrives with at least one entry, and the branch dialog will
     * not open while it is null.
     */
    private String[] chainShopNameList;
    private List<AddressChainShopVO.DataBean> chainShopList;
    private ProgressDialog dialog;
    private String chainShopName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_address_edit);

        initUI();
        // Runs after initUI because its callback reads and writes chainShopText.
        getShopChain();

    }

    private void initUI() {

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Full display height, compared later with the visible frame to judge whether the soft
        // keyboard is up.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shown while the save request runs and dismissed in its onFinish.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        areaName = getIntent().getStringExtra("areaName");
        address = getIntent().getStringExtra("address");
        receiverName = getIntent().getStringExtra("receiverName");
        mobile = getIntent().getStringExtra("mobile");
        isDefault = getIntent().getBooleanExtra("isDefault", false);
        id = getIntent().getStringExtra("id");
        // Falls back to 1 when no user id is stored in preferences.
        userid = PreferenceUtil.getInstance(this).get().getLong("userId", 1);
        type = getIntent().getStringExtra("type");
        // The value "edit" switches saving into update mode, where id and the incoming isDefault
        // are sent.
        status = getIntent().getStringExtra("status");
        areaId = getIntent().getIntExtra("areaId", 0);
        chainShopIdStr = getIntent().getStringExtra("chainShopId");
        chainShopName = getIntent().getStringExtra("chainShopName");

        saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new SendAddressEditOnClickListener());
        addressSelectLayout = (RelativeLayout) findViewById(R.id.addressSelectLayout);
        addressSelectLayout.setOnClickListener(new SendAddressEditOnClickListener());
        receiverNameText = (EditText) findViewById(R.id.receiverNameText);
        mobileText = (EditText) findViewById(R.id.mobileText);
        addressText = (EditText) findViewById(R.id.addressText);
        areaNameText = (TextView) findViewById(R.id.areaNameText);
        chainShopText = (TextView) findViewById(R.id.chainShopText);
        chainShopText.setOnClickListener(new SendAddressEditOnClickListener());
        // A branch name from the Intent makes chainShopText non-empty, which stops getShopChain
        // from replacing it with the first branch.
        if (!TextUtils.isEmpty(chainShopName)) {
            chainShopText.setText(chainShopName);
        }
        receiverNameText.setText(receiverName);
        mobileText.setText(mobile);
        addressText.setText(address);
        areaNameText.setText(areaName);

        addressTextShow = (TextView) findViewById(R.id.addressTextShow);
        // Edit mode shows a plain label; otherwise the prompt comes from a string resource with a
        // fixed character range tinted in the primary color.
        if (status.equals("edit")) {
            addressTextShow.setText("所在地区");
        } else {
            String str = getResources().getString(R.string.seletAddress);
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            addressTextShow.setText(style);

        }

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The popup content is inflated once and reused on every opening, so the tab views and
        // list keep their state between openings unless reset.
        viewPopAddress = layoutInflater.inflate(R.layout.layout_address_pop, null);
        closeShowText = (TextView) viewPopAddress.findViewById(R.id.closeShowText);
        provinceText = (TextView) viewPopAddress.findViewById(R.id.provinceText);
        cityText = (TextView) viewPopAddress.findViewById(R.id.cityText);
        areaText = (TextView) viewPopAddress.findViewById(R.id.areaText);
        streetText = (TextView) viewPopAddress.findViewById(R.id.streetText);

        provinceLineGrey = viewPopAddress.findViewById(R.id.provinceLineGrey);
        provinceLineRed = viewPopAddress.findViewById(R.id.provinceLineRed);
        cityLineGrey = viewPopAddress.findViewById(R.id.cityLineGrey);
        cityLineRed = viewPopAddress.findViewById(R.id.cityLineRed);
        areaLineGrey = viewPopAddress.findViewById(R.id.areaLineGrey);
        areaLineRed = viewPopAddress.findViewById(R.id.areaLineRed);
        streetLineGrey = viewPopAddress.findViewById(R.id.streetLineGrey);
        streetLineRed = viewPopAddress.findViewById(R.id.streetLineRed);
        addressList = (ListView) viewPopAddress.findViewById(R.id.addressList);
        acLoding = (RelativeLayout) viewPopAddress.findViewById(R.id.acLoding);
        nullLayout = (LinearLayout) viewPopAddress.findViewById(R.id.nullLayout);
        nullLayout.setOnClickListener(new SendAddressEditOnClickListener());
        closeShowText.setOnClickListener(new SendAddressEditOnClickListener());

        // The adapter holds this same list; updateData changes it in place and then notifies the
        // adapter.
        mList = new ArrayList<>();
        sendAddressCityAdapter = new SendAddressCityAdapter(this, mList);
        addressList.setAdapter(sendAddressCityAdapter);
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Non-leaf entries load the next level under the tapped id; a leaf ends the
                // selection and becomes the saved areaId.
                if (!(mList.get(position).isLeaf())) {
                    // Names are appended before the next level loads, so three taps "A", "B", leaf
                    // "C" build "ABC".
                    areaName += mList.get(position).getName();
                    addressId = mList.get(position).getId();
                    getAddress();
                } else {
                    areaName += mList.get(position).getName();
                    popupWindowAddress.dismiss();
                    areaNameText.setText(areaName);
                    addressTextShow.setText("所在地区");
                    areaId = mList.get(position).getId();
                }
            }
        });

        // Fills the screen; the transparent background drawable is set so the outside-touch
        // setting can dismiss it.
        popupWindowAddress = new PopupWindow(viewPopAddress,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindowAddress.setBackgroundDrawable(colorDrawable);
        popupWindowAddress.setOutsideTouchable(true);
        popupWindowAddress.update();

        // The save button is only visible when the user auth check passes, so a user without it
        // can view but not submit.
        if (UserAuthUtil.getUserAuthBaseInfoManage()) {
            saveBtn.setVisibility(View.VISIBLE);
        } else {
            saveBtn.setVisibility(View.GONE);
        }

    }

    /**
     * A single listener type serves five views, choosing the action by view id; it holds no state,
     * so separate instances behave alike.
     */
    private class SendAddressEditOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addressSelectLayout:
                    // The frame height is the part of the window that is visible; on a 1920-pixel
                    // screen with 1100 visible, 820 is covered, which is above 640, so the
                    // keyboard counts as open.
                    Rect r = new Rect();
                    SendAddressEditActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    // soft keyboard counts as open when it covers more than a third of the screen
                    boolean isOpen = (screenHeight - (r.bottom - r.top) > screenHeight / 3);
                    if (isOpen) {
                        // toggleSoftInput flips the keyboard state, so it is only called when the
                        // keyboard is judged open; otherwise it would show it.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Focusable lets the popup take key and touch input while it is shown.
                    popupWindowAddress.setFocusable(true);
                    popupWindowAddress.showAtLocation(v, Gravity.CENTER, 0, 0);
                    // These resets make every opening start at the first level with an empty name;
                    // areaId is kept, so an earlier choice stays valid until a new leaf is tapped.
                    addressTime = 0;
                    addressId = -1;
                    hasNext = true;
                    areaName = "";
                    getAddress();
                    break;
                case R.id.saveBtn:
                    addAddress();
                    break;
                case R.id.nullLayout:
                    if (popupWindowAddress.isShowing()) {
                        popupWindowAddress.dismiss();
                    }
                    break;
                case R.id.closeShowText:
                    if (popupWindowAddress.isShowing()) {
                        popupWindowAddress.dismiss();
                    }
                    break;
                case R.id.chainShopText:
                    // The branch list has not arrived or was empty, so there is nothing to choose
                    // from.
                    if (chainShopNameList == null) {
                        break;
                    }
                    new MaterialDialog.Builder(SendAddressEditActivity.this)
                            .title("请选择分店")
                            .items(chainShopNameList)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    // A branch with no id clears chainShopIdStr, so the saved
                                    // address carries no chainShopId.
                                    if (chainShopList.get(which).getId() != null) {
                                        chainShopIdStr = String.valueOf(chainShopList.get(which).getId());
                                    } else {
                                        chainShopIdStr = null;
                                    }
                                    chainShopText.setText(chainShopList.get(which).getName());
                                }
                            })
                            .show();
                    break;
            }
        }
    }

    private static final String TAG = "SendAddressEditActivity";

    /**
     * Checks consignee, mobile, detail address and region in that order, stopping with a toast at
     * the first missing one; it then posts the form and, on success, returns result code 1 to the
     * caller and closes.
     */
    private void addAddress() {

        String consignee = receiverNameText.getText().toString();
        String mobileNum = mobileText.getText().toString();
        String detailAddress = addressText.getText().toString();

        if (TextUtils.isEmpty(consignee)) {
            Toast.makeText(SendAddressEditActivity.this, "收货人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(mobileNum)) {
            Toast.makeText(SendAddressEditActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(detailAddress)) {
            Toast.makeText(SendAddressEditActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        //判断所在地区，如果没有选择，给出提示
        if (areaId == 0) {
            Toast.makeText(SendAddressEditActivity.this, "请选择所在地区", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userid);
        params.put("areaId", areaId);
        params.put("consignee", consignee);
        params.put("address", detailAddress);
        params.put("mobile", mobileNum);
        if (!TextUtils.isEmpty(chainShopIdStr)) {
            params.put("chainShopId", chainShopIdStr);
        }
        // New addresses are always sent as non-default; an edit keeps the flag it came with.
        if (status.equals("edit")) {
            params.put("isDefault", isDefault);
        } else {
            params.put("isDefault", false);
        }
        if (status.equals("edit")) {
            params.put("id", id);
        }


        new RestRequest.Builder<BaseVO>()
                .url("https://www.parts-mall.example/api/members/receivers/saveOrUpdate.jhtml")
                .method(2)
                .clazz(BaseVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<BaseVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                        // Disabling the button blocks a second submission while this request is in
                        // flight.
                        saveBtn.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(BaseVO data) {
                        if (data.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra("status", "success");
                            // Result code 1 with status "success" is what the calling screen
                            // receives after a good save.
                            setResult(1, intent);
                            finish();
                        } else {
                            // The server refused the save; its message is shown and the form stays
                            // open for correction.
                            Toast.makeText(SendAddressEditActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(SendAddressEditActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... payload) {
                        // Undoes onStart's progress dialog and button lock.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        saveBtn.setEnabled(true);
                    }
                });
    }

    /**
     * Fetches the children of addressId and hands them to updateData; no loading indicator is
     * shown, and on error the list keeps its previous entries.
     */
    private void getAddress() {

        Map<String, Object> params = new HashMap<>();
        params.put("cityCode", addressId);
        new RestRequest.Builder<AreaVO>()
                .url("https://www.parts-mall.example/api/common/area/list.jhtml")
                .method(2)
                .clazz(AreaVO.class)
                .params(params)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<AreaVO>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(AreaVO data) {
                        if (data.isSuccess()) {
                            updateData(data.getData());
                        } else {
                            Toast.makeText(SendAddressEditActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(SendAddressEditActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... payload) {
                    }
                });

    }

    /**
     * Replaces the list contents with the new level, then highlights one tab by addressTime; right
     * after opening, the first response sees 0 and lights the province tab, and after one non-leaf
     * tap the next response sees 1 and lights the city tab.
     */
    private void updateData(AreaVO.AreaList data) {

        mList.clear();
        AreaVO.AreaList areaData = data;
        mList.addAll(areaData.getAreaList());
        sendAddressCityAdapter.notifyDataSetChanged();
        // Stores the server's flag for whether a deeper level exists.
        hasNext = areaData.isHasNextLevel();

        // initView runs first in each branch so that only the one chosen tab ends up highlighted.
        if (addressTime == 0) {
            initView();
            provinceLineGrey.setVisibility(View.GONE);
            provinceLineRed.setVisibility(View.VISIBLE);
            provinceText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 1) {
            initView();
            cityLineGrey.setVisibility(View.GONE);
            cityLineRed.setVisibility(View.VISIBLE);
            cityText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 2) {
            initView();
            areaLineGrey.setVisibility(View.GONE);
            areaLineRed.setVisibility(View.VISIBLE);
            areaText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 3) {
            initView();
            streetLineGrey.setVisibility(View.GONE);
            streetLineRed.setVisibility(View.VISIBLE);
            streetText.setTextColor(getResources().getColor(R.color.cor6));
        }
        // Counts responses rather than taps, so the highlighted tab moves one step each time a
        // level loads.
        addressTime++;
    }

    /**
     * Puts all four level tabs back to grey text with the grey underline showing and the red one
     * hidden.
     */
    private void initView() {

        provinceText.setTextColor(getResources().getColor(R.color.cor11));
        cityText.setTextColor(getResources().getColor(R.color.cor11));
        areaText.setTextColor(getResources().getColor(R.color.cor11));
        streetText.setTextColor(getResources().getColor(R.color.cor11));

        provinceLineGrey.setVisibility(View.VISIBLE);
        provinceLineRed.setVisibility(View.GONE);
        cityLineGrey.setVisibility(View.VISIBLE);
        cityLineRed.setVisibility(View.GONE);
        areaLineGrey.setVisibility(View.VISIBLE);
        areaLineRed.setVisibility(View.GONE);
        streetLineGrey.setVisibility(View.VISIBLE);
        streetLineRed.setVisibility(View.GONE);

    }

    /**
     * True only for exactly eleven digits with a leading 1; any other length or character fails
     * the match.
     */
    private boolean isPhoneNum(String str) {
        String regex = "^(1[0-9][0-9])\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Loads the branch list once per screen creation, fills chainShopNameList for the dialog, and
     * picks the first branch as the default when no branch name was passed in.
     */
    private void getShopChain() {
        String url = String.format("https://www.parts-mall.example/api/members/chain/shop/list.jhtml");

        RestRequest.Builder<AddressChainShopVO> builder = new RestRequest.Builder<>();
        builder.url(url)
                .method(1)
                .clazz(AddressChainShopVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<AddressChainShopVO>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(AddressChainShopVO data) {
                        if (data.isSuccess()) {
                            chainShopList = data.getData();
                            // A null or empty list leaves chainShopNameList null, which keeps the
                            // branch dialog closed.
                            if (chainShopList != null && chainShopList.size() != 0) {
                                chainShopNameList = new String[chainShopList.size()];
                                for (int i = 0; i < chainShopList.size(); i++) {
                                    chainShopNameList[i] = chainShopList.get(i).getName();
                                }

                                // Defaults are applied only when the Intent gave no branch name,
                                // so an edited address keeps its own branch.
                                if (chainShopText.length() == 0) {
                                    chainShopText.setText(chainShopList.get(0).getName());
                                    if (chainShopList.get(0).getId() != null) {
                                        chainShopIdStr = String.valueOf(chainShopList.get(0).getId());
                                    } else {
                                        chainShopIdStr = null;
                                    }

                                }

                            }
                        } else {
                            Toast.makeText(SendAddressEditActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Shows the exception message; the name list stays unset, so the branch
                        // dialog will not open.
                        Toast.makeText(SendAddressEditActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... payload) {

                    }
                });
    }
}
