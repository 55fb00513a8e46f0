/*
 * Full-screen picture pager. onCreate copies the imgList extra into urls. A PagerAdapter then
 * builds one zoomable PhotoView per page and loads its picture through the shared ImageLoader with
 * the app's display options. A page-change listener plus one direct call keep the counter text in
 * step with the current page. The starting page is clamped to a valid index.
 */
package net.velrotia.xmall.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pictures, one a page: extras imgList (the URLs), position (the first page) and
 * image_is_show_indicator (the "2/5" counter, shown by default). A tap on a picture closes it.
 */
public class ImagePagerActivity extends BaseActivity {

    private final List<String> urls = new ArrayList<>();
    private TextView indicatorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // Some callers put an ArrayList<String> as a Serializable, the others a CharSequence list.
        Object list = getIntent().getExtras() == null ? null : getIntent().getExtras().get("imgList");
        // Any other extra type, or none, leaves urls empty; the pager then has no pages and the
        // counter reads 1/0.
        if (list instanceof List) {
            for (Object url : (List<?>) list) {
                // String.valueOf turns each element, String or other CharSequence, into plain
                // text; a null element becomes "null".
                urls.add(String.valueOf(url));
            }
        }
        indicatorText = (TextView) findViewById(R.id.indicatorText);
        indicatorText.setVisibility(getIntent().getBooleanExtra("image_is_show_indicator", true) ? View.VISIBLE : View.GONE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // A start outside the list falls back to the first page; position 7 with 5 URLs opens page
        // 0, reading 1/5.
        if (position < 0 || position >= urls.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position);
        // Sets the counter directly for the first shown page instead of relying on the listener.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // One-based for display: index 1 of 5 URLs reads 2/5.
        indicatorText.setText((position + 1) + "/" + urls.size());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own new PhotoView, and a tap on the photo closes the whole
            // screen.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(urls.get(position), photoView, XmallApplication.options);
            // The page must be added to the container here; the pager only keeps the returned
            // object.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added when the pager drops a page.
            container.removeView((View) object);
        }
    }
}
