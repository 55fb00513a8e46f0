package net.velrotia.xmall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Category;
import net.velrotia.xmall.constants.ConstUtil;
import net.velrotia.xmall.ui.message.MessageActivity;
import net.velrotia.xmall.ui.product.SearchActivity;
import net.velrotia.xmall.util.TencentMessageNumUtil;
import net.velrotia.xmall.util.UmengUtil;
import net.velrotia.xmall.vo.CategoryVO;

/**
 * Category tab page. Root categories are built at runtime as a tab strip, and each tab shows its
 * own child fragment. The page also holds a search box and a message button with an unread marker.
 */
public class AllCategoryMainFragment extends Fragment {

    private static final String TAG= "AllCategoryMainFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View fragmentView;

    private TextView[] toolsTextViews;
    private View[] views;
    private View[] viewLines;
    private LayoutInflater inflater;

    private LinearLayout toolsLayout;
    private FrameLayout contentContainer;
    private EditText searchEdit;
    private RelativeLayout cartBtn;
    private ImageView imageView;

    private CategoryVO categoryVO;
    private LinearLayout categoryAllLayout;
    private RelativeLayout networkExceptionLayout;
    private Long currentCategorySelected=null;

    private ImageButton main_image_message;

    public AllCategoryMainFragment() {
        // Required empty public constructor
    }

    public static AllCategoryMainFragment newInstance() {
        AllCategoryMainFragment fragment = new AllCategoryMainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. Later calls return the same view, so initUI and the
        // first root request run only once per fragment instance.
        if(fragmentView == null) {
            // Inflate the layout for this fragment
            fragmentView = inflater.inflate(R.layout.fragment_all_category_main, null);
            initUI();
        }
        return fragmentView;
    }


