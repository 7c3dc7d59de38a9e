/*
 * Shows one delay declaration of a project and lets the user act on it. onCreate reads the
 * declaration id and project id from the Intent and builds the details URL, then getData sends the
 * first request. Every request goes through _Volley() and comes back to onSuccess or onFailure
 * tagged with a request code: 355 for details, 20872 for submit, audit and unaudit, and 732 for
 * delete. Bind fills the header, image grid, opinion panel, status badge, bottom buttons and node
 * list from the details JSON. Button clicks send the action requests, and a successful action or
 * an EventBus "ProgressDelayDeclaration" string fetches the details again with code 355.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ProgressExpandAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 进度延期申报详情界面
 */
public class ProgressDelayDeclarationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private PullToRefreshScrollView mScrollView;//下拉刷新滚动view
    private int projectId;//项目id
    private int delayId;//进度申报id
    /**
     * Filled by Bind from imageRows, so it stays null until the first successful details response.
     * An entry stays null when its row does not parse to a JSON object. onItemClick reads it, and
     * that handler can only fire once Bind has given the grid its adapter.
     */
    private String[] path; //图片数组
    private MeasureOpinionAdapter mOpinionAdapter;//量方意见适配器
    /**
     * Holds 0 when getData builds the first URL and is set to 1 only after that call, so the first
     * request sends mRefresh=0.
     */
    private int mRefresh;//刷新状态
    /**
     * Built once in onCreate. Pull-down refresh, the EventBus handler and the re-fetch after a
     * successful action all reuse it unchanged; only getData appends the mRefresh parameter.
     */
    private String nodeUrl;
    private TextView changeNameTx,changeCostTx,delaydaynum,status,disname,disciptime,contentrem,procedureNameTx;
    private CircleImageView changeAvhead;
    private GridViewScroll discipline;
    private int isFree;
    private RelativeLayout mMeasureRejectRela;
    private TextView mMeasureRejectTx;
    private View mMeasureRejectIcon;
    private ListViewScroll mRejectList;//驳回意见列表
    /**
     * Last "status" value read by Bind. Bind uses it to pick the badge and the bottom buttons;
     * onClick uses it to choose between editing and unaudit, or between unaudit and audit.
     */
    private int mDelayStatus;//延期申项状态
    private LinearLayout mDeleteLinear,mEditLinear,mExamineLinear;
    private TextView mEditTx,mExamineTx;
    private View mEditView,mExamineView,mViewLine;
    private TextView mSubmitTx;
    /**
     * Shared by reference with mOpinionAdapter. Bind clears it and adds a single opinion, so the
     * list holds zero or one entry.
     */
    private List<MeasureOpinion> rejectList = new ArrayList<>();//驳回意见列表
    private RelativeLayout procedureRela;//审批流程
    private TextView mNodeCountTx;//节点数量
    private View mArrowsIcon;//显示隐藏下面节点列表图标
    private MyExpandListView mExpandListview;//节点列表
    /**
     * Created in getData and handed to mAdapter, so Bind clears and refills this same instance
     * instead of replacing it.
     */
    private List<ProgressNodeBean> lists;//节点数据
    private ProgressExpandAdapter mAdapter;//节点适配器
    /**
     * Starts true, matching a node list that is shown at first; the arrow click flips it along
     * with the list's visibility.
     */
    private boolean isShowNode = true;//是否显示节点列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registers for onEventMainThread; onDestroy unregisters, so the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        projectId=getIntent().getIntExtra("projectId",0);
        delayId=getIntent().getIntExtra("id",0);
        isFree=getIntent().getIntExtra("isFree",0);
        // The declaration id goes in as designschemeitemdelay and the project id as projectId.
        // Both default to 0 when the Intent lacks them.
        nodeUrl = "/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=details&designschemeitemdelay="+delayId+"&projectId="+projectId;
        initView();
        // getData runs before mRefresh is set, so its request carries "&mRefresh=0"; later
        // refreshes use nodeUrl without that parameter.
        getData();
        mRefresh = 1;
    }

    private void initView(){
        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pulltorefreshscrollview_area_material);
        disname=(TextView)findViewById(R.id.disname_tx);
        delaydaynum=(TextView)findViewById(R.id.delaydaynum_tx);
        changeCostTx=(TextView)findViewById(R.id.change_cost_tx);
        status=(TextView)findViewById(R.id.status_tx);
        contentrem=(TextView)findViewById(R.id.contentrem_tx);
        discipline=(GridViewScroll) findViewById(R.id.discipline_grid);
        disciptime=(TextView)findViewById(R.id.disciptime_tx);
        changeAvhead=(CircleImageView)findViewById(R.id.change_avhead);
        changeNameTx=(TextView)findViewById(R.id.change_name_tx);
        procedureRela=(RelativeLayout) findViewById(R.id.procedure_rela);
        procedureNameTx=(TextView)findViewById(R.id.procedure_name_tx);
        // The cast requires the grid's parent in the layout to be a LinearLayout. The grid width
        // becomes 80% of the width from DynamicView.dynamicWidth, with height left to wrap its
        // rows.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) discipline.getLayoutParams();
        params.width = (int) (DynamicView.dynamicWidth(this) * 0.8);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        discipline.setLayoutParams(params);

        //节点列表
        mNodeCountTx = (TextView) findViewById(R.id.extemsion_node_count);
        mArrowsIcon = findViewById(R.id.extension_arrows_icon);
        mExpandListview = (MyExpandListView) findViewById(R.id.extension_expand_listview);
        //量方驳回意见
        mMeasureRejectIcon = findViewById(R.id.extension_reject_icon);
        mMeasureRejectRela = (RelativeLayout) findViewById(R.id.extension_reject_rela);
        mMeasureRejectTx = (TextView) findViewById(R.id.extension_reject_tx);
        mMeasureRejectRela.setOnClickListener(this);
        mRejectList = (ListViewScroll) findViewById(R.id.extension_reject_list);
        mOpinionAdapter = new MeasureOpinionAdapter(this, rejectList);
        mRejectList.setAdapter(mOpinionAdapter);
        //编辑、审批、删除按钮控制
        mViewLine = findViewById(R.id.view1);
        mEditView = findViewById(R.id.extension_edit_view);
        mExamineView = findViewById(R.id.extension_examine_view);
        mDeleteLinear = (LinearLayout) findViewById(R.id.extension_delete_linear);
        mEditLinear = (LinearLayout) findViewById(R.id.extension_edit_linear);
        mExamineLinear = (LinearLayout) findViewById(R.id.extension_examine_linear);
        mDeleteLinear.setOnClickListener(this);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mEditTx = (TextView) findViewById(R.id.extension_edit_tx);
        mExamineTx = (TextView) findViewById(R.id.extension_examine_tx);
        //提交按钮
        mSubmitTx = (TextView) findViewById(R.id.extension_submit_tx);
        mSubmitTx.setOnClickListener(this);
        // Mode BOTH turns on both pull directions, but only the pull-down handler below fetches
        // data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Re-fetches the details with code 355. onSuccess or onFailure then ends the
                // refresh animation.
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(nodeUrl,355,ProgressDelayDeclarationActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has nothing to load, so it ends the refresh at once.
                mScrollView.onRefreshComplete();
            }
        });
        discipline.setOnItemClickListener(this);
        procedureRela.setOnClickListener(this);
    }

    //收到消息重新请求网络
    public void onEventMainThread(String event) {
        // Only this exact string triggers a reload; every other String event posted on the bus is
        // ignored.
        if(event.equals("ProgressDelayDeclaration")){
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(nodeUrl,355,this);
        }
    }

    /**
     * 获取请求数据
     */
    private void getData() {
        lists = new ArrayList<>();
        // The adapter keeps the lists instance passed here, which is why Bind refills that same
        // list before calling notifyDataSetChanged.
        mAdapter = new ProgressExpandAdapter(this, mExpandListview, lists, 0);
        mExpandListview.setAdapter(mAdapter);
        // Stops the nested expandable list from taking focus inside the scroll view.
        mExpandListview.setFocusable(false);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(nodeUrl+"&mRefresh="+mRefresh,355,this);
        // The arrow listener is attached here rather than in initView. This is safe because
        // mArrowsIcon has already been looked up by then.
        mArrowsIcon.setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_delaydeclaration_activity);
    }

    @Override
    protected String setTitleString() {
        return "延期说明";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both the loading dialog and the pull-down refresh are ended for every request code,
        // including codes this method ignores.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//下拉刷新
        if (requestCode==355){//获取该条进度申项信息
            Bind(result);
        }else if (requestCode==20872){//提交、审核
            // All action results (submit, audit, unaudit) share code 20872. On status 200 the
            // broadcast goes out first, then the details are fetched again so the badge and
            // buttons follow the new state.
            JSONObject object = Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                //发送广播，通知视图改变
                BRConstants.sendBroadcastActivity(ProgressDelayDeclarationActivity.this, new String[]{"project_delay"});
                _Volley().volleyRequest_GET(nodeUrl,355,this);
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }else{
                DialogBox.alert(this, object.getString("msg"));
            }

        }else if (requestCode==732){//删除
            // A successful delete sends the same "project_delay" broadcast but does not reload the
            // details; it shows the server message through DialogBox.alertFins.
            JSONObject object = Utils.jsonIsTrue(result);
            if(object.getIntValue("status")==200){
                //删除发送广播，通知视图改变
                BRConstants.sendBroadcastActivity(ProgressDelayDeclarationActivity.this, new String[]{"project_delay"});
                DialogBox.alertFins(this, object.getString("msg"));
            }else{
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//下拉刷新
        // Config.setRequestFailure handles the error; no other state here changes on failure.
        Config.setRequestFailure(this, result);
    }

    private void Bind(String result){
        JSONObject jsonObject=Utils.jsonIsTrue(result);
        // Any status other than 200 skips all view updates and falls to the alert602 branch with
        // the raw result.
        if(jsonObject.getIntValue("status")==200){
            JSONObject object= JSON.parseObject(jsonObject.getString("data"));
            disname.setText(object.getString("reasonTypeStr"));
            // The cost line is always hidden on this screen, whatever the response contains.
            changeCostTx.setVisibility(View.GONE);
            // The text is "延期" plus day plus unit. The span starts at index 2 to skip those two
            // leading characters, so only the number and unit turn red. For example, day "3" with
            // a one-character unit gives a 4-character text, and the span covers indices 2 and 3.
            delaydaynum.setText("延期"+object.getString("day")+object.getString("delayDateTypeStr"));
            SpannableStringBuilder builder = new SpannableStringBuilder(delaydaynum.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.wuse37));
            builder.setSpan(redSpan, 2, delaydaynum.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            delaydaynum.setText(builder);
            //审批流程
            if(object.getIntValue("myWorkFlowId")==0){
                procedureRela.setVisibility(View.GONE);
            }else{
                procedureRela.setVisibility(View.VISIBLE);
            }
            // When imageRows is missing the array has length 0, so the grid is empty and
            // onItemClick never runs.
            JSONArray imagerows=JSON.parseArray(object.getString("imageRows"));
            path = new String[imagerows==null?0:imagerows.size()];//图片
            if (imagerows!=null&&imagerows.size()>0){
                for (int i = 0; i < imagerows.size(); i++) {
                    JSONObject objectImager = JSON.parseObject(String.valueOf(imagerows.get(i)));
                    if(objectImager!=null){
                        path[i] =objectImager.getString("path");
                    }
                }
            }
            //图片数据
            discipline.setAdapter(new GalleryAdapter(ProgressDelayDeclarationActivity.this,path));
            status.setText(" "+object.getString("statusStr")+" ");
            contentrem.setText(object.getString("remark"));
            disciptime.setText(object.getString("createTime"));
            ImagerLoaderUtil.getInstance(this).displayMyImage(object.getString("avatars"), changeAvhead, R.drawable.userhead_portrait);
            changeNameTx.setText(object.getString("userName"));
            procedureNameTx.setText(object.getString("nodeName"));

            // Statuses 3 and 4 show the opinion panel, filled from the action user fields. The
            // list itself keeps its current visibility until the panel row is tapped.
            mDelayStatus = object.getIntValue("status");
            if (mDelayStatus == 3 || mDelayStatus == 4) {
                //量方驳回意见
                rejectList.clear();
                MeasureOpinion opinion = new MeasureOpinion();
                opinion.name = object.getString("actionUserName");
                opinion.headImg = object.getString("actionUserAvatars");
                opinion.time = object.getString("actionUserTime");
                opinion.opinion = object.getString("description");
                rejectList.add(opinion);
                mOpinionAdapter.notifyDataSetChanged();
                mMeasureRejectRela.setVisibility(View.VISIBLE);
                mMeasureRejectTx.setText("意见");
            }else {
                // For any other status both the panel row and its list are hidden, so a list left
                // open earlier is closed again.
                mMeasureRejectRela.setVisibility(View.GONE);
                mRejectList.setVisibility(View.GONE);
            }

            // White is the default text colour; only status 0 overrides it with grey.
            status.setTextColor(ContextCompat.getColor(this,R.color.white));
            if (mDelayStatus == 0) {
                status.setBackgroundResource(R.drawable.munifamegray_linght);
                status.setTextColor(ContextCompat.getColor(this,R.color.purpose_auxiliary_color_9e9e9e));
            } else if (mDelayStatus == 1) {
                // Within status 1 the badge colour depends on the status text: yellow for "已提交",
                // red for any other text.
                if(object.getString("statusStr").equals("已提交")){
                    status.setBackgroundResource(R.drawable.munifameyellow);
                }else{
                    status.setBackgroundResource(R.drawable.munifamered);
                }
            } else if (mDelayStatus == 2) {
                status.setBackgroundResource(R.drawable.munifameblue);
            } else if(mDelayStatus==3){
                status.setBackgroundResource(R.drawable.munifamegreen);
            }else if(mDelayStatus==4){
                status.setBackgroundResource(R.drawable.munifameorange);
            }

            //判断编辑显示
            if (mDelayStatus==0){
                setBottomButton(0,0,0,0,0,0);
            } else if (mDelayStatus == 1) {
                // The edit label and icon are assigned twice; the second pair ("拒绝延期") is what the
                // user sees. Tapping it still runs the unaudit branch in onClick, because the
                // status is neither 0 nor 4.
                mEditTx.setText("驳回");
                mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                mEditTx.setText("拒绝延期");
                mEditView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                mExamineTx.setText("同意延期");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                if(object.getIntValue("myWorkFlowId")==0){
                    setBottomButton(1,0,0,1,1,1);
                }else{
                    setBottomButton(0,0,0,0,0,0);
                }
            } else if (mDelayStatus == 2) {
                setBottomButton(0,0,0,0,0,0);
            } else if (mDelayStatus == 3) {
                mEditTx.setText("驳回");
                mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
                mExamineTx.setText("同意延期");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
                setBottomButton(0,0,0,1,0,1);
            } else if (mDelayStatus == 4) {
                mEditTx.setText("编辑");
                mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
                setBottomButton(1,1,1,0,1,0);
            }
            // A status1 of -1 runs after the status matrix and overrides it, leaving only the
            // delete button visible, and it alerts the user.
            if (object.getIntValue("status1") == -1) {//完工
                DialogBox.alert(ProgressDelayDeclarationActivity.this, "该进度已完工");
                setBottomButton(0,1,0,0,0,0);
            }

            //节点列表数据填充
            lists.clear();
            JSONArray array = JSON.parseArray(object.getString("nodeRows"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject node = array.getJSONObject(i);
                    ProgressNodeBean bean = new ProgressNodeBean();
                    bean.id = node.getIntValue("id");
                    bean.status = node.getIntValue("status");
                    bean.name = node.getString("name");
                    // chilCount is copied from the server and not counted from chilRows, so it can
                    // differ from the number of children added below.
                    bean.chilCount = node.getIntValue("chilCount");
                    bean.chilRows = new ArrayList<>();
                    JSONArray chilArray = node.getJSONArray("chilRows");
                    if (chilArray != null) {
                        for (int j = 0; j < chilArray.size(); j++) {
                            ChildNode child = new ChildNode();
                            JSONObject chilNode = chilArray.getJSONObject(j);
                            child.id = chilNode.getIntValue("id");
                            child.name = chilNode.getString("name");
                            child.chilCount = chilNode.getIntValue("chilCount");
                            bean.chilRows.add(child);
                        }
                    }
                    lists.add(bean);
                }
            }
            // The count shows top-level nodes only; children are not included.
            mNodeCountTx.setText(lists.size()+"");
            mAdapter.notifyDataSetChanged();
        }else{
            // alert602 receives both the server message and the raw result string.
            DialogBox.alert602(this,jsonObject.getString("msg"),result);
        }
    }

    /**
     * @param Edit        //编辑按钮
     * @param Submit      //删除按钮
     * @param Examine     //提交按钮
     * @param refuseTime  //审核按钮
     * @param agreeTime   //编辑按钮
     * @param Fruit       //审核按钮
     */
    private void setBottomButton(int Edit, int Submit, int Examine, int refuseTime, int agreeTime, int Fruit) {
        // Two pairs of arguments drive the same views: Edit and agreeTime both set the edit button
        // and the divider, and refuseTime and Fruit both set the examine button. The later check
        // wins, so agreeTime and Fruit alone decide what shows. For example, (1,0,0,1,0,1) hides
        // the edit button even though Edit is 1.
        if (Edit == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        // The second argument decides the delete button, and the third the submit text.
        if (Submit == 1) {
            mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            mDeleteLinear.setVisibility(View.GONE);
        }
        if (Examine == 1) {
            mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mSubmitTx.setVisibility(View.GONE);
        }
        if (refuseTime == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        // This check overwrites the result of the Edit check above.
        if (agreeTime == 1) {
            mViewLine.setVisibility(View.VISIBLE);
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
        // This check overwrites the result of the refuseTime check above.
        if (Fruit == 1) {
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
    }

    /**
     * A thumbnail adapter over a fixed String array of image paths. Bind creates a new one each
     * time it runs, and getItem returns the raw path.
     */
    private class GalleryAdapter extends BaseAdapter {
        private Activity mContext;
        private String[] general;

        public GalleryAdapter(Activity context,String[] general) {
            mContext=context;
            this.general=general;
        }

        public int getCount() {
            return general.length;
        }

        public Object getItem(int position) {
            return general[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Each cell is inflated only when no recycled view is given. The holder is stored
                // in the tag so recycled cells skip findViewById.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_quotebook_quoteimage_item, null);
                holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                // The size is set once at inflation: each thumbnail is a square a quarter of the
                // screen width on each side, measured by DynamicView.dynamicWidth.
                DynamicView.dynamicSizeLinear((int)(DynamicView.dynamicWidth(mContext)*0.25),(int)(DynamicView.dynamicWidth(mContext)*0.25),holder.gallery_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The raw path goes straight to the image loader here. onItemClick, by contrast,
            // passes each path through Utils.getImageFileUrl before opening the viewer.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img, R.drawable.loadin);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every image path is turned into a PicsItems entry, so the viewer gets the whole gallery
        // and opens at the tapped position.
        List<PicsItems> data = new ArrayList<PicsItems>();
        for (int i = 0; i < path.length; i++) {
            PicsItems obj = new PicsItems();
            obj.setImg_url(Utils.getImageFileUrl(path[i]));
            data.add(obj);
        }
        Intent intent = new Intent(this, PhotoViewActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title","延期说明");
        intent.putExtra("data",bundle);
        // The list is passed as Serializable under "img_data". The position and title travel in a
        // separate Bundle under "data".
        intent.putExtra("img_data", (Serializable) data);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.extension_arrows_icon://往下箭头
                if (isShowNode) {
                    // setFillAfter keeps the arrow at its end angle after the 200 ms turn, so the
                    // next tap rotates it back from 180 to 0.
                    RotateAnimation anim = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setFillAfter(true);
                    anim.setDuration(200);
                    mArrowsIcon.startAnimation(anim);
                    mExpandListview.setVisibility(View.GONE);
                    isShowNode = false;
                } else {
                    RotateAnimation anim = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setFillAfter(true);
                    anim.setDuration(200);
                    mArrowsIcon.startAnimation(anim);
                    mExpandListview.setVisibility(View.VISIBLE);
                    isShowNode = true;
                }
                break;
            case R.id.extension_reject_rela://驳回查看
                // The panel uses setRotation, which flips the icon at once with no animation; the
                // list's current visibility decides which way it goes.
                if (mRejectList.getVisibility() == View.VISIBLE) {
                    mMeasureRejectIcon.setRotation(0);
                    mRejectList.setVisibility(View.GONE);
                } else {
                    mMeasureRejectIcon.setRotation(180);
                    mRejectList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.extension_edit_linear://编辑
                // Statuses 0 and 4 open the edit screen, sending the declaration id as "cspId".
                // Any other status sends action=unaudit with code 20872.
                if (mDelayStatus==0||mDelayStatus==4){//编辑申报
                    Intent intent = new Intent(ProgressDelayDeclarationActivity.this, EditProgressExtensionRequestActivity.class);
                    intent.putExtra("cspId", delayId);
                    intent.putExtra("projectId", projectId);
                    startActivity(intent);
                }else{//反审核
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=unaudit&id=" + delayId + "&projectid=" + projectId, 20872, this);
                }
                break;
            case R.id.extension_delete_linear://删除
                // The delete request is sent only after the user confirms. Cancelling does
                // nothing, and setCancelable(false) keeps the dialog from being dismissed any
                // other way.
                new AlertDialog(ProgressDelayDeclarationActivity.this).builder().setMsg("确定删除该延期？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=delete&id=" + delayId, 732, ProgressDelayDeclarationActivity.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.extension_examine_linear://审核
                // Status 2 makes this button send unaudit; any other status sends audit. Both use
                // code 20872, so onSuccess handles them alike.
                if (mDelayStatus==2) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=unaudit&id=" + delayId + "&projectid=" + projectId,20872, this);
                }else{
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=audit&projectid=" + projectId + "&id=" + delayId,20872, this);
                }
                break;
            case R.id.extension_submit_tx://提交
                setLoadingDiaLog(true);
                // A submit result is handled like audit, through code 20872 in onSuccess.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/designSchemeDelayHandle.ashx?action=submit&projectid=" + projectId + "&id=" + delayId,20872, this);
                break;
            case R.id.procedure_rela://审批流程
                Intent intent = new Intent(ProgressDelayDeclarationActivity.this, ChangeApprovalProcessActivity.class);
                intent.putExtra("id", delayId);
                // Opens the approval-flow screen with type 4 and this declaration's id. The row is
                // shown only when Bind saw a non-zero myWorkFlowId.
                intent.putExtra("type", 4);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a finished screen stops getting
        // "ProgressDelayDeclaration" events.
        EventBus.getDefault().unregister(this);
    }
}
