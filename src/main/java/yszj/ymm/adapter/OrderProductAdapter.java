/*
 * Shows the lines of an order: each OrderItem with its product picture and title, SKU text, unit
 * price and quantity. The picture and title come from the item's OrderProduct, which may be
 * missing; in that case the row falls back to defaults. Row views are recycled through a
 * ViewHolder in the tag.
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
import yszj.ymm.values.OrderItem;
import yszj.ymm.values.OrderProduct;

/**
 * Description: 订单商品列表适配器
 * One row per order line, in list order: goods image and title, SKU, unit price and amount.
 */
public class OrderProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<OrderItem> dataList;

    public OrderProductAdapter(Context context, List<OrderItem> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public OrderItem getItem(int position) {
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
            convertView = mLayoutInflater.inflate(R.layout.item_order_product, null);
            holder.imgProduct = (ImageView) convertView.findViewById(R.id.img_product);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
            holder.tvSku = (TextView) convertView.findViewById(R.id.tv_product_sku);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_product_amount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderItem orderItem = dataList.get(position);
        OrderProduct orderProduct = orderItem.getOrderProduct();
        // When a product is present, Glide loads its picture as a bitmap into the row and the
        // title is taken from it.
        if (orderProduct != null) {
            Glide.with(context).load(orderProduct.getMain_pic()).asBitmap()
                    .placeholder(R.mipmap.icon_load_default)
                    .error(R.mipmap.icon_load_default).into(holder.imgProduct);
            holder.tvTitle.setText(orderProduct.getTitle());
        } else {
            // Without a product, the row's pending Glide request is cleared first. An image still
            // loading for the row's earlier item therefore cannot land after the default icon is
            // set.
            Glide.clear(holder.imgProduct);
            holder.imgProduct.setImageResource(R.mipmap.icon_load_default);
            holder.tvTitle.setText("");
        }
        // A null SKU name shows as blank instead of the text "null".
        holder.tvSku.setText(orderItem.getSku_key_name() == null ? "" : orderItem.getSku_key_name());
        // The yuan sign is added only when a price exists: "25.00" shows "¥25.00", and null shows
        // nothing.
        holder.tvPrice.setText(orderItem.getPrice() == null ? "" : "¥" + orderItem.getPrice());
        // The quantity is prefixed with "x", so 3 becomes "x3".
        holder.tvAmount.setText("x" + orderItem.getAmount());
        return convertView;
    }

    class ViewHolder {
        public ImageView imgProduct;   // 商品图片
        public TextView tvTitle;       // 商品名称
        public TextView tvSku;         // 规格
        public TextView tvPrice;       // 单价
        public TextView tvAmount;      // 数量
    }
}
