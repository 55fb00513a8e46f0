/*
 * Shows a list of brand stores loaded by one request, which is sent each time the fragment's view
 * is created. The adapter is bound to brandStoreListDataList when the UI is set up, and updateData
 * changes that same list in place and then notifies the adapter. This way new rows appear without
 * the adapter being replaced. A progress dialog is shown from the start of the request until it
 * finishes, and both a response flagged as unsuccessful and a request exception are reported in a
 * toast.
 */
package net.velrotia.xmall.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.BrandStoreListAdapter;
import net.velrotia.xmall.vo.BrandStoreListVO;

public class BrandStoreListFragment extends Fragment {
    private static final String TAG="BrandStoreListFragment";
    /**
     * Created in initUI, shown when the request starts and dismissed when it finishes.
     */
    private ProgressDialog dialog;
    private View brandStoreListView;

    private ListView brandTypeListView;

    private List<BrandStoreListVO.BrandStoreListData> brandStoreListDataList;
    private BrandStoreListAdapter brandStoreListAdapter;


    public static BrandStoreListFragment newInstance() {
        BrandStoreListFragment fragment = new BrandStoreListFragment();
        // The fragment is given an empty arguments Bundle.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        brandStoreListView = inflater.inflate(R.layout.fragment_brand_store_list, container, false);
        // initUI has to run before initData, because the request callbacks use the dialog and the
        // adapter that initUI creates.
        initUI();
        initData();
        return brandStoreListView;
    }

    private void initUI(){
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍后..");
        brandStoreListDataList=new ArrayList<>();
        brandTypeListView= (ListView) brandStoreListView.findViewById(R.id.brandTypeListView);

        // The adapter gets the same list instance that updateData later clears and refills, which
        // is why notifying it is enough to refresh the rows.
        brandStoreListAdapter=new BrandStoreListAdapter(getActivity(),brandStoreListDataList);
        brandTypeListView.setAdapter(brandStoreListAdapter);
    }

    private void initData() {
        new RestRequest.Builder<BrandStoreListVO>()
                .url("https://www.partsmall.example/api/member/partShop/league/brandList.jhtml")
                .method(1)
                .clazz(BrandStoreListVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BrandStoreListVO>() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(BrandStoreListVO result) {
                        // When the response reports no success, its message is shown in a toast
                        // and the current rows are left unchanged.
                        if(result.isSuccess()){
                            updateData(result.getData());
                        }else{
                            Toast.makeText(getActivity(),result.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed request shows the exception message in a toast and keeps the
                        // current rows.
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish(Object... objects) {
                        // Dismisses only while the dialog is showing, which covers both success
                        // and failure.
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });

    }

    private void updateData(List<BrandStoreListVO.BrandStoreListData> brandStoreListDatas) {
        // Replaces the whole contents rather than appending, so a repeated load does not duplicate
        // rows.
        brandStoreListDataList.clear();
        brandStoreListDataList.addAll(brandStoreListDatas);
        brandStoreListAdapter.notifyDataSetChanged();
        Logger.i("updateData");
    }
}
