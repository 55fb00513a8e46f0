/*
 * Lets the user choose the product qualities for one inquiry item and returns the choice through
 * the event bus. The intent gives the item's position and the names already chosen. The quality
 * list is loaded, and the matching names are pre-checked, or every quality when none were chosen.
 * Row taps and the select-all control change the checked flags on the shared dataBeanList and keep
 * the select-all radio in step. The title button sends an InquiryQualitySelectEvent and closes the
 * screen. A second request loads the quality introduction texts, which the info image shows in a
 * bottom sheet.
 */
package net.velrotia.xmall.ui.inquiry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.widget.QuestionCreateLayout;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryQualitySelectAdapter;
import net.velrotia.xmall.adapter.InquiryQualitySelectTextShowAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryQualitySelectEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.vo.InquiryQualityTextVO;
import net.velrotia.xmall.vo.InquiryQualityVO;

public class InquiryQualitySelectActivity extends BaseActivity {
    private static final String TAG = InquiryQualitySelectActivity.class.getSimpleName();
    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.lv_quality_list)
    ListView lvQualityList;
    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;
    @Bind(R.id.showQualityDescImg)
    ImageView showQualityDescImg;
    @Bind(R.id.ac_finance_pb_loading)
    ProgressBar acFinancePbLoading;
    @Bind(R.id.ac_finance_tv_loading)
    TextView acFinanceTvLoading;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.rb_part_check)
    RadioButton rbPartCheck;
    @Bind(R.id.tv_part_name)
    TextView tvPartName;
    @Bind(R.id.qc_select_all)
    QuestionCreateLayout qcSelectAll;
    @Bind(R.id.ll_root)
    LinearLayout llRoot;
    /**
     * Built on dataBeanList, so its getItem(i) and dataBeanList.get(i) refer to the same bean
     * objects.
     */
    private InquiryQualitySelectAdapter inquiryQualitySelectAdapter;
    private List<InquiryQualityVO.DataBean> dataBeanList;
    private BottomDialog bottomDialog;
    /**
     * Names chosen earlier for this item, as passed in; null or empty means no earlier choice, and
     * then every quality is pre-checked.
     */
    private ArrayList<String> selectQualityList;
    /**
     * Index of the inquiry item being edited; -1 when the intent does not carry one. It is passed
     * back unchanged in the event so the receiver can tell which item the qualities belong to.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_quality_select);
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
        initData();
        initDataText();
    }

    private void initUI() {
        selectQualityList = getIntent().getStringArrayListExtra("selected");
        position = getIntent().getIntExtra("position", -1);
        dataBeanList = new ArrayList<>();
        inquiryQualitySelectAdapter = new InquiryQualitySelectAdapter(this, dataBeanList);
        lvQualityList.setAdapter(inquiryQualitySelectAdapter);
        lvQualityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inquiryQualitySelectAdapter.getItem(position).setChecked(!inquiryQualitySelectAdapter.getItem(position).isChecked());
                inquiryQualitySelectAdapter.notifyDataSetChanged();
                // The radio ends up checked only when every quality is checked after this tap;
                // unchecking any one quality clears it.
                boolean allChecked = true;
                for (int i = 0; i < dataBeanList.size(); i++) {
                    if (!dataBeanList.get(i).isChecked()) {
                        allChecked = false;
                    }
                }
                rbPartCheck.setChecked(allChecked);
            }
        });
        tvTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectList = new ArrayList<>();
                // Each checked quality adds its display text and a space, so a non-empty
                // selectName means at least one quality is checked.
                String selectName = "";
                boolean isAllSelect = true;
                for (int i = 0; i < dataBeanList.size(); i++) {
                    if (dataBeanList.get(i).isChecked()) {
                        selectList.add(dataBeanList.get(i).getName());
                        selectName += (dataBeanList.get(i).getText() + " ");
                    } else {
                        isAllSelect = false;
                    }
                }
                if (selectName.length() != 0) {
                    // When every quality is checked, the list of names is sent empty and the label
                    // becomes the fixed no-restriction text. With 3 qualities, checking 2 sends
                    // both names and their texts, while checking all 3 sends an empty list.
                    if (isAllSelect) {
                        selectList.clear();
                        selectName = "品质不限";
                    }
                    BusProvider.getInstance().post(new InquiryQualitySelectEvent(selectList, selectName, position));
                    // The screen closes only after the event is posted, so the receiver gets the
                    // choice before this screen goes away.
                    InquiryQualitySelectActivity.this.finish();
                } else {
                    Toast.makeText(InquiryQualitySelectActivity.this, "请最少选择一个品质", Toast.LENGTH_SHORT).show();
                }
            }
        });
        qcSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio's current state decides the direction: if it is checked, every quality
                // is unchecked; if not, every quality is checked.
                boolean isSelected = rbPartCheck.isChecked();
                if (isSelected) {
                    rbPartCheck.setChecked(false);
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).isChecked()) {
                            dataBeanList.get(i).setChecked(false);
                        }
                    }
                } else {
                    rbPartCheck.setChecked(true);
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (!dataBeanList.get(i).isChecked()) {
                            dataBeanList.get(i).setChecked(true);
                        }
                    }
                }
                inquiryQualitySelectAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        //网络请求
        new RestRequest.Builder()
                .url("https://www.parts-mall.example/api/enquiry/qualities.jhtml")
                .method(1)
                .clazz(InquiryQualityVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryQualityVO>() {
                    @Override
                    public void onStart() {
                        acLoding.setVisibility(View.VISIBLE);
                        llRoot.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(InquiryQualityVO inquiryQualityVO) {
                        if (inquiryQualityVO.isSuccess()) {
                            // Added without clearing; this request is made once, from onCreate.
                            dataBeanList.addAll(inquiryQualityVO.getData());
                            if (selectQualityList == null || selectQualityList.size() == 0) {
                                //全选
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    dataBeanList.get(i).setChecked(true);
                                }
                            } else {
                                //选择相同品质
                                for (int i = 0; i < dataBeanList.size(); i++) {
                                    for (int j = 0; j < selectQualityList.size(); j++) {
                                        // Matches by name; TextUtils.equals treats two nulls as
                                        // equal and does not throw on null.
                                        if (TextUtils.equals(selectQualityList.get(j), dataBeanList.get(i).getName())) {
                                            dataBeanList.get(i).setChecked(true);
                                        }
                                    }
                                }
                            }
                            // The select-all radio is not updated here; it is synced by the row
                            // and select-all handlers.
                            inquiryQualitySelectAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... obj) {
                        // Runs after either success or failure, so the loading view is always
                        // replaced by the content. After a failure the list is simply empty.
                        acLoding.setVisibility(View.GONE);
                        llRoot.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Loads the quality introduction texts. The info image gets its click handler only when this
     * request succeeds, so before that, or after a failure, tapping it does nothing.
     */
    private void initDataText() {
        //网络请求
        new RestRequest.Builder()
                .url("https://www.parts-mall.example/api/enquiry/quality/introduction.jhtml")
                .method(1)
                .clazz(InquiryQualityTextVO.class)
                .flag(TAG)
                .setContext(this)
                .build()
                .request(new RestCallback<InquiryQualityTextVO>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final InquiryQualityTextVO result) {
                        if (result.isSuccess()) {
                            showQualityDescImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An absent or empty text list makes the tap do nothing.
                                    if (result.getData() == null || result.getData().size() == 0) {
                                        return;
                                    }
                                    // A fresh layout and adapter are built on every tap.
                                    View layout_quality_show = LayoutInflater.from(InquiryQualitySelectActivity.this).inflate(R.layout.layout_inquiry_quality_text_show, null);
                                    View view_foot = LayoutInflater.from(InquiryQualitySelectActivity.this).inflate(R.layout.layout_inquiry_quality_text_show_foot, null);
                                    ListView lv_quality_text = (ListView) layout_quality_show.findViewById(R.id.lv_inquiry_quality_text);
                                    lv_quality_text.addFooterView(view_foot);
                                    ImageView iv_close = (ImageView) view_foot.findViewById(R.id.iv_close);
                                    iv_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Refers to the bottomDialog field, which holds the
                                            // dialog shown below by the time the close button can
                                            // be tapped.
                                            bottomDialog.dismiss();
                                        }
                                    });
                                    lv_quality_text.setAdapter(new InquiryQualitySelectTextShowAdapter(InquiryQualitySelectActivity.this, result.getData()));
                                    // A new dialog is created only when none is showing, so
                                    // repeated taps do not stack sheets; the layout built for that
                                    // tap is otherwise unused.
                                    if (bottomDialog == null || !bottomDialog.isShowing()) {
                                        bottomDialog = new BottomDialog(InquiryQualitySelectActivity.this, R.style.ActionSheetDialogStyle);
                                        bottomDialog.setContentView(layout_quality_show);
                                        bottomDialog.show();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }

                    @Override
                    public void onFinish(Object... obj) {
                    }
                });
    }
}
