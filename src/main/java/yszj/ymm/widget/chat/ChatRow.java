/*
 * Abstract base for one chat list row. The constructor stores the message, position and adapter,
 * then runs a template. onInflatView comes first, then lookup of the timestamp, avatar and bubble,
 * then onFindViewById. setUpView rebinds the row: it hides the timestamp, loads the member avatar
 * with Glide, calls the subclass onSetUpView and attaches click handlers. Both updateView
 * overloads post onUpdateView to the UI thread of the Activity passed in.
 */
package yszj.ymm.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import yszj.ymm.R;
import yszj.ymm.values.MembersValues;
import yszj.ymm.values.MessageValues;
import yszj.ymm.widget.CircleImageView;

public abstract class ChatRow extends LinearLayout{
	protected LayoutInflater inflater;
	protected Context context;
	protected Activity activity;
	protected MessageValues messageValues;
	protected BaseAdapter adapter;
	protected int position;

	private SharedPreferences sp;
	protected ChatMessageList.MessageListItemClickListener itemClickListener;

	protected String userId,token;
	protected CircleImageView userAvatarView;
	protected String userChatNickName;
	protected String identifier;

	protected String userEmchatId;
	protected MembersValues membersValues;



	protected View bubbleLayout;
	protected TextView timeStampView;
	protected ImageView statusView;
	protected TextView ackedView;
	protected TextView deliveredView;
	protected TextView percentageView;
	protected ProgressBar progressBar;

	public ChatRow(Context context, MessageValues messageValues, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = ((Activity)context);
		this.messageValues = messageValues;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		// Hooks run from inside this constructor, so messageValues is already set when they run.
		// Subclass fields assigned in the hooks must not have initializers, because those
		// initializers run after this constructor and would overwrite the values.
		initView();
	}


	private void initView() {
		onInflatView();
		timeStampView = (TextView) findViewById(R.id.timestamp);
		userAvatarView = (CircleImageView) findViewById(R.id.iv_userhead);
		bubbleLayout = findViewById(R.id.bubble);
		onFindViewById();
	}

	/**
	 * Overwrites the stored position, listener and data, so one row instance can be rebound to
	 * another message.
	 */
	public void setUpView(int position, MembersValues membersValues, MessageValues messageValues,
			ChatMessageList.MessageListItemClickListener itemClickListener) {
		this.position = position;
		this.itemClickListener = itemClickListener;
		this.membersValues = membersValues;
		this.messageValues =messageValues;

		setUpBaseView();
		onSetUpView();
		setClickListener();
	}



	private void setUpBaseView() {
		// 设置时间戳
		timeStampView.setVisibility(View.GONE);
		// The avatar loads only when both the member and its data are non-null. Otherwise the
		// image already in the view stays.
		if (membersValues!=null){
			MembersValues.MemeberDataValues datavalue=membersValues.getMemeberDataValues();
			if (datavalue!=null){
				String imgpath=datavalue.getAvatar();
				Glide.with(context).load(imgpath).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(userAvatarView);
			}
		}
	}

	protected abstract void onInflatView();

	protected abstract void onFindViewById();

	protected abstract void onSetUpView();


	protected void setMessageSendCallback() {
	}


	protected void setMessageReceiveCallback() {
	}

	/**
	 * Bubble clicks reach onBubbleClick only when a listener is set, and bubble long-clicks are
	 * always consumed. Avatar long-clicks are consumed only when a listener is set.
	 */
	private void setClickListener() {
		if (bubbleLayout != null) {
			bubbleLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						onBubbleClick();
					}
				}
			});

			bubbleLayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (itemClickListener != null) {
					}
					return true;
				}
			});
		}

		if (statusView != null) {
			statusView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		userAvatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		userAvatarView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return itemClickListener != null;
			}
		});
	}

	protected abstract void onBubbleClick();





	protected void updateView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onUpdateView();
			}
		});
	}

	/**
	 * code and error are not used; this posts onUpdateView like the no-argument overload.
	 */
	protected void updateView(int code,String error) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onUpdateView();
			}
		});
	}


	protected abstract void onUpdateView();





}
