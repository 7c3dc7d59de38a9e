/*
 * Shows a paged, pull-to-refresh list of standard acceptance records for one sub-item of a
 * project, and lets the user change each record's customer visibility and confirmation settings.
 * Arguments from newInstance supply the sub-item id, project id and tab index. getData sends these
 * with the page number as request 357, and onSuccess hands the reply to setContent, which rebuilds
 * or extends mList and refreshes the adapter. pageIndex is shared by the refresh, load-more,
 * failure and broadcast paths, so every reload first resets it to 1. The adapter calls back into
 * the four onClick methods; onClickVisible opens a popup whose submit posts request 5942, and a
 * successful save reloads the list and broadcasts refresh actions to other screens.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AllStandardAcceptanceNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceConfirmDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAllAcceptanceDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the network callback for its own requests and as the row-button listener for its
 * adapter; the AdapterView item listener has an empty body.
 */
public class AllStandardAcceptanceFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, AllStandardAcceptanceNewAdapter.AcceptanceStatusListens {
    private RecyclerViewLayout swipeRefreshLayout;
    private List<AcceptanceStandardEntity> mList = new ArrayList<AcceptanceStandardEntity>();
    private AllStandardAcceptanceNewAdapter mAdapter;
    /**
     * One-based number of the last page requested; onFailure steps it back when a later page
     * fails, so the next load-more asks for that page again.
     */
    private int pageIndex = 1;

