/*
 * Reads the device's phone contacts into sortable models, shows them in a letter-indexed,
 * searchable list, and either returns one tapped contact or gathers several for saving. The intent
 * extra MultiselectSum picks the mode. Setup runs directly in onCreate when READ_CONTACTS is
 * already granted; otherwise it runs later from mPermissionGrant once the permission is granted.
 * In both paths getPhoneContacts fills alllist, which is copied into sortlist, sorted and shown.
 * Taps toggle entries in memberMaps, and the save button either returns them as CompanyMember
 * objects or posts them to the server, closing the screen on a 200 status.
 */
package com.mobile.cloudcubic.free.staff;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.MobilePhoneAddressBookAdapter;
import com.mobile.cloudcubic.free.entity.CompanyMember;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.im.sort.PinyinComparator;
import com.mobile.cloudcubic.im.sort.SideBar;
import com.mobile.cloudcubic.im.sort.SortModel;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SearchView;

import io.rong.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录列表
 */
public class MobilePhoneAddressBookActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.onSearch {
    private ListView list;
    private SideBar sideBar;
    private TextView dialog;
    private MobilePhoneAddressBookAdapter sortAdapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * alllist holds every accepted contact and is built once; sortlist is the list the adapter
     * shows and is rebuilt from alllist on each search, so both share the same SortModel objects.
     */
    private List<SortModel> alllist = new ArrayList<SortModel>();
    private List<SortModel> sortlist = new ArrayList<SortModel>();
    /**
     * Keys are mobile numbers with spaces removed and values are names; the insertion order of the
     * LinkedHashMap fixes the order of the submitted list, and tapping a second entry with the
     * same number replaces the first.
     */
    private LinkedHashMap<String, String> memberMaps = new LinkedHashMap<>();
    /**
     * 0 returns one tapped contact with result 294, 1 returns the selection as CompanyMember
     * objects with result 824, and 2, 3 and 4 post the selection to the server; any value above 0
     * shows the save button.
     */
    private int MultiselectSum;//多选
    private ArrayList<CompanyMember> memberList = new ArrayList<>();//完成选人员工的返回
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        MultiselectSum = getIntent().getIntExtra("MultiselectSum", 0);
        if (MultiselectSum > 0) {
            setOperationContent("保存");
        }
        if (MultiselectSum == 1) {
            // In mode 1 the list passed in by the caller is kept, and new picks are appended to it
            // when saving.
            memberList = (ArrayList<CompanyMember>) getIntent().getSerializableExtra("arraylist");
        }
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索姓名或手机号");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(this);

