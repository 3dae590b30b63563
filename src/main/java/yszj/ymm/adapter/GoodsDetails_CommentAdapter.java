/*
 * Binds product review entries to list rows for a goods-detail screen. The constructor reads the
 * screen metrics once. getView reuses or inflates a row and keeps its child views in a ViewHolder
 * on the view's tag. It then fills the name, avatar, time, SKU text, content and rating, builds a
 * row of tappable image thumbnails, and shows the optional follow-up and reply sections. Tapping a
 * thumbnail opens SeeImgActivity with the full image array and the tapped index.
 */
package yszj.ymm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import yszj.ymm.R;
import yszj.ymm.activity.SeeImgActivity;
import yszj.ymm.utils.util;
import yszj.ymm.values.CommentUser;
import yszj.ymm.values.GoodesDetailsComment;

public class GoodsDetails_CommentAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Shared holder reference that every getView call reassigns, so it only points at the row
     * currently being bound.
     */
    private ViewHolder viewHolder;
    private ArrayList<GoodesDetailsComment> list;
    /**
     * Screen metrics filled once in the constructor; widthPixels sets the size of each review
     * thumbnail.
     */
    private DisplayMetrics dm;

    public GoodsDetails_CommentAdapter(Activity c, ArrayList<GoodesDetailsComment> list) {
        mContext = c;
        this.list = list;
        dm = new DisplayMetrics();
        // The constructor needs an Activity because its window manager supplies the default
        // display whose metrics fill dm.
        c. getWindowManager().getDefaultDisplay().getMetrics(dm);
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
        // A null view means there is no row to recycle, so one is inflated and its children are
        // looked up once; a recycled row gets its holder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_goodsdetails_commlist, null);
            viewHolder.textname = (TextView) view.findViewById(R.id.gds_comusername);
            viewHolder.imageitem = (ImageView) view.findViewById(R.id.gds_comuserimg);
            viewHolder.texttime = (TextView) view.findViewById(R.id.gds_comtime);
            viewHolder.textsku = (TextView) view.findViewById(R.id.gds_comsku);
            viewHolder.textcontent = (TextView) view.findViewById(R.id.gds_comcontent);
            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.gds_comm_lineadd);
            viewHolder.linearappend = (LinearLayout) view.findViewById(R.id.gds_comm_lineappend);
            viewHolder.textappendtime = (TextView) view.findViewById(R.id.gds_item_textappendtime);
            viewHolder.textappendcontent = (TextView) view.findViewById(R.id.gds_item_textappendcontent);
            viewHolder.linearreplay = (LinearLayout) view.findViewById(R.id.gds_comm_linereplay);
            viewHolder.textreplaycontent = (TextView) view.findViewById(R.id.gds_item_textreplaycontent);
            viewHolder.gds_com_ratingbar = (RatingBar) view.findViewById(R.id.gds_com_ratingbar);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GoodesDetailsComment values = list.get(i);
        viewHolder.gds_com_ratingbar.setClickable(false);

        CommentUser user = values.getCommentUser();
        if (user != null) {
            String imgpath = user.getAvatar();
            String username = user.getNickname();
            viewHolder.textname.setText(username);
            // The avatar is only requested when a path is present; otherwise the recycled row's
            // pending or shown avatar is cleared.
            if (!TextUtils.isEmpty(imgpath)) {
                Glide.with(mContext).load(imgpath).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(viewHolder.imageitem);
            } else {
                Glide.clear(viewHolder.imageitem);
            }
        } else {
            // Without a user, the name and avatar are cleared so a recycled row does not show the
            // previous reviewer.
            viewHolder.textname.setText("");
            Glide.clear(viewHolder.imageitem);
        }
        String time = values.getCreate_time();
        if (!TextUtils.isEmpty(time)) {
            // The raw create time goes through util.times and the result is shown; a null or empty
            // time blanks the field instead.
            String datetime = util.times(time);
            viewHolder.texttime.setText(datetime);
        } else {
            viewHolder.texttime.setText("");
        }
        String skuname = values.getSku_key_name();
        // The SKU key is split on '_', and from each part only the text after its last ':' is
        // kept, followed by a space. A part with no ':' is kept whole, since lastIndexOf gives -1.
        // Example: "color:red_size:L" gives "red L ".
        if (skuname != null) {
            String skuText = "";
            if (!TextUtils.isEmpty(skuname)) {
                String[] parts = skuname.split("_");
                for (String part : parts) {
                    skuText += part.substring(part.lastIndexOf(":") + 1, part.length()) + " ";
                }
            }
            viewHolder.textsku.setText(skuText);
        } else {
            viewHolder.textsku.setText("");
        }
        if (!TextUtils.isEmpty(values.getContent())) {
            viewHolder.textcontent.setText(values.getContent());
        } else {
            viewHolder.textcontent.setText("");
        }
        viewHolder.gds_com_ratingbar.setRating(values.getScore());

        final String[] imglist = values.getImg_list();
        // Thumbnails from the previous bind are removed first; otherwise a recycled row would keep
        // them and add new ones after them.
        viewHolder.linearLayout.removeAllViews();
        // logCount rises by one on every bind and is written to the log with it.
        Log.i("dddd",logCount++ + "ddd");
        if (imglist != null && imglist.length > 0) {
            for (int m = 0; m < imglist.length; m++) {
                LinearLayout linear = new LinearLayout(mContext);
               RoundedImageView imageView = new RoundedImageView(mContext);
                // Each thumbnail wrapper is a square a quarter of the screen width, with 10 px
                // left and right margins. On a 1080 px wide screen that is 270 x 270.
                LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
                        dm.widthPixels / 4,
                        dm.widthPixels / 4
                );
                linearParams1.setMargins(10, 0, 10, 0);
                linear.setLayoutParams(linearParams1);
                // The rounded image fills its wrapper.
                LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                imageView.setCornerRadius(8);
                imageView.setBorderWidth(0f);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(linearParams2);
                linear.addView(imageView);
                // The loop index is stored on the wrapper so the click listener can tell which
                // image was tapped; the tag holds a boxed Integer, which the cast below unboxes.
                linear.setTag(m);
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SeeImgActivity.class);
                        // The whole URL array is sent along with the index, so the viewer opens at
                        // the tapped image. imglist is final so the anonymous listener can capture
                        // it.
                        intent.putExtra("imgurl", imglist);
                        intent.putExtra("index", (int) v.getTag());
                        mContext.startActivity(intent);
                    }
                });
                // Each image loads asynchronously into its rounded view, and the downloaded source
                // is cached on disk.
                Glide.with(mContext).load(imglist[m]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                viewHolder.linearLayout.addView(linear);
            }
        }
        GoodesDetailsComment.CommentAppendOrReplayValues appendOrReplayValues = values.getCommentAppendValues();
        // The follow-up section starts hidden and is shown only when its content is non-null. Its
        // time text is written only when the time is non-null.
        viewHolder.linearappend.setVisibility(View.GONE);
        if (appendOrReplayValues != null) {
            if (appendOrReplayValues.getCreatetime() != null) {
                viewHolder.textappendtime.setText(util.times(appendOrReplayValues.getCreatetime()));
            }
            if (appendOrReplayValues.getContent() != null) {
                viewHolder.textappendcontent.setText(appendOrReplayValues.getContent());
                viewHolder.linearappend.setVisibility(View.VISIBLE);
            }
        }
        GoodesDetailsComment.CommentAppendOrReplayValues replayValues = values.getCommentReplayValues();
        // The reply section is shown only for non-empty reply text and is hidden in every other
        // case, including a missing reply.
        if (replayValues != null) {
            if (!TextUtils.isEmpty(replayValues.getContent())) {
                viewHolder.textreplaycontent.setText(replayValues.getContent());
                viewHolder.linearreplay.setVisibility(View.VISIBLE);
            }else{
                viewHolder.linearreplay.setVisibility(View.GONE);
            }
        }else{
            viewHolder.linearreplay.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Count of getView calls made on this adapter, used only in the log line.
     */
    private int logCount = 0;

    /**
     * Caches a row's child views so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        private TextView textname, textsku, texttime, textcontent, textappendcontent, textappendtime, textreplaycontent;
        private ImageView imageitem;
        private LinearLayout linearLayout, linearappend, linearreplay;
        private RatingBar gds_com_ratingbar;
    }
}
