/*
 * Binds a list of CustomAttrs into form rows, each showing a name, a required marker, an editable
 * field or a read-only label, an auxiliary text and an optional duplicate notice. onBindViewHolder
 * picks each row's input type, filters and line count from the item's type and keyId. It tags
 * views with the position so onClick and the holder's AttTextWatcher can find the item again in
 * the shared lists. Typed text goes out through AddCustomerItemClickListener: onInputContent for
 * input rows and onMobileRequest when a watched number reaches 11 characters. Clicks go to
 * onAuxiliaryClick, onItemClick or a duplicate-details dialog. Until setOnItemClickListener is
 * called, text changes and most clicks do nothing.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.FlowLayoutEntity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义添加适配器
 */
public class DefinedAddAdapter extends RecycleAdapter implements View.OnClickListener {
    /**
     * Stays null until setOnItemClickListener is called, and every callback path checks it before
     * use.
     */
    private AddCustomerItemClickListener mListener;
    /**
     * The same list handed to the base adapter; afterTextChanged writes the seeInformation fields
     * back into it, so the caller sees those changes.
     */
    private List<CustomAttrs> lists;
    private Context context;
    /**
     * Passed back as the first argument of every listener callback.
     */
    private RecyclerViewRelease mRecyView;

    public DefinedAddAdapter(Context context, List<CustomAttrs> lists, RecyclerViewRelease mRecyView) {
        super(context, lists);
        this.context = context;
        this.lists = lists;
        this.mRecyView = mRecyView;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_customer_addcustom_definedadd_item, parent);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CustomAttrs customAttrs = lists.get(position);
        // The root view's tag is the position that the default branch of onClick reports through
        // onItemClick.
        viewHolder.view.setTag(position);
        viewHolder.view.setOnClickListener(this);
        viewHolder.viewGroupLinear.setTag(customAttrs.keyName);
        // The row's single watcher, added when the holder is created, reads the index from the
        // edit's tag, so it reports the position set on the next line.
        // The watchers read this tag in afterTextChanged. It must be set before setText further
        // down, because setText fires the watchers with whatever position the tag holds at that
        // moment.
        viewHolder.inputEdit.setTag(position);
        // isShow 1 hides the row by collapsing it to zero size, and any other value shows it
        // again; the recycled holder needs the explicit show as well.
        if (customAttrs.isShow == 1) {
            viewHolder.setVisibility(false);
        } else {
            viewHolder.setVisibility(true);
        }
        viewHolder.nameTv.setText(customAttrs.name);
        // INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not a
        // row is required.
        if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {
            viewHolder.requiredTx.setVisibility(View.VISIBLE);
        } else {
            viewHolder.requiredTx.setVisibility(View.INVISIBLE);
        }
        if (customAttrs.isinput == 1) {//输入框
            // Filters are emptied and the minimum line count reset first because the holder is
            // recycled. Branches that set nothing of their own would otherwise keep a previous
            // row's length cap or line count.
            viewHolder.inputEdit.setFilters(new InputFilter[]{});
            viewHolder.inputEdit.setMinLines(1);
            // type 9 and keyIds 15 and 17 get the decimal filter from CustomViewUtils and a
            // numeric keyboard that allows a decimal point.
            if (customAttrs.type == 9 || customAttrs.keyId == 15 || customAttrs.keyId == 17) {
                InputFilter[] inputFilters = {new CustomViewUtils().getFilter()};
                viewHolder.inputEdit.setFilters(inputFilters); //带小数的数字精度
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (customAttrs.keyId == 4) {// 电话 数字
                InputFilter[] inputFilters = {new InputFilter.LengthFilter(11)};
                viewHolder.inputEdit.setFilters(inputFilters);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (customAttrs.keyId == 5) {// 邮箱 字母
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (customAttrs.keyId == 31) {//身份证 数字
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The key listener is set after the input type. It limits typed characters to
                // digits plus x in either case, and the length filter caps input at 18
                // characters.
                viewHolder.inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
                InputFilter[] inputFilters = {new InputFilter.LengthFilter(18)};
                viewHolder.inputEdit.setFilters(inputFilters);
            } else if (customAttrs.keyId == 3 || customAttrs.keyId == 19) { // 手机号 数字
                InputFilter[] inputFilters = {new InputFilter.LengthFilter(11)};
                viewHolder.inputEdit.setFilters(inputFilters);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (customAttrs.keyId == 9) { // 联系人电话 数字
                InputFilter[] inputFilters = {new InputFilter.LengthFilter(13)};
                viewHolder.inputEdit.setFilters(inputFilters);
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                // The fallback is plain text; type 2 and keyId 30 are also made multi-line with at
                // least five lines.
                viewHolder.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                if (customAttrs.type == 2 || customAttrs.keyId == 30) {//多行输入
                    viewHolder.inputEdit.setMinLines(5);
                    viewHolder.inputEdit.setSingleLine(false);
                }
            }
            // The field is swapped for a greyed read-only label in four cases: keyId 3 with
            // editMobile 0, keyId 35 with isDisable 1, keyId 3 whose stored text contains '*', and
            // keyId 14. A null inputStr is treated as "" before the '*' test, so "138****0000"
            // under keyId 3 shows as a grey label.
            if ((customAttrs.keyId == 3 && customAttrs.editMobile == 0)
                    || (customAttrs.keyId == 35 && customAttrs.isDisable == 1)
                    || (customAttrs.keyId == 3 && (TextUtils.isEmpty(customAttrs.inputStr) ? "" : customAttrs.inputStr).contains("*"))
                    || customAttrs.keyId == 14) {
                viewHolder.inputEdit.setVisibility(View.GONE);
                viewHolder.labelTx.setVisibility(View.VISIBLE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.labelTx.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            } else {
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.labelTx.setVisibility(View.GONE);
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
                viewHolder.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
            }
        } else { //标签
            // Rows with isinput other than 1 always show the label in the normal colour.
            viewHolder.inputEdit.setVisibility(View.GONE);
            viewHolder.labelTx.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.wuse41));
            viewHolder.labelTx.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        // The label and the edit both get the item's hint and text, so whichever one this bind
        // makes visible shows the current value.
        viewHolder.labelTx.setHint(customAttrs.inputHint);
        viewHolder.labelTx.setText(customAttrs.inputStr);
        viewHolder.inputEdit.setHint(customAttrs.inputHint);
        // For type 9, commas are removed before the value reaches the edit, so "1,234.5" is shown
        // as "1234.5". setText fires the row's watcher, which reports the comma-free text through
        // onInputContent.
        if (customAttrs.type == 9) {
            viewHolder.inputEdit.setText(customAttrs.inputStr.replace(",", ""));
        } else {
            // This setText also runs afterTextChanged. So binding alone reports the value through
            // onInputContent, and for keyIds 3, 9 and 19 it can start a mobile lookup.
            viewHolder.inputEdit.setText(customAttrs.inputStr);
        }
        viewHolder.auxiliaryTx.setText(customAttrs.auStr);
        viewHolder.auxiliaryTx.setBackgroundResource(customAttrs.auIcon);
        // The position tag is what onClick passes to onAuxiliaryClick.
        viewHolder.auxiliaryTx.setTag(position);
        viewHolder.auxiliaryTx.setOnClickListener(this);
        // Row 5 gets a full-width 10dp gap with no margin; every other row gets a 0.5dp hairline
        // indented 10dp (-1 is match parent).
        if (position == 5) {//第6项下方为整宽分组间隔
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, viewHolder.line);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 10.0F), viewHolder.line);
        } else {
            DynamicView.dynamicMarginLinear(Utils.dip2px(context, 10.0F), 0, 0, 0, viewHolder.line);
            DynamicView.dynamicSizeLinear(-1, Utils.dip2px(context, 0.5F), viewHolder.line);
        }
        // The last row hides its divider.
        if (position == lists.size() - 1) {//底部分割线
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // The notice shows only when seeInformationStr is non-empty. An unparsable
        // seeInformationColor is logged and the view keeps its previous colour, and an empty one
        // falls back to red.
        if (TextUtils.isEmpty(customAttrs.seeInformationStr)) {//重复提示
            viewHolder.seeInformationTx.setVisibility(View.GONE);
        } else {
            viewHolder.seeInformationTx.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(customAttrs.seeInformationColor)) {
                try {
                    viewHolder.seeInformationTx.setTextColor(Color.parseColor(customAttrs.seeInformationColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.seeInformationTx.setTextColor(Color.parseColor("#FF3D3E"));
            }
            viewHolder.seeInformationTx.setText(customAttrs.seeInformationStr);
        }
        // onClick reads this tag to find the item whose duplicate details it shows.
        viewHolder.seeInformationTx.setTag(position);
        viewHolder.seeInformationTx.setOnClickListener(this);
    }

    /**
     * Holds one row's views; the single AttTextWatcher is attached here, so it lives as long as
     * the holder and learns the current position only from inputEdit's tag.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        LinearLayout viewGroupLinear;
        TextView nameTv;
        TextView labelTx;
        TextView requiredTx;//必填
        TextView seeInformationTx;//重复
        EditText inputEdit;
        TextView auxiliaryTx;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            viewGroupLinear = itemView.findViewById(R.id.view_group_linear);
            line = itemView.findViewById(R.id.line_view);
            nameTv = itemView.findViewById(R.id.name_tx);
            requiredTx = itemView.findViewById(R.id.required_tx);
            inputEdit = itemView.findViewById(R.id.input_edit);
            labelTx = itemView.findViewById(R.id.lable_tx);
            seeInformationTx = itemView.findViewById(R.id.see_information_tx);
            auxiliaryTx = itemView.findViewById(R.id.auxiliary_view_tx);
            this.view = itemView;
            inputEdit.addTextChangedListener(new AttTextWatcher(this));
        }


        /**
         * Showing restores match-parent width and wrap-content height; hiding sets GONE plus zero
         * width and height in the layout params. The params are cast to RecyclerView.LayoutParams,
         * so the row must be laid out by the RecyclerView.
         */
        public void setVisibility(boolean visibility) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visibility == true) {
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * Dispatches on view id. The auxiliary text and the duplicate notice have their own cases, and
     * any other clicked view, such as the row root, reports onItemClick with its tagged position.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auxiliary_view_tx://辅助文字点击
                if (mListener != null) {
                    mListener.onAuxiliaryClick(mRecyView, (int) v.getTag());
                }
                break;
            case R.id.see_information_tx: {//可通过权限控制展示重复内容详细
                int positon = (int) v.getTag();
                // The details dialog opens only for items with haspermission 1; otherwise the
                // click does nothing.
                if (lists.get(positon).haspermission == 1) {
                    LinearLayout linearLayout = new LinearLayout(context);
                    LinearLayout dialogLinear = new LinearLayout(context);
                    dialogLinear.setBackgroundResource(R.drawable.shape_see_information);
                    dialogLinear.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.addView(dialogLinear);
                    DynamicView.dynamicMarginLinear(0, Utils.dp2px(context, 10), 0, 0, dialogLinear);
                    // seeInformationArray is read as JSON through Utils.jsonIsTrue. If that yields
                    // null, no dialog is shown.
                    JSONObject seeMobile = Utils.jsonIsTrue(lists.get((int) v.getTag()).seeInformationArray);
                    if (seeMobile != null) {
                        JSONArray jsonArray = JSON.parseArray(seeMobile.getString("repeatInfoArray"));
                        if (jsonArray != null) {
                            // Each repeatInfoArray entry adds a client-name row with its flow
                            // labels, then project name, clerk and creation-time rows.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject json = JSON.parseObject(jsonArray.get(i).toString());
                                if (json != null) {
                                    LinearLayout lineaLayout = new LinearLayout(context);
                                    lineaLayout.setOrientation(LinearLayout.HORIZONTAL);
                                    lineaLayout.setGravity(Gravity.CENTER_VERTICAL);
                                    // The context is cast to Activity here, so this path needs the
                                    // adapter built with an Activity.
                                    RelativeLayout detailsRela = ContractConfigView.getDetailsGroup((Activity) context, "客户名称：", json.getString("ClientName") + " ");
                                    detailsRela.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                                    lineaLayout.addView(detailsRela);
                                    DynamicView.dynamicSizeLinear(-2, -2, detailsRela);

                                    FlowLayout flowLayout = new FlowLayout(context);
                                    List<FlowLayoutEntity> flowList = new ArrayList<>();
                                    // Each projectFlowRows entry becomes a flow label with its
                                    // text, background colour and font colour.
                                    JSONArray jsonFlow = JSON.parseArray(json.getString("projectFlowRows"));
                                    if (jsonFlow != null) {
                                        for (int a = 0; a < jsonFlow.size(); a++) {
                                            JSONObject jsonObject = JSON.parseObject(jsonFlow.get(a).toString());
                                            if (jsonObject != null) {
                                                FlowLayoutEntity flowLayoutEntity = new FlowLayoutEntity();
                                                flowLayoutEntity.lable = jsonObject.getString("flowNameStr");
                                                flowLayoutEntity.backColor = jsonObject.getString("color");
                                                flowLayoutEntity.textColor = jsonObject.getString("fontColor");
                                                flowList.add(flowLayoutEntity);
                                            }
                                        }
                                    }
                                    flowLayout.setLables(flowList);
                                    lineaLayout.addView(flowLayout);
                                    dialogLinear.addView(lineaLayout);
                                    dialogLinear.addView(ContractConfigView.getDetailsGroup((Activity) context, "项目名称：", json.getString("ProjectName")));
                                    dialogLinear.addView(ContractConfigView.getDetailsGroup((Activity) context, "业务员：", json.getString("ClerkName")));
                                    dialogLinear.addView(ContractConfigView.getDetailsGroup((Activity) context, "创建时间：", json.getString("CreateTime")));
                                }
                            }
                        }
                        // The dialog opens even when repeatInfoArray is missing or empty, then
                        // showing only the notice text as its message; it cannot be cancelled and
                        // closes only through its button.
                        final AlertDialog alertDg = new AlertDialog(context).builder();
                        alertDg.setTitle("客户手机重复")
                                .setMsg(lists.get((int) v.getTag()).seeInformationStr)
                                .setView(linearLayout)
                                .setCancelable(false)
                                .setPositiveButton("关闭", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDg.dismiss();
                                    }
                                }, 1).show();
                        // Sizes are applied after show: the inner box fills the width and wraps
                        // its height, and so does the outer container.
                        DynamicView.dynamicSizeLinear(-1, -2, dialogLinear);
                        DynamicView.dynamicSizeRela(-1, -2, linearLayout);

                    }
                }
                break;
            }
            default:
                if (mListener != null) {
                    mListener.onItemClick(mRecyView, (int) v.getTag());
                }
                break;
        }
    }

    /**
     * One instance per holder; it cannot hold a position itself because the holder is rebound to
     * different rows.
     */
    private class AttTextWatcher implements TextWatcher {
        ViewHolder holder;

        public AttTextWatcher(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The position comes from the tag onBindViewHolder sets before its setText calls.
            int postion = (int) holder.inputEdit.getTag();
            if (mListener != null) {//接口回调输入的内容
                // Only input rows report their text; keys 13 and 14 are left out.
                if (lists.get(postion).isinput == 1 && lists.get(postion).keyId != 13 && lists.get(postion).keyId != 14) {
                    mListener.onInputContent(mRecyView, postion, s.toString());
                }
                // For keyIds 3, 9 and 19, reaching exactly 11 characters requests a lookup. This
                // happens only if no notice is set and seeInformationArray is not the literal
                // 号码可用. Any other length clears both fields, so typing a 12th character and
                // deleting it again triggers a fresh request at 11.
                if (lists.get(postion).keyId == 3 || lists.get(postion).keyId == 9 || lists.get(postion).keyId == 19) { // 输入手机号做查询
                    CustomAttrs customAttrs = lists.get(postion);
                    if (s.length() == 11) {
                        if (TextUtils.isEmpty(customAttrs.seeInformationStr) && !customAttrs.seeInformationArray.equals("号码可用")) {
                            mListener.onMobileRequest(mRecyView, postion, s.toString());
                        }
                    } else {
                        customAttrs.seeInformationStr = "";
                        customAttrs.seeInformationArray = "";
                        lists.set(postion, customAttrs);
                    }
                }
            }

        }
    }

    /**
     * Must be called for any input, lookup or click callback to fire.
     */
    public void setOnItemClickListener(AddCustomerItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Every callback receives the RecyclerViewRelease given to the constructor and the row
     * position.
     */
    public interface AddCustomerItemClickListener {  //自定义适配器的回调
        void onAuxiliaryClick(RecyclerViewRelease view, int position);//辅助文字点击

        void onItemClick(RecyclerViewRelease view, int position);//item点击

        void onMobileRequest(RecyclerViewRelease view, int position, String mobile);//判断重复和电话

        void onInputContent(RecyclerViewRelease view, int postion, String inputstr);//输入保存
    }
}
