package yszj.ymm.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Base of the chat input bar: holds the listener and hides the soft keyboard.
 */
public abstract class ChatPrimaryMenuBase extends RelativeLayout {

    protected ChatPrimaryMenuListener listener;
    protected InputMethodManager inputManager;

    public ChatPrimaryMenuBase(Context context) {
        super(context);
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public ChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setChatPrimaryMenuListener(ChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the soft keyboard of the window this bar is in.
     */
    public void hideKeyboard() {
        if (getContext() instanceof Activity) {
            View focus = ((Activity) getContext()).getCurrentFocus();
            if (focus != null) {
                inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return;
            }
        }
        inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Called when the extend panel below the bar closes.
     */
    public abstract void onExtendMenuContainerHide();

    /**
     * Inserts text at the cursor of the input.
     */
    public abstract void onTextInsert(CharSequence text);

    public interface ChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        void onToggleVoiceBtnClicked();

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onEditTextClicked();

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
