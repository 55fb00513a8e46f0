/*
 * Lets the user add a material category under a chosen parent category and submits it to the shop
 * API. The parent starts from intent extras and can be replaced by picking one in
 * CategoryParentSelectActivity, which sends its choice back as a CategorySelectEvent on the Otto
 * bus. Submitting checks that a parent and a non-blank name are set, then sends a request with a
 * progress dialog shown. On success it posts a CategorySelectAddEvent so the category list can
 * reload, and then closes.
 */
package net.velrotia.xmall.ui.cloud.category;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.CategorySelectAddEvent;
import net.velrotia.xmall.otto.event.CategorySelectEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;

public class CategoryAddActivity extends BaseActivity {
    private static final String TAG = CategoryAddActivity.class.getSimpleName();
    @Bind(R.id.categoryAddText)
    EditText categoryAddText;
    @Bind(R.id.categoryAddFinishText)
    TextView categoryAddFinishText;
    @Bind(R.id.categoryParentLayout)
    RelativeLayout categoryParentLayout;
    @Bind(R.id.categoryParentNameText)
    TextView categoryParentNameText;

    /**
     * Created once in initUI; the request callback shows it in onStart and dismisses it in
     * onFinish.
     */
    private ProgressDialog dialog;
    /**
     * Read from shared preferences under "serviceShopId"; it is 0 when the key is missing, and is
     * sent as a string in the save request.
     */
    private int serviceShopId;
    private String categoryName;
    /**
     * categoryId and categoryName together describe the chosen parent. Both must be non-empty
     * before a submit is allowed, and onCategorySelect overwrites them both together.
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_add);
        ButterKnife.bind(this);
        // Registering here lets onCategorySelect receive the selection posted by
        // CategoryParentSelectActivity while this screen waits behind it; onDestroy unregisters.
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        serviceShopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);

        // When the screen is opened without these extras, as CategoryManageActivity does, both
        // fields are null, so the finish button only shows a prompt until a parent is picked.
        categoryName = this.getIntent().getStringExtra("categoryName");
        categoryId = this.getIntent().getStringExtra("categoryId");
        categoryParentNameText.setText(categoryName);
    }


    @OnClick({R.id.categoryAddFinishText, R.id.categoryParentLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.categoryAddFinishText:
                // The parent is checked before the name, so with neither set the user only sees
                // the parent prompt.
                if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(categoryName)) {
                    Toast.makeText(this, "清选择上级分类", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is trimmed before the check and before it is sent, so "  " counts as
                // empty and " Tea " is submitted as "Tea".
                if (!TextUtils.isEmpty(categoryAddText.getText().toString().trim())) {
                    submitAddData(categoryAddText.getText().toString().trim());
                } else {
                    Toast.makeText(this, "分类不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.categoryParentLayout:
                // No result is expected from this activity; the picked parent comes back through
                // the bus to onCategorySelect.
                startActivity(new Intent(this, CategoryParentSelectActivity.class));
                break;
        }
    }

    private void submitAddData(String materialName) {
        String url = "https://www.shop-api.example/api/member/materialCategory/saveOrUpdate.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("name", materialName);
        params.put("serviceShopId", String.valueOf(serviceShopId));
        params.put("parent", categoryId);
        RestRequest<BaseVO> restRequest = new RestRequest.Builder<BaseVO>()
                .url(url)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .params(params)
                .setContext(this)
                .build();

        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                // Only a success flag from the server posts the add event and closes the screen.
                // Otherwise the server's message is shown and the entered text stays, so the user
                // can try again.
                if (baseVO.isSuccess()) {
                    Toast.makeText(CategoryAddActivity.this, "分类新增成功", Toast.LENGTH_SHORT).show();
                    BusProvider.getInstance().post(new CategorySelectAddEvent());
                    finish();
                } else {
                    Toast.makeText(CategoryAddActivity.this, baseVO.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(CategoryAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // The isShowing check keeps the dismiss call to the case where onStart actually
                // showed the dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onCategorySelect(CategorySelectEvent categorySelectEvent) {
        // Updates the stored parent and its label together, so the next submit uses the newly
        // picked parent.
        categoryId = categorySelectEvent.id;
        categoryName = categorySelectEvent.name;
        categoryParentNameText.setText(categorySelectEvent.name);
    }
}
