package net.velrotia.xmall.ui.inquiry;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryCreateEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.util.InquiryPriceUtil;
import net.velrotia.xmall.util.UserAuthUtil;
import net.velrotia.xmall.view.CustomDialog;

public class InquiryCreateVTwoActivity extends BaseNetActivity {

    private String audioPathquick;
    @Bind(R.id.audioRecordLLQuick)
    RelativeLayout audioRecordLLQuick;
    private String audioUrlquick;
    @Bind(R.id.createDescriptionText)
    EditText createDescriptionText;
    @Bind(R.id.deleteAudioIVquick)
    ImageView deleteAudioIVquick;
    @Bind(R.id.deleteImageBtn4)
    ImageButton deleteImageBtn4;
    @Bind(R.id.deleteImageBtn5)
    ImageButton deleteImageBtn5;
    @Bind(R.id.deleteImageBtn6)
    ImageButton deleteImageBtn6;
    @Bind(R.id.deleteImageBtn7)
    ImageButton deleteImageBtn7;
    @Bind(R.id.deleteImageBtn8)
    ImageButton deleteImageBtn8;
    @Bind(R.id.deleteImageBtn9)
    ImageButton deleteImageBtn9;
    @Bind(R.id.deleteImageBtnOne)
    ImageButton deleteImageBtnOne;
    @Bind(R.id.deleteImageBtnThree)
    ImageButton deleteImageBtnThree;
    @Bind(R.id.deleteImageBtnTwo)
    ImageButton deleteImageBtnTwo;
    @Bind(R.id.image4)
    ImageView image4;
    @Bind(R.id.image5)
    ImageView image5;
    @Bind(R.id.image6)
    ImageView image6;
    @Bind(R.id.image7)
    ImageView image7;
    @Bind(R.id.image8)
    ImageView image8;
    @Bind(R.id.image9)
    ImageView image9;
    @Bind(R.id.imageOne)
    ImageView imageOne;
    @Bind(R.id.imageThree)
    ImageView imageThree;
    @Bind(R.id.imageTwo)
    ImageView imageTwo;
    @Bind(R.id.penImg)
    ImageView penImg;
    private String priceStr;
    @Bind(R.id.showedAudioLLQuick)
    LinearLayout showedAudioLLQuick;
    @Bind(R.id.submitPartQuickText)
    TextView submitPartQuickText;
    @Bind(R.id.submitPartText)
    TextView submitPartText;
    @Bind(R.id.voiceLayoutquick)
    LinearLayout voiceLayoutquick;

    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();

    @Bind(R.id.tv_total_sub)
    TextView tvTotalSub;
    @Bind(R.id.tv_total_sub_price)
    TextView tvTotalSubPrice;
    @Bind(R.id.tv_total_sub_item)
    TextView tvTotalSubItem;
    /**
     * The leading spaces are part of the shown text; %1$s receives the price after it has passed
     * through priceStr.
     */
    private String strSubSSSS = "      4S店价 %1$s";
    private String strSubPrice = "参考价格 %1$s";
    DecimalFormat df = new DecimalFormat("#0.00");
    private int parNum = 0;

    private boolean isNormalInquiry = true;
    @Bind(R.id.tv_inquiry_normal)
    TextView tvInquiryNormal;
    @Bind(R.id.tv_inquiry_quick)
    TextView tvInquiryQuick;
    @Bind(R.id.view_inquiry_normal)
    View viewInquiryNormal;
    @Bind(R.id.view_inquiry_quick)
    View viewInquiryQuick;

    @Bind(R.id.ll_normal_inquiry)
    LinearLayout llNormalInquiry;
    @Bind(R.id.ll_quick_inquiry)
    LinearLayout llQuickInquiry;


