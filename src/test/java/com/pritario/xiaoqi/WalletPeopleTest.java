/*
 * Covers the wallet, Alipay binding and withdrawals, the bill and withdrawal histories with their
 * month picker, a user's page, and the fans, follows and visitors lists reached from the Mine tab.
 * Each test seeds the server first through signIn, call and server.creditEarnings, then signs the
 * same phone in through mineTab and walks the UI. The checks compare labels and dialog texts with
 * the server's balances and counts. The server counts money in fen and the UI shows yuan, so 5000
 * fen credited reads ¥50.00.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.personal.RelationActivity;
import com.pritario.xiaoqi.personal.UserDetailActivity;
import com.pritario.xiaoqi.personal.VisitorActivity;
import com.pritario.xiaoqi.wallet.AliBindActivity;
import com.pritario.xiaoqi.wallet.BillHistoryActivity;
import com.pritario.xiaoqi.wallet.WalletDetailActivity;
import com.pritario.xiaoqi.wallet.WithdrawActivity;
import com.pritario.xiaoqi.wallet.WithdrawHistoryActivity;
import com.pritario.xiaoqi.wallet.WithdrawSuccessActivity;
import com.pritario.xiaoqi.widget.maintab.TabMineView;
import com.pritario.xiaoqi.widget.wheel.WheelNormalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Wallet, bind Alipay and withdraw; histories; user page; fans, follows and visitors. */
public class WalletPeopleTest extends AppTestBase {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists, when the latest one is hidden or when it lacks the
        // view, so waitUntil can poll it without throwing.
        TextView v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    private MainActivity mineTab(String phone) throws Exception {
        // Signs the phone in again; tests keep using tokens from an earlier signIn of the same
        // phone after this.
        verifyStudent(signIn(phone));
        MainActivity main = loginToMain(phone);
        MainScreenTest.tap(main, TabMineView.class);
        return main;
    }

    @Test
    public void withdrawNeedsABoundAccountAndTakesFenFromTheBalance() throws Exception {
        String token = signIn("13800000471");
        String uid = call("GET", "/api/v1/accounts/myself_info/", token, null).getAsJsonObject("base").get("user_id").getAsString();
        // 5000 fen of earnings, shown as ¥50.00.
        server.creditEarnings(uid, 5000, "E1", "跑腿订单收入");
        MainActivity main = mineTab("13800000471");
        main.findViewById(R.id.ll_mine_packet).performClick();
        WalletDetailActivity wallet = startNext(WalletDetailActivity.class);
        waitUntil("balance", () -> text(wallet, R.id.tv_wallet_detail_card_money).equals("¥50.00"));

        // Without a bound account, withdrawing shows a dialog whose confirm starts AliBindActivity
        // for a result.
        wallet.findViewById(R.id.tv_wallet_detail_card_btn).performClick();
        assertEquals("暂时无法提现", dialogText(R.id.tvTitle));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Intent bindIntent = shadowOf(wallet).getNextStartedActivityForResult().intent;
        // The bind screen is built from the captured intent, so its result can be fed back to the
        // wallet.
        AliBindActivity bind = org.robolectric.Robolectric.buildActivity(AliBindActivity.class, bindIntent).setup().get();
        // Bind stays disabled until both fields are filled.
        assertTrue(!bind.findViewById(R.id.tv_bind_ali_btn).isEnabled());
        ((TextView) bind.findViewById(R.id.et_bind_ali_ali)).setText("pay@example.com");
        ((TextView) bind.findViewById(R.id.et_bind_ali_name)).setText("张三");
        bind.findViewById(R.id.tv_bind_ali_btn).performClick();
        waitUntil("bound", bind::isFinishing);
        // Hands the bind result back to the wallet, as the system does when the bind screen
        // returns.
        shadowOf(wallet).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());

        Thread.sleep(400); // past the click throttle (wall-clock time)
        wallet.findViewById(R.id.tv_wallet_detail_card_btn).performClick();
        WithdrawActivity withdraw = startNext(WithdrawActivity.class);
        // The withdraw screen shows the bound account.
        assertEquals("pay@example.com", text(withdraw, R.id.tv_bind_withdraw_account));
        ((TextView) withdraw.findViewById(R.id.et_withdraw_money)).setText("60");
        // 60 yuan is 6000 fen, over the 5000 balance, so the server refuses and a failure dialog
        // shows its message.
        withdraw.findViewById(R.id.tv_withdraw_btn).performClick();
        waitUntil("refusal", () -> "可提现余额不足".equals(dialogText(R.id.tvMessage)));
        assertEquals("提现失败", dialogText(R.id.tvTitle));

