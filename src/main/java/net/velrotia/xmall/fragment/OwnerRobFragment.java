/*
 * Lists the shop's rob orders page by page and opens a detail screen for an order whose end date
 * is set. The root view is inflated once and cached, and initUI wires the pull list, the adapter,
 * the retry prompt and a broadcast receiver, then loads page 1. Results from initData reach
 * updataData, which fills demandList, the list the adapter was built on, and switches the pull
 * mode when no next page exists. The receiver registered in initUI is unregistered in onDestroy
 * and finishes the host activity when a matching broadcast arrives.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.OwnerRobOrderAdapter;
import net.velrotia.xmall.receiver.IDestroyReceiver;
import net.velrotia.xmall.ui.owner.OwnerRobOrderDetailActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.OwnerRobVO;

public class OwnerRobFragment extends Fragment {

    private static final String TAG = OwnerRobFragment.class.getSimpleName();
    /**
     * Cached root view; keeping it means initUI runs once per fragment instance.
     */
    private View fragmentView;

    private PullToRefreshListView listRobOrder;
    private ListView listView;
    private LinearLayout promptText;
    private RelativeLayout acLoding;
    private List<OwnerRobVO.Demand> demandList;
    private OwnerRobOrderAdapter ownerRobOrderAdapter;
    /**
     * Page most recently requested; footer pulls raise it, header pulls reset it to 1, and
     * updataData reads it to decide whether to clear the list first.
     */
    private int pageNum = 1;


    private DestoryReceiver destoryReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initializes. Later calls return the same tree, so the
        // receiver is not registered twice and no extra load starts.
        if(fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_owner_rob, container, false);
            initUI();
            return fragmentView;
        }
        return fragmentView;
    }

    private void initUI(){
        destoryReceiver = new DestoryReceiver();
        // From API 33, receivers registered at runtime must declare whether they are exported;
        // RECEIVER_NOT_EXPORTED limits this one to broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(destoryReceiver, new IntentFilter("velrotia.xmall.grab.destroy"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(destoryReceiver, new IntentFilter("velrotia.xmall.grab.destroy"));
        }
        promptText = (LinearLayout) fragmentView.findViewById(R.id.promptText);
        acLoding = (RelativeLayout) fragmentView.findViewById(R.id.acLoding);
        listRobOrder = (PullToRefreshListView) fragmentView.findViewById(R.id.listRobOrder);
        listRobOrder.setMode(PullToRefreshBase.Mode.BOTH);
        listRobOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pre-increment raises the field before the request, e.g. 1 to 2. A header
                // pull restores BOTH mode, which updataData narrows to start-only once no next
                // page exists.
                if(refreshView.isFooterShown()){
                    initData(++pageNum);
                }else{
                    pageNum = 1;
                    initData(pageNum);
                    listRobOrder.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        listView = listRobOrder.getRefreshableView();
        registerForContextMenu(listRobOrder);
        demandList = new ArrayList<>();
        ownerRobOrderAdapter = new OwnerRobOrderAdapter(getActivity(), demandList);
        listView.setAdapter(ownerRobOrderAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted because the refresh header takes list position 0. An end date
                // of 0 shows a toast instead of opening the detail screen.
                if(((OwnerRobVO.Demand) ownerRobOrderAdapter.getItem(position - 1)).getEndDate() != 0) {
                    Intent intent = new Intent(getActivity(), OwnerRobOrderDetailActivity.class);
                    intent.putExtra("demandId", demandList.get(position -1).getDemandId());
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "该抢单已超时", Toast.LENGTH_SHORT).show();
                }
            }
        });

        initData(pageNum);

        //无网络重新加载
        promptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry asks for the current pageNum again.
                initData(pageNum);
            }
        });

    }


    /**
     * The page is captured as final so that onFailure can compare it with the field after the
     * response arrives.
     */
    private void initData(final int page){
        SharedPreferences sharedPreferences = PreferenceUtil.getInstance(getActivity()).get();
        // The shop id defaults to 0 when absent and is sent with the page in a parameter map,
        // unlike the reservation list, which builds a query string.
        int serviceShopId = sharedPreferences.getInt("serviceShopId",0);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("serviceShopId",serviceShopId);
        map.put("pageNo", page);
        final RestRequest<OwnerRobVO> request = new RestRequest.Builder<OwnerRobVO>().url("https://www.autoparts.example/api/owner/demand/list.jhtml").method(2).clazz(OwnerRobVO.class).params(map).flag(TAG).setContext(getActivity()).build();
        request.request(new RestCallback<OwnerRobVO>() {
            @Override
            public void onSuccess(OwnerRobVO data) {
                if(data.isSuccess()){
                    updataData(data.getData());
                }else {
                    Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getActivity(),"服务器异常，请稍后再试",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                // Rolls back only a later page whose number still matches the field. Example: a
                // footer pull moves 2 to 3 and page 3 fails, so the field returns to 2. If a
                // header pull has meanwhile reset the field to 1, it is left alone.
                if(page > 1 && pageNum == page){
                    pageNum--;
                }
                listRobOrder.onRefreshComplete();
            }

            @Override
            public void onFinish(Object... objects) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void updataData(OwnerRobVO.OwnerRobData robData){
        // On page 1 the shared list is cleared first; an empty result shows the prompt and returns
        // before the adapter is notified.
        if(pageNum == 1){
            demandList.clear();
            if(robData.getDemandList().size() == 0){
                promptText.setVisibility(View.VISIBLE);
                listRobOrder.setVisibility(View.GONE);
                return;
            }else {
                promptText.setVisibility(View.GONE);
                listRobOrder.setVisibility(View.VISIBLE);
                demandList.addAll(robData.getDemandList());
            }
        }else{
            demandList.addAll(robData.getDemandList());
        }
        // Without a next page only header pulls remain, so the footer cannot ask for pages beyond
        // the end.
        if(!robData.isNextPage()){
            listRobOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // The adapter works on demandList, which was changed in place, so it must be told to
        // redraw.
        ownerRobOrderAdapter.notifyDataSetChanged();
        listRobOrder.onRefreshComplete();

    }



    @Override
    public void onDestroy() {
        // Pairs with the registration in initUI; the null check covers an instance whose view was
        // never created.
        if (destoryReceiver != null) {
            getActivity().unregisterReceiver(destoryReceiver);
        }
        super.onDestroy();
    }


    private class DestoryReceiver extends BroadcastReceiver implements IDestroyReceiver {

        public DestoryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isMatch(intent)) {
                destroy(getActivity());
            }
        }

        @Override
        public boolean isMatch(Intent intent) {
            // A broadcast matches only when it carries a non-empty string extra under this key.
            return intent != null && !TextUtils.isEmpty(intent.getStringExtra("_to_home_destroy"));
        }

        @Override
        public void destroy(Activity activity) {
            // getActivity returns null once the fragment is detached, which the null check here
            // covers.
            if (activity != null) {
                activity.finish();
            }
        }
    }

}
