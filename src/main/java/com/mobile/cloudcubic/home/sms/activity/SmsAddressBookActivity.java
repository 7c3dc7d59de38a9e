/*
 * Lets the user pick SMS recipients from the phone's contacts. Once READ_CONTACTS is granted,
 * either already or through the permission callback, a background task reads every phone row,
 * gives each row a capital index letter or '#', sorts by it, flags numbers already in the static
 * SmsSendActivity.allSelectList, and hands the list to a RecyclerView adapter. Ticking a row
 * toggles that number in the shared static list, which is the state this screen shares with
 * SmsSendActivity. The confirm button returns there only when that list is non-empty. A side
 * letter bar scrolls the list to a letter's group.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.home.sms.adapter.LinkManAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 通讯录
 */
public class SmsAddressBookActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private RecyclerView linkManRecyv;
    private CopyLetterBar mLetterBar;
    /**
     * classNameTv is the letter popup shared by the letter bar and onItemClick; resultTv shows how
     * many recipients are selected.
     */
    private TextView classNameTv, resultTv;
    private TextView checkTv;

    /**
     * Filled in initView with '#' followed by 'A' to 'Z', 27 entries, so onItemClick position 0
     * maps to '#' and position 1 to 'A'.
     */
    private ArrayList<Character> strList = new ArrayList<>();//字母列表
    /**
     * Filled by getContacts on the background thread, then sorted and passed as-is to
     * LinkManAdapter in onPostExecute.
     */
    private ArrayList<SmsCustomerBean> list = new ArrayList<>();

    /**
     * Null until the contact load finishes, which is why the letter listener checks it before use.
     */
    private LinkManAdapter adapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_address_book);
    }

    @Override
    protected String setTitleString() {
        return "选择通讯录";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        linkManRecyv = (RecyclerView) findViewById(R.id.recyv_linkman);
        classNameTv = (TextView) findViewById(R.id.tv_class_name);
        resultTv = (TextView) findViewById(R.id.tv_result);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(classNameTv);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The '↑' entry jumps to the top; any other letter scrolls only when the adapter
                // reports it holds that letter, to the position the adapter then gives.
                if (letter.equals("↑")) {
                    linkManRecyv.smoothScrollToPosition(0);
                } else {
                    if (adapter != null && adapter.contain(letter)) {
                        linkManRecyv.smoothScrollToPosition(adapter.getScrollPosition());
                    }
                }
            }
        });
        strList.add('#');
        char c = 'A';
        for (int i = 0; i < 26; i++) {
            strList.add(c);
            c++;
        }
        // Loading starts only with READ_CONTACTS held; otherwise contacts and phone-state
        // permissions are requested, and the same start-up runs from mPermissionGrant once they
        // are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestCustomerMultiPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE}, mPermissionGrant);
        } else {
            new MyAsync().execute();
            setLoadingDiaLog(true);
            // The count and the confirm button colour reflect selections already in the shared
            // static list, e.g. 3 entries from an earlier visit show "已选择3人" before any tap; the
            // darker colour marks a non-empty list.
            if (SmsSendActivity.allSelectList.size() > 0) {
                resultTv.setText("已选择" + SmsSendActivity.allSelectList.size() + "人");
            }
            if (SmsSendActivity.allSelectList.size() > 0) {
                checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            } else {
                checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
            }
        }
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                // Only request code 100 is acted on; other granted codes do nothing.
                case 100:
                    // MyAsync loads the contacts itself
                    new MyAsync().execute();
                    setLoadingDiaLog(true);
                    if (SmsSendActivity.allSelectList.size() > 0) {
                        resultTv.setText("已选择" + SmsSendActivity.allSelectList.size() + "人");
                    }
                    if (SmsSendActivity.allSelectList.size() > 0) {
                        checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                    } else {
                        checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionUtils, which reports grants back through
        // mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object error, int code) {
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Clearing any pending message 1 restarts the 500 ms timer, so quick taps keep the popup
        // visible until 500 ms after the last one.
        dissmissHandler.removeMessages(1);
        classNameTv.setText("" + strList.get(position));
        classNameTv.setVisibility(View.VISIBLE);
        dissmissHandler.sendEmptyMessageDelayed(1, 500);
        if (adapter.contain(strList.get(position) + "")) {
            linkManRecyv.smoothScrollToPosition(adapter.getScrollPosition());
        }
    }

    /**
     * Hides the letter popup for any message it receives; only message 1 is ever sent to it.
     */
    Handler dissmissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            classNameTv.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Goes back to SmsSendActivity with isReceiver set only when at least one
                // recipient is selected, and finishes this screen.
                if (SmsSendActivity.allSelectList.size() > 0) {
                    Intent intent = new Intent(this, SmsSendActivity.class);
                    intent.putExtra("isReceiver", true);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showShortToast(this, "未选择收信人");
                }
                break;
        }
    }

    /**
     * Loads and sorts contacts off the main thread, builds the list view on the main thread, and
     * receives row toggles from the adapter.
     */
    class MyAsync extends AsyncTask<Integer, Void, Object> implements LinkManAdapter.IClick {

        @Override
        protected Object doInBackground(Integer... voids) {
            getContacts();
            PinyinComparator mPinyinComparator = new PinyinComparator();
            for (int i = 0; i < list.size(); i++) {
                SmsCustomerBean bean = list.get(i);
                // eCode is the letter PinyinUtils derives from the pinyin of the name; if its
                // first character falls outside 'A' to 'Z', e.g. a name giving '1', it becomes
                // '#'.
                bean.eCode = PinyinUtils.getCopyLetter(getPingYin(bean.name));
                char charAt = bean.eCode.trim().toCharArray()[0];
                if (charAt < 'A' || charAt > 'Z') {
                    bean.eCode = "#";
                }
                list.set(i, bean);
            }
            // eCode strings are compared, so '#' (code 35) sorts before 'A' (code 65); the sort is
            // stable, so within one letter the query's sort_key order is kept.
            Collections.sort(list, mPinyinComparator);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            setLoadingDiaLog(false);

            // Restores earlier choices: any row whose mobile equals a mobile in the shared list is
            // flagged selected, matching by number rather than by object.
            for (int i = 0; i < list.size(); i++) {
                SmsCustomerBean bean = list.get(i);
                for (int j = 0; j < SmsSendActivity.allSelectList.size(); j++) {
                    if (TextUtils.equals(SmsSendActivity.allSelectList.get(j).mobile, bean.mobile)) {
                        bean.isSelect = true;
                        list.set(i, bean);
                    }
                }
            }
            // The adapter is created only here, so the list stays empty until loading ends.
            adapter = new LinkManAdapter(SmsAddressBookActivity.this, list);
            linkManRecyv.setLayoutManager(new LinearLayoutManager(SmsAddressBookActivity.this));
            linkManRecyv.setAdapter(adapter);
            adapter.setiClick(this);
        }

        @Override
        public void stateChange(SmsCustomerBean bean) {
            // Toggles by mobile number: the first shared entry with the same number is removed,
            // otherwise the bean is added, so two contacts with one number share one selection.
            boolean isRepeat = false;
            for (int i = 0; i < SmsSendActivity.allSelectList.size(); i++) {
                if (TextUtils.equals(SmsSendActivity.allSelectList.get(i).mobile, bean.mobile)) {
                    SmsSendActivity.allSelectList.remove(i);
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                SmsSendActivity.allSelectList.add(bean);
            }
            // Button colour and count text are refreshed after each toggle, e.g. removing the last
            // entry sets the light colour and shows "已选择0人".
            if (SmsSendActivity.allSelectList.size() > 0) {
                checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            } else {
                checkTv.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
            }
            resultTv.setText("已选择" + SmsSendActivity.allSelectList.size() + "人");
        }
    }

    /**
     * 根据拼音来排列列表里面的数据类
     */
    private class PinyinComparator implements Comparator<SmsCustomerBean> {
        @Override
        public int compare(SmsCustomerBean o1, SmsCustomerBean o2) {
            // Orders only by eCode, so all rows with the same letter compare equal.
            return o1.eCode.compareTo(o2.eCode);
        }
    }

    private String getPingYin(String inputString) {
        // Pinyin spelling comes from the shared CharacterParser instance; doInBackground passes it
        // to PinyinUtils.getCopyLetter.
        CharacterParser characterParser = CharacterParser.getInstance();
        return characterParser.getSelling(inputString);
    }

    private void getContacts() {
        Cursor pCur = null;
        try {
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // Reads the phone data table, one row per number, ordered by sort_key, so a contact
            // with two numbers yields two beans.
            pCur = getContentResolver().query(
                    uri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "sort_key", ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null,
                    null,
                    "sort_key");
            while (pCur.moveToNext()) {
                String name = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phone = pCur.getString(pCur
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // contactId is read only for the log line below.
                int contactId = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                SmsCustomerBean bean = new SmsCustomerBean();
                bean.name = name;
                // Spaces are stripped before numbers are compared with the shared list, e.g. "138
                // 0000 0000" becomes "13800000000".
                bean.mobile = phone.replace(" ", "");
                list.add(bean);
                Log.e("cursour", "getContacts: " + name + "  " + phone + "  " + contactId);
            }
            // The cursor is closed here on success; the finally block closes it after an exception.
            pCur.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pCur != null && !pCur.isClosed()) {
                pCur.close();
            }
        }
    }
}
