/*
 * Loads the child categories of one parent category and shows each non-leaf child as a
 * ChildCategoryView in a vertical container. The parent id comes from the fragment arguments and
 * is read in onCreate. onViewCreated finds the container, then onActivityCreated starts the
 * request, so the container exists when the response is applied. Leaf children are separated out
 * but not displayed. Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.Category;
import net.velrotia.xmall.bean.MapBean;
import net.velrotia.xmall.view.ChildCategoryView;
import net.velrotia.xmall.vo.CategoryVO;

public class ChildCategoryFragment extends Fragment {

	private static final String TAG = "ChildCategoryFragment";
	private static final String ARG_PARENT_ID = "parentId";

	private Long parentId;

	private Activity activity;
	private LinearLayout noLeafCategoryContainer;

	public ChildCategoryFragment() {
		// Required empty public constructor
	}

	/**
	 * parentId must be non-null, because putLong takes a primitive long and unboxing null throws.
	 */
	public static ChildCategoryFragment newInstance(Long parentId) {
		ChildCategoryFragment fragment = new ChildCategoryFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_PARENT_ID, parentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// If the key is missing, getLong returns 0, and 0 is sent as the parent id.
			parentId = getArguments().getLong(ARG_PARENT_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_child_category, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// 无叶分类容器
		noLeafCategoryContainer = (LinearLayout) view.findViewById(R.id.noLeafCategoryContainer);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Requested here rather than in onCreate because the container is found in onViewCreated,
		// which runs earlier, and the request needs the activity as its context.
		requestByParentId(parentId);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * 根据父类id获取其分类
	 *
	 * @param parentId
	 */
	private void requestByParentId(Long parentId) {
		//请求子分类
		RestRequest<CategoryVO> restRequest = new RestRequest.Builder<CategoryVO>()
				.url("https://www.partsmall.example/api/products/getCategoryByParentId.jhtml")
				.method(2)
				.params(new MapBean("parentId", parentId))
				.clazz(CategoryVO.class)
				.flag(TAG)
				.setContext(getActivity())
				.build();
		// Sends parentId as a request parameter and parses the reply into a CategoryVO. Results
		// are applied only while the fragment is still attached.
		restRequest.request(new RestCallback<CategoryVO>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(CategoryVO response) {
				if (isAdded()) {
					setChildCategory(response.getData());
				}
			}

			@Override
			public void onFailure(Exception e) {
				// Failures are only logged, so the container simply stays empty.
				e.printStackTrace();
			}

			@Override
			public void onFinish(Object... object) {
			}
		});
	}

	/**
	 * 设置子分类
	 *
	 * @param categorieList
	 */
	private void setChildCategory(List<Category> categorieList) {
		// A null or empty category list leaves the view unchanged.
		if (categorieList != null && categorieList.size() > 0) {
			List<Category> categories = new LinkedList<Category>();
			List<Category> categories1 = new LinkedList<Category>();
            //遍历
			for (Category category : categorieList) {
				// Leaf categories are collected but never added to the view; only non-leaf ones
				// are rendered.
				if (category.isLeaf()) {    //叶分类
					categories.add(category);
				} else {    //非叶子分类
					categories1.add(category);
				}
			}
			//无叶子分类填充View
			if (categories1.size() > 0) {
				for (Category category : categories1) {
					// Views are appended in response order without clearing the container first.
					noLeafCategoryContainer.addView(new ChildCategoryView(getActivity(), category));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so Umeng records the time this page is visible.
		MobclickAgent.onPageStart("ChildCategoryFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChildCategoryFragment");
	}
}
