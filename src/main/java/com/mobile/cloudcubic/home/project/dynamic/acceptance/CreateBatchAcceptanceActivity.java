/*
 * Shows a paged list of acceptance items for one project and lets the user pick several of them
 * and accept them all in one request. The server sends rows, and each row holds child rows. Every
 * child row becomes its own group bean with exactly one child, which carries its remark, state and
 * two image lists. A group counts as chosen once it is expanded, which sets its isChoise flag, and
 * the adapter clears the flag through checkChose; the select-all bar reads and drives the same
 * flags. Confirming sends the chosen child ids as a comma-separated list, and on success two
 * EventBus strings are posted and the screen closes.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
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
 * 批量验收
 * */
public class CreateBatchAcceptanceActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener,
        CreateBatchAcceptanceItemAdapter.OnChoseClick {

    private MyExpandListView listView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Read from the intent, with 0 when an extra is missing. typeId is used only in the list URL;
     * projectId, cspId and acceptId go to the adapter and to the submit URL, and cspId also goes
     * into the list URL.
     */
    private int projectId;
    private int acceptId;
    private int typeId;
    private int cspId;
    /**
     * List endpoint without paging parameters; every paged request passes pageIndex and
     * Config.pageSize separately.
     */
    private String URL;
    /**
     * One bean per child row of the response, in response order. It is handed to the adapter at
     * construction, and its positions are used as group positions in the expand listener and in
     * checkChose.
     */
    private ArrayList<CreateAcceptanceBean> mList = new ArrayList<>();
    private CreateBatchAcceptanceItemAdapter mAdapter;
    /**
     * 1-based page number: pull-down resets it to 1 and pull-up raises it by one.
     */
    private int pageIndex = 1;
    //全选
    private LinearLayout mOrderAllchoiseLinear;
    private View mOrderAllchoiseView;
    private TextView mOrderAllchoiseTx;
    /**
     * 1 only when the last expand left every bean with isChoise 1, otherwise 0; it decides whether
     * the select-all bar expands or collapses all groups.
     */
    private int isAllChoise;
    //提交
    private Button btn_order_check;
    //数据
    private ArrayList<CreateAcceptanceBean> choseId = new ArrayList<>();

    /**
     * Only reads the intent and builds URL. The adapter in initViews is built from projectId,
     * cspId and acceptId, so these fields need their intent values before initViews runs.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_create_batch_acceptance_activity);
        projectId = getIntent().getIntExtra("projectId", 0);
        acceptId = getIntent().getIntExtra("acceptId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        URL = "/newmobilehandle/constructionAccept.ashx?action=newchillistv1&typeId="+typeId+"&cspId="+cspId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        setLoadingDiaLog(true);
        // Request code 355 marks the first load. onSuccess parses it the same way as 732, but only
        // 732 rolls the page back on an error.
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 355, this);
    }

    private void initViews() {
        mOrderAllchoiseLinear= (LinearLayout) findViewById(R.id.order_allchoise_linear);
        mOrderAllchoiseView= findViewById(R.id.order_choise_view);
        mOrderAllchoiseTx= (TextView) findViewById(R.id.order_allchoise_tx);
        btn_order_check= (Button) findViewById(R.id.btn_order_check);
        listView = (MyExpandListView) findViewById(R.id.id_expandlistview);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);

        mOrderAllchoiseLinear.setOnClickListener(this);
        btn_order_check.setOnClickListener(this);

        ScrollConstants.setListViewEmpty(listView, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        // Group positions in the adapter follow mList, so any change to mList must be followed by
        // notifyDataSetChanged.
        mAdapter = new CreateBatchAcceptanceItemAdapter(this, mList, projectId, cspId, acceptId);
        listView.setAdapter(mAdapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a group is what marks it as chosen. The count is then rebuilt over the
                // whole list each time instead of being kept as a running total.
                CreateAcceptanceBean bean= mList.get(groupPosition);
                bean.isChoise= 1;
                mList.set(groupPosition, bean);

                int choseId= 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChoise== 1) {
                        choseId++;
                    }
                }
                // Example: with 3 beans all flagged, choseId is 3, isAllChoise becomes 1 and the
                // bar shows the selected drawable; with 2 of 3, it stays 0 and the unchecked
                // drawable is shown.
                if (choseId == mList.size()) {
                    isAllChoise= 1;
                }else{
                    isAllChoise= 0;
                }
                if(isAllChoise== 1){
                    mOrderAllchoiseView.setBackgroundResource(R.drawable.selected_work);
                }else{
                    mOrderAllchoiseView.setBackgroundResource(R.drawable.uncheck_work);
                }
                mOrderAllchoiseTx.setText("已选择"+choseId+"个");
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Handles the list loads (355, 732) and the batch submit (20872). It always stops the loading
     * dialog and the refresh spinner first, so a failing reply still leaves the scroll view
     * usable.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        JSONObject jsonObject= Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status")!= 200){
            // Only paged reloads undo the earlier page bump; the first load is at page 1, and a
            // pull-down has already reset pageIndex to 1.
            if(requestCode== 732 && pageIndex> 1){pageIndex--;}
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }

        // Submit reply: on status 200 it posts "createSubmit" and "acceptanceSubmit1" on the
        // default EventBus, shows a toast and finishes; otherwise it shows the server message.
        if(requestCode== 20872){//批量验收提交
            setLoadingDiaLog(false);
            JSONObject jsonObject1= JSON.parseObject(result);
            if(jsonObject1.getIntValue("status")== 200){
                EventBus.getDefault().post("createSubmit");
                EventBus.getDefault().post("acceptanceSubmit1");
                ToastUtils.showShortCenterToast(CreateBatchAcceptanceActivity.this, R.mipmap.icon_prompt_one_nor, "验收成功");
                finish();
            }else{
                DialogBox.alert(this, jsonObject1.getString("msg"));
            }
        }else if(requestCode== 355 || requestCode== 732){
            JSONObject jsonObject1= jsonObject.getJSONObject("data");

            JSONArray jsonArray= jsonObject1.getJSONArray("rows");
            // Page 1 replaces the list and later pages append to it. An empty "rows" array then
            // returns; on a later page the page number is stepped back so the next pull-up asks again.
            if(pageIndex== 1){
                mList.clear();
            }
            if(jsonArray.size()== 0){
                if(pageIndex> 1){pageIndex--;}
                mAdapter.notifyDataSetChanged();
                return;
            }

            // Each level is parsed again from the string form of its nested value. A missing
            // chilRows, templateImage or imageRows gives a null array, and that level is skipped.
            JSONArray jsonArray1= JSON.parseArray(jsonObject1.getString("rows"));
            if(jsonArray1!= null){
                for (int i= 0;i< jsonArray1.size();i++){
                    JSONObject jsonObject2= JSON.parseObject(jsonArray1.get(i).toString());
                    if(jsonObject2!= null){
                        JSONArray jsonArray2= JSON.parseArray(jsonObject2.getString("chilRows"));
                        if(jsonArray2!= null){
                            for (int j= 0;j< jsonArray2.size();j++) {
                                JSONObject jsonObject3 = JSON.parseObject(jsonArray2.get(j).toString());
                                if(jsonObject3!= null){
                                    // Each child row becomes its own top-level bean: the name and
                                    // submit state go on the bean and everything else goes on its
                                    // single child. Submit later reads mChild.get(0).id, which
                                    // relies on this one-child shape.
                                    CreateAcceptanceBean bean= new CreateAcceptanceBean();
                                    bean.title= jsonObject3.getString("name");
                                    bean.status= jsonObject3.getString("submitStateStr");
                                    bean.submitState= jsonObject3.getIntValue("submitState");

                                    CreateAcceptanceChild child= new CreateAcceptanceChild();
                                    child.id= jsonObject3.getIntValue("id");
                                    child.tRemark= jsonObject3.getString("tRemark");
                                    child.tImageCount= jsonObject3.getIntValue("tImageCount");
                                    child.imageCount= jsonObject3.getIntValue("imageCount");
                                    child.state= jsonObject3.getIntValue("state");
                                    child.stateStr= jsonObject3.getString("stateStr");
                                    child.avatar= jsonObject3.getString("avatar");
                                    child.realName= jsonObject3.getString("realName");
                                    child.imgUrl= jsonObject3.getString("writestr");

                                    child.remark= jsonObject3.getString("remark");
                                    child.createTime= jsonObject3.getString("createTime");
                                    child.templemImgs= new ArrayList<>();

                                    bean.mChild= new ArrayList<>();
                                    bean.mChild.add(child);

                                    // Template images: only the first gets the 例图 label. For
                                    // example, three paths give the labels 例图, empty and empty.
                                    JSONArray jsonArray3= JSON.parseArray(jsonObject3.getString("templateImage"));
                                    if(jsonArray3!= null){
                                        for (int f= 0;f< jsonArray3.size();f++){
                                            JSONObject jsonObject4= JSON.parseObject(jsonArray3.get(f).toString());
                                            if(jsonObject4!= null){
                                                ImageBean bean1= new ImageBean();
                                                bean1.path= jsonObject4.getString("path");
                                                if(f== 0){
                                                    bean1.type= "例图";
                                                }else{
                                                    bean1.type= "";
                                                }
                                                child.templemImgs.add(bean1);
                                            }
                                        }
                                    }

                                    child.mImgs= new ArrayList<>();
                                    // Photo images follow the same rule: the first path is
                                    // labelled 实图 and the rest get an empty label.
                                    JSONArray jsonArray4= JSON.parseArray(jsonObject3.getString("imageRows"));
                                    if(jsonArray4!= null){
                                        for (int j1= 0;j1< jsonArray4.size();j1++) {
                                            JSONObject jsonObject4 = JSON.parseObject(jsonArray4.get(j1).toString());
                                            if(jsonObject4!= null){
                                                ImageBean bean1= new ImageBean();
                                                bean1.path= jsonObject4.getString("path");
                                                if(j1== 0){
                                                    bean1.type= "实图";
                                                }else{
                                                    bean1.type= "";
                                                }
                                                child.mImgs.add(bean1);
                                            }
                                        }
                                    }
                                    mList.add(bean);
                                }
                            }
                        }
                    }
                }
            }

            // The choice listener is set again after every successful list load, so checkChose
            // calls can only arrive once a list has loaded.
            mAdapter.notifyDataSetChanged();
            mAdapter.setOnChoseClick(this);
        }
    }

    /**
     * Network failure: same cleanup as onSuccess, and a failed pull-up brings the page number back
     * so the next pull-up asks for the same page again.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(requestCode== 732 && pageIndex> 1){pageIndex--;}
        ToastUtils.showShortToast(CreateBatchAcceptanceActivity.this, Config.RequestFailure);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always starts over from page 1, and onSuccess clears mList when it handles
        // page 1.
        setLoadingDiaLog(true);
        pageIndex= 1;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // The page number goes up before the request is sent, and it is rolled back when the
        // request fails or the page comes back empty.
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE(URL, pageIndex, Config.pageSize, 732, this);
    }

    @Override
    protected String setTitleString() {
        return "批量验收";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Handles the submit button and the select-all bar; other views are not registered with this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_order_check://确定验收
                // choseId is rebuilt from the isChoise flags on every press, so it holds the beans
                // chosen at that moment, and the confirm handler reads this list when it runs.
                choseId.clear();
                for (int i= 0;i< mList.size();i++){
                    if(mList.get(i).isChoise== 1){
                        choseId.add(mList.get(i));
                    }
                }
                // Nothing chosen shows a toast and opens no dialog.
                if(choseId.size()== 0){
                    ToastUtils.showShortCenterToast(CreateBatchAcceptanceActivity.this, "请选择验收");
                    return;
                }

                new AlertDialog(this).builder()
                        .setTitle("批量验收提醒")
                        .setMsg("批量通过后将无法修改验收结果，是否确认提交？")
                        .setCancelable(false)
                        .setPositiveButton("确认提交", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Joins the child ids with commas and no comma at the start; for
                                // example, ids 12 and 45 give "12,45", and a single id 7 gives
                                // "7".
                                String id= "";

                                for (int i= 0;i< choseId.size();i++){
                                    if(TextUtils.isEmpty(id)){
                                        id= id+ choseId.get(i).mChild.get(0).id;
                                    }else {
                                        id= id+ ","+ choseId.get(i).mChild.get(0).id;
                                    }
                                }

                                setLoadingDiaLog(true);
                                // The id list goes as the templatelist query value together with
                                // projectId, cspId and acceptId; the reply comes back to onSuccess
                                // under code 20872.
                                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=addbatchacceptv1&projectId="+ projectId+"&cspId="+ cspId+"&acceptId="+ acceptId+"&templatelist="+ id,
                                        20872, CreateBatchAcceptanceActivity.this);
                            }
                        })
                        .setNegativeButton("检查一下", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
                break;
            case R.id.order_allchoise_linear:
                // When the list is not all chosen, every group is expanded, and the expand
                // listener then sets the flags and redraws the counter. Otherwise isAllChoise is
                // set to 0 and every group is collapsed; no collapse listener is set here, so
                // collapsing does not touch the isChoise flags.
                if(isAllChoise== 0){
                    for (int j = 0; j < mList.size(); j++) {
                        listView.expandGroup(j);
                    }
                }else{
                    isAllChoise= 0;
                    for (int j = 0; j < mList.size(); j++) {
                        listView.collapseGroup(j);
                    }
                }
                break;
        }
    }

    /**
     * Called by the adapter when the user unchooses the group at position. It clears that bean's
     * flag and recounts the chosen beans over the whole list.
     */
    @Override
    public void checkChose(int position) {
        CreateAcceptanceBean bean= mList.get(position);
        bean.isChoise= 0;
        mList.set(position, bean);

        int id= 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChoise== 1) {
                id++;
            }
        }
        // The bean at position is now unchosen, so the list cannot be all chosen; the bar shows
        // the unchecked drawable whatever the count.
        isAllChoise= 0;
        mOrderAllchoiseView.setBackgroundResource(R.drawable.uncheck_work);
        // Example: 4 beans, of which 3 were chosen, and one is cleared here, so the counter reads
        // "已选择2个".
        mOrderAllchoiseTx.setText("已选择"+ id+"个");
    }
}
