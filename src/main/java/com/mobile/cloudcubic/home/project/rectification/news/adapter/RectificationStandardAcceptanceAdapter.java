/*
 * Binds each acceptance-standard entry to a row showing its name, its standard text after a grey
 * label and, when the entry has pictures, a single-row picture grid sized to the picture count.
 * Each grid is tagged with its row position, so the one item-click handler can find which entry's
 * pictures were tapped. The click turns that entry's pictures into file entries and passes them,
 * with the tapped index, to the file previewer. The list given to the constructor is stored as the
 * same object and read at bind and click time, so it must match the rows shown.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改通知单详情  检验标准适配器
 */
public class RectificationStandardAcceptanceAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mContext;
    private List<AcceptanceStandardEntity> mList;

    public RectificationStandardAcceptanceAdapter(Activity context, List<AcceptanceStandardEntity> list) {
        super(context, list);
        mContext = context;
        mList = list;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflate(R.layout.home_project_dynamic_acceptance_rectification_standrad_item, parent);
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int postion, int currflag) {
        ViewHolder h = (ViewHolder) holder;
        h.name.setText(mList.get(postion).name);
        // The label carries its own grey font tag, and the whole string goes through
        // Utils.isContentHtml before it is set.
        h.content.setText(Utils.isContentHtml("<font color='#9E9E9E'>验收标准：</font>" + mList.get(postion).content));
        // A null or empty picture list hides the attachment area; the else branch matters because
        // holders are recycled, and a row that showed pictures before would otherwise keep them
        // visible.
        if (mList.get(postion).pics != null && mList.get(postion).pics.size() > 0) {
            h.annex_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) h.mGridView.getLayoutParams();
            // Rows of the strip by picture count: up to 3 gives 1, up to 6 gives 2, up to 9 gives
            // 3, and so on.
            int size = 1;
            if (mList.get(postion).pics.size() <= 3) {
                size = 1;
            } else {
                if (mList.get(postion).pics.size() <= 6) {
                    size = 2;
                } else if (mList.get(postion).pics.size() <= 9) {
                    size = 3;
                } else {
                    // (n + 2) / 3 rounds n / 3 upward, e.g. 10 pictures give 12 / 3 = 4.
                    size = (mList.get(postion).pics.size() + 2) / 3;
                }
            }

            // Both width formulas come to about one third of dynamicWidth per picture, less 25 dp
            // per picture; they differ only in integer rounding. With 6 pictures this branch gives
            // dynamicWidth * 2 - 6 * 25dp, and with 4 the other gives dynamicWidth / 3 * 4 - 4 *
            // 25dp.
            int w = DynamicView.dynamicWidth(mContext) * size - (mList.get(postion).pics.size() * Utils.dp2px(mContext, 25));
            para.width = mList.get(postion).pics.size() % 3 == 0 ? w : (DynamicView.dynamicWidth(mContext) / 3 * mList.get(postion).pics.size()) - (mList.get(postion).pics.size() * Utils.dp2px(mContext, 25));
            para.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.250), h.annex_bg_view);
            h.mGridView.setLayoutParams(para);
            // One column per picture puts every picture in a single row, so the width set above
            // decides how wide the strip is.
            h.mGridView.setNumColumns(mList.get(postion).pics.size());
            h.mGridView.setHorizontalSpacing(10);
            h.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(postion).pics));
            // The tag is rewritten on every bind because a recycled grid may still carry the
            // position of the row it showed earlier.
            h.mGridView.setTag(postion);
            h.mGridView.setOnItemClickListener(this);
            h.annex_size_tx.setText("共 " + mList.get(postion).pics.size() + " 张");
        } else {
            h.annex_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the grid tapped, its tag is the entry position, and position is the index of
        // the tapped picture, which becomes the starting file.
        int selectGrid = (int) parent.getTag();
        List<FileProjectDynamic> mList1 = new ArrayList<>();
        for (int i = 0; i < mList.get(selectGrid).pics.size(); i++) {
            FileProjectDynamic f = new FileProjectDynamic();
            f.url = mList.get(selectGrid).pics.get(i).getImg_url();
            f.fileName = mList.get(selectGrid).pics.get(i).getTitle();
            mList1.add(f);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(mList1, position, "附件预览");
    }

    /*引用布局*/
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, content, annex_size_tx;//工序  工序标准
        GridView mGridView;//附件
        RelativeLayout annex_rela;
        View annex_bg_view;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.acceptance_name_tx);
            content = (TextView) v.findViewById(R.id.acceptance_remark_tx);
            annex_size_tx = (TextView) v.findViewById(R.id.annex_size_tx);
            mGridView = (GridView) v.findViewById(R.id.annex_grid);
            annex_rela = (RelativeLayout) v.findViewById(R.id.annex_rela);
            annex_bg_view = v.findViewById(R.id.annex_bg_view);
        }

    }

    @Override
    public void onClick(View v) {
    }

}
