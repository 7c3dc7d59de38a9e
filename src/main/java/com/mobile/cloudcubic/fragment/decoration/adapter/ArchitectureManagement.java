/*
 * Appends four fixed menu entries with ids 1 to 4, each with a name and a mipmap icon, to the
 * caller's list in that order. Entries already in the list are kept, so calling it twice on the
 * same list leaves every entry in it twice.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.decoration.entity.FrameWorkEntity;

import java.util.ArrayList;

public class ArchitectureManagement {
	public static void getFrameWork(ArrayList<FrameWorkEntity> data){
		//级别架构
		FrameWorkEntity data1 =new FrameWorkEntity();
		data1.id=1;
        data1.name="级别架构";
        data1.icon= R.mipmap.icon_decoration_fragment_home_leverframework;
        data.add(data1);

		//部门管理
		FrameWorkEntity data2 =new FrameWorkEntity();
		data2.id=2;
		data2.name="部门管理";
		data2.icon=R.mipmap.icon_decoration_fragment_home_department;
		data.add(data2);


		FrameWorkEntity data3 =new FrameWorkEntity();
		data3.id=3;
		data3.name="角色权限";
		data3.icon=R.mipmap.icon_decoration_fragment_home_roles;
		data.add(data3);

		FrameWorkEntity data4 =new FrameWorkEntity();
		data4.id=4;
		data4.name="流程管理";
		data4.icon=R.mipmap.icon_decoration_fragment_home_process;
		data.add(data4);
	}
}
