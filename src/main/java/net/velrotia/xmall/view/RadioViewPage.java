/*
 * Pairs a ViewPager of fragments with a row of radio buttons that act as tabs, plus a TextView
 * strip that slides to the selected tab. Most setters only store values that addTab and
 * initRadioGroup read later, so they must be called before addTab. addTab builds the FragAdapter,
 * the per-tab strip offsets and the buttons. Checking a button runs mOnChecked, which animates the
 * strip, recolours titles, moves the pager and notifies the OnChangeListener. The adapter is given
 * handler, and a message whose what is a tab index checks that button, which runs the same path.
 */
package net.velrotia.xmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.adapter.FragAdapter;

public class RadioViewPage extends RelativeLayout {

    /** 位置移动的偏移量     */  
    private int[] fromDelta = null;  
    /** 视图为  fragment     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /** viewpage 对象     */
    private ViewPager mViewPager;
    /** 导航 布局  */
    private RadioGroup radiogroup;
    /** 适配器     */
    private FragAdapter adapter;
    /** fragment 管理器     */
    private FragmentManager manager;
    /** 当前 选中布局 索引    */
    private int currIndex = 0;

    /**
     * Read from the tabNum layout attribute; it sets how many buttons, offsets and retained pages
     * there are.
     */
    private int tabNum = 0;

    private OnChangeListener changeListener;

    /**
     * True until the first checked-change event, which is swallowed instead of animating or
     * notifying.
     */
    private boolean isInit = true;
    /** 上下文 布局*/
    private Context context;
    /** 选中状况的字体颜色 */
    private int TextColor = -1;
    /** 标题栏背景颜色值 */
    private int tabBgColor = -1;
    /** 标题字体大小 */
    private int textSize = -1;
    /** 标签 背景图片 */
    private List<Integer> drawableIds;
    /** 显示动画 控件 */
	private TextView view;
    /** 标题结合 */
    private String[] tabTitle;
    /** 显示器 宽度 */
	private int displayWidth;

	public RadioViewPage(Context context) {
		this(context, null);
	}

	public RadioViewPage(Context context, AttributeSet attrs) {
		super(context,attrs);
        isInit = true;
        this.context = context;
		TypedArray ty = context.obtainStyledAttributes(attrs, R.styleable.RadioButtomTabLayout);
		tabNum = ty.getInt(R.styleable.RadioButtomTabLayout_tabNum, 0);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.radio_viewpage, this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to tabNum pages on each side of the current one, so every tab's fragment stays
		// alive.
		mViewPager.setOffscreenPageLimit(tabNum);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		displayWidth = wm.getDefaultDisplay().getWidth();
		view = (TextView) findViewById(R.id.imageView);
		view.setBackgroundColor(getResources().getColor(R.color.cor10));
		ty.recycle();
	}


    public void setTabBackground(List<Integer> drawableIds){
        this.drawableIds = drawableIds;
    }

    public void setTabBackgroundColor(int tabBgColor) {
        this.tabBgColor = tabBgColor;
        
    }

    public void setTabTitle(String[] tabTitle) {
        this.tabTitle = tabTitle;
    }

	public void setTabTitleSize(int textSize) {
		this.textSize = textSize;
	}
    /**
     * 菜单 改变 监听事件
     */
    public interface OnChangeListener {
        void onChangeListener(int position);
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    /**
     * 色值
     */
    public void setScrollColor(int color) {
        view.setBackgroundColor(color);
        
    }
    /**
     * 选中字体颜色
     * */
    public void setCheckedTextColor(int TextColor) {
        this.TextColor = TextColor;
    }
    /**
     * FragmentManager管理器  
     * 
     */
    public void setManager(FragmentManager manager) {
        this.manager = manager;   
    }

    /**
     * fragment 集合
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;      
    }

    /**
     * 适配器
     */

    public FragAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        System.out.println(canvas.getWidth()+"*********************");        
    }

