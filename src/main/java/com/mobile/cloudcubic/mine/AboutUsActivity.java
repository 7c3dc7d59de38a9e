/*
 * About page that shows the app name, installed version and service phone number. Tapping the
 * phone dials it and tapping the agreement opens its page. A static helper, getPath, resolves a
 * Uri to a file path by authority and scheme, and uses getDataColumn where a content query is
 * needed.
 */
package com.mobile.cloudcubic.mine;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Utils;

/**
 * 关于我们：应用名称、版本号、客服电话（点击拨打）、注册协议；
 * getPath 把选图/选文件返回的 Uri 转成本地文件路径，供各上传页面使用
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        TextView nameTx = (TextView) findViewById(R.id.aboutus_name_tx);
        TextView versionTx = (TextView) findViewById(R.id.aboutus_version_tx);
        TextView phoneTx = (TextView) findViewById(R.id.aboutus_phone_tx);
        nameTx.setText(getResources().getString(R.string.activity_name));
        // If the package lookup fails, the version label is left empty.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionTx.setText("版本号：V" + info.versionName);
        } catch (Exception e) {
            versionTx.setText("");
        }
        phoneTx.setText(Utils.getServicePhoneNumberName());
        phoneTx.setOnClickListener(this);
        findViewById(R.id.aboutus_agreement_tx).setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        // Supplies the layout whose views onCreate looks up.
        setContentView(R.layout.activity_aboutus_own);
    }

    @Override
    protected String setTitleString() {
        return "关于我们";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener and are told apart by id.
        if (v.getId() == R.id.aboutus_phone_tx) {
            DialPhoneConstants.getInstance().setDial(this, Utils.getServicePhoneNumber());
        } else if (v.getId() == R.id.aboutus_agreement_tx) {
            startActivity(new Intent(this, RegistrationAgreementActivity.class));
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object error, int requestCode) {
    }

    /**
     * 由 Uri 得到文件的绝对路径（file://、content:// 和文档选择器的 Uri），得不到时返回 null
     */
    public static String getPath(final Context context, final Uri uri) {
        if (uri == null) return null;
        // Document Uris are handled by authority, and other Uris fall through to the scheme checks
        // below.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            final String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                final String[] split = docId.split(":");
                // Document ids look like type:relativePath, and only the primary volume is mapped.
                // For example, primary:DCIM/a.jpg becomes the external storage directory plus
                // /DCIM/a.jpg. Other volumes reach the final return null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                if (docId.startsWith("raw:")) {
                    // Drops the four-character raw: prefix, so raw:/storage/x.pdf gives
                    // /storage/x.pdf.
                    return docId.substring(4);
                }
                // Otherwise the id must be numeric and is appended to the public downloads Uri. A
                // non-numeric id gives null.
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like image:42. The type picks the MediaStore table and the number
                // is matched against _id, and an id without a colon is used whole.
                final String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : split[0]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris are queried for their data column directly.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else if (uri.getScheme() == null) {
            // A Uri with no scheme is taken to be a path already.
            return uri.toString();
        }
        // Unknown document authorities and other schemes give null.
        return null;
    }

    /**
     * Returns the data column of the first row, or null when the query returns no cursor or no
     * rows, or throws. The cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DATA;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
