/*
 * An EditText that shows a popup list of suggestions under itself. The suggestions come from a
 * MyAutoCompleteTextViewHelperListener. Its refreshPostData is called on every text change with
 * the current text, and with "" when the view is clicked or gains focus while the popup is hidden.
 * The DataSet it returns replaces mDataSet, which the popup's adapter reads directly. Picking an
 * entry writes it into the field, moves the cursor to the end, notifies the OnItemSelectedListener
 * and closes the popup. Without a helper listener the popup is never shown, because every show
 * call is guarded by that listener.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.velrotia.xmall.R;
import net.velrotia.xmall.receiver.MyAutoCompleteTextViewHelperListener;
import net.velrotia.xmall.vo.DataSet;

public class AutoMyEditTextView extends EditText {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * Created lazily by whichever comes first: a click, gaining focus or a text change. All three
     * paths then share this one instance.
     */
    private AutoCompleteTextViewDropDownItem dropDown = null;
    /**
     * Replaced whole by each refresh. The adapter reads this field on every call, so assigning a
     * new set and then notifying the adapter is enough to redraw the list.
     */
    private DataSet mDataSet = null;
    private int beginSearchThreshold = 0;
    private boolean finishMark = false;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = null;
    /**
     * Supplies the suggestion data. While it is null the popup stays hidden.
     */
    private MyAutoCompleteTextViewHelperListener mHelpListener = null;

    public AutoMyEditTextView(Context context) {
        this(context, null);
    }

    public AutoMyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoMyEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataSet = new DataSet();

        addTextChangedListener(new EditTextInputTextWatcher());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created lazily. Its width is set to this view's width each time it
                // is shown.
                if (dropDown == null) {
                    dropDown = new AutoCompleteTextViewDropDownItem(mContext);
                }
                // Refreshing only while the popup is hidden keeps repeated clicks on an open popup
                // from resetting the list to the results for "".
                if (!dropDown.isShowing() && mHelpListener != null) {
                    mDataSet = mHelpListener.refreshPostData("");
                    dropDown.notifyDataSetChanged();
                    dropDown.showAsDropDown(AutoMyEditTextView.this);
                }

            }
        });

    }

    /**
     * The listener gets a null parent, the row's TextView as the view, and the row position as
     * both position and id.
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
        mOnItemSelectedListener = l;
    }

    public void setAutoCompleteTextViewHelpListener(MyAutoCompleteTextViewHelperListener l) {
        mHelpListener = l;
    }

    public void setSearchThreshold(int threshold) {
        this.beginSearchThreshold = threshold;
    }

    /**
     * The popup's content is a ListView inflated from custom_auto_complete_text_view, fed by an
     * adapter over the outer mDataSet.
     */
    private class AutoCompleteTextViewDropDownItem extends PopupWindow {


        private ListView listView = null;
        private AutoCompleteTextViewDropDownItemAdapter adapter = null;
        private CustomAutoCompleteTextViewItemOnClickListener mOnClickListener = new CustomAutoCompleteTextViewItemOnClickListener();

        public AutoCompleteTextViewDropDownItem(Context context) {
            super(context);
            adapter = new AutoCompleteTextViewDropDownItemAdapter();
            View contentView = mInflater.inflate(R.layout.custom_auto_complete_text_view, null);
            listView = (ListView) contentView.findViewById(R.id.my_auto_complete_text_view_list);
            listView.setAdapter(adapter);
            // 设置弹出窗体的View
            this.setContentView(contentView);
            // 弹出窗体的宽与输入框一致
            this.setWidth(AutoMyEditTextView.this.getWidth());
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置允许在外点击消失
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.setOutsideTouchable(true);
            // Makes the field itself focusable in touch mode, so a tap can give it focus and fire
            // onFocusChanged.
            AutoMyEditTextView.this.setFocusableInTouchMode(true);
        }


        @Override
        public void showAsDropDown(View anchor) {
            // Re-reads the field's current width so the popup matches it even if the popup was
            // built before layout.
            setWidth(AutoMyEditTextView.this.getWidth());
            // Zero offsets put the popup directly below the anchor's bottom-left corner.
            showAsDropDown(anchor, 0, 0);
            // When the popup is already showing, PopupWindow leaves it in place, so update() is
            // what applies the new width.
            update();
        }

        public void notifyDataSetChanged() {
            adapter.notifyDataSetChanged();
        }

        /**
         * Holds no list of its own. Count and items come from the outer mDataSet at call time.
         */
        private class AutoCompleteTextViewDropDownItemAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return mDataSet.size();
            }

            @Override
            public Object getItem(int position) {
                return mDataSet.getIndexData(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Rows are recycled through a holder kept in the view tag. holder.position is
             * rewritten on each bind so a recycled row reports its current position.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AutoCompleteTextViewDropDownItemHolder holder;
                if (null == convertView) {
                    holder = new AutoCompleteTextViewDropDownItemHolder();
                    convertView = mInflater.inflate(R.layout.my_auto_complete_text_view_item, null);
                    holder.txt = (TextView) convertView.findViewById(R.id.my_auto_complete_text_view_item_text);
                    convertView.setTag(holder);
                } else {
                    holder = (AutoCompleteTextViewDropDownItemHolder) convertView.getTag();
                }
                holder.position = position;
                // Every row shares one listener, which finds its row through the tag set above.
                convertView.setOnClickListener(mOnClickListener);
                holder.txt.setText(mDataSet.getIndexData(position));

                return convertView;
            }

        }

        private final class AutoCompleteTextViewDropDownItemHolder {
            public TextView txt = null;
            public int position = 0;
        }

        private class CustomAutoCompleteTextViewItemOnClickListener implements
                View.OnClickListener {

            /**
             * setText below fires the text watcher, which refreshes the data with the chosen text
             * and shows the popup again. The dismiss at the end runs after that, so the popup ends
             * up closed.
             */
            @Override
            public void onClick(View v) {
                finishMark = true;
                // The chosen text is read from the row's TextView rather than looked up in
                // mDataSet.
                String txt = ((TextView) v.findViewById(R.id.my_auto_complete_text_view_item_text)).getText()
                        .toString();
                AutoMyEditTextView.this.setText(txt);
                AutoMyEditTextView.this.setInputCursor();
                if (mOnItemSelectedListener != null) {
                    AutoCompleteTextViewDropDownItemHolder holder =
                            (AutoCompleteTextViewDropDownItemHolder) v.getTag();
                    mOnItemSelectedListener.onItemSelected(null, holder.txt, holder.position,
                            holder.position);
                }
                if (dropDown.isShowing()) {
                    dropDown.dismiss();
                }

            }

        }

    }

    /**
     * Runs for typing and for programmatic setText alike. Each change queries the helper with the
     * full text and shows the popup, even when the result is empty.
     */
    private class EditTextInputTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (mHelpListener != null) {
                // Resetting the helper's mark comes before the refresh below, so the new query
                // starts from a cleared state.
                mHelpListener.resetMarkNum();    //重置标识
            }
            if (dropDown == null) {
                dropDown = new AutoCompleteTextViewDropDownItem(mContext);
            }
            if (mHelpListener != null) {
                mDataSet = mHelpListener.refreshPostData(s.toString()); //更新数据
                if (dropDown != null) {
                    dropDown.notifyDataSetChanged();  //告示数据集发生变化
                }
                dropDown.showAsDropDown(AutoMyEditTextView.this);  //添加数据时下拉框
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

    }

    /**
     * Gaining focus opens the list with the results for "". Losing focus leaves the popup as it
     * is. The superclass handler runs after this in both cases.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        if (focused) {
            if (dropDown == null) {
                dropDown = new AutoCompleteTextViewDropDownItem(mContext);
            }
            if (!dropDown.isShowing() && mDataSet != null && mHelpListener != null) {
                mDataSet = mHelpListener.refreshPostData("");
                dropDown.notifyDataSetChanged();
                dropDown.showAsDropDown(this);
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Puts the caret after the last character. For "abc" the selection becomes 3.
     */
    public void setInputCursor() {
        this.setSelection(this.getText().toString().length());
    }

    /**
     * Does nothing if the popup was never created or is already hidden.
     */
    public void dropDownDismiss() {
        if (dropDown != null && dropDown.isShowing()) {
            dropDown.dismiss();
        }
    }

}
