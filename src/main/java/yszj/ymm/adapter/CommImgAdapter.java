/*
 * Shows an array of image paths as square, rounded, centre-cropped tiles. Tile size is the width
 * set through setImgWidth, or a quarter of the screen width when none was set. The corner radius
 * comes from round. Glide loads each non-empty path and caches its source image on disk.
 */
package yszj.ymm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import yszj.ymm.R;

public class CommImgAdapter extends BaseAdapter {
	private ViewHolder viewHolder;
	private Activity mContext;
	private String[] list;
	private DisplayMetrics dm;
	/**
	 * The corner radius is applied only when a row view is first inflated, so setRound affects
	 * only views created after the call.
	 */
	private Float round = 6.0f; 
	/**
	 * 0 means no fixed size, and tiles fall back to a quarter of the screen width.
	 */
	private int defaultWidth = 0;
	public CommImgAdapter(Activity c, String[] list){
		this.mContext = c;
		this.list = list;
		// Screen metrics are read once here; e.g. a 1080-pixel-wide screen gives 270-pixel tiles.
		dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
	}

	public void setRound(int i){
		round = Float.valueOf(i);
	}
	
	public void setImgWidth(int w){
		defaultWidth = w;
	}
	
	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int i) {
		return list[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_onlyimg, null);
			viewHolder.imageitem = (RoundedImageView) view
					.findViewById(R.id.img_select);
			viewHolder.imageitem.setBorderWidth(0.0f);
			viewHolder.imageitem.setCornerRadius(round);
			viewHolder.imageitem.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The cast needs the image view's parent in item_onlyimg to be a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.imageitem
				.getLayoutParams(); // 取控件当前的布局参数
		linearParams.setMargins(10, 0, 10, 0);
				if (defaultWidth != 0) {
					linearParams.width = defaultWidth;// 控件的宽强制设成
					linearParams.height = defaultWidth;// 控件的高强制设成
				} else {
					linearParams.width = dm.widthPixels / 4;// 控件的宽强制设成
					linearParams.height = dm.widthPixels / 4;// 控件的高强制设成
				}

		viewHolder.imageitem.setLayoutParams(linearParams);
		String imgpath = list[i];
		// Null or empty paths are not passed to Glide.
		if (!TextUtils.isEmpty(imgpath)) {
			Glide.with(mContext).load(imgpath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.imageitem);
		}
		return view;
	}

	class ViewHolder {
		private RoundedImageView imageitem;
	}
}
