/*
 * Lists home groups, each shown as a title, a content line and a grid of modules drawn by
 * DecorationModularAdapter from that group's arrays. Each getView builds a new grid adapter that
 * carries the current Isname mode. A plain module click checks login and then opens the module by
 * index. A mode change stores the new string, redraws every row and forwards the string to the
 * registered IsClickAdd. An add click is forwarded with the row position and the grid cell view.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.home.AllHomeIntentEntityUtils;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

public class DecorationHomeModularAdapter extends BaseAdapter {

    private Context mContext;
    private int resourceId;
    private int clientStatus;
    private ArrayList<Home> home;
    private LayoutInflater inflater;
    /**
     * Mode string handed to every row's grid adapter; it starts as "C" and changes through setLong
     * or the grid's IsClickc callback.
     */
    private String Isname = "C";
    /**
     * Receives mode changes and add clicks; setOnClick must be called before those callbacks fire,
     * because this field is used without a null check.
     */
    private IsClickAdd onClickListener;

    public DecorationHomeModularAdapter(Context context, ArrayList<Home> home, int resourceId, int clientStatus) {
        this.mContext = context;
        this.home = home;
        this.resourceId = resourceId;
        this.clientStatus = clientStatus;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Changes the mode used by rows built after this call; no redraw is requested here.
     */
    public void setLong(String longname) {
        this.Isname = longname;
    }

    @Override
    public int getCount() {
        return home.size();
    }

    @Override
    public Object getItem(int arg0) {
        return home.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int posi, View converView, ViewGroup arg2) {
        // Each row is one Home entity, taken by position from the home list.
        final Home entity = (Home) getItem(posi);
        final ViewHolder viewHolder;
        if (converView == null) {
            converView = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.mineTitle = converView.findViewById(R.id.mine_title);
            viewHolder.mineContent = converView.findViewById(R.id.mine_content);
            viewHolder.homeGrid = converView.findViewById(R.id.home_grid);
            viewHolder.img_relaa = converView.findViewById(R.id.img_relaa);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) converView.getTag();
        }
        viewHolder.mineTitle.setText(entity.getMineTitle());
        viewHolder.mineContent.setText(entity.getMimeContent());

        // A new grid adapter is built on every bind, so the current Isname and the entity's
        // selection and count arrays are always the ones shown.
        DecorationModularAdapter decorationModularAdapter = new DecorationModularAdapter(mContext, R.layout.home_all_modular_item, entity.getIdList(), entity.getDataIdList(), entity.getMenuCode(), entity.getIconList(), entity.getMinePicName(),
                entity.isSelect, entity.getMineCount(), Isname, entity.dataCount);
        viewHolder.homeGrid.setAdapter(decorationModularAdapter);
        // Inside this method, home refers to this row's grid and not to the list field.
        final GridViewScroll home = viewHolder.homeGrid;
        decorationModularAdapter.setOnClick(new DecorationModularAdapter.IsClick() {
            @Override
            public void click(int i) {
                // Indexes past the end of the entity's id list are ignored.
                if (i < entity.getIdList().length) {
                    if (!Utils.isUser((Activity) mContext)) {//如果没有登录
                        Utils.loginError = 5;
                        mContext.startActivity(new Intent(mContext, DecorateLoginActivity.class));
                    } else {
                        AllHomeIntentEntityUtils.goToIntent(mContext, entity.getMenuCode()[i], entity.getMinePicName()[i], clientStatus, false, entity.dataCount[i]);
                    }
                }
            }

            @Override
            public void IsClickc(String longname) {
                // Storing the new mode and calling notifyDataSetChanged rebuilds every row's grid
                // with it before the listener hears of the change.
                Isname = longname;
                notifyDataSetChanged();
                onClickListener.IsLong(longname);
            }

            @Override
            public void AddClick(int inx, int ids, String menucode, String minename, String iconpic, int dataId) {
                // Turns the adapter position into a child index; for example, with first visible
                // position 2 and dataId 5 it takes child 3, and a position outside the visible
                // range gives null.
                onClickListener.click(inx, ids, menucode, minename, iconpic, dataId, posi, home.getChildAt(dataId - home.getFirstVisiblePosition()));
            }
        });
        return converView;
    }

    public void setOnClick(IsClickAdd isClick) {
        this.onClickListener = isClick;
    }

    /**
     * Callbacks to the host: click passes the module details, the row position and the cell view,
     * and IsLong passes the new mode string.
     */
    public interface IsClickAdd {
        void click(int inx, int ids, String menucode, String minename, String iconpic, int dataID, int posi,View view);

        void IsLong(String name);
    }

    class ViewHolder {
        TextView mineTitle;
        TextView mineContent;
        GridViewScroll homeGrid;
        FrameLayout img_relaa;

        public ViewHolder() {

        }
    }
}
