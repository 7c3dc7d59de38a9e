/*
 * Shows home-screen sections, each a title, a description and a GridViewScroll of module icons.
 * Each grid is built by a ModularAdapter from parallel arrays on the Home entity. Isname is a mode
 * string shared by every grid. When a grid reports a new value through IsClickc, this adapter
 * stores it, redraws all sections and forwards it through IsLong. Grid taps either send a user who
 * is not logged in to DecorateLoginActivity or open the module through AllHomeIntentEntityUtils.
 * Add taps go to IsClickAdd together with the grid's child view.
 */
package com.mobile.cloudcubic.home.adapter;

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

public class HomeModularAdapter extends BaseAdapter {
    private ArrayList<Home> home;
    private Context mContext;
    /**
     * Starts as "C" and is passed to every ModularAdapter. setLong replaces it without notifying,
     * so the new value shows on the next bind.
     */
    private String Isname = "C";
    //用户状态
    private int clientStatus;
    private LayoutInflater inflater;
    private int resourceId;

    public HomeModularAdapter(Context context, ArrayList<Home> home, int resource, int clientStatus) {
        mContext = context;
        this.home = home;
        resourceId = resource;
        this.clientStatus = clientStatus;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setLong(String Isname) {
        this.Isname = Isname;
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
    public View getView(final int posi, View convertView, ViewGroup parent) {
        ViewHolder hold;
        View view;
        final Home entity = (Home) getItem(posi);
        if (convertView == null) {
            view = inflater.inflate(resourceId, null);
            hold = new ViewHolder();
            hold.mineTitle = view.findViewById(R.id.mine_title);
            hold.mineContent = view.findViewById(R.id.mine_content);
            hold.homeGrid = view.findViewById(R.id.home_grid);
            hold.img_relaa = view.findViewById(R.id.img_relaa);
            view.setTag(hold);
        } else {
            view = convertView;
            hold = (ViewHolder) view.getTag();
        }
        hold.mineTitle.setText(entity.getMineTitle());
        hold.mineContent.setText(entity.getMimeContent());
        // A new grid adapter is built on every bind, even for recycled rows, so it always reflects
        // the current entity and Isname.
        ModularAdapter adapter = new ModularAdapter(mContext,
                R.layout.home_all_modular_item, entity.getIdList(),
                entity.getDataIdList(), entity.getMenuCode(),
                entity.getIconList(), entity.getMinePicName(), entity.isSelect,
                entity.getMineCount(), Isname, entity.dataCount);
        // This local home is the grid view. Inside the callbacks below it hides the home list
        // field.
        final GridViewScroll home = hold.homeGrid;
        hold.homeGrid.setAdapter(adapter);
        adapter.setOnClick(new ModularAdapter.IsClick() {
            @Override
            public void IsClickc(String Isname) {
                // Storing the value before notifyDataSetChanged means every section is rebuilt
                // with the new mode. onClickListener is called without a null check, so it must be
                // set before a grid can fire this.
                HomeModularAdapter.this.Isname = Isname;
                HomeModularAdapter.this.notifyDataSetChanged();
                onClickListener.IsLong(Isname);
            }

            @Override
            public void click(int position) {
                // Taps at or beyond the length of getMinePics are ignored. getMenuCode,
                // getMinePicName and dataCount are indexed with the same position, so they must be
                // at least that long.
                if (position < entity.getMinePics().length) {
                    // mContext must be an Activity for this cast. loginError is set to 5 before
                    // the login screen opens.
                    if(!Utils.isUser((Activity) mContext)){
                        Utils.loginError = 5;
                        mContext.startActivity(new Intent(mContext, DecorateLoginActivity.class));
                    }else{
                        AllHomeIntentEntityUtils.goToIntent(mContext,
                                entity.getMenuCode()[position],
                                entity.getMinePicName()[position], clientStatus, true, entity.dataCount[position]);
                    }

                }
            }

            @Override
            public void AddClick(int Ow, int Ot, String Tm, String Om,
                                 String ID, int i) {
                // getChildAt counts only the grid's on-screen children. So the item position is
                // offset by the first visible one: position 7 with 4 first visible gives child 3.
                // getChildAt returns null when the index falls outside the on-screen children.
                int index = i - home.getFirstVisiblePosition();
                // 得到要更新的item的view
                onClickListener.click(Ow, Ot, Tm, Om, ID, i, posi,
                        home.getChildAt(index));
            }
        });
        return view;
    }

    /**
     * position is the section index from getView, i is the item within that section's grid, and vi
     * is the grid cell view or null.
     */
    public interface IsClickAdd {
        public void click(int Ow, int Ot, String Tm, String Om, String ID,
                          int i, int position, View vi);

        public void IsLong(String IsJoin);
    }

    class ViewHolder {
        TextView mineTitle;// 标题
        TextView mineContent;// 描述
        GridViewScroll homeGrid;
        FrameLayout img_relaa;
    }

    /**
     * Must be set through setOnClick before any grid callback fires, because IsClickc and AddClick
     * use it without a null check.
     */
    private IsClickAdd onClickListener;

    // 外面的类要监听这个内部类的点击事件。定义一个方法参数是内部类自身的引用
    public void setOnClick(IsClickAdd onClickListener) {
        this.onClickListener = onClickListener;
    }

}
