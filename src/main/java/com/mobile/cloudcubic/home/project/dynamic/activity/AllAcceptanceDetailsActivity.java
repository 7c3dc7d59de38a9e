/*
 * Shows the acceptance records for one cspId, grouped into acceptance rounds and filtered by one
 * of three tabs. A GET with cspId and tabIndex returns every round; Bind parses each round and its
 * child records into allDetails. Bind then copies the first round's children into allAccepList,
 * the list the adapter draws. The switch view opens an action sheet with one entry per round;
 * picking an entry copies that round's children into allAccepList. A tab click changes tabIndex
 * and reloads through getData, which clears both lists first. Both lists are shared by the click
 * handlers, the sheet callbacks and Bind.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.AllAcceptanceDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AllAceeptanceDetails;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class AllAcceptanceDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout acceptanceRela;//验收次数
    private TextView acceptanceCount;
    private View swichView;
    private LinearLayout wholeLinear;//全部
    private LinearLayout adoptLinear;//通过
    private LinearLayout passedLinear;//未通过
    private View wholeView;
    private View adoptView;
    private View passedView;
    private ListView gencenter_list;
    /**
     * Holds 0, 1 or 2, set by the three tab clicks and sent as the tabIndex query parameter on
     * every load.
     */
    private int tabIndex = 0;
    /**
     * Read once from the intent, with 0 if the extra is missing, and reused unchanged for every
     * reload.
     */
    private int cspId = 0;
    private AllAcceptanceDetailsAdapter mAdapter;
    /**
     * Every round from the latest response, in server order. Bind only appends to it, so it must
     * be cleared before each new load.
     */
    private List<AllAceeptanceDetails> allDetails;
    /**
     * The same list object handed to the adapter. It is only cleared and refilled in place, never
     * reassigned, so notifyDataSetChanged keeps working on it.
     */
    private List<CreateAcceptanceChild> allAccepList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("cspId", 0);
        allDetails = new ArrayList<>();
        allAccepList = new ArrayList<>();
        init();
        setLoadingDiaLog(true);
        // First load with tabIndex 0. It does not go through getData because both lists are still
        // empty.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=allAcceptDetail&cspId=" + cspId + "&tabIndex=" + tabIndex, 355, this);
    }

    /**
     * Empties both lists and refreshes the adapter before sending the request. Without this, the
     * old rows would stay on screen during loading, and Bind would append the new rounds after the
     * old ones.
     */
    private void getData() {
        setLoadingDiaLog(true);
        allDetails.clear();
        allAccepList.clear();
        mAdapter.notifyDataSetChanged();
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=allAcceptDetail&cspId=" + cspId + "&tabIndex=" + tabIndex, 355, this);
    }

    private void init() {
        acceptanceCount = (TextView) findViewById(R.id.acceptance_count);
        acceptanceRela = (RelativeLayout) findViewById(R.id.acceptance_rela);
        wholeLinear = (LinearLayout) findViewById(R.id.whole_linear);
        adoptLinear = (LinearLayout) findViewById(R.id.adopt_linear);
        passedLinear = (LinearLayout) findViewById(R.id.passed_linear);
        swichView = findViewById(R.id.swich_view);
        wholeView = findViewById(R.id.whole_view);
        adoptView = findViewById(R.id.adopt_view);
        passedView = findViewById(R.id.passed_view);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mAdapter = new AllAcceptanceDetailsAdapter(this, allAccepList);
        gencenter_list.setAdapter(mAdapter);
        swichView.setTouchDelegate(new TouchDelegate( new Rect( 25, 25, 25, 25), swichView));
        swichView.setOnClickListener(this);
        wholeLinear.setOnClickListener(this);
        adoptLinear.setOnClickListener(this);
        passedLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swich_view:
                ActionSheetDialog action = new ActionSheetDialog(this);
                action.builder();
                action.setTitle("请选择验收次数");
                action.setCancelable(true);
                action.setCanceledOnTouchOutside(true);
                // Adds one sheet entry per round, labelled with its name and in allDetails order.
                // With no rounds loaded the sheet shows only its title.
                for(int i=0;i<allDetails.size();i++){
                    AllAceeptanceDetails details = allDetails.get(i);
                    // The anonymous listener needs a final copy of the loop index to know which
                    // round it belongs to.
                    final int finalI = i;
                    action.addSheetItem(details.name, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Replaces the displayed rows with the chosen round's children
                                    // and shows its name in the selector. For example, picking the
                                    // second of rounds A and B shows B and only B's records.
                                    if(allDetails.size()>0){
                                        acceptanceCount.setText(allDetails.get(finalI).name);
                                        allAccepList.clear();
                                        for (int k=0;k<allDetails.get(finalI).allAccepList.size();k++){
                                            allAccepList.add(allDetails.get(finalI).allAccepList.get(k));
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                }
                action.show();
                break;
            case R.id.whole_linear:
                // tabIndex is set before getData so the new request carries it. The three icon
                // calls mark only the tapped tab as selected.
                tabIndex = 0;
                getData();
                wholeView.setBackgroundResource(R.mipmap.icon_whole_sel);
                adoptView.setBackgroundResource(R.mipmap.icon_adopt_nor);
                passedView.setBackgroundResource(R.mipmap.icon_not_passed_nor);
                break;
            case R.id.adopt_linear:
                tabIndex = 1;
                getData();
                wholeView.setBackgroundResource(R.mipmap.icon_whole_nor);
                adoptView.setBackgroundResource(R.mipmap.icon_adopt_sel);
                passedView.setBackgroundResource(R.mipmap.icon_not_passed_nor);
                break;
            case R.id.passed_linear:
                tabIndex = 2;
                getData();
                wholeView.setBackgroundResource(R.mipmap.icon_whole_nor);
                adoptView.setBackgroundResource(R.mipmap.icon_adopt_nor);
                passedView.setBackgroundResource(R.mipmap.icon_not_passed_sel);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_all_acceptance_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "所有验收";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // 355 is the only request code this screen sends, and all load responses go to Bind.
        if (code == 355) {
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, obj);
    }

    /**
     * Fills allDetails from a response with status 200. Each element of data.row becomes a round
     * with its name, and each element of that round's "chilrows" becomes a CreateAcceptanceChild.
     * The first round is then shown, and the round selector is hidden when there are no rounds.
     * Elements that parse to null are skipped. A missing "row" or "chilrows" array yields no
     * rounds or an empty round, and nothing is thrown.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            JSONArray row = JSON.parseArray(data.getString("row"));
            if (row != null ) {
                for (int k = 0; k < row.size(); k++) {
                    JSONObject rowobj = JSON.parseObject(row.get(k).toString());
                    if (rowobj != null) {
                        AllAceeptanceDetails entity = new AllAceeptanceDetails();
                        entity.name = rowobj.getString("name");
                        List<CreateAcceptanceChild> AccepList = new ArrayList<>();
                        JSONArray rows = JSON.parseArray(rowobj.getString("chilrows"));
                        if (rows != null) {
                            for (int i = 0; i < rows.size(); i++) {
                                JSONObject obj = JSON.parseObject(rows.get(i).toString());
                                if (obj != null) {
                                    CreateAcceptanceChild child = new CreateAcceptanceChild();
                                    child.id = obj.getInteger("id");
                                    child.isBatch = obj.getIntValue("isbatch");
                                    child.name = obj.getString("name");
                                    child.tRemark = obj.getString("tRemark");
                                    child.tImageCount = obj.getIntValue("tImageCount");
                                    child.imageCount = obj.getIntValue("imageCount");
                                    child.state = obj.getIntValue("state");
                                    child.stateStr = obj.getString("stateStr");
                                    child.avatar = obj.getString("avatar");
                                    child.realName = obj.getString("realName");
                                    child.remark = obj.getString("remark");
                                    child.createTime = obj.getString("createTime");
                                    // Each record carries its round's name in acceptanceCount, and
                                    // every record here gets typePe 1.
                                    child.acceptanceCount = rowobj.getString("name");
                                    child.typePe = 1;
                                    child.templemImgs = new ArrayList<>();
                                    JSONArray templateImage = JSON.parseArray(obj.getString("templateImage"));
                                    if (templateImage != null) {
                                        for (int j = 0; j < templateImage.size(); j++) {
                                            JSONObject objchild = JSON.parseObject(templateImage.get(j).toString());
                                            if (objchild != null) {
                                                ImageBean bean = new ImageBean();
                                                bean.path = objchild.getString("path");
                                                // Only the first template image gets the label "例图";
                                                // the others get an empty type. For three template
                                                // images the types are "例图", "", "".
                                                if (j == 0) {
                                                    bean.type = "例图";
                                                } else {
                                                    bean.type = "";
                                                }
                                                child.templemImgs.add(bean);
                                            }
                                        }
                                    }
                                    child.mImgs = new ArrayList<>();
                                    JSONArray imageRows = JSON.parseArray(obj.getString("imageRows"));
                                    if (imageRows != null) {
                                        for (int j = 0; j < imageRows.size(); j++) {
                                            JSONObject objchild = JSON.parseObject(imageRows.get(j).toString());
                                            if (objchild != null) {
                                                ImageBean bean = new ImageBean();
                                                bean.path = objchild.getString("path");
                                                // The real photos follow the same rule: only the
                                                // first gets "实图". A record with no imageRows keeps
                                                // an empty mImgs list.
                                                if (j == 0) {
                                                    bean.type = "实图";
                                                } else {
                                                    bean.type = "";
                                                }
                                                child.mImgs.add(bean);
                                            }
                                        }
                                    }
                                    AccepList.add(child);
                                }
                            }

                        }
                        entity.allAccepList = AccepList;
                        allDetails.add(entity);
                    }
                }
            }
            // Shows the first round by default. For rounds A and B, the selector shows A's name
            // and the list holds A's records.
            if(allDetails.size()>0){
                acceptanceCount.setText(allDetails.get(0).name);
                for (int i=0;i<allDetails.get(0).allAccepList.size();i++){
                    allAccepList.add(allDetails.get(0).allAccepList.get(i));
                }
            }
            // The round selector is shown only when at least one round came back.
            if(allDetails.size()==0){
                acceptanceRela.setVisibility(View.GONE);
            }else{
                acceptanceRela.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // On a non-200 status the lists stay empty, because getData cleared them, and only the
            // server's message appears.
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }
}
