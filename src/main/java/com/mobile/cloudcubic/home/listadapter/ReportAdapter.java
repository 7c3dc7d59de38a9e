/*
 * Binds ProjectGen records to rows that show the address title, the client name with phone, and an
 * expected meeting time in a blue text colour. Views are looked up only for newly inflated rows,
 * and the holder is kept in the view's tag for reuse. The right-hand label and value are set to
 * empty text on each bind, so a recycled row shows nothing there.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class ReportAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private int resourceId;// 布局文件
	private List<ProjectGen> mProject;// 数据源
	private Resources resources;//资源调用
	public ReportAdapter(Context context, List<ProjectGen> project, int resource) {
		mContext = context;
		mProject = project;
		resourceId = resource;
		// Fetched once so getView can read colours without going back to the context for every
		// row.
		resources = mContext.getResources();
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mProject.size();
	}

	@Override
	public Object getItem(int position) {
		return mProject.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectGen projectGen = (ProjectGen) getItem(position);
		ViewHolder viewHolder;
		// Lookups run only for a new row; the layout must include each id below, because recycled
		// rows reuse this holder without checking again.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			viewHolder = new ViewHolder();
			viewHolder.coherent_img = (ImageActi) convertView
					.findViewById(R.id.coherent_img);
			viewHolder.cohetitle_tx = (TextView) convertView
					.findViewById(R.id.cohetitle_tx);
			viewHolder.coheconter_tx = (TextView) convertView
					.findViewById(R.id.coheconter_tx);
			viewHolder.zaojiaoname = (TextView) convertView
					.findViewById(R.id.left_wuse_tx);
			viewHolder.zaojiamoney = (TextView) convertView
					.findViewById(R.id.left_red_tx);
			viewHolder.center_wuse_tx = (TextView) convertView.findViewById(R.id.center_wuse_tx);
			viewHolder.yjinname = (TextView) convertView
					.findViewById(R.id.right_wuse_tx);
			viewHolder.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);
			viewHolder.comptis_rela = (RelativeLayout) convertView.findViewById(R.id.comptis_rela);
			viewHolder.comp_tx = (TextView) convertView.findViewById(R.id.comp_tx);
			viewHolder.redyuan_img = (ImageView) convertView.findViewById(R.id.redyuan_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind so a reused row gets the current item's image, with
		// R.drawable.defaultproject passed as well.
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(projectGen.getImgPath(), viewHolder.coherent_img, R.drawable.defaultproject);
		// Parts are joined with no separator, so property "C", floor "5" and room "02" read
		// "C502".
		viewHolder.cohetitle_tx.setText(projectGen.getPropertyName() + projectGen.getFloorCode() + projectGen.getRoomCode());
		// Name and phone are joined by a single space.
		viewHolder.coheconter_tx.setText(projectGen.getClientname() + " " + projectGen.getContactMobile());
		viewHolder.zaojiaoname.setText("预计见面时间 ");
		viewHolder.zaojiamoney.setText(projectGen.getTreasureDate());
		// Both meeting-time views get the same colour, read through the cached Resources each time
		// a row is bound.
		viewHolder.zaojiamoney.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
		viewHolder.zaojiaoname.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
		// Empty strings are set explicitly each time, so whatever the layout or an earlier bind
		// left in these views is not shown.
		viewHolder.yjinname.setText("");
		viewHolder.yjinmoney.setText("");
		return convertView;
	}

	class ViewHolder {
		ImageActi coherent_img;// 图片
		TextView cohetitle_tx;// 标题
		TextView coheconter_tx;// 描述
		TextView zaojiaoname;// 预计见面时间标签
		TextView zaojiamoney;// 预计见面时间
		TextView center_wuse_tx;//中间部分
		TextView yjinname;// 右侧名称
		TextView yjinmoney;//右侧内容
		RelativeLayout comptis_rela;//未完成提示
		TextView comp_tx;//數量
		ImageView redyuan_img;//背景
	}
}
