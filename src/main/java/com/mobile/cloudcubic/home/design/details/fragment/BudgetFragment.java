/*
 * Lists the budgets of one project, loaded page by page from the server, and lets the user create,
 * open, edit, delete, submit them and send them for review or reverse review. The project id comes
 * from the fragment arguments. Each list request is tagged 357 and each submit or delete request
 * 732, and onSuccess routes the reply by that tag. Parsing the list also records shared state that
 * the click handlers read later: the book id, the flow status, whether submission is allowed and
 * whether a new-style budget may be chosen. A broadcast, a pull-down or a successful submit or
 * delete resets to page 1 and reloads.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.BudgetDetailsActivity;
import com.mobile.cloudcubic.home.design.details.CreatedBudgetActivity;
import com.mobile.cloudcubic.home.design.details.EditBudgetActivity;
import com.mobile.cloudcubic.home.design.details.adapter.BudgetAdapter;
import com.mobile.cloudcubic.home.design.details.budget.BudgetingActivity;
import com.mobile.cloudcubic.home.design.details.budget.BudgetingDetailsActivity;
import com.mobile.cloudcubic.home.design.details.budget.NewCreatedBudgetActivity;
import com.mobile.cloudcubic.home.design.details.budget.NewCreatedBudgetEditActivity;
import com.mobile.cloudcubic.home.design.details.entity.Budget;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

/**
 * 预算
 */
