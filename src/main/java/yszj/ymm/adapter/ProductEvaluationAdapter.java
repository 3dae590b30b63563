/*
 * Builds one evaluation row per product of an order, with product image and title, a star rating,
 * a comment box, an anonymity checkbox and a grid of attached images. Every input writes straight
 * into the shared AppraiseInfoEntity, whose goods_comment map is keyed by the order item's id as a
 * string, so that map must already hold an entry for each item before the user touches a row.
 * Listeners are created on each bind with the row position, and the image grid forwards taps on
 * cells named "-1" to the hosting ProductEvaluationActivity. setData swaps the per-product image
 * lists and redraws.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import yszj.ymm.R;
import yszj.ymm.activity.ProductEvaluationActivity;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.values.AppraiseInfoEntity;
import yszj.ymm.values.Order;
import yszj.ymm.view.RatingBar;
import yszj.ymm.widget.NotScrollGridView;

/**
 * Description: 商品评价列表适配器
 */
public class ProductEvaluationAdapter extends BaseAdapter {

    private ProductEvaluationGridviewAdapter adapter;
    /**
     * Refers to the holder of the row bound most recently; getView assigns it before each use.
     */
    private ViewHolder viewHolder;
    private ProductEvaluationActivity activity;
    private Context mContext;
    private Order order; // 订单实体
    private CheckBox checkbox; // 是否匿名
    /**
     * Indexed by product position: get(i) is the image list of the i-th order item, so it needs at
     * least getCount() entries.
     */
    private List<ArrayList<ImageItemT>> imageItemList = new ArrayList<>(); // 图片集合
    private AppraiseInfoEntity appraiseInfo; // 订单评价实体

    public ProductEvaluationAdapter(Context mContext, ProductEvaluationActivity activity, Order order, List<ArrayList<ImageItemT>> imageItemList, AppraiseInfoEntity appraiseInfo) {
        this.mContext = mContext;
        this.activity = activity;
        this.order = order;
        this.imageItemList = imageItemList;
        this.appraiseInfo = appraiseInfo;
    }

    public void setData(List<ArrayList<ImageItemT>> imageItemList) {
        // After the swap, notifyDataSetChanged makes getView build each row's grid adapter again
        // from the new lists.
        this.imageItemList = imageItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count follows the order's items, not the size of imageItemList.
        return order.getOrderItemDataList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_product_evaluation, null);
            viewHolder.gridView = (NotScrollGridView) convertView.findViewById(R.id.gridview);
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb);
            viewHolder.edittext = (EditText) convertView.findViewById(R.id.edittext);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 星星点击事件
        viewHolder.ratingBar.setOnRatingChangeListener(new RatingChangeListener(position));
        // 输入框监听: a reused row drops the watcher of its earlier product, so typing changes
        // this product's comment only.
        viewHolder.edittext.removeTextChangedListener(viewHolder.textWatcher);
        viewHolder.textWatcher = new TextWatcherListener(position);
        viewHolder.edittext.addTextChangedListener(viewHolder.textWatcher);
        // CheckBox的选中监听
        viewHolder.checkbox.setOnCheckedChangeListener(new CheckedChangeListener(position));
        // 设置图片的gridview
        adapter = new ProductEvaluationGridviewAdapter(mContext, imageItemList.get(position));
        // A new grid adapter on each bind keeps a recycled row from showing the previous product's
        // images.
        viewHolder.gridView.setAdapter(adapter);
        // gridview的点击事件
        viewHolder.gridView.setOnItemClickListener(new GridviewOnItemClickListener(position));
        // 加载商品图片
        Glide.with(mContext).load(order.getOrderItemDataList().get(position).getOrderProduct().getMain_pic()).into(viewHolder.imageview);
        // 设置商品名称
        viewHolder.name.setText(order.getOrderItemDataList().get(position).getOrderProduct().getTitle());
        return convertView;
    }

    /**
     * 商品图片的gridview的点击事件
     */
    class GridviewOnItemClickListener implements AdapterView.OnItemClickListener {
        private int mposition;

        private GridviewOnItemClickListener(int mposition) {
            this.mposition = mposition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a cell whose image name is "-1" reaches the activity; mposition picks the
            // product's list and position the cell within it, and a null name is skipped.
            if (imageItemList.get(mposition).get(position).name != null && imageItemList.get(mposition).get(position).name.equals("-1")) {
                activity.onClinkGridview(mposition, position, view);
            }
        }
    }

    /**
     * CheckBox的点击监听
     */
    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        public CheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stores "1" when checked and "0" when cleared, on the comment entry of this row's
            // item id.
            if (isChecked) {
                appraiseInfo.getGoods_comment().get(String.valueOf(order.getOrderItemDataList().get(position).getId())).setIs_anonymous("1");
            } else {
                appraiseInfo.getGoods_comment().get(String.valueOf(order.getOrderItemDataList().get(position).getId())).setIs_anonymous("0");
            }
        }
    }

    /**
     * 输入框监听
     */
    class TextWatcherListener implements TextWatcher {
        private int position;

        public TextWatcherListener(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit replaces the whole stored content with the box's current text, so the last
            // change wins.
            appraiseInfo.getGoods_comment().get(String.valueOf(order.getOrderItemDataList().get(position).getId())).setContent(s.toString());
        }
    }

    /**
     * 星星的点击监听
     */
    class RatingChangeListener implements RatingBar.OnRatingChangeListener {
        private int position;

        public RatingChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onRatingChange(float RatingCount) {
            // The cast drops the fraction, e.g. a rating of 3.5 is stored as "3".
            int score = (int) RatingCount;
            appraiseInfo.getGoods_comment().get(String.valueOf(order.getOrderItemDataList().get(position).getId())).setScore(String.valueOf(score));
        }
    }

    class ViewHolder {
        RatingBar ratingBar; // 星星
        EditText edittext; // 宝贝评价
        /**
         * Kept so the next bind of this view can remove it before a new watcher is added.
         */
        TextWatcherListener textWatcher; // edittext的监听
        NotScrollGridView gridView; // 图片添加
        ImageView imageview; // 商品图片
        TextView name; // 商品名字
        CheckBox checkbox; // 是否匿名
    }

}
