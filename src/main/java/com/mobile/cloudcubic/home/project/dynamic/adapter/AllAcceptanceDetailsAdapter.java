/*
 * Binds one row per acceptance sub-item from a list of CreateAcceptanceChild beans, always with
 * the same details layout. Each bind sets the item name, the first example image as a thumbnail,
 * the image count, the image strip built by AcceptanceUtils.initImg and the standard text, then
 * the acceptor's verdict block. Tapping the thumbnail gathers the example images followed by the
 * actual images into one list and hands it to the file loader for viewing. Each view the row uses
 * is either set or cleared on every bind, which matters because rows are recycled.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.utils.AcceptanceUtils;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.SpanableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions: 区域验收列表
 */
public class AllAcceptanceDetailsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CreateAcceptanceChild> markList;
    private Context context;

    public AllAcceptanceDetailsAdapter(Context context, List<CreateAcceptanceChild> markList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.markList = markList;
    }

    @Override
    public int getCount() {
        return markList == null ? 0 : markList.size();
    }

    @Override
    public Object getItem(int position) {
        return markList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Declared final so the thumbnail click listener created below can read this bean.
        final CreateAcceptanceChild bean = markList.get(position);
        ViewHolder holder = null;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_details_item, parent, false);
            holder = new ViewHolder();
            holder.childCaseDiagram = (ImageView) rowView.findViewById(R.id.acceptance_child_case_diagram);//验收内容父类下对应的子类的例图
            holder.acceptanceContent = (TextView) rowView.findViewById(R.id.id_acceptance_content);//验收内容
            holder.acceptanceCuont = (TextView) rowView.findViewById(R.id.id_acceptance_state);
            holder.idImgCount = (TextView) rowView.findViewById(R.id.id_img_count);//图片张数
            holder.standardTv = (SpanableTextView) rowView.findViewById(R.id.id_standard_content);//验收标准
            holder.idTabImg = (LinearLayout) rowView.findViewById(R.id.id_tab_img);//图片的容器
            holder.acceptanceState = (TextView) rowView.findViewById(R.id.id_acceptance_time_num);//验收的状态
            holder.acceptanceBatch = (TextView) rowView.findViewById(R.id.id_acceptance_batch_tx);//批次验收的样式
            holder.createChildImgav = (CircleImageView) rowView.findViewById(R.id.id_head);//验收人的头像
            holder.acceptanceChildName = (TextView) rowView.findViewById(R.id.id_name);//验收人的名称
            holder.acceptanceChildTime = (TextView) rowView.findViewById(R.id.id_date);//验收人的验收时间
            holder.acceptanceChildContent = (TextView) rowView.findViewById(R.id.id_evaluate_content);//验收的评价内容
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.acceptanceContent.setText(bean.name);
        // Only the first example image becomes the thumbnail; when there is none, the placeholder
        // is set so a recycled row does not keep an old picture.
        if (bean.templemImgs.size() > 0) {
            ImageFileIconUtils.mImageViewMainIcon(context, bean.templemImgs.get(0).path, holder.childCaseDiagram, R.drawable.empty_photo);
        } else {
            holder.childCaseDiagram.setImageResource(R.drawable.empty_photo);
        }
        // A new listener is attached on every bind, replacing the one bound to the view's previous
        // bean.
        holder.childCaseDiagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PicsItems> mList = new ArrayList<>();
                // Example images come first, titled 例图1, 例图2 and so on, then actual images titled
                // 实图1 onward. For example, two example images and one actual image give 例图1, 例图2
                // and 实图1 at indexes 0 to 2.
                for (int i = 0; i < bean.templemImgs.size(); i++) {
                    PicsItems mPicsItems = new PicsItems();
                    mPicsItems.setTitle("例图" + (i + 1));
                    mPicsItems.setImg_url(Utils.getImageFileUrl(bean.templemImgs.get(i).path));
                    mList.add(mPicsItems);
                }
                for (int i = 0; i < bean.mImgs.size(); i++) {
                    PicsItems mPicsItems = new PicsItems();
                    mPicsItems.setTitle("实图" + (i + 1));
                    mPicsItems.setImg_url(Utils.getImageFileUrl(bean.mImgs.get(i).path));
                    mList.add(mPicsItems);
                }
                // Each entry is copied into a FileProjectDynamic with the resolved URL and with
                // the title as the file name. The viewer opens at index 0, which is the first
                // example image, or the first actual image when there are no examples.
                List<FileProjectDynamic> file = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    FileProjectDynamic mFileProjectDynamic = new FileProjectDynamic();
                    mFileProjectDynamic.url = mList.get(i).getImg_url();
                    mFileProjectDynamic.fileName = mList.get(i).getTitle();
                    file.add(mFileProjectDynamic);
                }
                FileLoaderUtil.getInstance(context).mFindFile(file, 0, "验收详情");
            }
        });
        // The label shows tImageCount, while the strip below is built from imageCount together
        // with both image lists.
        holder.idImgCount.setText("共" + bean.tImageCount + "张");
        AcceptanceUtils.initImg(holder.idTabImg, bean.templemImgs, bean.mImgs, bean.imageCount, context);
        if (TextUtils.isEmpty(bean.tRemark)) {
            holder.standardTv.setText("");
        } else {
            holder.standardTv.setText(bean.tRemark);
        }
        holder.acceptanceCuont.setText(bean.acceptanceCount);
        // A non-null remark means the item has been judged. The state background is green only
        // when stateStr equals 通过 and red for any other value. With a null remark the whole
        // verdict block is cleared, including the background and the avatar.
        if (bean.remark != null) {
            if (bean.stateStr.equals("通过")) {
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
            } else {
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            }
            holder.acceptanceState.setText(bean.stateStr);
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatar, holder.createChildImgav, R.drawable.userhead_portrait);
            holder.acceptanceChildName.setText(bean.realName);//验收人的名称
            holder.acceptanceChildTime.setText(bean.createTime);//验收人的验收时间
            holder.acceptanceChildContent.setText(bean.remark);//验收的评价内容
        } else {
            holder.acceptanceState.setBackgroundResource(0);
            holder.acceptanceState.setText("");
            holder.createChildImgav.setImageResource(R.drawable.userhead_portrait);
            holder.acceptanceChildName.setText("");
            holder.acceptanceChildTime.setText("");
            holder.acceptanceChildContent.setText("");
        }
        // This runs after the remark branch and overrides it: batch items always show state,
        // avatar, name and time, even with a null remark, and hide the evaluation text. The else
        // branch restores the visibility that a recycled batch row may have turned off.
        if (bean.isBatch == 1) {
            holder.acceptanceBatch.setVisibility(View.VISIBLE);
            if (bean.stateStr.equals("通过")) {
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
            } else {
                holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            }
            holder.acceptanceState.setText(bean.stateStr);
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatar, holder.createChildImgav, R.drawable.userhead_portrait);
            holder.acceptanceChildName.setText(bean.realName);//验收人的名称
            holder.acceptanceChildTime.setText(bean.createTime);//验收人的验收时间
            holder.acceptanceChildContent.setVisibility(View.GONE);//验收的评价内容
        } else {
            holder.acceptanceBatch.setVisibility(View.GONE);
            holder.acceptanceChildContent.setVisibility(View.VISIBLE);
        }
        return rowView;
    }

    class ViewHolder {
        public TextView idImgCount;//图片的张数
        public TextView acceptanceContent;//验收标准-内容
        public SpanableTextView standardTv;//验收标准-标准
        public LinearLayout idTabImg;//图片的容器
        public ImageView childCaseDiagram;//验收内容父类下对应的子类的例图
        public TextView acceptanceCuont;//验收内容中的Count值
        public TextView acceptanceState;
        public TextView acceptanceBatch;//批次验收
        public CircleImageView createChildImgav;//验收人的头像
        public TextView acceptanceChildName;//验收人的名称
        public TextView acceptanceChildTime;//验收人的验收时间;
        public TextView acceptanceChildContent;//验收的评价内容
    }
}
