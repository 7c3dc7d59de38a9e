/*
 * Shows the template list for editing and deleting, and lets the user tick rows and delete them in
 * one batch request. Rows come from the templatelist GET (request code 355), are parsed in
 * onSuccess into wordslist, and are drawn by the inner adapter, which shares that same list and
 * the selIds selection with the activity. The header action toggles select-all, a row tap toggles
 * one id, and the delete button joins selIds into one POST (code 20872) whose success clears the
 * selection and reloads. EventBus links it to other screens: a "templateEdit" event triggers a
 * reload, and each load posts "ChecktemplateEdit".
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.template.TemplateSetActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进度模板编辑
 */
public class CheckProgressTemplateEditActivity extends BaseActivity implements View.OnClickListener {
    private Context context = CheckProgressTemplateEditActivity.this;
    private EditeAndDeleteAdapter mAdapter;
    /**
     * Filled only by the 355 response and handed by reference to the adapter, so changes made here
     * show up after notifyDataSetChanged.
     */
    private ArrayList<FollowUpWords> wordslist = new ArrayList<>();
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private Button deleteBt;
    /**
     * Recomputed from selIds in onIntentClick before use, so its stored value is not what decides
     * the toggle.
     */
    private boolean isSelectAll = false;//记录是否全选
    /**
     * Ids are kept as strings (the int id plus ""), and the adapter compares in the same form; the
     * list is cleared only by select-all handling and by a successful delete.
     */
    private List<String> selIds = new ArrayList<>();//存储选中的模板id
    /**
     * Only ever set to 1 in the shown code, so each template list response replaces wordslist
     * instead of adding to it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registering here and unregistering in onDestroy keeps onEventMainThread receiving events
        // for the life of the screen.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.deletetx_tx)).setVisibility(View.GONE);
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);

        // The header operation text becomes the select-all toggle handled in onIntentClick.
        setOperationContent("全选");
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 before fetching makes onSuccess clear the old rows first.
                pageIndex=1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up loads nothing; it only ends the refresh animation so the control is not
                // left spinning.
                mScrollView.onRefreshComplete();
            }
        });
        deleteBt.setOnClickListener(this);
        mAdapter = new EditeAndDeleteAdapter(context, wordslist);
        mListScroll.setAdapter(mAdapter);
        getData();
    }

    /**
     * The loading dialog shown here is hidden by onSuccess and by onFailure, which also end the
     * pull-to-refresh state, whichever way the request ends.
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Results arrive in onSuccess with request code 355, which selects the list-parsing
        // branch.
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, this);
    }

    /**
     * EventBus delivers posted strings here on the main thread; only "templateEdit" is acted on,
     * reloading from page 1.
     */
    public void onEventMainThread(String str) {
        if (str.equals("templateEdit")){
            pageIndex=1;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_formeditlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Counts the rows that can be deleted: e.g. 5 rows with 2 marked isDel == 1 give delCount
        // 3.
        int delCount = 0;
        for (int i = 0; i < wordslist.size(); i++) {
            if (wordslist.get(i).isDel != 1) {
                delCount++;
            }
        }
        // All are treated as selected when the selection size equals that count: with delCount 3,
        // three selected ids clear the selection, while two selected ids lead to selecting all
        // three.
        isSelectAll = selIds.size() == delCount;
        if (isSelectAll) {//已全选，取消全部
            isSelectAll = false;
            selIds.clear();
        } else {//未全选，全部选中
            isSelectAll = true;
            selIds.clear();
            for (int i = 0; i < wordslist.size(); i++) {
                // Select-all skips rows with isDel == 1, as a single tap does.
                if (wordslist.get(i).isDel == 1) {
                    continue;
                }
                selIds.add(wordslist.get(i).id + "");
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server message and skips both request branches, so
        // the list and selection stay as they were.
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(context, jsonIsTrue.getString("msg"));
        } else {
            if (code == 355) {
                if (pageIndex==1){
                    wordslist.clear();
                }
                // The rows sit as a JSON string under data.rows; a missing or empty array leaves
                // the list empty after the clear above.
                JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonIsTrue.getString("data")).getString("rows"));
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonObject != null) {
                            FollowUpWords type = new FollowUpWords();
                            // id, name, isEdit and isDel are read for every row here.
                            type.id = jsonObject.getIntValue("id");
                            type.remark = jsonObject.getString("name");
                            type.isEdit = jsonObject.getIntValue("isEdit");
                            type.isDel = jsonObject.getIntValue("isDel");
                            wordslist.add(type);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Tells the template picker screen that the list changed, so it reloads too.
                EventBus.getDefault().post("ChecktemplateEdit");
            } else if (code == 20872) {
                JSONObject json = Utils.jsonIsTrue(result);
                // After a successful batch delete the deleted ids must not stay selected, so the
                // selection is cleared before the reload.
                selIds.clear();
                ToastUtils.showShortToast(context,json.getString("msg"));
                EventBus.getDefault().post("Follow");
                getData();
            }
        }
    }

