/*
 * A bottom dialog for editing one material line of a consumption bill. Callers use it in this
 * order: the constructor, builder(), getShareDialog(...) and then show(). builder() inflates the
 * layout and wires the listeners. getShareDialog fills the fields from a MachineInfo and remembers
 * its list position. Edits to the unit price, the subtotal or the tax rate run setData. setData
 * writes back into that same MachineInfo and recomputes the tax-inclusive total, tax amount and
 * profit. Submitting recalculates from the last focused field, then broadcasts the entity and
 * position under the action "updateConsumption" and closes the dialog.
 */
package com.mobile.cloudcubic.home.material.consume;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.servicepurchase.beans.MachineInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.MaterialDoubleArithUtil;

import java.text.DecimalFormat;

public class NewConsumptionListInputUtils implements View.OnClickListener, View.OnFocusChangeListener{

    private Context mContext;
    private Dialog dialog;
    /**
     * Captured once in the constructor and used by show() to stretch the dialog to the screen
     * width.
     */
    private Display display;

    private RelativeLayout mShareNeideRela;

    private View close_view;//关闭
    private TextView tv_machine_name,tv_machine_price,tv_machine_reference_price,tv_machine_classify,tv_people_classify,tv_machine_number;
    private TextView material_sum_money,material_profit;//销售金额，利润
    private EditText material_price,material_money,material_tax_rate;
    private TextView submit_tx;//确定

    /**
     * The MachineInfo passed to getShareDialog, mutated in place by setData and sent whole in the
     * submit broadcast.
     */
    private MachineInfo entity;

    /**
     * isInput holds 1 or 3 for the last focused price or subtotal field and stays 0 until one
     * gains focus; setData(0) matches no branch. position is only echoed back in the broadcast.
     * isShowTaxRate of 0 locks the tax-rate field.
     */
    private int isInput,position,isShowTaxRate;


