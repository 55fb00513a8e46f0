/*
 * Takes a keyword, prefilled from the extra keyWord, and opens OwnerOrderSearchResultActivity with
 * the trimmed keyword. This entry screen then closes.
 */
package net.velrotia.xmall.ui.owner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.velrotia.xmall.R;
import net.velrotia.xmall.ui.BaseActivity;

/**
 * Keyword entry for the service-order search (extra keyWord: the last search). The keyword goes to
 * OwnerOrderSearchResultActivity.
 */
public class OwnerOrderSearchActivity extends BaseActivity {

    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_order_search);
        initBackBtn();
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        // When no previous keyword is passed, the extra is null and the field starts empty.
        searchEdit.setText(getIntent().getStringExtra("keyWord"));
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimming makes input that is only spaces count as empty, so it is refused with a toast.
        String keyWord = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, OwnerOrderSearchResultActivity.class);
        intent.putExtra("keyWord", keyWord);
        startActivity(intent);
        // Closing here means back from the results skips this entry screen; a new search opens the
        // entry screen again with the keyword.
        finish();
    }
}
