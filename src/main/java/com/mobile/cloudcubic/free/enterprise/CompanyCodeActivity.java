/*
 * Builds and shows a company QR code for the company id passed as the "id" extra, with the company
 * logo drawn in its centre when the logo can be fetched. onCreate sizes the views, starts a logo
 * fetch on a background GetPictThread and sends a company-info GET with request code 355.
 * onSuccess stores the logo path, branch info and share link, shows the name and account tier,
 * then starts the logo fetch again. The thread replies through mHandler with message 291 (scaled
 * logo) or 294 (failure), and both encode the same text into bmtrait and show it in img.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 公司二维码
 */
public class CompanyCodeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mCodeWhiteRela;
	private ImageView codeWhite;
	private ImageView codeBlue;
	private ImageActi mOrganizationLogo;
	private ImageActi img;
	private TextView mOrganizationCompany;
	private TextView mOrganizationUserInfo;
	private TextView zCodeTx;
	private LinearLayout mBtnSizeLinear;
	private Button mSavePhoneBtn;
	private Button mShareBtn;

	/**
	 * Company id from the "id" extra, or 0 when absent; it goes into both the info request and the
	 * QR text.
	 */
	private int mCompanyId;
	private Bitmap portrait;
	/**
	 * Stays empty until company info loads, so sharing before then passes an empty link.
	 */
	private String mShareUrl = "";
	/**
	 * Logo URL from company info, null until onSuccess sets it; read by GetPictThread and by the
	 * 291 branch.
	 */
	private String pathAvatars;
	/**
	 * The QR bitmap on screen; the save button writes it out and onDestroy recycles it.
	 */
	private Bitmap bmtrait;
	/**
	 * Sent both inside the QR text and as a share-link parameter.
	 */
	private String branchOfficeInfo;

	/**
	 * With the logo scaled to 55x55 on a 400 code, the drawing box runs from 172 to 227 on each
	 * axis, because 345 / 2 is 172 in integer division.
	 */
	private static final int PORTRAIT_SIZE = 55;// 条形码中渲染的头像的大小
	/**
	 * Requested encoder width and height; createQRCodeBitmapWithPortrait centres the logo on this
	 * value, so both must agree.
	 */
	private static final int QRCODE_SIZE = 400; // 二维码图片大小

	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage runs on the main thread and may touch views; the worker thread posts here
	 * instead of touching them.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String	urlContent ="";
	        switch (msg.what) {

				// 头像获取成功
				case 291:
	            	portrait = (Bitmap) msg.obj;
	            	try {
	            		// For company 12 the text is
	            		// "CLOUDCUBIC_FREECompanyId:12&UserMobile:<username>&branchOfficeInfo:<info>";
	            		// an unset branchOfficeInfo is appended as the text "null" by string
	            		// concatenation.
	            		urlContent = "CLOUDCUBIC_FREECompanyId:"+mCompanyId
								+"&UserMobile:"+Utils.getUsername(CompanyCodeActivity.this)
								+"&branchOfficeInfo:"+branchOfficeInfo;


	            		bmtrait = qr_code(urlContent,BarcodeFormat.QR_CODE);
	            		 // Null means encoding failed, because qr_code catches the WriterException
	            		 // itself and returns null.
	            		 if(bmtrait==null){
	            			 DialogBox.alert(CompanyCodeActivity.this, "二维码生成失败，请联系客服！");
	            		 }else{
	            			 int screenWidth = DynamicView.dynamicWidth(CompanyCodeActivity.this);
	            			 ViewGroup.LayoutParams params = img.getLayoutParams();
	            			 // Makes the view square at 60% of the screen width, e.g. a 1080 px
	            			 // screen gives 648 px.
	            			 params.width=params.height=(int)(screenWidth*0.6);
	            			 img.setLayoutParams(params);
	            			 // The logo is stamped only when the server gave a non-empty logo
	            			 // path; stamping changes bmtrait in place, so the displayed and saved
	            			 // bitmap carries the logo.
	            			 if(!pathAvatars.equals("")){
	            				 createQRCodeBitmapWithPortrait(bmtrait,portrait);
	            			 }

            		 		img.setImageBitmap(bmtrait);
	            		 }

            		} catch (WriterException e) {
	            			e.printStackTrace();
	            	}
	            	break;
				// 头像获取失败
	            case 294:
					try {
						urlContent = "CLOUDCUBIC_FREECompanyId:"+mCompanyId
								+"&UserMobile:"+Utils.getUsername(CompanyCodeActivity.this)
								+"&branchOfficeInfo:"+branchOfficeInfo;



						// The failure path shows a plain code with no logo and leaves img at its
						// layout size.
						bmtrait = qr_code(urlContent,BarcodeFormat.QR_CODE);
						img.setImageBitmap(bmtrait);
					} catch (WriterException e) {
						e.printStackTrace();
					}
					break;

	        }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		mCompanyId = this.getIntent().getIntExtra("id", 0);
		mCodeWhiteRela = (RelativeLayout) findViewById(R.id.code_white_rela);
		codeWhite = (ImageView) findViewById(R.id.code_white_bg);
		codeBlue = (ImageView) findViewById(R.id.code_blue_bg);
		mOrganizationLogo = (ImageActi) findViewById(R.id.organization_logo);
		img = (ImageActi) findViewById(R.id.img_only);
		mOrganizationCompany = (TextView) findViewById(R.id.organization_company);
		mOrganizationUserInfo = (TextView) findViewById(R.id.organization_userinfo);
		zCodeTx = (TextView) findViewById(R.id.zcode_tx);
		mBtnSizeLinear = (LinearLayout) findViewById(R.id.btn_size_linear);
		mSavePhoneBtn = (Button) findViewById(R.id.save_phone_btn);
		mShareBtn = (Button) findViewById(R.id.share_btn);
		DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.61), ViewGroup.LayoutParams.WRAP_CONTENT, mOrganizationCompany);
		codeWhite.setImageBitmap(Utils.readBitMap(this, R.mipmap.icon_company_code_white));
		codeBlue.setImageBitmap(Utils.readBitMap(this, R.mipmap.icon_company_code_blue));

		RelativeLayout.LayoutParams personlLp = (RelativeLayout.LayoutParams) mCodeWhiteRela.getLayoutParams();
		personlLp.setMargins(0, Utils.getUISize(this, 0.1), 0, 0);
		mCodeWhiteRela.setLayoutParams(personlLp);
		DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.85), Utils.getUISize(this, 0.25), codeWhite);
		DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.85), Utils.getUISize(this, 0.90), codeBlue);

		LinearLayout.LayoutParams qrcodeLp = (android.widget.LinearLayout.LayoutParams) mBtnSizeLinear.getLayoutParams();
		qrcodeLp.setMargins(0, Utils.getUISize(this, 0.10), 0, Utils.getUISize(this, 0.2));
		mBtnSizeLinear.setLayoutParams(qrcodeLp);
		DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.85), ViewGroup.LayoutParams.WRAP_CONTENT, mBtnSizeLinear);

		RelativeLayout.LayoutParams codeLp = (RelativeLayout.LayoutParams) zCodeTx.getLayoutParams();
		codeLp.setMargins(0, Utils.getUISize(this, 0.80), 0, 0);
		zCodeTx.setLayoutParams(codeLp);

		mSavePhoneBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);

		// This first fetch starts before company info arrives, so pathAvatars is still unset;
		// onSuccess starts a second fetch once the path is known, and every fetch re-encodes
		// bmtrait.
		GetPictThread pictThread = new GetPictThread();
		pictThread.start();
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfo&id="+mCompanyId,355,this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_enterprise_companycode_activity);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		if(requestCode == 355){
			JSONObject json = Utils.jsonIsTrue(result);
			// Only status 200 fills the screen; any other status shows the server's msg.
			if(json.getIntValue("status") == 200){
				JSONObject obj = JSON.parseObject(json.getString("data"));
				pathAvatars = obj.getString("logo");
				branchOfficeInfo = obj.getString("branchOfficeInfo");

				mOrganizationCompany.setText(obj.getString("companyName"));
				mShareUrl = Utils.getNewHost(1) + "/companyshare.html?name=" + obj.getString("realName")
						+ "&company=" + obj.getString("companyName") + "&companycode="
						+ obj.getString("companyCode") + "&PT_mobile=" + obj.getString("mobile")
						+"&branchOfficeInfo=" + branchOfficeInfo;

				// groupId 1 is labelled as a trial company; any other value, including a missing
				// one that getIntValue reads as 0, is labelled VIP.
				if (obj.getIntValue("groupId") == 1) {
					mOrganizationUserInfo.setText("体验企业用户");
					mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
					mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
				} else {
					mOrganizationUserInfo.setText("VIP企业用户");
					mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.white));
					mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfo);
				}
				ImagerLoaderUtil.getInstance(this).displayMyImage(pathAvatars, mOrganizationLogo, R.mipmap.icon_default_company_logo_nor);
				// Second fetch, now that pathAvatars holds the server's logo path.
				GetPictThread pictThread = new GetPictThread();
				pictThread.start();
			}else{
				DialogBox.alertFins(this, json.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object requesCode, int errorNo) {
		setLoadingDiaLog(false);
		// Only hides the loader and toasts; a QR code from the logo thread can still appear.
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	/**
	 * 在二维码中央绘制头像
	 * @param QR_BM 二维码bitmap
	 * @param PT_BM 缩放后的头像bitmap
	 */
	private void createQRCodeBitmapWithPortrait(Bitmap QR_BM,Bitmap PT_BM) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PT_BM.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 把位图的压缩信息写入到字节数组输出流中
		int width = PT_BM.getWidth();
		int height = PT_BM.getHeight();
		// Centres the logo by offsetting half the leftover space, assuming QR_BM is QRCODE_SIZE
		// wide.
		int left = (QRCODE_SIZE - width) / 2;
		int top = (QRCODE_SIZE - height) / 2;
		int right = left + width;
		int bottom = top + height;
		Rect dst = new Rect(left, top, right, bottom);//绘制位置
		Rect src=new Rect(0, 0,width,height);//图片大小
		// The Canvas draws straight into QR_BM, which works because qr_code builds it with
		// createBitmap(width, height, config), which returns a mutable bitmap.
		Canvas canvas = new Canvas(QR_BM);
		canvas.drawBitmap(PT_BM,src, dst, null);
	}

	/**
	 * 将字符串文本生成Bitmap二维码
	 * 
	 * @param str
	 *            需要生成二维码的文本
	 * @return bitmap
	 */

	public Bitmap qr_code(String str, BarcodeFormat formats)
			throws WriterException {
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		BitMatrix bitMatrix = null;
		// UTF-8 lets non-ASCII branch info be encoded, and MARGIN 1 keeps a one-module quiet zone.
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			bitMatrix = multiFormatWriter.encode(str, formats, QRCODE_SIZE,
					QRCODE_SIZE, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			// Returning null instead of rethrowing means callers must check for null, although the
			// throws clause still makes them catch.
			return null;
		}
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		// Row-major layout: pixel (x, y) sits at y*width + x, e.g. x=3, y=2 in a 400-wide code is
		// index 803.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (bitMatrix.get(x, y)) {
					// Set modules become opaque black and clear ones opaque white.
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}
			}
		}
		Bitmap bitmap = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 获取头像线程
	 */
	private final class GetPictThread extends Thread {
		@Override
		public void run() {
			try {
				// Any exception while fetching or scaling ends in message 294, so the handler
				// always gets one reply per thread.
				Bitmap map = Utils.getbitmap(pathAvatars);
				Matrix matrix = new Matrix();
				float tempW = map.getWidth();
				float tempH = map.getHeight();
				// The separate x and y factors map any source to 55x55, e.g. 200x100 gives 0.275
				// and 0.55.
				matrix.setScale(PORTRAIT_SIZE/ tempW, PORTRAIT_SIZE/ tempH); 
				Bitmap resizePT_BM =Bitmap.createBitmap(map, 0, 0, (int)tempW, (int)tempH, matrix, true);
				// The scaled bitmap rides as msg.obj, which the 291 branch casts back to Bitmap.
				Message msg = mHandler.obtainMessage(291, resizePT_BM);  
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.e("PhotoViewActivity",e.toString());
				Message msg = mHandler.obtainMessage(294);  
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Writes a JPEG named after the current millisecond into DCIM under the SD root, then asks the
	 * media scanner to index it. A write error is logged and reported as a failed save.
	 */
	public void saveImageToGallery(Context context,  Bitmap bmp){
		File appDir = new File(Utils.getSDRootPath(this), "DCIM");
		if (!appDir.exists()) {
			// mkdir creates only the last directory, so this relies on the SD root already
			// existing.
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Writes at full JPEG quality.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			DialogBox.alert(this, "保存失败");
			// Returning here skips the media scan and the success alert.
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Indexing the file lets gallery apps list it; the completion callback does nothing.
		MediaScannerConnection.scanFile(
				context,
				new String[] { file.toString() },
				null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});
		// Success is shown as soon as the scan is requested, without waiting for it to finish.
		DialogBox.alert(this, "保存成功");
	}


	@Override
	protected String setTitleString() {
		return "公司二维码";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_phone_btn:
			// A save is refused when no username is stored. The result alert is shown after the
			// write is attempted.
			SharedPreferences settings = getSharedPreferences("cloudcubic", Context.MODE_PRIVATE);
			String uName = settings.getString("username","");
			if(uName.equals("")){
				DialogBox.alert(this, "保存失败");
				return;
			}
			// Saves whatever bmtrait holds, which carries the logo when the 291 branch stamped it.
			saveImageToGallery(this, bmtrait);

			break;
		case R.id.share_btn:
			// Shares the link built in onSuccess with the app's share title and text.
			new ShareUtils(this)
					.builder()
					.getShareDialog(
							getResources().getString(
									R.string.free_share_title),
							getResources().getString(
									R.string.free_share_content),
							mShareUrl, R.mipmap.icon_small_share_img)
					.show();
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(bmtrait != null){
			// Checking isRecycled avoids recycling the same bitmap twice.
			if(!bmtrait.isRecycled()){
				bmtrait.recycle();
			}
		}

		// Hands the three image views to Utils.ImageViewRecycle after the QR bitmap is released.
		Utils.ImageViewRecycle(new ImageView[]{codeWhite,codeBlue,img});
	}
}
