/*
 * Connects InquiryListMainFragment's view fields to the views in its inflated layout and wires the
 * cart button's click. bind looks up each id in source through the Finder, casts the view to the
 * field's type and stores it in the target. unbind clears the same nine fields.
 */
package net.velrotia.xmall.ui.inquiry;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.velrotia.xmall.R;

public class InquiryListMainFragment$$ViewBinder<T extends net.velrotia.xmall.ui.inquiry.InquiryListMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is not in the layout, so
    // every view listed here must exist.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.inquiryListTab, "field 'inquiryListTab'");
    target.inquiryListTab = finder.castView(view, R.id.inquiryListTab, "field 'inquiryListTab'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.tv_title_btn, "field 'tvTitleBtn'");
    target.tvTitleBtn = finder.castView(view, R.id.tv_title_btn, "field 'tvTitleBtn'");
    view = finder.findRequiredView(source, R.id.iv_filter, "field 'ivFilter'");
    target.ivFilter = finder.castView(view, R.id.iv_filter, "field 'ivFilter'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.gotoCarBtn, "field 'gotoCarBtn' and method 'onViewClicked'");
    target.gotoCarBtn = finder.castView(view, R.id.gotoCarBtn, "field 'gotoCarBtn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.carNumText, "field 'carNumText'");
    target.carNumText = finder.castView(view, R.id.carNumText, "field 'carNumText'");
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'vStatusBar'");
    // No cast is needed because the field is a plain View.
    target.vStatusBar = view;
  }

  /**
   * Drops the view references so the destroyed view can be released. The click listener set in
   * bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.inquiryListTab = null;
    target.viewpager = null;
    target.tvTitleBtn = null;
    target.ivFilter = null;
    target.backBtn = null;
    target.gotoCarBtn = null;
    target.carNumText = null;
    target.vStatusBar = null;
  }
}
