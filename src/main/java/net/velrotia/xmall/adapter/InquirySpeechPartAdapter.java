/*
 * Shows the vehicle part names for a speech inquiry as buttons, one per model in the list. Each
 * button's background and text color come from two flags on the model, isSelect and isPCheck,
 * which give four styles. Row views are recycled, and ButterKnife fills each holder's field from
 * the row layout.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.model.InquirySpeechPartModel;

public class InquirySpeechPartAdapter extends BaseAdapter {
    private Context context;
    private List<InquirySpeechPartModel> data;

    /**
     * Holder whose btnPart field is bound by ButterKnife.bind when the holder is built, so the
     * first use must come after inflation.
     */
    static
    class ViewHolder {
        @Bind(R.id.btn_part)
        TextView btnPart;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public InquirySpeechPartAdapter(Context context, List<InquirySpeechPartModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The data list must be non-null.
        return data.size();
    }

    @Override
    public InquirySpeechPartModel getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_inquiry_speech_part, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        InquirySpeechPartModel model = data.get(i);
        holder.btnPart.setText(model.getPartName());
        // The four branches cover every pair of flags, and each sets both the background and the
        // text color so a recycled button loses its old style. For example, isSelect true with
        // isPCheck false gives bg_speech_part_select with colorPrimary text. Only the pair where
        // both flags are false uses cor10 for the text.
        if (model.isSelect() && model.isPCheck()) {
            holder.btnPart.setBackgroundResource(R.drawable.bg_speech_part_select_p);
            holder.btnPart.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (model.isSelect() && !model.isPCheck()) {
            holder.btnPart.setBackgroundResource(R.drawable.bg_speech_part_select);
            holder.btnPart.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (!model.isSelect() && model.isPCheck()) {
            holder.btnPart.setBackgroundResource(R.drawable.bg_speech_part_normal_p);
            holder.btnPart.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else if (!model.isSelect() && !model.isPCheck()) {
            holder.btnPart.setBackgroundResource(R.drawable.bg_speech_part_normal);
            holder.btnPart.setTextColor(context.getResources().getColor(R.color.cor10));
        }

        return view;
    }
}
