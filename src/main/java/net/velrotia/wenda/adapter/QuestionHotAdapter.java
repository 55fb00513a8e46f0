/*
 * Shows hot questions, each with a title, an optional bounty, an optional vehicle name and the
 * featured hot answer's date, author and text. A nonzero bounty shows the offer icon and amount
 * and puts the question_new_list_blank string in front of the title. That string is loaded once in
 * the constructor. Rows are recycled through a ViewHolder in the view tag. All binding runs in a
 * try block, so an exception from any field is printed instead of leaving getView.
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

public class QuestionHotAdapter  extends BaseAdapter{

    private Context context;
    private List<QuestionListVO.Question> data;
    private String blankStr;
    public QuestionHotAdapter(Context context,List<QuestionListVO.Question> data){
        this.data = data;
        this.context =context;
        // The string is read once here so that each bind avoids a resource lookup.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ViewHolder holder = null;

        // Only a fresh row is inflated and has its seven child views looked up.
        if(convertView ==null ){

            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.item_question_list_hot,parent,false);
            holder.questionTitleText = (TextView) view.findViewById(R.id.questionTitleText);
            holder.offerImg = (ImageView) view.findViewById(R.id.offerImg);
            holder.offerText = (TextView) view.findViewById(R.id.offerText);
            holder.vehicleText = (TextView) view.findViewById(R.id.vehicleText);
            holder.answerTimeText = (TextView) view.findViewById(R.id.answerTimeText);
            holder.questionUserName = (TextView) view.findViewById(R.id.questionUserName);
            holder.answerContentText = (TextView) view.findViewById(R.id.answerContentText);
            view.setTag(holder);

        }else{

            view = convertView;
            holder = (ViewHolder) view.getTag();

        }

        // Any exception during binding is caught below and printed, and the row view is still
        // returned.
        try {
            QuestionListVO.Question question = data.get(position);
            String title = question.getTitle();
            // A bounty of 0 hides both offer views. With a bounty of 20, both are shown, offerText
            // reads "20" and the title becomes blankStr followed by the original title.
            if (question.getBountyCoin() == 0) {
                holder.offerImg.setVisibility(View.GONE);
                holder.offerText.setVisibility(View.GONE);
            } else {
                holder.offerImg.setVisibility(View.VISIBLE);
                holder.offerText.setVisibility(View.VISIBLE);
                holder.offerText.setText(String.valueOf(question.getBountyCoin()));
                // The prefix is added only in the nonzero branch, so a title without a bounty is
                // shown unchanged.
                title = blankStr + title;
            }

            holder.questionTitleText.setText(title);


            // TextUtils.isEmpty treats null and an empty name alike and hides the vehicle line;
            // otherwise the name is rendered as HTML.
            if (!TextUtils.isEmpty(question.getVehicleName())) {
                holder.vehicleText.setVisibility(View.VISIBLE);
                holder.vehicleText.setText(Html.fromHtml(question.getVehicleName()));
            } else {
                holder.vehicleText.setVisibility(View.GONE);
            }
            // All three lines read the same hot answer, filling the date, author name and content
            // of the row's lower part.
            holder.answerTimeText.setText(question.getHotAnswer().getCreateDateMsg());
            holder.questionUserName.setText(question.getHotAnswer().getUserName());
            holder.answerContentText.setText(question.getHotAnswer().getAnswerContent());

        }catch (Exception e){
            // The exception is only printed; the method still returns the view.
            e.printStackTrace();
        }
        return view;
    }


    private static class ViewHolder {
        private TextView  questionTitleText;
        private ImageView offerImg;
        private TextView offerText;
        private TextView vehicleText;
        private TextView answerTimeText;
        private TextView questionUserName;
        private TextView answerContentText;
    }
}