    private void initUI() {
        inflater = LayoutInflater.from(getActivity());
        toolsLayout = (LinearLayout) fragmentView.findViewById(R.id.categoryLayout);
        contentContainer = (FrameLayout) fragmentView.findViewById(R.id.contentContainer);
        imageView = (ImageView) fragmentView.findViewById(R.id.main_image_message_notice);

        searchEdit = (EditText) fragmentView.findViewById(R.id.searchEdit);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivity(intent);
                UmengUtil.umengMobclick(getActivity(),"搜索-分类界面","search_category");
            }
        });

        cartBtn = (RelativeLayout) fragmentView.findViewById(R.id.cartBtn);
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unread marker is hidden on tap; onResume recomputes it when the user comes
                // back.
                imageView.setVisibility(View.GONE);
                Intent i = new Intent(getActivity(), MessageActivity.class);
                i.putExtra("status", ConstUtil.hxStatus);
                startActivity(i);
                UmengUtil.umengMobclick(getActivity(),"消息-分类界面","message_category");
            }
        });
        categoryAllLayout = (LinearLayout) fragmentView.findViewById(R.id.categoryAllLayout);
        networkExceptionLayout = (RelativeLayout) fragmentView.findViewById(R.id.networkExceptionLayout);
        // The error layout doubles as a retry button.
        networkExceptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRoot();
            }
        });
        requestRoot();
    }

    private void requestRoot() {
        new RestRequest.Builder<CategoryVO>()
                .url("https://www.partsmall.example/api/products/getRootCategory.jhtml")
                .method(1)
                .clazz(CategoryVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build()
                .request(new RestCallback<CategoryVO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CategoryVO result) {
                        // A response can arrive after the fragment has been removed, when
                        // getActivity() returns null and the views are no longer shown.
                        if(isAdded()) {
                            // Any response, even one the server marks unsuccessful, switches back
                            // to the category layout. Only onFailure shows the error layout.
                            categoryAllLayout.setVisibility(View.VISIBLE);
                            networkExceptionLayout.setVisibility(View.GONE);
                            if (result.isSuccess()) {
                                categoryVO = result;
                                updateData();
                            } else {
                                Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        categoryAllLayout.setVisibility(View.GONE);
                        networkExceptionLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "服务器异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish(Object... objects) {

                    }
                });
    }




    // 提供数据成功，动态更新界面
    private void updateData() {
        try {
            // Three parallel arrays: index i holds the tab view, its label and its selection line
            // for category i.
            toolsTextViews = new TextView[categoryVO.getData().size()];
            views = new View[categoryVO.getData().size()];
            viewLines = new View[categoryVO.getData().size()];
            for (int i = 0; i < categoryVO.getData().size(); i++) {
                // 为每个选项添加动态属性 ，并添加到布局中去
                View view = inflater.inflate(R.layout.item_all_main_category, null);
                // The view id is the category's index, 0 to n-1. The shared click listener relies
                // on this to look the category up with v.getId().
                view.setId(i);
                view.setOnClickListener(new CategoryOnClickListener());
                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(categoryVO.getData().get(i).getName());
                View line = view.findViewById(R.id.viewLine);
                toolsLayout.addView(view);
                toolsTextViews[i] = textView;
                viewLines[i] = line;
                views[i] = view;
            }
            // Highlights and shows the first tab. With empty data, index 0 throws, and the catch
            // below leaves the strip empty.
            changeTextColor(0);
            //默认显示第一类目
            updateChildCategory(categoryVO.getData().get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each category's child fragment is added once under its tag and is afterwards only hidden or
     * shown.
     */
    public void updateChildCategory(Category category){
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        //隐藏掉老的fragment
        String oldChildFragmentTag=getChildFragmentTag(currentCategorySelected);
        if(oldChildFragmentTag != null){
            Fragment oldChildFragment=getChildFragmentManager().findFragmentByTag(oldChildFragmentTag);
            if(oldChildFragment != null){
                transaction.hide(oldChildFragment);
            }
        }
        String childFragmentTag=getChildFragmentTag(category.getId());
        Fragment childFragment=getChildFragmentManager().findFragmentByTag(childFragmentTag);
        if(childFragment != null){
            transaction.show(childFragment);
        }else{
            childFragment=ChildCategoryFragment.newInstance(category.getId());
            transaction.add(R.id.contentContainer,childFragment,childFragmentTag);
        }

        transaction.commit();

        currentCategorySelected=category.getId();
    }

    /**
     * Category id 7 gives "child_fragment_tag_7". A null id gives null, meaning there is no
     * previous fragment to hide.
     */
    private String getChildFragmentTag(Long categoryId){
        if(categoryId != null){
            return "child_fragment_tag_"+categoryId;
        }else{
            return null;
        }
    }

    /**
     * Selected tab: white background, visible line and primary text colour. All other tabs:
     * transparent background, hidden line and cor6 text. The id must lie in 0 to length-1.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != id) {
                views[i].setBackgroundResource(android.R.color.transparent);
                viewLines[i].setVisibility(View.GONE);
                toolsTextViews[i].setTextColor(getResources().getColor(R.color.cor6));
            }
        }
        views[id].setBackgroundResource(android.R.color.white);
        viewLines[id].setVisibility(View.VISIBLE);
        toolsTextViews[id].setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    public class CategoryOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(isAdded()) {
                changeTextColor(v.getId());
                updateChildCategory(categoryVO.getData().get(v.getId()));
                UmengUtil.umengMobclick(getActivity(),categoryVO.getData().get(v.getId()).getName(),"category_list");
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes the unread marker every time the page returns to the foreground.
        updateUnreadLabel();
        super.onResume();
    }

    private void updateUnreadLabel(){
        try{
            // A failure while reading the count is caught so that resume goes on, and the marker
            // keeps its previous state.
            int count = TencentMessageNumUtil.getAllMessageNum();
            updateUnreadLabel(count);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateUnreadLabel(int count) {
        // Any positive count shows the marker. Zero hides it as INVISIBLE, which keeps its space,
        // while the click handler uses GONE.
        if (count > 0) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
