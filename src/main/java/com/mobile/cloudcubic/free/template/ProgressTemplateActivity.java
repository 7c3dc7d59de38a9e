/*
 * Shows the construction progress templates as a list of names loaded from the server, and opens a
 * template's node screen when a row is tapped. onCreate wires up the list, the add button and
 * pull-to-refresh, then sends the template-list GET tagged with flag 355. onSuccess routes that
 * flag to initDatas, which refills two index-aligned lists (ids and names) and notifies the
 * adapter, which reads the names list directly. The same request is sent again on pull-down and
 * when the string "ProgressTemplate" arrives on the EventBus.
 */
package com.mobile.cloudcubic.free.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProgressTemplateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mTree;
    private TextView mCompanyNameTx;
    private Button mAddFrameBtn;
    private PullToRefreshScrollView mScrollView;

    private ProcessTemplateAdapter mAdapter;
    /**
     * checkId and checklist are parallel: index i in both refers to the same template row, and
     * onItemClick depends on that alignment.
     */
    private List<Integer> checkId = new ArrayList<>();//模板ID
    private List<String> checklist = new ArrayList<>();//模板列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with unregister in onDestroy; while registered, every String posted to the
        // default bus reaches onEventMainThread.
        EventBus.getDefault().register(this);
        mTree = (ListView) findViewById(R.id.template_list);
        mCompanyNameTx = (TextView) findViewById(R.id.company_name_tx);
        mAddFrameBtn = (Button) findViewById(R.id.add_template_btn);
        ScrollConstants.setListViewEmpty(mTree, this);
        mAddFrameBtn.setOnClickListener(this);

        // The adapter keeps this same list instance, so initDatas refilling checklist in place is
        // what the ListView shows after notifyDataSetChanged.
        mAdapter = new ProcessTemplateAdapter(this, checklist);
        mTree.setAdapter(mAdapter);
        mTree.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH also enables pull-up, but there is no paging, so pull-up only ends the refresh
        // animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        //下拉事件监听
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Flag 355 is the tag onSuccess checks before parsing, so the refresh reuses the
                // initial load's handling.
                _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, ProgressTemplateActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, this);
    }

    /**
     * Only the exact string "ProgressTemplate" starts a reload; any other posted string is ignored
     * here.
     */
    public void onEventMainThread(String id) {
        if (id.equals("ProgressTemplate")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContructionProjectTemplate.ashx?action=templatelist", 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_template_btn) {
            startActivity(new Intent(ProgressTemplateActivity.this, AddProgressTemplateActivity.class));
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_template_progresstemplate_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "进度模板";
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Called for every response, including the initial load and event-driven reloads where no
        // pull gesture is active.
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            initDatas(result);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * 模板--数据加载
     *
     * @param result
     */
    private void initDatas(String result) {
        JSONObject _Job = Utils.jsonIsTrue(result);
        // Any status other than 200 leaves both lists and the adapter untouched and shows the
        // server's msg instead.
        if (_Job.getIntValue("status") == 200) {
            // Both lists are cleared together so a refresh cannot leave stale ids paired with new
            // names; if rows is null, the list ends up empty.
            checkId.clear();
            checklist.clear();
            mCompanyNameTx.setText("全部");
            JSONObject jobDetailObject = JSON.parseObject(_Job.getString("data"));
            JSONArray jsdetailArray = JSON.parseArray(jobDetailObject.getString("rows"));
            if (jsdetailArray != null) {
                for (int i = 0; i < jsdetailArray.size(); i++) {
                    JSONObject lowerObject = JSON.parseObject(jsdetailArray.get(i).toString());
                    // A null entry is skipped in both lists at once, so row 3 of the JSON with row
                    // 2 null still lands at index 2 in both checkId and checklist.
                    if (lowerObject != null) {
                        checkId.add(lowerObject.getIntValue("id"));
                        checklist.add(lowerObject.getString("name"));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, _Job.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ProgressTemplateActivity.this, TemplateNodeActivity.class);
        // The position indexes both parallel lists; the extra keys "tempatetitle" and "tempateid"
        // are the ones TemplateNodeActivity reads.
        intent.putExtra("tempatetitle", checklist.get(position));
        intent.putExtra("tempateid", checkId.get(position));
        startActivity(intent);
    }

    /**
     * Adapter over the template names only; getItemId returns the position, so ids come from
     * checkId rather than from the adapter.
     */
    private class ProcessTemplateAdapter extends BaseAdapter {
        private Activity mContext;
        private List<String> general;

        public ProcessTemplateAdapter(Activity context, List<String> list) {
            mContext = context;
            this.general = list;
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view, and caches its TextView in the
            // view tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_template_progresstemplate_item, null);
                holder = new ViewHolder();
                holder.name = ((TextView) convertView.findViewById(R.id.name_tx));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(general.get(position));
            return convertView;
        }

        class ViewHolder {
            public TextView name;

        }
    }
}
