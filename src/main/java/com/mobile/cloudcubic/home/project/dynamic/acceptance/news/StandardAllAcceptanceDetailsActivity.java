/*
 * Shows the details of one full acceptance round for a project: a one-entry header list on top and
 * a paged list of acceptance standard items below it, both filled from the same POST request.
 * getData sends that request with flag 357 and the current pageIndex. onSuccess parses the reply
 * into datas, which is cleared on page 1 and appended to otherwise, and it rebuilds mList every
 * time. Clicks on rows open the add-acceptance, rectification, confirmation and share flows. The
 * settings popup posts a second request with flag 5942; when it succeeds, page 1 is reloaded and
 * refresh broadcasts go to other screens.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AllStandardAcceptanceNewAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.StandardAllAcceptanceDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener of the header adapter only. The item adapter gets its own anonymous
 * listener in init, so the onClickAcceptance and onClickConfirm methods below serve header-card
 * clicks.
 */
public class StandardAllAcceptanceDetailsActivity extends BaseActivity implements
        AllStandardAcceptanceNewAdapter.AcceptanceStatusListens, StandardAllAcceptanceDetailsAdapter.AcceptanceStatusListens,
        View.OnClickListener {

    /**
     * id, cspId and projectId come from the launching intent (0 if absent) and go into every
     * request. isMustUploadFile is copied from each detail reply and passed on to the
     * add-acceptance screen. mConfirm is set by the settings popup.
     */
    private int cspId, projectId, id, mConfirm, isMustUploadFile;

    /**
     * Header list: after each successful load it holds exactly one entity built from the top-level
     * reply fields.
     */
    private List<AcceptanceStandardEntity> mList = new ArrayList<>();

    /**
     * Item rows, built from the reply's "rows" array and gathered across pages.
     */
    private ArrayList<AcceptanceStandardEntity> datas = new ArrayList<>();

    private AllStandardAcceptanceNewAdapter adapter;

    private StandardAllAcceptanceDetailsAdapter mAdapter;

    private RecyclerViewLayout mStandardView;

    private RecyclerViewRelease swipeRefreshLayout;

    /**
     * pageIndex starts at 1, so the first load from onResume clears datas. mVisible records the
     * customer-visible switch and is sent as noCustomerVisual.
     */
    private int pageIndex = 1, mVisible = 1;

    /**
     * count comes from the intent and is copied into the header entity. cspName is read from each
     * reply and passed to the rectification screen.
     */
    private String cspName, count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        count = getIntent().getStringExtra("count");
        // The title places the "num" extra in the round label, falling back to 1 when the extra is
        // missing.
        setTitleContent("第" + getIntent().getIntExtra("num", 1) + "次全部验收详情");
        init();
    }

    @Override
    protected String setTitleString() {
        return "验收详情";
    }

    private void init() {
        swipeRefreshLayout = (RecyclerViewRelease) findViewById(R.id.recycler_refresh);
        // 1 = vertical orientation
        swipeRefreshLayout.setLinearLayoutManager(this, 1);
        swipeRefreshLayout.setNestedScrollingEnabled(false);
        // Upper list: shows the single header entity and reports its clicks back to this activity.
        adapter = new AllStandardAcceptanceNewAdapter(this, mList);
        adapter.setFollowListens(this);
        swipeRefreshLayout.setAdapter(adapter);
        mStandardView = (RecyclerViewLayout) findViewById(R.id.id_list_acceptance_standard_child);
        mStandardView.setLinearLayoutManager(this);
        mStandardView.setItemTouchHelper();
        // Lower list: shows the standard items, with pull-to-refresh and load-more wired below.
        mAdapter = new StandardAllAcceptanceDetailsAdapter(this, datas);
        mAdapter.setFollowListens(new StandardAllAcceptanceDetailsAdapter.AcceptanceStatusListens() {
            @Override
            public void onClickAcceptance(int position) {
                Intent intent = new Intent(StandardAllAcceptanceDetailsActivity.this, StandardAddAcceptanceActivity.class);
                // Passes the clicked row's templateId, together with the intent ids and the last
                // received isMustUploadFile.
                intent.putExtra("templateId", datas.get(position).templateId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", cspId);
                intent.putExtra("isMustUploadFile", isMustUploadFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除当前activity上的其他同类的activity
                startActivity(intent);
            }

            @Override
            public void onClickConfirm(int position) {
                //隐患
                Intent intent = new Intent(StandardAllAcceptanceDetailsActivity.this, AddNoticeOfRectificationActivity.class);
                // Sends this screen's detail id under the key "templateid" (not the row's
                // templateId), plus the row's remark and its database id as a string.
                intent.putExtra("templateid", id);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", cspId);
                intent.putExtra("cspName", cspName);
                intent.putExtra("remark", datas.get(position).remark);
                intent.putExtra("acceptanceTemplateRemarkIDByRemould", datas.get(position).id + "");
                ArrayList<String> list = new ArrayList<>();
                // Collects only the recorded photos (pics, from rImageRows), not the example
                // images, as the rectification image paths.
                for (int i = 0; i < datas.get(position).pics.size(); i++) {
                    list.add(datas.get(position).pics.get(i).getImg_url());
                }
                intent.putExtra("imagePath", list);
                intent.putExtra("mRectificationType", 1);
                startActivity(intent);
            }
        });

        mStandardView.setAdapter(mAdapter);
        mStandardView.setRefreshRecyclerListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                // A refresh always goes back to page 1, so the reply replaces datas instead of
                // appending to it.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onMore() {
                // Paging advances only when each loaded page holds Config.pageSize rows; otherwise
                // pageIndex resets to 1 and "more" reloads the first page.
                if (datas.size() >= pageIndex * Config.pageSize) {
                    pageIndex++;
                } else {
                    pageIndex = 1;
                }
                getData();
            }
        });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_standardallacceptancedetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Shows the loading dialog and posts the paged detail request with flag 357. The reply reaches
     * onSuccess or onFailure because this activity is the callback.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Acceptance/attanceyhdetail", pageIndex, Config.pageSize, 357,
                mapParameter(put("cspId", cspId), put("projectId", projectId), put("id", id)), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads data every time the screen comes to the front, including after the add,
        // rectification and confirm screens close. It uses whatever pageIndex currently holds.
        getData();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Flag 5942 is the reply to the confirm-settings request from the popup; any other flag is
        // treated as the paged detail reply.
        if (flag == 5942) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // After the settings change, the list restarts at page 1 and reloads, so the rows
                // and header show the new state.
                pageIndex = 1;
                ToastUtils.showShortCenterToast(StandardAllAcceptanceDetailsActivity.this, json.getString("msg"));
                getData();
                BRConstants.sendBroadcastActivity(StandardAllAcceptanceDetailsActivity.this, new String[]{"project_rectication"}, true);
                // Tells the other listed screens to refresh, since the acceptance state they show
                // may have changed.
                BRConstants.sendBroadcastActivity(StandardAllAcceptanceDetailsActivity.this,
                        new String[]{"project_acceptance", "refreshProgressPlan", "SinglePlanOrNodeDetailsActivity", "refreshProjectDynamic", "refreshDynamic"}, true);
            } else {
                DialogBox.alert(StandardAllAcceptanceDetailsActivity.this, json.getString("msg"));
            }
        } else {
            try {
                // Ends any running refresh or load-more animation; a failure to do so is only
                // logged, so parsing still goes on.
                mStandardView.onStaggRefreshFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // On status 200, json is replaced by the "data" object; every field below is read
                // from that object.
                json = JSON.parseObject(JSON.parseObject(result).getString("data"));
                cspName = json.getString("cspName");
                isMustUploadFile = json.getIntValue("isMustUploadFile");
                // Only page 1 drops the old rows; later pages are appended to what is already
                // loaded.
                if (pageIndex == 1) {
                    datas.clear();
                }
                JSONArray list = JSON.parseArray(json.getString("rows"));
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject object = JSON.parseObject(list.get(i).toString());
                        AcceptanceStandardEntity model = new AcceptanceStandardEntity();
                        // Missing integer fields become 0 through getIntValue, so a row with no
                        // remarkId or templateId still parses.
                        model.id = object.getIntValue("id");
                        model.remouldid = object.getIntValue("remouldid");
                        model.remarkId = object.getIntValue("remarkId");
                        model.acceptId = object.getIntValue("acceptId");
                        model.projectId = projectId;
                        model.templateId = object.getIntValue("templateId");
                        model.name = object.getString("name");
                        model.standard = "验收标准";
                        model.content = object.getString("tRemark");
                        model.remark = object.getString("remark");
                        model.lable = object.getString("stateStr");
                        model.textColor = object.getString("color");
                        model.backColor = object.getString("bgcolor");
                        // againYhBtn is stored as isnonConformity for the item adapter to use.
                        model.isnonConformity = object.getIntValue("againYhBtn");
                        /**示例图片**/
                        JSONArray arr = JSON.parseArray(object.getString("tImageRows"));
                        if (arr != null) {
                            for (int j = 0; j < arr.size(); j++) {
                                JSONObject obj = arr.getJSONObject(j);
                                PicsItems pic = new PicsItems();
                                // An image counts as a panorama (1) whenever its isVR text is
                                // non-empty; the text itself is kept in panoramaStr.
                                pic.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
                                pic.panoramaStr = obj.getString("isVR");
                                pic.shareTitle = obj.getString("title");
                                // The path is trimmed before it is turned into a full file URL, so
                                // stray spaces from the server do not end up in the URL.
                                pic.setImg_url(Utils.getImageFileUrl(obj.getString("path").trim()));
                                model.examplePics.add(pic);
                            }
                        }
                        // rImageRows are the photos recorded for the item; they go into pics,
                        // which the rectification flow forwards.
                        JSONArray imgs = JSON.parseArray(object.getString("rImageRows"));
                        if (imgs != null) {
                            for (int k = 0; k < imgs.size(); k++) {
                                JSONObject obj = imgs.getJSONObject(k);
                                PicsItems pic = new PicsItems();
                                pic.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
                                pic.panoramaStr = obj.getString("isVR");
                                pic.shareTitle = obj.getString("title");
                                pic.setImg_url(Utils.getImageFileUrl(obj.getString("path").trim()));
                                model.pics.add(pic);
                            }
                        }
                        /**自定义创建的类别**/
                        JSONArray process = JSON.parseArray(object.getString("customLableDataRows"));
                        if (process != null) {
                            for (int n = 0; n < process.size(); n++) {
                                JSONObject obj = JSON.parseObject(process.get(n).toString());
                                com.mobile.cloudcubic.home.coordination.process.entity.Process class_process = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                                class_process.id = obj.getIntValue("id");
                                class_process.name = obj.getString("name");
                                class_process.type = 0;
                                class_process.typeStr = obj.getString("typeStr");
                                class_process.choiseId = "";
                                // For type 9, a non-empty value is shown with its Chinese form
                                // from MoneyUtil.toChinese in parentheses after it, so "100"
                                // becomes "100(" + toChinese("100") + ")". An empty value or a
                                // conversion exception leaves the raw value.
                                if (obj.getIntValue("type") == 9) {
                                    try {
                                        if (TextUtils.isEmpty(obj.getString("value")))
                                            class_process.contentStr = obj.getString("value");
                                        else
                                            class_process.contentStr = obj.getString("value") + "(" + MoneyUtil.toChinese(obj.getString("value")) + ")";
                                    } catch (Exception e) {
                                        class_process.contentStr = obj.getString("value");
                                    }
                                }else{
                                    class_process.contentStr = obj.getString("value");
                                }
                                // Adding the row index n means that rows with the same server
                                // controlId or labelId still get different ids within one item.
                                class_process.controlId = obj.getIntValue("controlId") + n;
                                class_process.labelId = obj.getIntValue("labelId") + n + 30032;
                                ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> childrens = new ArrayList<>();
                                // Child options are copied one by one into Children objects. A
                                // missing chilRows gives an empty list rather than null.
                                JSONArray children = JSON.parseArray(obj.getString("chilRows"));
                                if (children != null) {
                                    for (int m = 0; m < children.size(); m++) {
                                        JSONObject chil = JSON.parseObject(children.get(m).toString());
                                        com.mobile.cloudcubic.home.coordination.process.entity.Process.Children child = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                                        child.chilId = chil.getIntValue("chilId");
                                        child.chilName = chil.getString("chilName");
                                        childrens.add(child);
                                    }
                                }
                                class_process.children = childrens;
                                model.mProcess.add(class_process);
                            }
                        }
                        datas.add(model);
                    }
                }
                // The item list is refreshed before the header is rebuilt; both come from the same
                // reply.
                mAdapter.notifyDataSetChanged();


                // The header is rebuilt on every successful load, load-more pages included, so
                // mList never holds more than one entry.
                mList.clear();
                AcceptanceStandardEntity model = new AcceptanceStandardEntity();
                model.id = json.getIntValue("id");
                model.remarkId = json.getIntValue("remarkId");
                model.standard = json.getString("stateStr");
                model.createTime = json.getString("time");
                model.realName = json.getString("userName");
                model.avatars = json.getString("avatar");
                model.projectId = projectId;
                // writestr is stored as the header's imgUrl.
                model.imgUrl = json.getString("writestr");
                model.count = count;
                model.isConfirm = json.getIntValue("isConfirm");
                model.noCustomerVisual = json.getIntValue("noCustomerVisual");
                model.isJoin = json.getIntValue("isJoin");
                model.confirmState = json.getIntValue("confirmState");
                model.mList = new ArrayList<>();
                JSONArray labels = JSON.parseArray(json.getString("labelRow"));
                if (labels != null) {
                    for (int i = 0; i < labels.size(); i++) {
                        JSONObject object = JSON.parseObject(labels.get(i).toString());
                        if (object != null) {
                            FlowLayoutEntity item = new FlowLayoutEntity();
                            item.lable = object.getString("name");
                            // Label colours are stored without the leading "#".
                            item.backColor = object.getString("bgcolor").replace("#", "");
                            item.textColor = object.getString("color").replace("#", "");
                            model.lables.add(item);
                        }
                    }
                }
                mList.add(model);
                adapter.notifyDataSetChanged();
            } else {
                // A non-200 detail reply shows the server message through DialogBox.alertFins
                // instead of updating either list.
                DialogBox.alertFins(this, json.getString("msg"));
            }
        }
    }


    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        try {
            mStandardView.onStaggRefreshFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Undoes the increment made by onMore when a later page fails, so the next load-more asks
        // for the same page again. A failed page 1 is left at 1.
        if (flag == 357 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClickItem(int position) {
    }

    // 添加验收
    @Override
    public void onClickAcceptance(int position) {
        Intent intent = new Intent(StandardAllAcceptanceDetailsActivity.this, StandardAddAcceptanceActivity.class);
        intent.putExtra("templateId", datas.get(position).templateId);
        intent.putExtra("projectId", projectId);
        intent.putExtra("cspId", cspId);
        intent.putExtra("isMustUploadFile", isMustUploadFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除当前activity上的其他同类的activity
        startActivity(intent);
    }

    // 分享
    @Override
    public void onClickShare(int position) {
        // Ignores position and shares a mini-program path built from cspId and projectId, with
        // share=1 and type=1.
        new ShareUtils(this).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", ""
                , "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + cspId + "&type=1&projectid=" + projectId);
    }

    // 去确认
    @Override
    public void onClickConfirm(int position) {
        // Opens the confirmation details for the header entity's id.
        startActivity(new Intent(this, StandardAcceptanceConfirmDeatilsActivity.class).
                putExtra("id", mList.get(position).id).
                putExtra("cspId", cspId).
                putExtra("projectId", projectId));
    }

    // 开启客户可见
    @Override
    public void onClickVisible(int position) {
        // Builds the settings popup for the header entity at position. The two switches write
        // mVisible and mConfirm, and submit sends them with flag 5942.
        PopupWindow mPopupWindow;
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = mInflater.inflate(R.layout.home_project_dynamic_activity_acceptance_viisible_dialog, null);
        TextView design_project_title = (TextView) mContentView.findViewById(R.id.design_project_title);
        design_project_title.setText("验收确认设置");
        Switch visible = (Switch) mContentView.findViewById(R.id.open_user_visible_sw);
        LinearLayout confirm_linear = (LinearLayout) mContentView.findViewById(R.id.confirm_linear);
        Switch confirm = (Switch) mContentView.findViewById(R.id.open_user_confirm_sw);
        TextView submit_tx = (TextView) mContentView.findViewById(R.id.submit_tx);
        visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning customer visibility off also hides the confirm row, so confirmation can
                // only be set while the item is visible.
                if (isChecked) {
                    mVisible = 1;
                    confirm_linear.setVisibility(View.VISIBLE);
                } else {
                    mVisible = 0;
                    confirm_linear.setVisibility(View.GONE);
                }
            }
        });
        confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mConfirm = 1;
                } else {
                    mConfirm = 0;
                }
            }
        });
        // A server value of 1 locks the visibility switch on. setChecked only calls the listener
        // when the state changes, so the off branch sets mVisible directly in case the switch was
        // already off.
        if (mList.get(position).noCustomerVisual == 1) {
            visible.setChecked(true);
            visible.setClickable(false);
        } else {
            visible.setChecked(false);
            mVisible = 0;
        }
        // When the item is already both visible and joined, both switches lock and submit turns
        // into a plain close. Otherwise mConfirm is reset directly, for the same reason as
        // mVisible above.
        if (mList.get(position).isJoin == 1 && mList.get(position).noCustomerVisual == 1) {
            confirm.setChecked(true);
            confirm.setClickable(false);
            submit_tx.setText("关闭");
        } else {
            confirm.setChecked(false);
            mConfirm = 0;
        }

        // 弹出灰色层
        View mGreyBottomView = new View(this);
        // A separate translucent black popup dims the screen behind the settings panel. The
        // dismiss listener below closes it together with the panel.
        mGreyBottomView.setBackgroundColor(Color.parseColor("#AA000000"));
        final PopupWindow mGreyBottomWindow = new PopupWindow(mGreyBottomView,
                Utils.getUISize(this, 1), DynamicView.dynamicHeight(this));
        mGreyBottomWindow.showAsDropDown(swipeRefreshLayout);

        // 设置布局的参数
        mPopupWindow = new PopupWindow(mContentView,
                Utils.getUISize(this, 1), Utils.getUISize(this, 1));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with focus and outside-touch enabled, tapping
        // outside closes the panel. That also removes the grey layer through onDismiss.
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
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                // In the locked state the button only closes the popup and sends no request.
                if (submit_tx.getText().toString().equals("关闭")) {
                    return;
                }
                // type is 1 when confirmation is off and 0 when it is on. The reply comes back to
                // onSuccess under flag 5942.
                int type = mConfirm == 0 ? 1 : 0;
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/confirmsetting", 5942,
                        mapParameter(put("type", type), put("projectId", projectId), put("id", mList.get(position).id),
                                put("templateTypeId", 1), put("noCustomerVisual", mVisible), put("isJoin", mConfirm)), StandardAllAcceptanceDetailsActivity.this);
            }
        });
    }
}
