/*
 * Drives the SMS centre's screens end to end against a local app server, with each test starting
 * its own server and signing in before it opens the module. Navigation goes one screen at a time:
 * a tap starts an activity, next() picks up that started intent and launches it, and runUntil
 * polls until the expected state shows or its timeout runs out. The balance and record checks rely
 * on the server's seed data, so the tests read fixed counts and names from it. Refusals show as
 * dialogs, which must be dismissed before the flow can go on.
 */
package com.mobile.cloudcubic.home.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.AppHost;
import com.mobile.cloudcubic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;

import server.AppServer;

/**
 * The SMS centre: a message written from a template to a class of customers is sent, shows in the sent records,
 * and its count comes off the balance; a message with no recipient or no text is refused on the send screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSendTest {
    /**
     * Set at the start of each test; tearDown stops it after the test.
     */
    private AppServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 5000 ms for the intent that the last tap started and launches it as the next
     * screen, so each call must come after the tap that opens that screen.
     */
    private static Activity next() throws Exception {
        return AppHost.launch(AppHost.startedActivity(5000));
    }

    @Test
    public void aTemplateMessageToACustomerClassIsRecordedAndCountedAgainstTheBalance() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        // seed: 100 given, 2 used
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home).contains("短信余额(条)\n98"), 10000));

        assertTrue(AppHost.tap(home, "发送短信"));
        Activity send = next();
        // nothing chosen: refused by the screen
        assertTrue(AppHost.tap(send, "发送"));
        // The refusal shows as a dialog; dismissing it below leaves the send screen ready for the
        // next step.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(send).contains("请添加收信人"), 10000));
        AppHost.latestDialog().dismiss();

        assertTrue(AppHost.tap(send, "客户分类"));
        Activity classes = next();
        // The class label carries its member count, 2, which is what the sent message is later
        // charged for.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(classes).contains("潜在客户(2人)"), 10000));
        // a finger on the class's box makes the pick
        AppHost.touch(((View) AppHost.find(classes.getWindow().getDecorView(), "潜在客户(2人)", false).getParent()).findViewById(R.id.cb_check));
        // The count on the confirm button (1) is the number of classes picked, and tapping it
        // returns to a new send screen, read as send2.
        assertTrue(AppHost.tap(classes, "确定(1)"));
        Activity send2 = next();
        // The recipient line repeats the class and totals its people: one class of 2 gives 共2人.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(send2).contains("潜在客户(2人)  共2人"), 10000));

        // a recipient but no text: refused
        assertTrue(AppHost.tap(send2, "发送"));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(send2).contains("请填写短信内容"), 10000));
        AppHost.latestDialog().dismiss();

        assertTrue(AppHost.tap(send2, "选择短信模板"));
        Activity templates = next();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(templates, "新年祝福"), 10000));
        // the row's tick is drawn, and the template handed on, at the list's next layout
        assertTrue(AppHost.runUntil(() -> !templates.getWindow().getDecorView().isLayoutRequested(), 5000));
        assertTrue(AppHost.tap(templates, "确定"));
        Activity send3 = next();
        // Picking the template fills the content field with the template's whole text, which is
        // checked exactly rather than through the screen text.
        assertEquals("新年快乐！感谢您一年来的信任与支持。",
                ((EditText) send3.findViewById(R.id.sms_send_content_et)).getText().toString());
        assertTrue(AppHost.tap(send3, "发送"));
        // A send that goes through closes the send screen, so isFinishing serves as the success
        // signal.
        assertTrue(AppHost.runUntil(send3::isFinishing, 10000));

        // The module is opened again so that its balance is read anew: 98 before, minus one
        // message to each of the 2 recipients, gives 96.
        Activity home2 = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(home2).contains("短信余额(条)\n96"), 10000));
        // the grid lays out all four items (it scrolls in a NestedScrollView): 已发送 is tapped on the screen
        assertTrue(AppHost.tap(home2, "已发送"));
        Activity records = next();
        // The record row joins the recipients' names with a comma.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("孙女士,陈先生"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(records).contains("新年快乐！感谢您一年来的信任与支持。"), 10000));
    }

    @Test
    public void aSentRecordOpensToEachRecipientsMessage() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        // runUntil retries the tap until it succeeds, which covers the time the screen takes to
        // fill.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "已发送"), 10000));
        Activity records = next();
        // This record comes from the seed data, not from a send in this test, because each test
        // starts its own server.
        assertTrue(AppHost.runUntil(() -> AppHost.tap(records, "陈先生,孙女士"), 10000));
        Activity record = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(record).contains("共2位收信人"), 10000));
        // The record view is clicked by its id rather than by its text.
        record.findViewById(R.id.tv_record).performClick();
        Activity statistics = next();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(statistics, "孙女士"), 10000));
        Activity single = next();
        // The single-recipient page shows the name and number together, followed by the message
        // text and its sender.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(single).contains("孙女士 13900000014"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(single).contains("尊敬的客户，您好：本周六公司举办装修讲座，欢迎莅临。"), 10000));
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(single).contains("王总"), 10000));
    }

    @Test
    public void aCustomerTappedByNameInThePickerIsTheMessagesRecipient() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "发送短信"), 10000));
        Activity send = next();
        // The add-customer entry is clicked by its id; the picker it opens is the next started
        // screen.
        send.findViewById(R.id.sms_send_add_customer_tv).performClick();
        Activity picker = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("钱经理"), 10000));
        AppHost.touch(AppHost.find(picker.getWindow().getDecorView(), "钱经理", false));
        // A touch on the name toggles the pick, and the picker's counter confirms it before
        // tv_check is clicked.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(picker).contains("已选择1人"), 5000));
        picker.findViewById(R.id.tv_check).performClick();
        Activity send2 = next();
        // The screen text is the failure message, so a missing recipient shows what the send
        // screen held.
        assertTrue(AppHost.screenText(send2), AppHost.runUntil(() -> AppHost.screenText(send2).contains("钱经理"), 10000));
    }

    @Test
    public void aContactTouchedByNameInThePhonesAddressBookIsTheMessagesRecipient() throws Exception {
        server = AppHost.startServer();
        // the phone's own address book (a host's part) holds one contact, and the app may read it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // Builds a RoboCursor with one contact row whose number contains spaces; it is served for
        // Phone.CONTENT_URI.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, "sort_key", Phone.CONTACT_ID, Phone.NUMBER));
        contacts.setResults(new Object[][]{{"周师傅", "zhou", 1, "139 0000 1234"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "发送短信"), 10000));
        Activity send = next();
        send.findViewById(R.id.sms_send_add_book_tv).performClick();
        Activity book = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(book).contains("周师傅"), 10000));
        View name = AppHost.find(book.getWindow().getDecorView(), "周师傅", false);
        // the contact's number reads whole at the row's end, left of the letter bar
        TextView number = ((View) name.getParent()).findViewById(R.id.tv_number);
        // Three checks in one: the digits match once the spaces are removed, the measured text
        // fits the view's width less its total left and right padding (so it is not cut off), and
        // the view's right edge on screen is not past the left edge of the letter bar.
        assertTrue(number.getText().toString().replace(" ", "").equals("13900001234")
                && number.getPaint().measureText(number.getText().toString()) <= number.getWidth() - number.getTotalPaddingLeft() - number.getTotalPaddingRight()
                && AppHost.onScreen(number).right <= AppHost.onScreen(book.findViewById(R.id.side_letter_bar)).left);
        AppHost.touch(name);
        CheckBox box = ((View) name.getParent()).findViewById(R.id.check_box);
        // The check is polled because the box's state is set only after the touch is handled.
        assertTrue(AppHost.runUntil(box::isChecked, 5000));
        // tv_check confirms the picks and returns to the send screen.
        book.findViewById(R.id.tv_check).performClick();
        Activity send2 = next();
        assertTrue(AppHost.screenText(send2), AppHost.runUntil(() -> AppHost.screenText(send2).contains("周师傅"), 10000));
    }

    @Test
    public void aCustomerClassPickedBeforeSelectAllStaysARecipient() throws Exception {
        server = AppHost.startServer();
        Activity main = AppHost.signIn("13800000001", "admin123").get();
        Activity home = AppHost.openModule(main, "1060500", "短信中心").get();
        assertTrue(AppHost.runUntil(() -> AppHost.tap(home, "发送短信"), 10000));
        Activity send = next();
        assertTrue(AppHost.tap(send, "客户分类"));
        Activity classes = next();
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(classes).contains("潜在客户(2人)"), 10000));
        AppHost.touch(((View) AppHost.find(classes.getWindow().getDecorView(), "潜在客户(2人)", false).getParent()).findViewById(R.id.cb_check));
        // Waiting for 确定(1) makes sure the single pick is counted before 全选 is tapped.
        assertTrue(AppHost.runUntil(() -> AppHost.screenText(classes).contains("确定(1)"), 5000));
        assertTrue(AppHost.tap(classes, "全选"));
        // every class is a recipient, the one picked before included
        assertTrue(AppHost.screenText(classes), AppHost.screenText(classes).contains("确定(5)"));
        // a second tap clears them all
        assertTrue(AppHost.tap(classes, "全选"));
        // After the second 全选 the counter reads zero, so the class picked earlier is cleared as
        // well.
        assertTrue(AppHost.screenText(classes), AppHost.screenText(classes).contains("已选择0人"));
    }
}
