/*
 * Binds RefundAndRejectValues items to product rows, each showing an image, title, price, SKU name
 * and an apply button, and reuses inflated rows through a ViewHolder kept in the view tag. Both
 * the button's label and its behaviour come from getIs_refund. A value of 0 shows 申请售后, and a tap
 * starts RefundAndRejectedSelectActivity with the item in the extras under the key
 * "refundAndRejectValues". Any other value shows 已申请, and a tap does nothing.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.activity.RefundAndRejectedSelectActivity;
import yszj.ymm.values.RefundAndRejectValues;

public class RefundAndRejectedAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * Kept as passed; getCount and getView read from it directly, so a null list fails in
     * getCount.
     */
    private List<RefundAndRejectValues> dataList;

    public RefundAndRejectedAdapter(Context context, List<RefundAndRejectValues> dataList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public RefundAndRejectValues getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and looks up views only for a new row; a recycled row gets its holder back from
        // the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = this.mLayoutInflater.inflate(R.layout.item_refund_reject, null);
            holder.imgProduct = (ImageView) convertView.findViewById(R.id.img_product);
            holder.productName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.productPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.productStyle = (TextView) convertView.findViewById(R.id.tv_product_style);
            holder.btnApply = (TextView) convertView.findViewById(R.id.btn_apply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RefundAndRejectValues refundAndRejectValues = dataList.get(position);

        // The default image shows while the picture loads and again if loading fails; a new load
        // into the same ImageView replaces the recycled row's earlier request.
        Glide.with(context).load(refundAndRejectValues.getMain_pic()).asBitmap().placeholder(R.mipmap.icon_load_default).error(R.mipmap.icon_load_default).into(holder.imgProduct);
        holder.productName.setText(refundAndRejectValues.getTitle());
        holder.productPrice.setText("¥" + refundAndRejectValues.getPrice());
        holder.productStyle.setText(refundAndRejectValues.getSku_key_name());
        // Example: is_refund 0 gives 申请售后, while 1 or any other nonzero value gives 已申请.
        if (refundAndRejectValues.getIs_refund() == 0) {
            holder.btnApply.setText("申请售后");
        } else {
            holder.btnApply.setText("已申请");
        }

        // The listener is set again on every bind so it holds this row's item; is_refund is
        // checked on that object at tap time, not when the row was bound.
        holder.btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((refundAndRejectValues.getIs_refund()) == 0) {
                    Intent intent = new Intent(context, RefundAndRejectedSelectActivity.class);
                    Bundle bundle = new Bundle();
                    // The receiving activity must read the item back with this exact key.
                    bundle.putSerializable("refundAndRejectValues", refundAndRejectValues);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        public ImageView imgProduct;
        public TextView productName;
        public TextView productPrice;
        public TextView productStyle;
        public TextView btnApply;
    }
}
