package net.velrotia.xmall.ui.inquiry;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.List;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.InquiryCreateBean;
import net.velrotia.xmall.otto.event.InquiryNameInputEvent;
import net.velrotia.xmall.otto.event.InquiryPartByDrawEvent;
import net.velrotia.xmall.otto.event.InquiryPartInfoEvent;
import net.velrotia.xmall.otto.event.InquiryQualitySelectEvent;
import net.velrotia.xmall.ui.BaseNetActivity;
import net.velrotia.xmall.vo.VinSearchResultVTwoVO;

/**
 * Builds the inquiry form as a list of part rows. inquiryCreateBeans and the children of
 * itemLayout are kept in the same order, so index i in one is row i in the other. Events from
 * other screens name rows by 1-based position.
 */
public class InquiryCreateVTwoActivity extends BaseNetActivity {

    @Bind(R.id.itemLayout)
    LinearLayout itemLayout;
    @Bind(R.id.imageOne)
    ImageView imageOne;
    @Bind(R.id.deleteImageBtnOne)
    ImageButton deleteImageBtnOne;
    @Bind(R.id.imageTwo)
    ImageView imageTwo;
    @Bind(R.id.deleteImageBtnTwo)
    ImageButton deleteImageBtnTwo;
    @Bind(R.id.imageThree)
    ImageView imageThree;
    @Bind(R.id.deleteImageBtnThree)
    ImageButton deleteImageBtnThree;

    private Context context;

    private String qualitiesStr = "";
    private ArrayList<String> qualitiesList = new ArrayList<>();
    private List<InquiryCreateBean> inquiryCreateBeans = new ArrayList<>();

    VinSearchResultVTwoVO.DataBean searchVinResultDetailData = new VinSearchResultVTwoVO.DataBean();
    /**
     * Format for each row's header count, wrapped in red. For example, String.format(yiMaStr, 0)
     * gives "解析结果<font color='#EA2929'>(0)</font>", which Html.fromHtml renders with a red "(0)".
     */
    private String yiMaStr = "解析结果<font color='#EA2929'>(%1$s)</font>";
    /**
     * Total quantity over all rows. New rows add their starting count, and the +/- buttons change
     * it by one.
     */
    private int parNum = 0;

