/*
 * Shows another user's profile: name, group, location, reputation, coins, counts, good-at topics
 * and avatar. All of it comes from one request for the user named in the "userId" intent extra,
 * made together with the viewer's own "wendaId" preference. onCreate binds the views in initUI,
 * then loadData's success callback hands the response's user data to updateData, which fills every
 * view. Each entry row is wired to MineOnClickListener, which opens the matching list screen and
 * forwards the same userId. Those screens therefore load this profile owner's data rather than the
 * viewer's own.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.MineVO;

/**
 * 他人个人中心
 */
public class OtherIndexActivity extends BaseActivity {

    private static final String TAG = OtherIndexActivity.class.getSimpleName();

    private CircleImageView myHeadImg;
    private TextView myNameText;
    private TextView myLevelText;
    private TextView myLocationText;
    private TextView myReputationNumText;
    private TextView myCionNumText;

    private TextView trendsNumText;
    private TextView questionsNumText;
    private TextView topicFollowNumText;
    private TextView questionFollowNumText;

    private RelativeLayout trendsLayout;
    private RelativeLayout questionsLayout;
    private RelativeLayout topicFollowLayout;
    private RelativeLayout questionFollowLayout;
    private RelativeLayout goodAtLayout;
    private RelativeLayout vehicleFollowLayout;

    private TextView goodAtNumText;
    private TextView topicsText;
    private TextView vechileFollowNumText;
    private RelativeLayout goodAtContentLayout;

    /**
     * The viewing user's id, read from preferences, and 0 when the preference is unset.
     */
    private int wendaId;

    private TextView titleNameText;

