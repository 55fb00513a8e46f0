/*
 * Adapts a list of questions to rows in a question list. Each row shows the title, an optional
 * bounty, the vehicle name, the vote and answer counts, and a byline. Rows are reused through a
 * ViewHolder kept in the view's tag. A question with a bounty has a prefix string resource, loaded
 * once in the constructor, placed before its title. The byline shows the latest answer when there
 * is one; otherwise it shows the asking time and the asker, or the anonymous label.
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

public class QuestionNewAdapter extends BaseAdapter {
    private List<QuestionListVO.Question> data;
    private Context context;
    /**
     * Read once from resources here rather than on every getView call; it is prepended only to the
     * titles of bounty questions.
     */
    private String blankStr;

    public QuestionNewAdapter(Context context, List<QuestionListVO.Question> data) {
        this.data = data;
        this.context = context;
        this.blankStr = this.context.getString(R.string.question_new_list_blank);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return this.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_question_list_new, viewGroup, false);
            holder = new ViewHolder();
            holder.questionTitleText = (TextView) view.findViewById(R.id.questionTitleText);
            holder.offerImg = (ImageView) view.findViewById(R.id.offerImg);
            holder.offerText = (TextView) view.findViewById(R.id.offerText);
            holder.vehicleText = (TextView) view.findViewById(R.id.vehicleText);
            holder.questionVote = (TextView) view.findViewById(R.id.questionVote);
            holder.questionAnswer = (TextView) view.findViewById(R.id.questionAnswer);
            holder.answerTimeText = (TextView) view.findViewById(R.id.answerTimeText);
            holder.questionUserName = (TextView) view.findViewById(R.id.questionUserName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        QuestionListVO.Question question = data.get(i);

        String questionTitle = question.getTitle();

        // INVISIBLE rather than GONE keeps the bounty views' space in the layout, so rows with and
        // without a bounty line up the same. For example, a bounty of 50 shows the text "50" and
        // the title becomes blankStr followed by the title.
        if (question.getBountyCoin() == 0) {
            holder.offerImg.setVisibility(View.INVISIBLE);
            holder.offerText.setVisibility(View.INVISIBLE);
        } else {
            holder.offerImg.setVisibility(View.VISIBLE);
            holder.offerText.setVisibility(View.VISIBLE);
            holder.offerText.setText(String.valueOf(question.getBountyCoin()));
            questionTitle = blankStr + questionTitle;
        }

        holder.questionTitleText.setText(questionTitle);

        // Vehicle names are rendered as HTML; an empty or null name hides the view but keeps its
        // space.
        if (!TextUtils.isEmpty(question.getVehicleName())) {
            holder.vehicleText.setVisibility(View.VISIBLE);
            holder.vehicleText.setText(Html.fromHtml(question.getVehicleName()));
        } else {
            holder.vehicleText.setVisibility(View.INVISIBLE);
        }

        holder.questionVote.setText(String.valueOf(question.getAgreeAgainstCount()));
        holder.questionAnswer.setText(String.valueOf(question.getAnswerCount()));

        // The latest answer takes priority. Only when there is none does the row fall back to the
        // question's own creation time and asker.
        if (question.getLastAnswer() != null) {
            holder.answerTimeText.setText(question.getLastAnswer().getCreateDateMsg() + "回答");
            holder.questionUserName.setText(question.getLastAnswer().getUserName());
        } else {
            // Anonymous 0 shows the asker's name from getUser, and 1 shows the fixed anonymous
            // label. Any other value leaves both texts as the recycled row last had them.
            if (question.getAnonymous() == 0) {
                holder.answerTimeText.setText(question.getCreateDateMsg() + "提问");
                holder.questionUserName.setText(question.getUser().getUserName());
            } else if (question.getAnonymous() == 1) {
                holder.answerTimeText.setText(question.getCreateDateMsg() + "提问");
                holder.questionUserName.setText("匿名用户");
            }

        }

        return view;
    }

    private static class ViewHolder {
        private TextView questionTitleText;
        private ImageView offerImg;
        private TextView offerText;
        private TextView vehicleText;
        private TextView questionVote, questionAnswer;
        private TextView answerTimeText;
        private TextView questionUserName;
    }
}
