/*
 * Drives the profile editor end to end under Robolectric. Each test signs in a verified student,
 * reaches the main screen, taps the mine tab's edit icon and builds the EditProfileActivity from
 * the intent that tap started. The helpers open each editor screen or dialog the way a user would,
 * set values on its views and confirm. The assertions then read the results back from the edit
 * screen, the stored SessionManager account and the main screen's mine tab. The main field keeps
 * that main activity so later checks on the mine tab can reach it.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.EditNickOrSignActivity;
import com.pritario.xiaoqi.main.EditProfileActivity;
import com.pritario.xiaoqi.main.EditTagActivity;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.main.dialog.SelectBirthdayDialog;
import com.pritario.xiaoqi.main.dialog.SelectHomeTownDialog;
import com.pritario.xiaoqi.widget.flowlayout.TagFlowLayout;
import com.pritario.xiaoqi.widget.maintab.TabCircleView;
import com.pritario.xiaoqi.widget.maintab.TabMineView;
import com.pritario.xiaoqi.widget.wheel.WheelNormalView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Edit profile and social tags, from the mine tab's edit button. */
public class ProfileEditTest extends AppTestBase {
    /**
     * Set by openEditProfile, and the tests read the mine tab from it after editing, so
     * openEditProfile must run before anything uses it.
     */
    private MainActivity main;

    /**
     * Returns the controller, not the activity, so a test can pause and resume the edit screen
     * later. The main screen comes from loginToMain, while the edit screen is built here from the
     * captured intent, because Robolectric records started activities instead of launching them.
     */
    private ActivityController<EditProfileActivity> openEditProfile(String phone) throws Exception {
        verifyStudent(signIn(phone));
        main = loginToMain(phone);
        MainScreenTest.tap(main, TabMineView.class);
        main.findViewById(R.id.iv_mine_edit).performClick();
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity();
        // Fails early if the edit icon started some screen other than the profile editor.
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup();
    }

    /**
     * Waits until a fragment of the given type is attached with its view created, then returns the
     * first fragment of that type. The unchecked cast holds because the filter keeps only
     * instances of type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        waitUntil(type.getSimpleName(), () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return (T) activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /**
     * Reads a view's text as a String; the cast fails if the id names a view that is not a
     * TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the nickname or signature editor from the given row, types the value, saves, and
     * returns once the editor is finishing. The returned screen is already closing, so callers
     * check the saved value on the account or the edit screen instead.
     */
    private EditNickOrSignActivity editText(EditProfileActivity edit, int row, String value) {
        edit.findViewById(row).performClick();
        EditNickOrSignActivity screen = startNext(EditNickOrSignActivity.class);
        ((EditText) screen.findViewById(R.id.et_nick_sign)).setText(value);
        screen.findViewById(R.id.tvSave).performClick();
        waitUntil("saved", screen::isFinishing);
        return screen;
    }

