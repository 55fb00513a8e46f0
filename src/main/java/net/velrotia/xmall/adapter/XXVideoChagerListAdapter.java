/*
 * Lists purchased article entries in a ListView with a title, an abstract, a purchase date and a
 * cover image. The cover is loaded through the shared ImageLoader with the application's display
 * options. Rows are recycled through a holder kept in the row view's tag. The cover ImageView's
 * own tag separately records which URL it last displayed.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velrotia.xmall.R;
import net.velrotia.xmall.XmallApplication;
import net.velrotia.xmall.vo.XXVideoChagerVO;

public class XXVideoChagerListAdapter extends BaseAdapter {

    private Context context;
    private List<XXVideoChagerVO.DataBean.ArticlesBean> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The list is held by reference. No inflater is cached, so one is obtained from the context
     * each time a row is created.
     */
    public XXVideoChagerListAdapter(Context context, List<XXVideoChagerVO.DataBean.ArticlesBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public XXVideoChagerVO.DataBean.ArticlesBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row use its layout params from XML
            // while the ListView itself attaches the row.
            view = LayoutInflater.from(context).inflate(R.layout.item_xx_video_chager_list, parent, false);
            viewHolder.articleImage = (ImageView) view.findViewById(R.id.articleImage);
            viewHolder.articleTitleTextView = (TextView) view.findViewById(R.id.articleTitleTextView);
            viewHolder.artcleContextTextView = (TextView) view.findViewById(R.id.artcleContextTextView);
            viewHolder.articleDateTextView = (TextView) view.findViewById(R.id.articleDateTextView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        XXVideoChagerVO.DataBean.ArticlesBean articlesBean = data.get(position);

        viewHolder.articleTitleTextView.setText(articlesBean.getTitle());

        viewHolder.artcleContextTextView.setText(articlesBean.getAbstracts());
        // getPurchaseDate is read as epoch milliseconds and shown as a day after a fixed prefix.
        viewHolder.articleDateTextView.setText("购买于" + formatYear.format(new Date(articlesBean.getPurchaseDate())));

        // only reload the cover when the URL differs from the one already shown
        String urlString = articlesBean.getCoverImage();
        // TextUtils.equals accepts nulls. A row reused from cover A for cover A skips loading, a
        // change from A to B loads B, and a null URL on a fresh view, whose tag is also null,
        // makes no call.
        if (!TextUtils.equals(urlString, (String) viewHolder.articleImage.getTag())) {
            imageLoader.displayImage(urlString, viewHolder.articleImage, XmallApplication.options, null);
        }
        // The URL is stored on every bind, after the check, so the next bind of this view compares
        // against the record shown now.
        viewHolder.articleImage.setTag(urlString);
        return view;
    }

    /**
     * Holds the cached child views of one row. The ImageView's tag that holds the URL is separate
     * from the row tag that holds this holder.
     */
    private static class ViewHolder {
        ImageView articleImage;
        TextView articleTitleTextView;
        TextView artcleContextTextView;
        TextView articleDateTextView;
    }
}
