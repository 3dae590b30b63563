/*
 * Binds ImageItemT entries to grid cells and reuses each cell view through a ViewHolder kept in
 * its tag. The cell's single ImageView is filled either from a fixed resource or by a Glide load
 * of item.path.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import yszj.ymm.R;
import yszj.ymm.imagepick.bean.ImageItemT;

/**
 * Description: 商品评价图片网格适配器
 * One cell per item of the list. An item named "-1" is the placeholder and draws the "add" picture;
 * every other item shows the picked image from its local path.
 */
public class ProductEvaluationGridviewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ImageItemT> dataList;

    public ProductEvaluationGridviewAdapter(Context mContext, ArrayList<ImageItemT> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ImageItemT getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_evaluation_image, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_evaluation_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItemT item = dataList.get(position);
        // The name is null-checked first, so an item without a name is treated as a picture and
        // loaded from its path.
        if (item.name != null && item.name.equals("-1")) {
            // 添加图片的占位格
            Glide.clear(holder.imageView);
            holder.imageView.setImageResource(R.mipmap.img_add_pic);
        } else {
            // The cell shows the default icon both while loading and on a load error.
            Glide.with(mContext).load(item.path)
                    .placeholder(R.mipmap.icon_load_default)
                    .error(R.mipmap.icon_load_default)
                    .into(holder.imageView);
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView imageView;   // 图片
    }
}
