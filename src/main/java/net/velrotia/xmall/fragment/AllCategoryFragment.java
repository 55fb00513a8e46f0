/*
 * Two-pane category browser: the left ListView lists root categories, and the FrameLayout on the
 * right holds a child fragment showing the second level of the selected root. The roots are
 * requested in onActivityCreated, and on success the adapter is filled and the first root is
 * selected automatically. Each selection goes through updateChildCategory, which hides the
 * previous child fragment and then shows or adds the one tagged with the new category id. Because
 * of this, each root's child fragment is created once and then kept in the child fragment manager.
 * currentCategorySelected records which id is currently shown, so the next switch knows what to
 * hide.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Category;
import net.velrotia.xmall.vo.CategoryVO;

public class AllCategoryFragment extends Fragment {

    private static final String TAG="AllCategoryFragment";

    private Activity activity;
    private ListView firstListView;
    //显示二级类目的FrameLayout
    private FrameLayout contentContainer;
    /**
     * Null until the first selection; its tag is used to find the fragment that has to be hidden
     * on the next switch.
     */
    private Long currentCategorySelected=null;

    private FirstLevelViewAdapter firstLevelViewAdapter;

    public static AllCategoryFragment newInstance() {
        AllCategoryFragment allCategoryFragment = new AllCategoryFragment();
        return allCategoryFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        firstListView = (ListView) view.findViewById(R.id.firstListView);
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem reads from the adapter's own copy of the root list, so the position maps
                // directly to the tapped row.
                Category category=firstLevelViewAdapter.getItem(i);
                updateChildCategory(category);
            }
        });

        contentContainer = (FrameLayout) view.findViewById(R.id.contentContainer);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 切换显示二级类目
     */
    private void updateChildCategory(Category category) {
        //如果切换的类目是当前的类目之间返回
        if(currentCategorySelected != null && currentCategorySelected==category.getId()){
            return;
        }
        // Hide and show or add go into one transaction, so the switch is applied as a single
        // change when it is committed.
        FragmentTransaction transaction=getChildFragmentManager().beginTransaction();
        //隐藏掉原来的类目
        String oldFragmentTag=getChildFragmentTag(currentCategorySelected);
        // On the first selection there is no previous id, so the tag is null and nothing is
        // hidden.
        if(oldFragmentTag !=null){
            Fragment oldFragment=getChildFragmentManager().findFragmentByTag(oldFragmentTag);
            if(oldFragment != null){
                transaction.hide(oldFragment);
            }
        }
        //显示新建的fragment
        String newFragmentTag=getChildFragmentTag(category.getId());
        Fragment newFragment=getChildFragmentManager().findFragmentByTag(newFragmentTag);
        // A category that was opened before gets its existing fragment shown again, keeping its
        // state; otherwise a new one is created for the id and added under its tag, so id 12 gets
        // the tag "child_fragment_tag_12".
        if(newFragment != null){
            transaction.show(newFragment);
        }else{
            newFragment=ChildCategoryFragment.newInstance(category.getId());
            transaction.add(R.id.contentContainer,newFragment,newFragmentTag);
        }
        // commit schedules the transaction rather than running it at once, while the field below
        // is updated immediately so the next switch hides this fragment.
        transaction.commit();

        currentCategorySelected=category.getId();
    }

    /**
     * Maps a category id to the tag its child fragment is stored under, and returns null for a
     * null id so callers can skip the lookup; for example, 7 gives "child_fragment_tag_7".
     */
    private String getChildFragmentTag(Long categoryId){
        if(categoryId != null){
            return "child_fragment_tag_"+categoryId;
        }else{
            return null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requested only after the view exists, so the response can set the adapter on
        // firstListView and add fragments into contentContainer.
        requestRoot();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void requestRoot() {
        // On success the root list goes to setFirstLevel; a failure is only printed, and both
        // panes stay as they were.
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
                        setFirstLevel(result.getData());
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
     * Creates the adapter on the first call and refills it afterwards. It then selects the first
     * root so the right pane is not empty. With a null or empty list, nothing is selected and any
     * child fragment already shown stays visible.
     */
    private void setFirstLevel(List<Category> rootCategory){
        if(firstLevelViewAdapter == null){
            firstLevelViewAdapter=new FirstLevelViewAdapter(getActivity(),rootCategory);
            firstListView.setAdapter(firstLevelViewAdapter);
        }else{
            firstLevelViewAdapter.resetList(rootCategory);
        }
        //设置默认显示第一项
        if(rootCategory != null && rootCategory.size() > 0){
            updateChildCategory(rootCategory.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Keeps its own LinkedList copy of the categories, so changes to a list passed in do not reach
     * the rows until resetList is called again.
     */
    private static class FirstLevelViewAdapter extends BaseAdapter {
        private Context context;
        private List<Category> list = new LinkedList<>();

        /**
         * A null or empty list leaves the adapter with zero rows rather than failing.
         */
        public FirstLevelViewAdapter(Context context, List<Category> list) {
            this.context = context;
            if (list != null && list.size() > 0) {
                this.list.addAll(list);
            }
        }

        /**
         * Clears first, so a null or empty result empties the list, and then notifies the ListView
         * to redraw.
         */
        public void resetList(List<Category> resultList) {
            list.clear();
            if (resultList != null && resultList.size() > 0) {
                list.addAll(resultList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Category getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the category id, and a position outside the list throws from the
            // underlying list's get.
            return getItem(i).getId();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            View view = null;
            // Rows are inflated only when there is no recycled view, and the holder saved in the
            // view's tag avoids repeated findViewById calls when a row is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_all_category, viewGroup, false);
                viewHolder.mCategory = (TextView) view.findViewById(R.id.categoryName);
                viewHolder.frameLayout = (FrameLayout) view.findViewById(R.id.categoryFrameLayout);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            Category child = getItem(i);
            viewHolder.mCategory.setText(child.getName());
            return view;
        }

        private static class ViewHolder {
            TextView mCategory;
            FrameLayout frameLayout;
        }
    }
}
