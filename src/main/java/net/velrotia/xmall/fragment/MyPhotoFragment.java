/*
 * Shows a grid of shop photos loaded from the server for the garage id stored in preferences. Grid
 * cell 0 opens the upload screen, and the other cells open a full-size pager. The host must be a
 * PhotoActivity, which onAttach enforces. The fragment registers itself with the host as the
 * EditMode, so the host's edit buttons arrive in clickEdit, and it reports the number of selected
 * photos back through setDeleteNum. Selection flags live in a static list on MyPhotoAdapter,
 * indexed like the adapter data and rebuilt on every reload. A delete sends the selected URLs and
 * then reloads.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.MyPhotoAdapter;
import net.velrotia.xmall.ui.ImagePagerActivity;
import net.velrotia.xmall.ui.owner.PhotoActivity;
import net.velrotia.xmall.ui.owner.UploadPhoneActivity;
import net.velrotia.xmall.util.PreferenceUtil;
import net.velrotia.xmall.vo.BaseVO;
import net.velrotia.xmall.vo.PhotoVO;

/**
 * 门店照片列表：上传、查看大图、删除照片。
 * 所在的 Activity 必须是 {@link PhotoActivity}。
 */

public class MyPhotoFragment extends Fragment implements PhotoActivity.EditMode {
    /**
     * Used both in log output and as the request flag on every RestRequest built here.
     */
    private static final String TAG = MyPhotoFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Non-null only between onAttach and onDetach; onCreateView, updataList and the check-change
     * listener call into it.
     */
    private PhotoActivity mListener;
    private GridView factoryPhotoGridView;
    private MyPhotoAdapter mAdapter;
    /**
     * Replaced by the server list in updataList; the grid click handler reads it to build the
     * pager's URL list.
     */
    private List<PhotoVO.PhotoData> data;
    private Context context;
    /**
     * Read in onCreateView before the first updateData; falls back to 1 when the preference is
     * absent.
     */
    private Long garageId ;

