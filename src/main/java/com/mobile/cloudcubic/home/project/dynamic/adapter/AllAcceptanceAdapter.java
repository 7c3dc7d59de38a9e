/*
 * Feeds a pinned-section list in which the position alone decides the row kind: every fifth
 * position, starting at 0, is a header, and the rest are acceptance item rows. Item rows get a
 * horizontal strip of image slots that initImgs builds once, when the row view is first inflated.
 * Each bind then shows or hides those slots to match the bean's images and loads them through the
 * shared image loader. The constructor registers the adapter as the list's scroll listener, so
 * image loading pauses while the list flings and resumes in any other scroll state.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AllAcceptanceBean;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.PinnedListView;
import com.mobile.cloudcubic.widget.view.SpanableTextView;

import java.util.List;

/**
 * Functions: 所有验收
 */
public class AllAcceptanceAdapter extends BaseAdapter implements PinnedListView.PinnedSectionListAdapter, AbsListView.OnScrollListener {
    private LayoutInflater mInflater;
    private List<AllAcceptanceBean> list;
    private Context context;

    public AllAcceptanceAdapter(Context context, List<AllAcceptanceBean> list, ListView list_view) {
        // Because it registers itself here, the adapter must be built with the ListView it serves,
        // and it replaces any scroll listener that list already had.
        list_view.setOnScrollListener(this);
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For example positions 0, 5 and 10 are headers and positions 1 to 4 are items. Both arms
        // of each conditional return the same value, so the pinned check does not affect the type.
        if (position % 5 == 0) {
            return isItemViewTypePinned(0) ? 0 : 0;
        } else {
            return isItemViewTypePinned(1) ? 1 : 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep header and item views in separate recycle pools, so a reused item view
        // still has the slots that initImgs added to it.
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder holder = null;
        // Computed once and used both to choose the layout and to choose which fields to bind.
        int type = getItemViewType(position);
        if (rowView == null) {
            if (type == 1) {
                rowView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_details_item, parent, false);
            } else {
                rowView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_child_top_item, parent, false);
            }
            holder = new ViewHolder();
            holder.acceptanceContentTv = (TextView) rowView.findViewById(R.id.id_acceptance_content);
            holder.standardTv = (SpanableTextView) rowView.findViewById(R.id.id_standard_content);
            holder.imgContentLl = (LinearLayout) rowView.findViewById(R.id.id_tab_img);
            holder.mHeadTv = (CircleImageView) rowView.findViewById(R.id.id_head);
            holder.nameTv = (TextView) rowView.findViewById(R.id.id_name);
            holder.acceptanceTimeNumTv = (TextView) rowView.findViewById(R.id.id_acceptance_time_num);
            holder.acceptanceStatusTv = (TextView) rowView.findViewById(R.id.id_acceptance_state);
            holder.dateTv = (TextView) rowView.findViewById(R.id.id_date);
            holder.evaluateContentTv = (TextView) rowView.findViewById(R.id.id_evaluate_content);
            holder.mImgScroll = (HorizontalScrollView) rowView.findViewById(R.id.id_horizontal_view);
            holder.lookAll = rowView.findViewById(R.id.id_look_all);
            holder.acceptanceTimeCount = (TextView) rowView.findViewById(R.id.id_acceptance_time_count);
            holder.acceptanceDate = (TextView) rowView.findViewById(R.id.id_acceptance_date);
            holder.mImgScroll = (HorizontalScrollView) rowView.findViewById(R.id.id_horizontal_view);
            // Slots are only built for item rows and only when a view is inflated, so a recycled
            // item row keeps the slot count it was created with.
            if (type != 0) {
                initImgs(holder.imgContentLl, holder.mImgScroll);
            }
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        if (type == 0) {
            holder.lookAll.setVisibility(View.GONE);
            // The header text uses the raw position, so the header at position 5 reads 第5验收 and
            // the first header reads 第0验收.
            holder.acceptanceTimeCount.setText("第" + position + "验收");
        } else {
            AllAcceptanceBean bean = list.get(position);
            holder.acceptanceContentTv.setText(bean.content);
            holder.standardTv.setText(bean.standard);
            // Rows without images hide the image container.
            if (bean.imgs != null
                    && bean.imgs.size() != 0) {
                holder.imgContentLl.setVisibility(View.VISIBLE);
                // Walks the slots built by initImgs: slot i shows image i, and slots past the
                // bean's image count are hidden. For example, with 5 slots and 3 images, slots 3
                // and 4 are gone; images beyond the slot count are not shown.
                for (int i = 0; i < holder.imgContentLl.getChildCount(); i++) {
                    RelativeLayout rl = (RelativeLayout) holder.imgContentLl.getChildAt(i);
                    if (i >= bean.imgs.size()) {
                        rl.setVisibility(View.GONE);
                        continue;
                    }
                    rl.setVisibility(View.VISIBLE);
                    // Each slot is a RelativeLayout whose child 0 is the ImageView and child 1 the
                    // overlay from img_type_view, in the order initImgs added them.
                    ImageView img = (ImageView) rl.getChildAt(0);
                    View view2 = rl.getChildAt(1);
                    //通过image工具类设置图片
                    ImagerLoaderUtil.getInstance(context)
                            .displayMyImage(bean.imgs.get(i).path, img, R.drawable.empty_photo);
                }
            } else {
                holder.imgContentLl.setVisibility(View.GONE);
            }
        }
        return rowView;
    }

