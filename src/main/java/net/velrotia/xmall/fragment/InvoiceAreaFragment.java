/*
 * Shows a bottom-sheet dialog for picking a region one level at a time: the province, then the
 * city, then the district or county. The dialog starts with the top-level list loaded by
 * `initData("-1")`. Each item click records the chosen name and id on that level's header label,
 * then reloads the shared `data` list with that item's children. Clicking an earlier header label
 * clears it and every later level, reloads that level's list and sets `levelNow` back. When the
 * last level is picked, an `InvoiceAreaSelectEvent` is posted on the bus and the dialog closes.
 */
package net.velrotia.xmall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.commonadapter.CommonPositionAdapter;
import net.velrotia.xmall.adapter.commonadapter.Viewholder;
import net.velrotia.xmall.otto.BusProvider;
import net.velrotia.xmall.otto.event.InvoiceAreaSelectEvent;
import net.velrotia.xmall.vo.AreaVO;

public class InvoiceAreaFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private static final String TAG = "InvoiceAreaFragment";

    private String mParam1;
    private String mParam2;
    private String userId;

    private LinearLayout province_layout,city_layout,country_layout,street_layout;

    private TextView add_address_province,add_address_city,add_address_country,add_address_street;
    private View line_province_view,line_city_view,line_country_view,line_street_view;//边缘线

    private ListView add_code_listview;
    /**
     * Single list backing the adapter. `initData` empties it and the async response refills it,
     * and item clicks index into it by position, so it always holds the level currently being
     * chosen.
     */
    private List<AreaVO.AreaDetail> data = new ArrayList<>();
    private CommonPositionAdapter adapter;
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int areaIndex = -1;

    private int levelNow = 0;//当前选择的层级，0选省，1选市，2选区或县，3选街道

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InvoiceAreaFragment.
     */
    public static InvoiceAreaFragment newInstance(String param1, String param2) {
        // The arguments go into a Bundle, so they survive the fragment being recreated. `onCreate`
        // reads them back under the same keys.
        InvoiceAreaFragment fragment = new InvoiceAreaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public InvoiceAreaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // `initView` must run before `initData`, because `initData` calls
        // `adapter.notifyDataSetChanged()` and the adapter is only created inside `initView`.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setContentView(R.layout.fragment_register_area);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // 设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog is three quarters of the screen height and pinned to the bottom, e.g. a 1920
        // px display gives 1920 * 3 / 4 = 1440 px.
        wl.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 3 / 4;
        window.setAttributes(wl);

        initView(dialog);
        // "-1" is the code sent to fetch the first level, the provinces; the province label's
        // reset sends the same value.
        initData("-1");
        return dialog;
    }

    private void initView(final Dialog dialog){
        province_layout = (LinearLayout) dialog.findViewById(R.id.province_layout);
        city_layout = (LinearLayout) dialog.findViewById(R.id.city_layout);
        country_layout = (LinearLayout) dialog.findViewById(R.id.country_layout);
        street_layout = (LinearLayout) dialog.findViewById(R.id.street_layout);

        add_address_province = (TextView) dialog.findViewById(R.id.add_address_province);
        add_address_city = (TextView) dialog.findViewById(R.id.add_address_city);
        add_address_country = (TextView) dialog.findViewById(R.id.add_address_country);
        add_address_street = (TextView) dialog.findViewById(R.id.add_address_street);
        line_province_view = dialog.findViewById(R.id.line_province_view);
        line_city_view = dialog.findViewById(R.id.line_city_view);
        line_country_view = dialog.findViewById(R.id.line_country_view);
        line_street_view = dialog.findViewById(R.id.line_street_view);

        ImageView close = (ImageView) dialog.findViewById(R.id.address_filter_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        add_code_listview = (ListView) dialog.findViewById(R.id.add_code_listview);
        // Each row shows only the area's name; the id is read from `data` on click.
        adapter = new CommonPositionAdapter<AreaVO.AreaDetail>(getActivity(),data,R.layout.item_register_area) {
            @Override
            public void convert(Viewholder vh, AreaVO.AreaDetail item, int position) {
                vh.setText(R.id.tv_area_name,item.getName());
            }
        };
        add_code_listview.setAdapter(adapter);
        add_code_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `levelNow` decides what a click means. Levels 0 and 1 record the pick and move
                // one level deeper; level 2 finishes the selection.
                if(levelNow == 0){//选择省
                    levelNow = 1;
                    // The next level's list replaces the current one in the same ListView, so it
                    // is scrolled back to the top.
                    add_code_listview.setSelection(0);
                    province_layout.setVisibility(View.VISIBLE);
                    city_layout.setVisibility(View.VISIBLE);

                    line_province_view.setVisibility(View.GONE);
                    line_city_view.setVisibility(View.VISIBLE);

                    add_address_province.setText(data.get(position).getName());
                    // The id kept in the tag lets a later click on this label reload this
                    // province's cities without asking the user again.
                    add_address_province.setTag(data.get(position).getId());
                    // `data.get(position)` is read before this call on purpose, because `initData`
                    // clears `data` at once.
                    initData(String.valueOf(data.get(position).getId()));//获取市

                } else if(levelNow == 1){//选择市
                    levelNow = 2;
                    add_code_listview.setSelection(0);
                    country_layout.setVisibility(View.VISIBLE);
                    city_layout.setVisibility(View.VISIBLE);

                    line_city_view.setVisibility(View.GONE);
                    line_country_view.setVisibility(View.VISIBLE);

                    add_address_city.setText(data.get(position).getName());
                    add_address_city.setTag(data.get(position).getId());

                    initData(String.valueOf(data.get(position).getId()));//获取区

                } else if(levelNow == 2) {//选择区或县
                    add_address_country.setText(data.get(position).getName());
                    add_address_country.setTag(data.get(position).getId());

                    //选择完成
                    BusProvider.getInstance().post(new InvoiceAreaSelectEvent(
                            add_address_province.getText().toString()+ add_address_city.getText().toString()+ add_address_country.getText().toString(),
                            String.valueOf(data.get(position).getId())));

                    dialog.dismiss();

                }else if(levelNow == 3){

                    // At level 3 the street name is always shown. The event is posted and the
                    // dialog closed only when the chosen entry is a leaf.
                    add_address_street.setText(data.get(position).getName());

                    if(data.get(position).isLeaf()){
                        BusProvider.getInstance().post(new InvoiceAreaSelectEvent(
                                add_address_province.getText().toString()+ add_address_city.getText().toString()+
                                add_address_country.getText().toString() + add_address_street.getText().toString(),
                                String.valueOf(data.get(position).getId())));

                        dialog.dismiss();
                    }

                }


            }
        });

        // Tapping the province label restarts from the top: the top-level list is reloaded, all
        // three labels and their id tags are cleared, and every later level's row is hidden.
        add_address_province.setOnClickListener(new View.OnClickListener() {//省
            @Override
            public void onClick(View v) {
                initData("-1");
                add_address_province.setText("");
                add_address_province.setTag(null);
                add_address_city.setText("");
                add_address_city.setTag(null);
                add_address_country.setText("");
                add_address_country.setTag(null);

                city_layout.setVisibility(View.GONE);
                country_layout.setVisibility(View.GONE);
                street_layout.setVisibility(View.GONE);

                line_province_view.setVisibility(View.VISIBLE);
                line_city_view.setVisibility(View.GONE);
                line_country_view.setVisibility(View.GONE);
                line_street_view.setVisibility(View.GONE);

                levelNow = 0;
            }
        });

        add_address_city.setOnClickListener(new View.OnClickListener() {//市
            @Override
            public void onClick(View v) {
                // This acts only once a province has been chosen. Its id, boxed into the tag
                // earlier, is unboxed back to int and used to reload that province's cities.
                if(add_address_province.getTag() != null){
                    initData(String.valueOf((int)add_address_province.getTag()));

                    // The city and district picks are cleared, but the province text and tag are
                    // kept, so the province label still shows the earlier choice.
                    add_address_city.setText("");
                    add_address_city.setTag(null);
                    add_address_country.setText("");
                    add_address_country.setTag(null);

                    country_layout.setVisibility(View.GONE);
                    street_layout.setVisibility(View.GONE);

                    line_city_view.setVisibility(View.VISIBLE);
                    line_country_view.setVisibility(View.GONE);
                    line_street_view.setVisibility(View.GONE);

                    levelNow = 1;
                }
            }
        });

        add_address_country.setOnClickListener(new View.OnClickListener() {//县区
            @Override
            public void onClick(View v) {
                // This needs a chosen city; it reloads that city's districts and drops only the
                // district pick.
                if(add_address_city.getTag() != null){

                    initData(String.valueOf((int)add_address_city.getTag()));

                    add_address_country.setText("");
                    add_address_country.setTag(null);

                    street_layout.setVisibility(View.GONE);

                    line_country_view.setVisibility(View.VISIBLE);
                    line_street_view.setVisibility(View.GONE);

                    levelNow = 2;
                }
            }
        });
    }

    /**
     * Fetches the child areas of `cityCode` and fills the shared list. The list is emptied and the
     * adapter notified first, so the old level's entries disappear while the request is in flight.
     * The response then appends the new entries and notifies again.
     */
    private void initData(String cityCode){
        data.clear();
        adapter.notifyDataSetChanged();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cityCode", cityCode);
        RestRequest request = new RestRequest.Builder<AreaVO>()
                .url("https://www.mall.example/api/common/area/list.jhtml")
                .method(2)
                .clazz(AreaVO.class)
                .params(params)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        request.request(new RestCallback<AreaVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(Object... baseResponse) {
            }

            @Override
            public void onSuccess(AreaVO info) {
                // A reply flagged as failed leaves the list empty and shows the server's message
                // as a toast.
                if (info.isSuccess()) {
                    data.addAll(info.getData().getAreaList());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), info.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception error) {
                // A transport or parsing failure shows a generic server-error toast, and the list
                // stays empty.
                Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        });
    }

}
