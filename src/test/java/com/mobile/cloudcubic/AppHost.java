package com.mobile.cloudcubic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.mobile.cloudcubic.fragment.adapter.HomeAdapter;
import com.mobile.cloudcubic.home.AllHomeIntentEntityUtils;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import io.rong.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.AppServer;

/**
 * The host's part of running the app under Robolectric: the server stand-in, the app's own domain
 * setting pointed at it, the main looper run in real time, started activities launched, and screens
 * read out.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Starts the server stand-in on a free loopback port and points the app's "cloudiomain" setting at it,
     * and the host that the launcher reads from that setting, for tests that open a screen directly
     * (the app's statics outlive a test); starts Fresco, which MyApp can't under Robolectric.
     */
    private static boolean frescoStarted;
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    public static AppServer startServer() throws Exception {
        // a test starts the app anew: the screens an earlier test left open end, as with the app's process
        // (they would still get the app's EventBus posts and broadcasts)
        for (ActivityController<? extends Activity> screen : launched) {
            try {
                screen.destroy();
            } catch (RuntimeException e) {
                // already ended, or its end stopped where it unregisters a receiver that Robolectric dropped with the
                // earlier test, before it left the app's event bus: it leaves it here, as with the app's process
                leaveEventBus(screen.get());
            }
        }
        launched.clear();
        AppServer server = new AppServer(0).start();
        RuntimeEnvironment.getApplication().getSharedPreferences("cloudiomain", Application.MODE_PRIVATE).edit()
                .putString("diomain", server.getUrl()).putBoolean("isdio", true).commit();
        Utils.host = server.getUrl();
        // a device gives the app its native library folder, Robolectric none: Fresco's loader runs in test mode
        if (!frescoStarted) {
            frescoStarted = true;
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        return server;
    }

    /** Takes a screen and its fragments off the app's event bus. */
    private static void leaveEventBus(Object screen) {
        if (EventBus.getDefault().isRegistered(screen)) {
            EventBus.getDefault().unregister(screen);
        }
        FragmentManager parts = screen instanceof FragmentActivity ? ((FragmentActivity) screen).getSupportFragmentManager()
                : screen instanceof Fragment && ((Fragment) screen).getHost() != null ? ((Fragment) screen).getChildFragmentManager() : null;
        for (Fragment part : parts == null ? Collections.<Fragment>emptyList() : parts.getFragments()) {
            leaveEventBus(part);
        }
    }

    /**
     * Starts the app as a returning guest (agreement accepted, guide seen), opens a module, signs in on the
     * login screen that this opens, as a person does, and returns the main screen, resumed and signed in.
     */
    public static ActivityController<? extends Activity> signIn(String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SharePreferencesUtils.setBasePreferencesInteger(app, "RegistrationAgreement", 1);
        app.getSharedPreferences("cloudguide", Activity.MODE_PRIVATE).edit().putString("guide", "Not_for_the_first_time").commit();
        while (nextStartedActivity() != null) {
            // drops what earlier steps started (a sign-out's main screen)
        }
        ActivityController<WaitForActivity> start = Robolectric.buildActivity(WaitForActivity.class).setup();
        launched.add(start);
        // the start screen shows until its own thread has chosen the next screen (guest or signed in) and ended it
        assertTrue("the start screen didn't end", runUntil(start.get()::isFinishing, 10000));
        ActivityController<? extends Activity> main = controller(startedActivity(5000));
        if (!Utils.isUser(main.get())) {
            runUntil(() -> tap(main.get(), "客户管理"), 10000);
            Intent next = startedActivity(5000);
            main.pause();
            DecorateLoginActivity login = (DecorateLoginActivity) launch(next);
            login.findViewById(R.id.phone_btn).performClick();
            ((EditText) login.findViewById(R.id.et_phone_number)).setText(account);
            ((EditText) login.findViewById(R.id.et_password)).setText(password);
            login.findViewById(R.id.check_view).performClick();
            login.findViewById(R.id.tv_next).performClick();
            runUntil(login::isFinishing, 15000);
            Object guests = workbench(main.get());
            main.resume();
            // the workbench asks anew for the signed-in user's modules (and stores the company's settings that a module's tap reads)
            runUntil(() -> workbench(main.get()) != guests && !loading(main.get()), 10000);
        }
        runUntil(() -> workbench(main.get()) != null && !loading(main.get()), 10000);
        return main;
    }

    /** Opens a workbench module as its tap does (the home dispatcher) and launches the screen it starts; null when none. */
    public static ActivityController<? extends Activity> openModule(Activity main, String code, String title) throws Exception {
        while (nextStartedActivity() != null) {
            // drops what earlier steps started
        }
        AllHomeIntentEntityUtils.goToIntent(main, code, title, 0, false, 0);
        Intent started = startedActivity(4000);
        if (started == null) {
            return null;
        }
        ActivityController<? extends Activity> screen = controller(started);
        // the screen's first load answered
        runUntil(() -> !loading(screen.get()), 10000);
        return screen;
    }

    /** Runs the main looper, in real time, until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waiting++;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.getAsBoolean()) {
                    return true;
                }
                Thread.sleep(20);
            }
            return false;
        } finally {
            waiting--;
        }
    }

    /** How many runUntil calls are waiting now; a tap inside one leaves the waiting to it. */
    private static int waiting;

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the app starts an activity; its intent, or null when the time is up. */
    public static Intent startedActivity(long millis) throws InterruptedException {
        final Intent[] next = {null};
        runUntil(() -> (next[0] = nextStartedActivity()) != null, millis);
        return next[0];
    }

    /** The picker (album or camera) that the screen opened last answers with one 40x30 picture of the name, written to the screen's cache, after those it was handed as picked before: the host's part. */
    public static void pickerAnswers(Activity screen, String name) throws IOException {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File picture = new File(screen.getCacheDir(), name);
        assertTrue(ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture));
        List<String> before = picker.intent.getStringArrayListExtra("selector_initial_selected_list");
        ArrayList<String> picked = before == null ? new ArrayList<>() : new ArrayList<>(before);
        picked.add(picture.getPath());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
    }

    /** Launches the activity that an intent names, as the system does, through onResume. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        return controller(intent).get();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> controller(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // a device lists the app's task with the launched activity on top; Robolectric lists none unless told
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = intent.getComponent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        launched.add(screen);
        return screen;
    }

    /** How many times the app has broadcast the action (a screen telling another to reload). */
    public static long broadcasts(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> action.equals(sent.getAction())).count();
    }

    /** Whether a loading box of the screen (or of a page on it) shows: the screen waits for its answer. */
    public static boolean loading(Activity screen) {
        for (Dialog box : ShadowDialog.getShownDialogs()) {
            if (box instanceof LoadingDialog && box.isShowing() && ownedBy(box, screen)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the box's context leads, through its wrappers, to the screen. */
    private static boolean ownedBy(Dialog box, Activity screen) {
        Context owner = box.getContext();
        while (owner != screen && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return owner == screen;
    }

    /**
     * The dialog that shows over the screen: the latest one shown while it shows, or else the screen's own latest box
     * that still shows (another screen's box, shown and closed after it, leaves it on top of its screen).
     */
    private static Dialog dialog(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog box = shown.get(i);
            if (box.isShowing() && (box == latestDialog() || ownedBy(box, screen))) {
                return box;
            }
        }
        return null;
    }

    /** A field of a screen, read only: what a reply to its start left there when nothing on screen shows it. */
    public static Object fieldValue(Activity screen, String name) {
        try {
            java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The list of modules that the main screen's workbench shows from its answer; null before its first answer. */
    private static Object workbench(Activity main) {
        return workbench(main.getWindow().getDecorView());
    }

    private static Object workbench(View view) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() instanceof HomeAdapter) {
            return ((AdapterView<?>) view).getAdapter();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Object found = workbench(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a date field, picks the day (yyyy-MM-dd) in the date picker that it opens and waits for the field to show it. */
    public static void pickDate(TextView field, String day) throws InterruptedException {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8)));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(runUntil(() -> day.equals(field.getText().toString()), 5000));
    }

    /**
     * Taps the visible view, in the showing dialog first, whose text is the given word; false when there is none.
     * A row or sheet that is still coming is waited for, up to five seconds, as a person waits for it.
     */
    public static boolean tap(Activity activity, String word) {
        View[] shown = {shown(activity, word)};
        try {
            if (shown[0] == null && (waiting > 0 || !runUntil(() -> (shown[0] = shown(activity, word)) != null, 5000))) {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        View view = shown[0];
        // a person's tap reaches the nearest view that handles it: the view, a list's row, or a clickable parent
        for (View target = view; target != null; ) {
            if (target.hasOnClickListeners()) {
                return target.performClick();
            }
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                return list.performItemClick(target, position, list.getItemIdAtPosition(position));
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        return view.performClick();
    }

    private static View shown(Activity activity, String word) {
        Dialog dialog = dialog(activity);
        View view = null;
        if (dialog != null) {
            view = find(dialog.getWindow().getDecorView(), word, true);
            view = view != null ? view : find(dialog.getWindow().getDecorView(), word, false);
        }
        // the word on a pager's selected page first (the pages beside it may hold the same word)
        view = view != null ? view : find(activity.getWindow().getDecorView(), word, true);
        return view != null ? view : find(activity.getWindow().getDecorView(), word, false);
    }

    /** Whether the view stands on the page that each pager around it has selected. */
    private static boolean onShownPage(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof androidx.viewpager.widget.ViewPager) {
                androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) v.getParent();
                if (v.getLeft() / Math.max(1, pager.getWidth() + pager.getPageMargin()) != pager.getCurrentItem()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The visible view that shows the word, within the view (on a pager's selected page only when onScreen); null when none does. */
    public static View find(View view, String word, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())
                && (!onScreen || onShownPage(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), word, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints a screen: its activity, title and the texts (and hints) of its visible views, then its dialog's. */
    public static void print(PrintStream out, Activity activity) {
        out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        out.print(screenText(activity).replaceAll("(?m)^", "   "));
    }

    /** What a screen and its showing dialog say, one text a line. */
    public static String screenText(Activity activity) {
        List<String> found = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), found);
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            found.add("[dialog]");
            collectTexts(dialog.getWindow().getDecorView(), found);
        }
        StringBuilder shown = new StringBuilder();
        for (String text : found) {
            shown.append(text).append('\n');
        }
        return shown.toString();
    }

    private static void collectTexts(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            if (shown.isEmpty() && text instanceof EditText && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (!shown.isEmpty()) {
                found.add(shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), found);
            }
        }
    }

    /** The view's bounds in its window, where a finger finds it. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A person's touch at the centre of a view, given to its window as a finger gives it (what lies on top takes it). */
    public static void touch(View view) {
        touch(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    /** A touch at a point of a view (x, y from its top left corner), given to its window as a finger gives it. */
    public static void touch(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** A finger's sideways drag across a view from its centre by dx px, a step each 10 ms, given to its window as a finger gives it. */
    public static void drag(View view, int dx) {
        Rect at = onScreen(view);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, action, at.centerX() + dx * Math.min(i, 10) / 10f, at.centerY(), 0));
        }
    }

    /** A finger's pull down a pull-to-refresh view, from its top by 600 px, given to it as a finger gives it. */
    public static void pullDown(View pull) {
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    /** A finger's pull upwards on a pull-to-refresh view: it scrolls the page on, and at its end asks for the next page. */
    public static void pullUp(View pull) {
        int bottom = pull.getHeight() - 10;
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        for (int step = 1; step <= 10; step++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, 100, bottom - (bottom - 10) * step / 10, 0));
        }
        // held still before it lifts, so that the page doesn't fling on
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_MOVE, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    /** A finger's pull upwards on a pull-to-refresh view, from 600 px below its top to its top (for a project tab, whose page is shorter than that). */
    public static void pullUpShortPage(View pull) {
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 610, 0));
        for (int y = 560; y >= 10; y -= 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 610 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    /** Whether the second view stands beside the first on the screen: the same top, to its right. */
    public static boolean beside(View first, View second) {
        return first != null && second != null && onScreen(second).top == onScreen(first).top && onScreen(second).left >= onScreen(first).right;
    }

    /** Whether an image view shows a picture that the image loader brought from the stand-in (its 240x240), not a placeholder. */
    public static boolean showsLoadedPicture(ImageView view) {
        return view != null && view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 240;
    }

    /** Whether a view is a square, not empty, at the top right corner of the row that holds it. */
    public static boolean squareAtTopRight(View view, View row) {
        Rect at = onScreen(view);
        Rect bounds = onScreen(row);
        return at.width() > 0 && at.width() == at.height() && at.top == bounds.top && at.right == bounds.right;
    }

    /** Whether a view, drawn through the canvas at the middle of its ground (three times its width each way), puts nothing outside its own bounds. */
    public static boolean drawsWithin(View view, android.graphics.Bitmap ground, android.graphics.Canvas canvas) {
        int w = view.getWidth();
        canvas.translate(w, w);
        view.draw(canvas);
        for (int y = 0; y < ground.getHeight(); y++) {
            for (int x = 0; x < ground.getWidth(); x++) {
                if (ground.getPixel(x, y) != 0 && (x < w || x >= 2 * w || y < w || y >= 2 * w)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether a view shows its whole width on the screen. */
    public static boolean wholeWidthShown(View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth();
    }

    /** A finger's drag on a view in a sideways scroll view, then the fling, which no frame drives here, till it stops: whether the screen then stands laid out with the target's whole width shown. */
    public static boolean dragShowsWhole(View scroller, View finger, int dx, View target) throws InterruptedException {
        drag(finger, dx);
        int[] at = {-1};
        return runUntil(() -> {
            scroller.computeScroll();
            boolean still = at[0] == (at[0] = scroller.getScrollX());
            return still && !scroller.getRootView().isLayoutRequested() && wholeWidthShown(target);
        }, 5000);
    }

    /** A touch on a word of a pager's page, once the pager stands on its page (its scroll, which no frame drives here) and the word is scrolled into view. */
    public static void touchOnPage(ViewPager pager, View word) throws InterruptedException {
        if (!runUntil(() -> {
            pager.computeScroll();
            return pager.getScrollX() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
        }, 5000)) {
            throw new AssertionError("the pager never reached its page");
        }
        word.requestRectangleOnScreen(new Rect(0, 0, word.getWidth(), word.getHeight()), true);
        touch(word);
    }

    /** A finger on the screen's letter bar (side_letter_bar: ↑, #, A ... Z from its top down) at the letter, where the bar draws it. */
    public static void touchLetter(Activity screen, String letter) {
        View bar = screen.findViewById(R.id.side_letter_bar);
        touch(bar, bar.getWidth() / 2, bar.getHeight() * (2 * "↑#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 1) / 56);
    }

    /** Brings a name of a list beside a letter bar into view as a person does, a finger on its letter on the bar; whether it shows. */
    public static boolean showByLetter(Activity screen, String letter, String name) throws InterruptedException {
        return runUntil(() -> {
            touchLetter(screen, letter);
            return screenText(screen).contains(name);
        }, 10000);
    }

    /** The input box that shows the given hint, as a person finds it on the screen; null when none shows it. */
    public static EditText input(Activity screen, String hint) {
        return input(screen.getWindow().getDecorView(), hint);
    }

    private static EditText input(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The input box of a form's row that the label names, as a person finds it on the screen; null when no row shows it. */
    public static EditText field(Activity form, String label) {
        return field(form.getWindow().getDecorView(), label);
    }

    private static EditText field(View view, String label) {
        if (view.getId() == R.id.name_tx && label.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view.findViewById(R.id.input_edit);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
