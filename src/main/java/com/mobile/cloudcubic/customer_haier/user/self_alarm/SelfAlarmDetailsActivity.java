/*
 * Shows one project's scene status details in three lists: a vertical task progress list and two
 * horizontal lists of scene entries. onCreate reads the project id and date from the intent, sends
 * a GET for the task nodes (code 357) and a POST for the statistics (code 355), and onSuccess
 * routes each reply by its request code. Each list is backed by a field list that the adapter
 * shares; replies clear and refill that list in place, then notify the adapter. Tapping an entry
 * in the second horizontal list opens another screen or fetches delay details (code 732), shown in
 * a dialog that is built on first use and reused.
 */
package com.mobile.cloudcubic.customer_haier.user.self_alarm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.adapter.HaierSelfAlarmDetails2Adapter;
import com.mobile.cloudcubic.customer_haier.user.adapter.HaierSelfAlarmDetailsAdapter;
import com.mobile.cloudcubic.customer_haier.user.entity.SelfAlarmEntity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe ：场景可视状态详情
 */
public class SelfAlarmDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView haier_materils_tx;
    private TextView haier_crash_tx;
    private PullToRefreshScrollView mScrollView;
    private TextView changeNameTx;
    private RecyclerViewRelease mExpandListview;  //任务
    private RecyclerView mRecyclerGird;  //场景无缺料
    private RecyclerView mRecyclerCrashGird; //场景异常问题
    private int projectId;
    private TextView recycler_refresh_tx;
    private ProgressAdapter mAdapter;
    private List<ProgressNodeBean> lists = new ArrayList<>();
    private HaierSelfAlarmDetailsAdapter mGridAdapter;
    private ArrayList<SelfAlarmEntity> mGridList = new ArrayList<>();
    private HaierSelfAlarmDetails2Adapter mGridCarshAdapter;
    private ArrayList<SelfAlarmEntity> mGridCarshList = new ArrayList<>();
    private String nodeUrl;
    private String date; //时间

    @Override
    protected String setTitleString() {
        return "场景可视状态详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_selfalarm_selfalarmdetails_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which then goes into both request URLs unchanged.
        projectId = getIntent().getIntExtra("projectId", 0);
        date = getIntent().getStringExtra("date");
        // The URL is built once, here, so every refresh through getData keeps the id from the
        // intent, even after Bind replaces projectId with the id the server returns.
        nodeUrl = "/haier/alarm.ashx?action=statisticsdetail&projectid="+projectId;
        // Views and adapters must exist before the two requests go out, because onSuccess and
        // onFailure call mScrollView and notify the adapters.
        initView();
        // Sent before getData, but the replies can arrive in either order; each code fills its own
        // list, so the order does not matter.
        _Volley().volleyRequest_GET("/haier/work_site.ashx?action=csplist&projectId=" + projectId, 357, this);
        getData();
    }

    /**
     * Shows the loading dialog and posts the date as a form field; onSuccess or onFailure hides
     * the dialog again with code 355.
     */
    private void getData(){
        setLoadingDiaLog(true);
        Map<String, String> decParams = new HashMap<>();
        decParams.put("date", date);
        _Volley().volleyStringRequest_POST(nodeUrl, 355, decParams, this);
    }
    private void initView() {
        haier_materils_tx = findViewById(R.id.haier_materils_tx);
        haier_crash_tx = findViewById(R.id.haier_crash_tx);
        recycler_refresh_tx = findViewById(R.id.recycler_refresh_tx);
        mScrollView = findViewById(R.id.pulltorefreshscrollview_area_material);
        changeNameTx = findViewById(R.id.change_name_tx);
        mExpandListview = findViewById(R.id.recycler_refresh);

        // BOTH enables pull-down and pull-up gestures, though only pull-down loads anything.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Pull-down refresh goes through getData, so Bind handles the code 355 reply and
                // the POST carries the same date field as the first load.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing and only ends the refresh animation, so the gesture cannot
                // leave the view stuck in the refreshing state.
                mScrollView.onRefreshComplete();
            }
        });
        //listview展示
        mAdapter = new ProgressAdapter(this, lists, projectId);
        // The adapter holds the same lists object that the 357 reply clears and refills, so
        // notifyDataSetChanged is enough to redraw it.
        mExpandListview.setAdapter(mAdapter);
        // Nested scrolling is off so the list sits inside the pull-to-refresh scroll view and
        // scrolls with it, not on its own.
        mExpandListview.setNestedScrollingEnabled(false);
        mExpandListview.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mExpandListview.setItemTouchHelper();
        mRecyclerGird = findViewById(R.id.haier_materils_list);
        mRecyclerCrashGird = findViewById(R.id.haier_crash_list);
        // Both scene lists scroll sideways; each gets its own LinearLayoutManager, since a layout
        // manager can serve only one RecyclerView.
        mRecyclerGird.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mRecyclerCrashGird.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        //场景无缺料展示
        mGridAdapter = new HaierSelfAlarmDetailsAdapter(this, R.layout.haier_user_selfalarm_selfalarmdetails_item, mGridList);
        // mGridList is the list that Bind refills, so position in the click callback indexes the
        // same rows the adapter shows.
        mRecyclerGird.setAdapter(mGridAdapter);
        //场景异常问题展示
        mGridCarshAdapter = new HaierSelfAlarmDetails2Adapter(this, R.layout.haier_user_selfalarm_selfalarmdetails_item2, mGridCarshList);
        mRecyclerCrashGird.setAdapter(mGridCarshAdapter);
        //场景无缺料点击列表带值跳转
        mGridAdapter.setDecorationIcon(new HaierSelfAlarmDetailsAdapter.DecorationIcon() {
            @Override
            public void itemClick(int position) {
                // Opens the node progress page for the tapped entry with type 1; the project id is
                // the current field value, which Bind may have replaced.
                Intent intent = new Intent();
                intent.setClass(SelfAlarmDetailsActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                // Both lists pass the node to the progress page as "cspId", the extra it reads.
                intent.putExtra("cspId", mGridList.get(position).id);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        //场景异常问题点击列表带值跳转
        mGridCarshAdapter.setDecorationIcon(new HaierSelfAlarmDetails2Adapter.DecorationIcon() {
            @Override
            public void itemClick(int position) {
                // The type decides the target: 1 opens the node progress page with "cspId", 2 asks
                // the server for delay details and shows them in a dialog (code 732), 3 opens the
                // owner change confirmation with the project id passed as a string. Any other type
                // does nothing.
                if (mGridCarshList.get(position).type == 1) {
                    Intent intent = new Intent(SelfAlarmDetailsActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("cspId", mGridCarshList.get(position).id);
                    startActivity(intent);
                } else if (mGridCarshList.get(position).type == 2) {
                    // The loading dialog stays up until the 732 reply reaches onSuccess or the
                    // request fails.
                    setLoadingDiaLog(true);
                    Map<String, String> decParams = new HashMap<>();
                    decParams.put("date", date);
                    // The entry id travels in the query string and the date in the form body; the
                    // reply fills the delay dialog.
                    _Volley().volleyStringRequest_POST("/haier/alarm.ashx?action=getdelayinfo&projectid="+projectId+"&id="+mGridCarshList.get(position).id,
                            732, decParams, SelfAlarmDetailsActivity.this);
                } else if (mGridCarshList.get(position).type == 3) {
                    Intent intent = new Intent(SelfAlarmDetailsActivity.this, OwnerChangeConfirmDetailsActivity.class);
                    intent.putExtra("id", mGridCarshList.get(position).id);
                    // The target screen takes the project id as a string, so it is converted by
                    // concatenation with an empty string.
                    intent.putExtra("projectIdStr",""+projectId);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Each reply first hides the loading dialog and ends any pull-to-refresh, whatever its code;
     * codes other than 355, 357 and 732 do nothing further.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        if (requestCode == 355) {
            Bind(result);

        }else if (requestCode == 357) {
            // Only a status of 200 updates the list; any other status leaves the old rows and
            // shows the server's msg in a toast.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Cleared only after a successful status, so a rejected reply never empties the
                // list on screen.
                lists.clear();
                JSONObject json = JSON.parseObject(object.getString("data"));
                // A missing rows field gives a null array, the loop is skipped, and the
                // empty-state text below appears.
                JSONArray listArray = JSON.parseArray(json.getString("rows"));
                if (listArray != null) {
                    for (int i = 0; i < listArray.size(); i++) {
                        JSONObject childJsonObject = listArray.getJSONObject(i);
                        ProgressNodeBean progressBean = new ProgressNodeBean();
                        progressBean.id = childJsonObject.getIntValue("id");
                        progressBean.status = childJsonObject.getIntValue("status");
                        progressBean.name = childJsonObject.getString("name");
                        progressBean.exception = childJsonObject.getString("exception");
                        progressBean.exceptionColor = childJsonObject.getString("exceptionColor");
                        progressBean.chilCount = childJsonObject.getIntValue("chilCount");
                        // The server's cameraCount goes into videoCount.
                        progressBean.videoCount = childJsonObject.getIntValue("cameraCount");
                        progressBean.chilRows = new ArrayList<>();
                        // Each node carries its own children; a node without chilRows keeps an
                        // empty, non-null child list.
                        JSONArray chireArray = childJsonObject.getJSONArray("chilRows");
                        if (chireArray != null) {
                            for (int ii = 0; ii < chireArray.size(); ii++) {
                                ChildNode chileBean = new ChildNode();
                                JSONObject objectChilBean = chireArray.getJSONObject(ii);
                                chileBean.id = objectChilBean.getIntValue("id");
                                chileBean.name = objectChilBean.getString("name");
                                chileBean.exception = objectChilBean.getString("exception");
                                chileBean.exceptionColor = objectChilBean.getString("exceptionColor");
                                chileBean.status = objectChilBean.getIntValue("status");
                                chileBean.chilCount = objectChilBean.getIntValue("chilCount");
                                // Children take videoStatus, while parent nodes take cameraCount
                                // instead.
                                chileBean.videoStutus = objectChilBean.getIntValue("videoStatus");
                                progressBean.chilRows.add(chileBean);
                            }
                        }
                        lists.add(progressBean);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The placeholder text shows only when the reply has no rows, for example a
                // successful reply with an empty array.
                if (lists.size() == 0) {
                    recycler_refresh_tx.setVisibility(View.VISIBLE);
                } else {
                    recycler_refresh_tx.setVisibility(View.GONE);
                }

            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        } else if (requestCode == 732){
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSONObject dataObject = JSON.parseObject(object.getString("data"));
                // The dialog is built once, on the first 732 reply, and later replies reuse it;
                // builder must run before the texts below, because the text views are null until
                // it inflates the layout.
                if (mDealy!=null){
                    mDealy.show();
                }else {
                    builder();
                    mDealy.show();
                }
                //获取值放入到弹窗内
                delayNumber.setText("延期"+dataObject.getString("days") + "天");
                startTime.setText("" + dataObject.getString("delayBeginTime"));
                // Joins the delayed plan start and end with a dash, for example start A and end B
                // give 计划：A-B; the line below does the same for the original plan.
                createTime.setText("计划：" + dataObject.getString("delayPlansToStart") + "-" + dataObject.getString("delayPlannedCompletion"));
                beginTime.setText("计划：" + dataObject.getString("plansToStart") + "-" + dataObject.getString("plannedCompletion"));

            } else {
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }
        }
    }

    /**
     * Failures end the loading and refresh states just as successes do, so neither stays on screen
     * after a network error.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /*加载UI*/
    private void Bind(String json) {
        // Handles the 355 statistics reply: project name, then the two scene lists, each cleared
        // and refilled only when the status is 200.
        JSONObject object = Utils.jsonIsTrue(json);
        if (object.getIntValue("status") == 200) {
            JSONObject dataObject = JSON.parseObject(object.getString("data"));
            // The server's project id replaces the intent value; later taps and dialog requests
            // use this id, while nodeUrl keeps the old one.
            projectId = dataObject.getIntValue("id");
            changeNameTx.setText(dataObject.getString("projectName"));//项目名称

            //场景无缺料
            mGridList.clear();
            // A missing weiJinLiaoRows field gives null, leaving the first list empty and its
            // placeholder visible.
            JSONArray weijinliaolistArray = JSON.parseArray(dataObject.getString("weiJinLiaoRows"));
            if (weijinliaolistArray != null) {
                for (int i = 0; i < weijinliaolistArray.size(); i++) {
                    JSONObject weijinliaolistObject = weijinliaolistArray.getJSONObject(i);
                    SelfAlarmEntity gridEntity = new SelfAlarmEntity();
                    gridEntity.id = weijinliaolistObject.getIntValue("id");
                    gridEntity.name = weijinliaolistObject.getString("name");
                    mGridList.add(gridEntity);
                }
            }
            mGridAdapter.notifyDataSetChanged();
            //数据为空显示文字
            if (mGridList.size() == 0) {
                haier_materils_tx.setVisibility(View.VISIBLE);
            } else {
                haier_materils_tx.setVisibility(View.GONE);
            }

            //场景异常问题
            mGridCarshList.clear();
            JSONArray carshlistArray = JSON.parseArray(dataObject.getString("exceptionRows"));
            if (carshlistArray != null) {
                for (int i = 0; i < carshlistArray.size(); i++) {
                    JSONObject carshlistObject = carshlistArray.getJSONObject(i);
                    SelfAlarmEntity gridCrashEntity = new SelfAlarmEntity();
                    gridCrashEntity.id = carshlistObject.getIntValue("id");
                    gridCrashEntity.type = carshlistObject.getIntValue("type");
                    // Types 1, 2 and 3 each get a fixed background color; any other type leaves
                    // statusbackcolor as the entity's default.
                    if (gridCrashEntity.type == 1) {
                        gridCrashEntity.statusbackcolor = "#FF7783AE";
                    } else if (gridCrashEntity.type == 2) {
                        gridCrashEntity.statusbackcolor = "#FF91B123";
                    } else if (gridCrashEntity.type == 3) {
                        gridCrashEntity.statusbackcolor = "#FFE6554C";
                    }
                    gridCrashEntity.name = carshlistObject.getString("name");
                    // typeStr is the label text from the server, while type is the number that
                    // picks the color and the click action.
                    gridCrashEntity.typeStr = carshlistObject.getString("typeStr");
                    gridCrashEntity.time = carshlistObject.getString("createTime");
                    gridCrashEntity.days = carshlistObject.getString("days");
                    gridCrashEntity.delayBeginTime = carshlistObject.getString("delayBeginTime");
                    gridCrashEntity.delayPlansToStart = carshlistObject.getString("delayPlansToStart");
                    // The key read here is delayPlanedCompletion, spelled as the entity field is.
                    gridCrashEntity.delayPlanedCompletion = carshlistObject.getString("delayPlanedCompletion");

                    mGridCarshList.add(gridCrashEntity);
                }
            }
            mGridCarshAdapter.notifyDataSetChanged();
            //数据为空显示文字
            if (mGridCarshList.size() == 0) {
                haier_crash_tx.setVisibility(View.VISIBLE);
            } else {
                haier_crash_tx.setVisibility(View.GONE);
            }

        } else {
            // A non-200 status shows the server message through DialogBox.alertFins and leaves
            // both lists as they were.
            DialogBox.alertFins(SelfAlarmDetailsActivity.this, object.getString("msg"));
        }

    }
    //弹窗用的
    private TextView delayNumber;
    private TextView startTime;
    private TextView createTime;
    private TextView beginTime;
    private Button determineBtn;
    private LinearLayout diabg;
    /**
     * Null until the first delay reply; onClick checks for null before dismissing.
     */
    private Dialog mDealy;

    //设置值
    private void setDelayData(int index) {
        delayNumber.setText("延期"+mGridCarshList.get(index).days + "天");
        startTime.setText("" + mGridCarshList.get(index).delayBeginTime);
        createTime.setText("计划：" + mGridCarshList.get(index).delayPlansToStart);
        beginTime.setText("计划：" + mGridCarshList.get(index).delayPlanedCompletion);
    }

    @Override
    public void onClick(View v) {
        // Only the dialog's confirm button has this activity as its click listener, so this is the
        // one id handled.
        if (v.getId() == R.id.determine_btn) {//确定
            if (mDealy != null) {
                mDealy.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any adapter view except company_list opens the photo viewer at the tapped position.
        if (parent.getId() != R.id.company_list) {
            //预览显示大图，向左向右滑动
            List<Map<String, Object>> photoList = new ArrayList<>();
            //跳转到看图中去
            Intent intent = new Intent(this, PhotoViewActivity.class);
            // The viewer reads position and title from a bundle under data and the photo list from
            // img_data; the list is cast to Serializable, which ArrayList implements.
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("title", "延期说明");
            intent.putExtra("data", bundle);
            intent.putExtra("img_data", (Serializable) photoList);
            startActivity(intent);
        }
    }

    /**
     * Inflates the delay layout, keeps its text views in fields for onSuccess and setDelayData,
     * and wraps it in a styled Dialog.
     */
    private void builder() {
        View layout = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_activity_signleplanornode_dialog, null);
        diabg = layout.findViewById(R.id.lLayout_diabg);
        delayNumber = layout.findViewById(R.id.delay_number_tx);
        startTime = layout.findViewById(R.id.start_time_tx);
        createTime = layout.findViewById(R.id.create_time_tx);
        beginTime = layout.findViewById(R.id.begin_time_tx);
        determineBtn = layout.findViewById(R.id.determine_btn);
        mDealy = new Dialog(this, R.style.AlertDialogStyle);
        mDealy.setContentView(layout);
        // 控制大小
        diabg.setLayoutParams(new FrameLayout.LayoutParams((int) (0.85 * DynamicView.dynamicWidth(SelfAlarmDetailsActivity.this)), FrameLayout.LayoutParams.WRAP_CONTENT));
        // The confirm button reports to onClick, which dismisses mDealy; the same dialog object is
        // shown again on the next delay reply.
        determineBtn.setOnClickListener(this);
    }


}
