/*
 * Reads the phone's contacts into simple maps and adds new ones through the contacts provider.
 * getAllContactInfo groups phone rows by contact ID into one map per contact. BatchAddContact uses
 * that result to skip numbers already stored and inserts the rest in one batch, while
 * writeContacts adds a single contact with separate inserts.
 */
package com.mobile.cloudcubic.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手机通讯录：读取全部联系人、写入联系人
 */
public class MobilePhoneContactUtils {

    /**
     * 全部联系人，每个为 {"name":姓名, "phone0":号码, "phone1":号码...}
     */
    public static ArrayList<HashMap<String, String>> getAllContactInfo(Context context) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        ContentResolver resolver = context.getContentResolver();
        // Queries phone data rows, one per number, so a contact with two numbers comes back twice
        // under the same contact ID.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return list;
        }
        // byId holds the same map objects as list, so a later number for a known ID lands in the
        // map already in list, and list keeps the order of first appearance.
        HashMap<String, HashMap<String, String>> byId = new HashMap<String, HashMap<String, String>>();
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                HashMap<String, String> map = byId.get(id);
                if (map == null) {
                    map = new HashMap<String, String>();
                    map.put("name", cursor.getString(1) == null ? "" : cursor.getString(1));
                    byId.put(id, map);
                    list.add(map);
                }
                String number = cursor.getString(2);
                if (number != null) {
                    // The key index is map.size() - 1 because name takes one entry, giving phone0,
                    // phone1 and so on; spaces and dashes are removed, so 12 3-4 is stored as
                    // 1234.
                    map.put("phone" + (map.size() - 1), number.replace(" ", "").replace("-", ""));
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 新增一个联系人
     */
    public static void writeContacts(Context context, String name, String mobile) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Inserts an empty raw contact first to get the ID that the name and phone rows attach to;
        // if it returns null, nothing else is written.
        Uri rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        if (rawContactUri == null) {
            return;
        }
        long rawContactId = android.content.ContentUris.parseId(rawContactUri);
        // The three inserts are separate provider calls, not one batch.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * 批量写入联系人（每项取 name 与 mobile），已存在相同号码的跳过
     */
    public static void BatchAddContact(Context context, JSONArray array) throws Exception {
        ArrayList<HashMap<String, String>> exists = getAllContactInfo(context);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            if (obj == null) {
                continue;
            }
            // Falls back to the phone key when mobile is empty; entries with neither, and null
            // array items, are skipped.
            String name = obj.getString("name");
            String mobile = obj.getString("mobile");
            if (TextUtils.isEmpty(mobile)) {
                mobile = obj.getString("phone");
            }
            if (TextUtils.isEmpty(mobile)) {
                continue;
            }
            boolean has = false;
            // An entry is skipped when its number equals any value in an existing contact's map;
            // stored numbers had spaces and dashes removed, while the incoming one is compared as
            // given.
            for (HashMap<String, String> map : exists) {
                if (map.containsValue(mobile)) {
                    has = true;
                    break;
                }
            }
            if (has) {
                continue;
            }
            // rawIndex is where the raw-contact insert sits in ops, and both data rows
            // back-reference it for the new ID; for the second new contact ops already holds three
            // operations, so rawIndex is 3.
            int rawIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true)
                    .build());
            // A null name falls back to the number as the given name.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name == null ? mobile : name)
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        // applyBatch is skipped when nothing is new; its exceptions reach the caller through the
        // throws clause.
        if (!ops.isEmpty()) {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }
    }
}
