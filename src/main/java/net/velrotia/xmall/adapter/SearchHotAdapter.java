/*
 * Backs a RecyclerView of hot search words: position 0 is a fixed header inflated from its own
 * layout, and each later position shows one BannerNVO's name. Tapping a word stores it as a search
 * key, hands the banner to BannerSearchSkipUtil with the sourceType given at construction, and
 * logs a Umeng event. getItemCount, getItemViewType and onBindViewHolder all rely on the same
 * one-slot header offset.
 */
package net.velrotia.xmall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import net.velrotia.http.logger.Logger;
import net.velrotia.xmall.R;
import net.velrotia.xmall.bean.BannerNVO;
import net.velrotia.xmall.db.dao.SearchKeyDao;
import net.velrotia.xmall.util.BannerSearchSkipUtil;
import net.velrotia.xmall.util.UmengUtil;

public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<BannerNVO> data;
    private Context context;
    private LayoutInflater mInflater;
    private String sourceType;
    /**
     * One Gson instance shared by every instance of this adapter and passed to the skip util on
     * each tap.
     */
    private static final Gson gson = new Gson();

    public SearchHotAdapter(Context context, List<BannerNVO> data, String sourceType) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.sourceType = sourceType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_search_hot, parent, false);
            VIHolder vih = new VIHolder(view);
            vih.hotText = (TextView) view.findViewById(R.id.hotText);
            return vih;
        } else if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.layout_search_hot_header, parent, false);
           return new VHHeader(view);
        }
        // getItemViewType yields only the two types above, so this throw fires only if some other
        // view type reaches the adapter.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof  VIHolder) {
            // position 0 is the header, so items are offset by one
            final BannerNVO bannerNVO = data.get(position - 1);
            Logger.i(bannerNVO.getName());

            VIHolder viHolder = (VIHolder) holder;
            viHolder.hotText.setText(bannerNVO.getName());
            // Order on tap: the name is saved with the key type "word" first, then the skip runs,
            // then the analytics event is sent under the tag search_hot.
            viHolder.hotText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchKeyDao.insert(bannerNVO.getName(), "word");
                    BannerSearchSkipUtil.bannerSkip(context, bannerNVO, gson, sourceType);
                    UmengUtil.umengMobclick(context, bannerNVO.getName(), "search_hot");
                }
            });
        } else if (holder instanceof VHHeader) {

        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty data list still shows the header: size 0
        // gives count 1, size 5 gives 6.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to TYPE_HEADER and every other position to TYPE_ITEM, which
        // onCreateViewHolder uses to pick the layout.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class VIHolder extends RecyclerView.ViewHolder {
        private TextView hotText;

        public VIHolder(View view) {
            super(view);
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        public VHHeader(View view) {
            super(view);
        }
    }
}
