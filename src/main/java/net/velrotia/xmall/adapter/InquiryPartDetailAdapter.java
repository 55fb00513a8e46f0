/*
 * Lists supplier bids for an inquired part, one row per bid with name, serial number, OEM code,
 * formatted price, badges and action areas. getView binds the data and wires the clicks: calling
 * opens the dialer with the bid's first phone number, and the product area opens
 * ProductDetailActivity. The note icon shows the description in a dialog, and chat looks up an
 * account through EaseAccountCheckUtil before opening MyChatActivity. Add-to-cart and shop clicks
 * go to the InquiryPartCall and InquiryPartShop passed in, which read the row position from the
 * view's Integer tag.
 */
package net.velrotia.xmall.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.ui.product.ProductDetailActivity;
import net.velrotia.xmall.util.EaseAccountCallBack;
import net.velrotia.xmall.util.EaseAccountCheckUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.EaseAccountVO;
import net.velrotia.xmall.vo.InquiryPartDetailVO;

public class InquiryPartDetailAdapter extends BaseAdapter {

    private Context context;
    private List<InquiryPartDetailVO.InquiryPartBidVO> data;
    private LayoutInflater inflater;
    private InquiryPartCall inquiryPartCall;
    private InquiryPartShop inquiryPartShop;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String price;
    private ProgressDialog dialog;

