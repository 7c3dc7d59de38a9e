/*
 * Shows a list of Home rows, each with a title and a three-column grid of module cells drawn by
 * HaierIconAdapter. For each row, getView pads the cell count up to a multiple of three, shows the
 * RecyclerView, hides the GridViewScroll, and installs a click callback. The callback sends users
 * who fail Utils.isUser to the login screen and ignores padding cells. For the second row it opens
 * the project file screen for the current projectId, and in the other rows it shows a toast.
 * projectId is read when a cell is clicked, so setProjectId also changes what rows that are
 * already bound will open.
 */
package com.mobile.cloudcubic.fragment.haier.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.home.project.ProjectGetWaterMarkCompanyNameActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

public class HaierHomeAdapter extends BaseAdapter {
    private int resourceId;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, and getCount reads its size directly on each call.
     */
    private ArrayList<Home> home;
    /**
     * A value of 0 means there is no owner project; the second-row click handlers check for it and
     * show a toast instead of launching.
     */
    private int projectId;

    public HaierHomeAdapter(Context context, ArrayList<Home> home, int resourceId,int projectId) {
        mContext = context;
        this.home = home;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.projectId = projectId;
    }

    /**
     * No refresh is needed after this call, because the click callbacks read the field at click
     * time rather than at bind time.
     */
    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public int getCount() {
        return home.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Home at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TextView title_tx;
        GridViewScroll home_grid;
        RecyclerView mRecyclerGird;
        // The holder caches the three child views, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            title_tx = (TextView) convertView.findViewById(R.id.title_tx);
            home_grid = (GridViewScroll) convertView.findViewById(R.id.home_grid);
            mRecyclerGird = (RecyclerView) convertView.findViewById(R.id.decoration_framework_list);
            holder = new ViewHolder(title_tx, home_grid,mRecyclerGird);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            title_tx = holder.titleTx;
            mRecyclerGird = holder.mRecyclerGird;
            home_grid = holder.homeGrid;
        }
        title_tx.setText(home.get(position).getMineTitle());
        int size = 0;
        // Rounds the cell count up to a multiple of 3 so the last grid line is full. For example,
        // 4 modulars gives 4 % 3 = 1, so size = 4 + (3 - 1) = 6; 6 stays 6; and 0 stays 0, which
        // gives an empty grid.
        if (home.get(position).modulars.size() % 3 == 0) {
            size = home.get(position).modulars.size();
        } else {
            size = home.get(position).modulars.size() + (3 - home.get(position).modulars.size() % 3);
        }
        mRecyclerGird.setVisibility(View.VISIBLE);
        home_grid.setVisibility(View.GONE);
        // Vertical scrolling is turned off, so the grid inside a row never scrolls on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridLayoutManager);
        mRecyclerGird.addItemDecoration(new FrameWorkItemDecoration());
        // A new icon adapter is created on every getView call and given the padded size. Positions
        // past the modular list show as empty cells.
        HaierIconAdapter decorationAdapter = new HaierIconAdapter(mContext, R.layout.haier_home_view_icon_item, home.get(position).modulars, size);
        mRecyclerGird.setAdapter(decorationAdapter);
        // Copies the row index for the anonymous callback. Inside itemClick, the parameter
        // position shadows it and means the cell index within the row.
        int finalPosition = position;
        decorationAdapter.setDecorationIcon(new HaierIconAdapter.DecorationIcon() {
            @Override
            public void itemClick(int position) {
                // The login check runs before the padding check, so a user who fails Utils.isUser
                // is sent to login from any cell, including empty ones.
                if(!Utils.isUser((Activity) mContext)){
                    Utils.loginError = 5;
                    mContext.startActivity(new Intent(mContext, DecorateLoginActivity.class));
                    return;
                }
                // Clicks on padding cells do nothing.
                if (position < home.get(finalPosition).modulars.size()) {
                    HomeModular mHomeModular = home.get(finalPosition).modulars.get(position);
                    if (finalPosition == 0) {
                        ToastUtils.showShortCenterToast(mContext,"敬请期待");
                    } else if (finalPosition == 1) {
                        if (position == 0) {
                            if (projectId == 0) {
                                ToastUtils.showShortCenterToast(mContext, "你还不是业主身份，请先设计一个家");
                            } else {
                                // The projectId is stored under "ProjectId" in base preferences
                                // before the screen is launched. Cells 1 and 2 do the same.
                                SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "ProjectId", projectId);
                                mContext.startActivity(new Intent(mContext, ProjectGetWaterMarkCompanyNameActivity.class).putExtra("projectId", projectId));
                            }
                        } else if (position == 1) {
                            // from is 1 when the stored haiErIdentity is 0 or 2, and 0 otherwise;
                            // for example, identity 1 gives from 0. Cell 0 sends neither from nor
                            // fileId.
                            int from = SharePreferencesUtils.getBasePreferencesInteger(mContext, "haiErIdentity") == 0 || SharePreferencesUtils.getBasePreferencesInteger(mContext, "haiErIdentity") == 2 ? 1 : 0;
                            if (projectId == 0) {
                                ToastUtils.showShortCenterToast(mContext, "你还不是业主身份，请先设计一个家");
                            } else {
                                SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "ProjectId", projectId);
                                // Cell 1 sends fileId 8 and cell 2 sends fileId 6; otherwise the
                                // two branches are the same.
                                mContext.startActivity(new Intent(mContext, ProjectGetWaterMarkCompanyNameActivity.class).putExtra("projectId", projectId).putExtra("fileId", 8).putExtra("from", from));
                            }
                        } else if (position == 2) {
                            int from = SharePreferencesUtils.getBasePreferencesInteger(mContext, "haiErIdentity") == 0 || SharePreferencesUtils.getBasePreferencesInteger(mContext, "haiErIdentity") == 2 ? 1 : 0;
                            if (projectId == 0) {
                                ToastUtils.showShortCenterToast(mContext,"你还不是业主身份，请先设计一个家");
                            } else {
                                SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "ProjectId", projectId);
                                mContext.startActivity(new Intent(mContext, ProjectGetWaterMarkCompanyNameActivity.class).putExtra("projectId", projectId).putExtra("fileId", 6).putExtra("from", from));
                            }
                        } else {
                            ToastUtils.showShortCenterToast(mContext,"敬请期待");
                        }
                    } else if (finalPosition == 2) {
                        ToastUtils.showShortCenterToast(mContext,"敬请期待");
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView titleTx;
        GridViewScroll homeGrid;
        RecyclerView mRecyclerGird;

        public ViewHolder(TextView titleTx, GridViewScroll homeGrid,RecyclerView mRecyclerGird) {
            this.titleTx = titleTx;
            this.homeGrid = homeGrid;
            this.mRecyclerGird = mRecyclerGird;
        }
    }

    class FrameWorkItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Zero offsets on every side, so adjacent cells have no gap between them.
            outRect.set(0,0,0,0);
        }
    }
}
