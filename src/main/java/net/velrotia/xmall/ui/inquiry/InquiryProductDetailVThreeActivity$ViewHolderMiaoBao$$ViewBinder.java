/*
 * Binds the fourteen view fields of a ViewHolderMiaoBao row for ButterKnife. bind finds each id
 * under source with findRequiredView, which fails and names the quoted field if the id is missing,
 * then casts it to the field's type with castView. unbind sets the same fourteen fields back to
 * null, so the holder no longer refers to views of a row that is gone.
 */
package net.velrotia.xmall.ui.inquiry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.velrotia.xmall.R;

public class InquiryProductDetailVThreeActivity$ViewHolderMiaoBao$$ViewBinder<T extends InquiryProductDetailVThreeActivity.ViewHolderMiaoBao> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;

        // Only this field is a CheckBox; every other field is a TextView or an ImageView.
        view = (View) finder.findRequiredView(source, R.id.selectCheckBox, "field 'selectCheckBox'");
        target.selectCheckBox = (CheckBox) finder.castView(view, R.id.selectCheckBox, "field 'selectCheckBox'");

        // The id and the quoted description must match the layout and the field name, because the
        // description appears in the failure message.
        view = (View) finder.findRequiredView(source, R.id.tv_product_price, "field 'tvProductPrice'");
        target.tvProductPrice = (TextView) finder.castView(view, R.id.tv_product_price, "field 'tvProductPrice'");

        view = (View) finder.findRequiredView(source, R.id.iv_chat_supplier, "field 'ivChatSupplier'");
        target.ivChatSupplier = (ImageView) finder.castView(view, R.id.iv_chat_supplier, "field 'ivChatSupplier'");

        view = (View) finder.findRequiredView(source, R.id.tv_supplier_name, "field 'tvSupplierName'");
        target.tvSupplierName = (TextView) finder.castView(view, R.id.tv_supplier_name, "field 'tvSupplierName'");

        view = (View) finder.findRequiredView(source, R.id.iv_call_supplier, "field 'ivCallSupplier'");
        target.ivCallSupplier = (ImageView) finder.castView(view, R.id.iv_call_supplier, "field 'ivCallSupplier'");

        view = (View) finder.findRequiredView(source, R.id.tv_quality_name, "field 'tvQualityName'");
        target.tvQualityName = (TextView) finder.castView(view, R.id.tv_quality_name, "field 'tvQualityName'");

        view = (View) finder.findRequiredView(source, R.id.tv_yuding, "field 'tvYuding'");
        target.tvYuding = (TextView) finder.castView(view, R.id.tv_yuding, "field 'tvYuding'");

        view = (View) finder.findRequiredView(source, R.id.tv_warranty_name, "field 'tvWarrantyName'");
        target.tvWarrantyName = (TextView) finder.castView(view, R.id.tv_warranty_name, "field 'tvWarrantyName'");

        view = (View) finder.findRequiredView(source, R.id.iv_zuiyou, "field 'ivZuiyou'");
        target.ivZuiyou = (ImageView) finder.castView(view, R.id.iv_zuiyou, "field 'ivZuiyou'");

        view = (View) finder.findRequiredView(source, R.id.iv_has_buy, "field 'ivHasBuy'");
        target.ivHasBuy = (ImageView) finder.castView(view, R.id.iv_has_buy, "field 'ivHasBuy'");

        view = (View) finder.findRequiredView(source, R.id.tv_part_name, "field 'tvPartName'");
        target.tvPartName = (TextView) finder.castView(view, R.id.tv_part_name, "field 'tvPartName'");

        view = (View) finder.findRequiredView(source, R.id.tv_part_note, "field 'tvPartNote'");
        target.tvPartNote = (TextView) finder.castView(view, R.id.tv_part_note, "field 'tvPartNote'");

        view = (View) finder.findRequiredView(source, R.id.iv_shishi_img, "field 'ivShishiImg'");
        target.ivShishiImg = (ImageView) finder.castView(view, R.id.iv_shishi_img, "field 'ivShishiImg'");

        view = (View) finder.findRequiredView(source, R.id.tv_platform_warranty_name, "field 'tvPlatformWarrantyName'");
        target.tvPlatformWarrantyName = (TextView) finder.castView(view, R.id.tv_platform_warranty_name, "field 'tvPlatformWarrantyName'");
    }

    @Override
    public void unbind(T target) {
        target.selectCheckBox = null;
        target.tvProductPrice = null;
        target.ivChatSupplier = null;
        target.tvSupplierName = null;
        target.ivCallSupplier = null;
        target.tvQualityName = null;
        target.tvYuding = null;
        target.tvWarrantyName = null;
        target.ivZuiyou = null;
        target.ivHasBuy = null;
        target.tvPartName = null;
        target.tvPartNote = null;
        target.ivShishiImg = null;
        target.tvPlatformWarrantyName = null;
    }

}
