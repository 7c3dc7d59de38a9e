/*
 * Shows the activities page: a banner of top images, four entry buttons and a list of activities
 * loaded from the listnogroup endpoint under LIST_CODE. That GET is sent from onCreate, on
 * pull-down refresh, from onResume when Utils.MAIN_HION is 1, and after a successful response
 * tagged 293. onSuccess routes each response by its code and passes list responses to Bind. Bind
 * parses the JSON into EventModel rows and gives them to the adapter as hioList, which onItemClick
 * then indexes to open a detail screen. Two of the buttons send users who are not logged in to the
 * login screen instead.
 */
package com.mobile.cloudcubic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseFragment;
import com.mobile.cloudcubic.entity.EventModel;
import com.mobile.cloudcubic.event.HiongNeiRonActivity;
import com.mobile.cloudcubic.event.LuckDrawActivity;
import com.mobile.cloudcubic.event.PrizeActivity;
import com.mobile.cloudcubic.event.RedActivity;
import com.mobile.cloudcubic.event.SignActivity;
import com.mobile.cloudcubic.fragment.adapter.HioDongAdapter;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ViewPagerNer;

import java.util.ArrayList;

public class FragmentHuoDong extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Holds the rows the adapter currently shows. onItemClick indexes it by list position, so it
     * must be replaced together with adapter.setdata.
     */
    private ArrayList<EventModel> hioList;

    private ViewPagerNer kanner;
    private ListViewScroll hiodon_list;
    private RelativeLayout hiodon_rela;

    private FrameLayout img_rela;

    private HioDongAdapter adapter;

    // image
    private String[] mImageRes;

    private ImageView red_diary,luckdraw_pictures,sgin_news,prize_knowledge;

    //循环
    private  int inxz = 0;
    // 刷新
    private  PullToRefreshScrollView mScrollView;

    /**
     * Request code that tags activity-list GETs; onSuccess compares against it to route those
     * responses to Bind.
     */
    private final int LIST_CODE = 291;

    @Override
    protected void onBackClick(View v) {

    }

    @Override
    protected void onIntentClick(View v) {

    }

    private void httpInit() {
        // Enables both pull directions, but only pull-down reloads data; pull-up just ends the
        // refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                _Volley().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/active/active.ashx?action=listnogroup", LIST_CODE, FragmentHuoDong.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing, so the refresh is ended at once.
                mScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the shared flag is 1, then sets it to 2, so later resumes skip the
        // request until the flag is set to 1 again.
        if(Utils.MAIN_HION==1){
            Utils.MAIN_HION = 2;
            _Volley().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/active/active.ashx?action=listnogroup", LIST_CODE, FragmentHuoDong.this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.luckdraw_pictures://幸运大抽奖
                startActivity(new Intent(v.getContext(), LuckDrawActivity.class));
                break;
            case R.id.prize_knowledge://奖品兑换
                // Prize exchange and daily sign-in need a logged-in user; otherwise
                // Utils.loginError is set to 5 before the login screen opens.
                if (Utils.isUser(getActivity())) {//是否登陆
                    startActivity(new Intent(v.getContext(), PrizeActivity.class));
                } else {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                }
                break;
            case R.id.red_diary://红日记评比
                startActivity(new Intent(v.getContext(), RedActivity.class));
                break;
            case R.id.sgin_news://每日签到
                if (Utils.isUser(getActivity())) {//是否登陆
                    startActivity(new Intent(v.getContext(), SignActivity.class));
                } else {
                    Utils.loginError = 5;
                    startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定活动列表数据
     */
    public void Bind(String result){
        // hioList is kept until new rows arrive, so it matches the list the adapter shows.
        if (hioList == null) {
            hioList = new ArrayList<EventModel>();
        }
        // The status is read from jsonIsTrue's result. Any status other than 200 shows the
        // response msg as a toast and leaves the list unchanged.
        JSONObject resultCallBack = Utils.jsonIsTrue(result);
        // New rows collect here first, so a response with no usable rows does not clear what is
        // already shown.
        ArrayList<EventModel> hioLists = new ArrayList<EventModel>();
        if (resultCallBack.getIntValue("status") == 200) {
            JSONObject  json = JSON.parseObject(resultCallBack.getString("data"));
            //顶部图片获取
            JSONArray banmerty = json.getJSONArray("topImagePaths");
            // Rebuilt on every successful response and sized to the number of top images.
            mImageRes = new String[banmerty.size()];
            //图片轮播
            if(banmerty.size()>0){
                for (int j = 0; j < banmerty.size(); j++) {
                    JSONObject  jsona = JSON.parseObject(banmerty.get(j).toString());
                    //图片路径
                    mImageRes[j] = jsona.getString("path");
                }
                // inxz lets the banner receive images only once per fragment instance. The first
                // Bind with, say, 3 paths sets kanner and sets inxz to 1. A later refresh with 4
                // paths rebuilds mImageRes, but kanner keeps the first 3.
                if(inxz==0){
                    inxz =1  ;
                    kanner.setImagesUrl(mImageRes, null);
                    //开始轮播
                }
            }

            JSONArray rows = json.getJSONArray("rows");
            // A missing or empty rows array leaves hioLists empty, which skips the adapter update
            // below.
            if(rows!=null&&rows.size()>0){
                Log.d("appjson", rows.size()+"");
                for(int i=0;i<rows.size();i++){
                    //活动数据jobj
                    JSONObject  jobj = JSON.parseObject(rows.get(i).toString());
                    // Null rows are skipped, so hioList positions count only the rows that became
                    // models.
                    if (jobj!=null) {
                        EventModel  model = new EventModel();
                        model.settype(jobj.getString("type"));//类型
                        model.setactiveobj(jobj.getString("activeobj"));//活动对像
                        model.setcommentcount(jobj.getString("commentcount"));//评论总人数
                        model.setcreatetime(jobj.getString("createtime")); //创建时间
                        model.setendtime(jobj.getString("endtime"));//结束时间
                        // getIntValue yields 0 when the key is absent, so a missing id, isEnd or
                        // isThump reads as 0.
                        model.setid(jobj.getIntValue("id"));//id
                        model.setimagePath(jobj.getString("imagePath"));//活动   imagePath
                        model.setisEnd(jobj.getIntValue("isEnd")); //是否结束
                        model.setregulation(jobj.getString("regulation")); //活动规则
                        model.setremarks(jobj.getString("remarks"));//活动内容
                        model.setstarttime(jobj.getString("starttime"));//开始时间
                        model.setTitle(jobj.getString("title"));//活动题目
                        model.setyear(jobj.getString("year")); //年份
                        model.setIsThump(jobj.getIntValue("isThump"));//是否点赞
                        model.sethobbyperson(jobj.getString("hobbyperson"));//		点赞人头像
                        hioLists.add(model);
                    }
                }
            }

            if(hioLists.size()>0){
                this.hioList = hioLists;
                adapter.setdata(hioList);
                adapter.notifyDataSetChanged();
                // Called after notifyDataSetChanged, so the height is worked out from the new
                // rows.
                ScrollConstants.setListViewHeightBasedOnChildren(hiodon_list);
            }
        }
        else {
            ToastUtils.showShortToast(getActivity(), resultCallBack.getString("msg"));
        }
    }

    @Override
    protected View onCreate(LayoutInflater mInflater, ViewGroup mContainer, Bundle mBundle) {
        View view = mInflater.inflate(R.layout.main_hiodon, mContainer, false);
        Utils.initAfterSetContentView(getActivity(), view.findViewById(R.id.title_status_top));

        kanner = (ViewPagerNer) view.findViewById(R.id.kanner);

        hiodon_list = (ListViewScroll) view.findViewById(R.id.hiodon_list);
        ScrollConstants.setListViewEmpty(hiodon_list,getActivity());

        hiodon_rela = (RelativeLayout) view.findViewById(R.id.hiodon_rela);

        img_rela = (FrameLayout) view.findViewById(R.id.img_rela);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);

        httpInit();

        //设置画面高度,容错
        //获取屏幕大小
        WindowManager  scr = getActivity().getWindowManager();
        int scrwidth = scr.getDefaultDisplay().getWidth();
        int  scrheight = scr.getDefaultDisplay().getHeight();

        LinearLayout.LayoutParams para1;
        // The cast requires img_rela's parent in main_hiodon to be a LinearLayout; otherwise it
        // throws ClassCastException.
        para1 = (LinearLayout.LayoutParams) img_rela.getLayoutParams();
        // For example, a display 1080 px wide gives a banner area 540 px tall.
        para1.height = (int) (scrwidth*0.5f);// 高度设置为屏幕宽度的50%
        img_rela.setLayoutParams(para1);
        // On first creation hioList is still null here; the adapter gets real rows only through
        // setdata in Bind.
        adapter = new HioDongAdapter(getActivity(), hioList, R.layout.main_hiodong_item,this);
        hiodon_list.setAdapter(adapter);

        red_diary = (ImageView) view.findViewById(R.id.red_diary);
        luckdraw_pictures = (ImageView) view.findViewById(R.id.luckdraw_pictures);
        sgin_news = (ImageView) view.findViewById(R.id.sgin_news);
        prize_knowledge = (ImageView) view.findViewById(R.id.prize_knowledge);

        hiodon_list.setOnItemClickListener(this);

        red_diary.setOnClickListener(this);
        luckdraw_pictures.setOnClickListener(this);
        sgin_news.setOnClickListener(this);
        // All four buttons share onClick, which branches on the view id.
        prize_knowledge.setOnClickListener(this);
        //获取 活动内容
        _Volley().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/active/active.ashx?action=listnogroup", LIST_CODE, FragmentHuoDong.this);

        return view;
    }

    @Override
    protected String setTitleString() {
        return "活动";
    }

    @Override
    public void onSuccess(String result, int method) {

        // Ends the pull-refresh state for every list response, whether it came from a pull,
        // onResume, onCreate or a 293 reload.
        if(method==LIST_CODE){
            mScrollView.onRefreshComplete();
            //设置焦点，使页面移动到页头
            mScrollView.setFocusableInTouchMode(true);
            hiodon_rela.setFocusable(true);
            hiodon_rela.setFocusableInTouchMode(true);
            Bind(result);
        }else if(method== 293){
            JSONObject resultCallBack = Utils.jsonIsTrue(result);
            if (resultCallBack.getIntValue("status") == 200) {
                DialogBox.alert(getActivity(), resultCallBack.getString("msg"));

                _Volley().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/active/active.ashx?action=listnogroup", LIST_CODE, FragmentHuoDong.this);
            }else {
                DialogBox.alert(getActivity(), resultCallBack.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object arg0, int method) {
        // Runs for every failed request regardless of method, so the refresh indicator stops and a
        // generic failure toast is shown.
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly onto hioList because Bind gives the adapter that same list.
        EventModel model = hioList.get(position);
        Bundle bunde = new Bundle();
        // The EventModel travels as a Serializable extra under the key ActivityModel, although its
        // type is EventModel.
        bunde.putSerializable("ActivityModel", model);
        Intent intent = new Intent();
        intent.putExtras(bunde);
        intent.setClass(view.getContext(), HiongNeiRonActivity.class);
        view.getContext().startActivity(intent);
    }
}
