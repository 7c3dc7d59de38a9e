/*
 * Binds a list of ProjectGen records to list rows, one inflated layout per row, and shows a badge
 * with a count on rows that have unconfirmed items. The list is held by reference, so getCount and
 * getView read its current contents, and the caller must notify the adapter after changing it.
 * getView looks up child views only for newly inflated rows and stores them in a holder in the
 * view's tag. Recycled rows reuse that holder and have their shown fields rewritten, so text,
 * image and badge state from an earlier item do not carry over.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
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

public class ProjectGenAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ProjectGen> general;
	/**
	 * Layout resource inflated for each new row; it must contain every id looked up in getView, or
	 * a setText call on a missing view fails.
	 */
	private int resourceId;

	public ProjectGenAdapter(Context context, List<ProjectGen> generals,
			int resources) {
		mContext = context;
		general = generals;
		resourceId = resources;
		// Fetched once here so getView does not ask the context for the system service on every
		// row.
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return general.size();
	}

	@Override
	public Object getItem(int position) {
		return general.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it does not follow an item if entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ProjectGen projectGen = (ProjectGen) getItem(position);
		// Only a freshly inflated row pays for the findViewById lookups; when the list hands in a
		// recycled row the holder is read back from its tag.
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
		// Runs on every bind, passing the path, the target view and R.drawable.defaultproject, so
		// a recycled row's old image is replaced.
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				projectGen.getImgPath(), viewHolder.coherent_img,
				R.drawable.defaultproject);
		// Parts are joined with no separator, e.g. property "A", floor "3" and room "01" read
		// "A301".
		viewHolder.cohetitle_tx.setText(projectGen.getPropertyName()
				+ projectGen.getFloorCode() + projectGen.getRoomCode());
		viewHolder.coheconter_tx.setText(projectGen.getCompanyname());
		viewHolder.zaojiaoname.setText(projectGen.getClientname());
		viewHolder.zaojiamoney.setText(projectGen.getContactMobile());
		// A 1-based index shown against Utils.TOTALCOUNT, not against this list's size, so
		// position 0 reads "1" and "/" plus whatever that shared value holds at bind time.
		viewHolder.yjinname.setText(position+1 + "");
		viewHolder.yjinmoney.setText("/"+Utils.TOTALCOUNT);
		// 未确认数量角标：两位数和三位数以上使用不同的背景
		if(projectGen.getCLPSIsNotConfiromCount()!= 0 ){
			if(projectGen.getCLPSIsNotConfiromCount() > 9 && projectGen.getCLPSIsNotConfiromCount() < 100){
			viewHolder.redyuan_img.setImageResource(R.drawable.raoit_2);
			viewHolder.comp_tx.setText(projectGen.getCLPSIsNotConfiromCount() + "");
		}else if(projectGen.getCLPSIsNotConfiromCount() > 99 ){
			viewHolder.redyuan_img.setImageResource(R.drawable.raoit_3);
			viewHolder.comp_tx.setText("99+");
		}else{
			viewHolder.redyuan_img.setImageResource(R.drawable.raoit_1);
			viewHolder.comp_tx.setText(projectGen.getCLPSIsNotConfiromCount() + "");
		}
			viewHolder.comptis_rela.setVisibility(View.VISIBLE);
		}else{
			// The badge must be hidden explicitly because a recycled row may still show it from an
			// earlier item.
			viewHolder.comptis_rela.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Keeps direct references to a row's child views so binding does not search the view tree each
	 * time.
	 */
	class ViewHolder {
		ImageActi coherent_img;// 图片
		TextView cohetitle_tx;// 标题
		TextView coheconter_tx;// 描述
		TextView zaojiaoname;// 客户名称
		TextView zaojiamoney;// 联系电话
		TextView center_wuse_tx;//中间部分
		TextView yjinname;// 序号
		TextView yjinmoney;// 总数
		RelativeLayout comptis_rela;//未确认提示
		TextView comp_tx;//數量
		ImageView redyuan_img;//背景
	}
}
