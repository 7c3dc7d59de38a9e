/*
 * Builds read-only rows for a list of follow-up check results. Each row shows the pass/fail
 * outcome, the observed "reality" text and two horizontal picture strips. It also shows a standard
 * line with a coloured label, an optional explanation and a section of approval fields. getView
 * inflates a row and caches its child views in a FollowResultHolder on first use, then rebinds the
 * row from the bean at that position on every call. Approval fields are rebuilt by clearing their
 * container and passing each Process to processView, which picks an ApprovalGroupUtils builder by
 * field type.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ApprovalGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;

import java.util.List;

public class FollowResultItemAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor, so changes the caller makes to this list show up
     * after notifyDataSetChanged; a null list gives a count of zero.
     */
    private List<FollowDetailInfo> followDetailInfoList;
    private Activity mContext;
    private LayoutInflater layoutInflater;

    public FollowResultItemAdapter(Activity mContext, List<FollowDetailInfo> followDetailInfo) {
        this.followDetailInfoList = followDetailInfo;
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return followDetailInfoList == null ? 0 : followDetailInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code that asks the adapter for an item, such as an
        // item-click handler, cannot get the bean this way.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        FollowResultHolder resultHolder;
        if (convertView == null) {
            // Inflating with a null root means the layout_ attributes on the row layout's root
            // element are not applied.
            view = layoutInflater.inflate(R.layout.home_project_dynamic_flollow_result_item, null);
            resultHolder = new FollowResultHolder();
            // 图片
            resultHolder.recyvPic = view.findViewById(R.id.recyv_picture);
            // 合格不合格复选框
            resultHolder.conformCb = view.findViewById(R.id.cb_conform);
            resultHolder.conformNotCb = view.findViewById(R.id.cb_not_conform);
            // 补充说明图片
            resultHolder.recyvPicExplain = view.findViewById(R.id.recyv_picture_explain);
            //标准
            resultHolder.standardTv = view.findViewById(R.id.tv_standard);
            //结果说明
            resultHolder.explainTv = view.findViewById(R.id.tv_explain);
            //合格
            resultHolder.yesTv = view.findViewById(R.id.tv_yes);
            //不合格
            resultHolder.noTv = view.findViewById(R.id.tv_no);
            //现实
            resultHolder.realityTv = view.findViewById(R.id.tv_reality);
            //审批流程所需控件
            resultHolder.mAddContentHintTx = view.findViewById(R.id.content_hint_tx);
            resultHolder.mApprovalProcessLinear = view.findViewById(R.id.approvalprocess_linear);
            // The holder rides on the view's tag so a recycled convertView skips the findViewById
            // lookups.
            view.setTag(resultHolder);
        } else {
            view = convertView;
            resultHolder = (FollowResultHolder) view.getTag();
        }
        //合格，不合格
        switch (followDetailInfoList.get(position).checkStatus) {
            case 0:
                //不合格
                resultHolder.yesTv.setText("不合格");
                resultHolder.yesTv.setTextColor(ContextCompat.getColor(mContext, R.color.wuse388));
                resultHolder.conformNotCb.setChecked(true);
                resultHolder.conformCb.setVisibility(View.GONE);
                resultHolder.yesTv.setVisibility(View.VISIBLE);
                resultHolder.conformNotCb.setVisibility(View.GONE);
                resultHolder.noTv.setVisibility(View.GONE);
                break;
            case 1:
                //合格
                resultHolder.yesTv.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
                resultHolder.yesTv.setText("合格");
                resultHolder.conformCb.setChecked(true);
                resultHolder.conformNotCb.setVisibility(View.GONE);
                resultHolder.noTv.setVisibility(View.GONE);
                resultHolder.conformCb.setVisibility(View.GONE);
                resultHolder.yesTv.setVisibility(View.VISIBLE);
                break;
            case 2:
                //无
                resultHolder.yesTv.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
                resultHolder.yesTv.setText("无");
                resultHolder.conformCb.setChecked(true);
                resultHolder.conformNotCb.setVisibility(View.GONE);
                resultHolder.noTv.setVisibility(View.GONE);
                resultHolder.conformCb.setVisibility(View.GONE);
                resultHolder.yesTv.setVisibility(View.VISIBLE);
                break;
        }
        //现实
        resultHolder.realityTv.setText(!followDetailInfoList.get(position).reality.equals("") ? followDetailInfoList.get(position).reality : "无");
        //合格，不合格设置能否点击
        resultHolder.conformCb.setEnabled(false);
        resultHolder.conformNotCb.setEnabled(false);
        //图片
        if (followDetailInfoList.get(position).pics.size() == 0) {
            resultHolder.recyvPic.setVisibility(View.GONE);
        } else {
            resultHolder.recyvPic.setVisibility(View.VISIBLE);
            resultHolder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
            FollowPictureAdapter pictureAdapter = new FollowPictureAdapter(mContext, followDetailInfoList.get(position).pics, true);
            resultHolder.recyvPic.setAdapter(pictureAdapter);
        }
        //补充说明图片
        resultHolder.recyvPicExplain.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
        FollowPictureAdapter pictureAdapterExplain = new FollowPictureAdapter(mContext, followDetailInfoList.get(position).addPics, true);
        resultHolder.recyvPicExplain.setAdapter(pictureAdapterExplain);
        //标准
        String str;
        // The prefix "标准：" is three characters, which is why the first span covers 0–3. With
        // remark "ABC", str has length 6: characters 0–3 get #004386 and 3–6 get #3e3a39. A null
        // remark is concatenated as the text "null".
        str = "标准：" + followDetailInfoList.get(position).remark;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#004386")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3e3a39")), 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets a LinkMovementMethod so that clickable spans in this TextView can receive taps.
        resultHolder.standardTv.setMovementMethod(LinkMovementMethod.getInstance());
        resultHolder.standardTv.setText(spannableString);
        //结果详情
        if (TextUtils.isEmpty(followDetailInfoList.get(position).explainStr)) {
            resultHolder.explainTv.setVisibility(View.GONE);
        } else {
            resultHolder.explainTv.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden, so a hidden row never keeps an older row's
        // explanation.
        resultHolder.explainTv.setText(followDetailInfoList.get(position).explainStr);
        //审批流程
        if (followDetailInfoList.get(position).mProcess.size() > 0) {
            resultHolder.mAddContentHintTx.setVisibility(View.VISIBLE);
            resultHolder.mApprovalProcessLinear.setVisibility(View.VISIBLE);
            resultHolder.mApprovalProcessLinear.removeAllViews();
            for (int i = 0; i < followDetailInfoList.get(position).mProcess.size(); i++) {
                Process process = followDetailInfoList.get(position).mProcess.get(i);
                processView(process, resultHolder.mApprovalProcessLinear, process.id, process.type, process.labelId, process.controlId, process.name, process.typeStr, process.contentStr, process.checkNull);
            }
        } else {
            resultHolder.mAddContentHintTx.setVisibility(View.GONE);
            resultHolder.mApprovalProcessLinear.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches one row's child views; it is created once per inflated row and stored in the row's
     * tag.
     */
    private class FollowResultHolder {
        // 图片列表
        RecyclerView recyvPic;
        // 合格不合格复选框
        CheckBox conformCb;
        CheckBox conformNotCb;
        // 补充说明图片
        RecyclerView recyvPicExplain;
        //标准
        TextView standardTv;
        //说明
        TextView explainTv;
        //合格
        TextView yesTv;
        //不合格
        TextView noTv;
        //现实
        TextView realityTv;
        //审批流程所需控件
        TextView mAddContentHintTx;
        LinearLayout mApprovalProcessLinear;
    }

    /**
     * 审批流程
     *
     * @param process      审批字段实体
     * @param layout       父布局
     * @param id           字段id
     * @param type         字段类型
     * @param labelId      标签Id
     * @param controlId    审批字段控件Id
     * @param name         字段名称
     * @param filedTypeStr 后台返回字段属性
     * @param contentStr   审批字段内容
     * @param checkNull    是否必填
     */
    private void processView(Process process, LinearLayout layout, int id, int type, int labelId, int controlId, String name, String filedTypeStr, String contentStr, int checkNull) {
        // Each handled type adds one field view followed by a 15-unit divider from
        // ViewUtils.getLinesView. Types 3, 4, 5, 11, 6 and 8 all use getChoiceGroup and differ
        // only in icon, while 7 uses the location icon. Any other type adds nothing.
        switch (type) {
            case 0:
                //普通展示
                layout.addView(ApprovalGroupUtils.getGroup(mContext, labelId, controlId, null, name, filedTypeStr, contentStr));
                layout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 1:
                //单行输入
                layout.addView(ApprovalGroupUtils.getSingleInputGroup(mContext, labelId, controlId, name, filedTypeStr, 1, contentStr));
                layout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 2:
                //多行输入
                layout.addView(ApprovalGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, name, filedTypeStr, 5, contentStr));
                layout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 3:
            case 4:
            case 5:
            case 11:
                //选择框
                RelativeLayout downListSingGroup = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654,
                        20, 20, R.drawable.icon_appoval_choose), name, filedTypeStr, contentStr);
                // The Process is attached to the choice view's tag so it can be read back from the
                // view later.
                downListSingGroup.setTag(process);
                layout.addView(downListSingGroup);
                layout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 6:
                //选择框
                RelativeLayout uploadFileGroup = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654,
                        20, 20, R.drawable.icon_appoval_choose), name, filedTypeStr, contentStr);
                // Same as the selection case above: the Process is stored on the view's tag.
                uploadFileGroup.setTag(process);
                layout.addView(uploadFileGroup);
                layout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 7:
                //地址定位
                layout.addView(ApprovalGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654,
                        20, 20, R.drawable.icon_appoval_location), name, filedTypeStr, contentStr));
                layout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 8:
                //日期选择框
                RelativeLayout dateChoiceRelative = ApprovalGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654,
                        20, 20, R.drawable.icon_appoval_time), name, filedTypeStr, contentStr);
                // The date field also carries its Process in the tag.
                dateChoiceRelative.setTag(process);
                layout.addView(dateChoiceRelative);
                layout.addView(ViewUtils.getLinesView(mContext, 15));
                break;
            case 9:
                //金额输入
                RelativeLayout moneySingleInputGroup = ApprovalGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, name, filedTypeStr, 1, contentStr);
                layout.addView(moneySingleInputGroup);
                layout.addView(ViewUtils.getLinesView(mContext, 15));
                EditText moneyEditText = (EditText) moneySingleInputGroup.findViewById(process.controlId);
                break;
            default:
                break;
        }

    }
}