    @Test
    public void editedProfileIsSavedAndShownOnTheMineTab() throws Exception {
        EditProfileActivity edit = openEditProfile("13800000651").get();
        // no birthday yet: no age shown
        waitUntil("profile", () -> !"未填写".equals(text(main, R.id.tv_mine_child_profile_school)));
        // The school label leaving the placeholder shows the profile has loaded, so an age that
        // still reads the placeholder means no birthday is set, not that loading is pending.
        assertEquals("未填写", text(main, R.id.tv_mine_child_profile_age));
        editText(edit, R.id.ll_edit_profile_nickname, "小七同学");
        // the signature is cut at 30 characters
        editText(edit, R.id.ll_edit_profile_sign, new String(new char[40]).replace('\0', '签'));
        assertEquals(30, SessionManager.Companion.getInstance().getAccount().profile.getSignature().length());

        edit.findViewById(R.id.ll_edit_profile_birthday).performClick();
        View date = shown(edit, SelectBirthdayDialog.class).requireView();
        // At year index 50 the year wheel is expected to land 20 years before the current year;
        // month index 0 is January and day index 14 is the 15th. The label is therefore year-1-15
        // with no zero padding, for example Y-1-15 for year Y.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 20;
        ((WheelNormalView) date.findViewById(R.id.wheelYear)).setCurrentIndex(50);
        ((WheelNormalView) date.findViewById(R.id.wheelMonth)).setCurrentIndex(0);
        ((WheelNormalView) date.findViewById(R.id.wheelDay)).setCurrentIndex(14);
        date.findViewById(R.id.tvConfirm).performClick();
        assertEquals(year + "-1-15", text(edit, R.id.tv_edit_profile_birthday));

        edit.findViewById(R.id.ll_edit_profile_hometown).performClick();
        View town = shown(edit, SelectHomeTownDialog.class).requireView();
        WheelNormalView provinces = town.findViewById(R.id.provinceView);
        // The province list loads asynchronously, so the wheels are driven only once its first
        // item is in place and the indexes refer to the loaded list.
        waitUntil("areas", () -> "北京".equals(String.valueOf(provinces.getItemAt(0))));
        // Province index 3 with city index 1 is expected to give the label 广东深圳: province then
        // city, with no separator.
        provinces.setCurrentIndex(3);
        ((WheelNormalView) town.findViewById(R.id.cityView)).setCurrentIndex(1);
        town.findViewById(R.id.btnSubmit).performClick();
        assertEquals("广东深圳", text(edit, R.id.tv_edit_profile_hometown));

        // Tapping the avatar opens the picture selector. The test then plays the selector's part
        // by writing a small file and calling the configured result listener with it directly.
        edit.findViewById(R.id.iv_edit_profile_avatar).performClick();
        File picture = new File(app().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only a few bytes, beginning like a PNG signature, are written to the file.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        // The compressed path is set to the same file, so the result handler finds this file
        // whichever of the two paths it reads.
        media.setCompressPath(picture.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // The avatar counts as uploaded once the account's avatar URL points at the test server.
        waitUntil("avatar uploaded", () -> SessionManager.Companion.getInstance().getAccount().getAvatar().startsWith(server.baseUrl()));

        // The expected age is worked out from the chosen date as whole years from year-1-15 to
        // today. That gives 20 on or after 15 January and 19 before it.
        String age = String.valueOf(Period.between(LocalDate.of(year, 1, 15), LocalDate.now()).getYears());
        // The mine tab updates asynchronously. The age is awaited first, and the nickname and
        // hometown are then expected to be shown already.
        waitUntil("mine tab", () -> age.equals(text(main, R.id.tv_mine_child_profile_age)));
        assertEquals("小七同学", text(main, R.id.tv_mine_nickname));
        assertEquals("广东深圳", text(main, R.id.tv_mine_child_profile_hometown));
    }

    /**
     * Returns the tag flow layout of one ViewPager page by asking the FragmentPagerAdapter for
     * that page's fragment. requireView throws if the page's view has not been created yet, so the
     * screen must be laid out before this is called.
     */
    private static TagFlowLayout page(EditTagActivity tags, int index) {
        return ((Fragment) ((androidx.fragment.app.FragmentPagerAdapter) ((androidx.viewpager.widget.ViewPager)
                tags.findViewById(R.id.view_pager)).getAdapter()).getItem(index)).requireView().findViewById(R.id.tfl_edit_tag_child);
    }

    /**
     * The nine picks span three pages: four tags from page 0, four from page 1 and one from page
     * 2. A tenth pick is refused with a toast. Removing the ninth chip then leaves eight tags,
     * which must survive the save and show on both screens.
     */
    @Test
    public void chosenTagsAreLimitedToNineSavedAndShown() throws Exception {
        ActivityController<EditProfileActivity> controller = openEditProfile("13800000661");
        controller.get().findViewById(R.id.ll_edit_profile_tag).performClick();
        EditTagActivity tags = startNext(EditTagActivity.class);
        waitUntil("categories", () -> ((androidx.viewpager.widget.ViewPager) tags.findViewById(R.id.view_pager)).getAdapter() != null);
        View decor = tags.getWindow().getDecorView();
        // Measures and lays out the window at 720 by 1280 so the pager creates its page views,
        // which page() needs.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        waitUntil("pages", () -> true);
        TagFlowLayout chosen = tags.findViewById(R.id.tv_edit_tag_select);
        int[][] picks = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {1, 0}, {1, 1}, {1, 2}, {1, 3}, {2, 0}};
        for (int[] pick : picks) {
            page(tags, pick[0]).getChildAt(pick[1]).performClick();
        }
        assertEquals(9, chosen.getChildCount());
        // The tenth tap, on page 2's second tag, must only raise the limit toast, and the chip
        // count stays at 9.
        page(tags, 2).getChildAt(1).performClick();
        waitUntil("limit", () -> "最多只能选9个哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, chosen.getChildCount());
        // a chip's cancel takes the tag off again, on its page too
        chosen.getChildAt(8).findViewById(R.id.itemQBTagCancel).performClick();
        assertEquals(8, chosen.getChildCount());
        // Chip 8 was the ninth pick, page 2's first tag, so that tag must be deselected on its
        // page as well.
        assertTrue(!page(tags, 2).getChildAt(0).isSelected());

        tags.findViewById(R.id.tvSave).performClick();
        waitUntil("saved", tags::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the edit screen refreshes its tag row from the saved account. The
        // expected text is the eight remaining picks, in pick order, joined by commas.
        controller.pause().resume();
        assertEquals("篮球,羽毛球,跑步,游泳,摄影,追剧,桌游,烘焙", text(controller.get(), R.id.tv_edit_profile_tag));
        // Switching to the circle tab and back makes the mine tab rebuild its tag chips from the
        // account.
        MainScreenTest.tap(main, TabCircleView.class);
        MainScreenTest.tap(main, TabMineView.class);
        TagFlowLayout mineTags = main.findViewById(R.id.fl_mine_tag);
        waitUntil("mine tab tags", () -> mineTags.getChildCount() == 8);
    }
}