    class ImageViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Remembers which image slot was tapped before showDialog() opens.
            temporaryImageView = (ImageView) v;
            showDialog();
        }
    }

    /**
     * Inflates one part row, wires its controls and stores them in a new bean. A position of -1
     * appends the row; otherwise the bean and view are inserted at that 0-based index. The shown
     * row number is 1-based.
     */
    private void addInquiryItem(boolean hideDeleteImage, String partName, final int num, int position) {
        final InquiryCreateBean bean = new InquiryCreateBean();
        final View itemView = getLayoutInflater().inflate(R.layout.layout_inquiry_product_create_item, null);
        LinearLayout viewHeadLayout = (LinearLayout) itemView.findViewById(R.id.viewHeadLayout);
        RelativeLayout partNameLayout = (RelativeLayout) itemView.findViewById(R.id.partNameLayout);
        RelativeLayout quoteResultLayout = (RelativeLayout) itemView.findViewById(R.id.quoteResultLayout);
        RelativeLayout partNumLayout = (RelativeLayout) itemView.findViewById(R.id.partNumLayout);
        TextView noticeText = (TextView) itemView.findViewById(R.id.noticeText);
        TextView tvYimaHeadShow = (TextView) itemView.findViewById(R.id.tv_yima_head_show);
        ImageView ivCannotUse = (ImageView) itemView.findViewById(R.id.ivCannotUse);

        tvYimaHeadShow.setText(Html.fromHtml(String.format(yiMaStr, 0)));
        bean.setTv_yima_head_show(tvYimaHeadShow);

        RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.partNumHeadLayout);
        final TextView indexText = (TextView) itemView.findViewById(R.id.tv_part_num);
        if (position == -1) {
            indexText.setText(String.valueOf(inquiryCreateBeans.size() + 1));
            indexText.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
        } else {
            indexText.setText(String.valueOf(position + 1));
            indexText.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
        }
        TextView partNameEditText = (TextView) itemView.findViewById(R.id.partNameEditText);
        if (!TextUtils.isEmpty(partName)) {
            partNameEditText.setText(partName);
        }
        EditText partOemEditText = (EditText) itemView.findViewById(R.id.partOemEditText);

        final TextView textNum = (TextView) itemView.findViewById(R.id.textNum);
        textNum.setText(String.valueOf(num));

        // A row's starting count is added to the total before it can be changed, so the +/-
        // handlers can keep parNum in step by single steps.
        parNum += num;

        LinearLayout minusLayout = (LinearLayout) itemView.findViewById(R.id.minusLayout);
        LinearLayout addLayout = (LinearLayout) itemView.findViewById(R.id.addLayout);



        minusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = textNum.getText().toString();
                try {
                    Integer tt = Integer.parseInt(text);
                    // The minus button stops at 1, so a row never drops below one piece through
                    // it.
                    if (tt > 1) {
                        TextView textViewNum = (TextView) itemView.findViewById(R.id.textNum);
                        textViewNum.setText(String.valueOf(tt - 1));
                        parNum = parNum - 1;
                        editPartNum();
                        editPriceShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textNum.getText().toString();
                try {
                    Integer tt = Integer.parseInt(text);
                    TextView textViewNum = (TextView) itemView.findViewById(R.id.textNum);
                    textViewNum.setText(String.valueOf(tt + 1));
                    parNum = parNum + 1;
                    editPartNum();
                    editPriceShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ImageView deleteImage = (ImageView) itemView.findViewById(R.id.iv_delete_img);

        if (hideDeleteImage) {
            deleteImage.setVisibility(View.GONE);
            noticeText.setVisibility(View.GONE);
        } else {
            deleteImage.setVisibility(View.VISIBLE);
            noticeText.setVisibility(View.GONE);
        }
        // The delete image's tag holds the row's 1-based position; other views of the row reach it through their own tags
        if (position == -1) {
            deleteImage.setTag(inquiryCreateBeans.size() + 1);
        } else {
            deleteImage.setTag(position + 1 + 1);
        }

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is 1-based, and deleteItem takes a 0-based index.
                deleteItem((int) view.getTag() - 1);
            }
        });
        quoteResultLayout.setTag(deleteImage);
        bean.setQuoteResultLayout(quoteResultLayout);
        LinearLayout llYimaDetail = (LinearLayout)itemView.findViewById(R.id.ll_quote_detail);
        ImageView ivYimaDuoge = (ImageView)itemView.findViewById(R.id.iv_yima_duoge);
        ImageView ivYimaWu = (ImageView)itemView.findViewById(R.id.iv_yima_wu);
        bean.setLl_quote_detail(llYimaDetail);
        bean.setIv_yima_duoge(ivYimaDuoge);
        bean.setIv_yima_wu(ivYimaWu);

        partNameEditText.setTag(deleteImage);

        partNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the delete image's tag, not captured, so the click
                // follows the row's current position after rows are added or removed.
                int position = (int) ((View) view.getTag()).getTag();
                Intent intent = new Intent(context, InquirySearchByNameActivity.class);
                intent.putExtra("position", position);
                // The tag is 1-based, and the list is 0-based.
                if (!TextUtils.isEmpty(inquiryCreateBeans.get(position - 1).getPartNameEditText().getText().toString())) {
                    intent.putExtra("searchName", inquiryCreateBeans.get(position - 1).getPartNameEditText().getText().toString());
                }
                if(searchVinResultDetailData.getTranslateParams() != null && !TextUtils.isEmpty(searchVinResultDetailData.getTranslateParams().getFacNumber())) {
                    intent.putExtra("facNumber", searchVinResultDetailData.getTranslateParams().getFacNumber());
                }
                if(searchVinResultDetailData.getTranslateParams() != null && !TextUtils.isEmpty(searchVinResultDetailData.getTranslateParams().getSeriesNumber())) {
                    intent.putExtra("seriesNumber", searchVinResultDetailData.getTranslateParams().getSeriesNumber());
                }
                InquiryCreateVTwoActivity.this.startActivity(intent);
            }
        });

        TextView tv_quality_name = (TextView) itemView.findViewById(R.id.tv_quality_name);
        tv_quality_name.setTag(deleteImage);
        bean.setTv_quality_name(tv_quality_name);
        tv_quality_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) ((View) view.getTag()).getTag();
                Intent intent = new Intent(context, InquiryQualitySelectActivity.class);
                intent.putExtra("position", position);
                if (inquiryCreateBeans.get(position - 1).getQualityCodeList() != null && inquiryCreateBeans.get(position - 1).getQualityCodeList().size() != 0) {
                    intent.putStringArrayListExtra("selected", inquiryCreateBeans.get(position - 1).getQualityCodeList());
                }
                InquiryCreateVTwoActivity.this.startActivity(intent);
            }
        });

        // New rows start with the screen-wide quality names and codes, if any are set.
        if (!TextUtils.isEmpty(qualitiesStr)) {
            tv_quality_name.setText(qualitiesStr);
        }

        if (qualitiesList != null && qualitiesList.size() != 0) {
            bean.setQualityCodeList(qualitiesList);
        }

        // The size is taken before this bean is added. When the list has exactly one row and a
        // second is being added, the first row gets its delete button back.
        if (inquiryCreateBeans.size() == 1) {
            InquiryCreateBean levelOne = inquiryCreateBeans.get(0);
            levelOne.getDeleteImage().setVisibility(View.VISIBLE);
            levelOne.getNoticeText().setVisibility(View.GONE);
        }

        // These are the row's own buttons, found in itemView. They hide the bound fields of the
        // same names.
        final ImageButton deleteImageBtnOne = (ImageButton) itemView.findViewById(R.id.deleteImageBtnOne);
        final ImageButton deleteImageBtnTwo = (ImageButton) itemView.findViewById(R.id.deleteImageBtnTwo);
        final ImageButton deleteImageBtnThree = (ImageButton) itemView.findViewById(R.id.deleteImageBtnThree);

        LinearLayout ll_yima_detail = (LinearLayout)itemView.findViewById(R.id.ll_yima_detail);
        bean.setLl_yima_detail(ll_yima_detail);

        final ImageView image1 = (ImageView) itemView.findViewById(R.id.imageOne);
        final ImageView image2 = (ImageView) itemView.findViewById(R.id.imageTwo);
        final ImageView image3 = (ImageView) itemView.findViewById(R.id.imageThree);

        final LinearLayout singleItemLayout = (LinearLayout) itemView.findViewById(R.id.singleItemLayout);
        final LinearLayout moreItemLayout = (LinearLayout) itemView.findViewById(R.id.moreItemLayout);
        TextView ssssPriceText = (TextView) itemView.findViewById(R.id.ssssPriceText);
        TextView jiemapeijianText = (TextView) itemView.findViewById(R.id.jiemapeijianText);

        // Each image carries its delete button as a tag, so the shared click listener can reach
        // the row's matching button.
        image1.setTag(deleteImageBtnOne);
        image2.setTag(deleteImageBtnTwo);
        image3.setTag(deleteImageBtnThree);

        image1.setOnClickListener(new ImageViewOnClickListener());
        image2.setOnClickListener(new ImageViewOnClickListener());
        image3.setOnClickListener(new ImageViewOnClickListener());

        deleteImageBtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing a slot restores the placeholder and puts back the tag that was set when
                // the row was created.
                image1.setImageResource(R.drawable.btn_add_photo);
                image1.setTag(deleteImageBtnOne);
                deleteImageBtnOne.setVisibility(View.GONE);
            }
        });

        deleteImageBtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image2.setImageResource(R.drawable.btn_add_photo);
                image2.setTag(deleteImageBtnTwo);
                deleteImageBtnTwo.setVisibility(View.GONE);
            }
        });

        deleteImageBtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image3.setImageResource(R.drawable.btn_add_photo);
                image3.setTag(deleteImageBtnThree);
                deleteImageBtnThree.setVisibility(View.GONE);
            }
        });

        bean.setSingleItemLayout(singleItemLayout);
        bean.setMoreItemLayout(moreItemLayout);
        bean.setSsssPriceText(ssssPriceText);
        bean.setJiemapeijianText(jiemapeijianText);

        bean.setTextNum(textNum);

        bean.setIndexText(indexText);
        bean.setPartNameEditText(partNameEditText);
        bean.setPartOemEditText(partOemEditText);

        bean.setImage1(image1);
        bean.setImage2(image2);
        bean.setImage3(image3);

        bean.setDeleteImage(deleteImage);

        bean.setInquiryView(itemView);
        bean.setNoticeText(noticeText);
        bean.setIvCannotUse(ivCannotUse);

        if (position == -1) {
            inquiryCreateBeans.add(bean);
        } else {
            // The bean list is updated before the view, so both hold the row at the same index.
            inquiryCreateBeans.add(position, bean);
        }

        // For ViewGroup.addView, an index of -1 appends. This keeps the view order the same as the
        // list order.
        itemLayout.addView(itemView, position);

        if (position != -1) {
            // An inserted row shifts the rows after it, so their numbering is rebuilt. Appended
            // rows already got size + 1.
            updateIndex();
        }
        editPartNum();
    }

    @Subscribe
    public void onInquiryPartByDraw(InquiryPartByDrawEvent inquiryPartByDrawEvent) {
        // Rows whose part name is empty are passed to deleteItem before the picked parts are
        // added.
        if (inquiryPartByDrawEvent.selectedPartList != null) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }
            for (int i = 0; i < inquiryPartByDrawEvent.selectedPartList.size(); i++) {
                String partName;
                if (!TextUtils.isEmpty(inquiryPartByDrawEvent.selectedPartList.get(i).getPartGroupName())) {
                    // Only the text before the first space is used as the row name.
                    partName = inquiryPartByDrawEvent.selectedPartList.get(i).getPartGroupName().split(" ")[0];
                } else {
                    partName = inquiryPartByDrawEvent.selectedPartList.get(i).getNeighbor_name().split(" ")[0];
                }
                boolean hasEqual = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    // A part whose name matches an existing row exactly gets no second row.
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), partName)) {
                        hasEqual = true;
                    }
                }
                if (!hasEqual) {
                    addInquiryItem(false, partName, 1, -1);
                    // The OEM code is used for the lookup when there is one, otherwise the name.
                    // size() - 1 is the 0-based index of the row just added.
                    if (!TextUtils.isEmpty(inquiryPartByDrawEvent.selectedPartList.get(i).getOem())) {
                        translateCode("", inquiryPartByDrawEvent.selectedPartList.get(i).getOem(), inquiryCreateBeans.size() - 1);
                    } else {
                        translateCode("", partName, inquiryCreateBeans.size() - 1);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onInquiryPartInfo(InquiryPartInfoEvent inquiryPartInfoEvent) {
        if (inquiryPartInfoEvent.selectedPartList != null) {
            for (int i = 0; i < inquiryCreateBeans.size(); i++) {
                if (TextUtils.isEmpty(inquiryCreateBeans.get(i).getPartNameEditText().getText())) {
                    deleteItem(i);
                }
            }

            for (int i = 0; i < inquiryPartInfoEvent.selectedPartList.size(); i++) {
                String partName;
                if (!TextUtils.isEmpty(inquiryPartInfoEvent.selectedPartList.get(i).getPartgroup_name())) {
                    // The row shows the part group name if there is one. The lookup below always
                    // uses the part number.
                    partName = inquiryPartInfoEvent.selectedPartList.get(i).getPartgroup_name();
                } else {
                    partName = inquiryPartInfoEvent.selectedPartList.get(i).getPart_number();
                }
                boolean hasEqual = false;
                for (int j = 0; j < inquiryCreateBeans.size(); j++) {
                    if (TextUtils.equals(inquiryCreateBeans.get(j).getPartNameEditText().getText(), partName)) {
                        hasEqual = true;
                    }
                }
                if (!hasEqual) {
                    addInquiryItem(false, partName, 1, -1);
                    translateCode("", inquiryPartInfoEvent.selectedPartList.get(i).getPart_number(), inquiryCreateBeans.size() - 1);
                }
            }
        }
    }

    @Subscribe
    public void onInquiryQualitySelect(InquiryQualitySelectEvent inquiryQualitySelectEvent) {
        // The event position is 1-based, the same value the quality screen was opened with.
        inquiryCreateBeans.get(inquiryQualitySelectEvent.position - 1).setQualityCodeList(inquiryQualitySelectEvent.selectQualitys);
        inquiryCreateBeans.get(inquiryQualitySelectEvent.position - 1).getTv_quality_name().setText(inquiryQualitySelectEvent.selectNames);
    }

    @Subscribe
    public void onInquiryNameInput(InquiryNameInputEvent inquiryNameInputEvent) {

        // A blank or whitespace-only keyword changes nothing.
        if (TextUtils.isEmpty(inquiryNameInputEvent.keyword.trim())) {
            return;
        }
        // A position other than -1 renames an existing 1-based row. -1 adds a new row.
        if (inquiryNameInputEvent.position != -1) {
            inquiryCreateBeans.get(inquiryNameInputEvent.position - 1).getPartNameEditText().setText(inquiryNameInputEvent.keyword);
            translateCode(inquiryNameInputEvent.partGroupId, inquiryNameInputEvent.keyword, inquiryNameInputEvent.position - 1);
        } else {
            // The first row is created with its delete button hidden, so a lone row cannot be
            // removed.
            addInquiryItem(inquiryCreateBeans.size() == 0, inquiryNameInputEvent.keyword, 1, -1);
            translateCode("", inquiryNameInputEvent.keyword, inquiryCreateBeans.size() - 1);
        }
    }

}
