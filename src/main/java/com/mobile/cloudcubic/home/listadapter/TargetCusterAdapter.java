/*
 * Binds ProjectGen records to rows showing the address title, the client and phone, the design
 * type and name, and the clerk type and name in the middle. Optional parts are handled on every
 * bind: a null or empty design type hides its label, and a null clerk type blanks the middle text.
 * Both are needed because rows are recycled through the holder kept in the view's tag. The
 * position counter is shown against Utils.TOTALCOUNT, not the size of this list, so it depends on
 * that shared value at the moment rows are drawn.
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

//用于处理 指定客户和设计的 list
public class TargetCusterAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private int resourceId;// 布局文件
	private List<ProjectGen> mProject;// 数据源
	private Resources resources;

	public TargetCusterAdapter(Context context, List<ProjectGen> project,
			int resource) {
		mContext = context;
		mProject = project;
		resourceId = resource;
		resources = mContext.getResources();
		// Looked up once in the constructor so getView does not fetch the inflater service on
		// every row.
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
		// Only a newly inflated row searches for its views; a recycled row takes the holder from
		// its tag, so the layout must define every id below.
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
			viewHolder.center_wuse_tx = (TextView) convertView
					.findViewById(R.id.center_wuse_tx);
			viewHolder.yjinname = (TextView) convertView
					.findViewById(R.id.right_wuse_tx);
			viewHolder.yjinmoney = (TextView) convertView
					.findViewById(R.id.right_red_tx);
			viewHolder.comptis_rela = (RelativeLayout) convertView
					.findViewById(R.id.comptis_rela);
			viewHolder.comp_tx = (TextView) convertView.findViewById(R.id.comp_tx);
			viewHolder.redyuan_img = (ImageView) convertView
					.findViewById(R.id.redyuan_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, with R.drawable.defaultproject passed, so a recycled row's image
		// is replaced.
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				projectGen.getImgPath(), viewHolder.coherent_img,
				R.drawable.defaultproject);
		viewHolder.cohetitle_tx.setText(projectGen.getPropertyName()
				+ projectGen.getFloorCode() + projectGen.getRoomCode());
		// Client name and phone are separated by two spaces.
		viewHolder.coheconter_tx.setText(projectGen.getClientname() + "  "
				+ projectGen.getContactMobile());
		// Both null and "" count as missing; the if branch must set the view VISIBLE again because
		// an earlier item may have left this recycled row's label GONE.
		if (projectGen.getDesigntype() != null
				&& !projectGen.getDesigntype().equals("")) {
			viewHolder.zaojiaoname.setText(projectGen.getDesigntype());
			viewHolder.zaojiaoname.setVisibility(View.VISIBLE);
		} else {
			viewHolder.zaojiaoname.setVisibility(View.GONE);
		}
		// Set regardless of the design type check, so the name still shows when the type label is
		// hidden.
		viewHolder.zaojiamoney.setText(projectGen.getDesignname());
		// When the clerk type is null the text is cleared, so a recycled row does not keep the
		// clerk text of an earlier item.
		if (projectGen.getClerktype() != null) {
			viewHolder.center_wuse_tx.setText(projectGen.getClerktype() + "  "
					+ projectGen.getClerkname());
		} else {
			viewHolder.center_wuse_tx.setText("");
		}
		// A 1-based index: position 9 shows "10", followed by "/" and the current
		// Utils.TOTALCOUNT.
		viewHolder.yjinname.setText(position + 1 + "");
		viewHolder.yjinmoney.setText("/" + Utils.TOTALCOUNT);

		return convertView;
	}

	/**
	 * Holds the row's child views for reuse; the badge views are looked up when a row is built but
	 * are not written by getView.
	 */
	class ViewHolder {
		ImageActi coherent_img;// 图片
		TextView cohetitle_tx;// 标题
		TextView coheconter_tx;// 描述
		TextView zaojiaoname;// 设计类型
		TextView zaojiamoney;// 设计名称
		TextView center_wuse_tx;// 中间部分 业务员类型和名称
		TextView yjinname;// 序号
		TextView yjinmoney;// 总数
		RelativeLayout comptis_rela;// 未完成提示
		TextView comp_tx;// 數量
		ImageView redyuan_img;// 背景
	}
}
