package net.velrotia.xmall.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.velrotia.http.HttpProvider;
import net.velrotia.http.HttpProviderShenzhen;
import net.velrotia.xmall.util.CodeUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Drives the app as a user would, from its launcher: follows the activities it starts (with their
 * results, CLEAR_TOP/CLEAR_TASK and singleTask), finishes, dialogs, popups and toasts, gives the shown
 * activity window focus, lets simulated time pass so that delayed tasks, server answers and animated
 * scrolls arrive, answers activities outside the app, and prints the current screen as text.
 * Used by the terminal start (TerminalSession) and by the tests that run a whole job.
 */
public class AppDriver {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        int requestCode = -1;

        Entry(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private CharSequence lastToast;
    /** An activity outside the app (picture, file, camera) that the top activity waits on for a result. */
    private Intent outside;
    private int outsideCode;
    /** The latest activity outside the app that the app started (a dialer, a browser, a picker). */
    private Intent lastOutside;

    /** A user who allows what the app asks: every permission the manifest names is granted. */
    private static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) shadowOf(app).grantPermissions(requested);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the manifest names as the launcher, on a device with a camera app. */
    public static AppDriver launch() {
        grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The device's media provider: Android asks it (MediaStore.scanFile) for an address of a file that leaves the app.
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String authority, String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }

            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppDriver driver = new AppDriver();
        driver.start(intent, -1);
        driver.settle();
        return driver;
    }

    /** Starts one activity of the app with the given intent. */
    public static AppDriver open(Intent intent) {
        grantPermissions();
        AppDriver driver = new AppDriver();
        driver.start(intent, -1);
        driver.settle();
        return driver;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) finishTop();
        } else {
            int found = -1;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    found = i;
                    break;
                }
            }
            if (found >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode(cls) == ActivityInfo.LAUNCH_SINGLE_TASK)) {
                while (stack.size() > found + 1) finishTop();
                stack.get(found).controller.newIntent(intent).restart().resume();
                return;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause().stop();
        Entry entry = new Entry(Robolectric.buildActivity(cls, intent));
        entry.requestCode = requestCode;
        stack.add(entry);
        entry.controller.setup();
    }

    private static int launchMode(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void finishTop() {
        Entry top = stack.remove(stack.size() - 1);
        top.controller.pause().stop().destroy();
    }

    /** Lets the app run: the main looper with simulated time, server answers, started and finished screens. */
    public void settle() {
        for (int round = 0; round < 40; round++) {
            awaitServerAnswers();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            scrollPagers(root());
            if (follow()) round = Math.min(round, 30);
            if (current() != null && !current().hasWindowFocus()) stack.get(stack.size() - 1).controller.windowFocusChanged(true);
            try {
                Thread.sleep(round < 10 ? 15 : 5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) lastToast = toast;
    }

    /** Waits (10 s at most, simulated time standing still) while the app's requests are in flight, so a slow machine gives the same answers. */
    private static void awaitServerAnswers() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (HttpProvider.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount()
                + HttpProviderShenzhen.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() > 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** No frames are drawn here, so smooth scrolls (pagers, drawers) are moved on as drawing would. */
    private static void scrollPagers(View v) {
        if (v == null) return;
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollPagers(((ViewGroup) v).getChildAt(i));
        }
    }

    /** One pass over started and finished activities; true when something changed. */
    private boolean follow() {
        boolean changed = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            Activity top = current();
            int requestCode = -1;
            if (top != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
                if (forResult != null) requestCode = forResult.requestCode;
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[outside the app] " + next.toInsecureString() + (requestCode >= 0 ? " (answer FILE or back)" : ""));
                lastOutside = next;
                if (requestCode >= 0) {
                    outside = next;
                    outsideCode = requestCode;
                    stack.get(stack.size() - 1).controller.pause().stop();
                }
                continue;
            }
            start(next, requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.controller.get().isFinishing()) continue;
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            Activity finished = e.controller.get();
            e.controller.pause().stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                if (e.requestCode >= 0) {
                    shadowOf(below.controller.get()).callOnActivityResult(e.requestCode,
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                below.controller.restart().resume();
            }
        }
        return changed;
    }

    private Dialog openDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The windows of the screen, top first: the latest popup and dialog where shown by this activity (the later one on top), then the activity. */
    private List<View> windows() {
        List<View> attached = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> w = new ArrayList<>();
        if (current() == null) return w;
        View base = current().getWindow().getDecorView();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog d = openDialog();
        for (View v : new View[]{p != null && p.isShowing() ? p.getContentView().getRootView() : null, d == null ? null : d.getWindow().getDecorView()}) {
            Context c = v == null ? null : v.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (v != null && attached.contains(v) && (!(c instanceof Activity) || c == current())) w.add(v);
        }
        w.sort(Comparator.comparingInt(v -> -attached.indexOf(v)));
        w.add(base);
        return w;
    }

    private View root() {
        List<View> w = windows();
        return w.isEmpty() ? null : w.get(0);
    }

    public Intent lastOutside() {
        return lastOutside;
    }

    public String lastToast() {
        return lastToast == null ? null : lastToast.toString();
    }

    /** The first shown view whose id name or text is the given word. */
    public View find(String idOrText) {
        for (View w : windows()) {
            View v = find(w, idOrText);
            if (v != null) return v;
        }
        return null;
    }

    /** Only the current page of a ViewPager counts as shown. */
    private static boolean hiddenPage(ViewGroup g, View child) {
        return g instanceof ViewPager && g.getWidth() > 0 && child.getLeft() != g.getScrollX();
    }

    private static View find(View v, String word) {
        List<View> all = new ArrayList<>();
        findAll(v, word, all);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The shown views under v whose id name or text is the word, in the order the screen prints them. */
    private static void findAll(View v, String word, List<View> out) {
        if (!v.isShown()) return;
        if (word.equals(idName(v)) || (v instanceof TextView && word.equals(((TextView) v).getText().toString()))) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (!hiddenPage(g, g.getChildAt(i))) findAll(g.getChildAt(i), word, out);
            }
        }
    }

    /**
     * The view shown with that id or text, or for "ID N" the view with that id in row N of a list, those that show one tried first
     * (row N itself where ID is the list's). "ID#K" (or "TEXT#K", "ID#K N") is the K-th of them (from 1), counted in the order the
     * screen prints them (within the row for "ID#K N").
     */
    private View need(String idOrText) {
        View v = find(idOrText);
        String[] w = idOrText.split(" ");
        boolean inRow = w.length == 2 && w[1].matches("\\d+");
        String word = inRow ? w[0] : idOrText;
        boolean nth = word.matches(".+#[1-9]\\d*");
        int k = nth ? Integer.parseInt(word.substring(word.lastIndexOf('#') + 1)) : 1;
        String one = nth ? word.substring(0, word.lastIndexOf('#')) : word;
        if (v == null && !inRow) {
            List<View> all = new ArrayList<>();
            List<View> ws = windows();
            for (int i = ws.size() - 1; i >= 0; i--) findAll(ws.get(i), one, all);
            v = all.size() >= k ? all.get(k - 1) : null;
        }
        if (v == null && inRow) {
            List<View> lists = new ArrayList<>();
            for (View win : windows()) lists(win, lists);
            lists.sort(Comparator.comparing(list -> find(list, one) == null));
            for (int i = 0; v == null && i < lists.size(); i++) {
                View row = row(lists.get(i), Integer.parseInt(w[1]));
                List<View> all = new ArrayList<>();
                if (row != null) findAll(row, one, all);
                v = row == null || one.equals(idName(lists.get(i))) ? row : all.size() >= k ? all.get(k - 1) : null;
            }
        }
        if (v == null) throw new IllegalArgumentException("no view shown with id or text " + idOrText);
        return v;
    }

    /** A finger's tap: the view is brought into view, then touched briefly at its centre through its window; whatever lies there gets the touch. */
    public void tap(String idOrText) {
        View v = need(idOrText);
        touch(v, 50, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** A finger on the view: down at its centre, held two seconds (a long press), up. */
    public void hold(String idOrText) {
        View v = need(idOrText);
        touch(v, 2000, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** A finger drawn across the view from (x1, y1) to (x2, y2), in percent of its width and height. */
    public void drag(String idOrText, float x1, float y1, float x2, float y2) {
        View v = need(idOrText);
        float[] xy = new float[22];
        for (int i = 0; i <= 10; i++) {
            xy[2 * i] = (x1 + (x2 - x1) * i / 10) * v.getWidth() / 100;
            xy[2 * i + 1] = (y1 + (y2 - y1) * i / 10) * v.getHeight() / 100;
        }
        touch(v, 50, xy);
    }

    /** Touch events through the view's window: down at the first point, moves to the others, up at the last after holdMs. */
    private void touch(View v, long holdMs, float... xy) {
        String name = idName(v) != null ? idName(v) : v instanceof TextView ? "\"" + ((TextView) v).getText() + "\"" : v.getClass().getSimpleName();
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new IllegalArgumentException(name + " has no size: a finger can't touch it");
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown) || !shown.contains((int) (at[0] + xy[0]), (int) (at[1] + xy[1]))) {
            throw new IllegalArgumentException(name + " is outside the window: a finger can't reach it");
        }
        long downTime = SystemClock.uptimeMillis();
        int last = xy.length / 2 - 1;
        for (int i = 0; i <= last + 1; i++) {
            int p = Math.min(i, last);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + xy[2 * p], at[1] + xy[2 * p + 1], 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == last ? holdMs : 20));
        }
        settle();
    }

    /** Types as keystrokes into the field's text: deletes back to where it differs from text, then types the rest (a blank clears it). */
    public void type(String id, String text) {
        View v = need(id);
        if (!(v instanceof EditText)) throw new IllegalArgumentException(id + " is no text field");
        Editable e = ((EditText) v).getText();
        int same = 0;
        while (same < e.length() && same < text.length() && e.charAt(same) == text.charAt(same)) same++;
        e.replace(same, e.length(), text.substring(same));
        settle();
    }

    /** Picks row n (adapter position, from 0) of the list with the given id, or of the first list shown: brought into view, then tapped at its centre; on a ViewPager (by id), page n. */
    public void pick(int n, String listId) {
        View list = listOrFirst(listId);
        if (list instanceof ViewPager) {
            ((ViewPager) list).setCurrentItem(n, false);
        } else if (list instanceof AdapterView || list instanceof RecyclerView) {
            View row = row(list, n);
            if (row == null) throw new IllegalArgumentException("no row " + n);
            touch(row, 50, row.getWidth() / 2f, row.getHeight() / 2f);
            return;
        } else {
            throw new IllegalArgumentException("no list shown");
        }
        settle();
    }

    /** Row n (adapter position) of a list, scrolled into view first; null when it has none. */
    private View row(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            if (n < a.getFirstVisiblePosition() || n > a.getLastVisiblePosition()) {
                a.setSelection(n);
                settle();
            }
            return a.getChildAt(n - a.getFirstVisiblePosition());
        }
        RecyclerView r = (RecyclerView) list;
        if (r.findViewHolderForAdapterPosition(n) == null) {
            r.scrollToPosition(n);
            settle();
        }
        RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(n);
        return h == null ? null : h.itemView;
    }

    /** Scrolls the list or scroll view with the given id (or the first list shown) down by most of its height, so what is below shows. */
    public void scroll(String id) {
        View v = listOrFirst(id);
        if (v == null) throw new IllegalArgumentException("no list shown");
        if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(v.getHeight() * 3 / 4);
        else v.scrollBy(0, v.getHeight() * 3 / 4);
        settle();
    }

    /** The view with the given id, or without one the first list shown. */
    private View listOrFirst(String id) {
        List<View> lists = new ArrayList<>();
        lists(root(), lists);
        return id != null ? need(id) : lists.isEmpty() ? null : lists.get(0);
    }

    /** The shown lists under v, outer ones only. */
    private static void lists(View v, List<View> out) {
        if (v == null || !v.isShown()) return;
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Answers the outside activity the app waits on with a file: a photo is written where the app asked, else its Uri comes back; null backs out. */
    public void answer(File file) {
        if (outside == null) throw new IllegalStateException("no activity outside the app waits for an answer");
        Uri out = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = file == null || out != null ? null : new Intent().setData(Uri.fromFile(file));
        if (file != null && out != null) {
            // The camera writes the photo where the app's Uri points: a file, or the file behind the app's FileProvider Uri.
            File target = !"content".equals(out.getScheme()) ? new File(out.getPath()) : ReflectionHelpers.callInstanceMethod(
                    ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy", ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                            ClassParameter.from(String.class, out.getAuthority())), "getFileForUri", ClassParameter.from(Uri.class, out));
            try {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        outside = null;
        Entry top = stack.get(stack.size() - 1);
        shadowOf(top.controller.get()).callOnActivityResult(outsideCode, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        top.controller.restart().resume();
        settle();
    }

    /** The back key, down and up, through the top window's own key handling; outside the app, backs out of it. */
    public void back() {
        if (outside != null) {
            answer(null);
            return;
        }
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (root() != null) root().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /**
     * What keeps a finger from the shown controls (clickable views, lists with rows, text views with an id and a text), window by window:
     * one of no size, one whose centre lies outside its window where no scrolling brings it in, one whose centre another
     * clickable view covers.
     */
    public List<String> faults() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) faults(w, w, out);
        return out;
    }

    private static void faults(View root, View v, List<String> out) {
        if (!v.isShown()) return;
        boolean list = v instanceof AdapterView || v instanceof RecyclerView;
        int rows = v instanceof AdapterView ? ((AdapterView<?>) v).getCount() : list && ((RecyclerView) v).getAdapter() != null ? ((RecyclerView) v).getAdapter().getItemCount() : 0;
        if (list ? rows > 0 : v.isClickable() || (v instanceof TextView && idName(v) != null && ((TextView) v).length() > 0)) {
            String name = (idName(v) != null ? idName(v) : v.getClass().getSimpleName()) + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
            int[] at = new int[2];
            v.getLocationInWindow(at);
            int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
            Rect shown = new Rect();
            View top = hit(root, x, y);
            boolean scrolls = false;
            for (Object p = v.getParent(); p instanceof View && !(p instanceof ViewPager); p = ((View) p).getParent()) {
                View s = (View) p;
                scrolls |= s.canScrollVertically(1) || s.canScrollVertically(-1) || s.canScrollHorizontally(1) || s.canScrollHorizontally(-1);
            }
            if (v.getWidth() == 0 || v.getHeight() == 0) out.add(name + " has no size");
            else if (!v.getGlobalVisibleRect(shown) || !shown.contains(x, y)) {
                if (!scrolls) out.add(name + " is outside the window");
            } else if (top != null && !within(top, v) && !within(v, top)) out.add(name + " is covered by " + (idName(top) != null ? idName(top) : top.getClass().getSimpleName()));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (!hiddenPage(g, g.getChildAt(i))) faults(root, g.getChildAt(i), out);
            }
        }
    }

    /** The clickable view that a touch at window point (x, y) reaches first. */
    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View h = hit(((ViewGroup) v).getChildAt(i), x, y);
            if (h != null) return h;
        }
        return v.isClickable() ? v : null;
    }

    private static boolean within(View v, View group) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == group) return true;
        return false;
    }

    /** The current screen as text: activity, open dialog, shown views with id, kind, text or hint, state; the last toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName()).append('\n');
        Dialog d = openDialog();
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            if (i < w.size() - 1) sb.append(d != null && w.get(i) == d.getWindow().getDecorView() ? "== dialog " + d.getClass().getSimpleName() : "== popup").append('\n');
            dump(w.get(i), sb, "  ");
        }
        if (lastToast != null) sb.append("toast: ").append(lastToast).append('\n');
        return sb.toString();
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void dump(View v, StringBuilder sb, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        String line = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            line = v.getClass().getSimpleName() + " \"" + t.getText() + "\"";
            if (t.getText().length() == 0 && t.getHint() != null) line += " hint \"" + t.getHint() + "\"";
            if (t.getError() != null) line += " error \"" + t.getError() + "\"";
        } else if (id != null && !(v instanceof ViewGroup)) {
            line = v.getClass().getSimpleName();
        }
        // No pixels are drawn here: the check code that CodeUtil draws into its picture is printed as the picture shows it.
        if ("codeImg".equals(id)) line += " shows \"" + CodeUtil.getInstance().getCode() + "\"";
        if (v instanceof Checkable && line != null) line += ((Checkable) v).isChecked() ? " [x]" : " [ ]";
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            ViewGroup g = (ViewGroup) v;
            int all = v instanceof AdapterView ? ((AdapterView<?>) v).getCount() : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
            sb.append(indent).append(id == null ? "" : id + " ").append(v.getClass().getSimpleName())
                    .append(" (").append(g.getChildCount()).append(" rows shown").append(all > g.getChildCount() ? " of " + all + ": scroll for more" : "").append(")\n");
            for (int i = 0; i < g.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(g.getChildAt(i), row);
                int at = v instanceof AdapterView ? ((AdapterView<?>) v).getFirstVisiblePosition() + i : ((RecyclerView) v).getChildAdapterPosition(g.getChildAt(i));
                sb.append(indent).append("  row ").append(at).append(':').append(row).append('\n');
            }
            return;
        }
        if (line != null) sb.append(indent).append(id == null ? "" : id + " ").append(line).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (!hiddenPage(g, g.getChildAt(i))) dump(g.getChildAt(i), sb, indent);
            }
        }
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
