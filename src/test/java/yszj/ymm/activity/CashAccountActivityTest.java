package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

/** 现金账户: the balance and its ledger. */
@RunWith(RobolectricTestRunner.class)
public class CashAccountActivityTest {

    @Test
    public void showsTheBalanceAndTheLedgerNewestFirst() {
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        main.findViewById(R.id.layout_cash_account).performClick();
        CashAccountActivity cash = Journey.follow(main);
        ListView list = cash.findViewById(R.id.list_data);
        TextView balance = cash.findViewById(R.id.tv_use_money);
        Journey.until(() -> list.getAdapter().getCount() > 1 && balance.getText().length() > 0);
        Journey.idleFor(100);
        List<JsonObject> logs = new ArrayList<>();
        String money;
        JsonObject state = Journey.server().state();
        synchronized (state) {
            money = state.getAsJsonArray("users").get(0).getAsJsonObject().get("money").getAsString();
            for (JsonElement e : state.getAsJsonArray("account_logs")) {
                if (e.getAsJsonObject().get("uid").getAsLong() == 1) {
                    logs.add(e.getAsJsonObject());
                }
            }
        }
        logs.sort((a, b) -> a.get("create_time").getAsLong() != b.get("create_time").getAsLong()
                ? Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong())
                : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        assertEquals(money, balance.getText().toString());
        // the balance is the list's header; the rows follow it
        assertEquals(Math.min(10, logs.size()) + 1, list.getAdapter().getCount());
        JsonObject newest = logs.get(0);
        assertEquals(Arrays.asList(newest.get("remark").getAsString(), util.stringToTimes(newest.get("create_time").getAsString()),
                newest.get("money").getAsString()), Journey.texts(list.getChildAt(1)));
    }
}
