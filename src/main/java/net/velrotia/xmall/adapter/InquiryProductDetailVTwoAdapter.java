/*
 * Renders each inquiry item as one list row: a header with index, name, amount and prices, an
 * optional image, an optional single-price block, and a quote list made by inflating one child
 * view per bid. Click handlers do no work themselves; they post an
 * InquiryProductDetailCallAndChatEvent on the shared bus carrying a numeric code, the row position
 * and, where relevant, the bid index, and a subscriber acts on it. Rows are recycled through a
 * ViewHolder stored as the view's tag, so most branches set both the shown and the hidden state.
 * The isFast flag, fixed at construction, turns off swipe, the cancel icon and image binding. The
 * checkbox handler changes the bean and then calls notifyDataSetChanged, so getView runs again and
 * redraws from the data.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InquiryProductDetailCallAndChatEvent;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.view.swipemenulib.SwipeMenuLayout;
import net.velrotia.xmall.vo.InquiryProductDetailVTwoVO;

public class InquiryProductDetailVTwoAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied: getCount and getView read it live, so whoever changes the
	 * list must call notifyDataSetChanged before the next layout.
	 */
	private List<InquiryProductDetailVTwoVO.DataBean.ItemsBean> data;
	/**
	 * Formats bid expiry times, passed as epoch milliseconds, as year-month-day in the default
	 * locale and time zone.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Context context;
	/**
	 * Loaded once from the price string resource and used as a format pattern that takes one
	 * argument.
	 */
	private String priceStr;
	/**
	 * When true, rows lose the swipe menu and the cancel icon, and the image block is not bound.
	 */
	private boolean isFast;

	public InquiryProductDetailVTwoAdapter(Context context, List<InquiryProductDetailVTwoVO.DataBean.ItemsBean> data, boolean isFast) {
		super();
		this.data = data;
		this.context = context;
		this.isFast = isFast;
		priceStr = context.getResources().getString(R.string.price);
	}

	/**
	 * Shared image loader singleton; images are loaded with the application's display options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public InquiryProductDetailVTwoVO.DataBean.ItemsBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list is reordered.
		return position;
	}

	/**
	 * HTML format patterns passed through Html.fromHtml: this one puts the value before a red
	 * fixed suffix, the next puts the bid count inside red brackets, and the last takes two
	 * arguments, the expiry text in light grey and a status label in darker grey.
	 */
	private String sssspriceStr = "%1$s<font color='#EA2929'>(4S)</font>";
	private String maiobaoNumStr = "报价清单<font color='#EA2929'>(%1$s)</font>";
	private String baojiaDateOrdered = "<font color='#cccccc'>%1$s</font><font color='#999999'>(%2$s)</font>";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflate and bind the holder only for a fresh row; a recycled row reuses the holder kept
		// in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_inquiry_product_detail_v_two, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row can still be swiped open from the item it showed before, so it is closed
		// before the new item is bound.
		viewHolder.rootView.smoothClose();
		final InquiryProductDetailVTwoVO.DataBean.ItemsBean itemsBean = data.get(position);

		// getStatus must not be null here. A status other than "cancelled" shows the delete button
		// and lets the cancel icon open the swipe menu; a cancelled item shows the already-deleted
		// button and drops the listener, so the recycled icon does nothing.
		if(!itemsBean.getStatus().equals("cancelled")) {
			viewHolder.btnDelete.setVisibility(View.VISIBLE);
			viewHolder.btnHasDelete.setVisibility(View.GONE);
			viewHolder.iv_cancel_img.setImageResource(R.drawable.icon_quxiaoxunhuo);
			viewHolder.iv_cancel_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					viewHolder.rootView.smoothExpand();
				}
			});
		} else {
			viewHolder.btnDelete.setVisibility(View.GONE);
			viewHolder.btnHasDelete.setVisibility(View.VISIBLE);
			viewHolder.iv_cancel_img.setImageResource(R.drawable.icon_yiquxiaoxunhuo);
			viewHolder.iv_cancel_img.setOnClickListener(null);
		}

		// In fast mode the cancel icon is hidden and swiping is off, so neither path can reveal
		// the delete button.
		if(isFast) {
			viewHolder.iv_cancel_img.setVisibility(View.GONE);
			viewHolder.rootView.setSwipeEnable(false);
		} else {
			viewHolder.iv_cancel_img.setVisibility(View.VISIBLE);
			viewHolder.rootView.setSwipeEnable(true);
		}

		// Posts code 7 with this row's position and 0 as the bid index; the position is captured
		// when the row is bound and is replaced on the next bind.
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(7, position, 0));
			}
		});

		// One-based display index: position 0 shows "1".
		viewHolder.tvPartIndex.setText(String.valueOf(position+1));
		viewHolder.tvInquiryName.setText(itemsBean.getName());
		// Amount 3 is shown as "x3".
		viewHolder.tvInquiryNum.setText("x"+String.valueOf(itemsBean.getAmount()));

		// Null or empty price and quality text both fall back to "-".
		if(!TextUtils.isEmpty(itemsBean.getSsssPrice())) {
			viewHolder.tvSsssPrice.setText(itemsBean.getSsssPrice());
		} else {
			viewHolder.tvSsssPrice.setText("-");
		}

		if(!TextUtils.isEmpty(itemsBean.getQualityText())) {
			viewHolder.tvInquiryQuality.setText(itemsBean.getQualityText());
		} else {
			viewHolder.tvInquiryQuality.setText("-");
		}
		viewHolder.tvInquiryQuality.getPaint().setFakeBoldText(true);

		// getImages must be non-null. Only the first image is shown; in fast mode ivImg1 is left
		// untouched.
		if(!isFast) {
			//图片处理
			if (itemsBean.getImages().size() != 0) {
				viewHolder.ivImg1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(itemsBean.getImages().get(0), viewHolder.ivImg1, XmallApplication.options, null);
				viewHolder.ivImg1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ArrayList<CharSequence> imgList = new ArrayList<>();
						// The loop runs once, so the pager gets only the first image even when
						// more exist; the list is read again from data at click time, not from the
						// bound bean.
						for (int k = 0; k < 1; k++) {
							imgList.add(data.get(position).getImages().get(k));
						}
						Intent intent = new Intent(context, ImagePagerActivity.class);
						intent.putCharSequenceArrayListExtra("imgList", imgList);
						intent.putExtra("image_is_show_indicator", true);
						context.startActivity(intent);

					}
				});
			} else {
				viewHolder.ivImg1.setVisibility(View.GONE);
			}
		}

		if(!TextUtils.isEmpty(itemsBean.getDescription())) {
			viewHolder.tvInquiryDesc.setText(itemsBean.getDescription());
		} else {
			viewHolder.tvInquiryDesc.setText("");
		}
		// Nested formatting: the inner pattern wraps the price, e.g. "120" becomes "120" plus the
		// red suffix, and the outer priceStr wraps that result before Html.fromHtml parses the
		// tags.
		if (itemsBean.isSuccessTranslate()) {
			viewHolder.singleItemLayout.setVisibility(View.VISIBLE);
			viewHolder.ssssPriceText.setText(Html.fromHtml(String.format(priceStr, String.format(sssspriceStr, itemsBean.getSsssPrice()))));
			viewHolder.singleItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posts code 6 with the row position and 0 when the single-price block is
					// tapped.
					BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(6, position, 0));
				}
			});
		} else {
			viewHolder.singleItemLayout.setVisibility(View.GONE);
		}


		// With no bids the header, the quote list and the empty-quote icon are all hidden;
		// otherwise the header shows the count, e.g. 3 bids give "(3)" in red. The empty-quote
		// icon is hidden in both branches.
		if (itemsBean.getBidList().size() == 0) {
			viewHolder.miaobaoHeadLayout.setVisibility(View.GONE);
			viewHolder.llQuoteList.setVisibility(View.GONE);
			viewHolder.ivQuoteNone.setVisibility(View.GONE);
		} else {
			viewHolder.miaobaoHeadText.setText(Html.fromHtml(String.format(maiobaoNumStr, itemsBean.getBidList().size())));
			viewHolder.llQuoteList.setVisibility(View.VISIBLE);
			viewHolder.miaobaoHeadLayout.setVisibility(View.VISIBLE);
			viewHolder.ivQuoteNone.setVisibility(View.GONE);
		}
		// Expansion state lives only in llQuoteDetail's visibility, not in the data, so a recycled
		// row keeps the open or closed state of the item it showed before.
		viewHolder.miaobaoHeadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.llQuoteDetail.getVisibility() == View.VISIBLE) {
					viewHolder.llQuoteDetail.setVisibility(View.GONE);
					viewHolder.ivArrayImg.setImageResource(R.drawable.bg_arrow_bottom);
				} else {
					viewHolder.llQuoteDetail.setVisibility(View.VISIBLE);
					viewHolder.ivArrayImg.setImageResource(R.drawable.bg_arrow_top);
				}
			}
		});
		// Old bid views must be removed first; without this a recycled row would keep the previous
		// item's bids and add the new ones under them.
		viewHolder.llQuoteList.removeAllViews();
		// Every bind inflates a new child view for each bid; these inner views are not recycled.
		for (int i = 0; i < itemsBean.getBidList().size(); i++) {
			final InquiryProductDetailVTwoVO.DataBean.ItemsBean.BidListBean imdQuoteListBean = itemsBean.getBidList().get(i);

			// Out-of-stock bids use a smaller layout with only the item name, supplier name and a
			// chat icon.
			if (imdQuoteListBean.isOutStockQuote()) {
				View quoteNoneView = LayoutInflater.from(context).inflate(R.layout.layout_inquiry_detail_quote_none_item, null);
				TextView productNameText = (TextView) quoteNoneView.findViewById(R.id.productNameText);
				TextView tvFuzeren = (TextView) quoteNoneView.findViewById(R.id.tv_fuzeren);
				final ImageView ivItemChat = (ImageView) quoteNoneView.findViewById(R.id.iv_item_chat);
				productNameText.setText(itemsBean.getName());
				tvFuzeren.setText(imdQuoteListBean.getSupplierName());
				// The bid index is stored in the tag and read back at click time, then posted with
				// code 1 and the row position.
				ivItemChat.setTag(i);
				ivItemChat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(1, position, (int) ivItemChat.getTag()));
					}
				});
				viewHolder.llQuoteList.addView(quoteNoneView);
			} else {
				//报价item
				View quoteView = LayoutInflater.from(context).inflate(R.layout.layout_inquiry_detail_quote_item, null);
				TextView tv_part_name = (TextView) quoteView.findViewById(R.id.tv_part_name);
				TextView tv_logic = (TextView) quoteView.findViewById(R.id.tv_logic);
				TextView tv_num = (TextView) quoteView.findViewById(R.id.tv_num);
				TextView tv_price = (TextView) quoteView.findViewById(R.id.tv_price);
				TextView tv_product_oem = (TextView) quoteView.findViewById(R.id.tv_product_oem);
				TextView tv_fuzeren = (TextView) quoteView.findViewById(R.id.tv_fuzeren);
				ImageView iv_item_car = (ImageView) quoteView.findViewById(R.id.iv_item_car);
				ImageView iv_shishi_img = (ImageView) quoteView.findViewById(R.id.iv_shishi_img);
				ImageView iv_expired = (ImageView) quoteView.findViewById(R.id.iv_expired);
				TextView productNameText = (TextView) quoteView.findViewById(R.id.productNameText);
				ImageView zuiyouImg = (ImageView) quoteView.findViewById(R.id.zuiyouImg);
				TextView tv_has_incar = (TextView) quoteView.findViewById(R.id.tv_has_incar);
				CheckBox selectCheckBox = (CheckBox) quoteView.findViewById(R.id.selectCheckBox);

				if (imdQuoteListBean.isCarted()) {
					tv_has_incar.setVisibility(View.VISIBLE);
				} else {
					tv_has_incar.setVisibility(View.GONE);
				}

				if (imdQuoteListBean.isMinPrice()) {
					zuiyouImg.setVisibility(View.VISIBLE);
				} else {
					zuiyouImg.setVisibility(View.GONE);
				}

				tv_product_oem.setText(imdQuoteListBean.getOriginalPartNo());
				productNameText.setText(imdQuoteListBean.getName());
				/*是否是即时报价*/
				if (!imdQuoteListBean.isImmediatelyQuote()) {
					iv_shishi_img.setVisibility(View.VISIBLE);
				} else {
					iv_shishi_img.setVisibility(View.GONE);
				}

				//是否过期
				if (imdQuoteListBean.isExpired()) {
					iv_expired.setImageResource(R.drawable.icon_inquiry_detail_expired_no);
				} else {
					iv_expired.setImageResource(R.drawable.icon_inquiry_detail_expired_yes);
				}

				// Tapping the product name opens the product detail screen, with the product id
				// passed as a string under "goodsID".
				productNameText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ProductDetailActivity.class);
						intent.putExtra("goodsID", String.valueOf(imdQuoteListBean.getProductId()));
						context.startActivity(intent);
					}
				});
				tv_fuzeren.setText(imdQuoteListBean.getSupplierName());

				//报价【说明】
				TextView tvBeizhuShow = (TextView) quoteView.findViewById(R.id.tv_beizhu_show);
				if (!TextUtils.isEmpty(imdQuoteListBean.getRemark())) {
					tvBeizhuShow.setText(imdQuoteListBean.getRemark());
					tvBeizhuShow.setVisibility(View.VISIBLE);
				} else {
					tvBeizhuShow.setText("");
					tvBeizhuShow.setVisibility(View.GONE);
				}

				selectCheckBox.setTag(i);
				// Selection is offered only for bids that have not expired on items that are not
				// cancelled; the checked state comes from the bean's addCar flag.
				if (!imdQuoteListBean.isExpired() && !itemsBean.getStatus().equals("cancelled")) {
					selectCheckBox.setVisibility(View.VISIBLE);
					if (imdQuoteListBean.isAddCar()) {
						selectCheckBox.setChecked(true);
					} else {
						selectCheckBox.setChecked(false);
					}
					selectCheckBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The bean is changed first, then code 3 is posted with the row
							// position and bid index, then the adapter is refreshed so every row
							// is rebuilt from the updated flag.
							imdQuoteListBean.setAddCar(!imdQuoteListBean.isAddCar());
							BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(3, position, (int) v.getTag()));
							notifyDataSetChanged();
						}
					});
				} else {
					selectCheckBox.setVisibility(View.GONE);
				}
				TextView tv_data_end = (TextView) quoteView.findViewById(R.id.tv_data_end);
				ImageView iv_item_call = (ImageView) quoteView.findViewById(R.id.iv_item_call);
				ImageView iv_item_chat = (ImageView) quoteView.findViewById(R.id.iv_item_chat);

				iv_item_chat.setTag(i);
				iv_item_chat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Chat posts code 1 and call posts code 2, both with the row position and
						// the bid index taken from the tag.
						BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(1, position, (int) v.getTag()));
					}
				});

				iv_item_call.setTag(i);
				iv_item_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BusProvider.getInstance().post(new InquiryProductDetailCallAndChatEvent(2, position, (int) v.getTag()));
					}
				});

				// Brand and quality joined by a slash, with the quality in bold through the HTML
				// strong tag.
				tv_part_name.setText(Html.fromHtml(imdQuoteListBean.getBrandName() + "/" + "<strong>" + imdQuoteListBean.getQualityText() + "</strong>"));
				tv_logic.setText(imdQuoteListBean.getWarrantyName());
				// Reserved bids get a fixed prefix on the supply text and a different background
				// from in-stock bids.
				if (imdQuoteListBean.isReserve()) {
					tv_num.setText("预定" + imdQuoteListBean.getSupplyInfo());
				}else {
					tv_num.setText(imdQuoteListBean.getSupplyInfo());
				}
				if (imdQuoteListBean.isReserve()) {
					tv_num.setBackgroundResource(R.drawable.shape_product_yuding);
				} else {
					tv_num.setBackgroundResource(R.drawable.shape_product_xianhuo);
				}

				// The product id is also kept as a string tag on the price view.
				tv_price.setTag(String.valueOf(imdQuoteListBean.getProductId()));
				tv_price.setText(String.format(priceStr, imdQuoteListBean.getPrice()));

				// An isOrdered value of 0 shows plain expiry text; any other value shows the
				// expiry text and an ordered label through the two-colour HTML pattern.
				if (imdQuoteListBean.getIsOrdered() == 0) {
					tv_data_end.setText("有效期：" + simpleDateFormat.format(new Date(imdQuoteListBean.getExpireDate())));
				} else {
					tv_data_end.setText(Html.fromHtml(String.format(baojiaDateOrdered, "有效期：" + simpleDateFormat.format(new Date(imdQuoteListBean.getExpireDate())), "已下单")));
				}
				viewHolder.llQuoteList.addView(quoteView);
			}
		}

		return convertView;
	}

	/**
	 * Fields are filled by ButterKnife from the row layout ids when the holder is built.
	 */
	static class ViewHolder {
		@Bind(R.id.tv_part_name)
		TextView tvPartName;
		@Bind(R.id.tv_part_oem)
		TextView tvPartOem;
		@Bind(R.id.tv_shuoming)
		TextView tvShuoming;
		@Bind(R.id.tv_inquiry_desc)
		TextView tvInquiryDesc;
		@Bind(R.id.iv_img_1)
		ImageView ivImg1;
		@Bind(R.id.iv_array_img)
		ImageView ivArrayImg;
		@Bind(R.id.tv_none_img)
		TextView tvNoneImg;
		@Bind(R.id.ll_part_info)
		LinearLayout llPartInfo;
		@Bind(R.id.iv_img_2)
		ImageView ivImg2;
		@Bind(R.id.iv_img_3)
		ImageView ivImg3;
		@Bind(R.id.ll_inquiry_quote)
		LinearLayout llInquiryQuote;
		@Bind(R.id.ll_quote_head)
		LinearLayout llQuoteHead;
		@Bind(R.id.ll_quote_list)
		LinearLayout llQuoteList;
		@Bind(R.id.ll_quote_detail)
		LinearLayout llQuoteDetail;
		@Bind(R.id.yimaHeadLayout)
		LinearLayout yimaHeadLayout;
		@Bind(R.id.yimaLineView)
		View yimaLineView;
		@Bind(R.id.iv_zhuangpei)
		ImageView ivZhuangpei;
		@Bind(R.id.iv_peijian)
		ImageView ivPeijian;
		@Bind(R.id.iv_yima_none)
		ImageView ivYimaNone;
		@Bind(R.id.iv_quote_none)
		ImageView ivQuoteNone;
		@Bind(R.id.ll_yima_detail)
		LinearLayout llYimaDetail;
		@Bind(R.id.tv_part_index)
		TextView tvPartIndex;
		@Bind(R.id.tv_inquiry_name)
		TextView tvInquiryName;
		@Bind(R.id.tv_inquiry_num)
		TextView tvInquiryNum;
		@Bind(R.id.tv_inquiry_quality)
		TextView tvInquiryQuality;
		@Bind(R.id.tv_ssss_price)
		TextView tvSsssPrice;
		@Bind(R.id.rootView)
		SwipeMenuLayout rootView;
		@Bind(R.id.btnHasDelete)
		Button btnHasDelete;
		@Bind(R.id.btnDelete)
		Button btnDelete;
		@Bind(R.id.singleItemLayout)
		LinearLayout singleItemLayout;
		@Bind(R.id.ssssPriceText)
		TextView ssssPriceText;
		@Bind(R.id.miaobaoHeadText)
		TextView miaobaoHeadText;
		@Bind(R.id.miaobaoHeadLayout)
		RelativeLayout miaobaoHeadLayout;

		@Bind(R.id.iv_cancel_img)
		ImageView iv_cancel_img;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
