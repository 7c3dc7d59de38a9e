/*
 * Binds each FlowItem of an approval flow into one timeline row: approver avatar, name, node name,
 * time and elapsed text, opinion, signature image, an attachment grid, a nested reject-comment
 * list, a coloured status badge and labels. Rows whose isCurrentNode is nonzero also show an
 * operation panel with a remark box, a signature board, an image selector and transfer, change and
 * copy entries. Taps on row views carry the row index in the view's tag and reach onClick or
 * onItemClick, which forward to the FollowListens set by setFollowListens or open a viewer
 * directly. The Context must be an Activity, since binding casts it for width measurement and
 * startActivityForResult.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批详情适配器
 */
public class ApprovalDetailsNewRecyclerOperationAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The same list handed to the superclass; binding reads it by position, and the signature
     * delete callback writes a cleared FlowItem back into it.
     */
    private List<FlowItem> mList;
    private Context context;
    /**
     * May stay null; every call through it is guarded, so events before setFollowListens are
     * dropped.
     */
    private FollowListens listens;

    /**
     * layoutInflater is not declared in this class; it is assigned here after the superclass
     * constructor has run.
     */
    public ApprovalDetailsNewRecyclerOperationAdapter(Context context, List<FlowItem> itemList) {
        super(context, itemList);
        this.context = context;
        mList = itemList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // One row layout serves every position; viewType is not consulted.
        View view = inflate(R.layout.home_coordination_process_approval_details_new_recycler_operation_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        // Holders only come from onCreateViewHolder, which creates nothing but this ViewHolder, so
        // the cast holds.
        final ViewHolder viewHolder = (ViewHolder) holder;
        //审批节点图标
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, viewHolder.headIv, R.drawable.userhead_portrait);
        //审批节点名字
        viewHolder.nameTv.setText(mList.get(position).userName);
        // The name text is set even when empty; only visibility depends on it.
        if (TextUtils.isEmpty(mList.get(position).userName)) {
            viewHolder.nameTv.setVisibility(View.GONE);
        } else {
            viewHolder.nameTv.setVisibility(View.VISIBLE);
        }
        //审批节点名称
        viewHolder.dateTv.setText(mList.get(position).NodeName);
        //更新时间时间
        viewHolder.dateTimeTv.setVisibility(View.VISIBLE);
        // Visibility was just reset to VISIBLE because holders are recycled. With addtime empty
        // and waitDateStr "2h" the text is "耗时2h"; with both set it is addtime, two spaces, then
        // "耗时2h"; with both empty the view is hidden.
        if (TextUtils.isEmpty(mList.get(position).addtime)) {
            if (TextUtils.isEmpty(mList.get(position).waitDateStr)) {
                viewHolder.dateTimeTv.setVisibility(View.GONE);
            } else {
                viewHolder.dateTimeTv.setText(("耗时" + mList.get(position).waitDateStr));
            }
        } else {
            if (TextUtils.isEmpty(mList.get(position).waitDateStr)) {
                viewHolder.dateTimeTv.setText(mList.get(position).addtime);
            } else {
                viewHolder.dateTimeTv.setText(mList.get(position).addtime + "  " + ("耗时" + mList.get(position).waitDateStr));
            }
        }
        //审批意见
        if (TextUtils.isEmpty(mList.get(position).ApprovalIdea)) {
            viewHolder.mMsgTv.setVisibility(View.GONE);
        } else {
            viewHolder.mMsgTv.setVisibility(View.VISIBLE);
        }
        viewHolder.mMsgTv.setText(mList.get(position).ApprovalIdea);
        //签名图片，没有时隐藏
        viewHolder.mSignImg.setTag(position);
        viewHolder.mSignImg.setOnClickListener(this);
        // A recycled row may still show the previous image, so an empty signImg must hide the view
        // explicitly.
        if (TextUtils.isEmpty(mList.get(position).signImg)) {
            viewHolder.mSignImg.setVisibility(View.GONE);
        } else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).signImg, viewHolder.mSignImg, R.drawable.transparent);
            viewHolder.mSignImg.setVisibility(View.VISIBLE);

        }
        // The message, name, date and click_item ids match no case in onClick, so their taps fall
        // to the default branch and call onClickFollow.
        viewHolder.mMsgTv.setTag(position);
        viewHolder.mMsgTv.setOnClickListener(this);

        viewHolder.nameTv.setTag(position);
        viewHolder.nameTv.setOnClickListener(this);

        viewHolder.dateTv.setTag(position);
        viewHolder.dateTv.setOnClickListener(this);

        viewHolder.click_item.setTag(position);
        viewHolder.click_item.setOnClickListener(this);
        // A null or empty imageRowsPath hides the whole attachment area.
        if (mList.get(position).imageRowsPath != null && mList.get(position).imageRowsPath.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            // The background view and the count strip show only for three or more images.
            if (mList.get(position).imageRowsPath.size() >= 3) {
                viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
                viewHolder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_bg_view.setVisibility(View.GONE);
                viewHolder.annex_linear.setVisibility(View.GONE);
            }
            //设置GridView的参数
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            // standard is the number of image triples: up to 3 gives 1, up to 6 gives 2, up to 9
            // gives 3, beyond that the ceiling of n/3, e.g. n=10 gives (10+2)/3=4.
            int standard = 1;
            if (mList.get(position).imageRowsPath.size() <= 3) {
                standard = 1;
            } else if (mList.get(position).imageRowsPath.size() <= 6) {
                standard = 2;
            } else if (mList.get(position).imageRowsPath.size() <= 9) {
                standard = 3;
            } else {
                standard = (mList.get(position).imageRowsPath.size() + 2) / 3;
            }
            // With n images the width is the DynamicView width times standard minus n times 25dp,
            // e.g. n=6 gives 2W minus 150dp.
            int gridWidth = DynamicView.dynamicWidth((Activity) context) * standard - mList.get(position).imageRowsPath.size() * Utils.dp2px(context, 25);//设置固定宽度
            // For counts not divisible by 3 the width becomes W/3*n minus n*25dp instead, with W
            // divided by 3 in integer math first. For example, n=4 gives (W/3)*4 minus 100dp,
            // ignoring standard.
            if (mList.get(position).imageRowsPath.size() % 3 != 0) {
                gridWidth = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).imageRowsPath.size() - mList.get(position).imageRowsPath.size() * Utils.dp2px(context, 25);
            }
            linearParams.width = gridWidth;
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            //设置图标大小
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(linearParams);
            // Column count equals the image count, so every image sits in a single row whose width
            // was computed above.
            viewHolder.mGridView.setNumColumns(mList.get(position).imageRowsPath.size());
            // GridView spacing is in pixels, so 10 here is not density scaled.
            viewHolder.mGridView.setHorizontalSpacing(10);
            //加载图片
            ImgGridAdapter imgAdapter = new ImgGridAdapter(context, mList.get(position).imageRowsPath);
            viewHolder.mGridView.setAdapter(imgAdapter);
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).imageRowsPath.size() + " 张");

        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
        //审批拒绝原因
        RejectCommentRecyclerAdapter commentAdapter = new RejectCommentRecyclerAdapter(context, mList.get(position).replysList);
        viewHolder.mListView.setAdapter(commentAdapter);
        //放弃审批，审批通过，审批中  审批状态
        viewHolder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(" " + mList.get(position).confirmStr + " ");
            // Color.parseColor throws on malformed strings and a null colour field throws too;
            // either is caught and printed. The badge then keeps its text but skips the remaining
            // colour steps.
            try {
                GradientDrawable stateGradientDrawable = (GradientDrawable) viewHolder.info.getBackground().mutate();
                // A missing hash is added, so "FF0000" is parsed as "#FF0000".
                if (mList.get(position).confirmStrbgcolor.contains("#")) {
                    stateGradientDrawable.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));//背景颜色
                } else {
                    stateGradientDrawable.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));//背景颜色
                }
                // A zero-width stroke removes any border from the shape.
                stateGradientDrawable.setStroke(0, 0);//边框宽度，颜色
                if (mList.get(position).confirmStrcolor.contains("#")) {
                    viewHolder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));//字体颜色
                } else {
                    viewHolder.info.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));//字体颜色
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            viewHolder.info.setVisibility(View.GONE);
        }
        //设置标签集合
        if (mList.get(position).labels.size() == 0) {
            viewHolder.labelLinear.setVisibility(View.GONE);
        } else {
            viewHolder.labelLinear.setVisibility(View.VISIBLE);
            viewHolder.labelLinear.setLables(mList.get(position).labels);
        }
        //最后一个时隐藏竖线
        if (mList.size() - 1 == position) {
            viewHolder.line_vertical.setVisibility(View.GONE);
        } else {
            viewHolder.line_vertical.setVisibility(View.VISIBLE);
        }
        // Reset to visible on each bind, since only current-node rows with no replies hide it
        // below.
        viewHolder.mListView.setVisibility(View.VISIBLE);
        // Non-current rows hide the whole operation panel and keep the reply list visible even
        // when it is empty.
        if (mList.get(position).isCurrentNode == 0) {
            viewHolder.approvalOperationLinear.setVisibility(View.GONE);
        } else {
            //没有审批拒绝原因时隐藏列表
            if (mList.get(position).replysList.size() == 0) {
                viewHolder.mListView.setVisibility(View.GONE);
            }
            viewHolder.approvalOperationLinear.setVisibility(View.VISIBLE);
            if (mList.get(position).transferStr != null) {
                viewHolder.transferTv.setText(mList.get(position).transferStr);
            }
            if (mList.get(position).noteNoticeStr != null) {
                viewHolder.copyTv.setText(mList.get(position).noteNoticeStr);
            }
            if (mList.get(position).noteApproverStr != null) {
                viewHolder.changeTv.setText(mList.get(position).noteApproverStr);
            }
            //签名板赋值
            viewHolder.mSignViewLinear.setSignStr(mList.get(position).signImg);
            //设置审批指引
            if (TextUtils.isEmpty(mList.get(position).guide)) {
                viewHolder.approvalGuidelines.setVisibility(View.GONE);
            } else {
                viewHolder.approvalGuidelines.setVisibility(View.VISIBLE);
                viewHolder.approvalGuidelines.setText("[审批指引] " + mList.get(position).guide);
            }
            //审批注释内容
            if (!TextUtils.isEmpty(mList.get(position).inputStr)) {
                viewHolder.remark_ed.setText(mList.get(position).inputStr);
                //设置光标最后
                Utils.setEditCursorLast(viewHolder.remark_ed);
            } else {
                viewHolder.remark_ed.setText("");
            }
            //签名板点击与删除回调
            viewHolder.mSignViewLinear.setSignView(new SignViewNewLinearLayout.SignView() {
                @Override
                public void click() {
                    if (listens != null) {
                        listens.onClickImage(position);
                    }
                }

                @Override
                public void delete() {
                    //设置记录签名
                    if (listens != null) {
                        listens.onClickImage(position);
                    }

                    FlowItem item = mList.get(position);
                    item.signImg = "";
                    mList.set(position, item);
                    notifyItemChanged(position);
                }
            });
            // The listener is also notified during every bind of a current-node row, not only on
            // taps.
            if (listens != null) {
                listens.onClickImage(position);
            }
            // The selector shows the row's mResults list, the same list handed to the image picker
            // below as its initial selection.
            viewHolder.mSelectView.setResultsAdapter(mList.get(position).mResults);
            // This request code goes to ImageSelectView, while the picker below is started with
            // 357, so the host Activity receives 357 from that path.
            viewHolder.mSelectView.setResultsCode(99);//拍照返回时记得填写requestCode值
            viewHolder.mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                @Override
                public void click() {
                    // Picker extras: at most 9 images, images smaller than 100000 are filtered
                    // out, and the camera entry is shown.
                    Intent intent = new Intent(context, ImagesSelectorActivity.class);
                    // max number of images to be selected
                    intent.putExtra("selector_max_image_number", 9);
                    // min size of image which will be shown; to filter tiny images (mainly icons)
                    intent.putExtra("selector_min_image_size", 100000);
                    // show camera or not
                    intent.putExtra("selector_show_camera", true);
                    //设置选中的图片
                    intent.putStringArrayListExtra("selector_initial_selected_list", mList.get(position).mResults);
                    ((Activity) context).startActivityForResult(intent, 357);
                }
            });
            // Continuous camera taps only forward the position to onClickImage.
            viewHolder.mSelectView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
                @Override
                public void click() {
                    //设置记录签名
                    if (listens != null) {
                        listens.onClickImage(position);
                    }
                }
            });
        }

        // Transfer shows only when workFlowSetup is 1 and setUpType is 0; change and copy get
        // listeners regardless of this check.
        if (mList.get(position).workFlowSetup == 1 && mList.get(position).setUpType == 0) {
            viewHolder.transferLinear.setVisibility(View.VISIBLE);
        } else {
            viewHolder.transferLinear.setVisibility(View.GONE);
        }


        viewHolder.transferLinear.setTag(position);
        viewHolder.transferLinear.setOnClickListener(this);
        viewHolder.changeLinear.setTag(position);
        viewHolder.changeLinear.setOnClickListener(this);
        viewHolder.copyLinear.setTag(position);
        viewHolder.copyLinear.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Every view registered with this listener was given an Integer tag in onBindViewHolder,
        // so the unboxing cast holds.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            // No view bound in this adapter is given this id, so this branch runs only if the
            // layout wires it elsewhere.
            case R.id.find_all_content_tx:
                //查看更多
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            // Operation codes passed on are 1 for transfer, 2 for change and 3 for copy.
            case R.id.transfer_personnel_linear:
                //转让操作
                if (listens != null) {
                    listens.onClickOperation(1, position);
                }
                break;
            case R.id.change_personnel_linear:
                //变更审批人操作
                if (listens != null) {
                    listens.onClickOperation(2, position);
                }
                break;
            case R.id.copy_personnel_linear:
                //抄送
                if (listens != null) {
                    listens.onClickOperation(3, position);
                }
                break;
            // Opens the photo viewer on a one-item list holding this row's signature, starting at
            // index 0 with the title 审批签名.
            case R.id.sign_img:
                ArrayList<PicsItems> item = new ArrayList<PicsItems>();
                PicsItems file = new PicsItems();
                file.setImg_url(mList.get((int) v.getTag()).signImg);
                item.add(file);
                Intent photo_intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "审批签名");
                photo_intent.putExtra("data", bundle);
                photo_intent.putExtra("img_data", item);
                photo_intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(photo_intent);
                break;
            // Taps on name, node name, opinion text and the row container land here.
            default:
                //点击条目
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    /**
     * The parent GridView's tag is the row index, and position is the tapped image within that
     * row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tag = (int) parent.getTag();
        List<FileProjectDynamic> pictureList = new ArrayList<FileProjectDynamic>();
        // Each picture keeps the url and title of its image, in grid order, so the tapped index
        // points at the same file.
        for (int i = 0; i < mList.get(tag).imageRowsPath.size(); i++) {
            FileProjectDynamic item = new FileProjectDynamic();
            item.url = mList.get(tag).imageRowsPath.get(i).getImg_url();
            item.fileName = mList.get(tag).imageRowsPath.get(i).getTitle();
            pictureList.add(item);
        }
        FileLoaderUtil.getInstance(context).mFindFile(pictureList, position, "审批详情");

    }

    /**
     * The listener is read at event time, so it can be set or replaced after rows are bound.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    public interface FollowListens {
        /**
         * Called for taps on the row body and its text views.
         */
        void onClickFollow(int position);

        /**
         * Reached only from the find_all_content_tx case in onClick.
         */
        void onClickMoreFollow(int position);

        void onClickOperation(int type, int position);//type   1    转让    2    变更   ................3     抄送

        /**
         * Raised by signature click and delete, continuous camera taps and every bind of a
         * current-node row.
         */
        void onClickImage(int position);
    }

    /**
     * Not static, so the LayoutManager below can use the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;
        private MessageTextView mMsgTv;
        private TextView nameTv, info;
        private FlowLayout labelLinear;
        private CircleImageView headIv;
        private TextView dateTv, dateTimeTv;
        private ImageView mSignImg;
        private LinearLayout click_item;

        private View line_vertical;
        private RecyclerView mListView;

        private LinearLayout approvalOperationLinear;
        private EditText remark_ed;
        private SignViewNewLinearLayout mSignViewLinear;
        private LinearLayout transferLinear, changeLinear, copyLinear;
        private TextView transferTv, changeTv, copyTv, approvalGuidelines;
        private ImageSelectView mSelectView;

        public ViewHolder(View itemView) {
            super(itemView);
            annex_size_tx = (TextView) itemView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) itemView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            //九宫格图片
            mGridView = (MyGridView) itemView.findViewById(R.id.gridview_comment_message);
            mMsgTv = (MessageTextView) itemView.findViewById(R.id.msg_tv_coment_message);
            //跟新节点人员名字
            nameTv = (TextView) itemView.findViewById(R.id.name_dynamic);
            //更新节点状态（通过。。。。）
            info = (TextView) itemView.findViewById(R.id.order_info);
            //标签流水视图
            labelLinear = (FlowLayout) itemView.findViewById(R.id.lable_linear);
            //头像视图
            headIv = (CircleImageView) itemView.findViewById(R.id.head_dynamic);
            //更新节点名称
            dateTv = (TextView) itemView.findViewById(R.id.date_dynamic);
            //更新时间或者长时间
            dateTimeTv = (TextView) itemView.findViewById(R.id.date_time_tx);
            mSignImg = (ImageView) itemView.findViewById(R.id.sign_img);
            click_item = (LinearLayout) itemView.findViewById(R.id.click_item);
            //垂直线
            line_vertical = itemView.findViewById(R.id.line_vertical);
            mListView = (RecyclerView) itemView.findViewById(R.id.recycler_refresh);
            // Vertical scrolling is disabled so the nested reply list lays out all its items and
            // the outer list does the scrolling.
            mListView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            //审批控制视图linear
            approvalOperationLinear = (LinearLayout) itemView.findViewById(R.id.approval_operation_linear);
            //审批备注
            remark_ed = (EditText) itemView.findViewById(R.id.adddepobeizhu_ed);
            //签名视图线性布局
            mSignViewLinear = (SignViewNewLinearLayout) itemView.findViewById(R.id.signview_linear);
            //签名板恢复最原始状态
            mSignViewLinear.setClearStyle();
            transferLinear = (LinearLayout) itemView.findViewById(R.id.transfer_personnel_linear);
            transferTv = (TextView) itemView.findViewById(R.id.transfer_personnel);
            changeLinear = (LinearLayout) itemView.findViewById(R.id.change_personnel_linear);
            changeTv = (TextView) itemView.findViewById(R.id.change_personnel);
            copyLinear = (LinearLayout) itemView.findViewById(R.id.copy_personnel_linear);
            copyTv = (TextView) itemView.findViewById(R.id.copy_personnel);
            approvalGuidelines = (TextView) itemView.findViewById(R.id.approval_guidelines);
            mSelectView = (ImageSelectView) itemView.findViewById(R.id.imgage_select_view);
            // Selector styling runs once per holder: transparent background, inner and outer
            // margins cleared, and 9 passed to setGridNum.
            mSelectView.clearStyle(R.color.transparent);
            mSelectView.clearWithinMargin();
            mSelectView.clearMargin();
            mSelectView.setGridNum(9);
        }
    }
}
