/*
 * Draws a vertical strip of letters and reports which one the finger is over. drawLetter sets the
 * letters and schedules a redraw. onDraw places each letter in a slot one twenty-sixth of the
 * view's height. dispatchTouchEvent maps the touch y to a slot, highlights it, shows it in the
 * optional preview TextView and calls the listener. Lifting the finger clears the highlight and
 * hides the preview.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.util.DisplayUtil;

/**
 *	字母排序
 */
public class LetterSideBarMin extends View {
    public static interface OnTouchingLetterChangedListener {
  
	    void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	/**
	 * Static, so every instance shares one array and drawLetter on any of them changes what all of
	 * them draw. It is empty until drawLetter is called, so nothing is drawn or selected before
	 * then.
	 */
	public static String[] letters = new String[]{
	};

	//用于显示手指当前所在字母文本
	private TextView mTextDialog;

	/**
	 * Index of the highlighted letter, or -1 when no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public LetterSideBarMin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LetterSideBarMin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LetterSideBarMin(Context context) {
		super(context);
	}

	//用于显示字母提示信息
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	/**
	 * Computed once at construction from the view's context: 12sp converted to pixels.
	 */
	int textSize = DisplayUtil.sp2px(getContext(),12);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// Slot height is always height/26, whatever the array length. For a height of 520 px each
		// slot is 20 px and letter i sits on baseline 20*i+18.
		int singleHeight = (int)((float)height / 26);

		for(int i=0;i<letters.length;i++){
			paint.setColor(Color.parseColor("#666666"));
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			//选中的状态
			if(i == choose){
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			//x坐标等于中间-字符串宽度的一半.
			float xPos = width/2 - paint.measureText(letters[i])/2;
			float yPos = singleHeight * i + singleHeight-2;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears the bold flag so the highlight applies only to the chosen letter;
			// color, antialias and size are set again on each pass.
			paint.reset();
		}

	}

	public void drawLetter(String[] letters) {
		this.letters=letters;
		postInvalidate();
	}

    //触摸事件回调方法
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Same 26-slot mapping as onDraw: y=45 on a 520 px view gives 45/520*26 = 2.25, truncated
		// to slot 2. A touch above the view gives a negative c, and it and slots past the array
		// end are ignored below.
		int c = (int) (y/getHeight()*26);

		switch (action) {
			case MotionEvent.ACTION_UP:
				setBackgroundColor(getResources().getColor(R.color.transparent));
				choose = -1;
				invalidate();//重新获得当前绘制的UI
				if(mTextDialog != null){
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				//触摸中
				if(oldChoose != c){
					if(c >= 0 && c < letters.length){
						//选择某个字母开始点击校验
						if(listener != null){
							listener.onTouchingLetterChanged(letters[c]);
						}

						if(mTextDialog != null){
							//覆盖中间的文本内容并且显现
							mTextDialog.setText(letters[c]);
							mTextDialog.setVisibility(View.VISIBLE);
						}

						choose = c;
						invalidate();
					}
				}
				break;
		}
		// Returning true for every event keeps move and up events coming to this view.
		return true;
	}

	//点击字母回调
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

}
