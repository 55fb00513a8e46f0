/*
 * Lets the user tick or untick the items of an InquiryEditPartVO taken from the launching Intent,
 * shown in a grid, with a select-all checkbox kept in step with them. Taps on an item go through
 * inquiryClickListener, which flips that item's flag and recomputes the select-all state. The
 * select-all checkbox writes its own state to every item. Both paths change the same VO's items in
 * place and then refresh the adapter. The title button posts that VO in an
 * InquiryEditPartFinishEvent and closes the screen.
 */
package net.velrotia.xmall.ui.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.InquiryEditPartAdapter;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryEditPartFinishEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.view.NoScrollGridView;
import net.velrotia.xmall.vo.InquiryEditPartVO;

public class InquiryEditPartActivity extends BaseActivity {


    /**
     * Shared by the adapter and both listeners; every check change is written to its items.
     */
    private InquiryEditPartVO inquiryEditPartVO;

    @Bind(R.id.backBtn)
    ImageButton backBtn;
    @Bind(R.id.titleLayout)
    RelativeLayout titleLayout;
    @Bind(R.id.divideView)
    View divideView;
    @Bind(R.id.rb_part_check)
    CheckBox rbPartCheck;
    @Bind(R.id.filtrateText)
    TextView filtrateText;
    @Bind(R.id.gradlist)
    NoScrollGridView gradlist;
    @Bind(R.id.toolbar)
    RelativeLayout toolbar;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.tv_title_btn)
    TextView tvTitleBtn;

    InquiryEditPartAdapter inquiryEditPartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_edit_part);
        // Binding must follow setContentView and come before initViews, which uses the bound
        // fields.
        ButterKnife.bind(this);
        initBackBtn();
        initViews();
    }

    private void initViews() {
        // The launching intent must carry this extra; if it is absent, the next line fails on a
        // null VO.
        inquiryEditPartVO = (InquiryEditPartVO) getIntent().getSerializableExtra("inquiryEditPartVO");
        inquiryEditPartAdapter = new InquiryEditPartAdapter(this, inquiryEditPartVO.getItems(), inquiryClickListener);
        gradlist.setAdapter(inquiryEditPartAdapter);
        rbPartCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // By the time the click listener runs, the CheckBox has already toggled, so
                // isChecked() gives the new state to apply to every item.
                if (rbPartCheck.isChecked()) {
                    for (int i = 0; i < inquiryEditPartVO.getItems().size(); i++) {
                        inquiryEditPartVO.getItems().get(i).setCheck(true);
                    }

                } else {
                    for (int i = 0; i < inquiryEditPartVO.getItems().size(); i++) {
                        inquiryEditPartVO.getItems().get(i).setCheck(false);
                    }
                }
                inquiryEditPartAdapter.notifyDataSetChanged();
            }
        });
        tvTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event carries the same VO instance the user edited, so the receiver sees the
                // changed check flags.
                BusProvider.getInstance().post(new InquiryEditPartFinishEvent(inquiryEditPartVO));
                finish();
            }
        });
        inquiryEditPartAdapter.notifyDataSetChanged();
        // Sets the select-all box's starting state: true only if every item is checked, and an
        // empty list leaves it true.
        boolean bCheckAll = true;
        for (int i = 0; i < inquiryEditPartVO.getItems().size(); i++) {
            if (!inquiryEditPartVO.getItems().get(i).isCheck()) {
                bCheckAll = false;
            }
        }
        rbPartCheck.setChecked(bCheckAll);
    }

    InquiryEditPartAdapter.InquiryClickListener inquiryClickListener = new InquiryEditPartAdapter.InquiryClickListener() {

        @Override
        public void myOnClick(int position, View v) {
            // Flips one item. For example, if two of three items were checked and the third is
            // tapped, all three are now checked and the scan below ticks select-all.
            inquiryEditPartVO.getItems().get(position).setCheck(!inquiryEditPartVO.getItems().get(position).isCheck());
            inquiryEditPartAdapter.notifyDataSetChanged();
            boolean bCheckAll = true;

            for (int i = 0; i < inquiryEditPartVO.getItems().size(); i++) {
                if (!inquiryEditPartVO.getItems().get(i).isCheck()) {
                    bCheckAll = false;
                }
            }
            rbPartCheck.setChecked(bCheckAll);
        }
    };
}
