/*
 * Shows an editable list of quoted service items, each an inflated row held by a ViewHolder, and
 * keeps every row's total equal to sale price times count. Rows come from two places: the search
 * activity started by the add card, whose result reaches onActivityResult and addItemView, or a
 * map passed to setServices, which rebuilds the list from scratch. Text watchers reformat typed
 * numbers to two decimals and call cucalPriceItem. Deleting a row, editing a price and
 * recalculating a total each post an InquiryOwnerBaojiaItemEditEvent on the bus, and other code
 * reads the current rows through getViewHolders.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.velrotia.library.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryOwnerBaojiaItemEditEvent;
import net.velrotia.xmall.ui.inquiry.InquiryOwnerBaojiadanSearchActivity;
import net.velrotia.xmall.vo.InquiryOwnerBaojiadanShareUploadModel;

/**询价单 报价 项目
 * A simple {@link Fragment} subclass.
 * Use the {@link InquiryOwnerBaojiadanProjectFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InquiryOwnerBaojiadanProjectFragment extends Fragment {

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   */
  public static InquiryOwnerBaojiadanProjectFragment newInstance(String param1, String param2) {
    InquiryOwnerBaojiadanProjectFragment fragment = new InquiryOwnerBaojiadanProjectFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }


  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private String mParam1;
  private String mParam2;

  @Bind(R.id.itemLayout)
  LinearLayout itemLayout;
  @Bind(R.id.addText)
  TextView addText;
  @Bind(R.id.addLayout)
  CardView addLayout;

  /**
   * Always gives two decimals and at least one integer digit, so 0.5 becomes "0.50" and 241
   * becomes "241.00"; every total and every reformatted field uses this pattern.
   */
  private DecimalFormat df = new DecimalFormat("#0.00");

  /**
   * Holds the rows in the same order as itemLayout's children. Adding, deleting and setServices
   * all update both, so the list and the layout stay in step.
   */
  private List<ViewHolder> viewHolders=new ArrayList<>();

  public InquiryOwnerBaojiadanProjectFragment() {
    // Required empty public constructor
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view=inflater.inflate(R.layout.fragment_inquiry_owner_baojiadan_project, container, false);
    ButterKnife.bind(this, view);
    initUI();
    return view;
  }

  /**
   * A format string with a single %s slot that every total is written into. It is loaded in
   * initUI, so it must be set before any row is added.
   */
  private String priceStr;
  private void initUI() {
      priceStr= getResources().getString(R.string.price);

    addLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Request code 100 is the value onActivityResult checks before it reads the picked item.
        startActivityForResult(new Intent(getActivity(), InquiryOwnerBaojiadanSearchActivity.class),100);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a confirmed result from the search screen adds a row. A cancel, or any other request
    // code, leaves the list unchanged.
    if (requestCode == 100  && resultCode == Activity.RESULT_OK){
      String name = data.getStringExtra("name");
      double chengben = data.getDoubleExtra("chengben", 0.0d);
      double price = data.getDoubleExtra("price", 0.0d);
      String gongshi = data.getStringExtra("gongshi");
      // A missing or empty count string defaults to one, so the first total equals the picked
      // price.
      double gongshiF = 1.0;
      if (!TextUtils.isEmpty(gongshi)){
          gongshiF=Double.parseDouble(gongshi);
      }
      addItemView(name,chengben,price,gongshiF);
    }
  }

  /**
   * Builds a row from a search result. The watchers are attached before the fields are filled, so
   * the setText calls below already run them. For example, price 100.0 becomes the text "100.0",
   * which passes isTwoLenth and triggers a recalculation.
   */
  private void addItemView(String name, double chengben, double price, double gongshi) {
    View itemView = getActivity().getLayoutInflater().inflate(R.layout.layout_inquiry_owner_baojiadan_project, null);
    ViewHolder viewHolder = new ViewHolder(itemView);
    // The holder is stored as the delete icon's tag so the shared click code can find which row to
    // remove.
    viewHolder.ivDeleteImg.setTag(viewHolder);

    viewHolder.ivDeleteImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ViewHolder vh = (ViewHolder) view.getTag();
        // The row is removed from both the list and the layout, so getViewHolders never returns a
        // row that is no longer shown.
        viewHolders.remove(vh);
        itemLayout.removeView(vh.rootView);
        BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());  // 配件修改事件
      }
    });

    // The sale price field has two watchers. This one only posts the edit event; the next one
    // reformats the text and recalculates the total.
    viewHolder.etGongshiSalePrice.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());  // 配件修改事件
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    viewHolder.etGongshiSalePrice.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        if (!TextUtils.isEmpty(charSequence.toString())) {
          // When the text has more than two decimals or a leading zero, it is rewritten in df
          // format. For example, "1.239" becomes "1.24" and "007" becomes "7.00". That setText
          // runs this watcher again, and the new text passes the check, so the second pass
          // recalculates.
          if (!isTwoLenth(charSequence.toString())) {
            try {
              Double price = Double.parseDouble(charSequence.toString());
              viewHolder.etGongshiSalePrice.setText(df.format(price));
              // Puts the cursor at the end of the rewritten text so that typing continues after
              // the last digit.
              viewHolder.etGongshiSalePrice.setSelection(df.format(price).length());
            } catch (NumberFormatException e) {
              // Text that cannot be parsed, such as a lone ".", is not rewritten. The total is
              // recalculated instead, and cucalPriceItem shows 0.00 for it.
              cucalPriceItem(viewHolder);
            }

          } else {
            try {
              Double mPrcie = Double.valueOf(Double.parseDouble(charSequence.toString()));
              cucalPriceItem(viewHolder);
            } catch (Exception e) {
            }
          }
        } else {
          // Clearing the field still recalculates, and the total drops to 0.00.
          cucalPriceItem(viewHolder);
        }

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
    // Applies the same two-decimal rule to the count field. This field has no separate watcher
    // that only posts the event, but cucalPriceItem posts it anyway.
    viewHolder.etGongshiNum.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int before, int count) {

        if (!TextUtils.isEmpty(charSequence.toString())) {
          if (!isTwoLenth(charSequence.toString())) {
            try {
              Double price = Double.parseDouble(charSequence.toString());
              viewHolder.etGongshiNum.setText(df.format(price));
              viewHolder.etGongshiNum.setSelection(df.format(price).length());
            } catch (NumberFormatException e) {
              cucalPriceItem(viewHolder);
            }
          } else {
            try {
              Double mPrcie = Double.valueOf(Double.parseDouble(charSequence.toString()));
            cucalPriceItem(viewHolder);
            } catch (Exception e) {
            }
          }
        } else {
          cucalPriceItem(viewHolder);
        }

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    viewHolder.etProjectName.setText(name);
    // The base price field has no watcher, so it plays no part in the total.
    viewHolder.etGongshiBasePrice.setText(String.valueOf(chengben));
    viewHolder.etGongshiSalePrice.setText(String.valueOf(price));
    viewHolder.etGongshiNum.setText(String.valueOf(gongshi));
    String f= df.format(price*gongshi);
    viewHolder.tvProjectTotalPrice.setText(String.format(priceStr, f));
    itemLayout.addView(itemView);

    viewHolders.add(viewHolder);
    // Recalculates once the row is in place, so the total reflects the field text after any
    // reformatting done by the watchers.
    cucalPriceItem(viewHolder);

  }

  /**
   * Builds a row from a stored service item. Here the fields are filled before any watcher is
   * attached, so loading them neither reformats the text nor posts events. A null item leaves the
   * fields blank and the total showing "0".
   */
  private void addItemView(InquiryOwnerBaojiadanShareUploadModel.ServiceItemBean data) {
    View itemView = getActivity().getLayoutInflater().inflate(R.layout.layout_inquiry_owner_baojiadan_project, null);
    ViewHolder viewHolder = new ViewHolder(itemView);
    viewHolder.tvProjectTotalPrice.setText(String.format(priceStr, "0"));
    if (data != null){
      viewHolder.etGongshiBasePrice.setText(data.getBrandName());
      viewHolder.etGongshiSalePrice.setText(data.getQualityText());
      viewHolder.etGongshiNum.setText(data.getCount());
      // Whatever getNuit returns replaces the formatted total as is. It is not recalculated until
      // a price or count edit triggers the watchers.
      viewHolder.tvProjectTotalPrice.setText(data.getNuit());
    }

    viewHolder.ivDeleteImg.setTag(viewHolder);
    viewHolder.ivDeleteImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ViewHolder vh = (ViewHolder) view.getTag();
        viewHolders.remove(vh);
        itemLayout.removeView(vh.rootView);
        BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());  // 配件修改事件
      }
    });

    viewHolder.etGongshiSalePrice.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());  // 配件修改事件

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    viewHolder.etGongshiSalePrice.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        if (!TextUtils.isEmpty(charSequence.toString())) {
          if (!isTwoLenth(charSequence.toString())) {
            try {
              Double price = Double.parseDouble(charSequence.toString());
              viewHolder.etGongshiSalePrice.setText(df.format(price));
              viewHolder.etGongshiSalePrice.setSelection(df.format(price).length());
            } catch (NumberFormatException e) {
              cucalPriceItem(viewHolder);
            }
          } else {
            try {
              Double mPrcie = Double.valueOf(Double.parseDouble(charSequence.toString()));
              cucalPriceItem(viewHolder);
            } catch (Exception e) {
            }
          }
        } else {
          cucalPriceItem(viewHolder);
        }

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    viewHolder.etGongshiNum.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
        Logger.i(charSequence.toString());
        if (!TextUtils.isEmpty(charSequence.toString())) {

          if (!isTwoLenth(charSequence.toString())) {
            try {
              Double price = Double.parseDouble(charSequence.toString());
              viewHolder.etGongshiNum.setText(df.format(price));
              viewHolder.etGongshiNum.setSelection(df.format(price).length());
            } catch (NumberFormatException e) {
              cucalPriceItem(viewHolder);
            }

          } else {
            try {
              Double mPrcie = Double.valueOf(Double.parseDouble(charSequence.toString()));
              cucalPriceItem(viewHolder);
            } catch (Exception e) {
            }
          }

        } else {
          cucalPriceItem(viewHolder);
        }

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });



    itemLayout.addView(itemView);
    viewHolders.add(viewHolder);
  }
  /**
   * 预计总价对应项目修改
   */
  private void cucalPriceItem(ViewHolder viewHolder2) {
    try {
      if (!TextUtils.isEmpty(viewHolder2.etGongshiSalePrice.getText().toString()) && !TextUtils.isEmpty(viewHolder2.etGongshiNum.getText().toString()) ) {
        double num = Double.parseDouble(viewHolder2.etGongshiNum.getText().toString());
        double price = Double.parseDouble(viewHolder2.etGongshiSalePrice.getText().toString());
        String f= df.format(price*num);
        viewHolder2.tvProjectTotalPrice.setText(String.format(priceStr, f));

      } else {
        viewHolder2.tvProjectTotalPrice.setText( String.format(priceStr, "0.00") );
      }
    } catch (Exception e) {
      viewHolder2.tvProjectTotalPrice.setText( String.format(priceStr, "0.00") );
    }
    BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());  // 配件修改事件
  }

    /**
     * Replaces all rows. Items are looked up by the string keys "1" up to the map's size, so a map
     * keyed in any other way yields null items and therefore blank rows.
     */
    public void setServices(Map<String, InquiryOwnerBaojiadanShareUploadModel.ServiceItemBean> services) {
      viewHolders.clear();
      itemLayout.removeAllViews();
      if (services != null && services.size() != 0){
        for (int i = 1; i <= services.size(); i++) {
          addItemView(services.get(String.valueOf(i)));
        }
      }
    }
    /**
     * Returns the live list itself, so callers see later additions and deletions.
     */
    public List<ViewHolder> getViewHolders() {
      return viewHolders;
    }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  /**
   * 验证小数点后位数
   */
  private boolean isTwoLenth(String s) {
    // Accepts a whole number without a leading zero, or 0, optionally followed by a dot and up to
    // two digits. So "0.5", "12." and "3.14" match, while "01" and "1.234" do not.
    String regex = "^([1-9]\\d*|0)(\\.\\d{0,2})?$";
    return Pattern.compile(regex).matcher(s).matches();
  }
  /**
   * Binds one inflated row's views through ButterKnife. rootView is what the delete handler
   * removes from itemLayout.
   */
  public static class ViewHolder{
    public View rootView;

    @Bind(R.id.iv_delete_img)
    public ImageView ivDeleteImg;
    @Bind(R.id.et_project_name)
    public EditText etProjectName;
    @Bind(R.id.et_gongshi_base_price)
    public EditText etGongshiBasePrice;
    @Bind(R.id.et_gongshi_sale_price)
    public EditText etGongshiSalePrice;
    @Bind(R.id.et_gongshi_num)
    public EditText etGongshiNum;
    @Bind(R.id.select_num)
    public LinearLayout selectNum;
    @Bind(R.id.tv_gongshi_text_show)
    public TextView tvGongshiTextShow;
    @Bind(R.id.tv_gongshi_fuhao_show)
    public TextView tvGongshiFuhaoShow;
    @Bind(R.id.tv_gongshi_real_text_show)
    public TextView tvGongshiRealTextShow;
    @Bind(R.id.tv_gongshi_real_fuhao_show)
    public TextView tvGongshiRealFuhaoShow;
    @Bind(R.id.tv_project_total_price)
    public TextView tvProjectTotalPrice;


    ViewHolder(View rootView) {
      this.rootView = rootView;
      ButterKnife.bind(this, rootView);
    }
  }

}
