/*
 * Lists follow-up remarks, each with avatar, author name, creation time, memo text and an optional
 * grid of pictures. getView binds a RemarkBean to a recycled row and, when the remark has
 * pictures, gives the grid a new ImgGridAdapter, tags the grid with the row position and registers
 * this adapter as its click listener. onItemClick reads that tag back to find the remark, turns
 * its pictures into FileProjectDynamic entries and hands them, with the tapped index, to
 * FileLoaderUtil for preview.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class InspectionFollowUpAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<RemarkBean> lists;

    public InspectionFollowUpAdapter(Context context, List<RemarkBean> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        lists = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHead = null;
        RemarkBean bean = lists.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_accep_dispatch_inspectiondisoatchdetails_item, null);
            mHead = new ViewHolder();
            mHead.mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            mHead.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            mHead.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            mHead.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            mHead.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            mHead.addressTx = (TextView) convertView.findViewById(R.id.address_tx);
            convertView.setTag(mHead);
        } else
            mHead = (ViewHolder) convertView.getTag();

        // 加载头像
        ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatars, mHead.headIv, R.drawable.userhead_portrait);
        // Concatenating with an empty string turns each value into text; a null name, time or memo
        // shows as "null".
        mHead.nameTv.setText(bean.realName + "");
        mHead.dateTv.setText(bean.createTime + "");
        mHead.mMsgTv.setMessage("", "", bean.memo + "");

        // The grid is shown only when the remark has at least one picture; a null or empty picture
        // list hides it, so a recycled row does not keep showing another remark's pictures.
        if (bean.pics != null && bean.pics.size() > 0) {
            mHead.mGridView.setVisibility(View.VISIBLE);
            ImgGridAdapter gridAdapter = new ImgGridAdapter(context, bean.pics, 1);
            mHead.mGridView.setAdapter(gridAdapter);
            // One listener serves every row's grid, so the row position is stored on the grid for
            // onItemClick to know which remark was tapped.
            mHead.mGridView.setTag(position);
            mHead.mGridView.setOnItemClickListener(this);
        } else {
            mHead.mGridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // parent is the grid that was tapped, so its tag is the remark position set in getView,
        // while pos is the picture's index within that grid.
        int postion = (Integer) parent.getTag();
        List<FileProjectDynamic> list = new ArrayList<>();
        // Every picture of the remark is converted, not just the tapped one; e.g. tapping the
        // second of three pictures passes all three with index 1.
        for (int i = 0; i < lists.get(postion).pics.size(); i++) {
            FileProjectDynamic files = new FileProjectDynamic();
            files.url = lists.get(postion).pics.get(i).getImg_url();
            files.fileName = lists.get(postion).pics.get(i).getTitle();
            list.add(files);
        }
        FileLoaderUtil.getInstance(context).mFindFile(list, pos, "详情预览");
    }

    /**
     * Child views of one remark row, looked up once when the row is inflated.
     */
    class ViewHolder {
        private TextView nameTv, dateTv;
        private CircleImageView headIv;
        private MessageTextView mMsgTv;
        private MyGridView mGridView;
        private TextView addressTx;
    }
}
