/*
 * Lists every sketch of one design scheme vertically. onCreate takes the scheme name from the
 * "title" extra and the sketch list from "mlist", then shows the name with the sketch count in the
 * header. It hands the list to an adapter that draws each sketch as a full-width image with its
 * title and, for panoramas, a badge. The network callbacks only close the loading dialog, and
 * onFailure also shows a toast.
 */
package com.mobile.cloudcubic.customer_haier.user.design;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.design.Sketch;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计方案全部图片列表
 */
public class DesignSchemeDetailsFindActivity extends BaseActivity {

    private DesignSchemeAdapter mAdapter;
    private TextView name_tx;
    private ListView gencenter_list;
    /**
     * Replaced in onCreate by the list from the intent, so this initial ArrayList only matters
     * until then.
     */
    private List<Sketch> mList = new ArrayList<Sketch>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // setTitleString returns an empty string, so the visible title is the scheme name set
        // here; appending "" turns a missing extra into the text null rather than a null
        // reference.
        setTitleContent(getIntent().getStringExtra("title") + "");
        mList = (List<Sketch>) getIntent().getSerializableExtra("mlist");
        // A missing extra falls back to an empty list, so the count below and the adapter's
        // getCount still work; the header then reads, for example, name(0).
        if (mList == null) {
            mList = new ArrayList<Sketch>();
        }
        name_tx = (TextView) findViewById(R.id.name_tx);
        // The count is read once, here; for example, 6 sketches under the name Living room show as
        // Living room(6).
        name_tx.setText(getIntent().getStringExtra("title") + "(" + mList.size() + ")");
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mAdapter = new DesignSchemeAdapter(this, mList, R.layout.haier_user_design_scheme_item);
        gencenter_list.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object arg0, int requestCode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Reuses the details screen's layout, which supplies the name_tx and gencenter_list views
        // looked up in onCreate.
        setContentView(R.layout.haier_user_design_designschemedetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "";
    }

    private class DesignSchemeAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int resourceId;
        private List<Sketch> material;
        private Activity mContext;

        public DesignSchemeAdapter(Activity context, List<Sketch> material, int resourceID) {
            this.material = material;
            this.mContext = context;
            this.resourceId = resourceID;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            final Sketch entity = (Sketch) getItem(position);
            ViewHolder mHolder;
            // The holder and its image sizing are built only when a view is inflated, and recycled
            // views keep both.
            if (view == null) {
                view = inflater.inflate(resourceId, null);
                mHolder = new ViewHolder(view);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }
            // Both branches set visibility because a recycled row may still show the badge from a
            // panorama sketch; only the value 1 counts as a panorama.
            if (entity.isPanorama == 1) {
                mHolder.panoramaView.setVisibility(View.VISIBLE);
                mHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
            } else {
                mHolder.panoramaView.setVisibility(View.GONE);
            }
            // The sketch path is passed to ImageFileIconUtils with this row's image view on every
            // bind.
            ImageFileIconUtils.mImageViewMainIcon(mContext, entity.path, mHolder.gallery_item_img);
            mHolder.gallery_item_text.setText(entity.title);
            return view;
        }

        class ViewHolder {
            View view;
            ImageView gallery_item_img;
            TextView gallery_item_text;
            View panoramaView;
            public ViewHolder(View view) {
                this.view = view;
                panoramaView = view.findViewById(R.id.panorama_view);
                gallery_item_img = (ImageView) view.findViewById(R.id.img_sketch_item);
                gallery_item_text = (TextView) view.findViewById(R.id.text_sketch_item);
                // The cast requires the image's parent in the item layout to be a LinearLayout;
                // otherwise inflating the first row throws ClassCastException. Width fills the
                // row, and height comes from Utils.getUISize with a factor of 1.0.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gallery_item_img.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = Utils.getUISize(mContext, 1.0);
                gallery_item_img.setLayoutParams(layoutParams);
            }
        }
    }
}
