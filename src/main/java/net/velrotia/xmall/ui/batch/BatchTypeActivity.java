/*
 * Shows the batch order categories fetched from the server in a grid. Tapping a category opens
 * BatchDetailCreateActivity with that category's details, and the history text opens
 * BatchListActivity. onCreate runs initUI before initData because the request callbacks change the
 * loading layout and the grid that initUI creates. The grid's adapter reads categoryBatchVOs,
 * which the success callback fills in place before it notifies the adapter.
 */
package net.velrotia.xmall.ui.batch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.BatchTypeAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.BatchTypeVO;

public class BatchTypeActivity extends BaseActivity{

    private static final String TAG = BatchTypeActivity.class.getSimpleName();

    private TextView historyShowText;

    private GridView batchTypeGridView;
    private BatchTypeAdapter batchTypeAdapter;
    /**
     * Backing list shared with batchTypeAdapter; it is only ever appended to, and initData runs
     * once from onCreate, so it is filled once per activity.
     */
    private List<BatchTypeVO.CategoryBatchVO> categoryBatchVOs;

    private RelativeLayout loadingLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_type);
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        categoryBatchVOs = new ArrayList<BatchTypeVO.CategoryBatchVO>();
        batchTypeGridView = (GridView) findViewById(R.id.batchTypeGridView);
        batchTypeAdapter = new BatchTypeAdapter(this, categoryBatchVOs);
        batchTypeGridView.setAdapter(batchTypeAdapter);
        batchTypeGridView.setOnItemClickListener(new BatchTypeOnItemClickListener());
        historyShowText = (TextView) findViewById(R.id.historyShowText);
        historyShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyShowIntent = new Intent(BatchTypeActivity.this, BatchListActivity.class);
                startActivity(historyShowIntent);
            }
        });
        loadingLayout = (RelativeLayout) findViewById(R.id.acLoding);
    }

    private void initData() {
        String url = "https://www.mall.example/api/bulkOrder/categories.jhtml";
        new RestRequest.Builder<BatchTypeVO>()
                .url(url)
                .method(1)
                .clazz(BatchTypeVO.class)
                .flag(TAG)
                .setContext(BatchTypeActivity.this)
                .build()
                .request(new RestCallback<BatchTypeVO>() {
                    @Override
                    public void onStart() {
                        // The grid stays hidden behind the loading layout until onFinish swaps
                        // them back.
                        loadingLayout.setVisibility(View.VISIBLE);
                        batchTypeGridView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(BatchTypeVO batchTypeVO) {
                        if (batchTypeVO.isSuccess()){
                            // Rows are appended to the list the adapter already holds, so
                            // notifyDataSetChanged is needed to redraw the grid.
                            categoryBatchVOs.addAll(batchTypeVO.getData());
                            batchTypeAdapter.notifyDataSetChanged();
                        }else{
                            // When the server rejects the request, the grid is left empty and only
                            // the message is shown.
                            Toast.makeText(BatchTypeActivity.this, batchTypeVO.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Toast.makeText(BatchTypeActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... obj) {
                        // Neither onSuccess nor onFailure touches visibility, so restoring the
                        // grid here covers both outcomes.
                        loadingLayout.setVisibility(View.GONE);
                        batchTypeGridView.setVisibility(View.VISIBLE);
                    }
                });
    }
    /**
     * An inner class, so it can reach batchTypeAdapter and the activity context.
     */
    class BatchTypeOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is resolved through the adapter, which reads the same
            // categoryBatchVOs list.
            BatchTypeVO.CategoryBatchVO categoryBatchVO = batchTypeAdapter.getItem(position);
            Intent createBatchOrderIntent = new Intent(BatchTypeActivity.this,BatchDetailCreateActivity.class);
            // Each category field goes across under its own extra key, including the minimum
            // quantity, for the creation screen to read.
            createBatchOrderIntent.putExtra("categoryType", categoryBatchVO.getCategoryType());
            createBatchOrderIntent.putExtra("name",categoryBatchVO.getName());
            createBatchOrderIntent.putExtra("type",categoryBatchVO.getType());
            createBatchOrderIntent.putExtra("categoryIds",categoryBatchVO.getCategoryIds());
            createBatchOrderIntent.putExtra("minQuantity",categoryBatchVO.getMinQuantity());
            createBatchOrderIntent.putExtra("frontCategoryIds", categoryBatchVO.getFrontCategoryIds());
            startActivity(createBatchOrderIntent);
        }
    }
}
