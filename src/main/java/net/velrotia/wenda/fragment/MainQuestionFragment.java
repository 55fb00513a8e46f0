/*
 * Builds the question home screen: a pager of three question-list fragments with tab titles, a
 * banner area that starts hidden, and a floating button that opens the question editor. initUI
 * finds every view and must run after inflation, because the banner fields it sets are later used
 * by loadBannerData, setBannerData and AutoScrollImgListener. loadBannerData fetches banner items.
 * On a non-empty result it shows the banner and passes the items to setBannerData, which builds
 * one dot per item and the scrolling image adapter. The page listener then keeps the checked dot
 * in step with the visible banner page.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.RestCallback;
import net.velrotia.http.RestRequest;
import net.velrotia.wenda.QuestionCreateActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.adapter.AutoScrollImgPagerAdapter;
import net.velrotia.wenda.vo.QuestionBannerVO;
import net.velrotia.wenda.widget.AutoScrollViewPager;

public class MainQuestionFragment extends Fragment {

    private static final String TAG = "MainQuestionFragment";

    /**
     * Root of the inflated layout; initUI looks up every child view through it, so it is assigned
     * before initUI runs.
     */
    private View mainQuestionView;

    private FloatingActionButton questionFloating;

    /**
     * Banner views and adapter, set by initUI and setBannerData and shared with the page listener.
     */
    private RelativeLayout autoScrollImgLayout;
    private AutoScrollViewPager autoScrollViewPager;
    private AutoScrollImgPagerAdapter autoScrollImgPagerAdapter;
    private RadioGroup dotsGroup;

    public MainQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mainQuestionView = inflater.inflate(R.layout.fragment_main_question,
                container, false);

        // Runs after inflation, since it reads views from mainQuestionView.
        initUI();

        return mainQuestionView;
    }

    private void initUI() {
        // An offscreen limit of 3 with three tabs keeps every list fragment in memory when
        // switching tabs. The order of addFragment calls sets the tab order and pairs each
        // fragment with its title.
        ViewPager viewPager = (ViewPager) mainQuestionView
                .findViewById(R.id.viewpager);

        // set page preload limit
        viewPager.setOffscreenPageLimit(3);
        Adapter adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(new QuestionListNewFragment(), getResources().getString(R.string.wenda_question_new));
        adapter.addFragment(new QuestionListOfferFragment(), getResources().getString(R.string.wenda_question_offer));
        adapter.addFragment(new QuestionListHotFragment(), getResources().getString(R.string.wenda_question_hot));
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) mainQuestionView
                .findViewById(R.id.questionTab);
        // The tabs take their labels from Adapter.getPageTitle, so each tab shows the title added
        // with its fragment.
        tabLayout.setupWithViewPager(viewPager);

        // banner
        autoScrollImgLayout = (RelativeLayout) mainQuestionView
                .findViewById(R.id.autoScrollImgLayout);
        autoScrollViewPager = (AutoScrollViewPager) mainQuestionView
                .findViewById(R.id.autoScrollViewPager);
        dotsGroup = (RadioGroup) mainQuestionView.findViewById(R.id.dotsGroup);
        // The banner stays hidden until a response with at least one item arrives.
        autoScrollImgLayout.setVisibility(View.GONE);

        questionFloating = (FloatingActionButton) mainQuestionView
                .findViewById(R.id.questionFloating);
        // Tapping the button opens QuestionCreateActivity with no extras.
        questionFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QuestionCreateActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests banner data, typed as QuestionBannerVO and tagged with TAG; only onSuccess and
     * onFailure act on the result.
     */
    private void loadBannerData() {
        RestRequest<QuestionBannerVO> restRequest = new RestRequest.Builder<QuestionBannerVO>()
                .url("http://www.company-api.example/api/middleSlider/hotInfo/wenda.jhtml")
                .method(1)
                .clazz(QuestionBannerVO.class)
                .flag(TAG)
                .setContext(getActivity()).build();
        restRequest.request(new RestCallback<QuestionBannerVO>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(QuestionBannerVO data) {
                // Any exception while reading the response, such as getData() returning null, is
                // printed and leaves the banner as it was.
                try {
                    if (data.isSuccess()) {
                        // A null or empty item list hides the banner, so no empty pager or dot row
                        // is shown.
                        if (data.getData().getHotInfoList() != null && data.getData().getHotInfoList().size() != 0) {
                            autoScrollImgLayout.setVisibility(View.VISIBLE);
                            setBannerData(data.getData().getHotInfoList());
                        }else{
                            autoScrollImgLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // The server answered but reported failure; its message is shown as a
                        // toast.
                        Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network or parse failure: the exception message is shown and the banner stays
                // hidden.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {
            }
        });
    }

    /**
     * Called only with a non-empty list, so dot 0 and page 0 always exist.
     */
    private void setBannerData(List<QuestionBannerVO.HotInfo> data) {
        // auto switch ViewPager
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        int density = getResources().getDisplayMetrics().densityDpi;

        int dotSize;
        // Dot size in pixels chosen from screen density: hdpi gives 12, xhdpi gives 15, and every
        // other density, lower or higher, gives 25.
        if (density == DisplayMetrics.DENSITY_HIGH) {
            dotSize = 12;
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            dotSize = 15;
        } else {
            dotSize = 25;
        }

        // Clears old dots so a repeated call does not add a second set.
        dotsGroup.removeAllViews();
        // add dots
        RadioButton rb;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            rb = (RadioButton) inflater.inflate(
                    R.layout.layout_question_dot, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dotSize, dotSize);
            params.leftMargin = 7;
            params.rightMargin = 7;
            // Dot ids equal item indexes, so three items give ids 0, 1 and 2, and check(index) can
            // select a dot directly by page index.
            rb.setId(i);
            rb.setLayoutParams(params);
            dotsGroup.addView(rb);
        }

        dotsGroup.check(0);

        // Keeps every banner page loaded, one per item.
        autoScrollViewPager.setOffscreenPageLimit(data.size());

        autoScrollImgPagerAdapter = new AutoScrollImgPagerAdapter(
                getActivity(), data);
        // > 1 then enable infinite loop
        if (data.size() > 1) {
            // With two or more items, the pager loops and advances every 4000 ms. A single item
            // neither loops nor auto-scrolls.
            autoScrollImgPagerAdapter.setInfiniteLoop(true);
            autoScrollViewPager.setInterval(4000);
            autoScrollViewPager.startAutoScroll();
        } else {
            autoScrollImgPagerAdapter.setInfiniteLoop(false);
        }
        autoScrollViewPager.setAdapter(autoScrollImgPagerAdapter);
        // Keeps the checked dot in step with the page shown after each scroll.
        autoScrollViewPager
                .setOnPageChangeListener(new AutoScrollImgListener());

    }

    /**
     * Backs the tab pager with two parallel lists: the fragment and the title at one index belong
     * to the same tab.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Appends to both lists together so their sizes stay equal; all calls happen before
         * setAdapter.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * auto scroll image
     */
    private class AutoScrollImgListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The adapter maps the pager position to an item index, so a looping position still
            // checks the dot of the matching item.
            int index = autoScrollImgPagerAdapter.getPosition(position);
            dotsGroup.check(index);
        }

    }
}
