/*
 * Shows a bottom-anchored dialog that lists one follow-up record followed by its replies, and lets
 * the user post a reply with or without images. A caller constructs it, calls builder() to inflate
 * the views and create the dialog, then getShareDialog() to set the project and record ids and
 * start loading, then show(). Calling those later steps before builder() would reach views that
 * are not yet set. Every server reply comes back through onSuccess or onFailure, told apart by
 * request code: 355 loads the list, 20840 is the image upload and 5717 is the reply post. A
 * successful post sends an EventBus "FollowDetails" event and reloads the list, and tapping a row
 * retargets the next post at that row.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.InputView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for pull-to-refresh, the input bar's send action, the adapter's row
 * taps and every HTTP callback, so all these flows share the fields below.
 */
public class CustomerDetailsFollowUpUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,InputView.OnInputSendListenner,CustomerDetailsFollowUpRecyclerAdapter.FollowListens,HttpManagerIn {
    private LoadingDialog mDialog;
    private Context mContext;
    private Display display;
    private Dialog dialog;
    private RecyclerView mListView;
    /**
     * Text typed along with images, held here while the upload runs so it can be posted once the
     * upload result arrives.
     */
    private String content;
    private PullToRefreshScrollView mScrollView;
    private CustomerDetailsFollowUpRecyclerAdapter adapter;
    /**回复ID*/
    private int urlReplyid,id,replyid;
    private InputView inputView;
    private ArrayList<FollowBenas>  datas=new ArrayList<>();
    private TextView title_tx;
    private LinearLayout more_follow_linear;
    /**
     * True while no image upload is pending; cleared when an upload starts and set back on any 355
     * or 5717 response or on any failure.
     */
    private boolean sumbittype=true;
    /**
     * Bound to the looper of the thread that constructs this object, so delayed keyboard calls run
     * there.
     */
    private Handler handler = new Handler(Looper.myLooper());
    public CustomerDetailsFollowUpUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    @SuppressLint("InflateParams")
    public CustomerDetailsFollowUpUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_workorder_myworkorder_details_more_follow_up_utils_main, null);
        title_tx=view.findViewById(R.id.title_tx);
        mListView=view.findViewById(R.id.recycler_refresh);
        // Vertical scrolling is turned off so the list lays out all rows inside the outer
        // pull-to-refresh scroll view, which does the scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(mContext) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(manager);
        adapter=new CustomerDetailsFollowUpRecyclerAdapter(mContext,datas,1);
        mListView.setAdapter(adapter);
        mListView.setFocusable(false);
        adapter.setFollowListens(this);
        mScrollView = view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling from either end, but only pulling down reloads; pulling up
        // just ends the refresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);
        more_follow_linear=view.findViewById(R.id.more_follow_linear);
        // Runs on layout passes after the dialog is shown and reads inputView and dialog, which
        // are assigned further down in this method. It treats a gap of more than 100 px between
        // the root view's height and the bottom of the visible frame as the soft keyboard being
        // up.
        more_follow_linear.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取view最外层的可视区域
                Rect rect = new Rect();
                more_follow_linear.getWindowVisibleDisplayFrame(rect);
                int screenHeight = more_follow_linear.getRootView().getHeight();
                int winHeight = screenHeight-rect.bottom;
                // Example: a root height of 2000 and a visible bottom of 1200 give winHeight 800,
                // so this branch runs. With the input bar at y 1100 and 150 tall, scrolly is 1100
                // + 150 - 1200 = 50, which lifts the bar to just above the keyboard.
                if (winHeight > 100) {
                    int[] location = new int[2];
                    inputView.getLocationInWindow(location);
                    int scrolly = location[1] + inputView.getHeight() - rect.bottom;
                    more_follow_linear.scrollTo(0, scrolly);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    // With the keyboard up, the dialog shrinks to the DynamicView height divided
                    // by 2.5, so 2000 gives 800. Otherwise it is half that height, 1000.
                    lp.height = (int) (DynamicView.dynamicHeight((Activity) mContext)/2.5);
                    lp.gravity = Gravity.BOTTOM;
                    lp.x = 0;
                    lp.y = 0;
                    dialog.getWindow().setAttributes(lp);
                } else {
                    // Keyboard hidden: undo the scroll and restore the half-height size the dialog
                    // was given at creation.
                    more_follow_linear.scrollTo(0, 0);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    lp.height = DynamicView.dynamicHeight((Activity) mContext)/2;
                    lp.gravity = Gravity.BOTTOM;
                    lp.x = 0;
                    lp.y = 0;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        });
        inputView=view.findViewById(R.id.input_view);
        inputView.setShowAddFriend(false, 0);
        inputView.setSendListenner(this);
        dialog = new Dialog(mContext,R.style.InputDialogStyle);
        dialog.setContentView(view);
        // Initial size: full display width, half the DynamicView height, pinned to the bottom
        // edge.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = DynamicView.dynamicHeight((Activity) mContext) / 2;
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        dialog.getWindow().setAttributes(lp);
        return this;
    }
    /**
     * Sets the project id and the record whose replies are listed, resets the reply target to that
     * record, puts the name into the input hint and starts the load. Returns this so show() can be
     * chained.
     */
    public CustomerDetailsFollowUpUtils getShareDialog(String name,int proid,int replyid) {
        this.id=proid;
        this.replyid=replyid;
        this.urlReplyid=replyid;
        inputView.getEditText().setHint("回复"+name+":");
        getData();
        return this;
    }
    /**获取数据*/
    private void getData(){
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        // Request code 355 sends the response in onSuccess on to getDateList.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=clienttrackreplylist"+"&projectid="+id+"&id="+urlReplyid,355,this);
    }

    /**
     * Rebuilds datas from a 355 response. The record in sourceData becomes row 0 and each entry of
     * replyRow follows in order, then the adapter is refreshed. If data is missing, the method
     * returns and the old rows stay; if replyRow is missing, only row 0 is left and the title is
     * unchanged.
     */
    private void getDateList(String json){
        JSONObject mJSONObject = Utils.jsonIsTrue(json);
        if(mJSONObject.getIntValue("status")  == 200){
            JSONObject jsonObject = JSON.parseObject(JSON.parseObject(json).getString("data"));
            if(jsonObject  == null){
                return;
            }
            JSONObject sourceData = JSON.parseObject(jsonObject.getString("sourceData"));
            // Cleared only after data has parsed, so a reload replaces the rows instead of
            // appending to them.
            datas.clear();
            FollowBenas item=new FollowBenas();
            item.id=sourceData.getIntValue("id");
            item.headUrl= sourceData.getString("avatar");
            item.name=sourceData.getString("userName");
            item.date=sourceData.getString("createTime");
            item.content=sourceData.getString("remark");
            item.trackingLogTime=sourceData.getString("trackingTime");
            item.pics=new ArrayList<>();
            JSONArray imageRows=JSON.parseArray(sourceData.getString("imageRows"));
            if (imageRows != null) {
                for (int j = 0; j < imageRows.size(); j++) {
                    JSONObject image = imageRows.getJSONObject(j);
                    PicsItems picItem=new PicsItems();
                    // An image counts as a panorama (1) when its isVR string is non-empty, and
                    // that string is kept as panoramaStr.
                    picItem.isPanorama = !TextUtils.isEmpty(image.getString("isVR")) ? 1:0;
                    picItem.panoramaStr = image.getString("isVR");
                    picItem.shareTitle = image.getString("title");
                    picItem.setImg_url(Utils.getImageFileUrl(image.getString("path")));
                    picItem.setTitle(image.getString("title"));
                    item.pics.add(picItem);
                }
            }
            datas.add(item);
            JSONArray replyRow=JSON.parseArray(jsonObject.getString("replyRow"));
            if(replyRow!=null){
                // The title shows the reply count; three replies give 回复(3).
                title_tx.setText("回复("+replyRow.size()+")");
                for (int i = 0; i < replyRow.size(); i++) {
                    JSONObject jsonreplyRow = replyRow.getJSONObject(i);
                   FollowBenas followBenas=new FollowBenas();
                    followBenas.id=jsonreplyRow.getIntValue("id");
                    // Reply rows carry the project id, which row 0 does not get.
                    followBenas.projectId=id;
                    followBenas.replyCount=jsonreplyRow.getIntValue("replyCount");
                    followBenas.replyUserName= jsonreplyRow.getString("replyUserName");
                    followBenas.headUrl=jsonreplyRow.getString("avatar");
                    followBenas.name=jsonreplyRow.getString("userName");
                    followBenas.date=jsonreplyRow.getString("createTime");
                    followBenas.content=jsonreplyRow.getString("remark");
                    followBenas.trackingLogTime=jsonreplyRow.getString("trackingTime");
                    followBenas.pics=new ArrayList<>();
                    JSONArray imageRows2=JSON.parseArray(jsonreplyRow.getString("imageRows"));
                    if (imageRows2 != null) {
                        for (int k = 0; k < imageRows2.size(); k++) {
                            JSONObject image = imageRows2.getJSONObject(k);
                            PicsItems picItem=new PicsItems();
                            picItem.isPanorama = !TextUtils.isEmpty(image.getString("isVR")) ? 1:0;
                            picItem.panoramaStr = image.getString("isVR");
                            picItem.shareTitle = image.getString("title");
                            picItem.setImg_url(Utils.getImageFileUrl(image.getString("path")));
                            picItem.setTitle(image.getString("title"));
                            followBenas.pics.add(picItem);
                        }
                    }

                    datas.add(followBenas);
                }
            }
            adapter.notifyDataSetChanged();
        }else{
            // Any other status shows the server's msg in an alert.
            DialogBox.alertFins(mContext,mJSONObject.getString("msg"));
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // No paging: pulling up only ends the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int status) {
        // Every response first dismisses the loading dialog and ends any refresh animation,
        // whatever its request code.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(status==20840){
            // The upload response body is passed through unchanged as the path parameter of the
            // post, together with the text saved in content.
            uploadData(result,content);
        }else if(status==5717){
            sumbittype=true;
            JSONObject mJSONObject = Utils.jsonIsTrue(result);
            if(mJSONObject.getIntValue("status") == 200){
                // On success the input bar's graphic panel is hidden, listeners are told through
                // EventBus, a toast shows the msg and the list reloads to show the new reply.
                inputView.hideGraphic();
                EventBus.getDefault().post("FollowDetails");
                ToastUtils.showShortCenterToast(mContext, mJSONObject.getString("msg"));
                getData();
            }else{
                DialogBox.alert(mContext, mJSONObject.getString("msg"));
            }
        }else if(status==355){
            sumbittype=true;
            JSONObject mJSONObject = Utils.jsonIsTrue(result);
            if (mJSONObject.getIntValue("status") == 200) {
               getDateList(result);
            } else {
                DialogBox.alert(mContext, mJSONObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int status) {
        // Any failed request re-enables sending so the user can try again.
        sumbittype=true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onClickFollow(int pos) {
        // Later posts go to the tapped row's id until another row is tapped or getShareDialog runs
        // again. Tapping row 0 targets the record itself.
        replyid = datas.get(pos).id;
        inputView.getEditText().setHint("回复"+datas.get(pos).name+":");
        // The keyboard is opened 150 ms later on the handler's looper instead of at once.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Utils.showKeyboard((Activity) mContext,inputView.getEditText());
            }
        },150);
    }
    @Override
    public void onClickMoreFollow(int pos) {

    }
    @Override
    public void inputSendListenner(String text, List<String> atUserIds, ArrayList<String> filePathList) {
        // sumbittype blocks a second upload while one is in flight. A send with images arriving
        // during that time is not posted; the user is told the upload is still running.
        if(sumbittype&&filePathList.size()>0){
            sumbittype=false;
            this.content=text;
            mDialog.setText("上传图片中");
            setLoadingDiaLog(true);
            HttpClientManager.getInstance().volleyUpload(filePathList,20840,this);
        }else if(filePathList.size()>0){
            ToastUtils.showShortCenterToast(mContext, "上传图片中");
        }else{
            // No images: post at once with an empty path, without touching sumbittype.
            uploadData("",text);
        }
    }
    /**
     * Posts the text and the uploaded path under request code 5717. replyId takes replyid, the
     * current target, not urlReplyid.
     */
    private void uploadData(String path,String text){
        mDialog.setText("数据提交中");
        setLoadingDiaLog(true);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("remarks", text);
        parameters.put("path",""+path);
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?projectid="+id+"&replyId="+replyid, 5717, parameters, this);
    }

    /**
     * Does nothing when the loading dialog is null, so callers need no check.
     */
    private void setLoadingDiaLog(boolean isShow)
    {
        if(mDialog==null)
        {
            return;
        }
        if (isShow)
        {
            mDialog.show();
        }
        else
        {
            mDialog.dismiss();
        }
    }
    /**
     * The host activity must pass its results here so that picks started by the input bar reach
     * it.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data){
         inputView.onActivityForResult(requestCode,resultCode,data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    /**
     * The host passes on its touch events so the input bar can react to them.
     */
    public void dispatchTouchEvent(MotionEvent event) {
        inputView.TouchEvent(event);
    }
    /**
     * Shows the dialog and, 100 ms later on a one-shot Timer that cancels itself, asks for the
     * soft keyboard on the input field. Exceptions from these steps are caught and ignored.
     */
    public void show() {
        try{
            dialog.show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager = (InputMethodManager) inputView.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(inputView.getEditText(), 0);
                }
            }, 100);
        }catch (Exception e){

        }

    }
    /**
     * Exceptions from dismissing are caught and ignored.
     */
    public void dismiss() {
        try{ dialog.dismiss();}catch (Exception e){}
    }

}
