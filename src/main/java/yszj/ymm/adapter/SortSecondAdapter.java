/*
 * Lists second-level categories, each row showing its name above a non-scrolling grid of
 * third-level products bound through SortThirdAdapter. Tapping a grid cell opens GoodsListActivity
 * with that product's id and name as "category" and "categoryName".
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import yszj.ymm.R;
import yszj.ymm.activity.GoodsListActivity;
import yszj.ymm.values.SortProduct;
import yszj.ymm.values.SortSecond;
import yszj.ymm.widget.NotScrollGridView;

public class SortSecondAdapter extends BaseAdapter {
	private int selectedPosition = -1;
	LayoutInflater mLayoutInflater;
	Context context;
	private List<SortSecond> sortSecondDataList;
	/**
	 * Both fields only hold whatever row was bound last; getView overwrites them on every call.
	 */
	private List<SortProduct> sortProductsDataList;
	private SortThirdAdapter sortThirdAdapter;
	public SortSecondAdapter(Context context, List<SortSecond> sortSecondDataList) {

		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.sortSecondDataList = sortSecondDataList;

	}
	@Override
	public int getCount() {
		return sortSecondDataList.size();
	}
	@Override
	public SortSecond getItem(int position) {
		return sortSecondDataList.get(position);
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_sort_second,
						null);
				holder.sortSecondName = (TextView) convertView
						.findViewById(R.id.tv_sort_second_name);
				holder.productGridView = (NotScrollGridView) convertView
						.findViewById(R.id.gv_product);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortSecond sort=sortSecondDataList.get(position);
		holder.sortSecondName.setText(sort.getName());
		// A new grid adapter is built on every bind; a row without products gets a null adapter so
		// that a recycled grid does not keep the previous row's cells.
		sortProductsDataList = sortSecondDataList.get(position).getProductsDataList();
		if (sortProductsDataList != null&&sortProductsDataList.size()>0) {
			sortThirdAdapter = new SortThirdAdapter(context,
					sortProductsDataList);
			holder.productGridView.setAdapter(sortThirdAdapter);
		} else {
			holder.productGridView.setAdapter(null);
		}
		// The listener captures this bind's position and reads product pos of that row from
		// sortSecondDataList, not from the shared field, which may belong to another row by the
		// time of the tap.
		holder.productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				context.startActivity(new Intent(context, GoodsListActivity.class)
				.putExtra("category", sortSecondDataList.get(position).getProductsDataList().get(pos).getId())
				.putExtra("categoryName", sortSecondDataList.get(position).getProductsDataList().get(pos).getName()));
			}
		});
		return convertView;
	}
	class ViewHolder {
		public TextView sortSecondName;
		public NotScrollGridView productGridView;
	}
}
