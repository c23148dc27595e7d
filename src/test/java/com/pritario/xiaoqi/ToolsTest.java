package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.pritario.xiaoqi.base.RedirectionActivity;
import com.pritario.xiaoqi.login.SessionManager;
import com.pritario.xiaoqi.main.eat.EatMainActivity;
import com.pritario.xiaoqi.main.pdf.PdfChangeActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What to eat and PDF to Word, both reached by the app's deep link. */
public class ToolsTest extends AppTestBase {

    /** A verified student follows an xqi:// link to the route: the linked screen, created. */
    private <T extends Activity> T follow(String phone, String route, Class<T> type) {
        logIn(phone);
        verifyStudent(SessionManager.Companion.getInstance().getAccessToken());
        refreshAccount();
        // Clearing queued intents keeps screens started by the login from being taken by
        // startNext.
        shadowOf(app()).clearNextStartedActivities();
        // The route is URL-encoded into the url query parameter, since it contains its own scheme
        // and slashes.
        Robolectric.buildActivity(RedirectionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xqi://redirection?url=" + Uri.encode(route)))).setup();
        return startNext(type);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dish the stand-in picked for the phone's user last ("user ID eats DISH" in its log). */
    private static String pickedDish() {
        List<String> log = server.log();
        // Scans the log from the newest line back, so the last pick wins; at > 0 also needs text
        // before the marker.
        for (int i = log.size() - 1; i >= 0; i--) {
            int at = log.get(i).indexOf(" eats ");
            // substring(at + 6) skips the six characters of " eats ", leaving only the dish.
            if (at > 0) return log.get(i).substring(at + 6);
        }
        // Fails the test when no pick was logged.
        throw new AssertionError("no pick in the log");
    }

    @Test
    public void eatSpinsOverTheMenuEndsOnThePickAndOffersAnErrand() {
        EatMainActivity eat = follow("13800001411", "xqi://eat/main/activity", EatMainActivity.class);
        eat.findViewById(R.id.iv_eat_main_start).performClick();
        waitUntil("pick loaded", () -> eat.findViewById(R.id.iv_eat_main_express_btn).getVisibility() == View.VISIBLE);
        // 20 ticks 30 ms apart; the ticks' timer also reads the wall clock, which runs slower here
        for (int i = 0; i < 100; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The text left when the spin stops must be the server's pick.
        assertEquals(pickedDish(), text(eat, R.id.tv_eat_main_content));

        eat.findViewById(R.id.iv_eat_main_express_btn).performClick();
        // Waits for a showing dialog, then confirms the errand offer.
        waitUntil("ask", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil("errand asked", () -> {
            // Drains every queued started intent and returns true once one targets
            // PublishAllAroundActivity; other intents are discarded.
            for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().endsWith(".PublishAllAroundActivity")) return true;
            }
            return false;
        });
        // The meal screen closes after handing over to the errand.
        assertTrue(eat.isFinishing());
    }

    private static File pdf(String name, String content) throws Exception {
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        // ISO-8859-1 writes each char as one byte, so the file holds exactly the given text.
        Files.write(f.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** Taps the step button, after the throttle's 300 ms. */
    private static void tapStep(PdfChangeActivity page) throws InterruptedException {
        Thread.sleep(310);
        page.findViewById(R.id.tv_pdf_change_status_text).performClick();
    }

    /** Taps the step button, which at the pick step asks for a PDF; answers with the file. */
    private static void pick(PdfChangeActivity page, File file) throws InterruptedException {
        tapStep(page);
        // At the pick step the tap starts a GET_CONTENT request for a result.
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("application/pdf", asked.getType());
        // Delivers a file URI as the picked document.
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil("uploaded", () -> "开始转换".equals(text(page, R.id.tv_pdf_change_status_text)));
        // After upload the picked file's name shows in the processing label.
        assertEquals(file.getName(), text(page, R.id.tv_pdf_change_status_processing));
    }

    @Test
    public void pdfIsUploadedConvertedAndTheWordFileSavedInDownloads() throws Exception {
        PdfChangeActivity page = follow("13800001412", "xqi://paf/change/activity", PdfChangeActivity.class);
        assertEquals("上传文件", text(page, R.id.tv_pdf_change_status_text));
        // A minimal PDF-like text with a header, one text-drawing operator and an end marker; the
        // converted document must contain its Hello campus string.
        pick(page, pdf("notes.pdf", "%PDF-1.4\n1 0 obj << >> stream\nBT (Hello campus) Tj ET\nendstream\n%%EOF"));

        tapStep(page);
        waitUntil("converted", () -> "下载文件".equals(text(page, R.id.tv_pdf_change_status_text)));
        String name = text(page, R.id.tv_pdf_change_status_processing);
        assertTrue(name, name.matches("小柒转换\\d+\\.docx"));

        tapStep(page);
        waitUntil("saved", () -> "继续转换".equals(text(page, R.id.tv_pdf_change_status_text)));
        // The Word file is saved under its shown name in the public Downloads directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        assertEquals("文件已保存至：" + saved.getAbsolutePath(), text(page, R.id.tv_pdf_change_status_processing));
        // A .docx is a zip whose word/document.xml holds the body, which must carry the source
        // file's name and its text.
        try (ZipFile docx = new ZipFile(saved)) {
            String body = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("notes.pdf") && body.contains("Hello campus"));
        }

        // The feedback link on this page opens FeedbackActivity.
        page.findViewById(R.id.tv_pdf_change_feed_back).performClick();
        startNext(com.pritario.xiaoqi.main.FeedbackActivity.class);
    }

    @Test
    public void aFileThatIsNoPdfIsRefusedAndTheConversionCanBeRetried() throws Exception {
        PdfChangeActivity page = follow("13800001413", "xqi://paf/change/activity", PdfChangeActivity.class);
        // Content without a PDF header still passes the pick and upload step.
        pick(page, pdf("fake.pdf", "just text"));
        tapStep(page);
        // The refusal comes only at conversion time.
        waitUntil("refused", () -> "文件不是 PDF 格式".equals(ShadowToast.getTextOfLatestToast()));
        // The step stays at 开始转换, so the conversion can be tried again.
        assertEquals("开始转换", text(page, R.id.tv_pdf_change_status_text));
    }
}
