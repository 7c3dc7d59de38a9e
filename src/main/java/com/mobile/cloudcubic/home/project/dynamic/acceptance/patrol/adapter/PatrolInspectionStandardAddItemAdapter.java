/*
 * Binds a list of FollowDetailInfo records to RecyclerView rows, each showing a standard's title
 * and remark, a tappable tracking text, a check status choice, a photo picker, remark and measured
 * value inputs, and a block of form controls built from the record's mProcess list. Every listener
 * created in onBindViewHolder writes its edits straight back into the record and re-sets it in the
 * shared list, so getList returns the user's input. Before launching a picker or quick-reply
 * screen the adapter stores the row in currentPosition and fires ClickPic, so the host Activity
 * can read getCurrentPosition in its result handler and update the right record. Approval
 * callbacks go through the ApprovalGroupIn set by setApprovalLisnter.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.entity.ManyCamera;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.FollowPictureAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the quick-reply row and delete buttons, and as the focus listener
 * for money inputs built by processView.
 */
public class PatrolInspectionStandardAddItemAdapter extends RecyclerView.Adapter<PatrolInspectionStandardAddItemAdapter.ItemViewHolder> implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Shared with the caller and mutated in place by every row listener; its size decides which
     * row gets no bottom margin.
     */
    private List<FollowDetailInfo> followDetailInfoList;
    private Activity mContext;
    /**
     * Row of the last picker, panorama or quick-reply launch; read by the host after a result
     * returns, because the result Intent alone does not say which row it belongs to.
     */
    private int currentPosition;
    /**
     * Only set by the four-argument constructor and only used by setScroll.
     */
    private RecyclerView recyvPic;

    /**
     * Fired with the row position just before any image, panorama, continuity camera or file
     * screen is started.
     */
    public interface ClickPic{
        void onClickPosition(int position);
    }

    /**
     * Sent with the quick-reply request; the panorama request uses the record's own projectId
     * instead.
     */
    private int projectId;

    public PatrolInspectionStandardAddItemAdapter(Activity mContext, List<FollowDetailInfo> followDetailInfoList) {
        this.followDetailInfoList = followDetailInfoList;
        this.mContext = mContext;
    }

    public PatrolInspectionStandardAddItemAdapter(Activity mContext, List<FollowDetailInfo> followDetailInfoList, RecyclerView recyvPic,
                                                  int projectId) {
        this.followDetailInfoList = followDetailInfoList;
        this.mContext = mContext;
        this.recyvPic = recyvPic;
        this.projectId = projectId;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so no layout params from the RecyclerView are applied at
        // inflation.
        View root = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_acceptance_patrol_add_standard_child_item, null);
        return new ItemViewHolder(root);
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload means a full rebind; any non-empty payload only refreshes the photo
        // grid from addPicList, for example after notifyItemChanged(position, payload) once the
        // caller has updated that record's pictures.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The first row gets the half-border drawable and every other row the full border;
        // holder.itemView here is the inner item_view layout, which the holder field shadows.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }
        // Every row except the last gets a 12dp bottom margin, so the last row sits flush with the
        // list's end.
        if (followDetailInfoList.size() - 1 == position) {
            DynamicView.dynamicMarginLinear(0, 0, 0,

                    0, holder.itemView);
        } else {
            DynamicView.dynamicMarginLinear(0, 0, 0,

                    Utils.dip2px(mContext, 12), holder.itemView);
        }
        final FollowDetailInfo followDetailInfo = followDetailInfoList.get(position);

        holder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,
                false));
        // Read-only picture strip of the record's pics list, laid out horizontally.
        holder.recyvPic.setAdapter(new FollowPictureAdapter(mContext,followDetailInfoList.get(position)
                .pics,true));

        holder.realityEt.setHint(followDetailInfo.actualValueHint);
        holder.explainEt.setHint(followDetailInfo.remarkHint);
        final String str = followDetailInfoList.get(position).remark;
        final SpannableStringBuilder spanStr = new SpannableStringBuilder(str);
        holder.standardTv.setMovementMethod(LinkMovementMethod.getInstance());
        holder.standardTv.setText(spanStr);
        holder.standardTitleTv.setText(followDetailInfoList.get(position).title);
        holder.quickReplyLinear.setTag(position);
        holder.quickReplyLinear.setOnClickListener(this);
        // Each line of tracking becomes a clickable span ending at its first space; tapping it
        // appends that line's text up to the space to explainStr and to the remark box.
        if (!TextUtils.isEmpty(followDetailInfoList.get(position).tracking)) {
            SpannableStringBuilder spanStrut = new SpannableStringBuilder(followDetailInfoList.get(position).tracking);
            int index = 0;
            int atindex = -1;
            // The do-while runs at least once, so with a single line the first line still gets its
            // span before the newline test ends the loop.
            do {
                // On the first pass the span starts at 0. After that it starts at the next "\n"
                // after the previous line start, so every later span includes its leading newline
                // character.
                atindex = atindex < 0 ? 0 : followDetailInfoList.get(position).tracking.indexOf("\n", atindex + 1);
                // When no space follows the line start, indexOf returns -1, the check below fails
                // and that line gets no span.
                index = followDetailInfoList.get(position).tracking.indexOf(" ", atindex);
                // Trace with tracking "a b\nc d": the first pass spans [0,1) "a"; the loop sees
                // "\n" at 3, then spans [3,5), which is "\nc" in the text.
                if (index >= atindex) {
                    // 创建点击事件
                    final int finalAtIndex = atindex;
                    ClickableSpan clickableSpan = new ClickableSpan() {

                        public void onClick(View widget) {
                            TextView tv = (TextView) widget;
                            String content = tv.getText().toString();
                            // Finds the span's end again in the shown text; for the second line
                            // above, thisIndex is 5 and substring(4,5) gives "c", skipping the
                            // newline because finalAtIndex is not 0.
                            int thisIndex = content.indexOf(" ", finalAtIndex);
                            followDetailInfo.explainStr = followDetailInfo.explainStr + content.substring(finalAtIndex == 0 ? finalAtIndex : finalAtIndex + 1, thisIndex);
                            holder.explainEt.setText(followDetailInfo.explainStr);
                            Utils.setEditCursorLast(holder.explainEt);
                            // Re-setting the same object keeps the list and the row in step; the
                            // object was already changed in place.
                            followDetailInfoList.set(position, followDetailInfo);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // 设置文本颜色
                            ds.setColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
                            // 不显示下划线
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };
                    // 添加点击区域
                    spanStrut.setSpan(clickableSpan, atindex, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // 添加背景
                    BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.parseColor("#149E9E9E"));
                    // Semi-transparent grey background marks each tappable span's range.
                    spanStrut.setSpan(colorSpan, atindex, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } while (followDetailInfoList.get(position).tracking.indexOf("\n", atindex + 1) != -1);
            holder.trackingTx.setMovementMethod(LinkMovementMethod.getInstance());
            holder.trackingTx.setText(spanStrut);
        } else {
            // Cleared so a recycled holder does not keep the previous row's tracking spans.
            holder.trackingTx.setText("");
        }

        holder.checkRg.setAlpha(1);
        holder.follow_linear.setVisibility(View.VISIBLE);
        // Listeners are removed before restoring checked state, so the programmatic setChecked
        // calls below do not write into the record of the row this holder showed before.
        holder.withoutRb.setOnCheckedChangeListener(null);
        holder.checkRg.setOnCheckedChangeListener(null);
        // Status 0 checks checkNotRb, 1 checks checkRb, 2 checks the separate withoutRb box and
        // dims the radio group to 30%; any other value only clears withoutRb.
        switch (followDetailInfoList.get(position).checkStatus) {
            case 0:
                holder.checkNotRb.setChecked(true);
                holder.withoutRb.setChecked(false);
                break;
            case 1:
                holder.checkRb.setChecked(true);
                holder.withoutRb.setChecked(false);
                break;
            case 2:
                holder.withoutRb.setChecked(true);
                holder.checkRg.setAlpha(0.3f);
                break;
            default:
                holder.withoutRb.setChecked(false);
                break;
        }
        holder.withoutRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking withoutRb stores status 2; unchecking only resets the status to -1 when
                // it was still 2, so a radio choice made just before is not wiped.
                if (isChecked) {
                    holder.checkRg.setAlpha(0.3f);
                    followDetailInfo.checkStatus = 2;
                    followDetailInfoList.set(position, followDetailInfo);
                } else {
                    holder.checkRg.setAlpha(1);
                    holder.follow_linear.setVisibility(View.VISIBLE);
                    if (followDetailInfo.checkStatus == 2) {
                        followDetailInfo.checkStatus = -1;
                        followDetailInfoList.set(position, followDetailInfo);
                    }
                }
            }
        });
        holder.checkRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking a radio button first unchecks withoutRb, whose listener turns a status
                // of 2 into -1; the switch below then stores 1 or 0, so the final status follows
                // the radio choice.
                if (holder.withoutRb.isChecked()) {
                    holder.withoutRb.setChecked(false);
                }
                switch (checkedId) {
                    case R.id.rb_check:
                        followDetailInfo.checkStatus = 1;
                        break;
                    case R.id.rb_check_not:
                        followDetailInfo.checkStatus = 0;
                        break;
                    // Handles the case where the checked id is that of withoutRb.
                    case R.id.rb_check_without:
                        followDetailInfo.checkStatus = 2;
                        break;
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });

        holder.imageSelectView.clearMargin();
        // The grid holds up to nine pictures; the pickers below use the same limit of 9.
        holder.imageSelectView.setGridNum(9);
        holder.imageSelectView.setWaterMark(1);
        holder.imageSelectView.setPanoramaStr("制作720°全景");
        holder.imageSelectView.clearStyle(R.color.trans);
        // Restores this row's pictures into the recycled grid before the listeners are attached.
        holder.imageSelectView.setResults(followDetailInfoList.get(position).addPicList);
        holder.imageSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Stored before the launch so the result for request code 732 can be routed to
                // this row by the host.
                currentPosition=position;
                if(clickPic!=null){
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                // Passes the current grid contents as preselected images, so the picker returns
                // the full new selection rather than only additions.
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                ArrayList<String> results = holder.imageSelectView.getResults();
                // default select images (support array list)
                intent.putStringArrayListExtra("selector_initial_selected_list", results);
                mContext.startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
                currentPosition=position;
                if(clickPic!=null){
                    clickPic.onClickPosition(currentPosition);
                }
                // Request code 4691 with the record's cspId and projectId and makeType 3.
                mContext.startActivityForResult(new Intent(mContext, Make720PanoramaActivity.class).putExtra("cspId",
                        followDetailInfo.cspId).putExtra("projectId", followDetailInfo.projectId).putExtra("makeType",
                        3), 4691);
            }
        });
        holder.imageSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
            @Override
            public void clickContinuityCamre() {
                currentPosition=position;
                if(clickPic!=null){
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                ArrayList<String> results = holder.imageSelectView.getResults();
                // default select images (support array list)
                intent.putStringArrayListExtra("selector_initial_selected_list", results);
                // Hands the continuity camera every record in the list, not just this row, with
                // remark as title and the current pictures, plus the starting position; it shares
                // request code 732 with the normal picker.
                ArrayList<ManyCamera> listMCamera=new ArrayList<>();
                for (int i = 0; i < followDetailInfoList.size(); i++) {
                    ManyCamera mc=new ManyCamera();
                    mc.id=followDetailInfoList.get(i).id;
                    mc.title=followDetailInfoList.get(i).remark;
                    mc.pic=followDetailInfoList.get(i).addPicList;
                    listMCamera.add(mc);
                }
                intent.putExtra("many", listMCamera);
                intent.putExtra("position", currentPosition);
                intent.putExtra("isWaterMark", 1);
                mContext.startActivityForResult(intent, 732);
            }

            @Override
            public void clickContinuityFile() {
                currentPosition=position;
                if(clickPic!=null){
                    clickPic.onClickPosition(currentPosition);
                }
                Intent intent = new Intent(mContext, CloudFileManagerActivity.class);
                // Asks only for the free grid slots: with 3 pictures already chosen, selectSize is
                // 9 - 3 = 6.
                intent.putExtra("selectSize", 9 - holder.imageSelectView.getResults().size());
                mContext.startActivityForResult(intent, 1);
            }
        });
        holder.imageSelectView.setonPicListChange(new ImageSelectView720Panorama.onPicListChange() {
            @Override
            public void change(ArrayList<String> list, int currentNum) {
                // Replaces the record's list with the grid's list whenever the grid changes, such
                // as on deletion or after setResults.
                followDetailInfo.addPicList = list;
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
         /*备注*/
        holder.explainEt.removeTextChangedListener(holder.explainWatcher);
        if (!TextUtils.isEmpty(followDetailInfo.explainStr)) {
            holder.explainEt.setText(followDetailInfo.explainStr);
        } else {
            holder.explainEt.setText("");
        }
        // The new watcher is kept in the holder so the next bind can remove it; an empty text is
        // stored as "" rather than left unchanged.
        holder.explainEt.addTextChangedListener(holder.explainWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    followDetailInfo.explainStr = s.toString();
                } else {
                    followDetailInfo.explainStr = "";
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        /*实测*/
        holder.realityEt.removeTextChangedListener(holder.realityWatcher);
        if (!TextUtils.isEmpty(followDetailInfo.reality)) {
            holder.realityEt.setText(followDetailInfo.reality);
        } else {
            holder.realityEt.setText("");
        }
        holder.realityEt.addTextChangedListener(holder.realityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    followDetailInfo.reality = s.toString();
                } else {
                    followDetailInfo.reality = "";
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
        // Recycled holders keep their old controls, so the block is emptied before the record's
        // controls are rebuilt.
        holder.processLinear.removeAllViews();

        // 循环添加
        for (int p = 0; p < followDetailInfoList.get(position).mProcess.size(); p++) {
            Process itemProcess = followDetailInfoList.get(position).mProcess.get(p);
            // Each Process is passed whole and as separate fields; the whole object becomes the
            // view tag that onFocusChange and the host read back.
            processView(itemProcess, holder.processLinear, itemProcess.id, itemProcess.type, itemProcess.labelId, itemProcess.controlId, itemProcess.name, itemProcess.typeStr, itemProcess.contentStr, itemProcess.checkNull, position);
        }
        holder.hideTrackingLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*隐藏过程*/
                if (followDetailInfo.isHide == 0) {
                    holder.hideTrackingView.setRotation(0);
                    followDetailInfo.isHide = 1;
                    holder.trackingTx.setVisibility(View.GONE);
                } else {
                    holder.hideTrackingView.setRotation(180);
                    followDetailInfo.isHide = 0;
                    if (!TextUtils.isEmpty(followDetailInfoList.get(position).tracking)) {
                        holder.trackingTx.setVisibility(View.VISIBLE);
                    }
                }
                followDetailInfoList.set(position, followDetailInfo);
            }
        });
    }

    /**
     * Returns the same list the listeners edit, so the caller sees all input typed so far without
     * any copy step.
     */
    public List<FollowDetailInfo> getList() {
        return this.followDetailInfoList;
    }

    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    private ClickPic clickPic;
    /**
     * Returns the adapter so setters can be chained after construction.
     */
    public PatrolInspectionStandardAddItemAdapter setClickPic(ClickPic obj) {
        this.clickPic = obj;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_reply_linear:
                // The row index was stored as the view's tag in onBindViewHolder; keeping it lets
                // the host apply the common phrase picked under request code 291 to the right row.
                currentPosition = (int) v.getTag();
                mContext.startActivityForResult(new Intent(mContext, MoreCommonWordsPagerActivity.class).putExtra("module", 3).putExtra("projectId", projectId), 291);
                break;
            // The tag is read as an int, so whoever builds the delete_tx view must have set an
            // Integer tag on it.
            case R.id.delete_tx: {
                if (null != mApprovalLisnter) {
                    mApprovalLisnter.delete((int) v.getTag());
                }
            }
            break;
        }
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Nothing is checked while the list is empty.
        if(followDetailInfoList.size()==0){
            return;
        }
        // The Process tag is set by processView when it builds a money input, which is the only
        // place this adapter registers itself as focus listener.
        Process itemPro = (Process) ((EditText) v).getTag(R.id.tag_first);
        switch (itemPro.type) {
            case 9:
                // For money fields (type 9), losing focus asks the approval listener to check the
                // amount; gaining focus does nothing.
                if (!hasFocus) {
                    if (null != mApprovalLisnter) {
                        mApprovalLisnter.onMoneyCheck();
                    }
                }
                break;
        }
    }

    /*设置滚动*/
    public void setScroll(int currentPosition) {
        recyvPic.scrollToPosition(currentPosition);
    }


    /**
     * Looks each child view up once so onBindViewHolder can rebind without repeated findViewById
     * calls; it also holds the two active TextWatchers for removal on the next bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        ImageSelectView720Panorama imageSelectView;
        TextView standardTitleTv;
        TextView standardTv;
        TextView trackingTx;
        RadioButton checkRb;
        RadioButton checkNotRb;
        CheckBox withoutRb;
        RadioGroup checkRg;
        EditText explainEt;
        EditText realityEt;
        LinearLayout processLinear;
        LinearLayout hideTrackingLinear;
        View hideTrackingView;
        LinearLayout follow_linear;
        LinearLayout quickReplyLinear;
        /**
         * Shadows RecyclerView.ViewHolder.itemView and points to the inner item_view layout, which
         * receives the row background and margins.
         */
        LinearLayout itemView;
        /**
         * The watchers last attached in onBindViewHolder, kept so they can be detached before the
         * EditTexts are refilled.
         */
        TextWatcher explainWatcher;
        TextWatcher realityWatcher;

        public ItemViewHolder(View itemView) {
            super(itemView);
            recyvPic=itemView.findViewById(R.id.recyv_picture);
            imageSelectView = (ImageSelectView720Panorama) itemView.findViewById(R.id.image_selelt);
            standardTitleTv = (TextView) itemView.findViewById(R.id.tv_standard_title);
            standardTv = (TextView) itemView.findViewById(R.id.tv_standard);
            trackingTx = (TextView) itemView.findViewById(R.id.tracking_tx);
            checkRb = (RadioButton) itemView.findViewById(R.id.rb_check);
            checkNotRb = (RadioButton) itemView.findViewById(R.id.rb_check_not);
            withoutRb = (CheckBox) itemView.findViewById(R.id.rb_check_without);
            checkRg = (RadioGroup) itemView.findViewById(R.id.rgroup_check);
            explainEt = (EditText) itemView.findViewById(R.id.et_explain);
            realityEt = (EditText) itemView.findViewById(R.id.et_reality);
            processLinear = (LinearLayout) itemView.findViewById(R.id.process_lienar);
            hideTrackingLinear = (LinearLayout) itemView.findViewById(R.id.hide_tracking_linear);
            hideTrackingView = itemView.findViewById(R.id.hide_tracking_view);
            follow_linear = (LinearLayout) itemView.findViewById(R.id.follow_linear);
            quickReplyLinear = (LinearLayout) itemView.findViewById(R.id.quick_reply_linear);
            this.itemView = (LinearLayout) itemView.findViewById(R.id.item_view);
        }
    }

    /**
     * 传递过来的审批组件
     *
     */
    private ApprovalGroupIn mApprovalLisnter;
    public PatrolInspectionStandardAddItemAdapter setApprovalLisnter(ApprovalGroupIn Obj){
        this.mApprovalLisnter = Obj;
        return this;
    }

    /**
     * Grows by one IdType per processView call, in the order controls are built, and is only read
     * through getListID.
     */
    private List<IdType> listID =new ArrayList<>();

    public List<IdType> getListID() { return listID; }
    /*自定义流程*/
    private void processView(Process process, LinearLayout processLinear, int id, int type, int labelId, int controlId, String name, String typeStr, String
            contentStr, int checkNull, int currentPosition) {
        listID.add(new IdType(id,labelId,type,controlId,checkNull));
        switch (type) {
            case 0:
                // Type 0 builds a plain group with the 0.59 value passed to the helper and no
                // drawable.
                processLinear.addView(StandardAddDetailsGroupUtils.getGroup(0.59, mContext, labelId, controlId, null, name, typeStr, contentStr));
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            // Type 1 is a single-line input passed 1 as its line count; type 2 below passes 5.
            case 1:/*单行*/
                processLinear.addView(StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, controlId, name, typeStr, 1, contentStr));
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 9: {/*金额*/
                RelativeLayout moneyGroup = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, name, typeStr, 1, contentStr);
                processLinear.addView(moneyGroup);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                // The money input is found by the Process's controlId; if it is missing the method
                // returns after the group and separator have already been added.
                EditText moneyUtil = moneyGroup.findViewById(process.controlId);
                if (null == moneyUtil) {
                    return;
                }
                // Only money inputs get the focus listener, and the three tags let onFocusChange
                // and other code recover the Process, this adapter and the row position.
                moneyUtil.setOnFocusChangeListener(this);
                moneyUtil.setTag(R.id.tag_first, process);
                moneyUtil.setTag(R.id.tag_second, this);
                moneyUtil.setTag(R.id.tag_tenth,currentPosition);
            }
            break;
            case 2:/**多行*/
                processLinear.addView(StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, name, typeStr, 5, contentStr));
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 3: {
                RelativeLayout singleChoiceRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext,
                        100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                // Choice rows carry the same three tags as money inputs, so whoever handles a tap
                // on them can find the Process, the adapter and the row.
                singleChoiceRelative.setTag(R.id.tag_first, process);
                singleChoiceRelative.setTag(R.id.tag_second, this);
                singleChoiceRelative.setTag(R.id.tag_tenth,currentPosition);
                processLinear.addView(singleChoiceRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
            }
            break;
            case 4: {
                RelativeLayout singleChoiceRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext,
                        100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                singleChoiceRelative.setTag(R.id.tag_first, process);
                singleChoiceRelative.setTag(R.id.tag_second, this);
                singleChoiceRelative.setTag(R.id.tag_tenth,currentPosition);
                processLinear.addView(singleChoiceRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
            }
            break;
            // Types 5 and 11 share one branch and are built exactly like the other choice rows.
            case 5:
            case 11: {
                RelativeLayout timeChoiceRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext,
                        100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                timeChoiceRelative.setTag(R.id.tag_first, process);
                timeChoiceRelative.setTag(R.id.tag_second, this);
                timeChoiceRelative.setTag(R.id.tag_tenth,currentPosition);
                processLinear.addView(timeChoiceRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
            }
            break;
            case 6: {
                RelativeLayout dateAndTImeRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext,
                        100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                dateAndTImeRelative.setTag(R.id.tag_first, process);
                dateAndTImeRelative.setTag(R.id.tag_second, this);
                dateAndTImeRelative.setTag(R.id.tag_tenth,currentPosition);
                processLinear.addView(dateAndTImeRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
            }
            break;
            case 7: {
                // Type 7 builds a position group with the same trailing drawable but sets no tags
                // on it.
                processLinear.addView(StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext,
                        100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr));
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
            }
            break;
            case 8: {
                RelativeLayout approversRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext,
                        100564654, 15, 15, R.mipmap.icon_all_more), name, typeStr, contentStr);
                approversRelative.setTag(R.id.tag_first, process);
                approversRelative.setTag(R.id.tag_second, this);
                approversRelative.setTag(R.id.tag_tenth,currentPosition);
                processLinear.addView(approversRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
            }
            break;
            // Any other type adds no view, though its IdType was already recorded above.
            default:
                break;

        }
    }
}