        ((TextView) withdraw.findViewById(R.id.et_withdraw_money)).setText("12.5");
        Thread.sleep(400); // past the click throttle (wall-clock time)
        // 12.5 yuan is 1250 fen, so the balance drops from 5000 to 3750, shown as ¥37.50.
        withdraw.findViewById(R.id.tv_withdraw_btn).performClick();
        waitUntil("withdrawn", withdraw::isFinishing);
        WithdrawSuccessActivity success = startNext(WithdrawSuccessActivity.class);
        assertEquals("¥12.50", text(success, R.id.tv_withdraw_success_money));
        // The wallet reloads its balance after the withdraw flow.
        waitUntil("balance reloaded", () -> text(wallet, R.id.tv_wallet_detail_card_money).equals("¥37.50"));
        assertEquals(3750, call("GET", "/api/v1/pay/wallet/", token, null).get("balance").getAsInt());

        // 19.99 * 100 is 1998.999… as a double: the fen typed are what is taken
        Thread.sleep(400); // past the click throttle (wall-clock time)
        wallet.findViewById(R.id.tv_wallet_detail_card_btn).performClick();
        // Waits for the throttled click to start the screen before taking it.
        waitUntil("withdraw reopened", () -> shadowOf(app()).peekNextStartedActivity() != null);
        WithdrawActivity again = startNext(WithdrawActivity.class);
        ((TextView) again.findViewById(R.id.et_withdraw_money)).setText("19.99");
        again.findViewById(R.id.tv_withdraw_btn).performClick();
        waitUntil("withdrawn again", again::isFinishing);
        // 3750 minus 1999 is 1751: exactly the 1999 fen typed is taken, not the 1998 a truncated
        // double would give.
        assertEquals(1751, call("GET", "/api/v1/pay/wallet/", token, null).get("balance").getAsInt());
    }

    @Test
    public void billsPageOnToTheLast() throws Exception {
        String token = signIn("13800000502");
        String uid = call("GET", "/api/v1/accounts/myself_info/", token, null).getAsJsonObject("base").get("user_id").getAsString();
        // 41 credits of 100 fen each make ¥41.00 and 41 bill rows.
        for (int i = 0; i < 41; i++) server.creditEarnings(uid, 100, "E502-" + i, "跑腿订单收入");
        MainActivity main = mineTab("13800000502");
        main.findViewById(R.id.ll_mine_packet).performClick();
        WalletDetailActivity wallet = startNext(WalletDetailActivity.class);
        waitUntil("balance", () -> text(wallet, R.id.tv_wallet_detail_card_money).equals("¥41.00"));
        wallet.findViewById(R.id.cl_wallet_detail_bill).performClick();
        waitUntil("bills opened", () -> shadowOf(app()).peekNextStartedActivity() != null);
        BillHistoryActivity bills = startNext(BillHistoryActivity.class);
        // With pages of 20, the list must hold 20, then 40, then 41 after the last page.
        pageThrough(bills.findViewById(R.id.rv_withdraw_history), 20, 40, 41);
    }

    /** Waits for the list to hold each size in turn, scrolling to its end to ask for the next page. */
    private static void pageThrough(RecyclerView list, int... sizes) {
        // For each expected size, waits for the adapter to reach it, then lays the list out and
        // scrolls to the last item so the next page is requested.
        for (int listed : sizes) {
            waitUntil(listed + " listed", () -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == listed);
            // measure(0, 0) passes unspecified specs; the layout then gives the list a 720x1280
            // frame so it creates and scrolls children.
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
    }

    @Test
    public void historiesShowTheWithdrawalAndEarningsOfTheChosenMonth() throws Exception {
        String token = signIn("13800000501");
        String uid = call("GET", "/api/v1/accounts/myself_info/", token, null).getAsJsonObject("base").get("user_id").getAsString();
        server.creditEarnings(uid, 5000, "E501", "跑腿订单收入");
        // Binds an account and withdraws 1250 fen through the API, so the UI opens on ¥37.50 with
        // one withdrawal.
        call("POST", "/api/v1/pay/wallet_accounts/", token, "{\"ali_pay_account\":\"pay@example.com\",\"ali_pay_name\":\"张三\"}");
        call("POST", "/api/v1/pay/withdraw/", token, "{\"withdraw_money\":1250}");
        MainActivity main = mineTab("13800000501");
        main.findViewById(R.id.ll_mine_packet).performClick();
        WalletDetailActivity wallet = startNext(WalletDetailActivity.class);
        waitUntil("balance", () -> text(wallet, R.id.tv_wallet_detail_card_money).equals("¥37.50"));
        wallet.findViewById(R.id.ll_wallet_detail_withdraw_record).performClick();
        WithdrawHistoryActivity withdrawals = startNext(WithdrawHistoryActivity.class);
        RecyclerView rows = withdrawals.findViewById(R.id.rv_withdraw_history);
        waitUntil("withdrawal listed", () -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);

        // The bill screen opens while the withdrawals screen stays open, and both are used below.
        wallet.findViewById(R.id.cl_wallet_detail_bill).performClick();
        BillHistoryActivity bills = startNext(BillHistoryActivity.class);
        RecyclerView billRows = bills.findViewById(R.id.rv_withdraw_history);
        waitUntil("earning listed", () -> ((BaseQuickAdapter<?, ?>) billRows.getAdapter()).getData().size() == 1);
        billRows.measure(0, 0);
        billRows.layout(0, 0, 720, 1280);
        // The bill row shows the earning's order number.
        assertEquals("订单编号：E501", ((TextView) billRows.getChildAt(0).findViewById(R.id.tv_item_bill_history_order)).getText().toString());
        // the month dialog: its confirm reloads the list for the month it shows, written unpadded
        java.util.function.LongSupplier asked = () -> server.log().stream().filter(l -> l.startsWith("GET /api/v1/pay/earnings/history/")).count();
        long before = asked.getAsLong();
        bills.findViewById(R.id.tv_withdraw_history_date).performClick();
        waitUntil("month dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wheelMonth) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar months start at 0, hence the + 1, and no leading zero is added, so month index
        // 0 shows as 1.
        assertEquals(now.get(java.util.Calendar.YEAR) + "-" + (now.get(java.util.Calendar.MONTH) + 1), text(bills, R.id.tv_withdraw_history_date));
        waitUntil("month reloaded", () -> asked.getAsLong() > before);
        waitUntil("month listed", () -> ((BaseQuickAdapter<?, ?>) billRows.getAdapter()).getData().size() == 1);
        // the withdrawals' label shows the month picked (last year's November), where the dialog reopens
        Dialog billsPicker = ShadowDialog.getLatestDialog();
        withdrawals.findViewById(R.id.tv_withdraw_history_date).performClick();
        waitUntil("withdrawal month dialog", () -> ShadowDialog.getLatestDialog() != billsPicker);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelNormalView year = picker.findViewById(R.id.wheelYear);
        // One step back on the year wheel picks last year; month index 10 is the eleventh month,
        // as the label check below shows.
        year.setCurrentIndex(year.getCurrentIndex() - 1);
        ((WheelNormalView) picker.findViewById(R.id.wheelMonth)).setCurrentIndex(10);
        picker.findViewById(R.id.tvConfirm).performClick();
        int lastYear = now.get(java.util.Calendar.YEAR) - 1;
        assertEquals(lastYear + "-11", text(withdrawals, R.id.tv_withdraw_history_date));
        waitUntil("dialog closed", () -> !picker.isShowing());
        Thread.sleep(400); // past the label's click throttle
        withdrawals.findViewById(R.id.tv_withdraw_history_date).performClick();
        // Waits for a new dialog, unlike the earlier picker.
        waitUntil("dialog reopened", () -> ShadowDialog.getLatestDialog() != picker);
        Dialog again = ShadowDialog.getLatestDialog();
        // The reopened wheels must start from the label, so their year and month items concatenate
        // to last year's 年 and 11月.
        assertEquals(lastYear + "年11月", "" + ((WheelNormalView) again.findViewById(R.id.wheelYear)).getCurrentItem()
                + ((WheelNormalView) again.findViewById(R.id.wheelMonth)).getCurrentItem());
    }

    @Test
    public void fansListOpensTheUserPageWhoseFollowChangesBothUsersCounts() throws Exception {
        // The fan signs in first; after mineTab the session belongs to the user the fan then
        // follows through the API.
        String fanToken = signIn("13800000512");
        MainActivity main = mineTab("13800000511");
        String me = SessionManager.Companion.getInstance().getUserId();
        call("POST", "/api/v1/relation/follow/", fanToken, "{\"to_user_id\":\"" + me + "\"}");

        main.findViewById(R.id.cl_mine_fans).performClick();
        waitUntil("fans opened", () -> shadowOf(app()).peekNextStartedActivity() != null);
        RelationActivity relation = startNext(RelationActivity.class);
        RecyclerView fans = relation.findViewById(R.id.rv_content);
        waitUntil("fans listed", () -> fans.getAdapter() != null && ((BaseQuickAdapter<?, ?>) fans.getAdapter()).getData().size() == 1);
        fans.measure(0, 0);
        fans.layout(0, 0, 720, 1280);
        // The fan's row offers a follow-back, since only the fan follows.
        assertEquals("回关", ((TextView) fans.getChildAt(0).findViewById(R.id.tvButton)).getText().toString());
        Thread.sleep(400); // past the click throttle (wall-clock time)
        // Tapping the row's container opens the fan's page.
        fans.getChildAt(0).findViewById(R.id.cl_relation_user_con).performClick();

        UserDetailActivity page = startNext(UserDetailActivity.class);
        // Waits until the page has loaded: the follow button, a count of 1 and a non-empty id.
        waitUntil("page", () -> "关注".equals(text(page, R.id.iv_user_detail_follow)) && "1".equals(text(page, R.id.tv_user_detail_follow))
                && !text(page, R.id.tv_user_detail_id).isEmpty());
        Thread.sleep(400); // past the click throttle (wall-clock time)
        page.findViewById(R.id.iv_user_detail_follow).performClick();
        // After the follow-back the button reads 已互关.
        waitUntil("followed back", () -> "已互关".equals(text(page, R.id.iv_user_detail_follow)));
        // The fan now has one fan, and the user follows one.
        assertEquals(1, call("GET", "/api/v1/notify/user_home/count/", fanToken, null).getAsJsonObject("fans").get("all_count").getAsInt());
        assertEquals(1, call("GET", "/api/v1/notify/user_home/count/", SessionManager.Companion.getInstance().getAccessToken(), null)
                .getAsJsonObject("follow").get("all_count").getAsInt());
        // the visit counts among the fan's visitors
        assertEquals(1, call("GET", "/api/v1/notify/user_home/count/", fanToken, null).getAsJsonObject("visitor").get("all_count").getAsInt());

        // more -> block: the fan lands in the blacklist
        Thread.sleep(400); // past the click throttle (wall-clock time)
        page.findViewById(R.id.iv_user_detail_more).performClick();
        // The more menu is a fragment, so the wait looks for any attached fragment whose view
        // holds the block row.
        waitUntil("more", () -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null
                && f.getView().findViewById(R.id.ll_user_detail_more_black) != null));
        Thread.sleep(400); // past the click throttle (wall-clock time)
        // Clicks the block row in whichever fragment has it.
        page.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null).forEach(f -> {
            android.view.View black = f.getView().findViewById(R.id.ll_user_detail_more_black);
            if (black != null) black.performClick();
        });
        // Confirms the block in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil("blocked", () -> "拉黑成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, call("GET", "/api/v1/relation/blacklist/?score=", SessionManager.Companion.getInstance().getAccessToken(), null)
                .getAsJsonArray("results").size());
    }

    @Test
    public void theFansListKeepsItsRowsWhenItsLastPageComes() throws Exception {
        MainActivity main = mineTab("13800000531");
        String me = SessionManager.Companion.getInstance().getUserId();
        // 21 users, with phones 13900531010 through 13900531030, each follow this user, one past a
        // full page of 20.
        for (int i = 0; i < 21; i++) {
            call("POST", "/api/v1/relation/follow/", signIn("139005310" + (10 + i)), "{\"to_user_id\":\"" + me + "\"}");
        }
        main.findViewById(R.id.cl_mine_fans).performClick();
        waitUntil("fans opened", () -> shadowOf(app()).peekNextStartedActivity() != null);
        // The last page adds one row to the 20 already shown, and those 20 must stay.
        pageThrough(startNext(RelationActivity.class).findViewById(R.id.rv_content), 20, 21);
    }

    @Test
    public void visitorsListTheUsersWhoOpenedThePage() throws Exception {
        String visitorToken = signIn("13800000522");
        MainActivity main = mineTab("13800000521");
        String me = SessionManager.Companion.getInstance().getUserId();
        // Opening the user's page through peer_center with the visitor's token records a visit.
        call("GET", "/api/v1/accounts/peer_center/?target_uid=" + me, visitorToken, null);
        main.findViewById(R.id.cl_mine_visitor).performClick();
        waitUntil("visitors opened", () -> shadowOf(app()).peekNextStartedActivity() != null);
        VisitorActivity visitors = startNext(VisitorActivity.class);
        RecyclerView list = visitors.findViewById(R.id.rv_content);
        // Exactly one visitor is listed.
        waitUntil("visitor listed", () -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
    }
}