    @Override
    public void onFailure(Object errorMsg, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, errorMsg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_edit_and_delete_bt://删除
                if (selIds == null || selIds.size() == 0) {
                    ToastUtils.showShortToast(this,"请选择最少一项");
                    return;
                }
                // The request is only sent from the positive button, so cancelling leaves the
                // selection untouched.
                AlertDialog alertDialog = new AlertDialog(context).builder();
                alertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该模板？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //批量删除模板
                                String deletStr = "";
                                // Joins ids with commas and no trailing comma, e.g. ["4", "9",
                                // "12"] becomes "4,9,12".
                                for (int i = 0; i < selIds.size(); i++) {
                                    if (i != selIds.size() - 1) {
                                        deletStr += selIds.get(i) + ",";
                                    } else {
                                        deletStr += selIds.get(i);
                                    }
                                }
                                setLoadingDiaLog(true);
                                Map<String, String> params = new HashMap<>();
                                params.put("templateidstr", deletStr);
                                // Code 20872 routes the reply to the delete branch of onSuccess.
                                _Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=batchdeletetemplate", 20872, params, CheckProgressTemplateEditActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    /**
     * Draws one row per template with a selection mark, an optional edit button and a tappable
     * body; it reads selIds and wordslist from the enclosing activity.
     */
    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater mInflater;
        private List<FollowUpWords> mList;
        private Context mContext;

        public EditeAndDeleteAdapter(Context context, List<FollowUpWords> list) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder mHolder = null;
            if (convertView == null) {
                // Rows are inflated only when no recycled view is passed in; the holder stored as
                // the tag saves repeated findViewById calls on reuse.
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                mHolder = new ViewHolder();
                convertView.setTag(mHolder);
                mHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);//选中状态
                mHolder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);//名字
                mHolder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);//编辑
                mHolder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);//整体布局
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Text, mark and button visibility are set on every call because a recycled view may
            // still show the previous row's state.
            mHolder.nameTv.setText(mList.get(position).remark);
            //是否选中
            if (selIds.contains(mList.get(position).id + "")) {
                mHolder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            } else {
                mHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }
            //编辑事项,默认的模板不能显示编辑按钮
            if (mList.get(position).isEdit == 0) {
                mHolder.mEditBt.setVisibility(View.VISIBLE);
                mHolder.mEditBt.setTag(position);
                mHolder.mEditBt.setOnClickListener(this);
            } else {
                mHolder.mEditBt.setVisibility(View.GONE);
            }
            mHolder.contentLl.setTag(position);
            mHolder.contentLl.setOnClickListener(this);
            return convertView;
        }

        class ViewHolder {
            ImageView checkedIv;
            TextView nameTv;
            Button mEditBt;
            LinearLayout contentLl;//整体布局
        }

        @Override
        public void onClick(View v) {
            // Both the edit button and the row body carry their position as an Integer tag set in
            // getView, so the cast holds for the two ids handled here.
            int index = (int) v.getTag();
            switch (v.getId()) {
                case R.id.button_edit_and_delete_item://编辑
                    Intent intent = new Intent(CheckProgressTemplateEditActivity.this, TemplateSetActivity.class);
                    // The template id and its displayed name are passed as extras for the editing
                    // screen.
                    intent.putExtra("tempateId",mList.get(index).id);
                    intent.putExtra("templateTitle",mList.get(index).remark);
                    startActivity(intent);
                    break;
                case R.id.content_edit_and_delete_item://选择模板
                    // Rows with isDel == 1 cannot be picked one at a time, nor through select-all.
                    if (wordslist.get(index).isDel == 1) {//表示默认，不能删除
                        ToastUtils.showShortToast(context,"该模板不能删除");
                        return;
                    }
                    // Tapping toggles: an unselected id is added, a selected one removed. remove
                    // gets a String, so List.remove(Object) drops that value, not an index.
                    if (!selIds.contains(wordslist.get(index).id + "")) {//不存在,就添加
                        selIds.add(wordslist.get(index).id + "");
                    } else {
                        selIds.remove(wordslist.get(index).id + "");
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
