/*
 * Lists the goods of one delivery parcel, one row per OrderDeliveryGood with its picture, title
 * and quantity. Pictures load through Glide as bitmaps, and rows are recycled through a ViewHolder
 * kept in the view tag.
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
import yszj.ymm.values.OrderDeliveryGood;

/**
 * Description: 包裹商品列表适配器, the goods of one parcel: image, title and amount.
 */
public class OrderDeliveryProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<OrderDeliveryGood> dataList;

    public OrderDeliveryProductAdapter(Context context, List<OrderDeliveryGood> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public OrderDeliveryGood getItem(int position) {
        // getItem indexes the list directly, using the positions the list view passes below
        // getCount.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating and the three findViewById lookups happen only for a new row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_order_delivery_product, null);
            holder.imgProduct = (ImageView) convertView.findViewById(R.id.img_delivery_product);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_delivery_product_title);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_delivery_product_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderDeliveryGood good = dataList.get(position);
        // asBitmap decodes the picture as a still bitmap, so an animated GIF shows only its first
        // frame. The default icon covers both loading and failure.
        Glide.with(context).load(good.getMain_pic()).asBitmap()
                .placeholder(R.mipmap.icon_load_default)
                .error(R.mipmap.icon_load_default).into(holder.imgProduct);
        holder.tvTitle.setText(good.getTitle());
        // The quantity gets an "x" prefix, so an amount of 2 shows as "x2".
        holder.tvAmount.setText("x" + good.getAmount());
        return convertView;
    }

    class ViewHolder {
        public ImageView imgProduct;   // 商品图片
        public TextView tvTitle;       // 商品名称
        public TextView tvAmount;      // 数量
    }
}
