/*
 * Shows ad entries as list rows built from the item_ad_listview layout, each giving the wrapped
 * goods item's image, title and "¥ "-prefixed price. Row reuse follows the ViewHolder-on-tag
 * pattern, and entries whose goods data is null get a blank row.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import yszj.ymm.R;
import yszj.ymm.values.GoodsValues;
import yszj.ymm.values.IndexAdValues;

/**
 * List version of the ad adapter. Entries without goods values show an empty row.
 */
public class Index_Ad6ListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared holder reference that points at whichever row is being bound.
     */
    private ViewHolder viewHolder;
    private ArrayList<IndexAdValues> list;
    public Index_Ad6ListAdapter(Context c, ArrayList<IndexAdValues> list) {
        mContext = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Child lookups happen only for a freshly inflated row; a recycled row reuses the holder
        // saved on its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_ad_listview, null);
            viewHolder.texttitle=(TextView)view.findViewById(R.id.item_listtexttitle);
            viewHolder.imageitem=(ImageView)view.findViewById(R.id.item_list_image);
            viewHolder.textprice=(TextView)view.findViewById(R.id.item_listtextprice);
            view.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)view.getTag();
        }
        IndexAdValues values = list.get(i);
        GoodsValues goodsValues = values.getGoodsValues();
        if (goodsValues != null) {
            // Because the suffix is always added, imgpath cannot be empty, so the image branch
            // below always runs; a null main picture becomes "null_400x400".
            String imgpath = goodsValues.getMain_pic() + "_400x400";
            String text = goodsValues.getTitle();
            String price = goodsValues.getMin_price();
            viewHolder.textprice.setText("¥ " + price);
            viewHolder.texttitle.setText(text);
            if (!TextUtils.isEmpty(imgpath)) {
                // The default icon covers both the loading period and a failed load; the source
                // image is kept in the disk cache.
                Glide.with(mContext).load(imgpath)
                        .placeholder(R.mipmap.icon_load_default)
                        .error(R.mipmap.icon_load_default)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.imageitem);
            }
        } else {
            // A recycled row is emptied, as a new one shows nothing for such an entry.
            viewHolder.textprice.setText("");
            viewHolder.texttitle.setText("");
            // Glide.clear stops any request still bound to this view, and the drawable is then set
            // to null.
            Glide.clear(viewHolder.imageitem);
            viewHolder.imageitem.setImageDrawable(null);
        }
        return view;
    }
    /**
     * Caches the title, price and image views of one inflated row.
     */
    class ViewHolder{
        private TextView texttitle,textprice;
        private ImageView imageitem;
    }
}