    public NewConsumptionListInputUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before getShareDialog or show, since both use the views and the dialog created
     * here.
     */
    public NewConsumptionListInputUtils builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.home_material_consume_newcomsumptionlist_input_utils_main, null);

        mShareNeideRela = view.findViewById(R.id.share_rela);

        close_view = view.findViewById(R.id.close_view);
        close_view.setOnClickListener(this);

        tv_machine_name = (TextView) view.findViewById(R.id.tv_machine_name);
        tv_machine_price = (TextView) view.findViewById(R.id.tv_machine_price);
        tv_machine_reference_price = (TextView) view.findViewById(R.id.tv_machine_reference_price);
        tv_machine_classify = (TextView) view.findViewById(R.id.tv_machine_classify);
        tv_people_classify = (TextView) view.findViewById(R.id.tv_people_classify);
        tv_machine_number = (TextView) view.findViewById(R.id.tv_machine_number);
        material_sum_money = (TextView) view.findViewById(R.id.material_sum_money);
        material_profit = (TextView) view.findViewById(R.id.material_profit);

        material_price = view.findViewById(R.id.material_price);
        material_money = view.findViewById(R.id.material_money);
        material_tax_rate = view.findViewById(R.id.material_tax_rate);

        // The tax rate recalculates on every keystroke through mode 2, while price and subtotal
        // wait for focus loss.
        material_tax_rate.addTextChangedListener(new AttTextWatcher(2));//税率
        material_price.setOnFocusChangeListener(this);
        material_tax_rate.setOnFocusChangeListener(this);
        material_money.setOnFocusChangeListener(this);

        submit_tx = (TextView) view.findViewById(R.id.submit_tx);
        submit_tx.setOnClickListener(this);

        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setContentView(view);

        return this;
    }

    /**
     * entity is assigned before any setText so the tax-rate watcher, fired when that field is
     * filled below, already has a line to work on.
     */
    public NewConsumptionListInputUtils getShareDialog(MachineInfo machineInfo, int position,int isShowTaxRate){
        this.entity = machineInfo;
        this.position = position;
        this.isShowTaxRate = isShowTaxRate;
        tv_machine_name.setText(machineInfo.machineName);
        tv_machine_classify.setText("类别："+machineInfo.machineClassify);
        tv_people_classify.setText("规格："+machineInfo.spec);
        tv_machine_number.setText("单位："+machineInfo.unit);

        //设置物料价格
        tv_machine_price.setText("价税合计：¥0.00");
        tv_machine_reference_price.setText("预计销售价：¥"+machineInfo.salesPrice);

        material_price.setText(machineInfo.unitPrice);
        Utils.setEditCursorLast(material_price);

        // Subtotal starts as unit price times count; for example, "12.5" and a count of 4 give
        // 50.0.
        material_money.setText(""+MaterialDoubleArithUtil.mul(Utils.setDouble(machineInfo.unitPrice),machineInfo.count));

        // The percent sign is stripped so the field holds a bare number. Setting the text fires
        // AttTextWatcher, which runs setData(2) using the subtotal set just above.
        material_tax_rate.setText(machineInfo.taxrate.replace("%",""));

        // Sales amount is the expected sales price times count.
        material_sum_money.setText(""+MaterialDoubleArithUtil.mul(Utils.setDouble(machineInfo.salesPrice),machineInfo.count));
        // A non-empty profits marks a line that was already edited, so its saved subtotal, sales
        // amount and profit replace the freshly computed ones.
        if(!TextUtils.isEmpty(machineInfo.profits)){
            material_money.setText(machineInfo.totalMoney);
            material_sum_money.setText(machineInfo.salesAmount);
            material_profit.setText(machineInfo.profits);
        }
        if(isShowTaxRate == 0){
            material_tax_rate.setFocusable(false);
            material_tax_rate.setFocusableInTouchMode(false);
        }
        return this;
    }

    /**
     * Formats to at most two decimals and drops trailing zeros; for example, 50.0 prints as "50"
     * and 3.456 prints as "3.46".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This runs on both gaining and losing focus, but only a move out of price or subtotal
        // recalculates from that field.
        if (v.getId() == R.id.material_price) {//单价
            // isInput is recorded on gaining focus too, so submit can recompute from a field that
            // still has focus.
            isInput = 1;
            if (!hasFocus) {
                setData(1);
            }
        } else if (v.getId() == R.id.material_money) {//小计
            isInput = 3;
            if (!hasFocus) {
                setData(3);
            }
        }
    }

    /**
     * number is passed straight to setData as its mode; builder() attaches this watcher only to
     * the tax rate, with mode 2.
     */
    private class AttTextWatcher implements TextWatcher {
        int number;

        public AttTextWatcher(int attUnitReal) {
            this.number = attUnitReal;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setData(number);
        }
    }

    /**
     * Mode 1 starts from the unit price, mode 2 from the tax rate and mode 3 from the subtotal.
     * For example, with unit price 10, count 3, tax rate "13" and sales price 15, mode 1 gives
     * subtotal 30 and a tax part of 10 × 0.13 × 3 = 3.9. That makes the total "¥33.9" and the
     * profit 45 − 33.9 = 11.1.
     */
    private void setData(int isInputInt) {
        try {
            if (isInputInt == 1) {//单价输入
                if(entity != null){
                    entity.unitPrice = material_price.getText().toString();
                    entity.totalMoney = "" + MaterialDoubleArithUtil.mul(Utils.setDouble(entity.unitPrice), entity.count);//不含税价金额
                    //税额
                    entity.taxAmount = "" + MaterialDoubleArithUtil.mul(Utils.setDouble(entity.totalMoney), MaterialDoubleArithUtil.div(Utils.setDouble(entity.taxrate), 100, 2));
                    // material_money has no text watcher, so setting it here does not trigger
                    // another recalculation.
                    material_money.setText("" + df.format(MaterialDoubleArithUtil.mul(Utils.setDouble(entity.unitPrice), entity.count)));
                    // Profit is updated below from the new tax-inclusive total.
                    entity.machinePrice = "¥"+ df.format(MaterialDoubleArithUtil.add(Utils.setDouble(material_money.getText().toString()),
                            MaterialDoubleArithUtil.mul(
                                    MaterialDoubleArithUtil.mul(
                                            Utils.setDouble(entity.unitPrice),MaterialDoubleArithUtil.div(Utils.setDouble(entity.taxrate.replace("%","")),100,2)
                                    ),
                                    entity.count
                            )
                            )
                    );
                    tv_machine_price.setText("价税合计：" +  entity.machinePrice);
                    //算利润
                    material_profit.setText(""+df.format(MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(entity.salesPrice),entity.count),Utils.setDouble(entity.machinePrice.replace("¥","")))));
                }

            } else if (isInputInt == 2) {//税率
                if(entity != null){
                    entity.taxrate = material_tax_rate.getText().toString();
                    // The untaxed part is read from the subtotal field's current text, and the tax
                    // part from unit price × rate/100 × count.
                    entity.machinePrice = "¥"+MaterialDoubleArithUtil.add(Utils.setDouble(material_money.getText().toString()),
                            MaterialDoubleArithUtil.mul(
                                    MaterialDoubleArithUtil.mul(
                                            Utils.setDouble(entity.unitPrice),MaterialDoubleArithUtil.div(Utils.setDouble(entity.taxrate.replace("%","")),100,2)
                                    ),
                                    entity.count
                            )
                    );
                    // The tax amount uses the totalMoney stored on the entity, not the text in the
                    // subtotal field.
                    entity.taxAmount = "" + MaterialDoubleArithUtil.mul(Utils.setDouble(entity.totalMoney), MaterialDoubleArithUtil.div(Utils.setDouble(entity.taxrate), 100, 2));
                    tv_machine_price.setText("价税合计：¥" +  df.format(Utils.setDouble(entity.machinePrice.replace("¥",""))));
                    //算利润
                    material_profit.setText(""+df.format(MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(entity.salesPrice),entity.count),Utils.setDouble(entity.machinePrice.replace("¥","")))));
                }

            } else if (isInputInt == 3) {//不含税价金额
                if(entity != null){
                    entity.totalMoney = material_money.getText().toString();
                    // Unit price is the subtotal divided by count to two places; for example, 50
                    // over 4 gives 12.5.
                    entity.unitPrice = "" + MaterialDoubleArithUtil.div(Utils.setDouble(entity.totalMoney),
                            entity.count, 2);//计算单价
                    // material_price has no text watcher either, so this write-back does not loop
                    // into mode 1.
                    material_price.setText(df.format(Utils.setDouble(entity.unitPrice)));

                    entity.machinePrice = "¥"+MaterialDoubleArithUtil.add(Utils.setDouble(material_money.getText().toString()),
                            MaterialDoubleArithUtil.mul(
                                    MaterialDoubleArithUtil.mul(
                                            Utils.setDouble(entity.unitPrice),MaterialDoubleArithUtil.div(Utils.setDouble(entity.taxrate.replace("%","")),100,2)
                                    ),
                                    entity.count
                            )
                    );
                    entity.taxAmount = "" + MaterialDoubleArithUtil.mul(Utils.setDouble(entity.totalMoney), MaterialDoubleArithUtil.div(Utils.setDouble(entity.taxrate), 100, 2));
                    tv_machine_price.setText("价税合计：¥" + df.format(Utils.setDouble(entity.machinePrice.replace("¥",""))));
                    //算利润
                    material_profit.setText(""+df.format(MaterialDoubleArithUtil.sub(MaterialDoubleArithUtil.mul(Utils.setDouble(entity.salesPrice),entity.count),Utils.setDouble(entity.machinePrice.replace("¥","")))));
                }

            }
        } catch (Exception e) {
            // Any exception stops the rest of that mode's updates; fields and entity values
            // written earlier in the call keep their new values.
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {
        int view = v.getId();
        if(view == R.id.close_view){
            dismiss();
        }else if(view == R.id.submit_tx){
            // A field that still has focus has not yet fired its focus-loss recalculation, so the
            // last focused mode is run again before the entity is sent.
            setData(isInput);
            Intent intent = new Intent();
            // The receiver must register this exact action string to get the edited entity and its
            // position.
            intent.setAction("updateConsumption");
            intent.putExtra("entity",entity);
            intent.putExtra("position",position);
            mContext.sendBroadcast(intent);
            dismiss();
        }
    }

    public void show(){
        try{
            mShareNeideRela.setVisibility(View.VISIBLE);
            dialog.show();
            Window dialog2 = dialog.getWindow();
            WindowManager.LayoutParams wl = dialog2.getAttributes();
            // Set after dialog.show(), so the window exists; the dialog is stretched to full
            // screen width and pinned to the bottom.
            wl.width = display.getWidth();
            wl.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(wl);
        }catch (Exception e){

        }

    }

    public void dismiss(){
        try{
            // Exceptions from hiding the panel or dismissing the dialog are caught and ignored.
            mShareNeideRela.setVisibility(View.GONE);
            dialog.dismiss();
        }catch (Exception e){

        }

    }
}
