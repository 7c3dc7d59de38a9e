/*
 * Shows and edits the owner's material-selection stages for one project. onCreate builds the
 * views, sets up the adapter over mateScreens and registers a receiver. executeLoad, a pull-down
 * and any "OwnerSelection" broadcast each fetch the list with request code 355. onSuccess routes
 * replies by request code, and Bind turns a list reply into rows, header totals and button states.
 * The click handlers read the flags Bind stored, such as state, isNewRegionType, isShowConfirm and
 * templateCount. Before the first successful load these are all 0, so the buttons act as for an
 * unsubmitted list.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.material.owner.CheckOwnerMealActivity;
import com.mobile.cloudcubic.home.material.owner.CheckOwnerTemplateActivity;
import com.mobile.cloudcubic.home.material.owner.CreatedStageSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerMaterialConfirmDeatilsActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerSelectionActivity;
import com.mobile.cloudcubic.home.material.owner.StageSelectionAdapter;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardPackageActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnerSelectionFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private SideslipListView gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private Button generateBtn,submitBtn,nocontent_btn,addBtn;
    private String url;
    /**
     * Backing list shared with materialAdapter. Bind clears and refills it, and list or swipe-menu
     * positions index straight into it, so every change must be followed by notifyDataSetChanged
     * to keep positions in step.
     */
    private List<Material.OwnerRegionList> mateScreens =new ArrayList<Material.OwnerRegionList>();
    private StageSelectionAdapter materialAdapter;
    private MyAcceptanceBroad broad;
    private RelativeLayout nocontent_img;//查询无内容的时候对应的布局
    private TextView nocontent_tx,materailMoney,materialNum,materialTitle,materialStatus,contractESign;
    /**
     * Flags copied from the last successful list reply. Each is an int that defaults to 0 until
     * Bind runs.
     */
    private int projectId,isNewRegionType,state,isShowConfirm,templateCount;
    private String packagename,packageBtnName;
    /**
     * When this is 2, onClick refuses the submit button, whichever way it would toggle.
     */
    private int esignStatus;
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.home_project_dynamic_fragment_selection_fragment, container, false);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // projectId comes from the "id" argument that newInstance stores. Without arguments it
            // stays 0 and the url below is built with 0.
            projectId = bundle.getInt("id");
        }
        gencenter_list = (SideslipListView)view. findViewById(R.id.gencenter_list);
        materialTitle = (TextView) view.findViewById(R.id.material_title);
        materailMoney = (TextView) view.findViewById(R.id.materail_money);
        materialNum = (TextView) view.findViewById(R.id.material_num);
        materialStatus = (TextView) view.findViewById(R.id.material_status);
        submitBtn = (Button) view.findViewById(R.id.submit_btn);
        addBtn = (Button) view.findViewById(R.id.add_btn);
        generateBtn = (Button) view.findViewById(R.id.generate_btn);
        generateBtn.setOnClickListener(this);
        //无内容的时候对应显示内容
        nocontent_tx=(TextView)view. findViewById(R.id.nocontent_tx);
        nocontent_btn=(Button)view. findViewById(R.id.nocontent_btn);
        nocontent_img=(RelativeLayout)view. findViewById(R.id.nocontent_linear);

        contractESign = (TextView)view.findViewById(R.id.contractesign_info);

        // Sizes the empty-content layout to the full dynamic width and 58% of the height. For
        // example, a height of 1920 gives (int)(1113.6) = 1113.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()),
                (int)(DynamicView.dynamicHeight(getActivity())*0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        materialAdapter = new StageSelectionAdapter(getActivity(), mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加阶段");
        nocontent_btn.setVisibility(View.GONE);
        nocontent_tx.setText("暂无阶段材料\n请添加");
        // Built once here, after projectId is read. Every later reload reuses this string, so a
        // changed projectId would not reach it.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsestagelist&projectId="+projectId;
        materialStatus.setVisibility(View.VISIBLE);
        submitBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        nocontent_btn.setOnClickListener(this);
        //初始化下拉上加载更多
        mScrollView = (PullToRefreshScrollView)view. findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down does work. The list has no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Pull-down reloads the whole list under code 355, so onSuccess sends the reply
                // through Bind.
                _Volley().volleyRequest_GET(url, 355, OwnerSelectionFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Nothing to load on pull-up, so the indicator is simply stopped.
                mScrollView.onRefreshComplete();
            }
        });
        // The list is shown and the empty layout hidden until a load result decides otherwise,
        // either in Bind or in onFailure for code 355.
        nocontent_img.setVisibility(View.GONE);
        gencenter_list.setVisibility(View.VISIBLE);
        //注册广播
        broad = new MyAcceptanceBroad();
        IntentFilter intentFilter = new IntentFilter("OwnerSelection");
        getActivity().registerReceiver(broad, intentFilter);
        return view;
    }
    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (method == 355) {//初始化列表加载
            JSONObject json_Object = Utils.jsonIsTrue(result);
            int status = json_Object.getIntValue("status");
            if (status == 200) {
                Bind(result);
            } else {
                submitBtn.setText("提交");
                DialogBox.alert(getActivity(), json_Object.getString("msg"));
            }
        } else if (method ==357) {
            JSONObject json_Object = Utils.jsonIsTrue(result);
            int status = json_Object.getIntValue("status");
            if (status == 200) {
                // Rows are dropped before the reload so that Bind does not start from stale
                // entries.
                mateScreens.clear();
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(getActivity(), json_Object.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), json_Object.getString("msg"));
            }
        } else if (method == 20872) {//删除、提交总订单
            JSONObject json_Object = Utils.jsonIsTrue(result);
            int status = json_Object.getIntValue("status");
            if (status == 200) {
                // The adapter is told right away that the list is empty, so while the reload is in
                // flight no view or swipe position refers to the removed rows.
                mateScreens.clear();
                materialAdapter.notifyDataSetChanged();
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(getActivity(), json_Object.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), json_Object.getString("msg"));
            }
        }else if (method == 732) {//生成总订单
            JSONObject json_Object = Utils.jsonIsTrue(result);
            int status = json_Object.getIntValue("status");
            if (status == 200) {
                // The new order's id is taken from the nested data object and passed with state 0
                // to the purchase list screen.
                JSONObject json = JSON.parseObject(json_Object.getString("data"));
                ToastUtils.showShortCenterToast(getContext(), json_Object.getString("msg"));
                Intent intent = new Intent(getActivity(), PurchaseMaterialListActivity.class);
                intent.putExtra("projectId",projectId);
                intent.putExtra("orderId",json.getIntValue("id"));
                intent.putExtra("state",0);
                startActivity(intent);
            } else {
                DialogBox.alert(getActivity(),json_Object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        // Only a failed list load switches the view to the empty layout. Other failures keep the
        // loaded rows on screen.
        if (method == 355) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, on the same activity.
        getActivity().unregisterReceiver(broad);
    }

    /**
     * 绑定数据
     */
    public void Bind(String value) {
        // Clearing first means a repeated load replaces the rows rather than appending to them.
        mateScreens.clear();
        // The reply wraps everything in a "data" object holding the package names, the flags, the
        // totals and a "rows" array.
        JSONObject json_Object = JSON.parseObject(JSON.parseObject(value).getString("data"));
        packagename=json_Object.getString("packageName");
        packageBtnName=json_Object.getString("packageBtnName");
        JSONArray jsonArray = JSON.parseArray(json_Object.getString("rows"));
        isNewRegionType = json_Object.getIntValue("isNewRegionType");
        isShowConfirm = json_Object.getIntValue("isShowConfirm");
        templateCount = json_Object.getIntValue("templateCount");

        int isShowesign = json_Object.getIntValue("isShowesign");
        esignStatus = json_Object.getIntValue("esignStatus");
        String esignStatusStr = json_Object.getString("esignStatusStr");
        // The label is padded with a space on each side so the text does not touch the badge
        // background.
        contractESign.setText(" "+esignStatusStr+" ");
        // Resources are reached through getActivity(), which returns null once the fragment is
        // detached. A late reply then throws here, and the exception is caught and printed.
        try {
            // With isShowesign 1 the badge colour follows esignStatus: 0 is grey, 1 is yellow and
            // 2 is red. Any other value keeps the previous styling. INVISIBLE hides the badge but
            // keeps its space in the layout.
            if (isShowesign == 1) {
                if (esignStatus == 0){
                    contractESign.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    contractESign.setBackgroundResource(R.drawable.munifamegray_linght);
                }else if (esignStatus == 1){
                    contractESign.setTextColor(getActivity().getResources().getColor(R.color.white));
                    contractESign.setBackgroundResource(R.drawable.munifameyellow);
                } else if (esignStatus == 2){
                    contractESign.setTextColor(getActivity().getResources().getColor(R.color.white));
                    contractESign.setBackgroundResource(R.drawable.munifamered);
                }
                contractESign.setVisibility(View.VISIBLE);
            }else {
                contractESign.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isNewRegionType 1 selects the package-based layout. It changes the title here, the row
        // labels below and the screen opened on a row tap, and it skips the swipe-delete menu.
        if(isNewRegionType==1){
            addBtn.setVisibility(View.GONE);
            materialTitle.setText("已确认材料");
        }else{
            materialTitle.setText("已选材料");
        }
        // state 0 is treated as unsubmitted. Any other value is treated as submitted: the submit
        // button becomes a withdraw button, the generate button is shown, and add is kept only
        // when isShowConfirm is 1.
        state = json_Object.getIntValue("state");
        addBtn.setVisibility(View.VISIBLE);
        if (state == 0) {
            generateBtn.setVisibility(View.GONE);
            submitBtn.setText("提交");
            materialStatus.setText("未提交");
            addBtn.setText("新增选材");
            try {
                addBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.wuse37));
                addBtn.setTextColor(getActivity().getResources().getColor(R.color.white));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            submitBtn.setText("撤销");
            materialStatus.setText("已提交");
            if(isShowConfirm == 1){
                addBtn.setText("材料确认申请");
                try {
                    addBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.background_white));
                    addBtn.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                addBtn.setVisibility(View.GONE);
            }
            generateBtn.setVisibility(View.VISIBLE);
        }
        // Totals are shown as doubles turned into text, so a count of 12 appears as "12.0".
        // onClick later passes these texts on unchanged.
        materailMoney.setText(json_Object.getDoubleValue("totalAmount") + "");
        materialNum.setText(json_Object.getDoubleValue("totalRegion") + "");
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is re-parsed from its string form. Elements that parse to null are
                // skipped rather than added as empty rows.
                JSONObject json_region = JSON.parseObject(jsonArray.get(i).toString());
                if(json_region==null){
                    continue;
                }
                Material.OwnerRegionList ownerRegionList = new Material.OwnerRegionList();
                ownerRegionList.id = json_region.getIntValue("id");
                ownerRegionList.name = json_region.getString("name");
                ownerRegionList.title = json_region.getString("title");
                ownerRegionList.status = json_region.getIntValue("status");
                ownerRegionList.isPackageIn = json_region.getIntValue("isPackageIn");
                ownerRegionList.isclStage = json_region.getIntValue("isclStage");
                ownerRegionList.statusStr = json_region.getString("statusStr");
                ownerRegionList.materialNum = json_region.getString("materialNum");
                ownerRegionList.sendNum = json_region.getString("sendNum");

                //选材新样式显示
                if(isNewRegionType == 1){
                    if (ownerRegionList.isPackageIn == 0){
                        ownerRegionList.materialconfirmcountStr = "已选材料数：";
                        ownerRegionList.materialcountStr = "";
                        ownerRegionList.sendNum = "";
                    }else {
                        ownerRegionList.materialconfirmcountStr = "材料确认数：";
                        ownerRegionList.materialcountStr = "材料未确认数："; // noConfirmQuantity
                        ownerRegionList.sendNum =json_region.getString("noConfirmQuantity");
                    }
                }else{
                    ownerRegionList.materialconfirmcountStr = "材料数量：";
                    ownerRegionList.materialcountStr = "已经派送：";
                }
                mateScreens.add(ownerRegionList);
            }
        }
        // An empty result clears the status text, hides submit and swaps in the empty layout. A
        // non-empty result restores the list.
        if (mateScreens.size() == 0) {
            materialStatus.setText("");
            submitBtn.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list .setVisibility(View.GONE);
        } else {
            submitBtn.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        // Refreshed once, after all rows have been added.
        materialAdapter.notifyDataSetChanged();
        // Only the old style gets a swipe menu: one red "delete" item, 100dp wide.
        if(isNewRegionType==0){
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu);
                }
                private void createMenu(SwipeMenu menu) {
                    SwipeMenuItem item = new SwipeMenuItem(getActivity());
                    item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    item.setWidth(dp2px(100));
                    item.setTitle("删除");
                    item.setTitleSize(18);
                    item.setTitleColor(Color.WHITE);
                    menu.addMenuItem(item);
                }
            };
            // set creator
            gencenter_list.setMenuCreator(creator);
            gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // state is read when the menu is tapped, so it reflects the last Bind.
                    // Deletion is refused once the list has been submitted.
                    if(state==1){
                        DialogBox.alert(getActivity(), "已提交不能删除!");
                    }else{
                        new AlertDialog(getActivity()).builder().setTitle("[" + getActivity().getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料信息？").setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The row's id, taken from mateScreens at the swiped
                                        // position, is sent as stageId. Code 20872 makes a
                                        // successful reply clear and reload the list.
                                        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deletechonsestage&projectId="+projectId+"&stageId="+mateScreens.get(position).id, 20872, OwnerSelectionFragment.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                    return false;
                }
            });
        }
        // Row taps go to onItemClick, which picks the target screen from isNewRegionType.
        gencenter_list.setOnItemClickListener(this);
        mScrollView.onRefreshComplete();
    }
    /**
     * Converts dp to pixels using the display density, truncating the result. For example, 100dp
     * at density 3.0 gives 300.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_btn:{
                // This check runs before the state test, so with esignStatus 2 neither submit nor
                // withdraw is sent.
                if(esignStatus == 2){
                    ToastUtils.showShortCenterToast(getActivity(),"该项目延期已签署盖章，无法撤销。");
                    return;
                }
                Map<String, Object> maps = new HashMap<String, Object>();
                // The status sent is the opposite of the current state: "1" when unsubmitted, "0"
                // otherwise. The reply uses code 20872, so the reload that follows refreshes state
                // and the labels.
                if(state==0){
                    maps.put("status","1");
                }else{
                    maps.put("status","0");
                }
                // ownerRegionMaterialId is read from the base preferences at click time and added
                // to the query string. projectId comes from the field.
                setLoadingDiaLog(true);_Volley().volleyStringRequest_POST
                        ("/mobileHandle/materialcategory/clientchosematerial.ashx?action=submitstagetotal&projectId=" +
                        projectId + "&ownerRegionMaterialId="+
                        SharePreferencesUtils.getBasePreferencesStr(getActivity(), "ownerRegionMaterialId"),20872,maps,this);
                break;
            }case R.id.add_btn:
            case R.id.nocontent_btn:{
                // When unsubmitted, an action sheet offers three ways to add materials. The first
                // item's label is packageBtnName from the last Bind.
                if(state==0){//未提交
                    ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder();
                    dialog.setTitle("请选择选材的方式");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addSheetItem(packageBtnName, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(new Intent(getActivity(), CheckOwnerMealActivity.class));
                            intent.putExtra("projectId",projectId);
                            startActivity(intent);
                        }
                    });
                    dialog.addSheetItem("新增选材阶段", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which){
                            Intent intent = new Intent(getActivity(),CreatedStageSelectionActivity.class);
                            // CLEAR_TOP is set only for this target. If that activity is already
                            // on the back stack, the activities above it are finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId",projectId);
                            startActivity(intent);
                        }
                    });

                    dialog.addSheetItem("导入选材模板", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // templateCount comes from the last Bind. With 0, a toast is shown
                            // instead of opening the template screen.
                            if (templateCount == 0) {
                                ToastUtils.showShortCenterToast(getContext(), "暂无模板，请前往ERP\n创建业主选材模板");
                            } else {
                                Intent intent = new Intent(new Intent(getActivity(), CheckOwnerTemplateActivity.class));
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                }else{
                    // When submitted, the button opens the confirmation details only if
                    // isShowConfirm is 1. It passes the displayed totals as their on-screen text.
                    // With any other value the click does nothing.
                    if(isShowConfirm == 1){
                        Intent intent = new Intent(getActivity(),OwnerMaterialConfirmDeatilsActivity.class);
                        intent.putExtra("projectId",projectId);
                        intent.putExtra("totalAmount",materailMoney.getText().toString());
                        intent.putExtra("totalRegion",materialNum.getText().toString());
                        startActivity(intent);
                    }
                }
                break;
            }case R.id.generate_btn:{
                // Requests order generation with code 732. On success onSuccess opens the purchase
                // list for the returned order id.
                setLoadingDiaLog(true);_Volley().volleyRequest_GET
                        ("/newmobilehandle/newRequestOrder.ashx?action=createrequstorder&projectid="+ projectId
                                + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "ownerRegionMaterialId"),732,this);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes mateScreens directly. The old style opens the stage editor. The new
        // style also passes the package name and the row's isPackageIn and isclStage flags.
        // packagename+"" turns a null name into the text "null".
        if(isNewRegionType==0){
            Intent intent = new Intent(getActivity(), OwnerSelectionActivity.class);
            intent.putExtra("stageId", mateScreens.get(position).id);
            intent.putExtra("projectId", projectId);
            intent.putExtra("stagename", mateScreens.get(position).name);
            intent.putExtra("title", mateScreens.get(position).title);
            intent.putExtra("status", mateScreens.get(position).status);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(),StandardPackageActivity.class);
            intent.putExtra("stageId", mateScreens.get(position).id);
            intent.putExtra("projectId", projectId);
            intent.putExtra("packagename", packagename+"");
            intent.putExtra("isPackageIn", mateScreens.get(position).isPackageIn);
            intent.putExtra("title", mateScreens.get(position).title);
            intent.putExtra("isclStage", mateScreens.get(position).isclStage);
            intent.putExtra("stagename", mateScreens.get(position).name);
            intent.putExtra("status", mateScreens.get(position).status);
            startActivity(intent);
        }
    }

    /**
     * Reloads the list whenever the matching broadcast arrives, using the same url and code 355 as
     * the other load paths.
     */
    class MyAcceptanceBroad extends BroadcastReceiver { //注册广播   执行动态更新
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate already limits deliveries to this action, so the
            // check only repeats it.
            if(intent.getAction().equals("OwnerSelection")) {
                setLoadingDiaLog(true);_Volley().volleyRequest_GET(url, 355, OwnerSelectionFragment.this);
            }
        }
    }
    public static OwnerSelectionFragment newInstance(int id) {
        // Stored under "id", the key that onCreate reads into projectId.
        Bundle args = new Bundle();
        args.putInt("id",id);
        OwnerSelectionFragment fragment = new OwnerSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
