/*
 * Fills a list of CollectShop items, one row each, with the shop logo, name and a star rating from
 * the item's getShopCollectValues(). A share icon passes the shop name, logo and share URL to
 * CommonUtils.showShare under the title "云买卖". Rows are recycled through a ViewHolder kept in the
 * view's tag, and each bind sets the logo, name, rating and share listener again.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.utils.CommonUtils;
import yszj.ymm.values.CollectShop;
import yszj.ymm.view.RatingBar;

public class CollectShopAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private int selectedPosition = -1;
    private List<CollectShop> dataList;

    public CollectShopAdapter(Context c, List<CollectShop> list) {
        mLayoutInflater = LayoutInflater.from(c);
        this.context = c;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CollectShop getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_collect_shop, null);
            holder.imgShop = (ImageView) view.findViewById(R.id.img_shop);
            holder.shopName = (TextView) view.findViewById(R.id.tv_shop_name);
            holder.shopMajor = (TextView) view.findViewById(R.id.tv_shop_major);
            // This is the app's own yszj.ymm.view.RatingBar, whose setStar receives the shop score
            // below.
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            holder.imgShare = (ImageView) view.findViewById(R.id.img_share);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so that the share listener can read the shop of this row.
        final CollectShop shopCollect = dataList.get(position);

        // The default icon shows while the logo loads and when loading fails.
        Glide.with(context).load(shopCollect.getShopCollectValues().getLogo()).asBitmap().placeholder(R.mipmap.icon_load_default).
                error(R.mipmap.icon_load_default).into(holder.imgShop);
        holder.shopName.setText(shopCollect.getShopCollectValues().getName());

        // Disabled on every bind, then set to the shop's score from getScore().
        holder.ratingBar.setEnabled(false);
        holder.ratingBar.setStar(shopCollect.getShopCollectValues().getScore());

        // Replaced on every bind, so a recycled row shares the shop it now shows.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showShare(context, "云买卖", shopCollect.getShopCollectValues().getName(),
                        shopCollect.getShopCollectValues().getLogo(), shopCollect.getShopCollectValues().getShare_url());
            }
        });

        return view;
    }

    class ViewHolder {
        public ImageView imgShop;
        public TextView shopName;
        public TextView shopMajor;
        public ImageView imgShare;
        public RatingBar ratingBar;
    }
}
