/*
 * Binds the views of the cashier bank-binding screen into the activity's fields, and clears those
 * fields again on unbind. bind goes through a fixed list of layout ids. For each one,
 * findRequiredView looks it up under source, and castView converts it to the field's declared type
 * before it is stored on target. unbind sets every one of those fields back to null. The activity
 * reaches this class through ButterKnife.bind(this), which it calls right after setContentView, so
 * the layout is already inflated when bind runs.
 */
package net.velrotia.xmall.ui.onlinepay;

import android.view.View;

import butterknife.ButterKnife;

import net.velrotia.xmall.R;

public class CashierBankBindingActivity$$ViewBinder<T extends net.velrotia.xmall.ui.onlinepay.CashierBankBindingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * If an id is missing from the layout, findRequiredView fails with an error that names the
   * quoted field. A layout change that drops or renames one of these ids therefore breaks the
   * screen when it opens, rather than leaving a null field to fail later. The quoted strings only
   * feed those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.iv_bank_img, "field 'ivBankImg'");
    target.ivBankImg = finder.castView(view, R.id.iv_bank_img, "field 'ivBankImg'");
    view = finder.findRequiredView(source, R.id.tv_bank_name, "field 'tvBankName'");
    target.tvBankName = finder.castView(view, R.id.tv_bank_name, "field 'tvBankName'");
    view = finder.findRequiredView(source, R.id.et_bank_card_number, "field 'etBankCardNumber'");
    target.etBankCardNumber = finder.castView(view, R.id.et_bank_card_number, "field 'etBankCardNumber'");
    view = finder.findRequiredView(source, R.id.et_bank_card_user_name, "field 'etBankCardUserName'");
    target.etBankCardUserName = finder.castView(view, R.id.et_bank_card_user_name, "field 'etBankCardUserName'");
    view = finder.findRequiredView(source, R.id.et_bank_card_user_code, "field 'etBankCardUserCode'");
    target.etBankCardUserCode = finder.castView(view, R.id.et_bank_card_user_code, "field 'etBankCardUserCode'");
    view = finder.findRequiredView(source, R.id.et_bank_card_cvv, "field 'etBankCardCvv'");
    target.etBankCardCvv = finder.castView(view, R.id.et_bank_card_cvv, "field 'etBankCardCvv'");
    view = finder.findRequiredView(source, R.id.et_bank_card_term, "field 'etBankCardTerm'");
    target.etBankCardTerm = finder.castView(view, R.id.et_bank_card_term, "field 'etBankCardTerm'");
    view = finder.findRequiredView(source, R.id.et_bank_card_user_phone, "field 'etBankCardUserPhone'");
    target.etBankCardUserPhone = finder.castView(view, R.id.et_bank_card_user_phone, "field 'etBankCardUserPhone'");
    view = finder.findRequiredView(source, R.id.et_bank_card_phone_code, "field 'etBankCardPhoneCode'");
    target.etBankCardPhoneCode = finder.castView(view, R.id.et_bank_card_phone_code, "field 'etBankCardPhoneCode'");
    view = finder.findRequiredView(source, R.id.gotoPayBtn, "field 'gotoPayBtn'");
    target.gotoPayBtn = finder.castView(view, R.id.gotoPayBtn, "field 'gotoPayBtn'");
    view = finder.findRequiredView(source, R.id.tv_agreement_show, "field 'tvAgreementShow'");
    target.tvAgreementShow = finder.castView(view, R.id.tv_agreement_show, "field 'tvAgreementShow'");
    view = finder.findRequiredView(source, R.id.rb_type_deposit, "field 'rbTypeDeposit'");
    target.rbTypeDeposit = finder.castView(view, R.id.rb_type_deposit, "field 'rbTypeDeposit'");
    view = finder.findRequiredView(source, R.id.rb_type_credit, "field 'rbTypeCredit'");
    target.rbTypeCredit = finder.castView(view, R.id.rb_type_credit, "field 'rbTypeCredit'");
    view = finder.findRequiredView(source, R.id.ll_cvv, "field 'llCvv'");
    target.llCvv = finder.castView(view, R.id.ll_cvv, "field 'llCvv'");
    // viewCvv and viewTerm are declared as plain View, so the found view is stored without a cast.
    // The other fields pass through castView because they have narrower widget types.
    view = finder.findRequiredView(source, R.id.view_cvv, "field 'viewCvv'");
    target.viewCvv = view;
    view = finder.findRequiredView(source, R.id.ll_term, "field 'llTerm'");
    target.llTerm = finder.castView(view, R.id.ll_term, "field 'llTerm'");
    view = finder.findRequiredView(source, R.id.view_term, "field 'viewTerm'");
    target.viewTerm = view;
    view = finder.findRequiredView(source, R.id.get_code_btn, "field 'getCodeBtn'");
    target.getCodeBtn = finder.castView(view, R.id.get_code_btn, "field 'getCodeBtn'");
    view = finder.findRequiredView(source, R.id.rb_agreenment, "field 'rbAgreenment'");
    target.rbAgreenment = finder.castView(view, R.id.rb_agreenment, "field 'rbAgreenment'");
  }

  /**
   * Clears exactly the fields that bind sets, one for one, so the activity no longer refers to its
   * views after unbinding. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.backBtn = null;
    target.toolbar = null;
    target.ivBankImg = null;
    target.tvBankName = null;
    target.etBankCardNumber = null;
    target.etBankCardUserName = null;
    target.etBankCardUserCode = null;
    target.etBankCardCvv = null;
    target.etBankCardTerm = null;
    target.etBankCardUserPhone = null;
    target.etBankCardPhoneCode = null;
    target.gotoPayBtn = null;
    target.tvAgreementShow = null;
    target.rbTypeDeposit = null;
    target.rbTypeCredit = null;
    target.llCvv = null;
    target.viewCvv = null;
    target.llTerm = null;
    target.viewTerm = null;
    target.getCodeBtn = null;
    target.rbAgreenment = null;
  }
}
