/*
 * Shows a paged, pull-to-refresh list of measurement records for one project and lets the user act
 * on each record. onCreate reads the project id and company code from the "data" bundle, builds
 * the list URL and requests page 1. Each list response reaches onSuccess with flag 355 and is
 * parsed by Bind into setStrat, which MeasurementAdapter reads directly, so notifyDataSetChanged
 * is what updates the screen. Row buttons send submit, audit, unaudit or reject requests with flag
 * 357, and a successful one reloads from page 1. Each row holds a GalleryAdapter grid of photo
 * paths whose taps open PhotoViewActivity.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is registered with EventBus in onCreate and unregistered in onDestroy, and it is
 * the Volley callback target for both request flags.
 */
public class MeasurementListActivity extends BaseActivity implements View.OnClickListener{//测量列表

    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    /**
     * Backing list shared by reference with the adapter; Bind clears it on page 1 and appends
     * otherwise, so it holds every page loaded since the last reset.
     */
    private List<Measurement> setStrat;
    private MeasurementAdapter adapter;
    private String url;
    /**
     * One-based page number sent with each list request; pull-down, the EventBus message and
     * successful row actions reset it to 1, and pull-up raises it.
     */
    private int page_index = 1;
    private RelativeLayout nocontent;
    private Button nocontent_btn;
    private TextView nocontent_tx;

