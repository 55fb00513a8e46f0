/*
 * Shows inquiries in two fragment tabs, with a filter panel for choosing the types part, tire,
 * hubs and battery, plus one extra checkbox option. Each type button uses its selected state as an
 * on/off toggle. Committed choices live in the four *Select fields. When the panel is reopened
 * through filterText, those fields are copied back onto the buttons, so toggles that were never
 * committed are dropped. Pressing finishText builds a comma-terminated type string from the
 * selected buttons, saves the selection and posts an InquiryListFilterEvent on the bus. The back
 * key closes the panel first, before it leaves the screen.
 */
package net.velrotia.xmall.ui.inquiry;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.xmall.R;
import net.velrotia.xmall.fragment.InquiryListEndFragment;
import net.velrotia.xmall.fragment.InquiryListInFragment;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryListFilterEvent;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.ui.product.ProductRushActivity;

public class InquiryListActivity extends BaseActivity {

    private ViewPager viewpager;
    private ProductRushActivity.Adapter adapter;
    private TabLayout inquiryListTab;

    private Button partBtn;
    private Button tireBtn;
    private Button hubsBtn;
    private Button batteryBtn;
    private LinearLayout filterLayout;
    private LinearLayout emptyLayout;
    private TextView filterText;
    private RelativeLayout typeShowLayout;
    private LinearLayout typeBtnLayout;
    private ImageView arrowImg;
    private TextView clearText;
    private TextView finishText;
    private RelativeLayout typeCheckLayout;
    private CheckBox typeCheckBox;

