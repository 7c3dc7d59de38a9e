/*
 * Renders each acceptance-standard entry as a RecyclerView row: name, grey-prefixed standard text
 * with its content, remark, example and attached picture grids, a coloured status label, action
 * links and a column of approval-process fields. onBindViewHolder fills each part from the entity
 * at that position and stores the position as a tag on every clickable view. onClick and
 * onItemClick read those tags back to find the entity. Confirm and acceptance clicks go to the
 * listener set through setFollowListens. Rectification clicks open the rectification details
 * screen, and grid picture taps open a preview of that grid's pictures.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 作用: 验收标准详情适配器
 */
public class StandardAllAcceptanceDetailsAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    //上下文
    private Activity mContext;
    //数据源
    private List<AcceptanceStandardEntity> mList;

    /**
     * The list goes to the base adapter and is also kept here, so binding and click handling read
     * entities by the same positions.
     */
    public StandardAllAcceptanceDetailsAdapter(Activity context, List<AcceptanceStandardEntity> list) {
        super(context, list);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each row inflates the same item layout; ViewHolder looks up every child view once so
        // binding does not repeat findViewById.
        View view = inflate(R.layout.home_project_dynamic_acceptance_standardallacceptancedetails_item, parent);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * itemType is not used; each row is bound the same way, and every view's visibility is reset
     * on each bind because holders are reused across positions.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.name.setText(mList.get(position).name);
        // The standard is wrapped in a grey font tag and followed by a full-width colon before the
        // content, and the whole string goes through Utils.isContentHtml.
        mHolder.content.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + mList.get(position).standard + "：</font>\n" + mList.get(position).content));
        mHolder.remark.setText(mList.get(position).remark);
        // The example block appears only for a non-null, non-empty examplePics list; otherwise the
        // whole relative layout is hidden.
        if (mList.get(position).examplePics != null && mList.get(position).examplePics.size() > 0) {
            mHolder.example_rela.setVisibility(View.VISIBLE);
            //自适应图片的大小
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.mExampleGridView.getLayoutParams();
            // Width multiplier grows with the picture count: 1 for up to 3, 2 for 4 to 6, 3 for 7
            // to 9, and so on. Then 25dp per picture is taken off. For example, 5 pictures give
            // dynamicWidth × 2 − 5 × 25dp.
            linearParams.width = DynamicView.dynamicWidth(mContext) * ((mList.get(position).examplePics.size() + 2) / 3) - mList.get(position).examplePics.size() * Utils.dp2px(mContext, 25);

            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Sizes the example background view from 60dp and Utils.getUISize(mContext, 0.25), the
            // same call the attachment block makes.
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), mHolder.example_bg_view);
            mHolder.mExampleGridView.setLayoutParams(linearParams);
            // One column per picture keeps all example pictures in a single row, matching the
            // width computed above.
            mHolder.mExampleGridView.setNumColumns(mList.get(position).examplePics.size());
            mHolder.mExampleGridView.setHorizontalSpacing(10);
            mHolder.mExampleGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).examplePics));
            // The grid's tag holds the row position because this adapter is the item listener for
            // every grid; onItemClick reads it back to find the entity.
            mHolder.mExampleGridView.setTag(position);
            mHolder.mExampleGridView.setOnItemClickListener(this);
            // Shows the picture count, e.g. "共 5 张" for five pictures.
            mHolder.example_size_tx.setText("共 " + mList.get(position).examplePics.size() + " 张");
        } else mHolder.example_rela.setVisibility(View.GONE);
        // The attachment block follows the same rules as the example block but uses pics, and it
        // is hidden when pics is null or empty.
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            mHolder.annex_rela.setVisibility(View.VISIBLE);
            //自适应图片的大小
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mHolder.mGridView.getLayoutParams();
            // Same width rule as the example grid, based on the pics count. 12 pictures give
            // dynamicWidth × 4 − 12 × 25dp.
            linearParams.width = DynamicView.dynamicWidth(mContext) * ((mList.get(position).pics.size() + 2) / 3) - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);

            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.25), mHolder.annex_bg_view);
            mHolder.mGridView.setLayoutParams(linearParams);
            mHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            mHolder.mGridView.setHorizontalSpacing(10);
            mHolder.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).pics));
            // The tag lets onItemClick find the row; the grid id annex_grid is what tells it to
            // use pics rather than examplePics.
            mHolder.mGridView.setTag(position);
            mHolder.mGridView.setOnItemClickListener(this);
            mHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else mHolder.annex_rela.setVisibility(View.GONE);
        // Every action view is tagged with its position so the shared onClick can map the view
        // back to its entity.
        mHolder.see_rectification_tx.setTag(position);
        mHolder.see_rectification_tx.setOnClickListener(this);
        // The share row is always hidden here, even though a tag and listener are still attached
        // below.
        mHolder.share_wx_linear.setVisibility(View.GONE);
        // A positive remouldid shows the rectification link and always hides the confirm link.
        // Otherwise confirm shows only when isnonConformity is 1. For example, remouldid 7 with
        // isnonConformity 1 shows rectification, hides confirm and still shows the acceptance
        // link.
        if (mList.get(position).remouldid > 0) {
            mHolder.see_rectification_tx.setVisibility(View.VISIBLE);
            mHolder.see_confirm_tx.setVisibility(View.GONE);//查看确认验收
        } else {
            mHolder.see_rectification_tx.setVisibility(View.GONE);
            if (mList.get(position).isnonConformity == 1) {
                mHolder.see_confirm_tx.setVisibility(View.VISIBLE);//查看确认验收
            } else {
                mHolder.see_confirm_tx.setVisibility(View.GONE);//查看确认验收
            }
        }
        // The acceptance link depends only on isnonConformity, whatever the value of remouldid.
        if (mList.get(position).isnonConformity == 1) {
            mHolder.gotx.setVisibility(View.VISIBLE);
        } else mHolder.gotx.setVisibility(View.GONE);
        mHolder.share_wx_linear.setTag(position);
        mHolder.share_wx_linear.setOnClickListener(this);
        mHolder.see_confirm_tx.setTag(position);
        mHolder.see_confirm_tx.setOnClickListener(this);
        mHolder.gotx.setTag(position);
        mHolder.gotx.setOnClickListener(this);
        // Styles the status label from the entity's label text and its text and background
        // colours.
        getBackground(mHolder.acceptance_state, mList.get(position).lable, mList.get(position).textColor, mList.get(position).backColor);
        //审批流程
        if (mList.get(position).mProcess.size() > 0) {
            mHolder.mApprovalProcessLinear.setVisibility(View.VISIBLE);
            // Clearing first matters because a recycled holder still holds the previous row's
            // field views, which would otherwise pile up.
            mHolder.mApprovalProcessLinear.removeAllViews();
            for (int j = 0; j < mList.get(position).mProcess.size(); j++) {
                com.mobile.cloudcubic.home.coordination.process.entity.Process process = mList.get(position).mProcess.get(j);
                // Each process entry adds one field view plus a divider, in list order.
                processView(process, mHolder.mApprovalProcessLinear, process.id, process.type, process.labelId, process.controlId, process.name, process.typeStr, process.contentStr, process.checkNull);
            }
        } else mHolder.mApprovalProcessLinear.setVisibility(View.GONE);
    }


    /**
     * Sets the label's colours and text, and hides the label when there is nothing to show.
     */
    private void getBackground(TextView view, String label, String textColor, String backColor) {
        // Resetting the shape on every bind gives the view a fresh drawable before it is
        // recoloured.
        view.setBackgroundResource(R.drawable.shape_all_finance_status);
        //设置背景色 和字体颜色
        try {
            // mutate() keeps the colour change on this view's drawable instead of its shared
            // constant state, so other views using the same shape keep their colours.
            GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
            // Colours may come with or without a leading '#'. For example, "FF9800" becomes
            // "#FF9800" and "#FF9800" is used as given.
            if (backColor.contains("#")) {
                gradientDrawable.setColor(Color.parseColor(backColor));
            } else {
                gradientDrawable.setColor(Color.parseColor("#" + backColor));
            }
            gradientDrawable.setStroke(0, 0);
            if (textColor.contains("#")) {
                view.setTextColor(Color.parseColor(textColor));
            } else {
                view.setTextColor(Color.parseColor("#" + textColor));
            }
        } catch (Exception e) {
            // A colour that fails to parse, or a null colour string, throws; it is caught here, so
            // the label text and visibility below are still applied.
            e.printStackTrace();
        }
        // The label is padded with a space on each side before the empty check below decides
        // whether it is visible.
        view.setText(" " + label + " ");
        // A null or empty label hides the view entirely.
        if (TextUtils.isEmpty(label)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the row's child views; onBindViewHolder casts every holder to this type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, standard, content, remark, see_more_tx, acceptance_state, gotx, see_confirm_tx;
        private TextView see_rectification_tx;
        GridView mGridView, mExampleGridView;
        RelativeLayout annex_rela, example_rela;
        View annex_bg_view, example_bg_view;
        LinearLayout share_wx_linear, mApprovalProcessLinear;
        TextView annex_size_tx, example_size_tx;

        /**
         * Binds each field to its id in the item layout; a field whose id is missing from the
         * layout stays null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.acceptance_name_tx);
            acceptance_state = itemView.findViewById(R.id.acceptance_state);
            standard = itemView.findViewById(R.id.acceptance_standard_tx);
            content = itemView.findViewById(R.id.acceptance_remark_tx);
            remark = itemView.findViewById(R.id.remark_tx);
            gotx = itemView.findViewById(R.id.go_acceptance_tx);
            see_confirm_tx = itemView.findViewById(R.id.see_confirm_tx);
            see_rectification_tx = itemView.findViewById(R.id.see_rectification_tx);
            share_wx_linear = itemView.findViewById(R.id.share_wx_linear);
            annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            mGridView = itemView.findViewById(R.id.annex_grid);
            annex_rela = itemView.findViewById(R.id.annex_rela);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            example_size_tx = itemView.findViewById(R.id.example_size_tx);
            mExampleGridView = itemView.findViewById(R.id.example_grid);
            example_rela = itemView.findViewById(R.id.example_rela);
            example_bg_view = itemView.findViewById(R.id.example_bg_view);
            mApprovalProcessLinear = itemView.findViewById(R.id.approvalprocess_linear);

        }
    }

    /**
     * Every action view in a row shares this handler, which tells them apart by view id.
     */
    @Override
    public void onClick(View v) {
        // The confirm and acceptance links pass the tagged position to the listener. The
        // rectification link starts RectificationNewDetailsActivity with that entity's remouldid
        // as "id" and its projectId.
        if (v.getId() == R.id.more_view) {

        } else if (v.getId() == R.id.share_wx_linear) {

        } else if (v.getId() == R.id.see_confirm_tx) {
            // With no listener set, the tap does nothing.
            if (listens != null) listens.onClickConfirm((int) v.getTag());
        } else if (v.getId() == R.id.see_rectification_tx) {
            //跳转到整改单详情
            context.startActivity(new Intent(context, RectificationNewDetailsActivity.class)
                    .putExtra("id", mList.get((int) v.getTag()).remouldid)
                    .putExtra("projectId", mList.get((int) v.getTag()).projectId));
        } else if (v.getId() == R.id.go_acceptance_tx) {
            // Reports the row position to the listener only when one has been set.
            if (listens != null) listens.onClickAcceptance((int) v.getTag());

        }
    }

    /**
     * item 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag is the row index set during binding; the clicked item's position is
        // separate.
        int tag = (int) parent.getTag();
        List<FileProjectDynamic> listPhotoRevise = new ArrayList<>();
        // The grid id picks the picture list: annex_grid uses pics and any other grid uses
        // examplePics.
        if (parent.getId() == R.id.annex_grid) {
            for (int i = 0; i < mList.get(tag).pics.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = mList.get(tag).pics.get(i).getImg_url();
                entity.fileName = mList.get(tag).pics.get(i).getTitle();
                listPhotoRevise.add(entity);
            }
        } else {
            // Each picture becomes a FileProjectDynamic holding its url and title, so the preview
            // gets the whole list and not just the tapped image.
            for (int i = 0; i < mList.get(tag).examplePics.size(); i++) {
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = mList.get(tag).examplePics.get(i).getImg_url();
                entity.fileName = mList.get(tag).examplePics.get(i).getTitle();
                listPhotoRevise.add(entity);
            }
        }
        // The tapped position is passed along with the full list, so the preview opens at the
        // picture the user touched.
        FileLoaderUtil.getInstance(mContext).mFindFile(listPhotoRevise, position, "附件预览");
    }

    /**
     * Callbacks receive the row position taken from the clicked view's tag, so callers can index
     * the same list.
     */
    public interface AcceptanceStatusListens {
        void onClickAcceptance(int position);

        void onClickConfirm(int position);
    }

    /**
     * Stays null until setFollowListens is called; onClick checks for null before each callback.
     */
    private AcceptanceStatusListens listens;

    /**
     * Setting it again replaces the earlier listener, and passing null turns the confirm and
     * acceptance callbacks off.
     */
    public void setFollowListens(AcceptanceStatusListens listens) {
        this.listens = listens;
    }

    /**
     * Adds one read-only field view, followed by a divider, for a process entry to the given
     * container; the view's kind is chosen by itemtype.
     */
    private void processView(com.mobile.cloudcubic.home.coordination.process.entity.Process entity, LinearLayout mApprovalProcessLinear, int id, int itemtype, int labelId, int controlId, String name, String type, String contentStr, int checkNull) {
        // Each handled case pads its view 12dp at top and bottom before adding it. Type codes with
        // no case, such as 10, add nothing.
        switch (itemtype) {//'0文本   1单行文本 2多行文本 3单选 4多选 5日期 6时间 7区域 8数字 9金额 10描述 11日期时间
            case 0:
                // Plain text uses a 0.65 ratio and no trailing view.
                View addDetailsView = StandardAddDetailsGroupUtils.getGroup(0.65, mContext, labelId, controlId, null, name, type, contentStr);
                addDetailsView.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 1:
                View addDetailsView1 = StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, controlId, name, type, 1, contentStr);
                addDetailsView1.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView1);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 2:
                View addDetailsView2 = StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, name, type, 5, contentStr);
                addDetailsView2.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView2);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 3:
                RelativeLayout addDetailsView3 = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, name, type, contentStr);
                // Choice-style views are tagged with their Process entity, as are types 4, 5, 11,
                // 6 and 8.
                addDetailsView3.setTag(entity);
                addDetailsView3.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView3);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 4:
                RelativeLayout addDetailsView4 = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, name, type, contentStr);
                addDetailsView4.setTag(entity);
                addDetailsView4.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView4);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 5:
            // Date and date-time codes share one branch and build the same choice view.
            case 11:
                RelativeLayout addDetailsView5 = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, name, type, contentStr);
                addDetailsView5.setTag(entity);
                addDetailsView5.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView5);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 6:
                RelativeLayout addDetailsView6 = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, name, type, contentStr);
                addDetailsView6.setTag(entity);
                addDetailsView6.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView6);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 7:
                // The region field gets a 15x15 more-icon view as its trailing element.
                View addDetailsView7 = StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, type, contentStr);
                addDetailsView7.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView7);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 8:
                RelativeLayout addDetailsView8 = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, null, name, type, contentStr);
                addDetailsView8.setTag(entity);
                addDetailsView8.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView8);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                break;
            case 9:
                // Amount fields use the money single-input group; the control's EditText is looked
                // up by controlId.
                RelativeLayout addDetailsView9 = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, name, type, 1, contentStr);
                addDetailsView9.setPadding(0, ViewUtils.dip2px(mContext, 12), 0, ViewUtils.dip2px(mContext, 12));
                mApprovalProcessLinear.addView(addDetailsView9);
                mApprovalProcessLinear.addView(ViewUtils.getLinesView(mContext, 0));
                EditText amountEdit = addDetailsView9.findViewById(entity.controlId);
                break;
        }
    }
}
