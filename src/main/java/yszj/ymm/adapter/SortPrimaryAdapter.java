/*
 * Feeds a list view of level-1 categories from a caller-owned list, with one row per SortPrimary
 * showing its name. Rows are inflated once and then recycled through a ViewHolder kept in the
 * view's tag. Each bind sets the name, then restyles the row according to whether its position
 * equals selectedPosition, so the caller moves the highlight by calling setSelectedPosition and
 * then notifyDataSetChanged.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.values.SortPrimary;

/**
 * Description: 一级分类列表适配器
 * The row at the selected position is drawn white with red text and a red marker; the others are
 * gray. With no selection (-1) every row is drawn plain.
 */
public class SortPrimaryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private int selectedPosition = -1;// 选中的位置
    /**
     * Held by reference, not copied: changes the caller makes to this list appear after
     * notifyDataSetChanged, and getCount follows its current size.
     */
    private List<SortPrimary> dataList;

    public SortPrimaryAdapter(Context context, List<SortPrimary> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public SortPrimary getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index. Rows already on screen keep their old styling until the list view
     * asks for them again, for example after notifyDataSetChanged. Any value outside 0 to
     * getCount()-1 leaves every row unselected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_sort_primary, null);
            holder.layoutSort = (LinearLayout) convertView.findViewById(R.id.layout_sort_primary);
            holder.tvLine = (TextView) convertView.findViewById(R.id.tv_sort_primary_line);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_sort_primary_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(dataList.get(position).getName());
        // 设置选中效果
        if (position == selectedPosition) {
            holder.layoutSort.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvLine.setVisibility(View.VISIBLE);
        } else {
            holder.layoutSort.setBackgroundColor(Color.parseColor("#F5F5F5"));
            holder.tvName.setTextColor(context.getResources().getColor(R.color.text_default_color));
            holder.tvLine.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        public LinearLayout layoutSort;  // 整行
        public TextView tvLine;          // 选中标记
        public TextView tvName;          // 分类名称
    }
}