        list = (ListView) findViewById(R.id.mobile_phone_list);
        ScrollConstants.setListViewEmpty(list, this);
        // Without the permission no adapter is set here; list setup is left to mPermissionGrant
        // after the user grants access, and declining closes the screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog(this).builder()
                    .setTitle("应用权限")
                    .setMsg("使用通讯录功能需要获取联系人权限用以展示并快捷选取录入")
                    .setCancelable(false)
                    .setPositiveButton("获取权限", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.requestCustomerMultiPermissions(MobilePhoneAddressBookActivity.this,
                                    new String[]{Manifest.permission.READ_CONTACTS}, mPermissionGrant);
                        }
                    }).setNegativeButton("不使用功能", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        } else {
            // initSort must come first because getPhoneContacts uses characterParser; the adapter
            // is bound to sortlist while it is still empty and refreshed once the contacts are
            // loaded and sorted.
            initSort();
            sortAdapter = new MobilePhoneAddressBookAdapter(this, sortlist, MultiselectSum);
            list.setAdapter(sortAdapter);
            list.setOnItemClickListener(this);
            getPhoneContacts();
            sortlist.addAll(alllist);

            Collections.sort(sortlist, pinyinComparator);
            sortAdapter.updateListView(sortlist);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Only request code 100 runs the setup, which repeats the granted branch of onCreate.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    initSort();
                    sortAdapter = new MobilePhoneAddressBookAdapter(MobilePhoneAddressBookActivity.this, sortlist, MultiselectSum);
                    list.setAdapter(sortAdapter);
                    list.setOnItemClickListener(MobilePhoneAddressBookActivity.this);
                    getPhoneContacts();
                    sortlist.addAll(alllist);

                    Collections.sort(sortlist, pinyinComparator);
                    sortAdapter.updateListView(sortlist);
                    break;
            }
        }
    };

    @Override
    public void startSearch(String editContent) {
        // The search view's text includes a "&keyword=" marker, which is stripped before matching;
        // empty text restores the full list.
        String mSearchEdit = editContent.replace("&keyword=", "");
        sortlist.clear();
        if (TextUtils.isEmpty(mSearchEdit)) {
            sortlist.addAll(alllist);
        } else {
            for (int i = 0; i < alllist.size(); i++) {
                // Names match case-insensitively, but numbers match against the stored text,
                // including its spaces or dashes, so "1381234" does not match "138 1234 5678".
                if (alllist.get(i).getrealname().toUpperCase().contains(mSearchEdit.toUpperCase())
                        || alllist.get(i).getusername().contains(mSearchEdit)) {
                    sortlist.add(alllist.get(i));
                }

            }
        }
        Collections.sort(sortlist, pinyinComparator);
        sortAdapter.updateListView(sortlist);
    }

    /**
     * Parallel lists hold the name, raw number and bitmap of each contact, in the order in which
     * contacts are added.
     */
    private ArrayList<String> mContactsName = new ArrayList<String>();
    private ArrayList<String> mContactsNumber = new ArrayList<String>();
    private ArrayList<Bitmap> mContactsPhonto = new ArrayList<Bitmap>();

    /**
     * The column order here must match the four index constants below.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;//显示名称
    private static final int PHONES_NUMBER_INDEX = 1;//电话号码
    private static final int PHONES_PHOTO_ID_INDEX = 2;//头像
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * Each row of Phone.CONTENT_URI is one phone number, so a contact with several qualifying
     * numbers is added once per number.
     */
    private void getPhoneContacts() {
        Bitmap bitmap;
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Numbers shorter than 11 characters, after removing spaces and dashes, are
                // skipped; for example "021-1234567" becomes 10 characters and is dropped.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.replace(" ", "").replace("-", "").length() < 11) {
                    continue;
                }
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                // photoid holds the contact id used to build the photo URI; photoId is only
                // checked for being positive, to decide whether the contact has a photo.
                Long photoid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                Long photoId = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                if (photoId > 0) {
                    Uri uri = ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, photoid);
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(resolver, uri);
                    bitmap = BitmapFactory.decodeStream(input);
                } else {
                    bitmap = Utils.readBitMap(this, R.drawable.userhead_portrait);
                }
                SortModel sort = new SortModel();
                sort.setrealname(contactName);
                sort.bitAcatars = bitmap;
                // Longer numbers keep their last 11 digits in 3-4-4 form: "+86 138-1234-5678"
                // becomes "+8613812345678", then "13812345678", then "138 1234 5678". A number of
                // exactly 11 characters is stored unchanged, separators included.
                if (phoneNumber.replace(" ", "").replace("-", "").length() > 11) {
                    String phone = phoneNumber.replace(" ", "").replace("-", "");
                    String newPhone = phone.substring(phone.length() - 11, phone.length());
                    StringBuffer str = new StringBuffer(newPhone);
                    str.insert(3, " ");
                    str.insert(8, " ");
                    sort.setusername(str.toString());
                } else {
                    sort.setusername(phoneNumber);
                }
                // The section letter is the first letter of the name's pinyin, uppercased; an
                // empty pinyin, or any first character outside A–Z, gives "#".
                String pinyin = characterParser.getSelling(sort.getrealname());
                String sortString;
                if (pinyin.equals("")) {
                    sortString = "#";
                } else {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }
                if (sortString.matches("[A-Z]")) {
                    sort.setSortLetters(sortString.toUpperCase());
                } else {
                    sort.setSortLetters("#");
                }
                sort.checkSelect = false;
                alllist.add(sort);
                mContactsName.add(contactName);
                mContactsNumber.add(phoneNumber);
                mContactsPhonto.add(bitmap);
            }
            phoneCursor.close();
        }
    }

    /**
     * Replaces the single character at index with text: ("13812345678", " ", 3) gives "138" + " "
     * + "2345678".
     */
    public String Stringinsert(String phoneNumber, String text, int index) {
        String a = phoneNumber.substring(0, index);
        String b = phoneNumber.substring(index + 1, phoneNumber.length());
        return a + text + b;
    }


    /**
     * Queries the SIM phonebook URI with the same projection and adds only to the name and number
     * lists, not to alllist.
     */
    public void getSIMContacts() {
        ContentResolver resolver = getContentResolver();
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
                null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (TextUtils.isEmpty(phoneNumber)) continue;
                String contactName = phoneCursor
                        .getString(PHONES_DISPLAY_NAME_INDEX);
                mContactsName.add(contactName);
                mContactsNumber.add(phoneNumber);
            }

            phoneCursor.close();
        }
    }

    @Override
    public void onSuccess(String json, int flag) {
        setLoadingDiaLog(false);
        // 20872 is the request code of all three save posts; on success the "ProjectManager" event
        // makes ProjectManagerActivity reload its list.
        if (flag == 20872) {
            com.alibaba.fastjson.JSONObject jsonobject = Utils.jsonIsTrue(json);
            if (jsonobject.getIntValue("status") == 200) {
                EventBus.getDefault().post("ProjectManager");
                ToastUtils.showShortToast(this, jsonobject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonobject.getString("msg"));
            }
        } else if (flag == 357) {
            com.alibaba.fastjson.JSONObject jsonobject = Utils.jsonIsTrue(json);
            if (jsonobject.getIntValue("status") == 200) {
                EventBus.getDefault().post("Employee");
                ToastUtils.showShortToast(this, jsonobject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonobject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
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
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {//保存终于点击事件判断添加几个操作员还是甲方监理之类的
        // Saving with nothing selected only shows a toast.
        if (memberMaps.size() == 0) {
            ToastUtils.showShortToast(this, "请选择一名职工");
            return;
        }
        // Each map entry becomes a CompanyMember, with the value as name and the key as mobile.
        if (MultiselectSum == 1) {//添加通知人之类的
            for (Map.Entry<String, String> entry : memberMaps.entrySet()) {
                CompanyMember leader = new CompanyMember();
                leader.name = String.valueOf(entry.getValue());
                leader.mobile = String.valueOf(entry.getKey());
                memberList.add(leader);
            }
            Intent intent = new Intent();
            intent.putExtra("arraylist", memberList);
            setResult(824, intent);
            finish();
            return;
        }
        // Builds "name|mobile" pairs joined by commas, for example "A|13812345678,B|13900001111",
        // in selection order.
        String userList = "";//拼写用逗号分割的人员
        for (Map.Entry<String, String> entry : memberMaps.entrySet()) {
            if (userList.equals("")) {
                userList = entry.getValue() + "|" + entry.getKey();
            } else {
                userList += "," + entry.getValue() + "|" + entry.getKey();
            }
        }

        // Modes 2 and 3 call different actions; mode 4 uses the same action as 3 with type=1
        // added. Other values send nothing.
        if (MultiselectSum == 2) {//普通员工
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", userList);
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=batchaddnbuser", 20872, params, this);
        } else if (MultiselectSum == 3) {//甲方监理
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", userList);
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=batchaddex", 20872, params, this);
        } else if (MultiselectSum == 4) {//因为添加监理和其他单位的人的接口是一样的直接通过参数来区分就行了
            setLoadingDiaLog(true);
            Map<String, String> params = new HashMap<>();
            params.put("mobile", userList);
            params.put("type", "1");
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=batchaddex", 20872, params, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single-pick mode returns the displayed number, spaces included, with result code 294.
        if (MultiselectSum == 0) {//单选
            Intent intent = new Intent();
            intent.putExtra("name", sortlist.get(position).getrealname());
            intent.putExtra("mobile", sortlist.get(position).getusername());
            setResult(294, intent);
            finish();
        } else {
            // position indexes sortlist, the list the adapter shows; the check flag lives on the
            // shared SortModel, so a selection survives changes to the search filter.
            if (sortlist.get(position).checkSelect) {//取消选择在这里判断
                sortlist.get(position).checkSelect = false;
                // The key has spaces removed, so "138 1234 5678" is stored as "13812345678", while
                // dashes in 11-character numbers remain.
                memberMaps.remove(sortlist.get(position).getusername().replace(" ", ""));
            } else {//点击选择
                sortlist.get(position).checkSelect = true;
                memberMaps.put(sortlist.get(position).getusername().replace(" ", ""), sortlist.get(position).getrealname());
            }
            sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the pinyin parser and comparator and wires the side bar; this must run before
     * contacts are parsed and sorted.
     */
    private void initSort() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    list.setSelection(position);
                }

            }
        });
    }
}
