/*
 * Covers two routes into the company's partner units. The first is the module on the main screen,
 * with three state tabs. The second is the mine tab's related units, leading to one unit, its
 * comments and a comment form. The tests check which units and comments each screen lists, and
 * that the star GridViews lay their stars out in a single row. They also check that a comment sent
 * with a low grade is listed only under the low-grade filter. The last test edits the server's
 * store before sign-in, to check that a unit with a null website still opens.
 */
package com.mobile.cloudcubic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Cooperative units: each tab (cooperating, applied, paused) lists the company's units in that state.
 */
@RunWith(RobolectricTestRunner.class)
public class CoherentUnitsTest {
    /**
     * Null-checked in tearDown because each test starts the server itself.
     */
    private AppServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void eachTabListsItsUnits() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity units = AppHost.openModule(main, "合作单位", "合作单位").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(units).contains("上海优品建材"), 10000));
        // The default tab lists only units in the cooperating state, so the applied unit must be
        // absent.
        assertFalse(AppHost.screenText(units).contains("申城水电工程队"));
        // its stars, from its comments' grades, in one row
        GridView stars = units.findViewById(R.id.pingsum_grid);
        // Waiting until no layout is pending makes the child positions final before beside
        // compares them; the count of 4 is this unit's number of star cells.
        assertTrue(AppHost.runUntil(() -> !stars.isLayoutRequested() && stars.getChildCount() == 4, 5000));
        assertTrue(AppHost.beside(stars.getChildAt(0), stars.getChildAt(1)));
        // the row stands as tall as its words and one row of stars, and a touch on the stars opens the unit as the row does
        View star = stars.getChildAt(0).findViewById(R.id.pingfen_img);
        // A grid exactly one star tall shows that the stars fit in one row, with no second row and
        // no spare space.
        assertEquals(star.getHeight(), stars.getHeight());
        // Scrolling the star row onto the screen at once, with immediate set to true, puts the
        // touch below on a visible area.
        stars.requestRectangleOnScreen(new Rect(0, 0, stars.getWidth(), star.getHeight()), true);
        // x = 10 and half a star's height fall inside the first star, so the touch lands on the
        // grid rather than around it.
        AppHost.touch(stars, 10, star.getHeight() / 2);
        Intent unit = AppHost.startedActivity(5000);
        // A null intent is compared as null, so a missing launch fails this assertion instead of
        // throwing NullPointerException.
        assertEquals(CompanyDepositdeActivity.class.getName(), unit == null ? null : unit.getComponent().getClassName());
        assertTrue(AppHost.tap(units, "已申请"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(units).contains("申城水电工程队"), 10000));
        assertFalse(AppHost.screenText(units).contains("上海优品建材"));
        assertTrue(AppHost.tap(units, "已暂停"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(units).contains("沪西木作坊"), 10000));
    }

    @Test
    public void aCommentGivenOnARelatedUnitIsListedUnderItsGrade() throws Exception {
        server = AppHost.startServer();
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        // The tap is retried until the mine tab shows the related-units entry.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "相关单位"), 10000));
        Activity units = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(units, "上海优品建材"), 10000));
        Activity unit = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(unit).contains("www.upin-jc.example"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(unit).contains("新品到店：岩板台面"), 10000));
        assertTrue(AppHost.tap(unit, "用户点评"));
        Activity comments = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(comments).contains("送货准时，破损包换"), 10000));
        // The default comment list must not include this other comment.
        assertFalse(AppHost.screenText(comments).contains("色差略大"));
        // a comment's stars stand in one row
        GridView grade = comments.findViewById(R.id.pingsum_grid);
        assertTrue(AppHost.runUntil(() -> !grade.isLayoutRequested() && grade.getChildCount() > 1, 5000));
        assertTrue(AppHost.beside(grade.getChildAt(0), grade.getChildAt(1)));
        // two stars on each of the four scores make a poor grade
        assertTrue(AppHost.tap(comments, "点评"));
        Activity form = AppHost.launch(AppHost.startedActivity(5000));
        // Position 1 is the second star; both the position and the id are passed as 1.
        // getChildAt(1) needs the grid to have laid out its children.
        for (int grid : new int[]{R.id.construction_rat, R.id.design_rat, R.id.service_rat, R.id.comprehensive_rat}) {
            GridView stars = form.findViewById(grid);
            stars.performItemClick(stars.getChildAt(1), 1, 1);
        }
        ((EditText) form.findViewById(R.id.depobeizhu_ed)).setText("瓷砖空鼓，返工慢");
        form.findViewById(R.id.update_stop).performClick();
        // the answer's message box (its 确定, not the form's own) opens the comments anew
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(form).contains("点评成功"), 10000));
        assertTrue(AppHost.tap(form, "确定"));
        // The comments screen opened by the dialog's confirm shows the default list, where the new
        // low-grade comment is absent until the 差评 filter is chosen.
        Activity again = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("送货准时，破损包换"), 10000));
        assertFalse(AppHost.screenText(again).contains("瓷砖空鼓，返工慢"));
        assertTrue(AppHost.tap(again, "差评"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(again).contains("瓷砖空鼓，返工慢"), 10000));
    }

    @Test
    public void aUnitWithoutAWebsiteOpens() throws Exception {
        server = AppHost.startServer();
        // The unit with id 2261 has its website cleared before sign-in. The unit page is then
        // checked by its business-scope text, since no website can be shown.
        server.store().find("partnerUnits", 2261).put("website", null);
        Activity home = AppHost.signIn("13800000001", "admin123").get();
        home.findViewById(R.id.tab_rb_d).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "相关单位"), 10000));
        Activity units = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(units, "上海优品建材"), 10000));
        Activity unit = AppHost.launch(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(unit).contains("瓷砖、卫浴、地板"), 10000));
    }
}
