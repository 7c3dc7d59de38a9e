/*
 * Drives the app under Robolectric against a local AppServer to check what a design phase's page
 * does with its pictures, design concept, communication records and follow-ups. Each test signs
 * in, opens the 设计阶段 module by code "1020100", opens 陈先生's project, switches to its 进度 tab and
 * opens the 方案设计 phase. It then acts on that phase's page and waits for the result to show there,
 * or, for a follow-up, also in the project's 动态 tab. Steps must run in this order, because each
 * screen is only reachable from the one before.
 */
package com.mobile.cloudcubic.home.design;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * 设计跟进与动态: a follow-up added from a phase's page shows on that page and, as the phase's latest, in the design's 动态 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {
    /**
     * Set as the first step of every test, so tearDown always has a running server to stop.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches a substring of all visible text, so a label such as "业主：陈先生" is found inside a
     * longer line.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** 删除设计图: a picture of a phase in design is deleted from its sheet; the phase reloads without it. */
    @Test
    public void aDesignPictureIsDeleted() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        // Polls until the project row has loaded or runUntil's limit runs out; the assert fails
        // the test on a timeout.
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        // The tap only starts an activity; startedActivity returns the intent it sent, and launch
        // builds the screen from it.
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "进度");
        // The 进度 tab must already be tapped, because DesignPages.page looks up the view of that
        // fragment inside the details screen.
        android.view.View progress = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(progress).contains("设计中"), 10000));
        assertTrue(DesignPages.tap(progress, "方案设计"));
        Activity phase = AppHost.launch(AppHost.startedActivity(4000));
        // Waiting for the picture's caption ensures the picture rows exist before child 0 is read
        // below.
        assertTrue(AppHost.runUntil(() -> shows(phase, "客厅效果图"), 10000));

        android.view.ViewGroup pictures = phase.findViewById(R.id.listview_progress_rl);
        // The first row of listview_progress_rl holds 客厅效果图; clicking its image opens the sheet
        // that offers 删除.
        pictures.getChildAt(0).findViewById(R.id.indiv_img).performClick();
        assertTrue(AppHost.tap(phase, "删除"));
        // Success is judged only by the caption disappearing once the phase reloads.
        assertTrue(AppHost.runUntil(() -> !shows(phase, "客厅效果图"), 10000));
    }

    /** 设计理念: a phase's design concept is written from its row and shows under it. */
    @Test
    public void aDesignConceptIsWritten() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "进度");
        android.view.View progress = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(progress).contains("设计中"), 10000));
        assertTrue(DesignPages.tap(progress, "方案设计"));
        Activity phase = AppHost.launch(AppHost.startedActivity(4000));
        // Both headings are awaited so that the rows of design_communication_list are laid out
        // before getChildAt is called.
        assertTrue(AppHost.runUntil(() -> shows(phase, "设计理念") && shows(phase, "沟通交流"), 10000));

        android.view.ViewGroup contents = phase.findViewById(R.id.design_communication_list);
        // Row 0 is the 设计理念 row; its edit view opens the text form.
        contents.getChildAt(0).findViewById(R.id.design_communication_edit_view).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        ((TextView) form.findViewById(R.id.remark_added_follow_up)).setText("北欧简约，浅木色为主");
        AppHost.tap(form, "提交");
        // Checked on the phase screen, not the form, because the text only shows there after the
        // phase reloads.
        assertTrue(AppHost.runUntil(() -> shows(phase, "北欧简约，浅木色为主"), 10000));
    }

    /** 沟通交流: a phase's communication record written with an album photo shows it under the phase. */
    @Test
    public void aCommunicationRecordShowsItsPhoto() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生"), 10000));
        AppHost.tap(details, "进度");
        android.view.View progress = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(progress).contains("设计中"), 10000));
        assertTrue(DesignPages.tap(progress, "方案设计"));
        Activity phase = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(phase, "沟通交流"), 10000));

        android.view.ViewGroup contents = phase.findViewById(R.id.design_communication_list);
        // Row 1 is the 沟通交流 row, the one after the concept row used in the previous test.
        contents.getChildAt(1).findViewById(R.id.design_communication_edit_view).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        ((TextView) form.findViewById(R.id.remark_added_follow_up)).setText("业主认可主卧衣柜方案");
        // a photo from the album: the picker answers with the chosen file
        form.findViewById(R.id.id_photo_view).findViewById(R.id.pai_photo).performClick();
        // The option sheet may appear a moment after the click, so the tap is retried until it
        // finds 从相册选择.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(form, "从相册选择"), 3000));
        // Stands in the album's answer with wardrobe.jpg, so no real picker runs.
        AppHost.pickerAnswers(form, "wardrobe.jpg");
        AppHost.tap(form, "提交");
        // off Wi-Fi the form asks first
        AppHost.runUntil(() -> AppHost.tap(form, "继续上传"), 2000);
        assertTrue(AppHost.runUntil(() -> shows(phase, "业主认可主卧衣柜方案"), 10000));
        // with its photo
        assertTrue(AppHost.runUntil(() -> {
            // The grid is looked up again on each poll because the row is rebound when the phase
            // reloads; exactly one item means the single picked photo.
            RecyclerView photos = contents.getChildAt(1).findViewById(R.id.gridview_comment_message);
            return photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1;
        }, 10000));
    }

    @Test
    public void aFollowUpShowsOnThePhaseAndInTheDynamics() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1020100", "设计阶段").get();
        assertTrue(AppHost.runUntil(() -> shows(list, "陈先生·锦绣路100弄3号602"), 10000));
        AppHost.tap(list, "陈先生·锦绣路100弄3号602");
        Activity details = AppHost.launch(AppHost.startedActivity(4000));
        // Also waits for the 动态 label, which is tapped near the end of the test.
        assertTrue(AppHost.runUntil(() -> shows(details, "业主：陈先生") && shows(details, "动态"), 10000));
        AppHost.tap(details, "进度");
        android.view.View progress = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignProgressFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(progress).contains("设计中"), 10000));
        assertTrue(DesignPages.tap(progress, "方案设计"));
        Activity phase = AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(phase, "客厅效果图"), 10000));

        phase.findViewById(R.id.follow_linear).performClick();
        Activity form = AppHost.launch(AppHost.startedActivity(4000));
        // Submitting while the form is still empty checks the required-content rule before the
        // real submit.
        AppHost.tap(form, "提交");
        // The warning may be drawn on the form or shown as a toast, so either one passes.
        assertTrue(AppHost.runUntil(() -> shows(form, "请先填写内容信息") || "请先填写内容信息".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        ((TextView) form.findViewById(R.id.remark_added_follow_up)).setText("客户确认客厅配色");
        AppHost.tap(form, "提交");
        assertTrue(AppHost.runUntil(() -> shows(form, "跟进成功"), 10000));

        // the phase's page reloads with it
        assertTrue(AppHost.runUntil(() -> shows(phase, "客户确认客厅配色"), 10000));
        // the design's 动态 tab shows it as the phase's latest
        AppHost.tap(details, "动态");
        // Looked up only after the 动态 tab has been tapped, because that is when its fragment's
        // view can be found.
        android.view.View dynamics = DesignPages.page(details, com.mobile.cloudcubic.home.design.details.fragment.DesignDynamicFragment.class);
        assertTrue(AppHost.runUntil(() -> DesignPages.text(dynamics).contains("客户确认客厅配色"), 10000));
    }
}
