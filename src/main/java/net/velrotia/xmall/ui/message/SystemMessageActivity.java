/*
 * Shows a paged list of system messages fetched over HTTP for the partner given by the "userId"
 * extra, and marks the instant-messaging conversation with that partner as read. onCreate opens
 * the conversation, marks it read, finishes if no business type is mapped to the id, builds the
 * views, loads page 1 and registers a receiver so a broadcast can close the screen. Pull-down
 * reloads page 1 and pull-up fetches the next page through initData, whose success callback fills
 * datas, the list the adapter shows. A separate path, getMessage and showMessage, collects IM
 * history into messageList and is reached by tapping the failure view.
 */
package net.velrotia.xmall.ui.message;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.chaim.model.CustomMessage;
import net.velrotia.chaim.model.Message;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SystemMessageAdapter;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.BusinessTypeUtil;
import net.velrotia.xmall.util.MessageUtil;
import net.velrotia.xmall.vo.SystemMessageListVO;

public class SystemMessageActivity extends BaseActivity {
    private static final String TAG = SystemMessageActivity.class.getSimpleName();
    private ImageButton backBtn;
    private ProgressDialog dialog;
    private TextView failTv;
    private View failLayout;
    private SystemMessageAdapter adapter;
    /**
     * IM messages gathered by showMessage; cleared by loadFirstMessage, and its last element is
     * the anchor loadNextPage uses to ask for older history.
     */
    private List<Message> messageList = new ArrayList<>();
    private PullToRefreshListView refreshListView;
    private ListView actualListView;
    private TIMConversation conversation;

    /**
     * Keeps at most one IM history request in flight; both callbacks reset it, so an error never
     * leaves it stuck at true.
     */
    private boolean isGetingMessage = false;
    /**
     * Count of messages asked for in each IM history request.
     */
    private final int LAST_MESSAGE_NUM = 20; //获取消息的数量
    private String toUsername;
    private BusinessType businessType;

    private DestoryReceiver destoryReceiver;

    /**
     * Lets initData show the progress dialog only for its first request; later loads rely on the
     * list's own refresh indicator.
     */
    private boolean isFrist = true;//是否为第一次加载
    /**
     * Next server page to request: reset to 1 on pull-down and incremented only after a successful
     * page that reports more pages.
     */
    private int pageNumber = 1;//第一页

    /**
     * The same list object is passed to SystemMessageAdapter, so changes here show after
     * notifyDataSetChanged, and item clicks index into it.
     */
    private List<SystemMessageListVO.DataBeanX.MessageListBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This id serves as the IM peer, the group parameter of the request URL and the key for
        // the business type lookup.
        toUsername = getIntent().getStringExtra("userId");


        conversation = TIMManager.getInstance().getConversation(                //获取会话
                TIMConversationType.C2C,       //会话类型：单聊
                toUsername);      //会话对方用户帐号


        // Marking read happens before the business type check, so the conversation is marked read
        // even when the screen then closes for an unknown id.
        readMessages();

