/*
 * Binds question rows for a list widget from a list of questions it holds by reference. getView
 * inflates the row layout once per recycled view and caches its child views in a ViewHolder stored
 * as the view's tag. It then fills the title and the bounty, the vehicle, and either the latest
 * answer or the question's own details. Positions map directly to list indices and also serve as
 * item ids.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionListVO;

public class AskAndAnswerAdapter extends BaseAdapter {
    private List<QuestionListVO.Question> data;
    private Context context;
    /**
     * Resource string loaded once in the constructor and put in front of the title of every
     * question that carries a bounty.
     */
    private String blankStr;
    public AskAndAnswerAdapter(Context context, List<QuestionListVO.Question> data) {
        this.data = data;
        this.context = context;
        blankStr = context.getString(R.string.question_new_list_blank);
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
        // Ids are just positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means there is no recycled row. The layout is inflated against parent
        // for its layout params but not attached, and the holder is tagged onto it so later reuse
        // skips the findViewById lookups.
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_question_list_hot, parent, false);

            vh.questionTitleText = (TextView) convertView.findViewById(R.id.questionTitleText);
            vh.offerImg = (ImageView) convertView.findViewById(R.id.offerImg);
            vh.offerText = (TextView) convertView.findViewById(R.id.offerText);
            vh.vehicleText = (TextView) convertView.findViewById(R.id.vehicleText);
            vh.answerTimeText = (TextView) convertView.findViewById(R.id.answerTimeText);
            vh.questionUserName = (TextView) convertView.findViewById(R.id.questionUserName);
            vh.answerContentText = (TextView) convertView.findViewById(R.id.answerContentText);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding, for example a null bounty, vehicle name or user, is printed
        // and the row is still returned, keeping whatever a recycled view showed before.
        try {
            QuestionListVO.Question question = data.get(position);
            String questionTitle = question.getTitle();
            // Both branches set visibility explicitly because a recycled row may still show the
            // bounty views of an earlier item. Example: a bounty of 0 hides the icon and amount,
            // while a bounty of 50 shows "50" and prefixes the title with blankStr.
            if (question.getBountyCoin().intValue() == 0) {
                vh.offerImg.setVisibility(View.GONE);
                vh.offerText.setVisibility(View.GONE);
            } else {
                vh.offerImg.setVisibility(View.VISIBLE);
                vh.offerText.setVisibility(View.VISIBLE);
                vh.offerText.setText(String.valueOf(question.getBountyCoin()));
                questionTitle = blankStr + questionTitle;
            }
            vh.questionTitleText.setText(questionTitle);


            if (!TextUtils.isEmpty(question.getVehicleName())) {
                vh.vehicleText.setVisibility(View.VISIBLE);
                // The vehicle name is parsed as HTML, so tags in it are rendered as styling rather
                // than shown as text.
                vh.vehicleText.setText(Html.fromHtml(question.getVehicleName()));
            } else {
                vh.vehicleText.setVisibility(View.GONE);
            }
            // With a last answer, the row shows the last answer's time, user and content. Without
            // one, it shows the question's own time, asker and detail.
            if (question.getLastAnswer() != null) {
                vh.answerTimeText.setText(question.getLastAnswer().getCreateDateMsg());
                // Each branch puts a different fixed label before the user name, so answerer and
                // asker rows can be told apart.
                vh.questionUserName.setText("回答者：" + question.getLastAnswer().getUserName());
                vh.answerContentText.setText(question.getLastAnswer().getAnswerContent());
            } else {
                vh.answerTimeText.setText(question.getCreateDateMsg());
                vh.questionUserName.setText("提问者：" + question.getUser().getUserName());
                vh.answerContentText.setText(question.getDetail());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView questionTitleText;
        private ImageView offerImg;
        private TextView offerText;
        private TextView vehicleText;
        private TextView answerTimeText;
        private TextView questionUserName;
        private TextView answerContentText;
    }
}
