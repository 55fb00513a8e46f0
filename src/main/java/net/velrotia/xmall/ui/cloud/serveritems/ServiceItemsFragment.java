/*
 * Shows one kind of service item, system or user-defined as chosen by the type argument, in an
 * expandable list with a text filter that switches to a flat search list. The host
 * ServiceItemsActivity supplies groups through setData and reads selections back through
 * getChoiceItems and getCheckedItemCount. After each toggle it is told through updateSelectCount.
 * Both lists hold the same ItemsBean objects, so a check made in the search results also shows in
 * the expandable list and in the selection methods. setData uses views found in onCreateView and
 * the choice mode read in onViewCreated, so it must run after both.
 */
package net.velrotia.xmall.ui.cloud.serveritems;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.ServiceItemVO;

public class ServiceItemsFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    public static final int SYSTEM_ITEMS = 0;
    public static final int USER_ITEMS = 1;

    ServiceItemsActivity activity;
    private int itemsType; //0系统项目 1自定义项目
    /**
     * Copied from the activity in onViewCreated; both click handlers read it when a click happens.
     */
    private boolean isChoiceMode;

    private ExpandableListView expandableListView;

    ServiceItemsAdapter adapter;
    /**
     * Starts empty, so getChoiceItems and getCheckedItemCount return nothing before the first
     * setData.
     */
    List<ServiceItemVO.DataBean> data = new ArrayList<>();

    private ListView searchListView;
    private EditText editQuery;
    private View btnClear;
    private TextView tvTip;

    public static ServiceItemsFragment newInstance(int type) {
        ServiceItemsFragment fragment = new ServiceItemsFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_items, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        searchListView = (ListView) view.findViewById(R.id.search_list);
        editQuery = (EditText) view.findViewById(R.id.edit_query);
        btnClear = view.findViewById(R.id.btn_clear);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        expandableListView.setOnChildClickListener(this);
        // Without a type argument the fragment falls back to SYSTEM_ITEMS (0).
        itemsType = getArguments().getInt("type", 0);

        initSearch();

        // getActivity is cast, so the host must be a ServiceItemsActivity; the choice mode is
        // taken from it once, here.
        activity = (ServiceItemsActivity) getActivity();
        isChoiceMode = activity.isChoiceMode();
    }

    //region 搜索相关
    private void initSearch() {
        btnClear.setVisibility(View.GONE);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text also fires onTextChanged with empty text, which leads to
                // onSearch(null); the next two lines hide the views directly as well.
                editQuery.setText(null);
                btnClear.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
            }
        });

        editQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text becomes null, which is the value onSearch takes as the signal to
                // leave search mode.
                String query = !TextUtils.isEmpty(s) ? String.valueOf(s) : null;
                onSearch(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
                btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // 搜索列表点击事件
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (isChoiceMode) {
                    CheckBox cb = (CheckBox) view.findViewById(R.id.item_check_box);
                    cb.toggle();
                    // Position i indexes searchData, and that ItemsBean is the same object held in
                    // data, so the new flag shows in the expandable list and in the counts.
                    searchData.get(i).setChecked(cb.isChecked());
                    activity.updateSelectCount();
                } else {
                    enterDetail(searchData.get(i));
                }
            }
        });
    }

    List<ServiceItemVO.DataBean.ItemsBean> searchData = new ArrayList<>();
    ServiceItemsSearchListAdapter mSearchAdapter;

    /**
     * The fragment counts as searching exactly while the search list is visible.
     */
    public boolean isSearching() {
        return searchListView.getVisibility() == View.VISIBLE;
    }


    public void onSearch(String query) {

        // Null hides search and clears the adapter's list, which is searchData itself, so the old
        // results are gone too.
        if (query == null) {
            btnClear.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            if (mSearchAdapter != null) mSearchAdapter.clearData();
            return;
        }

        searchListView.setVisibility(View.VISIBLE);

        // Cleared and refilled instead of replaced, because the search adapter holds this same
        // list.
        searchData.clear();
        for (int i = 0; i < data.size(); i++) {
            List<ServiceItemVO.DataBean.ItemsBean> list = data.get(i).getItems();
            for (int j = 0; j < list.size(); j++) {
                // Matching is a case-sensitive substring test on the item name only: query "wash"
                // finds "Car wash" but not "Car Wash".
                if (list.get(j).getName().contains(query)) {
                    searchData.add(list.get(j));
                }
            }
        }

        // The search adapter is created on the first non-null query, and later queries only notify
        // it.
        if (mSearchAdapter == null) {
            mSearchAdapter = new ServiceItemsSearchListAdapter(getContext(), searchData);
            searchListView.setAdapter(mSearchAdapter);
        } else {
            mSearchAdapter.notifyDataSetChanged();
        }
        // The adapter reads the key when it builds rows, to highlight the match.
        mSearchAdapter.setSearchKey(query);
    }
    //endregion

    public void setData(List<ServiceItemVO.DataBean> data) {

        if (data.isEmpty()) {
            // SYSTEM_ITEMS gets the system wording, and any other type gets the user-defined
            // wording.
            tvTip.setText(itemsType == SYSTEM_ITEMS ? "暂无服务项目" : "暂无自定义服务项目");
            tvTip.setVisibility(View.VISIBLE);
            this.data.clear();
            // If the first call brings an empty list, no adapter exists yet and the list view
            // stays without one.
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            tvTip.setVisibility(View.GONE);
            // The data is copied into the existing list because the expandable adapter keeps a
            // reference to it. An empty input shows the tip and clears the current groups.
            this.data.clear();
            this.data.addAll(data);

            // The adapter is created on the first non-empty data and receives the choice mode at
            // that point; later calls only notify it.
            if (adapter == null) {
                adapter = new ServiceItemsAdapter(getContext(), this.data);
                adapter.setChoiceMode(isChoiceMode);
                expandableListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public ArrayList<ServiceItemVO.DataBean.ItemsBean> getChoiceItems() {
        // Walks every group's items in order and collects the checked ones into a new list of the
        // same ItemsBean objects.
        ArrayList<ServiceItemVO.DataBean.ItemsBean> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            List<ServiceItemVO.DataBean.ItemsBean> items = data.get(i).getItems();
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).isChecked()) {
                    list.add(items.get(j));
                }
            }
        }
        return list;
    }

    public int getCheckedItemCount() {
        // Same walk as getChoiceItems, but returns only the number, which equals the size of that
        // list for the same data.
        int count = 0;
        for (int i = 0; i < data.size(); i++) {
            ServiceItemVO.DataBean bean = data.get(i);
            for (int j = 0; j < bean.getItems().size(); j++) {
                ServiceItemVO.DataBean.ItemsBean item = bean.getItems().get(j);
                if (item.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }


    // 点击展开列表
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {

        // In choice mode the row's check box is toggled and its new state written to the item so
        // rebuilt rows keep it; otherwise the item opens in the detail screen.
        if (isChoiceMode) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.item_check_box);
            cb.toggle();
            data.get(i).getItems().get(i1).setChecked(cb.isChecked());
            activity.updateSelectCount();
        } else {
            enterDetail(data.get(i).getItems().get(i1));
        }
        // Returning true marks the click as handled.
        return true;
    }

    // 跳到详情
    private void enterDetail(ServiceItemVO.DataBean.ItemsBean item) {
        Intent intent = new Intent(getActivity(), ServiceItemDetailActivity.class);
        // Passing the item as an extra requires ItemsBean to be Parcelable or Serializable.
        intent.putExtra("item", item);
        // The request is started from the activity with REQUEST_CODE_EDIT, so the result arrives in
        // the activity's onActivityResult, not in this fragment's.
        getActivity().startActivityForResult(intent, ServiceItemsActivity.REQUEST_CODE_EDIT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RestRequest.cancelRequest("ServiceItemsActivity");
    }
}
