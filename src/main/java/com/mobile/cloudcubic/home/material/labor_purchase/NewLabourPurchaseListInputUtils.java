/*
 * Shows a bottom-anchored input dialog for one labour purchase line, lets the user edit its unit
 * price and tax rate, and sends the edited line back by broadcast. Callers construct it, call
 * builder() to inflate the views and create the dialog, then getShareDialog() to bind a
 * MachineInfo, then show(); each later call relies on views that builder() creates. Text watchers
 * on the two edit fields write every edit straight into the bound MachineInfo and recompute total,
 * tax-inclusive price and profit on screen. Submitting copies profit and sales amount into that
 * same object and broadcasts it with its list position.
 */
package com.mobile.cloudcubic.home.material.labor_purchase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

/**
 * 人工采购清单输入弹框
 */
public class NewLabourPurchaseListInputUtils implements View.OnClickListener {
    private Dialog dialog;
    private View close_view;//关闭视图
    /**
     * The line being edited; the watchers and the submit handler change this object in place, so
     * the caller's instance carries the edits too.
     */
    private MachineInfo entity;
    /**
     * Default display, read in show() to stretch the dialog to the full screen width.
     */
    private Display display;
    private Context mContext;
    /**
     * Root panel that show() makes visible and dismiss() hides around the dialog itself.
     */
    private RelativeLayout mShareNeideRela;
    /**
     * List index of the bound line, passed through unchanged in the submit broadcast.
     */
    private int position;
    private TextView tv_machine_name;//名称
    private TextView tv_machine_price;//当前价格
    private TextView tv_machine_reference_price;//销售价
    private TextView tv_machine_classify;//类别
    private TextView tv_people_classify;//规格
    private TextView tv_machine_number;//单位
    private TextView material_sum_money;//销售总金额
    private TextView tv_machine_cost_price;//成本价格
    private TextView material_profit;//毛利
    private EditText material_price;//单价
    private TextView material_money;//总金额
    private EditText material_tax_rate;//税率
    private TextView submit_tx;

    public NewLabourPurchaseListInputUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Only the display is captured here; no views exist until builder() runs.
        display = windowManager.getDefaultDisplay();

    }

    public NewLabourPurchaseListInputUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_material_labour_purchase_newlabourpurchaselist_input_utils_main, null);
        mShareNeideRela = view.findViewById(R.id.share_rela);
        close_view = view.findViewById(R.id.close_view);
        close_view.setOnClickListener(this);
        tv_machine_name = view.findViewById(R.id.tv_machine_name);
        tv_machine_price = view.findViewById(R.id.tv_machine_price);
        tv_machine_reference_price = view.findViewById(R.id.tv_machine_reference_price);
        tv_machine_classify = view.findViewById(R.id.tv_machine_classify);
        tv_people_classify = view.findViewById(R.id.tv_people_classify);
        tv_machine_number = view.findViewById(R.id.tv_machine_number);
        material_sum_money = view.findViewById(R.id.material_sum_money);
        tv_machine_cost_price = view.findViewById(R.id.tv_machine_cost_price);
        material_profit = view.findViewById(R.id.material_profit);

        material_price = view.findViewById(R.id.material_price);
        material_money = view.findViewById(R.id.material_money);
        material_tax_rate = view.findViewById(R.id.material_tax_rate);

        // Watcher 1 handles unit price and watcher 2 tax rate. They are attached before any entity
        // is bound, so the setText calls in getShareDialog() already trigger them.
        material_price.addTextChangedListener(new AttTextWatcher(1));
        material_tax_rate.addTextChangedListener(new AttTextWatcher(2));
        submit_tx = view.findViewById(R.id.submit_tx);submit_tx.setOnClickListener(this);
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext,
                R.style.InputDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Binds an entity to the views built by builder(), which must have run first or every view
     * field is still null. Setting the price and tax-rate text fires the watchers, which write
     * back into the entity and fill in total, price and profit. The saved figures override them if
     * the line was submitted before. A type of 0 makes the tax rate read-only.
     */
    public NewLabourPurchaseListInputUtils getShareDialog(MachineInfo entity, int position, int type) {//type为0时税率不可编辑
        // Assigned before any setText below, because the watchers skip all work while entity is
        // null.
        this.entity = entity;
        this.position = position;
        tv_machine_name.setText(entity.machineName);
        tv_machine_classify.setText(Utils.isContentHtml("<font color='#9E9E9E'>类别：</font>" + entity.machineClassify));
        tv_people_classify.setText(Utils.isContentHtml("<font color='#9E9E9E'>规格：</font>" + entity.spec));
        tv_machine_number.setText(Utils.isContentHtml("<font color='#9E9E9E'>单位：</font>" + entity.unit));
        // Placeholder only; the unit-price watcher replaces it as soon as the bound unit price
        // parses as a number.
        tv_machine_price.setText("¥0.00");
        tv_machine_reference_price.setText(Utils.isContentHtml("<font color='#9E9E9E'>销售价：</font>¥" + entity.salesPrice));
        tv_machine_cost_price.setText(Utils.isContentHtml("<font color='#9E9E9E'>成本价：</font>¥" + entity.costPrice));

        // This fires watcher 1, which recomputes totalMoney, machinePrice and profit from the
        // stored unit price and count.
        material_price.setText(entity.unitPrice);
        Utils.setEditCursorLast(material_price);
        // Values that fail Double.valueOf, such as an empty unit price, throw
        // NumberFormatException here; it is caught so the dialog still opens.
        try {
            material_money.setText(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The entity may hold the rate with a percent sign, but the field shows only the number.
        // Editing the field then stores the bare number back into entity.taxrate via watcher 2.
        material_tax_rate.setText(entity.taxrate.replace("%", ""));
        // salesPrice must parse as a number: this call is outside any try, so a non-numeric value
        // throws NumberFormatException out of getShareDialog().
        material_sum_money.setText(DoubleArithUtil.mul(Double.valueOf(entity.salesPrice), entity.count) + "");
        // Submitting fills profits, so a non-empty value marks a line edited before. Its stored
        // total, sales amount and profit then replace the values just recomputed.
        if (!TextUtils.isEmpty(entity.profits)) {
            material_money.setText(entity.totalMoney);
            material_sum_money.setText(entity.salesAmount);
            material_profit.setText(entity.profits);
        }
        // Without focus the tax-rate field cannot be typed into, so its watcher never runs from
        // user input.
        if (type == 0) {
            material_tax_rate.setFocusable(false);
            material_tax_rate.setFocusableInTouchMode(false);
        }
        return this;
    }

    /**
     * Recomputes the line's figures whenever one edit field changes; number selects which field it
     * watches, as assigned in builder(). Any text that fails Double.valueOf, such as an empty
     * field or a lone dot, is caught, and the figures shown keep their last values.
     */
    private class AttTextWatcher implements TextWatcher {
        int number;

        public AttTextWatcher(int number) {
            this.number = number;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            try {
                if (number == 1 && entity != null) {
                    // The raw field text is stored even when it does not parse, so
                    // entity.unitPrice can hold a non-numeric string after an aborted update.
                    entity.unitPrice = s.toString();
                    entity.totalMoney = DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "";
                    material_money.setText(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "");
                    // Tax-inclusive price = total + unitPrice × (taxrate / 100) × count, prefixed
                    // with ¥. Example: unit price 10, count 3, tax rate 6 gives 30 + 1.8 = ¥31.8.
                    // The total is read back from material_money, so the line above must run
                    // first.
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                } else if (number == 2 && entity != null) {
                    // A tax-rate edit leaves unit price and total alone and only recomputes the
                    // tax-inclusive price and profit from them.
                    entity.taxrate = s.toString();
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                    // Profit is salesPrice * count minus the tax-inclusive price, with the "¥"
                    // prefix stripped first. With sales price 12 and the numbers above: 36 - 31.8
                    // = 4.2. A unit-price change also refreshes profit once the edit completes.
                    material_profit.setText(DoubleArithUtil.sub(DoubleArithUtil.mul(Double.valueOf(entity.salesPrice), entity.count), Double.valueOf(entity.machinePrice.replace("¥", ""))) + "");
                } else if (number == 3 && entity != null) {
                    entity.totalMoney = s.toString();
                    entity.unitPrice = DoubleArithUtil.div(Double.valueOf(entity.totalMoney), entity.count) + "";
                    material_price.setText(entity.unitPrice);
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                    material_profit.setText(DoubleArithUtil.sub(DoubleArithUtil.mul(Double.valueOf(entity.salesPrice), entity.count), Double.valueOf(entity.machinePrice.replace("¥", ""))) + "");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs with the text as it was before the edit and repeats the same recomputation on it.
         * onTextChanged and afterTextChanged then recompute from the new text, so the new text
         * decides the final figures.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            try {
                if (number == 1 && entity != null) {
                    entity.unitPrice = s.toString();
                    entity.totalMoney = DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "";
                    material_money.setText(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "");
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                } else if (number == 2 && entity != null) {
                    entity.taxrate = s.toString();
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                    material_profit.setText(DoubleArithUtil.sub(DoubleArithUtil.mul(Double.valueOf(entity.salesPrice), entity.count), Double.valueOf(entity.machinePrice.replace("¥", ""))) + "");
                } else if (number == 3 && entity != null) {
                    entity.totalMoney = s.toString();
                    entity.unitPrice = DoubleArithUtil.div(Double.valueOf(entity.totalMoney), entity.count) + "";
                    material_price.setText(entity.unitPrice);
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                    material_profit.setText(DoubleArithUtil.sub(DoubleArithUtil.mul(Double.valueOf(entity.salesPrice), entity.count), Double.valueOf(entity.machinePrice.replace("¥", ""))) + "");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (number == 1 && entity != null) {
                    entity.unitPrice = s.toString();
                    entity.totalMoney = DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "";
                    material_money.setText(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), entity.count) + "");
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                    // Profit = salesPrice × count − tax-inclusive price, with the ¥ stripped so
                    // the stored price string parses again.
                    material_profit.setText(DoubleArithUtil.sub(DoubleArithUtil.mul(Double.valueOf(entity.salesPrice), entity.count), Double.valueOf(entity.machinePrice.replace("¥", ""))) + "");
                } else if (number == 2 && entity != null) {
                    entity.taxrate = s.toString();
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                    material_profit.setText(DoubleArithUtil.sub(DoubleArithUtil.mul(Double.valueOf(entity.salesPrice), entity.count), Double.valueOf(entity.machinePrice.replace("¥", ""))) + "");
                } else if (number == 3 && entity != null) {
                    entity.totalMoney = s.toString();
                    entity.unitPrice = DoubleArithUtil.div(Double.valueOf(entity.totalMoney), entity.count) + "";
                    material_price.setText(entity.unitPrice);
                    entity.machinePrice = "¥" + DoubleArithUtil.add(Double.valueOf(material_money.getText().toString()),
                            DoubleArithUtil.mul(DoubleArithUtil.mul(Double.valueOf(entity.unitPrice), DoubleArithUtil.div(Double.valueOf(entity.taxrate.replace("%", "")), 100.0)), entity.count));
                    tv_machine_price.setText(entity.machinePrice + "");
                    material_profit.setText(DoubleArithUtil.sub(DoubleArithUtil.mul(Double.valueOf(entity.salesPrice), entity.count), Double.valueOf(entity.machinePrice.replace("¥", ""))) + "");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing discards nothing: the watchers have already written each edit into the
            // entity.
            case R.id.close_view:
                dismiss();
                break;
            case R.id.submit_tx:
                Intent intent = new Intent();
                intent.setAction("updateConsumption");
                // Profit and sales amount are taken from the screen at submit time. The other
                // edited fields were written into the entity as the user typed.
                entity.profits = material_profit.getText().toString();
                entity.salesAmount = material_sum_money.getText().toString();
                intent.putExtra("entity", entity);
                intent.putExtra("position", position);
                // Sent under the action "updateConsumption"; any receiver registered for that
                // action gets the edited entity and its position.
                mContext.sendBroadcast(intent);
                dismiss();
                break;
        }

    }


    /**
     * Any exception, for example when builder() was never called, is swallowed, and nothing is
     * shown.
     */
    public void show() {
        try {
            mShareNeideRela.setVisibility(View.VISIBLE);
            dialog.show();
            // Width and bottom gravity are set after dialog.show(), giving a full-width sheet
            // anchored to the bottom edge.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = display.getWidth(); //设置宽度
            lp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
    }



    /**
     * Like show(), any failure here is swallowed silently.
     */
    public void dismiss() {
        try {
            mShareNeideRela.setVisibility(View.GONE);
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
