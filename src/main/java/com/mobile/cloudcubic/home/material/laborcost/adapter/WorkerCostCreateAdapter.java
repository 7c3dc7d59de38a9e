/*
 * Binds a list of WorkerCost entries to RecyclerView rows, each holding a picture picker, fee
 * inputs, process controls built from the entry's Process list, and pay, work-type and category
 * selectors. User actions are not handled here: clicks, fee edits and a money field losing focus
 * are forwarded, with the row position, to the OperationWorkerCost listener set through
 * setListener. Picture requests start a selector activity through the hosting Activity, and
 * currentPosition records which row asked so the host can route the result back. A bind with a
 * non-empty payload refreshes only a row's pictures. listID gathers one IdType per distinct
 * Process instance bound, for callers to read through getListID.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.entity.ManyCamera;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCost;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * 劳务成本适配器
 */
public class WorkerCostCreateAdapter extends RecyclerView.Adapter<WorkerCostCreateAdapter.H>implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Shared with the caller: getList returns this same list, and picture edits write back into
     * its entries.
     */
    private List<WorkerCost> mList;
    private Activity mContext;
    /**
     * Row whose camera button was last tapped; it is set before the picker starts, so
     * getCurrentPosition tells the host which entry the returned pictures belong to.
     */
    private int currentPosition;
    private ClickPic clickPic;

    /**
     * When 1, the last row shows the add button; any other value hides it.
     */
    private int getworkercostdetail;
    /**
     * 0 hides the total-fee block in every row; any other value shows it.
     */
    private int isShowToTalFeeInput;
    /**
     * Used only by setScroll.
     */
    private RecyclerView recyvPic;
    private OperationWorkerCost icallBack;
    /**
     * Grows by one IdType per distinct Process instance ever bound; nothing in this class removes
     * entries.
     */
    private List<IdType> listID = new ArrayList<>();
    /**
     * Backed by an IdentityHashMap, so membership is by object identity: two Process objects that
     * compare equal are both recorded, while rebinding the same object adds nothing.
     */
    private Set<Process> listedProcess = Collections.newSetFromMap(new IdentityHashMap<Process, Boolean>());

    public List<WorkerCost> getList() {
        return mList;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Optional; it is told the row position whenever a camera or continuous-camera button is
     * tapped, before the activity starts.
     */
    public WorkerCostCreateAdapter setClickPic(ClickPic clickPic) {
        this.clickPic = clickPic;
        return this;
    }

    public interface ClickPic {
        void onClickPosition(int position);
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to it appear
     * after the adapter is notified.
     */
    public WorkerCostCreateAdapter(Activity mContext, List<WorkerCost> mList, RecyclerView recyvPic, int getworkercostdetail, int isShowToTalFeeInput) {
        this.mList = mList;
        this.mContext = mContext;
        this.recyvPic = recyvPic;
        this.getworkercostdetail = getworkercostdetail;
        this.isShowToTalFeeInput = isShowToTalFeeInput;
    }

    //创建视图
    @Override
    public H onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching, since RecyclerView attaches the row itself.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_worker_cost_apply_new_item, viewGroup, false);

        return new H(convertView);
    }

    @Override
    public void onBindViewHolder(H holder, int position, List<Object> payloads) {
        // A non-empty payload means only the row's pictures changed, so only the image grid is
        // refreshed; the fee watcher, process controls and listeners from the last full bind stay
        // in place.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.imageSelectView.setResults(mList.get(position).addPicList);
        }
    }

    @Override
    public void onBindViewHolder(final H holder, final int position) {
        // The first row gets the half-border background and every other row the full one.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }
        // The last row has no bottom margin; every other row is spaced 12 dp from the next.
        if (mList.size() - 1 == position) {
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, holder.itemView);
        } else {
            int dp = Utils.dip2px(mContext, 12);
            DynamicView.dynamicMarginLinear(0, 0, 0, dp, holder.itemView);
        }
        final WorkerCost entity = mList.get(position);
        holder.imageSelectView.clearMargin();
        // A grid of up to 9 pictures, matching the 9 minus pics.size() limit passed to both
        // pickers below.
        holder.imageSelectView.setGridNum(9);
        holder.imageSelectView.setWaterMark(1);
        holder.imageSelectView.clearStyle(R.color.trans);
        holder.imageSelectView.setResults(mList.get(position).addPicList);
        holder.imageSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Both camera listeners capture the position from this bind. The selector may add
                // at most 9 minus the entry's saved pics, so 4 saved pictures leave room for 5.
                // The current selection is passed in, and the result comes back to the Activity
                // under request code 5717.
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", (9 - mList.get(position).pics.size()));
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list",
                        holder.imageSelectView.getResults());
                mContext.startActivityForResult(intent, 5717);
            }
        });
        holder.imageSelectView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
            @Override
            public void click() {
                currentPosition = position;
                if (clickPic != null) {
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                intent.putExtra("selector_max_image_number", (9 - mList.get(position).pics.size()));
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list",
                        holder.imageSelectView.getResults());
                // The continuous camera gets one ManyCamera for every entry, not just this row,
                // using the remark as title and the current pictures, plus the tapped row's
                // position and a watermark flag of 1.
                ArrayList<ManyCamera> list = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    ManyCamera camera = new ManyCamera();
                    camera.id = mList.get(i).id;
                    camera.title = mList.get(i).remark;
                    camera.pic = mList.get(i).addPicList;
                    list.add(camera);
                }
                intent.putExtra("many", list);
                intent.putExtra("position", currentPosition);
                intent.putExtra("isWaterMark", 1);
                mContext.startActivityForResult(intent, 5717);
            }
        });
        holder.imageSelectView.setonPicListChange(new ImageSelectView.onPicListChange() {
            @Override
            public void change(ArrayList<String> list, int pos) {
                // entity is already the object held in mList, so set() stores the same instance
                // back; assigning addPicList is what keeps the new pictures for later binds.
                entity.addPicList = list;
                mList.set(position, entity);
            }
        });
        holder.explainEt.setText(entity.remark);
        // The previous watcher must come off before setText. Otherwise filling in entity.fee would
        // fire it and report this fee under the position the recycled view was last bound to.
        if (holder.realityWatcher != null) {
            holder.realityEt.removeTextChangedListener(holder.realityWatcher);
        }
        holder.realityEt.setText(entity.fee);
        // The tag holds the row index.
        holder.realityEt.setTag(position);
        //只能输入数字和小数
        holder.realityEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] filters = {new CustomViewUtils().getFilter()};
        holder.realityEt.setFilters(filters);
        //当文本变化时
        holder.realityWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (icallBack != null) {
                    // Fires for every change typed after bind. Each bind replaces the previous
                    // watcher on the reused EditText, so only the current row is reported.
                    icallBack.end(position, s.toString());
                }
            }
        };
        holder.realityEt.addTextChangedListener(holder.realityWatcher);
        //合计金额
        if (isShowToTalFeeInput == 0) {
            holder.fee_sum_linear.setVisibility(View.GONE);
        } else {
            holder.fee_sum_linear.setVisibility(View.VISIBLE);
        }

        // isChoseTotalFee of 0 makes the total-fee field unfocusable and grey; its text is still
        // filled in below either way.
        if (mList.get(position).isChoseTotalFee == 0) {
            holder.feeSumMoneyEt.setFocusableInTouchMode(false);
            holder.feeSumMoneyEt.setFocusable(false);
            holder.feeSumMoneyEt.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_tips_color_e0e0e0));
        } else {
            holder.feeSumMoneyEt.setFocusableInTouchMode(true);
            holder.feeSumMoneyEt.setFocusable(true);
            holder.feeSumMoneyEt.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
        }
        holder.feeSumMoneyEt.setText(mList.get(position).totalFee);

        holder.fee_used_tx.setText(mList.get(position).usedFee);

        // Controls are rebuilt on every full bind, so the container is cleared first to keep a
        // second copy from stacking up.
        holder.processLinear.removeAllViews();
        for (int i = 0; i < mList.get(position).mProcess.size(); i++) {
            Process proces = mList.get(position).mProcess.get(i);
            processView(proces, holder.processLinear, proces.id, proces.type, proces.labelId, proces.controlId, proces.name, proces.typeStr, proces.contentStr, proces.checkNull, position);
        }
        // Delete shows only on the last row and never on the first. With three rows only index 2
        // shows it, and a single row shows none because the first branch wins.
        if (position == 0) {
            holder.delete.setVisibility(View.GONE);
        } else if (position == mList.size() - 1) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(this);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        // The title is the entry's costInfo text followed by the 1-based row number, so position 2
        // appends 3.
        holder.costInfo.setText(mList.get(position).costInfo + (position + 1));
        //隐藏选择支付方式按钮
        if (mList.get(position).payId > 0) {
            holder.line_select_worker_type.setVisibility(View.VISIBLE);
        } else {
            holder.line_select_worker_type.setVisibility(View.GONE);
        }
        holder.pay_tx.setText(mList.get(position).pay);
        // These tags carry the row index that onClick passes on to the listener.
        holder.pay_tx.setTag(position);
        holder.pay_tx.setOnClickListener(this);

        holder.type_of_work_tx.setText(mList.get(position).type);
        holder.type_of_work_tx.setTag(position);
        holder.type_of_work_tx.setOnClickListener(this);

        holder.category_tx.setText(mList.get(position).category);
        holder.category_tx.setTag(position);
        holder.category_tx.setOnClickListener(this);

        holder.mAddNodeLinear.setTag(position);
        holder.mAddNodeLinear.setOnClickListener(this);
        // Add is offered only on the last row, and only when getworkercostdetail is 1.
        if (position == mList.size() - 1) {
            if (getworkercostdetail == 1) {
                holder.mAddNodeLinear.setVisibility(View.VISIBLE);
            } else {
                holder.mAddNodeLinear.setVisibility(View.GONE);
            }

        } else {
            holder.mAddNodeLinear.setVisibility(View.GONE);

        }
    }

    public void setScroll(int position) {
        // Jumps straight to the row without animation, on the RecyclerView given to the
        // constructor.
        recyvPic.scrollToPosition(position);
    }

    public List<IdType> getListID() {
        // Returns the live list rather than a copy, holding IdTypes for every Process bound so far
        // across all rows.
        return listID;
    }

    public WorkerCostCreateAdapter setListener(OperationWorkerCost icallBack) {
        // Without a listener, clicks, fee edits and money checks are dropped.
        this.icallBack = icallBack;
        return this;
    }

    //按流程控件类型添加对应的视图
    private void processView(Process proces, LinearLayout proceView, int id, int type, int labelId, int controlId, String name, String hint, String defaultVlue, int checkNull, int position) {
        // One IdType is appended per process control the first time it is bound; rebinding or
        // scrolling back to a row does not add its controls again.
        if (listedProcess.add(proces)) {
            listID.add(new IdType(id, labelId, type, controlId, checkNull));
        }
        // Each branch adds a control built by StandardAddDetailsGroupUtils and then a separator
        // from ViewUtils.getLinesView. An unknown type adds no view, but its IdType is still
        // recorded above.
        switch (type) {
            case 0://日期窗口
                proceView.addView(StandardAddDetailsGroupUtils.getGroup(0.59, mContext, labelId, controlId, null, name, hint, defaultVlue));
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 1://单行输入框
                proceView.addView(StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, controlId, name, hint, 1, defaultVlue));
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 2://多行输入框
                proceView.addView(StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, name, hint, 5, defaultVlue));
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 3: //申请人
                // Choice controls of types 3, 4, 5, 6, 8 and 11 carry the Process, this adapter
                // and the row position as tags under tag_first, tag_second and tag_tenth; no click
                // listener is set on them in this class.
                View view = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hint, defaultVlue);
                view.setTag(R.id.tag_first, proces);
                view.setTag(R.id.tag_second, this);
                view.setTag(R.id.tag_tenth, position);
                proceView.addView(view);
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 4: //申请部门
                View departmentView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hint, defaultVlue);
                departmentView.setTag(R.id.tag_first, proces);
                departmentView.setTag(R.id.tag_second, this);
                departmentView.setTag(R.id.tag_tenth, position);
                proceView.addView(departmentView);
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 5: //选人
            case 11://选部门
                View personOneView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hint, defaultVlue);
                personOneView.setTag(R.id.tag_first, proces);
                personOneView.setTag(R.id.tag_second, this);
                personOneView.setTag(R.id.tag_tenth, position);
                proceView.addView(personOneView);
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 6://公司 item_process_choice
                View companyView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hint, defaultVlue);
                companyView.setTag(R.id.tag_first, proces);
                companyView.setTag(R.id.tag_second, this);
                companyView.setTag(R.id.tag_tenth, position);
                proceView.addView(companyView);
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 7: //岗位
                // Unlike the other choice controls, the position group gets no tags.
                proceView.addView(StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hint, defaultVlue));
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 8://材料
                View materialsView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, hint, defaultVlue);
                materialsView.setTag(R.id.tag_first, proces);
                materialsView.setTag(R.id.tag_second, this);
                materialsView.setTag(R.id.tag_tenth, position);
                proceView.addView(materialsView);
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 9://金额输入框
                View moneyEtView = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, name, hint, 1, defaultVlue);
                proceView.addView(moneyEtView);
                proceView.addView(ViewUtils.getLinesView(mContext, 12));
                // The input is found by the control id. If the group holds no view with that id,
                // the focus listener and tags are skipped.
                EditText money_et = (EditText) (moneyEtView.findViewById(proces.controlId));
                if (money_et == null) {
                    break;
                }
                // This is the only place the adapter registers itself as a focus listener, which
                // is why onFocusChange can treat every view as an EditText tagged with a Process.
                money_et.setOnFocusChangeListener(this);
                money_et.setTag(R.id.tag_first, proces);
                money_et.setTag(R.id.tag_second, this);
                money_et.setTag(R.id.tag_tenth, position);
                break;
            default:
                break;
        }
    }

    //item数量
    @Override
    public int getItemCount() {
        // The row count follows mList directly, so after changing the list the caller must notify
        // the adapter.
        return mList.size();
    }

    /**
     * Holds a row's views, looked up once when the row is created, plus the fee watcher from the
     * latest bind so the next bind can remove it.
     */
    public class H extends RecyclerView.ViewHolder {
        ImageSelectView imageSelectView;
        EditText explainEt;
        EditText realityEt;
        TextWatcher realityWatcher;
        //合计金额
        EditText feeSumMoneyEt;
        LinearLayout processLinear;
        /**
         * Hides ViewHolder.itemView: this is the inner item_view layout, not the row root, and
         * binding applies background and margins to it.
         */
        LinearLayout itemView;

        public TextView costInfo;
        public TextView pay_tx;
        public TextView type_of_work_tx;
        public TextView category_tx;
        //已使用金额
        public TextView fee_used_tx;

        public RelativeLayout deteleRela;
        public View delete;
        public LinearLayout mAddNodeLinear;

        //选择支付方式标题容器
        public LinearLayout line_select_worker_type;
        //合计金额整体布局
        public LinearLayout fee_sum_linear;

        public H(View itemView) {
            super(itemView);
            imageSelectView = (ImageSelectView) itemView.findViewById(R.id.image_selelt);
            explainEt = (EditText) itemView.findViewById(R.id.et_explain);
            realityEt = (EditText) itemView.findViewById(R.id.et_reality);
            feeSumMoneyEt = (EditText) itemView.findViewById(R.id.et_fee_sum_money);
            processLinear = (LinearLayout) itemView.findViewById(R.id.process_lienar);
            this.itemView = (LinearLayout) itemView.findViewById(R.id.item_view);
            costInfo = (TextView) itemView.findViewById(R.id.cost_info);
            pay_tx = (TextView) itemView.findViewById(R.id.pay_tx);
            type_of_work_tx = (TextView) itemView.findViewById(R.id.type_of_work_tx);
            category_tx = (TextView) itemView.findViewById(R.id.category_tx);

            fee_used_tx = (TextView) itemView.findViewById(R.id.fee_used_tx);

            deteleRela = (RelativeLayout) itemView.findViewById(R.id.delete_rela);
            delete = itemView.findViewById(R.id.delete_view);
            mAddNodeLinear = (LinearLayout) itemView.findViewById(R.id.add_node_linear);
            //选择支付方式
            line_select_worker_type = (LinearLayout) itemView.findViewById(R.id.line_select_worker_type);
            //合计金额
            fee_sum_linear = (LinearLayout) itemView.findViewById(R.id.fee_sum_linear);
        }
    }

    //劳务成本项的操作回调
    public interface OperationWorkerCost {
        //删除当前模块
        void delete(int position);

        //添加模块
        void add(int position);

        //异常金额处理
        void onMoneyCheck();

        //输入框
        void end(int position, String s);

        //支付方式
        void clickPay(int position);

        //工种
        void clickWork(int position);

        //工种类别
        void clickCategory(int position);
    }


    @Override
    public void onClick(View v) {
        // Each handled view carries its row position as an Integer tag set during bind, so one
        // listener serves all rows; other view ids are ignored.
        switch (v.getId()) {
            case R.id.delete_view:
                if (null != icallBack) {
                    icallBack.delete((Integer) v.getTag());
                }
                break;

            case R.id.pay_tx:
                if (null != icallBack) {
                    icallBack.clickPay((Integer) v.getTag());
                }
                break;

            case R.id.type_of_work_tx:
                if (null != icallBack) {
                    icallBack.clickWork((Integer) v.getTag());
                }
                break;

            case R.id.category_tx:
                if (null != icallBack) {
                    icallBack.clickCategory((Integer) v.getTag());
                }
                break;

            case R.id.add_node_linear:
                if (null != icallBack) {
                    icallBack.add((Integer) v.getTag());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With no entries there is nothing to check.
        if (mList.size() == 0) {
            return;
        }
        //获取当前控件带有的Process对象
        Process process = (Process) ((EditText) v).getTag(R.id.tag_first);
        //金额输入框失去焦点时进行异常金额处理
        if (process.type == 9 && !hasFocus) {
            // Only a money field losing focus triggers the check; gaining focus does nothing.
            if (null != icallBack) {
                icallBack.onMoneyCheck();
            }
        }
    }
}
