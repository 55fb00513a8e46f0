/*
 * Lists the user's one-to-one chat conversations from the Tencent IM SDK, filtered and enriched
 * for display. loadConversationsWithRecentChatIm drops system conversations and peers listed in
 * BusinessTransType.businessTransMap. setMessageList keeps only peers with no
 * BusinessTypeUtil.businessTypeMap entry and asynchronously fills in their nickname and avatar.
 * refreshUserStatus then asks a REST endpoint for each peer's online state. The field
 * conversationList is the list handed to the adapter, and the profile, status and incoming-message
 * callbacks all mutate its items before calling notifyDataSetChanged. A search box filters the
 * adapter's current list by nickname, and clearing it reloads everything.
 */
package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.chaim.constant.ApiConstants;
import net.velrotia.chaim.model.Conversation;
import net.velrotia.chaim.model.MessageFactory;
import net.velrotia.chaim.model.NomalConversation;
import net.velrotia.chaim.util.BusinessTransType;
import net.velrotia.chaim.util.BusinessType;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.chaim.vo.ChatUserStatusVO;
import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.ConversationChatListAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.MainChatReadEvent;
import net.velrotia.xmall.ui.supplier.SupplierCatalogActivity;
import net.velrotia.xmall.util.BarHeightUtil;
import net.velrotia.xmall.util.BusinessTypeUtil;
import net.velrotia.xmall.util.PushUtil;
import net.velrotia.xmall.util.UserAuthUtil;

public class ChatFragment extends Fragment {
    private static final String TAG = "ChatFragment";

