/*
 * Robolectric tests for withdrawing commission from the income screen to a new bank card, a saved
 * account, or Alipay, each confirmed by a pay password the server checks. The helpers read the
 * fake server state under its lock and return deep copies, so an assertion sees a snapshot and not
 * a record that changes later. commission() and newestWithdraw() give the balance and the latest
 * record to compare against each withdrawal. openWithdraw returns a controller so a test can drive
 * the screen's lifecycle. The later tests cover a bank search typed while the list is held back,
 * paging through saved accounts, and a failed first load.
 */
package yszj.ymm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import yszj.ymm.Journey;
import yszj.ymm.R;
import yszj.ymm.utils.util;

/** 提现: to a new bank card (bank picker), to a saved account, to Alipay; the pay password the server checks. */
@RunWith(RobolectricTestRunner.class)
public class UserWithDrawActivityTest {

    private static JsonObject user(int index) {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            // The copy is taken inside the lock so later server updates do not alter what the test
            // compares.
            return state.getAsJsonArray("users").get(index).getAsJsonObject().deepCopy();
        }
    }

    /** The user's newest withdraw record on the server (highest id), or null. */
    private static JsonObject newestWithdraw(long uid) {
        JsonObject last = null;
        JsonObject state = Journey.server().state();
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray("withdraws")) {
                JsonObject w = e.getAsJsonObject();
                // The record with the largest id for the uid wins; it stays null when the user has
                // none.
                last = w.get("uid").getAsLong() == uid && (last == null || w.get("id").getAsLong() > last.get("id").getAsLong()) ? w : last;
            }
        }
        return last == null ? null : last.deepCopy();
    }

    private static BigDecimal commission() {
        // The balance is parsed from its string into BigDecimal, and BigDecimal equals also
        // compares scale, so the tests write amounts with two decimals such as 2.00.
        return new BigDecimal(user(0).get("commission").getAsString());
    }

    /** Mine → 我的收入 → 提现, its saved accounts loaded; the controller lets the screen be left and resumed. */
    private static ActivityController<UserWithDrawActivity> openWithdraw(MainActivity main) {
        main.findViewById(R.id.layout_mine).performClick();
        main.findViewById(R.id.layout_my_income).performClick();
        UserIncomeActivity income = Journey.follow(main);
        TextView total = income.findViewById(R.id.tv_total_money);
        // The total shows only once the income has loaded, and the withdraw button is pressed
        // after that.
        Journey.until(() -> total.getText().length() > 0);
        income.findViewById(R.id.btn_with_draw).performClick();
        // The screen is built by hand from the started intent so the test keeps a controller for
        // pause, stop and resume.
        ActivityController<UserWithDrawActivity> c = Robolectric.buildActivity(UserWithDrawActivity.class, Journey.started(income)).setup();
        ListView accounts = c.get().findViewById(R.id.list_data);
        Journey.until(() -> accounts.getAdapter() != null);
        // A short idle lets any work still pending after the first page settle before the test
        // acts.
        Journey.idleFor(100);
        return c;
    }

    /** Types the pay password into the dialog and returns the toast that follows. */
    private static String payWith(String pin) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Resetting first makes the wait below see only the toast caused by this pin.
        ShadowToast.reset();
        ((EditText) d.findViewById(R.id.passwordInputView)).setText(pin);
        Journey.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the bank picker of a new-card screen, waits for the banks, and returns it. */
    private static UserSelectBankActivity openBanks(UserWithDrawNewBankActivity bank, boolean waitForList) {
        bank.findViewById(R.id.layout_select_bank).performClick();
        UserSelectBankActivity banks = Journey.follow(bank);
        ListView list = banks.findViewById(R.id.list_data);
        // Without waiting, the caller can act on the picker before the banks have arrived.
        if (waitForList) {
            Journey.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        }
        return banks;
    }

    @Test
    public void withdrawsToANewBankCardPickedFromTheBankList() {
        BigDecimal before = commission();
        UserWithDrawActivity withdraw = openWithdraw(Journey.startLoggedIn()).get();
        withdraw.findViewById(R.id.layout_to_bank).performClick();
        UserWithDrawNewBankActivity bank = Journey.follow(withdraw);
        assertEquals(before.toPlainString(), ((TextView) bank.findViewById(R.id.tv_total_money)).getText().toString());
        UserSelectBankActivity banks = openBanks(bank, true);
        ListView list = banks.findViewById(R.id.list_data);
        assertEquals(6, list.getAdapter().getCount());
        ((EditText) banks.findViewById(R.id.ed_search_content)).setText("建设");
        // Typing narrows the six banks to the one whose name contains the text.
        Journey.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(banks.isFinishing());
        // The picker's result is passed back by hand, since the test delivers it between the two
        // activities itself.
        shadowOf(bank).receiveResult(shadowOf(bank).getNextStartedActivityForResult().intent,
                shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", ((TextView) bank.findViewById(R.id.tv_bank_name)).getText().toString());
        ((EditText) bank.findViewById(R.id.ed_bank_address)).setText("杭州西湖支行");
        ((EditText) bank.findViewById(R.id.ed_account_name)).setText("小云");
        ((EditText) bank.findViewById(R.id.ed_account_no)).setText("6217000011112222");
        ((EditText) bank.findViewById(R.id.ed_money)).setText("1.555");
        // The money field keeps at most two decimals, so 1.555 becomes 1.55.
        assertEquals("1.55", ((EditText) bank.findViewById(R.id.ed_money)).getText().toString());
        bank.findViewById(R.id.btn_submit).performClick();

        assertEquals("提现成功", payWith("123456"));
        assertTrue(bank.isFinishing());
        // The balance drops by exactly the amount shown, 1.55.
        assertEquals(before.subtract(new BigDecimal("1.55")), commission());
        JsonObject w = newestWithdraw(1);
        assertEquals("[中国建设银行, 6217000011112222, 1.55, 1]", "[" + w.get("bank_name").getAsString() + ", "
                + w.get("account_no").getAsString() + ", " + w.get("money").getAsString() + ", " + w.get("status").getAsInt() + "]");
        // the card is now one of the saved accounts
        withdraw = openWithdraw(Journey.start()).get();
        // A saved account is labelled with the bank name and the last four digits of its account
        // number, here 2222 from the card entered above.
        assertEquals("中国建设银行(尾号2222)", ((TextView) ((ListView) withdraw.findViewById(R.id.list_data)).getChildAt(0)
                .findViewById(R.id.tv_bank_account)).getText().toString());
    }

    @Test
    public void aSavedAccountIsDebitedOnlyWithinTheCommissionAndWithTheRightPayPassword() {
        UserWithDrawActivity withdraw = openWithdraw(Journey.startLoggedIn()).get();
        ListView accounts = withdraw.findViewById(R.id.list_data);
        for (int k = 0; k < accounts.getChildCount(); k++) {
            if ("招商银行(尾号1234)".equals(((TextView) accounts.getChildAt(k).findViewById(R.id.tv_bank_account)).getText().toString())) {
                // The saved account is found by its label among the visible rows and tapped at its
                // own position.
                accounts.performItemClick(accounts.getChildAt(k), k, k);
            }
        }
        UserWithDrawNextActivity next = Journey.follow(withdraw);
        assertEquals("招商银行(尾号1234)", ((TextView) next.findViewById(R.id.tv_account)).getText().toString());
        BigDecimal before = commission();
        EditText money = next.findViewById(R.id.ed_money);
        // One cent above the balance must be rejected before any password is asked.
        money.setText(before.add(new BigDecimal("0.01")).toPlainString());
        Dialog shown = ShadowDialog.getLatestDialog();
        next.findViewById(R.id.btn_submit).performClick();
        assertEquals("输入金额无效,请重新输入", ShadowToast.getTextOfLatestToast());
        // The latest dialog is unchanged, so no password dialog opened for the invalid amount.
        assertSame(shown, ShadowDialog.getLatestDialog());

        money.setText("2");
        long lastId = newestWithdraw(1).get("id").getAsLong();
        next.findViewById(R.id.btn_submit).performClick();
        // A wrong pin leaves both the balance and the newest withdraw id unchanged.
        assertEquals("支付密码错误", payWith("111111"));
        assertEquals(before, commission());
        assertEquals(lastId, newestWithdraw(1).get("id").getAsLong());

        next.findViewById(R.id.btn_submit).performClick();
        assertEquals("提现成功", payWith("123456"));
        assertEquals(before.subtract(new BigDecimal("2.00")), commission());
        JsonObject w = newestWithdraw(1);
        // The record links to the saved account by id and stores the amount with two decimals.
        assertEquals(1, w.get("bank_id").getAsInt());
        assertEquals("2.00", w.get("money").getAsString());
    }

    @Test
    public void withdrawsToAlipay() {
        BigDecimal before = commission();
        UserWithDrawActivity withdraw = openWithdraw(Journey.startLoggedIn()).get();
        withdraw.findViewById(R.id.layout_to_alipay).performClick();
        UserWithDrawNewAlipayActivity alipay = Journey.follow(withdraw);
        ((EditText) alipay.findViewById(R.id.ed_alipay_no)).setText("xiaoyun@example.com");
        ((EditText) alipay.findViewById(R.id.ed_true_name)).setText("小云");
        ((EditText) alipay.findViewById(R.id.ed_money)).setText("3.5");
        alipay.findViewById(R.id.btn_submit).performClick();
        assertEquals("提现成功", payWith("123456"));
        assertEquals(before.subtract(new BigDecimal("3.50")), commission());
        JsonObject w = newestWithdraw(1);
        // An Alipay withdrawal is stored with a fixed bank name and remark, and 3.5 is stored as
        // 3.50.
        assertEquals("支付宝 xiaoyun@example.com 小云 3.50 提现到支付宝", w.get("bank_name").getAsString() + " " + w.get("account_no").getAsString()
                + " " + w.get("account_name").getAsString() + " " + w.get("money").getAsString() + " " + w.get("remark").getAsString());
    }

    @Test
    public void aBankSearchTypedBeforeTheBanksArriveFindsThemOnceTheyHave() {
        UserWithDrawActivity withdraw = openWithdraw(Journey.startLoggedIn()).get();
        withdraw.findViewById(R.id.layout_to_bank).performClick();
        UserWithDrawNewBankActivity bank = Journey.follow(withdraw);
        UserSelectBankActivity banks;
        JsonObject state = Journey.server().state();
        // Holding the state lock keeps the server from answering, so the search below is typed
        // before the bank list arrives.
        synchronized (state) {
            // the server is held up: the search is typed before the bank list comes back
            banks = openBanks(bank, false);
            ((EditText) banks.findViewById(R.id.ed_search_content)).setText("招");
            Journey.until(() -> ((ListView) banks.findViewById(R.id.list_data)).getAdapter() != null);
        }
        ListView list = banks.findViewById(R.id.list_data);
        // After the lock is released the full list of six is expected, and only the narrower
        // search typed next must reduce it to one bank.
        Journey.until(() -> list.getAdapter().getCount() == 6);
        ((EditText) banks.findViewById(R.id.ed_search_content)).setText("招商");
        Journey.until(() -> list.getAdapter().getCount() != 6);
        Journey.idleFor(100);
        assertEquals("[招商银行]", Journey.texts(list).toString());
    }

    /** Drags the scroll content up from its bottom inside the pull-to-refresh layout, as a finger would. */
    private static void pullUp(View layout, View content) {
        // Scrolling to the bottom first lets the upward drag count as a load-more and not as a
        // scroll.
        content.scrollTo(0, 100000);
        Journey.idleFor(100);
        ChatActivityTest.pull(layout, -600);
    }

    @Test
    public void comingBackAfterPagingShowsTheAccountsFromTheFirstPage() {
        JsonObject state = Journey.server().state();
        synchronized (state) {
            JsonArray banks = state.getAsJsonArray("withdraw_banks");
            // Each copy gets a distinct id, uid 2, a distinct account number and a later
            // create_time; because banks.size() grows by one per copy, ids step by two, such as
            // 9000+s then 9002+s for an initial size s.
            for (int k = 0; k < 11; k++) {
                JsonObject b = banks.get(0).getAsJsonObject().deepCopy();
                b.addProperty("id", 9000 + k + banks.size());
                b.addProperty("uid", 2);
                b.addProperty("account_no", "62258800000" + (10000 + k));
                b.addProperty("create_time", 1700000000 + k);
                banks.add(b);
            }
        }
        MainActivity main = Journey.start();
        Journey.login("13900139000", "654321");
        ActivityController<UserWithDrawActivity> c = openWithdraw(main);
        ListView accounts = c.get().findViewById(R.id.list_data);
        // The first page holds 10 of user 2's accounts, and the pull below loads the rest.
        assertEquals(10, accounts.getAdapter().getCount());
        View refresh = c.get().findViewById(R.id.refreshLayout);
        pullUp(refresh, (View) accounts.getParent().getParent());
        Journey.until(() -> accounts.getAdapter().getCount() == 11);
        // to an account's withdraw screen and back
        c.pause().stop().restart().start().resume();
        Journey.until(() -> accounts.getAdapter().getCount() != 11);
        Journey.idleFor(100);
        assertEquals(10, accounts.getAdapter().getCount());
        // The top row is the copy with k = 10, whose account number ends in 0010 and whose
        // create_time is the largest.
        assertEquals("招商银行(尾号0010)", ((TextView) accounts.getChildAt(0).findViewById(R.id.tv_bank_account)).getText().toString());
    }

    @Test
    public void aFailedLoadEndsItsSpinnerAndTheNextPullAsksForTheSamePage() {
        int n = 0;
        JsonObject state = Journey.server().state();
        synchronized (state) {
            JsonArray banks = state.getAsJsonArray("withdraw_banks");
            for (int k = 0; k < 11; k++) {
                JsonObject b = banks.get(0).getAsJsonObject().deepCopy();
                // The copies keep the first record's uid and take ids 8000 to 8010; the loop after
                // counts every account of user 1.
                b.addProperty("id", 8000 + k);
                banks.add(b);
            }
            for (JsonElement e : banks) {
                n += e.getAsJsonObject().get("uid").getAsLong() == 1 ? 1 : 0;
            }
        }
        int accountsOfUser1 = n;
        MainActivity main = Journey.startLoggedIn();
        main.findViewById(R.id.layout_mine).performClick();
        main.findViewById(R.id.layout_my_income).performClick();
        UserIncomeActivity income = Journey.follow(main);
        String token = util.getToken();
        // the session ends on the server: the first page never comes
        util.setToken("expired");
        ShadowToast.reset();
        income.findViewById(R.id.btn_with_draw).performClick();
        UserWithDrawActivity withdraw = Journey.follow(income);
        ListView accounts = withdraw.findViewById(R.id.list_data);
        SmartRefreshLayout refresh = withdraw.findViewById(R.id.refreshLayout);
        View content = (View) accounts.getParent().getParent();
        Journey.until(() -> ShadowToast.getLatestToast() != null);
        pullUp(refresh, content);
        Journey.until(() -> !refresh.isLoading());

        util.setToken(token);
        content.scrollTo(0, 0);
        ChatActivityTest.pull(refresh, 600);
        // A refresh with the real token must fetch the first page of 10 again.
        Journey.until(() -> !refresh.isRefreshing() && accounts.getAdapter().getCount() == 10);
        Journey.idleFor(300);
        // The shared check runs failing and succeeding pulls, expecting 10 for the first page and
        // at most 20 after the second.
        CashAccountActivityTest.failedThenGoodPulls(refresh, accounts, token, () -> ChatActivityTest.pull(refresh, 600),
                () -> pullUp(refresh, content), 10, Math.min(20, accountsOfUser1));
    }
}
