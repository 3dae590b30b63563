/*
 * Binds a list of RefundValues to after-sale rows for a ListView-style widget, reusing each
 * inflated row through a ViewHolder stored as the row's tag. getView fills the shop, product and
 * total views from the item's shop and refund item. It picks an icon from the item's type and sets
 * both button labels from its status. Button taps are passed on, with the row's position, to a
 * RefundAfterSaleListAdapterDelegate that the host registers with
 * setRefundAfterSaleListAdapterDelegate; until one is set, taps do nothing.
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
import yszj.ymm.values.RefundValues;

public class RefundAfterSaleListAdapter extends BaseAdapter {
    /**
     * Receives the button taps; it stays null until setRefundAfterSaleListAdapterDelegate runs,
     * and each click handler checks for null before calling it.
     */
    private RefundAfterSaleListAdapterDelegate mDelegate;

    LayoutInflater mLayoutInflater;
    Context context;
    /**
     * Backing list, kept exactly as the caller passed it; getCount, getItem and getView all read
     * from it at call time, so a null list fails on the first getCount.
     */
    List<RefundValues> dataList;

    public RefundAfterSaleListAdapter(Context context, List<RefundValues> dataList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    public int getCount() {
        return this.dataList.size();
    }

    public RefundValues getItem(int position) {
        return this.dataList.get(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions, so an id changes when items are inserted or removed ahead of
        // that row.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched with findViewById; a recycled convertView
        // already carries its ViewHolder in its tag, which skips those lookups while scrolling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.mLayoutInflater.inflate(R.layout.item_refund_after_sale_list, null);
            holder.imgShop = (ImageView) convertView.findViewById(R.id.img_shop);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.imgProduct = (ImageView) convertView.findViewById(R.id.img_product);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tvProductSku = (TextView) convertView.findViewById(R.id.tv_product_sku);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.tvProductNum = (TextView) convertView.findViewById(R.id.tv_product_num);
            holder.tvTotalNum = (TextView) convertView.findViewById(R.id.tv_total_num);
            holder.tvTotalMoney = (TextView) convertView.findViewById(R.id.tv_total_money);
            holder.imgDesc = (ImageView) convertView.findViewById(R.id.img_desc);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.btnLeft = (TextView) convertView.findViewById(R.id.btn_left);
            holder.btnRight = (TextView) convertView.findViewById(R.id.btn_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getShop() and getRefundItem() are dereferenced below without checks, so every item must
        // carry both.
        final RefundValues refundValues = this.dataList.get(position);

        // Glide shows the shop placeholder while loading and the same image if the load fails;
        // loading into the holder's ImageView replaces any earlier request made for that recycled
        // view.
        Glide.with(context).load(refundValues.getShop().getLogo()).asBitmap().placeholder(R.mipmap.img_shop).error(R.mipmap.img_shop).into(holder.imgShop);
        holder.tvShopName.setText(refundValues.getShop().getName());
        holder.tvStatus.setText(refundValues.getStatus_str());

        Glide.with(context).load(refundValues.getRefundItem().getMain_pic()).asBitmap().placeholder(R.mipmap.icon_load_default).error(R.mipmap.icon_load_default).into(holder.imgProduct);
        holder.tvProductName.setText(refundValues.getRefundItem().getTitle());
        holder.tvProductSku.setText(refundValues.getRefundItem().getSku_key_name());
        // Example: money 30 and amount 2 give "¥30", "x2", "共计2件商品" and "合计¥30"; the total line
        // prints the same money value as the price line.
        holder.tvProductPrice.setText("¥" + refundValues.getRefundItem().getMoney());
        holder.tvProductNum.setText("x" + refundValues.getRefundItem().getAmount());
        holder.tvTotalNum.setText("共计" + refundValues.getRefundItem().getAmount() + "件商品");
        holder.tvTotalMoney.setText("合计¥" + refundValues.getRefundItem().getMoney());
        holder.tvDesc.setText(refundValues.getType_str());

        // Type 1 gets the refund icon and type 2 the reject icon, while tvDesc always takes its
        // text from getType_str.
        if (refundValues.getType() == 1) {
            holder.imgDesc.setImageResource(R.mipmap.icon_refund);
        } else if (refundValues.getType() == 2) {
            holder.imgDesc.setImageResource(R.mipmap.icon_reject);
        }

        // Status 2 shows the left button as "退货相关" and status 5 as "删除订单"; the others hide it.
        // Every label set here must match a string checked in the click handlers below, or the tap
        // does nothing.
        switch (refundValues.getStatus()) {
            case 0:
                holder.btnLeft.setText("删除订单");
                // INVISIBLE rather than GONE keeps the button's space in the row's layout while
                // hiding it.
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnLeft.setTextColor(context.getResources().getColor(R.color.text_default_color));
                holder.btnLeft.setBackgroundResource(R.drawable.bg_null_grey);
                holder.btnRight.setText("查看进度");
                break;
            case 1:
                holder.btnLeft.setText("删除订单");
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("查看进度");
                break;
            case 2:
                holder.btnLeft.setText("退货相关");
                holder.btnLeft.setVisibility(View.VISIBLE);
                holder.btnRight.setText("查看进度");
                break;
            case 3:
                holder.btnLeft.setText("删除订单");
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("查看进度");
                break;
            case 4:
                holder.btnLeft.setText("删除订单");
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("查看进度");
                break;
            case 5:
                holder.btnLeft.setText("删除订单");
                holder.btnLeft.setVisibility(View.VISIBLE);
                holder.btnRight.setText("查看进度");
                break;
            case 9:
                holder.btnLeft.setText("删除订单");
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("查看进度");
                break;
        }


        // The button text decides which delegate action a click triggers
        holder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read when the tap happens, so it reflects whatever the latest bind
                // of this row set.
                String txtLeft = holder.btnLeft.getText().toString().trim();
                switch (txtLeft) {
                    case "删除订单":
                        if (mDelegate != null) {
                            // position is the value captured by this bind; the listener is
                            // replaced on every getView, so a recycled row reports its new
                            // position, not the one it had before.
                            mDelegate.deleteOrder(position);
                        }
                        break;
                    case "退货相关":
                        if (mDelegate != null) {
                            mDelegate.rejectedAbout(position);
                        }
                        break;
                }
            }
        });

        // Same text-driven dispatch as the left button: 查看进度 goes to checkProgress and 查看详情 to
        // goToOrderDetails, each with this row's position.
        holder.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtRight = holder.btnRight.getText().toString().trim();
                switch (txtRight) {
                    case "查看进度":
                        if (mDelegate != null) {
                            mDelegate.checkProgress(position);
                        }
                        break;
                    case "查看详情":
                        if (mDelegate != null) {
                            mDelegate.goToOrderDetails(position);
                        }
                        break;
                }
            }
        });

        return convertView;
    }


    /**
     * Replaces any earlier delegate; passing null turns every button tap into a no-op, because
     * each handler checks for null.
     */
    public void setRefundAfterSaleListAdapterDelegate(RefundAfterSaleListAdapterDelegate _delegate) {
        mDelegate = _delegate;
    }

    // The delegate
    public interface RefundAfterSaleListAdapterDelegate {
        /**
         * Each callback gets the adapter position of the tapped row, which the host can pass to
         * getItem to reach that RefundValues.
         */
        void deleteOrder(int position);

        void rejectedAbout(int position);

        void checkProgress(int position);

        void goToOrderDetails(int position);
    }

    /**
     * Holds one row's child views; it is created once per inflated row and reused for as long as
     * that row view is recycled.
     */
    class ViewHolder {
        public ImageView imgShop;
        public TextView tvShopName;
        public TextView tvStatus;

        public ImageView imgProduct;
        public TextView tvProductName;
        public TextView tvProductSku;
        public TextView tvProductPrice;
        public TextView tvProductNum;
        public TextView tvTotalNum;
        public TextView tvTotalMoney;

        public ImageView imgDesc;
        public TextView tvDesc;

        public TextView btnLeft;
        public TextView btnRight;
    }
}
