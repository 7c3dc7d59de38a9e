/*
 * Shows every acceptance round of one construction stage (the cspId extra) as a switchable list of
 * accepted items, filtered by a three-way tab. onCreate builds the views and fires the first
 * request, getData repeats it for a new tab after emptying both lists, and onSuccess hands tag 355
 * replies to Bind. Bind parses each round into allDetails, where every round holds its own item
 * list, and then copies the first round's items into allAccepList, the list the adapter reads. The
 * switch view's action sheet later copies another round's items into that same shared list, so the
 * adapter shows one round at a time.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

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
    private TextView acceptanceCount;
    private RelativeLayout acceptanceRela;
    private View swichView;
    private LinearLayout wholeLinear,adoptLinear,passedLinear;
    private View wholeView,adoptView,passedView;
    private AllAcceptanceDetailsAdapter mAdapter;
    private ListView gencenter_list;

    /**
     * Stage id from the launching intent, or 0 when the extra is absent. It is sent with every
     * request.
     */
    private int cspId;
    /**
     * Sent as the tabIndex query parameter, so the server does the filtering. The three tab clicks
     * set it before calling getData.
     */
    private int tabIndex=0;//0:全部,1:通过,2:未通过
    /**
     * One entry per round parsed by Bind. It supplies the action sheet's item titles.
     */
    private List<AllAceeptanceDetails> allDetails;
    /**
     * The list instance the adapter was built with. It is only cleared and refilled, never
     * replaced, so notifyDataSetChanged reaches the adapter.
     */
    private List<CreateAcceptanceChild> allAccepList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("cspId",0);

        // Both lists must exist before init, because init passes allAccepList to the adapter.
        allDetails = new ArrayList<>();
        allAccepList = new ArrayList<>();

        init();

        setLoadingDiaLog(true);
        // Same request as getData but without clearing, since the lists are still empty. Tag 355
        // routes the reply to Bind.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=allAcceptDetail&cspId="+cspId+"&tabIndex="+tabIndex,355,this);
    }

    /**
     * 获取数据
     */
    private void getData(){
        setLoadingDiaLog(true);
        // Bind only appends, so without this clear a tab switch would show the old rounds next to
        // the new ones. Notifying here also empties the screen while the request runs.
        allDetails.clear();
        allAccepList.clear();
        mAdapter.notifyDataSetChanged();
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=allAcceptDetail&cspId="+cspId+"&tabIndex="+tabIndex,355,this);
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
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        mAdapter = new AllAcceptanceDetailsAdapter(this,allAccepList);
        gencenter_list.setAdapter(mAdapter);

        swichView.setTouchDelegate(new TouchDelegate(new Rect(25, 25, 25, 25), swichView));
        swichView.setOnClickListener(this);
        wholeLinear.setOnClickListener(this);
        adoptLinear.setOnClickListener(this);
        passedLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.swich_view:
                // The sheet is rebuilt on every click, so it lists the rounds from the latest Bind
                // in allDetails order.
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setTitle("请选择验收次数");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for (int i = 0;i<allDetails.size();i++){
                    // finalI captures the loop index for the listener, and the position argument
                    // is not used. For example, with rounds A and B, tapping the second item
                    // copies the items of allDetails.get(1).
                    final int finalI = i;
                    dialog.addSheetItem(allDetails.get(i).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (allDetails.size()>0){
                                acceptanceCount.setText(allDetails.get(finalI).name);
                                // Items are copied into the existing list instead of assigning the
                                // round's list, which keeps the adapter's reference valid.
                                allAccepList.clear();
                                for(int i=0;i<allDetails.get(finalI).allAccepList.size();i++){
                                    allAccepList.add(allDetails.get(finalI).allAccepList.get(i));
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.whole_linear:
                // Each tab sets tabIndex before getData so the request carries the new value. It
                // then swaps the three icons so only the chosen tab uses its _sel image.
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog is hidden on any success. Only tag 355 is requested by this screen.
        setLoadingDiaLog(false);
        if (tag == 355){
            Bind(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // After a failure the lists stay as getData left them, which is empty.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    public void Bind(String result){
        // "data" and "row" are reparsed from their string forms. If "row" is missing, no round is
        // added and the switch row is hidden further down.
        JSONObject json = JSON.parseObject(result);
        if (json.getIntValue("status")==200){
            JSONObject data = JSON.parseObject(json.getString("data"));
            JSONArray row = JSON.parseArray(data.getString("row"));
            if (row!=null){
                for (int i = 0;i<row.size();i++){
                    // Each element is reparsed on its own, and null elements are skipped.
                    JSONObject rowObject = JSON.parseObject(row.get(i).toString());
                    if (rowObject!=null){
                        AllAceeptanceDetails details = new AllAceeptanceDetails();
                        details.name = rowObject.getString("name");

                        List<CreateAcceptanceChild> allList = new ArrayList<>();
                        // A round without "chilrows" still gets an empty item list, so later size
                        // calls on its list never see null.
                        JSONArray chilRow = JSON.parseArray(rowObject.getString("chilrows"));
                        if (chilRow!=null){
                            for (int j=0;j<chilRow.size();j++){
                                JSONObject chilRowObject = JSON.parseObject(chilRow.get(j).toString());
                                if (chilRowObject!=null){
                                    CreateAcceptanceChild child = new CreateAcceptanceChild();
                                    // id is read with getInteger, while the other numbers use
                                    // getIntValue, which gives 0 for a missing key.
                                    child.id = chilRowObject.getInteger("id");
                                    child.isBatch = chilRowObject.getIntValue("isbatch");
                                    child.name = chilRowObject.getString("name");
                                    child.tRemark = chilRowObject.getString("tRemark");
                                    child.tImageCount = chilRowObject.getIntValue("tImageCount");
                                    child.imageCount = chilRowObject.getIntValue("imageCount");
                                    child.state = chilRowObject.getIntValue("state");
                                    child.stateStr = chilRowObject.getString("stateStr");
                                    child.avatar = chilRowObject.getString("avatar");
                                    child.realName = chilRowObject.getString("realName");
                                    child.remark = chilRowObject.getString("remark");
                                    child.createTime = chilRowObject.getString("createTime");
                                    child.acceptanceCount = rowObject.getString("name");//存放验收次数
                                    child.typePe = 1;//判断是否是所有验收

                                    //例图
                                    child.templemImgs = new ArrayList<>();
                                    JSONArray templateImage = JSON.parseArray(chilRowObject.getString("templateImage"));
                                    if (templateImage!=null){
                                        for (int n= 0;n<templateImage.size();n++){
                                            JSONObject templateImageObject = JSON.parseObject(templateImage.get(n).toString());

                                            if (templateImageObject!=null){
                                                ImageBean bean = new ImageBean();
                                                bean.path = templateImageObject.getString("path");
                                                // Only the first image gets a label. For example,
                                                // three template images get "例图", "", "".
                                                if (n==0){
                                                    bean.type="例图";
                                                }else {
                                                    bean.type="";
                                                }
                                                child.templemImgs.add(bean);
                                            }
                                        }
                                    }

                                    //实图
                                    child.mImgs = new ArrayList<>();
                                    JSONArray imageRows = JSON.parseArray(chilRowObject.getString("imageRows"));
                                    if (imageRows!=null){
                                        for (int n= 0;n<imageRows.size();n++){
                                            JSONObject imageRowsObject = JSON.parseObject(imageRows.get(n).toString());

                                            if (imageRowsObject!=null){
                                                ImageBean bean = new ImageBean();
                                                bean.path = imageRowsObject.getString("path");
                                                // Real photos are labelled the same way: the first
                                                // gets "实图" and the rest get an empty string.
                                                if (n==0){
                                                    bean.type="实图";
                                                }else {
                                                    bean.type="";
                                                }
                                                child.mImgs.add(bean);
                                            }
                                        }
                                    }

                                    allList.add(child);
                                }
                            }
                        }

                        details.allAccepList = allList;

                        allDetails.add(details);
                    }
                }
            }

            // The first round is shown by default: its name goes into the header and its items
            // into allAccepList.
            if (allDetails.size()>0){
                acceptanceCount.setText(allDetails.get(0).name);
                for (int i=0;i<allDetails.get(0).allAccepList.size();i++){
                    allAccepList.add(allDetails.get(0).allAccepList.get(i));
                }
            }

            // The switch row is hidden when there are no rounds, so the action sheet cannot be
            // opened empty.
            if (allDetails.size() == 0){
                acceptanceRela.setVisibility(View.GONE);
            }else {
                acceptanceRela.setVisibility(View.VISIBLE);
            }
            // A single notify runs after all parsing and copying is done.
            mAdapter.notifyDataSetChanged();
        }else {
            // Non-200 status shows the server message. Lists cleared by getData() stay empty and
            // getData() already refreshed the adapter.
            DialogBox.alert(this,json.getString("msg"));
        }
    }
}
