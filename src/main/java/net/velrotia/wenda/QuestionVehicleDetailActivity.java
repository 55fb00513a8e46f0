/*
 * Shows a vehicle's detail page: a list header with the vehicle name, logo, related vehicles and a
 * follow or unfollow button, above a paged list of questions. onCreate builds the views in initUI
 * and then calls loadData, which posts the current page number and the stored user id. Each
 * successful reply goes to updateData, which fills the header only on the first page, then appends
 * questions and advances pageNum. Reaching the list bottom calls loadData for the next page. The
 * follow buttons call operateFocus with the vehicle id taken from the last reply, and only a
 * successful reply swaps which button is visible.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.adapter.QuestionVehicleAdapter;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.vo.VehicleDetailVO;
import net.velrotia.wenda.widget.DropDownListView;

public class QuestionVehicleDetailActivity extends BaseActivity {

    /**
     * User id sent with every request; it starts at 0 and initUI reads it from preferences under
     * "wendaId", keeping 0 when nothing is stored.
     */
    private int wendaId;

    private static final String TAG = QuestionVehicleDetailActivity.class
            .getSimpleName();
    private DropDownListView topicDetailList;
    private LinearLayout loadingLinearLayout;
    private View headView;
    private TextView topicTitleText;
    private TextView vehicleNameText;
    private Button followBtn;
    private Button cancelFollowBtn;
    private ProgressDialog dialog;
    private ImageView vehicleLogoImg;
    private RecyclerView topicsRecyclerView;
    private LinearLayout relatedTopicsLayout;
    private QuestionNewAdapter questionNewAdapter;
    private List<QuestionListVO.Question> questionList;

    /**
     * Next page to request, starting at 1; only updateData increments it, and while it is 1 the
     * question list is cleared before rows are added.
     */
    private int pageNum = 1;

    private String vehicleId;
    /**
     * True until the first successful page is applied; while true, onStart hides the list behind
     * the loading layout and updateData fills the header.
     */
    private boolean isFrist = true;
    // vehicle id returned by the server, used for the focus requests
    private String vehicleIdE;

    private ImageLoader imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_vehicle_detail);
        imageLoader = ImageLoader.getInstance();
        initBackBtn();
        // initUI must run before loadData, because the request callbacks use the views and adapter
        // it creates; an exception from either is printed and the activity stays open.
        try {
            initUI();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUI() {

        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        vehicleId = getIntent().getStringExtra("vehicleId");
        loadingLinearLayout = (LinearLayout) findViewById(R.id.loadingLinearLayout);

        topicDetailList = (DropDownListView) findViewById(R.id.topicDetailList);
        // Inflated without a parent and added as the list header below, so it takes list position
        // 0 and question rows begin at position 1.
        headView = getLayoutInflater().inflate(R.layout.layout_vehicle_detail_head, null);
        topicTitleText = (TextView) headView.findViewById(R.id.topicTitleText);

        vehicleNameText = (TextView) headView.findViewById(R.id.vehicleNameText);
        followBtn = (Button) headView.findViewById(R.id.followBtn);
        vehicleLogoImg = (ImageView) headView.findViewById(R.id.vehicleLogoImg);
        cancelFollowBtn = (Button) headView.findViewById(R.id.cancelFollowBtn);
        // Both buttons share one listener class, which tells them apart by view id.
        followBtn.setOnClickListener(new TopicFocusOnClickListener());
        cancelFollowBtn.setOnClickListener(new TopicFocusOnClickListener());

        relatedTopicsLayout = (LinearLayout) headView.findViewById(R.id.relatedTopicsLayout);
        topicsRecyclerView = (RecyclerView) headView.findViewById(R.id.topicsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicsRecyclerView.setLayoutManager(linearLayoutManager);

        topicDetailList.addHeaderView(headView);
        questionList = new ArrayList<>();
        questionNewAdapter = new QuestionNewAdapter(this, questionList);
        topicDetailList.setAdapter(questionNewAdapter);
        // Each bottom event requests the page held in pageNum, which only moves forward after
        // updateData succeeds, so a failed page is asked for again.
        topicDetailList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        topicDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // position 0 is the header view
                if (position < 1 || position > questionList.size()) {
                    return;
                }
                Intent intent = new Intent(QuestionVehicleDetailActivity.this, QuestionDetailActivity.class);
                // One is subtracted to skip the header: a tap on position 3 opens questionList
                // index 2.
                intent.putExtra("questionId", questionList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }


    private void loadData() {

        // The intent's vehicle id is formatted into the detail URL; userId and pageNo go as
        // request parameters.
        String urlStr = String.format(ApiConstants.WENDA_VEHICLE_DETAIL, vehicleId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", wendaId);
        params.put("pageNo", pageNum);
        RestRequest restRequest = new RestRequest.Builder<VehicleDetailVO>().url(urlStr)
                .method(2).params(params).clazz(VehicleDetailVO.class)
                .flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<VehicleDetailVO>() {
            @Override
            public void onStart() {
                // Only the first load swaps the list for the loading layout; later page loads keep
                // the list on screen.
                if (isFrist) {
                    loadingLinearLayout.setVisibility(View.VISIBLE);
                    topicDetailList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSuccess(VehicleDetailVO topicDetailVO) {
                try {
                    if (topicDetailVO.isSuccess()) {
                        // Brings the list back the first time a success arrives; on later pages it
                        // is already visible and this is skipped.
                        if (topicDetailList.getVisibility() == View.GONE) {
                            loadingLinearLayout.setVisibility(View.GONE);
                            topicDetailList.setVisibility(View.VISIBLE);
                        }
                        updateData(topicDetailVO.getData());

                    } else {
                        Toast.makeText(QuestionVehicleDetailActivity.this, topicDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                        // A reply the server marks as failed ends the bottom loading state so
                        // another load can start; pageNum is unchanged, so the same page is tried
                        // again.
                        topicDetailList.onBottomComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception error) {
                // Shows the exception message and ends the bottom state; onFinish does nothing
                // here, so a failed first load leaves the loading layout showing.
                Toast.makeText(QuestionVehicleDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                topicDetailList.onBottomComplete();
            }

            @Override
            public void onFinish(Object... objs) {

            }
        });
    }

    private void updateData(VehicleDetailVO.TopicDetail topicDetail) {

        // Header fields come only from the first successful reply; later pages add questions only.
        if (isFrist) {
            VehicleDetailVO.Vehicle vehicle = topicDetail.getVehicle();
            topicTitleText.setText(vehicle.getVehicleName());
            // A null or empty related-vehicle list hides the whole related section.
            if (topicDetail.getRelatedVehicles() != null && topicDetail.getRelatedVehicles().size() != 0) {
                relatedTopicsLayout.setVisibility(View.VISIBLE);
                QuestionVehicleAdapter questionVehicleAdapter = new QuestionVehicleAdapter(this, topicDetail.getRelatedVehicles());
                topicsRecyclerView.setAdapter(questionVehicleAdapter);
            } else {
                relatedTopicsLayout.setVisibility(View.GONE);
            }
            vehicleNameText.setText(Html.fromHtml(topicDetail.getVehicle().getVehicleSearchName()));
            // A focus value other than 0 or 1 leaves both buttons as the layout declares them.
            if (vehicle.getVehicleFocus() == 0) {
                cancelFollowBtn.setVisibility(View.GONE);
                followBtn.setVisibility(View.VISIBLE);
            } else if (vehicle.getVehicleFocus() == 1) {
                cancelFollowBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
            }
            // A null or empty logo URL hides the image view; otherwise the image loader fetches it
            // with the shared options and no listener.
            if (!TextUtils.isEmpty(vehicle.getLogo())) {
                imageLoader.displayImage(vehicle.getLogo(), vehicleLogoImg, ImageLoadUtil.options, null);
            } else {
                vehicleLogoImg.setVisibility(View.GONE);
            }

        }

        if (isFrist)
            isFrist = false;

        // Page 1 replaces the list contents so a reloaded first page does not duplicate rows;
        // later pages append.
        if (pageNum == 1)
            questionList.clear();
        questionList.addAll(topicDetail.getQuestions());
        questionNewAdapter.notifyDataSetChanged();
        // Tells the list whether another page exists, then ends its bottom loading state.
        topicDetailList.setHasMore(topicDetail.isHasNext());
        topicDetailList.onBottomComplete();
        // Refreshed on every page, so the follow buttons use the id the server returned rather
        // than the intent's vehicleId.
        vehicleIdE = topicDetail.getVehicle().getVehicleId();
        // Advanced only here, once a page is applied: after page 1 loads, the next bottom load
        // asks for page 2.
        pageNum++;

    }

    /**
     * Maps a click on followBtn or cancelFollowBtn to the focus or unfocus URL, both formatted
     * with vehicleIdE, and passes the matching type string.
     */
    class TopicFocusOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.followBtn) {
                String urlStr = String.format(ApiConstants.WENDA_VEHICLE_FOCUS, vehicleIdE);
                operateFocus(urlStr, "focus");
            } else if (view.getId() == R.id.cancelFollowBtn) {
                String urlStr = String.format(ApiConstants.WENDA_VEHICLE_UNFOCUS, vehicleIdE);
                operateFocus(urlStr, "unfocus");
            }
        }
    }

    /**
     * Posts userId to the given URL with the progress dialog shown; type must be "focus" or
     * "unfocus", and it decides which button becomes visible after a successful reply.
     */
    private void operateFocus(String urlStr, final String type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", wendaId);
        RestRequest restRequest = new RestRequest.Builder<BaseVO>().url(urlStr)
                .method(2).params(params).clazz(BaseVO.class)
                .flag(TAG).setContext(this).build();
        Logger.i(params.toString());
        restRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(BaseVO topicDetailVO) {
                if (topicDetailVO.isSuccess()) {
                    if ("focus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.VISIBLE);
                        followBtn.setVisibility(View.GONE);
                    } else if ("unfocus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.GONE);
                        followBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A rejected request shows the server message and leaves both buttons as they
                    // were.
                    Toast.makeText(QuestionVehicleDetailActivity.this, topicDetailVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                Toast.makeText(QuestionVehicleDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                // Runs whatever the outcome; the check avoids dismissing a dialog that is already
                // closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


}
