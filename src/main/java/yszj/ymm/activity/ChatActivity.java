package yszj.ymm.activity;

import android.os.Bundle;

import yszj.ymm.R;
import yszj.ymm.base.BaseActivity;
import yszj.ymm.fragment.ChatFragment;

/**
 * 聊天页面: hosts ChatFragment, whose arguments are this screen's extras ("sid", "values",
 * "fromNotify"/"message"). isChating tells the socket to hand incoming messages to the open chat
 * instead of the notification bar.
 */
public class ChatActivity extends BaseActivity {
    /**
     * True while a chat screen is in the foreground.
     */
    public static boolean isChating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        if (savedInstanceState == null) {
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isChating = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isChating = false;
    }
}
