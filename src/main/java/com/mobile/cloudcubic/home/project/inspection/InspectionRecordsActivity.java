/*
 * Shows one project's inspection rewards and fines as a paged list fetched from the server, and
 * lets the user open, add, edit or delete records. onCreate reads the project id, tab index, id
 * string and type flag from the launching intent and builds a base URL. getData appends the tab
 * index and paging values and sends a GET tagged 355, and onSuccess passes that reply to Bind.
 * Bind fills setStrat, the same list DisCipLineAdapter reads, so one notifyDataSetChanged redraws
 * the rows. Row delete buttons send requests tagged 732, and a successful delete reloads from page
 * 1, as does onResume when Utils.ISDISCIP is 1.
 */
package com.mobile.cloudcubic.home.project.inspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目-巡检记录（罚款、项目奖励等）
 */
public class InspectionRecordsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The launching intent must carry a Bundle under "data", or bundle is null and the getInt
     * calls fail. The extras are read first because the title, the URL and the add button all
     * depend on index, projectId, idStr and isType.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        projectId = bundle.getInt("id");
        index = bundle.getInt("index");
        idStr = getIntent().getStringExtra("idStr");
        isType = getIntent().getIntExtra("isType", 0);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        // The adapter gets the setStrat instance itself, not a copy. Bind clears and appends into
        // that instance, so assigning a new list to setStrat would leave the adapter showing stale
        // rows.
        adapter = new DisCipLineAdapter(this, setStrat);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Sizes the empty-state layout to the full screen width and 65% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicHeight(this) * 0.65), nocontent);
        // Titles: 2 is project reward, 3 is other fine, 4 is other reward, and any other value is
        // project fine. That includes 0, which getInt returns when "index" is absent.
        if (index == 2) {
            setTitleContent("项目奖励");
        } else if (index == 3) {
            setTitleContent("其它罚款");
        } else if (index == 4) {
            setTitleContent("其它奖励");
        } else {
            setTitleContent("项目罚款");
        }
        nocontent_btn.setOnClickListener(this);
        // isType 1 lists only the records whose ids are in idStr, sent with from=1, and shows no
        // add icon. Any other value shows the add icon and lists every record of the project.
        if (isType == 1) {
            // The URL ends with "&tabIndex=" so getData can append index directly after it.
            url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=list&projectfenqixunjianids=" + idStr + "&from=1&projectId=" + projectId + "&tabIndex=";
        } else {
            setOperationImage(R.mipmap.icon_all_add);
            url = "/mobileHandle/myproject/projectaccountsdetail.ashx?action=list&projectId=" + projectId + "&tabIndex=";
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both gestures: pulling down reloads and pulling up fetches the next
        // page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always restarts at page 1, which makes Bind clear setStrat before
                // adding rows.
                page_index = 1;
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // page_index is raised before the request. onFailure lowers it again if this page
                // fails to load.
                page_index++;
                getData(url);
            }
        });
        getData(url);
    }

    /**
     * For projectId 7, index 2 and page_index 3, the list URL ends in
     * projectId=7&tabIndex=2&pageSize=20&pageindex=3. The loading dialog shown here is hidden in
     * onSuccess or onFailure.
     */
    private void getData(String url) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + index + "&pageSize=" + page_size + "&pageindex=" + page_index, 355, this);
    }

    /**
     * isType selects the filtered view when it is 1. onIntentClick only allows adding when it is
     * 0.
     */
    private int isType;
    /**
     * The initializer is always replaced in onCreate by the bundle's "index" value.
     */
    private int index = 2;
    private String idStr;
    private String url;
    private DisCipLineAdapter adapter;
    /**
     * Backing list shared with the adapter. It holds every page loaded so far, in arrival order.
     */
    private List<DisCipLine> setStrat = new ArrayList<DisCipLine>();
    private PullToRefreshScrollView mScrollView;
    /**
     * The page number is 1-based. Bind treats page 1 as a fresh load and any later page as an
     * append.
     */
    private int page_index = 1;
    private int page_size = 20;
    private int projectId;
    private RelativeLayout nocontent;
    private Button nocontent_btn;
    private ListViewScroll gencenter_list;

    /**
     * Utils.ISDISCIP is a static flag read here. When it is 1, it is reset to 0 first so the
     * reload runs once, and the list is fetched again from page 1.
     */
    protected void onResume() {
        super.onResume();
        if (Utils.ISDISCIP == 1) {
            Utils.ISDISCIP = 0;
            page_index = 1;
            getData(url);
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_inspection_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Header action button. It only offers adding when isType is 0, matching the add icon set in
     * onCreate.
     */
    @Override
    protected void onIntentClick(View view) {
        if (isType == 0) {
            isDiaAlert();
        }
    }

    /**
     * Both request kinds first hide the loading dialog and end the pull animation. The server
     * reports success as "status" 200 inside the JSON; otherwise its "msg" is shown.
     */
    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                // After a successful delete, the list is requested again with the current url,
                // starting from page 1.
                page_index = 1;
                getData(url);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * A failed list request past page 1 lowers page_index so the next pull-up asks for the same
     * page. For example, page 3 fails, page_index drops to 2, and the next pull-up asks for 3
     * again. The empty view is shown even if earlier pages were loaded, and this also runs for
     * failed deletes.
     */
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355 && page_index > 1) {
            page_index--;
        }
        nocontent.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        Config.setRequestFailure(this, error);
    }

    /**
     * Scratch field reused for each row. Bind assigns a new array per row, so each DisCipLine
     * keeps its own image paths.
     */
    private String[] path;

    /**
     * Reads data.rows from the reply and turns each object into a DisCipLine. Page 1 replaces the
     * list and later pages append to it. A null or empty rows array adds nothing, so the list may
     * still be empty afterwards.
     */
    public void Bind(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject jResult = JSON.parseObject(jsonObject.getString("data"));
        if (page_index == 1) {
            setStrat.clear();
        }
        JSONArray jsonArray = JSON.parseArray(jResult.getString("rows"));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is re-parsed from its string form. A null result skips the row
                // rather than adding a blank entry.
                JSONObject jb = JSON.parseObject(jsonArray.get(i).toString());
                if (jb != null) {
                    int id = jb.getIntValue("id");
                    String amount = jb.getString("amount");
                    String remark = jb.getString("remark");
                    String createTime = jb.getString("createTime");
                    int status = jb.getIntValue("status");
                    int localid = jb.getIntValue("localid");
                    String statusStr = jb.getString("statusStr");
                    int isMyRecord = jb.getIntValue("isMyRecord");
                    // Missing imageRows gives an empty array rather than null, because
                    // GalleryAdapter.getCount reads its length. An image entry that parses to null
                    // leaves a null slot at that position.
                    JSONArray jsonArray1 = JSON.parseArray(jb.getString("imageRows"));
                    if (jsonArray1 != null) {
                        path = new String[jsonArray1.size()];
                        for (int l = 0; l < jsonArray1.size(); l++) {
                            JSONObject jb1 = JSON.parseObject(jsonArray1.get(l).toString());
                            if (jb1 != null) {
                                path[l] = jb1.getString("path");
                            }
                        }
                    } else {
                        path = new String[0];
                    }
                    DisCipLine d = new DisCipLine(id, amount, remark, createTime, status, localid, statusStr, isMyRecord, path);
                    // myWorkFlowId is set after construction. getIntValue yields 0 when the key is
                    // absent, which the edit button treats as having no workflow.
                    d.setMyWorkFlowId(jb.getIntValue("myWorkFlowId"));
                    setStrat.add(d);
                }
            }
        }
        // Emptiness is judged on the merged list, not on this page. With isType 0, the empty
        // layout with its add button appears; with isType 1, ScrollConstants.setListViewEmpty is
        // used instead. Both cases hide the list.
        if (setStrat.size() == 0) {
            if (isType == 0) {
                nocontent.setVisibility(View.VISIBLE);
            } else {
                ScrollConstants.setListViewEmpty(gencenter_list, this);
            }
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nocontent_btn) {
            isDiaAlert();
        }
    }

    /**
     * Both branches need the inspection-role permission and open AddDiscipLineRecordActivity with
     * the project id. Index 2 sends num 1, and every other index sends num 2.
     */
    void isDiaAlert() {
        if (index == 2) {
            if (Utils.getPermission(this, "permission_params_inspection_role")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(this, AddDiscipLineRecordActivity.class);
                bundle.putInt("id", projectId);
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivity(intent);
            } else {
                DialogBox.alert(this, "暂无权限，无法添加!");
            }
        } else {
            if (Utils.getPermission(this, "permission_params_inspection_role")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(this, AddDiscipLineRecordActivity.class);
                bundle.putInt("id", projectId);
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
            } else {
                DialogBox.alert(this, "暂无权限，无法添加!");
            }
        }
    }

    /**
     * position indexes setStrat directly, which matches the adapter because both use the same
     * list. num 1 opens the view-only page. The "status" extra carries localid, not the record's
     * status.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        DisCipLine disCipLine = setStrat.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, DisCipDetailsActivity.class);
        bundle.putInt("id", disCipLine.getId());
        bundle.putInt("projectId", projectId);
        bundle.putInt("index", index);
        bundle.putInt("num", 1);//跳转到查看页面
        bundle.putInt("status", disCipLine.getLocalid());
        bundle.putInt("record", disCipLine.getIsMyRecord());
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    /**
     * 奖罚记录条目
     */
    private class DisCipLine {

        public int getMyWorkFlowId() {
            return myWorkFlowId;
        }

        public void setMyWorkFlowId(int myWorkFlowId) {
            this.myWorkFlowId = myWorkFlowId;
        }

        /**
         * A value above 0 means the record is tied to a workflow, which limits editing to status
         * 4.
         */
        private int myWorkFlowId;
        private int id;
        private String amount;
        private String remark;
        private String createTime;
        /**
         * Any value above 0 hides the edit and delete buttons for the row.
         */
        private int status;
        private int localid;
        private String statusStr;
        /**
         * 1 marks a record that shows edit and delete buttons, if the status and the permission
         * allow them.
         */
        private int isMyRecord;
        private String[] imageRows;

        public int getLocalid() {
            return localid;
        }

        public int getId() {
            return id;
        }

        public String getAmount() {
            return amount;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public int getIsMyRecord() {
            return isMyRecord;
        }

        public String[] getImageRows() {
            return imageRows;
        }

        /**
         * The imageRows array is stored as given. Bind always passes a non-null array.
         */
        public DisCipLine(int id, String amount, String remark, String createTime,
                          int status, int localid, String statusStr, int isMyRecord, String[] imageRows) {
            this.id = id;
            this.amount = amount;
            this.remark = remark;
            this.createTime = createTime;
            this.status = status;
            this.localid = localid;
            this.statusStr = statusStr;
            this.isMyRecord = isMyRecord;
            this.imageRows = imageRows;
        }
    }

    /**
     * 奖罚记录列表适配器
     */
    private class DisCipLineAdapter extends BaseAdapter {

        /**
         * This is the same list object as the activity's setStrat, so count and items always
         * follow Bind.
         */
        private List<DisCipLine> lines;
        private Activity mContext;

        public DisCipLineAdapter(Activity mContext, List<DisCipLine> lines) {
            this.lines = lines;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public Object getItem(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one record row: a colored signed amount, status text, remark, time, an image
         * grid, and edit and delete buttons when allowed. Recycled views keep their old state, so
         * every branch sets the visibility of the button area again.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DisCipLine entity = (DisCipLine) getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_inspection_discipline_item, null);
                viewHolder = new ViewHolder();
                viewHolder.disname = (TextView) convertView.findViewById(R.id.disname_tx);
                viewHolder.status = (TextView) convertView.findViewById(R.id.status_tx);
                viewHolder.contentrem = (TextView) convertView.findViewById(R.id.contentrem_tx);
                viewHolder.discipline = (GridViewScroll) convertView.findViewById(R.id.discipline_grid);
                viewHolder.disciptime = (TextView) convertView.findViewById(R.id.disciptime_tx);
                viewHolder.editor = (RelativeLayout) convertView.findViewById(R.id.editor_rela);
                viewHolder.delete = (RelativeLayout) convertView.findViewById(R.id.delete_rela);
                viewHolder.disview = convertView.findViewById(R.id.disview);
                viewHolder.editdelete = (LinearLayout)convertView.findViewById(R.id.editdelete_linear);
                // Only a new view gets its image grid width set, to 80% of the screen width.
                // Recycled views already have it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.discipline.getLayoutParams();
                layoutParams.width = (int) (DynamicView.dynamicWidth(mContext) * 0.8);
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                viewHolder.discipline.setLayoutParams(layoutParams);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (index != 2 && index != 4) {
                // Indexes 2 and 4 are rewards and shown with a plus sign; every other index is
                // shown as a fine with a minus sign. The amount must be a
                // numeric string, or Double.valueOf throws.
                viewHolder.disname.setText("罚款金额：" + "-" + Utils.df.format(Double.valueOf(entity.getAmount())) + "元");
            } else {
                viewHolder.disname.setText("奖金金额：" + "+" + Utils.df.format(Double.valueOf(entity.getAmount())) + "元");
            }
            // The span starts after the five-character label and ends before the final character
            // 元. For text like 罚款金额：-A元, only the signed amount "-A" is colored.
            SpannableStringBuilder builder = new SpannableStringBuilder(viewHolder.disname.getText().toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.wuse48));
            builder.setSpan(foregroundColorSpan, 5, viewHolder.disname.getText().toString().length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The image grid is made non-interactive: not clickable, not pressed and disabled.
            viewHolder.discipline.setClickable(false);
            viewHolder.discipline.setPressed(false);
            viewHolder.discipline.setEnabled(false);
            // A new GalleryAdapter is set on every bind, because a recycled row may still hold
            // another record's images.
            viewHolder.discipline.setAdapter(new GalleryAdapter(mContext, entity.getImageRows()));
            viewHolder.disname.setText(builder);
            viewHolder.status.setText(entity.getStatusStr());
            viewHolder.contentrem.setText(entity.getRemark());
            viewHolder.disciptime.setText(entity.getCreateTime());
            // The buttons show only for status 0 or below, isMyRecord 1, and the inspection-role
            // permission. Each of the other three cases hides both the button area and the disview
            // view.
            if (entity.getStatus() > 0) {
                viewHolder.editdelete.setVisibility(View.GONE);
                viewHolder.disview.setVisibility(View.GONE);
            } else {
                if (entity.getIsMyRecord() == 1) {
                    if (Utils.getPermission(InspectionRecordsActivity.this, "permission_params_inspection_role")) {
                        viewHolder.editdelete.setVisibility(View.VISIBLE);
                        viewHolder.disview.setVisibility(View.VISIBLE);
                    // With a workflow (myWorkFlowId > 0), editing opens only at status 4; any
                    // other status shows a toast saying approval is in progress. Without a
                    // workflow, the edit page opens directly. Both paths send num 2 and the real
                    // status, unlike onItemClick.
                    viewHolder.editor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.getMyWorkFlowId() > 0) {
                                if (entity.getStatus() == 4) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    intent.setClass(mContext, DisCipDetailsActivity.class);
                                    bundle.putInt("id", entity.getId());
                                    bundle.putInt("projectId", projectId);
                                    bundle.putInt("index", index);
                                    bundle.putInt("num", 2);
                                    bundle.putInt("status", entity.getStatus());
                                    bundle.putInt("record", entity.getIsMyRecord());
                                    intent.putExtra("data", bundle);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showShortCenterToast(mContext, "流程审批中");
                                }
                            } else {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                intent.setClass(mContext, DisCipDetailsActivity.class);
                                bundle.putInt("id", entity.getId());
                                bundle.putInt("projectId", projectId);
                                bundle.putInt("index", index);
                                bundle.putInt("num", 2);
                                bundle.putInt("status", entity.getStatus());
                                bundle.putInt("record", entity.getIsMyRecord());
                                intent.putExtra("data", bundle);
                                startActivity(intent);
                            }

                        }
                    });
                    // Asks for confirmation before deleting. Confirming sends the delete GET
                    // tagged 732 with the record id, and onSuccess reloads page 1 on success.
                    // Cancel does nothing.
                    viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog(mContext).builder().setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("您确定要删除该记录？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    setLoadingDiaLog(true);
                                    _Volley().volleyRequest_GET("/mobileHandle/myproject/projectaccountsdetail.ashx?action=delete&id=" + entity.getId(),
                                            732, InspectionRecordsActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        }
                    });
                } else {
                    viewHolder.editdelete.setVisibility(View.GONE);
                    viewHolder.disview.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.editdelete.setVisibility(View.GONE);
                    viewHolder.disview.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView disname;
            TextView status;
            TextView contentrem;
            GridViewScroll discipline;
            TextView disciptime;
            RelativeLayout editor;
            RelativeLayout delete;
            View disview;
            LinearLayout editdelete;
        }
    }

    /**
     * 图片widget
     */
    private class GalleryAdapter extends BaseAdapter {
        /**
         * Must not be null, because getCount reads its length. Bind guarantees at least an empty
         * array.
         */
        private String[] general;
        private Activity mContext;

        public GalleryAdapter(Activity mContext, String[] general) {
            this.mContext = mContext;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.length;
        }

        @Override
        public Object getItem(int position) {
            return general[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_quotebook_quoteimage_item, null);
                holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                // Each thumbnail is square, with a side of 25% of the screen width. This is set
                // only when the view is first inflated.
                DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.25), (int) (DynamicView.dynamicWidth(mContext) * 0.25), holder.gallery_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // String.valueOf turns a null path slot into the text "null" before it is passed to
            // the image loader.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }
}
