/*
 * Drives the errand screens end to end under Robolectric, while static helpers act for the same or
 * other users through direct HTTP calls via call(). Each test signs in one or more phones, creates
 * addresses and orders with address() and order(), and opens screens from the home tab or straight
 * through detail(). It then checks both what the views show and the server's own record through
 * status() and publish_history. token() reads the token the app's SessionManager holds, so HTTP
 * calls made with it act as the user signed in on screen. Tests that tap the same button twice
 * sleep between the taps.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pritario.xiaoqi.express.ExpressAddressCreateActivity;
import com.pritario.xiaoqi.express.ExpressAddressSelectActivity;
import com.pritario.xiaoqi.express.ExpressCommonMainFragment;
import com.pritario.xiaoqi.express.ExpressDetailActivity;
import com.pritario.xiaoqi.express.ExpressMainActivity;
import com.pritario.xiaoqi.express.ExpressMainAllFragment;
import com.pritario.xiaoqi.express.ExpressRefundActivity;
import com.pritario.xiaoqi.express.PublishAllAroundActivity;
import com.pritario.xiaoqi.express.VerifyExpressActivity;
import com.pritario.xiaoqi.express.bean.ExpressListModel;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.HomeFragment;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Errands, from the home tab's 跑腿助手 entry, against the backend stand-in. */
public class ExpressTest extends AppTestBase {

    // ---- helpers: other users act over HTTP

    /** A new address of the user; returns its id. */
    static int address(String token, String where) {
        // The request body marks the address as default and fixes the receiver's mobile, so a
        // later dial intent can be checked against that number.
        call("POST", "/api/v1/assistant/address/create/", token,
                "{\"receiver_name\":\"小明\",\"detail_address\":\"" + where + "\",\"mobile\":\"13900000000\",\"is_default\":true}");
        // The id is read back from the list rather than from the create response, taking the last
        // entry as the newest; the helper depends on the server appending new addresses at the
        // end.
        com.google.gson.JsonArray list = call("GET", "/api/v1/assistant/address/list/", token, null).getAsJsonArray("results");
        return list.get(list.size() - 1).getAsJsonObject().get("id").getAsInt();
    }

    /** A published errand of the user, paid when asked (the payment provider's notice). */
    static String order(String token, String caption, boolean paid) {
        // Each order gets its own fresh destination address, so calling this repeatedly also grows
        // the owner's address list. total_amount is in fen, so 500 here is 5.00; the price test
        // checks 12.50 becoming 1250.
        String id = call("POST", "/api/v1/assistant/create/", token, "{\"service_type\":\"get_sth\",\"caption\":\"" + caption
                + "\",\"description\":\"校门口快递站取件\",\"end_address_id\":" + address(token, "一号宿舍楼") + ",\"expected_delivery\":\"越快越好\","
                + "\"total_amount\":500,\"gender_conditions\":0}").get("order_id").getAsString();
        // Both steps are needed for a paid order: the pay request alone leaves the order unpaid,
        // as the publish test's refused payments show.
        if (paid) {
            call("POST", "/api/v1/assistant/pay/", token, "{\"pay_type\":\"wx_pay\",\"order_id\":\"" + id + "\"}");
            server.markPaid(id);
        }
        return id;
    }

    /**
     * Posts an order action such as driver_apple or driver_reach as the given user. It returns the
     * raw response only for logging, and callers ignore it.
     */
    static String orderCall(String path, String token, String orderId) {
        return call("POST", "/api/v1/assistant/" + path + "/", token, "{\"order_id\":\"" + orderId + "\"}").toString();
    }

    /**
     * Reads the numeric order_status that the server reports for the order, so tests can check the
     * server's record rather than only the labels on screen.
     */
    static int status(String token, String orderId) {
        return call("GET", "/api/v1/assistant/detail/?order_id=" + orderId, token, null).get("order_status").getAsInt();
    }

    /**
     * Signs a phone in and submits its assistant authentication, so the returned token belongs to
     * a user who may take orders.
     */
    static String runner(String phone) {
        String token = signIn(phone);
        call("POST", "/api/v1/assistant/authentication/", token,
                "{\"name\":\"小红\",\"student_number\":\"2023001\",\"grade\":\"计科1班\",\"phone\":\"" + phone + "\"}");
        return token;
    }

