/*
 * Drives the item detail screen through the UI and checks the results against the server's HTTP
 * API via call. Each test first runs logInVerified, which sets the main field that openMarket
 * taps. openMarket and openItem then walk from the home tab into UnusedDetailActivity, and more
 * and confirm drive the dialogs that follow a tap. Items are created on the server with
 * MarketTest.sell so the lists already hold them, and openList reads channel 0 straight from the
 * API to see what is still on sale. Taps on throttled buttons are preceded by wall-clock sleeps.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.netease.nimlib.local.ImStore;
import com.netease.yunxin.kit.chatkit.ui.normal.page.ChatP2PActivity;
import com.pritario.xiaoqi.circle.adapter.CircleCommentAdapter;
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean;
import com.pritario.xiaoqi.dialog.comment.CommentPutDialog;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.unused.UnusedDetailActivity;
import com.pritario.xiaoqi.unused.UnusedListAdapter;
import com.pritario.xiaoqi.unused.UnusedMainActivity;
import com.pritario.xiaoqi.unused.UnusedUpdatePriceDialog;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An item's detail as its owner and as another user sees it: comments, collecting, the
 * message to the seller, the price change, sold, off sale and delete, and what the lists show then.
 */
public class MarketDetailTest extends AppTestBase {
    /**
     * Set by logInVerified; openMarket taps the market icon on this activity, so a login must come
     * first.
     */
    private MainActivity main;

    /**
     * Taps the home page's market icon and returns the activity it started; the icon throttles
     * clicks, so a second call soon after needs a sleep before it.
     */
    private UnusedMainActivity openMarket() {
        main.findViewById(R.id.iv_fragment_home_unused).performClick();
        return startNext(UnusedMainActivity.class);
    }

