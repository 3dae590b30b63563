/*
 * Fills a list of CollectProduct items, one row each, showing the main picture, title, shop name
 * and a "¥"-prefixed price from the item's getCollectProductValues(). A share icon in each row
 * passes the title, main picture and share URL to CommonUtils.showShare under the title "云买卖".
 * Rows are recycled through a ViewHolder stored in the view's tag.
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
import yszj.ymm.utils.CommonUtils;
import yszj.ymm.values.CollectProduct;

public class CollectProductAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private int selectedPosition = -1;
    private List<CollectProduct> dataList;

    public CollectProductAdapter(Context c, List<CollectProduct> list) {
        mLayoutInflater = LayoutInflater.from(c);
        this.context= c;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CollectProduct getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // A new row looks up its five child views once and keeps them in the holder, so
            // recycled rows skip findViewById.
            view = mLayoutInflater.inflate(R.layout.item_collect_product, null);
            holder.imgProduct = (ImageView) view.findViewById(R.id.img_product);
            holder.productName = (TextView) view.findViewById(R.id.tv_product_name);
            holder.productShop = (TextView) view.findViewById(R.id.tv_product_shop);
            holder.productPrice = (TextView) view.findViewById(R.id.tv_product_price);
            holder.imgShare = (ImageView) view.findViewById(R.id.img_share);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Final so that the share listener below can read this row's product.
        final CollectProduct collectProduct = dataList.get(position);

        // Glide shows the default icon while loading and when loading fails. Loading into the same
        // ImageView replaces a recycled row's earlier request.
        Glide.with(context).load(collectProduct.getCollectProductValues().getMain_pic()).asBitmap().placeholder(R.mipmap.icon_load_default).
                error(R.mipmap.icon_load_default).into(holder.imgProduct);
        holder.productName.setText(collectProduct.getCollectProductValues().getTitle());
        holder.productShop.setText(collectProduct.getCollectProductValues().getCollectProductShop().getName());
        // The price is concatenated as given after the "¥" sign, with no number formatting applied
        // here.
        holder.productPrice.setText("¥" + collectProduct.getCollectProductValues().getPrice());

        // A new listener per bind replaces the one left from the row this view showed before, so
        // sharing uses the current product.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showShare(context, "云买卖",collectProduct.getCollectProductValues().getTitle() ,
                        collectProduct.getCollectProductValues().getMain_pic(),collectProduct.getCollectProductValues().getShare_url() );
            }
        });

        return view;
    }

    class ViewHolder {
        public ImageView imgProduct;
        public TextView productName;
        public TextView productShop;
        public TextView productPrice;
        public ImageView imgShare;
    }
}