    /**
     * 启动 导航
     */
    public void addTab(Context context) {
    	
    	System.out.println("addTab");
        // The handler is passed in so the adapter can ask for a tab to be checked by index.
        adapter = new FragAdapter(manager, handler, mViewPager);    
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        fromDelta = new int[tabNum];

        // Strip width is one tab's share of the screen minus 50 px; for example, 1080 px and 3
        // tabs give 310.
        view.setWidth(displayWidth / tabNum - 50);

        // Offsets are left edges of equal slices; for example, 1080 px and 3 tabs give {0, 360,
        // 720}.
        for (int i = 0; i < tabNum; i++)  
            fromDelta[i] = displayWidth/tabNum*i;
        initRadioGroup();
    }
    /** 
     * 导航布局实现  
     * 
     */
    private void initRadioGroup() {

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);  
		radiogroup.setOnCheckedChangeListener(mOnChecked);
		if (tabNum > 0) {
			for (int i = 0; i < tabNum; i++) {
				RadioButton radio = new RadioButton(context);
				// Only the first tab starts in the selected text colour; the rest use cor10.
				if (i == 0) {
					if (-1 != TextColor) {
						radio.setTextColor(TextColor);
					} else {
						radio.setTextColor(getResources().getColor(R.color.cor10));
					}
				} else {
					radio.setTextColor(getResources().getColor(R.color.cor10));
				}
				if (-1 != TextColor) {
                    radio.setBackgroundColor(tabBgColor);
				} else {
					radio.setBackgroundColor(R.color.cor10);
				}
                if (-1 != textSize){
                    radio.setTextSize(textSize);
                }
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.weight = 1.0F;

				// A titles array shorter than tabNum leaves the remaining tabs without text.
				if (tabTitle != null && tabTitle.length - 1 >= i) {
					radio.setText(tabTitle[i]);
				}

				// A transparent button drawable hides the radio circle, so only text and
				// background show.
				radio.setButtonDrawable(android.R.color.transparent);

                // This replaces any background set above, using the drawable for this index or
                // custom_background.
                if (drawableIds != null && (drawableIds.size() - 1) >= i) {
                    radio.setBackgroundResource(drawableIds.get(i));
                } else {
                    radio.setBackgroundResource(R.color.custom_background);
                }
				radio.setPadding(0, 0, 0, 0);

				radio.setSingleLine(true);
				// Ids 0..tabNum-1 make the checked id equal the page index, and let
				// findViewById(i) find each tab.
				radio.setId(i);
				radio.setGravity(Gravity.CENTER);
				radio.setWidth(LayoutParams.WRAP_CONTENT);
				if (i == 0) {  // 初始值 选中第一个标签
					// Checking before addView makes the group report it as its first change, which
					// isInit absorbs.
					radio.setChecked(true);
				}
				radiogroup.addView(radio, params);
			}
		}

	};

	

	
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int code = msg.what;
			setCheck(code);
		}
	};
   
    RadioGroup.OnCheckedChangeListener mOnChecked = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup checkGroup, int id) {
            if (isInit) {
                isInit = false;
            } else {
                // Animates from the old currIndex first, because onChangeListener overwrites it.
                onChangeListener(id);
                mViewPager.setCurrentItem(id);
                // Expects a listener set through setOnChangeListener before any tab change after
                // the first.
                changeListener.onChangeListener(id);
            }

        }
    };
    /** 
     * 切换监听事件
     * 
     * @param id 被选中的fragment的 id  
     */
    private void onChangeListener(int id) {
        Animation animation;
        // fromDelta[0] is always 0, so both branches slide to fromDelta[id]; for example, moving
        // from tab 2 to 0 with 3 tabs on 1080 px goes 720 → 0.
        if (id == 0) {
            animation = new TranslateAnimation(fromDelta[currIndex], 0, 0, 0);
        } else {
            animation = new TranslateAnimation(fromDelta[currIndex], fromDelta[id], 0, 0);
        }
        // Recolours every tab so only the selected one can show TextColor.
        for (int i = 0; i < tabNum; i++) {
            if (i == id) {
                if (-1 != TextColor) {
                    RadioButton radiobutton = (RadioButton) findViewById(i);
                    radiobutton.setTextColor(TextColor);
                } else {
                    RadioButton radiobutton = (RadioButton) findViewById(i);
                    radiobutton.setTextColor(getResources().getColor(R.color.cor10));
                }
            } else {
                RadioButton radiobutton = (RadioButton) findViewById(i);
                radiobutton.setTextColor(getResources().getColor(R.color.cor10));
            }        
        }
        currIndex = id;

        // Keeping the end position matters because the next slide starts from
        // fromDelta[currIndex], where this one stops.
        animation.setFillAfter(true);// True:图片停在动画结束位置    
        animation.setDuration(150);
        view.startAnimation(animation);
    }

	/**
     * 将选中选中的布局
     * @param id 要选中的标签 id
     */
	private void setCheck(int id) {
		// Ids outside 0..tabNum-1 are ignored.
		if (findViewById(id) == null) {
			return;
		}
		RadioButton rb = (RadioButton) findViewById(id);          
		rb.setChecked(true);
	}

}
