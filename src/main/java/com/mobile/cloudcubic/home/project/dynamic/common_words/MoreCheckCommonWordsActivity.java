/*
 * Shows the phrases of one category (typeId from the intent) as a paged, pull-to-refresh list
 * whose rows can be multi-selected and deleted, or opened for editing. getData loads a page as
 * request 355, and onSuccess appends it to wordslist, which the adapter reads directly. Delete
 * sends request 20872 and then reloads page 1. Selections live in selIds as string ids, shared by
 * the adapter's checkmarks, the select-all toggle and the delete request. The screen listens on
 * EventBus and reloads when MoreAddCommonLanguageActivity posts "Choose" after an edit; it
 * registers in onCreate and unregisters in onDestroy.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

/**
 * 类的功能说明：
 * 选择更多常用语
 */

public class MoreCheckCommonWordsActivity extends BaseActivity implements OnClickListener {
    private Context context = MoreCheckCommonWordsActivity.this;

    private PullToRefreshScrollView mScrollView;//下拉刷新控件
    private ListViewScroll mListScroll;//列表控件
    private EditeAndDeleteAdapter mAdapter;//适配器

    private TextView deletetxTx;// 选中的数量
    private Button deleteBt;// 删除按钮
    /**
     * Read once in init, used for both the "type" and "fromtype" query values, and passed on to
     * the edit screen.
     */
    private int typeId; //类型id

    /**
     * The same list object is handed to the adapter, so changes here show after
     * notifyDataSetChanged.
     */
    private ArrayList<FollowUpWords> wordslist = new ArrayList<FollowUpWords>();//数据集合
    private boolean isSelectAll = false;
    /**
     * Ids are kept as strings, so contains and remove compare by value rather than by index.
     */
    private List<String> selIds = new ArrayList<>();  //用户所选项的id集合
    /**
     * Counts from 1; it is reset to 1 on pull-down, after a delete and on "Choose", and raised on
     * pull-up.
     */
    private int pageIndex = 1;//当前页

