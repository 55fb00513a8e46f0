/*
 * Wires the nine widget fields of CashierBankPayActivity to views in its inflated layout and
 * clears them again. bind looks up each view by resource id through the finder, which fails with
 * the quoted field description when a view is absent, then casts it to the field's declared type.
 * unbind sets every field back to null so the activity no longer holds the views.
 */
package net.velrotia.xmall.ui.onlinepay;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.velrotia.xmall.R;

public class CashierBankPayActivity$$ViewBinder<T extends CashierBankPayActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Runs from ButterKnife.bind, which the activity calls right after setContentView; every lookup
   * is required, so the layout must already contain all nine ids.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls reuses the one view variable: find first, then cast and assign, so a
    // missing id throws before any later field is set.
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_bank_card_user_name, "field 'etBankCardUserName'");
    target.etBankCardUserName = finder.castView(view, R.id.et_bank_card_user_name, "field 'etBankCardUserName'");
    view = finder.findRequiredView(source, R.id.et_bank_card_user_code, "field 'etBankCardUserCode'");
    target.etBankCardUserCode = finder.castView(view, R.id.et_bank_card_user_code, "field 'etBankCardUserCode'");
    view = finder.findRequiredView(source, R.id.et_bank_card_phone_code, "field 'etBankCardPhoneCode'");
    target.etBankCardPhoneCode = finder.castView(view, R.id.et_bank_card_phone_code, "field 'etBankCardPhoneCode'");
    view = finder.findRequiredView(source, R.id.get_code_btn, "field 'getCodeBtn'");
    target.getCodeBtn = finder.castView(view, R.id.get_code_btn, "field 'getCodeBtn'");
    view = finder.findRequiredView(source, R.id.gotoPayBtn, "field 'gotoPayBtn'");
    target.gotoPayBtn = finder.castView(view, R.id.gotoPayBtn, "field 'gotoPayBtn'");
    view = finder.findRequiredView(source, R.id.tv_agreement_show, "field 'tvAgreementShow'");
    target.tvAgreementShow = finder.castView(view, R.id.tv_agreement_show, "field 'tvAgreementShow'");
    view = finder.findRequiredView(source, R.id.rb_agreenment, "field 'rbAgreenment'");
    target.rbAgreenment = finder.castView(view, R.id.rb_agreenment, "field 'rbAgreenment'");
  }

  /**
   * After this runs every bound field is null, so nothing may touch the widgets until bind runs
   * again.
   */
  @Override
  public void unbind(T target) {
    target.backBtn = null;
    target.toolbar = null;
    target.etBankCardUserName = null;
    target.etBankCardUserCode = null;
    target.etBankCardPhoneCode = null;
    target.getCodeBtn = null;
    target.gotoPayBtn = null;
    target.tvAgreementShow = null;
    target.rbAgreenment = null;
  }
}
