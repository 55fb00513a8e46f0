/*
 * Lets the user pick one repair item from groups loaded from the server, then choose its parts in
 * a bottom dialog, and posts the result on the Otto bus. onCreate binds the views and registers on
 * the bus. It then reads the user id from preferences and the preselected repairItemId from the
 * intent, and requests the groups. updateData builds one InquiryRepairItemView per group and keeps
 * dataBeans and inquiryRepairItemViews in the same order, so one position indexes both lists. An
 * InquiryRepairItemSelectedEvent carries a group position and an item index; its handler keeps one
 * checked item across all groups and opens the part dialog. Confirming the dialog posts the item,
 * or null if no part is chosen, and closes the activity.
 */
package net.velrotia.xmall.ui.inquiry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryRepairItemPartAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryRepairItemEvent;
import net.velrotia.xmall.otto.event.InquiryRepairItemSelectedEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.view.BottomDialog;
import net.velrotia.xmall.view.InquiryRepairItemView;
import net.velrotia.xmall.vo.InquiryRepairItemVO;

public class InquiryRepairItemActivity extends BaseActivity {
    /**
     * Used as the request flag.
     */
    private final String TAG = InquiryRepairItemActivity.class.getSimpleName();
    @Bind(R.id.sv_repair_item_all)
    ScrollView svRepairItemAll;
    @Bind(R.id.acLoding)
    RelativeLayout acLoding;
    @Bind(R.id.ll_repair_item_all)
    LinearLayout llRepairItemAll;
    private String garageId;
    private String userId;
    /**
     * 0 means nothing is preselected, so updateData skips the pre-check.
     */
    private int repairItemId;
    private InquiryRepairItemPartAdapter inquiryRepairItemPartAdapter;
    /**
     * Stays null until a response brings at least one group; the selection handler indexes into it
     * by event.position and event.index.
     */
    private List<InquiryRepairItemVO.DataBean> dataBeans;
    /**
     * Holds one view per group, in the same order as dataBeans, so the selection handler can
     * refresh the group it changed.
     */
    private List<InquiryRepairItemView> inquiryRepairItemViews = new ArrayList<>();
    /**
     * Kept in a field so the dialog's buttons can dismiss it and so a second dialog is not created
     * while one is showing.
     */
    private BottomDialog bottomDialog;
    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_repair_item);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        initBackBtn();
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private void initUI() {
        // Preferences hold these ids as longs; a missing key falls back to 0, which becomes the
        // text "0".
        garageId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("garageId", 0));
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        repairItemId = getIntent().getIntExtra("repairItemId", 0);
    }

    private void initData() {
        RestRequest.Builder<InquiryRepairItemVO> builder = new RestRequest.Builder<InquiryRepairItemVO>();
        // The user id is appended to the query string, and the response is parsed into
        // InquiryRepairItemVO.
        RestRequest<InquiryRepairItemVO> request = builder.url("https://shop.example/api/enquiry/repairItems.jhtml?garageUserId=" + userId)
                .method(1)
                .clazz(InquiryRepairItemVO.class)
                .flag(TAG)
                .setContext(this)
                .build();
        request.request(new RestCallback<InquiryRepairItemVO>() {
            @Override
            public void onStart() {
                // The loading overlay covers the list while the request runs; onFinish reverses
                // both visibilities.
                acLoding.setVisibility(View.VISIBLE);
                svRepairItemAll.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(InquiryRepairItemVO vo) {
                updateData(vo);
            }

            @Override
            public void onFinish(Object... data) {
                acLoding.setVisibility(View.GONE);
                svRepairItemAll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Exception ex) {

            }
        });
    }

    /**
     * A null or empty list leaves the views already on screen as they are.
     */
    private void updateData(InquiryRepairItemVO vo) {
        if (vo.getData() != null && vo.getData().size() > 0) {
            dataBeans = vo.getData();
            llRepairItemAll.removeAllViews();
         boolean  isCer=false;
            for (int i = 0; i < vo.getData().size(); i++) {
                final InquiryRepairItemVO.DataBean dataBean = vo.getData().get(i);
                // Pre-check the item passed in via the intent, until one group has matched
                if (!isCer && repairItemId != 0) {
                    // The inner loop does not break, so within the matching group every item with
                    // that id is checked.
                    for (int j = 0; j < dataBean.getItemList().size(); j++) {
                        if (dataBean.getItemList().get(j).getItemId() == repairItemId) {
                            dataBean.getItemList().get(j).setChecked(true);
                            isCer=true;
                        }
                    }
                }
                // i is the group's position, the same index that dataBeans and
                // inquiryRepairItemViews use.
                InquiryRepairItemView inquiryRepairItemView = new InquiryRepairItemView(this, dataBean, i);
                llRepairItemAll.addView(inquiryRepairItemView);
                inquiryRepairItemViews.add(inquiryRepairItemView);
            }
        }
    }
@Subscribe
    public void onInquiryRepairItemSelected(InquiryRepairItemSelectedEvent event) {
        // Single selection: clear the previous choice in every group and check the new one
        if (!dataBeans.get(event.position).getItemList().get(event.index).isChecked()) {
            // Example: group 0 item 2 is checked and the user picks group 1 item 0. In group 0 the
            // loop clears item 2 and refreshes view 0. Group 1 has nothing to clear, but its
            // position matches, so item 0 is checked and view 1 is refreshed. Only the first
            // checked item in each group is cleared because of the break.
            for (int i = 0; i < dataBeans.size(); i++) {
                boolean isCer = false;
                for (int j = 0; j < dataBeans.get(i).getItemList().size(); j++) {
                    if (dataBeans.get(i).getItemList().get(j).isChecked()) {
                        dataBeans.get(i).getItemList().get(j).setChecked(false);
                        isCer = true;
                        break;
                    }
                }
                if (i == event.position) {
                    dataBeans.get(i).getItemList().get(event.index).setChecked(true);
                    isCer = true;

                }
                if (isCer) {
                    inquiryRepairItemViews.get(i).notifyAdapter();
                }
            }
        }
        // The dialog also opens when the tapped item was already checked; in that case no check
        // state changes.
        showDialogPart(dataBeans.get(event.position).getItemList().get(event.index));

    }

    /**
     * Every part is unchecked on each open, so the dialog always starts with nothing selected.
     */
    private void showDialogPart(final InquiryRepairItemVO.DataBean.ItemListBean itemListBean) {
       for (int i=0;i<itemListBean.getPartInfoList().size();i++){
           itemListBean.getPartInfoList().get(i).setChecked(false);
       }
        View mainView = LayoutInflater.from(InquiryRepairItemActivity.this).inflate(R.layout.layout_inquiry_repair_item_part_select, null);
        TextView tv_ok = (TextView) mainView.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) mainView.findViewById(R.id.tv_cancel);
        ListView lv_inquiry_repair_item_part = (ListView) mainView.findViewById(R.id.lv_inquiry_repair_item_part);
        final CheckBox rb_part_check= (CheckBox) mainView.findViewById(R.id.rb_part_check);
        inquiryRepairItemPartAdapter = new InquiryRepairItemPartAdapter(this, itemListBean.getPartInfoList());
        lv_inquiry_repair_item_part.setAdapter(inquiryRepairItemPartAdapter);
        lv_inquiry_repair_item_part.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles that part and redraws the list; the loop below then syncs
                // the select-all box.
                inquiryRepairItemPartAdapter.getItem(position).setChecked(!inquiryRepairItemPartAdapter.getItem(position).isChecked());
                inquiryRepairItemPartAdapter.notifyDataSetChanged();
                // "Select all" is checked only when every part is checked
                boolean isShow=true;
                for (int i=0;i<inquiryRepairItemPartAdapter.getData().size();i++){
                    if (!inquiryRepairItemPartAdapter.getItem(i).isChecked()){
                        isShow=false;
                    }
                }
                rb_part_check.setChecked(isShow);
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the event is posted.
                bottomDialog.dismiss();
                // Post null when no part was chosen
                boolean isCer=true;
                for (int i=0;i<itemListBean.getPartInfoList().size();i++){
                    if (itemListBean.getPartInfoList().get(i).isChecked()){
                        isCer=false;
                    }
                }
                if (isCer){
                    // A null payload tells subscribers that the item was picked with no parts.
                    BusProvider.getInstance().post(new InquiryRepairItemEvent(null));
                }else{
                    BusProvider.getInstance().post(new InquiryRepairItemEvent(itemListBean));
                }
                // The activity closes after a confirmation in either case.
                finish();
            }
        });
        rb_part_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the checkbox has already toggled, so isChecked gives
                // the new state, and every part is set to match it.
                if (rb_part_check.isChecked()){
                    for (int i=0;i<inquiryRepairItemPartAdapter.getData().size();i++){
                        inquiryRepairItemPartAdapter.getItem(i).setChecked(true);
                    }
                }else{
                    for (int i=0;i<inquiryRepairItemPartAdapter.getData().size();i++){
                        inquiryRepairItemPartAdapter.getItem(i).setChecked(false);
                    }
                }
                inquiryRepairItemPartAdapter.notifyDataSetChanged();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the item stays checked in dataBeans and the
                // activity stays open.
                bottomDialog.dismiss();
            }
        });
        // A new dialog is created only when none is showing; the listeners above are attached to
        // mainView either way.
        if (bottomDialog == null || !bottomDialog.isShowing()) {
            bottomDialog = new BottomDialog(InquiryRepairItemActivity.this, R.style.ActionSheetDialogStyle);
            bottomDialog.setContentView(mainView);
            bottomDialog.show();
        }
    }

}
