/*
 * Shows a grid of monitoring screenshots loaded from the server, for either a whole project or a
 * single device, optionally limited to a time range. onCreate reads the intent extras, attaches
 * the inner adapter to the grid and calls getData, which posts the filter map with request code
 * 355. onSuccess refills the shared images and times lists together and refreshes the adapter,
 * which reads both lists by the same index. Tapping a cell hands the whole images list and the
 * tapped position to the photo viewer.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 监控截图相册：extras id（项目或设备id）、sn（设备编号，按设备查看时才有）、
 * start_time/end_time（时间范围，空为全部）。点图片大图查看。
 */
public class GalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Base path of the screenshot list request; getData appends either a projectid or a deviceid
     * parameter to it.
     */
    private static final String URL = "/mobileHandle/camera/mokancamera.ashx?action=getimglist";

    /**
     * Holds a project id or a device id depending on whether sn is present; it is 0 when the extra
     * is missing.
     */
    private int id;
    private String sn, startTime, endTime;
    private TextView emptyTv;
    /**
     * images and times are filled in the same loop, so index i in both lists refers to the same
     * server row, and getView relies on that pairing.
     */
    private final ArrayList<PicsItems> images = new ArrayList<>();
    private final List<String> times = new ArrayList<>();
    private GalleryAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gallery_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        sn = getIntent().getStringExtra("sn");
        startTime = getIntent().getStringExtra("start_time");
        endTime = getIntent().getStringExtra("end_time");
        emptyTv = (TextView) findViewById(R.id.gallery_empty_tv);
        GridView gridView = (GridView) findViewById(R.id.gallery_grid);
        adapter = new GalleryAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // Null extras are sent as empty strings so the request map never holds a null value.
        map.put("deviceCode", sn == null ? "" : sn);
        map.put("startTime", startTime == null ? "" : startTime);
        map.put("endTime", endTime == null ? "" : endTime);
        setLoadingDiaLog(true);
        // 按设备查看时 id 为设备id，否则为项目id
        String url = URL + (TextUtils.isEmpty(sn) ? "&projectid=" + id : "&deviceid=" + id);
        // onSuccess accepts only responses carrying this request code 355.
        _Volley().volleyStringRequest_POST(url, 355, map, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Responses with any other request code are ignored, but only after the loading dialog has
        // been closed.
        if (code != 355) {
            return;
        }
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") != 200) {
            DialogBox.alert(this, json.getString("msg"));
            return;
        }
        // The lists are cleared only after a status 200 reply, so an error alert leaves the
        // previous grid on screen.
        images.clear();
        times.clear();
        // "data" may be either a bare array of rows or an object holding a "rows" array; both
        // shapes are read, and if neither is present rows stays null and the grid ends up empty.
        JSONArray rows = json.get("data") instanceof JSONObject ? null : json.getJSONArray("data");
        if (rows == null) {
            JSONObject data = json.getJSONObject("data");
            rows = data == null ? null : data.getJSONArray("rows");
        }
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                PicsItems item = new PicsItems();
                // Each row's url goes through Utils.getImageFileUrl before it is stored.
                // createTime may be null, and getView then shows empty text.
                item.setImg_url(Utils.getImageFileUrl(row.getString("url")));
                images.add(item);
                times.add(row.getString("createTime"));
            }
        }
        // The empty-state text shows only when no rows were parsed.
        emptyTv.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object failure, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, failure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title", "监控截图");
        intent.putExtra("data", bundle);
        // The whole list is sent, and the tapped index travels separately in the "data" bundle.
        intent.putExtra("img_data", images);
        startActivity(intent);
    }

    /**
     * Reads the activity's images and times lists directly, so calling notifyDataSetChanged after
     * onSuccess is enough to redraw the grid.
     */
    private class GalleryAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        GalleryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when there is no recycled view. There is no view holder, so
            // both child views are looked up again on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_gallery_own_item, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.gallery_item_iv);
            TextView timeTv = (TextView) convertView.findViewById(R.id.gallery_item_time_tv);
            ImagerLoaderUtil.getInstance(GalleryActivity.this).displayMyImage(images.get(position).getImg_url(), imageView);
            timeTv.setText(times.get(position) == null ? "" : times.get(position));
            return convertView;
        }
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
        return "监控截图";
    }
}
