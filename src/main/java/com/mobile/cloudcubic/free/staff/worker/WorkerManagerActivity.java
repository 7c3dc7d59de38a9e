/*
 * Shows the worker roster as a list indexed by letter, and links from it to the worker, work type,
 * work item and stocker screens. onCreate builds the views in initData and then calls getData,
 * which posts the keyword to the workerlistv1 handler under request code 355. onSuccess passes the
 * reply to Bind, which refills plans and letterIndexes and refreshes the adapter. The adapter was
 * built on those same two collections. A search, or the EventBus string "WorkerManager", runs
 * getData again.
 */
package com.mobile.cloudcubic.free.staff.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.continuitycamera.idcard.AssestUtils;
import com.mobile.cloudcubic.free.adapter.WorkerManagerAdapter;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description： 工人管理界面
 */
public class WorkerManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context context = WorkerManagerActivity.this;

    private ListView mListView;
    private CopyLetterBar mLetterBar;
    private WorkerManagerAdapter adapter;
    private RelativeLayout mSeeWorkTypeLinear, mSeeWorkPorjectLinear, mSeeWorkStockerLinear;
    /**
     * Rows the adapter displays. Bind clears and appends to this same instance and never reassigns
     * it, because the adapter holds the reference passed in initData.
     */
    private List<DepartmentMember> plans = new ArrayList<DepartmentMember>();
    /**
     * Given to the adapter when it is built. Bind fills it with the first row position of each
     * index letter.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    private SearchView searchView;

    private String mSearchEdit = "";
    /**
     * This class only ever sets it to 1, so each reply in Bind clears the old rows before adding
     * the new ones.
     */
    private int page_Index = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Pairs with the unregister in onDestroy. onEventMainThread is only delivered between the
        // two.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);

        // initData has to run before getData, because Bind refreshes the adapter that initData
        // creates.
        initData();
        AssestUtils assest = new AssestUtils(this);
        assest.init();
        getData();
    }

    /**
     * 工人管理界面-工人列表添加工人后界面刷新
     *
     * @param entity
     */
    public void onEventMainThread(String entity) {
        // Any other string posted on the bus is ignored, so other screens' events cause no reload.
        if (entity.equals("WorkerManager"))
            getData();
    }

    /**
     * 布局实例化
     */
    private void initData() {
        searchView = (SearchView) findViewById(R.id.search_view);
        mListView = (ListView) findViewById(R.id.id_list_view);
        ScrollConstants.setListViewEmpty(mListView, this);
        // The adapter gets the live plans list and letter map, so Bind only has to call
        // notifyDataSetChanged and never rebuilds the adapter.
        adapter = new WorkerManagerAdapter(context, plans, letterIndexes);
        mListView.setAdapter(adapter);
        mSeeWorkTypeLinear = (RelativeLayout) findViewById(R.id.id_see_worktype);
        mSeeWorkPorjectLinear = (RelativeLayout) findViewById(R.id.id_see_workproject);
        mSeeWorkStockerLinear = (RelativeLayout) findViewById(R.id.id_see_workstocker);

        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Scrolls the list to the position the adapter reports for the tapped side-bar
                // letter.
                int position = adapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String str) {
                // Strips the query prefix the SearchView supplies, so "&keyword=Li" becomes "Li"
                // before it is sent as keyWord.
                mSearchEdit = str.replace("&keyword=", "");
                // Resets paging so that Bind treats the reply as a fresh list and clears the old
                // rows.
                page_Index = 1;
                getData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");
        mListView.setOnItemClickListener(this);
        mSeeWorkTypeLinear.setOnClickListener(this);
        mSeeWorkPorjectLinear.setOnClickListener(this);
        mSeeWorkStockerLinear.setOnClickListener(this);
    }

    /**
     * 工人管理界面-工人列表
     */
    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("keyWord", mSearchEdit);
        map.put("type", "1");
        String path = "/newmobilehandle/InsideEmployee.ashx?action=workerlistv1";
        // Request code 355 is the value onSuccess checks to route this reply into Bind.
        _Volley().volleyStringRequest_POST(path, 355, map, this);
    }

    /**
     * 工人管理界面-工项/工种/所属部门添加/修改/管理
     *
     * @param view 点击控件
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.id_see_worktype:
                intent = new Intent(this, WorkTypeManagementActivity.class);
                startActivity(intent);
                break;

            case R.id.id_see_workproject:
                startActivity(new Intent(this, WorkProjectManagementActivity.class));
                break;

            case R.id.id_see_workstocker:
                startActivity(new Intent(this, WorkStockerManagementActivity.class));
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_workermanager_activity);
    }


    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * 选择添加工人的方式：手动输入添加或从手机通讯录添加
     *
     * @param view 跳转按钮
     */
    @Override
    protected void onIntentClick(View view) {
        // The two sheet items open separate screens. Neither returns a result here; the list
        // reloads when the WorkerManager event arrives.
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder();
        dialog.setTitle("请选择添加工人的方式");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("手动输入添加", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(WorkerManagerActivity.this, AddWorkerActivity.class));
                    }
                });
        dialog.addSheetItem("从手机通讯录添加", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(WorkerManagerActivity.this, MobilePhoneAddressBookActivity.class);
                        intent.putExtra("MultiselectSum", 4);
                        startActivity(intent);
                    }
                });
        dialog.show();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is closed before the status check, so it also closes when Bind
        // returns early on an error.
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 加载工人管理列表
     *
     * @param jsonStr
     */
    protected void Bind(String jsonStr) {
        JSONObject jsonObject = Utils.jsonIsTrue(jsonStr);
        // On any status other than 200 the server message is shown, and plans and letterIndexes
        // are left as they were.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
            return;
        }
        if (page_Index == 1) {
            plans.clear();
            letterIndexes.clear();
        }
        JSONObject jsonDatas = JSON.parseObject(jsonObject.getString("data"));
        JSONArray rowsList = JSON.parseArray(jsonDatas.getString("rows"));
        if (rowsList != null && rowsList.size() > 0) {
            for (int i = 0; i < rowsList.size(); i++) {
                JSONObject obj = JSON.parseObject(rowsList.get(i).toString());
                if (null != obj) {
                    DepartmentMember model = new DepartmentMember();
                    model.id = obj.getIntValue("id");
                    // With score 4.5 the text becomes "-综合评分:4.5". positionStr joins the type name
                    // and stocker name with a dash, for example "Plumber-Store1".
                    model.scoreStr = "-综合评分:" + obj.getString("score");
                    model.name = obj.getString("name");
                    model.img = obj.getString("avatars");
                    model.positionStr = obj.getString("typename") + "-" + obj.getString("stockerName");
                    model.pinyin = obj.getString("pinyin");
                    model.mobile = obj.getString("mobile");
                    plans.add(model);
                }
            }
        }
        // Records the index of each row whose letter differs from the row before it. Letters A, A,
        // B give A→0 and B→2. This expects the rows to arrive grouped by letter; a letter that
        // shows up again later is remapped to its later run.
        for (int i = 0; i < plans.size(); i++) {
            String currentStr = PinyinUtils.getCopyLetter(plans.get(i).pinyin);
            String previewStr = (i - 1) >= 0 ? PinyinUtils.getCopyLetter(plans.get(i - 1).pinyin) : "";
            if (!TextUtils.equals(currentStr, previewStr)) {
                letterIndexes.put(currentStr, i);
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 工人管理信息点击事件
     *
     * @param parent   AdapterView
     * @param view     View 控件视图
     * @param position 数据位置
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EditWorkerActivity.class);
        // The list position indexes plans directly, which works because the adapter shows that
        // same list in the same order.
        intent.putExtra("exId", plans.get(position).id);     //ID
        startActivity(intent);
    }

    /**
     * Activity销毁方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the finished activity and keep calling
        // getData on it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setTitleString() {
        return "工人";
    }
}
