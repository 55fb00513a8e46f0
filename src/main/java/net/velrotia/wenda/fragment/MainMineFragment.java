/*
 * Shows the signed-in user's profile card: name, group, location, reputation, coins, activity
 * counts and avatar. The layout is inflated and its views are looked up before a single REST
 * request fetches the profile, and the success callback writes into those views. The request runs
 * again each time the fragment is shown after being hidden. Tapping a section row opens a list
 * screen, passing the stored user id as the "userId" extra.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.MineGoodAtActivity;
import net.velrotia.wenda.MineQuestionsActivity;
import net.velrotia.wenda.MineQuestionsFollowActivity;
import net.velrotia.wenda.MineTopicsActivity;
import net.velrotia.wenda.MineVehicleFollowActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.constons.ApiConstants;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.MineVO;

public class MainMineFragment extends Fragment {
    private static final String TAG = "MainMineFragment";

    private View mainMineView;

    private CircleImageView myHeadImg;//头像

    private TextView myNameText;//名字

    private TextView myLevelText;//等级

    private TextView myLocationText;//地点

    private RelativeLayout trendsLayout;//动态

    private TextView trendsNumText;//动态个数

    private RelativeLayout questionsLayout;//我的问题

    private TextView questionsNumText;//问题个数

    private RelativeLayout topicFollowLayout;//关注话题

    private TextView topicFollowNumText;//话题个数

    private RelativeLayout questionFollowLayout;//关注问题

    private TextView questionFollowNumText;//关注问题个数

    private RelativeLayout goodAtLayout;//擅长话题

    private RelativeLayout goodAtContentLayout;//擅长话题内容

    private TextView topicsText;//擅长话题标题

    private TextView goodAtNumText;//擅长话题个数

    private RelativeLayout vehicleFollowLayout;//关注车型

    private TextView vechileFollowNumText;//车型个数

    /**
     * Zero means not yet read. loadData fills this from preferences, and the click handler
     * forwards it to the list screens.
     */
    private int wendaId;//问达id

    private TextView myReputationNumText;//名望

    private TextView myCionNumText;//财币


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        mainMineView = inflater.inflate(R.layout.fragment_main_mine, container, false);
        // initUI must run before loadData, because the request callback writes into the views that
        // initUI looks up.
        initUI();
        loadData();
        return mainMineView;
    }

    private void initUI() {
        myHeadImg = (CircleImageView) mainMineView.findViewById(R.id.myHeadImg);

        myNameText = (TextView) mainMineView.findViewById(R.id.myNameText);

        myLevelText = (TextView) mainMineView.findViewById(R.id.myLevelText);

        myLocationText = (TextView) mainMineView.findViewById(R.id.myLocationText);

        myReputationNumText = (TextView) mainMineView.findViewById(R.id.myReputationNumText);

        myCionNumText = (TextView) mainMineView.findViewById(R.id.myCionNumText);

        trendsLayout = (RelativeLayout) mainMineView.findViewById(R.id.trendsLayout);

        questionsLayout = (RelativeLayout) mainMineView.findViewById(R.id.questionsLayout);

        topicFollowLayout = (RelativeLayout) mainMineView.findViewById(R.id.topicFollowLayout);

        questionFollowLayout = (RelativeLayout) mainMineView.findViewById(R.id.questionFollowLayout);

        goodAtLayout = (RelativeLayout) mainMineView.findViewById(R.id.goodAtLayout);

        goodAtContentLayout = (RelativeLayout) mainMineView.findViewById(R.id.goodAtContentLayout);

        vehicleFollowLayout = (RelativeLayout) mainMineView.findViewById(R.id.vehicleFollowLayout);

        // Each row gets its own listener, and MineOnClickListener chooses the action by comparing
        // view ids.
        trendsLayout.setOnClickListener(new MineOnClickListener());
        questionsLayout.setOnClickListener(new MineOnClickListener());
        topicFollowLayout.setOnClickListener(new MineOnClickListener());
        questionFollowLayout.setOnClickListener(new MineOnClickListener());
        goodAtLayout.setOnClickListener(new MineOnClickListener());
        vehicleFollowLayout.setOnClickListener(new MineOnClickListener());

        trendsNumText = (TextView) mainMineView.findViewById(R.id.trendsNumText);

        questionsNumText = (TextView) mainMineView.findViewById(R.id.questionsNumText);

        topicFollowNumText = (TextView) mainMineView.findViewById(R.id.topicFollowNumText);

        questionFollowNumText = (TextView) mainMineView.findViewById(R.id.questionFollowNumText);

        topicsText = (TextView) mainMineView.findViewById(R.id.topicsText);

        goodAtNumText = (TextView) mainMineView.findViewById(R.id.goodAtNumText);

        vechileFollowNumText = (TextView) mainMineView.findViewById(R.id.vechileFollowNumText);


    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Preferences are read only while the id is still 0. If no id is stored, the default 0 is
        // kept, the request goes out for user 0, and the lookup is tried again on the next load.
        if (wendaId == 0)
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        String mineInfoUrl = String.format(ApiConstants.WENDA_MINE_AND_OTHER_INFO, wendaId, wendaId);
        // The response body is parsed into MineVO, and TAG is passed as the request flag.
        new RestRequest.Builder<MineVO>().url(mineInfoUrl).method(1).clazz(MineVO.class).flag
                (TAG).setContext(getActivity()).build().request(new RestCallback<MineVO>() {
            @Override
            public void onSuccess(MineVO mineVO) {
                // A reply that arrives but is marked unsuccessful shows the server's message
                // instead of updating the views.
                if (mineVO.isSuccess()) {
                    updateData(mineVO.getData());
                } else {
                    Toast.makeText(getActivity(), mineVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport or parse failure shows the exception message and leaves the previous
                // values on screen.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... args) {

            }
        });

    }

    /**
     * 更新界面
     */
    private void updateData(MineVO.MineUserVO mineUserVO) {
        // Assumes the payload carries a user object. Every field is overwritten, so a refresh
        // replaces all the values shown before.
        MineVO.MineUser mineUser = mineUserVO.getUser();
        myNameText.setText(mineUser.getUserName());
        myLevelText.setText(mineUser.getGroupName());

        // The location is shown only when both parts are present, joined by two spaces, for
        // example "Hubei  Wuhan". Otherwise it is cleared so a previous location does not remain.
        if (!TextUtils.isEmpty(mineUser.getProvince()) && !TextUtils.isEmpty(mineUser.getCity())) {
            myLocationText.setText(mineUser.getProvince() + "  " + mineUser.getCity());
        } else {
            myLocationText.setText("");
        }

        myReputationNumText.setText(mineUser.getReputation());
        myCionNumText.setText(mineUser.getCoins());

        questionFollowNumText.setText(mineUser.getQuestionsFocusNum());

        questionsNumText.setText(mineUser.getQuestionsNum());

        topicFollowNumText.setText(mineUser.getTopicsNum());

        goodAtNumText.setText(mineUser.getGoodAtTopicsNum());

        vechileFollowNumText.setText(mineUser.getVehiclesNum());
        // The good-at block appears only when there is a message, and that message is rendered as
        // HTML markup.
        if (!TextUtils.isEmpty(mineUser.getGoodAtTopicsMsg())) {
            goodAtContentLayout.setVisibility(View.VISIBLE);
            topicsText.setText(Html.fromHtml(mineUser.getGoodAtTopicsMsg()));

        } else {
            // GONE also removes the block's space from the layout, not just its content.
            goodAtContentLayout.setVisibility(View.GONE);
        }


        // Loads the avatar asynchronously into the circular view using the shared display options
        // from ImageLoadUtil.
        ImageLoader.getInstance().displayImage(mineUser.getImage(), myHeadImg, ImageLoadUtil.options);

    }

    /**
     * 每次显示我的页面的时候刷新数据
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // This callback fires when the fragment is shown or hidden with a transaction, not when it
        // is first created. The first load therefore comes from onCreateView, and later
        // reappearances refresh the data here.
        if (!hidden) {
            loadData();
        }
        super.onHiddenChanged(hidden);
    }


    /**
     * 我的界面的点击事件
     */
    class MineOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tapping the trends row currently has no action.
            if (v.getId() == R.id.trendsLayout) {

            } else if (v.getId() == R.id.questionsLayout) {
                Intent questionIntent = new Intent(getActivity(), MineQuestionsActivity.class);
                // Each list screen receives the same id as a String under "userId". If the profile
                // has not loaded, that id may still be "0".
                questionIntent.putExtra("userId",String.valueOf(wendaId));
                startActivity(questionIntent);
            } else if (v.getId() == R.id.topicFollowLayout) {
                Intent topicFollow = new Intent(getActivity(), MineTopicsActivity.class);
                topicFollow.putExtra("userId",String.valueOf(wendaId));
                startActivity(topicFollow);

            } else if (v.getId() == R.id.questionFollowLayout) {
                Intent questionsFollowIntent = new Intent(getActivity(), MineQuestionsFollowActivity.class);
                questionsFollowIntent.putExtra("userId",String.valueOf(wendaId));
                startActivity(questionsFollowIntent);
            } else if (v.getId() == R.id.goodAtLayout) {
                Intent mineGoodAt = new Intent(getActivity(), MineGoodAtActivity.class);
                mineGoodAt.putExtra("userId",String.valueOf(wendaId));
                startActivity(mineGoodAt);
            } else if (v.getId() == R.id.vehicleFollowLayout) {
                Intent mineVehicleFollow = new Intent(getActivity(), MineVehicleFollowActivity.class);
                mineVehicleFollow.putExtra("userId",String.valueOf(wendaId));
                startActivity(mineVehicleFollow);
            }
        }
    }
}