    /**
     * Recomputes the bottom totals from every row: the 4S total and a min~max reference range,
     * each price weighted by its row quantity. Example: quotes of 80 and 100 with quantity 3 add
     * 240 to the low end and 300 to the high end.
     */
    private void editPriceShow() {
        double maxPrice;
        double minPrice;
        double total4SPrice = 0;
        double totalQuoteListPriceMax = 0;
        double totalQuoteListGoogsPriceMin = 0;
        for (int i = 0, l = inquiryCreateBeans.size(); i < l; i++) {
            InquiryCreateBean inquiryCreateBean = inquiryCreateBeans.get(i);
            // The quantity is read back from the row's text view, so that view must always hold a
            // plain integer; empty or other text makes parseInt throw and the totals are left as
            // they were.
            int index = Integer.parseInt(inquiryCreateBean.getTextNum().getText().toString());
            // 4s店
            if (inquiryCreateBean.getTranslateResultListBean() != null && !TextUtils.isEmpty(inquiryCreateBean.getTranslateResultListBean().getSsssPrice())) {
                // ssssPrice must parse as a number; rows with no bean or an empty price are
                // skipped above and add 0.
                total4SPrice += (Double.parseDouble(inquiryCreateBean.getTranslateResultListBean().getSsssPrice()) * index);
            }

            // 报价列表
            if (inquiryCreateBean.getQuoteList() != null && inquiryCreateBean.getQuoteList().size() != 0) {
                maxPrice = InquiryPriceUtil.getMax(inquiryCreateBean.getQuoteList());
                totalQuoteListPriceMax += (maxPrice * index);
                minPrice = InquiryPriceUtil.getMin(inquiryCreateBean.getQuoteList());
                totalQuoteListGoogsPriceMin += (minPrice * index);
            }
        }
        // priceStr is used as a format pattern around the already formatted number, so it must be
        // set before this runs and take one string argument. The pattern #0.00 turns 1234.5 into
        // 1234.50 and 0 into 0.00.
        tvTotalSub.setText(String.format(strSubSSSS, String.format(priceStr, df.format(total4SPrice))));
        tvTotalSubPrice.setText(String.format(strSubPrice, String.format(priceStr, "(" + df.format(totalQuoteListGoogsPriceMin) + "~" + df.format(totalQuoteListPriceMax) + ")")));
    }

