/*
 * Builds and reuses list-item views for an adapter. get either inflates a fresh layout and pins
 * the new holder to it as the view's tag, or pulls the holder back out of a recycled view's tag.
 * Child views are looked up by id once and then cached. The setters fill text and images through
 * that cache and return the holder, so calls can be chained.
 */
package net.velrotia.xmall.adapter.commonadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class Viewholder {
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    protected Viewholder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray();
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it to parent.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.mConvertView.setTag(this);
    }

    public static Viewholder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled view must have come from this class, because its tag is cast to Viewholder.
        // On reuse, layoutId is ignored and the holder keeps the position it was created with.
        return convertView == null?new Viewholder(context, parent, layoutId, position):(Viewholder)convertView.getTag();
    }

    public View getConvertView() {
        return this.mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        // findViewById runs only on the first request for an id; later requests are answered from
        // the SparseArray.
        Object view = this.mViews.get(viewId);
        if(view == null) {
            view = this.mConvertView.findViewById(viewId);
            this.mViews.put(viewId, (View) view);
        }

        return (T)view;
    }

    public Viewholder setText(int viewId, String text) {
        TextView view = this.getView(viewId);
        view.setText(text);
        return this;
    }

    public Viewholder setImageResource(int viewId, int resId) {
        ImageView view = this.getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public Viewholder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = this.getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return this.mPosition;
    }
}
