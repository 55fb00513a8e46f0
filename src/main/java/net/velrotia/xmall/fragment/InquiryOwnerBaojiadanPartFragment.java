/*
 * Lets the user build a list of part quote rows and keeps each row's sale price and line total in
 * step as its fields change. Each row holds a name, a quality, several prices, a brand and a
 * count. A markup percent turns each real price into a sale price (real plus real times markup),
 * and a line total is count times sale price; the manager percent is only stored and announced.
 * Rows come from the add button, setParts or onLoadOrderData, and are tracked in viewHolders
 * alongside itemLayout's children, so both must change together. Recalculations post an
 * InquiryOwnerBaojiaItemEditEvent on the bus, and quality names are fetched when the view is
 * created for a multi-choice dialog.
 */
package net.velrotia.xmall.fragment;

import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryOwnerBaojiaItemEditEvent;
import net.velrotia.xmall.vo.InquiryOwnerBaojiadanShareUploadModel;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;
import net.velrotia.xmall.vo.InquiryQualityVO;

public class InquiryOwnerBaojiadanPartFragment extends Fragment {

    /**
     * Used as the flag on the quality request built in initQualityData.
     */
    private static final String TAG =InquiryOwnerBaojiadanPartFragment.class.getSimpleName();


    @Bind(R.id.itemLayout)
    LinearLayout itemLayout;
    @Bind(R.id.addLayout)
    CardView addLayout;
    @Bind(R.id.addText)
    TextView addText;
    @Bind(R.id.et_markup)
    EditText etMarkup;
    @Bind(R.id.et_managerPercent)
    EditText etManagerPercent;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Markup as a fraction, not a percent: typing 15 in etMarkup stores 0.15. Any text that does
     * not parse, including empty text, resets it to 0.
     */
    private double markup = 0.00;
    /**
     * Manager share as a fraction, set the same way from etManagerPercent; it feeds no price in
     * this class and is read through getManagerPercent.
     */
    private double managerPercent =0.00;
    /**
     * Quality texts in server order, filled by initQualityData. It stays null until that request
     * succeeds, and quality rows ignore taps while it is null.
     */
    private String[] qualityStrs;

    private MaterialDialog mMaterialDialog;
    private MaterialDialog.Builder mBuilder;

    /**
     * Price format string read in initUI; rows use it for the line total, so it must be set before
     * any row is added.
     */
    private String priceStr;

    /**
     * Packs both strings into the arguments bundle so onCreate can read them back, including after
     * the fragment is recreated.
     */
    public static InquiryOwnerBaojiadanPartFragment newInstance(String param1, String param2) {
        InquiryOwnerBaojiadanPartFragment fragment = new InquiryOwnerBaojiadanPartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public InquiryOwnerBaojiadanPartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the no-argument constructor is used directly, which leaves
        // both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inquiry_owner_baojiadan_part, container, false);
        // Binding must come before initUI, which attaches listeners to the bound views.
        ButterKnife.bind(this, view);
        initUI();
        // The quality list loads asynchronously, so rows can exist before it arrives.
        initQualityData();
        return view;
    }

