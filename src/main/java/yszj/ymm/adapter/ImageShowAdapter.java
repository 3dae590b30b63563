/*
 * Feeds a drag-sortable grid of picked images that ends with an add cell until three images are
 * held. getView builds a fresh cell on every call. The add cell shows a fixed icon. An image cell
 * loads its picture, rotates it by its EXIF orientation through loadBitmap, and removes its entry
 * when its delete control is tapped. Drag reordering reaches the list through onReOrderContent,
 * and every change to the list is followed by notifyDataSetChanged so the grid redraws.
 */
package yszj.ymm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import yszj.ymm.R;
import yszj.ymm.imagepick.ImagePicker;
import yszj.ymm.imagepick.bean.ImageItemT;
import yszj.ymm.widget.dgsort.DragSortAdapter;
import yszj.ymm.widget.dgsort.MyReorderArray;

public class ImageShowAdapter extends DragSortAdapter{
    /**
     * The constructor and setData replace this initial empty list with the caller's list
     * reference, so removals and reorders made here change that list.
     */
    private List<ImageItemT> mDataList = new ArrayList<ImageItemT>();
    private SharedPreferences sp;
    private String prefStr;
    private Activity mcontext;
    private Boolean isShowAdd = true;
    private ImagePicker imagePicker;
    public ImageShowAdapter(Activity mcontext, List<ImageItemT> dataList,ImagePicker imagePicker) {
        this.mcontext = mcontext;
        this.mDataList = dataList;
        this.imagePicker = imagePicker;
    }

    public void setData(List<ImageItemT> data) {
        this.mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One cell per image plus the add cell, except that exactly three images fill the grid
        // with no add cell. A null list gives 1, two images give 3, and three images give 3.
        return mDataList==null?1:(mDataList.size()==3?3:mDataList.size()+1);
    }

    @Override
    public Object getItem(int position) {
        // Same positions as getView: image i at position i, and null for the trailing add cell.
        return mDataList != null && mDataList.size() == 3?mDataList.get(position):mDataList != null && position>=0 && position<mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new cell is inflated on every call, which is why the
        // ViewHolder lint warning is suppressed.
        View view = View.inflate(mcontext, R.layout.item_publish, null);
        final ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
        TextView imageDel = (TextView) view.findViewById(R.id.item_grid_image_delete);
        // The add cell is the one whose position equals the image count. With three images the
        // count is 3, so no position reaches it.
        if (isShowAddItem(position)) {  //最后一个显示添加图像的条目
            imageIv.setImageResource(R.mipmap.img_add_pic);
        } else {
            final ImageItemT item = mDataList.get(position);
            imageDel.setVisibility(View.VISIBLE);
            // ImageLoader loads the picture once so that loadBitmap can rotate it, and the
            // picker's loader separately shows it at 200 x 200. Both write to imageIv, so
            // whichever finishes later decides what stays visible.
            ImageLoader.getInstance().loadImage(item.path, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Bitmap bitmap = loadBitmap(item.path,loadedImage);
                    imageIv.setImageBitmap(bitmap);
                }
            } );
            imagePicker.getImageLoader().displayImage(mcontext, item.path, imageIv, 200, 200);
            imageDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position was captured when the cell was built; notifyDataSetChanged then
                    // rebuilds every cell, so the remaining positions and the add cell are
                    // recomputed.
                    mDataList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    private boolean isShowAddItem(int position) {
      return  position == (mDataList==null?0:mDataList.size());
    }

    @Override
    public MyReorderArray getReorderArray() {
        // Sized by getCount, so it includes the add cell, while getDataListSize counts only the
        // images.
        return new MyReorderArray(getCount());
    }

    @Override
    public int getDataListSize() {
        return mDataList.size();
    }

    @Override
    public void onReOrderContent(int fromPos, int toPos) {
        // Removing and then inserting shifts the items in between: moving 0 to 2 in [A, B, C]
        // gives [B, C, A].
        ImageItemT data = mDataList.remove(fromPos);
        mDataList.add(toPos, data);
        notifyDataSetChanged(); // Call this after you reorder the contents of dataList
    }

    /**
     * Returns bm rotated by the EXIF orientation of the file at imgpath, or bm itself when no
     * rotation applies.
     */
    public  static Bitmap loadBitmap(String imgpath,Bitmap bm){
        ExifInterface exif = null;
        // If the file's EXIF cannot be read, exif stays null and the bitmap is returned unrotated.
        try {
            exif = new ExifInterface(imgpath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int digree = 0;
        if(exif!= null){
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    -1);
            Log.d("VV",ori+"相机中照片的方向为");
            // Only the three rotation tags turn the image; a missing tag (-1), normal orientation
            // and mirrored orientations all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    Log.d("VV","检测到图片偏了90度");

                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    Log.d("VV","检测到图片偏了180度");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    Log.d("VV","检测到图片偏了270度");
                    digree = 270;
                    break;
                default:
                    digree = 0;
                    break;
            }
        }else{
            Log.d("VV","exif的值为： null");
        }
        if (digree != 0) {
            // 旋转图片
            Matrix m = new Matrix();
            m.postRotate(digree);
            // createBitmap with filtering returns a new bitmap. A 90 or 270 degree turn swaps
            // width and height, so 400 x 300 becomes 300 x 400.
            bm = Bitmap.createBitmap(bm, 0, 0,
                    bm.getWidth(), bm.getHeight(), m, true);
        }
        return bm;
    }
}
