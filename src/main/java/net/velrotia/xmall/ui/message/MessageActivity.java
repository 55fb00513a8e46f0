/*
 * Shows the user's IM conversations with business-type peers and opens the matching screen when a
 * row is tapped. On creation it clears pending push notifications, registers with the event bus
 * and the MessageEvent and RefreshEvent observables, and logs into the IM SDK if no user is logged
 * in. refreshData then builds the shared conversationList: it reads the SDK's conversations, drops
 * system and transferred peers, and keeps only peers found in the business-type map. It then asks
 * a REST endpoint for each peer's latest message and writes it back into the list. Incoming
 * messages reach update or updateMessage, which re-add the conversation and re-sort. onDestroy
 * removes every registration made here.
 */
package net.velrotia.xmall.ui.message;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.pushsdk.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.event.MessageEvent;
import net.velrotia.chaim.event.RefreshEvent;
import net.velrotia.chaim.model.Conversation;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.model.NomalConversation;
import net.velrotia.chaim.util.BusinessTransType;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.chaim.viewfeatures.ConversationView;
import net.velrotia.chaim.viewfeatures.FriendshipMessageView;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.ConversationListAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.BusinessTypeUtil;
import net.velrotia.xmall.util.FastClickUtil;
import net.velrotia.xmall.util.PushUtil;
import net.velrotia.xmall.vo.MessageGetLastVO;

/**
 * 消息首页
 */
public class MessageActivity extends BaseActivity implements ConversationView, FriendshipMessageView, Observer {

    /**
     * Besides logging, TAG is passed as the request flag to RestRequest in initData.
     */
    private static final String TAG = "MessageActivity";
    private int HX_STATUS = 100;
    private String HX_STATUS_MSG;
    private ImageButton backBtn;
    private RadioButton btnMessage;
    private RadioButton btnNotification;

    private ListView listView;
    /**
     * Backs the adapter. refreshData replaces it, while refreshChat, updateMessage, checkIsIm and
     * the REST and profile callbacks change it in place, so all of them see the same list.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    public RelativeLayout errorItem;
    public RelativeLayout nullMsgItem;
    public TextView errorText;

    //收到广播时关闭页面
    private DestoryReceiver destoryReceiver;

    private ConversationListAdapter adapter;
    public AlertDialog conflictDialog = null;
    private ImageView tipImage;
    /**
     * 是否选中通知TAB
     */
    private boolean isOnSystemMessage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i("进入消息界面--------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // This registration is paired with the unregister call in onDestroy.
        BusProvider.getInstance().register(this);//注册消息事件总线

        // Cancels the app's own push notification first, then clears those posted by the two push
        // clients, because the user is now looking at messages.
        if (PushUtil.getInstance() != null) {
            PushUtil.getInstance().cancelNotificaton();
        }
        MiPushClient.clearNotification(MessageActivity.this);
        PushManager.clearNotification(this);
        // Views and the adapter must exist before the login callback or refreshData touch the
        // buttons and list.
        initView();
    }