    /**
     * The profile owner's id from the "userId" extra. It is used in the request and forwarded to
     * every screen opened from a row.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_index);
        this.initBackBtn();
        initUI();
        loadData();
    }

    private void initUI() {
        if (wendaId == 0) {
            // On a fresh activity the field is still 0 here, so this branch reads the preference.
            this.wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }

        this.userId = getIntent().getStringExtra("userId");

        myHeadImg = (CircleImageView) findViewById(R.id.myHeadImg);
        myNameText = (TextView) findViewById(R.id.myNameText);
        myLevelText = (TextView) findViewById(R.id.myLevelText);
        myLocationText = (TextView) findViewById(R.id.myLocationText);
        myReputationNumText = (TextView) findViewById(R.id.myReputationNumText);

        myCionNumText = (TextView)findViewById(R.id.myCionNumText);

        trendsLayout = (RelativeLayout) findViewById(R.id.trendsLayout);
        questionsLayout = (RelativeLayout) findViewById(R.id.questionsLayout);
        topicFollowLayout = (RelativeLayout)findViewById(R.id.topicFollowLayout);
        questionFollowLayout = (RelativeLayout)findViewById(R.id.questionFollowLayout);
        goodAtLayout = (RelativeLayout)findViewById(R.id.goodAtLayout);
        goodAtContentLayout = (RelativeLayout)findViewById(R.id.goodAtContentLayout);
        vehicleFollowLayout = (RelativeLayout)findViewById(R.id.vehicleFollowLayout);

        // Each row gets its own listener instance, but all of them dispatch on the clicked view's
        // id inside MineOnClickListener.
        trendsLayout.setOnClickListener(new MineOnClickListener());
        questionsLayout.setOnClickListener(new MineOnClickListener());
        topicFollowLayout.setOnClickListener(new MineOnClickListener());
        questionFollowLayout.setOnClickListener(new MineOnClickListener());
        goodAtLayout.setOnClickListener(new MineOnClickListener());
        vehicleFollowLayout.setOnClickListener(new MineOnClickListener());

        trendsNumText = (TextView)findViewById(R.id.trendsNumText);
        questionsNumText = (TextView)findViewById(R.id.questionsNumText);
        topicFollowNumText = (TextView)findViewById(R.id.topicFollowNumText);
        questionFollowNumText = (TextView)findViewById(R.id.questionFollowNumText);

        topicsText = (TextView)findViewById(R.id.topicsText);
        goodAtNumText = (TextView)findViewById(R.id.goodAtNumText);
        vechileFollowNumText = (TextView)findViewById(R.id.vechileFollowNumText);
        titleNameText = (TextView)findViewById(R.id.titleNameText);
    }

    private void loadData() {
        // The URL template gets wendaId first and userId second, the same pair that the opened
        // list screens put into their own URLs.
        String url = String.format(ApiConstants.WENDA_MINE_AND_OTHER_INFO, wendaId, userId);

        RestRequest request = new RestRequest.Builder<MineVO>().url(url)
                .method(1).clazz(MineVO.class)
                .flag(TAG).setContext(this).build();
        request.request(new RestCallback<MineVO>() {
            // This screen has no loading panel: onStart and onFinish do nothing, so the views keep
            // their layout defaults until data arrives.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(MineVO mineVO) {
                // A response that reports failure shows its message and leaves every view as it
                // was.
                if (mineVO.isSuccess()) {
                    updateData(mineVO.getData());
                } else {
                    Toast.makeText(OtherIndexActivity.this, mineVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike the list screens, a network failure shows the exception's own message
                // rather than a fixed string resource.
                Toast.makeText(OtherIndexActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... object) {

            }
        });
    }

    private void updateData(MineVO.MineUserVO mineUserVO) {
        // Every view below is filled from the single user record inside the response data.
        MineVO.MineUser mineUser = mineUserVO.getUser();
        myNameText.setText(mineUser.getUserName());
        myLevelText.setText(mineUser.getGroupName());
        // The location appears only when both parts are present, joined by two spaces: province P
        // and city C give "P  C". If either part is empty, the text is cleared.
        if (TextUtils.isEmpty(mineUser.getProvince()) || TextUtils.isEmpty(mineUser.getCity())) {
            myLocationText.setText("");
        } else {
            myLocationText.setText(mineUser.getProvince() + "  " + mineUser.getCity());
        }
        myReputationNumText.setText(mineUser.getReputation());
        myCionNumText.setText(mineUser.getCoins());
        questionFollowNumText.setText(mineUser.getQuestionsFocusNum());
        questionsNumText.setText(mineUser.getQuestionsNum());
        topicFollowNumText.setText(mineUser.getTopicsNum());
        goodAtNumText.setText(mineUser.getGoodAtTopicsNum());
        vechileFollowNumText.setText(mineUser.getVehiclesNum());

        // The good-at message is parsed as HTML. When it is empty, the whole content block is
        // hidden rather than shown blank.
        if (!TextUtils.isEmpty(mineUser.getGoodAtTopicsMsg())) {
            goodAtContentLayout.setVisibility(View.VISIBLE);
            topicsText.setText(Html.fromHtml(mineUser.getGoodAtTopicsMsg()));
        } else {
            goodAtContentLayout.setVisibility(View.GONE);
        }

        // The title bar repeats the user name shown in the header.
        titleNameText.setText(mineUser.getUserName());
        // The avatar loads through the shared ImageLoader singleton, using display options from
        // ImageLoadUtil.
        ImageLoader.getInstance().displayImage(mineUser.getImage(), myHeadImg, ImageLoadUtil.options);
    }

    /**
     * Routes taps on the profile rows to their list screens by comparing the clicked view's id
     * with each row's id. An id that matches no branch does nothing.
     */
    class MineOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The trends row accepts clicks but has no target screen.
            if (v.getId() == R.id.trendsLayout) {
                // 动态项点击不跳转
            } else if (v.getId() == R.id.questionsLayout) {
                // Each target screen receives the profile owner's id under "userId", the key that
                // MineTopicsActivity and MineVehicleFollowActivity read in their initUI.
                Intent intent = new Intent(OtherIndexActivity.this, MineQuestionsActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (v.getId() == R.id.topicFollowLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineTopicsActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (v.getId() == R.id.questionFollowLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineQuestionsFollowActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (v.getId() == R.id.goodAtLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineGoodAtActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (v.getId() == R.id.vehicleFollowLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineVehicleFollowActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        }
    }
}
