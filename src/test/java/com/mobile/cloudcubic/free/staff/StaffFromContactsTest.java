/*
 * Checks that contacts chosen on the address-book screen become staff. Before each test, setUp
 * grants READ_CONTACTS, registers Contacts under the com.android.contacts authority and starts the
 * server. The test opens the staff module, picks the address-book option from the operation menu,
 * waits for both contacts, taps each one through pick and confirms. Once the book screen finishes,
 * a freshly opened staff module must list both contacts, read through rows so that rows off screen
 * count too.
 */
package com.mobile.cloudcubic.free.staff;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** 员工管理 (1050100): people picked from the phone's address book (从手机通讯录添加) become staff in the list. */
@RunWith(RobolectricTestRunner.class)
public class StaffFromContactsTest {
    /** The phone's address book (the host's part): two contacts with mobile numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same two rows, whatever its uri or selection. addRow throws
            // unless the app's projection has exactly four columns, which are filled in this
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first number carries spaces and the second none.
            cursor.addRow(new Object[]{"周木工", "139 1111 2222", 0L, 1L});
            cursor.addRow(new Object[]{"吴水电", "13933334444", 0L, 2L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other methods return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The permission is granted before the app runs, so reading the address book does not
        // depend on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under com.android.contacts sends the app's contact queries to Contacts.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // The server starts in setUp, so tearDown has a server to stop even when the test fails
        // early.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void contactsPickedFromTheAddressBookAreListedAsStaff() throws Exception {
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity staff = AppHost.openModule(main, "1050100", "员工管理").get();
        staff.findViewById(R.id.all_operation_btn).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(staff, "从手机通讯录添加"), 10000));
        Activity book = AppHost.launch(AppHost.startedActivity(5000));
        ListView contacts = book.findViewById(R.id.mobile_phone_list);
        // Both provider rows must be listed before any picking starts.
        assertTrue(AppHost.screenText(book), AppHost.runUntil(() -> contacts.getCount() == 2, 5000));
        // a person taps each contact's row
        pick(contacts, "周木工");
        pick(contacts, "吴水电");
        book.findViewById(R.id.all_operation_btn).performClick();
        // After confirming, the test waits for the book screen to finish before it reopens the
        // list.
        assertTrue(AppHost.runUntil(book::isFinishing, 10000));

        // A new module screen is opened so that the list loads from the server after the add.
        Activity again = AppHost.openModule(main, "1050100", "员工管理").get();
        ListView list = again.findViewById(R.id.id_list_view);
        // the list's rows (a person scrolls to them)
        assertTrue(AppHost.runUntil(() -> rows(list).contains("周木工") && rows(list).contains("吴水电"), 10000));
    }

    /**
     * Joins the texts of every adapter row, including rows not on screen.
     */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            all.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    /**
     * Clicks the first adapter row whose texts contain the name, with the row's position and id,
     * and throws an AssertionError if no row does.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError(name + " not in the address book");
    }

    private static String texts(android.view.View view) {
        StringBuilder found = new StringBuilder(view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return found.toString();
    }
}