        businessType = BusinessTypeUtil.businessTypeMap.get(toUsername);
        // Returning here skips view setup and receiver registration, which is why onDestroy checks
        // destoryReceiver for null.
        if (businessType == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.titleText)).setText(businessType.getTitle());
        // initView must run before initData: the request's onStart calls dialog.show() and
        // onSuccess and onFinish use refreshListView and adapter, all created in initView.
        initView();
        initData();

        destoryReceiver = new DestoryReceiver();
        //注册一个广播，用于在其他地方销毁本界面
        IntentFilter filter = new IntentFilter("velrotia.xmall.message.destroy");
        // Any broadcast with this action finishes the activity; the receiver is unregistered in
        // onDestroy.
        registerReceiver(destoryReceiver, filter, null, null);

    }

    private void initData() {
        // Positional placeholders take the group and page, e.g. toUsername "sys01" with pageNumber
        // 2 yields group=sys01&pageNumber=2.
        String url = String.format("https://www.shop.example/api/admin/im/message/garage/group/messages.jhtml" + "?group=%1$s&pageNumber=%2$s", toUsername, pageNumber);
        RestRequest request = new RestRequest.Builder<SystemMessageListVO>()
                .url(url)
                .method(1)
                .clazz(SystemMessageListVO.class)
                .flag(TAG)
                .setContext(this)
                .build();

        request.request(new RestCallback<SystemMessageListVO>() {

            @Override
            public void onStart() {
                if (isFrist == true) {
                    dialog.show();
                    isFrist = false;
                }
            }

            @Override
            public void onSuccess(SystemMessageListVO result) {
                if (result.isSuccess()) {
                    // Page 1 replaces the list, as after a pull-down; later pages are appended.
                    if (pageNumber == 1)
                        datas.clear();
                    datas.addAll(result.getData().getMessageList());
                    // With more pages, pageNumber advances and both pull directions stay enabled;
                    // otherwise only pull-down remains, so pull-up cannot ask past the end. E.g.
                    // page 1 reporting a next page sets pageNumber to 2 for the following pull-up.
                    if (result.getData().isIsHasNext()) {
                        pageNumber++;
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Exception ex) {

            }

            @Override
            public void onFinish(Object... o) {
                // onFinish closes the dialog and stops the refresh animation whatever the outcome;
                // a failed request leaves datas unchanged.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                refreshListView.onRefreshComplete();
            }
        });


    }


    /**
     * 将当前会话的消息设为已读
     */
    public void readMessages() {
        // Failures of the read marking are only logged; the screen does not depend on the outcome.
        try {
            conversation.setReadMessage(null,new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Logger.i("消息已读设置失败");
                }

                @Override
                public void onSuccess() {
                    Logger.i("消息已读设置成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取此会话最近的num条信息
     *
     * @param message 从该消息之前开始获取，为空时获取最新的消息
     */
    public void getMessage(@Nullable TIMMessage message) {
        // A call made while a request is pending is dropped, not queued.
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        // A null anchor asks for the newest messages, otherwise for those before the anchor;
        // results go to showMessage.
        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGetingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                isGetingMessage = false;
                showMessage(msgs);
            }
        });
    }

    /**
     * 显示消息
     */
    public void showMessage(List<TIMMessage> message) {
        // Skips messages the factory cannot map, deleted ones, typing or invalid custom messages,
        // and, when appBlockMsg is non-empty, any whose description contains it.
        for (int i = 0; i < message.size(); i++) {
            Message mMessage = MessageFactory.getMessage(message.get(i));
            if (mMessage == null) {
                continue;
            }
            if (message.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (mMessage instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                if (customMessage.getType() == CustomMessage.Type.TYPING || customMessage.getType() == CustomMessage.Type.INVALID) {
                    continue;
                }
            }

            // Double quotes are removed before matching, so a description "\"abc\"" matches a
            // block text abc.
            if (!TextUtils.isEmpty(ConstUtil.appBlockMsg) && mMessage.getDesc().replaceAll("\"","").contains(ConstUtil.appBlockMsg)) continue;

            messageList.add(mMessage);
        }
        // The adapter is bound to datas, not messageList.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early for an unknown business type.
        if (destoryReceiver != null)
            unregisterReceiver(destoryReceiver);
        super.onDestroy();
    }

    private class DestoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SystemMessageActivity.this.finish();
        }
    }

    private void initView() {
        failLayout = findViewById(R.id.failLayout);
        failLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure view reloads the newest IM history.
                loadFirstMessage();
            }
        });
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        failTv = (TextView) findViewById(R.id.promptText);

        refreshListView = (PullToRefreshListView) findViewById(R.id.messageRefreshList);
        // Starts with both directions; the first server response narrows this if there is no next
        // page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(SystemMessageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes onSuccess clear datas before adding the fresh first page.
                pageNumber = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses pageNumber as already advanced by the previous successful load.
                initData();
            }
        });

        actualListView = refreshListView.getRefreshableView();
        registerForContextMenu(actualListView);
        adapter = new SystemMessageAdapter(this, datas, new SystemMessageAdapter.ItemContentClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        actualListView.setAdapter(adapter);

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from datas because the refresh header takes
                // position 0, so position 1 maps to datas index 0.
                Intent intent = MessageUtil.parseEMMessage(SystemMessageActivity.this, datas.get(position - 1), false);
                if (intent != null) startActivity(intent);
            }
        });

    }



    /**
     * 加载首页消息
     */
    private void loadFirstMessage() {
        // Cleared first so the reloaded history does not duplicate what was collected before.
        messageList.clear();
        //获取此会话最近的信息
        getMessage(null);

        // The refresh indicator is stopped after a fixed 500 ms, independent of when the IM
        // callback arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * 加载更多消息
     */
    private void loadNextPage() {
        TIMMessage message = null;
        // An empty list leaves the anchor null, which fetches the newest messages instead of older
        // ones.
        if (messageList.size() > 0) {
            message = messageList.get(messageList.size() - 1).getMessage();
        }
        //获取此会话更早的信息
        getMessage(message);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }, 500);
    }

    /**
     * Created with the activity on the main thread, so the delayed runnables touch views on that
     * thread.
     */
    Handler handler = new Handler();


}
