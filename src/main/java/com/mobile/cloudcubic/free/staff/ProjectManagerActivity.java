/*
 * Loads the list of project managers from the server, shows it with a pinyin letter bar and a
 * search box, and offers two ways to add a manager. getData posts the current keyword with flag
 * 355, and Bind refills plans and letterIndexes, which the adapter shares, then refreshes the
 * list. The activity registers with EventBus in onCreate and unregisters in onDestroy, so a
 * "ProjectManager" event, posted by the contacts screen after a successful save, triggers a
 * reload. Tapping a row opens the detail screen for that member's id.
 */
package com.mobile.cloudcubic.free.staff;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.ProjectManagerAdapter;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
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
 * 功能：项目经理列表
 */
public class ProjectManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private Context context = this;
    private ProjectManagerAdapter adapter;
    /**
     * plans and letterIndexes are passed to the adapter at construction, so Bind changes them in
     * place rather than replacing them.
     */
    private List<DepartmentMember> plans = new ArrayList<DepartmentMember>();
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();
    private String mSearchEdit = "";//搜索的文本
    /**
     * It is only ever set to 1, so every Bind clears the list before adding rows.
     */
    private int page_Index = 1;//默认数据最小显示1
    private CopyLetterBar mLetterBar;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setOperationImage(R.mipmap.icon_all_add);
        initData();
        getData();
    }

    /**
     * Reloads the list when "ProjectManager" arrives; other strings are ignored.
     */
    public void onEventMainThread(String content) {
        if (content.equals("ProjectManager")) {
            getData();
        }
    }

    private void initData() {
        searchView = (SearchView) findViewById(R.id.search_view);
        mListView = (ListView) findViewById(R.id.id_list_view);
        ScrollConstants.setListViewEmpty(mListView, this);
        adapter = new ProjectManagerAdapter(context, plans, letterIndexes);
        mListView.setAdapter(adapter);
        TextView tvLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(tvLetterOverlay);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter) {
                // 该字母首次出现的位置
                int position = adapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String editContent) {
                // A new search resets to the first page and sends the keyword to the server as
                // keyWord.
                mSearchEdit = editContent.replace("&keyword=", "");
                page_Index = 1;
                getData();
            }
        });
        searchView.setHint("请输入姓名/手机号/工号来查询");
        mListView.setOnItemClickListener(this);
    }


    //得到项目经理列表
    private void getData() {
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", mSearchEdit);
        _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=exlist", 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_projectmanager_activity);
    }

    @Override
    protected String setTitleString() {
        return Utils.getCustomName(this, "custom_params_exStr");
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // "手动输入添加" opens the add screen with isAdd 2; "从手机通讯录添加" opens the contacts picker in mode
        // 3, whose save posts to the batchaddex action.
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder();
        dialog.setTitle("请选择添加" + Utils.getCustomName(this, "custom_params_exStr") + "的方式");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addSheetItem("手动输入添加", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(ProjectManagerActivity.this, AddProjectManagerActivity.class);
                        intent.putExtra("isAdd", 2);
                        startActivity(intent);
                    }
                });
        dialog.addSheetItem("从手机通讯录添加", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(ProjectManagerActivity.this, MobilePhoneAddressBookActivity.class);
                                intent.putExtra("MultiselectSum", 3);//多选
                                startActivity(intent);
                            }
                        });
        dialog.show();
    }

    @Override
    public void onSuccess(String json, int flag) {
        setLoadingDiaLog(false);
        // Only flag 355, the list request, is handled here.
        if (flag == 355) {
            Bind(json);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    protected void Bind(String json) {
        JSONObject job = Utils.jsonIsTrue(json);
        if (job.getIntValue("status") == 200) {//请求成功
            // With page_Index at 1, old rows and the old letter map are cleared before the new
            // rows are added.
            if (page_Index == 1) {
                plans.clear();
                letterIndexes.clear();
            }
            // Rows come from data.rows; when rows is missing or empty, the list ends up empty but
            // is still refreshed.
            JSONObject jobDatas = JSON.parseObject(job.getString("data"));
            JSONArray array = JSON.parseArray(jobDatas.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(array.get(i).toString());
                    if (jsonObject != null) {
                        DepartmentMember department = new DepartmentMember();
                        department.id = jsonObject.getIntValue("id");
                        department.name = jsonObject.getString("name");
                        department.img = jsonObject.getString("avatars");
                        department.pinyin = jsonObject.getString("pinyin");
                        department.mobile = jsonObject.getString("mobile");
                        plans.add(department);
                    }
                }
            }

            //建立拼音首字母索引的map
            for (int i = 0; i < plans.size(); i++) {
                // Records the index where each letter run starts: pinyin letters A, A, B give A→0
                // and B→2. A letter that appears again later, after a different letter, is
                // overwritten with the later index.
                String letter = PinyinUtils.getCopyLetter(plans.get(i).pinyin);
                String newLetter = "";
                if (i >= 1) {
                    newLetter = PinyinUtils.getCopyLetter(plans.get(i - 1).pinyin);
                }
                if (!TextUtils.equals(letter, newLetter)) {
                    letterIndexes.put(letter, i);
                }
            }

            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, job.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isAdd 1 opens the existing member's details, identified by memberId.
        Intent intent = new Intent(this, AddProjectManagerActivity.class);
        intent.putExtra("isAdd", 1);//1：都是详情2：添加
        intent.putExtra("memberId", plans.get(position).id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
