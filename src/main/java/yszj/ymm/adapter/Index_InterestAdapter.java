/*
 * Shows goods items directly as grid cells with an image, a title and a "¥ "-prefixed price,
 * reusing recycled cells through a ViewHolder on the tag. Unlike the ad adapters, it has no
 * blank-cell case.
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

public class Index_InterestAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared holder reference, reassigned on every bind.
     */
    private ViewHolder viewHolder;
    private ArrayList<GoodsValues> list;
    public Index_InterestAdapter(Context c, ArrayList<GoodsValues> list) {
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
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_interest_gridview, null);
            viewHolder.texttitle=(TextView)view.findViewById(R.id.item_textcontent);
            viewHolder.imageitem=(ImageView)view.findViewById(R.id.item_grid_image);
            viewHolder.textprice=(TextView)view.findViewById(R.id.item_textprice);
            view.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // Each entry must be non-null, since its getters are called without a check, and every
        // bind sets the title, the price and the image.
        GoodsValues values = list.get(i);

        // The size suffix makes imgpath non-empty in every case, so the load below always runs.
        String imgpath=values.getMain_pic()+"_400x400";
        String text=values.getTitle();
        String price=values.getMin_price();
        viewHolder.textprice.setText("¥ "+price);
        viewHolder.texttitle.setText(text);
        if(!TextUtils.isEmpty(imgpath)){
            // The default icon shows during loading and on failure, and the source image is cached
            // on disk.
            Glide.with(mContext).load(imgpath)
                    .placeholder(R.mipmap.icon_load_default)
                    .error(R.mipmap.icon_load_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.imageitem);
        }
        return view;
    }
    /**
     * Holds the child views found once per inflated cell.
     */
    class ViewHolder{
        private TextView texttitle,textprice;
        private ImageView imageitem;
    }
}
