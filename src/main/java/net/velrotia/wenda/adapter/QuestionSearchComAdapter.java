/*
 * Adapts question search results to simple rows, each showing only the question title. Rows are
 * reused through a ViewHolder kept in the view's tag. editData swaps in a new result list.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.R;
import net.velrotia.wenda.vo.QuestionListVO;

public class QuestionSearchComAdapter extends BaseAdapter {
    private List<QuestionListVO.Question> data;
    private Context context;


    public QuestionSearchComAdapter(Context context, List<QuestionListVO.Question> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public QuestionListVO.Question getItem(int i) {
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
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_question_search_list, viewGroup, false);
            holder.questionTitleText = (TextView) view.findViewById(R.id.questionTitleText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Logs every bind through the project's Logger.
        Logger.i("getView");
        holder.questionTitleText.setText(data.get(i).getTitle());
        return view;
    }

    private static class ViewHolder {
        private TextView questionTitleText;
    }

    /**
     * Only replaces the reference. The list redraws with the new data once the caller calls
     * notifyDataSetChanged.
     */
    public void editData(List<QuestionListVO.Question> data){
        this.data = data;
    }
}
