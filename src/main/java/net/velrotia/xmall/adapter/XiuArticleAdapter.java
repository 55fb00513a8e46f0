/*
 * Binds articles to ListView rows showing title, abstract, creation date, read count and a cover
 * image. Each row view keeps its holder in its tag so recycled rows skip findViewById. The cover
 * ImageView's tag holds the URL last sent to the shared ImageLoader, so rebinding a row to the
 * same cover does not start another load.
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
import net.velrotia.xmall.vo.XiuArticleVO;

public class XiuArticleAdapter extends BaseAdapter {

    private Context context;
    private List<XiuArticleVO.XiuArticle> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The list is held by reference and read on every call to getCount, getItem and getView.
     */
    public XiuArticleAdapter(Context context, List<XiuArticleVO.XiuArticle> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public XiuArticleVO.XiuArticle getItem(int position) {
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
        // Inflating with parent and attachToRoot false gives the row its layout params from XML
        // while leaving the attach to the ListView.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_xiu_article, parent, false);
            viewHolder.articleImage = (ImageView) view.findViewById(R.id.articleImage);
            viewHolder.articleTitleTextView = (TextView) view.findViewById(R.id.articleTitleTextView);
            viewHolder.artcleContextTextView = (TextView) view.findViewById(R.id.artcleContextTextView);
            viewHolder.articleDateTextView = (TextView) view.findViewById(R.id.articleDateTextView);
            viewHolder.articleReadTextView = (TextView) view.findViewById(R.id.articleReadTextView);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        XiuArticleVO.XiuArticle articlesBean = data.get(position);
        viewHolder.articleTitleTextView.setText(articlesBean.getTitle());

        viewHolder.artcleContextTextView.setText(articlesBean.getAbstracts());
        // createDate is treated as epoch milliseconds and shown as a day in the default time zone.
        viewHolder.articleDateTextView.setText(formatYear.format(new Date(articlesBean.getCreateDate())));
        // The hit count follows a fixed label prefix.
        viewHolder.articleReadTextView.setText("阅读 "+articlesBean.getHits());

        // only reload the cover when the URL differs from the one already shown
        String urlString = articlesBean.getCoverImage();
        // The check accepts nulls. Reusing a view from cover A to A skips the load, a change from
        // A to B loads B, and a new view with a null URL loads nothing.
        if (!TextUtils.equals(urlString, (String) viewHolder.articleImage.getTag())) {
            imageLoader.displayImage(urlString, viewHolder.articleImage, XmallApplication.options, null);
        }
        // The tag is updated after the check on every bind, so it always names the cover requested
        // for the record now bound.
        viewHolder.articleImage.setTag(urlString);
        return view;
    }

    /**
     * Holds the cached child views of one row. It lives in the row view's tag, while the
     * ImageView's tag holds the cover URL.
     */
    private static class ViewHolder {
        ImageView articleImage;
        TextView articleTitleTextView;
        TextView artcleContextTextView;
        TextView articleDateTextView;
        TextView articleReadTextView;
    }

}