    /**
     * Keys under which newInstance stores its two strings; onCreate reads them back into mParam1
     * and mParam2.
     */
    private final static String ARG_PARAM1 = "param1";
    private final static String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.ll_message)
    ListView listView;


    private ConversationChatListAdapter adapter;
    /**
     * This starting list is replaced by an ArrayList in initUI and then by the result of
     * setMessageList on every reload, so callbacks must read the field rather than keep an old
     * reference.
     */
    private List<Conversation> conversationList = new LinkedList<>();
    private boolean isOnSystemMessage = true;
    /**
     * Holds the full list captured when a search starts, so each later keystroke filters that
     * snapshot rather than an already narrowed result.
     */
    private List<Conversation> conversationTran;
    /**
     * Each row's delete button must carry its row position as an Integer tag, because the cast
     * would fail on anything else. The conversation is removed from the SDK by peer name, then the
     * row is removed from the adapter. A MainChatReadEvent is posted on the Otto bus for any
     * subscribers.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Conversation conversation = adapter.getItem(position);
            TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, conversation.getName());
            adapter.deleteItem(position);
            BusProvider.getInstance().post(new MainChatReadEvent());
        }
    };

    @Bind(R.id.toolbar)
    RelativeLayout toolbar;

    @Bind(R.id.titleText)
    TextView titleText;

    @Bind(R.id.v_status_bar)
    View vStatusBar;

    @Bind(R.id.iv_supplier_menu)
    ImageView ivSupplierMenu;

    /**
     * The two strings are stored as fragment arguments, so they are restored when the system
     * recreates the fragment.
     */
    public static ChatFragment newInstance(String param1, String param2) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    public ChatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat2, container, false);
        // Binding must happen before initUI, because initUI uses the bound views right away.
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        // Sizes the spacer view to the system status bar height, so the toolbar below it is not
        // covered.
        vStatusBar.getLayoutParams().height = BarHeightUtil.getStatusBarHeight(getActivity());
        conversationList = new ArrayList<>();
        // The adapter is given the same list object as conversationList, so later in-place changes
        // to its items show up after notifyDataSetChanged.
        adapter = new ConversationChatListAdapter(getActivity(), 1, conversationList, onClickListener);
        listView.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int current, int i1, int i2) {
                // The argument named current is the start index of the edit. Typing the first
                // character into an empty box starts at 0 and takes a fresh snapshot. For example,
                // with nicknames Li, Lin and Wang, typing "L" snapshots all three and shows Li and
                // Lin. Typing "i" next (start 1) filters the same snapshot and again shows Li and
                // Lin.
                if (!TextUtils.isEmpty(charSequence)) {
                    // 从头输入时记录当前的完整列表，用于筛选
                    if (current == 0) conversationTran = adapter.getDatas();
                    if (conversationTran == null)
                        return;
                    if (conversationTran.size() == 0) {
                        return;
                    }
                    List<Conversation> conversations = new ArrayList<>();
                    for (int i = 0; i < conversationTran.size(); i++) {
                        // A plain substring test, so matching is case-sensitive and can hit
                        // anywhere in the nickname.
                        if (conversationTran.get(i).getNickName().contains(charSequence)) {
                            conversations.add(conversationTran.get(i));
                        }
                    }
                    adapter.refreshData(conversations);
                } else {
                    // An emptied box does not restore the snapshot. It reloads the whole list from
                    // the SDK and re-fetches user statuses.
                    refreshLogin();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ivSupplierMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SupplierCatalogActivity.class);
                startActivity(intent);
            }
        });

        // The supplier menu icon is hidden or shown from a UserAuthUtil flag. The same check runs
        // again at 289 each time the fragment is shown.
        if(UserAuthUtil.getBlockSupplierMenu()){
            ivSupplierMenu.setVisibility(View.GONE);
        }else{
            ivSupplierMenu.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Chat notifications are cancelled on every hide or show change, not only when the
        // fragment becomes visible.
        PushUtil.getInstance().cancelNotificatonChat();
        if (!hidden) {
            // Reloads conversations and statuses each time the fragment is shown again, for
            // example when switching tabs.
            refreshLogin();

            if(UserAuthUtil.getBlockSupplierMenu()){
                ivSupplierMenu.setVisibility(View.GONE);
            }else{
                ivSupplierMenu.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Despite the name removeSupplier, the returned list holds the conversations whose peer has no
     * business-type entry, which are the ones shown. Profiles are requested for exactly those
     * peers. When the callback runs, it matches profiles against whatever the field
     * conversationList holds at that moment. Callers assign the returned list to that field right
     * away, so it is normally the list being updated.
     */
    private List<Conversation> setMessageList(List<Conversation> conversations) {
        List<Conversation> removeSupplier = new ArrayList<>();
        List<String> userIds = new ArrayList<>();
        for (Conversation conversation : conversations) {
            String peerId = conversation.getName();
            BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(peerId);
            if (businessType == null) {
                removeSupplier.add(conversation);
                userIds.add(peerId);
            }
        }

        TIMFriendshipManager.getInstance().getUsersProfile(userIds, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                for (TIMUserProfile timUserProfile : timUserProfiles) {
                    for (int i = 0; i < conversationList.size(); i++) {
                        if (TextUtils.equals(timUserProfile.getIdentifier(), conversationList.get(i).getIdentify())) {
                            // Returning here when detached, because preferences need a Context,
                            // also skips every remaining profile in the response.
                            if (getActivity() == null) {
                                return;
                            }
                            //保存本地昵称和头像

                            PreferenceUtils.setParam(getActivity(), timUserProfile.getIdentifier(), timUserProfile.getNickName() + "," + timUserProfile.getFaceUrl());

                            conversationList.get(i).setNickName(timUserProfile.getNickName());
                            conversationList.get(i).setAvatarHead(timUserProfile.getFaceUrl());
                            // The adapter is notified once per matched item, not once after the
                            // loops.
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        });
        return removeSupplier;

    }

    private int getHuihuaMessageCount() {
        List<Conversation> conversations = loadConversationsWithRecentChatIm();

        return 0;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the list each time the fragment resumes. Setting the search box to empty then
        // fires the watcher's empty branch, which runs refreshLogin, so statuses are also fetched
        // here.
        conversationList = setMessageList(loadConversationsWithRecentChatIm());
        adapter.refreshData(conversationList);
        etSearch.setText("");
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only peers without a business-type entry are looked up, and only if the SDK has a
     * conversation with that peer. The fetched profile updates the matching rows and the
     * preference cache. Unlike setMessageList, a detached fragment just skips the update instead
     * of stopping the loop.
     */
    public void refreshChat(String identifier) {
        BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(identifier);
        if (businessType == null) {

            List<TIMConversation> timConversations = TIMManagerExt.getInstance().getConversationList();
            for (int i = 0; i < timConversations.size(); i++) {
                if (timConversations.get(i).getPeer().equals(identifier)) {


                    List<String> userIds = new ArrayList<>();

                    userIds.add(identifier);
                    TIMFriendshipManager.getInstance().getUsersProfile(userIds, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                            for (TIMUserProfile timUserProfile : timUserProfiles) {
                                for (int i = 0; i < conversationList.size(); i++) {
                                    if (TextUtils.equals(timUserProfile.getIdentifier(), conversationList.get(i).getIdentify())) {

                                        if (getActivity() != null) {
                                            //保存本地昵称和头像
                                            PreferenceUtils.setParam(getActivity(), timUserProfile.getIdentifier(), timUserProfile.getNickName() + "," + timUserProfile.getFaceUrl());
                                            conversationList.get(i).setNickName(timUserProfile.getNickName());
                                            conversationList.get(i).setAvatarHead(timUserProfile.getFaceUrl());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }


    public void refreshLogin() {
        // The adapter is null until onCreateView runs, so calls before then do nothing.
        if (adapter != null) {
            conversationList = setMessageList(loadConversationsWithRecentChatIm());
            adapter.refreshData(conversationList);
            // The text is cleared only when non-empty. Clearing an empty box would fire the
            // watcher again, which calls refreshLogin, and that would loop forever.
            if (!TextUtils.isEmpty(etSearch.getText().toString())) etSearch.setText("");
            refreshUserStatus(conversationList);
        }
    }

    /**
     * Posts {"userList": [identifiers]} as JSON and writes each returned state onto the matching
     * Conversation objects in refreshData. Those are the adapter's items when refreshLogin passes
     * in conversationList.
     */
    public void refreshUserStatus(final List<Conversation> refreshData) {
        List<String> userList = new ArrayList<>();
        for (int i = 0; i < refreshData.size(); i++) {
            userList.add(refreshData.get(i).getIdentify());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userList", userList);

        RestRequest<ChatUserStatusVO> restRequest = new RestRequest.Builder<ChatUserStatusVO>()
                .url(ApiConstants.URL_USERS_STATUS)
                .paramJSON(map)
                .method(3)
                .clazz(ChatUserStatusVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallback<ChatUserStatusVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ChatUserStatusVO response) {
                // The response can arrive after the fragment is detached; isAdded() keeps it from
                // touching the adapter then.
                if (isAdded()) {
                    {
                        Logger.i(new Gson().toJson(response));
                        // Each conversation is compared against every returned entry by
                        // To_Account. If a peer appears twice in the response, the last entry's
                        // state wins.
                        for (int i = 0; i < refreshData.size(); i++) {
                            for (int j = 0; j < response.getData().size(); j++) {
                                if (TextUtils.equals(refreshData.get(i).getIdentify(), response.getData().get(j).getTo_Account())) {

                                    refreshData.get(i).setUserStatus(response.getData().get(j).getState());

                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onFinish(Object... object) {
            }
        });
    }

    //加载消息

    private List<Conversation> loadConversationsWithRecentChatIm() {
        // Keeps the SDK's conversation order. It skips system conversations and any peer with a
        // non-empty entry in businessTransMap, then wraps each remaining conversation in a
        // NomalConversation.
        List<Conversation> conversations = new LinkedList<>();

        List<TIMConversation> timConversations = TIMManagerExt.getInstance().getConversationList();
        List<TIMConversation> timConversationstemp = new ArrayList<TIMConversation>();
        for (TIMConversation timConversation : timConversations) {
            if (timConversation.getType() == TIMConversationType.System) {
                continue;
            }
            if (!TextUtils.isEmpty(BusinessTransType.businessTransMap.get(timConversation.getPeer()))) {
                continue;
            }
            timConversationstemp.add(timConversation);
        }

        for (TIMConversation timConversation : timConversationstemp) {
            NomalConversation conversation = new NomalConversation(timConversation);
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * A null message only redraws the list. Otherwise the message's conversation is matched
     * against the list using Conversation.equals.
     */
    public void updateMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        NomalConversation conversation = new NomalConversation(message.getConversation());
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            if (conversation.equals(c)) {
                // When a match is found, the existing instance is reused, which keeps its
                // nickname, avatar and status. It is removed here and re-added by checkIsIm, so
                // its position is recomputed by sorting.
                conversation = (NomalConversation) c;
                iterator.remove();
                break;
            }
        }
        conversation.setLastMessage(MessageFactory.getMessage(message));
        checkIsIm(conversation);
    }

    //检测是否是网络聊天
    public void checkIsIm(NomalConversation conversation) {
        // A peer with a business-type entry is not re-added. Since updateMessage already removed
        // it, a message from such a peer drops it from the list. The list is then re-sorted by
        // Conversation's natural ordering.
        String peerId = conversation.getName();
        BusinessType businessType = BusinessTypeUtil.businessTypeMap.get(peerId);
        if (businessType == null) {
            conversationList.add(conversation);
        }
        Collections.sort(conversationList);
        refresh();
    }


    private void checkEmptyTip() {
        if (conversationList != null) {
            conversationList.isEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references once the view is gone; they are bound again in the
        // next onCreateView.
        ButterKnife.unbind(this);
    }
}
