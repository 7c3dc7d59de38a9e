/*
 * Lists a project's labels page by page from the URL passed in the intent, and lets the user
 * delete the selected labels or rename one label through a dialog. Loading, deleting and editing
 * all go through _Volley with this activity as callback, and replies come back to onSuccess or
 * onFailure by tag: 355 for the list and 20872 for delete and edit. The pull handlers, the success
 * branch and the failure branch share pageIndex, where page 1 replaces the list and later pages
 * append to it. The selected ids live in selectId, which is shared with EditSignAdapter and read
 * here only when deleting. The adapter's edit callback sets currentPosition, which ties the dialog
 * and the edit request to one row.
 */
package com.mobile.cloudcubic.home.project.dynamic.label.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.label.adapter.EditSignAdapter;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:  编辑标签界面
 */
public class EditSignActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // 头部
    private TextView titleTv, checkTv;
    // 主体数据
    private ListViewScroll signLv;
    private EditSignAdapter editSignAdapter;
    private List<SignInfo> signInfoList = new ArrayList<>();
    private Switch applySwitch;
    private LinearLayout createSignLine; // 自定义标签父布局
    private PullToRefreshScrollView mScrollView;
    // dialog
    private TextView offTv, closeIv;// 完成,关闭
    private EditText mLableNameEdit; // 编辑标签标题
    private View v;
    private AlertDialog.Builder albuilder;
    private AlertDialog alertDialog;
    private Switch mUsableSw; // 启用性操作	1启用
    /**
     * Mirrors the dialog switch through onCheckedChanged: 1 when on, 0 when off; it is sent in the
     * edit URL.
     */
    private int isAllUsable;    // 启用性操作
    /**
     * One-based page of the label list; it is 1 for the first load, for pull-down, and after each
     * delete or edit.
     */
    private int pageIndex = 1;
    /**
     * Shared by reference with EditSignAdapter; this activity only reads it to build the delete
     * request.
     */
    private ArrayList<String> selectId = new ArrayList<>();// 选中的id集合
    private int projectId;
    /**
     * Index into signInfoList of the row being edited; it must be set before the dialog opens,
     * because both the dialog and the edit request read that row.
     */
    private int currentPosition;
    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is absent.
     */
    private String mDataUrl="";

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_dynamic_edit_select_sign_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // 初始化头部
        setOperationContent("全选");

        // Defaults to 0 when the extra is missing; it is used only in the edit URL.
        projectId = getIntent().getIntExtra("projectId", 0);
        mDataUrl=getIntent().getStringExtra("mDataUrl");

        initViews();
        setLoadingDiaLog(true);
        // The first load is sent after initViews, because onSuccess uses mScrollView and
        // editSignAdapter, which initViews creates.
        _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, this);
    }

    private void initViews() {
        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pull-down to refresh and pull-up to load the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                // Resetting to page 1 makes onSuccess clear the list before adding rows, so a
                // refresh replaces the list instead of appending to it.
                pageIndex = 1;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, EditSignActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                // The page is advanced before the response arrives and is rolled back in
                // onFailure, so a failed pull-up retries that page on the next try.
                pageIndex++;
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, EditSignActivity.this);
            }
        });
        // 初始化标签列表
        signLv = findViewById(R.id.lv_sign);
        ScrollConstants.setListViewEmpty(signLv, this);

        applySwitch = findViewById(R.id.switch_apply);
        createSignLine = findViewById(R.id.line_create_sign);

        // 初始化尾部
        titleTv = findViewById(R.id.tv_title);
        checkTv = findViewById(R.id.tv_check);

        titleTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        titleTv.setText("只可删除自定义添加的标签");

        checkTv.setText("删除");
        checkTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        checkTv.setBackgroundColor(getResources().getColor(R.color.background_all));

        checkTv.setOnClickListener(this);
        // This screen shows neither the apply switch nor the custom-label section of its layout.
        applySwitch.setVisibility(View.GONE);
        createSignLine.setVisibility(View.GONE);
        // The adapter gets the same list and selection instances, so onSuccess changes
        // signInfoList in place and then notifies the adapter instead of creating a new one.
        editSignAdapter = new EditSignAdapter(this, signInfoList, selectId);
        signLv.setAdapter(editSignAdapter);

        // The row index is stored before the dialog opens, because showEditSignDialog and the edit
        // request both use signInfoList.get(currentPosition).
        editSignAdapter.setEditSignListener(new EditSignAdapter.EditSignListener() {
            @Override
            public void editSign(int position, String title) {
                currentPosition = position;
                showEditSignDialog(title);
            }
        });

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The header operation button is labelled "全选" in onCreate, and it selects every row
        // through the adapter.
        editSignAdapter.selectAll();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Called for every reply, including delete and edit, so a pull gesture in progress always
        // ends.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject;
        if (tag == 355) {//查询标签
            jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                if (pageIndex == 1) {
                    signInfoList.clear();
                }
                // The "data" value is parsed again as JSON and its "rows" array is read, so each
                // row is an object such as {"id":"5","title":"A","isAllUsable":1,"isChonse":1}.
                JSONArray array = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = JSON.parseObject(array.get(i).toString());
                        if (object != null) {
                            SignInfo sign = new SignInfo();
                            sign.id = object.getString("id");
                            sign.name = object.getString("title");
                            // Every row loaded here gets the same fixed group name.
                            sign.signName = "通用标签";
                            sign.isAllUsable = object.getIntValue("isAllUsable");
                            // Any non-zero isChonse marks the row as checked; a missing key reads
                            // as 0 and leaves it unchecked.
                            if (object.getIntValue("isChonse") == 0) {
                                sign.isCheck = false;
                            } else {
                                sign.isCheck = true;
                            }
                            signInfoList.add(sign);
                        }
                    }
                }
                editSignAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {//删除或编辑标签
            jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // After a delete or edit the list is reloaded from page 1, 800 ms later without
                // blocking the thread, and other screens are told through the "SelectSign" event.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, EditSignActivity.this);
                    }
                }, 800);
                EventBus.getDefault().post("SelectSign");
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Only a failed list request after page 1 undoes the pull-up's increment; a failed first
        // page, delete or edit leaves pageIndex as it is.
        if (tag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_check:
                // With nothing selected, no request is sent and no loading dialog is shown.
                if (selectId.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择标签");
                    return;
                }
                setLoadingDiaLog(true);
                String selectSignId = "";
                // The ids are joined with commas: the first id starts the string and each later id
                // is added after a comma, so ["3","7","9"] becomes "3,7,9".
                for (int i = 0; i < selectId.size(); i++) {
                    if (selectSignId.equals("")) {
                        selectSignId = selectId.get(i);
                    } else {
                        selectSignId = selectSignId + "," + selectId.get(i);
                    }
                }
                Map<String, String> params = new HashMap<>();
                params.put("labelIdStr", selectSignId);//标签id字符串标签ID用逗号分割
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletelabel", 20872, params, this);
                break;
            case R.id.tv_off:
                // An empty title stops here with the dialog still open, so the user can correct
                // it.
                if (TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "标签名字不能为空");
                    return;
                }
                setLoadingDiaLog(true);
                Map<String, String> params1 = new HashMap<>();
                params1.put("title", mLableNameEdit.getText().toString());//标签标题
                // The title goes in the POST body, and the project, the usable flag and the row's
                // id go in the query; for example, project 12 with the switch on and row id "5"
                // ends with "&projectId=12&isAllUsable=1&id=5".
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=editlabel&projectId="
                        + projectId + "&" + "isAllUsable=" + isAllUsable + "&id=" + signInfoList.get(currentPosition).id, 20872, params1, this);
                // The dialog is cleared and closed as soon as the request is sent; the result
                // arrives later in the 20872 branch of onSuccess.
                mLableNameEdit.setText("");
                // Turning the switch off also sets isAllUsable back to 0 through onCheckedChanged,
                // if the switch was on.
                mUsableSw.setChecked(false);
                alertDialog.dismiss();
                break;
            // Closing discards the typed title and the switch state without sending anything.
            case R.id.iv_close:
                mLableNameEdit.setText("");
                mUsableSw.setChecked(false);
                alertDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked)
            isAllUsable = 1;
        else isAllUsable = 0;
    }

    /**
     * The dialog and its views are built on the first open and reused afterwards; the listeners
     * are attached only once, in that first build.
     */
    private void showEditSignDialog(String title) {
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            v = LayoutInflater.from(this).inflate(R.layout.edit_sign_dialog, null);
            offTv = v.findViewById(R.id.tv_off);
            closeIv = v.findViewById(R.id.iv_close);
            mLableNameEdit = (EditText) v.findViewById(R.id.et_sign_name);
            mUsableSw = v.findViewById(R.id.usable_sw);
            mUsableSw.setOnCheckedChangeListener(this);
            closeIv.setOnClickListener(this);
            offTv.setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
        }
        // 每次打开都按当前标签填充
        mLableNameEdit.setText(title);//设置标签title
        Utils.setEditCursorLast(mLableNameEdit);
        // The switch is set after its listener is attached, so isAllUsable follows the row's
        // current value each time the dialog opens.
        if (signInfoList.get(currentPosition).isAllUsable == 0)
            mUsableSw.setChecked(false);
        else mUsableSw.setChecked(true);
        alertDialog.show();
        // The custom view is set after show(), because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        alertDialog.setContentView(v);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the dialog bring up the soft
        // keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
