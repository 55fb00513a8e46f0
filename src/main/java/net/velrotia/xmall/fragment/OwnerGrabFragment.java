/*
 * Shows a paged, pull-to-refresh list of grab orders and serves as the view for GrabPresenter.
 * initUI registers two broadcast receivers, creates the presenter with the stored shop id, wires
 * the list and asks for the first page; the presenter reports back through showProgress,
 * dimissProgress, onSuccess, onFailure and onExcepton. onSuccess replaces or appends adapter rows
 * and switches pull-up loading on or off depending on whether another page exists. One receiver
 * finishes the host activity on a destroy broadcast carrying a non-empty "_to_home_destroy" extra;
 * the other parses a JSON notice and passes it to the adapter to change a row's status. onDestroy
 * unregisters both receivers and cancels the presenter's request.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.GrabAdapter;
import net.velrotia.xmall.bean.Grab;
import net.velrotia.xmall.iview.IGrabView;
import net.velrotia.xmall.presenter.GrabPresenter;
import net.velrotia.xmall.receiver.IDestroyReceiver;
import net.velrotia.xmall.ui.owner.GrabInfoActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.DemandNoticeVO;
import net.velrotia.xmall.vo.GrabVO;

/**
 * 抢单页面.
 */
public class OwnerGrabFragment extends Fragment implements IGrabView {

    /**
     * Root view cached across onCreateView calls, so initUI, and with it receiver registration,
     * runs once per fragment instance.
     */
    private View fragmentView;

    private DestoryReceiver destoryReceiver;

    private MessageReciever messageReciever;

    private PullToRefreshListView refreshListView;
    private GrabAdapter grabAdapter;

    private View failLayout;
    private TextView failTv;
    private ImageView failImg;
    private View loadingLayout;

    private GrabPresenter presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == fragmentView) {
            fragmentView = inflater.inflate(R.layout.fragment_owner_grab, container, false);
            initUI();
        }

        return fragmentView;
    }

    private void initUI() {

        destoryReceiver = new DestoryReceiver();
        // Receivers are registered on the activity, not the fragment, so onDestroy must unregister
        // them.
        registerAppReceiver(destoryReceiver, new IntentFilter("velrotia.xmall.grab.destroy"));

        //服务消息通知.
        messageReciever = new MessageReciever();
        registerAppReceiver(messageReciever, new IntentFilter("velrotia.xmall.grabResult"));

        // A missing shop id reads as 0 and is passed to the presenter as a long.
        Integer ownerShopId = PreferenceUtil.getInstance(getActivity()).get().getInt("serviceShopId", 0);
        presenter = new GrabPresenter(getActivity(), this, ownerShopId.longValue());


        failLayout = fragmentView.findViewById(R.id.failLayout);
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry makes the same call as pull-down, passing false, unlike the initial
                // request, which passes true.
                presenter.requestFirst(false);
            }
        });

        loadingLayout = fragmentView.findViewById(R.id.loadingLayout);

        failTv = (TextView) fragmentView.findViewById(R.id.promptText);
        failImg = (ImageView) fragmentView.findViewById(R.id.promptImg);

        // 配置列表.
        refreshListView = (PullToRefreshListView) fragmentView.findViewById(R.id.grabRefreshList);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //设置刷新时间.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //刷新首页.
                presenter.requestFirst(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.requestNext();
            }
        });

        ListView listView = refreshListView.getRefreshableView();
        registerForContextMenu(listView);


        //初始化适配器.
        grabAdapter = new GrabAdapter(null, getActivity());
        listView.setAdapter(grabAdapter);



        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through the ListView lets it account for header views, so
                // position is not used as a raw adapter index.
                ListView listView = (ListView) parent;
                Grab grab = (Grab) listView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), GrabInfoActivity.class);
                intent.putExtra("_GRAB_INFO_ID", grab.getDemandId());
                startActivity(intent);
            }
        });

        //初次请求.
        presenter.requestFirst(true);
    }


    @Override
    public void onExcepton(int action, Exception e) {
        // An exception shows a fixed retry message and hides the image, while onFailure shows the
        // server's message and leaves the image as it was.
        failLayout.setVisibility(View.VISIBLE);
        failImg.setVisibility(View.GONE);
        failTv.setText("信息加载失败，请点击重试！");
    }

    @Override
    public void onFailure(String failureMessage) {
        failLayout.setVisibility(View.VISIBLE);
        failTv.setText(failureMessage + "，请点击重试！");
    }

    @Override
    public void onSuccess(GrabVO data, boolean isOnStart, boolean isHasNextPage) {

        failLayout.setVisibility(View.GONE);

        // Missing data leaves the rows unchanged, but the refresh is still completed below.
        if (data != null && data.getData() != null) {
            GrabVO.Data grabData = data.getData();
            if (isOnStart) {
                grabAdapter.resetData(grabData.getDemandList());
            } else {
                grabAdapter.addItems(grabData.getDemandList());
            }
        }

        refreshListView.onRefreshComplete();

        // With no next page the list drops from BOTH to PULL_FROM_START, turning off pull-up; with
        // a next page it goes back to BOTH. Other modes are left as they are.
        if (!isHasNextPage && refreshListView.getMode() == PullToRefreshBase.Mode.BOTH) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (isHasNextPage && refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }


    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 (API 33) a flag is passed so that only broadcasts from this app reach
        // the receivers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and getActivity() may be null here; the catch keeps either case from
        // skipping super.onDestroy().
        try {
            if (destoryReceiver != null) {
                getActivity().unregisterReceiver(destoryReceiver);
            }
            if (messageReciever != null) {
                getActivity().unregisterReceiver(messageReciever);
            }

            if (presenter != null) {
                presenter.cancelRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void showProgress() {
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
    }

    @Override
    public void dimissProgress() {
        loadingLayout.setVisibility(View.GONE);
        // Also stops the pull spinner, so a load started by a pull does not keep it showing.
        refreshListView.onRefreshComplete();
    }

    private class DestoryReceiver extends BroadcastReceiver implements IDestroyReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isMatch(intent)) {
                // Finishes the activity that hosts this fragment.
                destroy(getActivity());
            }
        }

        @Override
        public boolean isMatch(Intent intent) {
            return intent != null && !TextUtils.isEmpty(intent.getStringExtra("_to_home_destroy"));
        }

        @Override
        public void destroy(Activity activity) {
            if (activity != null) {
                activity.finish();
            }
        }
    }


    private class MessageReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("action");
            String params = intent.getStringExtra("params");

            // The "params" extra is parsed as JSON into a notice and handed to the adapter's
            // changeStatusByDemandId.
            DemandNoticeVO demandNoticeVO = new Gson().fromJson(params, DemandNoticeVO.class);
            grabAdapter.changeStatusByDemandId(demandNoticeVO);
        }
    }

}
