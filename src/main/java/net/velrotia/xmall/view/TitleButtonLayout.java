/*
 * Builds a row of segmented text buttons from a list of names, keeps exactly one of them selected,
 * and reports each change of selection to a listener. setBtns inflates one button per name into
 * ll_root_view and records it in textViews, tagging each with its position. lastSelect is shared
 * state: it indexes both textViews and the button tags. A click selects the new button, clears the
 * old one and then calls the listener. Attaching a listener resets the selection to the first
 * button.
 */
package net.velrotia.xmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.xmall.R;

public class TitleButtonLayout extends LinearLayout {

    private LinearLayout ll_root_view;

    private List<TextView> textViews = new ArrayList<>();
    private List<String> listBtnNames = new ArrayList<>();

    private Context context;
    /**
     * Index of the selected button, which is both its position in textViews and the value of its
     * tag.
     */
    private int lastSelect = 0;

    private OnSelectListener onSelectListener;

    public TitleButtonLayout(Context context) {
        super(context);

    }

    public TitleButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Passing this as the root attaches the inflated layout as children, so ll_root_view can
        // then be found among them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_button, this);

        ll_root_view = (LinearLayout) findViewById(R.id.ll_root_view);

    }

    public void setBtns(List<String> list) {

        this.listBtnNames = list;
        ll_root_view.removeAllViews();
        textViews.clear();
        // A shorter list resets the selection, e.g. lastSelect 3 with two names becomes 0; with an
        // empty list no buttons are built.
        if (lastSelect >= list.size()) {
            lastSelect = 0;
        }

        for (int i = 0; i < list.size(); i++) {

            View v = View.inflate(context, R.layout.layout_title_button_text_left, null);

            final TextView btn = (TextView) v.findViewById(R.id.btn);

            // A single-item list takes the left-edge background, since the i == 0 test is checked
            // first.
            if (i == 0) {
                btn.setBackground(context.getResources().getDrawable(R.drawable.tab_draw_inquiry_left));
            } else if (i == list.size() - 1) {
                btn.setBackground(context.getResources().getDrawable(R.drawable.tab_draw_inquiry_right));
            } else {
                btn.setBackground(context.getResources().getDrawable(R.drawable.tab_draw_inquiry_middle));
            }

            btn.setText(list.get(i));

            // lastSelect survives a rebuild while in range, so the previous index stays selected.
            if (i == lastSelect) {
                btn.setSelected(true);
            }

            // The tag carries the position so that the shared click handler can recover its index.
            btn.setTag(i);

            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the already-selected button does nothing, so the listener fires
                    // only on a real change.
                    if (!view.isSelected()) {

                        int index = (int) view.getTag();

                        view.setSelected(true);

                        // textViews is filled in loop order, so its index matches each button's
                        // tag.
                        textViews.get(lastSelect).setSelected(false);
                        lastSelect = index;

                        onSelectListener.onselect(index, ((TextView) view).getText().toString());
                    }
                }
            });

            ll_root_view.addView(v);
            textViews.add(btn);

        }

    }

    public List<String> getListBtnNames() {
        return listBtnNames;
    }

    public void setOnBtnClickListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;

        // With lastSelect 2, button 0 becomes selected, button 2 is cleared and lastSelect becomes
        // 0; the listener is not notified.
        if (lastSelect != 0 && textViews.size() > 0) {
            textViews.get(0).setSelected(true);
            textViews.get(lastSelect).setSelected(false);
            lastSelect = 0;
        }
    }

    public interface OnSelectListener {
        void onselect(int position, String name);
    }

}
