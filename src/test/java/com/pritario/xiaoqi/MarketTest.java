/*
 * Tests the market's channel lists, publishing and search, and holds helpers that MarketDetailTest
 * reuses. seller and sell set up data over HTTP as another user's app would, openMarket logs in
 * and enters the market from the home tab, and channelList and captions read a channel page's
 * adapter once the pager has built its pages. Fragments are found by walking each fragment manager
 * and its added children, and sheetView reaches views inside the activity's dialog fragments.
 * Prices go to the server in fen and come back shown in yuan, so 12000 is shown as "120".
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.unused.MyUnusedChildListFragment;
import com.pritario.xiaoqi.unused.PublishUnusedActivity;
import com.pritario.xiaoqi.unused.SearchUnusedActivity;
import com.pritario.xiaoqi.unused.UnusedListAdapter;
import com.pritario.xiaoqi.unused.UnusedMainActivity;
import com.pritario.xiaoqi.unused.UnusedMainChildFragment;
import com.pritario.xiaoqi.unused.model.UnusedListModel;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;

/**
 * The market's lists and channels, publishing an item, searching, from the home
 * tab's 闲置市场 entry, against the backend stand-in.
 */
public class MarketTest extends AppTestBase {

    /** A verified student of the backend, signed in over HTTP: returns the access token. */
    static String seller(String phone) {
        // The student check is applied to the server account before the token is returned.
        String token = signIn(phone);
        verifyStudent(token);
        return token;
    }

    /** Puts an item on sale through the backend, as another user's app would; returns its good_id. */
    static long sell(String token, String caption, int channel, int priceFen) {
        // The JSON is concatenated by hand, so caption must hold no quote or backslash; priceFen
        // is in fen, for example 30000 for an item shown at 300, and every item gets the label 自提
        // and one image attachment.
        return call("POST", "/api/v1/market/create/", token, "{\"category\":" + channel + ",\"caption\":\"" + caption
                + "\",\"description\":\"" + caption + "，九成新\",\"price\":" + priceFen + ",\"labels\":[\"自提\"],\"feed_type\":3,"
                + "\"content_detail\":{\"attachments\":[{\"type\":1,\"data\":{\"url\":\"http://127.0.0.1/x.png\",\"w\":10,\"h\":10}}]}}")
                .get("good_id").getAsLong();
    }

    /**
     * Set by openMarket; reopenMarket taps the market icon on it.
     */
    private MainActivity main;