    /**
     * Last committed type selection. All four start true, which matches the buttons being selected
     * at the end of initUI.
     */
    private boolean partSelect = true;
    private boolean tireSelect = true;
    private boolean hubsSelect = true;
    private boolean batterySelect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_list);
        initBackBtn();
        initUI();
    }


    private void initUI() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ProductRushActivity.Adapter(getSupportFragmentManager());
        inquiryListTab = (TabLayout) findViewById(R.id.inquiryListTab);


        // The order of the addFragment calls sets the tab order: InquiryListInFragment first,
        // InquiryListEndFragment second, each with the given title.
        adapter.addFragment(InquiryListInFragment.newInstance(), "询货中");
        adapter.addFragment(InquiryListEndFragment.newInstance(), "已结束");
        viewpager.setAdapter(adapter);
        // Tab labels come from the adapter's page titles, so the tabs must be wired after the
        // adapter is set on the pager.
        inquiryListTab.setupWithViewPager(viewpager);
        inquiryListTab.setTabMode(TabLayout.MODE_FIXED);

        partBtn = (Button) this.findViewById(R.id.partBtn);
        tireBtn = (Button) this.findViewById(R.id.tireBtn);
        hubsBtn = (Button) this.findViewById(R.id.hubsBtn);
        batteryBtn = (Button) this.findViewById(R.id.batteryBtn);

        partBtn.setOnClickListener(new InquiryListOnClickListener());
        tireBtn.setOnClickListener(new InquiryListOnClickListener());
        hubsBtn.setOnClickListener(new InquiryListOnClickListener());
        batteryBtn.setOnClickListener(new InquiryListOnClickListener());

        filterLayout = (LinearLayout) this.findViewById(R.id.filterLayout);
        emptyLayout = (LinearLayout) this.findViewById(R.id.emptyLayout);
        // Setting even a null listener makes the panel clickable, so taps on it are consumed by
        // the panel itself.
        filterLayout.setOnClickListener(null);
        // Tapping emptyLayout only closes the filter panel.
        emptyLayout.setOnClickListener(new InquiryListOnClickListener());

        filterText = (TextView) this.findViewById(R.id.filterText);
        filterText.setOnClickListener(new InquiryListOnClickListener());
        // Hidden from the start, so the filterText branch of the listener cannot be reached until
        // something makes it visible.
        filterText.setVisibility(View.GONE);

        typeShowLayout = (RelativeLayout) this.findViewById(R.id.typeShowLayout);
        typeShowLayout.setOnClickListener(new InquiryListOnClickListener());

        typeBtnLayout = (LinearLayout) this.findViewById(R.id.typeBtnLayout);

        arrowImg = (ImageView) this.findViewById(R.id.arrowImg);

        clearText = (TextView) this.findViewById(R.id.clearText);
        finishText = (TextView) this.findViewById(R.id.finishText);

        clearText.setOnClickListener(new InquiryListOnClickListener());
        finishText.setOnClickListener(new InquiryListOnClickListener());

        typeCheckLayout = (RelativeLayout) this.findViewById(R.id.typeCheckLayout);
        typeCheckBox = (CheckBox) this.findViewById(R.id.typeCheckBox);

        typeCheckLayout.setOnClickListener(new InquiryListOnClickListener());

        partBtn.setSelected(true);
        tireBtn.setSelected(true);
        hubsBtn.setSelected(true);
        batteryBtn.setSelected(true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open filter panel and keeps the screen. Otherwise it finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (filterLayout.getVisibility() == View.VISIBLE) {
                filterLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;

        }
        return false;
    }

    /**
     * A separate instance is made for each view it is attached to, but it holds no state of its
     * own; it dispatches on the clicked view's id and works only on the activity's fields.
     */
    class InquiryListOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Type buttons only toggle their selected state here. Nothing is committed until
                // finishText.
                case R.id.partBtn:
                    if (partBtn.isSelected()) {
                        partBtn.setSelected(false);
                    } else {
                        partBtn.setSelected(true);
                    }
                    break;
                case R.id.tireBtn:
                    if (tireBtn.isSelected()) {
                        tireBtn.setSelected(false);
                    } else {
                        tireBtn.setSelected(true);
                    }
                    break;
                case R.id.hubsBtn:
                    if (hubsBtn.isSelected()) {
                        hubsBtn.setSelected(false);
                    } else {
                        hubsBtn.setSelected(true);
                    }
                    break;
                case R.id.batteryBtn:
                    if (batteryBtn.isSelected()) {
                        batteryBtn.setSelected(false);
                    } else {
                        batteryBtn.setSelected(true);
                    }
                    break;
                // When opening the panel, the last committed selection is restored onto the
                // buttons first.
                case R.id.filterText:
                    if (filterLayout.getVisibility() == View.GONE) {
                        partBtn.setSelected(partSelect);
                        tireBtn.setSelected(tireSelect);
                        hubsBtn.setSelected(hubsSelect);
                        batteryBtn.setSelected(batterySelect);
                        filterLayout.setVisibility(View.VISIBLE);
                    } else {
                        filterLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.emptyLayout:
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        filterLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.typeShowLayout:
                    if (typeBtnLayout.getVisibility() == View.VISIBLE) {
                        typeBtnLayout.setVisibility(View.GONE);
                        arrowImg.setImageResource(R.drawable.bg_arrow_bottom);
                    } else {
                        typeBtnLayout.setVisibility(View.VISIBLE);
                        arrowImg.setImageResource(R.drawable.bg_arrow_top);
                    }
                    break;
                // Resets the panel to all four types selected and the checkbox cleared. It does
                // not commit, close the panel or post anything.
                case R.id.clearText:
                    if (!partBtn.isSelected()) {
                        partBtn.setSelected(true);
                    }
                    if (!tireBtn.isSelected()) {
                        tireBtn.setSelected(true);
                    }
                    if (!hubsBtn.isSelected()) {
                        hubsBtn.setSelected(true);
                    }
                    if (!batteryBtn.isSelected()) {
                        batteryBtn.setSelected(true);
                    }
                    if (typeCheckBox.isChecked()) {
                        typeCheckBox.setChecked(false);
                    }
                    break;
                case R.id.typeCheckLayout:
                    if (typeCheckBox.isChecked()) {
                        typeCheckBox.setChecked(false);
                    } else {
                        typeCheckBox.setChecked(true);
                    }
                    break;
                case R.id.finishText: {

                    // Each selected type adds its name and a comma. For example, with only part
                    // and battery selected, the result is "part,battery," with the trailing comma
                    // kept.
                    String typeStr = "";
                    if (partBtn.isSelected()) {
                        typeStr += "part,";
                    }
                    if (tireBtn.isSelected()) {
                        typeStr += "tire,";
                    }
                    if (hubsBtn.isSelected()) {
                        typeStr += "hubs,";
                    }
                    if (batteryBtn.isSelected()) {
                        typeStr += "battery,";
                    }
                    // An empty string means no type is selected: a toast is shown, nothing is
                    // committed and the panel stays open.
                    if (TextUtils.isEmpty(typeStr)) {
                        Toast.makeText(InquiryListActivity.this, "请选择最少一个类型", Toast.LENGTH_SHORT).show();
                    } else {
                        // The selection is committed only when at least one type is chosen. These
                        // values are what the filterText branch restores.
                        partSelect = partBtn.isSelected();
                        tireSelect = tireBtn.isSelected();
                        hubsSelect = hubsBtn.isSelected();
                        batterySelect = batteryBtn.isSelected();
                        if (filterLayout.getVisibility() == View.VISIBLE) {
                            filterLayout.setVisibility(View.GONE);
                        }
                        BusProvider.getInstance().post(new InquiryListFilterEvent(typeStr, typeCheckBox.isChecked()));
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
