// Stand-in for the wx wheelview library (not served): a list showing wheelSize rows of its items;
// tapping a row (or setSelection) makes it the current item, which getCurrentPosition returns.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    private BaseWheelAdapter<T> wheelAdapter;
    private int wheelSize = 3;
    private int currentPosition;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        setAdapter(adapter);
    }

    /** The original's look; this list has one plain look. */
    public void setSkin(Skin skin) {
    }

    public void setWheelData(List<T> data) {
        wheelAdapter.setData(data);
        setSelection(Math.min(currentPosition, Math.max(data.size() - 1, 0)));
    }

    /**
     * Any size is accepted here, even ones; the wx wheelview library throws for an even wheel
     * size.
     */
    public void setWheelSize(int size) {
        wheelSize = size;
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        currentPosition = position;
        if (wheelAdapter != null && position >= 0 && position < wheelAdapter.getCount()) {
            setItemChecked(position, true);
        }
        super.setSelection(Math.max(position - wheelSize / 2, 0));
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (wheelAdapter != null && wheelAdapter.getCount() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            View row = wheelAdapter.getView(0, null, this);
            row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(getMeasuredWidth(), row.getMeasuredHeight() * wheelSize);
        }
    }
}
