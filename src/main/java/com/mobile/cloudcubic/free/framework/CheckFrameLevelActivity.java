/*
 * Lists the organization structure as a tree so the user can pick a parent node, and returns the
 * pick to the caller with result code 4968, parentId and parentName. On create it requests the
 * list (code 355). initDatas turns each row into a FrameWork with id and pid plus a MemberInfo,
 * then hands the list to CheckSimpleTreeAdapter. Tapping a tree node returns that node's id and
 * name. Tapping the company name returns parentId 0 with the company name.
 */
package com.mobile.cloudcubic.free.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.entity.FrameWork;
import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

public class CheckFrameLevelActivity extends BaseActivity implements View.OnClickListener {
    private ListView mTree;
    private List<FrameWork> mDatas = new ArrayList<FrameWork>();
    private TreeListViewAdapter mAdapter;
    private Button mAddFrameBtn;
    private TextView mCompanyNameTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mTree = (ListView) findViewById(R.id.framework_view);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mAddFrameBtn = (Button) findViewById(R.id.add_frame_btn);
        // The add button stays hidden because this screen only selects a node.
        mAddFrameBtn.setVisibility(View.GONE);
        // Shows the list's empty state when no rows arrive.
        ScrollConstants.setListViewEmpty(mTree, this);
        mCompanyNameTx.setOnClickListener(this);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/OrganizeStructure.ashx?action=list", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_framework_framework_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_name_tx:
                Intent i = new Intent();
                // Parent id 0 stands for the company root, which AddFrameWorkActivity then sends
                // as parentid.
                i.putExtra("parentId", 0);
                i.putExtra("parentName", mCompanyNameTx.getText().toString());
                setResult(4968, i);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            initDatas(result);
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }


    private void initDatas(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // Clearing first keeps a repeated load from appending duplicate rows.
            mDatas.clear();
            JSONObject object = JSON.parseObject(jsonObject.getString("data"));
            mCompanyNameTx.setText(object.getString("companyName"));
            JSONArray array = JSON.parseArray(object.getString("rows"));
            // A null or empty rows array still builds an adapter, over an empty list.
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject itemObject = JSON.parseObject(array.get(i).toString());
                    if (itemObject != null) {
                        FrameWork title = new FrameWork();
                        title.setId(itemObject.getIntValue("id"));
                        // The pid links each row to its parent so the adapter can nest rows into a
                        // tree.
                        title.setpId(itemObject.getIntValue("pid"));
                        MemberInfo member = new MemberInfo();
                        member.name = itemObject.getString("name");
                        member.userName = itemObject.getString("userName");
                        member.avatars = itemObject.getString("avatars");
                        member.departmentName = itemObject.getString("departmentName");
                        // The MemberInfo travels with the row. Its name is what the click handler
                        // sends back as parentName.
                        title.setInfo(member);
                        mDatas.add(title);
                    }
                }
            }
            try {
                mAdapter = new CheckSimpleTreeAdapter<FrameWork>(mTree, this, mDatas, 3);
                mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        Intent i = new Intent();
                        i.putExtra("parentId", node.getId());
                        // Reads the name field of the object the node returns, which matches the
                        // "name" stored in that row's MemberInfo.
                        i.putExtra("parentName", node.getName().name);

                        setResult(4968, i);
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTree.setAdapter(mAdapter);
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "组织架构";
    }
}
