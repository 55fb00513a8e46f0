/*
 * Picks a province, city and county from three side-by-side lists loaded from an area endpoint.
 * The constructor fetches the provinces, and their arrival checks the seventh entry and fetches
 * its cities. Tapping a province fetches its cities, tapping a city fetches its counties, and
 * tapping a county reports the county id and the three names to Callback and closes the dialog.
 * Each level keeps an AreaDetail list and a parallel name list shown by its ArrayAdapter, so index
 * i in one names index i in the other. A visible progress bar marks a request in flight and blocks
 * any new one.
 */
package net.velrotia.xmall.ui.cloud.customermanager;

import android.content.Context;
import android.support.annotation.IntDef;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.view.XcrDialog;
import net.velrotia.xmall.vo.AreaVO;

public class SelectAddressDialog extends XcrDialog {

    /**
     * Lint checks that getAddress and updateList receive one of the three constants; SOURCE
     * retention leaves nothing at runtime.
     */
    @IntDef({UPDATE_PROVINCE, UPDATE_CITY, UPDATE_COUNTY})
    @Retention(RetentionPolicy.SOURCE)
    private @interface UpdateType {
    }

    static final int UPDATE_PROVINCE = 1;
    static final int UPDATE_CITY = 2;
    static final int UPDATE_COUNTY = 3;

    /**
     * Sent as cityCode for the first, top-level fetch.
     */
    private static final int CITY_CODE_ALL = -1;

    private List<AreaVO.AreaDetail> list1 = new ArrayList<>();
    private List<AreaVO.AreaDetail> list2 = new ArrayList<>();
    private List<AreaVO.AreaDetail> list3 = new ArrayList<>();
    /**
     * The ArrayAdapters keep these list objects, so the lists are cleared and refilled in place,
     * never replaced.
     */
    private List<String> nameList1 = new ArrayList<>();
    private List<String> nameList2 = new ArrayList<>();
    private List<String> nameList3 = new ArrayList<>();

    private Context context;
    private Callback mCallback;

    public SelectAddressDialog(Context context, Callback callback) {
        super(context, R.layout.layout_select_address);
        this.context = context;
        mCallback = callback;
        // initView must run before getAddress, which reads progressBar.
        initView();

        getAddress(CITY_CODE_ALL, UPDATE_PROVINCE);
    }

    private ProgressBar progressBar;
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        listView1 = (ListView) findViewById(R.id.listView_1);
        listView2 = (ListView) findViewById(R.id.listView_2);
        listView3 = (ListView) findViewById(R.id.listView_3);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context, R.layout.item_select_address_text, nameList1);
        listView1.setAdapter(adapter1);
        // Single choice lets getCheckedItemPosition report each level's selection when a county is
        // picked.
        listView1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(context, R.layout.item_select_address_text, nameList2);
        listView2.setAdapter(adapter2);
        listView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(context, R.layout.item_select_address_text, nameList3);
        listView3.setAdapter(adapter3);
        listView3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getAddress(list1.get(position).getId(), UPDATE_CITY);
                // Unchecks the old city so that a city from the previous province is not read as
                // checked when a county is picked.
                listView2.setItemChecked(listView2.getCheckedItemPosition(), false);
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getAddress(list2.get(position).getId(), UPDATE_COUNTY);
                listView3.setItemChecked(listView3.getCheckedItemPosition(), false);
            }
        });

        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks the tapped county first, so it stays checked even when the city check
                // below returns early.
                listView3.setItemChecked(position, true);
                if (mCallback != null) {
                    int checkedItemPosition1 = listView1.getCheckedItemPosition();
                    int checkedItemPosition2 = listView2.getCheckedItemPosition();
                    // With no city checked, the callback is skipped and the dialog stays open.
                    if (checkedItemPosition2 == ListView.INVALID_POSITION) {
                        return;
                    }
                    // Joins the names with single spaces, in province, city, county order.
                    String showText = nameList1.get(checkedItemPosition1) + " " + nameList2.get(checkedItemPosition2) + " " + nameList3.get(position);
                    mCallback.selectArea(list3.get(position).getId(), showText);
                    dismiss();
                }
            }
        });
    }


    private void getAddress(int cityCode, @UpdateType final int updateType) {
        // Drops the call while a request is in flight, so a tap during loading fetches nothing;
        // onSuccess and onFailure hide the bar again.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        String url = "https://www.partsmall.example/api/common/area/list.jhtml?cityCode=" + cityCode;
        RestRequest<AreaVO> request = new RestRequest.Builder<AreaVO>().url(url).method(1).clazz(AreaVO.class).setContext(context).build();
        request.request(new RestCallback<AreaVO>() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(AreaVO json) {
                // Hidden before updateList runs, so the city fetch that updateList starts after
                // the provinces load is not dropped by the guard in getAddress.
                progressBar.setVisibility(View.GONE);
                if (json.isSuccess()) {
                    updateList(json.getData(), updateType);
                } else {
                    Toast.makeText(context, json.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            // Left empty because the bar is already hidden in onSuccess and onFailure.
            @Override
            public void onFinish(Object... args) {

            }
        });
    }

    private void updateList(AreaVO.AreaList data, @UpdateType int index) {
        // Names go in first, so the adapters, which show the name lists, display the new names
        // when notified.
        updateNameFromArea(data, index);
        switch (index) {
            case UPDATE_CITY:
                list2.clear();
                list2.addAll(data.getAreaList());
                ((ArrayAdapter) listView2.getAdapter()).notifyDataSetChanged();
                listView2.setSelection(0);
                // Empties the county column until a city is tapped.
                nameList3.clear();
                ((ArrayAdapter) listView3.getAdapter()).notifyDataSetChanged();
                break;

            case UPDATE_COUNTY:
                list3.clear();
                list3.addAll(data.getAreaList());
                ((ArrayAdapter) listView3.getAdapter()).notifyDataSetChanged();
                break;

            case UPDATE_PROVINCE:
                list1.clear();
                list1.addAll(data.getAreaList());
                ((ArrayAdapter) listView1.getAdapter()).notifyDataSetChanged();
                // Scrolls to, checks and loads cities for index 6, which needs at least seven
                // provinces in the reply.
                listView1.setSelection(6);
                listView1.setItemChecked(6, true);
                getAddress(list1.get(6).getId(), UPDATE_CITY);
                break;

            default:
                break;
        }
    }

    /**
     * Copies each AreaDetail name, in order, into the name list for the given level.
     */
    private void updateNameFromArea(AreaVO.AreaList data, @UpdateType int index) {
        List<String> nameList = new ArrayList<>();
        int size = data.getAreaList().size();
        for (int i = 0; i < size; i++) {
            nameList.add(data.getAreaList().get(i).getName());
        }

        switch (index) {
            case UPDATE_CITY:
                nameList2.clear();
                nameList2.addAll(nameList);
                break;

            case UPDATE_COUNTY:
                nameList3.clear();
                nameList3.addAll(nameList);
                break;

            case UPDATE_PROVINCE:
                nameList1.clear();
                nameList1.addAll(nameList);
                break;

            default:
                break;
        }
    }

    /**
     * 选择区域完成 回调
     */
    public interface Callback {
        void selectArea(int areaId, String areaName);
    }
}
