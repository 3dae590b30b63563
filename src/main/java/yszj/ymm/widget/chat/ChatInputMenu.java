/*
 * Chat input bar that hosts a primary menu plus an emoji container and an extend-menu container.
 * The private init inflates the layout and finds these views. The public init() must then run once
 * to attach a listener to the primary menu. That listener routes send clicks to
 * ChatInputMenuListener.onSendMessage and delegates press-to-speak touches. Voice and edit-text
 * clicks hide the extend container. The extend toggle hides the keyboard, then shows the container
 * after a short delay. onBackPressed hides a visible extend container before letting back proceed.
 */
package yszj.ymm.widget.chat;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import yszj.ymm.R;

public class ChatInputMenu extends LinearLayout {
    protected LayoutInflater layoutInflater;
    protected ChatPrimaryMenu chatPrimaryMenu;
    FrameLayout emojiconMenuContainer;
    protected FrameLayout chatExtendMenuContainer;
    private Context context;
    /**
     * Created on the constructing thread and used only to post the delayed display of the extend
     * container.
     */
    private Handler handler = new Handler();
    private ChatInputMenuListener listener;
    /**
     * Guards processChatMenu so the primary-menu listener is attached once.
     */
    private boolean inited;
    private OnAddEmojiconMenuListener onAddEmojiconMenuListener;

    public ChatInputMenu(Context context) {
        super(context);
        init(context, null);
    }

    public ChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * defStyle is not passed on; this delegates to the two-argument constructor.
     */
    public ChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.chat_input_menu, this);
        chatPrimaryMenu = (ChatPrimaryMenu) findViewById(R.id.primary_menu);
        emojiconMenuContainer = (FrameLayout) findViewById(R.id.emojicon_menu_container);
        chatExtendMenuContainer = (FrameLayout) findViewById(R.id.extend_menu_container);
    }

    /**
     * Attaches the listener to whatever chatPrimaryMenu holds at call time, so
     * setCustomPrimaryMenu must come before this.
     */
    public void init() {
        if (!inited) {
            processChatMenu();
            inited = true;
        }
    }

    /**
     * Called after init(), the new menu gets no listener, because inited blocks processChatMenu
     * from running again.
     */
    public void setCustomPrimaryMenu(ChatPrimaryMenu customPrimaryMenu) {
        chatPrimaryMenu = customPrimaryMenu;
    }

    public ChatPrimaryMenu getPrimaryMenu() {
        return chatPrimaryMenu;
    }

    /**
     * init chat primary menu
     */
    protected void processChatMenu() {
        chatPrimaryMenu.setChatPrimaryMenuListener(new ChatPrimaryMenuBase.ChatPrimaryMenuListener() {

            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public void onToggleVoiceBtnClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggleEmojicon();
            }

            @Override
            public void onEditTextClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Returns false when no listener is set, so the touch is not consumed.
                return listener != null ? listener.onPressToSpeakBtnTouch(v, event) : false;
            }

        });
    }

    /**
     * 向输入框里添加表情
     *
     * @param emojiContent
     */
    public void insertText(String emojiContent) {
        getPrimaryMenu().onTextInsert(emojiContent);
    }


    protected void toggleMore() {
        // Acts only when the container is GONE. If it is already visible, this call does nothing
        // rather than hiding it.
        if (chatExtendMenuContainer.getVisibility() == View.GONE) {
            hideKeyboard();
            // Shows the container 50 ms after the keyboard hide request instead of in the same
            // step.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatExtendMenuContainer.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }
    
    /**
     * The emoji toggle has no effect in this class.
     */
    protected void toggleEmojicon() {
    }
    
    private void hideKeyboard() {
        chatPrimaryMenu.hideKeyboard();
    }

    public void hideExtendMenuContainer() {
        chatExtendMenuContainer.setVisibility(View.GONE);
        // Tells the primary menu that the extend container was hidden.
        chatPrimaryMenu.onExtendMenuContainerHide();
    }


    /**
     * Returns false when it consumed back by hiding the container, and true when the caller should
     * continue with normal back handling.
     */
    public boolean onBackPressed() {
        if (chatExtendMenuContainer.getVisibility() == View.VISIBLE) {
            hideExtendMenuContainer();
            return false;
        } else {
            return true;
        }
    }

    public void setOnAddEmojiconMenuListener(OnAddEmojiconMenuListener onAddEmojiconMenuListener) {
        this.onAddEmojiconMenuListener = onAddEmojiconMenuListener;
    }


    /**
     * 添加表情时的回调事件
     */
    public interface OnAddEmojiconMenuListener {
        void onAddEmojiconMenuClick();
    }

    /**
     * 添加事件侦探
     *
     * @param listener
     */
    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public interface ChatInputMenuListener {

        void onSendMessage(String content);

        void onEditImageClicked();

        /**
         * handling speak button touch event
         *
         * @param v
         * @param event
         * @return
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

}
