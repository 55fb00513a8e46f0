/*
 * Builds the dialog's view in code: a list of the models' texts, an input row and an edit link.
 * The three listeners are called without a null check, so each must be given. The list shows texts
 * in the order of the given list, so a position the item listener receives indexes the caller's
 * list directly.
 */
package net.velrotia.chaim.viewfeatures;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.chaim.R;
import net.velrotia.chaim.model.ChangyongyuModel;

/**
 * Picker of quick replies (常用语): tapping one hands its position to the item listener; a text
 * typed below goes to the send listener as the send button's tag; the edit link opens their
 * management. Each choice closes the dialog.
 */
public class ChangyongyuShowDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ChangyongyuShowDialog(Context context, List<ChangyongyuModel> list, final OnItemClickListener itemClickListener,
                                 final View.OnClickListener sendListener, final View.OnClickListener editListener) {
        super(context);
        setTitle("常用语");
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        // Only each model's content is shown, in list order: position 2 is
        // list.get(2).getContent().
        List<String> texts = new ArrayList<>();
        for (ChangyongyuModel model : list) {
            texts.add(model.getContent());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before the callback means a listener never has to close the dialog
                // itself.
                dismiss();
                itemClickListener.onItemClick(position);
            }
        });
        // Height 0 with weight 1 lets the list take whatever height the input row and the link
        // leave, so a long list scrolls instead of pushing them off.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(context);
        final EditText input = new EditText(context);
        input.setId(R.id.et_input);
        input.setHint("输入要发送的话");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver reads the text with v.getTag() as a String. An empty field yields
                // an empty string, and no check is made here before it is passed on.
                v.setTag(input.getText().toString());
                dismiss();
                sendListener.onClick(v);
            }
        });
        inputRow.addView(send);
        content.addView(inputRow);

        TextView edit = new TextView(context);
        edit.setText("编辑常用语");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit link passes the tapped TextView itself, with no tag set.
                dismiss();
                editListener.onClick(v);
            }
        });
        content.addView(edit);
        setContentView(content);
    }
}