    @Override
    protected String setTitleString() {
        return "选择更多常用语";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加入到Activity容器
        SysApplication.getInstance().addActivity(this);
        // onEventMainThread is the method EventBus calls for String posts, delivered on the main
        // thread.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        deletetxTx = (TextView) findViewById(R.id.deletetx_tx);
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);
        setOperationContent("全选");
        // BOTH enables pull-down and pull-up, which drive the two listener methods below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before requesting; onFailure rolls it back if that page fails.
                pageIndex++;
                getData();
            }
        });


        deleteBt.setOnClickListener(this);
        mAdapter = new EditeAndDeleteAdapter(context, wordslist);
        mListScroll.setAdapter(mAdapter);
        typeId=getIntent().getIntExtra("typeId",0);
        deletetxTx.setVisibility(View.GONE);
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Config.pageSize sets how many rows each page asks for.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&type=" + typeId + "&fromtype="
                + typeId, pageIndex, Config.pageSize, 355, this);
    }

    public void onEventMainThread(String msg) {
        // Other String posts are ignored.
        if (msg.equals("Choose")){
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
        setContentView(R.layout.home_material_owner_edit_and_delete_view);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 全选
     *
     * @param v
     */
    @Override
    protected void onIntentClick(View v) {
        // The toggle decides by comparing counts, not flags. If all are selected it clears them;
        // otherwise it selects every loaded row except those whose isDel is 1, which a tap would
        // refuse.
        int delCount = 0;
        for (FollowUpWords w : wordslist) if (w.isDel != 1) delCount++;
        // For example, 5 rows with 2 marked isDel 1 give delCount 3; with 3 ids selected the tap
        // clears them, and with 0 to 2 selected it selects those 3.
        isSelectAll = selIds.size() == delCount ? true : false; //判断是全选还是全取消
        if (isSelectAll) {
            isSelectAll = false;
            selIds.clear();
        } else {
            isSelectAll = true;
            selIds.clear();
            for (int i = 0; i < wordslist.size(); i++) {
                if (wordslist.get(i).isDel != 1) selIds.add(wordslist.get(i).id + "");
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 成功下载
     * @param message
     * @param whichDialog
     */
    @Override
    public void onSuccess(String message, int whichDialog) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(message);
        int status = json.getIntValue("status");
        // A non-200 status shows the message and stops, for both page and delete replies, so a
        // failed delete keeps the current selection.
        if (status != 200) {
            DialogBox.alert(context, json.getString("msg"));
            return;
        }
        if (whichDialog == 355) {
            // Only the first page replaces the list; later pages append, so page 2 adds its rows
            // after page 1.
            if (pageIndex == 1) wordslist.clear();
            json = JSON.parseObject(json.getString("data"));
            // Rows sit under data.rows; a missing or empty array adds nothing.
            JSONArray array = JSON.parseArray(json.getString("rows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = JSON.parseObject(array.get(i).toString());
                    if (object != null) {
                        FollowUpWords words = new FollowUpWords();
                        words.id = object.getIntValue("id");
                        words.remark = object.getString("remark");
                        words.isDel = object.getIntValue("isDel");
                        words.isEdit = object.getIntValue("isEdit");
                        wordslist.add(words);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // The whole list object is posted on EventBus after each page.
            EventBus.getDefault().post(wordslist);

        } else if (whichDialog == 20872) {
            // Re-parses the raw message to read msg.
            JSONObject obj = JSON.parseObject(message);
            ToastUtils.showShortToast(context, obj.getString("msg"));
            // Posts "Follow", drops the deleted ids from selIds and starts over from page 1.
            EventBus.getDefault().post("Follow");
            selIds.clear();
            pageIndex = 1;
            getData();
        }
    }

    @Override
    public void onFailure(Object message, int whichDialog) {
        setLoadingDiaLog(false);
        // Only a failed later page steps back; for example, page 3 failing returns pageIndex to 2,
        // so the next pull-up asks for page 3 again.
        if (whichDialog == 355 && pageIndex > 1) pageIndex--;
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this,message);
    }

    /**
     * 点击删除
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_edit_and_delete_bt) {
            // Delete needs at least one selected id before the confirm dialog opens.
            if (selIds == null || selIds.size() == 0) {
                ToastUtils.showShortToast(this, "请选择最少一项");
                return;
            }
            new AlertDialog(context).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该常用语？")
                    .setCancelable(false).setPositiveButton("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the selected ids with commas and no trailing comma, so ["4","9","12"]
                    // becomes "4,9,12".
                    String ids = "";
                    for (int i = 0; i < selIds.size(); i++) {
                        if (i != selIds.size() - 1)
                            ids += selIds.get(i) + ",";
                        else ids += selIds.get(i);
                    }
                    setLoadingDiaLog(true);
                    // Sent with code 20872, so onSuccess treats the reply as a finished delete.
                    _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=delete&idStr=" + ids,
                            20872, MoreCheckCommonWordsActivity.this);
                }
            }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }


    /**
     * 列表适配器
     */
    class EditeAndDeleteAdapter extends BaseAdapter implements OnClickListener {
        private Context mContext;
        private List<FollowUpWords> mList;
        private LayoutInflater mInflater;

        public EditeAndDeleteAdapter(Context context, List<FollowUpWords> list) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (mList == null) ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; rows are read from mList by position in
            // getView and onClick instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and then recycled, with the ViewHolder kept in the view's
            // tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);
                holder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);
                holder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);
            } else holder = (ViewHolder) convertView.getTag();
            holder.nameTv.setText(mList.get(position).remark);
            // The checkmark follows selIds, so each refresh redraws it from that list.
            if (selIds.contains(mList.get(position).id + ""))
                holder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            else
                holder.checkedIv.setImageResource(R.drawable.uncheck_work);

            // The edit button shows only when isEdit is 0; the position tag tells onClick which
            // row it belongs to.
            if (mList.get(position).isEdit==0) {
                holder.mEditBt.setVisibility(View.VISIBLE);
                holder.mEditBt.setTag(position);
                holder.mEditBt.setOnClickListener(this);
            } else holder.mEditBt.setVisibility(View.GONE);

            // Recycled views get their tag reset here, so the stored position matches the row
            // being drawn.
            holder.contentLl.setTag(position);
            holder.contentLl.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag set in getView is the row position, used against mList and wordslist, which
            // are the same list object.
            int tag = (int) v.getTag();
            switch (v.getId()) {
                case R.id.button_edit_and_delete_item://编辑跟进常用语
                    // Opens the add screen in edit mode (typeData 1) for this row's id; a saved
                    // edit comes back through the "Choose" event.
                    Intent intent1 = new Intent(MoreCheckCommonWordsActivity.this, MoreAddCommonLanguageActivity.class);
                    intent1.putExtra("typeData", 1);
                    intent1.putExtra("id", mList.get(tag).id);
                    intent1.putExtra("typeId",typeId);
                    startActivity(intent1);
                    break;
                case R.id.content_edit_and_delete_item:
                    // Rows with isDel 1 cannot be selected, which is why select-all skips them as
                    // well.
                    if (wordslist.get(tag).isDel==1){
                        ToastUtils.showShortToast(context, "该常用语不能删除");
                        return;
                    }
                    // A tap toggles this id: it is added if absent and removed if present.
                    if (!selIds.contains(wordslist.get(tag).id+"")){
                        selIds.add(wordslist.get(tag).id+"");
                    }else{
                        selIds.remove(wordslist.get(tag).id+"");
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        /**
         * Caches the four row views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            ImageView checkedIv;//选中图标
            TextView nameTv;//名称
            Button mEditBt;//编辑
            LinearLayout contentLl;//内容
        }


    }
}
