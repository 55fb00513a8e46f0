/*
 * Lets the user build a list of part names for an inquiry and return it to the screen that opened
 * it. Typing in the search box sends a keyword request to the parts-association endpoint and swaps
 * the history list for the results list. An empty box swaps it back. Picking a result, or tapping
 * the search text to add the typed name, puts a name into selectList and records it through
 * InquirySearchDao. The add-inquiry button posts selectList on the event bus, tagged with the
 * position passed in, and then closes the screen.
 */
package net.velrotia.xmall.ui.inquiry;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.UI;
import net.velrotia.xmall.adapter.InquirySearchByNameAdapter;
import net.velrotia.xmall.adapter.InquirySearchByNameHistoryAdapter;
import net.velrotia.xmall.adapter.InquirySearchByNameSelectAdapter;
import net.velrotia.xmall.callback.RecycleViewCallBack;
import net.velrotia.xmall.db.dao.InquirySearchDao;
import net.velrotia.xmall.db.entity.InquirySearchEntity;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryNameInputVTwoEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.InquirySearchByNameVO;

public class InquirySearchByNameActivity extends BaseActivity {
    private static final String TAG = InquirySearchByNameActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.searchText)
    TextView searchText;
    @Bind(R.id.ib_clear_button)
    ImageButton ibClearButton;
    @Bind(R.id.lv_search_list)
    ListView lvSearchList;
    @Bind(R.id.lv_select_list)
    ListView lvSelectList;
    @Bind(R.id.tv_add_inquiry)
    TextView tvAddInquiry;
    @Bind(R.id.ll_select_layout)
    LinearLayout llSelectLayout;
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.lv_search_list_history)
    ListView lvSearchListHistory;


    private InquirySearchByNameAdapter inquirySearchByNameAdapter;

    /**
     * History entries from InquirySearchDao, filled once by getHistory at the end of initUI.
     */
    private List<InquirySearchEntity> historyStrList;
    private List<InquirySearchByNameVO.DataBean> searchStrList;
    /**
     * Chosen parts, newest first because additions go to index 0. This list is shared with the
     * select adapter and is what gets posted back.
     */
    private List<InquirySearchByNameVO.DataBean> selectList = new ArrayList<>();

    private String garageId;
    private String facNumber;
    private String seriesNumber;
    private InquirySearchByNameSelectAdapter inquirySearchByNameSelectAdapter;
    private InquirySearchByNameHistoryAdapter inquirySearchByNameHistoryAdapter;
    /**
     * Index supplied by the caller (0 if absent) and sent back unchanged in the bus event. The
     * item-click listeners' own position parameter shadows it.
     */
    private int          position;
    private InputMethodManager imm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_search_by_name);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();


    }


    private void initUI() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The stored garage id is a long, defaulting to 0, so the query string gets "0" when none
        // is saved.
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        position = getIntent().getIntExtra("position",0);
        facNumber = getIntent().getStringExtra("facNumber");
        seriesNumber = getIntent().getStringExtra("seriesNumber");

        // Empty or missing extras become "" because String.format would write null as the text
        // "null" into the query string.
        if (TextUtils.isEmpty(facNumber)) {
            facNumber = "";
        }
        if (TextUtils.isEmpty(seriesNumber)) {
            seriesNumber = "";
        }


        // The watcher is registered before a prefilled searchName is set below, so that setText
        // fires onTextChanged and starts a search straight away.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke with non-empty text sends a new request; nothing is debounced or
                // cancelled here.
                if (s.toString().length() > 0) {
                    initData(s.toString());
                    lvSearchListHistory.setVisibility(View.GONE);
                    lvSearchList.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the adapter empties any stale results before the history list is
                    // shown again.
                    inquirySearchByNameAdapter.addAll(new ArrayList<>(), etSearch.getText().toString());
                    lvSearchListHistory.setVisibility(View.VISIBLE);
                    lvSearchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        String searchName = getIntent().getStringExtra("searchName");

        if (!TextUtils.isEmpty(searchName)) {
            etSearch.setText(searchName);
            etSearch.setSelection(searchName.length());
        }

        // Asks for the soft keyboard to be visible when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        searchStrList = new ArrayList<>();
        inquirySearchByNameAdapter = new InquirySearchByNameAdapter(this, searchStrList);
        lvSearchList.setAdapter(inquirySearchByNameAdapter);

        lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The name goes to history even if the item is already selected; only the
                // selection step is skipped for duplicates.
                addHistory(inquirySearchByNameAdapter.getItem(position).getName());
                // Duplicate check uses List.contains, so it depends on how DataBean defines
                // equality.
                if (!selectList.contains(inquirySearchByNameAdapter.getItem(position))) {
                    selectList.add(0, inquirySearchByNameAdapter.getItem(position));
                    inquirySearchByNameSelectAdapter.notifyDataSetChanged();
                    llSelectLayout.setVisibility(View.VISIBLE);
                    tvAddInquiry.setText("添加去询货(" + selectList.size() + ")");
                    UI.hideKeyboard();
                }


            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    // Unlike result clicks, typed names are de-duplicated by name text against
                    // every selected entry.
                    boolean isHas = false;
                    for (int i = 0; i < selectList.size(); i++) {
                        if (TextUtils.equals(selectList.get(i).getName()
                                , etSearch.getText().toString())) {
                            isHas = true;
                        }
                    }
                    if (!isHas) {
                        addHistory(etSearch.getText().toString());
                        // A bean for typed text carries only a name and no other fields from the
                        // server.
                        InquirySearchByNameVO.DataBean bean = new InquirySearchByNameVO.DataBean();
                        bean.setName(etSearch.getText().toString());
                        selectList.add(0, bean);
                        inquirySearchByNameSelectAdapter.notifyDataSetChanged();
                        llSelectLayout.setVisibility(View.VISIBLE);
                        tvAddInquiry.setText("添加去询货(" + selectList.size() + ")");
                        // Clearing the box sends onTextChanged down its empty branch, which hides
                        // results and shows history.
                        etSearch.setText("");
                    }
                }
            }
        });

        historyStrList = new ArrayList<>();
        inquirySearchByNameHistoryAdapter = new InquirySearchByNameHistoryAdapter(this, historyStrList);
        lvSearchListHistory.setAdapter(inquirySearchByNameHistoryAdapter);

        lvSearchListHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etSearch.setText(inquirySearchByNameHistoryAdapter.getItem(position).getKey());
                etSearch.setSelection(inquirySearchByNameHistoryAdapter.getItem(position).getKey().length());
            }
        });
        // Whenever the select adapter invokes this callback, the count label is recomputed from
        // selectList.size(). The adapter holds the same selectList instance.
        inquirySearchByNameSelectAdapter = new InquirySearchByNameSelectAdapter(this, selectList, new RecycleViewCallBack() {
            @Override
            public void onitemclick(int position) {
                tvAddInquiry.setText("添加去询货(" + selectList.size() + ")");
            }
        });

        lvSelectList.setAdapter(inquirySearchByNameSelectAdapter);
        // History is loaded only here. Names added later through addHistory are stored but do not
        // refresh this list.
        getHistory();

        tvAddInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives the whole selectList together with the original position;
                // with nothing selected the user gets a toast and stays on the screen.
                if (selectList.size() != 0) {
                    BusProvider.getInstance().post(new InquiryNameInputVTwoEvent(position,selectList));
                    finish();

                } else {
                    showToast("请选择配件");
                }
            }
        });
    }


    /**
     * 添加到历史
     *
     * @param name
     */
    private void addHistory(String name) {
        // Persists a searched or picked name so that it can appear in history on a later visit.
        InquirySearchDao.insert(name);
    }

    /**
     * 查询历史
     */
    private void getHistory() {

        inquirySearchByNameHistoryAdapter.addAll(InquirySearchDao.queryAll());

    }

    private void initData(String searchStr) {
        try {
            // URL-encodes the keyword so that spaces, ampersands and non-ASCII text are safe
            // inside the query. UTF-8 is always supported in Java, so the catch keeps the raw
            // string only in theory.
            searchStr = URLEncoder.encode(searchStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The positional specifiers fill garageUserId, keyword, facNumber and seriesNumber in that
        // order.
        String url = String.format("https://www.parts-shop.example/api/enquiry/part/associates.jhtml?garageUserId=%1$s&keyword=%2$s&facNumber=%3$s&seriesNumber=%4$s", garageId, searchStr, facNumber, seriesNumber);
        RestRequest request = new RestRequest.Builder<InquirySearchByNameVO>().url(url).method(1).clazz(InquirySearchByNameVO.class).flag(TAG).setContext(this).build();
        request.request(new RestCallback<InquirySearchByNameVO>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquirySearchByNameVO data) {
                // Results are dropped if the box was emptied before the response arrived, so a
                // late reply cannot refill the hidden results list.
                if (data.isSuccess() && !TextUtils.isEmpty(etSearch.getText().toString())) {
                    inquirySearchByNameAdapter.addAll(data.getData(), etSearch.getText().toString());
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onFinish(Object... data) {

            }
        });

    }


}
