/*
 * Binds SearchValues entries to grid cells that show each entry's txt, reusing cell views through
 * a ViewHolder in the tag.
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
import yszj.ymm.values.SearchValues;

/**
 * Grid of hot search words. The screen routes a tap by the entry's url.
 */
public class SearchHotAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<SearchValues> dataList;

    public SearchHotAdapter(Context context, List<SearchValues> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public SearchValues getItem(int position) {
        // getItem hands back the whole SearchValues entry, not just its text, so a tap handler
        // gets the full entry.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder and its TextView lookup are created once for each inflated cell.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_search_hot, null);
            holder.tvHot = (TextView) convertView.findViewById(R.id.tv_search_hot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the entry's txt is displayed; nothing else from the entry appears in the cell.
        holder.tvHot.setText(dataList.get(position).getTxt());
        return convertView;
    }

    class ViewHolder {
        public TextView tvHot;   // 热门搜索词
    }
}
