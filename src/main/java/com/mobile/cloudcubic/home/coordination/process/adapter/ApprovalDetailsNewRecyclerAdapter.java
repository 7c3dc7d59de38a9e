/*
 * Binds each FlowItem of an approval flow to one row card: avatar, name, node name, time with
 * elapsed wait, approval opinion, signature image, an attachment image grid, a nested list of
 * replies and a colored status badge. Row positions are stored in each tappable view's tag, and
 * the adapter itself handles those clicks. A signature tap opens PhotoViewActivity, a grid tap
 * goes to FileLoaderUtil, and other taps go to the FollowListens registered with setFollowListens.
 * Both binding and clicks index mList by position, so a tag refers to whatever the list holds at
 * that index when the tap happens.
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
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ApprovalDetailsNewRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    //事件接口
    private FollowListens listens;
    /**
     * The same list handed to the base adapter; every lookup here is by the row index kept in view
     * tags.
     */
    private List<FlowItem> mList;
    /**
     * Cast to Activity when image widths are computed and used to start PhotoViewActivity, so rows
     * with images need an Activity here.
     */
    private Context context;

    public ApprovalDetailsNewRecyclerAdapter(Context context, List<FlowItem> list) {
        super(context, list);
        this.context = context;
        this.mList = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_coordination_process_approval_details_new_recycler_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i, int type) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(i).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(i).userName);
        if (TextUtils.isEmpty(mList.get(i).userName)) {
            holder.nameTv.setVisibility(View.GONE);
        } else {
            holder.nameTv.setVisibility(View.VISIBLE);
        }
        holder.dateTv.setText(mList.get(i).NodeName);
        // Reset to visible first because only the case with neither addtime nor waitDateStr hides
        // it. For example, addtime "A" with wait "5m" shows "A  耗时5m", while an empty addtime with
        // "5m" shows "耗时5m".
        holder.dateTimeTv.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mList.get(i).addtime)) {
            if (TextUtils.isEmpty(mList.get(i).waitDateStr)) {
                holder.dateTimeTv.setVisibility(View.GONE);
            } else {
                holder.dateTimeTv.setText("耗时" + mList.get(i).waitDateStr);
            }
        } else {
            if (TextUtils.isEmpty(mList.get(i).waitDateStr)) {
                holder.dateTimeTv.setText(mList.get(i).addtime);
            } else {
                holder.dateTimeTv.setText(mList.get(i).addtime + "  耗时" + mList.get(i).waitDateStr);
            }
        }

        if (TextUtils.isEmpty(mList.get(i).ApprovalIdea)) {
            holder.mMsgTv.setVisibility(View.GONE);
        } else {
            holder.mMsgTv.setVisibility(View.VISIBLE);
        }
        holder.mMsgTv.setText(mList.get(i).ApprovalIdea);
        // Each clickable view carries the row index so onClick can find the FlowItem without a
        // per-row listener.
        holder.mSignImg.setTag(i);
        holder.mSignImg.setOnClickListener(this);
        if (TextUtils.isEmpty(mList.get(i).signImg)) {
            holder.mSignImg.setVisibility(View.GONE);
        } else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(i).signImg,
                    holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        }
        holder.mMsgTv.setTag(i);
        holder.mMsgTv.setOnClickListener(this);

        holder.nameTv.setTag(i);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(i);
        holder.dateTv.setOnClickListener(this);
        holder.click_item.setTag(i);
        holder.click_item.setOnClickListener(this);
        //图片
        if (mList.get(i).imageRowsPath != null && mList.get(i).imageRowsPath.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // The overlay background and the count label appear only when there are at least three
            // images.
            if (mList.get(i).imageRowsPath.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams paramsImage;
            paramsImage = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // n steps with the image count: up to 3 gives 1, up to 6 gives 2, up to 9 gives 3,
            // and so on.
            int n = 1;
            if (mList.get(i).imageRowsPath.size() <= 3) {
                n = 1;
            } else if (mList.get(i).imageRowsPath.size() <= 6) {
                n = 2;
            } else if (mList.get(i).imageRowsPath.size() <= 9) {
                n = 3;
            } else {
                // Integer ceiling of size/3, so 10 images give 4 and 12 give 4.
                n = (mList.get(i).imageRowsPath.size() + 2) / 3;
            }
            // Gives dynamicWidth scaled by n, minus 25dp for every image. With 6 images, n is 2,
            // so w = 2 × dynamicWidth − 6 × 25dp.
            int w = DynamicView.dynamicWidth((Activity) context) * n - mList.get(i).imageRowsPath.size() * Utils.dp2px(context, 25);

            // When the count is not a multiple of three, the width is a third of dynamicWidth per
            // image, minus 25dp per image. For 4 images that is 4 × (dynamicWidth/3) − 4 × 25dp.
            // Multiples of three use w, which differs only by the rounding of the division.
            paramsImage.width = ((mList.get(i).imageRowsPath.size() % 3) != 0) ? ((DynamicView.dynamicWidth((Activity) context) / 3)
                    * mList.get(i).imageRowsPath.size() - mList.get(i).imageRowsPath.size() * Utils.dp2px(context, 25)) : w;
            paramsImage.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(paramsImage);
            int itemPadding = 10;
            // One column per image, so all images sit on a single row whose width was set above.
            holder.mGridView.setNumColumns(mList.get(i).imageRowsPath.size()); //设置网格布局的数目
            holder.mGridView.setHorizontalSpacing(itemPadding);//每项之间的水平方向间隔为10
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(i).imageRowsPath));
            // Read back in onItemClick to find which FlowItem's images were tapped.
            holder.mGridView.setTag(i);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(i).imageRowsPath.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        //对话
        RejectCommentRecyclerAdapter rejectCommentRecyclerAdapter = new RejectCommentRecyclerAdapter(context, mList.get(i).replysList);
        holder.mListView.setAdapter(rejectCommentRecyclerAdapter);
        //审批状态
        holder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(i).confirmStr)) {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(" " + mList.get(i).confirmStr + " ");
            // Any failure here, such as a null or unparseable color string, is caught and logged
            // so the row still binds; the color steps after the failing one are skipped.
            try {
                // mutate() keeps this row's color change from reaching other drawables loaded from
                // the same resource.
                GradientDrawable stateDrawable = (GradientDrawable) holder.info.getBackground().mutate();
                // A leading "#" is added when missing, so "FF8800" is parsed as "#FF8800".
                if (mList.get(i).confirmStrbgcolor.contains("#")) {
                    stateDrawable.setColor(Color.parseColor(mList.get(i).confirmStrbgcolor));
                } else {
                    stateDrawable.setColor(Color.parseColor("#" + mList.get(i).confirmStrbgcolor));
                }
                // A zero-width stroke removes the shape's border.
                stateDrawable.setStroke(0, 0);
                if (mList.get(i).confirmStrcolor.contains("#")) {
                    holder.info.setTextColor(Color.parseColor(mList.get(i).confirmStrcolor));
                } else {
                    holder.info.setTextColor(Color.parseColor("#" + mList.get(i).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.info.setVisibility(View.GONE);
        }
        // The last row hides the vertical connector line, since no step follows it.
        if ((mList.size() - 1) == i) {
            holder.line_vertical.setVisibility(View.GONE);
        } else {
            holder.line_vertical.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view registered in onBindViewHolder carries the Integer row index in its tag.
        int i = (int) v.getTag();
        // The view's id picks the action: find_all_content_tx goes to onClickMoreFollow, sign_img
        // opens the signature viewer, and any other id goes to onClickFollow.
        switch (v.getId()) {
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(i);
                }
                break;
            case R.id.sign_img:
                // The viewer gets a one-item image list holding only the signature URL, with start
                // position 0 and a title, passed as the "data" bundle and the "img_data" extra.
                ArrayList<PicsItems> imglist = new ArrayList<>();
                PicsItems signImg = new PicsItems();
                signImg.setImg_url(mList.get((Integer) v.getTag()).signImg);
                imglist.add(signImg);
                Intent bundleIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putInt("position", 0);
                mBundle.putString("title", "审批签名");
                bundleIntent.putExtra("data", mBundle);
                bundleIntent.putExtra("img_data", imglist);
                bundleIntent.setClass(context, PhotoViewActivity.class);
                context.startActivity(bundleIntent);
                break;
            default:
                if (listens != null) {
                    listens.onClickFollow(i);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag holds the row index, while position is the tapped image within that row.
        int i = (int) parent.getTag();

        List<FileProjectDynamic> newList = new ArrayList<>();

        // Copies each image's URL and title into FileProjectDynamic in the same order, so position
        // still points at the tapped image.
        for (int j = 0; j < mList.get(i).imageRowsPath.size(); j++) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = mList.get(i).imageRowsPath.get(j).getImg_url();
            file.fileName = mList.get(i).imageRowsPath.get(j).getTitle();
            newList.add(file);
        }
        FileLoaderUtil.getInstance(context).mFindFile(newList, position, "审批详情");
    }

    /**
     * An inner class, so the layout manager below can use the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MessageTextView mMsgTv;
        private TextView nameTv;
        private CircleImageView headIv;
        private MyGridView mGridView;
        private TextView dateTv;
        private ImageView mSignImg;
        private RecyclerView mListView;
        private LinearLayout click_item;
        private TextView info;
        private TextView dateTimeTv;
        private View line_vertical;

        public ViewHolder(View v) {
            super(v);
            annex_size_tx = (TextView) v.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) v.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) v.findViewById(R.id.annex_linear);
            annex_bg_view = v.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) v.findViewById(R.id.gridview_comment_message);
            mMsgTv = (MessageTextView) v.findViewById(R.id.msg_tv_coment_message);
            nameTv = (TextView) v.findViewById(R.id.name_dynamic);
            info = (TextView) v.findViewById(R.id.order_info);
            headIv = (CircleImageView) v.findViewById(R.id.head_dynamic);
            dateTv = (TextView) v.findViewById(R.id.date_dynamic);
            dateTimeTv = (TextView) v.findViewById(R.id.date_time_tx);
            mSignImg = (ImageView) v.findViewById(R.id.sign_img);
            click_item = (LinearLayout) v.findViewById(R.id.click_item);
            line_vertical =  v.findViewById(R.id.line_vertical);
            mListView = (RecyclerView) v.findViewById(R.id.recycler_refresh);
            // Vertical scrolling is turned off so the reply list does not scroll on its own inside
            // each row.
            mListView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
    }

    /**
     * Passing null turns off follow callbacks; it can be set at any time, because onClick reads
     * the field on each tap.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    /**
     * Both methods receive the row index of the tapped FlowItem in the adapter's list.
     */
    public interface FollowListens {
        void onClickFollow(int i);

        void onClickMoreFollow(int i);
    }
}
