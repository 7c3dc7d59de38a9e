/*
 * Backs a grid of home modules in two modes held in isLong: "A" shows a delete control on each
 * tile, and any other value shows a plain tile with a count badge. Taps, long presses and reorders
 * go to the MineModularClick listener. setList, setLong and setOnClick must all be called before
 * the grid draws or is touched. exchange moves an item inside the shared list and hands the
 * reordered list back to the listener.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;

import java.util.ArrayList;

public class MineModularAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {

    private LayoutInflater inflater;
    private ArrayList<HomeModular> modulars;
    private Context mContext;
    private String isLong;
    private MineModularClick onClickListener;
    /**
     * Layout inflated for every tile; it must contain each id looked up in getView.
     */
    private int resourceId;

    public MineModularAdapter(Context mContext, int resourceId) {
        this.mContext = mContext;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<HomeModular> list) {
        this.modulars = list;
    }

    public void setLong(String isLong) {
        this.isLong = isLong;
    }

    @Override
    public int getCount() {
        return modulars == null ? 0 : modulars.size();
    }

    @Override
    public Object getItem(int position) {
        if (modulars == null || modulars.size() == 0) {
            return null;
        } else {
            return modulars.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tile is inflated on every call and convertView is ignored, so no state from
        // another position carries over.
        convertView = inflater.inflate(resourceId, null);

        RelativeLayout rela = (RelativeLayout) convertView.findViewById(R.id.home_item_rela);
        RelativeLayout imgRela = (RelativeLayout) convertView.findViewById(R.id.img_rela);
        ImageView img = (ImageView) convertView.findViewById(R.id.img_sudo_item);
        ImageView delect = (ImageView) convertView.findViewById(R.id.img_item);
        TextView text = (TextView) convertView.findViewById(R.id.text_sudo_item);
        TextView mCount = (TextView) convertView.findViewById(R.id.tv_count);
        rela.setVisibility(View.VISIBLE);

        HomeModular argList = modulars.get(position);
        HomeJudgmentIcon.setCloudCubicIcon(img.getContext(), argList.iconStr, img);
        text.setText(argList.name);

        // A long press on any tile, in either mode, reaches onLongClick.
        rela.setOnLongClickListener(this);

        if (isLong.equals("A")) {
            imgRela.setVisibility(View.VISIBLE);
            // A module with an empty name gets a white background and a transparent delete image
            // instead of the module styling.
            if (argList.name.equals("")) {//添加
                rela.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                delect.setBackgroundResource(R.drawable.transparent);
            } else {
                rela.setBackgroundResource(R.drawable.home_modular);
                delect.setBackgroundResource(R.drawable.icon_delete_nor);
            }
            // In "A" mode the delete area carries the position and its clicks go to DeleteClick;
            // the count badge is hidden.
            imgRela.setTag(position);
            imgRela.setOnClickListener(this);
            mCount.setVisibility(View.GONE);
        } else {
            imgRela.setVisibility(View.GONE);
            rela.setBackgroundResource(R.drawable.home_itembg);
            // Outside "A" mode the tile itself is tagged and clickable, but onClick forwards the
            // tap only when isLong is "C".
            rela.setTag(position);
            rela.setOnClickListener(this);
            if(argList.dataCount>0) {
                mCount.setVisibility(View.VISIBLE);
                mCount.setText( argList.dataCount+"");
                // The badge background depends on digit count: 1 to 9 uses raoit_1, 10 to 99 uses
                // raoit_2, and 100 or more uses raoit_3, so 42 gets raoit_2.
                if (argList.dataCount > 9&&argList.dataCount <100) {
                    mCount.setBackgroundDrawable(mCount.getContext().getResources().getDrawable(R.drawable.raoit_2));
                } else if (argList.dataCount > 99) {
                    mCount.setBackgroundDrawable(mCount.getContext().getResources().getDrawable(R.drawable.raoit_3));
                } else {
                    mCount.setBackgroundDrawable(mCount.getContext().getResources().getDrawable(R.drawable.raoit_1));
                }
            }else{
                mCount.setVisibility(View.GONE);
            }

        }


        return convertView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Both branches ask the listener to switch to "A", then the grid redraws; returning false
        // leaves the long press unconsumed.
        if (isLong.equals("C")) {
            onClickListener.IsClickc("A");
        } else {
            onClickListener.IsClickc("A");
        }
        this.notifyDataSetChanged();
        return false;
    }

    public void setOnClick(MineModularClick click) {
        this.onClickListener = click;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_rela:
                int position = (Integer) v.getTag();
                onClickListener.DeleteClick(position);
                break;
            case R.id.home_item_rela:
                if (isLong.equals("C")) {
                    int clickPosition = (Integer) v.getTag();
                    onClickListener.click(clickPosition);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Moves the item at startPosition to endPosition by inserting first and then removing the old
     * copy. Moving forward inserts at end+1, so [a,b,c,d] from 0 to 2 becomes [b,c,a,d]. Moving
     * back shifts the old copy to start+1, so 3 to 1 becomes [a,d,b,c]. Equal positions leave the
     * list unchanged.
     */
    public void exchange(int startPosition, int endPosition) {  // 拖动变更排序
        Object startItem = getItem(startPosition);
        HomeModular movedModular = (HomeModular) startItem;

        if (startPosition < endPosition) {
            modulars.add(endPosition + 1, movedModular);
            modulars.remove(startPosition);
        } else {
            modulars.add(endPosition, movedModular);
            modulars.remove(startPosition + 1);
        }
        onClickListener.getList(modulars);
    }


    /**
     * Callbacks from the grid: DeleteClick and click get a tile position, IsClickc gets the
     * requested mode string, and getList gets the reordered list.
     */
    public interface MineModularClick {
        void DeleteClick(int position);

        void IsClickc(String isClick);

        void click(int selectPosition);

        void getList(ArrayList<HomeModular> list);

    }

}
