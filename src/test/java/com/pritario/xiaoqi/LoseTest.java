/*
 * Exercises the lost and found screens under Robolectric, opened from the home tab's icon.
 * openLose signs in, verifies the user as a student, refreshes the account and runs a seeding
 * callback with the access token. It then opens LoseMainActivity, so seeded posts are present when
 * the lists first load. publish creates posts straight through the API, and the tests read back
 * what is shown with contents, page, mine, row and shownFragment. The tests cover paging,
 * publishing both kinds of post through their dialogs, search, the owner's status change and
 * delete, and another user's like, comment, report and contact, which are checked against
 * server.log().
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritario.xiaoqi.lose.LoseMainActivity;
import com.pritario.xiaoqi.lose.LoseMainChildFragment;
import com.pritario.xiaoqi.lose.model.LoseListModel;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Lists, publishing, detail and search of lost and found, from the home tab's 失物招领 icon. */
public class LoseTest extends AppTestBase {

    /** Logs in as a verified student and opens 失物招领 from the home tab. */
    private LoseMainActivity openLose(String phone, java.util.function.Consumer<String> before) throws Exception {
        MainActivity main = loginToMain(phone);
        // Verification is followed by refreshAccount, so the session already reflects the student
        // status before any feature is used.
        verifyStudent(SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        // The seeding callback runs after verification but before the screen opens, so anything it
        // publishes is in the first load of the lists.
        before.accept(SessionManager.Companion.getInstance().getAccessToken());
        MainScreenTest.tap(main, TabDiscoverView.class);
        main.findViewById(R.id.iv_fragment_home_lose).performClick();
        return startNext(LoseMainActivity.class);
    }

    static String publish(String token, String kind, String content) {
        // A claim post also carries found_time and address, while a lost post sends only content
        // and price. The JSON is built by concatenation, so content must not contain quotes or
        // backslashes.
        String extra = "claim".equals(kind) ? ",\"found_time\":\"12月01日 08:00-12:00\",\"address\":\"图书馆\"" : "";
        // Returns the new post's lose_id from the create response, which later tests use to match
        // server log lines and API queries.
        return call("POST", "/api/v1/lose/create/", token,
                "{\"lose_from\":\"" + kind + "\",\"content\":\"" + content + "\",\"price\":0" + extra + "}")
                .get("lose_id").getAsString();
    }

    static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Every adapter item is cast to LoseListModel, so the list must hold only those models.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) out.add(((LoseListModel) item).getContent());
        return out;
    }

    /** The list of the "all" tab's page at position, once its fragment has a view. */
    private static RecyclerView page(LoseMainActivity lose, int position) {
        // Page positions map to the lose_type argument as 0 to empty, 1 to claim and 2 to lose,
        // using the same array in both loops below.
        ViewPager pager = lose.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        waitUntil("page " + position, () -> {
            // The page fragments are children of the fragment tagged all, and they are matched by
            // their lose_type argument rather than by their index in getFragments().
            for (Fragment f : lose.getSupportFragmentManager().findFragmentByTag("all").getChildFragmentManager().getFragments()) {
                if (f instanceof LoseMainChildFragment && f.getView() != null && f.getArguments().getString("lose_type").equals(new String[]{"", "claim", "lose"}[position])) return true;
            }
            return false;
        });
        // The wait has already seen a matching fragment with a view, so this loop returns that
        // fragment's list. The AssertionError below is reached only if the fragment has gone in
        // between.
        for (Fragment f : lose.getSupportFragmentManager().findFragmentByTag("all").getChildFragmentManager().getFragments()) {
            if (f instanceof LoseMainChildFragment && f.getArguments().getString("lose_type").equals(new String[]{"", "claim", "lose"}[position])) {
                return f.requireView().findViewById(R.id.rv_fragment_lose_main_list);
            }
        }
        throw new AssertionError();
    }

    @Test
    public void listsPageByScoreAndTheMineTabShowsOwnItems() throws Exception {
        String other = signIn("13800001001");
        // This seeds eleven lost posts from another user. With the claim post and the viewer's own
        // post, the all tab holds thirteen items. With ten per page, as the first wait expects,
        // the oldest umbrella post only appears after the second page loads.
        for (int i = 1; i <= 11; i++) publish(other, "lose", "丢了一把雨伞 " + i);
        publish(other, "claim", "捡到一张饭卡");
        LoseMainActivity lose = openLose("13800001002", token -> publish(token, "lose", "我的耳机不见了"));

        RecyclerView all = page(lose, 0);
        waitUntil("first page", () -> contents(all).size() == 10);
        // The viewer's own post, published last, is expected at the top of the all tab.
        assertEquals("我的耳机不见了", contents(all).get(0));
        // Scrolling to the last loaded row is what triggers the load of the next page.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        waitUntil("second page", () -> contents(all).contains("丢了一把雨伞 1"));

        RecyclerView claims = page(lose, 1);
        waitUntil("claims", () -> !contents(claims).isEmpty());
        assertEquals("捡到一张饭卡", contents(claims).get(0));

        // The mine tab shows a fragment tagged my, and the title switches to the mine title. Only
        // the viewer's one post is listed there, not the other user's twelve.
        lose.findViewById(R.id.ll_lose_main_mine).performClick();
        waitUntil("mine", () -> lose.getSupportFragmentManager().findFragmentByTag("my") != null
                && lose.getSupportFragmentManager().findFragmentByTag("my").getView() != null);
        RecyclerView mine = lose.getSupportFragmentManager().findFragmentByTag("my").requireView().findViewById(R.id.rv_fragment_my_lose_list);
        waitUntil("my items", () -> contents(mine).size() == 1);
        assertEquals("我的耳机不见了", contents(mine).get(0));
        assertEquals("我的失物", ((TextView) lose.findViewById(R.id.tvTitle)).getText().toString());
        screenshot(lose, "lose_main");
    }

    /**
     * Only the activity's top-level fragments are searched, not child managers. The method waits
     * for an instance of the type that has a view, then returns the first instance of that type.
     */
    static <T extends Fragment> T shownFragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return true;
            return false;
        });
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError();
    }

    private static RecyclerView mine(LoseMainActivity lose) {
        waitUntil("mine", () -> lose.getSupportFragmentManager().findFragmentByTag("my") != null
                && lose.getSupportFragmentManager().findFragmentByTag("my").getView() != null);
        return lose.getSupportFragmentManager().findFragmentByTag("my").requireView().findViewById(R.id.rv_fragment_my_lose_list);
    }

    /** Picks one picture through the picker the screen opened. */
    private void pickPicture(RecyclerView gallery) throws Exception {
        // The first child of the gallery is the add tile, and it needs to be laid out before it
        // can be tapped.
        waitUntil("add tile", () -> gallery.getChildCount() > 0);
        gallery.getChildAt(0).performClick();
        // Writes a small file to the cache dir, so the picked media points at a file that exists.
        java.io.File file = new java.io.File(app().getCacheDir(), "wallet.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setCompressPath(file.getAbsolutePath());
        media.setMimeType("image/png");
        ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The pick is delivered by calling the selector config's result listener directly with
        // this one item, with no picker screen involved.
        com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    @Test
    public void publishALostItemWithRewardAndPicture() throws Exception {
        LoseMainActivity lose = openLose("13800001011", token -> { });
        lose.findViewById(R.id.ll_lose_main_publish).performClick();
        com.pritario.xiaoqi.lose.PublishLoseDialog choice = shownFragment(lose, com.pritario.xiaoqi.lose.PublishLoseDialog.class);
        ExpressTest.onScreen(choice.requireView(), R.id.ll_dialog_publish_lose_lose, R.id.ll_dialog_publish_lose_claim);
        choice.requireView().findViewById(R.id.ll_dialog_publish_lose_lose).performClick();
        com.pritario.xiaoqi.lose.PublishLoseActivity publish = startNext(com.pritario.xiaoqi.lose.PublishLoseActivity.class);

        TextView button = publish.findViewById(R.id.btnPublish);
        ((EditText) publish.findViewById(R.id.content)).setText("钱包");
        // Two characters of content keep the publish button disabled, and the longer text below
        // enables it.
        assertFalse("two characters are not enough", button.isEnabled());
        ((EditText) publish.findViewById(R.id.content)).setText("丢了一个黑色钱包");
        assertTrue(button.isEnabled());
        publish.findViewById(R.id.tvPublishLosePrice).performClick();
        com.pritario.xiaoqi.lose.PublishLosePriceDialog price = shownFragment(publish, com.pritario.xiaoqi.lose.PublishLosePriceDialog.class);
        ((EditText) price.requireView().findViewById(R.id.et_dialog_publish_claim_price)).setText("20");
        price.requireView().findViewById(R.id.tv_dialog_publish_claim_price_btn).performClick();
        assertEquals("20", ((TextView) publish.findViewById(R.id.tvPublishLosePrice)).getText().toString());
        pickPicture(publish.findViewById(R.id.picGallery));

        button.performClick();
        waitUntil("published", publish::isFinishing);
        RecyclerView mine = mine(lose);
        waitUntil("in mine", () -> contents(mine).contains("丢了一个黑色钱包"));
        LoseListModel item = (LoseListModel) ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getData().get(0);
        // The price is stored as 2000 while show_price reads "20": the server keeps the amount
        // times 100, so 20 becomes 2000.
        assertEquals(2000, item.getPrice());
        assertEquals("20", item.getShow_price());
        assertEquals(1, item.getContent_detail().getAttachments().size());
        // The one attachment is served from the loopback address, which shows the picture was
        // uploaded rather than left as a local path.
        assertTrue(item.getContent_detail().getAttachments().get(0).getData().getUrl().startsWith("http://127.0.0.1"));
    }

    @Test
    public void aFoundItemNeedsItsPlaceAndTime() throws Exception {
        LoseMainActivity lose = openLose("13800001021", token -> { });
        lose.findViewById(R.id.ll_lose_main_publish).performClick();
        shownFragment(lose, com.pritario.xiaoqi.lose.PublishLoseDialog.class).requireView()
                .findViewById(R.id.ll_dialog_publish_lose_claim).performClick();
        com.pritario.xiaoqi.lose.PublishClaimActivity claim = startNext(com.pritario.xiaoqi.lose.PublishClaimActivity.class);
        TextView button = claim.findViewById(R.id.btnPublish);
        ((EditText) claim.findViewById(R.id.content)).setText("在食堂捡到一串钥匙");
        // For a found item, content alone is not enough: the publish button also needs a place and
        // a time.
        assertFalse("no place or time yet", button.isEnabled());

        claim.findViewById(R.id.llSelectPublishAddress).performClick();
        com.pritario.xiaoqi.lose.PublishClaimAddressDialog address = shownFragment(claim, com.pritario.xiaoqi.lose.PublishClaimAddressDialog.class);
        // Confirming the address dialog with an empty place shows the prompt toast and sets no
        // address.
        address.requireView().findViewById(R.id.tv_dialog_publish_lose_address_btn).performClick();
        waitUntil("toast", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入捡拾地点", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) address.requireView().findViewById(R.id.et_dialog_publish_lose_address)).setText("二食堂");
        Thread.sleep(310);
        address.requireView().findViewById(R.id.tv_dialog_publish_lose_address_btn).performClick();
        assertEquals("二食堂", ((TextView) claim.findViewById(R.id.tvPublishLoseAddress)).getText().toString());
        assertFalse("no time yet", button.isEnabled());

        claim.findViewById(R.id.llSelectPublishTime).performClick();
        com.pritario.xiaoqi.lose.PublishClaimTimeDialog time = shownFragment(claim, com.pritario.xiaoqi.lose.PublishClaimTimeDialog.class);
        // afterRotation is given a check that the time dialog is shown again in the rotated
        // activity. The steps after it still use the original claim and time references.
        afterRotation(claim, rotated -> shownFragment(rotated, com.pritario.xiaoqi.lose.PublishClaimTimeDialog.class));
        // Choosing hour3 gives the 08:00-12:00 slot after a date, the same form that publish sends
        // for seeded claim posts.
        time.requireView().findViewById(R.id.tv_dialog_publish_lose_time_hour3).performClick();
        time.requireView().findViewById(R.id.tv_dialog_publish_lose_time_btn).performClick();
        String chosen = ((TextView) claim.findViewById(R.id.tvPublishLoseTime)).getText().toString();
        assertTrue(chosen, chosen.endsWith(" 08:00-12:00"));
        assertTrue(button.isEnabled());

        button.performClick();
        waitUntil("published", claim::isFinishing);
        RecyclerView mine = mine(lose);
        waitUntil("in mine", () -> contents(mine).contains("在食堂捡到一串钥匙"));
        LoseListModel item = (LoseListModel) ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getData().get(0);
        assertEquals("claim", item.getLose_from());
        assertEquals("二食堂", item.getAddress());
        // The found time is stored exactly as the publish screen showed it.
        assertEquals(chosen, item.getFound_time());
    }

    @Test
    public void searchMatchesEveryWordAndAnEmptySearchFindsNothing() throws Exception {
        // With these three posts, the query "黑色 水杯" matches only "黑色水杯". The other two each
        // contain just one of the two words, which shows that every word must match.
        LoseMainActivity lose = openLose("13800001031", token -> {
            publish(token, "lose", "蓝色水杯 在操场");
            publish(token, "claim", "黑色雨伞 一把");
            publish(token, "lose", "黑色水杯");
        });
        lose.findViewById(R.id.iv_search).performClick();
        com.pritario.xiaoqi.lose.SearchLoseActivity search = startNext(com.pritario.xiaoqi.lose.SearchLoseActivity.class);
        RecyclerView results = search.findViewById(R.id.rv_search_lose);
        EditText field = search.findViewById(R.id.et_search_content);

        field.setText("黑色 水杯");
        search.findViewById(R.id.tv_search_lose_btn).performClick();
        // The adapter is checked for null, since the results list may have none before the first
        // search.
        waitUntil("results", () -> results.getAdapter() != null && contents(results).size() == 1);
        assertEquals("黑色水杯", contents(results).get(0));

        // An empty query returns no rows. The empty view then shows its message with nothing
        // between the brackets.
        field.setText("");
        Thread.sleep(310);
        search.findViewById(R.id.tv_search_lose_btn).performClick();
        waitUntil("nothing", () -> contents(results).isEmpty());
        waitUntil("empty view", () -> find(search.getWindow().getDecorView(), com.pritario.xiaoqi.lose.widget.SearchLoseEmptyView.class) != null);
        assertEquals("抱歉，未搜索到与【】相关的内容", ((TextView) find(search.getWindow().getDecorView(),
                com.pritario.xiaoqi.lose.widget.SearchLoseEmptyView.class).findViewById(R.id.tv_search_lose_empty_content)).getText().toString());
    }

    /** The list's row that shows content. */
    private static android.view.View row(RecyclerView list, String content) {
        // The lambda cannot assign a captured local, so it returns the matching row through a
        // one-element array.
        android.view.View[] found = new android.view.View[1];
        waitUntil("row " + content, () -> {
            // Only children laid out on screen are checked, so the wanted row has to be visible.
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View v = list.getChildAt(i);
                if (v instanceof com.pritario.xiaoqi.lose.widget.LoseListItemView && content.equals(
                        ((TextView) v.findViewById(R.id.tv_adapter_item_circle_content)).getText().toString())) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The wait on the status text confirms that the detail loaded for the expected viewer. The
     * text differs for the owner's lost post, the owner's claim post and another user's lost post.
     */
    private com.pritario.xiaoqi.lose.LoseDetailActivity openDetail(RecyclerView list, String content, String status) {
        row(list, content).performClick();
        com.pritario.xiaoqi.lose.LoseDetailActivity detail = startNext(com.pritario.xiaoqi.lose.LoseDetailActivity.class);
        TextView button = detail.findViewById(R.id.tv_lose_bottom_tools_status);
        waitUntil("detail", () -> status.equals(button.getText().toString()));
        return detail;
    }

    /** Taps the entry of the app's bottom item list (DialogUtils) that reads item. */
    private static void pick(String item) {
        waitUntil("item list", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        // The first TextView in the latest dialog is asserted to read item, so this only works
        // when the wanted entry comes first.
        TextView text = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class);
        assertEquals(item, text.getText().toString());
        android.view.View v = text;
        while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        v.performClick();
    }

    @Test
    public void theOwnerMarksFoundOrDeletesAndTheItemLeavesTheOpenLists() throws Exception {
        LoseMainActivity lose = openLose("13800001041", token -> {
            publish(token, "lose", "丢了一个蓝色书包");
            publish(token, "claim", "捡到一副眼镜");
        });
        RecyclerView all = page(lose, 0);
        com.pritario.xiaoqi.lose.LoseDetailActivity detail = openDetail(all, "丢了一个蓝色书包", "已寻回失物");
        TextView status = detail.findViewById(R.id.tv_lose_bottom_tools_status);
        // Tapping the status opens a confirm dialog. After it is confirmed, the button's alpha
        // drops to 0.5, which the test takes as the sign the post is marked found.
        status.performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvConfirm).performClick();
        waitUntil("found", () -> status.getAlpha() == 0.5f);
        detail.finish();

        // The main list is reopened through its route to get a fresh load without the found post.
        app.route.RouterKtKt.navigateByPath("/lose/main/activity");
        LoseMainActivity again = startNext(LoseMainActivity.class);
        RecyclerView open = page(again, 0);
        waitUntil("reloaded", () -> contents(open).contains("捡到一副眼镜"));
        assertFalse("a found item leaves the open list", contents(open).contains("丢了一个蓝色书包"));

        detail = openDetail(open, "捡到一副眼镜", "已归还失主");
        detail.findViewById(R.id.iv_activity_lose_detail_more).performClick();
        pick("删除");
        waitUntil("deleted", detail::isFinishing);
        // The delete is expected to update the open list already on screen, not just a later load.
        waitUntil("gone from the open list", () -> !contents(open).contains("捡到一副眼镜"));
        // The first LoseMainActivity's mine tab still lists the found post but not the deleted
        // claim post.
        lose.findViewById(R.id.ll_lose_main_mine).performClick();
        RecyclerView mine = mine(lose);
        waitUntil("mine", () -> contents(mine).contains("丢了一个蓝色书包"));
        assertFalse(contents(mine).contains("捡到一副眼镜"));
        // Status 1 is what the found post carries after the owner's confirm.
        assertEquals(1, ((LoseListModel) ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getData().get(0)).getStatus());
    }

    @Test
    public void anotherUserLikesCommentsReportsAndContactsTheOwner() throws Exception {
        String owner = signIn("13800001051");
        // The owner's user_id comes from the base object of myself_info. It is later matched
        // against the card's recipient and the chat extra.
        String ownerId = call("GET", "/api/v1/accounts/myself_info/", owner, null).getAsJsonObject("base").get("user_id").getAsString();
        String id = publish(owner, "lose", "丢了一只白色耳机");
        LoseMainActivity lose = openLose("13800001052", token -> { });
        com.pritario.xiaoqi.lose.LoseDetailActivity detail = openDetail(page(lose, 0), "丢了一只白色耳机", "我捡到了它");

        // the heart follows the like, whatever the post's type
        java.util.function.IntSupplier heart = () -> org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) detail.findViewById(R.id.praise_lottie)).getDrawable()).getCreatedFromResId();
        // The heart is identified by the drawable resource the ImageView was created from, read
        // through Robolectric's drawable shadow.
        assertEquals(R.drawable.ic_unclick_all, heart.getAsInt());
        detail.findViewById(R.id.cpv_lose_detail_bottom_praise).performClick();
        // The like is confirmed by a server log line ending with "likes lose" and the post id. The
        // count and heart are checked only after that line appears.
        waitUntil("liked", () -> server.log().stream().anyMatch(l -> l.endsWith("likes lose " + id)));
        assertEquals("1", ((TextView) detail.findViewById(R.id.parse_num)).getText().toString());
        assertEquals(R.drawable.ic_click_all, heart.getAsInt());

        detail.findViewById(R.id.ccv_lose_detail_bottom_comment).performClick();
        com.pritario.xiaoqi.dialog.comment.CommentPutDialog input = shownFragment(detail, com.pritario.xiaoqi.dialog.comment.CommentPutDialog.class);
        Thread.sleep(1100); // the send button takes one tap a second
        ((EditText) input.requireView().findViewById(R.id.mEmotionsEditText)).setText("是在食堂吗");
        input.requireView().findViewById(R.id.btnSend).performClick();
        RecyclerView comments = detail.findViewById(R.id.rv_activity_lose_detail);
        waitUntil("comment shown", () -> ((BaseQuickAdapter<?, ?>) comments.getAdapter()).getData().stream()
                .anyMatch(c -> "是在食堂吗".equals(((com.pritario.xiaoqi.circle.bean.CircleCommentsBean) c).getContent())));
        // The owner's own API query for comments on this post returns exactly the one comment just
        // sent.
        assertEquals(1, call("GET", "/api/v1/comments/list/?score=&content_type=lose&object_id=" + id, owner, null)
                .getAsJsonArray("list").size());

        detail.findViewById(R.id.iv_activity_lose_detail_more).performClick();
        pick("举报");
        com.pritario.xiaoqi.main.dialog.ReportDialog report = shownFragment(detail, com.pritario.xiaoqi.main.dialog.ReportDialog.class);
        RecyclerView reasons = report.requireView().findViewById(R.id.rv_dialog_report);
        waitUntil("reasons", () -> reasons.getChildCount() > 0);
        // The first reason is selected so the report button has a reason to send.
        reasons.getChildAt(0).performClick();
        report.requireView().findViewById(R.id.tv_dialog_report_btn).performClick();
        waitUntil("reported", () -> server.log().stream().anyMatch(l -> l.contains("for lose " + id + ": ")));

        // For a viewer who is not the owner, the status button sends a card of the post to the
        // owner and asks for a chat with them.
        detail.findViewById(R.id.tv_lose_bottom_tools_status).performClick();
        waitUntil("card sent", () -> server.log().stream().anyMatch(l -> l.startsWith("im card lose " + id + " from user ")
                && l.endsWith(" to user " + ownerId)));
        android.content.Intent chat = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
        // The test passes if the chat route was recorded in lostRoutes, or if the next started
        // activity carries the owner's id as chat_account_id.
        assertTrue("the chat with the owner is asked for", lostRoutes.contains("/chat/detail/activity")
                || chat != null && ownerId.equals(chat.getStringExtra("chat_account_id")));
    }
}