    // 合计件数
    private void editPartNum() {
        tvTotalSubItem.setText(String.valueOf("合计 " + parNum + "件"));
    }


    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Records which slot was tapped before the dialog opens; the listener instance itself
            // holds no slot.
            temporaryImageView = ((ImageView) view);
            showDialog();
        }
    }


    private void initQuickUI() {
        voiceLayoutquick.setOnTouchListener(new RecodingOnTouchListener());
        deleteAudioIVquick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path becomes null but the URL an empty string, so code reading them has to
                // treat both as cleared.
                audioPathquick = null;
                audioUrlquick = "";
                showedAudioLLQuick.setVisibility(View.GONE);
                voiceLayoutquick.setVisibility(View.VISIBLE);
            }
        });

        audioRecordLLQuick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrStopAudio();
            }
        });

        // Each image slot carries its own delete button as tag. The delete handlers put this tag
        // back when clearing a slot, so an empty slot always pairs with its matching button.
        imageOne.setTag(deleteImageBtnOne);
        imageTwo.setTag(deleteImageBtnTwo);
        imageThree.setTag(deleteImageBtnThree);
        image4.setTag(deleteImageBtn4);
        image5.setTag(deleteImageBtn5);
        image6.setTag(deleteImageBtn6);
        image7.setTag(deleteImageBtn7);
        image8.setTag(deleteImageBtn8);
        image9.setTag(deleteImageBtn9);

        imageOne.setOnClickListener(new ImageViewOnClickListener());
        imageTwo.setOnClickListener(new ImageViewOnClickListener());
        imageThree.setOnClickListener(new ImageViewOnClickListener());
        image4.setOnClickListener(new ImageViewOnClickListener());
        image5.setOnClickListener(new ImageViewOnClickListener());
        image6.setOnClickListener(new ImageViewOnClickListener());
        image7.setOnClickListener(new ImageViewOnClickListener());
        image8.setOnClickListener(new ImageViewOnClickListener());
        image9.setOnClickListener(new ImageViewOnClickListener());

        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageOne.setImageResource(R.drawable.btn_add_photo);
                imageOne.setTag(deleteImageBtnOne);
                deleteImageBtnOne.setVisibility(View.GONE);
            }
        });

        deleteImageBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageTwo.setImageResource(R.drawable.btn_add_photo);
                imageTwo.setTag(deleteImageBtnTwo);
                deleteImageBtnTwo.setVisibility(View.GONE);
            }
        });

        deleteImageBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageThree.setImageResource(R.drawable.btn_add_photo);
                imageThree.setTag(deleteImageBtnThree);
                deleteImageBtnThree.setVisibility(View.GONE);
            }
        });
        deleteImageBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image4.setImageResource(R.drawable.btn_add_photo);
                image4.setTag(deleteImageBtn4);
                deleteImageBtn4.setVisibility(View.GONE);
            }
        });

        deleteImageBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image5.setImageResource(R.drawable.btn_add_photo);
                image5.setTag(deleteImageBtn5);
                deleteImageBtn5.setVisibility(View.GONE);
            }
        });

        deleteImageBtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image6.setImageResource(R.drawable.btn_add_photo);
                image6.setTag(deleteImageBtn6);
                deleteImageBtn6.setVisibility(View.GONE);
            }
        });

        deleteImageBtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image7.setImageResource(R.drawable.btn_add_photo);
                image7.setTag(deleteImageBtn7);
                deleteImageBtn7.setVisibility(View.GONE);
            }
        });

        deleteImageBtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image8.setImageResource(R.drawable.btn_add_photo);
                image8.setTag(deleteImageBtn8);
                deleteImageBtn8.setVisibility(View.GONE);
            }
        });

        deleteImageBtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image9.setImageResource(R.drawable.btn_add_photo);
                image9.setTag(deleteImageBtn9);
                deleteImageBtn9.setVisibility(View.GONE);
            }
        });

        createDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                if (cs.length() != 0) {
                    penImg.setVisibility(View.GONE);
                } else {
                    penImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This only warns and does not shorten the text; it fires on every edit while the
                // length stays at 255 or more.
                if (editable.length() >= 255) {
                    showToast("最多输入255个字");
                }
            }
        });


        // Both buttons read isNormalInquiry at tap time, so a tab switch after setup picks the
        // matching submit without rebinding.
        if (UserAuthUtil.getUserAuthEnquiry()) {
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCanInquiry()) {
                        if (isNormalInquiry) {
                            submitData();
                        } else {
                            submitQuickData();
                        }
                    }
                }
            });

            submitPartQuickText.setVisibility(View.VISIBLE);
            submitPartQuickText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isCanInquiry()) {
                        if (isNormalInquiry) {
                            submitData();
                        } else {
                            submitQuickData();
                        }
                    }
                }
            });
        } else {
            // Without enquiry rights the buttons are shown and recoloured with cor11 but get no
            // click listener, so taps do nothing.
            submitPartText.setVisibility(View.VISIBLE);
            submitPartText.setBackgroundColor(getResources().getColor(R.color.cor11));

            submitPartQuickText.setVisibility(View.VISIBLE);
            submitPartQuickText.setBackgroundColor(getResources().getColor(R.color.cor11));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is never called and false is returned for every key, so the default back handling
        // does not close the screen; leaving goes through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            canFinish();
        }
        return false;
    }

    private void canFinish() {
        CustomDialog.Builder builder = new CustomDialog.Builder(InquiryCreateVTwoActivity.this);
        builder.setMessage("确定放弃本次询货？");
        builder.setPositiveButton("放弃询货", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing before finish keeps the dialog window from outliving the activity.
                dialog.dismiss();
                // The event is posted before finish, so subscribers hear of the abandoned inquiry
                // while this screen still exists.
                BusProvider.getInstance().post(new InquiryCreateEvent());
                finish();
            }
        });
        builder.setNegativeButton("我点错了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Switches to the quick tab. The normal rows and parNum are kept as they are, so
     * qiehuanPutongxun can recompute from them; here the footer shows fixed zeros and a count of
     * 1.
     */
    private void qiehuanKuaisuxun() {
        tvInquiryNormal.setTextColor(getResources().getColor(R.color.color333));
        tvInquiryQuick.setTextColor(getResources().getColor(R.color.colorPrimary));
        viewInquiryNormal.setVisibility(View.GONE);
        viewInquiryQuick.setVisibility(View.VISIBLE);

        isNormalInquiry = false;
        llNormalInquiry.setVisibility(View.GONE);
        llQuickInquiry.setVisibility(View.VISIBLE);

        tvTotalSub.setText(String.format(strSubSSSS, String.format(priceStr, df.format(0))));
        tvTotalSubPrice.setText(String.format(strSubPrice, String.format(priceStr, "(" + df.format(0) + "~" + df.format(0) + ")")));
        tvTotalSubItem.setText("合计 1件");
        showBottomBtns();

    }

    /**
     * Switching back recomputes the totals and count from the kept rows instead of restoring the
     * earlier footer text.
     */
    private void qiehuanPutongxun() {
        tvInquiryNormal.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvInquiryQuick.setTextColor(getResources().getColor(R.color.color333));
        viewInquiryNormal.setVisibility(View.VISIBLE);
        viewInquiryQuick.setVisibility(View.GONE);

        isNormalInquiry = true;
        llNormalInquiry.setVisibility(View.VISIBLE);
        llQuickInquiry.setVisibility(View.GONE);

        editPriceShow();
        editPartNum();
        showBottomBtns();
    }

}
