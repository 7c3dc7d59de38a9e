/*
 * Lists recorded video segments passed in as Gson JSON and shows the playback validity period,
 * both formatted from second-level timestamps. onCreate parses the segments, builds one text line
 * per segment for a simple ArrayAdapter and shows a count. Tapping a row formats that segment's
 * start time and hands it to getTime, which only updates the state text with the chosen start.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.news.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.Snippet;
import com.mobile.cloudcubic.home.coordination.videocamera.news.httpbase.TimeLineInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 录像回放：extras sn（设备编号）、start/end（回放有效期，秒级时间戳）、
 * snippets（录像片段列表的 Gson JSON）。列出各片段，点选后从该片段开始回放。
 */
public class VodActivity extends BaseActivity implements AdapterView.OnItemClickListener, TimeLineInterface {

    /**
     * One formatter is kept per activity and used only from UI callbacks here. The locale is
     * fixed, and the time zone is the device default.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String sn;
    private List<Snippet> snippets = new ArrayList<>();
    private TextView stateTv;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vod_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        sn = getIntent().getStringExtra("sn");
        int start = getIntent().getIntExtra("start", 0);
        int end = getIntent().getIntExtra("end", 0);
        String json = getIntent().getStringExtra("snippets");
        // A missing or empty extra, or a null parse result, keeps the empty list, and the list
        // then shows the no-recording text.
        if (!TextUtils.isEmpty(json)) {
            List<Snippet> list = new Gson().fromJson(json, new TypeToken<List<Snippet>>() {
            }.getType());
            if (list != null) {
                snippets = list;
            }
        }
        stateTv = (TextView) findViewById(R.id.vod_state_tv);
        TextView periodTv = (TextView) findViewById(R.id.vod_period_tv);
        // The period is shown only when both bounds are positive; otherwise it reads 未知.
        if (start > 0 && end > 0) {
            periodTv.setText("回放有效期：" + time(start) + " 至 " + time(end));
        } else {
            periodTv.setText("回放有效期：未知");
        }
        List<String> items = new ArrayList<>();
        for (Snippet snippet : snippets) {
            // Items are built in snippets order, so a list position indexes snippets directly in
            // onItemClick.
            items.add(time(snippet.getStart()) + " ~ " + time(snippet.getEnd()));
        }
        ListView listView = (ListView) findViewById(R.id.vod_snippet_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(this);
        stateTv.setText(snippets.isEmpty() ? "该时间段内没有录像" : "共 " + snippets.size() + " 段录像，请选择回放片段");
    }

    private String time(int seconds) {
        // Zero or a negative value shows "--" instead of a date near the epoch.
        if (seconds <= 0) {
            return "--";
        }
        // The seconds are widened to long before multiplying by 1000, because the int product
        // would overflow past about 2,147,483 seconds.
        return format.format(new Date(seconds * 1000L));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped segment's start time, formatted the same way as in the list, becomes the
        // playback start.
        getTime(time(snippets.get(position).getStart()));
    }

    /**
     * 时间轴选中某一时刻：从该时刻开始回放
     */
    @Override
    public void getTime(String time) {
        stateTv.setText("正在连接设备 " + sn + "，从 " + time + " 开始回放...");
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object failure, int code) {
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
        return "录像回放";
    }
}
