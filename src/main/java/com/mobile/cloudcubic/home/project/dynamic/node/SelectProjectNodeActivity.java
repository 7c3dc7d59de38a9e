/*
 * Lets the user pick one project node for the csId passed in the intent, and returns it to the
 * caller. A GET request loads the nodes into a single-choice list. Tapping a row's content view
 * stores the row in selectBean, sets its isChonse flag to 1 and sets the flag to 2 on every other
 * row. The confirm button and the title action both require a selection, then return it under
 * "selete" with result code 1001. A reload clears selectBean, so a result always refers to a row
 * that is currently shown.
 */
package com.mobile.cloudcubic.home.project.dynamic.node;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

/**
 * 功能描述：项目动态 选择工程节点
 */
public class SelectProjectNodeActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll mListScroll;
    private Button queryBt;
    private AreaMaterialAdapter mAdapter;
    /**
     * The adapter is given this same list, so responses are written into it in place before
     * notifyDataSetChanged.
     */
    private ArrayList<AreaMaterial> materials;
    private int csId;
    private Context context=this;


    private void init() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        mListScroll.setEmptyText(context);
        queryBt = (Button) findViewById(R.id.query_area_material_view_bt);

        // Both pull directions are enabled, but only pull-down loads data; the node list is not
        // paged.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads the whole node list, which also drops the current selection.
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up sends no request; it only ends the refresh animation so the view does
                // not stay in loading state.
                mScrollView.onRefreshComplete();
            }
        });

        queryBt.setOnClickListener(this);

        materials = new ArrayList<AreaMaterial>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);


        // Defaults to 0 when the caller did not pass csId; it is read before the first getData
        // call that uses it.
        csId = getIntent().getIntExtra("csId", 0);

        getData();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_area_material_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The title action needs a selected node, just like the confirm button; without one it
        // only shows a toast.
        if (selectBean == null) {
            ToastUtils.showShortToast(context, "请选择其中一项");
            return;
        }

        Intent intent = new Intent(context, SelectProjectNodeActivity.class);
        intent.putExtra("selete", selectBean);
        setResult(1001, intent);
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择工程节点";
    }

    /**
     * This holds a reference to the selected element of materials. A reload clears that list and
     * this field with it.
     */
    private AreaMaterial selectBean ; //用于传递选中的节点

    private void getData() {
        // Fetches all nodes in one GET; request code 357 tells onSuccess to rebuild the list.
        _Volley().volleyRequest_GET("/newmobilehandle/projectdynamic.ashx?action=csplist" + "&csId=" + csId, 357, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The status is checked before the request code, so a non-200 response shows the server's
        // msg whatever the code.
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") == 200) {
            if (requestCode == 357) {
                // The selection is cleared because the rows built below are new objects, and the
                // old selectBean would no longer be in the list.
                selectBean = null;
                if (materials != null && materials.size() > 0) {
                    materials.clear();
                }
                // The response is parsed a second time to reach data.rows; each row's name goes to
                // areaName and its id, kept as a string, to ID.
                JSONObject ob = JSON.parseObject(result);
                JSONObject object1 = JSON.parseObject(ob.getString("data"));
                JSONArray array = JSON.parseArray(object1.getString("rows"));
                if (array != null) {
                    if (array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject obj = JSON.parseObject(array.get(i).toString());
                            AreaMaterial areaMaterial = new AreaMaterial();
                            areaMaterial.areaName = obj.getString("name");
                            areaMaterial.ID = obj.getString("id");
                            materials.add(areaMaterial);
                        }
                    }
                }
                // With no nodes, both the list and the confirm button are hidden; any rows
                // returned make both visible again.
                if (materials.size() == 0) {
                    mListScroll.setVisibility(View.GONE);
                    queryBt.setVisibility(View.GONE);
                } else {
                    mListScroll.setVisibility(View.VISIBLE);
                    queryBt.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else DialogBox.alert(this, object.getString("msg"));
    }


    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm path: the same selection check as the title action, then result 1001 with
            // the node under "selete".
            case R.id.query_area_material_view_bt:
                if (selectBean == null) {
                    ToastUtils.showShortToast(context, "请选择其中一项");
                    return;
                }
                Intent intent = new Intent(context, AddedProjectNodeActivity.class);
                intent.putExtra("selete", selectBean);
                setResult(1001, intent);
                finish();
                break;

        }
    }

    /**
     * Binds node rows and handles their taps itself, so a tap updates both the flags on the rows
     * and the activity's selectBean.
     */
    class AreaMaterialAdapter extends BaseAdapter implements View.OnClickListener{
        private List<AreaMaterial> materials;
        private LayoutInflater mInflater;
        private Context mContext;

        public AreaMaterialAdapter(Context context, List<AreaMaterial> materials) {
            this.mContext = context;
            this.materials = materials;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.home_project_dynamic_project_select_project_node_item, null);
                viewHolder = new ViewHolder();
                viewHolder.isCheckedIv = (ImageView) view.findViewById(R.id.checked_project_node_item);
                viewHolder.nameTv = (TextView) view.findViewById(R.id.name_project_node_item);
                viewHolder.itemView=view.findViewById(R.id.content_project_node_item);
                view.setTag(viewHolder);
            } else viewHolder = (ViewHolder) view.getTag();

            viewHolder.nameTv.setText(materials.get(position).areaName);
            // A flag of 1 draws the selected icon; any other value draws the unchecked icon.
            if (materials.get(position).isChonse ==1) {
                viewHolder.isCheckedIv.setImageResource(R.drawable.selected_work);
            } else {
                viewHolder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            }
            // The position tag is rewritten on every bind because a recycled row view may now show
            // a different position.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.content_project_node_item){
                int position= (int) v.getTag();
                // Example with three rows: tapping position 1 sets selectBean to that row, sets
                // all flags to 2 and then that row's flag to 1, giving [2, 1, 2]. The redraw then
                // shows one checked icon.
                selectBean =materials.get(position);
                for (AreaMaterial week:materials){
                    week.isChonse=2;
                }
                materials.get(position).isChonse=1;
                this.notifyDataSetChanged();
            }
        }
        class ViewHolder {
            private TextView nameTv;
            private ImageView isCheckedIv;
            private View itemView;
        }

    }




    /**
     * Converts dp to pixels with the screen's display metrics; for example, 10 dp at density 2.0
     * gives 20 px, truncated to an int.
     */
    private int dp2px(int dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
