/*
 * Renders the user's credit-purchase loan accounts as list rows whose status decides the status
 * text and which button is offered. Button clicks go to one caller-supplied
 * MyCreditBuyClickListener shared by every row. Failed accounts also get a tip icon that opens a
 * dialog with the rejection message. Views are recycled through a ViewHolder held in the view tag.
 * The context must be an Activity, because the dialog code casts it to read the screen width.
 */
package net.velrotia.xmall.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.vo.LanjinlingQueryVO;

/**
 * Description: 信用购账户列表的适配器
 */
public class MyCreditBuyAdapter extends BaseAdapter {
    private List<LanjinlingQueryVO.DataBean.LoanAccountBean> data;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * One listener instance is attached to the detail or apply button of every row.
     */
    private MyCreditBuyClickListener myCreditBuyClickListener;
    public MyCreditBuyAdapter(Context context, List<LanjinlingQueryVO.DataBean.LoanAccountBean> data,MyCreditBuyClickListener myCreditBuyClickListener) {
        this.context = context;
        this.data = data;
        this.myCreditBuyClickListener=myCreditBuyClickListener;
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_my_credit_buy,null);
            holder.iconImg= (ImageView) convertView.findViewById(R.id.iconImg);
            holder.nameText= (TextView) convertView.findViewById(R.id.nameText);
            holder.descriptionText= (TextView) convertView.findViewById(R.id.descriptionText);
            holder.statusText= (TextView) convertView.findViewById(R.id.statusText);
            holder.xiangqingBtn= (Button) convertView.findViewById(R.id.btn_xiangqing);
            holder.shenqingBtn= (Button) convertView.findViewById(R.id.btn_shenqing);
            holder.failTipImg= (ImageView) convertView.findViewById(R.id.failTipImg);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Declared final so the fail-tip click handler created below can read this row's message
        // when tapped.
        final LanjinlingQueryVO.DataBean.LoanAccountBean loanAccountBean=data.get(position);

        holder.nameText.setText(loanAccountBean.getLoanTypeText());

        holder.descriptionText.setText(loanAccountBean.getIntroduction());

        // Only status success shows the credit balance after the 剩余额度 (remaining credit) label;
        // every other status shows the status text supplied with the account.
        if (TextUtils.equals("success",loanAccountBean.getStatus())) {
            holder.statusText.setText("剩余额度："+loanAccountBean.getCreditBalance());
        } else {
            holder.statusText.setText(loanAccountBean.getStatusText());
        }
        // success and wait offer the detail button, any other status offers the apply button. Both
        // get the same listener with no row data attached, so the callback can only tell them
        // apart by the view it receives.
        if (TextUtils.equals("success",loanAccountBean.getStatus())||TextUtils.equals("wait",loanAccountBean.getStatus())){
            holder.xiangqingBtn.setVisibility(View.VISIBLE);
            holder.shenqingBtn.setVisibility(View.GONE);
            holder.xiangqingBtn.setOnClickListener(myCreditBuyClickListener);
        }else {
            holder.xiangqingBtn.setVisibility(View.GONE);
            holder.shenqingBtn.setVisibility(View.VISIBLE);
            holder.shenqingBtn.setOnClickListener(myCreditBuyClickListener);
        }
        // Only loan type Ljl sets an icon here.
        if (TextUtils.equals("Ljl",loanAccountBean.getLoanType())){
            holder.iconImg.setImageResource(R.drawable.icon_lanjinling);
        }
        // Only failure shows the tip icon, and its handler captures this row's account.
        if (TextUtils.equals("failure",loanAccountBean.getStatus())){
            holder.failTipImg.setVisibility(View.VISIBLE);
            holder.failTipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog layout is inflated fresh on each tap and filled with the
                    // account's message under the title 拒绝原因 (rejection reason).
                    View layout = mInflater.inflate(R.layout.layout_inquiry_part_dialog, null);
                    TextView descText= (TextView) layout.findViewById(R.id.descText);
                    TextView titleText= (TextView) layout.findViewById(R.id.titleText);
                    descText.setText(loanAccountBean.getMessageText());
                    titleText.setText("拒绝原因");

                    // show() runs before setContentView because an AlertDialog installs its own
                    // content when it is first shown, which would replace a layout set earlier.
                    final Dialog dialog = new AlertDialog.Builder(context).create();
                    dialog.show();
                    dialog.getWindow().setContentView(layout);
                    // Clearing these two flags lets the dialog window take focus and soft input,
                    // and the soft-input mode asks for the keyboard to be visible when it opens.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    // The dialog width is set to 80% of the screen width, so a 1080-pixel display
                    // gives 864 pixels; the cast throws if the context is not an Activity.
                    Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = (int)(display.getWidth()*0.8); //宽度为屏幕宽度的0.8
                    dialog.getWindow().setAttributes(params);
                }
            });
        }else {
            holder.failTipImg.setVisibility(View.GONE);
            // Clearing the listener matters for recycled rows: without it, a row reused from a
            // failed account would still open that account's rejection dialog.
            holder.failTipImg.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Adapts View.OnClickListener so that onClick forwards to myOnClick, leaving callers one
     * abstract method to handle both the detail and the apply buttons.
     */
    public static abstract class MyCreditBuyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            myOnClick(view);
        }

        /**使用者按钮点击事件*/
        public abstract void myOnClick(View v);
    }


    private class ViewHolder{
        private ImageView iconImg;
        private TextView nameText;
        private TextView descriptionText;
        private TextView statusText;
        private Button xiangqingBtn,shenqingBtn;
        private ImageView failTipImg;
    }
}
