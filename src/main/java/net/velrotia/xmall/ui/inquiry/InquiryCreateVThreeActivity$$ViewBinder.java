/*
 * Looks up every view that an inquiry-creation screen needs in a layout source, checks its type
 * and stores it in the matching field of the target activity. Seven of those views also get a
 * click listener, and each one forwards the tapped view to the activity's single onViewClicked
 * method. bind must run before the activity reads any of these fields, and it stops at the first
 * view that is missing or has the wrong type. unbind later sets the same fields back to null, so
 * the activity no longer holds references to the view tree.
 */
package net.velrotia.xmall.ui.inquiry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.velrotia.xmall.R;
import net.velrotia.xmall.view.MyHoveringScrollView;
import net.velrotia.xmall.view.MyScrollView;

/**
 * T is bounded to the activity class so that bind and unbind can assign its view fields directly.
 * That only works because those fields are not private; making one private breaks this class.
 */
public class InquiryCreateVThreeActivity$$ViewBinder<T extends net.velrotia.xmall.ui.inquiry.InquiryCreateVThreeActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs top to bottom through one long sequence of lookups, with no branches. finder decides
     * how views are found in source, for example in an activity's window or in a view. Each lookup
     * happens once, so a later layout change needs a new bind.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // This one local is reused for every lookup. A click listener must be attached right after
        // its own lookup, before the next lookup replaces the variable.
        View view;
        // findRequiredView throws when no view with this id exists, and the quoted text names the
        // field in the error message. Example: if R.id.toolbar were missing, backBtn, gotoCarBtn
        // and carNumText would already be set, the rest would stay null, and the message would
        // mention field 'toolbar'.
        view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
        // castView converts the found View to the field's declared type and throws if the layout
        // holds a different widget type for this id. The id and text are passed again only to
        // build that message.
        target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
        view = finder.findRequiredView(source, R.id.gotoCarBtn, "field 'gotoCarBtn'");
        target.gotoCarBtn = finder.castView(view, R.id.gotoCarBtn, "field 'gotoCarBtn'");
        view = finder.findRequiredView(source, R.id.carNumText, "field 'carNumText'");
        target.carNumText = finder.castView(view, R.id.carNumText, "field 'carNumText'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.baoxianImg, "field 'baoxianImg'");
        target.baoxianImg = finder.castView(view, R.id.baoxianImg, "field 'baoxianImg'");
        view = finder.findRequiredView(source, R.id.mingpaiImg, "field 'mingpaiImg'");
        target.mingpaiImg = finder.castView(view, R.id.mingpaiImg, "field 'mingpaiImg'");
        view = finder.findRequiredView(source, R.id.imgLayout, "field 'imgLayout'");
        target.imgLayout = finder.castView(view, R.id.imgLayout, "field 'imgLayout'");
        view = finder.findRequiredView(source, R.id.vehicleNameText, "field 'vehicleNameText'");
        target.vehicleNameText = finder.castView(view, R.id.vehicleNameText, "field 'vehicleNameText'");
        view = finder.findRequiredView(source, R.id.supplierNameText, "field 'supplierNameText'");
        target.supplierNameText = finder.castView(view, R.id.supplierNameText, "field 'supplierNameText'");
        view = finder.findRequiredView(source, R.id.complainPhoneText, "field 'complainPhoneText'");
        target.complainPhoneText = finder.castView(view, R.id.complainPhoneText, "field 'complainPhoneText'");
        view = finder.findRequiredView(source, R.id.iv_item_call_complain, "field 'ivItemCallComplain'");
        target.ivItemCallComplain = finder.castView(view, R.id.iv_item_call_complain, "field 'ivItemCallComplain'");
        view = finder.findRequiredView(source, R.id.supplierMemberNameText, "field 'supplierMemberNameText'");
        target.supplierMemberNameText = finder.castView(view, R.id.supplierMemberNameText, "field 'supplierMemberNameText'");
        view = finder.findRequiredView(source, R.id.iv_item_chat, "field 'ivItemChat'");
        target.ivItemChat = finder.castView(view, R.id.iv_item_chat, "field 'ivItemChat'");
        view = finder.findRequiredView(source, R.id.iv_item_call, "field 'ivItemCall'");
        target.ivItemCall = finder.castView(view, R.id.iv_item_call, "field 'ivItemCall'");
        view = finder.findRequiredView(source, R.id.supplierLayout, "field 'supplierLayout'");
        target.supplierLayout = finder.castView(view, R.id.supplierLayout, "field 'supplierLayout'");
        view = finder.findRequiredView(source, R.id.tv_quality_select, "field 'tvQualitySelect'");
        target.tvQualitySelect = finder.castView(view, R.id.tv_quality_select, "field 'tvQualitySelect'");
        view = finder.findRequiredView(source, R.id.tv_invioce_type, "field 'tvInvioceType'");
        target.tvInvioceType = finder.castView(view, R.id.tv_invioce_type, "field 'tvInvioceType'");
        view = finder.findRequiredView(source, R.id.ll_head_layout, "field 'llHeadLayout'");
        target.llHeadLayout = finder.castView(view, R.id.ll_head_layout, "field 'llHeadLayout'");
        // Here the description also names the method 'onViewClicked', so a missing view is
        // reported as breaking both the field and the click binding.
        view = finder.findRequiredView(source, R.id.iv_inquiry_add_item, "field 'ivInquiryAddItem' and method 'onViewClicked'");
        target.ivInquiryAddItem = finder.castView(view, R.id.iv_inquiry_add_item, "field 'ivInquiryAddItem'");
        // DebouncingOnClickListener lets one click through and then ignores further clicks until a
        // re-enable posted to the view runs. That flag is shared by every such listener, so a
        // quick tap on a second button right after the first is dropped too.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        // Every clickable view here calls the same method with the clicked view.
                        // Telling the seven sources apart is up to onViewClicked, so a new id
                        // added to this list needs a case there.
                        target.onViewClicked(p0);
                    }
                });
        // This view, and the one bound just after it, use the same debounced forwarding as the
        // add-item view above.
        view = finder.findRequiredView(source, R.id.tv_all_baojia, "field 'tvAllBaojia' and method 'onViewClicked'");
        target.tvAllBaojia = finder.castView(view, R.id.tv_all_baojia, "field 'tvAllBaojia'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.onViewClicked(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_optimal, "field 'tvOptimal' and method 'onViewClicked'");
        target.tvOptimal = finder.castView(view, R.id.tv_optimal, "field 'tvOptimal'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.onViewClicked(p0);
                    }
                });
        // The label and icon bound here get no listener. Only the enclosing rlBySupplier
        // container, bound next, reacts to taps.
        view = finder.findRequiredView(source, R.id.tv_by_supplier, "field 'tvBySupplier'");
        target.tvBySupplier = finder.castView(view, R.id.tv_by_supplier, "field 'tvBySupplier'");
        view = finder.findRequiredView(source, R.id.iv_by_supplier, "field 'ivBySupplier'");
        target.ivBySupplier = finder.castView(view, R.id.iv_by_supplier, "field 'ivBySupplier'");
        // Clicks are bound to the container layout, not its children. Taps on the text or icon
        // reach this handler only if those children do not consume the click themselves.
        view = finder.findRequiredView(source, R.id.rl_by_supplier, "field 'rlBySupplier' and method 'onViewClicked'");
        target.rlBySupplier = finder.castView(view, R.id.rl_by_supplier, "field 'rlBySupplier'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.onViewClicked(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.ll_filter_layout, "field 'llFilterLayout'");
        target.llFilterLayout = finder.castView(view, R.id.ll_filter_layout, "field 'llFilterLayout'");
        view = finder.findRequiredView(source, R.id.ll_left_inquiry_list, "field 'llLeftInquiryList'");
        target.llLeftInquiryList = finder.castView(view, R.id.ll_left_inquiry_list, "field 'llLeftInquiryList'");
        view = finder.findRequiredView(source, R.id.ll_none_init_data, "field 'llNoneInitData'");
        target.llNoneInitData = finder.castView(view, R.id.ll_none_init_data, "field 'llNoneInitData'");
        view = finder.findRequiredView(source, R.id.ll_right_quate_list, "field 'llRightQuateList'");
        target.llRightQuateList = finder.castView(view, R.id.ll_right_quate_list, "field 'llRightQuateList'");
        view = finder.findRequiredView(source, R.id.createDescriptionText, "field 'createDescriptionText'");
        target.createDescriptionText = finder.castView(view, R.id.createDescriptionText, "field 'createDescriptionText'");
        view = finder.findRequiredView(source, R.id.voiceLayout, "field 'voiceLayout'");
        target.voiceLayout = finder.castView(view, R.id.voiceLayout, "field 'voiceLayout'");
        view = finder.findRequiredView(source, R.id.audioPlayAnimationIV, "field 'audioPlayAnimationIV'");
        target.audioPlayAnimationIV = finder.castView(view, R.id.audioPlayAnimationIV, "field 'audioPlayAnimationIV'");
        view = finder.findRequiredView(source, R.id.recordedAudioTimeTV, "field 'recordedAudioTimeTV'");
        target.recordedAudioTimeTV = finder.castView(view, R.id.recordedAudioTimeTV, "field 'recordedAudioTimeTV'");
        view = finder.findRequiredView(source, R.id.audioRecordLL, "field 'audioRecordLL'");
        target.audioRecordLL = finder.castView(view, R.id.audioRecordLL, "field 'audioRecordLL'");
        view = finder.findRequiredView(source, R.id.deleteAudioIV, "field 'deleteAudioIV'");
        target.deleteAudioIV = finder.castView(view, R.id.deleteAudioIV, "field 'deleteAudioIV'");
        view = finder.findRequiredView(source, R.id.showedAudioLL, "field 'showedAudioLL'");
        target.showedAudioLL = finder.castView(view, R.id.showedAudioLL, "field 'showedAudioLL'");
        view = finder.findRequiredView(source, R.id.enquirySelectShopTv, "field 'enquirySelectShopTv'");
        target.enquirySelectShopTv = finder.castView(view, R.id.enquirySelectShopTv, "field 'enquirySelectShopTv'");
        view = finder.findRequiredView(source, R.id.enquirySelectShopArrow, "field 'enquirySelectShopArrow'");
        target.enquirySelectShopArrow = finder.castView(view, R.id.enquirySelectShopArrow, "field 'enquirySelectShopArrow'");
        view = finder.findRequiredView(source, R.id.enquirySelectShopRL, "field 'enquirySelectShopRL'");
        target.enquirySelectShopRL = finder.castView(view, R.id.enquirySelectShopRL, "field 'enquirySelectShopRL'");
        view = finder.findRequiredView(source, R.id.enquirySelectMemberTv, "field 'enquirySelectMemberTv'");
        target.enquirySelectMemberTv = finder.castView(view, R.id.enquirySelectMemberTv, "field 'enquirySelectMemberTv'");
        view = finder.findRequiredView(source, R.id.enquirySelectMemberRL, "field 'enquirySelectMemberRL'");
        target.enquirySelectMemberRL = finder.castView(view, R.id.enquirySelectMemberRL, "field 'enquirySelectMemberRL'");
        view = finder.findRequiredView(source, R.id.enquirySelectMemberArrow, "field 'enquirySelectMemberArrow'");
        target.enquirySelectMemberArrow = finder.castView(view, R.id.enquirySelectMemberArrow, "field 'enquirySelectMemberArrow'");
        // The scrolling and positioning views from here on are looked up exactly like the rest.
        // Their fields may be declared as the project's custom scroll view types, and castView
        // enforces whichever type each field declares.
        view = finder.findRequiredView(source, R.id.scroll_root, "field 'scrollRoot'");
        target.scrollRoot = finder.castView(view, R.id.scroll_root, "field 'scrollRoot'");
        view = finder.findRequiredView(source, R.id.top, "field 'top'");
        target.top = finder.castView(view, R.id.top, "field 'top'");
        view = finder.findRequiredView(source, R.id.my_scrollview, "field 'myScrollview'");
        target.myScrollview = finder.castView(view, R.id.my_scrollview, "field 'myScrollview'");
        view = finder.findRequiredView(source, R.id.left, "field 'left'");
        target.left = finder.castView(view, R.id.left, "field 'left'");
        view = finder.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
        target.viewBottom = finder.castView(view, R.id.view_bottom, "field 'viewBottom'");
        view = finder.findRequiredView(source, R.id.totalPartText, "field 'totalPartText'");
        target.totalPartText = finder.castView(view, R.id.totalPartText, "field 'totalPartText'");
        view = finder.findRequiredView(source, R.id.tv_ssss_price, "field 'tvSsssPrice'");
        target.tvSsssPrice = finder.castView(view, R.id.tv_ssss_price, "field 'tvSsssPrice'");
        view = finder.findRequiredView(source, R.id.tv_cankao_price, "field 'tvCankaoPrice'");
        target.tvCankaoPrice = finder.castView(view, R.id.tv_cankao_price, "field 'tvCankaoPrice'");
        // Unlike backBtn at the top, which is only stored, this text view also gets the shared
        // click handler.
        view = finder.findRequiredView(source, R.id.backBtnText, "field 'backBtnText' and method 'onViewClicked'");
        target.backBtnText = finder.castView(view, R.id.backBtnText, "field 'backBtnText'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.onViewClicked(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.submitPartText, "field 'submitPartText'");
        target.submitPartText = finder.castView(view, R.id.submitPartText, "field 'submitPartText'");
        view = finder.findRequiredView(source, R.id.createBottomLayout, "field 'createBottomLayout'");
        target.createBottomLayout = finder.castView(view, R.id.createBottomLayout, "field 'createBottomLayout'");
        view = finder.findRequiredView(source, R.id.audio_animation_iv, "field 'audioAnimationIv'");
        target.audioAnimationIv = finder.castView(view, R.id.audio_animation_iv, "field 'audioAnimationIv'");
        // The item-count text is clickable as well, and its taps go to the same onViewClicked as
        // the add-item button.
        view = finder.findRequiredView(source, R.id.tv_inquiry_item_num, "field 'tvInquiryItemNum' and method 'onViewClicked'");
        target.tvInquiryItemNum = finder.castView(view, R.id.tv_inquiry_item_num, "field 'tvInquiryItemNum'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.onViewClicked(p0);
                    }
                });
        // The invoice switch image is the seventh and last view wired to onViewClicked.
        // tvInvoiceName and tvInvioceType get no listener.
        view = finder.findRequiredView(source, R.id.iv_invoice_switch, "field 'ivInvoiceSwitch' and method 'onViewClicked'");
        target.ivInvoiceSwitch = finder.castView(view, R.id.iv_invoice_switch, "field 'ivInvoiceSwitch'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.onViewClicked(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_quality_name, "field 'tvQualityName'");
        target.tvQualityName = finder.castView(view, R.id.tv_quality_name, "field 'tvQualityName'");
        view = finder.findRequiredView(source, R.id.tv_invoice_name, "field 'tvInvoiceName'");
        target.tvInvoiceName = finder.castView(view, R.id.tv_invoice_name, "field 'tvInvoiceName'");
        // The checkbox is stored without any listener, so its checked-change handling, if any, is
        // set up outside this method.
        view = finder.findRequiredView(source, R.id.selectCheckBox, "field 'selectCheckBox'");
        target.selectCheckBox = finder.castView(view, R.id.selectCheckBox, "field 'selectCheckBox'");
        view = finder.findRequiredView(source, R.id.tvSupplierSelet, "field 'tvSupplierSelet'");
        // When this last assignment completes, every field that bind handles is non-null. A target
        // used after a failed bind may still have some fields left null.
        target.tvSupplierSelet = finder.castView(view, R.id.tvSupplierSelet, "field 'tvSupplierSelet'");
    }

    /**
     * Undoes bind by nulling each field that bind set, in the same order. Listeners already
     * attached to the views stay in place; only the activity's references are cleared.
     */
    @Override
    public void unbind(
            T target) {
        // After this point, any code that still uses these fields, such as a delayed callback,
        // sees null. It must check for null or must not run after unbind.
        target.backBtn = null;
        target.gotoCarBtn = null;
        target.carNumText = null;
        target.toolbar = null;
        target.baoxianImg = null;
        target.mingpaiImg = null;
        target.imgLayout = null;
        target.vehicleNameText = null;
        target.supplierNameText = null;
        target.complainPhoneText = null;
        target.ivItemCallComplain = null;
        target.supplierMemberNameText = null;
        target.ivItemChat = null;
        target.ivItemCall = null;
        target.supplierLayout = null;
        target.tvQualitySelect = null;
        target.tvInvioceType = null;
        target.llHeadLayout = null;
        target.ivInquiryAddItem = null;
        target.tvAllBaojia = null;
        target.tvOptimal = null;
        target.tvBySupplier = null;
        target.ivBySupplier = null;
        target.rlBySupplier = null;
        target.llFilterLayout = null;
        target.llLeftInquiryList = null;
        target.llNoneInitData = null;
        target.llRightQuateList = null;
        target.createDescriptionText = null;
        target.voiceLayout = null;
        target.audioPlayAnimationIV = null;
        target.recordedAudioTimeTV = null;
        target.audioRecordLL = null;
        target.deleteAudioIV = null;
        target.showedAudioLL = null;
        target.enquirySelectShopTv = null;
        target.enquirySelectShopArrow = null;
        target.enquirySelectShopRL = null;
        target.enquirySelectMemberTv = null;
        target.enquirySelectMemberRL = null;
        target.enquirySelectMemberArrow = null;
        target.scrollRoot = null;
        target.top = null;
        target.myScrollview = null;
        target.left = null;
        target.viewBottom = null;
        target.totalPartText = null;
        target.tvSsssPrice = null;
        target.tvCankaoPrice = null;
        // backBtnText is cleared like every other field, even though it and six others had
        // listeners attached during bind.
        target.backBtnText = null;
        target.submitPartText = null;
        target.createBottomLayout = null;
        target.audioAnimationIv = null;
        target.tvInquiryItemNum = null;
        target.ivInvoiceSwitch = null;
        target.tvQualityName = null;
        target.tvInvoiceName = null;
        target.selectCheckBox = null;
        // This list must match the assignments in bind one for one. A field added to bind but left
        // out here keeps its view reference after unbind.
        target.tvSupplierSelet = null;
    }
}
