/*
 * Lists the shop's grab demands in a pull-to-refresh list, loaded page by page through
 * GrabPresenter, which reports back through the IGrabView callbacks: showProgress and
 * dimissProgress bracket a request, onSuccess replaces or appends rows, and onFailure or
 * onExcepton show a tappable retry panel. Pull-down and retry reload the first page, pull-up asks
 * for the next one, and onSuccess turns pull-up on or off from the hasmore flag. Two receivers run
 * alongside: one finishes the screen on a matching destroy broadcast, the other feeds grab-result
 * notices into the adapter. Tapping a row opens GrabInfoActivity for that demand.
 */
package net.velrotia.xmall.ui.owner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.GrabAdapter;
import net.velrotia.xmall.bean.Grab;
import net.velrotia.xmall.iview.IGrabView;
import net.velrotia.xmall.presenter.GrabPresenter;
import net.velrotia.xmall.receiver.IDestroyReceiver;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.DemandNoticeVO;
import net.velrotia.xmall.vo.GrabVO;

/**
 * 车主拉单界面
 *
 */
public class GrabActivity extends BaseActivity implements IGrabView {
    /**
     * Wraps the real ListView; onSuccess switches its mode between BOTH and PULL_FROM_START to
     * enable or disable pull-up paging.
     */
    private PullToRefreshListView refreshListView;
    private GrabAdapter grabAdapter;
    private GrabPresenter presenter;
    private DestoryReceiver destoryReceiver;
    private MessageReciever messageReciever;
    private TextView failTv;
    private ImageView failImg;
    /**
     * Retry panel shown by onExcepton and onFailure and hidden by showProgress and onSuccess; a
     * tap on it repeats the first-page request.
     */
    private View failLayout;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grab);
        initToolbar();

        // Both receivers are registered here and unregistered in onDestroy, so they only act while
        // this screen exists.
        destoryReceiver = new DestoryReceiver();
        IntentFilter dfilter = new IntentFilter("velrotia.xmall.grab.destroy");
        registerAppReceiver(destoryReceiver, dfilter);

        messageReciever = new MessageReciever();
        IntentFilter filter = new IntentFilter("velrotia.xmall.grabResult");
        registerAppReceiver(messageReciever, filter);

        // A missing "serviceShopId" preference yields 0, and that 0 is passed to the presenter as
        // the shop id unchanged.
        Integer shopId = PreferenceUtil.getInstance(this).get().getInt("serviceShopId", 0);
        presenter = new GrabPresenter(this, this, shopId.longValue());

        // The presenter must already exist because initView's listeners call it, and the views and
        // adapter must exist before requestFirst so the progress and result callbacks have
        // targets.
        initView();

        presenter.requestFirst(true);
    }

    /**
     * From API 33 (TIRAMISU) on, the receiver is registered with RECEIVER_NOT_EXPORTED so only
     * broadcasts from this app reach it; older versions use the form with no permission and a null
     * handler, which delivers on the main thread.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, null, null);
        }
    }

    private void initView() {
        failLayout = findViewById(R.id.failLayout);
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry passes false, unlike the initial load in onCreate which passes true.
                presenter.requestFirst(false);
            }
        });
        loadingLayout = findViewById(R.id.loadingLayout);
        failTv = (TextView) findViewById(R.id.promptText);
        failImg = (ImageView) findViewById(R.id.promptImg);


        refreshListView = (PullToRefreshListView) findViewById(R.id.grabRefreshList);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time, abbreviated, as the pull header's last-updated
                // label before reloading the first page.
                String label = DateUtils.formatDateTime(GrabActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                presenter.requestFirst(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reachable only while the mode is BOTH; onSuccess drops to PULL_FROM_START once
                // the presenter reports no more pages.
                presenter.requestNext();
            }
        });


        ListView mPullListView = refreshListView.getRefreshableView();
        registerForContextMenu(mPullListView);
        // Starts with no data; onSuccess fills it through resetData for a first page or addItems
        // for a following one.
        grabAdapter = new GrabAdapter(null, this);
        mPullListView.setAdapter(grabAdapter);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asking the parent list for the item, rather than the adapter, keeps positions
                // right when the pull-to-refresh list adds header views ahead of the rows.
                ListView listView = (ListView) parent;
                Grab item = (Grab) listView.getItemAtPosition(position);
                Intent intent = new Intent(GrabActivity.this, GrabInfoActivity.class);
                // GrabInfoActivity reads this key with a default of 0 and finishes when it gets 0.
                intent.putExtra("_GRAB_INFO_ID", item.getDemandId());
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onExcepton(int flag, Exception e) {
        // A thrown exception hides the prompt image and shows a fixed retry text; the exception
        // itself is not shown.
        failLayout.setVisibility(View.VISIBLE);
        failImg.setVisibility(View.GONE);
        failTv.setText("信息加载失败，请点击重试！");
    }

    @Override
    public void onFailure(String message) {
        failLayout.setVisibility(View.VISIBLE);
        // Unlike onExcepton, the image visibility is left as it is and the server message is kept,
        // e.g. a message "X" is shown as "X，请点击重试！".
        failTv.setText(message + "，请点击重试！");
    }

    @Override
    public void onSuccess(GrabVO vo, boolean first, boolean hasmore) {
        // A result of any kind clears the retry panel, even when vo or its data is null and the
        // list stays unchanged.
        failLayout.setVisibility(View.GONE);

        if (vo != null && vo.getData() != null) {
            GrabVO.Data data = vo.getData();
            if (first) {
                // A first page replaces all rows, so pull-down refresh never duplicates entries;
                // later pages are appended.
                grabAdapter.resetData(data.getDemandList());
            } else {
                grabAdapter.addItems(data.getDemandList());
            }
        }

        // Completes the refresh animation in every case so the pull header or footer collapses.
        refreshListView.onRefreshComplete();
        if (!hasmore && refreshListView.getMode() == PullToRefreshBase.Mode.BOTH) {
            // 如果没有更多,并且刷新模式包含上拉加载，就删除上拉加载;
            // 这里判断如果是两种模式并存得情况下才做删除的操作，如果是单种模式并存的情况下做这个操作代表下拉刷新模式的删除,即让其不能进行刷新，这种模式不常见，但是做个判断
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (hasmore && refreshListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // Pull-up comes back only from PULL_FROM_START, e.g. after a pull-down reload whose
            // first page reports hasmore; other modes are left alone.
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    protected void onDestroy() {
        if (null != destoryReceiver) {
            // Null checks cover a destroy that happens before onCreate reached the registration
            // lines.
            unregisterReceiver(destoryReceiver);
        }
        if (null != messageReciever) {
            unregisterReceiver(messageReciever);
        }
        if (presenter != null) {
            // Asks the presenter to cancel its outstanding request before the activity and its
            // views go away.
            presenter.cancelRequest();

        }
        super.onDestroy();
    }

    /**
     * Finishes this screen when a "velrotia.xmall.grab.destroy" broadcast passes isMatch.
     */
    private class DestoryReceiver extends BroadcastReceiver implements IDestroyReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isMatch(intent)) {
                destroy(GrabActivity.this);
            }
        }

        @Override
        public boolean isMatch(Intent intent) {
            // Only an intent carrying a non-empty "_to_home_destroy" extra matches; a bare
            // broadcast with just the action is ignored.
            return (null != intent && !TextUtils.isEmpty(intent.getStringExtra("_to_home_destroy")));
        }

        @Override
        public void destroy(Activity activity) {
            if (null != activity) {
                activity.finish();
            }
        }
    }

    @Override
    public void showProgress() {
        // Hides the retry panel so loading and failure views never show together.
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
    }

    @Override
    public void dimissProgress() {
        loadingLayout.setVisibility(View.GONE);
        // Also completes the pull refresh, so the header collapses even when the request ends in
        // failure.
        refreshListView.onRefreshComplete();
    }

    /**
     * Applies grab-result notices to the list rows without reloading from the server.
     */
    private class MessageReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            String params = intent.getStringExtra("params");
            // The notice payload is JSON in the "params" extra; an empty one is ignored.
            if (TextUtils.isEmpty(params)) {
                return;
            }
            Gson gson = new Gson();
            DemandNoticeVO grabMessageVO;
            try {
                // Malformed JSON is dropped silently rather than crashing the receiver.
                grabMessageVO = gson.fromJson(params, DemandNoticeVO.class);
            } catch (JsonSyntaxException e) {
                return;
            }
            if (grabMessageVO == null || grabAdapter == null) {
                return;
            }
            // Hands the parsed notice to the adapter, which updates the row's status in place.
            grabAdapter.changeStatusByDemandId(grabMessageVO);

        }
    }


}
