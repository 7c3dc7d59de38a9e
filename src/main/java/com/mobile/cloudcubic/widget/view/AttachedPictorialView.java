/*
 * Shows attached images in a one-row grid with a count label, and opens a preview when one is
 * tapped. setData copies the list into imageRows, toggles the container, sizes the grid width from
 * the image count and installs a new ImgGridAdapter over the given list. onItemClick later
 * rebuilds preview entries from imageRows, so a tapped position lines up with the grid. The
 * hosting Context must be an Activity, because setData casts it.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义附件图片显示
 */
public class AttachedPictorialView extends LinearLayout implements AdapterView.OnItemClickListener {

    public AttachedPictorialView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public AttachedPictorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public AttachedPictorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * Each constructor assigns this before calling init(), which needs it for inflation.
     */
    private Context mContext;
    private GridView mGridView;
    private TextView annex_size_tx,image_hint_tx;
    /**
     * Copy of the last list passed to setData, read by onItemClick; setData clears it first, so a
     * null list leaves it empty.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<>();

    private void init() {
        View view = inflate(mContext, R.layout.all_image_attached_pictorial, this);
        this.annex_size_tx = view.findViewById(R.id.annex_size_tx);
        this.image_hint_tx = view.findViewById(R.id.image_hint_tx);
        mGridView = view.findViewById(R.id.annex_grid);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Clears the padding of the inner annex_linear container, not of this view.
     */
    public void setPadding() {
        findViewById(R.id.annex_linear).setPadding(0, 0, 0, 0);
    }

    public void setHint(String s_content) {
        image_hint_tx.setText(s_content);
    }

    public void setData(ArrayList<PicsItems> imgList) {
        imageRows.clear();
        if (null != imgList) {
            imageRows.addAll(imgList);
        }
        if (null != imgList && imgList.size() > 0) {
            findViewById(R.id.annex_linear).setVisibility(VISIBLE);
            // Three or more images also show annex_bg_view and annex_rela; fewer images hide them.
            if (imgList.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(GONE);
                findViewById(R.id.annex_rela).setVisibility(GONE);
            }
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            int image_lin_width = 0;
            if (imgList.size() <= 3) {
                image_lin_width = DynamicView.dynamicWidth((Activity) mContext) - imgList.size() * Utils.dp2px(mContext, 25);
            } else if (imgList.size() <= 6) {
                image_lin_width = DynamicView.dynamicWidth((Activity) mContext) * 2 - imgList.size() * Utils.dp2px(mContext, 25);
            } else if (imgList.size() <= 9) {
                image_lin_width = DynamicView.dynamicWidth((Activity) mContext) * 3 - imgList.size() * Utils.dp2px(mContext, 25);
            } else {
                image_lin_width = DynamicView.dynamicWidth((Activity) mContext) * ((imgList.size() + 2) / 3) - imgList.size() * Utils.dp2px(mContext, 25);
            }
            // For any count that is not a multiple of 3, this replaces the branch result above
            // with one third of dynamicWidth per image, minus 25dp each. With dynamicWidth 1080
            // and 25dp at 75 px, 4 images give 1080 / 3 × 4 − 300 = 1140.
            if (imgList.size() % 3 != 0) {
                image_lin_width = DynamicView.dynamicWidth((Activity) mContext) / 3 * (imgList.size()) - imgList.size() * Utils.dp2px(mContext, 25);
            }
            linearParams.width = image_lin_width;
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize((Activity) mContext, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(linearParams);
            // One column per image, so all images sit in a single row whose width was set above.
            mGridView.setNumColumns(imgList.size());
            mGridView.setHorizontalSpacing(10); //图片间距
            ImgGridAdapter imgAdapter = new ImgGridAdapter(mContext, imgList);
            mGridView.setAdapter(imgAdapter);
            annex_size_tx.setText("共 " + imgList.size() + " 张");
        } else {
            findViewById(R.id.annex_linear).setVisibility(GONE);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Built from imageRows on each tap, so the preview reflects the latest setData call;
        // position is the tapped grid index in that same order.
        List<FileProjectDynamic> list = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
            fileProjectDynamic.url = imageRows.get(i).getImg_url();
            fileProjectDynamic.fileName = imageRows.get(i).getTitle();
            list.add(fileProjectDynamic);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(list, position, "附件预览");
    }
}
