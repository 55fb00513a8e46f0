/*
 * Loads the part names for one system, groups them by subsystem and adds one
 * ChildInquiryCategoryView per group to a scrolling container, marking the parts the user had
 * already picked. newInstance stores the system id, fac number, series number and current
 * selection in the argument bundle, and onCreate reads them back. When the activity is created,
 * requestByParentId sends those three values as JSON. On success it flags matching parts as
 * checked, groups them in first-appearance order and passes the groups to setChildCategory. Every
 * resume scrolls the view back to the top.
 */
package net.velrotia.xmall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.xmall.R;
import net.velrotia.xmall.view.ChildInquiryCategoryView;
import net.velrotia.xmall.vo.InquiryCategoryChildVO;
import net.velrotia.xmall.vo.InquiryCategoryItemVO;
import net.velrotia.xmall.vo.InquiryCreateCategorySelectedVO;

public class InquiryByCategoryItemFragment extends Fragment {
    private static final String TAG = "InquiryByCategoryItemFragment";
    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_facNumber = "facNumber";
    private static final String ARG_seriesNumber = "seriesNumber";
    private static final String ARG_selectVO = "selectVO";

    private String mParam1;
    private String facNumber;
    private String seriesNumber;
    private InquiryCreateCategorySelectedVO inquiryCreateCategorySelectedVO;

    private Activity activity;
    private ScrollView rootView;

    private LinearLayout noLeafCategoryContainer;

    /**
     * Everything goes into the argument bundle, not into fields, so the values survive the
     * fragment being recreated. The selection VO is stored as a Serializable.
     */
    public static InquiryByCategoryItemFragment newInstance(String param1, String facNumber, String seriesNumber, InquiryCreateCategorySelectedVO inquiryCreateCategorySelectedVO) {
        InquiryByCategoryItemFragment fragment = new InquiryByCategoryItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_facNumber, facNumber);
        args.putString(ARG_seriesNumber, seriesNumber);
        args.putSerializable(ARG_selectVO, inquiryCreateCategorySelectedVO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an argument bundle, all four fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            facNumber = getArguments().getString(ARG_facNumber);
            seriesNumber = getArguments().getString(ARG_seriesNumber);
            inquiryCreateCategorySelectedVO = (InquiryCreateCategorySelectedVO) getArguments().getSerializable(ARG_selectVO);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inquiry_by_category_item, container, false);
        rootView = (ScrollView) view.findViewById(R.id.rootView);
        return view;
    }

    /**
     * rootView is set in onCreateView, so this may be called only after the view exists.
     */
    public void scrollToTop() {
        rootView.scrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground resets the scroll position to the top.
        scrollToTop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        noLeafCategoryContainer = (LinearLayout) view.findViewById(R.id.noLeafCategoryContainer);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The request starts before the superclass call, and its result arrives later through the
        // callback.
        requestByParentId();
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    private void requestByParentId() {
        // The fragment's param1 value is sent as sysId, together with the fac and series numbers.
        Map<String, String> paramsMap1 = new HashMap<String, String>();
        paramsMap1.put("facNumber", facNumber);
        paramsMap1.put("seriesNumber", seriesNumber);
        paramsMap1.put("sysId", mParam1);

        RestRequest.Builder<InquiryCategoryItemVO> builder1 = new RestRequest.Builder<>();
        // The map is sent as a JSON body, and the reply is parsed into InquiryCategoryItemVO.
        RestRequest<InquiryCategoryItemVO> restRequest1 = builder1
                .url("https://www.mall.example/api/enquiry/category/part/common/names.jhtml")
                .method(3)
                .paramJSON(paramsMap1)
                .clazz(InquiryCategoryItemVO.class)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest1.request(new RestCallback<InquiryCategoryItemVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(InquiryCategoryItemVO inquiryCategoryItemVO) {
                // isAdded skips the update if the fragment was detached while the request ran. A
                // reply that reports failure adds nothing.
                if (isAdded() && inquiryCategoryItemVO.isSuccess()) {
                    List<InquiryCategoryChildVO> inquiryCategoryChildVOList = new ArrayList<InquiryCategoryChildVO>();
                    for (int i = 0; i < inquiryCategoryItemVO.getData().size(); i++) {
                        // mark items that were selected before
                        if (inquiryCreateCategorySelectedVO.getDataBeans() != null) {
                            for (int j = 0; j < inquiryCreateCategorySelectedVO.getDataBeans().size(); j++) {
                                if (TextUtils.equals(inquiryCreateCategorySelectedVO.getDataBeans().get(j).getPartgroup_id(), inquiryCategoryItemVO.getData().get(i).getPartgroup_id())) {
                                    inquiryCategoryItemVO.getData().get(i).setChecked(true);
                                }
                            }
                        }

                        // group items by subsystem name
                        boolean exist = false;
                        for(int j = 0; j < inquiryCategoryChildVOList.size(); j++) {
                            if (TextUtils.equals(inquiryCategoryChildVOList.get(j).getKey(), inquiryCategoryItemVO.getData().get(i).getSubsys_name())) {
                                inquiryCategoryChildVOList.get(j).getChild().add(inquiryCategoryItemVO.getData().get(i));
                                exist = true;
                                break;
                            }
                        }
                        // No group exists yet for this name, so a new one starts with this part as
                        // its only child.
                        if (!exist) {
                            InquiryCategoryChildVO inquiryCategoryChildVO = new InquiryCategoryChildVO();
                            inquiryCategoryChildVO.setKey(inquiryCategoryItemVO.getData().get(i).getSubsys_name());
                            List<InquiryCategoryItemVO.DataBean> dataBeanList = new ArrayList<InquiryCategoryItemVO.DataBean>();
                            dataBeanList.add(inquiryCategoryItemVO.getData().get(i));
                            inquiryCategoryChildVO.setChild(dataBeanList);
                            inquiryCategoryChildVOList.add(inquiryCategoryChildVO);
                        }
                    }
                    setChildCategory(inquiryCategoryChildVOList);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish(Object... params) {

            }
        });

    }

    private void setChildCategory(List<InquiryCategoryChildVO> inquiryCategoryChildVOList) {
        if (inquiryCategoryChildVOList != null) {
            for (int i = 0; i < inquiryCategoryChildVOList.size(); i++) {
                // Groups are added in list order, each as its own view built from the group key
                // and its parts; a null list adds nothing.
                noLeafCategoryContainer.addView(new ChildInquiryCategoryView(getActivity(), inquiryCategoryChildVOList.get(i).getKey(), inquiryCategoryChildVOList.get(i).getChild()));
            }
        }
    }

}
