package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    /** Pulls the list down from its top (dy > 0) or up from its bottom, as a finger would. */
    private static void pull(SmartRefreshLayout layout, ListView list, int dy) {
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        Journey.idleFor(300);
        ChatActivityTest.pull(layout, dy);
    }

    /**
     * From a loaded first page, with the session's token at hand: a failed refresh leaves no dropped
     * row in the list and a good one brings firstPage rows back; a failed load-more ends its footer
     * and the next pull brings the same page, secondPage rows in all.
     */
    static void failedThenGoodPulls(SmartRefreshLayout refresh, ListView list, String token,
                                    Runnable pullDown, Runnable pullUp, int firstPage, int secondPage) {
        util.setToken("expired");
        pullDown.run();
        Journey.until(() -> !refresh.isRefreshing());
        // the rows the refresh dropped are gone from the list too
        assertEquals(list.getAdapter().getCount(), list.getCount());

        util.setToken(token);
        pullDown.run();
        Journey.until(() -> !refresh.isRefreshing() && list.getAdapter().getCount() == firstPage);
        util.setToken("expired");
        pullUp.run();
        Journey.until(() -> !refresh.isLoading());
        util.setToken(token);
        pullUp.run();
        // page 2, not page 3
        Journey.until(() -> !refresh.isLoading() && list.getAdapter().getCount() == secondPage);
    }

    @Test
    public void aFailedLoadEndsItsSpinnerAndTheNextPullAsksForTheSamePage() {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (int k = 0; k < 15; k++) {
                JsonObject log = state.getAsJsonArray("account_logs").get(0).getAsJsonObject().deepCopy();
                log.addProperty("id", 9000 + k);
                state.getAsJsonArray("account_logs").add(log);
            }
        }
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        Journey.idleFor(100);
        String token = util.getToken();
        // the session ends on the server: the first page never comes
        util.setToken("expired");
        ShadowToast.reset();
        main.findViewById(R.id.layout_cash_account).performClick();
        CashAccountActivity cash = Journey.follow(main);
        ListView list = cash.findViewById(R.id.list_data);
        SmartRefreshLayout refresh = cash.findViewById(R.id.refreshLayout);
        Journey.until(() -> ShadowToast.getLatestToast() != null);
        pull(refresh, list, -600);
        Journey.until(() -> !refresh.isLoading());

        util.setToken(token);
        pull(refresh, list, 600);
        Journey.until(() -> !refresh.isRefreshing() && list.getAdapter().getCount() == 11);
        // page 2 has 10 rows, page 3 a single one
        failedThenGoodPulls(refresh, list, token, () -> pull(refresh, list, 600), () -> pull(refresh, list, -600), 11, 21);
    }
}
