/*
 * Binds the comments under an answer into rows with the commenter's avatar, name, date and
 * content, plus a reply-to name when the comment addresses another user. Each row is inflated once
 * and its views are cached in a ViewHolder tag. Listeners are rebuilt on each bind around the
 * current comment. Taps on the avatar, the commenter's name or the reply-to name open
 * OtherIndexActivity for the matching user, whose id travels as a String extra named userId.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import net.velrotia.wenda.OtherIndexActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.util.ImageLoadHeaderUtil;
import net.velrotia.wenda.vo.QuestionAnswersVO;

public class QuestionAnswerListAdapter extends BaseAdapter {
    private List<QuestionAnswersVO.AnswerComment> data;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater layoutInflater;

    public QuestionAnswerListAdapter(Context context, List<QuestionAnswersVO.AnswerComment> data) {
        this.data = data;
        this.context = context;
        // The inflater is created once here and reused for every new row.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionAnswersVO.AnswerComment getItem(int position) {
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

            convertView = layoutInflater.inflate(
                    R.layout.item_question_answer_list, parent, false);

            vh.masterImg = (CircleImageView) convertView.findViewById(R.id.masterImg);
            vh.replyFromText = (TextView) convertView.findViewById(R.id.replyFromText);
            vh.replyText = (TextView) convertView.findViewById(R.id.replyText);
            vh.replyToText = (TextView) convertView.findViewById(R.id.replyToText);
            vh.replyDateText = (TextView) convertView.findViewById(R.id.replyDateText);
            vh.replyContentText = (TextView) convertView.findViewById(R.id.replyContentText);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row's comment; creating new listeners on
        // each bind means a recycled view never opens the user of an earlier item.
        final QuestionAnswersVO.AnswerComment answerComment = data.get(position);
        // A non-null target user shows both the reply marker and the name; otherwise both views
        // are hidden.
        if (answerComment.getToUser() != null) {
            vh.replyText.setVisibility(View.VISIBLE);
            vh.replyToText.setVisibility(View.VISIBLE);
            vh.replyToText.setText(answerComment.getToUser().getUserName());
            vh.replyToText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OtherIndexActivity.class);
                    // The id is passed through String.valueOf, so the receiving activity reads it
                    // as a String; for example, 42 arrives as "42".
                    intent.putExtra("userId", String.valueOf(answerComment.getToUser().getUserId()));
                    context.startActivity(intent);
                }
            });
        } else {
            vh.replyText.setVisibility(View.GONE);
            vh.replyToText.setVisibility(View.GONE);
        }

        vh.replyFromText.setText(answerComment.getUser().getUserName());
        vh.replyDateText.setText(answerComment.getModifyDateMsg());
        vh.replyContentText.setText(answerComment.getContent());
        // Avatars use the options from ImageLoadHeaderUtil, not the ImageLoadUtil options used by
        // the other adapters.
        imageLoader.displayImage(answerComment.getUser().getImage(), vh.masterImg, ImageLoadHeaderUtil.options, null);
        // The avatar and the commenter's name both open the same profile, that of the comment's
        // author.
        vh.masterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OtherIndexActivity.class);
                intent.putExtra("userId", String.valueOf(answerComment.getUser().getUserId()));
                context.startActivity(intent);
            }
        });
        vh.replyFromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OtherIndexActivity.class);
                intent.putExtra("userId", String.valueOf(answerComment.getUser().getUserId()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private CircleImageView masterImg;
        private TextView replyFromText;
        private TextView replyText;
        private TextView replyToText;
        private TextView replyDateText;
        private TextView replyContentText;
    }
}
