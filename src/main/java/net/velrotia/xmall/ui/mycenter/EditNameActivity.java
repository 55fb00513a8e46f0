/*
 * Edits the garage name: the field is prefilled from the "garageName" preference with the cursor
 * placed at the end, and a delete button empties it.
 */
package net.velrotia.xmall.ui.mycenter;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.util.PreferenceUtil;

//编辑工厂名称
public class EditNameActivity extends BaseActivity {

    private EditText editMyFactory;
    private ImageButton delButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        initToolbar();
        initUI();
    }

    public void initUI() {

        editMyFactory = (EditText)findViewById(R.id.editMyFactory);
        editMyFactory.setText(PreferenceUtil.getInstance(this).get().getString("garageName",""));
        // The cursor is moved to the end so typing appends; the Spannable check guards the cast
        // before setting the selection.
        CharSequence text = editMyFactory.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }

        delButton = (ImageButton) findViewById(R.id.delButton);
        delButton.setOnClickListener(new MyNameOnClickListener());
    }

    public class MyNameOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the delete button's id is handled; clicks from other views do nothing.
            switch (v.getId()) {
                case R.id.delButton:
                    editMyFactory.setText("");
                    break;
            }
        }
    }

}
