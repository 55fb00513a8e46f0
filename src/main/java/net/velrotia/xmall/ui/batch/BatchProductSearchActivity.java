/*
 * Lets the user edit a product search keyword, prefilled from the optional keyword extra. Tapping
 * the search text posts the current text on the event bus in a BatchDetailCreateSearchKeyEvent and
 * closes the screen.
 */
package net.velrotia.xmall.ui.batch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.velrotia.xmall.R;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.BatchDetailCreateSearchKeyEvent;
import net.velrotia.xmall.ui.BaseActivity;

public class BatchProductSearchActivity extends BaseActivity{

    @Bind(R.id.searchEdit)
    EditText searchEdit;
    @Bind(R.id.searchText)
    TextView searchText;

    private String keyword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_product_search);
        // Binding must follow setContentView, because the annotated fields are looked up in that
        // layout.
        ButterKnife.bind(this);
        initBackBtn();
        initUI();
    }
    private void initUI(){
        keyword = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)){
            searchEdit.setText(keyword);
        }
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is posted as is, even when empty, and the activity finishes right
                // after, returning to the previous screen.
                BusProvider.getInstance().post(new BatchDetailCreateSearchKeyEvent(searchEdit.getText().toString()));
                BatchProductSearchActivity.this.finish();
            }
        });
    }
}
