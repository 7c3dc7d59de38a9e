/*
 * Lets the user pick exactly one project node from a list fetched for the csId passed in the
 * intent. getData sends request 357 from init and on pull-down. onSuccess rebuilds the shared
 * materials list in place; the adapter holds the same reference, so a notify is enough to show the
 * new rows. A row click in the adapter stores that item in the activity's selectBean and marks
 * only it as checked. Both the confirm button and the title-bar action return selectBean under
 * "selete" with result code 1001, and they refuse with a toast while nothing is chosen.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AreaMaterial;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class SelectProjectNodeActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private PullToRefreshScrollView mScrollView;
    private AreaMaterialAdapter mAdapter;
    private ArrayList<AreaMaterial> materials;
    private ListViewScroll mListScroll;
    private Button queryBt;
    /**
     * Defaults to 0 when the intent has no "csId", and that value is sent as is.
     */
    private int csId = 0;
    /**
     * Single selection shared by the adapter and the activity. Null means nothing is chosen, and
     * both confirm paths test for it.
     */
    private AreaMaterial selectBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    private void init() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        mListScroll.setEmptyText(context);
        queryBt = (Button) findViewById(R.id.query_area_material_view_bt);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The whole list arrives in one response, so a pull-up just closes the footer.
                mScrollView.onRefreshComplete();
            }
        });

        queryBt.setOnClickListener(this);

        // The list is created before the adapter, which keeps this exact reference. onSuccess
        // clears and refills it instead of replacing it, so the adapter sees the new rows.
        materials = new ArrayList<AreaMaterial>();
        mAdapter = new AreaMaterialAdapter(SelectProjectNodeActivity.this, materials);
        mListScroll.setAdapter(mAdapter);
        // csId is read before the first getData because the request URL embeds it.
        csId = getIntent().getIntExtra("csId", 0);
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_area_material_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择工程节点";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

        // The title-bar action mirrors the confirm button. The Intent only carries the extra back
        // to the caller through setResult; its target class is never started.
        if (selectBean == null) {
            ToastUtils.showShortToast(context, "请选择其中一项");
        } else {
            Intent intent = new Intent(context, SelectProjectNodeActivity.class);
            intent.putExtra("selete", selectBean);
            // The caller has to match both result code 1001 and the key spelled "selete".
            setResult(1001, intent);
            finish();
        }
    }

    private void getData() {
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=csplist&csId=" + csId, 357, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            switch (code) {
                case 357:
                    // The selection is dropped before the rebuild because the old object will not
                    // be in the new list.
                    selectBean = null;
                    if (materials != null && materials.size() > 0) {
                        materials.clear();
                    }
                    JSONArray jsonArray = JSON
                            .parseArray(JSON.parseObject(JSON.parseObject(result).getString("data")).getString("rows"));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each array element is turned back into text and parsed into its own
                            // JSONObject before its fields are read.
                            JSONObject job = JSON.parseObject(jsonArray.get(i).toString());

                            AreaMaterial material = new AreaMaterial();

                            material.areaName = job.getString("name");
                            // The id is kept as the string the server sent; it is never converted
                            // to a number.
                            material.ID = job.getString("id");
                            // Rebuilt items start with isChonse 0 and selectBean is cleared above,
                            // so a reload drops both the check mark and the old selection.
                            materials.add(material);
                        }
                    }
                    // When no rows come back, both the list and the confirm button are hidden, so
                    // an empty list cannot be confirmed from the button.
                    if (materials.size() == 0) {
                        mListScroll.setVisibility(View.GONE);
                        queryBt.setVisibility(View.GONE);
                    } else {
                        mListScroll.setVisibility(View.VISIBLE);
                        queryBt.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }

        } else {
            // For a non-200 status only the message is shown, and the current rows and selection
            // stay as they were.
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, obj);
    }

    class AreaMaterialAdapter extends BaseAdapter implements View.OnClickListener {

        private List<AreaMaterial> materials;
        private LayoutInflater mInflater;
        private Context mContext;

        public AreaMaterialAdapter(Context mContext, List<AreaMaterial> materials) {
            super();
            this.mContext = mContext;
            this.materials = materials;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem returns null and getItemId returns 0, so a click finds its row through the
            // position stored in the view's tag instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder mViewHolder = null;

            // A row layout is inflated only when no recycled view is offered. Its subviews are
            // looked up once and cached in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_project_dynamic_project_select_project_node_item, null);

                mViewHolder = new ViewHolder();

                mViewHolder.isCheckedIv = (ImageView) convertView.findViewById(R.id.checked_project_node_item);
                mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_project_node_item);
                mViewHolder.itemView = convertView.findViewById(R.id.content_project_node_item);

                convertView.setTag(mViewHolder);
            } else {

                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.nameTv.setText(materials.get(position).areaName);
            // isChonse 1 means checked. Any other value shows the unchecked icon, including the
            // default 0 and the 2 set on deselect.
            if (materials.get(position).isChonse == 1) {
                mViewHolder.isCheckedIv.setImageResource(R.drawable.selected_work);
            } else {
                mViewHolder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            }

            // The position is tagged again on every bind because recycled rows are reused at other
            // positions.
            mViewHolder.itemView.setTag(position);
            mViewHolder.itemView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_project_node_item:
                    // For example, tapping the third row reads tag 2 and sets selectBean to
                    // materials.get(2). It then sets every item to 2, sets item 2 to 1 and redraws
                    // the list.
                    int position = (int) v.getTag();
                    selectBean = materials.get(position);

                    // Clearing every mark before setting the new one keeps at most one row
                    // checked.
                    for (AreaMaterial bean : materials) {
                        bean.isChonse = 2;
                    }
                    materials.get(position).isChonse = 1;
                    notifyDataSetChanged();
                    break;
            }
        }

        class ViewHolder {
            private ImageView isCheckedIv;
            private TextView nameTv;
            private View itemView;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_area_material_view_bt:

                if (selectBean == null) {
                    ToastUtils.showShortToast(context, "请选择其中一项");
                } else {
                    // This path matches the title-bar path. Only the extra and the result code
                    // reach the caller; the named class is not launched.
                    Intent intent = new Intent(context, AddedProjectNodeActivity.class);
                    intent.putExtra("selete", selectBean);
                    setResult(1001, intent);
                    finish();
                }

                break;

        }
    }

    // 代码中的dp转px
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