    public InquiryPartDetailAdapter(Context context, List<InquiryPartDetailVO.InquiryPartBidVO> data, InquiryPartCall inquiryPartCall, InquiryPartShop inquiryPartShop) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(this.context);
        // This resource is used as a format pattern in getView, with the two-decimal price string
        // as its single argument.
        this.price = context.getResources().getString(R.string.price);
        this.inquiryPartCall = inquiryPartCall;
        this.inquiryPartShop = inquiryPartShop;
        // Built once and handed to every EaseAccountCallBack made in getEaseAccount, so all chat
        // lookups from this adapter share one dialog.
        dialog = new ProgressDialog(context);
        dialog.setMessage("请稍后..");
    }

    /**
     * Keeps at least one integer digit and exactly two decimals: 5 gives 5.00, 0.5 gives 0.50 and
     * 3.456 gives 3.46.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public InquiryPartDetailVO.InquiryPartBidVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation and view lookup run only for a new row. A recycled row reads its cached holder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_inquiry_part_detail, parent, false);
            holder.partImage = (ImageView) convertView.findViewById(R.id.partImage);
            holder.partNameText = (TextView) convertView.findViewById(R.id.partNameText);
            holder.partSnText = (TextView) convertView.findViewById(R.id.partSnText);
            holder.carText = (TextView) convertView.findViewById(R.id.carText);
            holder.noticeText = (TextView) convertView.findViewById(R.id.noticeText);
            holder.oemText = (TextView) convertView.findViewById(R.id.oemText);
            holder.partPriceText = (TextView) convertView.findViewById(R.id.partPriceText);

            holder.callLayout = (LinearLayout) convertView.findViewById(R.id.callLayout);
            holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.shopLayout);
            holder.chatLayout = (LinearLayout) convertView.findViewById(R.id.chatLayout);

            holder.stockImg = (ImageView) convertView.findViewById(R.id.stockImg);
            holder.bookImg = (ImageView) convertView.findViewById(R.id.bookImg);
            holder.formerImg = (ImageView) convertView.findViewById(R.id.formerImg);
            holder.addCarImg = (ImageView) convertView.findViewById(R.id.addCarImg);
            holder.noteImg = (ImageView) convertView.findViewById(R.id.noteImg);
            holder.authImg = (ImageView) convertView.findViewById(R.id.authImg);

            holder.productDetaiLayout = (RelativeLayout) convertView.findViewById(R.id.productDetaiLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous listeners below can capture this row's bid. Because they
        // capture it, they are recreated on each bind, and a recycled row does not act on the bid
        // it showed before.
        final InquiryPartDetailVO.InquiryPartBidVO inquiryPartBidVO = data.get(position);
        holder.partNameText.setText(inquiryPartBidVO.getProductName());
        holder.partSnText.setText(inquiryPartBidVO.getProductSn());
        // A null or empty OEM code shows a placeholder text instead of a blank field.
        if (!TextUtils.isEmpty(inquiryPartBidVO.getOem()))
            holder.oemText.setText(inquiryPartBidVO.getOem());
        else holder.oemText.setText("无");
        holder.partPriceText.setText(String.format(price, df.format(inquiryPartBidVO.getPrice())));

        //电话商家
        holder.callLayout.setTag(position);
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty phone list shows a toast instead. DIAL only puts the first
                // number into the dialer, and the user still places the call.
                if (inquiryPartBidVO.getPhone() != null && inquiryPartBidVO.getPhone().size() > 0) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL");
                    // The inner Uri.parse result is joined to the tel: scheme through its string
                    // form, so the number text passes through unchanged.
                    Uri data = Uri.parse("tel:" + Uri.parse(
                            inquiryPartBidVO.getPhone().get(0)));
                    phoneIntent.setData(data);
                    context.startActivity(phoneIntent);
                } else {
                    Toast.makeText(context, "暂无电话", Toast.LENGTH_SHORT).show();
                }
                // The analytics event is logged whether or not a number existed.
                UmengUtil.umengMobclick(context, "配件详情-电话咨询", "inquire_part_detail_call");
            }
        });

        //进入商家详情
        holder.shopLayout.setTag(position);
        // The position tag set above is what InquiryPartShop passes to myClick.
        holder.shopLayout.setOnClickListener(inquiryPartShop);

        //即时聊天
        holder.chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only starts the account lookup. Opening the chat or showing the error
                // happens later, in the callback built in getEaseAccount.
                getEaseAccount(inquiryPartBidVO.getHornBizUsername());
                UmengUtil.umengMobclick(context, "配件详情-即时聊天", "inquire_part_detail_chat");
            }
        });

        // Only the first image URL is shown. The null URL in the else branch still goes through
        // the loader so the recycled ImageView is reset.
        if (inquiryPartBidVO.getImages() != null && inquiryPartBidVO.getImages().size() != 0) {
            imageLoader.displayImage(inquiryPartBidVO.getImages().get(0), holder.partImage, XmallApplication.options, null);
        } else {
            imageLoader.displayImage(null, holder.partImage, XmallApplication.options, null);         //显示默认图
        }

        //当前配件是否可下单
        if (inquiryPartBidVO.isReserved()) {
            // Each badge sets visibility in both branches because recycled rows keep their earlier
            // state. Reserved bids show the booking icon and the rest show the stock icon.
            holder.stockImg.setVisibility(View.GONE);
            holder.bookImg.setVisibility(View.VISIBLE);
        } else {
            holder.stockImg.setVisibility(View.VISIBLE);
            holder.bookImg.setVisibility(View.GONE);
        }

        //是否OEM
        if (TextUtils.equals(inquiryPartBidVO.getQuality(), "oem")) {
            // TextUtils.equals handles null, so a missing quality hides the badge. The comparison
            // is case-sensitive, so OEM in capitals also hides it.
            holder.formerImg.setVisibility(View.VISIBLE);
        } else {
            holder.formerImg.setVisibility(View.GONE);
        }

        //进入配件详情
        holder.productDetaiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("goodsID", inquiryPartBidVO.getProductId());
                context.startActivity(intent);
                UmengUtil.umengMobclick(context, "我的询货单-商品详情", "inquire_part_detail_product");
            }
        });

        //添加商家到购物车
        holder.carText.setTag(position);
        // The position tag is read by InquiryPartCall. The label follows isChoosed, so a change
        // made in that callback shows only after the list redraws.
        holder.carText.setOnClickListener(inquiryPartCall);
        if (inquiryPartBidVO.isChoosed()) {
            holder.carText.setText("已加入购物车");
        } else {
            holder.carText.setText("加入购物车");
        }

        //说明
        if (!TextUtils.isEmpty(inquiryPartBidVO.getDescription())) {
            holder.noteImg.setVisibility(View.VISIBLE);

            // A new listener is set on each bind that has a description. When the description is
            // empty the icon is GONE and cannot be clicked.
            holder.noteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View layoutView = inflater.inflate(R.layout.layout_inquiry_part_dialog, null);
                    TextView descText = (TextView) layoutView.findViewById(R.id.descText);

                    descText.setText(inquiryPartBidVO.getDescription());
                    // The content view is set after show(), and it replaces the window content
                    // with the inflated layout.
                    Dialog dialog = new AlertDialog.Builder(context).create();
                    dialog.show();
                    dialog.getWindow().setContentView(layoutView);
                    // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window
                    // take focus and work with the soft keyboard. The input mode then asks for the
                    // keyboard to be visible.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    // The cast requires the adapter's context to be an Activity. The width is 80
                    // percent of the display width, so 1080 pixels gives 864.
                    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = (int) (display.getWidth() * 0.80);
                    dialog.getWindow().setAttributes(layoutParams);

                }
            });
        } else {
            holder.noteImg.setVisibility(View.GONE);
        }

        //是否显示认证图标
        if (inquiryPartBidVO.isAuthenticated()) {
            holder.authImg.setVisibility(View.VISIBLE);
        } else {
            holder.authImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 获取环信账号
     *
     * @param horn_biz_username
     */
    private void getEaseAccount(String horn_biz_username) {

        // The callback receives the shared progress dialog. On success it stores the nickname and
        // avatar, joined by a comma, under the returned username in PreferenceUtils, then opens a
        // chat with that username. On failure it shows the account-error toast.
        EaseAccountCallBack callBack = new EaseAccountCallBack<EaseAccountVO>(dialog) {
            @Override
            public void finishHttp(EaseAccountVO vo, boolean isSuccess) {
                if (isSuccess) {
                    PreferenceUtils.setParam(context, vo.getData().getUsername(), vo.getData().getNickname() + "," + vo.getData().getAvatar());
                    MyChatActivity.navToChat(context, vo.getData().getUsername());
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.ease_account_error), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // EaseAccountCheckUtil runs the lookup with these arguments and reports the result to
        // finishHttp above.
        EaseAccountCheckUtil.getEaseAccount(context, callBack, horn_biz_username, "Supplier",
                "Garage", false);
    }


    /**
     * Static, so holders keep no reference to the adapter. Each one is created once per inflated
     * row and stored as that row's tag.
     */
    private static class ViewHolder {
        ImageView partImage;            //配件图
        TextView partNameText;          //配件名
        TextView partSnText;            //配件编码
        TextView carText;               //加入购物车
        TextView noticeText;            //配件说明
        TextView oemText;               //配件oem
        TextView partPriceText;         //配件价格

        LinearLayout callLayout;        //电话商家
        LinearLayout shopLayout;        //进入商铺
        LinearLayout chatLayout;        //即时聊天

        ImageView stockImg;             //库存
        ImageView bookImg;              //预定
        ImageView formerImg;            //原厂
        ImageView addCarImg;            //添加到购物车

        ImageView noteImg;              //配件说明
        ImageView authImg;              //是否认证

        RelativeLayout productDetaiLayout;

    }

    /**
     * Subclasses implement myClick. onClick unboxes the view's tag, so it must be a non-null
     * Integer; getView sets it to the position on the add-to-cart text.
     */
    public abstract static class InquiryPartCall implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            myClick(v, (Integer) v.getTag());
        }

        public abstract void myClick(View v, int position);

    }


    /**
     * This works like InquiryPartCall but serves the shop area, whose tag getView also sets to the
     * row position.
     */
    public abstract static class InquiryPartShop implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            myClick(v, (Integer) v.getTag());
        }

        public abstract void myClick(View v, int position);

    }

}
