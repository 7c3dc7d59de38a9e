/*
 * A RecyclerView adapter for approval-detail reject replies. Each row shows name, time and
 * content, and when a reply has image attachments, a single-row grid sized to fit them all plus a
 * count label. The grid is tagged with its row position, so the shared onItemClick can rebuild
 * that reply's attachments as FileProjectDynamic entries and open the tapped one through
 * FileLoaderUtil. The context is cast to Activity for screen-width lookups, so it must be one.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: RejectCommentRecyclerAdapter
 * @Description: 流程审批驳回回复列表
 */
public class RejectCommentRecyclerAdapter
        extends RecyclerView.Adapter<RejectCommentRecyclerAdapter.ViewHolder>
        implements AdapterView.OnItemClickListener {

    private Context context;
    private List<Replys> mList;                //驳回回复集合
    private LayoutInflater inflater;

    public RejectCommentRecyclerAdapter(Context context, List<Replys> list) {
        this.mList = list;
        // A null list becomes an empty one, so getItemCount and the binds never see null.
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_coordination_process_approval_details_rejectcomment_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.nameTv.setText(mList.get(position).name);
        holder.timeTv.setText(mList.get(position).time);
        holder.contentTv.setText(mList.get(position).content);

        if (mList.get(position).imageRowsPath != null && mList.get(position).imageRowsPath.size() > 0) {      //判断是否有附件
            holder.annex_rela.setVisibility(View.VISIBLE);                         //展开
            // The background view and the extra linear layout appear only when there are three or
            // more images.
            if (mList.get(position).imageRowsPath.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // The width is the screen width times the number of rows (1 up to 3 images, 2 up to 6,
            // 3 up to 9, and so on), minus 25dp for each image. It is used only when the count
            // is a multiple of 3. For example, 6 images on a screen 1080 wide with 25dp = 75px
            // gives 1080*2 - 450 = 1710.
            int value = DynamicView.dynamicWidth((Activity) context) * ((mList.get(position).imageRowsPath.size() + 2) / 3) - (mList.get(position).imageRowsPath.size() * Utils.dp2px(context, 25));
            // When the count is not a multiple of 3, each image gets a third of the screen width
            // minus 25dp. For example, 4 images on a 1080 screen with 25dp = 75px gives 360*4 -
            // 300 = 1140.
            linearParams.width = mList.get(position).imageRowsPath.size() % 3 == 0 ? value : (DynamicView.dynamicWidth((Activity) context) / 3) * mList.get(position).imageRowsPath.size() - (mList.get(position).imageRowsPath.size() * Utils.dp2px(context, 25));
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Sizes annex_bg_view to 60dp by getUISize with factor 0.255 on every bind where
            // attachments are shown.
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(linearParams);
            // One column per image keeps all images in a single horizontal row, which matches the
            // width computed above.
            holder.mGridView.setNumColumns(mList.get(position).imageRowsPath.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).imageRowsPath));
            // The row position is read back in onItemClick to find whose attachments were tapped.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);  //获取点击的图片
            holder.annex_size_tx.setText("共 " + mList.get(position).imageRowsPath.size() + " 张");
        } else {
            // Hiding the whole annex block also clears what a recycled holder showed for an
            // earlier reply that had images.
            holder.annex_rela.setVisibility(View.GONE);        //隐藏
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Unboxes the row position set as the grid's tag at bind time.
        int parentPostion = (int) adapterView.getTag();    //依附view和position
        List<FileProjectDynamic> files = new ArrayList<>();
        // Builds the full attachment list of the reply, not just the tapped image, copying each
        // image's URL and title.
        for (int j = 0; j < mList.get(parentPostion).imageRowsPath.size(); j++) {
            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
            fileProjectDynamic.url = mList.get(parentPostion).imageRowsPath.get(j).getImg_url();
            fileProjectDynamic.fileName = mList.get(parentPostion).imageRowsPath.get(j).getTitle();
            files.add(fileProjectDynamic);
        }
        // i is the tapped image's index within that list, so the loader opens it from among all of
        // the reply's attachments.
        FileLoaderUtil.getInstance(context).mFindFile(files, i, "审批详情");   //加载图片文件
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;

        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;


        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);

            annex_size_tx = (TextView) itemView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) itemView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) itemView.findViewById(R.id.gridview_comment_message);
        }
    }
}
