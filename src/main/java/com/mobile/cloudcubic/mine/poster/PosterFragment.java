/*
 * Shows a paged three-column grid of posters from the poster list endpoint, for the list kind
 * given by the "isself" argument (1 my posters, 2 more posters). The first page loads lazily when
 * the fragment becomes visible. Pull-down reloads page 1, pull-up appends the next page, and
 * onSuccess tells list responses (code 355) from purchase responses by request code. In the "more"
 * list a tap opens an exchange dialog that compares points; confirming sends a buy request. On
 * success a second dialog posts "posterList" on EventBus, which makes every registered instance
 * reload its first page. In the "my" list a tap returns the poster to the caller or opens
 * MyPosterActivity, depending on "isSwicth".
 */
package com.mobile.cloudcubic.mine.poster;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.mine.adapter.SelectPosterRecyclerAdapter;
import com.mobile.cloudcubic.mine.entity.PosterDataEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PosterFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener, SelectPosterRecyclerAdapter.PosterOnClick{
    private View contentV;
    private PullToRefreshScrollView mScrollView;
    /**
     * Set when the first page is requested, so that page is requested once whether view creation
     * or the visibility hint arrives first.
     */
    private boolean dataisLoad;//数据是否已加载
    private boolean isVisible;
    private int isself;//1.我的海报 2.更多海报

    private SelectPosterRecyclerAdapter adapter;
    private RecyclerView posterRecyv;
    private List<PosterDataEntity> list = new ArrayList<>();
    /**
     * 1-based page of the list request. It is reset to 1 on refresh or event and stepped back when
     * a pulled-up page fails.
     */
    private int page_index = 1;
    private Dialog dialog;
    private LinearLayout diabg;
    private int isSwicth;//1.选中后把结果返回给调用方
    /**
     * Id of the poster shown in the exchange dialog, read when the exchange button is tapped.
     */
    private int posterId;
    /**
     * Index of the last tapped grid item, which the success dialog's button uses to build its
     * intent.
     */
    private int position;
    @Override
    protected void executeLoad() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an arguments bundle the reads throw, and the method returns null instead of a
        // view.
        try {
            isself = getArguments().getInt("isself");
            isSwicth = getArguments().getInt("isSwicth");
        }catch (Exception e){
            return null;
        }
        // The inflated view is kept across view recreations. It is detached from its previous
        // parent before being returned because a view can have only one parent. EventBus
        // registration happens only with the first inflation, so the fragment is registered once.
        if (contentV != null) {
            ViewGroup vg = (ViewGroup) contentV.getParent();
            if (vg != null)
                vg.removeView(contentV);
        } else {
            contentV = inflater.inflate(R.layout.mine_poster_poster_fragment, null);
            initView(contentV);
            EventBus.getDefault().register(this);
        }
        return contentV;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made when the view was first inflated.
        EventBus.getDefault().unregister(this);
    }
    /**
     * 收到"posterList"事件时重新加载第一页
     */
    public void onEventMainThread(String s) {
        // Reloads page 1 without the loading dialog. Each PosterFragment instance reloads its own
        // isself list.
        if (s.equals("posterList")) {
            page_index= 1;
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/poster.ashx?action=list&isself=" + isself, page_index, Config.pageSize, 355, this);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Covers the case where the view already exists when the fragment becomes visible. The
        // opposite order is handled at the end of initView.
        if (isVisibleToUser) {
            if (contentV != null && !dataisLoad) {
                getData();
                dataisLoad = true;
            }
        }
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        mScrollView = view.findViewById(R.id.pullScrollview);
        posterRecyv = view.findViewById(R.id.recyv_color);
        // Vertical scrolling is disabled so the outer pull-to-refresh ScrollView scrolls the whole
        // grid and receives the pull gestures.
        posterRecyv.setLayoutManager(new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new SelectPosterRecyclerAdapter(getContext(),list,isself);
        adapter.setOnClick(this);
        posterRecyv.setAdapter(adapter);
        // Mode.BOTH enables both pull-down (reload) and pull-up (next page).
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        posterRecyv.setRecyclerListener(new RecyclerView.RecyclerListener()
        {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder)
            {
                try
                {
                    // A holder of another type throws ClassCastException here, which is caught and
                    // printed.
                    SelectPosterRecyclerAdapter.ViewHolder lh = (SelectPosterRecyclerAdapter.ViewHolder) holder;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Handles the case where the visibility hint arrived before the view existed.
        if (isVisible && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The loading dialog shown here is hidden again in onSuccess or onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/poster.ashx?action=list&isself=" + isself, page_index, Config.pageSize, 355, this);
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Stops the pull indicator for every response, list or purchase.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (requestCode == 355) {
            PosterDataEntity entity;
            // Page 1 replaces the rows; later pages are appended to what is already there.
            if (page_index == 1) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
            if (jsonObject.getIntValue("status") == 200) {
                // The response carries data.rows plus data.userJiFen. userJiFen is copied into
                // every entity as myexchange so the exchange dialog can compare it with the
                // poster's jifen.
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                JSONArray array = JSON.parseArray(data.getString("rows"));

                if (array != null) {
                    for(int index = 0 ; index < array.size() ; index++){
                        JSONObject jsonTemp = JSON.parseObject(array.get(index).toString());
                        if (jsonTemp != null) {
                            entity = new PosterDataEntity();
                            entity.id = jsonTemp.getIntValue("id");
                            entity.name = jsonTemp.getString("name");
                            entity.zoomPath = jsonTemp.getString("umbpath");
                            entity.path = jsonTemp.getString("path");
                            entity.integral = jsonTemp.getString("jifen");
                            entity.myexchange = data.getString("userJiFen");
                            list.add(entity);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // Undoes the pull-up increment so the next pull asks for the same page again. For
                // example, if page 3 fails the index returns to 2, and the next pull requests 3
                // once more.
                if (page_index > 1) page_index--;
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        } else {
            // Any other code is the purchase request (20872). On success the exchange dialog is
            // closed before the success dialog opens.
            if (jsonObject.getIntValue("status")==200){
                dialog.dismiss();
                mSuccessBuilder();
            }else {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only the list request steps the page back; a failed purchase leaves paging alone.
        if (requestCode == 355 && page_index > 1) page_index--;
        Config.setRequestFailure(getActivity(), result);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        page_index= 1;
        getData();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page is advanced before the request; a failed request steps it back, an empty
        // page does not.
        page_index++;
        getData();
    }

    @Override
    public void click(int pos) {
        this.position = pos;
        if (isself==2){
            posterId=list.get(pos).id;
            builder(list.get(pos).integral,list.get(pos).zoomPath,list.get(pos).name,list.get(pos).myexchange);
        }else {
            if (isSwicth == 1){
                Intent intent = new Intent(getContext(), MyPosterActivity.class);
                intent.putExtra("posterId",list.get(pos).id);
                intent.putExtra("path",list.get(pos).path);
                // Hands posterId and path back to the calling activity with result code 291 and
                // finishes the host activity.
                getActivity().setResult(291, intent);
                getActivity().finish();
            }else {
                Intent intent = new Intent(getContext(), MyPosterActivity.class);
                intent.putExtra("posterId",list.get(pos).id);
                intent.putExtra("path",list.get(pos).path);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only reachable when points were sufficient, because builder attaches this listener
            // only in that case.
            case R.id.immediately_topay_linear:

                setLoadingDiaLog(true);
                // Request code 20872 sends the response to the purchase branch of onSuccess.
                _Volley().volleyRequest_GET("/newmobilehandle/poster.ashx?action=buyposter&posterid=" + posterId , 20872, this);
                break;
            default:
                break;
        }
    }
    /**
     * 创建兑换海报的Dialog
     */
    private void builder(String jifen,String path, String name,String myexchange) {
        View dialogview = null;
        try {
            dialogview = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_poster_exchange_activity, null);
            if (dialogview == null){
                return;
            }
        }catch (Exception e){
            return;
        }
        diabg = (LinearLayout) dialogview.findViewById(R.id.lLayout_diabg);
        View dimssview = dialogview.findViewById(R.id.topay_dimss_view);
        //所需积分
        TextView priceTx = (TextView) dialogview.findViewById(R.id.topay_price_tx);
        priceTx.setText(jifen);

        //图片
        ImageView posterImg = (ImageView) dialogview.findViewById(R.id.poster_img);
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(
                path, posterImg, R.drawable.ic_launcher);
        //海报名称
        TextView titleNameTx = (TextView) dialogview.findViewById(R.id.title_tx);
        titleNameTx.setText(name);

        LinearLayout immediateLLayout = (LinearLayout) dialogview.findViewById(R.id.immediately_topay_linear);
        TextView immediateTx = (TextView) dialogview.findViewById(R.id.immediately_topay_btn);

        //我的积分
        TextView myexchangeTx = (TextView) dialogview.findViewById(R.id.myexchange_tx);
        //比较积分是否足够
        int count = 0;
        try {
            // Points left after exchange. For example, myexchange "120" and jifen "100" give 20,
            // which enables the button; "80" gives -20, which shows "积分不足" with no listener. A
            // non-numeric string throws, is caught, and leaves the button without a listener.
            count = Integer.valueOf(myexchange)-Integer.valueOf(jifen);
            if (count>=0){
                immediateTx.setText("立即兑换");
                immediateLLayout.setOnClickListener(this);
                immediateLLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.wuse37));
            }else {
                immediateTx.setText("积分不足");
                immediateLLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        myexchangeTx.setText("我的积分:"+myexchange);

        dimssview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Kept in a field so onSuccess can dismiss it once the purchase succeeds.
        dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);// 可按返回键取消
        dialog.setCanceledOnTouchOutside(false);// 点击屏幕不消失
        // The dialog is 88% of the dynamic width wide and one full width tall. For example, a
        // width of 1080 gives 950 by 1080.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.88),
                DynamicView.dynamicWidth(getActivity()));
        diabg.setLayoutParams(params);
        dialog.show();
    }
    /**
     * 购买成功后的界面
     */
    private void mSuccessBuilder() {
        View dialogview = null;
        try {
            dialogview = LayoutInflater.from(getActivity()).inflate(
                    R.layout.dialog_topay_success_activity, null);
            if (dialogview == null)
                return;
        }catch (Exception e){
            return;
        }

        LinearLayout diabg = (LinearLayout) dialogview.findViewById(R.id.lLayout_topay_diabg);
        View dimssview = dialogview.findViewById(R.id.topay_success_dimss_view);
        TextView titleNameTx = (TextView) dialogview.findViewById(R.id.title_name_tx);
        titleNameTx.setText("兑换成功");
        ImageView successImg = (ImageView) dialogview.findViewById(R.id.topay_success_img);
        successImg.setImageBitmap(Utils.readBitMap(getActivity(), R.mipmap.card_package_bg_buysuccess));
        DynamicView.dynamicSizeLinear(Utils.getUISize(getActivity(), 0.75),
                Utils.getUISize(getActivity(), 0.5), successImg);
        Button sureBtn = (Button) dialogview.findViewById(R.id.immediately_topay_success_btn);

        final Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        dialog.setContentView(dialogview);
        dialog.setCancelable(true);// 可按返回键取消
        dialog.setCanceledOnTouchOutside(false);// 点击屏幕不消失
        // Sized 88% by 90% of the dynamic width. For example, 1080 gives 950 by 972.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.88), (int) (DynamicView.dynamicWidth(getActivity()) * 0.9));
        diabg.setLayoutParams(params);

        dimssview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the success dialog also triggers the page-1 reload in every registered
                // fragment, so the exchanged poster appears.
                EventBus.getDefault().post("posterList");
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the same way as click(), using the position saved there.
                if (isSwicth == 1){
                    Intent intent = new Intent(getContext(), MyPosterActivity.class);
                    intent.putExtra("posterId",list.get(position).id);
                    intent.putExtra("path",list.get(position).path);
                    getActivity().setResult(291, intent);
                    dialog.dismiss();
                    getActivity().finish();
                    EventBus.getDefault().post("posterList");  //刷新列表
                }else {
                    Intent intent = new Intent(getContext(), MyPosterActivity.class);
                    intent.putExtra("posterId",list.get(position).id);
                    intent.putExtra("path",list.get(position).path);
                    startActivity(intent);
                    dialog.dismiss();
                    EventBus.getDefault().post("posterList");
                }
            }
        });
        dialog.show();
    }
}
