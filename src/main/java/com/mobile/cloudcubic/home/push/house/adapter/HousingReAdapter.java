/*
 * Renders housing posts as cards and routes their taps back to the hosting screen through
 * OnIsCollectListener. getView binds each Housing from the caller-owned list and tags the
 * clickable areas and the image grid with the row position. onClick and onItemClick read that tag
 * back to find the post. Collect, reply, avatar and copy taps become listener calls carrying the
 * post's id or creator, while an image tap opens PhotoViewActivity directly. The isCollect flag,
 * fixed at construction, puts every row into collection mode with a copy button and a
 * supply/demand badge.
 */
package com.mobile.cloudcubic.home.push.house.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.clearcache.ImageFetcher;
import com.mobile.cloudcubic.home.push.house.ExpandableTextView;
import com.mobile.cloudcubic.home.push.house.entity.Housing;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

public class HousingReAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Owned by the caller and read live; the positions stored in view tags index into it when a
     * tap arrives.
     */
    private List<Housing> housings; //数据集合
    private Activity mContext;  //上下文
    private LayoutInflater inflater;    //加载布局管理器
    private int resourceId; //加载布局ID
    private ImageFetcher mImageFetcher; // 图片缓存
    /**
     * Must be set through setOnCollectListener before any forwarded area is tapped, because
     * onClick calls it directly.
     */
    private OnIsCollectListener onCollectListener;//点击事件
    private ArrayList<PicsItems> thedatas;
    /**
     * Fixed for the adapter's life, so every row takes the same collection-mode branch in getView,
     * and that branch never has to be undone on a recycled view.
     */
    private boolean isCollect = false; //是否是收藏
    /**
     * The list that hosts these rows, handed to each ExpandableTextView together with the post's
     * expand state.
     */
    private ListView lis;

    public HousingReAdapter(Activity mContext, List<Housing> housings, int resourceId, ListView lis, boolean isCollect) {
        this.housings = housings;
        this.mContext = mContext;
        this.lis = lis;
        this.isCollect = isCollect;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageFetcher = new ImageFetcher(mContext, 240);
        mImageFetcher.setLoadingImage(R.drawable.userhead_portrait);
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    public int getCount() {
        return housings.size();

    }

    @Override
    public Object getItem(int position) {
        return housings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // An out-of-range position or a null list returns the supplied view unchanged, and that
        // view may be null.
        if (position < 0 || housings == null || position >= housings.size()) {
            return view;
        }
        Housing entity = (Housing) getItem(position);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.houname_img = view.findViewById(R.id.houname_img);
            holder.hounickname = view.findViewById(R.id.hounickname);
            holder.houmobile = view.findViewById(R.id.houmobile);
            holder.housetype = view.findViewById(R.id.housetype);
            holder.houprice = view.findViewById(R.id.houprice);
            // Captures the layout's original price size in pixels once per inflated view, so a row
            // recycled from a "面议" price can have its size restored.
            holder.houpriceSize = holder.houprice.getTextSize();
            holder.houtitle = view.findViewById(R.id.houtitle);
            holder.houtype = view.findViewById(R.id.houtype);
            holder.lable_grid = view.findViewById(R.id.lable_grid);
            holder.houcontent = view.findViewById(R.id.houcontent);
            holder.houextend = view.findViewById(R.id.houextend);
            holder.hou_grid = view.findViewById(R.id.hou_grid);
            holder.houcreatime = view.findViewById(R.id.houcreatime);
            holder.clicklike = view.findViewById(R.id.clicklike_rela);
            holder.reply = view.findViewById(R.id.reply_rela);
            holder.clicklike_dis = view.findViewById(R.id.clicklike_dis);
            holder.copy_view = view.findViewById(R.id.copy_view);
            holder.supplyAndDemand= view.findViewById(R.id.supplyAndDemand);
            holder.collectis = view.findViewById(R.id.collectis);
            holder.replynum = view.findViewById(R.id.replynum);
            holder.copy = view.findViewById(R.id.copy_rela);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImagerLoaderUtil.getInstance(holder.houname_img.getContext()).displayMyImage(entity.getAvatars(), holder.houname_img, R.drawable.userhead_portrait);
        holder.houname_img.setTag(position);
        holder.houname_img.setOnClickListener(this);
        holder.hounickname.setText(entity.getRealName());
        holder.houmobile.setText(entity.getMobile());
        holder.housetype.setText(entity.getTypeStr());
        // An empty price clears the field.
        if (entity.getPrice().length() > 0) {
            // Every other non-empty price goes to the else branch, which restores the captured
            // pixel size before styling.
            if (entity.getPrice().equals("面议")) {
                // The size is in sp, taken from the title's pixel size with integer division: a 48
                // px title gives 16, and a 50 px title also gives 16.
                holder.houprice.setTextSize(Integer.valueOf((int) holder.houtitle.getTextSize() / 3));
                holder.houprice.setText(entity.getPrice());
            } else {
                holder.houprice.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.houpriceSize);
                SpannableStringBuilder builder = new SpannableStringBuilder(entity.getPrice());
                // Shrinks only the last character to the mobile field's pixel size; for a
                // six-character price the span covers index 5 to 6. A one-character price is
                // styled whole.
                builder.setSpan(new TextAppearanceSpan(null, 0, Integer.valueOf((int) holder.houmobile.getTextSize()), null, null),
                        entity.getPrice().length() - 1, entity.getPrice().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.houprice.setText(builder);
            }
        } else {
            holder.houprice.setText("");
        }
        holder.houtitle.setText(entity.getTitle());
        holder.houtype.setText(entity.getHouseType() + " " + entity.getArea() + " " + entity.getOther());

        //动态生成
        holder.lable_grid.removeAllViews();
        // Labels from the row this view showed before were removed just above. This rebuilds one
        // 11 sp TextView per label with a right margin of 12, or hides the container when there
        // are no labels.
        if (entity.getLableRow().length > 0) {
            holder.lable_grid.setVisibility(View.VISIBLE);
            for (int i = 0; i < entity.getLableRow().length; i++) {
                TextView textView = new TextView(mContext);
                DynamicView.dynamicMarginLinear(0, 0, 12, 0, textView);
                textView.setTextColor(mContext.getResources().getColor(R.color.wuse46));
                textView.setTextSize(11);
                textView.setBackgroundResource(R.drawable.lablecontentbk);
                textView.setText(entity.getLableRow()[i]);
                holder.lable_grid.addView(textView);
            }
        } else {
            holder.lable_grid.setVisibility(View.GONE);
        }

        // Turns "/&092;" sequences back into backslashes before the HTML check. The stored extend
        // value is passed in so that a recycled row opens in this post's own expanded or collapsed
        // state.
        holder.houcontent.setText(Utils.isContentHtml(entity.getContent().replace("/&092;", "\\")) + "", lis, entity.getExtend());
        // Writes the toggled state back into the Housing, which is what keeps it across scrolling
        // and view recycling.
        holder.houcontent.setOnExtendListener(new ExpandableTextView.OnIsExtend() {
            @Override
            public void onClick(String isOnExtend) {
                entity.setExtend(isOnExtend);
            }
        });

        holder.houcreatime.setText(entity.getCreatetime());
        // 0 means not yet collected and shows the collect icon and label; any other value shows
        // the collected icon and the cancel label.
        if (entity.getIsCollect() == 0) {
            holder.clicklike_dis.setBackgroundResource(R.drawable.collection);
            holder.collectis.setText("收藏");
        } else {
            holder.clicklike_dis.setBackgroundResource(R.drawable.collection02);
            holder.collectis.setText("取消收藏");
        }
        if (isCollect) {
            holder.copy.setVisibility(View.VISIBLE);
            holder.copy_view.setVisibility(View.VISIBLE);
            holder.copy.setTag(position);
            holder.copy.setOnClickListener(this);
            holder.housetype.setVisibility(View.GONE);
            holder.supplyAndDemand.setVisibility(View.VISIBLE);
            // A release type of 0 selects the forhoure badge; any other value selects
            // requirements.
            if(entity.getRelase_type()==0){
                holder.supplyAndDemand.setBackgroundResource(R.drawable.forhoure);
            }else{
                holder.supplyAndDemand.setBackgroundResource(R.drawable.requirements);
            }

        }
        // onClick finds the Housing through this position tag, so the tag is reset on every bind
        // because views are recycled.
        holder.clicklike.setTag(position);
        holder.clicklike.setOnClickListener(this);
        holder.reply.setTag(position);
        holder.reply.setOnClickListener(this);
        holder.replynum.setText(entity.getCommentCount() + "");

        //图片网格
        if (entity.getIsImage() == 1) {
            // Runs only while the post's isImage is 1, and the houextend branch of onClick sets it
            // to 0 on every post. A new HouseGalleryImageAdapter is created on each bind with
            // square cells of 24% of the screen width, for example 259 px on a 1080 px wide
            // screen.
            if (entity.getImageRow().length > 0) {
                holder.hou_grid.setVisibility(View.VISIBLE);
                // The grid's tag holds the row position, which onItemClick reads back to find
                // which post's images to open.
                holder.hou_grid.setTag(position);
                holder.hou_grid.setAdapter(new HouseGalleryImageAdapter(mContext, entity.getImageRow(), R.layout.home_push_subord_cardbusiness_item, (int) (DynamicView.dynamicWidth(mContext) * 0.24),
                        (int) (DynamicView.dynamicWidth(mContext) * 0.24), R.drawable.loadin));

                holder.hou_grid.setOnItemClickListener(this);
            } else {
                holder.hou_grid.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {

        // Every view given this listener carries its row position as its tag; the switch below
        // picks the action by view id.
        int position = (int) v.getTag();

        Housing entity = housings.get(position);
        switch (v.getId()) {
            case R.id.reply_rela:
                onCollectListener.onClick(entity.getId());
                break;
            case R.id.clicklike_rela:
                onCollectListener.onCollectClick(entity.getId(), entity.getIsCollect());
                break;
            // Flips the extend label between "全文" and "收起" and clears isImage on every post, so
            // later binds skip the image grid block; the listener is then told which post changed.
            case R.id.houextend:
                if (entity.getExtend().equals("全文")) {
                    entity.setExtend("收起");
                } else {
                    entity.setExtend("全文");
                }
                for (int i = 0; i < housings.size(); i++) {
                    housings.get(i).setIsImage(0);
                }
                entity.setIsImage(0);
                onCollectListener.onExtendClick(entity.getId());
                break;
            case R.id.houname_img:
                onCollectListener.onHisoryClick(entity.getCreateby(), entity.getNickName());
                break;
            case R.id.copy_rela:
                onCollectListener.onCopyClick(entity.getId());
                break;
        }

    }

    /**
     * parent is one row's image grid, whose tag is the row position, and position is the tapped
     * image within that grid. All of the post's image URLs are sent, not only the three shown,
     * together with position: tapping the second of five sends position 1 and five items.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        int personPosition = (int) parent.getTag();

        Housing entity = housings.get(personPosition);
        thedatas = new ArrayList<>();
        for (int i = 0; i < entity.getImageRow().length; i++) {
            PicsItems mDatas = new PicsItems();
            mDatas.setImg_url(entity.getImageRow()[i]);
            thedatas.add(mDatas);
        }
        Intent intent = new Intent(mContext, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title", "房圈");
        intent.putExtra("data", bundle);
        intent.putExtra("img_data", thedatas);
        mContext.startActivity(intent);
    }

    // ViewHolder
    class ViewHolder {
        CircleImageView houname_img;
        TextView hounickname;
        TextView houmobile;
        TextView housetype;
        TextView houprice;
        /**
         * Original price text size in pixels, read once at inflation.
         */
        float houpriceSize;
        TextView houtitle;
        TextView houtype;
        LinearLayout lable_grid;
        ExpandableTextView houcontent;
        TextView houextend;
        GridViewScroll hou_grid;
        TextView houcreatime;
        RelativeLayout clicklike;
        RelativeLayout reply;
        View clicklike_dis;
        TextView collectis;
        TextView replynum;
        View copy_view;
        View supplyAndDemand;//是供还是求 供= 0  求 =1
        RelativeLayout copy;
    }

    // 自定义接口
    public interface OnIsCollectListener {

        /**
         * Receives the post id and its current collect value, which is 0 when the post is not
         * collected.
         */
        void onCollectClick(int indexId, int isCollect);

        /**
         * Receives the poster's createby id and nickname from an avatar tap.
         */
        void onHisoryClick(int createBy, String createName);

        /**
         * Fired by the reply area with the post id.
         */
        void onClick(int id);

        /**
         * Fired by the copy area, which is shown only in collection mode.
         */
        void onCopyClick(int id);

        /**
         * Fired after the extend label has been flipped on the Housing.
         */
        void onExtendClick(int id);

    }

    // 设置监听器
    public void setOnCollectListener(OnIsCollectListener onCollectListener) {
        this.onCollectListener = onCollectListener;
    }
}
