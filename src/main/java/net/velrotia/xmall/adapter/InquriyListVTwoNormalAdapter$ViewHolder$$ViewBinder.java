/*
 * Wires the fourteen views of one inquiry list row into the matching fields of
 * InquriyListVTwoNormalAdapter.ViewHolder, and later clears them. ButterKnife.bind, called from
 * the holder's constructor, finds this class by its name and calls bind with the row view as
 * source. unbind is the reverse step. Each field assigned in bind has a matching null assignment
 * in unbind, so any @Bind field added to the holder needs a line in both methods.
 */
package net.velrotia.xmall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.velrotia.xmall.R;

/**
 * The bound on T lets the binder write the holder's package-private fields directly, since both
 * classes share this package.
 */
public class InquriyListVTwoNormalAdapter$ViewHolder$$ViewBinder<T extends InquriyListVTwoNormalAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>{


    /**
     * For each id, findRequiredView looks the view up under source and fails, naming the quoted
     * field, if the row layout has no view with that id. castView then checks that the view is the
     * declared widget class, so a layout change of widget type fails here at binding rather than
     * later.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        target.tvInquiryIdShow = (TextView)finder.castView((View)finder.findRequiredView(source,R.id.tv_inquiry_id_show, "field 'tvInquiryIdShow'"),R.id.tv_inquiry_id_show,"field 'tvInquiryIdShow'");
        target.tvInquiryNum = (TextView)finder.castView((View)finder.findRequiredView(source,R.id.tv_inquiry_num, "field 'tvInquiryNum'"),R.id.tv_inquiry_num,"field 'tvInquiryNum'");
        target.tvInquiryVinShow=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.tv_inquiry_vin_show,"field 'tvInquiryVinShow'"),R.id.tv_inquiry_vin_show,"field 'tvInquiryVinShow'");
        target.tvInquiryBaojia=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.tv_inquiry_baojia,"field 'tvInquiryBaojia'"),R.id.tv_inquiry_baojia,"field 'tvInquiryBaojia'");
        target.tvInquiryVehicleShow=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.tv_inquiry_vehicle_show,"field 'tvInquiryVehicleShow'"),R.id.tv_inquiry_vehicle_show,"field 'tvInquiryVehicleShow'");
        target.tvInquiryBaojiaMember=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.tv_inquiry_baojia_member,"field 'tvInquiryBaojiaMember'"),R.id.tv_inquiry_baojia_member,"field 'tvInquiryBaojiaMember'");
        target.tvInquiryBaojiaStatus=(TextView)finder.castView((View)finder.findRequiredView(source,R.id.tv_inquiry_baojia_status,"field 'tvInquiryBaojiaStatus'"),R.id.tv_inquiry_baojia_status,"field 'tvInquiryBaojiaStatus'");
        // The view at rl_root_view must be a LinearLayout in the row layout; the holder uses it as
        // the row's tap target.
        target.rlRootView=(LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_root_view,"field 'rlRootView'"),R.id.rl_root_view,"field 'rlRootView'");
        target.fastInquiryImg = (ImageView)finder.castView((View) finder.findRequiredView(source, R.id.fastInquiryImg,"field 'fastInquiryImg'"),R.id.fastInquiryImg, "field 'fastInquiryImg'");
        target.shopNameLayout = (LinearLayout)finder.castView((View) finder.findRequiredView(source, R.id.shopNameLayout,"field 'shopNameLayout'"),R.id.shopNameLayout, "field 'shopNameLayout'");
        target.shopNameText = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.shopNameText,"field 'shopNameText'"),R.id.shopNameText, "field 'shopNameText'");
        target.ivCopyInquiry = (ImageView)finder.castView((View) finder.findRequiredView(source, R.id.iv_copy_inquiry,"field 'ivCopyInquiry'"),R.id.iv_copy_inquiry, "field 'ivCopyInquiry'");
        target.baoxianImg = (ImageView)finder.castView((View) finder.findRequiredView(source, R.id.baoxianImg,"field 'baoxianImg'"),R.id.baoxianImg, "field 'baoxianImg'");
        target.tvInquiryDate = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_inquiry_date,"field 'tvInquiryDate'"),R.id.tv_inquiry_date, "field 'tvInquiryDate'");
    }

    /**
     * Drops every reference set in bind, field for field in the same order, so the holder no
     * longer keeps the row's views reachable.
     */
    @Override
    public void unbind(T target) {

        target.tvInquiryIdShow=null;
        target.tvInquiryNum = null;
        target.tvInquiryVinShow = null;
        target.tvInquiryBaojia = null;
        target.tvInquiryVehicleShow = null;
        target.tvInquiryBaojiaMember = null;
        target.tvInquiryBaojiaStatus = null;
        target.rlRootView = null;
        target.fastInquiryImg = null;
        target.shopNameLayout = null;
        target.shopNameText = null;
        target.ivCopyInquiry = null;
        target.baoxianImg = null;
        target.tvInquiryDate = null;
    }
}
