/*
 * Binds a list of CommodityInfo rows to editable receiving rows. Each row shows the order, shipped
 * and confirmed totals and offers a count field, a money field and a photo grid. Text watchers
 * check the typed count and money against what is left to confirm, restyle the field and set
 * isCountOverdue or isMoneyOverdue on the shared row object; getIsOverdue later scans those flags.
 * A typed count also rewrites the money field as price times count, so the money check runs right
 * after it. Photo taps record the row in currentPosition and start a camera or gallery picker on
 * the hosting MaterialsReceivingActivity with request code 732.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.entity.ManyCamera;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.MaterialsReceivingActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ImageSelectViewResult;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is its own focus listener for both input fields of every row; see onFocusChange.
 */
public class MaterilsReceivingAdapter extends BaseAdapter implements View.OnFocusChangeListener {
    private Context mContext;
    /**
     * Row whose photo grid was tapped last; it is set only in the camera click handler and read
     * back through getCurrentPosition.
     */
    private int currentPosition;
    private int signType;
    /**
     * Optional callback that is told the row index before the photo source sheet opens; when it is
     * null, nobody is told.
     */
    private ClickPicter clickPic;

    public MaterilsReceivingAdapter setClickPic(ClickPicter clickPic) {
        this.clickPic = clickPic;
        return this;
    }

    /**
     * The list is held by reference, not copied, so flag and photo changes made here are visible
     * to whoever passed it in.
     */
    private List<CommodityInfo> commodityInfos;

    /**
     * Returns true as soon as any row has its count or money flag at 1; an empty list gives false.
     * Rows never edited keep whatever flags they arrived with.
     */
    public boolean getIsOverdue() {
        boolean isOverdue = false;
        for (int i = 0; i < commodityInfos.size(); i++) {
            if (commodityInfos.get(i).isCountOverdue == 1 || commodityInfos.get(i).isMoneyOverdue == 1) {
                isOverdue = true;
                break;
            }
        }
        return isOverdue;
    }

    /**
     * Hands back the same list the adapter edits, including the overdue flags and picture lists
     * written by the watchers and the photo grid.
     */
    public List<CommodityInfo> getList() {
        return this.commodityInfos;
    }

