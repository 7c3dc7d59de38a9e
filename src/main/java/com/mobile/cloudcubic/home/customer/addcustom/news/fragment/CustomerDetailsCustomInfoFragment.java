/*
 * Shows a customer's custom details as labelled rows, built from a JSON string passed in through
 * the newInstance arguments. onCreate reads the arguments, registers a receiver, builds the view
 * and calls setContent. setContent clears the container and adds three sections: client fields,
 * project fields and building fields. Each section is a header and a spacer, followed by one
 * title/value row and a spacer for each array entry. A broadcast with action
 * "project_customer_custom_info" carries a new JSON string, which replaces the stored one and runs
 * setContent again.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 客户详情自定义信息
 */
public class CustomerDetailsCustomInfoFragment extends SingleBaseFragment {

    private LinearLayout detailsLinear;
    private MyAcceptanceBroad broad;
    /**
     * Set from the arguments in onCreate and overwritten by each broadcast before setContent
     * parses it again.
     */
    private String result;
    private int id;
    private View v;

    /**
     * Both values travel in the arguments Bundle, so they are available again whenever onCreate
     * reads them.
     */
    public static CustomerDetailsCustomInfoFragment newInstance(int id, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("result", result);
        CustomerDetailsCustomInfoFragment fragment = new CustomerDetailsCustomInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_custom_info_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            result = bundle.getString("result");
        }
        // 注册广播
        if (broad == null) {
            broad = new MyAcceptanceBroad();
            IntentFilter filter = new IntentFilter("project_customer_custom_info");
            // This receiver is registered once, when the view is first created, and unregistered
            // in onDestroy. Recreating the view while the fragment lives reuses the registration.
            getActivity().registerReceiver(broad, filter);
        }
        v = view;
        // initView must run before setContent, which writes into detailsLinear.
        initView(view);
        setContent();
        return view;
    }

    @Override
    protected void executeLoad() {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; both use the host activity as the context.
        getActivity().unregisterReceiver(broad);
    }

    private void initView(View view) {
        detailsLinear = (LinearLayout) view.findViewById(R.id.details_linear);
    }

    /**
     * Rows are rebuilt only when status is 200. Any other status leaves the previous rows on
     * screen.
     */
    private void setContent() {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // Clearing first lets a broadcast call this again without stacking duplicate rows.
            detailsLinear.removeAllViews();

            // Section headers are added even when their array is missing, so an empty section
            // shows only its title and a spacer.
            detailsLinear.addView(ViewUtils.getHintTextView(getActivity(), 100000003, requireActivity().getResources().getColor(R.color.purpose_important_color_212121), 15, -2, -2, "客户信息"));
            detailsLinear.addView(getLinesView(getActivity(), 8));
            JSONArray clientCustomSystemSort = dataObject.getJSONArray("clientCustomSystemSort");
            if (clientCustomSystemSort != null) {
               // Missing arrays and null entries are skipped. Each entry gives one row, labelled
               // with its title plus a full-width colon, followed by a spacer of height 8.
               for (int i = 0; i < clientCustomSystemSort.size(); i++) {
                    JSONObject clientCustomSystemSortObject = clientCustomSystemSort.getJSONObject(i);
                    if (clientCustomSystemSortObject != null) {
                        detailsLinear.addView(getDetailsGroup(getActivity(), clientCustomSystemSortObject.getString("title") + "：", clientCustomSystemSortObject.getString("value")));
                        detailsLinear.addView(getLinesView(getActivity(), 8));
                    }
                }
            }
            detailsLinear.addView(ViewUtils.getHintTextView(getActivity(), 100000003, requireActivity().getResources().getColor(R.color.purpose_important_color_212121), 15, -2, -2, "项目详情"));
            detailsLinear.addView(getLinesView(getActivity(), 8));
            JSONArray projectCustomSystemSort = dataObject.getJSONArray("projectCustomSystemSort");
            if (projectCustomSystemSort != null) {
                for (int i = 0; i < projectCustomSystemSort.size(); i++) {
                    JSONObject projectCustomSystemSortObject = projectCustomSystemSort.getJSONObject(i);
                    if (projectCustomSystemSortObject != null) {
                        detailsLinear.addView(getDetailsGroup(getActivity(), projectCustomSystemSortObject.getString("title") + "：", projectCustomSystemSortObject.getString("value")));
                        detailsLinear.addView(getLinesView(getActivity(), 8));
                    }
                }
            }

            detailsLinear.addView(ViewUtils.getHintTextView(getActivity(), 100000003, requireActivity().getResources().getColor(R.color.purpose_important_color_212121), 15, -2, -2, "楼盘信息"));
            detailsLinear.addView(getLinesView(getActivity(), 8));
            JSONArray buildingCustomLabelArrayList = dataObject.getJSONArray("buildingCustomLabelArrayList");
            if (buildingCustomLabelArrayList != null) {
                for (int j = 0; j < buildingCustomLabelArrayList.size(); j++) {
                    JSONObject buildingCustomLabelArrayListObject = buildingCustomLabelArrayList.getJSONObject(j);
                    if (buildingCustomLabelArrayListObject != null) {
                        detailsLinear.addView(getDetailsGroup(getActivity(), buildingCustomLabelArrayListObject.getString("title") + "：", buildingCustomLabelArrayListObject.getString("value")));
                        detailsLinear.addView(getLinesView(getActivity(), 8));
                    }
                }
            }
        }
    }

    /**
     * 客户详情里面的组合方式 label string 文本信息
     * **/
    private RelativeLayout getDetailsGroup(Activity act, String label, String str) {
        // In each row the label sits on the left and the value is placed to its right, centered
        // vertically.
        RelativeLayout re = ViewUtils.getRelaLayout(act, -1, -2, act.getResources().getColor(R.color.white));
        re.setBackgroundResource(R.drawable.all_bg_tran);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView text = ViewUtils.getHintTextView(act, 100000003, act.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, label);
        re.addView(text, layoutParams);

        RelativeLayout.LayoutParams painParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RIGHT_OF points at 100000003, the same id handed to getHintTextView for the label. Each
        // row is its own RelativeLayout, so repeating that id across rows does not mix them up.
        painParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        painParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView text2 = ViewUtils.getTextView(act, 10000005, act.getResources().getColor(R.color.purpose_important_color_212121), 14, -2, -2, str);
        text2.setText(str);
        text2.setEllipsize(TextUtils.TruncateAt.END);
        re.addView(text2, painParams);

        // The host activity must implement View.OnClickListener. The cast runs for every row, so
        // any other host throws ClassCastException as soon as a row is built.
        re.setOnClickListener((View.OnClickListener) act);
        return re;
    }

    private View getLinesView(Activity act, int height) {
        // Empty spacer view: full width, with a height given in dp and converted by Utils.dip2px.
        View view = new View(act);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(act, height));
        view.setLayoutParams(linearLayoutParams);
        return view;
    }

    /**
     * 自定义广播
     */
    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is handled. The extra replaces result as a whole before the rows
            // are rebuilt.
            if (action.equals("project_customer_custom_info")) {
                result = intent.getStringExtra("result");
                setContent();
            }
        }
    }

}
