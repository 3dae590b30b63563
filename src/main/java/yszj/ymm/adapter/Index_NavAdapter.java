/*
 * Shows navigation entries as grid cells with a text label and an image. The constructor records
 * the screen width, and getView sizes each image from it according to how many entries the list
 * holds. Cells are reused through a ViewHolder kept on the view's tag.
 */
package yszj.ymm.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import yszj.ymm.R;
import yszj.ymm.values.IndexAdValues;

public class Index_NavAdapter extends BaseAdapter {
    private Context mContext;
    private ViewHolder viewHolder;
    private ArrayList<IndexAdValues> list;
    /**
     * Screen width in pixels, read once in the constructor and used to size the images.
     */
    private int screenWidth;

    public Index_NavAdapter(Activity c, ArrayList<IndexAdValues> list) {
        mContext = c;
        this.list = list;
        DisplayMetrics dm = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_nav_gridview, null);
            viewHolder.texttitle = (TextView) view.findViewById(R.id.item_textcontent);
            viewHolder.imageitem = (ImageView) view.findViewById(R.id.item_grid_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        IndexAdValues values = list.get(i);

        String imgpath = values.getImg();
        String text = values.getTxt();
        viewHolder.texttitle.setText(text);
        // Only an entry with an image path gets its size set and its image loaded. Otherwise just
        // the text is set, and the image view keeps whatever the recycled cell held.
        if (!TextUtils.isEmpty(imgpath)) {
            int remainder = list.size() % 2;
            // The image's layout params are cast to RelativeLayout params, so in the item layout
            // the image must sit inside a RelativeLayout.
            RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) viewHolder.imageitem.getLayoutParams();

            if (remainder == 0) {
                // For an even count, the screen is split by half the count: 8 entries on a 1080 px
                // screen give 1080 / 4 = 270 px.
                linearParams1.width = screenWidth / (list.size() / 2);
                linearParams1.height = 100;
                viewHolder.imageitem.setLayoutParams(linearParams1);
            } else {
                // For an odd count, list.size() % 2 is 1, so the divisor is always 2 and each
                // image is half the screen wide, for example 540 px on a 1080 px screen.
                linearParams1.width = screenWidth / (list.size() % 2 + 1);
                linearParams1.height = 100;
                viewHolder.imageitem.setLayoutParams(linearParams1);
            }
            // The image loads after its size is set, and the source is cached on disk.
            Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.imageitem);
        }
        return view;
    }

    class ViewHolder {
        private TextView texttitle;
        private ImageView imageitem;
    }
}
