/*
 * Opens a screen with a RecyclerViewLayout backed by MapStaggeredAdapter, then starts a
 * StaggeredTask that fetches the first page of single photos from the photo handler. The task gets
 * the same picsItemses list the adapter was built with, along with the layout and a handler.
 * initView must run before the task is created, or the task would get a null layout.
 */
package com.mobile.cloudcubic.information;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.information.adapter.MapStaggeredAdapter;
import com.mobile.cloudcubic.information.fragment.mapics.asynctask.StaggeredTask;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;

import java.util.ArrayList;
import java.util.List;

public class StaggeredActivity extends AppCompatActivity {

    private List<PicsItems> picsItemses=new ArrayList<PicsItems>();
    private RecyclerViewLayout swipeRefreshLayout;
    private MapStaggeredAdapter mAdapter;
    /**
     * Page number sent as page_index; only page 1 is requested here.
     */
    private int pageindex=1;
    private Handler mHander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mation_map_staggered_fragment);
        initView();
        // Utils.getHost() is put in front of the handler path to make the full request URL the
        // task runs with.
        new StaggeredTask(this,picsItemses,swipeRefreshLayout,mHander).execute(Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=getsingphotolist&page_index=" + pageindex);
    }

    /**
     * 初始化所有控件
     */
    private void initView(){
        swipeRefreshLayout=(RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setLinearLayoutManager(this);
        swipeRefreshLayout.setItemTouchHelper();
        mAdapter=new MapStaggeredAdapter(this,picsItemses);
        swipeRefreshLayout.setAdapter(mAdapter);
    }
}
