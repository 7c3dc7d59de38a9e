/*
 * Shows an attendance ranking in two lists: the current user's own row, held in infos, and a paged
 * ranking held in clockInPeopleInfos. Each load posts request id 355 with the filter types in the
 * query and timeStr in the body, and setContent rebuilds the own row and then replaces the ranking
 * on page 1 or extends it on later pages. Tapping print on a row posts an add or cancel request,
 * with id 732 for the ranking and 20872 for the own row. On success, that row's print state and
 * count are flipped locally without a reload, and posi carries the tapped row from the tap to the
 * reply.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.RankAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.ClockInPeopleInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFragment extends SingleBaseFragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2,RankAdapter.OnClickPrint {
    private PullToRefreshScrollView mScrollView;
    /**
     * selfrankLv shows infos, which holds at most one entry, through rankInfoAdapter; rankLv shows
     * clockInPeopleInfos through rankAdapter.
     */
    private ListViewScroll rankLv,selfrankLv;
    private LinearLayout intnetErrorLin;
    private RankAdapter rankAdapter,rankInfoAdapter;
    private List<ClockInPeopleInfo> clockInPeopleInfos = new ArrayList<>();
    private List<ClockInPeopleInfo> infos = new ArrayList<>();
    /**
     * The filter types come from newInstance arguments. screenData updates flitertype,
     * fliterDateType and, in one overload, timeStr.
     */
    private int flitertype,fliterDateType;
    /**
     * 1-based ranking page, reset to 1 by screenData and pull-down and raised by pull-up;
     * onFailure lowers it again if that page fails.
     */
    private int pageIndex = 1;
    private String timeStr = "";
    /**
     * Row index of the last print tap. Both lists share it, so the reply id (732 or 20872) decides
     * which list it indexes.
     */
    private int posi;
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_coordination_attendance_statistice_rank_frament, null);
        initViews(view);
        return view;
    }

    /**
     * 初始化控件
     * @param view
     */
    private void initViews(View view) {
        // Reads the values newInstance stored under the same keys; without arguments both filters
        // stay 0.
        Bundle bundle = getArguments();
        if(bundle!=null){
            flitertype = bundle.getInt("flitertype");
            fliterDateType = bundle.getInt("fliterDateType");
            timeStr = bundle.getString("timeStr");
        }
        mScrollView = (PullToRefreshScrollView)view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down and pull-up, which are handled by onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);
        selfrankLv = (ListViewScroll)view.findViewById(R.id.self_rank);
        rankLv = (ListViewScroll)view.findViewById(R.id.lv_rank);
        ScrollConstants.setListViewEmpty(rankLv,getActivity());
        intnetErrorLin = (LinearLayout) view.findViewById(R.id.line_intnet_error);
        intnetErrorLin.setOnClickListener(this);
        // Both adapters get the filter type now, and setContent passes the current one again after
        // each load, since screenData can change it.
        rankAdapter = new RankAdapter(getContext(),clockInPeopleInfos,flitertype);
        rankAdapter.setOnClickPrint(this);
        rankLv.setAdapter(rankAdapter);

        rankInfoAdapter = new RankAdapter(getActivity(),infos,flitertype);
        // Makes the same add or cancel choice as onProint, but for the own row. It reads infos and
        // uses id 20872, so onSuccess updates infos and rankInfoAdapter.
        rankInfoAdapter.setOnClickPrint(new RankAdapter.OnClickPrint() {
            @Override
            public void onProint(int four) {
                posi = four;
                setLoadingDiaLog(true);
                Map<String, Object> map = new HashMap<>();
                map.put("time",timeStr);
                // isPrint 1 means the row is already marked, so the cancel action is sent; any
                // other value sends the add action.
                if(infos.get(four).isPrint==1){
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=cancelattendanceprintgoods&type="+flitertype+"&userid="+infos.get(four).id+"&datetype="+fliterDateType,20872,map,RankFragment.this);
                }else{
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=addattendanceprintgoods&type="+flitertype+"&userid="+infos.get(four).id+"&datetype="+fliterDateType,20872,map,RankFragment.this);
                }
            }
        });
        selfrankLv.setAdapter(rankInfoAdapter);
        // Loads page 1 as soon as the views exist.
        initData();
    }
    /**
     * Switches the filters and reloads from page 1, so the result replaces the ranking; timeStr
     * keeps its current value.
     */
    public void screenData(int ftype,int fDateType){
        pageIndex = 1;
        flitertype = ftype;
        fliterDateType = fDateType;
        initData();
    }

    /**
     * Works like the overload above, but also replaces the time sent as attendanceTime and as the
     * print requests' time.
     */
    public void screenData(int ftype,int fDateType,String timeStr){
        pageIndex = 1;
        flitertype = ftype;
        fliterDateType = fDateType;
        this.timeStr = timeStr;
        initData();
    }

    private void initData() {
        setLoadingDiaLog(true);
        Map<String,Object> map = new HashMap<>();
        map.put("attendanceTime",timeStr);
        // The reply returns with id 355 and goes to setContent.
        _Volley().volleyStringRequest_POST_PAGE("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancerank&flitertype="+flitertype+"&fliterDateType="+fliterDateType,pageIndex,Config.pageSize, 355, map, this);
    }

    /** 排行列表打印状态切换回调 */
    @Override
    public void onProint(int position) {
        // Keeps position in posi so the id 732 reply updates this same row of clockInPeopleInfos.
        posi =position;
        setLoadingDiaLog(true);
        Map<String,Object> map = new HashMap<>();
        map.put("time",timeStr);
        if(clockInPeopleInfos.get(position).isPrint==1){
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=cancelattendanceprintgoods&type="+flitertype+"&userid="+clockInPeopleInfos.get(position).id+"&datetype="+fliterDateType,732,map,RankFragment.this);
        }else{
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=addattendanceprintgoods&type="+flitertype+"&userid="+clockInPeopleInfos.get(position).id+"&datetype="+fliterDateType,732,map,RankFragment.this);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Starting again at page 1 makes setContent clear the ranking before adding rows.
        pageIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request is sent; onFailure lowers it back if the page fails.
        pageIndex+=1;
        initData();
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onSuccess(String json, int id) {
        setLoadingDiaLog(false);
        // Ends the pull indicator for every reply, not only for page loads.
        mScrollView.onRefreshComplete();
        if (id == 355) {
            setContent(json);
        }else if(id == 732){
            JSONObject Object = Utils.jsonIsTrue(json);
            if(Object.getIntValue("status")==200){
                // Updates the tapped row locally: with isPrint 1 and printCount 5, a successful
                // cancel leaves isPrint 0 and printCount 4, and an add does the reverse.
                ClockInPeopleInfo info = clockInPeopleInfos.get(posi);
                if(info.isPrint == 1){
                    info.isPrint =0;
                    info.printCount -=1;
                }else{
                    info.isPrint = 1;
                    info.printCount += 1;
                }
                clockInPeopleInfos.set(posi,info);
                rankAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(getActivity(),Object.getString("msg"));
            }else{
                DialogBox.alert(getActivity(),Object.getString("msg"));
            }
        }else if(id == 20872){
            // Applies the same update to the own row in infos, shown through rankInfoAdapter.
            JSONObject Object = Utils.jsonIsTrue(json);
            if(Object.getIntValue("status")==200){
                ClockInPeopleInfo info = infos.get(posi);
                if(info.isPrint == 1){
                    info.isPrint =0;
                    info.printCount -=1;
                }else{
                    info.isPrint = 1;
                    info.printCount += 1;
                }
                infos.set(posi,info);
                rankInfoAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(getActivity(),Object.getString("msg"));
            }else{
                DialogBox.alert(getActivity(),Object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object json, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed page load past page 1 is undone: if page 3 fails, pageIndex returns to 2,
        // and the next pull-up asks for page 3 again. A failed print request changes no state.
        if (id == 355 && pageIndex > 1) {
            pageIndex -= 1;
        }
        Config.setRequestFailure(getActivity(), json);
    }

    private void setContent(String json) {
        com.alibaba.fastjson.JSONObject jsonobject = Utils.jsonIsTrue(json);
        // On any other status the message is shown and both lists stay as they were.
        if(jsonobject.getIntValue("status")!=200){
            DialogBox.alert(getActivity(),jsonobject.getString("msg"));
            return;
        }
        JSONObject object = JSON.parseObject(jsonobject.getString("data"));
        // The own row is rebuilt on every load, whatever the page.
        infos.clear();
        JSONObject selfObj = JSON.parseObject(object.getString("self"));
        ClockInPeopleInfo info = new ClockInPeopleInfo();
        info.id = selfObj.getIntValue("id");
        info.printCount = selfObj.getIntValue("printCount");
        info.isPrint = selfObj.getIntValue("isPrint");
        info.headUrl = selfObj.getString("avatars");
        info.name = selfObj.getString("name");
        info.depatrment = selfObj.getString("departmentName");
        info.unit = selfObj.getString("unit");
        info.value = selfObj.getString("value");
        info.rank = selfObj.getString("rank");
        info.isPrint = selfObj.getIntValue("isPrint");
        // A row whose id is 0 is not added, and fastjson's getIntValue also gives 0 for a missing
        // key. infos then stays empty, and selfrankLv is hidden below.
        if(selfObj.getIntValue("id")!=0){
            infos.add(info);
        }
        rankInfoAdapter.setFlitertype(flitertype);
        rankInfoAdapter.notifyDataSetChanged();
        if(infos.size()==0){
            selfrankLv.setVisibility(View.GONE);
        }else{
            selfrankLv.setVisibility(View.VISIBLE);
        }
        // Page 1 replaces the ranking, and later pages append to it.
        if(pageIndex==1)
            clockInPeopleInfos.clear();
        JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
        // With no rows array nothing is added, so on page 1 the ranking is left empty.
        if(jsonArray!=null){
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject infoObj = JSON.parseObject(jsonArray.get(i).toString());
                info = new ClockInPeopleInfo();
                info.id = infoObj.getIntValue("id");
                info.printCount = infoObj.getIntValue("printCount");
                info.isPrint = infoObj.getIntValue("isPrint");
                info.headUrl = infoObj.getString("avatars");
                info.name = infoObj.getString("name");
                info.depatrment = infoObj.getString("departmentName");
                info.unit = infoObj.getString("unit");
                info.value = infoObj.getString("value");
                info.rank = infoObj.getString("rank");
                clockInPeopleInfos.add(info);
            }
        }
        // Passes the filter type that was just loaded, so the rows are drawn for it.
        rankAdapter.setFlitertype(flitertype);
        rankAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the filters and date under the keys initViews reads; as fragment arguments they are
     * kept when the system recreates the fragment.
     */
    public static RankFragment newInstance(int ftype,int fDateType,String date) {
        Bundle bundle = new Bundle();
        bundle.putInt("flitertype",ftype);
        bundle.putInt("fliterDateType",fDateType);
        bundle.putString("timeStr",date);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
