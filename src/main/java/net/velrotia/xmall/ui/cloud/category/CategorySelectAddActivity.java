/*
 * Form for adding a child category under the category whose id and name arrive as intent extras.
 * Tapping the finish text checks that the trimmed name is not empty and submits it with the shop
 * id and parent id. On success it posts CategorySelectAddEvent, which makes the category list
 * screen reload, and closes; otherwise the server message or exception message is shown while the
 * form stays open. A progress dialog covers the request from start to finish.
 */
package net.velrotia.xmall.ui.cloud.category;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CategorySelectAddEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;

public class CategorySelectAddActivity extends BaseActivity {
    private static final String TAG = CategorySelectAddActivity.class.getSimpleName();
    private int serviceShopId;
    /**
     * Kept as the String received from the intent and sent unchanged as the parent parameter.
     */
    private String categoryId;
    private String categoryName;
    @Bind(R.id.categoryParentNameText)
    TextView categoryParentNameText;
    @Bind(R.id.categoryAddFinishText)
    TextView categoryAddFinishText;
    @Bind(R.id.categoryAddText)
    EditText categoryAddText;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_select_add);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        // Created once here and reused for each submit: shown in onStart, dismissed in onFinish.
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Defaults to 0 when no shop id is stored.
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        categoryName = getIntent().getStringExtra("categoryName");
        categoryId = getIntent().getStringExtra("categoryId");
        categoryParentNameText.setText(categoryName);
    }

    @OnClick({R.id.categoryAddFinishText})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.categoryAddFinishText:
                // Trimming first means a name of only spaces counts as empty and is rejected with
                // a toast.
                if (!TextUtils.isEmpty(categoryAddText.getText().toString().trim())) {
                    submitAddData(categoryAddText.getText().toString().trim());
                } else {
                    Toast.makeText(this, "分类不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void submitAddData(String name) {
        String url = "https://www.partsmall.example/api/member/materialCategory/saveOrUpdate.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("serviceShopId", String.valueOf(serviceShopId));
        // Attaches the new category under the one the user was viewing.
        params.put("parent", categoryId);
        RestCallback restCallback = new RestCallback<BaseVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if (baseVO.isSuccess()) {
                    Toast.makeText(CategorySelectAddActivity.this, "分类新增成功", Toast.LENGTH_SHORT).show();
                    // The list screen subscribes to this event and reloads its current level.
                    BusProvider.getInstance().post(new CategorySelectAddEvent());
                    // The screen closes only on success, so a rejected name can be edited and
                    // resubmitted.
                    finish();
                } else {
                    Toast.makeText(CategorySelectAddActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(CategorySelectAddActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... arg0) {
                // The isShowing check keeps dismiss from running when the dialog is not on screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        new RestRequest.Builder().url(url).method(2).clazz(BaseVO.class).flag(TAG).params(params).setContext(this).build().request(restCallback);
    }

}
