/*
 * Lets the user choose which customer-source labels are shown: tapping moves a label between a
 * visible grid and a hidden grid, and long-pressing drags a visible label to reorder it. All
 * sixteen labels start in the visible list, and the first three get state 1 as fixed defaults. A
 * tap on one of these does nothing, and a long press does not start a drag. Every other tap moves
 * the entity between the two lists, sets state 0 (visible) or 2 (hidden), and refreshes both
 * adapters. Submitting returns result code 338 to the caller and closes without animation.
 */
package com.mobile.cloudcubic.home.report_form.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.report_form.business.adapter.OnRecyItemTouchHelperCallback;
import com.mobile.cloudcubic.home.report_form.business.adapter.OnRecyclerItemClickListener;
import com.mobile.cloudcubic.home.report_form.business.adapter.PageConfigurationRecyclerAdapter;
import com.mobile.cloudcubic.home.report_form.entity.DataSourceTreeBar;
import com.mobile.cloudcubic.home.report_form.entity.PageEntity;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：页面配置
 */
public class PageConfigurationActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView visibleRecyv, hideRecyv;          //  可见的标签，（或隐藏）
    private TextView mRestDefaultTx;
    private PageConfigurationRecyclerAdapter visibleAdapter, hideAdapter;
    private Button mSubmitSearchContentBtn;

    /**
     * The same PageEntity objects move back and forth between these two lists; each adapter gets
     * one list and is refreshed after every in-place change.
     */
    private ArrayList<PageEntity> visibleList = new ArrayList<>(); // 显示
    private ArrayList<PageEntity> hideList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_report_from_business_businessreportpageconfiguration_activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Falls back to an empty list when the launcher sends no extra, which is the case when the
        // customer-source details screen opens this one.
        List<DataSourceTreeBar> mTreeBarList = (List<DataSourceTreeBar>) getIntent().getSerializableExtra("mTreeBarList");
        if (mTreeBarList == null) {
            mTreeBarList = new ArrayList<DataSourceTreeBar>();
        }
        mRestDefaultTx = (TextView) findViewById(R.id.rest_default_tx);
        mRestDefaultTx.setOnClickListener(this);
        mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);
        mSubmitSearchContentBtn.setOnClickListener(this);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
        hideRecyv = (RecyclerView) findViewById(R.id.recyv_hide);

        String nameStr[] = new String[]{"电话名单", "自主开发", "上门客户", "网络推广", "客户介绍", "百度客户", "外联推荐", "展会营销",
                "400客户", "齐家网", "土巴兔", "酷家乐", "一起装修网", "土拨鼠", "爱空间", "尚层装饰"};
        for (int i = 0; i < nameStr.length; i++) {
            PageEntity pageEntity = new PageEntity();
            pageEntity.name = nameStr[i];
            // Only indices 0 to 2 get state 1; the other labels keep PageEntity's default state.
            if (i < 3) {
                pageEntity.state = 1;  //设置要默认显示的状态
            }
            visibleList.add(pageEntity);
        }
        // Both lists are shown in three-column grids.
        visibleRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        visibleRecyv.setHasFixedSize(true);
        hideRecyv.setLayoutManager(new GridLayoutManager(this, 3));
        hideRecyv.setHasFixedSize(true);
        visibleAdapter = new PageConfigurationRecyclerAdapter(PageConfigurationActivity.this, visibleList);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new OnRecyItemTouchHelperCallback(visibleAdapter, false, true));
        itemTouchHelper.attachToRecyclerView(visibleRecyv);
        // A final copy lets the anonymous listener capture the helper.
        final ItemTouchHelper finalItemTouchHelper = itemTouchHelper;
        visibleRecyv.addOnItemTouchListener(new OnRecyclerItemClickListener(visibleRecyv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                // The position is read from the item view's tag, not from the holder's adapter
                // position.
                int k = (int) ((PageConfigurationRecyclerAdapter.ViewHolder)holder).itemView.getTag();
                // Entities with state 1 fail this test, so default labels stay in the visible
                // grid.
                if (visibleList.get(k).state == 0 || visibleList.get(k).state == 2) {
                    PageEntity pageEntity = visibleList.get(k);
                    if (pageEntity.state != 1) {
                        pageEntity.state = 2;              //设置隐藏的状态
                    }
                    hideList.add(pageEntity);
                    // k is an int, so remove works by index, not by object; the entity has already
                    // been added to hideList above.
                    visibleList.remove(k);
                    visibleAdapter.notifyDataSetChanged();
                    // hideAdapter is assigned further down in onCreate, and clicks only arrive
                    // after onCreate has finished, so it is set by the time this runs.
                    hideAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onLongClick(RecyclerView.ViewHolder holder) {
                // Long press starts a drag and a 70 ms vibration only for non-default labels; any
                // exception from either call is printed and the press is otherwise ignored.
                if (visibleList.get(holder.getLayoutPosition()).state != 1) {
                    try {
                        finalItemTouchHelper.startDrag(holder);
                        Vibrator vibrator = (Vibrator) getSystemService(PageConfigurationActivity.VIBRATOR_SERVICE);
                        vibrator.vibrate(70);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        visibleRecyv.setAdapter(visibleAdapter);
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 0, 0, 10));

        hideAdapter = new PageConfigurationRecyclerAdapter(PageConfigurationActivity.this, hideList);
        // The hidden grid gets its own touch helper, but its long-press handler below is empty, so
        // no drag is started from here.
        ItemTouchHelper hideTouchHelper = new ItemTouchHelper(new OnRecyItemTouchHelperCallback(hideAdapter, false, true));
        hideTouchHelper.attachToRecyclerView(hideRecyv);
        hideRecyv.addOnItemTouchListener(new OnRecyclerItemClickListener(hideRecyv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                int k = (int) ((PageConfigurationRecyclerAdapter.ViewHolder)holder).itemView.getTag();
                PageEntity pageEntity = hideList.get(k);
                // The entity is made visible again and appended to the end of the visible list, so
                // a label tapped back appears after the others rather than at its old place.
                if (pageEntity.state != 1) {
                    pageEntity.state = 0;              //设置可见的状态
                }
                visibleList.add(pageEntity);
                hideList.remove(k);
                hideAdapter.notifyDataSetChanged();
                visibleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder) {
            }
        });
        hideRecyv.setAdapter(hideAdapter);
        hideRecyv.addItemDecoration(new RecyvItemDecoration(this, 0, 0, 10));
    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object error, int flag) {

    }

    @Override
    protected String setTitleString() {
        return "页面配置";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
        // Zero animation resources close the screen with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Returns result code 338 with an empty userIdStra extra to the activity that started this
        // one for a result, then closes with no transition.
        if (v.getId() == R.id.submit_searchcontent_btn) {
            Intent intent = new Intent();
            intent.putExtra("userIdStra", "");
            setResult(338, intent);
            this.finish();
            overridePendingTransition(0, 0);
        }
    }
}
