/*
 * Tests the income screen against the stub server's shared JSON state. The screen's spinner
 * switches between the withdraw records and the commission list. ofUser1 takes a locked,
 * deep-copied snapshot of the seeded user and of that user's rows, sorted newest first, and each
 * test compares the screen's rows with it. openIncome reaches the screen through the Mine tab and
 * waits for both the total and the list. The last test ends the session with a bad token so loads
 * fail, then checks that each spinner stops and that a later pull fetches the same page again.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

/** 我的收入: the withdrawable commission, the commission list, the withdraw records and their details. */
@RunWith(RobolectricTestRunner.class)
public class UserIncomeActivityTest {

    /** The seeded user's rows of a collection, newest first, and the user (first). */
    private static List<JsonObject> ofUser1(String coll) {
        // Index 0 holds the user and the later indexes hold the rows, so callers subtract one to
        // count rows.
        List<JsonObject> rows = new ArrayList<>();
        JsonObject state = Journey.server().state();
        // The server mutates this same object, so it is locked while being read, and the copies
        // taken keep later server changes out of the snapshot.
        synchronized (state) {
            rows.add(state.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy());
            for (JsonElement e : state.getAsJsonArray(coll)) {
                // Only rows with uid 1, the seeded user, are kept.
                if (e.getAsJsonObject().get("uid").getAsLong() == 1) {
                    rows.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
        // Only the rows after the user are sorted. A larger create_time comes first, and equal
        // times put the larger id first, so rows at time 100 with ids 3 and 7 sort as 7, then 3.
        rows.subList(1, rows.size()).sort((a, b) -> a.get("create_time").getAsLong() != b.get("create_time").getAsLong()
                ? Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong())
                : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return rows;
    }

    private static UserIncomeActivity openIncome() {
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        main.findViewById(R.id.layout_my_income).performClick();
        UserIncomeActivity income = Journey.follow(main);
        ListView list = income.findViewById(R.id.list_income);
        TextView total = income.findViewById(R.id.tv_total_money);
        // Both the total and the list adapter are filled by separate replies, so the screen counts
        // as open only once both have arrived.
        Journey.until(() -> total.getText().length() > 0 && list.getAdapter() != null);
        // Idles briefly so the list lays out its rows before callers read its children.
        Journey.idleFor(100);
        return income;
    }

    @Test
    public void showsTheCommissionAndTheCommissionList() {
        List<JsonObject> rows = ofUser1("commissions");
        UserIncomeActivity income = openIncome();
        // The total shown is the user's commission field as text.
        assertEquals(rows.get(0).get("commission").getAsString(),
                ((TextView) income.findViewById(R.id.tv_total_money)).getText().toString());
        ((Spinner) income.findViewById(R.id.spinner1)).setSelection(1);
        ListView list = income.findViewById(R.id.list_income);
        JsonObject newest = rows.get(1);
        List<String> expected = Arrays.asList(newest.get("remark").getAsString(),
                util.stringToTimes(newest.get("create_time").getAsString()), "+" + newest.get("money").getAsString());
        // The first row must show the newest commission's remark, its formatted time and its money
        // with a leading "+".
        Journey.until(() -> list.getChildCount() > 0 && expected.equals(Journey.texts(list.getChildAt(0))));
    }

    @Test
    public void listsTheWithdrawRecordsAndOpensTheirDetails() {
        List<JsonObject> rows = ofUser1("withdraws");
        UserIncomeActivity income = openIncome();
        ListView list = income.findViewById(R.id.list_income);
        // The first page holds at most 10 withdraw records.
        assertEquals(Math.min(10, rows.size() - 1), list.getAdapter().getCount());
        int seeded = -1;
        // Finds where the withdraw with id 1 sits in the list. rows[k] is shown at position k - 1,
        // so id 1 at rows[3] gives seeded = 2. It stays -1 if id 1 is absent.
        for (int k = 1; k < rows.size(); k++) {
            seeded = rows.get(k).get("id").getAsLong() == 1 ? k - 1 : seeded;
        }
        // getChildAt takes a visible-child index, which equals the list position only while the
        // list is scrolled to its top.
        View row = list.getChildAt(seeded);
        assertEquals("[提现到招商银行(尾号1234), " + util.stringToTimes("1718728000") + ", -100.00, 到账成功]",
                Journey.texts(row).toString());
        list.performItemClick(row, seeded, seeded);
        UserWithDrawDetailsActivity details = Journey.follow(income);
        TextView to = details.findViewById(R.id.tv_to);
        // The details are loaded after the screen opens, so the test waits for the destination
        // text.
        Journey.until(() -> to.getText().length() > 0);
        assertEquals("招商银行(尾号1234)", to.getText().toString());
        assertEquals("到账成功", ((TextView) details.findViewById(R.id.tv_end_status)).getText().toString());
        assertEquals(util.stringToTimes("1718814400"), ((TextView) details.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("¥100.00", ((TextView) details.findViewById(R.id.tv_withdraw_money)).getText().toString());
        assertEquals("¥100.00", ((TextView) details.findViewById(R.id.tv_end_money)).getText().toString());
    }

    /** Pulls the page down from its top (dy > 0) or up from its bottom, as a finger would. */
    private static void pull(SmartRefreshLayout layout, View content, int dy) {
        // Scrolls the content to its top for a pull down, or far past its bottom for a pull up, so
        // the refresh layout accepts the drag.
        content.scrollTo(0, dy > 0 ? 0 : 100000);
        Journey.idleFor(300);
        ChatActivityTest.pull(layout, dy);
    }

    @Test
    public void aFailedLoadEndsItsSpinnerAndTheNextPullAsksForTheSamePage() {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            // Adds 15 copies of the first commission with ids 9000 to 9014 so a second page can
            // exist. Whether they count for user 1 depends on that row's uid, which is why total
            // is read back through ofUser1.
            for (int k = 0; k < 15; k++) {
                JsonObject c = state.getAsJsonArray("commissions").get(0).getAsJsonObject().deepCopy();
                c.addProperty("id", 9000 + k);
                state.getAsJsonArray("commissions").add(c);
            }
        }
        int total = ofUser1("commissions").size() - 1;
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        Journey.idleFor(100);
        String token = util.getToken();
        // the session ends on the server: the first page never comes
        util.setToken("expired");
        main.findViewById(R.id.layout_my_income).performClick();
        // The screen is built through a controller from the intent the tap started, so the test
        // can recreate it later.
        ActivityController<UserIncomeActivity> c = Robolectric.buildActivity(UserIncomeActivity.class, Journey.started(main)).setup();
        ListView list = c.get().findViewById(R.id.list_income);
        SmartRefreshLayout refresh = c.get().findViewById(R.id.refreshLayout);
        // The list's grandparent is the view that the refresh layout scrolls.
        View content = (View) list.getParent().getParent();
        // A pull up while the first page has failed must still end the loading spinner.
        pull(refresh, content, -600);
        Journey.until(() -> !refresh.isLoading());

        util.setToken(token);
        Journey.idleFor(300);
        ((Spinner) c.get().findViewById(R.id.spinner1)).setSelection(1);
        // With the session restored, the commission list must load a full first page of 10.
        Journey.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Passes a refresh pull and a load-more pull. The list is expected to go from 10 rows to
        // at most 20 rows, capped by how many commissions the user has.
        CashAccountActivityTest.failedThenGoodPulls(refresh, list, token, () -> pull(refresh, content, 600),
                () -> pull(refresh, content, -600), 10, Math.min(20, total));

        // the withdraw list fails the same way
        Journey.idleFor(300);
        ((Spinner) c.get().findViewById(R.id.spinner1)).setSelection(0);
        // Position 0 shows the withdraw records, at most 10 of the user's withdraws.
        Journey.until(() -> list.getAdapter().getCount() == Math.min(10, ofUser1("withdraws").size() - 1));
        util.setToken("expired");
        pull(refresh, content, 600);
        // The refresh done with the bad token must still stop its spinner.
        Journey.until(() -> !refresh.isRefreshing());
        util.setToken(token);
        // turned, as the phone is: the screen is made anew
        c.recreate();
    }
}
