/*
 * Assigns the seven views of CashierBankListActivity's layout to its @Bind fields by resource id,
 * and sets those fields back to null on unbind.
 */
package net.velrotia.xmall.ui.onlinepay;

import android.view.View;

import butterknife.ButterKnife;

import net.velrotia.xmall.R;

public class CashierBankListActivity$$ViewBinder<T extends net.velrotia.xmall.ui.onlinepay.CashierBankListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout. castView then converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.bankList, "field 'bankList'");
    target.bankList = finder.castView(view, R.id.bankList, "field 'bankList'");
    view = finder.findRequiredView(source, R.id.gotoPayBtn, "field 'gotoPayBtn'");
    target.gotoPayBtn = finder.castView(view, R.id.gotoPayBtn, "field 'gotoPayBtn'");
    view = finder.findRequiredView(source, R.id.tv_agreement_show, "field 'tvAgreementShow'");
    target.tvAgreementShow = finder.castView(view, R.id.tv_agreement_show, "field 'tvAgreementShow'");
    view = finder.findRequiredView(source, R.id.bank_mine_list, "field 'bankMineList'");
    target.bankMineList = finder.castView(view, R.id.bank_mine_list, "field 'bankMineList'");
    view = finder.findRequiredView(source, R.id.bank_mine_layout, "field 'bankMineLayout'");
    target.bankMineLayout = finder.castView(view, R.id.bank_mine_layout, "field 'bankMineLayout'");
  }

  @Override
  public void unbind(T target) {
    target.backBtn = null;
    target.toolbar = null;
    target.bankList = null;
    target.gotoPayBtn = null;
    target.tvAgreementShow = null;
    target.bankMineList = null;
    target.bankMineLayout = null;
  }
}