    /** Logs in as a verified student with the home tab shown; returns the access token. */
    private String logInVerified(String phone) throws Exception {
        // The student check is applied on the server after login, so refreshAccount pulls the
        // verified state into the app before the tab switch.
        main = loginToMain(phone);
        verifyStudent(SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        // Switches to the tab whose page holds the market icon openMarket taps.
        MainScreenTest.tap(main, TabDiscoverView.class);
        return SessionManager.Companion.getInstance().getAccessToken();
    }

    /** Opens the item from the market's 全部 list. */
    private UnusedDetailActivity openItem(UnusedMainActivity market, String caption) {
        // Page 0 is the 全部 list, which holds every channel's items.
        RecyclerView all = MarketTest.channelList(market, 0);
        // Waits until the caption is in the adapter's data and also bound to a laid-out row, since
        // a row not yet laid out has no view holder to click.
        waitUntil("row of " + caption, () -> {
            int i = MarketTest.captions(all).indexOf(caption);
            return i >= 0 && all.findViewHolderForAdapterPosition(i) != null;
        });
        // The index found inside the lambda can't leave it, so it is looked up again; the wait
        // above guarantees it is present.
        all.findViewHolderForAdapterPosition(MarketTest.captions(all).indexOf(caption)).itemView.performClick();
        UnusedDetailActivity detail = startNext(UnusedDetailActivity.class);
        // The detail loads asynchronously, and the title showing the caption marks it as ready.
        waitUntil("detail", () -> caption.equals(text(detail, R.id.tv_adapter_item_circle_title)));
        return detail;
    }

    /**
     * Returns null rather than throwing when the view is absent, so waits can poll before the
     * layout exists.
     */
    private static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Reads channel 0 with score left empty and collects each result's good_id, so tests can check
     * on-sale state without the UI.
     */
    private static List<Long> openList(String token) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : call("GET", "/api/v1/market/list/?score=&channel_id=0", token, null).getAsJsonArray("results")) {
            ids.add(e.getAsJsonObject().get("good_id").getAsLong());
        }
        return ids;
    }

    /**
     * Idles the main looper first so pending fragment transactions commit; returns the first
     * matching fragment or null, and looks only at the activity's top level, not child managers.
     */
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Depth-first search for a shown TextView whose text equals text exactly, returning the first
     * in child order or null; isShown treats views under a hidden ancestor as absent, so hidden
     * menu entries count as not offered.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The more button's item list (DialogUtils): checks what it offers, then picks item. */
    private static void more(UnusedDetailActivity detail, List<String> offered, String item) {
        detail.findViewById(R.id.iv_activity_unused_detail_more).performClick();
        // The 50 ms idle lets the dialog show before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each of the four entries must be shown exactly when offered lists it; for example,
        // offered [举报] asserts that 调价, 下架 and 删除 are absent, and the entry name is the assert
        // message.
        for (String o : List.of("调价", "下架", "删除", "举报")) {
            assertEquals(o, offered.contains(o), findText(root, o) != null);
        }
        View text = findText(root, item);
        while (!text.hasOnClickListeners()) text = (View) text.getParent();
        text.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the app's CommonDialog that is showing. */
    private static void confirm() {
        // Lets the CommonDialog show before it is read; tvConfirm is its confirm button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvConfirm).performClick();
        // Idling afterwards runs the work the confirm posts, so the caller's waits start from its
        // result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anotherUserCommentsCollectsAndWritesToTheSeller() throws Exception {
        String sellerToken = MarketTest.seller("13911001201");
        String sellerId = call("GET", "/api/v1/accounts/myself_info/", sellerToken, null).getAsJsonObject("base").get("user_id").getAsString();
        long good = MarketTest.sell(sellerToken, "蓝牙耳机", 1, 9900);
        // Starts the SDKs before login, because the chat step later needs an IM session.
        app().initSdks();
        String token = logInVerified("13911001202");
        // The card check at the end reads ImStore, which must belong to this account first.
        waitUntil("IM session", () -> ImSessionTest.me().equals(ImStore.get().getAccount()));
        UnusedDetailActivity detail = openItem(openMarket(), "蓝牙耳机");
        // The 9900 fen given to sell shows as ¥99.
        assertEquals("¥99", text(detail, R.id.tv_unused_list_item_price));
        // A non-owner gets the chat action, and the more menu offers only 举报.
        assertEquals("我想要 去私聊", text(detail, R.id.tv_unused_bottom_tools_status));
        more(detail, List.of("举报"), "举报");
        assertNotNull(fragment(detail, com.pritario.xiaoqi.main.dialog.ReportDialog.class));

        // a comment from the bottom bar shows in the detail and counts
        detail.findViewById(R.id.ccv_unused_detail_bottom_comment).performClick();
        CommentPutDialog input = fragment(detail, CommentPutDialog.class);
        Thread.sleep(1100); // the send button takes one tap a second
        ((EditText) input.requireView().findViewById(R.id.mEmotionsEditText)).setText("还在吗");
        input.requireView().findViewById(R.id.btnSend).performClick();
        RecyclerView comments = detail.findViewById(R.id.rv_activity_unused_detail);
        // The comment reaches the adapter after the request returns, hence the wait rather than an
        // assert.
        waitUntil("comment", () -> ((CircleCommentAdapter) comments.getAdapter()).getData().stream()
                .anyMatch(c -> "还在吗".equals(((CircleCommentsBean) c).getContent())));
        // The count reads "1" because the item had no comments before.
        assertEquals("1", text(detail, R.id.comment_num));

        // collecting toggles, and the item shows in 我收藏的 while collected
        View collect = detail.findViewById(R.id.cpv_unused_detail_bottom_praise);
        collect.performClick();
        // The selection flips at once on tap, while the server's collect list follows
        // asynchronously and so is awaited.
        assertTrue(collect.findViewById(R.id.praise_lottie).isSelected());
        waitUntil("collected", () -> call("GET", "/api/v1/market/collect_list/?score=", token, null).getAsJsonArray("results").size() == 1);
        collect.performClick();
        assertFalse(collect.findViewById(R.id.praise_lottie).isSelected());
        waitUntil("uncollected", () -> call("GET", "/api/v1/market/collect_list/?score=", token, null).getAsJsonArray("results").size() == 0);

        // 我想要: the item's card goes into the conversation with the seller, and the chat opens
        shadowOf(app()).clearNextStartedActivities();
        detail.findViewById(R.id.cdbtv_activity_unused_detail_tools).performClick();
        startNext(ChatP2PActivity.class);
        // The card is a message to sellerId whose attachment text mentions the caption.
        waitUntil("card", () -> ImStore.get().messages(sellerId).stream()
                .anyMatch(m -> m.getAttachStr() != null && m.getAttachStr().contains("蓝牙耳机")));
        // Messaging the seller leaves the item on sale.
        assertTrue(openList(token).contains(good));
    }

    @Test
    public void theOwnerChangesThePriceThenMarksItSold() throws Exception {
        String token = logInVerified("13911001211");
        long good = MarketTest.sell(token, "电饭煲", 4, 5000);
        UnusedDetailActivity detail = openItem(openMarket(), "电饭煲");
        // For the owner, the bottom action is 售出, and the more menu offers 调价, 下架 and 删除 but not
        // 举报.
        assertEquals("售出", text(detail, R.id.tv_unused_bottom_tools_status));

        more(detail, List.of("调价", "下架", "删除"), "调价");
        UnusedUpdatePriceDialog price = fragment(detail, UnusedUpdatePriceDialog.class);
        ((EditText) price.requireView().findViewById(R.id.et_dialog_unused_update_price)).setText("88");
        price.requireView().findViewById(R.id.tv_dialog_unused_update_price_confirm).performClick();
        waitUntil("new price", () -> "¥88".equals(text(detail, R.id.tv_unused_list_item_price)));
        Thread.sleep(400); // past the home icon's click throttle (wall-clock time)
        // Reopening the market gives a fresh 全部 list, which must carry the new price for this
        // good_id.
        RecyclerView all = MarketTest.channelList(openMarket(), 0);
        waitUntil("list price", () -> ((UnusedListAdapter) all.getAdapter()).getData().stream()
                .anyMatch(m -> m.getGood_id() == good && "88".equals(m.getShow_price())));

        detail.findViewById(R.id.cdbtv_activity_unused_detail_tools).performClick();
        // The tools button asks for confirmation before it marks the item sold.
        confirm();
        waitUntil("sold", () -> "闲置已售出".equals(text(detail, R.id.tv_unused_bottom_tools_status)));
        assertFalse(openList(token).contains(good));
        Thread.sleep(400); // past the click throttle (wall-clock time)
        // Once the item is sold, the more menu offers only 删除, and picking it opens another
        // dialog.
        more(detail, List.of("删除"), "删除");
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void takenOffSaleOrDeletedItemsLeaveTheOpenList() throws Exception {
        String token = logInVerified("13911001221");
        long fan = MarketTest.sell(token, "旧台扇", 4, 3000);
        long ball = MarketTest.sell(token, "篮球", 4, 4000);
        UnusedMainActivity market = openMarket();
        UnusedDetailActivity detail = openItem(market, "旧台扇");
        // Taking the item off sale goes through the same confirm dialog as selling.
        more(detail, List.of("调价", "下架", "删除"), "下架");
        confirm();
        waitUntil("off sale", () -> "闲置已下架".equals(text(detail, R.id.tv_unused_bottom_tools_status)));
        assertFalse(openList(token).contains(fan));
        // The market activity stays open and is reused to open the second item.
        detail.finish();

        UnusedDetailActivity second = openItem(market, "篮球");
        more(second, List.of("调价", "下架", "删除"), "删除");
        confirm();
        // Deleting finishes the detail, and the market's existing list then drops the row without
        // being reopened.
        waitUntil("deleted", second::isFinishing);
        RecyclerView all = MarketTest.channelList(market, 0);
        waitUntil("gone from the list", () -> !MarketTest.captions(all).contains("篮球"));
        assertFalse(openList(token).contains(ball));
    }
}
