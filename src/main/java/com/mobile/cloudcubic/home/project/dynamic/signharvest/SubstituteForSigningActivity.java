/*
 * Lets the user pick substitute signers, departments or individual people, for an order and submit
 * them with a remark. Tapping the add row posts the current selection as a sticky EventBus event
 * and opens SelectPeopleActivity with type 2. The result arrives as a SelectListInfo in
 * onEventMainThread, which rebuilds copyList and refreshes the horizontal list. Save needs at
 * least one entry and is guarded by isSubmit; submit then POSTs the encoded list under tag 20872,
 * and onSuccess shows the server message. EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.signharvest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.SelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 代签收
 */
public class SubstituteForSigningActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as orderid in the submit URL, while typeId goes as type and projectId as pId.
     */
    private int id;
    private int typeId;
    private LinearLayout addCoypLine;
    private RecyclerView copyRecyv;
    private EditText contentEt;
    private TextView saveTv;
    private AddInfoRecyclerAdapter copyAdapter;
    /**
     * Shared with copyAdapter and posted to the picker; each selection result replaces its whole
     * content.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private boolean isSubmit;
    private int projectId;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_signharvest_substituteforsignning_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the picker's result, and onDestroy must
        // unregister it.
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", 0);
        typeId = getIntent().getIntExtra("type", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        initView();
    }

    private void initView() {
        addCoypLine = (LinearLayout) findViewById(R.id.line_add_copy);
        addCoypLine.setOnClickListener(this);
        copyRecyv = (RecyclerView) findViewById(R.id.recyv_copy);
        contentEt = (EditText) findViewById(R.id.et_content);
        saveTv = (TextView) findViewById(R.id.tv_save);
        saveTv.setOnClickListener(this);

        copyRecyv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        copyRecyv.setAdapter(copyAdapter);
        copyRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
    }

    @Override
    protected void onIntentClick(View V) {

    }

    @Override
    public void onSuccess(String result, int flag) {
        // Only tag 20872, the submit POST, is handled here, and the loading dialog is hidden
        // before the message is shown.
        if (flag == 20872) {
            setLoadingDiaLog(false);
            JSONObject dataJson = Utils.jsonIsTrue(result);
            DialogBox.alertFins(this, dataJson.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        // Clearing the flag after a failure lets the user tap save again to retry.
        isSubmit = false;
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "代签收";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_add_copy:
                // A sticky post stays on the default bus, so subscribers that register after the
                // picker starts can still get the current selection.
                EventBus.getDefault().postSticky(copyList);
                Intent intent = new Intent(this, SelectPeopleActivity.class);
                // Type 2 matches the only value that onEventMainThread accepts when the selection
                // comes back.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_save:
                if (copyList.size() == 0) {
                    ToastUtils.showShortCenterToast(this, "请先选择代签人");
                } else {
                    // isSubmit blocks repeated taps while a request is pending; it is cleared
                    // again when the request fails.
                    if (!isSubmit) {
                        isSubmit = true;
                        submit();
                    }
                }
                break;
        }
    }

    public void onEventMainThread(SelectListInfo info) {
        // The previous selection is discarded; departments are added first with isCompany true,
        // then people with their head images.
        if (info.type == 2) {
            copyList.clear();
            for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                DepartmentInfo department = info.selectDepartmentList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = true;
                copyPeople.id = department.id;
                copyPeople.name = department.name;
                copyList.add(copyPeople);
            }
            for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                PersonnelInfo personnel = info.selectPersonnelList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = false;
                copyPeople.id = personnel.id;
                copyPeople.name = personnel.userName;
                copyPeople.headUrl = personnel.headUrl;
                copyList.add(copyPeople);
            }
            copyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every sticky event on the default bus is removed, not only the copyList posted by this
        // page.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    private void submit() {
        //代签收接口
        Map<String, String> map = new HashMap<>();
        // Each entry is encoded as "id|type", with 1 for a department and 2 for a person, and
        // entries are joined by commas. A department 5 plus a person 12 gives "5|1,12|2".
        String content = "";
        for (int i = 0; i < copyList.size(); i++) {
            CopyPeople copyPeople = copyList.get(i);
            int type = 0;//（1.公司2.人员）
            if (copyPeople.isCompany) {
                type = 1;
            } else {
                type = 2;
            }
            if (content.equals("")) {
                content = copyPeople.id + "|" + type;
            } else {
                content = content + "," + copyPeople.id + "|" + type;
            }
        }
        map.put("signids", content);
        // The remark is sent exactly as typed and may be empty; only an empty signer list blocks
        // the save.
        map.put("remark", contentEt.getText().toString());
        _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdistribution.ashx?action=addsignperson&orderid=" + id + "&type=" +
                typeId + "&pId=" + projectId, 20872, map, this);
    }
}
