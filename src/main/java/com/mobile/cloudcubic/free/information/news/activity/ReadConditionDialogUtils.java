/*
 * Shows a dialog fragment with two tabs, read and unread people for one news item. Each tab is a
 * ReadConditionFragment in a ViewPager, and both get the same id with a type of 0 or 1. The caller
 * passes the id string plus readCount and unReadCount in the arguments bundle, which onCreateView
 * reads, and onResume then stretches the dialog window to fill the screen. The share and close
 * views dismiss the dialog. The details button posts the id to a notice endpoint, with the hosting
 * activity as the HTTP callback. builder is a separate path that builds a plain Dialog from
 * mContext instead.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.information.news.fragment.ReadConditionFragment;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter.StatisticePagerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReadConditionDialogUtils extends DialogFragment implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private Display display;
    private View closeView;
    private TextView shareView;
    /**
     * Holds the tab pages. Both onCreateView and builder append two fragments to it, so each of
     * those calls adds two more entries.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private String id;
    private ViewPager readVp;
    private TextView find_details_btn;
    private StatisticePagerAdapter adapter;
    private RelativeLayout mShareNeideRela;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.free_information_news_readconition_dialog_layout, container);


        Bundle bundle = getArguments();
        // getArguments must be non-null here; with no bundle this line throws
        // NullPointerException.
        id = bundle.getString("id");
        mShareNeideRela = view.findViewById(R.id.share_rela);
        shareView = view.findViewById(R.id.share_view);
        closeView = view.findViewById(R.id.close_view);
        find_details_btn = view.findViewById(R.id.find_details_btn);
        tabLayout = view.findViewById(R.id.tab_layout);
        readVp = view.findViewById(R.id.vp_read);
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 1), readVp);

        // Index i becomes the page type: 0 for the first tab (read) and 1 for the second (unread),
        // matching the titles set below.
        for (int i = 0; i < 2; i++) {
            ReadConditionFragment fragment = new ReadConditionFragment();
            Bundle bundle1 = new Bundle();
            try {
                // A non-numeric id only logs the exception, and the fragment then gets no "id"
                // entry at all.
                bundle1.putInt("id", Integer.valueOf(id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            bundle1.putInt("type", i);
            fragment.setArguments(bundle1);
            fragments.add(fragment);
        }

        // The child fragment manager ties the pages to this dialog fragment's lifecycle rather
        // than the activity's.
        adapter = new StatisticePagerAdapter(getChildFragmentManager(), fragments);
        readVp.setAdapter(adapter);
        // 关联ViewPager
        tabLayout.setupWithViewPager(readVp);
        // setupWithViewPager builds the tabs from the adapter, so getTabAt is only valid after it.
        // The titles include counts from the arguments, e.g. a readCount of 5 gives 已读人员(5).
        tabLayout.getTabAt(0).setText("已读人员(" + getArguments().getInt("readCount") + ")");
        tabLayout.getTabAt(1).setText("未读人员(" + getArguments().getInt("unReadCount") + ")");
        ReportUtils.reflex(tabLayout, 10);
        shareView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        find_details_btn.setOnClickListener(this);

        return view;
    }

    /**
     * Alternative setup that inflates the same layout from mContext into a standalone Dialog with
     * the ShareStyle theme, bypassing onCreateView. Only the share view gets a listener here, and
     * the tab titles carry no counts. mContext must be a FragmentActivity for the cast below, and
     * id must already hold a value.
     */
    public ReadConditionDialogUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.free_information_news_readconition_dialog_layout, null);
        mShareNeideRela = view.findViewById(R.id.share_rela);
        shareView = view.findViewById(R.id.share_view);
        tabLayout = view.findViewById(R.id.tab_layout);
        readVp = view.findViewById(R.id.vp_read);
        for (int i = 0; i < 2; i++) {
            ReadConditionFragment fragment = new ReadConditionFragment();
            Bundle bundle = new Bundle();
            try {
                bundle.putInt("id", Integer.valueOf(id));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        adapter = new StatisticePagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), fragments);
        readVp.setAdapter(adapter);
        // 关联ViewPager
        tabLayout.setupWithViewPager(readVp);
        tabLayout.getTabAt(0).setText("已读人员");
        tabLayout.getTabAt(1).setText("未读人员");
        ReportUtils.reflex(tabLayout, 10);
        shareView.setOnClickListener(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.ShareStyle);
        dialog.setContentView(view);

        return this;
    }

    @Override
    public void onResume() {
        // Runs in onResume because the dialog's window exists by then. getAttributes returns
        // WindowManager.LayoutParams, which is why the cast back below works.
        ViewGroup.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Share and close both only dismiss; details sends a request and leaves the dialog open.
        switch (v.getId()) {
            case R.id.share_view:
                ReadConditionDialogUtils.this.dismiss();
                break;
            case R.id.close_view:
                ReadConditionDialogUtils.this.dismiss();
                break;
            case R.id.find_details_btn:
                Map<String, Object> params = new HashMap<>();
                params.put("id", id);
                // Sends the raw id string with request code 357, and the response goes to the
                // hosting activity. That activity must implement HttpManagerIn, or the cast throws
                // ClassCastException.
                HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostSendNotice", 357, params, (HttpManagerIn) getActivity());
                break;
        }
    }
}
