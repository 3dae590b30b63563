/*
 * Binds plain search strings to grid cells, one TextView each, reusing cell views through a
 * ViewHolder stored in the tag.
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

/**
 * Grid of the user's past search words. The list is shared with the screen, so clearing it there
 * and calling notifyDataSetChanged empties the grid.
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private List<String> dataList;

    public SearchHistoryAdapter(Context context, List<String> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public String getItem(int position) {
        // getItem returns the stored word itself, not a wrapper object.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new cell is inflated and searched for its TextView; a reused cell reads the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_search_history, null);
            holder.tvHistory = (TextView) convertView.findViewById(R.id.tv_search_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each cell shows the word exactly as it is stored in the list.
        holder.tvHistory.setText(dataList.get(position));
        return convertView;
    }

    class ViewHolder {
        public TextView tvHistory;   // 搜索词
    }
}
