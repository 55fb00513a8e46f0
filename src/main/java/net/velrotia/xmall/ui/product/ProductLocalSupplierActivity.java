/*
 * Shows the list of LocalSupplierVO that the caller passed whole under the serializable extra
 * localSupplier, through ProductLocalSupplierAdapter.
 */
package net.velrotia.xmall.ui.product;

import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.ProductLocalSupplierAdapter;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.LocalSupplierVO;

/**
 * The local suppliers of a product (extra localSupplier), each with stock, price and a call button.
 */
public class ProductLocalSupplierActivity extends BaseActivity {

    /**
     * The cast is unchecked because the extra comes back as a Serializable.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_local_supplier);
        initBackBtn();
        // The caller has to send a serializable List, such as an ArrayList, of LocalSupplierVO
        // under this key.
        List<LocalSupplierVO> suppliers = (List<LocalSupplierVO>) getIntent().getSerializableExtra("localSupplier");
        ((ListView) findViewById(R.id.supplierList)).setAdapter(new ProductLocalSupplierAdapter(this, suppliers));
    }
}
