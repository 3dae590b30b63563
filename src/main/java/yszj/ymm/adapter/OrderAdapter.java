/*
 * Renders each order as a card with shop logo, name, status text, a nested product list, totals
 * and two action buttons, and routes button taps to an OrderAdapterDelegate. getView fills a
 * ViewHolder cached in the row's tag, sums the item amounts for the count line, and picks button
 * labels from the numeric status. The click handlers branch on the button's current label, not on
 * the status, so the label strings set in the status switch and the cases matched in the listeners
 * must stay identical. Tapping any product in the nested list opens the order details screen for
 * that order's number.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.activity.UserOrderDetailsActivity;
import yszj.ymm.values.Order;
import yszj.ymm.widget.NotScrollListview;

/**
 * Description: 订单列表适配器
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private int selectedPosition = -1;// 选中的位置
    private List<Order> dataList;
    /**
     * Receiver of button actions; it stays null until setOrderDelegate is called, and every
     * handler checks for null, so taps before then do nothing.
     */
    private OrderAdapterDelegate mDelegate;

    public OrderAdapter(Context context, List<Order> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Order getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_order, null);
            holder.imgShop = (ImageView) convertView.findViewById(R.id.img_shop);
            holder.shopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
            holder.mListView = (NotScrollListview) convertView.findViewById(R.id.list_goods);
            holder.tvTotalNum = (TextView) convertView.findViewById(R.id.tv_total_num);
            holder.tvTotalMoney = (TextView) convertView.findViewById(R.id.tv_total_money);
            holder.btnLeft = (TextView) convertView.findViewById(R.id.btn_left);
            holder.btnRight = (TextView) convertView.findViewById(R.id.btn_right);
            // The holder stored as tag lets a recycled row skip all the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = dataList.get(position);
        // 加载图片
        Glide.with(context).load(order.getOrderShop().getLogo()).asBitmap().placeholder(R.mipmap.icon_load_default).error(R.mipmap.icon_load_default).into(holder.imgShop);
        // 设置店铺名字
        holder.shopName.setText(order.getOrderShop().getName());
        // 设置订单状态
        holder.orderStatus.setText(order.getStatus_str());
        // 设置商品列表
        int num = 0;
        // Sums the amount of every item line, e.g. lines with amounts 2 and 3 show 共5件商品; an empty
        // item list shows 0.
        for (int i = 0; i < order.getOrderItemDataList().size(); i++) {
            num = num + order.getOrderItemDataList().get(i).getAmount();
        }
        holder.tvTotalNum.setText("共" + num + "件商品");
        // Prices are joined into the text as the order returns them, e.g. amount 99.0 and fee 10.0
        // give 合计：¥99.0(运费:¥10.0).
        holder.tvTotalMoney.setText("合计：¥" + order.getAmount_money() + "(运费:¥" + order.getDeliver_fee() + ")");
        // A fresh nested adapter is built on each bind, so a recycled row always lists the items
        // of the order now at this position.
        final OrderProductAdapter orderProductAdapter = new OrderProductAdapter(context, order.getOrderItemDataList());
        holder.mListView.setAdapter(orderProductAdapter);
        // 设置按钮的隐藏状态
        int orderStatus = order.getStatus();
        // Statuses 3, 4, 8, 91 and 92 hide the left button and show 订单详情; 1, 7 and 9 show a grey
        // 删除订单 with 付款 or 再次购买; 2 shows a grey 取消订单 with 提醒发货; 5 shows a red 确认收货 with 查看物流; 6
        // hides the left button and shows 去评价.
        switch (orderStatus) {
            case 1:
                holder.btnLeft.setText("删除订单");
                // Text color and background are set again in each visible case because a recycled
                // row may still carry the red style set for status 5.
                holder.btnLeft.setTextColor(context.getResources().getColor(R.color.text_default_color));
                holder.btnLeft.setBackgroundResource(R.drawable.bg_null_grey);
                holder.btnLeft.setVisibility(View.VISIBLE);
                holder.btnRight.setText("付款");
                break;
            case 2:
                holder.btnLeft.setText("取消订单");
                holder.btnLeft.setTextColor(context.getResources().getColor(R.color.text_default_color));
                holder.btnLeft.setBackgroundResource(R.drawable.bg_null_grey);
                holder.btnLeft.setVisibility(View.VISIBLE);
                holder.btnRight.setText("提醒发货");
                break;
            case 3:
                // INVISIBLE rather than GONE keeps the left button's space, so the right button
                // stays where it is.
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("订单详情");
                break;
            case 4:
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("订单详情");
                break;
            case 5:
                holder.btnLeft.setText("确认收货");
                holder.btnLeft.setTextColor(context.getResources().getColor(R.color.red));
                holder.btnLeft.setBackgroundResource(R.drawable.bg_null_red);
                holder.btnLeft.setVisibility(View.VISIBLE);
                holder.btnRight.setText("查看物流");
                break;
            case 6:
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("去评价");
                break;
            case 7:
                holder.btnLeft.setText("删除订单");
                holder.btnLeft.setTextColor(context.getResources().getColor(R.color.text_default_color));
                holder.btnLeft.setBackgroundResource(R.drawable.bg_null_grey);
                holder.btnLeft.setVisibility(View.VISIBLE);
                holder.btnRight.setText("再次购买");
                break;
            case 8:
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("订单详情");
                break;
            case 9:
                holder.btnLeft.setText("删除订单");
                holder.btnLeft.setTextColor(context.getResources().getColor(R.color.text_default_color));
                holder.btnLeft.setBackgroundResource(R.drawable.bg_null_grey);
                holder.btnLeft.setVisibility(View.VISIBLE);
                holder.btnRight.setText("再次购买");
                break;
            case 91:
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("订单详情");
                break;
            case 92:
                holder.btnLeft.setVisibility(View.INVISIBLE);
                holder.btnRight.setText("订单详情");
                break;
        }
        // 按钮左点击事件
        final ViewHolder holderFinal = holder;
        // Listeners are attached again on every bind; the captured position and holderFinal tie
        // them to the order now shown in this row.
        holder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dispatch goes by the displayed label, e.g. status 2 sets 取消订单, so a tap calls
                // cancelOrder(position); a label with no case, such as an empty one, does nothing.
                String txtLeft = holderFinal.btnLeft.getText().toString().trim();
                switch (txtLeft) {
                    // 取消订单
                    case "取消订单":
                        if (mDelegate != null) {
                            mDelegate.cancelOrder(position);
                        }
                        break;
                    // 收货状态：确认收货
                    case "确认收货":
                        if (mDelegate != null) {
                            mDelegate.confirmReceived(position);
                        }
                        break;
                    // 删除订单
                    case "删除订单":
                        if (mDelegate != null) {
                            mDelegate.deleteOrder(position);
                        }
                        break;
                }
            }
        });
        // 按钮右点击事件
        holder.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same label-driven dispatch, e.g. status 5 shows 查看物流 and a tap calls
                // checkLogistics(position), while statuses 3, 4, 8, 91 and 92 reach
                // goToOrderDetails.
                String txtRight = holderFinal.btnRight.getText().toString().trim();
                switch (txtRight) {
                    // 付款状态：付款
                    case "付款":
                        if (mDelegate != null) {
                            mDelegate.goToPay(position);
                        }
                        break;
                    // 订单状态：提醒发货
                    case "提醒发货":
                        if (mDelegate != null) {
                            mDelegate.remindShipment(position);
                        }
                        break;
                    // 收货状态：查看物流
                    case "查看物流":
                        if (mDelegate != null) {
                            mDelegate.checkLogistics(position);
                        }
                        break;
                    // 去评价
                    case "去评价":
                        if (mDelegate != null) {
                            mDelegate.goToComment(position);
                        }
                        break;
                    // 再次购买
                    case "再次购买":
                        if (mDelegate != null) {
                            mDelegate.buyAgain(position);
                        }
                        break;
                    // 其他状态：订单详情
                    case "订单详情":
                        if (mDelegate != null) {
                            mDelegate.goToOrderDetails(position);
                        }
                        break;
                }
            }
        });
        // 设置商品itemClick事件
        holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Looks up the order by the outer position, not the tapped index, so every product
                // in the card opens the same order, passed as extra order_no.
                context.startActivity(new Intent(context, UserOrderDetailsActivity.class).putExtra("order_no", dataList.get(position).getNo()));
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier delegate; rows already on screen use the new one too, because the
     * handlers read mDelegate only when tapped.
     */
    public void setOrderDelegate(OrderAdapterDelegate _delegate) {
        mDelegate = _delegate;
    }

    /**
     * 管理组件的内部类
     */
    class ViewHolder {
        public ImageView imgShop;       // 店铺图标
        public TextView shopName;       // 店铺名称
        public TextView orderStatus;    // 订单状态
        public ImageView imgDelete;     // 删除按键
        public NotScrollListview mListView;     // 商品列表
        public TextView tvTotalNum;     // 数量
        public TextView tvTotalMoney;   // 总金额
        public TextView btnLeft;        // 左按钮
        public TextView btnRight;       // 右按钮
    }

    /**
     * 操作回调
     */
    public interface OrderAdapterDelegate {
        // 订单状态：取消订单
        void cancelOrder(int position);

        // 订单状态：付款
        void goToPay(int position);

        // 订单状态：提醒发货
        void remindShipment(int position);

        // 订单状态：确认收货
        void confirmReceived(int position);

        // 订单状态：删除订单
        void deleteOrder(int position);

        // 订单状态：查看物流
        void checkLogistics(int position);

        // 订单状态：再次购买
        void buyAgain(int position);

        // 订单状态：去评价
        void goToComment(int position);

        // 进入订单详情
        void goToOrderDetails(int position);
    }
}
