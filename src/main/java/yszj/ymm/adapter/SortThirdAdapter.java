/*
 * Binds a grid of level-3 categories to a caller-owned list of SortProduct, with one cell per item
 * showing only its name. Cells are inflated once and recycled through a ViewHolder stored in the
 * view's tag, and the adapter keeps no selection state.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.values.SortProduct;

/**
 * Description: 三级分类网格适配器, one cell per level-3 category name.
 */
public class SortThirdAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<SortProduct> dataList;

    public SortThirdAdapter(Context context, List<SortProduct> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public SortProduct getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * On first use the cell is inflated without a parent and its text view is cached in the tag.
     * Later calls reuse that holder and only overwrite the name, so position must lie within the
     * list's current size.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_sort_third, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_sort_third_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(dataList.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        public TextView tvName;   // 分类名称
    }
}
