/*
 * Lists the phone's contacts whose numbers have at least 11 characters once spaces and hyphens are
 * removed, sorted by pinyin with a side letter bar. onCreate builds the views, then loads contacts
 * at once if READ_CONTACTS is already granted, or after the permission callback. MultiselectSum
 * from the intent selects the tap behaviour: 0 places a call, and any other value toggles a row's
 * check mark and records it in memberMaps. onSuccess handles three reply codes: 20872 and 357 post
 * an event and close the screen on success, and 5481 shows the animated overlay as the employee
 * screen does.
 */
package com.mobile.cloudcubic.home.ipmobile;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.MobilePhoneAddressBookAdapter;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.im.sort.PinyinComparator;
import com.mobile.cloudcubic.im.sort.SideBar;
import com.mobile.cloudcubic.im.sort.SortModel;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机通讯录列表(IPMobile专用)
 */
public class IPMobilePhoneAddressBookActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Built with sortlist and MultiselectSum, so it shows the rows and the selection mode held
	 * here.
	 */
	private MobilePhoneAddressBookAdapter sortAdapter;

	private CharacterParser characterParser;
	private List<SortModel> sortlist = new ArrayList<>();
	private PinyinComparator pinyinComparator;

	private ListView list;
    private TextView dialog;
    private SearchView searchView;
    private SideBar sideBar;
    /**
     * Defaults to 0 when the intent has no such extra, which means single-tap calling.
     */
    private int MultiselectSum;
	//记录选中的通讯录
	private LinkedHashMap<String,String> memberMaps = new LinkedHashMap<String, String>();

    /**
     * These three lists are filled alongside sortlist in getPhoneContacts. getSIMContacts appends
     * to the name and number lists only.
     */
    private ArrayList<String> mContactsName = new ArrayList<>();
    private ArrayList<String> mContactsNumber = new ArrayList<>();
    private ArrayList<Bitmap> mContactsPhonto = new ArrayList<>();

    /**
     * Column names of the phone data rows, where data1 holds the number. The index constants below
     * must follow this order.
     */
    private static final String[] PHONES_PROJECTION = new String[] {
            "display_name", "data1", "photo_id", "contact_id" };
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;


    /**
     * Created on the constructing thread's looper, normally the main thread, so the 5481 toasts
     * run on the UI thread.
     */
    private android.os.Handler handler=new android.os.Handler(Looper.myLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		MultiselectSum = getIntent().getIntExtra("MultiselectSum", 0);

		searchView = (SearchView)findViewById(R.id.search_view);
		searchView.setHint("搜索姓名或手机号");
		searchView.setHintImage(R.drawable.serach3);
		// The search box is hidden on this screen.
		searchView.setVisibility(View.GONE);

		list = findViewById(R.id.mobile_phone_list);
		ScrollConstants.setListViewEmpty(list,this);
		
		// Must run before getPhoneContacts, which uses characterParser and pinyinComparator set up
		// here.
		initSort();
		sortAdapter = new MobilePhoneAddressBookAdapter(this, sortlist,MultiselectSum);
		list.setAdapter(sortAdapter);
		list.setOnItemClickListener(this);


		// Only READ_CONTACTS is checked, but the request asks for READ_PHONE_STATE as well.
		// Contacts load later in mPermissionGrant.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			PermissionUtils.requestCustomerMultiPermissions((Activity)this, new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.READ_PHONE_STATE}, mPermissionGrant);
		}else{
			getPhoneContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// Hands the result to PermissionUtils, which calls back into mPermissionGrant.
		PermissionUtils.requestPermissionsResult(this,requestCode,permissions,grantResults, mPermissionGrant);

	}

	private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

		@Override
		public void onPermissionGranted(int requestCode) {
			// Contacts load only for request code 100. Any other granted code does nothing.
			if(requestCode == 100) {
				getPhoneContacts();
			}
		}
	};

	/**
	 * Reads every phone data row and skips empty numbers and those under 11 characters after
	 * stripping. It builds a SortModel with a name, avatar, formatted number and sort letter for
	 * each remaining row, then sorts the list and pushes it to the adapter. It appends without
	 * clearing sortlist.
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				//得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// For example, "138-1234-5678" strips to 11 digits and is kept, while "010-1234"
				// has 7 and is skipped.
				if(phoneNumber.replace(" ","").replace("-","").length()>=11){
					//得到联系人名称
					String contactName = phoneCursor
							.getString(PHONES_DISPLAY_NAME_INDEX);
					//得到联系人ID
					Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
					//得到联系人头像ID
					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					//得到联系人头像Bitamp
					Bitmap contactPhoto = null;
					//photoid 大于0 表示联系人有头像 如果没有給此人设置头像
					if (photoid > 0) {
						// The photo stream is looked up by contact id, even though the check above
						// used photo_id.
						Uri uri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, contactid);
						InputStream input = ContactsContract.Contacts
								.openContactPhotoInputStream(resolver, uri);
						contactPhoto = BitmapFactory.decodeStream(input);
					} else {
						// Contacts without a photo get the default head image.
						contactPhoto = Utils.readBitMap(this,
							R.drawable.userhead_portrait);
					}
					SortModel mSortModel = new SortModel();
					mSortModel.setrealname(contactName);
					mSortModel.bitAcatars=contactPhoto;
					// Numbers longer than 11 characters keep only their last 11 and are spaced
					// 3-4-4. For example, "+86 138 1234 5678" becomes "+8613812345678", then
					// "13812345678", then "138 1234 5678". A number of exactly 11 characters is
					// stored as typed, hyphens included.
					if(phoneNumber.replace(" ","").replace("-","").length()>11){
						String trimmedNumber = phoneNumber.replace(" ","");
						trimmedNumber = trimmedNumber.replace("-","");
						trimmedNumber = trimmedNumber.substring(trimmedNumber.length()-11,trimmedNumber.length());
						StringBuffer sb = new StringBuffer(trimmedNumber);
						sb.insert(3," ");
						sb.insert(8," ");
						mSortModel.setusername(sb.toString());
					}else{
						mSortModel.setusername(phoneNumber);
					}
					// The sort letter is the first pinyin character in upper case. An empty
					// pinyin, or a first character outside A–Z, goes under "#".
					String pinyin = characterParser.getSelling(mSortModel.getrealname());
					String sortString;
					if (pinyin.equals(""))
						sortString = "#";
					else
						sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						mSortModel.setSortLetters(sortString.toUpperCase());
					} else {
						mSortModel.setSortLetters("#");
					}
					mSortModel.checkSelect = false;
					sortlist.add(mSortModel);
					mContactsName.add(contactName);
					mContactsNumber.add(phoneNumber);
					mContactsPhonto.add(contactPhoto);
				}
			}
			// Sorting happens once, after every row is added, and the cursor is closed only after
			// that.
			Collections.sort(sortlist, pinyinComparator);
			sortAdapter.updateListView(sortlist);
			phoneCursor.close();
		}
	}

	/**
	 * Replaces, rather than inserts, the character at theseat. For example, ("13812345678", " ",
	 * 3) gives "138 2345678". It throws if theseat + 1 is past the end.
	 */
	public String Stringinsert(String insertstring, String s, int theseat) {
		return insertstring.substring(0, theseat) + s
				+ insertstring.substring(theseat + 1, insertstring.length());
	}


	/**
	 * Reads contacts from the SIM card provider with the same projection. It adds names and
	 * numbers to the plain lists only, not to sortlist, so nothing new appears on screen.
	 */
	public void getSIMContacts() {
		ContentResolver resolver = this.getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
				null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				mContactsName.add(contactName);
				mContactsNumber.add(phoneNumber);
			}
			phoneCursor.close();
		}
	}

	@Override
	public void onSuccess(String res, int whichInt) {
		setLoadingDiaLog(false);
		// On success, 20872 posts "ProjectManager" and 357 posts "Employee" before finishing. The
		// employee list screen reloads when it receives "Employee". Failures show msg in a dialog
		// and keep this screen open.
		if(whichInt == 20872){
			JSONObject jsonMap = Utils.jsonIsTrue(res);
			if (jsonMap.getIntValue("status") == 200){
				EventBus.getDefault().post("ProjectManager");
				ToastUtils.showShortToast(this, jsonMap.getString("msg"));
				this.finish();
			}else{
				DialogBox.alert(this,jsonMap.getString("msg"));
			}
		}else if(whichInt == 357){
			JSONObject jsonMap = Utils.jsonIsTrue(res);
			if (jsonMap.getIntValue("status") == 200){
				EventBus.getDefault().post("Employee");
				ToastUtils.showShortToast(this, jsonMap.getString("msg"));
				this.finish();
			}else{
				DialogBox.alert(this,jsonMap.getString("msg"));
			}
		}else if(whichInt ==5481){
			final JSONObject jsonMap = Utils.jsonIsTrue(res);
			LayoutInflater inflater = LayoutInflater.from(this);
			// As on the employee screen, the first 5481 reply attaches the overlay to the decor
			// view, later replies reuse it, and it hides after 10 seconds.
			ViewGroup view = (ViewGroup)getWindow().getDecorView();
			if(view.findViewById(R.id.all_ipmobile_drawview) == null){
				inflater.inflate(R.layout.all_ipmobile_loading_view,view);
			}
			// The overlay is found in the decor view whether it was just inflated or attached by
			// an earlier reply.
			final SimpleDraweeView mDrawee = (SimpleDraweeView)view.findViewById(R.id.all_ipmobile_drawview);
			mDrawee.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDrawee.setVisibility(View.GONE);
				}
			});
			Uri uri = Uri.parse("res://"+ProjectDisUtils.getPackName()+"/" +R.raw.ip);
			DraweeController ipdraweeController = Fresco.newDraweeControllerBuilder()
					.setAutoPlayAnimations(true)
					.setUri(uri)
					.build();
			mDrawee.setController(ipdraweeController);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// On status 200, the overlay hides itself after 10 seconds unless a tap has
					// already hidden it.
					if(jsonMap.getIntValue("status")==200){
						ToastUtils.showShortCenterToast(IPMobilePhoneAddressBookActivity.this,jsonMap.getString("msg").replace("success","回拨成功"));
						mDrawee.setVisibility(View.VISIBLE);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mDrawee.getVisibility()==View.VISIBLE){
									mDrawee.setVisibility(View.GONE);
								}
							}
						},10*1000);
					}else{
						ToastUtils.showShortCenterToast(IPMobilePhoneAddressBookActivity.this,jsonMap.getString("msg"));
					}
				}
			});
		}
	}

	@Override
	public void onFailure(Object res, int whichInt) {
		setLoadingDiaLog(false);
		// Only 5481 failures use the generic toast. Every other request goes to
		// Config.setRequestFailure.
		if(whichInt ==5481){
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShortToast(IPMobilePhoneAddressBookActivity.this, Config.RequestFailure);
				}
			});
		}else{
			Config.setRequestFailure(this, res);
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_staff_mobilephoneaddressbook_activity);
	}

	@Override
	protected String setTitleString() {
		return "手机通讯录";
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The number passed on is the displayed one, which may include the spaces added during
		// loading.
		if(MultiselectSum == 0){
			if(Utils.getIPMobile(this,"boolean_params_card")==1){
				setLoadingDiaLog(true);
				MobileConstants.getInstance().call(this,Utils.getUsername(this),sortlist.get(position).getusername());
			}else{
				DialPhoneConstants.getInstance().setDial(this,sortlist.get(position).getusername());
			}
		}else{
			// Keys are the number without spaces, so two contacts with the same number share one
			// entry. Unchecking either of them removes it.
			if (sortlist.get(position).checkSelect) {
				sortlist.get(position).checkSelect = false;
				memberMaps.remove(sortlist.get(position).getusername().replace(" ",""));
			} else {
				sortlist.get(position).checkSelect = true;
				memberMaps.put(sortlist.get(position).getusername().replace(" ",""), sortlist.get(position).getrealname());
			}
			sortAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The letter listener reads sortAdapter, which onCreate assigns right after this method. It
	 * can only fire after a touch, by which time the adapter exists.
	 */
	private void initSort() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
		 sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no row starts with the touched letter, and the list
                // is left where it is.
                if (position != -1) {
                    list.setSelection(position);
                }
            }
        });
    }
}
