/*
 * Onboarding pager that shows a fixed set of guide images with a matching row of dot radio
 * buttons, and from the last page sends the user to the main or login screen. initUI first builds
 * the dots, then one inflated page per image, and ties page selection to checking the dot whose id
 * equals the page index.
 */
package net.velrotia.xmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.SplashPagerAdapter;
import net.velrotia.xmall.ui.login.LoginActivity;
import net.velrotia.xmall.util.PreferenceUtil;

/**
 * user引导状态页面
 */

public class SplashGuideActivity extends BaseActivity {

    private ViewPager guideViewPager;

    private RadioGroup dotsGroup;

    private List<View> views;//定义一个View List,用来放导航页的view

    /**
     * Page order and count come from this array; both pages and dots are built from its length, so
     * adding an image adds a page and a dot.
     */
    private int[] splashImgs = {R.drawable.splash_guide_9, R.drawable.splash_guide_10,
            R.drawable.splash_guide_11, R.drawable.splash_guide_12};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_guide);

        initUI();
    }

    private void initUI() {
        guideViewPager = (ViewPager) findViewById(R.id.guideViewPager);
        dotsGroup = (RadioGroup) findViewById(R.id.dotsGroup);

        addRedios();

        views = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < splashImgs.length; i++) {
            View v = inflater.inflate(R.layout.item_splash_guide, null);
            ImageView splashImage = (ImageView) v.findViewById(R.id.splashImage);
            splashImage.setImageResource(splashImgs[i]);

            // Only the last page shows the start image and makes its picture clickable; a tap
            // opens MainActivity when logged in, else LoginActivity, and finishes the guide so
            // back does not return to it.
            if(i == splashImgs.length - 1){
                ImageView startImg = (ImageView) v.findViewById(R.id.startImg);
                startImg.setVisibility(View.VISIBLE);

                splashImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Class cls = null;
                        if (PreferenceUtil.getInstance(SplashGuideActivity.this).isLogin()) {
                            cls = MainActivity.class;
                        } else {
                            cls = LoginActivity.class;
                        }

                        Intent intent = new Intent(SplashGuideActivity.this, cls);
                        startActivity(intent);
                        finish();
                    }
                });

            }

            views.add(v);
        }

        SplashPagerAdapter mPagerAdapter = new SplashPagerAdapter(this, views);
        guideViewPager.setAdapter(mPagerAdapter);

        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Works because addRedios gave each dot an id equal to its index; for example,
                // selecting page 2 checks the radio with id 2.
                dotsGroup.check(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Creates one dot per guide image, sized in pixels by exact density bucket: high 20, xhigh 25,
     * xxhigh 32, and any other density 50, each with 12 px side margins.
     */
    private void addRedios() {

        LayoutInflater inflater = LayoutInflater.from(this);
        int dotSize;

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            dotSize = 20;
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            dotSize = 25;
        } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            dotSize = 32;
        } else {
            dotSize = 50;
        }
        // Clears earlier dots so a repeated call does not add a second set.
        dotsGroup.removeAllViews();
        for (int i = 0, l = splashImgs.length; i < l; i++) {

            RadioButton radio = (RadioButton) inflater.inflate(R.layout.layout_dot_guide, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dotSize, dotSize);
            params.leftMargin = 12;
            params.rightMargin = 12;
            // Id i is what lets onPageSelected select a dot by page position.
            radio.setId(i);
            radio.setLayoutParams(params);
            dotsGroup.addView(radio);

        }
        // The first dot is checked to match the pager's initial page 0.
        dotsGroup.check(0);
    }

}