    private String companycode;
    private int projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);

        // The caller must put a "data" bundle in the intent; without it bundle is null and the
        // next line throws, and a missing "id" key yields 0.
        Bundle bundle = this.getIntent().getBundleExtra("data");
        projectId = bundle.getInt("id");
        companycode = bundle.getString("companycode");

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);

        setOperationImage(R.mipmap.icon_all_add);

        nocontent_tx = (TextView)findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button)findViewById(R.id.nocontent_btn);
        nocontent = (RelativeLayout)findViewById(R.id.nocontent_linear);
        // Sizes the empty-state panel to the dynamicWidth value and 65% of the dynamicHeight
        // value.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),(int)(DynamicView.dynamicHeight(this)*0.65),nocontent);

        nocontent_btn.setText("创建测量");
        nocontent_tx.setText("暂时没有测量结果");
        nocontent_btn.setOnClickListener(this);

        // The list URL is built once here; page number and page size are passed separately to the
        // paging request in getData rather than added to this string.
        url = "/mobileHandle/myproject/measurement.ashx?action=list&projectId=" + projectId +"&companycode="+ companycode;
        setStrat = new ArrayList<Measurement>();
        adapter = new MeasurementAdapter(this,setStrat);
        gencenter_list.setAdapter(adapter);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions handled by the listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts at page 1 so Bind clears the list before adding the fresh
                // rows.
                page_index = 1;
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up raises the page index and loads the next page, which Bind appends.
                page_index++;
                getData(url);
            }
        });

        getData(url);
    }

    /**
     * EventBus delivers this on the main thread through the onEventMainThread naming convention;
     * any string other than "Measurement" is ignored.
     */
    public void onEventMainThread(String message) {
        if (message.equals("Measurement")) {
            //获取刷新数据
            page_index = 1;
            getData(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops holding this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void getData(String url) {
        setLoadingDiaLog(true);
        // Flag 355 marks the list request so onSuccess routes its response to Bind; page_index is
        // read at call time, so callers set it before calling.
        _Volley().volleyStringRequest_GET_PAGE(url, page_index, Config.pageSize, 355, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Utils.ISDISCIP is a shared static flag; when it is 1 the screen sets it back to 0 and
        // reloads once using the current page_index.
        if(Utils.ISDISCIP == 1){
            Utils.ISDISCIP = 0;
            getData(url);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Ends the pull animation for either flag, including responses to row actions that were
        // not started by a pull.
        mScrollView.onRefreshComplete();
        if(flag==355){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Only status 200 is bound; otherwise the server's msg is shown and the list is left
            // as it was.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }else if(flag==357){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A successful action changes a record's status, so the list is reloaded from page
                // 1 to show the new state while the server's msg is shown as confirmation.
                page_index = 1;
                getData(url);
                DialogBox.alert(this,jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this,jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Any failed request, including a row action or a later page, hides the list and shows the
        // empty panel before Config.setRequestFailure reports the error.
        nocontent.setVisibility(View.VISIBLE);
        gencenter_list.setVisibility(View.GONE);
        Config.setRequestFailure(this,error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_measurementlist_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The header add button and the empty-panel button in onClick both open AddNewLogActivity
        // with num 3 plus the project id and company code in a "data" bundle.
        Intent intent = new Intent();
        intent.setClass(MeasurementListActivity.this, AddNewLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", 3);
        bundle.putInt("projectId", projectId);
        bundle.putString("companycode", companycode);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nocontent_btn) {
            Intent intent = new Intent(this, AddNewLogActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 3);
            bundle.putInt("projectId", projectId);
            bundle.putString("companycode", companycode);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    @Override
    protected String setTitleString() {
        return "测量";
    }

    public void Bind(String result){
        //绑定数据

        if(page_index==1){
            // Only the first page replaces the list; later pages are appended to the rows already
            // held.
            setStrat.clear();
        }

        JSONObject obj = JSON.parseObject(result);
        // The data field is read as a string and parsed again, giving the object whose rows field
        // holds the records.
        obj = JSON.parseObject(obj.getString("data"));

        JSONArray array = JSON.parseArray(obj.getString("rows"));

        // A null or empty rows array adds nothing; on page 1 that leaves the list empty, so the
        // empty panel is shown.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject _obj = JSON.parseObject(array.get(i).toString());
                if (_obj != null) {
                    Measurement _item = new Measurement();
                    _item.id = _obj.getIntValue("id");
                    _item.projectDate = _obj.getString("ProjectDate");
                    _item.memo = _obj.getString("memo");
                    _item.status = _obj.getIntValue("status");
                    _item.statusStr = _obj.getString("statusStr");
                    _item.createTime = _obj.getString("createTime");

                    JSONArray array2 = JSON.parseArray(_obj.getString("imageRows"));
                    // The array is sized to imageRows, or zero length when that field is missing,
                    // so GalleryAdapter gets an array either way; a null entry leaves a null slot
                    // at its index. Example: three image objects give a length-3 array filled at
                    // indexes 0, 1 and 2.
                    path = new String[array2 != null ? array2.size() : 0];
                    if(array2!=null && array2.size()>0){
                        for (int j = 0; j < array2.size(); j++) {
                            JSONObject kk = JSON.parseObject(array2.get(j).toString());
                            if(kk!=null){
                                path[j]=kk.getString("path");
                            }
                        }
                    }
                    _item.imageRows = path;
                    setStrat.add(_item);
                }
            }
        }
        //空内容布局
        if(setStrat.size()==0){
            // The panel is chosen by the total rows held, not by this page, so an empty later page
            // keeps earlier rows on screen.
            nocontent.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }else{
            nocontent.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Scratch reference reassigned by Bind for each row; every Measurement keeps its own newly
     * allocated array.
     */
    private String[] path;

    /**
     * Holds one parsed row; status 0, 1 or 2 selects the button labels in getView and the request
     * sent in the adapter's onClick.
     */
    class Measurement{
        public int id;
        public String projectDate; //测量日期
        public String[] imageRows; //现场照片
        public String memo;
        public int status;
        public String statusStr;
        public String createTime;
    }


    /**
     * Reads the same list object as the activity and also handles row button clicks and photo taps
     * for every row it binds.
     */
    private class MeasurementAdapter extends BaseAdapter implements AdapterView.OnItemClickListener ,View.OnClickListener {

        private Activity mContext;
        private List<Measurement> material;

        public MeasurementAdapter(Activity mContext, List<Measurement> material) {
            this.material = material;
            this.mContext = mContext;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            Measurement item = (Measurement) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_measurementlist_item, null);
                holder = new ViewHolder();
                holder.disname = (TextView) convertView.findViewById(R.id.disname_tx);
                holder.status = (TextView) convertView.findViewById(R.id.status_tx);
                holder.contentrem = (TextView) convertView.findViewById(R.id.contentrem_tx);
                holder.discipline = (GridViewScroll) convertView.findViewById(R.id.discipline_grid);
                holder.disciptime = (TextView) convertView.findViewById(R.id.disciptime_tx);
                holder.examineLinear = (LinearLayout) convertView.findViewById(R.id.examine_linear);
                holder.measureRejectTx = (TextView) convertView.findViewById(R.id.measure_reject_tx);
                holder.measureTo = (TextView) convertView.findViewById(R.id.measure_to_examine_tx);
                holder.editor = (RelativeLayout) convertView.findViewById(R.id.editor_rela);
                holder.delete = (RelativeLayout) convertView.findViewById(R.id.delete_rela);
                holder.disview = convertView.findViewById(R.id.disview);
                holder.editdelete = (LinearLayout) convertView.findViewById(R.id.editdelete_linear);
                // The photo grid is set to 80% of the dynamicWidth value once, when the row view
                // is first inflated.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.discipline.getLayoutParams();
                params.width = (int) (DynamicView.dynamicWidth(mContext) * 0.8);
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.discipline.setLayoutParams(params);
                convertView.setTag(holder);
            }

            // Both new and recycled views carry their ViewHolder in the tag, so this one read
            // serves both cases.
            holder = (ViewHolder) convertView.getTag();
            holder.disname.setText("测量日期："+ item.projectDate);

            SpannableStringBuilder builder = new SpannableStringBuilder(holder.disname.getText().toString());
            ForegroundColorSpan red = new ForegroundColorSpan(getResources().getColor(R.color.wuse48));
            // The prefix "测量日期：" is five characters, so a span from index 5 to the end colours
            // only the date; a 10-character projectDate gives 15 characters of text and a span
            // over 5 to 15.
            builder.setSpan(red, 5, holder.disname.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A new GalleryAdapter is made on each bind, and the path array is kept in the grid's
            // tag so onItemClick can read the photos of the tapped row.
            holder.discipline.setAdapter(new GalleryAdapter(mContext, item.imageRows));
            holder.discipline.setTag(item.imageRows);
            holder.discipline.setOnItemClickListener(this);

            holder.disname.setText(builder);
            holder.status.setText(item.statusStr);

            // Status 0 shows 提交 and 编辑, status 1 shows 审核 and 驳回, and status 2 shows 反审核 with the
            // second button hidden.
            if(item.status==0){
                holder.measureTo.setText("提交");
                holder.measureRejectTx.setText("编辑");
                holder.measureRejectTx.setVisibility(View.VISIBLE);
            }else if(item.status==1){
                holder.measureTo.setText("审核");
                holder.measureRejectTx.setText("驳回");
                holder.measureRejectTx.setVisibility(View.VISIBLE);
            }else if(item.status==2){
                holder.measureTo.setText("反审核");
                holder.measureRejectTx.setVisibility(View.GONE);
            }

            holder.contentrem.setText(item.memo);
            holder.disciptime.setText(item.createTime);

            // The edit and delete areas, their container and disview are hidden for every row in
            // this list.
            holder.editor.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.editdelete.setVisibility(View.GONE);
            holder.disview.setVisibility(View.GONE);

            // The row position goes into the tag of both buttons so onClick can find its
            // Measurement; it is set on every bind because row views are recycled.
            holder.measureRejectTx.setTag(position);
            holder.measureRejectTx.setOnClickListener(this);

            holder.examineLinear.setTag(position);
            holder.examineLinear.setOnClickListener(this);

            return convertView;
        }

        private ArrayList<PicsItems> thedatas;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each tap rebuilds the full photo list for that row, turning each stored path into a
            // full URL with Utils.getImageFileUrl, and passes the tapped index as position.
            thedatas = new ArrayList<PicsItems>();
            String[] arr = (String[]) parent.getTag();
            for (int i = 0; i < arr.length; i++) {
                PicsItems items = new PicsItems();
                items.setImg_url(Utils.getImageFileUrl(arr[i]));
                thedatas.add(items);
            }
            Intent intent = new Intent(mContext, PhotoViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("title", "测量");
            intent.putExtra("data", bundle);
            intent.putExtra("img_data", thedatas);
            mContext.startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            // The loading dialog is shown before branching; the edit branch closes it itself
            // because it opens a screen instead of sending a request.
            setLoadingDiaLog(true);
            Measurement measurement = material.get((Integer)v.getTag());
            switch (v.getId()){
                // All three actions use flag 357, so onSuccess reloads the list from page 1
                // whenever any of them succeeds.
                case R.id.examine_linear: {
                    if (measurement.status == 0) {
                        //提交
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/measurement.ashx?action=submit&id=" + measurement.id + "&projectid=" + projectId, 357, MeasurementListActivity.this);
                    } else if(measurement.status == 1) {
                        //审核
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/measurement.ashx?action=audit&id=" + measurement.id + "&projectid=" + projectId, 357, MeasurementListActivity.this);
                    } else if(measurement.status == 2) {
                        //反审核
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/measurement.ashx?action=unaudit&id=" + measurement.id + "&projectid=" + projectId, 357, MeasurementListActivity.this);
                    }
                }
                break;

                // The second button edits a draft locally when status is 0 and sends a reject
                // request when status is 1.
                case R.id.measure_reject_tx:{
                    if (measurement.status == 0) {
                        //编辑
                        setLoadingDiaLog(false);
                        Intent my = new Intent(MeasurementListActivity.this,EditMeasureMentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("projectId", projectId);
                        bundle.putInt("id", measurement.id);
                        bundle.putString("companycode", companycode);
                        my.putExtra("data", bundle);
                        startActivity(my);

                    } else if(measurement.status == 1) {
                        //驳回
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/measurement.ashx?action=reject&id=" + measurement.id + "&projectid=" + projectId, 357, MeasurementListActivity.this);
                    }
                }
                break;
            }
        }

        /**
         * Caches the child views found once per inflated row so getView does not search for them
         * on reuse.
         */
        class ViewHolder {
            TextView disname;//测量日期
            TextView status; //状态
            TextView contentrem; //测量描述
            GridViewScroll discipline;//图片
            TextView disciptime;//时间
            LinearLayout examineLinear;
            TextView measureRejectTx;
            TextView measureTo;
            private RelativeLayout editor;
            private RelativeLayout delete;
            private View disview;
            private LinearLayout editdelete;
        }
    }

    /**
     * Shows one image per path for a row's photo grid; the count is the array length, so a
     * zero-length array shows an empty grid.
     */
    private class GalleryAdapter extends BaseAdapter {

        private Activity mContext;
        private String[] general;

        public GalleryAdapter(Activity mContext, String[] general) {
            this.mContext = mContext;
            this.general = general;
        }

        @Override
        public int getCount() {
            return general.length;
        }

        @Override
        public Object getItem(int position) {
            return general[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_measurementlist_img_item, null);
                holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                // Each cell is made square, a quarter of the dynamicWidth value on both sides,
                // when first inflated.
                DynamicView.dynamicSizeLinear((int)(DynamicView.dynamicWidth(mContext)*0.25),(int)(DynamicView.dynamicWidth(mContext)*0.25),holder.gallery_item_img);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // CENTER_CROP fills the square cell and crops images whose shape differs.
            holder.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // getItem returns the stored path, and String.valueOf turns a null slot into the text
            // "null" rather than throwing.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }
}
