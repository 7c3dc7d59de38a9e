/*
 * Shows the workers and work-hour records for the id passed as cspId within the project passed as
 * projectId, both loaded from the workerinfo endpoint. onSuccess rebuilds both lists. It fills a
 * six-column worker grid and a reversed hour list, and joins every worker's id, avatar and name
 * into comma-separated strings. Those strings are handed to the worker picker, so each reload path
 * clears them before calling getData. Reloads come from a pull-down, from a picker result with
 * code 100, or from a new intent carrying finish=1.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.WorkerAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.WorkerInfoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WorkerBeans;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.WrokerHourBeans;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManHourMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private TextView mWorkerCountTv;
    private RecyclerView workerRecyv;
    private PullToRefreshScrollView mPullScrollView;
    private ListViewScroll manHourLv;

    private List<WorkerBeans> workerList;

    private TextView mCheckAddPeopleTv;
    private TextView mAddWorkHourTv;

    private WorkerAdapter mWorkerAdapter;
    private WorkerInfoAdapter mWorkerInfoAdapter;
    /**
     * Comma-joined userIds of every worker from the last load, e.g. "5,9"; copyName and copyAvtars
     * hold the names and avatars in the same order. onSuccess only appends to them, so they must
     * be emptied before each getData.
     */
    private String copyId = "";                 //全职id
    private String copyName = "";
    private String copyAvtars = "";
    /**
     * Taken from the cspId extra, 0 when absent; sent as the request's id and forwarded to every
     * screen opened from here.
     */
    private int id = 0;
    private int projectId;
    private List<WrokerHourBeans> wrokerHourBeansList;
    private static final String TAG = "ManHourMain";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_worker_manhour_main);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "工人工时";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        id = this.getIntent().getIntExtra("cspId", 0);
        projectId = this.getIntent().getIntExtra("projectId", 0);
        workerList=new ArrayList<>();
        wrokerHourBeansList=new ArrayList<>();

        mWorkerCountTv = (TextView) findViewById(R.id.tv_worker_count);     //工人数量
        mCheckAddPeopleTv = (TextView) findViewById(R.id.tv_check_add_people);  //选择/添加工人
        mAddWorkHourTv = (TextView) findViewById(R.id.tv_add_work_hour);        //添加工时
        workerRecyv = (RecyclerView) findViewById(R.id.recyv_worker);       //全职工人recyclerview
        manHourLv = (ListViewScroll) findViewById(R.id.lv_man_hour);     //工时listview
        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);  //下拉刷新的scrollview


        mCheckAddPeopleTv.setOnClickListener(onClickListener);
        mAddWorkHourTv.setOnClickListener(onClickListener);

        // Both pull directions are enabled, but pull-up only ends the gesture; there is no paging.
        ScrollConstants.setScrollInit(mPullScrollView, PullToRefreshBase.Mode.BOTH, false);


        //设置全职工人的适配器并添加数据
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,6);
        workerRecyv.setLayoutManager(gridLayoutManager);
        mWorkerAdapter = new WorkerAdapter(ManHourMainActivity.this, workerList);
        workerRecyv.setAdapter(mWorkerAdapter);

        //设置工时的适配器并添加数据
        mWorkerInfoAdapter = new WorkerInfoAdapter(ManHourMainActivity.this, wrokerHourBeansList);
        manHourLv.setAdapter(mWorkerInfoAdapter);
        manHourLv.setOnItemClickListener(this);
        mPullScrollView.setOnRefreshListener(this);

        // First load; the copy strings are still empty here, so no reset is needed.
        getData();
    }

    /**
     * Posts id and projectId with request code 732; the reply comes back to onSuccess or onFailure
     * with that code.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/workerinfo", 732,
                mapParameter(put("id", id), put("projectid", projectId)), this);
    }

    @Override
    public void onSuccess(String result, int ifIndex) {
        setLoadingDiaLog(false);
        // Ends any pull gesture whether or not the reply carries status 200.
        mPullScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (ifIndex == 732) {
                // Both lists are cleared in place because the adapters were built on these same
                // list objects; new lists would not reach the views.
                workerList.clear();
                wrokerHourBeansList.clear();
                JSONObject dataObject=object.getJSONObject("data");
                //设置数据获取集合
                JSONArray jsonArray = dataObject.getJSONArray("workPersonRows");
                if (jsonArray != null) {
                    WorkerBeans workerBeans;
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                         workerBeans = new WorkerBeans();
                        workerBeans.name = jsonObject.getString("userName");
                        workerBeans.urlHead = jsonObject.getString("userAvatar");
                        workerBeans.workerId=jsonObject.getIntValue("userId");
                        //在添加前先判断
                        if (workerList.size() < 6) {
                            workerList.add(workerBeans);
                        }
                        // The first value starts the string and later ones are prefixed with a
                        // comma, so userIds 5 then 9 give "5,9".
                        if (copyId.equals("")) {
                            copyId = jsonObject.getString("userId");
                        } else {
                            copyId = copyId + "," + jsonObject.getString("userId");
                        }
                        if (copyAvtars.equals("")) {
                            copyAvtars = jsonObject.getString("userAvatar");
                        } else {
                            copyAvtars = copyAvtars + "," + jsonObject.getString("userAvatar");
                        }
                        if (copyName.equals("")) {
                            copyName = jsonObject.getString("userName");
                        } else {
                            copyName = copyName + "," + jsonObject.getString("userName");
                        }
                    }
                }

                //设置数据获取集合
                JSONArray jsonArray2=dataObject.getJSONArray("workHourRows");
                if(jsonArray2!=null){
                    for(int i=0;i<jsonArray2.size();i++){
                        JSONObject jsonObject=jsonArray2.getJSONObject(i);
                        WrokerHourBeans wrokerHourBeans=new WrokerHourBeans();
                        wrokerHourBeans.id=jsonObject.getIntValue("id");
                        wrokerHourBeans.stockerName=jsonObject.getString("stockerName");
                        wrokerHourBeans.userId=jsonObject.getIntValue("userId");
                        wrokerHourBeans.userName=jsonObject.getString("userName");
                        wrokerHourBeans.dateTime=jsonObject.getString("dateTime");
                        wrokerHourBeans.workTime=jsonObject.getString("workTime");
                        wrokerHourBeans.totalPrice=jsonObject.getString("totalPrice");
                        wrokerHourBeansList.add(wrokerHourBeans);
                    }
                    //对集合进行逆序
                    Collections.reverse(wrokerHourBeansList);
                }
                Log.e(TAG, "onSuccess: "+wrokerHourBeansList.size() );
                mWorkerCountTv.setText(dataObject.getIntValue("workPersonCount")+"人");
                mWorkerAdapter.notifyDataSetChanged();
                mWorkerInfoAdapter.notifyDataSetChanged();
            }
        } else {
            // A non-200 status leaves both lists and the adapters untouched and shows the server's
            // msg in a dialog.
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object object, int ifIndex) {
        setLoadingDiaLog(false);
        mPullScrollView.onRefreshComplete();
        ToastUtils.showShortToast(ManHourMainActivity.this, Config.RequestFailure);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent shouFangOneIntent;
            Bundle bundle;
            switch (v.getId()) {
                case R.id.tv_check_add_people:
                    shouFangOneIntent = new Intent(ManHourMainActivity.this, CheckWorkPersonActivity.class);
                    bundle = new Bundle();
                    // When workers are already loaded, the picker gets num 3 plus the three joined
                    // strings; otherwise it gets num 1 alone.
                    if (!copyName.equals("")) {
                        bundle.putInt("num", 3);
                        bundle.putString("addAvtar", copyAvtars);
                        bundle.putString("addId", copyId);
                        bundle.putString("addName", copyName);
                    } else {
                        bundle.putInt("num", 1);
                    }
                    bundle.putInt("id",id);
                    bundle.putInt("projectId",projectId);
                    bundle.putInt("type",2);
                    shouFangOneIntent.putExtra("data", bundle);
                    // Request code 732; onActivityResult reloads only when the picker answers with
                    // result code 100.
                    startActivityForResult(shouFangOneIntent, 732);
                    break;
                case R.id.tv_add_work_hour:
                    Intent intent = new Intent(ManHourMainActivity.this, AddOrEditWorkHourActivity.class);
                    intent.putExtra("addOrEdit", "add");
                    intent.putExtra("id",id);
                    intent.putExtra("projectId",projectId);
                    // isAddworker is set to false only when the grid is empty; otherwise the extra
                    // is absent.
                    if(workerList.size()==0){
                        intent.putExtra("isAddworker",false);
                    }
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ManHourMainActivity.this, WorkerHourDetailActivity.class);
        // position maps straight into wrokerHourBeansList because the adapter was built on this
        // same reversed list.
        intent.putExtra("targetId", wrokerHourBeansList.get(position).id);
        intent.putExtra("projectId",projectId);
        // this.id is needed here because the id parameter of this method shadows the field.
        intent.putExtra("id",this.id);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Reset before reloading so the strings are rebuilt from the fresh response instead of
        // being appended to.
        copyAvtars = "";
        copyId = "";
        copyName = "";
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Nothing more is loaded; the gesture is just closed at once.
        mPullScrollView.onRefreshComplete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The value is -1 when the extra is missing, so only an explicit finish=1 triggers a
        // reload.
        int i=intent.getIntExtra("finish",-1);
        if(i==1){
            copyAvtars = "";
            copyId = "";
            copyName = "";
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code leaves the screen as it is.
        if (requestCode == 732 && resultCode == 100) {
            copyAvtars = "";
            copyId = "";
            copyName = "";
            getData();
        }
    }
}