    /**
     * Row of the last photo tap, or 0 before any tap, so a caller can tell which row a picker
     * result belongs to.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public MaterilsReceivingAdapter(Context context, List<CommodityInfo> listTrend, int signType) {
        this.mContext = context;
        this.commodityInfos = listTrend;
        this.signType = signType;
    }

    @Override
    public int getCount() {
        return commodityInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final ViewHolder holder;
        // A view is inflated and its watchers attached only once; recycled views reuse them, so
        // the watchers read the row from holder.position rather than from the position captured on
        // this first bind.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_nailsupply_materialsreceiving_item, null);
            holder.tv_commodity_name = view.findViewById(R.id.tv_commodity_name);
            holder.tv_qty_count = view.findViewById(R.id.tv_qty_count);
            holder.input_count = view.findViewById(R.id.input_count);
            holder.input_money = view.findViewById(R.id.input_money);
            holder.signfor_remark = view.findViewById(R.id.signfor_remark);
            holder.tv_commodity_size = view.findViewById(R.id.tv_commodity_size);
            holder.tv_commodity_check_count = view.findViewById(R.id.tv_commodity_check_count);
            holder.count_money_tx = view.findViewById(R.id.count_money_tx);
            holder.tv_commodity_check_money = view.findViewById(R.id.tv_commodity_check_money);
            holder.money_symbol_tx = view.findViewById(R.id.money_symbol_tx);
            holder.imageSelectView = (ImageSelectViewResult) view.findViewById(R.id.image_selelt);
            // The tag is the field itself, so onFocusChange can cast the view's tag back to an
            // EditText.
            holder.input_count.setTag(holder.input_count);
            holder.input_count.setSelectAllOnFocus(true);
            holder.input_count.setOnFocusChangeListener(this);

            holder.input_money.setTag(holder.input_money);
            holder.input_money.setSelectAllOnFocus(true);
            holder.input_money.setOnFocusChangeListener(this);


            final EditText ed = holder.input_count;
            final EditText moneyEd = holder.input_money;
            holder.input_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text is ignored, so clearing the field keeps the old flag and styling
                    // until focus leaves and onFocusChange writes "0".
                    if (TextUtils.isEmpty(editable.toString())) {
                        return;
                    }
                    final int position = holder.position;
                    try {
                        CommodityInfo item = commodityInfos.get(position);
                        // The row is overdue only when the entry is positive and would push the
                        // confirmed total past the ordered quantity. With qty 10 and signQty 4,
                        // typing 7 gives 11 > 10 and flags the row, while 6 gives exactly 10 and
                        // passes.
                        if ((commodityInfos.get(position).signQty + Float.valueOf(editable.toString())) > commodityInfos.get(position).qty && Float.valueOf(editable.toString()) > 0) {
                            ed.setTextColor(mContext.getResources().getColor(R.color.Orange_Red_Label_Prompt));
                            ed.setBackgroundResource(R.drawable.munifamepic_shape_red);
                            DynamicView.dynamicPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 7), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 7), ed);
                            item.isCountOverdue = 1;
                            commodityInfos.set(position, item);
                        } else {
                            ed.setTextColor(mContext.getResources().getColor(R.color.wuse41));
                            ed.setBackgroundResource(R.drawable.munifamepic);
                            DynamicView.dynamicPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 7), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 7), ed);
                            // Any value within the limit, zero included, clears the flag.
                            if (Float.valueOf(editable.toString()) >= 0) {
                                item.isCountOverdue = 0;
                            }
                            commodityInfos.set(position, item);
                        }
                        // This runs for flagged and accepted counts alike: with price 2.5 and
                        // count 6, the money field receives the product 15. Because setText fires
                        // the money watcher below, the money check follows every count edit.
                        moneyEd.setText(DoubleArithUtil.mul(commodityInfos.get(position).price, Float.valueOf(editable.toString())) + "");
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    Utils.setEditCursorLast(ed);
                }
            });
            holder.input_money.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(editable.toString())) {
                        return;
                    }
                    final int position = holder.position;
                    try {
                        CommodityInfo item = commodityInfos.get(position);
                        // Money uses the same rule: with amount 100 and signAmount 40, typing 61
                        // flags the row and 60 passes. The currency symbol next to the field is
                        // recolored along with the field.
                        if ((commodityInfos.get(position).signAmount + Float.valueOf(editable.toString())) > Float.valueOf(commodityInfos.get(position).amount) && Float.valueOf(editable.toString()) > 0) {
                            moneyEd.setTextColor(mContext.getResources().getColor(R.color.Orange_Red_Label_Prompt));
                            moneyEd.setBackgroundResource(R.drawable.munifamepic_shape_red);
                            DynamicView.dynamicPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 7), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 7), moneyEd);
                            holder.money_symbol_tx.setTextColor(mContext.getResources().getColor(R.color.Orange_Red_Label_Prompt));
                            item.isMoneyOverdue = 1;
                            commodityInfos.set(position, item);
                        } else {
                            moneyEd.setTextColor(mContext.getResources().getColor(R.color.wuse41));
                            moneyEd.setBackgroundResource(R.drawable.munifamepic);
                            DynamicView.dynamicPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 7), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 7), moneyEd);
                            holder.money_symbol_tx.setTextColor(mContext.getResources().getColor(R.color.wuse41));
                            // A negative amount lands in this branch but keeps any flag already
                            // set, the same as for counts.
                            if (Float.valueOf(editable.toString()) >= 0) {
                                item.isMoneyOverdue = 0;
                            }
                            commodityInfos.set(position, item);
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    Utils.setEditCursorLast(moneyEd);
                }
            });
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This must be set before the setText calls below. Those calls fire the watchers, which
        // would otherwise check the new text against the row this view showed before.
        holder.position = position;
        holder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
        holder.tv_qty_count.setText("订单数量：" + commodityInfos.get(position).qty);
        holder.tv_commodity_size.setText("发货数量：" + commodityInfos.get(position).postQty);
        holder.tv_commodity_check_count.setText("已确认数：" + commodityInfos.get(position).signQty);
        holder.count_money_tx.setText("数量金额：￥" + commodityInfos.get(position).amount);
        holder.tv_commodity_check_money.setText("已确认金额：￥" + commodityInfos.get(position).signAmount);
        holder.signfor_remark.setText(commodityInfos.get(position).remark);

        try {
            // Without a saved inputCount, the field is prefilled with what is left to confirm, qty
            // minus signQty, or "0" when nothing is left; qty 10 with signQty 10 shows "0".
            // Setting text here runs the count watcher, so the flags are recomputed on every bind.
            if (TextUtils.isEmpty(commodityInfos.get(position).inputCount)) {
                if (DoubleArithUtil.sub(commodityInfos.get(position).qty, commodityInfos.get(position).signQty) > 0) {
                    holder.input_count.setText(DoubleArithUtil.sub(commodityInfos.get(position).qty, commodityInfos.get(position).signQty) + "");
                } else {
                    holder.input_count.setText("0");
                }
            } else {
                holder.input_count.setText(commodityInfos.get(position).inputCount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs after the count prefill, so the money value set here replaces the product the
        // count watcher just wrote. It falls back to amount minus signAmount, or "0" when nothing
        // is left.
        try {
            if (TextUtils.isEmpty(commodityInfos.get(position).inputMoney)) {
                if (DoubleArithUtil.sub(Float.valueOf(commodityInfos.get(position).amount), commodityInfos.get(position).signAmount) > 0)
                    holder.input_money.setText(DoubleArithUtil.sub(Float.valueOf(commodityInfos.get(position).amount), commodityInfos.get(position).signAmount) + "");
                else
                    holder.input_money.setText("0");
            } else {
                holder.input_money.setText(commodityInfos.get(position).inputMoney);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // The grid's limit and current pictures come from the row's selectPicterSum and addPicList
        // on every bind.
        holder.imageSelectView.clearMargin();
        holder.imageSelectView.setGridNum(commodityInfos.get(position).selectPicterSum);
        holder.imageSelectView.clearStyle(R.color.trans);
        holder.imageSelectView.setResults(commodityInfos.get(position).addPicList);
        // The handler is reattached on every bind, so the position it captures is the row
        // currently shown.
        holder.imageSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The row is recorded before the sheet opens, so both picker options and
                // getCurrentPosition agree on which row was tapped.
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                // The title shows the row's selectPicterSum as the maximum, the same limit the
                // pickers receive.
                new ActionSheetDialog(mContext)
                        .builder()
                        .setTitle("选择照片来源[" + holder.imageSelectView.getResults().size() + "/" + commodityInfos.get(position).selectPicterSum + "]")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The continuous camera receives every row's remark and
                                        // picture list as ManyCamera entries in list order, plus
                                        // the tapped row index. mContext must be a
                                        // MaterialsReceivingActivity, because any other context
                                        // makes the cast below fail.
                                        Intent awsCameraIntent = new Intent(mContext, ContinuityCameraNewActivity.class);
                                        awsCameraIntent.putExtra("selector_max_image_number", commodityInfos.get(position).selectPicterSum);
                                        awsCameraIntent.putExtra("selector_min_image_size", 100000);
                                        awsCameraIntent.putExtra("selector_show_camera", true);
                                        awsCameraIntent.putStringArrayListExtra("selector_initial_selected_list", holder.imageSelectView.getResults());
                                        ArrayList<ManyCamera> manyCameras = new ArrayList<>();
                                        for (int i = 0; i < commodityInfos.size(); i++) {
                                            ManyCamera manyCamera = new ManyCamera();
                                            manyCamera.title = commodityInfos.get(i).remark;
                                            manyCamera.pic = commodityInfos.get(i).addPicList;
                                            manyCameras.add(manyCamera);
                                        }
                                        awsCameraIntent.putExtra("many", manyCameras);
                                        awsCameraIntent.putExtra("position", currentPosition);
                                        awsCameraIntent.putExtra("isWaterMark", 1);
                                        ((MaterialsReceivingActivity) mContext).startActivityForResult(awsCameraIntent, 732);
                                    }
                                })
                        .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        // The gallery picker gets the same limit and current
                                        // selection but no row list. Both options use request code
                                        // 732, so the request code alone does not tell the two
                                        // apart.
                                        Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                                        intent.putExtra("selector_max_image_number", commodityInfos.get(position).selectPicterSum);
                                        intent.putExtra("selector_min_image_size", 100000);
                                        intent.putExtra("selector_show_camera", true);
                                        intent.putStringArrayListExtra("selector_initial_selected_list", holder.imageSelectView.getResults());
                                        ((MaterialsReceivingActivity) mContext).startActivityForResult(intent, 732);
                                    }
                                }).show();
            }
        });
        // Keeps the row's addPicList in step with pictures added to or removed from the grid; the
        // listener is replaced on each bind, so it targets the row shown.
        holder.imageSelectView.setonPicListChange(new ImageSelectViewResult.onPicListChange() {
            @Override
            public void change(ArrayList<String> results) {
                commodityInfos.get(position).addPicList = results;
                commodityInfos.set(position, commodityInfos.get(position));
            }
        });


        return view;
    }

    /**
     * position is the row this recycled view currently shows and is updated on every bind.
     */
    private class ViewHolder {
        TextView tv_commodity_name, tv_qty_count;
        EditText input_count;
        EditText input_money;
        EditText signfor_remark;
        TextView tv_commodity_size;
        TextView tv_commodity_check_count;
        TextView tv_commodity_check_money;
        ImageSelectViewResult imageSelectView;
        TextView count_money_tx;
        TextView money_symbol_tx;
        int position;
    }

    /**
     * Serves both input fields: gaining focus selects the whole text so typing replaces it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText countet = (EditText) v.getTag();
        if (hasFocus) {
            Selection.selectAll(countet.getText());
        } else {
            if (TextUtils.isEmpty(countet.getText().toString())) {
                // Leaving a field empty sets it to "0". This runs the watcher with zero, which
                // clears the overdue flag.
                countet.setText("0");

            }
        }
    }

    /**
     * Lets the host learn the row index before the photo source sheet appears.
     */
    public interface ClickPicter {
        void onClickPosition(int position);
    }
}
