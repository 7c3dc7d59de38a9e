/*
 * Lets the user check any number of a project's schedule nodes and returns their ids and names to
 * the caller. onCreate reads the project id and the already chosen ids and names from the intent,
 * wires up search, pull-to-refresh and row taps, then loads page 1. searchData posts the page and
 * keyword, and onSuccess fills mList, pre-checking rows whose id is in choseId. Row taps flip a
 * row's checkId and keep the choseId string in step, so choices survive paging and new searches.
 * The confirm button merges the checked rows with the remaining ids and finishes with result code
 * 5414.
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.finance_new.payment_plan.adapter.ChoseNodeAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.Charging;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择进度节点
 */
public class ChoseNodeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    private PullToRefreshScrollView mScrollView;
    private SideslipListView mListview;
    private Button mCheckBtn;
    private SearchView searchView;

    private ChoseNodeAdapter mAdapter;
    private ArrayList<Charging> mList=new ArrayList<Charging>();

    /**
     * Page number sent with each request, starting at 1; a new search or a pull-down resets it to
     * 1 and a pull-up raises it.
     */
    private int pageIndex=1;
    private int projectId;

    /**
     * Comma-separated ids of every checked node, e.g. "3,12"; it is "" rather than null after
     * onCreate, and onItemClick edits it in place.
     */
    private String choseId;
    // Names of the checked ids, from the caller's "choseName" and from each row loaded, so that an
    // id not in the list at confirm keeps its name.
    private Map<String,String> choseNames=new HashMap<>();
    /**
     * Keyword sent as KeyWord; an empty keyword means no filter.
     */
    private String mSearchEdit="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        String choses = getIntent().getStringExtra("choseId");
        // A missing extra becomes "" so the splitting and string edits below never work on null.
        if(TextUtils.isEmpty(choses)){
            choses="";
        }
        choseId=choses;
        // "choseName" holds the names of the ids in "choseId", in the same order, e.g. "A,B" for
        // "3,12"; they are paired only when the counts match.
        String[] names=TextUtils.isEmpty(getIntent().getStringExtra("choseName"))?new String[0]:getIntent().getStringExtra("choseName").split(",");
        for (int i = 0; names.length==choses.split(",").length && i < names.length; i++) {
            choseNames.put(choses.split(",")[i],names[i]);
        }
        searchView=(SearchView)findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("搜索进度节点名称");
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String keyword) {
                // Drops any "&keyword=" text from what the search view hands over, so only the
                // typed words are sent; restarting at page 1 makes onSuccess replace the list.
                mSearchEdit=keyword.replace("&keyword=","");
                pageIndex=1;
                searchData();
            }
        });
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex=1;
                // Pull-down also clears the keyword, so it reloads page 1 of the unfiltered list.
                mSearchEdit="";
                searchData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up asks for the next page, which onSuccess appends; onFailure steps the
                // number back.
                pageIndex++;
                searchData();
            }
        });
        mListview =(SideslipListView)findViewById(R.id.template_list);
        mCheckBtn=(Button)findViewById(R.id.check_template_btn);
        mCheckBtn.setOnClickListener(this);
        ScrollConstants.setListViewEmpty(mListview, this);
        mAdapter=new ChoseNodeAdapter(ChoseNodeActivity.this,mList);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
        // First load, with page 1 and an empty keyword.
        searchData();
    }
    private void searchData() {
        // The reply arrives in onSuccess or onFailure, which close both the loading dialog and the
        // refresh spinner.
        setLoadingDiaLog(true);
        Map<String,Object>map=new HashMap<>();
        map.put("KeyWord",mSearchEdit);
        // Request code 355 is the one onSuccess checks for; each page asks for Config.pageSize
        // rows.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/newconstructionschedule.ashx?action=csplist&projectid="+projectId
                ,pageIndex, Config.pageSize,355,map,ChoseNodeActivity.this);

    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_project_workers_add_workers_receivables_plan_chose_other_activity);
    }
    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }
    @Override
    protected String setTitleString() {
        return "选择进度节点";
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Charging charging=mList.get(position);
        // Unchecking removes the id from choseId, and wrapping in commas lets it match only as a
        // whole id: removing 12 from "3,12,7" turns ",3,12,7," into ",3,7," and then "3,7", while
        // 1 or 31 are untouched. The regex trims the commas left at either end.
        if (charging.checkId==1){
            charging.checkId=0;
            choseId=(","+choseId+",").replace(","+charging.id+",",",").replaceAll("^,+|,+$","");
        } else {
            charging.checkId=1;
            // Checking appends the id, with no leading comma when nothing was chosen yet.
            choseId=TextUtils.isEmpty(choseId)?charging.id+"":choseId+","+charging.id;
        }
        mList.set(position,charging);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode==355){
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status")==200){
                // Page 1 replaces the list; later pages append to it.
                if (pageIndex==1){
                    mList.clear();
                }
                // Ids are compared as text against the comma-separated ids passed in or toggled since, e.g. "3,12"
                // pre-checks nodes 3 and 12 but not 1 or 31.
                String[] split = choseId.split(",");
                JSONObject jsonObject = JSON.parseObject(object.getString("data"));
                JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
                if (array!=null){
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject1 = JSON.parseObject(array.get(i).toString());
                        if (jsonObject1!=null){
                            Charging node=new Charging();
                            node.id=jsonObject1.getIntValue("id");
                            node.orderName=jsonObject1.getString("nodeName");
                            // The row's name overwrites any name passed in for that id, so confirm
                            // uses the name the server last sent.
                            choseNames.put(node.id+"",node.orderName);
                            for (int j = 0; j < split.length; j++) {
                                if ((node.id+"").equals(split[j])){
                                    node.checkId=1;
                                    break;
                                }
                            }
                            mList.add(node);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // Any other status shows the server's msg and leaves the list as it was.
                DialogBox.alert(ChoseNodeActivity.this,object.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed next page is taken back, so the next pull-up asks for the same page again; page
        // 1 stays at 1.
        if (pageIndex>1) pageIndex--;
        Config.setRequestFailure(this,error);
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.check_template_btn){
            // This local shadows the field; the field tracks all checked ids, while this one
            // gathers the rows checked now, and then the field's ids that no row shows (on a page
            // not loaded or outside the search) with their names.
            String choseId="";
            String choseName="";
            // Checked rows come first, in list order. For example, with the field "3,12,40", rows
            // 12 and 3 shown checked in that order, and 40 not loaded, the result is "12,3,40".
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).checkId==1){
                    if (TextUtils.isEmpty(choseId)){
                        choseId=mList.get(i).id+"";
                        choseName=mList.get(i).orderName+"";
                    } else {
                        choseId+=","+mList.get(i).id;
                        choseName+=","+mList.get(i).orderName;
                    }
                }
            }
            for (String checked : this.choseId.split(",")) {
                // Comma-wrapping again matches whole ids only, so an id already gathered from the
                // rows is not added twice.
                if (!TextUtils.isEmpty(checked) && !(","+choseId+",").contains(","+checked+",")){
                    // An id with no known name gets an empty name, so nodeName keeps one entry for
                    // each id in nodeId.
                    String name=choseNames.get(checked)==null?"":choseNames.get(checked);
                    if (TextUtils.isEmpty(choseId)){
                        choseId=checked;
                        choseName=name;
                    } else {
                        choseId+=","+checked;
                        choseName+=","+name;
                    }
                }
            }
            Intent intent=new Intent();
            intent.putExtra("nodeId",choseId);
            intent.putExtra("nodeName",choseName);
            // The caller receives nodeId and nodeName under result code 5414; both are "" when
            // nothing is checked.
            setResult(5414,intent);
            finish();
        }
    }

}
