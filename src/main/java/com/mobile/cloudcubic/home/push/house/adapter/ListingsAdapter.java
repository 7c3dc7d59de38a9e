/*
 * Binds a list of Housing records into listing rows and turns taps on those rows into callbacks or
 * activity launches. getView fills each row through its ViewHolder with the date, state, price,
 * labels, content text, an image grid and a set of action buttons whose visibility depends on the
 * record's status. Each button and the content toggle carries its row position as a view tag.
 * onClick reads that tag to find the Housing and forward its id to the OnIsListingListener. The
 * image grid carries the same position, so onItemClick can open PhotoViewActivity on the tapped
 * picture.
 */
package com.mobile.cloudcubic.home.push.house.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.clearcache.ImageFetcher;
import com.mobile.cloudcubic.home.push.house.HistoryRecordActivity;
import com.mobile.cloudcubic.home.push.house.entity.Housing;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ListingsAdapter extends BaseAdapter implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Backing data: every position given to getView, onClick and onItemClick indexes straight into
     * this list, and getItemId returns the position itself.
     */
    private List<Housing> housings;
    private Activity mContext;
    private LayoutInflater inflater;
    private int resourceId;
    private ImageFetcher mImageFetcher;
    /**
     * Rebuilt on each grid tap in onItemClick and sent to PhotoViewActivity as the image list.
     */
    private ArrayList<PicsItems> thedatas;
    /**
     * onClick calls this for each handled button, so it needs to be set through
     * setOnListingListener before rows can be tapped.
     */
    private OnIsListingListener onCollectListener;// 房源操作的监听

    public ListingsAdapter(Activity Context, List<Housing> housings, int resourceId) {
        this.housings = housings;
        mContext = Context;
        this.resourceId = resourceId;
        // The inflater comes from the activity passed in, and resourceId is the row layout
        // inflated for each new row.
        this.inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Housing house = (Housing) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.daylistings = (TextView) convertView.findViewById(R.id.daylistings);
            holder.monthlistings = (TextView) convertView.findViewById(R.id.monthlistings);
            holder.housetype = (TextView) convertView.findViewById(R.id.housetype);
            holder.copy_tv = (TextView) convertView.findViewById(R.id.copy_tv);
            holder.housestate = (TextView) convertView.findViewById(R.id.housestate);
            holder.houprice = (TextView) convertView.findViewById(R.id.houprice);
            // Keeps the layout's original price size in pixels, captured once per inflated row
            // before either price branch changes it, so the non-"面议" branch can restore it on a
            // recycled row.
            holder.pricesize = holder.houprice.getTextSize();
            holder.houtitle = (TextView) convertView.findViewById(R.id.houtitle);
            holder.houtype = (TextView) convertView.findViewById(R.id.houtype);
            holder.lable_grid = (LinearLayout) convertView.findViewById(R.id.lable_grid);
            holder.houcontent = (TextView) convertView.findViewById(R.id.houcontent);
            holder.houextend = (TextView) convertView.findViewById(R.id.houextend);
            holder.hou_grid = (GridViewScroll) convertView.findViewById(R.id.hou_grid);
            holder.copy = (RelativeLayout) convertView.findViewById(R.id.copy_rela);
            holder.clicklike = (RelativeLayout) convertView.findViewById(R.id.editor_rela);
            holder.reply = (RelativeLayout) convertView.findViewById(R.id.delete_rela);
            holder.antitrial = (RelativeLayout) convertView.findViewById(R.id.antitrial_rela);
            holder.antitrial_view = convertView.findViewById(R.id.antitrial_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.daylistings.setText(house.getDay());
        holder.monthlistings.setText(house.getMonth() + "月");
        holder.housetype.setText(house.getTypeStr());
        holder.housestate.setText(house.getStatusStr());
        // An empty price clears the price view, so a recycled row does not keep the previous
        // row's price text.
        if (house.getPrice().length() > 0) {
            if (house.getPrice().equals("面议")) {
                // Takes the title's pixel size divided by three and applies it in the default sp
                // unit, so a 42 px title gives setTextSize(14), which is 14 sp.
                holder.houprice.setTextSize(Integer.valueOf((int) holder.houtitle
                        .getTextSize() / 3));
                holder.houprice.setText(house.getPrice());
            } else {
                // 价格最后一个字符单独设置字号
                holder.houprice.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.pricesize);
                // For a price such as "120万" the span runs from index 2 to 3, covering only the
                // last character, and the length check above keeps the start from reaching -1.
                SpannableStringBuilder builder = new SpannableStringBuilder(house.getPrice());
                // Only the text size is overridden, to 22 px; with a null family and colours and a
                // zero style, the rest of the text's appearance is left as it is.
                TextAppearanceSpan textSpan = new TextAppearanceSpan(null, 0, 22, null, null);
                builder.setSpan(textSpan, house.getPrice().length() - 1, house.getPrice().length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.houprice.setText(builder);
            }
        } else {
            holder.houprice.setText("");
        }
        holder.houtitle.setText(house.getTitle());
        holder.houtype.setText(house.getHouseType() + " " + house.getArea() + " " + house.getOther());
        // Labels are added as new views on every bind, so the labels left on a recycled row are
        // cleared first.
        holder.lable_grid.removeAllViews();
        if (house.getLableRow().length > 0) {
            holder.lable_grid.setVisibility(View.VISIBLE);
            for (int i = 0; i < house.getLableRow().length; i++) {
                TextView text = new TextView(mContext);
                DynamicView.dynamicMarginLinear(0, 0, 12, 0, text);
                text.setTextColor(mContext.getResources().getColor(R.color.wuse46));
                text.setTextSize(11);
                text.setBackgroundResource(R.drawable.lablecontentbk);
                text.setText(house.getLableRow()[i]);
                holder.lable_grid.addView(text);
            }
        } else {
            holder.lable_grid.setVisibility(View.GONE);
        }
        holder.houextend.setText(house.getExtend());
        // Fixes the content width at 0.765 of the width from DynamicView.dynamicWidth, so the text
        // wraps the same way on every row.
        DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.765),
                ViewGroup.LayoutParams.WRAP_CONTENT, holder.houcontent);
        holder.houcontent.setText(Utils.isContentHtml(house.getContent().replace("&092;", "\\")) + "");
        // Measuring with UNSPECIFIED specs lays the text out on one unbounded line, so the
        // measured width is the length of the whole text in pixels.
        holder.houcontent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Estimates the line count as the one-line width divided by 0.755 of the width. With a
        // width of 1000 px the divisor is 755, so 2400 px of text gives about 3.18 lines and shows
        // the toggle, while 2000 px gives 2.65 and hides it.
        float lines = Float.valueOf(holder.houcontent.getMeasuredWidth())
                / Float.valueOf((int) (DynamicView.dynamicWidth(mContext) * 0.755));
        if (lines > 3) {
            holder.houextend.setVisibility(View.VISIBLE);
            // The toggle label doubles as the state: "全文" means collapsed to three lines, and any
            // other value means expanded to 99 lines.
            if (house.getExtend().equals("全文")) {
                holder.houcontent.setMaxLines(3);
            } else {
                holder.houcontent.setMaxLines(99);
            }
            // Tagging the toggle with the position lets onClick find this Housing when it is
            // tapped.
            holder.houextend.setTag(Integer.valueOf(position));
            holder.houextend.setOnClickListener(this);
        } else {
            holder.houextend.setVisibility(View.GONE);
        }
        // Status "3" makes this button a publish action, and onClick checks the same status to
        // choose onReleaseClick over onCopyClick.
        if (house.getStatus().equals("3")) {
            holder.copy_tv.setText("发布");
        } else {
            holder.copy_tv.setText("置顶");
        }
        holder.copy.setTag(Integer.valueOf(position));
        holder.copy.setOnClickListener(this);
        // Status "1" swaps the edit button for the audit-request button and its separator view.
        // Every other status shows edit and hides both audit views.
        if (house.getStatus().equals("1")) {
            holder.antitrial.setVisibility(View.VISIBLE);
            holder.antitrial_view.setVisibility(View.VISIBLE);
            holder.antitrial.setTag(Integer.valueOf(position));
            holder.antitrial.setOnClickListener(this);
            holder.clicklike.setVisibility(View.GONE);
        } else {
            holder.clicklike.setVisibility(View.VISIBLE);
            holder.antitrial.setVisibility(View.GONE);
            // antitrial_view is hidden here and made visible again in the status "1" branch.
            holder.antitrial_view.setVisibility(View.GONE);
            holder.clicklike.setTag(Integer.valueOf(position));
            holder.clicklike.setOnClickListener(this);
        }
        holder.reply.setTag(Integer.valueOf(position));
        holder.reply.setOnClickListener(this);
        // When isImage is not 1 the grid is left as is only if the row was last bound to this
        // position.
        if (house.getIsImage() == 1 || !Integer.valueOf(position).equals(holder.hou_grid.getTag())) {
            // The grid's tag holds the row position, which onItemClick reads to find whose images
            // were tapped.
            holder.hou_grid.setTag(Integer.valueOf(position));
            if (house.getImageRow().length > 0) {
                holder.hou_grid.setVisibility(View.VISIBLE);
                // A new gallery adapter is built on each rebuild, with square cells 0.24 of the
                // width from DynamicView.dynamicWidth.
                HouseGalleryImageAdapter gal = new HouseGalleryImageAdapter(mContext,
                        house.getImageRow(), R.layout.home_push_subord_cardbusiness_item,
                        (int) (DynamicView.dynamicWidth(mContext) * 0.24),
                        (int) (DynamicView.dynamicWidth(mContext) * 0.24), R.drawable.ic_launcher
                );
                holder.hou_grid.setAdapter(gal);
                holder.hou_grid.setOnItemClickListener(this);
            } else {
                holder.hou_grid.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener carries its row position as an Integer tag, and the
        // view id then picks the action.
        Integer position = (Integer) v.getTag();
        Housing h = housings.get(position);
        switch (v.getId()) {
            case R.id.houname_img:
                Intent it = new Intent(mContext, HistoryRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", h.getNickName());
                it.putExtra("data", bundle);
                mContext.startActivity(it);
                break;
            case R.id.houextend:
                // Flips the Housing's toggle label between "全文" and "收起", and getView reads it on
                // the next bind to set the line limit.
                if (h.getExtend().equals("全文")) {
                    h.setExtend("收起");
                } else {
                    h.setExtend("全文");
                }
                // Clearing isImage makes the next getView keep this row's image grid, rather than
                // rebuild it, if the row still shows the same position.
                h.setIsImage(0);
                // The adapter does not refresh itself here; the new expanded state shows on the
                // next getView.
                this.onCollectListener.onExtendListingClick(h.getId());
                break;
            case R.id.editor_rela:// 编辑
                // An empty status text blocks editing with an alert; otherwise the listener gets
                // the id and the type text.
                if (h.getStatusStr().equals("")) {
                    DialogBox.alert(mContext, "房源已审核不能编辑！");
                } else
                    this.onCollectListener.onListingClick(h.getId(), h.getTypeStr());
                break;
            case R.id.delete_rela:// 删除
                this.onCollectListener.onDeleteClick(h.getId());
                break;
            case R.id.antitrial_rela:// 征求审核
                this.onCollectListener.onAntitrialClick(h.getId());
                break;
            case R.id.copy_rela:// 置顶/发布
                // This is the same status check as the button label in getView, so the label and
                // the callback match.
                if (h.getStatus().equals("3")) {
                    this.onCollectListener.onReleaseClick(h.getId());
                } else {
                    this.onCollectListener.onCopyClick(h.getId());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag is the Housing position set in getView, while the position argument is
        // the index of the tapped picture within that grid.
        Integer gridPosition = (Integer) parent.getTag();
        Housing pics = housings.get(gridPosition);
        this.thedatas = new ArrayList<PicsItems>();
        // All of the record's image URLs go into the list in order, so PhotoViewActivity can page
        // through them starting at the tapped index.
        for (int i = 0; i < pics.getImageRow().length; i++) {
            PicsItems items = new PicsItems();
            items.setImg_url(pics.getImageRow()[i]);
            this.thedatas.add(items);
        }
        Intent intent = new Intent();
        intent.setClass(mContext, PhotoViewActivity.class);
        Bundle bd = new Bundle();
        bd.putInt("position", position);
        bd.putString("title", "房圈");
        intent.putExtra("data", bd);
        intent.putExtra("img_data", thedatas);
        mContext.startActivity(intent);
    }

    /**
     * One is created per inflated row and stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView daylistings;
        TextView monthlistings;
        TextView housetype;
        TextView copy_tv;
        TextView housestate;
        TextView houprice;
        float pricesize;
        TextView houtitle;
        TextView houtype;
        LinearLayout lable_grid;
        TextView houcontent;
        TextView houextend;
        GridViewScroll hou_grid;
        RelativeLayout copy;
        RelativeLayout clicklike;
        RelativeLayout reply;
        RelativeLayout antitrial;
        View antitrial_view;
    }

    /**
     * 房源操作的接口
     *
     */
    public interface OnIsListingListener {
        // 编辑
        void onListingClick(int id, String forwho);

        // 置顶
        void onCopyClick(int id);

        // 删除
        void onDeleteClick(int id);

        // 展开
        void onExtendListingClick(int id);

        // 征求审核
        void onAntitrialClick(int id);

        // 发布
        void onReleaseClick(int id);
    }

    /**
     * 设置房源操作的监听
     *
     */
    public void setOnListingListener(OnIsListingListener listing) {
        // Replaces any earlier listener, so only one receives the callbacks.
        this.onCollectListener = listing;
    }

}