public class BudgetFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Project id read from the arguments under "id"; every request and every started screen passes
     * it on as projectId. It stays 0 until the arguments have been read.
     */
    private int id;
    private SideslipListView mBudgetList;//内容
    private View mExamineView;//审核图标
    private LinearLayout mEditLinear;//编辑布局
    private LinearLayout mExamineLinear;//审核布局
    private TextView mExamineTx;//审核文字
    private TextView mBudgetCreateTx;//创建预算
    private TextView mBudgetSubmitTx;//提交预算
    /**
     * Registered in onCreate and unregistered in onDestroy, so both calls must run against the
     * same host activity.
     */
    private BroadCast mBroadReceiver;
    private PullToRefreshScrollView mScrollView;
    /**
     * Sent with each list request. It is 0 for the first load and 1 for every request after that,
     * because executeLoad sets it only after calling getData.
     */
    private int mRefresh;
    private BudgetAdapter mAdapter;
    /**
     * Backing list shared with the adapter. It is cleared only when page 1 arrives and later pages
     * are appended, so the adapter must be notified after each change.
     */
    private ArrayList<Budget> budgetList = new ArrayList<>();

    /**
     * Moved by the pull gestures and rolled back by onFailure; any reload that should start over
     * sets it to 1 before calling getData.
     */
    private int pageIndex = 1;//页码
    private int infoFlowStatus;//0 未走流程  1、未审核  2、反审核
    /**
     * Book-level id taken from the list reply. The edit, review and submit actions send it as
     * "id", rather than the id of any single row.
     */
    private int infoId;//id
    /**
     * Set to 1 when at least one parsed row has a status above 0.
     */
    private int isBudgetSubmit;//是否能提交  0 不能提交 1
    private int isOpenNewProposed;//创建预算时判断是否弹窗
    /**
     * Read from each list reply and passed on to the create and old-style edit screens.
     */
    private int isChonseFlow;//是否选择了默认审核流程:0否，1是

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_design_details_fragment_budget_fragment, container, false);
        Bundle bundle = getArguments();//获取从父页面传递过来的id
        if (bundle != null) {
            id = bundle.getInt("id");
        }
        // Listens for the "project_budget" action so that other screens can ask this list to
        // reload after they change a budget.
        mBroadReceiver = new BroadCast();
        IntentFilter intentFilter = new IntentFilter("project_budget");
        getActivity().registerReceiver(mBroadReceiver, intentFilter);
        initView(view);
        return view;
    }

    @Override
    protected void executeLoad() {
        // onCreate normally fills id already; reading the arguments again covers a load that runs
        // while it is still 0.
        if (id == 0) {
            Bundle bundle = getArguments();//获取从父页面传递过来的id
            if (bundle != null) {
                id = bundle.getInt("id");
            }
        }
        getData();
        mRefresh = 1;
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Asks for one page of Config.pageSize rows; the reply comes back to onSuccess or
        // onFailure with flag 357.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Proposed/GetProposedList", pageIndex,
                Config.pageSize, 357, mapParameter(
                        put("projectId", id),
                        put("mRefresh", mRefresh)), this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver stays attached to the
        // activity after the fragment is gone.
        getActivity().unregisterReceiver(mBroadReceiver);
    }

    private void initView(View view) {
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Both pull directions are enabled: pulling down reloads page 1 and pulling up requests
        // the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mBudgetList = (SideslipListView) view.findViewById(R.id.budget_list);
        mExamineView = view.findViewById(R.id.budget_examine_view);
        mEditLinear = (LinearLayout) view.findViewById(R.id.budget_edit_linear);
        mExamineLinear = (LinearLayout) view.findViewById(R.id.budget_examine_linear);
        mEditLinear.setOnClickListener(this);
        mExamineLinear.setOnClickListener(this);
        mBudgetCreateTx = (TextView) view.findViewById(R.id.budget_create_tx);
        mExamineTx = (TextView) view.findViewById(R.id.budget_examine_tx);
        mBudgetSubmitTx = (TextView) view.findViewById(R.id.budget_submit_tx);
        mBudgetCreateTx.setOnClickListener(this);
        mBudgetSubmitTx.setOnClickListener(this);
        ScrollConstants.setListViewTextEmpty(mBudgetList, getActivity(), "暂无预算\n请创建");
        mAdapter = new BudgetAdapter(getActivity(), budgetList);
        mBudgetList.setAdapter(mAdapter);
        mBudgetList.setOnItemClickListener(this);
        mBudgetList.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.budget_create_tx://创建预算
                // isOpenNewProposed comes from the last list reply. With 0 the old-style create
                // screen opens at once; with any other value the user picks the old or new style
                // first.
                if (isOpenNewProposed == 0) {//直接跳转
                    OldCreate();
                } else {//选择新旧预算
                    ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                    dialog.builder();
                    dialog.setTitle("请选择创建预算的类型");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addSheetItem("预算", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {//旧预算
                        @Override
                        public void onClick(int which) {
                            OldCreate();
                        }
                    });
                    dialog.addSheetItem("新版预算", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {//新预算
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(getActivity(), NewCreatedBudgetActivity.class);
                            intent.putExtra("projectId", id);
                            intent.putExtra("isChonseFlow", isChonseFlow);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.budget_edit_linear://编辑
                // Edit action on the whole book: the dialog posts actionType 4 with the book id
                // and the project id.
                new ToExamineJsonDialog(getActivity()).builder()
                        .setChannel(10)
                        .setToExamine(1)
                        .setMap(mapParameter(put("id", infoId), put("projectId", id),
                                put("actionType", 4)))
                        .setUrl("", "/api/Proposed/ProposedBookInfoAction")
                        .setCanceledOnTouchOutside(false).show();
                break;
            case R.id.budget_examine_linear://正审核   直接发起审核、反审核
                // Flow status 1 sends a review (actionType 2) and status 2 sends a reverse review
                // (actionType 3); with status 0 or any other value the tap does nothing.
                if (infoFlowStatus == 1) {
                    new ToExamineJsonDialog(getActivity()).builder()
                            .setChannel(10)
                            .setToExamine(2)
                            .setMap(mapParameter(put("id", infoId), put("projectId", id),
                                    put("actionType", 2)))
                            .setUrl("/api/Proposed/ProposedBookInfoAction")
                            .setCanceledOnTouchOutside(false).show();
                } else if (infoFlowStatus == 2) {
                    new ToExamineJsonDialog(getActivity()).builder()
                            .setChannel(10)
                            .setToExamine(3)
                            .setMap(mapParameter(put("id", infoId), put("projectId", id),
                                    put("actionType", 3)))
                            .setUrl("/api/Proposed/ProposedBookInfoAction")
                            .setCanceledOnTouchOutside(false).show();
                }
                break;
            case R.id.budget_submit_tx://提交预算
                // isBudgetSubmit is 1 only when the last parsed rows held a row with status above
                // 0; otherwise a toast is shown and no request is sent.
                if (isBudgetSubmit == 0) {
                    ToastUtils.showShortCenterToast(getActivity(), "该项目预算项未提交!");
                    return;
                }
                setLoadingDiaLog(true);
                // Submits the book with actionType 2 under flag 732, so a status 200 reply reloads
                // the list from page 1.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Proposed/ProposedBookInfoAction", 732, mapParameter(
                        put("id", infoId), put("projectId", id),
                        put("actionType", 2)), this);
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Starting over at page 1 makes getDateList clear the old rows before adding the new ones.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request; if the request fails, onFailure steps it back so the
        // next pull asks for the same page again.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        try {
            // Ends the pull animation for every reply; any exception it throws is ignored so that
            // the reply is still handled.
            mScrollView.onRefreshComplete();
        } catch (Exception e) {
        }
        if (flag == 357) {//获取项目下的预算列表
            getDateList(result);
        } else if (flag == 732) {//提交、删除预算
            JSONObject object = Utils.jsonIsTrue(result);
            // Status 200 shows the server message and reloads page 1, so the list and the bottom
            // buttons show the change. Any other status shows the message together with the raw
            // reply.
            if (object.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(getActivity(), object.getString("msg"));
                pageIndex = 1;
                getData();
            } else {
                DialogBox.alert602(getActivity(), object.getString("msg"), result);
            }
        }
    }

    /**
     * Parses a list reply into budgetList and then sets the bottom buttons. For example, a page-1
     * reply with two rows of status 0 and 2 clears the old rows, adds both, sets isBudgetSubmit to
     * 1 and then picks the buttons from infoFlowStatus.
     */
    private void getDateList(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alert602(getActivity(), object.getString("msg"), result);
            return;
        }
        // The "data" field is parsed as its own JSON object; when it is missing, the method stops
        // here and leaves the list and the buttons unchanged.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null) {
            return;
        }
        isOpenNewProposed = jsonObject.getIntValue("isOpenNewProposed");
        infoId = jsonObject.getIntValue("infoId");
        isChonseFlow = jsonObject.getIntValue("isChonseFlow");
        // Only page 1 replaces the list; pages 2 and up append to it.
        if (pageIndex == 1) {
            budgetList.clear();
        }
        JSONArray array = JSON.parseArray(jsonObject.getString("row"));
        if (array != null) {
            // Reset only when rows are present, so a reply without a "row" array keeps the
            // previous submit flag.
            isBudgetSubmit = 0;
            for (int i = 0; i < array.size(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                Budget budget = new Budget();
                budget.id = itemObject.getIntValue("id");
                budget.budgetType = itemObject.getString("type");
                budget.createDate = itemObject.getString("createTime");
                budget.budgetName = itemObject.getString("receivableDeposit");
                budget.status = itemObject.getIntValue("status");
                budget.isNewData = itemObject.getIntValue("isNewData");//判断是否是新版预算
                // One row with status above 0 is enough to allow submission; rows with status 0 or
                // below leave the flag as it is.
                if (itemObject.getIntValue("status") > 0) {
                    isBudgetSubmit = 1;//能提交
                }
                budget.budgetInfo = itemObject.getString("statusStr");
                budget.fontColor = itemObject.getString("fontColor");
                budget.budgetContent = itemObject.getString("remark");
                budget.imageRows = new ArrayList<>();
                // Each attachment path becomes a FileProjectDynamic entry. A missing "attachRows"
                // leaves imageRows empty, while count still comes from attachCount.
                JSONArray arrayImage = JSON.parseArray(itemObject.getString("attachRows"));
                if (arrayImage != null) {
                    for (int j = 0; j < arrayImage.size(); j++) {
                        JSONObject object1 = arrayImage.getJSONObject(j);
                        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                        fileProjectDynamic.url = object1.getString("path");
                        budget.imageRows.add(fileProjectDynamic);
                    }
                }
                budget.count = itemObject.getIntValue("attachCount");
                budgetList.add(budget);
            }
        }
        mAdapter.notifyDataSetChanged();

        // With no rows at all, the create button gets the accent colours and is the only button
        // shown. Returning here also skips reading infoFlowStatus, so it keeps its previous value.
        if (budgetList.size() == 0) {
            try {
                mBudgetCreateTx.setTextColor(getActivity().getResources().getColor(R.color.white));
                mBudgetCreateTx.setBackgroundColor(getActivity().getResources().getColor(R.color.wuse37));
            } catch (Exception e) {
                e.printStackTrace();
            }
            setBottomButton(1, 0, 0, 0, 0);
            return;
        } else {
            try {
                // With rows present, the create button gets the reversed, secondary colours.
                mBudgetCreateTx.setTextColor(getActivity().getResources().getColor(R.color.wuse37));
                mBudgetCreateTx.setBackgroundColor(getActivity().getResources().getColor(R.color.background_white));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Each flow status selects its own button set: 0 shows create and submit, 1 shows the
        // review layout with the edit layout, and 2 shows the reverse review layout without edit.
        // Any other value leaves the buttons as they were.
        infoFlowStatus = jsonObject.getIntValue("infoFlowStatus");
        try {
            if (infoFlowStatus == 0) {//未走流程
                setBottomButton(1, 1, 0, 0, 0);
            } else if (infoFlowStatus == 1) {//未审核
                // Status 1 labels the layout as a review, with white text on the accent colour.
                mExamineTx.setText("审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
                mExamineTx.setTextColor(getActivity().getResources().getColor(R.color.white));
                mExamineLinear.setBackgroundColor(getActivity().getResources().getColor(R.color.wuse37));
                setBottomButton(0, 0, 1, 1, 1);
            } else if (infoFlowStatus == 2) {//反审核
                // Status 2 labels the same layout as a reverse review, with the colours reversed.
                mExamineTx.setText("反审核");
                mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
                mExamineTx.setTextColor(getActivity().getResources().getColor(R.color.wuse48));
                mExamineLinear.setBackgroundColor(getActivity().getResources().getColor(R.color.background_white));
                setBottomButton(0, 0, 1, 0, 1);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    //底部按钮的显示
    private void setBottomButton(int budgetCreate, int budgetSubmit, int examine, int edit, int reverseExamine) {
        if (budgetCreate == 1) {//创建预算
            mBudgetCreateTx.setVisibility(View.VISIBLE);
        } else {
            mBudgetCreateTx.setVisibility(View.GONE);
        }
        if (budgetSubmit == 1) {//提交预算
            mBudgetSubmitTx.setVisibility(View.VISIBLE);
        } else {
            mBudgetSubmitTx.setVisibility(View.GONE);
        }
        if (edit == 1) {//编辑
            mEditLinear.setVisibility(View.VISIBLE);
        } else {
            mEditLinear.setVisibility(View.GONE);
        }
        if (examine == 1) {//正审核
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }
        if (reverseExamine == 1) {//反审核
            mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            mExamineLinear.setVisibility(View.GONE);
        }

    }

    /**
     * 请求失败
     */
    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failed list request rolls the page back, and only above page 1. For example, a
        // failed page 3 sets pageIndex to 2, so the next pull-up asks for page 3 again. Failed
        // submit or delete requests leave the page alone.
        if (flag == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isNewData picks the details screen: 0 opens the old one along with the flow status, and
        // any other value opens the new one. this.id is the project id, because the parameter
        // named id hides the field.
        if (budgetList.get(position).isNewData == 0) {//非新版预算
            Intent intent = new Intent(getActivity(), BudgetDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", budgetList.get(position).id);
            intent.putExtra("isStatus", infoFlowStatus);
            startActivity(intent);
        } else {//新版预算,跳转新页面
            Intent intent = new Intent(getActivity(), BudgetingDetailsActivity.class);
            intent.putExtra("projectId", this.id);
            intent.putExtra("id", budgetList.get(position).id);
            startActivity(intent);
        }

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long rowId) {
        // Rows with status above 0 get no menu; returning false leaves the long press unconsumed.
        if (budgetList.get(position).status > 0) {
            return false;
        }

        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The budgeting entry is offered only for new-style rows, where isNewData is 1.
        if (budgetList.get(position).isNewData == 1) {//新预算,不是默认的预算
            dialog.addSheetItem("预算编制", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {//预算编制
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(getActivity(), BudgetingActivity.class).putExtra("projectId", id).putExtra("id", budgetList.get(position).id).putExtra("title", "预算编制"));
                }
            });
        }
        dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {//编辑
            @Override
            public void onClick(int which) {
                // Edit opens the screen that matches the row style; only the old-style editor also
                // receives isChonseFlow.
                if (budgetList.get(position).isNewData == 1) {//新预算
                    Intent intent = new Intent(getActivity(), NewCreatedBudgetEditActivity.class);
                    intent.putExtra("projectId", id);
                    intent.putExtra("id", budgetList.get(position).id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), EditBudgetActivity.class);
                    intent.putExtra("projectId", id);
                    intent.putExtra("id", budgetList.get(position).id);
                    intent.putExtra("isChonseFlow", isChonseFlow);
                    startActivity(intent);
                }

            }
        });
        dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Deletion asks for a second confirmation. Both delete paths reply with flag 732,
                // so a status 200 answer reloads page 1.
                new AlertDialog(getActivity()).builder().setMsg("确定删除该项预算？").setCancelable(false).
                        setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setLoadingDiaLog(true);
                                if (budgetList.get(position).isNewData == 1) {//新预算
                                    _Volley().ok_http_netCodeRequest_POST_JSON("/api/Proposed/DeleteItem", 732, mapParameter(
                                            put("projectId", id), put("id", budgetList.get(position).id)), BudgetFragment.this);
                                } else {//旧预算
                                    // Old-style rows are deleted through a GET handler, with the
                                    // row id and the project id in the query string.
                                    _Volley().volleyRequest_GET("/mobileHandle/designphase" + "/proposedBookInfoHandle.ashx?action=delete&id=" + budgetList.get(position).id + "&projectid=" + id, 732, BudgetFragment.this);
                                }

                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Builds swipe menus by row view type: type 1 gets edit and delete, type 2 gets budgeting,
     * edit and delete, and any other type gets no items. The item click listener returns false and
     * does nothing else.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                int viewType = menu.getViewType();
                switch (viewType) {
                    case 1:
                        createMenuRevoke(menu);
                        break;
                    case 2:
                        createMenu(menu);
                        break;
                }
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0x13,
                        0xc2, 0xc2)));
                // set item width
                openItem.setWidth(Utils.dp2px(getActivity(), 60));
                openItem.setTitle("预算编制");
                openItem.setTitleSize(15);
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                SwipeMenuItem item0 = new SwipeMenuItem(
                        getActivity());
                // set item background
                item0.setBackground(new ColorDrawable(Color.rgb(0xfa,
                        0x90, 0x16)));
                // set item width
                item0.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                item0.setTitle("编辑");
                item0.setTitleSize(15);
                item0.setTitleColor(Color.WHITE);
                menu.addMenuItem(item0);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff,
                        0x3d, 0x3e)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(getActivity(), 60));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }

            private void createMenuRevoke(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getActivity());
                // set item background
                item1.setBackground(new ColorDrawable(Color.rgb(0xfa,
                        0x90, 0x16)));
                // set item width
                item1.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                item1.setTitle("编辑");
                item1.setTitleSize(15);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);

                SwipeMenuItem item0 = new SwipeMenuItem(
                        getActivity());
                // set item background
                item0.setBackground(new ColorDrawable(Color.rgb(0xff,
                        0x3d, 0x3e)));
                // set item width
                item0.setWidth(Utils.dp2px(getActivity(), 60));
                // set item title
                item0.setTitle("删除");
                item0.setTitleSize(15);
                item0.setTitleColor(Color.WHITE);
                menu.addMenuItem(item0);
            }
        };
        mBudgetList.setMenuCreator(creator);
        mBudgetList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                return false;
            }
        });
    }

    /**
     * Puts the project id into the arguments under "id", where onCreate and executeLoad read it; a
     * fragment created without this keeps id at 0.
     */
    public static BudgetFragment newInstance(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        BudgetFragment budgetFragment = new BudgetFragment();
        budgetFragment.setArguments(bundle);
        return budgetFragment;
    }

    /**
     * 更新数据
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("project_budget")) {
                // Only an intent whose isRefresh extra is true reloads; without that extra the
                // broadcast is ignored.
                if (intent.getBooleanExtra("isRefresh", false)) {
                    pageIndex = 1;
                    getData();//刷新
                }
            }
        }
    }

    //创建旧版预算
    private void OldCreate() {
        // Opens the old-style create screen with the project id and the isChonseFlow value from
        // the last list reply.
        Intent intent = new Intent(getActivity(), CreatedBudgetActivity.class);
        intent.putExtra("projectId", id);
        intent.putExtra("isChonseFlow", isChonseFlow);
        startActivity(intent);
    }
}