    /** Logs in as a verified student and opens the errands from the home tab's entry. */
    ExpressMainActivity openErrands(String phone) throws Exception {
        // Logs in, then verifies the account as a student and refreshes it before navigating, so
        // the home entry sees the verified account when it is tapped.
        MainActivity main = loginToMain(phone);
        verifyStudent(SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        return openErrands(main);
    }

    /**
     * Opens the discover tab first because the errands entry lives on the home fragment shown
     * there. startNext returns the activity that the click launched.
     */
    ExpressMainActivity openErrands(MainActivity main) throws Exception {
        MainScreenTest.tap(main, TabDiscoverView.class);
        main.findViewById(R.id.iv_fragment_home_express).performClick();
        return startNext(ExpressMainActivity.class);
    }

    static String token() {
        return SessionManager.Companion.getInstance().getAccessToken();
    }

    static ExpressDetailActivity detail(String orderId) {
        // The extra key order_id is what the detail screen reads, and the explicit class name lets
        // Robolectric resolve the intent.
        Intent intent = new Intent().putExtra("order_id", orderId);
        intent.setClassName("com.pritario.xiaoqi", ExpressDetailActivity.class.getName());
        ExpressDetailActivity detail = Robolectric.buildActivity(ExpressDetailActivity.class, intent).setup().get();
        // The screen loads asynchronously; once the order number it shows equals the requested id,
        // the detail has arrived and the other views are filled.
        waitUntil("detail", () -> text(detail, R.id.tv_express_detail_order_num).equals(orderId));
        return detail;
    }

    /**
     * Two overloads let the same lookup run on an activity or on a list row's view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE, so both GONE and INVISIBLE count as not shown.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The steepest step in brightness between neighbouring pixels of the blur's card as drawn: sharp text makes a steep one. */
    static int sharpest(Activity a, int blurId) {
        // Measures the blur view's parent, the card holding the blurred content, rather than the
        // blur view itself.
        View v = (View) a.findViewById(blurId).getParent();
        // Draws the card into an offscreen bitmap of its laid-out size, so the card must already
        // be laid out with a non-zero width and height.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        int max = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 1; x < b.getWidth(); x++) {
                // Masking with 0xff keeps the low byte of an ARGB_8888 pixel, its blue channel,
                // which serves as the brightness. The result is the largest jump between
                // horizontal neighbours, from 0 for a flat card up to 255.
                max = Math.max(max, Math.abs((b.getPixel(x, y) & 0xff) - (b.getPixel(x - 1, y) & 0xff)));
            }
        }
        return max;
    }

    /**
     * Taps the confirm button of the most recently shown dialog, which the tests use right after a
     * click that opens a confirmation.
     */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Searches only the activity's top-level fragments and returns the first instance of the
        // type, or null. Child fragments are not found here, which is why myList walks a child
        // manager itself.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
        }
        return null;
    }

    /** The view itself or its first descendant that has a click listener. */
    static View clickable(View v) {
        // Depth first: the view itself wins, then each child subtree in order, so the first
        // clickable view in layout order is returned. The result is null when nothing below has a
        // listener.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    static int rows(RecyclerView list) {
        // Counts the adapter's data items only, so a header does not count as a row. A list with
        // no adapter yet counts as zero, so polling can begin before the data arrives.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Scrolls the list to its end until no more pages come; returns the captions listed. */
    static java.util.List<String> captions(RecyclerView list) {
        // Each pass remembers the row count, scrolls to the last adapter position (header
        // included) so that the next page may load, and waits up to 1.5 s for more rows. A pass
        // that adds nothing ends the loop, so the list is complete once a page comes back empty or
        // never comes.
        int before;
        do {
            before = rows(list);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            long end = System.currentTimeMillis() + 1500;
            while (rows(list) == before && System.currentTimeMillis() < end) waitUntil("page", () -> true);
        } while (rows(list) > before);
        java.util.List<String> out = new java.util.ArrayList<>();
        // Each data item is cast to ExpressListModel, so this only works on lists whose adapter
        // holds those models.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) out.add(((ExpressListModel) o).getCaption());
        return out;
    }

    @Test
    public void listsPageByScoreAndSwitchToTheRunnersViewAfterSignUp() throws Exception {
        String owner = signIn("13800000901");
        // Twelve paid orders plus one unpaid one give more than a first page, so the paging in
        // captions() is exercised, and the unpaid order tests filtering.
        for (int i = 1; i <= 12; i++) order(owner, "列表订单" + i, true);
        order(owner, "未支付订单", false);
        MainActivity main = loginToMain("13800000902");
        verifyStudent(token());
        refreshAccount();
        ExpressMainActivity errands = openErrands(main);
        ExpressCommonMainFragment common = fragment(errands, ExpressCommonMainFragment.class);
        RecyclerView list = common.requireView().findViewById(R.id.rv_fragment_lose_main_list);
        // At least ten rows must arrive on the first page before paging starts.
        waitUntil("first page", () -> rows(list) >= 10);
        // Exactly one header marks the sign-up entry that a user who is not yet a runner sees.
        assertEquals("a non-runner sees the sign-up header", 1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
        java.util.List<String> shown = captions(list);
        for (int i = 1; i <= 12; i++) assertTrue("列表订单" + i, shown.contains("列表订单" + i));
        assertFalse("unpaid orders wait for no runner", shown.contains("未支付订单"));
        // Switching to the mine tab hides the common list fragment instead of removing it, and
        // shows the mine fragment.
        errands.findViewById(R.id.ll_express_main_mine).performClick();
        assertTrue("the list hides under 我的订单", common.isHidden() && fragment(errands, com.pritario.xiaoqi.express.ExpressMineAllFragment.class).isVisible());

        // This order is created unpaid, before the user becomes a runner, so it later appears
        // under my orders as waiting for payment.
        String mine = order(token(), "我的订单", false);
        // Authenticates the viewer as an assistant over HTTP; refreshAccount then loads that state
        // into the app before the errands are reopened.
        call("POST", "/api/v1/assistant/authentication/", token(), "{\"name\":\"小红\",\"student_number\":\"2023002\",\"grade\":\"1班\",\"phone\":\"13800000902\"}");
        refreshAccount();
        ExpressMainActivity runnerErrands = openErrands(main);
        ExpressMainAllFragment all = fragment(runnerErrands, ExpressMainAllFragment.class);
        // For a runner the main fragment is the order-taking one, and the common fragment is
        // absent altogether.
        assertTrue("a runner gets the order-taking tabs", all != null && fragment(runnerErrands, ExpressCommonMainFragment.class) == null);
        RecyclerView runnerList = runnerErrands.findViewById(R.id.rv_fragment_lose_main_list);
        waitUntil("runner's first page", () -> rows(runnerList) >= 10);
        java.util.List<String> runnerShown = captions(runnerList);
        assertTrue(runnerShown.contains("列表订单1") && runnerShown.contains("列表订单12"));

        runnerErrands.findViewById(R.id.ll_express_main_mine).performClick();
        // The mine list loads lazily, so the wait is on both the list existing and its single row.
        waitUntil("my orders", () -> myList(runnerErrands) != null && rows(myList(runnerErrands)) == 1);
        RecyclerView my = myList(runnerErrands);
        assertEquals("待支付", text(my.getChildAt(0), R.id.tvOrderPublishStatus));
        my.getChildAt(0).performClick();
        ExpressDetailActivity detail = startNext(ExpressDetailActivity.class);
        waitUntil("detail", () -> mine.equals(text(detail, R.id.tv_express_detail_order_num)));
    }

    /** The list of the "my" tab's first page (我发布的). */
    static RecyclerView myList(ExpressMainActivity errands) {
        // Returns null while the mine fragment or its view is not there yet, so callers can poll
        // it in waitUntil.
        com.pritario.xiaoqi.express.ExpressMineAllFragment mine = fragment(errands, com.pritario.xiaoqi.express.ExpressMineAllFragment.class);
        if (mine == null || mine.getView() == null) return null;
        for (Fragment child : mine.getChildFragmentManager().getFragments()) {
            // The child page is picked by its express_type argument, not by its position, and only
            // once it has a view.
            if (child.getView() != null && "my_publish".equals(child.requireArguments().getString("express_type"))) {
                return child.requireView().findViewById(R.id.rv_fragment_lose_main_list);
            }
        }
        return null;
    }

    /** Opens the publish form of a type from the errands' publish button. */
    static PublishAllAroundActivity openForm(AppTestBase test, ExpressMainActivity errands, int typeIcon) {
        // Waits until the publish dialog fragment exists and has a view, because its choices are
        // looked up in that view.
        errands.findViewById(R.id.ll_express_main_publish).performClick();
        waitUntil("publish dialog", () -> fragment(errands, com.pritario.xiaoqi.express.PublishExpressDialog.class) != null
                && fragment(errands, com.pritario.xiaoqi.express.PublishExpressDialog.class).getView() != null);
        View choices = fragment(errands, com.pritario.xiaoqi.express.PublishExpressDialog.class).requireView();
        // Checks that the dialog spans the screen and that the get, buy and all-around icons each
        // fit fully on it before one is tapped.
        onScreen(choices, R.id.iv_dialog_publish_express_get, R.id.iv_dialog_publish_express_buy, R.id.iv_dialog_publish_express_allaround);
        choices.findViewById(typeIcon).performClick();
        return test.startNext(PublishAllAroundActivity.class);
    }

    /** A choice dialog takes the screen's width and each choice lies whole on it. */
    static void onScreen(View root, int... choices) {
        // The dialog's root must be exactly as wide as the display.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, root.getWidth());
        for (int id : choices) {
            View v = root.findViewById(id);
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // A choice passes only if it has a non-zero width and lies between 0 and the screen
            // width on both edges; the failure message gives its content description and left
            // edge.
            assertTrue(v.getContentDescription() + " at " + at[0], v.getWidth() > 0 && at[0] >= 0 && at[0] + v.getWidth() <= width);
        }
    }

    static <F extends Fragment> View sheet(FragmentActivity activity, Class<F> type) {
        // Waits for the fragment of the given type to be attached with a view, then returns that
        // view for lookups.
        waitUntil(type.getSimpleName(), () -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
        return fragment(activity, type).requireView();
    }

    @Test
    public void publishLocksTheFormAndOpensPayWhoseRefusalsKeepItUnpaid() throws Exception {
        ExpressMainActivity errands = openErrands("13800000911");
        // The address is created after login so that the address picker in fillForm has exactly
        // this entry at the top.
        address(token(), "二号宿舍楼");
        PublishAllAroundActivity form = openForm(this, errands, R.id.iv_dialog_publish_express_buy);
        assertEquals("发布代买", text(form, R.id.tvTitle));
        fillForm(form);
        // With every field but the price filled, confirm stays disabled, so the price is a
        // required field.
        assertFalse("no price yet", form.findViewById(R.id.tv_activity_publish_confirm).isEnabled());
        form.findViewById(R.id.tv_activity_publish_price).performClick();
        View price = sheet(form, com.pritario.xiaoqi.express.PublishExpressPriceDialog.class);
        // The price sheet is expected to be found again on the activity handed to the callback.
        afterRotation(form, rotated -> sheet(rotated, com.pritario.xiaoqi.express.PublishExpressPriceDialog.class));
        ((EditText) price.findViewById(R.id.et_dialog_publish_claim_price)).setText("12.50");
        ((EditText) price.findViewById(R.id.et_dialog_publish_claim_price)).append("5");
        // Appending a third decimal is rejected by the field, so its text stays at two decimals.
        assertEquals("two decimals at most", "12.50", ((EditText) price.findViewById(R.id.et_dialog_publish_claim_price)).getText().toString());
        price.findViewById(R.id.tv_dialog_publish_claim_price_btn).performClick();
        // Setting the price is the last requirement; confirm is now enabled.
        assertTrue(form.findViewById(R.id.tv_activity_publish_confirm).isEnabled());

        form.findViewById(R.id.tv_activity_publish_confirm).performClick();
        View pay = sheet(form, com.pritario.xiaoqi.pay.PayBottomDialog.class);
        // Confirming publishes the order: the confirm button turns into the pay button and the
        // title field locks against edits.
        assertEquals("支付", text(form, R.id.tv_activity_publish_confirm));
        assertFalse("the form locks", form.findViewById(R.id.et_activity_publish_title).isEnabled());
        // The newest published order comes first in publish_history, so its order id is read from
        // element 0.
        JsonObject published = call("GET", "/api/v1/assistant/publish_history/?score=", token(), null)
                .getAsJsonArray("results").get(0).getAsJsonObject();
        String orderId = published.get("order_id").getAsString();
        // The 12.50 entered becomes 1250 in fen on the server.
        assertEquals(1250, published.get("total_amount").getAsInt());

        // WeChat (the default), then Alipay: neither app is here, so each helper refuses
        for (String type : new String[]{"wx_pay", "ali_pay"}) {
            if (type.equals("ali_pay")) {
                Thread.sleep(350); // the button takes one tap in 300 ms
                pay.findViewById(R.id.cl_pay_type_con_ali).performClick();
            }
            View button = pay.findViewById(R.id.tv_dialog_pay_type_btn);
            button.performClick();
            // The pay button disables itself while the request runs and only enables again after
            // the refusal, so waiting on isEnabled waits for the whole attempt.
            assertFalse(button.isEnabled());
            waitUntil("refused", button::isEnabled);
            // The server log must show the pay request for this order with each pay type in turn,
            // yet the status stays 0.
            assertTrue(server.log().stream().anyMatch(l -> l.contains("pay errand " + orderId + " by " + type)));
            assertEquals("still unpaid", 0, status(token(), orderId));
        }
        // Cancelling from the form finishes it, and the server then reports the order with status
        // 25.
        form.findViewById(R.id.tv_activity_publish_cancel).performClick();
        waitUntil("cancelled", form::isFinishing);
        assertEquals(25, status(token(), orderId));
    }

    /** Title, content, the first address and the soonest time: all but the price. */
    private void fillForm(PublishAllAroundActivity form) {
        ((EditText) form.findViewById(R.id.et_activity_publish_title)).setText("帮我买药");
        ((EditText) form.findViewById(R.id.et_activity_publish_content)).setText("去校医院买感冒药一盒");

        form.findViewById(R.id.tv_activity_publish_address).performClick();
        // The address tap starts the picker for a result; the picker is built from that very
        // intent, so the request code matches when the result is delivered back.
        Intent asked = shadowOf(app()).getNextStartedActivity();
        ExpressAddressSelectActivity select = Robolectric.buildActivity(ExpressAddressSelectActivity.class, asked).setup().get();
        RecyclerView addresses = select.findViewById(R.id.rv_express_address_select);
        waitUntil("addresses", () -> addresses.getChildCount() > 0);
        addresses.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not pass the picker's result back by itself, so the picker's result
        // intent is handed to the form by hand.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("二号宿舍楼", text(form, R.id.tv_activity_publish_address));

        form.findViewById(R.id.tv_activity_publish_time).performClick();
        // Confirming the time sheet without changing anything sets the first, soonest option.
        sheet(form, com.pritario.xiaoqi.express.PublishExpressTimeDialog.class).findViewById(R.id.tv_dialog_publish_lose_time_btn).performClick();
        assertEquals("越快越好", text(form, R.id.tv_activity_publish_time));
    }

    @Test
    public void thePriceIsSentInWholeFen() throws Exception {
        // Repeats the publish steps up to the pay sheet; only the amount the server stores matters
        // here.
        ExpressMainActivity errands = openErrands("13800000912");
        address(token(), "二号宿舍楼");
        PublishAllAroundActivity form = openForm(this, errands, R.id.iv_dialog_publish_express_buy);
        fillForm(form);
        form.findViewById(R.id.tv_activity_publish_price).performClick();
        View price = sheet(form, com.pritario.xiaoqi.express.PublishExpressPriceDialog.class);
        // 2.10f * 100 is 209.99… as a float
        ((EditText) price.findViewById(R.id.et_dialog_publish_claim_price)).setText("2.10");
        price.findViewById(R.id.tv_dialog_publish_claim_price_btn).performClick();
        form.findViewById(R.id.tv_activity_publish_confirm).performClick();
        sheet(form, com.pritario.xiaoqi.pay.PayBottomDialog.class);
        // 2.10 must reach the server as exactly 210 fen and not 209.
        assertEquals(210, call("GET", "/api/v1/assistant/publish_history/?score=", token(), null)
                .getAsJsonArray("results").get(0).getAsJsonObject().get("total_amount").getAsInt());
    }

    @Test
    public void addressesAreAddedEditedPickedAndDeleted() throws Exception {
        ExpressMainActivity errands = openErrands("13800000921");
        PublishAllAroundActivity form = openForm(this, errands, R.id.iv_dialog_publish_express_get);
        form.findViewById(R.id.tv_activity_publish_address).performClick();
        // The picker's controller is kept, not just its activity, so it can be paused and resumed
        // later to reload its list.
        org.robolectric.android.controller.ActivityController<ExpressAddressSelectActivity> select =
                Robolectric.buildActivity(ExpressAddressSelectActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        RecyclerView list = select.get().findViewById(R.id.rv_express_address_select);

        select.get().findViewById(R.id.tv_express_address_select).performClick();
        ExpressAddressCreateActivity create = startNext(ExpressAddressCreateActivity.class);
        ((EditText) create.findViewById(R.id.et_express_address_create_name)).setText("小李");
        ((EditText) create.findViewById(R.id.et_express_address_create_phone)).setText("13900000021");
        // Name and phone alone leave confirm disabled; the address is required as well.
        assertFalse(create.findViewById(R.id.tv_express_address_confirm).isEnabled());
        ((EditText) create.findViewById(R.id.et_express_address_create_address)).setText("三号宿舍楼");
        create.findViewById(R.id.tv_express_address_confirm).performClick();
        waitUntil("added", create::isFinishing);
        // Pausing and resuming the picker makes it reload, so the new address is listed.
        select.pause().resume();
        waitUntil("listed", () -> list.getChildCount() == 1);
        assertEquals("小李|13900000021", text(list.getChildAt(0), R.id.tv_express_address_select_name_phone));

        list.getChildAt(0).findViewById(R.id.iv_express_address_select_edit).performClick();
        ExpressAddressCreateActivity edit = startNext(ExpressAddressCreateActivity.class);
        // Opening an existing address reuses the create screen with an edit title.
        assertEquals("编辑地址", text(edit, R.id.tvTitle));
        ((EditText) edit.findViewById(R.id.et_express_address_create_address)).setText("四号宿舍楼");
        edit.findViewById(R.id.tv_express_address_confirm).performClick();
        waitUntil("edited", edit::isFinishing);
        select.pause().resume();
        waitUntil("relisted", () -> list.getChildCount() == 1 && "四号宿舍楼".equals(text(list.getChildAt(0), R.id.tv_express_address_select_address)));

        list.getChildAt(0).findViewById(R.id.iv_express_address_select_delete).performClick();
        // Deleting is checked on the server, where the user's address list must become empty.
        waitUntil("deleted", () -> call("GET", "/api/v1/assistant/address/list/", token(), null).getAsJsonArray("results").size() == 0);
    }

    @Test
    public void theOwnersButtonsFollowTheStatusToDone() throws Exception {
        openErrands("13800000931");
        String runner = runner("13800000932");
        // The owner's order is created unpaid so that the detail starts in the pay stage.
        String id = order(token(), "帮我取外卖", false);
        ExpressDetailActivity d = detail(id);
        assertEquals("待支付", text(d, R.id.tv_express_detail_status));
        assertEquals("支付", text(d, R.id.tv_express_detail_bottom_btn));
        // While unpaid, the detail shows a separate cancel action and a countdown.
        assertTrue(shown(d, R.id.tv_express_detail_bottom_cancel) && shown(d, R.id.iv_express_detail_countdown));

        // Paying goes over HTTP here rather than through the pay sheet, then a fresh detail screen
        // shows the waiting state.
        call("POST", "/api/v1/assistant/pay/", token(), "{\"pay_type\":\"ali_pay\",\"order_id\":\"" + id + "\"}");
        server.markPaid(id);
        d = detail(id);
        assertEquals("待接单", text(d, R.id.tv_express_detail_status));
        assertEquals("取消订单", text(d, R.id.tv_express_detail_bottom_btn));
        assertFalse(shown(d, R.id.tv_express_detail_bottom_cancel));
        // The owner's own content is not covered by either blur view.
        assertFalse("the owner reads it plainly", shown(d, R.id.bv_content_con) || shown(d, R.id.bv_content_address_name));
        ExpressDetailActivity waiting = d;

        // Taking the order is done by the runner over HTTP; the already open detail is then
        // reloaded through its presenter rather than rebuilt.
        orderCall("driver_apple", runner, id);
        // the waiting screen, reloaded once the order is taken, offers the refund again
        waiting.getPresenter().loadDetail(id);
        waitUntil("reloaded", () -> "订单待送达".equals(text(waiting, R.id.tv_express_detail_status)));
        assertTrue(shown(waiting, R.id.tv_express_detail_bottom_cancel));
        d = detail(id);
        assertEquals("订单待送达", text(d, R.id.tv_express_detail_status));
        assertEquals("申请退款", text(d, R.id.tv_express_detail_bottom_cancel));
        assertEquals("确认完成", text(d, R.id.tv_express_detail_bottom_btn));
        // Once the order is taken, the owner gets a chat entry to reach the runner.
        assertTrue("the owner may chat with the runner", shown(d, R.id.iv_express_detail_chat));

        orderCall("driver_reach", runner, id);
        ExpressDetailActivity reached = detail(id);
        assertEquals("订单已送达", text(reached, R.id.tv_express_detail_status));
        assertTrue(shown(reached, R.id.cv_express_detail_bottom));
        // Confirming completion on the delivered order takes a confirmation dialog; afterwards the
        // bottom bar hides and the server reports status 20.
        reached.findViewById(R.id.tv_express_detail_bottom_btn).performClick();
        confirmDialog();
        waitUntil("done", () -> "订单已完成".equals(text(reached, R.id.tv_express_detail_status)));
        assertFalse(shown(reached, R.id.cv_express_detail_bottom));
        assertEquals(20, status(token(), id));
    }

    @Test
    public void othersSeeItBlurredOnlyARunnerTakesItAndDelivers() throws Exception {
        String owner = signIn("13800000941");
        // The order is paid so that others can see it and a runner can take it.
        String id = order(owner, "帮我取快递", true);
        openErrands("13800000942");
        // The later chat tap depends on this SDK setup.
        app().initSdks(); // the chat route comes with the IM kit
        ExpressDetailActivity d = detail(id);
        assertEquals("接下此单", text(d, R.id.tv_express_detail_bottom_btn));
        assertTrue("waiting content is blurred for others", shown(d, R.id.bv_content_con) && shown(d, R.id.bv_content_address_name));
        // Both blurred areas must draw with no neighbour step of 32 or more, so no sharp edges of
        // text are left.
        assertTrue("the address and the errand can't be read", sharpest(d, R.id.bv_content_con) < 32 && sharpest(d, R.id.bv_content_address_name) < 32);
        assertFalse(d.findViewById(R.id.iv_express_detail_call).isEnabled());

        d.findViewById(R.id.tv_express_detail_bottom_btn).performClick();
        // A viewer who is not a runner is refused with a dialog message, and the order keeps
        // status 5 on the server.
        waitUntil("refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
        assertEquals("请先认证成为校园小助手", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(5, status(owner, id));
        ShadowDialog.getLatestDialog().dismiss();

        Thread.sleep(350); // the button takes one tap in 300 ms
        // The same signed-in user authenticates as a runner over HTTP, so the second tap on the
        // same open screen now succeeds.
        call("POST", "/api/v1/assistant/authentication/", token(), "{\"name\":\"小张\",\"student_number\":\"2023003\",\"grade\":\"2班\",\"phone\":\"13800000942\"}");
        d.findViewById(R.id.tv_express_detail_bottom_btn).performClick();
        waitUntil("accepted", () -> "订单待送达".equals(text(d, R.id.tv_express_detail_status)));
        // Taking the order shows a toast and turns the button into the delivered action for the
        // runner.
        assertEquals("接单成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已送达", text(d, R.id.tv_express_detail_bottom_btn));
        assertFalse(shown(d, R.id.tv_express_detail_bottom_cancel) || shown(d, R.id.bv_content_con));
        // Now the card draws a step above 128 in both areas, meaning the text is drawn sharply.
        assertTrue("the runner reads them plainly", sharpest(d, R.id.bv_content_con) > 128 && sharpest(d, R.id.bv_content_address_name) > 128);
        assertTrue(d.findViewById(R.id.iv_express_detail_call).isEnabled() && shown(d, R.id.iv_express_detail_call));

        d.findViewById(R.id.iv_express_detail_call).performClick();
        Intent dial = shadowOf(app()).getNextStartedActivity();
        // The dial intent carries the receiver mobile set by address().
        assertEquals("tel:13900000000", dial.getDataString());
        d.findViewById(R.id.iv_express_detail_chat).performClick();
        waitUntil("message", () -> server.log().stream().anyMatch(l -> l.contains("im card errand " + id)));
        Intent chat = shadowOf(app()).getNextStartedActivity();
        // The chat opens with the owner's passenger_id as the peer, and only after the server has
        // logged an IM card for this order.
        assertEquals(call("GET", "/api/v1/assistant/detail/?order_id=" + id, owner, null).get("passenger_id").getAsString(),
                chat.getStringExtra("chat_account_id"));

        Thread.sleep(350);
        d.findViewById(R.id.tv_express_detail_bottom_btn).performClick();
        confirmDialog();
        waitUntil("delivered", () -> "订单已送达".equals(text(d, R.id.tv_express_detail_status)));
        // After delivery the runner has no bottom actions left; the server reports status 15.
        assertFalse("only the owner acts once delivered", shown(d, R.id.cv_express_detail_bottom));
        assertEquals(15, status(owner, id));
    }

    @Test
    public void refundIsAskedWithAReasonAndTheDetailShowsIt() throws Exception {
        openErrands("13800000951");
        String id = order(token(), "帮我买水果", true);
        // A runner takes the paid order, so the owner's detail offers the refund action.
        orderCall("driver_apple", runner("13800000952"), id);
        ExpressDetailActivity d = detail(id);
        d.findViewById(R.id.tv_express_detail_bottom_cancel).performClick();
        confirmDialog();
        // The refund screen is started from the detail and built from that intent, so its result
        // can be handed back to the detail.
        Intent asked = shadowOf(app()).getNextStartedActivity();
        ExpressRefundActivity refund = Robolectric.buildActivity(ExpressRefundActivity.class, asked).setup().get();
        RecyclerView reasons = refund.findViewById(R.id.rv_express_refund_reason_list);
        // Six preset reasons are offered.
        assertEquals(6, reasons.getAdapter().getItemCount());
        ((EditText) refund.findViewById(R.id.et_express_refund_reason)).setText("等太久了");
        // Free text alone does not enable submit; one of the preset reasons must be picked.
        assertFalse("a reason is needed", refund.findViewById(R.id.tv_express_refund_btn).isEnabled());
        reasons.getChildAt(0).performClick();
        refund.findViewById(R.id.tv_express_refund_btn).performClick();
        waitUntil("asked", refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        // Delivering the result to the detail makes it show the refund state, and the server then
        // reports status 23.
        shadowOf(d).receiveResult(asked, Activity.RESULT_OK, shadowOf(refund).getResultIntent());
        waitUntil("refund state", () -> "订单异常".equals(text(d, R.id.tv_express_detail_status)));
        assertEquals(23, status(token(), id));
    }

    @Test
    public void runnerSignUpNeedsEveryFieldAndTheAgreement() throws Exception {
        ExpressMainActivity errands = openErrands("13800000961");
        RecyclerView list = fragment(errands, ExpressCommonMainFragment.class).requireView().findViewById(R.id.rv_fragment_lose_main_list);
        // The wait covers the header and the first row being laid out together with a clickable
        // view inside it; that first child is the sign-up header.
        waitUntil("header and rows", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() == 1 && list.getChildCount() > 0 && clickable(list.getChildAt(0)) != null);
        clickable(list.getChildAt(0)).performClick();
        VerifyExpressActivity verify = startNext(VerifyExpressActivity.class);
        View submit = verify.findViewById(R.id.tv_activity_verify_btn);
        ((EditText) verify.findViewById(R.id.et_activity_verify_name)).setText("小王");
        ((EditText) verify.findViewById(R.id.et_activity_verify_number)).setText("2023004");
        ((EditText) verify.findViewById(R.id.et_activity_verify_class)).setText("3班");
        // Three of the four fields leave submit disabled; the phone is still needed.
        assertFalse("every field", submit.isEnabled());
        ((EditText) verify.findViewById(R.id.et_activity_verify_phone)).setText("13800000961");
        assertFalse("and the agreement", submit.isEnabled());
        // The agreement toggle is the last requirement before submit enables.
        verify.findViewById(R.id.iv_fragment_login_agree).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitUntil("applied", verify::isFinishing);
        assertEquals("申请成功，耐心等待工作人员受理", ShadowToast.getTextOfLatestToast());
        refreshAccount();
        // Applying, then refreshing the account, leaves the session's account marked as an
        // assistant.
        assertTrue(SessionManager.Companion.getInstance().getAccount().base.is_assistant());
    }
}
