package com.mobile.cloudcubic.home.material.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.NewOwnerMaterialSelectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * 业主选材 from a customer's details (客户档案库 -> 我的客户): a new selection is added through its form and listed; opened,
 * it takes a stage picked in 选择选材阶段 and is submitted, after which the list shows it waiting for approval. A stage
 * opens on its regions and their materials, takes a region picked in 添加品类 and a material added through 添加材料, and is submitted; a template imported through 导入选材模板
 * brings its stage into the selection; a region takes a position picked in 添加位置. A template is deleted in 编辑/删除; a
 * submitted selection shows the owner's signature in 材料确认申请; a material's attachment is deleted from its details.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerSelectionTest {
    private AppServer server;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        server.stop();
        // the stage and region screens listen on the app's event bus, which outlives the test
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** Opens a started screen, to be closed with the test. */
    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = AppHost.controller(intent);
        screens.add(screen);
        return screen.get();
    }

    private static boolean shows(Activity screen, String text) {
        return AppHost.screenText(screen).contains(text);
    }

    /** 客户档案库 -> 我的客户 -> 郑先生 (a customer whose details offer 业主选材) -> 业主选材, listing its selections. */
    private Activity selections() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity archives = AppHost.openModule(main, "1010100", "客户档案库").get();
        assertTrue(AppHost.runUntil(() -> shows(archives, "我负责的客户"), 10000));
        assertTrue(AppHost.tap(archives, "我的客户"));
        Activity mine = open(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(mine, "客户：郑先生"), 10000));
        assertTrue(AppHost.tap(mine, "客户：郑先生"));
        Activity details = open(AppHost.startedActivity(5000));
        View selection = details.findViewById(R.id.material_selection_linear);
        assertTrue(AppHost.runUntil(() -> shows(details, "郑先生") && selection.getVisibility() == View.VISIBLE, 10000));
        selection.performClick();
        Activity list = open(AppHost.startedActivity(5000));
        assertTrue(AppHost.runUntil(() -> shows(list, "郑先生_业主选材(主材)"), 10000));
        return list;
    }

    @Test
    public void aNewSelectionTakesAStageAndIsSubmitted() throws Exception {
        Activity list = selections();

        // 新增: the form, with its name typed
        list.findViewById(R.id.add_tx).performClick();
        Intent started = AppHost.startedActivity(4000);
        assertEquals(NewOwnerMaterialSelectionActivity.class.getName(), started.getComponent().getClassName());
        Activity form = open(started);
        ((EditText) form.findViewById(R.id.owner_name_bt)).setText("主卧衣柜选材");
        form.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(form::isFinishing, 10000));
        // 业主选材 opened again lists it
        Activity again = open(list.getIntent());
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "主卧衣柜选材") && shows(again, "未提交"), 10000));

        // opened, it has no stage yet: 添加阶段 -> 新增选材阶段, 油漆阶段 picked and confirmed
        assertTrue(AppHost.tap(again, "主卧衣柜选材"));
        Activity stages = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(stages), AppHost.runUntil(() -> shows(stages, "暂无阶段材料"), 10000));
        assertTrue(AppHost.tap(stages, "添加阶段"));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(stages, "新增选材阶段"), 4000));
        Activity picker = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "油漆阶段"), 10000));
        picker.findViewById(R.id.query_area_material_view_bt).performClick();
        assertTrue(AppHost.runUntil(picker::isFinishing, 10000));
        assertTrue(AppHost.screenText(stages), AppHost.runUntil(() -> shows(stages, "油漆阶段") && shows(stages, "未提交"), 10000));

        // 提交: the stage waits for approval, offered 审核
        stages.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(stages, "提交成功"), 10000));
        assertTrue(AppHost.tap(stages, "确定"));
        // back in 业主选材, opened again, the selection waits for approval
        Activity afterSubmit = open(list.getIntent());
        assertTrue(AppHost.runUntil(() -> shows(afterSubmit, "主卧衣柜选材") && shows(afterSubmit, "待审核"), 10000));
        assertEquals(1, server.store().find("ownerSelections", 5002).getIntValue("status"));
    }

    @Test
    public void aRegionIsAddedToAStageAndListsItsMaterials() throws Exception {
        Activity list = selections();
        assertTrue(AppHost.tap(list, "郑先生_业主选材(主材)"));
        Activity stages = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(stages, "泥木阶段"), 10000));
        // the stage: its region 客厅 with the material picked there
        assertTrue(AppHost.tap(stages, "泥木阶段"));
        Activity regions = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(regions), AppHost.runUntil(() -> shows(regions, "客厅") && shows(regions, "仿古砖"), 10000));

        // 添加品类: 厨房 picked among the company's regions and confirmed
        regions.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(regions, "添加品类"), 4000));
        Activity picker = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "厨房"), 10000));
        picker.findViewById(R.id.query_area_material_view_bt).performClick();
        assertTrue(AppHost.runUntil(picker::isFinishing, 10000));
        assertTrue(AppHost.screenText(regions), AppHost.runUntil(() -> shows(regions, "客厅") && shows(regions, "厨房"), 10000));
        assertEquals(2, server.store().where("ownerChosenRegions", "chosenStageId", 5301).size());

        // 添加材料 in 客厅: 净味乳胶漆 picked in the material list, 3 of them added from its details
        regions.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(regions, "添加材料"), 4000));
        Activity goods = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(goods), AppHost.runUntil(() -> AppHost.tap(goods, "净味乳胶漆"), 10000));
        // its spec screen: a single spec goes straight on to the details
        open(AppHost.startedActivity(4000));
        Intent detailsIntent = AppHost.startedActivity(10000);
        assertEquals(MaterialDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        Activity details = open(detailsIntent);
        assertTrue(AppHost.screenText(details), AppHost.runUntil(() -> shows(details, "净味乳胶漆") && shows(details, "立邦"), 10000));
        ((EditText) details.findViewById(R.id.number_material_details_et)).setText("3");
        details.findViewById(R.id.added_material_details_bt).performClick();
        assertTrue(AppHost.runUntil(details::isFinishing, 10000));
        Activity again = open(regions.getIntent());
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "净味乳胶漆") && shows(again, "仿古砖"), 10000));
        assertEquals("3", server.store().first("ownerRegionMaterials", "goodsId", 3).getString("num"));

        // 提交: confirmed, the stage's materials are saved and the stage waits for approval
        again.findViewById(R.id.material_confirm_tx).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(again, "确定"), 4000));
        assertTrue(AppHost.runUntil(() -> server.store().find("ownerChosenStages", 5301).getIntValue("status") == 1, 10000));
        Activity submitted = open(regions.getIntent());
        assertTrue(AppHost.screenText(submitted), AppHost.runUntil(() -> shows(submitted, "净味乳胶漆")
                && submitted.findViewById(R.id.material_save_tx).getVisibility() != View.VISIBLE, 10000));
    }

    @Test
    public void aRegionTickedBeforeTheListReloadsIsNotAdded() throws Exception {
        Activity list = selections();
        assertTrue(AppHost.tap(list, "郑先生_业主选材(主材)"));
        Activity stages = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(stages, "泥木阶段"), 10000));
        Activity regions = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(regions, "客厅"), 10000));
        regions.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(regions, "添加品类"), 4000));
        Activity picker = open(AppHost.startedActivity(4000));
        // 厨房 ticked, then a new region 阳台 added, which reloads the list with 厨房 unticked
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "厨房"), 10000));
        picker.findViewById(R.id.added_area_material).performClick();
        Dialog add = AppHost.latestDialog();
        ((EditText) add.findViewById(R.id.name_added_area_name_dialog)).setText("阳台");
        add.findViewById(R.id.query_added_area_name_dialog).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(picker, "阳台"), 10000));
        picker.findViewById(R.id.query_area_material_view_bt).performClick();
        assertTrue(AppHost.runUntil(picker::isFinishing, 10000));
        // the stage holds 客厅 and 阳台, not the unticked 厨房
        List<com.alibaba.fastjson.JSONObject> chosen = server.store().where("ownerChosenRegions", "chosenStageId", 5301);
        assertEquals(2, chosen.size());
        assertTrue(chosen.stream().noneMatch(r -> r.getIntValue("regionId") == 5403));
    }

    @Test
    public void aTemplateBringsItsStagesIntoASelection() throws Exception {
        Activity list = selections();
        assertTrue(AppHost.tap(list, "郑先生_业主选材(主材)"));
        Activity stages = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(stages, "泥木阶段"), 10000));
        // 导入选材模板: 两居室北欧风 (油漆阶段 with 客厅 and 主卧) picked and used
        stages.findViewById(R.id.all_operation_btn1).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(stages, "导入选材模板"), 4000));
        Activity templates = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(templates, "两居室北欧风"), 10000));
        templates.findViewById(R.id.check_template_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(templates, "导入成功"), 10000));
        // its message holds 确定 while it tells the stages to reload (1.5 s later)
        Dialog imported = AppHost.latestDialog();
        long reloads = AppHost.broadcasts("OwnerSelection");
        assertTrue(AppHost.runUntil(() -> imported.isShowing() && AppHost.broadcasts("OwnerSelection") > reloads, 10000));
        assertTrue(AppHost.find(imported.getWindow().getDecorView(), "确定", false).performClick());
        assertTrue(AppHost.runUntil(() -> shows(stages, "泥木阶段") && shows(stages, "油漆阶段"), 10000));
        assertEquals(2, server.store().where("ownerChosenRegions", "chosenStageId", 5302).size());
    }

    @Test
    public void aPositionIsPickedForARegion() throws Exception {
        Activity list = selections();
        assertTrue(AppHost.tap(list, "郑先生_业主选材(主材)"));
        Activity stages = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(stages, "泥木阶段"), 10000));
        Activity regions = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(regions, "客厅") && shows(regions, "仿古砖"), 10000));
        // 添加位置: 吊顶 picked among the company's positions and confirmed
        regions.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(regions, "添加位置"), 4000));
        Activity positions = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(positions, "吊顶"), 10000));
        positions.findViewById(R.id.query_area_material_view_bt).performClick();
        assertTrue(AppHost.runUntil(positions::isFinishing, 10000));
        Activity again = open(regions.getIntent());
        assertTrue(AppHost.screenText(again), AppHost.runUntil(() -> shows(again, "仿古砖") && shows(again, "吊顶"), 10000));
    }

    @Test
    public void aTemplateIsDeleted() throws Exception {
        Activity list = selections();
        assertTrue(AppHost.tap(list, "郑先生_业主选材(主材)"));
        Activity stages = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(stages, "泥木阶段"), 10000));
        // 导入选材模板 -> 编辑: 两居室北欧风 picked and deleted
        stages.findViewById(R.id.all_operation_btn1).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(stages, "导入选材模板"), 4000));
        Activity templates = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(templates, "两居室北欧风"), 10000));
        assertTrue(AppHost.tap(templates, "编辑"));
        Activity edit = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.screenText(edit), AppHost.runUntil(() -> AppHost.tap(edit, "两居室北欧风"), 10000));
        edit.findViewById(R.id.delete_edit_and_delete_bt).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(edit, "确定"), 4000));
        assertTrue(AppHost.screenText(edit), AppHost.runUntil(() -> shows(edit, "三居室现代简约") && !shows(edit, "两居室北欧风"), 10000));
    }

    @Test
    public void aSubmittedSelectionShowsItsConfirmation() throws Exception {
        Activity list = selections();
        assertTrue(AppHost.tap(list, "郑先生_业主选材(主材)"));
        Activity stages = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(stages, "泥木阶段"), 10000));
        stages.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.runUntil(() -> shows(stages, "提交成功"), 10000));
        assertTrue(AppHost.tap(stages, "确定"));
        assertTrue(AppHost.screenText(stages), AppHost.runUntil(() -> shows(stages, "审核"), 10000));
        // 材料确认申请: the owner's signature on the selection
        stages.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(stages, "材料确认申请"), 4000));
        Intent started = AppHost.startedActivity(4000);
        assertEquals(OwnerMaterialConfirmDeatilsActivity.class.getName(), started.getComponent().getClassName());
        Activity confirm = open(started);
        assertTrue(AppHost.screenText(confirm), AppHost.runUntil(() -> shows(confirm, "郑先生") && shows(confirm, "主材清单已确认"), 10000));
    }

    @Test
    public void aMaterialsAttachmentIsDeleted() throws Exception {
        Activity list = selections();
        assertTrue(AppHost.tap(list, "郑先生_业主选材(主材)"));
        Activity stages = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> AppHost.tap(stages, "泥木阶段"), 10000));
        Activity regions = open(AppHost.startedActivity(4000));
        assertTrue(AppHost.runUntil(() -> shows(regions, "仿古砖"), 10000));
        // the material's row
        View row = textView(regions.getWindow().getDecorView(), "仿古砖");
        while (row.findViewById(R.id.materials_linear) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.materials_linear).performClick();
        Intent started = AppHost.startedActivity(4000);
        assertEquals(MaterialDetailsActivity.class.getName(), started.getComponent().getClassName());
        Activity details = open(started);
        androidx.recyclerview.widget.RecyclerView grid = details.findViewById(R.id.listview_progress_rl);
        // the material's attachment, then the tile that adds one
        assertTrue(AppHost.runUntil(() -> shows(details, "仿古砖") && grid.getAdapter().getItemCount() == 2, 10000));
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 2, 3000));
        grid.getChildAt(0).findViewById(R.id.indiv_img).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(details, "删除"), 4000));
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() == 1, 10000));
        assertTrue(server.store().find("ownerRegionMaterials", 5601).getJSONArray("attachRows").isEmpty());
    }

    private static View textView(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = textView(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
