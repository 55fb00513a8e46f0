/*
 * Wires CashierBankPayWaitActivity's back button, toolbar and continue button to views in its
 * layout by resource id, failing with the quoted field description if one is missing, and sets the
 * three fields back to null on unbind.
 */
package net.velrotia.xmall.ui.onlinepay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import net.velrotia.xmall.R;

public class CashierBankPayWaitActivity$$ViewBinder<T extends CashierBankPayWaitActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Runs from ButterKnife.bind after the activity sets its layout.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.continueBuyBtn, "field 'continueBuyBtn'");
    target.continueBuyBtn = finder.castView(view, R.id.continueBuyBtn, "field 'continueBuyBtn'");
  }

  @Override
  public void unbind(T target) {
    target.backBtn = null;
    target.toolbar = null;
    target.continueBuyBtn = null;
  }
}
