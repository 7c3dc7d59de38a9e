/*
 * Shows a grid of available modules from parallel arrays given to the constructor, where one
 * position indexes every array. The mode string picks the look: "A" adds an overlay whose icon
 * shows whether the module is already added, and other values show a count badge. Rows are
 * recycled through a ViewHolder kept in each view's tag. Long presses, taps and add requests go to
 * the IsClick listener, which must be set with setOnClick before the first touch.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;

import java.io.Serializable;

public class DecorationModularAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The length of names sets the row count, so every other array must be at least as long.
     */
    private String[] names;
    private int[] dataCount;
    private String[] pics;
    private int[] ids;
    private int[] dataIds;
    private String[] menucode;
    /**
     * Holds the mode string passed as islong, compared against "A" and "C".
     */
    private String name;
    private int count;
    /**
     * A value of 1 shows the already-added icon, and 0 shows the add icon and allows AddClick; any
     * other value shows the add icon but a tap does nothing.
     */
    private int[] isSelect; //已选
    private int resourceId;
    private IsClick onClickListener;

    public DecorationModularAdapter(Context context, int resource, int[] iid, int[] did, String[] mcude,
                                    String[] picstr, String[] nam, int[] issele, int cou, String islong, int[] datacount) {
        mContext = context;
        resourceId = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ids = iid;
        dataCount = datacount;
        dataIds = did;
        menucode = mcude;
        pics = picstr;
        isSelect = issele;
        count = cou;
        names = nam;
        name = islong;
    }


    @Override
    public int getCount() {
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than any module data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when no recycled view is offered; the looked-up children are
        // cached in a holder kept in the view's tag.
        if (view == null) {
            view = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.homerela = (RelativeLayout) view.findViewById(R.id.home_item_rela);
            holder.img_rela = (RelativeLayout) view.findViewById(R.id.img_rela);
            holder.img = (ImageView) view.findViewById(R.id.img_sudo_item);
            holder.img_item = (ImageView) view.findViewById(R.id.img_item);
            holder.name = (TextView) view.findViewById(R.id.text_sudo_item);
            holder.count = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HomeJudgmentIcon.setIcon(mContext, pics[i], holder.img);
        holder.name.setText(names[i]);
        // Listeners and tags are set again on every bind because a recycled view may have served
        // another position.
        holder.homerela.setOnLongClickListener(this);
        if (name.equals("A")) {
            holder.img_rela.setVisibility(View.VISIBLE);
            holder.homerela.setBackgroundResource(R.drawable.home_modular);


            // The icon is read from isSelect on each bind, so a change the listener makes to the
            // shared array shows after notifyDataSetChanged.
            if (isSelect[i] == 1) {
                holder.img_item.setBackgroundResource(R.drawable.icon_already_exist_nor);
            } else {
                holder.img_item.setBackgroundResource(R.drawable.icon_adjunction_nor);
            }
            holder.img_rela.setTag(i);
            holder.img_rela.setOnClickListener(this);
        } else {
            holder.img_rela.setVisibility(View.GONE);
            holder.homerela.setBackgroundResource(R.drawable.home_itembg);


            holder.homerela.setTag(i);
            holder.homerela.setOnClickListener(this);
            // The badge is hidden first and shown again only for a positive count, for example 7
            // uses raoit_1, 55 uses raoit_2 and 120 uses raoit_3.
            holder.count.setVisibility(View.GONE);
            if(dataCount[i]>0){
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(""+dataCount[i]);
                if(dataCount[i] > 9&& dataCount[i] < 100){
                    holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_2));
                }else if(dataCount[i] > 99){
                    holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_3));
                }else{
                    holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_1));
                }
            }else{
                holder.count.setVisibility(View.GONE);
            }

        }
        return view;
    }


    @Override
    public boolean onLongClick(View view) {
        // Both branches request mode "A", so any long press asks for edit mode, followed by a
        // redraw.
        if (name.equals("C")) {
            onClickListener.IsClickc("A");
        } else {
            onClickListener.IsClickc("A");
        }
        notifyDataSetChanged();
        return false;
    }

    public void setOnClick(IsClick onClick) {
        onClickListener = onClick;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_item_rela:
                // Cell taps are passed on only in mode "C".
                if (name.equals("C")) {
                    onClickListener.click((int) view.getTag());
                }
                break;
            case R.id.img_rela:
                int tag = (int) view.getTag();
                // Only modules not yet added fire AddClick, with that position's id, data id, menu
                // code, name and icon; the redraw shows a new icon only if the listener has
                // updated isSelect.
                if (isSelect[tag] == 0) {
                    onClickListener.AddClick(ids[tag], dataIds[tag], menucode[tag],
                            names[tag], pics[tag], tag);
                    notifyDataSetChanged();
                }
                break;
        }
    }

    class ViewHolder implements Serializable {
        RelativeLayout homerela;
        ImageView img;
        TextView name;
        TextView count;
        RelativeLayout img_rela;
        ImageView img_item;
    }

    /**
     * Callbacks for mode changes, cell taps and add requests.
     */
    public interface IsClick {
        void IsClickc(String islongclick);

        void click(int position);

        void AddClick(int addId, int dataid, String addmenu, String addname, String addicon, int i);
    }

}
