/*
 * Dialog that lists category names as plain single-line rows and passes each tap to the listener
 * supplied by the caller. The close button dismisses it without a choice, while after a pick the
 * caller's listener must dismiss it.
 */
package net.velrotia.xmall.ui.cloud.serveritems;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.view.XcrDialog;

public class SelectCategoryDialog extends XcrDialog {

    Context context;
    List<String> data;
    ListView listView;
    AdapterView.OnItemClickListener listener;

    public SelectCategoryDialog(Context context,List<String> data, AdapterView.OnItemClickListener listener) {
        super(context, R.layout.layout_add_service_itmes_category);
        this.context = context;
        this.data=data;
        this.listener=listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
         findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 SelectCategoryDialog.this.dismiss();
             }
         });

        listView = (ListView) findViewById(R.id.listView);
        // The adapter wraps the given list, so rows keep the list's order and tap positions match
        // its indexes.
        ArrayAdapter arrayAdapter =new ArrayAdapter(context,android.R.layout.simple_list_item_1,data);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(listener);
    }
}