    /** Logs in as a verified student and opens the market from the home tab. */
    UnusedMainActivity openMarket(String phone) throws Exception {
        main = loginToMain(phone);
        verifyStudent(SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        MainScreenTest.tap(main, TabDiscoverView.class);
        return reopenMarket();
    }

    /**
     * Taps the icon again from the home page; because of its click throttle, callers sleep about
     * 400 ms first.
     */
    UnusedMainActivity reopenMarket() {
        main.findViewById(R.id.iv_fragment_home_unused).performClick();
        return startNext(UnusedMainActivity.class);
    }

    static List<String> captions(RecyclerView list) {
        // Reads captions from the adapter's data rather than from views, so rows not yet laid out
        // are included.
        return ((UnusedListAdapter) list.getAdapter()).getData().stream().map(UnusedListModel::getCaption).collect(Collectors.toList());
    }

    /** The list fragments of the given type under the activity, in the order they were added. */
    static <F extends Fragment> List<F> fragments(FragmentManager fm, Class<F> type) {
        List<F> found = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) found.add(type.cast(f));
            // Only added fragments are descended into; each fragment's children follow it, which
            // makes the order depth-first.
            if (f.isAdded()) found.addAll(fragments(f.getChildFragmentManager(), type));
        }
        return found;
    }

    static RecyclerView channelList(UnusedMainActivity market, int index) {
        // The market builds five channel pages; page i shows category i (1 holds 数码, 2 holds
        // 高数教材), and page 0 shows all items.
        waitUntil("channel pages", () -> fragments(market.getSupportFragmentManager(), UnusedMainChildFragment.class).size() == 5);
        return fragments(market.getSupportFragmentManager(), UnusedMainChildFragment.class).get(index).requireView().findViewById(R.id.rv_fragment_unused_main_list);
    }

    @Test
    public void channelsListTheirItemsAndMineListsWhatIPublished() throws Exception {
        String seller = seller("13911001101");
        sell(seller, "二手显示器", 1, 30000);
        sell(seller, "高数教材", 2, 1500);
        UnusedMainActivity market = openMarket("13911001102");

        RecyclerView all = channelList(market, 0);
        waitUntil("all items", () -> captions(all).containsAll(List.of("高数教材", "二手显示器")));
        // newest first
        assertTrue(captions(all).indexOf("高数教材") < captions(all).indexOf("二手显示器"));
        RecyclerView books = channelList(market, 2);
        waitUntil("books", () -> captions(books).contains("高数教材"));
        // Page 2 holds only category-2 items, so the monitor is absent.
        assertFalse(captions(books).contains("二手显示器"));

        // 关于我的: 我发布的 and 我收藏的
        market.findViewById(R.id.ll_unused_main_mine).performClick();
        // 关于我的 hosts two child lists, 我发布的 and 我收藏的.
        waitUntil("mine", () -> fragments(market.getSupportFragmentManager(), MyUnusedChildListFragment.class).size() == 2);
        assertEquals("关于我的", ((TextView) market.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aPublishedItemShowsInItsChannelAndInMine() throws Exception {
        UnusedMainActivity market = openMarket("13911001111");
        market.findViewById(R.id.ll_unused_main_publish).performClick();
        PublishUnusedActivity publish = startNext(PublishUnusedActivity.class);

        ((EditText) publish.findViewById(R.id.tvtitle)).setText("九成新山地车");
        ((EditText) publish.findViewById(R.id.content)).setText("骑了半年，车况很好");
        RecyclerView photos = publish.findViewById(R.id.picGallery);
        waitUntil("photo slot", () -> photos.findViewHolderForAdapterPosition(0) != null);
        // Tapping the first slot opens the picture selector, whose result listener is then called
        // by hand with one compressed file.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        File picture = new File(app().getCacheDir(), "bike.png");
        // A few bytes written to the cache directory make up the picked picture; only its path is
        // passed on.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        media.setCompressPath(picture.getAbsolutePath());
        media.setCompressed(true);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Delivers the pick through the selector's result listener, as the picker would after a
        // choice.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);

        publish.findViewById(R.id.tvPublishUnusedPrice).performClick();
        // The sheets open asynchronously in their own windows, so they are polled through
        // sheetView.
        waitUntil("price sheet", () -> sheetView(publish, R.id.et_dialog_publish_claim_price) != null);
        ((EditText) sheetView(publish, R.id.et_dialog_publish_claim_price)).setText("120");
        sheetView(publish, R.id.tv_dialog_publish_claim_price_btn).performClick();
        waitUntil("price", () -> "120".equals(((TextView) publish.findViewById(R.id.tvPublishUnusedPrice)).getText().toString()));
        // no category yet: publishing stays refused
        assertFalse(publish.findViewById(R.id.btnPublish).isEnabled());

        publish.findViewById(R.id.tvPublishUnusedClassify).performClick();
        waitUntil("categories", () -> {
            RecyclerView rv = (RecyclerView) sheetView(publish, R.id.rv_dialog_publish_category);
            // Four categories; the list must be laid out before its first row can be tapped.
            return rv != null && rv.getAdapter().getItemCount() == 4 && rv.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView categories = (RecyclerView) sheetView(publish, R.id.rv_dialog_publish_category);
        // afterRotation is given a check that the category sheet is present again on the rotated
        // activity; the taps below keep using the references held from before.
        afterRotation(publish, rotated -> waitUntil("the open sheet back", () -> sheetView(rotated, R.id.rv_dialog_publish_category) != null));
        // Row 0 is 数码, which is published as category 1.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        sheetView(publish, R.id.tv_dialog_publish_category_btn).performClick();
        waitUntil("category", () -> "数码".equals(((TextView) publish.findViewById(R.id.tvPublishUnusedClassify)).getText().toString()));
        assertTrue(publish.findViewById(R.id.btnPublish).isEnabled());
        // one label, sent without the "+特点" placeholder
        ViewGroup labels = publish.findViewById(R.id.tflPublishLabel);
        // The first child is the add entry, which opens the price sheet's views under the title
        // 添加特点.
        labels.getChildAt(0).performClick();
        waitUntil("label sheet", () -> sheetView(publish, R.id.tv_dialog_publish_claim_price_title) != null
                && "添加特点".equals(((TextView) sheetView(publish, R.id.tv_dialog_publish_claim_price_title)).getText().toString()));
        ((EditText) sheetView(publish, R.id.et_dialog_publish_claim_price)).setText("自提");
        sheetView(publish, R.id.tv_dialog_publish_claim_price_btn).performClick();
        // The new chip joins the add entry, which makes two children.
        waitUntil("label", () -> labels.getChildCount() == 2);

        publish.findViewById(R.id.btnPublish).performClick();
        waitUntil("published", publish::isFinishing);

        // the market switches to 我发布的, which reloads with the new item
        waitUntil("mine", () -> fragments(market.getSupportFragmentManager(), MyUnusedChildListFragment.class).size() == 2);
        RecyclerView published = fragments(market.getSupportFragmentManager(), MyUnusedChildListFragment.class).get(0)
                .requireView().findViewById(R.id.rv_fragment_my_unused_list);
        waitUntil("in mine", () -> captions(published).contains("九成新山地车"));
        // The new item is first: 120 entered in yuan is stored as 12000 fen and shown as "120",
        // and the one label arrives as the plain string 自提.
        UnusedListModel item = ((UnusedListAdapter) published.getAdapter()).getData().get(0);
        assertEquals(12000, item.getPrice());
        assertEquals("120", item.getShow_price());
        assertEquals(1, item.getCategory());
        assertEquals("自提", item.getLabels());

        Thread.sleep(400); // past the home icon's click throttle (wall-clock time)
        // Page 1 is 数码, the category chosen above.
        RecyclerView digital = channelList(reopenMarket(), 1);
        waitUntil("in its channel", () -> captions(digital).contains("九成新山地车"));
    }

    @Test
    public void searchMatchesTheItemsTextAndShowsTheEmptyView() throws Exception {
        String seller = seller("13911001121");
        sell(seller, "考研英语真题", 2, 2000);
        // Of the two items, only the textbook's text contains 英语.
        sell(seller, "台灯", 4, 2500);
        UnusedMainActivity market = openMarket("13911001122");
        market.findViewById(R.id.iv_search).performClick();
        SearchUnusedActivity search = startNext(SearchUnusedActivity.class);
        RecyclerView results = search.findViewById(R.id.rv_search_unused);

        ((EditText) search.findViewById(R.id.et_search_content)).setText("英语");
        search.findViewById(R.id.tv_search_unused_btn).performClick();
        waitUntil("results", () -> !captions(results).isEmpty());
        assertEquals(List.of("考研英语真题"), captions(results));

        Thread.sleep(400); // the button ignores a second tap within 300 ms
        ((EditText) search.findViewById(R.id.et_search_content)).setText("自行车");
        search.findViewById(R.id.tv_search_unused_btn).performClick();
        // An empty result clears the list and shows the empty view, whose message quotes the
        // query.
        waitUntil("empty view", () -> captions(results).isEmpty() && search.findViewById(R.id.tv_search_lose_empty_content) != null);
        assertEquals("抱歉，未搜索到与【自行车】相关的内容",
                ((TextView) search.findViewById(R.id.tv_search_lose_empty_content)).getText().toString());
    }

    /** A view of one of the activity's dialogs (the bottom sheets live in their own windows). */
    static android.view.View sheetView(androidx.fragment.app.FragmentActivity activity, int id) {
        // Returns the view from the first top-level fragment whose view holds id, or null; child
        // fragment managers are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(id) != null) return f.getView().findViewById(id);
        }
        return null;
    }
}
