/*
 * Connects InquiryProductCreateFastActivity to the views in its layout, using ButterKnife's
 * ViewBinder contract. bind looks up every view by its R.id in the given source, casts it to the
 * type of the matching field and stores it on the target. unbind later sets the same 54 fields, in
 * the same order, back to null. bind must run before the activity reads any of these fields. Any
 * field used after unbind will be null.
 */
package net.velrotia.xmall.ui.inquiry;

import android.view.View;

import butterknife.ButterKnife;

import net.velrotia.xmall.R;

/**
 * The type bound T extends the activity, so a subclass of the activity can reuse this binder and
 * inherit the same field assignments. The binder writes the target's fields directly, so each
 * field must be visible from this package and must not be private.
 */
public class InquiryProductCreateFastActivity$$ViewBinder<T extends InquiryProductCreateFastActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The finder decides how source is searched, either as an activity or as a view hierarchy.
     * Each step then does the same three things: it looks up a view by id, casts it and assigns
     * it. The string "field 'name'" is the description ButterKnife puts in its error message when
     * the view is missing or its type does not match.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails at once instead of returning null, so a layout without one of
        // these ids stops binding with an error that names the field. Nothing is skipped quietly,
        // and no later line runs after a failure.
        target.backBtn = finder.castView((View) finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'"), R.id.backBtn, "field 'backBtn'");
        // castView infers its return type from the field being assigned. If a layout view's class
        // does not match the field's declared type, the cast fails with this description instead
        // of leaving a wrongly typed reference.
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.backBtnText = finder.castView((View) finder.findRequiredView(source, R.id.backBtnText, "field 'backBtnText'"), R.id.backBtnText, "field 'backBtnText'");
        target.submitPartText = finder.castView((View) finder.findRequiredView(source, R.id.submitPartText, "field 'submitPartText'"), R.id.submitPartText, "field 'submitPartText'");
        target.createBottomLayout = finder.castView((View) finder.findRequiredView(source, R.id.createBottomLayout, "field 'createBottomLayout'"), R.id.createBottomLayout, "field 'createBottomLayout'");
        target.vehicleNameText = finder.castView((View) finder.findRequiredView(source, R.id.vehicleNameText, "field 'vehicleNameText'"), R.id.vehicleNameText, "field 'vehicleNameText'");
        target.vehicleLayout = finder.castView((View) finder.findRequiredView(source, R.id.vehicleLayout, "field 'vehicleLayout'"), R.id.vehicleLayout, "field 'vehicleLayout'");
        target.supplierNameText = finder.castView((View) finder.findRequiredView(source, R.id.supplierNameText, "field 'supplierNameText'"), R.id.supplierNameText, "field 'supplierNameText'");
        target.complainPhoneText = finder.castView((View) finder.findRequiredView(source, R.id.complainPhoneText, "field 'complainPhoneText'"), R.id.complainPhoneText, "field 'complainPhoneText'");
        // The field name is kept exactly as it is written in the layout, underscores included,
        // because the id and the field name are the same identifier.
        target.iv_item_call_complain = finder.castView((View) finder.findRequiredView(source, R.id.iv_item_call_complain, "field 'iv_item_call_complain'"), R.id.iv_item_call_complain, "field 'iv_item_call_complain'");
        target.supplierMemberNameText = finder.castView((View) finder.findRequiredView(source, R.id.supplierMemberNameText, "field 'supplierMemberNameText'"), R.id.supplierMemberNameText, "field 'supplierMemberNameText'");
        target.iv_item_chat = finder.castView((View) finder.findRequiredView(source, R.id.iv_item_chat, "field 'iv_item_chat'"), R.id.iv_item_chat, "field 'iv_item_chat'");
        target.iv_item_call = finder.castView((View) finder.findRequiredView(source, R.id.iv_item_call, "field 'iv_item_call'"), R.id.iv_item_call, "field 'iv_item_call'");
        target.supplierLayout = finder.castView((View) finder.findRequiredView(source, R.id.supplierLayout, "field 'supplierLayout'"), R.id.supplierLayout, "field 'supplierLayout'");
        target.inquiryScrollView = finder.castView((View) finder.findRequiredView(source, R.id.inquiryScrollView, "field 'inquiryScrollView'"), R.id.inquiryScrollView, "field 'inquiryScrollView'");
        // The first three image slots use spelled-out suffixes (One, Two, Three), and the slots
        // later in the file use digits. Each image is bound next to its own delete button, so the
        // pairs have to be changed together.
        target.imageOne = finder.castView((View) finder.findRequiredView(source, R.id.imageOne, "field 'imageOne'"), R.id.imageOne, "field 'imageOne'");
        target.deleteImageBtnOne = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtnOne, "field 'deleteImageBtnOne'"), R.id.deleteImageBtnOne, "field 'deleteImageBtnOne'");
        target.imageTwo = finder.castView((View) finder.findRequiredView(source, R.id.imageTwo, "field 'imageTwo'"), R.id.imageTwo, "field 'imageTwo'");
        target.deleteImageBtnTwo = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtnTwo, "field 'deleteImageBtnTwo'"), R.id.deleteImageBtnTwo, "field 'deleteImageBtnTwo'");
        target.imageThree = finder.castView((View) finder.findRequiredView(source, R.id.imageThree, "field 'imageThree'"), R.id.imageThree, "field 'imageThree'");
        target.deleteImageBtnThree = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtnThree, "field 'deleteImageBtnThree'"), R.id.deleteImageBtnThree, "field 'deleteImageBtnThree'");
        // The audio-related views bind here, between the third image pair and the description
        // text, in the order the fields are listed. Since each lookup is independent, the order
        // does not change the result.
        target.audioPlayAnimationIV = finder.castView((View) finder.findRequiredView(source, R.id.audioPlayAnimationIV, "field 'audioPlayAnimationIV'"), R.id.audioPlayAnimationIV, "field 'audioPlayAnimationIV'");
        target.recordedAudioTimeTV = finder.castView((View) finder.findRequiredView(source, R.id.recordedAudioTimeTV, "field 'recordedAudioTimeTV'"), R.id.recordedAudioTimeTV, "field 'recordedAudioTimeTV'");
        target.audioRecordLL = finder.castView((View) finder.findRequiredView(source, R.id.audioRecordLL, "field 'audioRecordLL'"), R.id.audioRecordLL, "field 'audioRecordLL'");
        target.deleteAudioIV = finder.castView((View) finder.findRequiredView(source, R.id.deleteAudioIV, "field 'deleteAudioIV'"), R.id.deleteAudioIV, "field 'deleteAudioIV'");
        target.showedAudioLL = finder.castView((View) finder.findRequiredView(source, R.id.showedAudioLL, "field 'showedAudioLL'"), R.id.showedAudioLL, "field 'showedAudioLL'");
        target.voiceLayout = finder.castView((View) finder.findRequiredView(source, R.id.voiceLayout, "field 'voiceLayout'"), R.id.voiceLayout, "field 'voiceLayout'");
        target.createDescriptionText = finder.castView((View) finder.findRequiredView(source, R.id.createDescriptionText, "field 'createDescriptionText'"), R.id.createDescriptionText, "field 'createDescriptionText'");
        // This line is one of the places where the id and the field name differ. The layout id
        // audio_animation_iv fills the field audioAnimationIv, and the description string uses the
        // field name so error messages point at the Java field.
        target.audioAnimationIv = finder.castView((View) finder.findRequiredView(source, R.id.audio_animation_iv, "field 'audioAnimationIv'"), R.id.audio_animation_iv, "field 'audioAnimationIv'");
        target.penImg = finder.castView((View) finder.findRequiredView(source, R.id.penImg, "field 'penImg'"), R.id.penImg, "field 'penImg'");
        // Image slots 4 to 9 follow the same pattern as the first three: each image is bound with
        // its delete button. layout2 and layout3 are bound after their pairs, and imgLayout after
        // all of them.
        target.image4 = finder.castView((View) finder.findRequiredView(source, R.id.image4, "field 'image4'"), R.id.image4, "field 'image4'");
        target.deleteImageBtn4 = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtn4, "field 'deleteImageBtn4'"), R.id.deleteImageBtn4, "field 'deleteImageBtn4'");
        target.image5 = finder.castView((View) finder.findRequiredView(source, R.id.image5, "field 'image5'"), R.id.image5, "field 'image5'");
        target.deleteImageBtn5 = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtn5, "field 'deleteImageBtn5'"), R.id.deleteImageBtn5, "field 'deleteImageBtn5'");
        target.image6 = finder.castView((View) finder.findRequiredView(source, R.id.image6, "field 'image6'"), R.id.image6, "field 'image6'");
        target.deleteImageBtn6 = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtn6, "field 'deleteImageBtn6'"), R.id.deleteImageBtn6, "field 'deleteImageBtn6'");
        // The lookup order does not depend on view nesting. A container such as layout2 is found
        // by id within source just like its children.
        target.layout2 = finder.castView((View) finder.findRequiredView(source, R.id.layout2, "field 'layout2'"), R.id.layout2, "field 'layout2'");
        target.image7 = finder.castView((View) finder.findRequiredView(source, R.id.image7, "field 'image7'"), R.id.image7, "field 'image7'");
        target.deleteImageBtn7 = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtn7, "field 'deleteImageBtn7'"), R.id.deleteImageBtn7, "field 'deleteImageBtn7'");
        target.image8 = finder.castView((View) finder.findRequiredView(source, R.id.image8, "field 'image8'"), R.id.image8, "field 'image8'");
        target.deleteImageBtn8 = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtn8, "field 'deleteImageBtn8'"), R.id.deleteImageBtn8, "field 'deleteImageBtn8'");
        target.image9 = finder.castView((View) finder.findRequiredView(source, R.id.image9, "field 'image9'"), R.id.image9, "field 'image9'");
        target.deleteImageBtn9 = finder.castView((View) finder.findRequiredView(source, R.id.deleteImageBtn9, "field 'deleteImageBtn9'"), R.id.deleteImageBtn9, "field 'deleteImageBtn9'");
        target.layout3 = finder.castView((View) finder.findRequiredView(source, R.id.layout3, "field 'layout3'"), R.id.layout3, "field 'layout3'");
        target.imgLayout = finder.castView((View) finder.findRequiredView(source, R.id.imgLayout, "field 'imgLayout'"), R.id.imgLayout, "field 'imgLayout'");
        // The shop and member selection rows are bound as separate views: the text, the arrow and
        // the row container. Code that changes one of them has its own reference for each.
        target.enquirySelectShopTv = finder.castView((View) finder.findRequiredView(source, R.id.enquirySelectShopTv, "field 'enquirySelectShopTv'"), R.id.enquirySelectShopTv, "field 'enquirySelectShopTv'");
        target.enquirySelectShopArrow = finder.castView((View) finder.findRequiredView(source, R.id.enquirySelectShopArrow, "field 'enquirySelectShopArrow'"), R.id.enquirySelectShopArrow, "field 'enquirySelectShopArrow'");
        target.enquirySelectShopRL = finder.castView((View) finder.findRequiredView(source, R.id.enquirySelectShopRL, "field 'enquirySelectShopRL'"), R.id.enquirySelectShopRL, "field 'enquirySelectShopRL'");
        target.enquirySelectMemberTv = finder.castView((View) finder.findRequiredView(source, R.id.enquirySelectMemberTv, "field 'enquirySelectMemberTv'"), R.id.enquirySelectMemberTv, "field 'enquirySelectMemberTv'");
        target.enquirySelectMemberRL = finder.castView((View) finder.findRequiredView(source, R.id.enquirySelectMemberRL, "field 'enquirySelectMemberRL'"), R.id.enquirySelectMemberRL, "field 'enquirySelectMemberRL'");
        // Like audioAnimationIv, these two fields come from snake_case ids: tv_quality_name fills
        // tvQualityName, and tv_invoice_name fills tvInvoiceName.
        target.tvQualityName = finder.castView((View) finder.findRequiredView(source, R.id.tv_quality_name, "field 'tvQualityName'"), R.id.tv_quality_name, "field 'tvQualityName'");
        target.tvInvoiceName = finder.castView((View) finder.findRequiredView(source, R.id.tv_invoice_name, "field 'tvInvoiceName'"), R.id.tv_invoice_name, "field 'tvInvoiceName'");
        target.selectCheckBox = finder.castView((View) finder.findRequiredView(source, R.id.selectCheckBox, "field 'selectCheckBox'"), R.id.selectCheckBox, "field 'selectCheckBox'");
        // The field name tvSupplierSelet matches the layout id exactly. Renaming only one of the
        // two would break the R.id reference or the field assignment.
        target.tvSupplierSelet = finder.castView((View) finder.findRequiredView(source, R.id.tvSupplierSelet, "field 'tvSupplierSelet'"), R.id.tvSupplierSelet, "field 'tvSupplierSelet'");
    }

    /**
     * Clears every reference that bind set, so the activity no longer holds these views. The 54
     * assignments match bind line by line. A field added to bind without a matching line here
     * would keep its view after unbinding.
     */
    @Override
    public void unbind(T target) {
        // No view is looked up or checked here. Each field is simply set to null, so calling
        // unbind twice leaves the target in the same state.
        target.backBtn = null;
        target.toolbar = null;
        target.backBtnText = null;
        target.submitPartText = null;
        target.createBottomLayout = null;
        target.vehicleNameText = null;
        target.vehicleLayout = null;
        target.supplierNameText = null;
        target.complainPhoneText = null;
        target.iv_item_call_complain = null;
        target.supplierMemberNameText = null;
        target.iv_item_chat = null;
        target.iv_item_call = null;
        target.supplierLayout = null;
        target.inquiryScrollView = null;
        target.imageOne = null;
        target.deleteImageBtnOne = null;
        target.imageTwo = null;
        target.deleteImageBtnTwo = null;
        target.imageThree = null;
        target.deleteImageBtnThree = null;
        target.audioPlayAnimationIV = null;
        target.recordedAudioTimeTV = null;
        target.audioRecordLL = null;
        target.deleteAudioIV = null;
        target.showedAudioLL = null;
        target.voiceLayout = null;
        target.createDescriptionText = null;
        target.audioAnimationIv = null;
        target.penImg = null;
        target.image4 = null;
        target.deleteImageBtn4 = null;
        target.image5 = null;
        target.deleteImageBtn5 = null;
        target.image6 = null;
        target.deleteImageBtn6 = null;
        target.layout2 = null;
        target.image7 = null;
        target.deleteImageBtn7 = null;
        target.image8 = null;
        target.deleteImageBtn8 = null;
        target.image9 = null;
        target.deleteImageBtn9 = null;
        target.layout3 = null;
        target.imgLayout = null;
        target.enquirySelectShopTv = null;
        target.enquirySelectShopArrow = null;
        target.enquirySelectShopRL = null;
        target.enquirySelectMemberTv = null;
        target.enquirySelectMemberRL = null;
        target.tvQualityName = null;
        target.tvInvoiceName = null;
        target.selectCheckBox = null;
        target.tvSupplierSelet = null;
    }
}
