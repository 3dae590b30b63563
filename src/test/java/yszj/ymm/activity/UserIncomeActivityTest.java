package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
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

/** 我的收入: the withdrawable commission, the commission list, the withdraw records and their details. */
@RunWith(RobolectricTestRunner.class)
public class UserIncomeActivityTest {

    /** The seeded user's rows of a collection, newest first, and the user (first). */
    private static List<JsonObject> ofUser1(String coll) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject state = Journey.server().state();
        synchronized (state) {
            rows.add(state.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy());
            for (JsonElement e : state.getAsJsonArray(coll)) {
                if (e.getAsJsonObject().get("uid").getAsLong() == 1) {
                    rows.add(e.getAsJsonObject().deepCopy());
                }
            }
        }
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
        Journey.until(() -> total.getText().length() > 0 && list.getAdapter() != null);
        Journey.idleFor(100);
        return income;
    }

    @Test
    public void showsTheCommissionAndTheCommissionList() {
        List<JsonObject> rows = ofUser1("commissions");
        UserIncomeActivity income = openIncome();
        assertEquals(rows.get(0).get("commission").getAsString(),
                ((TextView) income.findViewById(R.id.tv_total_money)).getText().toString());
        ((Spinner) income.findViewById(R.id.spinner1)).setSelection(1);
        ListView list = income.findViewById(R.id.list_income);
        JsonObject newest = rows.get(1);
        List<String> expected = Arrays.asList(newest.get("remark").getAsString(),
                util.stringToTimes(newest.get("create_time").getAsString()), "+" + newest.get("money").getAsString());
        Journey.until(() -> list.getChildCount() > 0 && expected.equals(Journey.texts(list.getChildAt(0))));
    }

    @Test
    public void listsTheWithdrawRecordsAndOpensTheirDetails() {
        List<JsonObject> rows = ofUser1("withdraws");
        UserIncomeActivity income = openIncome();
        ListView list = income.findViewById(R.id.list_income);
        assertEquals(Math.min(10, rows.size() - 1), list.getAdapter().getCount());
        int seeded = -1;
        for (int k = 1; k < rows.size(); k++) {
            seeded = rows.get(k).get("id").getAsLong() == 1 ? k - 1 : seeded;
        }
        View row = list.getChildAt(seeded);
        assertEquals("[提现到招商银行(尾号1234), " + util.stringToTimes("1718728000") + ", -100.00, 到账成功]",
                Journey.texts(row).toString());
        list.performItemClick(row, seeded, seeded);
        UserWithDrawDetailsActivity details = Journey.follow(income);
        TextView to = details.findViewById(R.id.tv_to);
        Journey.until(() -> to.getText().length() > 0);
        assertEquals("招商银行(尾号1234)", to.getText().toString());
        assertEquals("到账成功", ((TextView) details.findViewById(R.id.tv_end_status)).getText().toString());
        assertEquals(util.stringToTimes("1718814400"), ((TextView) details.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("¥100.00", ((TextView) details.findViewById(R.id.tv_withdraw_money)).getText().toString());
        assertEquals("¥100.00", ((TextView) details.findViewById(R.id.tv_end_money)).getText().toString());
    }
}
