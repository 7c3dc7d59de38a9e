/*
 * Shows a customer's extra details, built from a JSON response string passed in as a fragment
 * argument rather than fetched here. onCreate reads the id and that string, registers a receiver
 * for "project_customer_more_info", and calls setContent. setContent clears and rebuilds the rows
 * in this order: project status, the clientSystemSort fields, customer type, property address, the
 * projectSystemSort fields with the last one shown as a remark, then an attachment grid. A
 * broadcast with a new "result" extra reruns setContent on that string. Rows get fixed ids that
 * onClick switches on to open the status screen, start navigation or dial; grid taps open a
 * preview of all attachments.
 */
package com.mobile.cloudcubic.home.customer.addcustom.news.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.ProjectStateActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.NavigationUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情--更多信息
 */
public class CustomerDetailsMoreInfoFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Registered in onCreate and unregistered in onDestroy; it lets another screen push a fresh
     * response into this fragment.
     */
    private MyAcceptanceBroad broad;
    //返回的结果
    private String result;
    /**
     * Root view kept so setContent, which also runs later from the receiver, can look up views by
     * id after onCreate has returned.
     */
    private View v;
    //所需初始化的视图
    private LinearLayout detailsLinear;
    //附件相关
    private TextView annex_size_tx;
    //附件列表
    private GridView mGridView;
    //导航
    private String mProjectName;
    //导航
    private String fullProjectName;
    //电话
    private String contactMobile;

    //附件（图片）
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();

    /**
     * Id from the arguments, forwarded to ProjectStateActivity when the status row is tapped.
     */
    private int id;

    /**
     * Left empty: the content comes from the "result" argument or from broadcasts, not from a load
     * triggered here.
     */
    @Override
    protected void executeLoad() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain details_linear, annex_grid, annex_size_tx, annex_linear,
        // annex_bg_view, annex_rela and the two remark text views, because setContent looks all of
        // them up.
        View view = inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_more_info_fragment, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getInt("id");
            result = bundle.getString("result");
        }
        // The receiver is registered before setContent runs, so a broadcast can replace the rows
        // at any point until onDestroy.
        broad = new MyAcceptanceBroad();
        IntentFilter intentFilter = new IntentFilter("project_customer_more_info");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(getActivity(), broad, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // v must be assigned before setContent, which reads it.
        v = view;
        initView(view);
        setContent();
        return view;
    }

    /**
     * 初始化
     */
    private void initView(View view) {
        detailsLinear = view.findViewById(R.id.details_linear);
        annex_size_tx = view.findViewById(R.id.annex_size_tx);
        mGridView = view.findViewById(R.id.annex_grid);
    }

    /**
     * 赋值
     */
    private void setContent() {
        // Nothing on screen changes unless status is 200; on any other status the previous rows
        // stay as they are.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            jsonObject = jsonObject.getJSONObject("data");
            // commonFiled supplies the project status, customer type and fullProjectName; the two
            // sort arrays and projectAttach are read from data itself.
            JSONObject object = jsonObject.getJSONObject("commonFiled");
            // Clearing first keeps a rebuild from a broadcast from stacking duplicate rows on top
            // of the old ones.
            detailsLinear.removeAllViews();
            fullProjectName = object.getString("fullProjectName");
            /**项目状态*/
            RelativeLayout stateRel = getChoiceGroup(getActivity(), 10001037, 100001037,
                    ViewUtils.getDrawView(getActivity(), 0, 18, 18, R.mipmap.icon_all_more), "项目状态：", object.getString("currentProjectStatus"), 0);
            // The row's id 10001037 is the case in onClick that opens the project status screen.
            stateRel.setOnClickListener(this);
            detailsLinear.addView(stateRel);
            ((TextView) v.findViewById(100001037)).setGravity(Gravity.START);
            ((TextView) v.findViewById(100001037)).setTextColor(ContextCompat.getColor(getActivity(), R.color.purpose_important_blue_color_1f79ff));
            // Each row is followed by a blank 8dp view that acts as a gap between rows.
            detailsLinear.addView(getLinesView(getActivity(), 8));
            /**系统*/
            JSONArray sortJsonArray = jsonObject.getJSONArray("clientSystemSort");
            if (sortJsonArray != null) {
                for (int j = 0; j < sortJsonArray.size(); j++) {

                    JSONObject jsonObjectItem = sortJsonArray.getJSONObject(j);
                    if (jsonObjectItem != null) {
                        // A field counts as a phone only if its keyName contains "ContactMobile"
                        // and its value is non-empty; an empty phone value falls through to a
                        // plain row with no call action.
                        if (jsonObjectItem.getString("keyName").contains("ContactMobile") && !TextUtils.isEmpty(jsonObjectItem.getString("value"))) {
                            // If several items match, contactMobile ends up with the last one's
                            // value.
                            contactMobile = jsonObjectItem.getString("value");
                            // Passing choices 1 places the call icon just right of the number, not
                            // at the row's right edge.
                            RelativeLayout relativeLayout = getChoiceGroup(getActivity(), 10001040, 100001040,
                                    ViewUtils.getDrawView(getActivity(), 0, 21, 21, R.mipmap.icon_customer_new_call),
                                    jsonObjectItem.getString("title") + "：", jsonObjectItem.getString("value"), 1);
                            relativeLayout.setOnClickListener(this);
                            detailsLinear.addView(relativeLayout);
                            ((TextView) v.findViewById(100001040)).setGravity(Gravity.START);
                            ((TextView) v.findViewById(100001040)).setTextColor(ContextCompat.getColor(getActivity(), R.color.purpose_important_blue_color_1f79ff));
                            detailsLinear.addView(getLinesView(getActivity(), 8));
                        } else {
                            // getDetailsGroup makes the row click the host activity's listener, so
                            // the hosting activity must implement View.OnClickListener.
                            detailsLinear.addView(getDetailsGroup(getActivity(), jsonObjectItem.getString("title") + "：", jsonObjectItem.getString("value")));
                            detailsLinear.addView(getLinesView(getActivity(), 8));
                        }
                    }
                }
            }
            /**客户类型**/
            detailsLinear.addView(getDetailsGroup(getActivity(), "客户类型：", object.getString("projectTypeStr")));
            detailsLinear.addView(getLinesView(getActivity(), 8));
            /**楼盘地址**/
            RelativeLayout projectNameRel = getChoiceGroup(getActivity(), 10001039, 100001039,
                    ViewUtils.getDrawView(getActivity(), 0, 21, 21, R.mipmap.icon_customer_new_location), "楼盘地址：", object.getString("fullProjectName"), 0);
            // Id 10001039 navigates to fullProjectName, which was stored from commonFiled near the
            // top of this method.
            projectNameRel.setOnClickListener(this);
            detailsLinear.addView(projectNameRel);
            ((TextView) v.findViewById(100001039)).setGravity(Gravity.START);
            detailsLinear.addView(getLinesView(getActivity(), 8));
            /**项目地址 + 备注*/
            JSONArray projectSystemSort = jsonObject.getJSONArray("projectSystemSort");
            if (projectSystemSort != null) {
                for (int j = 0; j < projectSystemSort.size(); j++) {
                    JSONObject jsonObjectItem = projectSystemSort.getJSONObject(j);
                    if (jsonObjectItem != null) {
                        // A non-empty ProjectAddress value becomes a tappable navigation row and
                        // is kept in mProjectName for onClick.
                        if (jsonObjectItem.getString("keyName").contains("ProjectAddress") && !TextUtils.isEmpty(jsonObjectItem.getString("value"))) {
                            mProjectName = jsonObjectItem.getString("value");
                            RelativeLayout addressRel = getChoiceGroup(getActivity(), 10001038, 100001038,
                                    ViewUtils.getDrawView(getActivity(), 0, 21, 21, R.mipmap.icon_customer_new_location),
                                    jsonObjectItem.getString("title") + "：", jsonObjectItem.getString("value"), 0);
                            addressRel.setOnClickListener(this);
                            detailsLinear.addView(addressRel);
                            ((TextView) v.findViewById(100001038)).setGravity(Gravity.START);
                        } else {
                            // For example, with four items where none is an address, items 0 to 2
                            // become rows and item 3 fills the remark views. If the last item is a
                            // non-empty address it is shown as a row, and the remark views keep
                            // their previous text.
                            if (j == projectSystemSort.size() - 1) {
                                //最后一项作为备注显示，不加分隔线
                                ((TextView) v.findViewById(R.id.customer_remark_hint_tx)).setText(jsonObjectItem.getString("title") + "：");
                                ((TextView) v.findViewById(R.id.customer_remark_tx)).setText(jsonObjectItem.getString("value"));
                                // continue also skips the gap view below, since the remark sits
                                // outside detailsLinear.
                                continue;
                            } else {
                                detailsLinear.addView(getDetailsGroup(getActivity(), jsonObjectItem.getString("title") + "：", jsonObjectItem.getString("value")));
                            }
                        }
                        detailsLinear.addView(getLinesView(getActivity(), 8));
                    }
                }
            }
            /**附件*/
            imageRows.clear();
            // projectAttach is read as a string and parsed again, so both a JSON array value and a
            // string holding one are accepted.
            JSONArray annexArray = JSON.parseArray(jsonObject.getString("projectAttach"));
            if (annexArray != null) {
                for (int i = 0; i < annexArray.size(); i++) {
                    JSONObject jsonItem = annexArray.getJSONObject(i);
                    PicsItems items = new PicsItems();
                    // Each path is trimmed before it is made into a full URL; only the URL is set
                    // on the item.
                    items.setImg_url(Utils.getImageFileUrl(jsonItem.getString("path").trim()));
                    imageRows.add(items);
                }
            }
            if (imageRows != null && imageRows.size() > 0) {
                v.findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                // The extra background and overlay views appear only from three images up.
                if (imageRows.size() >= 3) {
                    v.findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
                } else {
                    v.findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    v.findViewById(R.id.annex_rela).setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                int annex = 0;
                // Worked example with row width W: 6 images give 2W minus 150dp, and 12 images
                // give W times (14 / 3 = 4), that is 4W minus 300dp.
                if (imageRows.size() > 3) {
                    if (imageRows.size() > 6) {
                        if (imageRows.size() > 9) {
                            annex = DynamicView.dynamicWidth(getActivity()) * ((imageRows.size() + 2) / 3);
                        } else {
                            annex = DynamicView.dynamicWidth(getActivity()) * 3;
                        }
                    } else {
                        annex = DynamicView.dynamicWidth(getActivity()) * 2;
                    }
                } else {
                    annex = DynamicView.dynamicWidth(getActivity());
                }
                // Width grows by one row-width per three images: 1 to 3 images use one, 4 to 6
                // two, 7 to 9 three, and so on; then 25dp per image is taken off for
                // spacing.
                annex = annex - imageRows.size() * Utils.dp2px(getActivity(), 25);
                // When the count is not a multiple of three, the width above is replaced by one
                // third of W per image. For example, 5 images give W / 3 * 5 minus 125dp, instead
                // of 2W minus 125dp.
                if (imageRows.size() % 3 != 0) {
                    annex = DynamicView.dynamicWidth(getActivity()) / 3 * imageRows.size();
                    annex = annex - imageRows.size() * Utils.dp2px(getActivity(), 25);
                }
                params.width = annex;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                double percentage = 0.255;
                // Sizes annex_bg_view from a fixed 60dp and a value Utils.getUISize derives from
                // 0.255.
                DynamicView.dynamicSizeRela(Utils.dp2px(getActivity(), 60), Utils.getUISize(getActivity(), percentage), v.findViewById(R.id.annex_bg_view));
                mGridView.setLayoutParams(params);
                // One column per image lays every attachment out in a single row, as wide as the
                // width computed above.
                mGridView.setNumColumns(imageRows.size());
                mGridView.setHorizontalSpacing(10);
                mGridView.setAdapter(new ImgGridAdapter(getActivity(), imageRows));
                mGridView.setOnItemClickListener(this);
                // The count label reads "共 N 张", using the number of entries parsed from
                // projectAttach.
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            } else {
                v.findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The ids switched on here are the ones setContent gave the rows it built with
        // getChoiceGroup.
        switch (v.getId()) {
            case 10001037: {//项目状态
                Intent projectState = new Intent(getContext(), ProjectStateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                // The id goes inside a nested Bundle under the "data" extra, not as a top-level
                // extra.
                projectState.putExtra("data", bundle);
                getActivity().startActivity(projectState);
                break;
            }
            case 10001038: {//项目地址
                // mProjectName is set only when an address row was built, so without one this
                // shows a toast instead of navigating.
                if (TextUtils.isEmpty(mProjectName)) {
                    ToastUtils.showShortCenterToast(getActivity(), "地址为空，无法导航");
                    return;
                }
                try {
                    NavigationUtils map = new NavigationUtils(getActivity());
                    // Passes zero coordinates together with the address text. Any exception is
                    // printed and swallowed, so a failure leaves the screen as it was.
                    map.builder().getNavigationDialog(0.0, 0.0, 0.0, 0.0, mProjectName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 10001039: {//楼盘地址
                if (TextUtils.isEmpty(fullProjectName)) {
                    ToastUtils.showShortCenterToast(getActivity(), "地址为空，无法导航");
                    return;
                }
                try {
                    NavigationUtils map = new NavigationUtils(getActivity());
                    map.builder().getNavigationDialog(0.0, 0.0, 0.0, 0.0, fullProjectName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 10001040: {//电话
                // contactMobile is only ever set by the phone row, so this case runs only after
                // that row exists.
                DialPhoneConstants.getInstance().setDial(getContext(), contactMobile);
                break;
            }
        }
    }

    /**
     * The preview list is rebuilt from imageRows on every tap, and position indexes into it
     * directly, because the grid shows imageRows in the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //自定义附件跳转[图片，文件，视频]
        List<FileProjectDynamic> mBusinessCustomerFile = new ArrayList<FileProjectDynamic>();
        for (int j = 0; j < imageRows.size(); j++) {
            FileProjectDynamic item = new FileProjectDynamic();
            item.url = imageRows.get(j).getImg_url();
            // The title is copied as stored on each item; setContent sets only the URL.
            item.fileName = imageRows.get(j).getTitle();
            mBusinessCustomerFile.add(item);
        }
        FileLoaderUtil.getInstance(getActivity()).mFindFile(mBusinessCustomerFile, position, "附件预览");
    }

    /**
     * Only the loading dialog is closed; the response passed in is not parsed.
     */
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        // Shows the shared request-failure message after closing the dialog.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * The values stored here are the ones onCreate reads back from getArguments.
     */
    public static CustomerDetailsMoreInfoFragment newInstance(int id, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("result", result);
        CustomerDetailsMoreInfoFragment fragment = new CustomerDetailsMoreInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy pairs with the registration in onCreate, using the activity
        // it was registered on.
        getActivity().unregisterReceiver(broad);
    }

    class MyAcceptanceBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check repeats the filter, so only "project_customer_more_info" with a
            // "result" extra triggers a rebuild.
            if (intent.getAction().equals("project_customer_more_info")) {
                // Overwriting the field first means setContent parses the new response, not the
                // one from the arguments.
                CustomerDetailsMoreInfoFragment.this.result = intent.getStringExtra("result");
                setContent();
            }
        }
    }

    /**
     * 获取选项组
     */
    private RelativeLayout getChoiceGroup(Activity activity, int id, int contentId, View img, String hint, String value, int choices) {
        // id is the clickable row's id for onClick, and contentId is the value text's id that
        // setContent later finds with findViewById.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                activity.getResources().getColor(R.color.transparent));
        relativeLayout.setId(id);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hint view's id 100000003 repeats in every row. RIGHT_OF resolves only among siblings
        // in one RelativeLayout, so each row still lays out against its own hint.
        params.addRule(RelativeLayout.RIGHT_OF, 100000048);
        relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources()
                .getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint), params);
        android.widget.RelativeLayout.LayoutParams contentParam = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParam.addRule(RelativeLayout.RIGHT_OF, 100000003);
        // choices 0 reserves a 30dp right margin on the text for the icon pinned at the right
        // edge; choices 1 leaves no margin because the icon follows the text.
        if (choices == 0)
            contentParam.rightMargin = Utils.dp2px(activity, 30);
        TextView textView = ViewUtils.getTextView(activity, contentId, activity.getResources()
                .getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, value);
        textView.setText(value);
        textView.setGravity(Gravity.RIGHT);
        textView.setHintTextColor(activity.getResources().getColor(R.color.purpose_tips_color_e0e0e0));
        relativeLayout.addView(textView, contentParam);
        if (img != null) {
            // The icon is added before its params are read, because adding it to the
            // RelativeLayout converts them to RelativeLayout.LayoutParams, which the cast below
            // needs.
            relativeLayout.addView(img);
            android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
            if (choices == 1) {//文字右侧显示图标
                layoutParams.leftMargin = Utils.dp2px(activity, 8);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, contentId);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {//右侧显示图标
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
        }
        return relativeLayout;
    }

    /**
     * 获取描述
     */
    private RelativeLayout getDetailsGroup(Activity activity, String key, String value) {
        // Builds a plain key and value row; the value text shares id 10000005 across rows, so it
        // is not looked up by id.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                activity.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources()
                .getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, key), params);
        android.widget.RelativeLayout.LayoutParams contentParam = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParam.addRule(RelativeLayout.RIGHT_OF, 100000003);
        contentParam.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textView = ViewUtils.getTextView(activity, 10000005, activity.getResources()
                .getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, value);
        textView.setText(value);
        // Ellipsizing at the end cuts long values with an ellipsis instead of overflowing the row.
        textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        relativeLayout.addView(textView, contentParam);
        relativeLayout.setOnClickListener((View.OnClickListener) activity);
        return relativeLayout;
    }

    /**
     * 获取线
     */
    private View getLinesView(Activity activity, int paddingH) {
        // No background is set, so this view only adds paddingH dp of vertical space.
        View view = new View(activity);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, paddingH)));
        return view;
    }

}
