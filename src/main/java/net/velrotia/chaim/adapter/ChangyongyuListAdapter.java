/*
 * Builds a horizontal row in code for each quick reply in the held list: the reply text stretched
 * over the free width, then an edit label and a delete label. Both labels share one click
 * listener, which passes the row's position and the tapped view to the caller's listener. The list
 * reference is kept as given, so changes to it show once the adapter is refreshed.
 */
package net.velrotia.chaim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.chaim.R;
import net.velrotia.chaim.model.ChangyongyuModel;

/**
 * Rows of the quick-reply management list: the text, then "编辑" (R.id.tv_edit) and "删除"
 * (R.id.tv_delete), whose taps go to the listener with the row's position.
 */
public class ChangyongyuListAdapter extends BaseAdapter {

    /**
     * Gets the row's position and the tapped label; v.getId() is R.id.tv_edit or R.id.tv_delete,
     * since only those two views call it.
     */
    public interface ChangyongyuClickListener {
        void myOnClick(int position, View v);
    }

    private final Context context;
    private final List<ChangyongyuModel> list;
    private final ChangyongyuClickListener listener;

    public ChangyongyuListAdapter(Context context, List<ChangyongyuModel> list, ChangyongyuClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChangyongyuModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is never reused: each call builds a fresh row, so a recycled row never keeps
        // an old position in its listener.
        LinearLayout row = new LinearLayout(context);
        TextView content = new TextView(context);
        content.setText(list.get(position).getContent());
        // Width 0 with weight 1 gives the text all the width the two labels leave.
        row.addView(content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The listener captures this row's final position.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.myOnClick(position, v);
            }
        };
        TextView edit = new TextView(context);
        edit.setId(R.id.tv_edit);
        edit.setText("编辑");
        edit.setOnClickListener(onClick);
        row.addView(edit);
        TextView delete = new TextView(context);
        delete.setId(R.id.tv_delete);
        delete.setText("删除");
        delete.setOnClickListener(onClick);
        row.addView(delete);
        return row;
    }
}
