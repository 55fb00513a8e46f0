/*
 * Wraps its single inflated child in an internal scroll view after the first layout pass, then
 * lets callers mark a top section, a left column and a bottom boundary inside that content by id.
 * Each scroll change in the inner scroll view calls onScroll, which moves the first child of the
 * top section and of the left column out of its placeholder and into this frame so it stays
 * pinned, and moves it back once scrolled above its recorded position. Setup and moves are posted
 * to the message queue, so the setters run after init's wrap in call order. onScroll does nothing
 * until a top view has been found.
 */
package net.velrotia.xmall.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class MyHoveringScrollView extends FrameLayout {
    /**
     * Inner scroll view created in init's posted task; it stays null until that task has run, so
     * scrollTo must not be called earlier.
     */
    public MyScrollView scrollView;
    /**
     * Top of the top placeholder relative to its parent; the scroll offset at which the top
     * content is pinned.
     */
    private int mTopViewTop;
    private View mLeftContent;
    private View mTopContent;
    /**
     * Height of the top content, used as the top margin of the pinned left content so it sits just
     * below the pinned top bar.
     */
    private int mTopViewHight;
    /**
     * Top of the bottom view; 0 means no bottom boundary was set and the left content is never
     * pushed up.
     */
    private int mBottomViewTop;
    private int mLeftViewTop;
    /**
     * Measured height of the whole content at wrap time, subtracted from mBottomViewTop to get the
     * offset where the bottom boundary starts to push the left content.
     */
    private int mContentHight;
    private ViewGroup mLeftView;
    private ViewGroup mContentView;
    private ViewGroup mTopView;

    public MyHoveringScrollView(Context context) {
        this(context, null);
    }

    public MyHoveringScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init only posts its work, because when inflated from XML the child is added after the
     * constructor, so getChildAt(0) and its measured height are read later.
     */
    public MyHoveringScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MyHoveringScrollView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    public void init() {
        post(new Runnable() {
            @Override
            public void run() {
                // Move the inflated content into an internal scroll view so this layout can overlay pinned views
                mContentView = (ViewGroup) getChildAt(0);
                mContentHight = mContentView.getMeasuredHeight();
                // The content must be detached first, since a view can have only one parent before
                // being added to the scroll view.
                removeAllViews();
                scrollView = new MyScrollView(getContext(), MyHoveringScrollView.this);
                scrollView.addView(mContentView);
                addView(scrollView);

            }
        });
    }

    public void setTopView(final int id) {
        post(new Runnable() {
            @Override
            public void run() {
                mTopView = (ViewGroup) mContentView.findViewById(id);
                // Skips a missing id or an empty placeholder, leaving mTopView null if the id is
                // not found, so onScroll stays inactive.
                if (mTopView != null && mTopView.getChildAt(0) != null) {
                    int measuredHeight = mTopView.getChildAt(0).getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = mTopView.getLayoutParams();
                    // Fixing the placeholder to the child's height keeps its space when the child
                    // is moved out to be pinned, so the content below does not jump up.
                    layoutParams.height = measuredHeight;
                    mTopViewHight = measuredHeight;
                    mTopView.setLayoutParams(layoutParams);
                    mTopViewTop = mTopView.getTop();

                    mTopContent = mTopView.getChildAt(0);
                }
            }
        });
    }

    public void scrollTo(final int height) {
        // Posted to the inner scroll view so the scroll runs after tasks already queued.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,height);
            }
        });
    }

    public void setLeftView(final int id) {
        post(new Runnable() {
            @Override
            public void run() {
                mLeftView = (ViewGroup) mContentView.findViewById(id);
                // As with the top view, the placeholder keeps the child's height so removing the
                // child leaves no gap.
                if (mLeftView.getChildAt(0) != null) {
                    int measuredHeight = mLeftView.getChildAt(0).getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = mLeftView.getLayoutParams();
                    layoutParams.height = measuredHeight;
                    mLeftView.setLayoutParams(layoutParams);
                    // Taken from the top placeholder, so the left column pins at the same offset
                    // as the top content and setTopView must be called before setLeftView.
                    mLeftViewTop = mTopView.getTop();

                    mLeftContent = mLeftView.getChildAt(0);
                }
            }
        });
    }

    public void setBottomView(final int id) {
        post(new Runnable() {
            @Override
            public void run() {
                View bottomView = mContentView.findViewById(id);
                // With mBottomViewTop 2000 and mContentHight 800, onScroll starts pushing the
                // pinned left content at scrollY 1200.
                mBottomViewTop = bottomView.getTop();
            }
        });
    }

    // Pins the top and left contents to this layout once scrolled past their positions, and puts them back otherwise
    public void onScroll(final int scrollY) {
        post(new Runnable() {
            @Override
            public void run() {
                // Once a top view is set, the code below also uses mLeftContent and mLeftView, so
                // setLeftView must have found a child too.
                if (mTopView == null) {
                    return;
                }
                if (scrollY >= mLeftViewTop) {
                    if (mBottomViewTop != 0) {
                        // The bottom margin is scrollY - mBottomViewTop + mContentHight; with
                        // mBottomViewTop 2000 and mContentHight 800, scrollY 1300 gives a margin
                        // of 100.
                        if (scrollY >= mBottomViewTop - mContentHight) {
                            // Already pinned: it is removed and added again so the new margins
                            // take effect.
                            if (mLeftContent.getParent() == MyHoveringScrollView.this) {
                                removeView(mLeftContent);
                                // LayoutParams here is FrameLayout.LayoutParams, so the left
                                // content's params must be of that type for the cast to hold.
                                LayoutParams layoutParams = (LayoutParams) mLeftContent.getLayoutParams();
                                layoutParams.setMargins(0, mTopViewHight, 0, scrollY - mBottomViewTop + mContentHight);
                                mLeftContent.setLayoutParams(layoutParams);
                                addView(mLeftContent);
                            } else if (mLeftContent.getParent() == mLeftView) {
                                mLeftView.removeView(mLeftContent);
                                LayoutParams layoutParams = (LayoutParams) mLeftContent.getLayoutParams();
                                layoutParams.setMargins(0, mTopViewHight, 0, scrollY - mBottomViewTop + mContentHight);
                                mLeftContent.setLayoutParams(layoutParams);
                                addView(mLeftContent);
                            }
                        } else if (scrollY < mBottomViewTop - mContentHight && mLeftContent.getParent() == mLeftView) {
                            mLeftView.removeView(mLeftContent);
                            LayoutParams layoutParams = (LayoutParams) mLeftContent.getLayoutParams();
                            layoutParams.setMargins(0, mTopViewHight, 0, 0);
                            mLeftContent.setLayoutParams(layoutParams);
                            addView(mLeftContent);
                        }
                    } else if (mLeftContent.getParent() == mLeftView) {
                        mLeftView.removeView(mLeftContent);
                        LayoutParams layoutParams = (LayoutParams) mLeftContent.getLayoutParams();
                        layoutParams.setMargins(0, mTopViewHight, 0, 0);
                        mLeftContent.setLayoutParams(layoutParams);
                        addView(mLeftContent);
                    }
                } else if (scrollY < mLeftViewTop) {
                    if (mLeftContent.getParent() == MyHoveringScrollView.this) {
                        removeView(mLeftContent);
                        LayoutParams layoutParams = (LayoutParams) mLeftContent.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        mLeftContent.setLayoutParams(layoutParams);
                        mLeftView.addView(mLeftContent);
                    } else if (mLeftContent.getParent() == mLeftView) {
                        mLeftView.removeView(mLeftContent);
                        LayoutParams layoutParams = (LayoutParams) mLeftContent.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        mLeftContent.setLayoutParams(layoutParams);
                        mLeftView.addView(mLeftContent);
                    }
                }
                // Added after the scroll view, the top content is drawn over it at the top edge of
                // this frame.
                if (scrollY >= mTopViewTop && mTopContent.getParent() == mTopView) {
                    mTopView.removeView(mTopContent);
                    addView(mTopContent);
                } else if (scrollY < mTopViewTop) {
                    if (mTopContent.getParent() == MyHoveringScrollView.this) {
                        removeView(mTopContent);
                        mTopView.addView(mTopContent);
                    }
                }
            }
        });
    }

    /**
     * Plain scroll view that forwards each new vertical offset to the owning layout so it can pin
     * or release its sections.
     */
    @SuppressLint("ViewConstructor")
    public static class MyScrollView extends ScrollView {
        private MyHoveringScrollView mScrollView;
        public MyScrollView(Context context,MyHoveringScrollView scrollView) {
            super(context);
            this.mScrollView = scrollView;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // t is the new vertical scroll offset, compared in onScroll with the recorded tops.
            mScrollView.onScroll(t);
        }

    }
}
