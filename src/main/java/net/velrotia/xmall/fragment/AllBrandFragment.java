/*
 * Shows every brand in a list that a letter side bar can jump through, and tapping a brand opens
 * the merchandise list for that brand. onViewCreated wires the side bar and the row clicks, then
 * onActivityCreated sends the brand request, and its success callback creates or refills the
 * adapter. The adapter field is the state the two sides share: the side bar listener does nothing
 * until the first successful response has created it. Page start and end are reported to analytics
 * from onResume and onPause.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.LetterSortAdapter;
import net.velrotia.xmall.bean.Brand;
import net.velrotia.xmall.bean.GoodsListParcelable;
import net.velrotia.xmall.ui.product.MerchandiseListActivity;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.view.LetterSideBar;
import net.velrotia.xmall.vo.BrandVO;

public class AllBrandFragment extends Fragment{

    /**
     * Used both as the flag given to the brand request and as the page name reported to analytics.
     */
    private static final String TAG="AllBrandFragment";

    //侧滑相关控件
    private LetterSideBar mLetterSideBar;
    private TextView mText;
    private ListView mListView;

    private Activity activity;
    /**
     * Stays null until the first successful brand response, which is why both the side bar
     * listener and setAllBrands check it before use.
     */
    private LetterSortAdapter letterSortAdapter;

    public static AllBrandFragment newInstance() {
        AllBrandFragment allBrandFragment = new AllBrandFragment();
        return allBrandFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_brand,container,false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        mLetterSideBar = (LetterSideBar) view.findViewById(R.id.letterView);
        mListView = (ListView) view.findViewById(R.id.brandListView);
        mText = (TextView) view.findViewById(R.id.textDialog);
        // The side bar is handed this TextView from the fragment layout.
        mLetterSideBar.setTextView(mText);
        /* 自定义字符点击事件 */
        mLetterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touches that arrive before any brands have loaded are ignored, since there is no
                // adapter to look up a section position in.
                if (letterSortAdapter == null) {
                    return;
                }
                // Only the first character of the touched letter is used as the section key, and a
                // result of -1 means no brand sits under that letter, so the list is left where it
                // is.
                int position = letterSortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition reads from the list's adapter, so this is the Brand behind the
                // tapped row.
                Brand mBrand= (Brand) mListView.getItemAtPosition(i);
                // The brand id is passed as a string and the brand name is passed along with it.
                GoodsListParcelable goodsListParcelable=new GoodsListParcelable(String.valueOf(mBrand.getId()),null,null,mBrand.getName());
                Intent intent=new Intent(getActivity(),MerchandiseListActivity.class);
                // The receiving activity has to read the parcelable under this same key.
                intent.putExtra("goodsList",goodsListParcelable);
                startActivity(intent);
                // The tap is logged to analytics with the brand name and the event id for brand
                // list items.
                UmengUtil.umengMobclick(getActivity(),mBrand.getName(),"brand_list_item");
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent only here, after onViewCreated has run, so mListView already exists
        // when the response arrives.
        requestAllBrand();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    private void requestAllBrand() {
        // On success the nested brand list is handed to setAllBrands; a failure is only printed,
        // so the list keeps whatever it last showed.
        new RestRequest.Builder<BrandVO>()
                .url("https://www.partsmall.example/api/products/allBrand.jhtml")
                .method(1)
                .clazz(BrandVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<BrandVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BrandVO result) {
                        setAllBrands(result.getData().getAllBrands());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
    }
    /**
     * The first call creates the adapter and attaches it to the list, and later calls swap the
     * contents through resetList so the same adapter, and the side bar's lookups on it, stay in
     * place.
     */
    private void setAllBrands(List<Brand> allBrands){
        if(letterSortAdapter == null){
            letterSortAdapter=new LetterSortAdapter(getActivity(),allBrands);
            mListView.setAdapter(letterSortAdapter);
        }else{
            letterSortAdapter.resetList(allBrands);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the reported page time covers only the span in
        // which the fragment is resumed.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
