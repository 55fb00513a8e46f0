/*
 * Shows the garage chain shops for the stored user and filters them by name as the user types.
 * initData fetches the shops once and adds each result both to dataBeanList, which the adapter
 * displays, and to dataBeanListSave, the unfiltered master. Typing rebuilds dataBeanList from the
 * master by substring match, and clearing the text restores the full master list. The chain id
 * from the intent goes to the adapter, and tapping a row just closes the screen without setting a
 * result.
 */
package net.velrotia.xmall.ui.inquiry;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.GarageChainAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.GarageChainVO;

public class GarageChainActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<GarageChainVO.DataBean> dataBeanList;
    @Bind(R.id.searchEdit)
    EditText searchEdit;
    @Bind(R.id.cleanBtn)
    ImageButton cleanBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.garageChainList)
    ListView garageChainList;
    private GarageChainAdapter garageChainAdapter;
    private String userId;
    private ProgressDialog dialog;
    /**
     * Chain id from the "chainId" extra, handed to the adapter; null when the extra is absent.
     */
    private String selectChainId;
    /**
     * Full server result; searches read it but never change it, so it is the source for every
     * filter and for the restore.
     */
    private List<GarageChainVO.DataBean> dataBeanListSave = new ArrayList<>();
    private static final String TAG=GarageChainActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_chain);
        initBackBtn();
        ButterKnife.bind(this);
        initUI();
        initData();
    }

    private void initUI() {

        selectChainId = getIntent().getStringExtra("chainId");
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Reads the stored user id as a long, defaulting to 0, and turns it into the string used
        // in the request URL.
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        dataBeanList = new ArrayList<>();
        garageChainAdapter = new GarageChainAdapter(this, dataBeanList,selectChainId);
        garageChainList.setAdapter(garageChainAdapter);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters the list; emptying the field, including through the
                // clean button, restores the full list and hides the button.
                if (s.length() > 0) {
                    searchData(s.toString());
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    dataBeanList.clear();
                    dataBeanList.addAll(dataBeanListSave);
                    garageChainAdapter.notifyDataSetChanged();
                    cleanBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers onTextChanged, which does the restore.
                searchEdit.setText("");
            }
        });

        garageChainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes without calling setResult, so the caller gets the default cancelled
                // result.
                finish();
            }
        });
    }

    private void initData() {


        // %1$s inserts the user id as the garageUserId query parameter.
        String url = String.format("https://www.parts.example/api/member/garageChain/getShop.jhtml?garageUserId=%1$s", userId);
        RestRequest<GarageChainVO> request = new RestRequest.Builder<GarageChainVO>()
                .url(url)
                .method(1)
                .clazz(GarageChainVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<GarageChainVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(GarageChainVO garageChainVO) {
                if (garageChainVO.isSuccess()) {
                    // Results go into both lists so that filtering has an unfiltered copy to work
                    // from.
                    dataBeanList.addAll(garageChainVO.getData());
                    dataBeanListSave.addAll(garageChainVO.getData());
                    garageChainAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(GarageChainActivity.this, garageChainVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(GarageChainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                // Guarded so that a dialog which is already closed is not dismissed again.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Scratch list reused by searchData to collect the matches before they replace the displayed
     * list.
     */
    List<GarageChainVO.DataBean> list = new ArrayList<>();
    /**
     * Case-sensitive substring match on the shop name: the key "A" keeps "A Motors" but not "a
     * Motors". Matches are gathered first, then copied into the display list, and the adapter is
     * refreshed.
     */
    private void searchData(String key) {
        list.clear();
        for (int i = 0; i < dataBeanListSave.size(); i++) {
            if (dataBeanListSave.get(i).getName().contains(key)) {
                list.add(dataBeanListSave.get(i));
            }
        }
        dataBeanList.clear();
        dataBeanList.addAll(list);
        garageChainAdapter.notifyDataSetChanged();
    }

}
