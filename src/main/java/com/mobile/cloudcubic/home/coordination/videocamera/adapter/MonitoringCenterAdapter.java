/*
 * Shows one row per camera device from the list it is given, and routes the row buttons to the
 * next screen. getView inflates or reuses a row and fills its text, its icons and the online,
 * overdue, edit and share states from the Equipment at that position. It also tags every button
 * with the row position. onClick reads that tag back to find the item. Share and play clicks go to
 * the IntentFace callback set through setInterface; settings and picture clicks start their
 * activities directly.
 */
package com.mobile.cloudcubic.home.coordination.videocamera.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.home.coordination.videocamera.news.EditDeviceActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.camera.GalleryActivity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 监控中心
 */
public class MonitoringCenterAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Row data, read by position on each bind and each click. The field holds the caller's list
	 * itself, not a copy, so the caller's later edits show up the next time rows are bound.
	 */
	private List<Equipment> lists;

	public MonitoringCenterAdapter(Context mContext,List<Equipment> lists) {
		this.mContext=mContext;
		this.lists=lists;
		layoutInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn and getView is never reached with it.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			// Inflation and the view lookups run only when no recycled row is supplied; the holder
			// stored as the tag lets later binds skip them.
			convertView=layoutInflater.inflate(R.layout.home_coordination_videocamera_adapter_monitoringcenter_item,null);
			viewHolder=new ViewHolder();
			viewHolder.mDeviceImg=(ImageActi) convertView.findViewById(R.id.icon_device_img);
			viewHolder.mDeviceOnlineView=convertView.findViewById(R.id.icon_device_online_view);
			viewHolder.mDeviceOverdueView=convertView.findViewById(R.id.icon_device_overdue_view);
			viewHolder.mDviceView=convertView.findViewById(R.id.icon_device_view);
			viewHolder.mClientTypeView=convertView.findViewById(R.id.client_type_view);
			viewHolder.mClientType1View=convertView.findViewById(R.id.client_type1_view);
			viewHolder.mRestarView=convertView.findViewById(R.id.restar_view);
			viewHolder.mPictureView=convertView.findViewById(R.id.picture_view);
			viewHolder.mSetupView=convertView.findViewById(R.id.setup_view);
			viewHolder.mRechargeView=convertView.findViewById(R.id.recharge_view);
			viewHolder.mDeviceNameTx=(TextView) convertView.findViewById(R.id.device_name_tx);
			viewHolder.mProjectNameTx=(TextView) convertView.findViewById(R.id.project_name_tx);
			viewHolder.mOverTimeTx=(TextView) convertView.findViewById(R.id.over_time_tx);
			viewHolder.mSurplusDaytimeTx=(TextView) convertView.findViewById(R.id.surplus_daytime_tx);
			viewHolder.mMobileClientTypeStrTx=(TextView) convertView.findViewById(R.id.mobile_client_typeStr_tx);
			convertView.setTag(viewHolder);		
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The device image loads from imgUrl, with icon_device_default_back used as the default
		// image.
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(lists.get(position).imgUrl, viewHolder.mDeviceImg,R.mipmap.icon_device_default_back);
		viewHolder.mDeviceNameTx.setText(lists.get(position).name);
		viewHolder.mProjectNameTx.setText(lists.get(position).projectName);
		viewHolder.mOverTimeTx.setText("结束时间："+lists.get(position).deadline);
		viewHolder.mSurplusDaytimeTx.setText(lists.get(position).lastday);
		viewHolder.mMobileClientTypeStrTx.setText(lists.get(position).op);
		// Each branch here and below sets visibility or background explicitly, so a recycled row
		// does not keep the previous device's state.
		if(lists.get(position).isonline==1){
			viewHolder.mDviceView.setVisibility(View.VISIBLE);
			viewHolder.mDeviceOnlineView.setBackgroundResource(R.mipmap.icon_on_line);
		}else{
			viewHolder.mDeviceOnlineView.setBackgroundResource(R.mipmap.icon_off_line);
			viewHolder.mDviceView.setVisibility(View.GONE);
		}
		// Order matters: this check runs after the online check and can undo it. With isonline 1
		// and status 1, the mobile-device view ends up gone and icon_overdue shows. Status 2 shows
		// icon_soon_overdue and leaves that view as the online check set it. Any other status
		// hides the overdue view.
		if(lists.get(position).status==1){
			viewHolder.mDviceView.setVisibility(View.GONE);
			viewHolder.mDeviceOverdueView.setVisibility(View.VISIBLE);
			viewHolder.mDeviceOverdueView.setBackgroundResource(R.mipmap.icon_overdue);
		}else if(lists.get(position).status==2){
			viewHolder.mDeviceOverdueView.setVisibility(View.VISIBLE);
			viewHolder.mDeviceOverdueView.setBackgroundResource(R.mipmap.icon_soon_overdue);
		}else{
			viewHolder.mDeviceOverdueView.setVisibility(View.GONE);
		}
		// A projectid of 0 draws the project name in the grey hint colour; any other id uses the
		// title colour.
		if(lists.get(position).projectid==0){
			viewHolder.mProjectNameTx.setTextColor(mContext.getResources().getColor(R.color.Light_Grey_Hint_Label_Prompt));
		}else{
			viewHolder.mProjectNameTx.setTextColor(mContext.getResources().getColor(R.color.Black_Important_text_title));
		}
		setIcon(mContext,lists.get(position).networktype1icon,viewHolder.mClientTypeView);
		setIcon(mContext,lists.get(position).networktype2icon,viewHolder.mClientType1View);
		// The disabled icons chosen here match the guards in onClick, which act only when isEdit
		// or isShare is above zero.
		if(lists.get(position).isEdit==0){
			viewHolder.mSetupView.setBackgroundResource(R.mipmap.icon_set_up_ban);
		}else{
			viewHolder.mSetupView.setBackgroundResource(R.mipmap.icon_set_up);
		}
		if(lists.get(position).isShare==0){
			viewHolder.mRechargeView.setBackgroundResource(R.mipmap.icon_device_share_ban);
		}else{
			viewHolder.mRechargeView.setBackgroundResource(R.mipmap.icon_device_share_n);
		}
		// The position is stored as each button's tag because recycled views are rebound to other
		// rows; onClick reads the tag to reach the current item.
		viewHolder.mClientTypeView.setTag(position);
		viewHolder.mClientTypeView.setOnClickListener(this);
		viewHolder.mRestarView.setTag(position);
		viewHolder.mRestarView.setOnClickListener(this);
		viewHolder.mPictureView.setTag(position);
		viewHolder.mPictureView.setOnClickListener(this);
		viewHolder.mSetupView.setTag(position);
		viewHolder.mSetupView.setOnClickListener(this);
		viewHolder.mRechargeView.setTag(position);
		viewHolder.mRechargeView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// This cast relies on getView having tagged every clickable view with an Integer position.
		final int position = (Integer) view.getTag();
		switch (view.getId()) {
			case R.id.recharge_view://共享
				// Sharing is left to the callback, and only for devices with isShare above zero;
				// without a callback the click does nothing.
				if (lists.get(position).isShare > 0 ) {
					if (mFace != null) {
						mFace.onShareClick(position);
					}
				}
				break;
			// Playback is always delegated to the callback, with no per-device check.
			case R.id.restar_view://点播
				if (mFace != null) {
					mFace.onVodClick(position);
				}
				break;
			case R.id.setup_view://设置
				if (lists.get(position).isEdit > 0 ) {
					// The edit screen receives the device id, name, project name and project id,
					// and only opens when isEdit is above zero.
					mContext.startActivity(new Intent(mContext, EditDeviceActivity.class)
							.putExtra("id", lists.get(position).id)
							.putExtra("deviceName", lists.get(position).name)
							.putExtra("projectName", lists.get(position).projectName)
					        .putExtra("projectId", lists.get(position).projectid));
				}
				break;
			case R.id.picture_view://图片
				// The gallery opens with empty start and end time strings alongside the device id
				// and its deviceCode as sn.
				mContext.startActivity(new Intent(mContext, GalleryActivity.class)
						.putExtra("id", lists.get(position).id)
						.putExtra("sn", lists.get(position).deviceCode)
						.putExtra("start_time", "")
						.putExtra("end_time", ""));
				break;
		}
	}

	private class ViewHolder{
		//设备图片
		ImageActi mDeviceImg;
		//设备是否过期
		View mDeviceOverdueView;
		//设备是否上线
		View mDeviceOnlineView;
		//移动端设备
		View mDviceView;
		//客户端连接网络类型;
		View mClientTypeView;
		//客户端连接网络类型;
		View mClientType1View;
		//点播按钮
		View mRestarView;
		//图片按钮
		View mPictureView;
		//设置按钮
		View mSetupView;
		//共享按钮
		View mRechargeView;
		//设备名称
		TextView mDeviceNameTx;
		//项目名称
		TextView mProjectNameTx;
		//结束时间
		TextView mOverTimeTx;
		//剩余时间
		TextView mSurplusDaytimeTx;
		//安装端类型
		TextView mMobileClientTypeStrTx;
	}
	
	/**
	 * 按图标名设置背景，找不到时使用默认图标
	 */
	private void setIcon(Context context,String iconName,View view){
		Drawable drawable;
		try {
			// getIdentifier returns 0 when no mipmap of that name exists in the package from
			// ProjectDisUtils, and getDrawable(0) then throws. The catch swaps in icon_02, and any
			// other exception takes the same fallback.
			int mResource = context.getResources().getIdentifier(iconName, "mipmap", ProjectDisUtils.getPackName());
			drawable = context.getResources().getDrawable(mResource);
		} catch (Exception e) {
			int mResource = context.getResources().getIdentifier("icon_02", "mipmap", ProjectDisUtils.getPackName());
			drawable = context.getResources().getDrawable(mResource);
		}
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * Null until setInterface is called, so share and play clicks are ignored before then.
	 */
	private IntentFace mFace = null;

	public void setInterface(IntentFace mFace) {
		this.mFace = mFace;
	}

	/**
	 * 回调接口
	 */
	public interface IntentFace {

		/**
		 * Receives the clicked row position, which the implementer uses to index its own copy of
		 * the list.
		 */
		void onVodClick(int position);

		/**
		 * Only reached for rows whose isShare is above zero.
		 */
		void onShareClick(int position);
	}
}
