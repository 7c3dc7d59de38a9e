/*
 * Shows a paged list of common phrases for the typeId from the intent, and lets the user select
 * several and delete them in one request, or open one in an editor. Page loads use request code
 * 355 and deletes use 20872, and both results come back to onSuccess. The selection is a list of
 * string ids in selIds. The row adapter, the select-all toggle and the delete button all read and
 * change it. The screen registers with EventBus in onCreate and unregisters in onDestroy. Between
 * those calls it reloads page 1 when it receives the string "Choose". It posts the whole phrase
 * list after each page load, and posts "Follow" after a delete.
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

public class ChooseMoreCommonWordsActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private Button deleteBt;
    private TextView deletetxTx;
    private ArrayList<FollowUpWords> wordslist = new ArrayList<>();
    private ListViewScroll mListScroll;
    private PullToRefreshScrollView mScrollView;
    private EditeAndDeleteAdapter mAdapter;
    private boolean isSelectAll = false;
    /**
     * Ids are stored as strings, for example "12", so contains and remove compare them with string
     * equality.
     */
    private List<String> selIds = new ArrayList<String>();
    /**
     * Page 1 replaces the list and any higher page appends to it.
     */
    private int pageIndex = 1;
    private int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        deletetxTx = findViewById(R.id.deletetx_tx);
        deleteBt = findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView = findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = findViewById(R.id.listview_edit_and_delete);
        setOperationContent("全选");
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down goes back to page 1, which clears and reloads the list.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A pull-up asks for the next page. A failed or rejected reply undoes this
                // increment.
                pageIndex++;
                getData();
            }
        });
        deleteBt.setOnClickListener(this);
        mAdapter = new EditeAndDeleteAdapter(context, wordslist);
        mListScroll.setAdapter(mAdapter);
        // getData puts typeId into the URL, so it must be read before the first request just
        // below.
        typeId = getIntent().getIntExtra("typeId", 0);
        deletetxTx.setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&type=" + typeId, pageIndex, Config.pageSize, 355, this);
    }

    /**
     * The EventBus subscriber runs on the main thread. This screen's own "Follow" post also
     * reaches it and is ignored, like any string other than "Choose".
     */
    public void onEventMainThread(String message) {
        if (message.equals("Choose")) {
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

    /**
     * Toggles select-all: treated as all selected when the selection count matches the number of
     * deletable rows, so a second tap clears everything. Select-all adds every loaded id except
     * rows with isDel == 1, which cannot be selected one by one.
     */
    @Override
    protected void onIntentClick(View v) {
        int deletableCount = 0;
        for (int i = 0; i < wordslist.size(); i++) {
            if (wordslist.get(i).isDel != 1) {
                deletableCount++;
            }
        }
        // Example: 5 rows, one with isDel == 1, give deletableCount 4. If selIds holds 4 ids, the
        // tap clears them. Any other count selects all 4. The check compares counts only, not
        // which ids are selected.
        isSelectAll = selIds.size() == deletableCount ? true : false;
        if (isSelectAll) {
            isSelectAll = false;
            selIds.clear();
        } else {
            isSelectAll = true;
            selIds.clear();
            for (int i = 0; i < wordslist.size(); i++) {
                if (wordslist.get(i).isDel != 1) {
                    selIds.add(wordslist.get(i).id + "");
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alert(context, jsonIsTrue.getString("msg"));
            // Rolling the page back means the next pull-up asks for the same page again. For
            // example, a failed page 3 leaves pageIndex at 2, and the next pull-up requests 3.
            if (code == 355 && pageIndex > 1) pageIndex--;
            return;
        }
        if (code == 355) {
            // Only the first page clears the list. Later pages are added below the rows already
            // loaded.
            if (pageIndex == 1) {
                wordslist.clear();
            }
            JSONObject jasonobject = JSON.parseObject(jsonIsTrue.getString("data"));
            JSONArray jsonArray = JSON.parseArray(jasonobject.getString("rows"));
            if(jsonArray != null && jsonArray.size() > 0){
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject != null) {
                        FollowUpWords type = new FollowUpWords();
                        type.id = jsonObject.getIntValue("id");
                        type.remark = jsonObject.getString("remark");
                        type.isDel = jsonObject.getIntValue("isDel");
                        type.isEdit = jsonObject.getIntValue("isEdit");
                        wordslist.add(type);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // The whole list, not just this page, is posted to any EventBus subscriber of its
            // type.
            EventBus.getDefault().post(wordslist);
        } else if (code == 20872) {
            JSONObject json = JSON.parseObject(result);
            ToastUtils.showShortToast(context, json.getString("msg"));
            EventBus.getDefault().post("Follow");
            selIds.clear();
            isSelectAll = false;
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The same page rollback as for a rejected reply keeps pull-up paging in step after a
        // network failure.
        if (code == 355 && pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this, obj);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_edit_and_delete_bt:
                // The delete is refused unless at least one row is selected. Rows with isDel == 1
                // can never be selected.
                if (selIds == null || selIds.size() == 0) {
                    ToastUtils.showShortToast(this, "请选择最少一项");
                } else {
                    new AlertDialog(context).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该常用语？")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selected ids are joined with commas and no trailing comma. For
                            // example, ["4","9","12"] becomes "4,9,12".
                            String deletStr = "";
                            for (int i = 0; i < selIds.size(); i++) {
                                if (i != selIds.size() - 1) {
                                    deletStr += selIds.get(i) + ",";
                                } else {
                                    deletStr += selIds.get(i);
                                }
                            }
                            setLoadingDiaLog(true);
                            // The reply comes back to onSuccess with code 20872, which triggers
                            // the reset and reload.
                            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=delete&idStr=" + deletStr, 20872, ChooseMoreCommonWordsActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
        }

    }

    /**
     * Binds each phrase row and handles clicks on the row and its edit button. mList is the same
     * list object as wordslist, so notifyDataSetChanged after the activity changes that list shows
     * the new rows. The checked state comes from the activity's selIds.
     */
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

            ViewHolder mHolder;
            // Row views are recycled. The holder's child views are looked up once per inflated
            // row, and every field is set again on each bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                mHolder = new ViewHolder();
                convertView.setTag(mHolder);
                mHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                mHolder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);
                mHolder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);
                mHolder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.nameTv.setText(mList.get(position).remark);
            // The check icon shows whether this row's id is in selIds, so select-all and single
            // taps both show up after notifyDataSetChanged.
            if (selIds.contains("" + mList.get(position).id)) {
                mHolder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            } else {
                mHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }

            // The edit button is shown only when isEdit is 0. Its tag is reset to this position on
            // every bind, because a recycled button may still hold another row's position.
            if (mList.get(position).isEdit == 0) {
                mHolder.mEditBt.setVisibility(View.VISIBLE);
                mHolder.mEditBt.setTag(position);
                mHolder.mEditBt.setOnClickListener(this);
            } else {
                mHolder.mEditBt.setVisibility(View.GONE);
            }
            // The row's tag also holds its current position, which onClick reads to find the
            // phrase.
            mHolder.contentLl.setTag(position);
            mHolder.contentLl.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The row body and the edit button share this listener, so the view id decides which
            // action runs.
            int position = (int) v.getTag();
            switch (v.getId()) {
                case R.id.content_edit_and_delete_item:
                    // Rows with isDel == 1 give a toast and never enter selIds. A tap on any other
                    // row adds its id or removes it.
                    if (wordslist.get(position).isDel == 1) {
                        ToastUtils.showShortToast(context, "该常用语不能删除");
                        return;
                    } else {
                        if (!selIds.contains("" + wordslist.get(position).id)) {
                            selIds.add("" + wordslist.get(position).id);
                        } else {
                            selIds.remove("" + wordslist.get(position).id);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.button_edit_and_delete_item:
                    // Opens the editor for this phrase with typeData 1, its id and the current
                    // typeId. No result is awaited, so this list changes only on a refresh or a
                    // "Choose" event.
                    Intent intent = new Intent(ChooseMoreCommonWordsActivity.this, AddCommonLanguageActivity.class);
                    intent.putExtra("typeData", 1);
                    intent.putExtra("id", mList.get(position).id);
                    intent.putExtra("typeId", typeId);
                    startActivity(intent);
                    break;
            }

        }

        class ViewHolder {
            ImageView checkedIv;
            TextView nameTv;
            Button mEditBt;
            LinearLayout contentLl;
        }
    }


}
