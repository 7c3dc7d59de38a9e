/*
 * Static helpers that other screens use to choose between uploading images now and caching them
 * for this upload screen. The two dialog helpers record that choice in the shared static
 * `isUploadValue`, where -1 means reset, 0 means a dialog is shown, 1 means online and 2 means
 * offline. Each dialog button also calls `HttpClientManager.volleyUpload` with code 20840 on the
 * caller, so the caller learns the choice in its own callback. `setImageTerm` then caches the
 * batch only when the value is 2, by appending it to the per-user serialized queue through `save`,
 * `load` and `fileIsExists`.
 */
package com.mobile.cloudcubic.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.GetFileSize;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class UploadPicsUtils {

	/**
	 * Process-wide choice shared by all callers; it is set only by the helpers here and by dialog
	 * button clicks.
	 */
	private static int isUploadValue;
	
	/**设置离线缓存的图片*/
	public static  int setImageTerm(Context mContext,ArrayList<String> results,String urlPath,String projectNameStr,String nameStr){
		// Caches only after the offline choice (2) and otherwise returns the current value
		// unchanged, so the caller can tell why nothing was saved.
		if(getIsUploadValue()!=2){
			return UploadPicsUtils.getIsUploadValue();
		}
		// An empty batch or a missing endpoint shows a toast and saves nothing.
		if(results.size()==0){
			ToastUtils.showShortCenterToast(mContext,"缓存失败");
			return UploadPicsUtils.getIsUploadValue();
		}
		if(TextUtils.isEmpty(urlPath)){
			ToastUtils.showShortCenterToast(mContext,"缓存失败，离线地址路径为空");
			return UploadPicsUtils.getIsUploadValue();
		}
			
		PicsFile pFile=new PicsFile();
		long fileSize=0;
		// Sums the sizes of all files in the batch before it is formatted for display.
		for(int i=0;i<results.size();i++){
			String path=results.get(i);		 
			fileSize=fileSize+Utils.getFileSumSize(path);
		} 
		GetFileSize gfs=new GetFileSize();  
		pFile.urlPath=urlPath;
		pFile.projectNameStr=projectNameStr;
		pFile.nameStr=nameStr;
		pFile.fileSize=gfs.FormentFileSize(fileSize); 
		pFile.picsImgStr=results.get(0);
		pFile.filePath=results;
		
		// Appends the batch to the queue that the upload screen loads.
		UploadPicsUtils.save(mContext, pFile); 
			
		return UploadPicsUtils.getIsUploadValue();
	}
	
	/**判断是否为WIFI*/
	public static int getIsWifi(Context mContext,final ArrayList<String> results){
		// Resets the choice before a new decision, so a stale 1 or 2 from an earlier upload is not
		// reused.
		isUploadValue=-1;
		if(results.size()>0){ 
			if(!Utils.isWifi(mContext)){//判断网络，非Wifi状态
				new AlertDialog(mContext).builder().setTitle("流量提醒")
				.setMsg("当前是移动网络，建议使用离线上传，之后到\"我的-设置-离线图片上传\"界面上传！")
				.setCancelable(false)
				.setPositiveButton("继续上传", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) { 
						UploadPicsUtils.setIsUploadValue(1);//在线上传
						// The caller must implement `HttpManagerIn`, or this cast throws
						// `ClassCastException`; the real file list is uploaded under code 20840.
						HttpClientManager.getInstance().volleyUpload(results,20840,(HttpManagerIn)mContext);
					}
				}).setNegativeButton("离线上传", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) { 
						UploadPicsUtils.setIsUploadValue(2);//离线上传
						// Offline sends an empty list with the same code, so the caller's callback
						// runs without uploading images and can check for value 2.
						HttpClientManager.getInstance().volleyUpload(new ArrayList<String>(),20840,(HttpManagerIn)mContext);
					} 
				}).show(); 
				// 0 means the dialog is shown and the choice is still open, and `isUploadValue`
				// stays -1 until a button is pressed; 1 means Wi-Fi, so upload directly; 2 means
				// there are no images.
				return 0;
			}else{
				return 1;
			}  	
		}else{ 
			return 2;//无待上传图片
		} 
	}
	
	/**是否为离线状态*/
	public static int getOffLine(Context mContext,int size){
		isUploadValue=-1;
		if(size>0){
			// Unlike `getIsWifi`, the pending state 0 is stored here before the dialog appears.
			isUploadValue=0;
			new AlertDialog(mContext).builder().setTitle("离线提醒")
			.setMsg("当前上传图片超过9张，系统强制使用离线上传，之后到\"我的-设置-离线图片上传\"界面上传！")
			.setCancelable(false)
			.setNegativeButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) { 
					UploadPicsUtils.setIsUploadValue(2);//离线上传
					HttpClientManager.getInstance().volleyUpload(new ArrayList<String>(),20840,(HttpManagerIn)mContext);
				} 
			}).show();
			return 0;
		}else{
			// A size of zero or less returns 2 and leaves `isUploadValue` at -1 with no dialog.
			return 2;
		}
	}
	 
	public static int getIsUploadValue() {
		return isUploadValue;
	}

	public static void setIsUploadValue(int isUploadValue) {
		UploadPicsUtils.isUploadValue = isUploadValue;
	}
	
	/**
	 * The context must be an `Activity`, because it is cast for `Utils.getUsername`.
	 */
	public static void save(Context mContext,PicsFile pFile){ 
			ArrayList<PicsFile> list=null;
			try{  
				if(UploadPicsUtils.fileIsExists(mContext.getFilesDir().getAbsolutePath()+"/"+"clouduploadpics"+Utils.getUsername((Activity) mContext)+".txt")){
					// If the file exists but cannot be read, `load` returns null and the new list
					// below replaces the old contents when it is written.
					list = load(mContext,Utils.getUsername((Activity) mContext));
				}
				if(list==null){
					list=new ArrayList<PicsFile>();
				}
				list.add(pFile);
				// Rewrites the whole file with the old entries plus `pFile`; `MODE_PRIVATE`
				// replaces earlier contents.
				FileOutputStream fos = mContext.openFileOutput("clouduploadpics"+Utils.getUsername((Activity) mContext)+".txt", Activity.MODE_PRIVATE);
				try{
					ObjectOutputStream os=new ObjectOutputStream(fos);
					os.writeObject(list);
					os.close();
				}finally{
					// The inner finally closes the file stream even when serialization fails.
					fos.close();
				}
			} catch (FileNotFoundException e) {
				// A missing file is only logged, while other I/O errors also show an alert.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				DialogBox.alert(mContext, "没有可用数据存储");
				return;
			}  
		} 
		
		/**
		 * Same read as `UploadPicsActivity.load`; it returns null on any of the caught errors.
		 */
		public static ArrayList<PicsFile> load(Context ac,String userName){
			FileInputStream fis=null;  
			ArrayList<PicsFile> list=null;
			try {
				fis = ac.openFileInput("clouduploadpics"+userName+".txt");
				ObjectInputStream os=new ObjectInputStream(fis);
				list=(ArrayList<PicsFile>) os.readObject();
				fis.close();
				os.close();
				return list;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Closes the stream again on every path, including after an exception while
				// reading.
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}  
			return null;
		}
	
		//判断文件是否存在
		public static boolean fileIsExists(String name){ 
			// Any exception while checking, such as a denied access check, is reported as "does
			// not exist".
			try{ 
				File f=new File(name); 
				if(!f.exists()) { 
					return false; 
				} 
			}catch (Exception e) { 
				return false; 
			} 
			return true; 
		}
}
