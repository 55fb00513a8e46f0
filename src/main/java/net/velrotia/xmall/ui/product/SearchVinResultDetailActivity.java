/*
 * Shows the vehicle model chosen on the VIN search screen, taken from the "vinResult" serializable
 * extra along with the "vinCode" string. On creation it sets the model name, shows either a button
 * with the matching-product count or a no-products message, and then builds a long parameter
 * table. That table has six section titles, each followed by label/value rows, and every piece is
 * inflated from a layout and appended to paramsLayout in order. Tapping the product button opens
 * MerchandiseListActivity for this vehicle. Tapping the search box or the search text closes this
 * screen, which returns the user to the search page below it.
 */
package net.velrotia.xmall.ui.product;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.ui.BaseActivity;
import net.velrotia.xmall.vo.SearchVinsResultDetailVO;

public class SearchVinResultDetailActivity extends BaseActivity {
    private static final String TAG = "SearchVinResultDetailActivity";
    private RelativeLayout acLoding;
    private LinearLayout noDateLayout;

    /**
     * Read without a null check as soon as the screen is created, so the launching intent must
     * carry a "vinResult" extra.
     */
    private SearchVinsResultDetailVO.SearchVinResultDetailData vinResult;

    private String vinCode;

    private LinearLayout paramsLayout;  //参数布局
    private TextView carModelText; // 车型
    private EditText searchEdit; // 搜索编辑框
    private TextView searchText;  //搜索

    private Button showProductsBtn; // 显示可匹配的商品
    private TextView noProductShowText; // 显示无可匹配的商品

    private ProgressDialog dialog;

    private ScrollView vinDetailView;

    //标题
    private String[] titleCarParams = {"基本参数", "发动机", "变速箱", "底盘转向", "车轮制动", "外部配置"};
    //基本参数
    private String[] baseParams = {"品牌", "车型", "出厂日期", "车辆配置", "排放标准", "厂家名称", "车身形式",
            "发动机", "燃油标号", "变速箱", "驱动方式", "变速器类型", "上市年月", "停产年份", "车辆类型"};
    //发动机
    private String[] egineParams = {"排量(ml)", "排量(l)", "进气方式", "气缸排列形式", "汽缸数(个)", "每缸气门数(个)", "最大功率(kw)",
            "最大马力(ps)", "燃油形式", "燃油标号", "环保标准", "发动机位置"};
    //变速箱
    private String[] gearboxParams = {"简称", "档位个数", "变速箱类型"};
    //底盘转向
    private String[] chassisParams = {"驱动方式", "助力类型"};
    //车轮制动
    private String[] tireParams = {"前制动器类型", "后制动器类型", "前轮胎规格", "后轮胎规格", "前轮毂规格", "后轮毂规格", "轮毂材料",
            "备胎规格"};
    //外部配置
    private String[] outsideParams = {"电动天窗", "全景天窗", "氙气大灯", "前雾灯", "后雨刷", "空调", "自动空调"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vin_result_detail);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // The object comes through the intent as a Serializable, so the data class has to stay
        // serializable for this cast to work.
        vinResult = (SearchVinsResultDetailVO.SearchVinResultDetailData) getIntent().getSerializableExtra("vinResult");
        vinCode = getIntent().getStringExtra("vinCode");
        paramsLayout = (LinearLayout) findViewById(R.id.paramsLayout);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        // The box is prefilled with the code that produced this result; an empty or missing code
        // leaves the layout's default text.
        if (!TextUtils.isEmpty(vinCode)) {
            searchEdit.setText(vinCode);
        }

        carModelText = (TextView) findViewById(R.id.carModelText);
        showProductsBtn = (Button) findViewById(R.id.showProductsBtn);

        acLoding = (RelativeLayout) findViewById(R.id.acLoding);
        noDateLayout = (LinearLayout) findViewById(R.id.noDateLayout);
        vinDetailView = (ScrollView) findViewById(R.id.vinDetailView);

        noProductShowText = (TextView) findViewById(R.id.noProductShowText);

