/*
 * Text chat row. It inflates the sent layout when the message's from field contains "user" and the
 * received layout otherwise, then shows the message content. Updates refresh the owning adapter.
 */
package yszj.ymm.widget.chat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import yszj.ymm.R;
import yszj.ymm.values.MessageValues;

public class ChatRowText extends ChatRow{
	private TextView contentView;
	private  View rootview;


	public ChatRowText(Context context, MessageValues messageValues, int position, BaseAdapter adapter) {
		super(context, messageValues, position, adapter);
	}

	@Override
	protected void onInflatView() {

		// from must be non-null here; this runs during the ChatRow constructor.
		String from=messageValues.getFrom();
		if (from.contains("user")){
			//发送的
			rootview = inflater.inflate(
					R.layout.chatrow_send_message, this);
		}else{
			rootview = inflater.inflate(
					R.layout.chatrow_received_message, this);
		}
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) rootview.findViewById(R.id.tv_chatcontent);
	}


	@Override
	public void onSetUpView() {
		contentView.setText(messageValues.getContent());
	}
	private void setdata(String s){
		
	}

	protected void handleTextMessage() {
	}



	@Override
	protected void onUpdateView() {
		// Refreshes the whole list through the adapter passed to the constructor.
		adapter.notifyDataSetChanged();
	}



	@Override
	protected void onBubbleClick() {

	}

}
