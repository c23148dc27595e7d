/*
 * Robolectric tests of the interest-circle screens: browsing by category and search, joining and
 * leaving, per-role buttons, the creator's management screens, the circle's notice and member
 * list, creating a circle, and the limit of three circles per creator. Each test first sets up
 * accounts, circles, joins and notices over HTTP with call, then signs the viewer into the app
 * with logIn. It opens the circles' main screen by deep link through RedirectionActivity and moves
 * on by tapping views, taking each new screen from the started-activity queue with startNext. tap
 * waits out click throttles in looper time, row lays out list rows with header offsets, and sheet
 * finds views inside dialog fragments. Results are checked in the UI and, where it matters, in the
 * server's replies too.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.SelectorProviders;
import com.pritario.xiaoqi.base.RedirectionActivity;
import com.pritario.xiaoqi.interest.CreateInterestActivity;
import com.pritario.xiaoqi.interest.InterestCategoryChildFragment;
import com.pritario.xiaoqi.interest.InterestDetailActivity;
import com.pritario.xiaoqi.interest.InterestEditionAreaActivity;
import com.pritario.xiaoqi.interest.InterestMainActivity;
import com.pritario.xiaoqi.interest.InterestManagerActivity;
import com.pritario.xiaoqi.interest.InterestMemberActivity;
import com.pritario.xiaoqi.interest.InterestNoticeActivity;
import com.pritario.xiaoqi.interest.InterestNoticeDetailActivity;
import com.pritario.xiaoqi.interest.MyPublishInterestCircleActivity;
import com.pritario.xiaoqi.interest.SearchInterestActivity;
import com.pritario.xiaoqi.interest.bean.InterestCircleBean;
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Interest circles (browse and search, create, the circle page, management) against the backend stand-in. */
public class InterestTest extends AppTestBase {

    /** A circle made over HTTP by a verified student; returns its circle_id. */
    private static long circle(String token, String caption, int classification) {
        // The description is the caption followed by 的圈子; classification picks the category, and 1
        // is the one the tests reach as 运动.
        return call("POST", "/api/v1/interest/circle/create/", token, "{\"classification\":" + classification + ",\"caption\":\"" + caption
                + "\",\"description\":\"" + caption + "的圈子\",\"picture_url\":\"http://127.0.0.1/c.png\",\"is_school\":false}")
                .get("circle_id").getAsLong();
    }

    /**
     * Signs the phone in over HTTP, verifies it as a student, and returns its token for further
     * calls; the app's own session comes from logIn.
     */
    private static String verified(String phone) {
        String token = signIn(phone);
        verifyStudent(token);
        return token;
    }

    /** Waits out the click throttle, then taps. */
    private static void tap(View v) {
        // Looper time, not real time, is advanced here, then the click's posted work such as
        // starting a screen is run by idling the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for a shown TextView whose text is exactly the label; the first match in
     * child order wins, and null means none is shown.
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

    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The laid-out row at the adapter's data position, or null while the list lacks it. */
    private static View row(RecyclerView list, int index) {
        // Returns null before any layout when the adapter is missing or the index lies outside its
        // data, so pollers simply retry.
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) list.getAdapter();
        if (a == null || index < 0 || index >= a.getData().size()) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // The first layout gives the list its size, so the scroll below has a viewport to work in.
        list.layout(0, 0, 720, 1280);
        // BaseQuickAdapter headers take the first adapter positions, so with one header data index
        // 0 is adapter position 1.
        list.scrollToPosition(index + a.getHeaderLayoutCount());
        // A second layout applies the pending scroll and binds the row at that position.
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(index + a.getHeaderLayoutCount());
        return holder == null ? null : holder.itemView;
    }

