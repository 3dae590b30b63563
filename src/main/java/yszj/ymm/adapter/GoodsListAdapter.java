/*
 * Turns Good records into list rows, loading each picture through Glide and formatting the price
 * and sales text. Row views are inflated once and recycled through a ViewHolder kept in the view
 * tag.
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

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.values.Good;

/**
 * Description: 商品列表适配器
 * One row per goods: image, title, lowest price (the goods price when there is none) and sales.
 * The list is shared with the screen, which appends pages and calls notifyDataSetChanged.
 */
public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<Good> dataList;

    public GoodsListAdapter(Context context, List<Good> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Good getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_goods_list, null);
            holder.imgGoods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tvSale = (TextView) convertView.findViewById(R.id.tv_goods_sale);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Good good = dataList.get(position);
        // Glide fills the ImageView later and replaces any earlier request on this recycled view.
        // The placeholder shows while loading and the same default picture shows on error. SOURCE
        // caching keeps the downloaded source data on disk.
        Glide.with(context).load(good.getMain_pic())
                .placeholder(R.mipmap.icon_load_default)
                .error(R.mipmap.icon_load_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imgGoods);
        holder.tvTitle.setText(good.getTitle());
        // A non-empty min price wins: min "9.90" with price "12.00" shows "¥ 9.90", while an empty
        // or null min falls back to "¥ 12.00".
        String price = !TextUtils.isEmpty(good.getMin_price()) ? good.getMin_price() : good.getPrice();
        holder.tvPrice.setText("¥ " + price);
        // An empty or null sale count shows as "销量 0" rather than a blank after the label.
        holder.tvSale.setText("销量 " + (TextUtils.isEmpty(good.getSale_amount()) ? "0" : good.getSale_amount()));
        return convertView;
    }

    class ViewHolder {
        public ImageView imgGoods;   // 商品图片
        public TextView tvTitle;     // 商品名称
        public TextView tvPrice;     // 价格
        public TextView tvSale;      // 销量
    }
}
