/*
 * Feeds a list view with a feed held in a list of DiaryItem objects supplied through
 * setDataSource. getView reads each item's item type to choose one of three views: a header of
 * entry icons that open other screens, a feed row filled from the item's data, or an empty
 * placeholder. getItemViewType reports the same type, so the list recycles views only among rows
 * of the same kind. Feed rows cache their child views in a ViewHolder stored as the row's tag,
 * while the header is inflated again on every call. Every screen is started through the
 * constructor's context, which is also cast to Activity for the login check and the screen width,
 * so it must be an Activity.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.DiaryItem;
import com.mobile.cloudcubic.event.LuckDrawActivity;
import com.mobile.cloudcubic.event.PrizeActivity;
import com.mobile.cloudcubic.event.RedActivity;
import com.mobile.cloudcubic.event.SignActivity;
import com.mobile.cloudcubic.information.DecorationDiary;
import com.mobile.cloudcubic.information.MapImageStaggeredActivity;
import com.mobile.cloudcubic.information.NewsActivity;
import com.mobile.cloudcubic.information.QuizKnowLedgeActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.RecyclableImageView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息动态的adapter
 */
public class NewsMationAdapter extends BaseAdapter {
    private static String tag = "HolderAdapter";
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    /**
     * Backing list. setDataSource stores the caller's list itself, so getCount and getView read
     * whatever that list holds at the time the list view asks.
     */
    private ArrayList<DiaryItem> diaryItems;

    public static final String SER_KEY = "maininfo";

    private Context Context;
    /**
     * Size of the recycling pools. Every DiaryItem's getItemType must lie between 0 and 3, because
     * the list uses the returned type as an index into this many pools.
     */
    private final int MEX_ITEM_TYPE = 4;

