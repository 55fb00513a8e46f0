/*
 * Binds a list of favourited articles to list rows, each showing the title, the abstract, a fixed
 * prefix followed by the favourite date, and a cover image loaded through the shared Universal
 * Image Loader instance. getView inflates a row only when no recycled view is offered and caches
 * its child views in a ViewHolder kept as the row's tag. The cover URL is also stored as the image
 * view's tag, so a recycled row reloads its image only when the URL changes.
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

public class XiuArticleFavorateAdapter extends BaseAdapter {
    private Context context;
    private List<XiuArticleVO.XiuArticle> data;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The pattern gives a four-digit year, month and day joined by hyphens, with no time part.
     */
    private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy-MM-dd");

    public XiuArticleFavorateAdapter(Context context, List<XiuArticleVO.XiuArticle> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor directly, so that list must be non-null.
        return this.data.size();
    }

    @Override
    public XiuArticleVO.XiuArticle getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params, while
            // the ListView attaches the row itself.
            v = LayoutInflater.from(this.context).inflate(R.layout.item_xiu_article_favorate, parent, false);
            holder.articleImage = (ImageView) v.findViewById(R.id.articleImage);
            holder.articleTitleTextView = (TextView) v.findViewById(R.id.articleTitleTextView);
            holder.artcleContextTextView = (TextView) v.findViewById(R.id.artcleContextTextView);
            holder.articleDateTextView = (TextView) v.findViewById(R.id.articleDateTextView);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        XiuArticleVO.XiuArticle article = this.data.get(position);
        holder.articleTitleTextView.setText(article.getTitle());
        holder.artcleContextTextView.setText(article.getAbstracts());
        // The creation time goes through formatYear, so only the day is shown after the prefix.
        holder.articleDateTextView.setText("收藏于" + this.formatYear.format(new Date(article.getCreateDate())));
        String imgURL = article.getCoverImage();
        // only reload the image when the recycled view shows a different cover
        if (!TextUtils.equals(imgURL, (String) holder.articleImage.getTag()))
            this.imageLoader.displayImage(imgURL, holder.articleImage, XmallApplication.options, null);
        // The tag is written after the check so the next bind of this recycled view compares
        // against the URL it now shows; TextUtils.equals treats two nulls as equal, so a null
        // cover on a view tagged null skips loading.
        holder.articleImage.setTag(imgURL);
        return v;
    }

    private static class ViewHolder {
        ImageView articleImage;
        TextView articleTitleTextView;
        TextView artcleContextTextView;
        TextView articleDateTextView;
    }
}
