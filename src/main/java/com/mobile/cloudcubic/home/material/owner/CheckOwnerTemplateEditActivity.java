/*
 * Shows a project's material templates in a pull-to-refresh list, lets the user mark templates for
 * batch deletion and opens a template for editing. getData fetches the list with request id 355,
 * and onSuccess rebuilds wordslist from the returned rows and refreshes the inner adapter. That
 * adapter reads the same list and the shared selIds set of marked ids. Tapping a row toggles its
 * id in selIds, and the delete button joins those ids into one POST with request id 20872, after
 * which the selection is cleared and the list reloaded. EventBus stays registered from onCreate to
 * onDestroy so that a "templateEdit" event can trigger a reload.
 */
package com.mobile.cloudcubic.home.material.owner;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 选定耗材模板编辑和删除
public class CheckOwnerTemplateEditActivity extends BaseActivity implements OnClickListener {
    private Context context = this;
    /**
     * Stays 0 if the intent carries no projectId extra, and that 0 is then sent in the list
     * request.
     */
    private int projectId = 0;
    /**
     * Shared by reference with mAdapter, so clearing and refilling it here changes what the list
     * shows once notifyDataSetChanged is called.
     */
    private ArrayList<FollowUpWords> wordslist = new ArrayList<>();
    private Button deleteBt;
    private ListViewScroll mListScroll;
    private EditeAndDeleteAdapter mAdapter;
    private PullToRefreshScrollView mScrollView;
    private boolean isSelectAll = false;
    /**
     * Ids are kept as strings, so every lookup builds the key with "" + id; a row and its key must
     * use the same form or contains will miss.
     */
    private List<String> selIds = new ArrayList<>();// 存选中选项
    /**
     * Only ever set to 1 here; onSuccess clears the list when it is 1, so each load replaces the
     * rows instead of appending to them.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // This registration is matched by unregister in onDestroy; without it onEventMainThread
        // never receives the "templateEdit" reload signal.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        init();
    }

    private void init() {
        TextView deletetxTx = (TextView) findViewById(R.id.deletetx_tx);
        deletetxTx.setVisibility(View.GONE);
        deleteBt = (Button) findViewById(R.id.delete_edit_and_delete_bt);
        deleteBt.setVisibility(View.GONE);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_edit_and_delete);
        mListScroll = (ListViewScroll) findViewById(R.id.listview_edit_and_delete);
        // Mode.BOTH enables pulling both down and up; the listener below reloads on pull down,
        // while pull up only ends the refresh animation because no further page is requested.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        deleteBt.setOnClickListener(this);
        // The adapter gets wordslist itself, which is why onSuccess can refresh the rows with
        // notifyDataSetChanged alone.
        mAdapter = new EditeAndDeleteAdapter(context, wordslist);
        mListScroll.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // The list request carries only projectId and no page number; its reply reaches onSuccess
        // under id 355, where the loading dialog opened here is closed.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=templatelist&projectId=" + projectId, 355, this);

    }

    /**
     * EventBus calls this on the main thread for every posted String; only "templateEdit" reloads,
     * and the strings this class posts itself ("ChecktemplateEdit", "Follow") do not match, so its
     * own posts cause no reload loop.
     */
    public void onEventMainThread(String event) {
        if (event.equals("templateEdit")) {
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
        setContentView(R.layout.free_process_formeditlist_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑/删除";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String result, int id) {
        // Both replies close the loading dialog and end the pull-to-refresh first; any status
        // other than 200 shows the server's msg in an alert and leaves the list and the selection
        // unchanged.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            if (id == 355) {
                if (pageIndex == 1) {
                    wordslist.clear();
                }
                // data is an object holding a rows array; each row contributes only its id and its
                // name, which is stored in remark for the adapter to show and to pass on for
                // editing.
                JSONObject dataobj = JSON.parseObject(obj.getString("data"));
                JSONArray rows = JSON.parseArray(dataobj.getString("rows"));
                // A missing or empty rows array leaves wordslist empty after the clear above, so
                // the list shows nothing.
                if (rows != null && rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject rowobj = JSON.parseObject(rows.get(i).toString());
                        if (rowobj != null) {
                            FollowUpWords mFollowUp = new FollowUpWords();
                            mFollowUp.id = rowobj.getIntValue("id");
                            mFollowUp.remark = rowobj.getString("name");
                            wordslist.add(mFollowUp);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Tells other screens that the template list has been reloaded.
                EventBus.getDefault().post("ChecktemplateEdit");
            } else if (id == 20872) {
                JSONObject jsonobj = Utils.jsonIsTrue(result);
                // After a successful batch delete the removed ids must leave selIds, otherwise
                // they would stay marked and be sent again with the next delete.
                selIds.clear();
                ToastUtils.showShortToast(context, jsonobj.getString("msg"));
                // Posts "Follow" for other screens, then reloads so the deleted templates
                // disappear; that reload comes back through onSuccess under id 355.
                EventBus.getDefault().post("Follow");
                getData();
            }
        } else {
            DialogBox.alert(context, obj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.delete_edit_and_delete_bt) {
            // Nothing is sent when no template is marked; a toast asks for at least one.
            if (selIds == null || selIds.size() == 0) {
                ToastUtils.showShortToast(this, "请选择最少一项");
                return;
            }
            // setCancelable(false) means the dialog closes only through its two buttons; the
            // negative button does nothing beyond closing it.
            new AlertDialog(context).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该模板？").setCancelable(false)//是否可取消
                    .setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Joins the marked ids with commas and no trailing separator, e.g.
                            // selIds ["3", "7"] gives "3,7", and a single id "5" gives "5".
                            String proIds = "";
                            for (int i = 0; i < selIds.size(); i++) {
                                if (i != selIds.size() - 1)
                                    proIds += selIds.get(i) + ",";
                                else
                                    proIds += selIds.get(i);
                            }
                            setLoadingDiaLog(true);
                            Map<String, String> map = new HashMap<>();
                            map.put("templateidstr", proIds);
                            // Sent as the form field templateidstr; the reply comes back to
                            // onSuccess under id 20872.
                            _Volley().volleyStringRequest_POST("/newmobilehandle/ContructionProjectTemplate.ashx?action=batchdeletetemplate", 20872, map, CheckOwnerTemplateEditActivity.this);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * Reads wordslist and selIds straight from the activity, so after notifyDataSetChanged each
     * row reflects the activity's current data and selection.
     */
    class EditeAndDeleteAdapter extends BaseAdapter implements OnClickListener {

        private List<FollowUpWords> mList;
        private LayoutInflater mInflater;
        private Context mContext;

        public EditeAndDeleteAdapter(Context context, List<FollowUpWords> list) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
        public View getView(int postition, View convertView, ViewGroup parent) {
            // New rows are inflated once and their views cached in a ViewHolder tag, while
            // recycled rows reuse that holder, so every view state below is set again on each
            // call.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_edite_and_delete_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.checkedIv = (ImageView) convertView.findViewById(R.id.checked_edit_and_delete_item);
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_edit_and_delete_item);
                viewHolder.mEditBt = (Button) convertView.findViewById(R.id.button_edit_and_delete_item);
                viewHolder.contentLl = (LinearLayout) convertView.findViewById(R.id.content_edit_and_delete_item);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(mList.get(postition).remark);
            // The check icon follows whether this row's id string is in selIds.
            if (selIds.contains("" + mList.get(postition).id)) {
                viewHolder.checkedIv.setImageResource(R.drawable.icon_the_selected_red);
            } else {
                viewHolder.checkedIv.setImageResource(R.drawable.uncheck_work);
            }
            viewHolder.checkedIv.setVisibility(View.GONE);
            // The edit button is shown only when isEdit is 0; its tag and listener are set again
            // each time because a recycled row may have held another position.
            if (mList.get(postition).isEdit == 0) {
                viewHolder.mEditBt.setVisibility(View.VISIBLE);
                viewHolder.mEditBt.setTag(postition);
                viewHolder.mEditBt.setOnClickListener(this);
            } else {
                viewHolder.mEditBt.setVisibility(View.GONE);
            }
            // The row body carries its position as a tag so onClick can find which template was
            // tapped.
            viewHolder.contentLl.setTag(postition);
            viewHolder.contentLl.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Both clickable views store their int position as the tag, and converting it through
            // a string gives that int back.
            int position = Integer.parseInt(v.getTag() + "");
            switch (v.getId()) {
                case R.id.button_edit_and_delete_item:
                    // Opens the template editor with the project id, the template id and the
                    // template name.
                    Intent intent = new Intent(CheckOwnerTemplateEditActivity.this, OwnerTemplateSetActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("tempateId", mList.get(position).id);
                    intent.putExtra("templateTitle", mList.get(position).remark);
                    startActivity(intent);
                    break;
                case R.id.content_edit_and_delete_item:
                    // 模板删除
                    if (wordslist.get(position).isDel == 1) {
                        ToastUtils.showShortToast(context, "该模板不能删除");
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
                default:
                    break;
            }
        }

        /**
         * Cached child views of one row, stored as that row's tag.
         */
        class ViewHolder {
            ImageView checkedIv;
            TextView nameTv;
            Button mEditBt;
            LinearLayout contentLl;
        }

    }
}
