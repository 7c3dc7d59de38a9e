/*
 * Shows the template list as a multi-select edit and delete screen. getData fetches the list with
 * code 355, and onSuccess rebuilds wordslist from data.rows, then posts "ChecktemplateEdit" so the
 * template chooser reloads as well. selIds holds the string ids of checked rows; row taps and the
 * select-all title action change it, and both skip rows whose isDel is 1. The delete button asks
 * for confirmation, joins selIds into one comma-separated templateidstr and posts it with code
 * 20872. On success the selection is cleared, "Follow" is posted and the list is reloaded.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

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
 * 施工工期 - 模板列表
 */

public class CheckProgressTemplateEditActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private Button deleteBt;
    /**
     * Template rows, where each FollowUpWords keeps the template name in remark along with the
     * server's isEdit and isDel flags. The adapter is built on this same list object, so adapter
     * positions match indexes here.
     */
    private ArrayList<FollowUpWords> wordslist = new ArrayList<>();
    private EditeAndDeleteAdapter mAdapter;
    /**
     * Only used inside onIntentClick, which recomputes it from selIds before toggling.
     */
    private boolean isSelectAll = false;
    /**
     * Ids of checked rows as strings, such as "4". The adapter draws the checked icon when a row's
     * id string is in this list.
     */
    private List<String> selIds = new ArrayList<>();
    /**
     * Only ever set to 1 in this class, so each successful list load clears wordslist before
     * refilling it.
     */
    private int pageIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Subscribes to String events for onEventMainThread; onDestroy undoes this.
        EventBus.getDefault().register(this);// 注册订阅者 接收事件处理

        init();
    }


    private void init() {
        //删除
        TextView deletetx_tx = (TextView) findViewById(R.id.deletetx_tx);
        deletetx_tx.setVisibility(View.GONE);
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        //刷新
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        //listview
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);
        //全选
        setOperationContent("全选");
        //刷新
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            // 上啦加载下啦刷新监听
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {//下拉
                // selIds is not touched by a reload, so checks on rows that still exist survive
                // the refresh.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {//上拉
                // Pull-up only ends the refresh animation, and no further page is requested.
                mScrollView.onRefreshComplete();
            }
        });
        deleteBt.setOnClickListener(this);
        mAdapter = new EditeAndDeleteAdapter(context, wordslist);
        mListScroll.setAdapter(mAdapter);
        // The first load runs after the adapter is attached, so onSuccess can show the rows by
        // notifying it.
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, this);
    }

    /**
     * "templateEdit" reloads the list from the first page; any other string is ignored.
     */
    public void onEventMainThread(String tag) {
        if (tag.equals("templateEdit")) {
            pageIndex = 1;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);// 注销订阅者
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_formeditlist_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Counts the rows that may be deleted (isDel != 1). For example, three rows with one isDel
        // of 1 give delCount 2.
        int delCount = 0;
        for (int i = 0; i < wordslist.size(); i++) {
            if (wordslist.get(i).isDel != 1) {
                delCount++;
            }
        }
        // Select-all is judged from the current state rather than from the stored flag. If selIds
        // holds as many ids as there are deletable rows, the action clears the selection;
        // otherwise it selects every deletable row. With delCount 2 and selIds ["4"], the sizes
        // differ, so both deletable ids get selected. A second press then finds 2 == 2 and clears
        // them.
        if (selIds.size() == delCount) {
            isSelectAll = true;
        } else {
            isSelectAll = false;
        }
        if (isSelectAll == true) {
            isSelectAll = false;
            selIds.clear();
        } else {
            isSelectAll = true;
            selIds.clear();
            for (int i = 0; i < wordslist.size(); i++) {
                // Select-all skips rows with isDel == 1, as a tap does.
                if (wordslist.get(i).isDel == 1) {
                    continue;
                }
                selIds.add(wordslist.get(i).id + "");
            }
        }
        // Redraws the check icons, which getView reads from selIds.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The status is checked once for both request codes. Any non-200 reply shows its message
        // in an alert and changes neither the list nor the selection.
        JSONObject jObject = Utils.jsonIsTrue(result);
        if (jObject.getIntValue("status") == 200) {
            if (requestCode == 355) {
                if (pageIndex == 1) {
                    wordslist.clear();
                }
                // Each row's id, isEdit and isDel are copied across, and its name goes into
                // remark, which the adapter displays.
                JSONObject item1 = JSONObject.parseObject(jObject.getString("data"));
                JSONArray array = JSON.parseArray(item1.getString("rows"));
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = JSON.parseObject(array.get(i).toString());
                        if (item != null) {
                            FollowUpWords mSelContent = new FollowUpWords();
                            mSelContent.id = item.getIntValue("id");
                            mSelContent.remark = item.getString("name");
                            mSelContent.isEdit = item.getIntValue("isEdit");
                            mSelContent.isDel = item.getIntValue("isDel");
                            wordslist.add(mSelContent);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Tells CheckProgressTemplateActivity to reload its list, so both screens show the
                // same templates after any load here.
                EventBus.getDefault().post("ChecktemplateEdit");
            } else if (requestCode == 20872) {
                JSONObject object = Utils.jsonIsTrue(result);
                // Deleted ids are dropped from selIds before the reload, so no leftover check
                // refers to a removed row.
                selIds.clear();
                ToastUtils.showShortToast(context, object.getString("msg"));
                EventBus.getDefault().post("Follow");
                getData();
            }
        } else {
            DialogBox.alert(context, jObject.getString("msg"));

        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_edit_and_delete_bt://删除选中项
                // At least one id must be selected before the confirmation dialog is shown.
                if (selIds == null || selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择最少一项");
                    return;
                }
                AlertDialog mAlertDialog = new AlertDialog(context).builder();
                mAlertDialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该模板？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Joins the ids with commas and no trailing comma. For example, ["4","9"]
                        // becomes "4,9", and a single id is sent alone.
                        String templateStr = "";
                        if (selIds != null && selIds.size() > 0) {
                            for (int i = 0; i < selIds.size(); i++) {
                                if (i != selIds.size() - 1) {
                                    templateStr += selIds.get(i) + ",";
                                } else {
                                    templateStr += selIds.get(i);
                                }
                            }
                        }

                        setLoadingDiaLog(true);
                        Map<String, String> params = new HashMap<>();
                        params.put("templateidstr", templateStr);
                        // Sent as a POST form field under code 20872. The success path in
                        // onSuccess then clears selIds and reloads the list.
                        _Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=batchdeletetemplate",
                                20872, params, CheckProgressTemplateEditActivity.this);
                    }

                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener {
        private List<FollowUpWords> mList;
        private Context mContext;
        private LayoutInflater mInflater;

        public EditeAndDeleteAdapter(Context mContext, List<FollowUpWords> mList) {
            this.mContext = mContext;
            this.mList = mList;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                //选中图片
                holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);
                holder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);
                holder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(mList.get(position).remark);
            // The checked state lives in selIds, not in the row object, so each recycled view
            // redraws it from selIds.
            if (selIds.contains(mList.get(position).id + "")) {
                holder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            } else {
                holder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }
            // The edit button is shown only when isEdit is 0. Its tag holds the position so the
            // shared onClick can find the row.
            if (mList.get(position).isEdit == 0) {
                holder.mEditBt.setVisibility(View.VISIBLE);
                holder.mEditBt.setTag(position);
                holder.mEditBt.setOnClickListener(this);
            } else {
                holder.mEditBt.setVisibility(View.GONE);
            }
            // The whole row is also tagged with its position and sends its clicks to the same
            // onClick.
            holder.contentLl.setTag(position);
            holder.contentLl.setOnClickListener(this);
            return convertView;
        }

        class ViewHolder {
            //选中图片
            private ImageView checkedIv;
            private TextView nameTv;
            private Button mEditBt;//编辑
            private LinearLayout contentLl;
        }

        @Override
        public void onClick(View view) {
            // Both clickable views carry their list position as a tag, which is read back here as
            // an int.
            int position = Integer.valueOf(view.getTag().toString());

            switch (view.getId()) {
                case R.id.button_edit_and_delete_item://编辑
                    // Opens TemplateSetActivity with the template id under the key "tempateId",
                    // spelled as it stands, and the template name as its title.
                    Intent intent = new Intent(CheckProgressTemplateEditActivity.this, TemplateSetActivity.class);
                    intent.putExtra("tempateId", mList.get(position).id);
                    intent.putExtra("templateTitle", mList.get(position).remark);
                    startActivity(intent);
                    break;
                // A tap on the row body: rows whose isDel is 1 cannot be checked, and any other
                // row toggles its id in selIds. mList and wordslist are the same list object, so
                // either index names the same row.
                case R.id.content_edit_and_delete_item://整个Item
                    //不可删除的模板
                    if (wordslist.get(position).isDel == 1) {
                        ToastUtils.showShortToast(context, "该模板不能删除");
                        return;
                    }
                    if (!selIds.contains(wordslist.get(position).id + "")) {
                        selIds.add(wordslist.get(position).id + "");
                    } else {
                        selIds.remove(wordslist.get(position).id + "");
                    }
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }
}