    public static MyPhotoFragment newInstance(String param1, String param2) {
        MyPhotoFragment fragment = new MyPhotoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MyPhotoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here so deleteData can pass it to its request.
        context = getActivity();
        // Inflate the layout for this fragment
        View myPhotoFragment = inflater.inflate(R.layout.fragment_my_photo, container, false);
        data = new ArrayList<>();
        factoryPhotoGridView = (GridView) myPhotoFragment.findViewById(R.id.factoryPhotoGridView);
        // The listener field is assigned by its initializer when the fragment is constructed, so
        // it is already set when the adapter receives it.
        mAdapter = new MyPhotoAdapter(getActivity(),data,mOnCheckedChangeListener);
        factoryPhotoGridView.setAdapter(mAdapter);
        factoryPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击GridView的item,其中第一个为摄像头图标，需要启动上传照片页面
                if(position == 0){
                    //跳转到上传图片页面
                    Intent intent = new Intent(getActivity(),UploadPhoneActivity.class);
                    // The request code is not checked in onActivityResult; only the result code
                    // and the isTrue extra decide the reload.
                    startActivityForResult(intent,0);
                }else {
                    //查看大图，从第二个开始
                    if(data.size() != 0){
                        ArrayList<CharSequence> imgList = new ArrayList<>();
                        for(int i = 0; i < data.size(); i++){
                            imgList.add(data.get(i).getUrl());
                        }
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("position", position-1);
                        intent.putCharSequenceArrayListExtra("imgList",
                                imgList);
                        startActivity(intent);
                    }
                }
            }
        });
        // onAttach always runs before onCreateView, so mListener is set here; this lets the host
        // forward edit button presses to clickEdit.
        mListener.setEditMode(this);
        //获取修理厂id
        garageId = PreferenceUtil.getInstance(getActivity()).get().getLong("garageId",1);
        updateData();

        return myPhotoFragment;
    }
    /**
     * Fetches the shop images for garageId and, on a successful response with data, hands the list
     * to updataList; failures only show a toast.
     */
    public void updateData(){
        Logger.i("del--"+(context == null));
        Map<String, Object> map = new HashMap<>();
        map.put("imageType", "shop");
        // garageId fills the single path placeholder.
        String url = String.format("https://www.shop.example/api/member/%1$s/images.jhtml", String.valueOf(garageId));
        RestRequest<PhotoVO> photoVORestRequest = new RestRequest.Builder<PhotoVO>()
                .url(url)
                .params(map)
                .method(2)
                .clazz(PhotoVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        photoVORestRequest.request(new RestCallback<PhotoVO>() {
            @Override
            public void onStart() {
                Logger.i("onStart");

            }

            @Override
            public void onFinish(Object... result) {

            }

            @Override
            public void onSuccess(PhotoVO vo) {
                // The response can arrive after the fragment has left its activity; this check
                // keeps getActivity and mListener from being used then.
                if(isAdded()){
                    try {
                        if(vo.isSuccess()){
                            try{
                                // A successful response with null data keeps the current grid.
                                if(vo.getData() != null){
                                    updataList(vo.getData());

                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else {
                            // When the server reports failure, its own message is shown.
                            Toast.makeText(getActivity(),vo.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Exception exception) {
                if(isAdded()){
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                // Printed even when the fragment is no longer added.
                exception.printStackTrace();
            }
        });
    }
    /**
     * Swaps in the new list, leaves edit mode, zeroes the host's delete count and resets its
     * buttons. It then rebuilds the static selection list with one false per photo. clickEdit and
     * the check-change listener index that list by adapter data position, so it must stay the same
     * length as the data.
     */
    private void updataList(List<PhotoVO.PhotoData> data){
        this.data = data;
        mAdapter.setData(data);
        mAdapter.setIsEdit(false);
        mListener.setDeleteNum(0);
        mListener.initButton();
        List<Boolean> isSelected = new ArrayList<Boolean>();
        for (int i = 0; i < data.size(); i++) {
            isSelected.add(false);
        }
        MyPhotoAdapter.setIsSelected(isSelected);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isTrue = false;
        // Only result code 1 with isTrue set triggers a reload; all other results are ignored.
        if(resultCode == 1){
            isTrue = data.getBooleanExtra("isTrue",false);
            if(isTrue){
                updateData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a PhotoActivity fails here at attach time with a
            // ClassCastException.
            mListener = (PhotoActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void clickEdit(boolean isEdit,boolean isDelete) {
        if(isDelete){
            //编辑模式
            if(isEdit){
                mAdapter.setIsEdit(isEdit);
                mAdapter.notifyDataSetChanged();
            }else {
              //获取需要删除的url
                List<String> urls = new ArrayList<>();
                    // E.g. three photos with flags [false, true, true] collect the URLs of photos
                    // 1 and 2.
                    for (int j=0;j<mAdapter.getData().size();j++){
                        if(MyPhotoAdapter.getIsSelected().get(j)){
                            urls.add(mAdapter.getData().get(j).getUrl());
                        }
                    }
                // With nothing selected, no request is sent and the grid stays in edit mode.
                if(urls.size()!= 0){
                    deleteData(urls);
                }

            }
        }else {
            //完成模式
            if(isEdit){
                mAdapter.setIsEdit(isEdit);
                mAdapter.notifyDataSetChanged();
            }else {
                mAdapter.setIsEdit(isEdit);
                // Rebuilt rather than cleared in place, so its length again matches the current
                // data.
                List<Boolean> isSelected = new ArrayList<Boolean>();
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    isSelected.add(false);
                }
                MyPhotoAdapter.setIsSelected(isSelected);
                mAdapter.notifyDataSetChanged();
            }

        }
    }
    //删除
    public void deleteData(List<String> imageUrls){
        Map<String, Object> map = new HashMap<>();
        map.put("imageUrls",imageUrls);
        String url = String.format("https://www.shop.example/api/member/%1$s/images/delete.jhtml", String.valueOf(garageId));
        RestRequest<BaseVO> photoVORestRequest = new RestRequest.Builder<BaseVO>()
                .url(url)
                .params(map)
                .method(2)
                .clazz(BaseVO.class)
                .flag(TAG)
                .setContext(context)
                .build();
        photoVORestRequest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                if(baseVO.isSuccess()){
                    // The reload's own callbacks check isAdded before touching the UI.
                    updateData();
                }else if(isAdded()){
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception exception) {
                if(isAdded()){
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                 exception.printStackTrace();
            }

            @Override
            public void onFinish(Object... result) {

            }
        });

    }
    /**
     * Called by the adapter when a photo's checkbox changes; tells the host how many photos are
     * currently selected.
     */
    private  MyPhotoAdapter.PhotoOnCheckedChangeListener mOnCheckedChangeListener = new MyPhotoAdapter.PhotoOnCheckedChangeListener() {
        @Override
        public void myOnCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
            // Counts every true flag rather than adjusting by one, so the number matches the
            // static list as it stands; e.g. flags [true, false, true] send 2.
            int num = 0;
            for (int i=0;i<mAdapter.getData().size();i++){
                if(MyPhotoAdapter.getIsSelected().get(i)){
                    num++;
                }
            }
            mListener.setDeleteNum(num);
        }
    };


}
