/*
 * Shows a delivery trace as a list in which the first entry is drawn as the current step and the
 * others as earlier steps. getView binds a ViewHolder cached in the row's tag to the
 * OrderDeliveryTrace at that position and sets its icon, text color, description and time.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.values.OrderDeliveryTrace;

/**
 * Description: 订单物流信息列表适配器
 */
public class OrderDeliveryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private int selectedPosition = -1;// 选中的位置
    private List<OrderDeliveryTrace> dataList;

    public OrderDeliveryAdapter(Context context, List<OrderDeliveryTrace> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public OrderDeliveryTrace getItem(int position) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_delivery_info, null);
            holder.imgDelivery = (ImageView) convertView.findViewById(R.id.img_delivery);
            holder.deliveryContent = (TextView) convertView.findViewById(R.id.tv_delivery_content);
            holder.deliveryTime = (TextView) convertView.findViewById(R.id.tv_delivery_time);
            // The tag keeps the holder, so a recycled row reuses its looked-up views instead of
            // calling findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 物流轨迹实体
        OrderDeliveryTrace orderDeliveryTrace = dataList.get(position);
        // 设置图标以及字体颜色
        if (position == 0) {
            // Position 0 is treated as the newest event, so the list handed to the adapter must
            // put the latest trace first; it gets the current icon and green text.
            holder.imgDelivery.setImageResource(R.mipmap.icon_delivery_now);
            holder.deliveryContent.setTextColor(Color.parseColor("#63c153"));
        } else {
            // Icon and color are set in both branches because a row recycled from position 0 would
            // otherwise keep the green style and current icon.
            holder.imgDelivery.setImageResource(R.mipmap.icon_delivery_ago);
            holder.deliveryContent.setTextColor(context.getResources().getColor(R.color.text_default_color));
        }
        // 设置物流信息
        holder.deliveryContent.setText(orderDeliveryTrace.getContext());
        // 设置物流时间
        holder.deliveryTime.setText(orderDeliveryTrace.getFtime());
        return convertView;
    }

    /**
     * 管理组件的内部类
     */
    class ViewHolder {
        public TextView deliveryContent;      // 物流内容
        public TextView deliveryTime;         // 物流时间
        public ImageView imgDelivery;         // 物流图标
    }
}
