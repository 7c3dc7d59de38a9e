/*
 * Fills a ListView where each Home entry becomes a titled section holding a grid of function
 * icons, built by a ModularAdapter for that section. Tapping an icon opens the screen for its menu
 * code through AllHomeIntentEntityUtils, or the login screen when Utils.isUser is false. Isname is
 * shared state: it is set through setLong or by a grid callback, passed into each grid adapter,
 * and a change redraws every section and is passed on to IsClickAdd.IsLong. Add clicks go to
 * IsClickAdd with the section position and the tapped grid cell's view, so setOnClick must be
 * called before the grids can send those callbacks.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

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
import com.mobile.cloudcubic.home.adapter.ModularAdapter;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

/**
 * 业主端功能模块
 */
public class HaierHomeModularAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private int resourceId;
    private int clientStatus;
    private ArrayList<Home> home;
    private IsClickAdd onClickListener;// 点击监听
    /**
     * The mode name given to each ModularAdapter; "C" until setLong or a grid callback changes it.
     */
    private  String Isname="C";

    public HaierHomeModularAdapter(Context context, ArrayList<Home> list, int resourceId,int clientStatus) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.home = list;
        this.resourceId = resourceId;
        this.clientStatus=clientStatus;
    }

    public void setLong(String name){
        Isname=name;
    }

    @Override
    public int getCount() {
        return home.size();
    }

    @Override
    public Object getItem(int position) {
        return home.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Home entity = (Home) getItem(position);
        View view;
        if (convertView == null) {
            // Inflates without a parent, so the root layout params from the item XML are not
            // applied.
            view = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.mineTitle = (TextView) view.findViewById(R.id.mine_title);
            viewHolder.mineContent = (TextView) view.findViewById(R.id.mine_content);
            viewHolder.homeGrid = (GridViewScroll) view.findViewById(R.id.home_grid);
            viewHolder.img_relaa = (FrameLayout) view.findViewById(R.id.img_relaa);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.mineTitle.setText(entity.getMineTitle());
        viewHolder.mineContent.setText(entity.getMimeContent());
        // The content text is set but always hidden.
        viewHolder.mineContent.setVisibility(View.GONE);

        // A new grid adapter is built on every bind, so each section shows its entity's current
        // arrays and the current Isname.
        final ModularAdapter adapter = new ModularAdapter(mContext,
                R.layout.home_all_modular_item, entity.getIdList(),
                entity.getDataIdList(), entity.getMenuCode(),
                entity.getIconList(), entity.getMinePicName(), entity.isSelect,entity.getMineCount(),Isname,entity.dataCount);
        viewHolder.homeGrid.setAdapter(adapter);
        final GridViewScroll home = viewHolder.homeGrid;

        adapter.setOnClick(new ModularAdapter.IsClick() {

            @Override
            public void click(int position) {
                // Grid positions at or past the number of icons do nothing.
                if (position >= entity.getMinePics().length) {
                } else {
                    if (!Utils.isUser((Activity) mContext)) {
                        // Sets Utils.loginError to 5 before opening the login screen.
                        Utils.loginError=5;
                        mContext.startActivity(new Intent(mContext,DecorateLoginActivity.class));
                    } else {
                        AllHomeIntentEntityUtils.goToIntent(mContext, entity.getMenuCode()[position],
                                entity.getMinePicName()[position], clientStatus,true,entity.dataCount[position]);
                    }
                }
            }

            @Override
            public void IsClickc(String name) {
                // Stores the new name, then redraws every section so each rebuilt grid adapter
                // gets it.
                Isname=name;
                notifyDataSetChanged();
                // Needs setOnClick to have been called first; onClickListener is used without a
                // check.
                onClickListener.IsLong(name);
            }

            @Override
            public void AddClick(int id, int type, String name, String menucode, String minePicName, int childIndex) {
                // childIndex is an adapter position, so the first visible position is subtracted
                // to get the on-screen child; for example, index 7 with 4 first visible gives
                // child 3, and getChildAt returns null for cells off screen.
                onClickListener.click(id,type,name,menucode,minePicName,childIndex,position,home.getChildAt(childIndex - home.getFirstVisiblePosition()));
            }

        });
        return view;
    }

    /***********************************************
     * 监听器类
     *************************************/
    public interface IsClickAdd {//删除点击
        public void click(int id, int type, String name, String menucode, String minePicName, int position,int index, View view);

        public void IsLong(String name);
    }

    public void setOnClick(IsClickAdd onClick) {//删除和长按回调
        this.onClickListener = onClick;
    }

    class ViewHolder {
        TextView mineTitle;
        TextView mineContent;
        GridViewScroll homeGrid;
        FrameLayout img_relaa;//屏蔽了除功能可美化
    }
}
