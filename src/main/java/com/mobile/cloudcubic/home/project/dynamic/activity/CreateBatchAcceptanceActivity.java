/*
 * Lets a user pick several acceptance items of one project and accept them all in a single
 * request. onCreateView reads the ids from the intent and builds the list URL, then onCreate wires
 * the views and requests page 1. onSuccess and onFailure handle both the paged list load and the
 * batch submit, told apart by request code. Each item in the response becomes a group in the
 * expandable list: expanding a group marks it chosen, and the adapter's checkChose callback clears
 * it. refreshChoseState recomputes the count and the select-all flag from mList after each change,
 * and submitting sends the chosen ids as one comma-separated list after a confirmation dialog.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.CreateBatchAcceptanceItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 项目任务 - 批量验收
 * */
public class CreateBatchAcceptanceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>,
        AdapterView.OnItemClickListener, View.OnClickListener ,
        CreateBatchAcceptanceItemAdapter.OnChoseClick{

    private LinearLayout mOrderAllchoiseLinear;//全选
    private View mOrderAllchoiseView;//选中按钮
    private TextView mOrderAllchoiseTx;//已选择
    private Button btn_order_check;//批量验收
    private MyExpandListView listView;
    private CreateBatchAcceptanceItemAdapter mAdapter;
    /**
     * Passed to the adapter as the same instance, so a change here followed by
     * notifyDataSetChanged shows up in the list; each entry is one group.
     */
    private ArrayList<CreateAcceptanceBean> mList = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    /**
     * Built once in onCreateView; the page number and page size are passed separately on every
     * request.
     */
    private String URL;
    private int projectId;
    /**
     * Page 1 means a fresh load that replaces mList; pull-down resets it to 1 and pull-up
     * increments it.
     */
    private int pageIndex = 1;//分页
    /**
     * Read from the intent and 0 when an extra is absent; acceptId is used only by the adapter and
     * the submit request.
     */
    private int acceptId,typeId,cspId;//验收
    /**
     * 1 only when mList is non-empty and every item is chosen, as computed by refreshChoseState;
     * the select-all button uses it to choose between expanding and collapsing all groups.
     */
    private int isAllChoise;//是否全选
    /**
     * Holds the chosen beans rather than ids; rebuilt from mList on each submit tap and read later
     * by the dialog's confirm button.
     */
    private ArrayList<CreateAcceptanceBean> choseId = new ArrayList<>();


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_create_batch_acceptance_activity);
        projectId = getIntent().getIntExtra("projectId", 0);
        acceptId = getIntent().getIntExtra("acceptId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        // Only typeId and cspId go into the list URL; projectId travels to the adapter and to the
        // submit request instead.
        URL = "/newmobilehandle/constructionAccept.ashx?action=newchillistv1"+
                "&typeId=" + typeId +"&cspId=" + cspId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the adapter must exist before the first request, because onSuccess and
        // onFailure touch mScrollView and mAdapter.
        initViews();
        setLoadingDiaLog(true);
        // 355 is the request code that onSuccess and onFailure check to recognise a list load.
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 355, this);
    }

    private void initViews() {
        mOrderAllchoiseLinear = (LinearLayout) findViewById(R.id.order_allchoise_linear);
        mOrderAllchoiseView = findViewById(R.id.order_choise_view);
        mOrderAllchoiseTx = (TextView) findViewById(R.id.order_allchoise_tx);
        btn_order_check = (Button) findViewById(R.id.btn_order_check);
        listView = (MyExpandListView) findViewById(R.id.id_expandlistview);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
        mOrderAllchoiseLinear.setOnClickListener(this);
        btn_order_check.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(listView, this);
        // Mode.BOTH turns on pull-down, which reloads page 1, and pull-up, which asks for the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The adapter receives mList itself plus the ids it needs for its own actions.
        mAdapter = new CreateBatchAcceptanceItemAdapter(this, mList,projectId,cspId,acceptId);
        listView.setAdapter(mAdapter);
        // Expanding a group is the selection gesture: it sets isChoise on that item and refreshes
        // the counter, and the select-all button relies on this by expanding the groups one by
        // one.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //设置选中效果
                CreateAcceptanceBean entity = mList.get(groupPosition);
                entity.isChoise = 1;
                mList.set(groupPosition,entity);
                refreshChoseState();
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    protected String setTitleString() {
        return "批量验收";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The status check runs before the request code is looked at, so a non-200 reply to either
        // the list load or the submit only shows the server message and changes nothing else.
        JSONObject jsonIsTrue=Utils.jsonIsTrue(result);
        if(jsonIsTrue.getIntValue("status") != 200){
            DialogBox.alert(this,jsonIsTrue.getString("msg"));
            return;
        }
        // Submit result: listeners on EventBus receive two string events, a toast confirms, and
        // the screen closes.
        if(method == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonobj = JSON.parseObject(result);
            if (jsonobj.getIntValue("status") == 200) {
                EventBus.getDefault().post("createSubmit");
                EventBus.getDefault().post("acceptanceSubmit1");
                ToastUtils.showShortCenterToast(CreateBatchAcceptanceActivity.this, R.mipmap.icon_prompt_one_nor, "验收成功");
                finish();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }else if(method == 355) {
            // Each element of rows is a category whose chilRows array holds the actual acceptance
            // items.
            JSONObject data = jsonIsTrue.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("rows");
            // An empty page returns early. On a pull-down refresh with zero rows, the old items
            // are cleared first. On a pull-up, pageIndex has
            // already been incremented, so the next pull-up asks for the page after that.
            if (jsonArray.size() == 0) {
                if (pageIndex == 1) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    refreshChoseState();
                }
                return;
            }
            if (pageIndex == 1) {
                mList.clear();
            }
            // The same rows are parsed again from their string form; null entries at any level are
            // skipped rather than failing the load.
            JSONArray rows = JSON.parseArray(data.getString("rows"));
            if (rows != null) {
                for (int f = 0; f < rows.size(); f++) {
                    JSONObject objItem = JSON.parseObject(rows.get(f).toString());
                    if (objItem != null) {
                        JSONArray chilRows = JSON.parseArray(objItem.getString("chilRows"));
                        if (chilRows != null) {
                            for (int i = 0; i < chilRows.size(); i++) {
                                JSONObject obj = JSON.parseObject(chilRows.get(i).toString());
                                if (obj != null) {
                                    // Each child row becomes its own group, so one category with
                                    // three chilRows adds three entries to mList.
                                    CreateAcceptanceBean entity = new CreateAcceptanceBean();
                                    entity.title = obj.getString("name");//模板分类
                                    entity.status = obj.getString("submitStateStr");//状态
                                    entity.submitState = obj.getIntValue("submitState");//状态对应id

                                    CreateAcceptanceChild child = new CreateAcceptanceChild();
                                    child.id = obj.getIntValue("id");
                                    child.tRemark = obj.getString("tRemark");//节点描述
                                    child.tImageCount = obj.getIntValue("tImageCount");//节点图片数量
                                    child.imageCount = obj.getIntValue("imageCount");//节点日志图片数量
                                    child.state = obj.getIntValue("state");//状态
                                    child.stateStr = obj.getString("stateStr");//状态 字符串
                                    child.avatar = obj.getString("avatar");//上传人头像
                                    child.realName = obj.getString("realName");//上传人姓名
                                    child.imgUrl = obj.getString("writestr");//验收意见
                                    child.remark = obj.getString("remark");//备注
                                    child.createTime = obj.getString("createTime");//创建时间

                                    // Every bean gets exactly one child; the submit code depends
                                    // on this when it reads mChild.get(0).id.
                                    child.templemImgs = new ArrayList<ImageBean>();
                                    entity.mChild = new ArrayList<>();
                                    entity.mChild.add(child);
                                    //节点图片
                                    JSONArray templateImage = JSON.parseArray(obj.getString("templateImage"));
                                    if (templateImage != null) {
                                        for (int j = 0; j < templateImage.size(); j++) {
                                            JSONObject objchild = JSON.parseObject(templateImage.get(j).toString());
                                            if (objchild != null) {
                                                ImageBean bean = new ImageBean();
                                                bean.path = objchild.getString("path");
                                                // Only the first template image carries the label,
                                                // so three images get the types 例图, empty, empty.
                                                if (j == 0) {
                                                    bean.type = "例图";
                                                } else {
                                                    bean.type = "";
                                                }
                                                child.templemImgs.add(bean);
                                            }
                                        }
                                    }

                                    //实图
                                    child.mImgs = new ArrayList<>();
                                    JSONArray imageRows = JSON.parseArray(obj.getString("imageRows"));
                                    if (imageRows != null) {
                                        for (int j = 0; j < imageRows.size(); j++) {
                                            JSONObject objchild = JSON.parseObject(imageRows.get(j).toString());
                                            if (objchild != null) {
                                                ImageBean bean = new ImageBean();
                                                bean.path = objchild.getString("path");
                                                // Real photos follow the same rule: only index 0 is
                                                // marked 实图.
                                                if (j == 0) {
                                                    bean.type = "实图";
                                                } else {
                                                    bean.type = "";
                                                }
                                                child.mImgs.add(bean);
                                            }
                                        }
                                    }
                                    mList.add(entity);
                                }
                            }
                        }
                    }
                }
            }
            // After the list changes, the adapter is refreshed and the chosen count recomputed;
            // the adapter's callback is registered here so it can clear a selection through
            // checkChose.
            mAdapter.notifyDataSetChanged();
            refreshChoseState();
            mAdapter.setOnChoseClick(this);
        }

    }

    @Override
    public void onFailure(Object error, int method) {
        // On failure, both the loading dialog and the pull-to-refresh spinner are stopped so the
        // screen does not stay blocked. A failed pull-up rolls pageIndex back so the page is
        // requested again.
        if (method == 355 && pageIndex > 1) {
            pageIndex--;
        }
        // The dialog and spinner are stopped for either request code, so a failed submit also
        // unblocks the screen.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        // Pull-down always restarts from page 1; onSuccess then clears mList before adding the
        // returned rows.
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        // pageIndex is advanced before the request is sent; onFailure steps it back if this load
        // fails.
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 355, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_allchoise_linear://全选
                // When not every item is chosen, expanding each group makes the expand listener
                // mark it chosen and update the counter, so all end up selected; otherwise the
                // flag is reset and every group is collapsed.
                if(isAllChoise == 0){
                    for(int i=0;i<mList.size();i++) {
                        listView.expandGroup(i);
                    }
                }else{
                    isAllChoise = 0;
                    for(int i=0;i<mList.size();i++){
                        listView.collapseGroup(i);
                    }
                }
                break;
            case R.id.btn_order_check:
                choseId.clear();
                // Selection is read only from isChoise on each bean, not from which groups are
                // expanded.
                for (int i = 0; i < mList.size(); i++) {//收集选中项
                    if (mList.get(i).isChoise == 1) {
                        choseId.add(mList.get(i));
                    }
                }
                // With nothing chosen a toast is shown and no dialog or request follows.
                if(choseId.size() == 0){
                    ToastUtils.showShortCenterToast(CreateBatchAcceptanceActivity.this,"请选择验收");
                    return;
                }
                new AlertDialog(this).builder()
                        .setTitle("批量验收提醒")
                        .setMsg("批量通过后将无法修改验收结果，是否确认提交？").setCancelable(false)
                        .setPositiveButton("确认提交", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Joins each chosen item's single child id: ids 12 and 15 give
                                // "12,15", and the empty check puts commas only between ids.
                                String choseValue = "";
                                for(int i=0;i<choseId.size();i++) {
                                    if(TextUtils.isEmpty(choseValue)){
                                        choseValue = choseValue + choseId.get(i).mChild.get(0).id;
                                    }else{
                                        choseValue = choseValue + "," + choseId.get(i).mChild.get(0).id;
                                    }
                                }
                                setLoadingDiaLog(true);
                                // 20872 is the request code that onSuccess treats as the submit
                                // result; the id list is appended to the query string as is.
                                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?" +
                                        "action=addbatchaccept" +
                                        "&projectId=" + projectId +
                                        "&cspId=" + cspId +
                                        "&acceptId=" + acceptId+
                                        "&templatelist=" + choseValue, 20872, CreateBatchAcceptanceActivity.this);
                            }
                        })
                        .setNegativeButton("检查一下", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                break;
        }
    }

    @Override
    public void checkChose(int position) {
        //取消选中效果
        CreateAcceptanceBean entity = mList.get(position);
        entity.isChoise = 0;
        mList.set(position,entity);
        refreshChoseState();
    }

    private void refreshChoseState() {
        // With 3 items of which 2 are chosen, Chose is 2, isAllChoise becomes 0 and the label
        // reads 已选择2个; an empty list also gives 0 and 已选择0个.
        int Chose = 0;
        for (int i = 0; i < mList.size(); i++) {//统计已选数量
            if (mList.get(i).isChoise == 1) {
                Chose = Chose + 1;
            }
        }
        isAllChoise = (mList.size() > 0 && Chose == mList.size()) ? 1 : 0;
        // The select-all icon shows the checked drawable only when isAllChoise is 1.
        mOrderAllchoiseView.setBackgroundResource(isAllChoise == 1 ? R.drawable.selected_work : R.drawable.uncheck_work);
        mOrderAllchoiseTx.setText("已选择"+Chose+"个");
    }
}
