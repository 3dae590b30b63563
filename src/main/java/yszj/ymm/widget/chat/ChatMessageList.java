/*
 * Message area of the chat screen. init(Context) inflates a SmartRefreshLayout around a ListView
 * plus a goods card. init(members, messages) then creates the MessageAdapter, which
 * refreshSelectLast needs before it has any effect. setGoods fills the card and wires its send
 * button to MessageListItemClickListener.onSendGoodLink. sendGoodsSuccess hides the card again.
 * Styled attributes are read only when an AttributeSet is given.
 */
package yszj.ymm.widget.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import yszj.ymm.R;
import yszj.ymm.adapter.MessageAdapter;
import yszj.ymm.values.GoodsDetailsValues;
import yszj.ymm.values.MembersValues;
import yszj.ymm.values.MessageValues;

public class ChatMessageList extends RelativeLayout{

	protected ListView listView;
	protected MessageAdapter messageAdapter;
	protected SmartRefreshLayout swipeRefreshLayout;
	protected Context context;
	protected int chatType;
	
	protected boolean showAvatar;
	protected Drawable myBubbleBg;
	protected Drawable otherBuddleBg;
	
	protected boolean showUserNick;

	private LinearLayout chat_linegood;
	private ImageView goods_image;
	private TextView goods_name;
	private TextView goods_price;
	private Button chat_item_sendlink;

	/**
	 * defStyle is not used; this delegates to the two-argument constructor.
	 */
	public ChatMessageList(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * parseStyle runs before inflation, so the style fields are set before the child views exist.
	 */
	public ChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseStyle(context, attrs);
		init(context);
	}

	/**
	 * Skips parseStyle, so showAvatar stays false and the bubble drawables stay null. The XML
	 * defaults (avatar shown) do not apply here.
	 */
	public ChatMessageList(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.chat_message_list, this);
		swipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.list);

		chat_linegood = (LinearLayout) findViewById(R.id.chat_linegood);
		goods_image = (ImageView) findViewById(R.id.goods_image);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		chat_item_sendlink = (Button) findViewById(R.id.chat_item_sendlink);
	}

	/**
	 * Each call builds a new adapter and replaces the one already on the list.
	 */
	public void init(ArrayList<MembersValues> membersValues, ArrayList<MessageValues> messageValues) {
		messageAdapter = new MessageAdapter(context, membersValues, messageValues,  listView);
		listView.setAdapter(messageAdapter);
	}
	
	protected void parseStyle(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatMessageList);
		showAvatar = ta.getBoolean(R.styleable.ChatMessageList_msgListShowUserAvatar, true);
		myBubbleBg = ta.getDrawable(R.styleable.ChatMessageList_msgListMyBubbleBackground);
		otherBuddleBg = ta.getDrawable(R.styleable.ChatMessageList_msgListMyBubbleBackground);
		showUserNick = ta.getBoolean(R.styleable.ChatMessageList_msgListShowUserNick, false);
		// Recycling returns the pooled TypedArray; it must not be read after this.
		ta.recycle();
	}


	/**
	 * 添加商品
	 *
	 * @param values
	 */
	public void setGoods(GoodsDetailsValues values) {
		// The card is shown before any field is checked. An empty image, title or price leaves
		// whatever that view held before.
		chat_linegood.setVisibility(View.VISIBLE);
		String imgpath = values.getMain_pic();
		if (!TextUtils.isEmpty(imgpath)) {
			// A failed load shows defult_userimg2x.
			Glide.with(getContext()).load(imgpath).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.defult_userimg2x).into(goods_image);
		}
		String name = values.getTitle();
		if (!TextUtils.isEmpty(name)) {
			goods_name.setText(name);
		}
		String price = values.getPrice();
		if (!TextUtils.isEmpty(price)) {
			// Price gets a yuan sign prefix, for example "12.50" becomes "¥12.50".
			goods_price.setText("¥" + price);
		}

		chat_item_sendlink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at click time, so it may be set after setGoods.
				if (messageListItemClickListener != null) {
					messageListItemClickListener.onSendGoodLink();
				}
			}
		});

	}
	//发送链接
	public void sendGoodsSuccess() {
		chat_linegood.setVisibility(View.GONE);
	}


	/**
	 * Does nothing until init(members, messages) has created the adapter.
	 */
	public void refreshSelectLast(int position) {
		if(messageAdapter != null){
		    messageAdapter.refreshSelectLast(position);
		}
	}

	public ListView getListView() {
	    return listView;
	}
	
	public MessageAdapter getAdapter(){
		return messageAdapter;
	}
	
	public SmartRefreshLayout getSwipeRefreshLayout() {
	    return swipeRefreshLayout;
	}
	
	public void setShowUserNick(boolean showUserNick){
		this.showUserNick = showUserNick;
	}
	
	public boolean isShowUserNick(){
		return showUserNick;
	}


	private MessageListItemClickListener messageListItemClickListener;

	public MessageListItemClickListener getMessageListItemClickListener() {
		return messageListItemClickListener;
	}

	public void setMessageListItemClickListener(MessageListItemClickListener messageListItemClickListener) {
		this.messageListItemClickListener = messageListItemClickListener;
	}

	public void setItemClickListener(MessageListItemClickListener listener) {
		if(messageAdapter != null){
		}
	}

	public  interface MessageListItemClickListener {
		void onSendGoodLink();
	}
	
}