        // The box is used as a button here: a tap goes to the listener, which closes this screen.
        searchEdit.setOnClickListener(new SearchVinResultOnClickListener());
        searchText = (TextView) findViewById(R.id.searchText);
        searchText.setOnClickListener(new SearchVinResultOnClickListener());
        // Called last because it writes into every view looked up above.
        updateData();
    }

    /**
     * 更新数据
     */
    private void updateData() {

        carModelText.setText(vinResult.getName());

        // A null count and a zero count are both treated as "no products", which hides the button
        // and shows the message.
        if (vinResult.getProdCount() == null || vinResult.getProdCount() == 0) {
            showProductsBtn.setVisibility(View.GONE);
            noProductShowText.setVisibility(View.VISIBLE);
        } else {
            showProductsBtn.setVisibility(View.VISIBLE);
            noProductShowText.setVisibility(View.GONE);

            // The count fills the placeholder in the string resource; for example, 12 products
            // puts 12 into that text. The click listener is attached only in this branch, so the
            // button only reacts when there are products to show.
            showProductsBtn.setText(String.format(getResources().getString(R.string.show_product_num_str), vinResult.getProdCount()));
            showProductsBtn.setOnClickListener(new SearchVinResultOnClickListener());
        }

        //基本参数
        paramsLayout.addView(getTitleView(titleCarParams[0]));
        // Each label index is paired with a fixed getter, so reordering a label array changes
        // which label sits next to which value. The order of the addView calls is the order the
        // rows appear on screen.
        paramsLayout.addView(getParamsView(baseParams[0], vinResult.getPp()));
        paramsLayout.addView(getParamsView(baseParams[1], vinResult.getChexi()));
        paramsLayout.addView(getParamsView(baseParams[2], vinResult.getSsnf()));
        paramsLayout.addView(getParamsView(baseParams[3], vinResult.getXsmc()));
        paramsLayout.addView(getParamsView(baseParams[4], vinResult.getPfbz()));
        paramsLayout.addView(getParamsView(baseParams[5], vinResult.getCj()));
        // The two values are joined with a single space, and Java string concatenation turns a
        // null into the text "null".
        paramsLayout.addView(getParamsView(baseParams[6], vinResult.getCms() + " " + vinResult.getZws()));
        // The displacement gets an "L" suffix here; for example, "1.6" is shown as "1.6L".
        paramsLayout.addView(getParamsView(baseParams[7], vinResult.getPl() + "L"));
        paramsLayout.addView(getParamsView(baseParams[8], vinResult.getRybh()));
        paramsLayout.addView(getParamsView(baseParams[9], vinResult.getBsqms()));
        paramsLayout.addView(getParamsView(baseParams[10], vinResult.getQdfs()));
        paramsLayout.addView(getParamsView(baseParams[11], vinResult.getBsxlx()));
        // The two values are joined with no separator; for example, "2015" and "06" give "201506".
        paramsLayout.addView(getParamsView(baseParams[12], vinResult.getSsnf() + vinResult.getSsyf()));
        paramsLayout.addView(getParamsView(baseParams[13], vinResult.getTcnf()));
        paramsLayout.addView(getParamsView(baseParams[14], vinResult.getCllx()));

        //发动机
        paramsLayout.addView(getTitleView(titleCarParams[1]));
        paramsLayout.addView(getParamsView(egineParams[0], vinResult.getQgrj()));
        // The same displacement value appears again in the engine section, without the suffix.
        // Several other values also repeat under more than one section, such as the drive mode,
        // the fuel grade and the emission standard.
        paramsLayout.addView(getParamsView(egineParams[1], vinResult.getPl()));
        paramsLayout.addView(getParamsView(egineParams[2], vinResult.getJqxs()));
        paramsLayout.addView(getParamsView(egineParams[3], vinResult.getQgpl()));
        paramsLayout.addView(getParamsView(egineParams[4], vinResult.getQgs()));
        paramsLayout.addView(getParamsView(egineParams[5], vinResult.getMgqms()));
        paramsLayout.addView(getParamsView(egineParams[6], vinResult.getZdgl()));
        paramsLayout.addView(getParamsView(egineParams[7], vinResult.getZdml()));
        paramsLayout.addView(getParamsView(egineParams[8], vinResult.getRylx()));
        paramsLayout.addView(getParamsView(egineParams[9], vinResult.getRybh()));
        paramsLayout.addView(getParamsView(egineParams[10], vinResult.getPfbz()));
        paramsLayout.addView(getParamsView(egineParams[11], vinResult.getFdjwz()));

        //变速箱

        paramsLayout.addView(getTitleView(titleCarParams[2]));
        paramsLayout.addView(getParamsView(gearboxParams[0], vinResult.getTransName()));
        paramsLayout.addView(getParamsView(gearboxParams[1], vinResult.getDws()));
        paramsLayout.addView(getParamsView(gearboxParams[2], vinResult.getBsqms()));

        //底盘转向
        paramsLayout.addView(getTitleView(titleCarParams[3]));
        paramsLayout.addView(getParamsView(chassisParams[0], vinResult.getQdfs()));
        paramsLayout.addView(getParamsView(chassisParams[1], vinResult.getZllx()));

        //车轮制动
        paramsLayout.addView(getTitleView(titleCarParams[4]));
        paramsLayout.addView(getParamsView(tireParams[0], vinResult.getQzdqlx()));
        paramsLayout.addView(getParamsView(tireParams[1], vinResult.getHzdqlx()));
        paramsLayout.addView(getParamsView(tireParams[2], vinResult.getQltgg()));
        paramsLayout.addView(getParamsView(tireParams[3], vinResult.getHltgg()));
        paramsLayout.addView(getParamsView(tireParams[4], vinResult.getQlggg()));
        paramsLayout.addView(getParamsView(tireParams[5], vinResult.getHlggg()));
        paramsLayout.addView(getParamsView(tireParams[6], vinResult.getLgcl()));
        paramsLayout.addView(getParamsView(tireParams[7], vinResult.getBtgg()));

        //外部配置
        paramsLayout.addView(getTitleView(titleCarParams[5]));
        paramsLayout.addView(getParamsView(outsideParams[0], vinResult.getDdtc()));
        paramsLayout.addView(getParamsView(outsideParams[1], vinResult.getQjtc()));
        paramsLayout.addView(getParamsView(outsideParams[2], vinResult.getXqdd()));
        paramsLayout.addView(getParamsView(outsideParams[3], vinResult.getQwd()));
        paramsLayout.addView(getParamsView(outsideParams[4], vinResult.getHys()));
        paramsLayout.addView(getParamsView(outsideParams[5], vinResult.getKt()));
        paramsLayout.addView(getParamsView(outsideParams[6], vinResult.getZdkt()));

    }

    /**
     * 获取标题
     */
    private View getTitleView(String title) {
        // Inflating with a null parent ignores the root's layout_ attributes, so addView gives the
        // row LinearLayout's default layout params.
        View view = getLayoutInflater().inflate(R.layout.layout_search_vin_title, null);
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText(title);
        return view;
    }

    /**
     * 获取各个参数
     */
    private View getParamsView(String key, String value) {
        View view = getLayoutInflater().inflate(R.layout.layout_search_vin_params, null);
        TextView vinKey = (TextView) view.findViewById(R.id.vinParamsKey);
        TextView vinValue = (TextView) view.findViewById(R.id.vinParamsValue);
        vinKey.setText(key);
        // A null value leaves the value cell showing empty text.
        vinValue.setText(value);
        return view;
    }

    class SearchVinResultOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.showProductsBtn: //点击显示可匹配的商品
                    // Joins five ids with "-"; for example, ids 10, 20, 30, 40 and 50 give
                    // "10-20-30-40-50".
                    String fitVehicle = vinResult.getMakeId() + "-" + vinResult.getModelId() + "-" + vinResult.getSubModelId() + "-" + vinResult.getEngineId() + "-" + vinResult.getTransId();
                    GoodsListParcelable listParcelable = new GoodsListParcelable(null, null, null, vinCode);
                    Intent it = new Intent(SearchVinResultDetailActivity.this, MerchandiseListActivity.class);
                    // If a MerchandiseListActivity already exists in the task, it is moved to the
                    // front instead of a new one being created. In that case the new extras reach
                    // it through onNewIntent.
                    it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    it.putExtra("goodsList", listParcelable);
                    it.putExtra("searchType", "vin");
                    it.putExtra("fitVehicle", fitVehicle);
                    startActivity(it);
                    break;
                // Both views only close this screen, which returns the user to the search activity
                // that started it, since that activity was not finished when it launched this one.
                case R.id.searchEdit: //点击搜索
                case R.id.searchText:
                    SearchVinResultDetailActivity.this.finish(); //返回vin搜索页
                    break;
            }
        }
    }

}