    private void initView() {
        // 返回
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
        btnMessage = (RadioButton) findViewById(R.id.btn_message);
        btnNotification = (RadioButton) findViewById(R.id.btn_notification);
        errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
        errorText = (TextView) findViewById(R.id.tv_connect_errormsg);
        nullMsgItem = (RelativeLayout) findViewById(R.id.rl_nullmsg_item);
        tipImage = (ImageView) findViewById(R.id.tipImage);
        listView = (ListView) findViewById(R.id.frag_message_list);
        // The adapter starts with the empty field list. Later lists are handed over through
        // adapter.refreshData.
        adapter = new ConversationListAdapter(MessageActivity.this, 0, conversationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap goes on only when isFastClick returns true. Otherwise it is dropped as a
                // repeated tap.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Relies on every row view carrying the adapter's ViewHolder as its tag.
                ConversationListAdapter.ViewHolder viewHolder = (ConversationListAdapter.ViewHolder) view.getTag();
                //隐藏消息条数
                if (viewHolder.unreadLabel.getVisibility() == View.VISIBLE) {
                    viewHolder.unreadLabel.setText("0");
                    viewHolder.unreadLabel.setVisibility(View.INVISIBLE);
                }

                String identify = adapter.getItem(position).getName();
                // A peer that is a key of businessTypeMap opens SystemMessageActivity with its
                // name as the userId extra. Any other peer opens a chat with that name.
                BusinessType busType = BusinessTypeUtil.businessTypeMap.get(identify);
                if (busType!=null){
                    Intent intent=new Intent(MessageActivity.this,SystemMessageActivity.class);
                    intent.putExtra("userId", identify);
                    startActivity(intent);
                }else {
                    MyChatActivity.navToChat(MessageActivity.this, identify);
                }
            }
        });
        /**
         * 注册消息监听
         */
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);//处理刷新界面
        // 开始登陆
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            //先登录在获取列表
            String hxUsername = (String) PreferenceUtils.getParam(MessageActivity.this, "hornBizUsername", "");
            String sign = (String) PreferenceUtils.getParam(MessageActivity.this, "tecentSign", "");
            TIMManager.getInstance().login(hxUsername, sign, new TIMCallBack() {//登录
                @Override
                public void onError(int code, String desc) {
                    Logger.i("loginonError failed. code: " + code + " errmsg: " + desc);
                }
                @Override
                public void onSuccess() {
                    PushUtil.getInstance();
                    MessageEvent.getInstance();
                    Logger.i("loginonSuccess succ");
                    refreshData();
                    // The tab listeners are attached only after a successful login, or right away
                    // when already logged in. After a login error the tabs get no listener.
                    btnMessage.setOnClickListener(clickListener);
                    btnNotification.setOnClickListener(clickListener);
                }
            });

        } else {
            btnMessage.setOnClickListener(clickListener);
            btnNotification.setOnClickListener(clickListener);
        }
        // Runs whether or not login has finished, so a pending login builds the list from whatever
        // the SDK holds now. onSuccess runs it again.
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void refreshData() {
        // Loads, then filters, then shows the list. assembleData runs only for a non-empty list,
        // because an empty one would give an empty groups parameter.
        conversationList = setNotificationList(loadConversationsWithRecentChatIm());
        adapter.refreshData(conversationList);//刷新界面
        if (conversationList.size() != 0) {
            assembleData(conversationList);
        }
    }

    /**
     * Keeps, in input order, only conversations whose name is a key of businessTypeMap. Example:
     * names A (mapped) and B (not mapped) give [A].
     */
    private List<Conversation> setNotificationList(List<Conversation> conversationList) {
        List<Conversation> notificationMessageList = new ArrayList<>();
        for (Conversation conversation : conversationList) {
            String invokeOrgKey = conversation.getName();
            BusinessType busType = BusinessTypeUtil.businessTypeMap.get(invokeOrgKey);
            if (busType!=null) {
                notificationMessageList.add(conversation);
            }
        }
        Logger.i("获取所有的消息-过滤系统消息" + notificationMessageList.size());
        return notificationMessageList;
    }

    /**
     * Reads the SDK's in-memory conversations, skips System-type ones and peers with a non-empty
     * businessTransMap entry, and wraps each remaining one in a NomalConversation.
     */
    private List<Conversation> loadConversationsWithRecentChatIm() {
        Logger.i("获取所有的消息");
        List<Conversation> result = new LinkedList<>();
        //从内存中读取所有会话
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        List<TIMConversation> normalList = new ArrayList<>();
        for (TIMConversation conversation : list) {
            if (conversation.getType() != TIMConversationType.System) {//过滤系统消息
                //过滤小二转移的客户
                String identify = conversation.getPeer();
                String otherName = BusinessTransType.businessTransMap.get(identify);
                if (TextUtils.isEmpty(otherName)) {
                    normalList.add(conversation);
                }
            }
        }
        for (TIMConversation conversation : normalList) {
            result.add(new NomalConversation(conversation));
        }
        Logger.i("获取所有的消息" + result.size());
        return result;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageEvent) {
            // Only a non-null TIMMessage goes further. Other objects land in the empty branch, and
            // null returns at the check below.
            if (!(arg instanceof TIMMessage) && arg != null) {//小尾巴类型的消息
            } else {
                TIMMessage timMessage = (TIMMessage) arg;//消息更新
                if(null==timMessage) return;
                String identify = timMessage.getSender();
                // Only senders in the business-type map cause refreshChat. Messages from other
                // senders leave the list unchanged.
                BusinessType busType = BusinessTypeUtil.businessTypeMap.get(identify);
                if (busType!=null) {//是默认机构列表
                    refreshChat(identify);
                }
            }
        } else if (o instanceof RefreshEvent) {
        }
    }

    /**
     * For each SDK conversation whose peer equals identify, this drops every list entry with that
     * name and appends a new wrapper. It re-sorts through refresh and asks for the latest message
     * of that one conversation only. After that it requests the user's profile.
     */
    public void refreshChat(String identify) {
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        for (int i = 0; i < list.size();i++) {
            TIMConversation conversation = list.get(i);
            if (conversation.getPeer().equals(identify)) {
                // Walks backwards so that removing an entry does not shift entries that have not
                // been checked yet.
                for (int index = conversationList.size() - 1; index >= 0; index--) {
                    if (conversationList.get(index).getName().equals(identify)) {
                        conversationList.remove(index);
                    }
                }
                NomalConversation conversation1 = new NomalConversation(conversation);
                conversationList.add(conversation1);
                refresh();
                List<Conversation> data= new ArrayList<>();
                data.add(conversation1);
                assembleData(data);//对数据进行封装
            }
        }
        List<String> idList = new ArrayList<>();
        idList.add(identify);
        // On success, each profile that matches a list entry by getIdentify is cached in
        // preferences under its identifier as "nick,faceUrl", for example "Ann,u1", and copied
        // onto that entry. Errors are ignored.
        TIMFriendshipManager.getInstance().getUsersProfile(idList, true, new TIMValueCallBack<List<TIMUserProfile>>() {//getUsersProfile指定获取用户资料
            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                for (TIMUserProfile usr : result) {
                    for (int i = 0; i < conversationList.size(); i++) {
                        if (TextUtils.equals(usr.getIdentifier(), conversationList.get(i).getIdentify())) {
                            PreferenceUtils.setParam(MessageActivity.this, usr.getIdentifier(), usr.getNickName() + "," + usr.getFaceUrl());
                            conversationList.get(i).setNickName(usr.getNickName());
                            conversationList.get(i).setAvatarHead(usr.getFaceUrl());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes every registration from onCreate and initView, so the shared singletons stop
        // calling this activity after it is destroyed.
        BusProvider.getInstance().unregister(this);//取消消息事件总线
        MessageEvent.getInstance().deleteObserver(this);//取消消息监听
        RefreshEvent.getInstance().deleteObserver(this);
        if (PushUtil.getInstance() != null) {
            PushUtil.getInstance().cancelNotificaton();
        }
        super.onDestroy();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the current list.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // If an equal entry is already in the list, that existing object is reused and taken out
        // of the list, keeping its fields. Otherwise the new wrapper is used. checkIsIm decides
        // whether it goes back in.
        NomalConversation mConversation = new NomalConversation(message.getConversation());

        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (mConversation.equals(conversation)) {
                mConversation = (NomalConversation) conversation;
                iterator.remove();
                break;
            }
        }
        // The last message is set before filtering, so a reused entry carries it if it is
        // re-added.
        mConversation.setLastMessage(MessageFactory.getMessage(message));
        checkIsIm(mConversation);
    }

    /**
     * A transferred peer returns early, with no re-add and no re-sort. A business-type peer is
     * appended. Any other peer is left out, which also means it stays removed if updateMessage
     * took it out. refresh then re-sorts.
     */
    public void checkIsIm(NomalConversation mConversation) {
        // 过滤已转移的客户
        String identify = mConversation.getName();
        String otherName = BusinessTransType.businessTransMap.get(identify);
        if (!TextUtils.isEmpty(otherName)) {
            return;
        }
        BusinessType busType = BusinessTypeUtil.businessTypeMap.get(identify);
        if (busType!=null) {//只显示默认的
            conversationList.add(mConversation);
        }
        refresh();
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
    }

    @Override
    public void refresh() {
        // Collections.sort uses Conversation's natural ordering, and the adapter is then handed
        // the sorted list.
        Collections.sort(conversationList);
        adapter.refreshData(conversationList);
    }

    /**
     * Joins names with commas and no trailing comma. Example: [A,B,C] gives "A,B,C", and [A] gives
     * "A".
     */
    private void assembleData(List<Conversation> newData) {
        String groups = "";
        for (int i = 0; i < newData.size(); i++) {
            if (i != newData.size() - 1) {
                groups += newData.get(i).getName() + ",";
            } else {
                groups += newData.get(i).getName();
            }
        }
        initData(groups);
    }

    /**
     * 获取各会话的最新消息
     */
    private void initData(String data) {
        // The joined names are inserted as-is as the groups query value.
        String url = String.format("https://www.shop.example/api/admin/im/message/garage/group/latest.jhtml?groups=%1$s",data);
        // The response is parsed into MessageGetLastVO. The request is tagged with TAG and bound
        // to this activity.
        RestRequest<MessageGetLastVO> request = (new RestRequest.Builder()).url(url).method(1)
                .clazz(MessageGetLastVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<MessageGetLastVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(MessageGetLastVO response) {
                // The response data maps conversation name to its latest message. Only entries
                // with a value get a new text and send time, and this runs over the whole
                // conversationList even when only one name was requested. A failed or empty
                // response leaves the list as it was.
                if (response.isSuccess()) {
                    if (response.getData() != null && response.getData().size() != 0) {
                        for (int i = 0; i < conversationList.size(); i++) {
                            if (response.getData().get(conversationList.get(i).getName()) != null) {
                                conversationList.get(i).setTheLastMessage(response.getData().get(conversationList.get(i).getName()).getMsg());
                                conversationList.get(i).setSendTime(response.getData().get(conversationList.get(i).getName()).getSendTime());
                            }
                        }
                        adapter.refreshData(conversationList);
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
            }

            @Override
            public void onFinish(Object... args) {
            }
        });
    }

    @Override
    public void removeConversation(String id) {
    }

    @Override
    public void updateFriendshipMessage() {
    }

    /**
     * 顶部Tab切换
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_notification) {
                isOnSystemMessage = true;
                btnNotification.setChecked(true);
                btnMessage.setChecked(false);
                listView.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.btn_message) {
                isOnSystemMessage = false;
                btnNotification.setChecked(false);
                btnMessage.setChecked(true);
                listView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Finishes the activity on any broadcast it receives.
     */
    private class DestoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MessageActivity.this.finish();
        }
    }
}