    /**
     * Starts with an empty list, so getCount returns 0 until setDataSource is called.
     */
    public NewsMationAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        diaryItems = new ArrayList<DiaryItem>();
    }

    @Override
    public int getCount() {
        return diaryItems.size();
    }

    @Override
    public int getViewTypeCount() {
        return MEX_ITEM_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to BaseAdapter's default of 0 only when the stored item is null; otherwise
        // the item's own type decides, matching the switch in getView.
        int types = super.getItemViewType(position);
        DiaryItem myItem = diaryItems.get(position);
        if (myItem != null) {
            types = myItem.getItemType();
        }
        return types;
    }

    @Override
    public DiaryItem getItem(int position) {
        return diaryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads from the list passed in, not from the field. getView passes the field, so both give
     * the same item there. A position outside the list throws IndexOutOfBoundsException.
     */
    public DiaryItem getDIItem(int position, ArrayList<DiaryItem> diaryItems) {
        return diaryItems.get(position);
    }

    /**
     * Keeps the reference, not a copy, and does not call notifyDataSetChanged, so the caller must
     * notify the list for the new rows to appear.
     */
    public void setDataSource(ArrayList<DiaryItem> diaryItems) {
        this.diaryItems = diaryItems;
    }

    public void cleanAll() {
        // Clears in place. After setDataSource this empties the caller's own list as well.
        this.diaryItems.clear();
    }

    /**
     * Context from the constructor. Every click listener starts its screen through it.
     */
    private Context mContext;

    /**
     * Item type 0 is the header with the entry icons, 1 is a feed row whose layout depends on the
     * data type, and 2 is an empty row (convertView, or a blank View when there is none).
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolderhead holderhead = null;
        // 得到number为position的item对应的类型
        final DiaryItem diItem = getDIItem(position, diaryItems);
        // The row kind is chosen by getItemType here, and inside kind 1 the layout is chosen again
        // by getData().type; the two switches are independent.
        int itemType = diItem.getItemType();
        switch (itemType) {
            case 0:
                // The header ignores convertView and is inflated anew each time, so its listeners
                // are attached again on every call. Any expansion done through l_extend is lost
                // whenever the header is redrawn.
                convertView = mInflater.inflate(R.layout.main_news_cloud_head, null);
                holderhead = new ViewHolderhead();
                holderhead.l_extend = (LinearLayout) convertView
                        .findViewById(R.id.l_extend);
                holderhead.l_center = (LinearLayout) convertView
                        .findViewById(R.id.l_center);
                holderhead.l_bottom = (LinearLayout) convertView
                        .findViewById(R.id.l_bottom);
                // The holder is stored on l_extend so its click listener can reach the three
                // sections from the clicked view alone.
                holderhead.l_extend.setTag(holderhead);
                holderhead.l_extend.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Expands the header: the extend control hides itself and shows the center
                        // and bottom sections. Nothing here collapses them again; only a fresh
                        // inflate restores the layout's defaults.
                        ViewHolderhead holderhead = (ViewHolderhead) v.getTag();
                        holderhead.l_extend.setVisibility(View.GONE);
                        holderhead.l_center.setVisibility(View.VISIBLE);
                        holderhead.l_bottom.setVisibility(View.VISIBLE);
                    }
                });
                holderhead.info_diaryimg = (ImageView) convertView
                        .findViewById(R.id.info_diary);
                holderhead.info_picturesimg = (ImageView) convertView
                        .findViewById(R.id.info_pictures);
                holderhead.info_newsimg = (ImageView) convertView
                        .findViewById(R.id.info_news);
                holderhead.info_knowledgeimg = (ImageView) convertView
                        .findViewById(R.id.info_knowledge);
                holderhead.info_red = (ImageView) convertView
                        .findViewById(R.id.red_diary);
                holderhead.info_luck = (ImageView) convertView
                        .findViewById(R.id.luckdraw_pictures);
                holderhead.info_sign = (ImageView) convertView
                        .findViewById(R.id.sgin_news);
                holderhead.info_prize = (ImageView) convertView
                        .findViewById(R.id.prize_knowledge);

                // Each icon starts its screen with no extras, except the knowledge icon, which
                // passes labels, and the sign and prize icons, which first require a logged-in
                // user.
                holderhead.info_diaryimg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DecorationDiary.class);
                        mContext.startActivity(intent);


                    }
                });

                holderhead.info_picturesimg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext,
                                MapImageStaggeredActivity.class);
                        mContext.startActivity(intent);
                    }
                });

                holderhead.info_newsimg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(mContext, NewsActivity.class);
                        mContext.startActivity(intent);
                    }
                });

                holderhead.info_knowledgeimg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext,
                                QuizKnowLedgeActivity.class);
                        // The bundle holds the screen title and three tab labels and is nested
                        // under the extra key "data" rather than put on the intent directly, so
                        // the receiving screen must read it with getBundleExtra("data").
                        Bundle bundle=new Bundle();
                        bundle.putString("title","知识问答");
                        bundle.putString("left","最新提问");
                        bundle.putString("center","等待回答");
                        bundle.putString("right","我的问答");
                        intent.putExtra("data",bundle);
                        mContext.startActivity(intent);
                    }
                });
                holderhead.info_red.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), RedActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                holderhead.info_luck.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), LuckDrawActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                holderhead.info_sign.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Utils.isUser decides the login state from the Activity. When it returns
                        // false, loginError is set to 5 before the login screen opens, and the
                        // sign screen is not opened.
                        if (!Utils.isUser((Activity) mContext)) {
                            Utils.loginError = 5;
                            mContext.startActivity(new Intent(v.getContext(), DecorateLoginActivity.class)); //未登录
                        } else {
                            Intent intent = new Intent(v.getContext(), SignActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                holderhead.info_prize.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same login gate as the sign icon, but it leads to the prize screen.
                        if (!Utils.isUser((Activity) mContext)) {
                            Utils.loginError = 5;
                            mContext.startActivity(new Intent(v.getContext(), DecorateLoginActivity.class)); //未登录
                        } else {
                            Intent intent = new Intent(v.getContext(), PrizeActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case 1:
                // Kind 1 rows reuse convertView and cast its tag to ViewHolder. This holds as long
                // as the list only hands back views of the same item type, which getItemViewType
                // ensures.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.main_news_infor_item, null);
                    holder.acontimg = (RecyclableImageView) convertView.findViewById(R.id.infor_contimg);
                    holder.txt_middtext = (TextView) convertView.findViewById(R.id.infor_middtext);
                    holder.headtile = (TextView) convertView.findViewById(R.id.infor_headtile);
                    holder.leftname = (TextView) convertView.findViewById(R.id.infor_leftname);
                    holder.rightdate = (TextView) convertView.findViewById(R.id.infor_rightdate);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Runs on both paths; on reuse it stores the same holder again.
                convertView.setTag(holder);
                if (position >= 0) {
                    WindowManager wm = ((Activity) mContext).getWindowManager();
                    // The image height follows the screen width. On a 1080-pixel-wide display,
                    // 1080 * 0.55 = 594, minus 54 gives a height of 540. The cast needs the
                    // image's params to be LinearLayout params, which depends on its parent in the
                    // row layout.
                    int widthItem = wm.getDefaultDisplay().getWidth();
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.acontimg.getLayoutParams();
                    param.height = (int) (widthItem * 0.55f - 54);
                    holder.acontimg.setLayoutParams(param);
                    Log.d("pos", position + diItem.getData().content);
                    // data type decides which parts show: 0 is text only with a count, 1 is image
                    // plus text, 2 merges title and content into the header line, and 3 is image
                    // only with a count.
                    switch (diItem.getData().type) {
                        case 0:
                            holder.txt_middtext.setVisibility(View.VISIBLE);
                            // The bitmap is cleared before the view is hidden, so a recycled row
                            // drops an image left over from an image-type item.
                            holder.acontimg.setImageBitmap(null);
                            holder.acontimg.setVisibility(View.GONE);
                            // Entity-escaped angle brackets are turned back into tags so that
                            // Html.fromHtml renders them. Replacing "&amp;" turns "&amp;x" into
                            // "&x".
                            Spanned strhtml = Html.fromHtml(diItem.getData().getcontent().
                                    replace("&lt;","<").
                                    replace("&gt;",">").
                                    replace("&amp;", "&"));
                            holder.txt_middtext.setText(strhtml);
                            // Only the opening bracket 【 is removed from the title; a closing 】
                            // stays.
                            Spanned title = Html.fromHtml(diItem.getData().title.
                                    replace("&lt;","<").
                                    replace("&gt;",">").
                                    replace("&amp;", "&").
                                    replace("【",""));

                            // Concatenating a Spanned with strings calls toString, so the title
                            // shows as plain text without the spans from fromHtml. The count
                            // follows in parentheses.
                            holder.headtile.setText("  " + title
                                    + "(" + diItem.getData().count + "篇)");
                            holder.leftname.setText(diItem.getData().username);
                            holder.rightdate.setText(diItem.getData().timeStr);
                            break;
                        case 1:
                            holder.acontimg.setVisibility(View.VISIBLE);
                            holder.txt_middtext.setVisibility(View.VISIBLE);
                            // displayMyImage is given ImagePath, the target view and
                            // R.drawable.loadin; the row does not wait for the image.
                            ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                                    diItem.getData().ImagePath, holder.acontimg, R.drawable.loadin);
                            Spanned strhtml1 = Html.fromHtml(diItem.getData().getcontent().
                                    replace("&lt;","<").
                                    replace("&gt;",">").
                                    replace("&amp;", "&"));
                            holder.txt_middtext.setText(strhtml1);
                            Spanned title1 = Html.fromHtml(diItem.getData().title.
                                    replace("&lt;","<").
                                    replace("&gt;",">").
                                    replace("&amp;", "&").
                                    replace("【",""));
                            // Unlike types 0 and 3, no count is appended here.
                            holder.headtile.setText("  " + title1);
                            holder.leftname.setText(diItem.getData().username);
                            holder.rightdate.setText(diItem.getData().timeStr);
                            break;
                        case 2:
                            holder.txt_middtext.setVisibility(View.VISIBLE);
                            holder.acontimg.setImageBitmap(null);
                            holder.acontimg.setVisibility(View.GONE);
                            // Title and content are joined before parsing, so the markup of both
                            // is read as one string.
                            Spanned strhtml2 = Html.fromHtml(diItem.getData().title.
                                    replace("&lt;","<").
                                    replace("&gt;",">").
                                    replace("&amp;", "&").
                                    replace("【","")

                                    + diItem.getData().getcontent().
                                            replace("&lt;","<").
                                            replace("&gt;",">").
                                            replace("&amp;", "&"));
                            // The view was made visible above and is hidden here, so for this type
                            // the content appears only inside the header line.
                            holder.txt_middtext.setVisibility(View.GONE);
                            holder.headtile.setText("  " + strhtml2);
                            holder.leftname.setText(diItem.getData().username);
                            holder.rightdate.setText(diItem.getData().timeStr);
                            break;
                        case 3:
                            holder.acontimg.setVisibility(View.VISIBLE);
                            // The text is cleared as well as hidden, so a reused holder keeps no
                            // earlier content.
                            holder.txt_middtext.setText(null);
                            holder.txt_middtext.setVisibility(View.GONE);
                            ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                                    diItem.getData().ImagePath, holder.acontimg, R.drawable.loadin);
                            Spanned strhtml4 = Html.fromHtml(diItem.getData().title.
                                    replace("&lt;","<").
                                    replace("&gt;",">").
                                    replace("&amp;", "&").
                                    replace("【", ""));
                            // Same layout as type 0 but with a different suffix after the count.
                            holder.headtile.setText("  " + strhtml4
                                    + "(" + diItem.getData().count + "张)");
                            holder.leftname.setText(diItem.getData().username);
                            holder.rightdate.setText(diItem.getData().timeStr);

                            break;
                    }
                }

                break;
            case 2:
                // Kind 2 returns any offered convertView unchanged; only when there is none is a
                // blank View made.
                if (convertView == null) convertView = new View(mContext);
                break;
        }
        return convertView;
    }

    /**
     * Cached child views of a kind 1 row, stored as that row's tag.
     */
    class ViewHolder implements Serializable {
        RecyclableImageView acontimg;
        ImageView arowimg;
        TextView txt_middtext; // 中间文字
        TextView headtile;
        TextView leftname;
        TextView rightdate;
    }

    /**
     * Views of the header row. They are built fresh each time the header is drawn and reached by
     * the extend listener through l_extend's tag.
     */
    class ViewHolderhead implements Serializable {
        ImageView info_newsimg;
        ImageView info_newsbtn;
        ImageView info_diaryimg;
        ImageView info_picturesimg;
        ImageView info_knowledgeimg;// 知识问答
        ImageView info_red;
        ImageView info_luck;//抽奖
        ImageView info_sign;//签到
        ImageView info_prize;//中奖纪录
        LinearLayout l_extend;
        LinearLayout l_center;
        LinearLayout l_bottom;
    }

}
