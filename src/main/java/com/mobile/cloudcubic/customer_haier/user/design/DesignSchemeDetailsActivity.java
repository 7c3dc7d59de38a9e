/*
 * Shows the design schemes of one project as a list. onCreate reads the project id from the intent
 * and posts it to the programme-list endpoint, onSuccess passes a status-200 response to Bind, and
 * Bind turns data.rows into DesignSchemeEntity objects that it appends to mList, which the adapter
 * shares by reference. Each list row holds a horizontal RecyclerView of that scheme's sketches.
 * Tapping a sketch opens the file viewer at that index, and the row's more-link starts
 * DesignSchemeDetailsFindActivity with the scheme name and its sketch list. The adapter must be
 * set before the request is sent, since Bind ends by notifying it.
 */
package com.mobile.cloudcubic.customer_haier.user.design;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.customer_haier.user.adapter.HaierDesignGeneralGalleryAdapter;
import com.mobile.cloudcubic.customer_haier.user.entity.DesignSchemeEntity;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerOnItemListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户版设计方案详情
 */
public class DesignSchemeDetailsActivity extends BaseActivity {

    private DesignSchemeAdapter mAdapter;
    private TextView name_tx;
    private ListView gencenter_list;
    /**
     * Project id from the "projectId" extra; it is 0 when the extra is missing and is sent
     * unchanged as pId.
     */
    private int id;
    /**
     * This is the same list object the adapter reads, so Bind fills it in place and only needs
     * notifyDataSetChanged; replacing it with a new list would leave the adapter showing the old
     * one.
     */
    private List<DesignSchemeEntity> mList = new ArrayList<DesignSchemeEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("projectId", 0);
        name_tx = (TextView) findViewById(R.id.name_tx);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mAdapter = new DesignSchemeAdapter(this, mList, R.layout.haier_user_design_designschemedetails_item);
        gencenter_list.setAdapter(mAdapter);
        getData();
    }

    /*** 获取设计方案列表 */
    private void getData() {
        setLoadingDiaLog(true);
        // 355 is the request code passed back to onSuccess and onFailure, and onSuccess here does
        // not branch on it; the loading dialog opened above is closed in both callbacks.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MyConstructionSite/GetProgrammeList",
                355, mapParameter(put("pId", id)), this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject model = Utils.jsonIsTrue(result);
        // Only status 200 builds the list; any other status shows the server's msg in an alert and
        // leaves the list as it was.
        if (model.getIntValue("status") == 200) {
            Bind(result);
        } else {
            DialogBox.alert(this, model.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object arg0, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_design_designschemedetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "方案设计详情";
    }

    /**
     * Appends to mList without clearing it, so a second call with the same response would list
     * every scheme twice.
     */
    public void Bind(String result) {
        JSONObject obj = JSON.parseObject(JSON.parseObject(result).getString("data"));
        // String concatenation turns a missing title into the text null followed by the fixed
        // suffix.
        name_tx.setText(obj.getString("title") + "示例小区");
        JSONArray array = JSON.parseArray(obj.getString("rows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Each row is turned back into text and reparsed into a JSONObject; a row that
                // parses to null adds no scheme.
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    DesignSchemeEntity number = new DesignSchemeEntity();
                    number.id = json.getIntValue("id");
                    number.name = json.getString("title") + "平面图";
                    // itemClick becomes the count shown in brackets beside the name, so 12 shows
                    // as (12).
                    number.count = json.getIntValue("itemClick");
                    number.mList = new ArrayList<Sketch>();
                    // The sketches are read from the top-level data.rows array, keeping only the
                    // entries of the current row, so each scheme gets its own sketch list.
                    JSONArray data_array = JSON.parseArray(obj.getString("rows"));
                    if (data_array != null) {
                        for (int j = 0; j < data_array.size(); j++) {
                            JSONObject data_json = JSON.parseObject(data_array.get(j).toString());
                            // Matching is by id: with rows [{id:5},{id:7}], scheme 5 gets one
                            // sketch, built from its own row; if two rows shared id 5, both
                            // schemes built from them would get both sketches.
                            if (data_json != null && data_json.getIntValue("id") == number.id) {
                                Sketch entity = new Sketch();
                                entity.id = data_json.getIntValue("id");
                                entity.path = data_json.getString("path");
                                entity.title = data_json.getString("title");
                                number.mList.add(entity);
                            }
                        }
                        // Although this sits inside the null check, data_array is parsed from the
                        // same string as array, which is non-null here, so every non-null row adds
                        // a scheme.
                        mList.add(number);
                    }
                }
            }
        }
        // One notify after the loop refreshes the list once for the whole response.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * List adapter over the activity's mList, with one row per scheme; each row is inflated from
     * the given layout and wired to its own sketch gallery.
     */
    private class DesignSchemeAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int resourceId;
        private List<DesignSchemeEntity> material;
        private Activity mContext;

        public DesignSchemeAdapter(Activity context, List<DesignSchemeEntity> material, int resourceID) {
            this.material = material;
            this.mContext = context;
            this.resourceId = resourceID;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids do not stay stable when the data changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            final DesignSchemeEntity entity = (DesignSchemeEntity) getItem(position);
            ViewHolder mHolder;
            // A fresh view looks up its four child views once and stores them as the tag; recycled
            // views reuse that holder.
            if (view == null) {
                mHolder = new ViewHolder();
                view = inflater.inflate(resourceId, null);
                mHolder.find_more_linear = (LinearLayout) view.findViewById(R.id.find_more_linear);
                mHolder.list = (RecyclerView) view.findViewById(R.id.sketch_grid);
                mHolder.name_tx = (TextView) view.findViewById(R.id.name_tx);
                mHolder.count_tx = (TextView) view.findViewById(R.id.count_tx);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            mHolder.name_tx.setText(entity.name);
            mHolder.count_tx.setText("(" + entity.count + ")");
            // A new layout manager and gallery adapter are set on every bind because a recycled
            // row's RecyclerView still holds the previous scheme's sketches.
            mHolder.list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            final HaierDesignGeneralGalleryAdapter mGalleryAdapter = new HaierDesignGeneralGalleryAdapter(mContext, entity.mList);
            mHolder.list.setAdapter(mGalleryAdapter);
            mGalleryAdapter.setOnItemClickListener(new RefreshRecyclerOnItemListener() {
                @Override
                public void onItemClick(int position) {
                    // position here is the index tapped in the gallery and shadows the row
                    // position; every sketch path of the scheme is wrapped as a FileProjectDynamic
                    // url, so the viewer gets the whole set and opens at that index.
                    ArrayList<FileProjectDynamic> mFile = new ArrayList<FileProjectDynamic>();
                    for (int i = 0; i < entity.mList.size(); i++) {
                        FileProjectDynamic bean = new FileProjectDynamic();
                        bean.url = entity.mList.get(i).path;
                        mFile.add(bean);
                    }
                    FileLoaderUtil.getInstance(mContext).mFindFile(mFile, position, entity.name);
                }
            });
            mHolder.find_more_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Serializable cast holds because Bind creates entity.mList as an
                    // ArrayList; the title extra becomes the next screen's title and header text.
                    mContext.startActivity(new Intent(mContext, DesignSchemeDetailsFindActivity.class).putExtra("title", entity.name).putExtra("mlist", (Serializable) entity.mList));
                }
            });
            return view;
        }

        class ViewHolder {
            public RecyclerView list;
            public TextView name_tx;
            public LinearLayout find_more_linear;
            public TextView count_tx;
        }
    }

    /**
     * Spaces the items of a horizontal list evenly. Each inner edge gets half the gap, so two
     * neighbours together make one full gap, and the outer edges of the first and last items get
     * none.
     */
    public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

        // item左右之间的间距
        private int space;

        /**
         * @param space 设置item左右之间的间距，单位为dp
         */
        public HorizontalItemDecoration(int space, Context mContext) {
            // Converted to pixels once, at construction; for example, 10 dp at density 2.0 gives
            // 20 px.
            this.space = dip2px(space, mContext);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //获取当前位置
            int position = parent.getChildAdapterPosition(view);
            //获取总位置
            int totalSize = parent.getAdapter().getItemCount();
            //设置第一个和最后一个的外侧间距为0
            if (position == 0) {
                //第一个只设置左边距为0
                outRect.left = 0;
                // With a single item, position 0 is also the last one; this first branch wins and
                // leaves space/2 on its right.
                outRect.right = space / 2;
            } else if (position == totalSize - 1) {
                //最后一个只设置右边距为0
                outRect.left = space / 2;
                outRect.right = 0;
            } else {
                // Middle items split the gap; with space 20 px each side gets 10. An odd 21 px
                // still gives 10 per side because of integer division, so the gap becomes 20.
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
        }

        public int dip2px(float dpValue, Context mContext) {
            final float scale = mContext.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values:
            // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