    private static RecyclerView circleList(InterestMainActivity main) {
        // The first category fragment with a created view is taken, and its list is the one shown
        // on the main screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InterestCategoryChildFragment && f.getView() != null) return f.getView().findViewById(R.id.rv_interest_category);
        }
        return null;
    }

    /** The row of the circle in the category shown on the main screen, or null. */
    private static View circleRow(InterestMainActivity main, long circleId) {
        RecyclerView list = circleList(main);
        if (list == null || list.getAdapter() == null) return null;
        // The data index is passed to row, which adds the header offset itself.
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((InterestCircleBean) data.get(i)).getCircle_id() == circleId) return row(list, i);
        }
        return null;
    }

    private InterestMainActivity openMain() {
        // Clears earlier starts, so startNext returns the main screen the redirection opens.
        shadowOf(app()).clearNextStartedActivities();
        Robolectric.buildActivity(RedirectionActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("xqi://redirection?url=" + Uri.encode("xqi://interest/main/activity")))).setup();
        return startNext(InterestMainActivity.class);
    }

    /** The circle page of the circle, reached from its row on the main screen (推荐 lists every circle). */
    private InterestDetailActivity openCircle(long circleId) {
        InterestMainActivity main = openMain();
        waitUntil("row", () -> circleRow(main, circleId) != null);
        tap(circleRow(main, circleId));
        InterestDetailActivity detail = startNext(InterestDetailActivity.class);
        // The join-state label is filled only once the circle's details have loaded, so an empty
        // label means not ready.
        waitUntil("detail", () -> !text(detail, R.id.tv_interest_detail_join_state).isEmpty());
        return detail;
    }

    @Test
    public void deepLinkListsCirclesByCategoryAndSearchFindsThem() {
        String owner = verified("13800001301");
        // Two circles in different categories, 1 and 2, made by another account so the viewer has
        // joined neither.
        long sports = circle(owner, "篮球夜跑", 1);
        long study = circle(owner, "考研自习", 2);
        verifyStudent(signIn("13800001302"));
        logIn("13800001302");

        InterestMainActivity main = openMain();
        RecyclerView categories = main.findViewById(R.id.rv_interest_category);
        // The default category, 推荐, lists every circle, so both rows must appear.
        waitUntil("推荐 shows both circles", () -> circleRow(main, sports) != null && circleRow(main, study) != null);
        tap(row(categories, 2)); // 运动
        // After switching to 运动 the category-2 circle must be gone while the category-1 circle
        // stays.
        waitUntil("运动 lists only its circle", () -> circleRow(main, sports) != null && circleRow(main, study) == null);
        assertEquals("篮球夜跑", ((TextView) circleRow(main, sports).findViewById(R.id.tv_interest_category_child_title)).getText().toString());
        tap(((View) circleList(main).getParent()).findViewById(R.id.ll_interest_title)); // 只看已加入: none joined
        // The filter leaves no data row, and the 暂无内容 empty view is shown instead.
        waitUntil("the empty view", () -> row(circleList(main), 0) == null && findText(circleList(main), "暂无内容") != null);
        tap(row(categories, 0)); // 我的圈子, where 我发布的 opens the viewer's circle posts
        // 我的圈子 is ready once the list's header title reads 圈子.
        waitUntil("mine", () -> circleList(main) != null && "圈子".equals(((TextView) ((View) circleList(main).getParent()).findViewById(R.id.tv_interest_category_title)).getText().toString()));
        assertTrue(main.findViewById(R.id.ll_interest_my_title).isShown());
        tap(main.findViewById(R.id.ll_interest_my_title));
        assertNotNull(startNext(MyPublishInterestCircleActivity.class));

        tap(main.findViewById(R.id.ll_interest_search));
        SearchInterestActivity search = startNext(SearchInterestActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).setText("自习");
        tap(search.findViewById(R.id.tv_search_interest_btn));
        RecyclerView found = search.findViewById(R.id.rv_search_interest);
        waitUntil("found", () -> row(found, 0) != null);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().size());
        assertEquals("考研自习", ((TextView) row(found, 0).findViewById(R.id.tv_search_interest_title)).getText().toString());
        // Tapping a search result opens that circle's page.
        tap(row(found, 0));
        InterestDetailActivity detail = startNext(InterestDetailActivity.class);
        waitUntil("detail", () -> "考研自习".equals(text(detail, R.id.tv_interest_detail_title)));
    }

    @Test
    public void joiningAndLeavingChangeTheMemberCount() {
        String owner = verified("13800001311");
        long id = circle(owner, "摄影社", 4);
        verifyStudent(signIn("13800001312"));
        logIn("13800001312");
        InterestDetailActivity detail = openCircle(id);
        // The viewer hasn't joined, so the button offers 加入 and the count covers the owner alone.
        assertEquals("加入", text(detail, R.id.tv_interest_detail_join_state));
        assertEquals("共1位圈友", text(detail, R.id.tv_interest_detail_person_num));
        // A non-member gets no publish button.
        assertFalse(detail.findViewById(R.id.iv_interest_detail_publish).isShown());

        tap(detail.findViewById(R.id.tv_interest_detail_join_state));
        // Joining is done once the count reads 2; the server's member_count is then checked to
        // match.
        waitUntil("joined", () -> "共2位圈友".equals(text(detail, R.id.tv_interest_detail_person_num)));
        assertEquals("已加入", text(detail, R.id.tv_interest_detail_join_state));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_interest_detail_publish).getVisibility());
        assertEquals(2, call("GET", "/api/v1/interest/circle/detail/?circle_id=" + id, owner, null)
                .getAsJsonObject("circle_info").get("member_count").getAsInt());

        tap(detail.findViewById(R.id.tv_interest_detail_join_state)); // a member is asked before leaving
        // Idling lets the confirm dialog show before its button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View ok = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        while (!ok.hasOnClickListeners()) ok = (View) ok.getParent();
        tap(ok);
        // Leaving brings both the page's count and the server's member_count back to 1.
        waitUntil("left", () -> "共1位圈友".equals(text(detail, R.id.tv_interest_detail_person_num)));
        assertEquals("加入", text(detail, R.id.tv_interest_detail_join_state));
        assertEquals(1, call("GET", "/api/v1/interest/circle/detail/?circle_id=" + id, owner, null)
                .getAsJsonObject("circle_info").get("member_count").getAsInt());
    }

    @Test
    public void eachRoleSeesItsOwnButtons() {
        String other = verified("13800001321");
        long joined = circle(other, "吉他弹唱", 4);
        long visited = circle(other, "桌游局", 3);
        String me = verified("13800001322");
        long own = circle(me, "晨跑打卡", 1);
        // The viewer joins one circle over HTTP, owns a third, and leaves the second untouched, so
        // each row shows a different role.
        call("POST", "/api/v1/interest/circle/join/", me, "{\"circle_id\":" + joined + "}");
        logIn("13800001322");

        InterestMainActivity main = openMain();
        waitUntil("rows", () -> circleRow(main, joined) != null && circleRow(main, visited) != null && circleRow(main, own) != null);
        // Each role's row button differs: 已加入 for a member, 逛逛 for a visitor, 已创建 for the creator.
        assertEquals("已加入", ((TextView) circleRow(main, joined).findViewById(R.id.tv_interest_category_child_btn)).getText().toString());
        assertEquals("逛逛", ((TextView) circleRow(main, visited).findViewById(R.id.tv_interest_category_child_btn)).getText().toString());
        assertEquals("已创建", ((TextView) circleRow(main, own).findViewById(R.id.tv_interest_category_child_btn)).getText().toString());

        tap(circleRow(main, own));
        InterestDetailActivity detail = startNext(InterestDetailActivity.class);
        // On its own circle the join button reads 管理 and the publish button shows.
        waitUntil("owner's page", () -> "管理".equals(text(detail, R.id.tv_interest_detail_join_state)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_interest_detail_publish).getVisibility());
        tap(detail.findViewById(R.id.tv_interest_detail_join_state)); // only the creator manages
        assertNotNull(startNext(InterestManagerActivity.class));
    }

    @Test
    public void theCreatorManagesMembersNoticeAndPlates() {
        String owner = verified("13800001361");
        long id = circle(owner, "街舞社", 4);
        String member = verified("13800001362");
        // The member joins over HTTP so the owner has one member to remove.
        call("POST", "/api/v1/interest/circle/join/", member, "{\"circle_id\":" + id + "}");
        logIn("13800001361");
        InterestDetailActivity detail = openCircle(id);
        assertEquals("管理", text(detail, R.id.tv_interest_detail_join_state));
        tap(detail.findViewById(R.id.tv_interest_detail_join_state));
        InterestManagerActivity manager = startNext(InterestManagerActivity.class);
        // 查看2名成员 counts the owner and the one member.
        assertEquals("查看2名成员", text(manager, R.id.tv_interest_member_num));

        tap(manager.findViewById(R.id.tv_interest_member_num));
        InterestMemberActivity members = startNext(InterestMemberActivity.class);
        RecyclerView list = members.findViewById(R.id.rv_content);
        waitUntil("members", () -> row(list, 0) != null);
        // Row 0 is the member, and its remove button must be shown to the creator.
        View remove = row(list, 0).findViewById(R.id.tv_interest_member_remove);
        assertTrue(remove.isShown());
        tap(remove);
        // Idling lets the removal's confirm dialog show before 确定 is searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View ok = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        while (!ok.hasOnClickListeners()) ok = (View) ok.getParent();
        tap(ok);
        // Removal is done once the list's data is empty; the manager's count and the circle page's
        // count must then both drop to 1.
        waitUntil("removed", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        assertEquals("查看1名成员", text(manager, R.id.tv_interest_member_num));
        waitUntil("page reloaded", () -> "共1位圈友".equals(text(detail, R.id.tv_interest_detail_person_num)));

        tap(manager.findViewById(R.id.tv_interest_member_gonggao_setting));
        InterestNoticeActivity notice = startNext(InterestNoticeActivity.class);
        ((EditText) notice.findViewById(R.id.et_notice_text)).setText("周六排练");
        tap(notice.findViewById(R.id.tv_interest_notice_publish));
        // The notice is published once the circle page, still open behind, shows the new text.
        waitUntil("notice shown", () -> "周六排练".equals(text(detail, R.id.tv_interest_detail_notice_text)));
        assertTrue(notice.isFinishing());

        tap(manager.findViewById(R.id.tv_interest_member_manager_setting));
        // Plate settings first shows a conditions dialog whose tv_confirm must be tapped to reach
        // the plate screen.
        waitUntil("plate conditions", () -> dialogConfirm(manager) != null);
        tap(dialogConfirm(manager));
        InterestEditionAreaActivity plates = startNext(InterestEditionAreaActivity.class);
        tap(plates.findViewById(R.id.tv_notice_edition_area_add));
        // The add button opens a sheet, found by its name field, where the plate's name is typed.
        View sheet = sheet(plates, R.id.et_dialog_interest_edition_price);
        ((EditText) sheet.findViewById(R.id.et_dialog_interest_edition_price)).setText("新人区");
        tap(sheet.findViewById(R.id.tv_dialog_interest_edition_price_btn));
        TagFlowLayout tags = plates.findViewById(R.id.tv_edit_tag_select);
        // One tag for the new plate, and a second tab on the circle page, show the plate was
        // added.
        waitUntil("plate added", () -> tags.getChildCount() == 1);
        waitUntil("tab added", () -> ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount() == 2);
    }

    @Test
    public void noticeAndMembersOpenFromTheCirclePage() {
        String owner = verified("13800001331");
        long id = circle(owner, "读书会", 2);
        // The notice is set over HTTP before the member opens the page, so it must show as soon as
        // the page loads.
        call("POST", "/api/v1/interest/notice/publish/", owner, "{\"circle_id\":" + id + ",\"announcement\":\"每周五晚七点图书馆\"}");
        String member = verified("13800001332");
        call("POST", "/api/v1/interest/circle/join/", member, "{\"circle_id\":" + id + "}");
        logIn("13800001332");
        InterestDetailActivity detail = openCircle(id);
        assertEquals("每周五晚七点图书馆", text(detail, R.id.tv_interest_detail_notice_text));

        tap(detail.findViewById(R.id.tv_interest_detail_notice_link));
        InterestNoticeDetailActivity notice = startNext(InterestNoticeDetailActivity.class);
        assertEquals("每周五晚七点图书馆", text(notice, R.id.tv_detail_notice_text));
        assertFalse(notice.findViewById(R.id.iv_detail_notice_edit).isShown()); // only its author edits

        tap(detail.findViewById(R.id.tv_interest_detail_person_num));
        InterestMemberActivity members = startNext(InterestMemberActivity.class);
        RecyclerView list = members.findViewById(R.id.rv_content);
        // The member list loads before the owner's nickname and the rows are checked.
        waitUntil("members", () -> row(list, 0) != null);
        // The owner's nickname is read from the server's profile and must match the owner line
        // shown above the list.
        JsonObject ownerInfo = call("GET", "/api/v1/accounts/myself_info/", owner, null);
        assertEquals(ownerInfo.getAsJsonObject("profile").get("nickname").getAsString(),
                ((TextView) members.findViewById(R.id.tv_interest_member_owner_nickname)).getText().toString());
        // Only the member is a row; the owner is shown apart from the list.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertFalse(row(list, 0).findViewById(R.id.tv_interest_member_remove).isShown()); // a member removes nobody
    }

    @Test
    public void createButtonMakesACircleShownAmongTheCreatorsCircles() throws Exception {
        verifyStudent(signIn("13800001341"));
        logIn("13800001341");
        InterestMainActivity main = openMain();
        // More than two category rows means the categories have loaded, so the add button can be
        // used.
        waitUntil("categories", () -> ((RecyclerView) main.findViewById(R.id.rv_interest_category)).getAdapter().getItemCount() > 2);
        tap(main.findViewById(R.id.iv_interest_top_add));
        waitUntil("qualification", () -> dialogConfirm(main) != null);
        // A student with no circles yet may create one, so 去创建 must be enabled.
        assertTrue(dialogConfirm(main).isEnabled());
        tap(dialogConfirm(main));
        CreateInterestActivity create = startNext(CreateInterestActivity.class);
        View submit = create.findViewById(R.id.tv_create_btn);

        File cover = new File(app().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // 64 zero bytes written under a .png name serve as the picked cover file.
            out.write(new byte[64]);
        }
        tap(create.findViewById(R.id.iv_create_interest_photo));
        // Drains every queued start, so the picker's intent is not taken later for another screen.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the picker's own screen, which the test stands in for
        }
        LocalMedia media = new LocalMedia();
        media.setPath(cover.getAbsolutePath());
        media.setCompressPath(cover.getAbsolutePath());
        media.setCompressed(true);
        media.setMimeType("image/png");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Hands the cover to the result listener the tap registered, as the picker would on
        // return.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        ((EditText) create.findViewById(R.id.et_activity_craete_name)).setText("羽毛球");
        ((EditText) create.findViewById(R.id.et_activity_craete_desc)).setText("每周三下午");
        assertFalse(submit.isEnabled()); // no category and no range yet

        tap(create.findViewById(R.id.tv_create_category));
        View sheet = sheet(create, R.id.rv_dialog_create_interest);
        RecyclerView cats = sheet.findViewById(R.id.rv_dialog_create_interest);
        waitUntil("categories", () -> row(cats, 0) != null);
        // Picks the first category and confirms it; the field must then read 运动.
        tap(row(cats, 0)); // 运动
        tap(sheet.findViewById(R.id.tv_dialog_create_interest_btn));
        assertEquals("运动", text(create, R.id.tv_create_category));
        tap(create.findViewById(R.id.tv_create_range));
        // The range sheet is looked up by its school option.
        View range = sheet(create, R.id.fl_create_range_school);
        // afterRotation is handed a check that finds the range sheet again on the rotated
        // activity.
        afterRotation(create, rotated -> sheet(rotated, R.id.fl_create_range_school));
        tap(range.findViewById(R.id.fl_create_range_school));
        tap(range.findViewById(R.id.tv_dialog_create_range_btn));
        // Choosing the school option sets the range to 仅限本校; with name, description, cover,
        // category and range set, submit turns enabled.
        assertEquals("仅限本校", text(create, R.id.tv_create_range));
        assertTrue(submit.isEnabled());

        tap(submit);
        waitUntil("created", create::isFinishing);
        waitUntil("shown among mine", () -> {
            RecyclerView list = circleList(main);
            if (list == null || list.getAdapter() == null) return false;
            for (Object c : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                // The new circle must be listed among the creator's circles with role 10.
                if ("羽毛球".equals(((InterestCircleBean) c).getCaption())) return ((InterestCircleBean) c).getRole() == 10;
            }
            return false;
        });
        String token = com.pritario.xiaoqi.login.SessionManager.Companion.getInstance().getAccessToken();
        // The server's category-1 list must show the new circle first, with is_school true to
        // match the 仅限本校 choice.
        JsonObject sports = call("GET", "/api/v1/interest/circle/list/?score=&classification=1&join=false", token, null);
        assertEquals("羽毛球", sports.getAsJsonArray("results").get(0).getAsJsonObject().get("caption").getAsString());
        assertTrue(sports.getAsJsonArray("results").get(0).getAsJsonObject().get("is_school").getAsBoolean());
    }

    @Test
    public void aStudentWithThreeCirclesMayNotCreateAnother() {
        String token = verified("13800001351");
        // Three circles, made over HTTP by the same student, reach the limit.
        for (int i = 0; i < 3; i++) circle(token, "围棋" + i, 3);
        logIn("13800001351");
        InterestMainActivity main = openMain();
        waitUntil("categories", () -> ((RecyclerView) main.findViewById(R.id.rv_interest_category)).getAdapter().getItemCount() > 2);
        tap(main.findViewById(R.id.iv_interest_top_add));
        waitUntil("qualification", () -> dialogConfirm(main) != null);
        // With three circles the qualification dialog's 去创建 is disabled.
        assertFalse(dialogConfirm(main).isEnabled());
    }

    /** 去创建 in the qualification dialog, once it shows. */
    private static View dialogConfirm(FragmentActivity a) {
        // Null until the dialog fragment holding tv_confirm has its view.
        View dialog = sheet(a, R.id.tv_confirm);
        return dialog == null ? null : dialog.findViewById(R.id.tv_confirm);
    }

    /** The view of the dialog fragment that holds the view id, or null. */
    private static View sheet(FragmentActivity a, int id) {
        // Returns the whole fragment view, so callers can look up other views of the same dialog
        // in it; the first fragment that contains the id wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(id) != null) return f.getView();
        }
        return null;
    }
}
