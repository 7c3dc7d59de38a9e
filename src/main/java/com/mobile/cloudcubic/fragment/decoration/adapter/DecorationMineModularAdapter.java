/*
 * Backs a grid of the user's own modules with a list of HomeModular entries set through setList.
 * The string from setLong picks the look: "A" shows an edit overlay with a delete icon on each
 * cell, and any other value shows the normal cell with a count badge. Long presses, cell taps and
 * overlay taps are routed to the MineModularClick listener. exchange moves one entry within the
 * list and hands the list back through getList. setList, setLong and setOnClick must all run
 * before the first getView or touch, because isLong and onClickListener are used without null
 * checks.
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
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;

import java.util.ArrayList;

public class DecorationMineModularAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<HomeModular> modulars;
    private int resourceId;
    /**
     * Mode string: "A" draws the edit overlay, and "C" is the only mode in which a cell tap
     * reaches click; any other value draws the normal cell but ignores taps.
     */
    private String isLong;
    private MineModularClick onClickListener;

    public DecorationMineModularAdapter(Context context, int resource) {
        mContext = context;
        resourceId = resource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setList(ArrayList<HomeModular> home) {
        modulars = home;
    }

    public void setLong(String islong) {
        isLong = islong;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the grid can be shown before setList is called.
        return modulars == null ? 0 : modulars.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list; for a non-empty list the index must be in range
        // or get throws.
        return modulars == null || modulars.size() == 0 ? null : modulars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no state from an
        // earlier row can leak into this one.
        View view = inflater.inflate(resourceId, null);
        RelativeLayout homeRela = (RelativeLayout) view.findViewById(R.id.home_item_rela);
        RelativeLayout imgRela = (RelativeLayout) view.findViewById(R.id.img_rela);
        ImageView img = (ImageView) view.findViewById(R.id.img_sudo_item);
        ImageView imgItem = (ImageView) view.findViewById(R.id.img_item);
        TextView name = (TextView) view.findViewById(R.id.text_sudo_item);
        TextView count = (TextView) view.findViewById(R.id.tv_count);

        homeRela.setVisibility(View.VISIBLE);
        HomeModular modular = modulars.get(i);
        HomeJudgmentIcon.setIcon(img.getContext(), modular.iconStr, img);
        name.setText(modular.name);
        homeRela.setOnLongClickListener(this);
        if (isLong.equals("A")) {
            imgRela.setVisibility(View.VISIBLE);
            // An entry with an empty name is a placeholder cell: it gets a plain white background
            // and a transparent overlay instead of a delete icon.
            if (modular.name.equals("")) {
                homeRela.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                imgItem.setBackgroundResource(R.drawable.transparent);
            } else {
                homeRela.setBackgroundResource(R.drawable.home_modular);
                imgItem.setBackgroundResource(R.drawable.icon_delete_nor);
            }
            // The position is kept in the overlay's tag so onClick can report which entry to
            // delete.
            imgRela.setTag(i);
            imgRela.setOnClickListener(this);
            count.setVisibility(View.GONE);
        } else {
            imgRela.setVisibility(View.GONE);
            homeRela.setBackgroundResource(R.drawable.home_itembg);

            homeRela.setTag(i);
            homeRela.setOnClickListener(this);
            // Badge size follows the digit count, for example 5 uses raoit_1, 42 uses raoit_2 and
            // 150 uses raoit_3; zero or a negative count hides the badge.
            if (modular.dataCount > 0) {
                count.setVisibility(View.VISIBLE);
                count.setText("" + modular.dataCount);
                if (modular.dataCount > 9 && modular.dataCount < 100) {
                    count.setBackgroundDrawable(count.getContext().getResources().getDrawable(R.drawable.raoit_2));
                } else if (modular.dataCount > 99) {
                    count.setBackgroundDrawable(count.getContext().getResources().getDrawable(R.drawable.raoit_3));
                } else {
                    count.setBackgroundDrawable(count.getContext().getResources().getDrawable(R.drawable.raoit_1));
                }
            } else {
                count.setVisibility(View.GONE);
            }
        }
        return view;
    }


    @Override
    public boolean onLongClick(View view) {
        // Both branches send "A", so any long press asks the listener to switch to edit mode;
        // returning false means the press is not reported as consumed.
        if (isLong.equals("C")) {
            onClickListener.IsClickc("A");
        } else {
            onClickListener.IsClickc("A");
        }
        notifyDataSetChanged();
        return false;
    }

    public void setOnClick(MineModularClick onClick) {
        onClickListener = onClick;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_item_rela:
                // Cell taps reach the listener only in mode "C"; in every other mode they are
                // dropped.
                if (isLong.equals("C")) {
                    onClickListener.click((int) view.getTag());
                }
                break;
            case R.id.img_rela:
                int tag = (int) view.getTag();
                onClickListener.DeleteClick(tag);
                break;
        }
    }


    public interface MineModularClick {
        void IsClickc(String islongclick);

        void click(int position);

        void DeleteClick(int position);

        void getList(ArrayList<HomeModular> modular);
    }

    //更换位置
    public void exchange(int dragPostion, int dropPostion) {
        // Inserts before removing, so the removal index shifts by one; for example [a,b,c,d] with
        // drag 1 and drop 3 becomes [a,b,c,d,b] and then [a,c,d,b], and drag 3 with drop 1 becomes
        // [a,d,b,c,d] and then [a,d,b,c].
        HomeModular modular = (HomeModular) getItem(dragPostion);
        if (dragPostion < dropPostion) {
            modulars.add(dropPostion + 1, modular);
            modulars.remove(dragPostion);
        } else {
            modulars.add(dropPostion, modular);
            modulars.remove(dragPostion + 1);
        }
        // The same list object is passed to the listener; this method does not call
        // notifyDataSetChanged itself.
        onClickListener.getList(modulars);
    }
}