    class ViewHolder {
        private HorizontalScrollView mImgScroll;
        private TextView acceptanceContentTv;//验收内容
        private SpanableTextView standardTv;//验收标准
        private LinearLayout imgContentLl;//图片容器
        private CircleImageView mHeadTv;//头像
        private TextView nameTv;
        private TextView acceptanceTimeNumTv;
        private TextView acceptanceStatusTv;
        private TextView dateTv;
        private TextView evaluateContentTv;
        private View lookAll;
        private TextView acceptanceTimeCount;//第几次验收
        private TextView acceptanceDate;//本次验收的状态
    }

    /**
     * Sizes the scroll view to the screen width minus the itemSpec margin. It then appends one
     * slot per entry in the list at inflation time, each slot holding a square img_size_80
     * ImageView and a centred overlay half that width.
     */
    private void initImgs(final LinearLayout imgContentLL, HorizontalScrollView mImgScroll) {
        //获取图片规定编辑设置的长和宽
        float zoomSize = context.getResources().getDimension(R.dimen.img_size_80);
        float zoomSpecSize = context.getResources().getDimension(R.dimen.img_size_80_spec);
        //修改之前已经存在的图布的长与高
        //获取现在的ll的长度
        ViewGroup.LayoutParams params = mImgScroll.getLayoutParams();
        //获取右侧的分割线的距离
        float marginSize = context.getResources().getDimension(R.dimen.itemSpec);
        float value = context.getResources().getDisplayMetrics().widthPixels - marginSize;
        params.width = (int) value;
        mImgScroll.setLayoutParams(params);
        // A single params object, with a right margin of itemSpec, is used for every image and
        // every slot, so all slots share one square size and gap.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((int) zoomSize, (int) zoomSize);
        imgParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imgParams.rightMargin = (int) marginSize;
        //设置布局吧image view添加到view group中设置的根容器中
        for (int i = 0; i < getCount(); i++) {
            ImageView imageView = new ImageView(context);
            RelativeLayout rl = new RelativeLayout(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            View view = LayoutInflater.from(context).inflate(R.layout.img_type_view, null);
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams((int) (zoomSize / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
            p2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl.addView(imageView, imgParams);
            rl.addView(view, p2);
            imgContentLL.addView(rl, imgParams);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // A fling pauses the loader's queue, and both touch scrolling and idle resume it, so
        // images start loading again as soon as the fling ends.
        switch (scrollState) {
//                OnScrollListener.SCROLL_STATE_IDLE，表示滚动停止。
//                OnScrollListener.SCROLL_STATE_TOUCH_SCROLL，表示正在滚动。
//                OnScrollListener.SCROLL_STATE_FLING，表示手指做了抛的动作
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                //快速滑动时暂停加载图片
                ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();
                break;
            default:
                ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();
        }
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            System.gc();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
