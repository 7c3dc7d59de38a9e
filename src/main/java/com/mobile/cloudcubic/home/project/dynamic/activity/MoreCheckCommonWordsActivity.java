/*
 * Shows a paged list of common phrases for the type id passed in the intent, and lets the user
 * tick rows and delete them all in one request. Each page load (request code 355) rebuilds or
 * extends wordslist, refreshes the adapter and posts the list on EventBus. selIds holds the ticked
 * ids as strings and is shared by the row taps, the select-all toggle and the delete request. A
 * successful delete (request code 20872) clears selIds, posts "Follow" and reloads page 1; a
 * "Choose" event also reloads page 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.List;

public class MoreCheckCommonWordsActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    /**
     * Backing list for the adapter, handed over by reference: page 1 replaces its contents and
     * later pages append to it, so the rows change on screen only after notifyDataSetChanged.
     */
    private ArrayList<FollowUpWords> wordslist = new ArrayList<>();

    /**
     * Recomputed from selIds at the start of every onIntentClick, so its stored value matters only
     * inside that call.
     */
    private boolean isSelectAll = false;
    private MoreCheckCommonWordsActivity.EditeAndDeleteAdapter mAdapter;

    /**
     * Ids are kept as strings (id + "") so that contains and remove match by value; because rows
     * are matched by id, not by position, ticks survive paging and pull-down reloads.
     */
    private List<String> selIds = new ArrayList<>();
    private int pageIndex = 1;//当前页码
    private ListViewScroll mListScroll;
    private TextView deletetxTx;
    private Button deleteBt;
    private PullToRefreshScrollView mScrollView;
    private int typeId;//类型id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Must be paired with the unregister in onDestroy; it is needed so that
        // onEventMainThread(String) receives the "Choose" event.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        deletetxTx = (TextView) findViewById(R.id.deletetx_tx);
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);
        setOperationContent("全选");
        // Mode.BOTH enables both gestures handled below: pull-down reloads page 1 and pull-up asks
        // for the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page number is raised before the request; if the request fails, onSuccess or
                // onFailure steps it back so the same page is requested again.
                pageIndex = pageIndex + 1;
                getData();
            }
        });
        deleteBt.setOnClickListener(this);
        // The adapter receives wordslist itself, so the adapter's mList and wordslist are the same
        // list and a position means the same row in both.
        mAdapter = new MoreCheckCommonWordsActivity.EditeAndDeleteAdapter(context, wordslist);
        mListScroll.setAdapter(mAdapter);
        // Must be read before getData builds its URL; it defaults to 0 when the caller passes no
        // "typeId" extra.
        typeId = getIntent().getIntExtra("typeId", 0);
        deletetxTx.setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // typeId is sent as both type and fromtype; request code 355 tells onSuccess and onFailure
        // that this reply is a page of phrases.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&type=" + typeId + "&fromtype=" + typeId,
                pageIndex, Config.pageSize, 355, this);
    }

    /**
     * Only the "Choose" string triggers a reload of page 1; any other posted string is ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("Choose")) {
            pageIndex = 1;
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
        setContentView(R.layout.home_material_owner_edit_and_delete_view);
    }

    @Override
    protected String setTitleString() {
        return "选择更多常用语";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        //全选或取消全选
        int deletable = 0;
        // Counts the rows that can be ticked. Example: 5 loaded rows of which one has isDel == 1
        // gives deletable = 4.
        for (int x = 0; x < wordslist.size(); x++) {
            if (wordslist.get(x).isDel != 1) deletable++;
        }
        // With deletable = 4 and 4 ids ticked, this is true and the next branch unticks
        // everything; with 3 ticked it ticks all 4. An empty list gives 0 == 0, so that case takes
        // the clearing branch.
        isSelectAll = selIds.size() == deletable;

        if (isSelectAll) {
            isSelectAll = false;
            selIds.clear();
        } else {
            isSelectAll = true;
            selIds.clear();
            // Adds every loaded row except rows with isDel == 1, which a single tap would refuse
            // to select, and only rows from pages already loaded.
            for (int x = 0; x < wordslist.size(); x++) {
                if (wordslist.get(x).isDel == 1) continue;
                selIds.add(wordslist.get(x).id + "");
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        // Runs before the status is checked, so the pull indicator stops for every reply,
        // including errors.
        mScrollView.onRefreshComplete();
        JSONObject jb = Utils.jsonIsTrue(result);
        // Shows the server's msg. For a failed page request it steps the page back; for example, a
        // failure on page 3 leaves pageIndex at 2, so the next pull-up asks for page 3 again.
        if (jb.getIntValue("status") != 200) {
            DialogBox.alert(context,jb.getString("msg"));
            if (type == 355 && pageIndex > 1) pageIndex--;
        } else if (type == 355) {
            // Only page 1 empties the list; any later page is appended to the rows already loaded.
            if (pageIndex == 1) wordslist.clear();
            JSONObject dataJson = JSON.parseObject(jb.getString("data"));
            JSONArray array = JSON.parseArray(dataJson.getString("rows"));
            // If rows is missing or empty nothing is added; on page 1 that leaves the list empty.
            if (array != null && array.size() > 0) {
                for (int x = 0; x < array.size(); x++) {
                    JSONObject data = JSON.parseObject(array.get(x).toString());
                    if (data != null) {
                        FollowUpWords type1 = new FollowUpWords();
                        type1.id = data.getIntValue("id");
                        type1.remark = data.getString("remark");
                        // isDel == 1 makes the row refuse a tick, and isEdit == 0 makes the
                        // adapter show the row's edit button.
                        type1.isDel = data.getIntValue("isDel");
                        type1.isEdit = data.getIntValue("isEdit");
                        wordslist.add(type1);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // Posts the same wordslist object; the ArrayList subscriber in MoreCommonWordsActivity
            // copies it into its own list.
            EventBus.getDefault().post(wordslist);
        } else if (type == 20872) {
            // The toast text is read from the raw reply rather than from jb.
            JSONObject timeJson = JSON.parseObject(result);
            ToastUtils.showShortToast(context, timeJson.getString("msg"));
            EventBus.getDefault().post("Follow");
            // Ticks are dropped because the deleted ids no longer belong to any row after the
            // reload.
            selIds.clear();
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Steps the page back after a transport failure, the same way as for a non-200 status.
        if (type == 355 && pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_edit_and_delete_bt:
                // An empty selection only shows a toast; no dialog or request follows.
                if (selIds == null || selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择最少一项");
                    break;
                }
                new AlertDialog(context).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该常用语？").setCancelable(false)
                        .setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the id list with commas between the ids and none at the
                                // end. Example: ticks "3", "7", "9" give "3,7,9".
                                String deletStr = "";
                                for (int i = 0; i < selIds.size(); i++) {
                                    if (i != selIds.size() - 1) {
                                        deletStr += selIds.get(i) + ",";
                                    } else {
                                        deletStr += selIds.get(i);
                                    }
                                }
                                setLoadingDiaLog(true);
                                // Sends one GET for all ticked ids; the reply comes back as
                                // request code 20872.
                                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=delete&idStr=" + deletStr, 20872, MoreCheckCommonWordsActivity.this);
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
        }
    }

    //数据适配器
    class EditeAndDeleteAdapter extends BaseAdapter implements View.OnClickListener {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<FollowUpWords> mList;

        public EditeAndDeleteAdapter(Context context, List<FollowUpWords> list) {
            this.mContext = context;
            this.mList = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Returns a count of 0 when the list is null, so an absent list shows an empty list
            // instead of throwing.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MoreCheckCommonWordsActivity.EditeAndDeleteAdapter.ViewHolder mHolder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                mHolder = new MoreCheckCommonWordsActivity.EditeAndDeleteAdapter.ViewHolder();
                convertView.setTag(mHolder);

                mHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                mHolder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);
                mHolder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);
                mHolder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);
            } else {
                mHolder = (MoreCheckCommonWordsActivity.EditeAndDeleteAdapter.ViewHolder) convertView.getTag();
            }

            //显示数据
            mHolder.nameTv.setText(mList.get(position).remark);
            // A row shows the red tick when its id is in selIds, so the ticks follow the id even
            // after reloads shift positions.
            if (selIds.contains(mList.get(position).id + "")) {
                mHolder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            } else {
                mHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }

            // Only rows with isEdit == 0 get a visible edit button. The position tag is refreshed
            // on every bind because recycled views carry the tag of their previous row.
            if (mList.get(position).isEdit == 0) {
                mHolder.mEditBt.setVisibility(View.VISIBLE);
                mHolder.mEditBt.setTag(position);
                mHolder.mEditBt.setOnClickListener(this);
            } else {
                mHolder.mEditBt.setVisibility(View.GONE);
            }
            // The whole content area handles taps; it toggles the tick in onClick using the
            // position stored here.
            mHolder.contentLl.setTag(position);
            mHolder.contentLl.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the position tag set in getView; mList and wordslist are the same list, so
            // both index the same row.
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.button_edit_and_delete_item://编辑
                    Intent intent = new Intent(MoreCheckCommonWordsActivity.this, MoreAddCommonLanguageActivity.class);
                    // typeData 1 together with the row id opens the editor in edit mode for that
                    // phrase.
                    intent.putExtra("typeData", 1);
                    intent.putExtra("id", mList.get(position).id);
                    intent.putExtra("typeId", typeId);
                    startActivity(intent);
                    break;
                case R.id.content_edit_and_delete_item://选中
                    // Rows with isDel == 1 only show a toast and can never enter selIds.
                    if (wordslist.get(position).isDel == 1) {
                        ToastUtils.showShortToast(context, "该常用语不能删除");
                    } else {
                        // A tap toggles the tick: it adds the id when absent and removes it when
                        // present.
                        if (!selIds.contains(wordslist.get(position).id + "")) {
                            selIds.add(wordslist.get(position).id + "");
                        } else {
                            selIds.remove(wordslist.get(position).id + "");
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        class ViewHolder {
            ImageView checkedIv;
            Button mEditBt;
            TextView nameTv;
            LinearLayout contentLl;
        }
    }
}
