/*
 * Binds RewardAndPunishment records into a ListView. Each row shows type, amount, a coloured
 * status badge, name, remark, time and, when the record has files, an image grid. The adapter is
 * also the listener for every nested grid: a grid item click previews that record's files, and a
 * fling pauses image loading. Each grid's tag holds its outer row position so the shared listener
 * can find the record. Tapping a row opens RewardDetailsActivity with projectId and the record id.
 * onClick forwards the view's integer tag to an optional FollowListens.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.List;

/**
 * 赏罚列表 适配器
 */
public class RewardAndPunishmentListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private LayoutInflater mInflater;
    private Context context;
    private List<RewardAndPunishment> lists;
    private FollowListens listens;
    private int projectId;
 	/**
 	 * lists is kept by reference, so callers change rows by changing that list. context must be an
 	 * Activity because getView casts it when sizing the image grid.
 	 */
 	public RewardAndPunishmentListAdapter(Context context, List<RewardAndPunishment> lists, int projectId) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.projectId = projectId;
	}



	@Override
	public int getCount() {
        // A null list is shown as zero rows rather than failing.
        return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup viewGroup) {
        RewardAndPunishment rewardAndPunishment = lists.get(position);
		final ViewHolder holder;
		// The default status colours and background are captured once, right after inflation,
		// before any bind changes them, so they hold the layout's own values.
		if(view == null){
			holder = new ViewHolder();
			// App pack type 13 uses its own item layout; both layouts must provide every view id
			// looked up below.
			if (ProjectDisUtils.getAppPackType() == 13) {//定制包使用单独布局
                view = mInflater.inflate(R.layout.home_project_inspection_news_haier_rewardandpunishmentlist_item, null);
            } else {
                view = mInflater.inflate(R.layout.home_project_inspection_news_rewardandpunishmentlist_item, null);
            }
            holder.typeTv = (TextView)view.findViewById(R.id.reward_type_tx);
            holder.moneyTv = (TextView)view.findViewById(R.id.reward_money_tx);
			holder.statusTv = (TextView)view.findViewById(R.id.status_tx);
			holder.defaultStatusColors = holder.statusTv.getTextColors();
			Drawable statusBg = holder.statusTv.getBackground();
			holder.defaultStatusBg = statusBg == null ? null : statusBg.getConstantState();
            holder.nameTv = (TextView)view.findViewById(R.id.name_tx);
			holder.mGridView = (MyGridView) view.findViewById(R.id.gridview_comment_message);
            holder.remarkTv = (TextView) view.findViewById(R.id.remark_tx);
            holder.dateTv = (TextView) view.findViewById(R.id.time_tx);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

        holder.typeTv.setText(rewardAndPunishment.typeStr);
        holder.moneyTv.setText(rewardAndPunishment.money);
        // The amount colour depends on the record's type: type 2 uses wuse37, every other type
        // uses wuse388.
        if (rewardAndPunishment.type ==2) {
            holder.moneyTv.setTextColor(this.context.getResources().getColor(R.color.wuse37));
        }else {
            holder.moneyTv.setTextColor(this.context.getResources().getColor(R.color.wuse388));
        }

        holder.statusTv.setText(rewardAndPunishment.statusStr);
        holder.nameTv.setText(rewardAndPunishment.name);
        holder.remarkTv.setText(rewardAndPunishment.remark);
        holder.dateTv.setText(rewardAndPunishment.time);

		// statusback and statusfont must be colour strings Color.parseColor accepts; a bad or null
		// value throws, is caught, and restores the layout's default colours on the view.
		if (!TextUtils.isEmpty(rewardAndPunishment.statusStr)) {//状态
			holder.statusTv.setVisibility(View.VISIBLE);
			holder.statusTv.setText(rewardAndPunishment.statusStr);
			try {
				// mutate gives this view its own background drawable, so recolouring one row's
				// badge does not recolour other views that share the drawable's state. The cast
				// requires a GradientDrawable background; anything else throws and is handled by
				// the catch.
				GradientDrawable drawable = (GradientDrawable) holder.statusTv.getBackground().mutate();
				drawable.setColor(Color.parseColor(rewardAndPunishment.statusback));
				// 设置边框宽度和颜色
				drawable.setStroke(0, 0);
				holder.statusTv.setTextColor(Color.parseColor(rewardAndPunishment.statusfont));
			} catch (Exception e) {
				e.printStackTrace();
				holder.statusTv.setTextColor(holder.defaultStatusColors);
				holder.statusTv.setBackgroundDrawable(holder.defaultStatusBg == null ? null : holder.defaultStatusBg.newDrawable());
			}
		} else {
			// Without status text the badge is hidden, and the colour logic above is skipped.
			holder.statusTv.setVisibility(View.GONE);
		}
		//图片
		if (rewardAndPunishment.imageRows != null && rewardAndPunishment.imageRows.size() > 0) {
			holder.mGridView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams(); // 取控件 mGrid当前的布局参数
			// Width is (screen width − 30dp) / 3.8 × 3, truncated. For example, a 1080 px screen
			// at density 3 gives (1080 − 90) / 3.8 × 3 ≈ 781 px.
			linearParams.width = (int) ((DynamicView.dynamicWidth((Activity) context) - Utils.dp2px(context, 30)) / 3.8 * 3);// 按屏幕宽度计算控件宽度
			holder.mGridView.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件 mGrid
			holder.mGridView.setAdapter(new RewardImgGridAdapter(context, rewardAndPunishment.imageRows));
			// The row position stored here is what onItemClick reads back to find the record whose
			// images were tapped.
			holder.mGridView.setTag(position);
			holder.mGridView.setOnItemClickListener(this);
			holder.mGridView.setOnScrollListener(this);
		} else {
			holder.mGridView.setVisibility(View.GONE);
		}
        // A new listener is set on each bind so it captures this bind's position and never a
        // recycled row's.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, RewardDetailsActivity.class).putExtra("projectId", projectId).putExtra("id", lists.get(position).id));
            }
        });
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent is the nested grid, and its tag is the row position set in getView; position is
		// the tapped file within that row.
		int posi = (int) parent.getTag();// 图片表格所在列表项的位置
        FileLoaderUtil.getInstance(context).mFindFile(lists.get(posi).imageRows, position, "详情预览");
	}

	@Override
	public void onClick(View v) {
		// The tapped view's tag must hold an Integer; with no listener set the click does nothing.
		if(listens != null)
			listens.onClickFollow((int)v.getTag());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading is paused only during a fling and resumed for idle and touch scrolling.
		if (scrollState == SCROLL_STATE_FLING) {//惯性滑动时暂停加载图片
			ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();
			System.gc();
		} else {//其他状态恢复加载图片
			ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	class ViewHolder{
		private TextView typeTv;
		private TextView moneyTv;
		private TextView statusTv;
		private ColorStateList defaultStatusColors;
		private Drawable.ConstantState defaultStatusBg;
        private TextView nameTv; //名称
		private TextView remarkTv;//描述
        private TextView dateTv; //日期
        private MyGridView mGridView; //图片表格
	}

	/**
	 * 内部接口点击跟进
	 */
	public interface FollowListens{
		void onClickFollow(int index);
	}

	/**
	 * Optional; without it onClick ignores taps.
	 */
	public void setFollowListens(FollowListens listens){
		this.listens = listens;
	}
}
