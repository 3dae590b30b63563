/*
 * Shows the chat session list, reading each row from a caller-owned list of maps keyed by shop and
 * msg. getView casts the two entries and loads the shop logo with Glide into the recycled
 * ImageView. It then fills in the shop name and the last message text. Rows are recycled through a
 * ViewHolder in the tag.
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

import java.util.ArrayList;
import java.util.HashMap;

import yszj.ymm.R;
import yszj.ymm.values.MessageValues;
import yszj.ymm.values.StoreInfo;

/**
 * Description: 消息中心的聊天会话列表适配器
 * Each row is a map with "shop" (StoreInfo, always present) and "msg" (MessageValues, only when
 * the session has a last message). It shows the shop logo and name and the last message.
 */
public class UserMsgSocketAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<HashMap<String, Object>> dataList;

    public UserMsgSocketAdapter(Context context, ArrayList<HashMap<String, Object>> dataList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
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
            convertView = mLayoutInflater.inflate(R.layout.item_user_msg_socket, null);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_shop_logo);
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvLastMsg = (TextView) convertView.findViewById(R.id.tv_last_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> map = dataList.get(position);
        // The casts throw ClassCastException if a map holds another type under these keys. A
        // missing shop entry makes the following lines throw NullPointerException; only msg may be
        // absent.
        StoreInfo shop = (StoreInfo) map.get("shop");
        MessageValues msg = (MessageValues) map.get("msg");
        // Glide is bound to the adapter's context. Loading into the holder's ImageView replaces
        // any request still pending for that recycled view, so a slow logo from an earlier
        // position does not land in this row. The default shop image shows while loading and on
        // failure.
        Glide.with(context).load(shop.getLogo()).asBitmap()
                .placeholder(R.mipmap.image_shop_default)
                .error(R.mipmap.image_shop_default).into(holder.imgLogo);
        holder.tvShopName.setText(shop.getName());
        holder.tvLastMsg.setText(msg != null ? msg.getContent() : "");
        return convertView;
    }

    class ViewHolder {
        public ImageView imgLogo;     // 店铺logo
        public TextView tvShopName;   // 店铺名称
        public TextView tvLastMsg;    // 最后一条消息
    }
}
