/*
 * Inflates the input layout into the RelativeLayout base and connects its text field and send
 * button to the listener inherited from ChatPrimaryMenuBase. Text comes in by typing or by
 * onTextInsert and leaves only through onSendBtnClicked.
 */
package yszj.ymm.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import yszj.ymm.R;

/**
 * Chat input bar: a text field and a send button. Send passes the typed text to the listener and
 * clears the field; an empty field sends nothing.
 */
public class ChatPrimaryMenu extends ChatPrimaryMenuBase {

    private EditText editText;
    private Button buttonSend;

    public ChatPrimaryMenu(Context context) {
        super(context);
        init(context);
    }

    public ChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.chat_primary_menu, this);
        editText = (EditText) findViewById(R.id.chat_primary_menu_edit);
        buttonSend = (Button) findViewById(R.id.chat_primary_menu_send);

        buttonSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Input that is only whitespace is ignored, but accepted text is sent untrimmed,
                // with its leading and trailing spaces.
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                // The field is cleared before the listener runs, so the listener cannot read the
                // text back from the field.
                editText.setText("");
                if (listener != null) {
                    listener.onSendBtnClicked(content);
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextClicked();
                }
            }
        });
    }

    @Override
    public void onExtendMenuContainerHide() {
    }

    @Override
    public void onTextInsert(CharSequence text) {
        // getSelectionStart is -1 when the field has no cursor, and the text then goes in at the
        // start.
        int start = editText.getSelectionStart();
        editText.getEditableText().insert(Math.max(0, start), text);
    }
}
