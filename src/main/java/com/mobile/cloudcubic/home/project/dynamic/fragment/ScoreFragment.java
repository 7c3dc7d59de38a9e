/*
 * Shows a project's score breakdown: an overall summary plus one row per scored item in a
 * pull-to-refresh list. The first load, a pull-down and a "ScoreRefresh" EventBus message all call
 * getData, which sends one of two requests depending on the app pack type, both tagged 357.
 * onSuccess parses the reply into the speed list that ScoreAdapter shares, fills the three summary
 * texts and redraws the overall star icons through setLinearPingFenView. onFailure stops the
 * spinners and shows a toast. EventBus registration in onCreate is paired with unregistering in
 * onDestroyView.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ScoreAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.Speed;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*工地中心---打分*/
public class ScoreFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener{
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;//gencenter_list listview
    private LinearLayout sum_count_linear;//总评分 评分数量 参与人员
    private ScoreAdapter adapter;
    public TextView pinfen_tx,count_tx,people_number_tx;//评分总分数  评分数量  参与人员数量
    private LinearLayout pingfen_ll;//评分图片
    /**
     * The adapter holds this same list instance, so onSuccess clears and refills it in place
     * rather than assigning a new list; that is how the adapter sees new rows.
     */
    private List<Speed> speed = new ArrayList<>();
    /**
     * Project id read from the arguments; it stays 0 when the fragment was created without
     * arguments.
     */
    private int id;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_project_score_fragment,container,false);
        Bundle b = getArguments();
        if (b != null) {
            id= b.getInt("id");
        }
        // Registers once per view creation; onDestroyView unregisters, so the view must be
        // destroyed before it is created again.
        EventBus.getDefault().register(this);
        initView(v);
        return v;
    }

    @Override
    protected void executeLoad(){
        getData();
    }

    private void getData(){
        // The loading dialog opened here is closed in onSuccess or onFailure, whichever answers.
        setLoadingDiaLog(true);
        // With pack type 13 the id goes in the query string of a GET; otherwise it is sent in a
        // JSON POST body. Both use code 357, so onSuccess parses either reply the same way.
        if(ProjectDisUtils.getAppPackType()==13){
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=scorelist&projectId="+id,357,this);
        }else{
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/MyConstructionSite/GetMyProjectCommentChildPFList",357,mapParameter(put("projectid",id)),this);
        }
    }

    private void initView(View v){
        sum_count_linear = v.findViewById(R.id.sum_count_linear);
        pingfen_ll = v.findViewById(R.id.pingfen_ll);
        pinfen_tx = v.findViewById(R.id.pinfen_tx);
        count_tx = v.findViewById(R.id.count_tx);
        people_number_tx = v.findViewById(R.id.people_number_tx);
        // The summary row is made visible only for pack type 13, yet onSuccess still writes the
        // summary texts for every pack type.
        if(ProjectDisUtils.getAppPackType()==13){
            sum_count_linear.setVisibility(View.VISIBLE);
        }

        gencenter_list = v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        mScrollView = v.findViewById(R.id.pullScrollview);
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        // Both pull directions are enabled, but there is no paging: a pull-up only ends the
        // refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        // The adapter receives the project id as well as the shared list.
        adapter = new ScoreAdapter(getContext(),speed, R.layout.home_project_dynamic_project_score_item,id);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    public static ScoreFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id",id);
        ScoreFragment scoreFragment = new ScoreFragment();
        scoreFragment.setArguments(args);
        return scoreFragment;
    }

    /**
     * EventBus delivers String events on the main thread; only "ScoreRefresh" reloads, and any
     * other string is ignored.
     */
    public void onEventMainThread(String string){
        switch (string){
            case "ScoreRefresh":
                getData();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        speed.clear();
        EventBus.getDefault().unregister(this);
        gencenter_list.destroyDrawingCache();
    }

    /**
     * Clears the row first so repeated loads do not stack icons, then adds one 18dp square
     * ImageView per entry. A path containing "xx.png" gets xx1, one containing "xx2.png" gets xx2,
     * and any other path gets xx3. An empty list leaves the row blank.
     */
    public void setLinearPingFenView(LinearLayout line, List<ImagePath> myImagePath){
        line.removeAllViews();
        for (int i = 0;i<myImagePath.size(); i++){
            ImageView img = new ImageView(getActivity());
            if(myImagePath.get(i).getPath().contains("xx.png")){
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx1, img);
            }else if(myImagePath.get(i).getPath().contains("xx2.png")){
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx2, img);
            }else{
                ImagerLoaderUtil.getInstance(getActivity()).setImageResoure(R.drawable.xx3, img);
            }
            line.addView(img);
            DynamicView.dynamicSizeLinear(Utils.dip2px(getActivity(), 18),
                    Utils.dip2px(getActivity(), 18), img);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onSuccess(String result, int CoreType) {
        setLoadingDiaLog(false);
        // Ends the pull-to-refresh animation whether or not the status check below passes.
        mScrollView.onRefreshComplete();
        JSONObject jsObject = Utils.jsonIsTrue(result);
        // On any status other than 200 the previous rows, summary and stars stay as they were.
        if (jsObject.getIntValue("status")!=200) {
            return;
        }

        if( speed == null ){
            speed = new ArrayList<>();
        }
        // Clearing before parsing makes a refresh replace the rows instead of appending to them.
        speed.clear();

        JSONObject job = JSON.parseObject(jsObject.getString("data"));
        // With no data object, the list is shown empty, but the summary texts and the star row
        // keep their old values.
        if(job==null){
            adapter.notifyDataSetChanged();
            return;
        }
        pinfen_tx.setText(job.getString("totalGrage"));
        // getIntValue turns a missing count into 0, so the text shows "0".
        count_tx.setText(job.getIntValue("totalCount")+"");
        people_number_tx.setText(job.getIntValue("totalPerson")+"");

        JSONArray array = job.getJSONArray("rows");
        if(array!=null){
            for (int k = 0; k < array.size(); k++) {
                JSONObject obj = JSON.parseObject(array.get(k).toString());
                if(obj==null) continue;
                // This local id is the row's own id and hides the project id field inside the
                // loop.
                int id = obj.getIntValue("id");
                String title = obj.getString("name");
                String percent = obj.getString("avgGrade");
                String num = obj.getString("totalPerson");
                String sum = obj.getString("totalcomment");
                JSONArray arr =obj.getJSONArray("myavgstartimgpath");

                List<ImagePath> scoreImg = new ArrayList<>();
                if(arr!=null){
                    for (int j = 0; j < arr.size(); j++) {
                        JSONObject img = JSON.parseObject(arr.get(j).toString());
                        if(img==null) continue;
                        scoreImg.add(new ImagePath(img.getString("path"), img.getString("text")));
                    }
                }

                // The average is rounded to one decimal, half up, then printed through float:
                // "4.25" becomes 4.3 and gives "4.3", and "4" gives "4.0".
                Double d = Double.valueOf(percent);
                BigDecimal bigDecimal = BigDecimal.valueOf(d);
                String setScale = bigDecimal.setScale(1, bigDecimal.ROUND_HALF_UP)
                        .floatValue() +"";
                speed.add(new Speed(id,title,setScale, num,sum,scoreImg));
            }
        }
        // Rows are shown before the overall star icons are built.
        adapter.notifyDataSetChanged();

        // If totalStartImgPath is missing, the list stays empty and setLinearPingFenView clears
        // the star row.
        JSONArray totalArr = job.getJSONArray("totalStartImgPath");
        List<ImagePath> totalImg = new ArrayList<>();
        if(totalArr!=null){
            for (int k = 0; k < totalArr.size(); k++) {
                JSONObject objs = JSON.parseObject(totalArr.get(k).toString());
                if(objs==null) continue;
                totalImg.add(new ImagePath(objs.getString("path"), objs.getString("text")));
            }
        }
        setLinearPingFenView(pingfen_ll,totalImg);
    }

    @Override
    public void onFailure(Object result, int CoreType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On a failed request the list keeps whatever it showed before; only a toast reports the
        // failure.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

}
