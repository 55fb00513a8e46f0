/*
 * Binds each batch request to a list row showing its serial number, category with item and piece
 * counts, total price, status, a date and at most one action button. getView fills a newly
 * inflated or recycled row through a ViewHolderChild. It then calls initStatusColor to color the
 * status and initBtn to pick the button from the status code. Every shown button carries its row
 * position as tag and uses the listener given to the constructor, whose onClick turns that tag
 * back into a position for myOnClick.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.BatchListVO.BatchListDetailVO;

/**
 * 批量列表
 */
public class BatchListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; rows read it live, so changes reach the screen only after
	 * notifyDataSetChanged.
	 */
	private List<BatchListDetailVO> data;
	private Context context;

	/**
	 * Set as the click handler of whichever action button initBtn shows, and relies on the Integer
	 * position tag set there.
	 */
	private BatchListClickListener batchListClickListener;
	/**
	 * One instance per adapter; formats dates as year-month-day with a 24-hour time.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Loaded once in the constructor from R.string.price and filled with the two-decimal amount
	 * from df.
	 */
	private String priceFormat;
	/**
	 * "#0.00" always gives two decimals and at least one integer digit, so 12.5 becomes "12.50"
	 * and 0.5 becomes "0.50". DecimalFormat rounds half-even by default.
	 */
	DecimalFormat df = new DecimalFormat("#0.00");

	public BatchListAdapter(Context context, List<BatchListDetailVO> data,
			BatchListClickListener batchListClickListener) {
		this.data = data;
		this.context = context;
		this.batchListClickListener = batchListClickListener;
		priceFormat = context.getResources().getString(R.string.price);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BatchListDetailVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderChild holderChild = null;
		// A null convertView means there is no recycled row. The new row's views are looked up
		// once and stored as its tag, so later binds skip findViewById.
		if (null == convertView) {
			holderChild = new ViewHolderChild();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_batch_lsit_child, null);

			holderChild.itemSnText = (TextView) convertView.findViewById(R.id.itemSnText);
			holderChild.itemTypeNumText = (TextView) convertView.findViewById(R.id.itemTypeNumText);
			holderChild.itemBatchPriceText = (TextView) convertView.findViewById(R.id.itemBatchPriceText);
			holderChild.itemBatchSubmitDateText = (TextView) convertView.findViewById(R.id.itemBatchSubmitDateText);
			holderChild.itemBatchStatusText = (TextView) convertView.findViewById(R.id.itemBatchStatusText);
			holderChild.itemBatchSubmitDateShowText = (TextView) convertView.findViewById(R.id.itemBatchSubmitDateShowText);

			holderChild.batchPayBtn = (Button) convertView.findViewById(R.id.batchPayBtn);
			holderChild.batchBuyBtn = (Button) convertView.findViewById(R.id.batchBuyBtn);
			holderChild.batchSubmitBtn = (Button) convertView.findViewById(R.id.batchSubmitBtn);
			holderChild.batchAgainBtn = (Button) convertView.findViewById(R.id.batchAgainBtn);
			convertView.setTag(holderChild);

		} else {
			holderChild = (ViewHolderChild) convertView.getTag();
		}

		final BatchListDetailVO vo = data.get(position);
		holderChild.itemSnText.setText(vo.getSn());
		holderChild.itemTypeNumText.setText(vo.getSaleCategoryName() + " " + vo.getItemNum() + "种" + vo.getTotalQuantity() + "件商品");
		// A missing total and a "submitted" status both show "未报价". Any other status with a total
		// shows it through priceFormat.
		if (vo.getTotalPrice() != null) {
			if (TextUtils.equals(vo.getStatusCode(), "submitted")) {
				holderChild.itemBatchPriceText.setText("未报价");
			} else {
				holderChild.itemBatchPriceText.setText(String.format(priceFormat, df.format(vo.getTotalPrice())));
			}
		} else {
			holderChild.itemBatchPriceText.setText("未报价");
		}
		holderChild.itemBatchStatusText.setText(vo.getStatusText());
		holderChild.itemBatchStatusText.setTextColor(initStatusColor(vo.getStatusCode()));
		// Called on every bind because recycled rows keep the buttons, tags and visibility from
		// their previous item.
		initBtn(position, vo.getStatusCode(), holderChild.batchPayBtn, holderChild.batchBuyBtn, holderChild.batchSubmitBtn,
				holderChild.batchAgainBtn);
		// Only "unsubmitted" rows show the creation date with the "创建时间：" label. Every other
		// status, including unknown ones, shows the submit date with "提交时间：".
		if(TextUtils.equals(vo.getStatusCode(), "unsubmitted")){
			holderChild.itemBatchSubmitDateText.setText(format.format(new Date(vo.getCreateDate())));
			holderChild.itemBatchSubmitDateShowText.setText("创建时间：");
		}else{
			holderChild.itemBatchSubmitDateText.setText(format.format(new Date(vo.getSubmitDate())));
			holderChild.itemBatchSubmitDateShowText.setText("提交时间：");
		}
		return convertView;
	}

	/**
	 * Hides all four buttons first so a recycled row loses the previous item's button, then shows
	 * at most one. Submit is shown for "unsubmitted", buy for "quoted", pay for "confirmed", and
	 * again for both "paid" and "canceled"; "submitted" and any other code leave all hidden. The
	 * position tag is rewritten here so a click reports the current row, not the one the view was
	 * first built for.
	 */
	private void initBtn(int position, String statusCode, Button payBtn, Button buyBtn, Button submitBtn, Button againBtn) {
		payBtn.setVisibility(View.GONE);
		buyBtn.setVisibility(View.GONE);
		submitBtn.setVisibility(View.GONE);
		againBtn.setVisibility(View.GONE);
		if (TextUtils.equals(statusCode, "unsubmitted")) {
			submitBtn.setVisibility(View.VISIBLE);
			submitBtn.setTag(position);
			submitBtn.setOnClickListener(batchListClickListener);
		} else if (TextUtils.equals(statusCode, "submitted")) {

		} else if (TextUtils.equals(statusCode, "quoted")) {
			buyBtn.setVisibility(View.VISIBLE);
			buyBtn.setTag(position);
			buyBtn.setOnClickListener(batchListClickListener);
		} else if (TextUtils.equals(statusCode, "confirmed")) {
			payBtn.setVisibility(View.VISIBLE);
			payBtn.setTag(position);
			payBtn.setOnClickListener(batchListClickListener);
		} else if (TextUtils.equals(statusCode, "paid")) {
			againBtn.setVisibility(View.VISIBLE);
			againBtn.setTag(position);
			againBtn.setOnClickListener(batchListClickListener);
		}else if (TextUtils.equals(statusCode, "canceled")) {
			againBtn.setVisibility(View.VISIBLE);
			againBtn.setTag(position);
			againBtn.setOnClickListener(batchListClickListener);
		}
	}

	/**
	 * Maps each status code to a color resource. "unsubmitted", "confirmed" and any unknown or
	 * null code share colorPrimary, and "quoted" and "paid" share cor6.
	 */
	private int initStatusColor(String statusCode) {
		if (TextUtils.equals(statusCode, "unsubmitted")) {
			return context.getResources().getColor(R.color.colorPrimary);
		} else if (TextUtils.equals(statusCode, "submitted")) {
			return context.getResources().getColor(R.color.cor2);
		} else if (TextUtils.equals(statusCode, "quoted")) {
			return context.getResources().getColor(R.color.cor6);
		} else if (TextUtils.equals(statusCode, "confirmed")) {
			return context.getResources().getColor(R.color.colorPrimary);
		} else if (TextUtils.equals(statusCode, "paid")) {
			return context.getResources().getColor(R.color.cor6);
		} else if(TextUtils.equals(statusCode, "canceled")){
			return context.getResources().getColor(R.color.cor11);
		}else{
			return context.getResources().getColor(R.color.colorPrimary);
		}
	}

	/**
	 * Subclasses implement myOnClick, and v tells which button was pressed. The position comes
	 * from the view's tag, so this must only be attached to views tagged with an Integer, as
	 * initBtn does.
	 */
	public static abstract class BatchListClickListener implements View.OnClickListener {

		public abstract void myOnClick(int position, View v);

		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}

	}

	/**
	 * Static, so holders keep no reference to the adapter; there is one per inflated row, stored
	 * as that row's tag.
	 */
	private static class ViewHolderChild {
		private TextView itemSnText, itemTypeNumText, itemBatchPriceText, itemBatchSubmitDateText, itemBatchStatusText, itemBatchSubmitDateShowText;

		private Button batchPayBtn, batchBuyBtn, batchSubmitBtn, batchAgainBtn;
	}
}
