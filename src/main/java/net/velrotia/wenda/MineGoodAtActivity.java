/*
 * Lists a user's topics, lets the owner remove topics or add new ones, and refreshes the list
 * after each change. onCreate builds the views in initUI and then loads the data via initData;
 * setup exceptions are printed and do not close the screen. initData fetches the whole list each
 * time, and updateData replaces the rows, tells the adapter whether the list is the viewer's own,
 * and shows the add button only in that case. Deleting goes through a confirmation dialog, then
 * deleteTopic, which reloads the list on success. The delete and load requests share one progress
 * dialog.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.adapter.MineGoodAtAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.MineGoodAtVO;
import net.velrotia.wenda.widget.CustomDialog;
import net.velrotia.wenda.widget.DropDownListView;

public class MineGoodAtActivity extends BaseActivity {

    private static final String TAG = "MineGoodAtActivity";
    private DropDownListView mineGoodAtList;
    private List<MineGoodAtVO.GoodTopic> goodAtList;
    private MineGoodAtAdapter mineGoodAtAdapter;
    private int pageNo = 1;
    private ProgressDialog dialog;
    /**
     * Read from preferences in initUI, and 0 when nothing is stored. Both request URLs use it.
     */
    private int wendaId;
    /**
     * Taken from the launching intent. It selects whose topics initData loads.
     */
    private String userId;
    private ImageButton addTopicBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_good_at);

        try {
            initBackBtn();
            // initUI must run first, because initData uses the dialog, the ids and the list view
            // that it sets.
            initUI();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUI() {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(MineGoodAtActivity.this, "wendaId", 0);
        }
        userId = getIntent().getStringExtra("userId");
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        mineGoodAtList = (DropDownListView) findViewById(R.id.mineGoodAtList);
        goodAtList = new ArrayList<>();
        mineGoodAtAdapter = new MineGoodAtAdapter(MineGoodAtActivity.this, goodAtList, onDeleteOnclickListener);
        mineGoodAtList.setAdapter(mineGoodAtAdapter);
        mineGoodAtList.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no paging: reaching the bottom refetches the full list, and updateData
                // then turns load-more off.
                initData();
            }
        });
        addTopicBtn = (ImageButton) findViewById(R.id.addTopicBtn);
        addTopicBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineGoodAtActivity.this, MineGoodAtAddTopicActivity.class);
                // onActivityResult does not check request code 1. It reacts only to the result
                // code and the extra.
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for result code 0, the value of Activity.RESULT_CANCELED, and only when the
        // add screen set answerIsSuccess to true.
        if (resultCode == 0) {
            if (data != null && data.getBooleanExtra("answerIsSuccess", false)) {
                initData();
            }
        }
    }

    /**
     * Initialised with the instance, before onCreate, so it is already set when initUI hands it to
     * the adapter.
     */
    private MineGoodAtAdapter.OnDeleteOnclickListener onDeleteOnclickListener = new MineGoodAtAdapter.OnDeleteOnclickListener() {

        @Override
        public void deleteClick(final Integer topicId) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                    MineGoodAtActivity.this);
            customBuilder.setBigMessage("确定要移除吗？");
            customBuilder.setPositiveButton("确定移除", new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The id captured from the tapped row goes to the server, and the list is not
                    // changed locally.
                    deleteTopic(topicId);
                    dialog.dismiss();
                }
            });

            customBuilder.setNegativeButton("暂不移除", new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CustomDialog customDialog = customBuilder.create();
            customDialog.show();
        }
    };

    private void deleteTopic(Integer topicId) {
        // wendaId fills two slots of the URL pattern and the topic id fills the third.
        String url = String.format(ApiConstants.WENDA_MINE_DELETE_GOOD_AT, wendaId,wendaId,topicId);
        RestRequest request = new RestRequest.Builder<>()
                .url(url)
                .method(1)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(MineGoodAtActivity.this)
                .build();
        request.request(new RestCallback<BaseVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO model) {
                if (model.isSuccess()) {
                    // On success the list is reloaded from the server rather than edited in place.
                    // The server message is shown in either outcome.
                    initData();
                }
                Toast.makeText(MineGoodAtActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MineGoodAtActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        String url = String.format(ApiConstants.WENDA_MINE_GOOD_AT, wendaId,userId);
        RestRequest request = new RestRequest.Builder<>()
                .url(url)
                .method(1)
                .clazz(MineGoodAtVO.class)
                .flag(TAG)
                .setContext(MineGoodAtActivity.this)
                .build();
        request.request(new RestCallback<MineGoodAtVO>() {

            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(MineGoodAtVO model) {
                if (model.isSuccess()) {
                    updateData(model.getData());
                } else {
                    Toast.makeText(MineGoodAtActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                    // Clears the list's bottom loading state here and in onFailure, because
                    // updateData, which otherwise does it, is skipped.
                    mineGoodAtList.onBottomComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(MineGoodAtActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                mineGoodAtList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... objects) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void updateData(MineGoodAtVO.MineGoodAtData data) {
        // Full replacement, to match the unpaged request: old rows are dropped before the new ones
        // are added.
        goodAtList.clear();
        goodAtList.addAll(data.getTopics());
        mineGoodAtAdapter.setIsMine(data.isMine());
        mineGoodAtAdapter.notifyDataSetChanged();
        // Always false, because each load returns the whole list.
        mineGoodAtList.setHasMore(false);
        mineGoodAtList.onBottomComplete();
        if(data.isMine()){
            addTopicBtn.setVisibility(View.VISIBLE);
        }else{
            addTopicBtn.setVisibility(View.GONE);
        }
    }


}
