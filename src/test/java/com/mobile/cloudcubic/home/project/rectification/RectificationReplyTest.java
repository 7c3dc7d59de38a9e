package com.mobile.cloudcubic.home.project.rectification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsFragment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.AppServer;

/** A rectification notice's details: the 全部 tab lists a follow-up with its replies' count; a tap on it answers it. */
@RunWith(RobolectricTestRunner.class)
public class RectificationReplyTest {
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the notice 4901 from the project's 整改 tab, as a person taps its row. */
    private static FragmentActivity openNotice() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity list = AppHost.openModule(main, "1030100", "我的工地").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(list, "赵先生·龙华中路56号801"), 10000));
        FragmentActivity details = (FragmentActivity) AppHost.launch(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(details).contains("水电开槽完成，明日布管"), 10000));
        View page = RectificationNoticeTest.rectificationPage(details);
        assertTrue(AppHost.runUntil(() -> text(page).contains("吊顶龙骨间距过大"), 10000));
        View row = find(page, "吊顶龙骨间距过大");
        for (View v = row; v != null; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) v.getParent();
                int position = rows.getPositionForView(v);
                rows.performItemClick(v, position, rows.getItemIdAtPosition(position));
                break;
            }
        }
        Intent started = AppHost.startedActivity(4000);
        return (FragmentActivity) AppHost.launch(started);
    }

    /** The page of the notice's 全部 tab. */
    private static View allTab(FragmentActivity notice) {
        for (Fragment f : notice.getSupportFragmentManager().getFragments()) {
            if (f instanceof RectificationNewDetailsFragment && f.getView() != null && text(f.getView()).contains("已通知木工班组明早整改")) {
                return f.getView();
            }
        }
        return null;
    }

    /** Pulls the notice's page down, as a person does, until the 全部 tab shows the words. */
    private static boolean reloadUntil(FragmentActivity notice, String word) throws Exception {
        // the screen reloads its tabs itself after a reply; a pull comes only when that shows nothing
        for (int i = 0; i < 3; i++) {
            if (AppHost.runUntil(() -> allTab(notice) != null && text(allTab(notice)).contains(word), 8000)) {
                return true;
            }
            // as a person does, pulls once the screen's loading box is gone
            AppHost.runUntil(() -> AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing(), 5000);
            View pull = notice.findViewById(R.id.pullScrollview);
            long down = SystemClock.uptimeMillis();
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 60; y <= 610; y += 50) {
                pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
        }
        return false;
    }

    @Test
    public void aFollowUpIsAnswered() throws Exception {
        server = AppHost.startServer();
        FragmentActivity notice = openNotice();
        // the 全部 tab lists the follow-up with its one reply
        assertTrue(AppHost.runUntil(() -> allTab(notice) != null && text(allTab(notice)).contains("共1条回复 >"), 10000));
        // as a person does, waits until the screen's loading box is gone, then taps the follow-up, which opens the reply bar
        AppHost.runUntil(() -> AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing(), 5000);
        find(allTab(notice), "已通知木工班组明早整改").performClick();
        assertTrue(AppHost.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
        View bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.findViewById(R.id.edit_input_text)).setText("明早九点到场");
        bar.findViewById(R.id.send_view).performClick();
        // the answer is kept under the follow-up, which then counts two replies
        assertTrue(reloadUntil(notice, "共2条回复 >"));
        assertEquals(4901, server.store().where("rectificationTracks", "remark", "明早九点到场").get(0).getIntValue("rootId"));
    }

    /** The reply bar that a tap on the follow-up opens, once the screen's loading box is gone. */
    private static View replyBar(FragmentActivity notice) throws Exception {
        AppHost.runUntil(() -> AppHost.latestDialog() == null || !AppHost.latestDialog().isShowing(), 5000);
        find(allTab(notice), "已通知木工班组明早整改").performClick();
        assertTrue(AppHost.runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aSecondReplyKeepsItsPicture() throws Exception {
        server = AppHost.startServer();
        FragmentActivity notice = openNotice();
        assertTrue(AppHost.runUntil(() -> allTab(notice) != null && text(allTab(notice)).contains("共1条回复 >"), 10000));
        // a reply with a picture from the album
        View bar = replyBar(notice);
        bar.findViewById(R.id.orther_view).performClick();
        AppHost.pickerAnswers(notice, "first.jpg");
        ((EditText) bar.findViewById(R.id.edit_input_text)).setText("龙骨已加密");
        bar.findViewById(R.id.send_view).performClick();
        assertTrue(reloadUntil(notice, "共2条回复 >"));
        assertTrue(server.store().where("rectificationTracks", "remark", "龙骨已加密").get(0).getString("path").contains(".jpg"));
        // then another with a picture: it is sent with its picture too
        View again = replyBar(notice);
        again.findViewById(R.id.orther_view).performClick();
        AppHost.pickerAnswers(notice, "second.jpg");
        ((EditText) again.findViewById(R.id.edit_input_text)).setText("吊顶已复原");
        again.findViewById(R.id.send_view).performClick();
        assertTrue(reloadUntil(notice, "共3条回复 >"));
        assertTrue(server.store().where("rectificationTracks", "remark", "吊顶已复原").get(0).getString("path").contains(".jpg"));
    }
}
