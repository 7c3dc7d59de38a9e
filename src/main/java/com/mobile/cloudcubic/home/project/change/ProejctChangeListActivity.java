/*
 * Shows a paged list of change records for one project, or for a given set of change ids, under a
 * header with a type name and an amount. Users can open a record, open its approval flow, view its
 * images full size or delete it. onCreate reads the launch extras and builds one fixed query URL.
 * getData adds the paging to that URL and sends it; replies come back through onSuccess and
 * onFailure, told apart by request code 355 for the list and 732 for a delete. Bind parses the
 * list reply into changeListEntities, which ChangeListAdapter shares and renders. page_index is
 * shared by the refresh listener, both callbacks and Bind, and Bind replaces projectId with the
 * server's value, which later requests and screens then use.
 */
package com.mobile.cloudcubic.home.project.change;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**************************
 *
 * 类描述：项目变更列表
 *
 * 功能描述：项目变更列表
 *
 *
 **************************/
@SuppressLint({"HandlerLeak", "InflateParams"})
public class ProejctChangeListActivity extends BaseActivity {

    // Row list whose adapter is ChangeListAdapter; it sits inside the pull-to-refresh scroll view,
    // which does the scrolling and paging.
    private ListViewScroll gencenter_list;
    private ChangeListAdapter adapter;
    private TextView addreduceTx,moneyFullTx,moneyCount;
    // The same list instance is handed to ChangeListAdapter, so Bind's clear and add calls are
    // what the adapter shows after notifyDataSetChanged.
    private List<ChangeListEntity> changeListEntities;
    // Scratch field that Bind sets to a new array for each row before storing it on that row's
    // entity, so no two rows share an array.
    private String[] path;//图片集合
    // Replaced in onCreate by the bundle's typeid and sent as the typeId query parameter.
    private int typeid = 2;
    private PullToRefreshScrollView mScrollView;
    // Page sent as pageindex; 1 means Bind replaces the list, and any higher value means Bind
    // appends to it.
    private int page_index = 1; //开始页
    private int page_size = 20; //每页条数
    // Read from the launch bundle and then replaced by the server's projectid in each Bind;
    // delete, approval, detail and back-to-dynamics navigation use the current value.
    private int projectId;
    // Used in the URL only when the bundle's projectId is 0.
    private String projectIdStr = "";
    // Built once in onCreate; getData adds pageSize and pageindex on every request.
    private String url;
    private int isFree;//为0时隐藏删除按钮
    private String idStr;//变更记录id
    private int isType;//为1时按变更记录id查询
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        // The caller must put a bundle under "data"; projectId, projectIdStr, typeid and isFree
        // come from it, while idStr and isType are plain intent extras.
        Bundle data = getIntent().getBundleExtra("data");
        projectId = data.getInt("projectId");
        if (projectId == 0) {
            projectIdStr = data.getString("projectIdStr");
        }
        typeid = data.getInt("typeid");
        isFree = data.getInt("isFree");
        idStr = getIntent().getStringExtra("idStr");
        isType = getIntent().getIntExtra("isType",0);
        addreduceTx = findViewById(R.id.addreduce_project_tx);
        moneyFullTx = findViewById(R.id.money_full_tx);
        moneyCount = findViewById(R.id.money_count);
        gencenter_list = findViewById(R.id.gencenter_list);
        // Empty-list handling for the list view is set up by the shared ScrollConstants helper
        // before the adapter is attached.
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        changeListEntities = new ArrayList<>();
        // Adapter and activity share changeListEntities, so Bind only has to change that list and
        // notify the adapter.
        adapter = new ChangeListAdapter(this,changeListEntities);
        gencenter_list.setAdapter(adapter);
        // isType 1 asks for specific change records by the comma-joined idStr and adds from=1; any
        // other value asks for every change of the project.
        if(isType == 1){
            // projectId 0 means the project was passed as the string projectIdStr, so that string
            // goes into the query in place of the number.
            if(projectId == 0){
                url = "/newmobilehandle/projectChange.ashx?Action=changedetail&from=1&projectchangeids=" + idStr + "&projectid=" + projectIdStr + "&typeId=" + typeid;
            }else{
                url= "/newmobilehandle/projectChange.ashx?Action=changedetail&from=1&projectchangeids="+idStr+"&projectid="+projectId +"&typeId="+typeid;
            }
        }else{
            if (projectId == 0) {
                url = "/newmobilehandle/projectChange.ashx?action=changedetail&projectId=" + projectIdStr + "&typeId=" + typeid;
            } else {
                url = "/newmobilehandle/projectChange.ashx?action=changedetail&projectId=" + projectId + "&typeId=" + typeid;
            }
        }
        mScrollView = findViewById(R.id.pullScrollview);
        // Both pull directions are on: pulling down reloads page 1 and pulling up asks for the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 1 makes Bind clear the old rows before adding the fresh first page.
                page_index = 1; // 下拉刷新默认为最新
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the request and lowered again if it fails, so a
                // failed load-more asks for that page next time.
                page_index = page_index + 1; // 加载更多
                getData(url);
            }
        });
        // First load of page 1, the same request a pull-down sends.
        getData(url);
    }

    // Shows the loading dialog and sends a GET with request code 355; for example, on page 3 the
    // query ends "&pageSize=20&pageindex=3". The reply arrives in onSuccess or onFailure, which
    // both hide the dialog.
    private void getData(String url)
    {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + "&pageSize=" + page_size + "&pageindex=" + page_index, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_projectchangelist_main);
    }

    @Override
    protected String setTitleString() {
        return "项目变更";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Action sheet that cannot be dismissed by tapping outside; its one item leads back to the
        // project dynamics screen.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        actionSheetDialog.addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        Intent mIntent = new Intent(ProejctChangeListActivity.this, ProjectSummaryNewActivity.class);
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that
                        // screen forward, if one is in the task, instead of stacking a new one.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mIntent.putExtra("projectId", projectId);
                        startActivity(mIntent);
                    }
                }).show();
    }

    @Override
    public void onSuccess(String result, int code) {
        // Dialog and refresh indicator are ended first so they stop whatever the reply contains.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (code == 355) {
            JSONObject josnobj =  Utils.jsonIsTrue(result);
            // Only status 200 is bound; for any other status the server's msg is shown and the
            // list is left as it was.
            if(josnobj.getIntValue("status")==200) {
                Bind(result);
            }
            else
            {
                // Undoes the page raise from a pull-up, so after a failed page 3 the next pull-up
                // asks for 3 again; page 1 is never lowered.
                if (page_index > 1) page_index = page_index - 1;
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
        else if(code == 732)//删除变更信息
        {
            JSONObject josnobj =  Utils.jsonIsTrue(result);
            // After a delete succeeds the list is reloaded from page 1, so the deleted row goes
            // and the header amount is refreshed.
            if(josnobj.getIntValue("status")==200) {
                page_index = 1;
                getData(url);
                DialogBox.alert(this,josnobj.getString("msg"));
            }
            else
            {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only list requests step the page back; a failed delete (code 732) leaves paging as it
        // is.
        if (code == 355 && page_index > 1) page_index = page_index - 1;
        Config.setRequestFailure(this, obj);
    }

    /**
     * 实体类绑定
     *
     * @param json
     */
    public void Bind(String json) {
        // The reply's data field holds projectid, typeName, amount and the row array.
        JSONObject obj = JSON.parseObject(JSON.parseObject(json).getString("data"));
        // Replaces the launch value, so a screen opened with only projectIdStr gets a numeric id
        // for delete and approval requests.
        projectId = obj.getIntValue("projectid");
        addreduceTx.setText(obj.getString("typeName"));
        moneyCount.setText(obj.getString("amount"));
        // Page 1 replaces the rows and later pages append; an empty or missing row array then
        // leaves a page-1 list empty and a later page unchanged.
        if (page_index == 1) {
            changeListEntities.clear();
        }
        JSONArray row = JSON.parseArray(obj.getString("row"));
        if (row != null && row.size() > 0) {
            for (int i = 0; i < row.size(); i++) {
                // Each element is turned back into a JSONObject, and null elements are skipped.
                JSONObject jsonget = JSON.parseObject(row.get(i).toString());
                if (jsonget != null) {
                    ChangeListEntity listEntity = new ChangeListEntity();
                    listEntity.id = jsonget.getIntValue("id");
                    listEntity.name = jsonget.getString("name");
                    listEntity.statu = jsonget.getIntValue("statu");
                    listEntity.statuStr = jsonget.getString("statuStr");
                    listEntity.amount = jsonget.getString("amount");
                    listEntity.costPrice = jsonget.getString("costPrice");
                    listEntity.costRate = jsonget.getString("costRate");
                    listEntity.changePayNumber = jsonget.getString("changePayNumber");
                    listEntity.remark = jsonget.getString("remark");
                    listEntity.avatar = jsonget.getString("avatar");
                    listEntity.userName = jsonget.getString("userName");
                    listEntity.createTime = jsonget.getString("createTime");
                    listEntity.nodeName = jsonget.getString("nodeName");
                    listEntity.myWorkFlowId = jsonget.getIntValue("myWorkFlowId");
                    listEntity.statusfontcolor = jsonget.getString("fontColor");
                    listEntity.statusbackcolor = jsonget.getString("backGroundColor");
                    // isShowesign 1 shows the e-signature badge; esignStatus 0, 1 and 2 pick its
                    // colours in getView.
                    listEntity.isShowesign = jsonget.getIntValue("isShowesign");
                    listEntity.esignStatus = jsonget.getIntValue("esignStatus");
                    listEntity.esignStatusStr = jsonget.getString("esignStatusStr");
                    JSONArray individualtable = JSON.parseArray(jsonget.getString("imageRows"));
                    // Size follows imageRows, so a row without images gets an empty array rather
                    // than null, and GalleryAdapter and onItemClick can read its length.
                    path = new String[individualtable == null ? 0 : individualtable.size()];// 图片相对路径集合
                    if (individualtable != null && individualtable.size() > 0) {
                        for (int j = 0; j < individualtable.size(); j++) {
                            JSONObject getters = JSON.parseObject(individualtable.get(j).toString());
                            if (getters != null) {
                                // An image entry that parses to null leaves a null slot at that
                                // index.
                                path[j] = getters.getString("path");
                            }
                        }
                    }
                    listEntity.imageRows = path;
                    changeListEntities.add(listEntity);
                }
            }
        }
        // Called whatever the row count, so header changes and a cleared page 1 also show.
        adapter.notifyDataSetChanged();
    }

    /**
     * listview适配器
     *
     * ClassName: ChangeListAdapter
     */
    private class ChangeListAdapter extends BaseAdapter implements View.OnClickListener,AdapterView.OnItemClickListener{
        private List<ChangeListEntity> changeListEntities;
        private Activity mContext;

        public ChangeListAdapter(Activity context, List<ChangeListEntity> changeListEntities){
            this.changeListEntities=changeListEntities;
            mContext=context;
        }

        @Override
        public int getCount() {
            // Reads the list shared with the activity, so its size follows Bind's changes once
            // notified.
            return changeListEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return changeListEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Entity is final so the row click listener below can capture it.
            final ChangeListEntity entity=(ChangeListEntity) getItem(position);
            ViewHolder holder;
            if(convertView==null){
                // Views are found once per inflated row and kept in a ViewHolder tag; recycled
                // rows reuse them.
                convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchangelist_item, null);
                holder=new ViewHolder();
                holder.disname = convertView.findViewById(R.id.disname_tx);//标题
                holder.changeCostTx = convertView.findViewById(R.id.change_cost_tx);//产生费用
                holder.status = convertView.findViewById(R.id.status_tx);//状态
                holder.contractESign = convertView.findViewById(R.id.contractesign_info);//电子合同状态
                holder.delete = convertView.findViewById(R.id.change_delete_view);//删除
                holder.contentrem = convertView.findViewById(R.id.contentrem_tx);//内容
                holder.discipline = convertView.findViewById(R.id.discipline_grid);//图片
                holder.disciptime = convertView.findViewById(R.id.disciptime_tx);//时间
                holder.changeAvhead = convertView.findViewById(R.id.change_avhead);//头像
                holder.changeNameTx = convertView.findViewById(R.id.change_name_tx);//名称
                holder.procedureRela = convertView.findViewById(R.id.procedure_rela);//审批流程
                holder.procedureNameTx = convertView.findViewById(R.id.procedure_name_tx);//审批流程
                holder.prTx = convertView.findViewById(R.id.change_proportion_tx);//成本占比
                holder.reTx = convertView.findViewById(R.id.change_receivables_tx);//成本金额
                holder.prMoenyTx = convertView.findViewById(R.id.change_proportionmoney_tx);//变更收款

                LinearLayout.LayoutParams paran=(LinearLayout.LayoutParams) holder.discipline.getLayoutParams();
                // Image grid width is 80% of the screen width, with its height left to wrap its
                // content.
                paran.width= (int) (DynamicView.dynamicWidth(mContext)*0.8);
                paran.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.discipline.setLayoutParams(paran);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            holder.disname.setText(entity.name);

            //产生费用
            holder.changeCostTx.setText("产生费用："+"￥"+ Utils.df.format(Double.valueOf(entity.amount)));
            // The amount text is read back so the colour span can cover only part of it.
            SpannableStringBuilder style = new SpannableStringBuilder(holder.changeCostTx.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.wuse37));
            // The span starts at index 5, just after the five-character label "产生费用：", so only the
            // "￥" and the number take the colour R.color.wuse37.
            style.setSpan(redSpan, 5, holder.changeCostTx.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            //图片
            holder.discipline.setTag(position);
            holder.discipline.setOnItemClickListener(this);
            // amount must be a numeric string, since it goes through Double.valueOf before
            // formatting; each row gets a new GalleryAdapter over its own image array.
            holder.discipline.setAdapter(new GalleryAdapter(mContext,entity.imageRows));
            holder.changeCostTx.setText(style);
            holder.status.setText(" "+entity.statuStr+" ");
            // Background is reset to the shared shape resource each time, and the colour code
            // below tints a mutated copy.
            holder.status.setBackgroundResource(R.drawable.shape_all_finance_status);

            //电子合同状态
            holder.contractESign.setText(" "+entity.esignStatusStr+" ");
            if (entity.isShowesign == 1)//是否显示电子合同
            {
                // esignStatus values other than 0, 1 and 2 set the text but keep whatever colours
                // the recycled view had.
                if (entity.esignStatus == 0)
                {
                    holder.contractESign.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    holder.contractESign.setBackgroundResource(R.drawable.munifamegray_linght);
                }else if(entity.esignStatus == 1)
                {
                    holder.contractESign.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.contractESign.setBackgroundResource(R.drawable.munifameyellow);
                }else if (entity.esignStatus == 2)
                {
                    holder.contractESign.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.contractESign.setBackgroundResource(R.drawable.munifamered);
                }

                holder.contractESign.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the badge's space in the layout, so the rows line up whether or
                // not the badge shows.
                holder.contractESign.setVisibility(View.INVISIBLE);
            }

            //状态颜色
            try {
                // mutate() gives this row its own drawable state, so tinting one status badge does
                // not change other views that use the same resource.
                GradientDrawable myGrad = (GradientDrawable) holder.status.getBackground().mutate();
                // Colours may come with or without a leading "#"; "FF0000" and "#FF0000" both give
                // red.
                if (entity.statusbackcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(entity.statusbackcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + entity.statusbackcolor));
                }
                myGrad.setStroke(0, 0);
                if (entity.statusfontcolor.contains("#")) {
                    holder.status.setTextColor(Color.parseColor(entity.statusfontcolor));
                } else {
                    holder.status.setTextColor(Color.parseColor("#" + entity.statusfontcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.contentrem.setText(entity.remark);
            holder.disciptime.setText(entity.createTime);

            //审批流程
            if (entity.myWorkFlowId == 0){
                holder.procedureRela.setVisibility(View.GONE);
            }else{
                holder.procedureRela.setVisibility(View.VISIBLE);
                // Position tag lets the shared onClick find the record for this row.
                holder.procedureRela.setTag(position);
                holder.procedureRela.setOnClickListener(this);
            }

            //删除
            if(isFree == 0){
                holder.delete.setVisibility(View.GONE);
            }else {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setTag(position);
                holder.delete.setOnClickListener(this);
            }

            //头像
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.avatar,holder.changeAvhead,R.drawable.userhead_portrait);
            holder.changeNameTx.setText(entity.userName);
            holder.procedureNameTx.setText(entity.nodeName);//节点名称
            holder.prTx.setText("成本占比:"+entity.costRate);//成本占比
            holder.reTx.setText("成本金额:"+entity.costPrice);//成本金额
            holder.prMoenyTx.setText("变更收款:"+entity.changePayNumber);//变更收款
            // A new listener is set on each bind so the click opens the entity now shown in this
            // recycled view.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(mContext,OwnerChangeConfirmDetailsActivity.class);
                    intent.putExtra("id",entity.id);
                    // projectId is passed as a string extra here, while the approval screen gets
                    // it as an int.
                    intent.putExtra("projectIdStr",projectId + "");
                    startActivity(intent);
                }
            });
            return convertView;
        }
        
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; both cases read the row position from the tag
            // set in getView.
            int position;
            Intent innt;
            ChangeListEntity entity;
            switch (v.getId()) {
                case R.id.procedure_rela://审批流程
                    entity = changeListEntities.get((int) v.getTag());
                    innt = new Intent(mContext, ChangeApprovalProcessActivity.class);
                    innt.putExtra("id", entity.id);//主键id
                    innt.putExtra("projectId", projectId);//项目id
                    startActivity(innt);
                    break;
                case R.id.change_delete_view://删除变更数据
                    position = (int) v.getTag();
                    AlertDialog alertDialog = new AlertDialog(ProejctChangeListActivity.this).builder()
                            .setTitle(mContext.getResources().getString(R.string.activity_name))
                            .setMsg("您确定要删除该变更信息?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    // The tapped row's id and the current projectId are sent with
                                    // request code 732, so onSuccess reloads page 1 on success.
                                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=delete&id="+changeListEntities.get(position).id+"&projectid="+projectId,732, ProejctChangeListActivity.this);
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    alertDialog.show();
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//查看大图
            // The grid's tag, set in getView, gives the record; position gives the tapped image
            // within it.
            int posi =(int) parent.getTag();
            ArrayList<FileProjectDynamic> mList= new ArrayList<>();
            for (int i = 0; i < changeListEntities.get(posi).imageRows.length; i++) {
                FileProjectDynamic entity1 = new FileProjectDynamic();
                // Each stored relative path is made into a full image URL before being handed to
                // the viewer.
                entity1.url = Utils.getImageFileUrl(changeListEntities.get(posi).imageRows[i]);
                mList.add(entity1);
            }
            // The viewer gets every image of the record and starts at the tapped one, titled
            // "变更详情".
            FileLoaderUtil.getInstance(mContext).mFindFile(mList, position, "变更详情");
        }

        /**
         * 用于复用的holder
         *
         * ClassName: ViewHolder
         */
        class ViewHolder {
            TextView disname, changeCostTx, status, contentrem, disciptime,changeNameTx,procedureNameTx,prTx,reTx,prMoenyTx,contractESign;//标题、产生费用、状态、内容、时间、名称、节点名称、成本占比、成本金额、变更收款、电子合同状态
            /**
             * The grid's tag carries the row position for onItemClick.
             */
            GridViewScroll discipline;//图片
            CircleImageView changeAvhead;//头像
            RelativeLayout procedureRela;//审批流程
            View delete;//删除按钮
        }
    }

    /**
     * 内容图片适配器
     *
     */
    @SuppressLint("InflateParams")
    private class GalleryAdapter extends BaseAdapter {
        private Activity mContext;
        private String[] general;

        public GalleryAdapter(Activity context, String[] general) 
        {
            mContext = context;
            this.general =general;
        }

        @Override
        public int getCount() 
        {
            // general comes from entity.imageRows, which Bind always sets to an array, possibly
            // empty.
            return general.length;
        }

        @Override
        public Object getItem(int position) 
        {
            return general[position];
        }

        @Override
        public long getItemId(int position) 
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder;
            if (convertView == null) 
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_quotebook_quoteimage_item, null);
                holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                // Thumbnails are square, each side 25% of the screen width.
                DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.25), (int) (DynamicView.dynamicWidth(mContext) * 0.25), holder.gallery_item_img);
                convertView.setTag(holder);
            } 
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            if (String.valueOf(getItem(position)) == null) 
            {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)),holder.gallery_item_img, R.drawable.loadin);
            } 
            else
            {
                // The icon helper loads the path into the thumbnail, using R.drawable.loadin as
                // the placeholder.
                ImageFileIconUtils.mImageViewMainIcon(mContext, String.valueOf(getItem(position)), holder.gallery_item_img, 
                        R.drawable.loadin);
            }
            return convertView;
        }

        class ViewHolder 
        {
            ImageView gallery_item_img;
        }
    }


    /**
     * 变更列表实体类
     *
     *
     */
    private class ChangeListEntity
    {
        /**
         * Sent as id to the detail, approval and delete requests.
         */
        public int id;//主键id
        public String name;//标题
        public int statu;
        public String statuStr;//状态
        /**
         * Kept as text and parsed to a double only when the row is drawn.
         */
        public String amount;//产生费用
        public String costPrice;//成本金额
        public String costRate;//成本占比
        public String changePayNumber;//变更收款
        public String remark;//内容
        public String avatar;//头像
        public String userName;//人
        public String createTime;//时间
        public String nodeName;//审批流程节点
        /**
         * 0 hides the approval row in getView.
         */
        public int myWorkFlowId;//审批流程id
        /**
         * Relative paths, one slot per image entry; a slot may be null when its entry did not
         * parse.
         */
        public String[] imageRows;//图片
        /**
         * Colour strings with or without "#"; getView adds the "#" when it is missing.
         */
        public String statusfontcolor;//字体颜色
        public String statusbackcolor;//背景颜色
        public int isShowesign;//是否显示电子合同，1：显示
        /**
         * 0, 1 and 2 pick gray, yellow and red badges; other values get no colour change.
         */
        public int esignStatus;//电子合同签署状态
        public String esignStatusStr;//电子合同状态名字
    }
    
}