    private void initUI() {
        priceStr=getResources().getString(R.string.price);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMarkup.clearFocus();
                etManagerPercent.clearFocus();
                addItemView(null);
            }
        });

        // Editing the markup recomputes every row's sale price and total from its real price; with
        // 15, a real price of 100 becomes 115.00.
        etMarkup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Double markupValue = Double.parseDouble(s.toString());
                    markup = markupValue / 100.00;
                    cucalPriceAllItem();
                } catch (Exception e) {
                    markup = 0.00;
                    cucalPriceAllItem();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Unlike markup, the manager percent changes no row; it only stores the fraction and posts
        // the edit event, also when the text is cleared.
        etManagerPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Double managerPercentValue = Double.parseDouble(s.toString());
                    managerPercent = managerPercentValue / 100.00;
                    BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());
                } catch (Exception e) {
                    managerPercent = 0.00;
                    BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Fetches the quality options and, on a successful response, copies each entry's text into
     * qualityStrs in order. A failed or unsuccessful response leaves the array as it was.
     */
    private void initQualityData() {
        RestRequest<InquiryQualityVO> request = new RestRequest.Builder<InquiryQualityVO>()
                .url("https://www.shop-api.example/api/enquiry/qualities.jhtml")
                .method(1)
                .clazz(InquiryQualityVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();

        request.request(new RestCallback<InquiryQualityVO>() {
            @Override
            public void onSuccess(InquiryQualityVO inquiryQualityVO) {
                if (inquiryQualityVO.isSuccess()){
                    qualityStrs=new String[inquiryQualityVO.getData().size()];
                    for (int i = 0; i < inquiryQualityVO.getData().size(); i++) {
                        qualityStrs[i]=inquiryQualityVO.getData().get(i).getText();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(Object... object) {

            }
        });
    }

    /**
     * Inflates one part row, optionally pre-filled from item, and wires its price watchers, count
     * buttons, delete icon and quality picker. It then records the holder in viewHolders and
     * appends the view to itemLayout. Passing null yields an empty row.
     */
    private void addItemView(InquiryOwnerBaojiadanShareUploadModel.PartItemBean item) {
        final View itemView = getActivity().getLayoutInflater().inflate(R.layout.layout_inquiry_owner_baojiadan_part,null);
        final ViewHolder viewHolder=new ViewHolder(itemView);
        // The holder rides on the delete icon's tag so the click handler can find which row to
        // remove.
        viewHolder.ivDeleteImg.setTag(viewHolder);
        // Fields are filled before any watcher is attached, so loading a row neither rewrites its
        // sale price nor posts edit events.
        if (item!=null){
            viewHolder.etPartName.setText(item.getName());
            viewHolder.etPartSsssPrice.setText(String.valueOf(item.getSsssPrice()));
            viewHolder.etPartRealPrice.setText(String.valueOf(item.getPrice()));
            viewHolder.etPartSalePrice.setText(String.valueOf(item.getSelaPrice()));
            viewHolder.etPartBrand.setText(String.valueOf(item.getBrandName()));
            viewHolder.tvPartQualityName.setText(String.valueOf(item.getQualityText()));
            viewHolder.tvPartTotalPrice.setText(String.format(priceStr,item.getTotalPrice()));
            viewHolder.textNum.setText(item.getCount());
        }

        // The real price drives the sale price. Once the text is in two-decimal form, sale becomes
        // real times (1 + markup): 80 with markup 0.25 gives 100.00. Setting the sale text also
        // fires the sale watcher, which updates the total.
        viewHolder.etPartRealPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())){
                    // A value that fails the two-decimal check but parses is rewritten in df format, for
                    // example "1.234" to "1.23" and "012" to "12.00". That setText fires this
                    // watcher again with the cleaned text, which then passes the check. The return
                    // stops the first call from also computing a sale price from the raw text.
                    if (!isTwoLenth(s.toString())){
                        try {
                            Double val= Double.parseDouble(s.toString());
                            viewHolder.etPartRealPrice.setText(df.format(val));
                            viewHolder.etPartRealPrice.setSelection(df.format(val).length());
                        } catch (NumberFormatException e) {
                        }
                        return;
                    }
                    try {
                        Double val= Double.parseDouble(s.toString());
                        double spval=val+val*markup;
                        viewHolder.etPartSalePrice.setText(df.format(spval));
                        cucalPriceItem(viewHolder);
                    } catch (Exception e) {
                        viewHolder.etPartSalePrice.setText("0.00");
                    }
                }else {
                    // An emptied real price zeroes the sale price; the sale watcher then sees
                    // 0.00, which passes the check, and the total becomes zero.
                    cucalPriceItem(viewHolder);
                    viewHolder.etPartSalePrice.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The sale price can also be typed directly, which overrides the markup result until the
        // real price or the markup changes again.
        viewHolder.etPartSalePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())){

                    // Only text already in two-decimal form updates the total. Anything else that
                    // parses is reformatted first, and the resulting setText re-enters this watcher.
                    if (isTwoLenth(s.toString())){
                        try {
                            Double val= Double.parseDouble(s.toString());
                            cucalPriceItem(viewHolder);
                        } catch (Exception e) {
                        }
                    }else {
                        try {
                            Double val= Double.parseDouble(s.toString());
                            viewHolder.etPartSalePrice.setText(df.format(val));
                            viewHolder.etPartSalePrice.setSelection(df.format(val).length());
                        } catch (NumberFormatException e) {
                        }
                    }
                }else {
                    // An empty sale price still refreshes the total, which cucalPriceItem sets to
                    // a plain 0.00.
                    cucalPriceItem(viewHolder);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The count buttons read the displayed number, so textNum must always hold an integer
        // string.
        viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(viewHolder.textNum.getText().toString());
                num += 1;
                viewHolder.textNum.setText(String.valueOf(num));
                cucalPriceItem(viewHolder);
            }
        });

        viewHolder.minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(viewHolder.textNum.getText().toString());
                // The count never drops below 1; at 1 a short toast is shown and nothing changes.
                if (num>1){
                    num -= 1;
                    viewHolder.textNum.setText(String.valueOf(num));
                    cucalPriceItem(viewHolder);
                }else {
                    Toast.makeText(getActivity(),"不能再小了",Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.ivDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row from both viewHolders and itemLayout, so later recalculations
                // and getViewHolders no longer include it.
                ViewHolder viewHolder1 = (ViewHolder) v.getTag();
                viewHolders.remove(viewHolder1);
                itemLayout.removeView(viewHolder1.rootView);
                BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());
            }
        });

        viewHolder.rlPartQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the quality list has loaded, the tap does nothing.
                if (qualityStrs!=null){
                    mutiChoise(viewHolder.tvPartQualityName.getText().toString(),viewHolder.tvPartQualityName);
                }
            }
        });

        // List order matches on-screen order because both appends happen together.
        viewHolders.add(viewHolder);
        itemLayout.addView(itemView);
    }


    /**
     * Sets up a row the same way as addItemView, but pre-fills it from a bid. The sale field and
     * the total both take the bid's price, and the count keeps the layout's value.
     */
    private void addItemViewV2(InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean bidBean) {

        final View itemView = getActivity().getLayoutInflater().inflate(R.layout.layout_inquiry_owner_baojiadan_part,null);
        final ViewHolder viewHolder=new ViewHolder(itemView);
        viewHolder.ivDeleteImg.setTag(viewHolder);
        if (bidBean!=null){
            viewHolder.etPartName.setText(bidBean.getName());
            viewHolder.etPartSsssPrice.setText(String.valueOf(bidBean.getSsssPrice()));
            viewHolder.etPartRealPrice.setText(String.valueOf(bidBean.getPrice()));
            viewHolder.etPartSalePrice.setText(String.valueOf(bidBean.getPrice()));
            viewHolder.etPartBrand.setText(String.valueOf(bidBean.getBrandName()));
            viewHolder.tvPartQualityName.setText(String.valueOf(bidBean.getQualityText()));
            viewHolder.tvPartTotalPrice.setText(String.format(priceStr,bidBean.getPrice()));
        }

        // These are the same watchers and handlers as in addItemView; see there for the
        // two-decimal rewrite and the markup arithmetic.
        viewHolder.etPartRealPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())){
                    if (!isTwoLenth(s.toString())){
                        try {
                            Double val= Double.parseDouble(s.toString());
                            viewHolder.etPartRealPrice.setText(df.format(val));
                            viewHolder.etPartRealPrice.setSelection(df.format(val).length());
                        } catch (NumberFormatException e) {
                        }
                        return;
                    }
                    try {
                        Double val= Double.parseDouble(s.toString());
                        double spval=val+val*markup;
                        viewHolder.etPartSalePrice.setText(df.format(spval));
                        cucalPriceItem(viewHolder);
                    } catch (Exception e) {
                        viewHolder.etPartSalePrice.setText("0.00");
                    }
                }else {
                    cucalPriceItem(viewHolder);
                    viewHolder.etPartSalePrice.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viewHolder.etPartSalePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())){
                    if (isTwoLenth(s.toString())){
                        try {
                            Double val= Double.parseDouble(s.toString());
                            cucalPriceItem(viewHolder);
                        } catch (Exception e) {
                        }
                    }else {
                        try {
                            Double val= Double.parseDouble(s.toString());
                            viewHolder.etPartSalePrice.setText(df.format(val));
                            viewHolder.etPartSalePrice.setSelection(df.format(val).length());
                        } catch (NumberFormatException e) {
                        }
                    }
                }else {
                    cucalPriceItem(viewHolder);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(viewHolder.textNum.getText().toString());
                num += 1;
                viewHolder.textNum.setText(String.valueOf(num));
                cucalPriceItem(viewHolder);
            }
        });

        viewHolder.minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(viewHolder.textNum.getText().toString());
                if (num>1){
                    num -= 1;
                    viewHolder.textNum.setText(String.valueOf(num));
                    cucalPriceItem(viewHolder);
                }else {
                    Toast.makeText(getActivity(),"不能再小了",Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.ivDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder viewHolder1 = (ViewHolder) v.getTag();
                viewHolders.remove(viewHolder1);
                itemLayout.removeView(viewHolder1.rootView);
                BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());
            }
        });

        viewHolder.rlPartQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qualityStrs!=null){
                    mutiChoise(viewHolder.tvPartQualityName.getText().toString(),viewHolder.tvPartQualityName);
                }
            }
        });

        viewHolders.add(viewHolder);
        itemLayout.addView(itemView);
    }

    /**
     * Opens a multi-choice dialog of qualityStrs and pre-checks the entries named in the row's
     * current comma-separated label. The new selection is written back into qualityText.
     */
    private void mutiChoise(String qualityName,final TextView qualityText) {
        mBuilder = new MaterialDialog.Builder(getActivity());
        mBuilder.title("选择品质");
        mBuilder.titleGravity(GravityEnum.CENTER);
        mBuilder.titleColor(Color.parseColor("#666666"));
        mBuilder.items(qualityStrs);
        // With auto dismiss off, the dialog stays open until onSelection dismisses it.
        mBuilder.autoDismiss(false);
        mBuilder.widgetColor(Color.RED);
        mBuilder.positiveText("确定");
        mBuilder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        });

        Integer[] integers=null;
        // Splitting an empty label gives one empty element, so the check below always passes. An
        // entry is pre-checked only when its text equals a label part exactly, and a quality text
        // that occurs twice contributes both indices.
        String[]      qualityNames=qualityName.split(",");
        if (qualityNames != null && qualityNames.length != 0) {
            List<Integer> integerList=new ArrayList<Integer>();
            for (int i = 0; i < qualityNames.length; i++) {
                for (int j = 0; j < qualityStrs.length; j++) {
                    if (TextUtils.equals(qualityNames[i], qualityStrs[j])){
                        integerList.add(j);
                    }
                }
            }
            integers=new Integer[integerList.size()];
            for (int i = 0; i < integerList.size(); i++) {
                integers[i]=integerList.get(i);
            }
        }


        mBuilder.itemsCallbackMultiChoice(integers, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                // Selected texts are joined with commas and the trailing comma is cut, so picks A
                // and B become A,B; an empty selection clears the label.
                if (text!=null&&text.length!=0){
                    String showText="";
                    for (int j = 0; j < text.length; j++) {
                        showText+=text[j]+",";
                    }
                    showText=showText.substring(0,showText.length()-1);
                    qualityText.setText(showText);
                    dialog.dismiss();
                }else {
                    qualityText.setText("");
                    dialog.dismiss();
                }
                return false;
            }
        });

        mMaterialDialog=mBuilder.build();
        mMaterialDialog.show();
    }


    /**
     * Two fixed decimals with at least one integer digit: 7.5 becomes 7.50 and 0.456 becomes 0.46.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    /**
     * Line total is count times sale price: count 3 and sale 115.00 give 345.00, inserted into
     * priceStr. An empty sale price shows a plain 0.00 without priceStr, and a sale price that
     * fails to parse leaves the old total. The edit event is posted in each case, and textNum must
     * hold an integer for the first line to succeed.
     */
    private void cucalPriceItem(ViewHolder holder){
       int num = Integer.parseInt(holder.textNum.getText().toString());

        if (!TextUtils.isEmpty(holder.etPartSalePrice.getText().toString())){
            try {
                double val= Double.parseDouble(holder.etPartSalePrice.getText().toString());
                holder.tvPartTotalPrice.setText(String.format(priceStr,df.format(num*val)));
            } catch (Exception e) {
            }
        }else {
            holder.tvPartTotalPrice.setText("0.00");
        }
        BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());
    }

    /**
     * Returns the live list, not a copy, so it reflects later adds and removals.
     */
    public List<ViewHolder> getViewHolders() {
        return viewHolders;
    }

    public double getMarkup() {
        return markup;
    }

    /**
     * Rebuilds all rows from parts, whose keys are read as "1" to "n" in display order; a key the
     * map lacks makes get return null and adds a blank row. The percentages are set after the rows
     * exist, so the markup watcher recomputes each new row and the manager watcher posts an edit
     * event.
     */
    public void setParts(String markup, String managerPercent, Map<String, InquiryOwnerBaojiadanShareUploadModel.PartItemBean> parts) {
        // Both the list and the layout are cleared so that they stay in step.
        viewHolders.clear();
        itemLayout.removeAllViews();
        if (parts!=null&&parts.size()!=0){
            for (int i = 1; i <= parts.size(); i++) {
                addItemView(parts.get(String.valueOf(i)));
            }
        }
        etMarkup.setText(markup);
        etManagerPercent.setText(managerPercent);
    }

    public double getManagerPercent() {
        return managerPercent;
    }

    /**
     * Applies the current markup to every row: sale equals real plus real times markup, and total
     * equals count times sale. Setting each sale text triggers that row's sale watcher, so
     * cucalPriceItem runs per row and posts its own event before the final one here. A row whose
     * real price fails to parse gets a sale price of 0.00.
     */
    private void cucalPriceAllItem(){

        for (int i = 0; i < viewHolders.size(); i++) {
            ViewHolder viewHolder=viewHolders.get(i);
            try {
                double realPrice=Double.parseDouble(viewHolder.etPartRealPrice.getText().toString());
                double salePrice=realPrice+markup*realPrice;
                int num = Integer.parseInt(viewHolder.textNum.getText().toString());
                viewHolder.etPartSalePrice.setText(df.format(salePrice));
                viewHolder.tvPartTotalPrice.setText(String.format(priceStr,df.format(num*salePrice)));
            } catch (Exception e) {
                viewHolder.etPartSalePrice.setText("0.00");
            }
        }
        BusProvider.getInstance().post(new InquiryOwnerBaojiaItemEditEvent());
    }


    /**
     * Holds the bound views of one part row plus its root view, which the delete handler removes
     * from itemLayout. The fields are public and reachable through getViewHolders.
     */
    public static class ViewHolder {
        @Bind(R.id.et_part_name)
        public  EditText etPartName;
        @Bind(R.id.tv_part_quality_name)
        public  TextView tvPartQualityName;
        @Bind(R.id.iv_quality_arrow_img)
        public  ImageView ivQualityArrowImg;
        @Bind(R.id.rl_part_quality)
        public  RelativeLayout rlPartQuality;
        @Bind(R.id.et_part_ssss_price)
        public  EditText etPartSsssPrice;
        @Bind(R.id.et_part_real_price)
        public  EditText etPartRealPrice;
        @Bind(R.id.et_part_sale_price)
        public  EditText etPartSalePrice;
        @Bind(R.id.et_part_brand)
        public  EditText etPartBrand;
        @Bind(R.id.tv_part_total_price)
        public  TextView tvPartTotalPrice;
        @Bind(R.id.minusLayout)
        public LinearLayout minusLayout;
        @Bind(R.id.textNum)
        public TextView textNum;
        @Bind(R.id.addLayout)
        public LinearLayout addLayout;
        @Bind(R.id.select_num)
        public LinearLayout selectNum;
        @Bind(R.id.iv_delete_img)
        public  ImageView ivDeleteImg;
        public View rootView;

        ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            this.rootView = rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView.
        ButterKnife.unbind(this);
    }

    /**
     * Rows in on-screen order; each add, remove and clear also touches itemLayout so the two
     * match.
     */
    private List<ViewHolder> viewHolders=new ArrayList<ViewHolder>();

    /**
     * Appends one row per bid after any existing rows; unlike setParts, it does not clear first.
     */
    public void onLoadOrderData(List<InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean> bidBeens) {
        for (int i = 0; i < bidBeens.size(); i++) {
            InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean bidBeen=bidBeens.get(i);
            addItemViewV2(bidBeen);
        }
    }


    private void showToast(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
    }


    /**
     * True for a non-negative number with no leading zero and at most two decimals: 12, 12., 0.5
     * and 3.14 pass, while 012, 1.234, .5 and -1 fail. A trailing dot passes, so a freshly typed
     * dot survives instead of being rewritten to 12.00.
     */
    private boolean isTwoLenth(String str) {
        Pattern p = Pattern.compile("^([1-9]\\d*|0)(\\.\\d{0,2})?$");
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
