/*
 * Binds a list of topics a user is good at, each with a picture, title and description. A delete
 * button is shown only in the owner's mode, which setIsMine switches before refreshing the list. A
 * single OnDeleteOnclickListener, given at construction, is shared by every row's button. It tells
 * rows apart by the topic id stored as the button's tag and passes that id on to deleteClick.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.util.ImageLoadUtil;
import net.velrotia.wenda.vo.MineGoodAtVO;

public class MineGoodAtAdapter extends BaseAdapter {
    private List<MineGoodAtVO.GoodTopic> data;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Starts false, so delete buttons stay hidden until setIsMine(true) is called.
     */
    private boolean isMine = false;
    private OnDeleteOnclickListener onDeleteOnclickListener;

    public MineGoodAtAdapter(Context context, List<MineGoodAtVO.GoodTopic> data, OnDeleteOnclickListener onDeleteOnclickListener) {
        this.data = data;
        this.context = context;
        this.onDeleteOnclickListener = onDeleteOnclickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MineGoodAtVO.GoodTopic getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_main_good_at, parent, false);

            vh.topicImg = (ImageView) convertView.findViewById(R.id.topicImg);
            vh.topicTitleText = (TextView) convertView.findViewById(R.id.topicTitleText);
            vh.topicDescribeText = (TextView) convertView.findViewById(R.id.topicDescribeText);
            vh.deleteTopicBtn = (Button) convertView.findViewById(R.id.deleteTopicBtn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        MineGoodAtVO.GoodTopic topic = data.get(position);

        vh.topicTitleText.setText(topic.getTopicTitle());
        vh.topicDescribeText.setText(topic.getTopicDescription());
        imageLoader.displayImage(topic.getTopicPic(), vh.topicImg, ImageLoadUtil.options, null);

        if (isMine) {
            vh.deleteTopicBtn.setVisibility(View.VISIBLE);
            // The id goes on the button's tag so the shared listener can tell which topic was
            // tapped; onClick casts this tag back to Integer.
            vh.deleteTopicBtn.setTag(topic.getId());
            vh.deleteTopicBtn.setOnClickListener(onDeleteOnclickListener);
        } else {
            // Hidden explicitly so that a recycled row which showed the button in owner mode does
            // not keep it.
            vh.deleteTopicBtn.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
        // notifyDataSetChanged makes the list rebind its visible rows, so the buttons appear or
        // disappear at once.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView topicImg;
        private TextView topicTitleText;
        private TextView topicDescribeText;
        private Button deleteTopicBtn;
    }

    /**
     * Subclasses implement only deleteClick; onClick unwraps the topic id from the clicked view's
     * tag.
     */
    public abstract static class OnDeleteOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            deleteClick((Integer) view.getTag());
        }

        public abstract void deleteClick(Integer id);
    }
}
