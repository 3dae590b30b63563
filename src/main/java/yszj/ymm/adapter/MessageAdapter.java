/*
 * Adapts a list of chat messages to a ListView, building one ChatRow for each new row view and
 * refreshing it for each position. getView takes the message at the position and finds its sender
 * in the member list by matching the member id to the message's from field. It then either creates
 * a row through createChatRow or reuses the row stored in the view's tag, and calls setUpView with
 * the current click listener. The chatRow field is shared state: createChatRow or getTag writes it
 * just before getView reads it, so those two steps must stay in that order.
 */
package yszj.ymm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import yszj.ymm.values.MembersValues;
import yszj.ymm.values.MessageValues;
import yszj.ymm.widget.chat.ChatMessageList;
import yszj.ymm.widget.chat.ChatRow;
import yszj.ymm.widget.chat.ChatRowText;
import yszj.ymm.widget.chat.ChatType;

/**
 * Description: 用户消息列表的聊天界面适配器
 */
public class MessageAdapter extends BaseAdapter {

    private Context context; // 上下文对象
    private ListView listView; // 列表
    private ArrayList<MessageValues> messageList; // 消息列表
    private ArrayList<MembersValues> memeberList; // 成员列表
    private ChatMessageList.MessageListItemClickListener itemClickListener;// listview的item点击事件
    private ChatRow chatRow; // 消息行条目对象

    public MessageAdapter(Context context, ArrayList<MembersValues> memeberList, ArrayList<MessageValues> messageList, ListView listView) {
        super();
        this.listView = listView;
        this.context = context;
        this.messageList = messageList;
        this.memeberList = memeberList;
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public MessageValues getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据不同的类型返回不同的ChatRow
     */
    private ChatRow createChatRow(Context context, MessageValues message, int position) {
        switch (message.getType()) {
            // 发送文本条目样式
            case ChatType.Text:
                chatRow = new ChatRowText(context, message, position, this);
                break;
            // 发送商品链接条目样式
            case ChatType.Goods:
                // Goods messages are shown as text rows after their content is overwritten with a
                // fixed confirmation text, so the message object itself is changed, not only its
                // display.
                message.setContent("宝贝链接发送成功!");
                chatRow = new ChatRowText(context, message, position, this);
                break;
        }
        return chatRow;
    }

    /**
     * 返回两种不同的item类型
     */
    @Override
    public int getViewTypeCount() {
        // Must cover the range of getItemViewType, which returns 0 when the sender's from field
        // contains "user" and 1 otherwise.
        return 2;
    }

    /**
     * 判断item返回类型
     */
    @Override
    public int getItemViewType(int position) {
        // 这里返回的内容根据实际情况来做区分，用于区分类型
        return messageList.get(position).getFrom().contains("user") ? 0 : 1;
    }

    /**
     * 返回指定位置的item View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageValues message = getItem(position);
        MembersValues member = getMemberByMessage(message);
        if (convertView == null) {
            convertView = createChatRow(context, message, position);
            // Keeping the row as the tag lets a recycled convertView hand back its ChatRow in the
            // else branch instead of building a new one.
            convertView.setTag(chatRow);
        } else {
            chatRow = (ChatRow) convertView.getTag();
        }
        // 刷新ChatRow
        chatRow.setUpView(position, member, message, itemClickListener);
        return convertView;
    }

    /**
     * 设置用户点击事件
     */
    public void setItemClickListener(ChatMessageList.MessageListItemClickListener itemclickListener) {
        this.itemClickListener = itemclickListener;
    }

    /**
     * 根据消息匹配发送者的用户信息
     */
    private MembersValues getMemberByMessage(MessageValues message) {
        for (MembersValues member : memeberList) {
            // The first member whose id equals the sender wins; with no match the method returns
            // null, and setUpView receives that null.
            if (member.getMember().equals(message.getFrom())) {
                return member;
            }
        }
        return null;
    }

    /**
     * 刷新列表并选中最后一条
     */
    public void refreshSelectLast(int position) {
        notifyDataSetChanged();
        // Selects the last index, e.g. with 10 messages the list moves to index 9.
        listView.setSelection(messageList.size() - 1);
    }
}
