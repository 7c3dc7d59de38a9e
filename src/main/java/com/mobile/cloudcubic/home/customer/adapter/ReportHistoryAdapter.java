/*
 * Shows a list of ReportHistory records as RecyclerView rows and handles taps on those rows.
 * onBindViewHolder fills each row's text, chooses the store icon and sizes two one-row picture
 * grids. It tags every clickable view or grid with its row position, so that onClick and
 * onItemClick, both implemented by this adapter, can find the record in mList again. A tap on the
 * remark or reminder row opens a bottom sheet built by showExplainView. A tap on the store icon
 * asks for confirmation and then posts a request, and the hosting Activity handles the response.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportHistoryAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Kept as an Activity because the dialogs need it, and the store request casts it to
     * HttpManagerIn, so the host must implement that interface.
     */
    private Activity mContext;
    /**
     * The same list is handed to the superclass. Positions stored in view tags index into it, so a
     * list that shrinks without a rebind can leave a tag pointing past its end.
     */
    private List<ReportHistory> mList;
    /**
     * Sent as projectId in the store request.
     */
    private int projectId;
    /**
     * These four fields are replaced on every showExplainView call. onClick writes into
     * mReportRemarkTx and contentTv right after that call, and the tv_under case dismisses the
     * newest alertDialog.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView mReportRemarkTx;
    private TextView contentTv;

    public ReportHistoryAdapter(Activity context, List<ReportHistory> dynamicList, int id) {

        super(context, dynamicList);
        mContext = context;
        mList = dynamicList;
        projectId = id;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = inflate(R.layout.home_customer_news_reporthistory_item, parent);
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, int type) {
        ViewHolder mHodler = (ViewHolder) holder;

        mHodler.mReportTimeTx.setText(mList.get(position).createTime);
        mHodler.mActualTimeTx.setText(mList.get(position).treasureDate);
        mHodler.mReachTimeTx.setText(mList.get(position).reachDate);
        mHodler.mWayToStoreTx.setText(mList.get(position).reachState);
        mHodler.mRemindingPeopleTx.setText(mList.get(position).userName);
        mHodler.mCreatedPersonTx.setText(mList.get(position).treasureUserName);
        mHodler.mRemarkTx.setText(mList.get(position).remark);
        // The report-history label is hidden on every row of this list.
        mHodler.mReportHistoryTx.setVisibility(View.GONE);

        // The position tag is how onClick finds the record. One listener, the adapter itself,
        // serves every row.
        mHodler.mRemindingPeopleLinear.setTag(position);
        mHodler.mRemindingPeopleLinear.setOnClickListener(this);

        mHodler.mRemarkLinear.setTag(position);
        mHodler.mRemarkLinear.setOnClickListener(this);
        // An expired report takes priority: it shows the not-expired store icon but attaches no
        // tag or click listener, so tapping it does nothing. On a recycled holder, a listener left
        // over from an isReach row is removed.
        if (mList.get(position).isExpired == 1) {
            mHodler.mStoreView.setVisibility(View.VISIBLE);
            mHodler.mStoreView.setOnClickListener(null);
            mHodler.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_customer_store_not_expired)));
        } else if (mList.get(position).isReach == 1) {
            mHodler.mStoreView.setVisibility(View.VISIBLE);
            mHodler.mStoreView.setTag(position);
            mHodler.mStoreView.setOnClickListener(this);
            mHodler.mStoreView.setBackgroundDrawable(new BitmapDrawable(
                    Utils.readBitMap(mContext, R.mipmap.icon_customer_store)));
        } else {
            // With neither flag set, the background is cleared and the view is hidden, so a
            // recycled row does not keep an earlier icon.
            mHodler.mStoreView.setBackgroundResource(0);
            mHodler.mStoreView.setVisibility(View.GONE);
        }

        // 示例附件
        if (mList.get(position).examplePics != null && mList.get(position).examplePics.size() > 0) {
            mHodler.example_rela.setVisibility(View.VISIBLE);
            // The grid's LinearLayout params are resized below. Take W from
            // DynamicView.dynamicWidth and d as 25dp in pixels. For n pictures not a multiple of
            // 3, the width is (W/3)*n - n*d: with W=1080, d=75 and n=2 that gives 720-150=570. For
            // a multiple of 3 it is W*((n+2)/3) - n*d: n=3 gives 1080-225=855, which matches the
            // other branch apart from the remainder that W/3 drops.
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mHodler.mExampleGridView.getLayoutParams();

            // Row factor for the width formula, derived from the picture count: 1–3 gives 1, 4–6
            // gives 2, 7–9 gives 3, and so on.
            int gridWidth = (mList.get(position).examplePics.size() + 2) / 3;
            // 宽度随图片数量变化，每张图片减去25dp
            params.width = mList.get(position).examplePics.size() % 3 != 0 ? (DynamicView.dynamicWidth(mContext) / 3) * mList.get(position).examplePics.size() - (mList.get(position).examplePics.size() * Utils.dp2px(mContext, 25)) : (DynamicView.dynamicWidth(mContext) * gridWidth) - (mList.get(position).examplePics.size() * Utils.dp2px(mContext, 25));
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), mHodler.example_bg_view);
            mHodler.mExampleGridView.setLayoutParams(params);
            // 设置column
            mHodler.mExampleGridView.setNumColumns(mList.get(position).examplePics.size());
            // 设置间距
            mHodler.mExampleGridView.setHorizontalSpacing(10);
            // All n pictures sit in a single row, because the column count equals the picture
            // count. A new ImgGridAdapter is built on every bind.
            ImgGridAdapter imgGridAdapter = new ImgGridAdapter(mContext, mList.get(position).examplePics);
            mHodler.mExampleGridView.setAdapter(imgGridAdapter);
            // The row tag tells onItemClick which record to read, and the grid's id tells it which
            // picture list to use.
            mHodler.mExampleGridView.setTag(position);
            mHodler.mExampleGridView.setOnItemClickListener(this);
            mHodler.example_size_tx.setText("共 " + mList.get(position).examplePics.size() + " 张");
        } else {
            mHodler.example_rela.setVisibility(View.GONE);
        }

        // 附件
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            mHodler.annex_rela.setVisibility(View.VISIBLE);
            // Same sizing and wiring as the example grid, applied to pics.
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mHodler.mGridView.getLayoutParams();

            int gridWidth = (mList.get(position).pics.size() + 2) / 3;
            // 宽度随图片数量变化，每张图片减去25dp
            params.width = mList.get(position).pics.size() % 3 != 0 ? (DynamicView.dynamicWidth(mContext) / 3) * mList.get(position).pics.size() - (mList.get(position).pics.size() * Utils.dp2px(mContext, 25)) : (DynamicView.dynamicWidth(mContext) * gridWidth) - (mList.get(position).pics.size() * Utils.dp2px(mContext, 25));
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), mHodler.annex_bg_view);
            mHodler.mGridView.setLayoutParams(params);
            // 设置column
            mHodler.mGridView.setNumColumns(mList.get(position).pics.size());
            // 设置间距
            mHodler.mGridView.setHorizontalSpacing(10);
            ImgGridAdapter imgGridAdapter = new ImgGridAdapter(mContext, mList.get(position).pics);
            mHodler.mGridView.setAdapter(imgGridAdapter);
            mHodler.mGridView.setTag(position);
            mHodler.mGridView.setOnItemClickListener(this);
            mHodler.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            mHodler.annex_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The remark, reminder and store cases read the row position from
        // the tag set in onBindViewHolder. tv_under is the close button inside the explain sheet.
        switch (view.getId()) {
            case R.id.remark_linear:

                // showExplainView must run first, because it creates contentTv; before that call
                // the field is null or points at an older sheet. This case keeps the title that
                // the layout provides.
                showExplainView();
                contentTv.setText(mList.get((int) view.getTag()).remark);

                break;
            case R.id.reminding_people_linear:

                showExplainView();
                // Only the reminder case replaces the sheet title.
                mReportRemarkTx.setText("提醒人");
                contentTv.setText(mList.get((int) view.getTag()).userName);

                break;
            case R.id.store_view:

                final int position = (int) view.getTag();
                // Returns without any dialog when the record is not marked as reached.
                if (mList.get(position).isReach == 0) {
                    return;
                }
                // This confirmation dialog comes from the app's own widget package, not from
                // android.app.AlertDialog. Only the positive button sends anything.
                new com.mobile.cloudcubic.widget.dialog.AlertDialog(mContext).builder()
                        .setTitle(mContext.getString(R.string.activity_name))
                        .setMsg("取消到店，您确认要进行此操作吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The body sets isReach to 0 for this record's id within
                                // projectId. The remaining fields are zero or empty.
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("isReach", 0);
                                params.put("projectId", projectId);
                                params.put("treasureId", mList.get(position).id);
                                params.put("reachDateTime", "");
                                params.put("serviceId", 0);
                                params.put("designerId", 0);
                                params.put("resingle", 0);
                                params.put("isconfirmandtoyouxiao", 0);
                                params.put("fileList", "");
                                // Posted with request code 732 and the Activity as callback, so
                                // the result reaches the host; the cast throws if the host does
                                // not implement HttpManagerIn. The adapter neither changes mList
                                // nor refreshes here.
                                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Client/EditTreasure", 732, params, (HttpManagerIn) mContext);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

                break;

            case R.id.tv_under:
                // tv_under receives this listener only inside showExplainView, so alertDialog is
                // already set when this runs.
                alertDialog.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tag is the row position. The position argument is the index of the tapped picture
        // within that row's grid.
        final int groupPosition = (int) parent.getTag();
        List<FileProjectDynamic> fileList = new ArrayList<FileProjectDynamic>();
        // annex_grid selects pics. The only other grid given this listener is example_grid, which
        // falls to the default case and selects examplePics.
        switch (parent.getId()) {
            case R.id.annex_grid:
                for (int i = 0; i < mList.get(groupPosition).pics.size(); i++) {
                    FileProjectDynamic file = new FileProjectDynamic();
                    file.url = mList.get(groupPosition).pics.get(i).getImg_url();
                    file.fileName = mList.get(groupPosition).pics.get(i).getTitle();
                    fileList.add(file);

                }
                break;
            default:

                for (int i = 0; i < mList.get(groupPosition).examplePics.size(); i++) {
                    FileProjectDynamic file = new FileProjectDynamic();
                    file.url = mList.get(groupPosition).examplePics.get(i).getImg_url();
                    file.fileName = mList.get(groupPosition).examplePics.get(i).getTitle();
                    fileList.add(file);

                }

                break;
        }
        // Opens the preview at the tapped index within the copied list, which keeps the grid's
        // order.
        FileLoaderUtil.getInstance(mContext).mFindFile(fileList, position, "附件预览");

    }

    /**
     * 显示说明
     */
    private void showExplainView() {

        // Each call builds a fresh view and dialog, so only the newest sheet can be filled or
        // closed through the fields.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_customer_customer_explain, null);
        mReportRemarkTx =  (TextView) view.findViewById(R.id.remark_tx);
        contentTv = (TextView) view.findViewById(R.id.tv_explain_content);
        TextView tv_under = (TextView) view.findViewById(R.id.tv_under);
        tv_under.setOnClickListener(this);
        builder = new AlertDialog.Builder(mContext, R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();

        alertDialog.setCanceledOnTouchOutside(true);
        // setContentView follows show() because AlertDialog installs its own content when first
        // shown, which would replace a view set before that.
        alertDialog.show();
        alertDialog.setContentView(view);
        Window dialogWindow = alertDialog.getWindow();
        // Bottom gravity and match-parent width make the dialog sit as a full-width sheet along
        // the lower edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the item's views once when the holder is created, so binding a recycled row does no
     * view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mRemindingPeopleLinear;
        public LinearLayout mRemarkLinear;

        public TextView mReportTimeTx;
        public TextView mActualTimeTx;
        public TextView mReachTimeTx;
        public TextView mWayToStoreTx;
        public TextView mReportHistoryTx;
        public TextView mRemindingPeopleTx;
        public TextView mCreatedPersonTx;
        public TextView mRemarkTx;
        public View mStoreView;

        TextView example_size_tx;
        GridView mExampleGridView;
        LinearLayout example_rela;
        View example_bg_view;

        TextView annex_size_tx;
        GridView mGridView;
        LinearLayout annex_rela;
        View annex_bg_view;

        public ViewHolder(View convertView) {
            super(convertView);
            mRemindingPeopleLinear = (LinearLayout) convertView.findViewById(R.id.reminding_people_linear);
            mRemarkLinear = (LinearLayout) convertView.findViewById(R.id.remark_linear);
            mReportTimeTx = (TextView) convertView.findViewById(R.id.report_time_tx);
            mActualTimeTx = (TextView) convertView.findViewById(R.id.actual_time_tx);
            mReachTimeTx = (TextView) convertView.findViewById(R.id.reach_time_tx);
            mWayToStoreTx = (TextView) convertView.findViewById(R.id.way_to_store_tx);
            mReportHistoryTx = (TextView) convertView.findViewById(R.id.reporthistory_tx);
            mRemindingPeopleTx = (TextView) convertView.findViewById(R.id.reminding_people_tx);
            mCreatedPersonTx = (TextView) convertView.findViewById(R.id.created_person_tx);
            mRemarkTx = (TextView) convertView.findViewById(R.id.remark_tx);
            mStoreView = convertView.findViewById(R.id.store_view);

            annex_size_tx = convertView.findViewById(R.id.annex_size_tx);
            mGridView = convertView.findViewById(R.id.annex_grid);
            annex_rela = convertView.findViewById(R.id.annex_rela);
            annex_bg_view = convertView.findViewById(R.id.annex_bg_view);

            example_size_tx = convertView.findViewById(R.id.example_size_tx);
            mExampleGridView = convertView.findViewById(R.id.example_grid);
            example_rela = convertView.findViewById(R.id.example_rela);
            example_bg_view = convertView.findViewById(R.id.example_bg_view);

        }
    }

}
