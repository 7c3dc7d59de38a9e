/*
 * List adapter for recommended-client rows built from ProjectGen items, whose layout varies with
 * the number string given at construction. Each row shows an image, a property title, and the
 * client name and mobile, then fills the left, centre and counter slots according to number.
 * Project type appears only for "0", clerk details for "1" and "2", design details otherwise, and
 * an extra clerk line for "3" and "5". Views are cached in a ViewHolder tag, so recycled rows only
 * have their content rewritten.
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

/**
 *  推荐客户
 *  
 */
public class CusterListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private int resourceId;
	private List<ProjectGen> mProject;
	private String number;
	private Resources resources;
	/**
	 * number must not be null, because getView calls equals on it for every row.
	 */
	public CusterListAdapter(Context mContext, List<ProjectGen> mProject,
			int resourceId, String number) {
		this.mContext = mContext;
		this.mProject = mProject;
		this.number = number;
		this.resourceId = resourceId;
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
		ViewHolder holder = null;
		final ProjectGen contact = (ProjectGen) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.coherent_img = (ImageActi) convertView
					.findViewById(R.id.coherent_img);
			holder.cohetitle_tx = (TextView) convertView
					.findViewById(R.id.cohetitle_tx);
			holder.coheconter_tx = (TextView) convertView
					.findViewById(R.id.coheconter_tx);
			holder.zaojiaoname = (TextView) convertView
					.findViewById(R.id.left_wuse_tx);
			holder.zaojiamoney = (TextView) convertView
					.findViewById(R.id.left_red_tx);
			holder.center_wuse_tx = (TextView) convertView
					.findViewById(R.id.center_wuse_tx);
			holder.yjinname = (TextView) convertView
					.findViewById(R.id.right_wuse_tx);
			holder.yjinmoney = (TextView) convertView
					.findViewById(R.id.right_red_tx);
			holder.comptis_rela = (RelativeLayout) convertView.findViewById(R.id.comptis_rela);
			holder.comp_tx = (TextView) convertView.findViewById(R.id.comp_tx);
			holder.redyuan_img = (ImageView) convertView.findViewById(R.id.redyuan_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				contact.getImgPath(), holder.coherent_img,
				R.drawable.defaultproject);
		holder.cohetitle_tx.setText(contact.getPropertyName()
				+ contact.getFloorCode() + contact.getRoomCode());
		holder.coheconter_tx.setText(contact.getClientname()+" "+contact.getContactMobile());
		// The project-type label is hidden with GONE in any mode but "0"; since number is fixed
		// for the adapter, recycled rows never need it made visible again.
		if(number.equals("0")){
			holder.zaojiaoname.setText(contact.getProjectType());
		}else{
			holder.zaojiaoname.setVisibility(View.GONE);
		}
		holder.zaojiaoname.setTextColor(resources.getColor(R.color.wuse7));
			// Modes "1" and "2" show clerk type and name separated by two spaces; every other
			// mode, "0" included, shows design type and name joined by a colon.
			if (number.equals("2") || number.equals("1")) {
				holder.zaojiamoney.setText(contact.getClerktype() + "  "
						+ contact.getClerkname());
			} else {
				holder.zaojiamoney.setText(contact.getDesigntype() + ":"
						+ contact.getDesignname());
			}
			// Only modes "3" and "5" write the centre view; other modes leave whatever the layout
			// holds there.
			if (number.equals("3") || number.equals("5")) {
				holder.center_wuse_tx.setText(contact.getClerktype() + "  "
						+ contact.getClerkname());
			}
		// One-based position and shared total, so the third row with Utils.TOTALCOUNT of 40 shows
		// "3" and "/40".
		holder.yjinname.setText((position+1)+"");
		holder.yjinmoney.setText("/"+Utils.TOTALCOUNT);
		return convertView;
	}
	class ViewHolder {
		ImageActi coherent_img;
		TextView cohetitle_tx;
		TextView zaojiaoname;
		TextView yjinmoney;
		TextView coheconter_tx;
		TextView center_wuse_tx;
		TextView zaojiamoney;
		TextView yjinname;
		TextView comp_tx;
		RelativeLayout comptis_rela;
		ImageView redyuan_img;
	}
}