    private AcceptanceBroad broad;
    /**
     * Set by executeLoad when it runs while id is still 0, so that onCreate performs the fetch
     * once the arguments have been read.
     */
    private int isExecuteLoad;//0未加载，1加载
    private int id;//分项id
    /**
     * Read from the "type" argument and sent to the server as tabIndex.
     */
    private int tableIndex;
    private int projectId;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.home_project_dynamic_acceptance_nonconformitystandard_fragment, container, false);
        // Missing arguments leave id, projectId and tableIndex at 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
            tableIndex = bundle.getInt("type");
        }
        broad = new AcceptanceBroad();
        IntentFilter intent = new IntentFilter("project_acceptance_standard_all");
        // The receiver is registered on the hosting activity, so onDestroy unregisters it from
        // that same activity.
        getActivity().registerReceiver(broad, intent);

        initView(myView);
        // Catches up on a load that executeLoad deferred because id had not yet been read.
        if (isExecuteLoad == 1) getData();
        return myView;
    }

    private void initView(View myView) {
        swipeRefreshLayout = myView.findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(getActivity());
        swipeRefreshLayout.setItemTouchHelper();
        mAdapter = new AllStandardAcceptanceNewAdapter(getActivity(), mList);
        // The adapter reports share, item, confirm and visibility taps back through this fragment.
        mAdapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from the first page; setContent then clears the
                // old rows before adding the new ones.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // The check compares against Config.pageSize rows for each loaded page. If fewer
                // rows are held, no further page is fetched. From a later page it falls back to
                // reloading page 1.
                if (mList.size() >= pageIndex * Config.pageSize) {
                    // For example, if Config.pageSize is 10 and pageIndex is 2, holding 20 rows
                    // moves on to page 3, while holding 15 rows means page 2 was short, so the
                    // list reloads from page 1.
                    pageIndex++;
                    getData();
                } else {
                    if (pageIndex != 1) {
                        pageIndex = 1;
                        getData();
                    }
                }
            }
        });
    }

    private void getData() {
        // Request code 357 routes the reply through onSuccess to setContent; pageIndex and
        // Config.pageSize are the paging values, and cspId, projectId and tabIndex come from the
        // arguments.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Acceptance/bzdetail", pageIndex, Config.pageSize, 357,
                mapParameter(put("cspId", id), put("projectId", projectId), put("tabIndex", tableIndex)), this);
    }

    /**
     * 初始化 网络数据请求
     */
    @Override
    protected void executeLoad() {
        // An id of 0 is treated as not yet read from the arguments, so the fetch is postponed by
        // setting isExecuteLoad instead.
        if (id != 0) {
            setLoadingDiaLog(true);
            getData();
        } else {
            isExecuteLoad = 1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Parses a reply to request 357: on status 200 each element of data.rows becomes an
     * AcceptanceStandardEntity, with chilRows filling its mList and labelRow filling its lables;
     * any other status shows the server's msg in a dialog.
     */
    private void setContent(String result) {
        JSONObject _s = Utils.jsonIsTrue(result);
        int _status = _s.getIntValue("status");
        if (_status == 200) {
            if (mList == null) {
                mList = new ArrayList<AcceptanceStandardEntity>();
            }
            // A first-page reply replaces the list; any later page is appended after the rows
            // already held.
            if (pageIndex == 1) {
                mList.clear();
            }
            JSONObject j = JSON.parseObject(_s.getString("data"));
            // A reply without a data object ends the parse with no rows added.
            if (j == null) return;
            JSONArray jsonArray = JSON.parseArray(j.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                    AcceptanceStandardEntity entity = new AcceptanceStandardEntity();
                    entity.id = obj.getIntValue("id");
                    entity.remarkId = obj.getIntValue("remarkId");
                    entity.isHide = obj.getIntValue("isHide");
                    //noCustomerVisual 是否可见
                    entity.noCustomerVisual = obj.getIntValue("noCustomerVisual");
                    //noCustomerVisualEdit 是否可编辑
                    entity.noCustomerVisualEdit = obj.getIntValue("noCustomerVisualEdit");
                    entity.num = obj.getIntValue("num");
                    entity.state = obj.getIntValue("state");
                    //显示的文本描述
                    entity.standard = obj.getString("stateStr");
                    entity.createTime = obj.getString("createTime");
                    entity.realName = obj.getString("realName");
                    entity.avatars = obj.getString("avatar");
                    entity.imgUrl = obj.getString("writestr");
                    entity.count = obj.getString("nameStr");
                    entity.isConfirm = obj.getIntValue("isConfirm");
                    //是否参与验收确认流程
                    entity.isJoin = obj.getIntValue("isJoin");
                    entity.confirmState = obj.getIntValue("confirmState");
                    // Child rows keep their display text and colors exactly as the server sends
                    // them.
                    JSONArray chilArray = JSON.parseArray(obj.getString("chilRows"));
                    if (chilArray != null) {
                        for (int x = 0; x < chilArray.size(); x++) {
                            JSONObject obj1 = chilArray.getJSONObject(x);
                            AcceptanceSuccessEntity entity1 = new AcceptanceSuccessEntity();
                            entity1.id = obj1.getIntValue("id");
                            entity1.name = obj1.getString("name");
                            entity1.lable = obj1.getString("stateStr");
                            entity1.textColor = obj1.getString("color");
                            entity1.backColor = obj1.getString("bgcolor");
                            entity.mList.add(entity1);
                        }
                    }
                    JSONArray labelArray = JSON.parseArray(obj.getString("labelRow"));
                    if (labelArray != null) {
                        for (int j1 = 0; j1 < labelArray.size(); j1++) {
                            JSONObject jsonTemp = JSON.parseObject(labelArray.get(j1).toString());
                            // Null elements in labelRow are skipped rather than added as empty
                            // labels.
                            if (jsonTemp == null) continue;
                            FlowLayoutEntity label = new FlowLayoutEntity();
                            label.lable = jsonTemp.getString("name");
                            // Every # character is removed, so label colors are stored as bare hex
                            // digits, unlike the child-row colors above.
                            label.backColor = jsonTemp.getString("bgcolor").replace("#", "");
                            label.textColor = jsonTemp.getString("color").replace("#", "");
                            entity.lables.add(label);
                        }
                    }
                    mList.add(entity);
                }
            }
            // The adapter is notified once, after all rows of the page have been added.
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(getActivity(), _s.getString("msg"));
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and refresh indicator stop for every reply, whichever request it
        // answers; an exception from ending the refresh is only printed, so the reply is still
        // handled.
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (requestCode) {
            case 357:
                setContent(result);
                break;
            // After a successful save the list reloads from page 1. Other screens
            // are told through these broadcast actions so they refresh their own acceptance and
            // progress data.
            case 5942://验收确认设置保存
                // Request 5942 comes from the submit button in onClickVisible; a non-200 status
                // shows the server's msg and leaves the list as it is.
                JSONObject _s = Utils.jsonIsTrue(result);
                if (_s.getIntValue("status") == 200) {
                    pageIndex = 1;
                    getData();
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"project_rectication"}, true);
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"project_acceptance", "refreshProgressPlan", "SinglePlanOrNodeDetailsActivity", "refreshProjectDynamic", "refreshDynamic"}, true);
                } else {
                    DialogBox.alert(getActivity(), _s.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        try {
            swipeRefreshLayout.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mList == null) {
            mList = new ArrayList<AcceptanceStandardEntity>();
        }
        // Only a failed page fetch past the first steps pageIndex back, so a failed page 3 leaves
        // pageIndex at 2 and the next load-more requests page 3 again; a failed save only shows
        // the toast.
        if (requestCode == 357 && pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Reloads from the first page when another screen sends project_acceptance_standard_all, the
     * only action its filter registers.
     */
    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("project_acceptance_standard_all")) {
                pageIndex = 1;
                getData();
            }
        }
    }

    /**
     * Stores the arguments that onCreate reads: type becomes tableIndex, and id becomes the cspId
     * of every request.
     */
    public static AllStandardAcceptanceFragment newInstance(int id, int projectId, int type) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("projectId", projectId);
        args.putInt("type", type);

        AllStandardAcceptanceFragment fragment = new AllStandardAcceptanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClickShare(int position) {
        ShareUtils _ShareUtils = new ShareUtils(getActivity());
        _ShareUtils.builder().
                getShareAppletsDialog(
                        "恭喜，有施工项完工并完成验收，请查看确认",
                        "", "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + id + "&type=1&projectid=" + projectId);
    }

    @Override
    public void onClickItem(int position) {
        // Opens the full details for the tapped row, passing its id, num and count together with
        // the sub-item id as cspId and the project id.
        startActivity(new Intent(getActivity(), StandardAllAcceptanceDetailsActivity.class).
                putExtra("id", mList.get(position).id).putExtra("num", mList.get(position).num).putExtra("count", mList.get(position).count).
                putExtra("cspId", id).putExtra("projectId", projectId));
    }


    @Override
    public void onClickConfirm(int position) {
        // Opens the confirmation details for the tapped row's id within the same sub-item and
        // project.
        startActivity(new Intent(getActivity(), StandardAcceptanceConfirmDeatilsActivity.class).
                putExtra("id", mList.get(position).id).putExtra("cspId", id).putExtra("projectId", projectId));
    }

    /**
     * These dialog values persist between dialogs. Each dialog sets them from the row's state
     * when it opens, and a switch change updates them afterwards.
     */
    private int mVisible = 1;
    private int mConfirm;//是否参加客户验收选项
    /**
     * Opens the acceptance confirmation setting popup for one row: two switches set mVisible and
     * mConfirm, and submit posts them as request 5942 unless the row's settings are already locked
     * on.
     */
    @Override
    public void onClickVisible(final int position) {
        final View viewTemps = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_activity_acceptance_viisible_dialog, null);
        TextView mTitles = viewTemps.findViewById(R.id.design_project_title);
        mTitles.setText("验收确认设置");

        //开关
        final Switch visibleSw = viewTemps.findViewById(R.id.open_user_visible_sw);
        final LinearLayout confirm_linear = viewTemps.findViewById(R.id.confirm_linear);
        final Switch confirmSw = viewTemps.findViewById(R.id.open_user_confirm_sw);

        final TextView submit_tx = viewTemps.findViewById(R.id.submit_tx);
        // Listeners are attached before the switches are set from the row, so a setChecked(true)
        // below runs them and updates the fields and the confirm row; setChecked(false) on a
        // switch that starts unchecked does not run them, which is why the else branches assign
        // mVisible and mConfirm directly.
        visibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVisible = 1;
                    // The confirm option row is shown only while customer visibility is on.
                    confirm_linear.setVisibility(View.VISIBLE);
                } else {
                    mVisible = 0;
                    confirm_linear.setVisibility(View.GONE);
                }
            }
        });
        confirmSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
        // A row whose visibility may not be edited keeps its switch from taking taps.
        if (mList.get(position).noCustomerVisualEdit == 0) {
            visibleSw.setClickable(false);
        }


        // Visibility that is already on is shown checked and locked.
        if (mList.get(position).noCustomerVisual == 1) {
            visibleSw.setChecked(true);
            visibleSw.setClickable(false);
        } else {
            visibleSw.setChecked(false);
            mVisible = 0;
        }
        // When the row already takes part in confirmation and is visible, both switches are locked
        // and the button reads 关闭, which submit treats as close-only.
        if (mList.get(position).isJoin == 1 && mList.get(position).noCustomerVisual == 1) {
            confirmSw.setChecked(true);
            confirmSw.setClickable(false);
            submit_tx.setText("关闭");
        } else {
            confirmSw.setChecked(false);
            mConfirm = 0;
        }

        View view = new View(getContext());
        //设置背景色
        view.setBackgroundColor(Color.parseColor("#AA000000"));
        // A dimming overlay is shown as a drop-down below the list; the main popup's dismiss
        // listener closes it.
        final PopupWindow mGreyBottomWindow = new PopupWindow(view, Utils.getUISize(getActivity(), 1.0), DynamicView.dynamicHeight(getActivity()));
        mGreyBottomWindow.showAsDropDown(swipeRefreshLayout);

        //创建Popwindow
        final PopupWindow mPopupWindow = new PopupWindow(viewTemps, Utils.getUISize(getActivity(), 1.0), Utils.getUISize(getActivity(), 1.0));
        //点击外部popueWindow消失
        mPopupWindow.setFocusable(true);
        // With the popup focusable, outside touch enabled and a background drawable set, a tap
        // outside dismisses the popup, and that also closes the overlay.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGreyBottomWindow.dismiss();
            }
        });
        mPopupWindow.showAtLocation(swipeRefreshLayout, Gravity.BOTTOM, 0, 0);
        submit_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the check, so pressing 关闭 dismisses both windows without
                // sending a request.
                mPopupWindow.dismiss();
                String s = submit_tx.getText().toString();
                if (s.equals("关闭")) {
                    return;
                }

                // type is the inverse of the confirm choice: joining confirmation (mConfirm 1)
                // sends type 0, and not joining sends type 1.
                int type = mConfirm == 0 ? 1 : 0;
                setLoadingDiaLog(true);
                // The row's id and the current mVisible and mConfirm are sent with templateTypeId
                // 1, and the reply arrives in onSuccess under request code 5942.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/confirmsetting", 5942,
                        mapParameter(put("type", type), put("projectId", projectId), put("id", mList.get(position).id), put("templateTypeId", 1),
                                put("noCustomerVisual", mVisible), put("isJoin", mConfirm)), AllStandardAcceptanceFragment.this);
            }
        });
    }

    //销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is only printed, so destruction continues.
            getActivity().unregisterReceiver(broad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

    }
}
