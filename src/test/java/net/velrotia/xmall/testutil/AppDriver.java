package net.velrotia.xmall.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.HttpProvider;
import net.velrotia.http.HttpProviderShenzhen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user would, from its launcher: follows the activities it starts (with their
 * results, CLEAR_TOP/CLEAR_TASK and singleTask), finishes, dialogs and toasts, lets simulated time
 * pass so that delayed tasks and server answers arrive, and prints the current screen as text.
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

    /** Starts the activity that the manifest names as the launcher. */
    public static AppDriver launch() {
        grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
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

    /** No frames are drawn here, so a pager's smooth scroll is moved on as drawing would. */
    private static void scrollPagers(View v) {
        if (v instanceof ViewPager) v.computeScroll();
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
                System.out.println("[outside the app] " + next);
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

    private View root() {
        Dialog d = openDialog();
        if (d != null) return d.getWindow().getDecorView();
        Activity a = current();
        return a == null ? null : a.getWindow().getDecorView();
    }

    public String lastToast() {
        return lastToast == null ? null : lastToast.toString();
    }

    /** The first shown view whose id name or text is the given word. */
    public View find(String idOrText) {
        View root = root();
        View v = root == null ? null : find(root, idOrText);
        if (v == null && openDialog() != null && current() != null) v = find(current().getWindow().getDecorView(), idOrText);
        return v;
    }

    /** Only the current page of a ViewPager counts as shown. */
    private static boolean hiddenPage(ViewGroup g, View child) {
        return g instanceof ViewPager && g.getWidth() > 0 && child.getLeft() != g.getScrollX();
    }

    private static View find(View v, String word) {
        if (!v.isShown()) return null;
        if (word.equals(idName(v)) || (v instanceof TextView && word.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hiddenPage(g, g.getChildAt(i))) continue;
                View f = find(g.getChildAt(i), word);
                if (f != null) return f;
            }
        }
        return null;
    }

    private View need(String idOrText) {
        View v = find(idOrText);
        if (v == null) throw new IllegalArgumentException("no view shown with id or text " + idOrText);
        return v;
    }

    /** Taps the view (or the nearest clickable view around it). */
    public void tap(String idOrText) {
        View v = need(idOrText);
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        (c != null && c.isClickable() ? c : v).performClick();
        settle();
    }

    public void type(String id, String text) {
        View v = need(id);
        if (!(v instanceof EditText)) throw new IllegalArgumentException(id + " is no text field");
        ((EditText) v).setText(text);
        settle();
    }

    /** Picks row n (from 0) of the list with the given id, or of the first list shown; on a ViewPager (by id), page n. */
    public void pick(int n, String listId) {
        View list = listId == null ? firstList(root()) : need(listId);
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            View row = a.getChildAt(n - a.getFirstVisiblePosition());
            a.performItemClick(row, n, a.getItemIdAtPosition(n));
        } else if (list instanceof ViewPager) {
            ((ViewPager) list).setCurrentItem(n, false);
        } else if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            if (h == null) throw new IllegalArgumentException("no row " + n);
            h.itemView.performClick();
        } else {
            throw new IllegalArgumentException("no list shown");
        }
        settle();
    }

    private static View firstList(View v) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof AdapterView || v instanceof RecyclerView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The back key, down and up, through the dialog or activity's own key handling. */
    public void back() {
        Dialog d = openDialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (d != null) d.dispatchKeyEvent(key);
            else if (current() != null) current().dispatchKeyEvent(key);
        }
        settle();
    }

    /** The current screen as text: activity, open dialog, shown views with id, kind, text or hint, state; the last toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName()).append('\n');
        if (a != null) dump(a.getWindow().getDecorView(), sb, "  ");
        Dialog d = openDialog();
        if (d != null) {
            sb.append("== dialog ").append(d.getClass().getSimpleName()).append('\n');
            dump(d.getWindow().getDecorView(), sb, "  ");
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
        } else if (id != null && !(v instanceof ViewGroup)) {
            line = v.getClass().getSimpleName();
        }
        if (v instanceof Checkable && line != null) line += ((Checkable) v).isChecked() ? " [x]" : " [ ]";
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            ViewGroup g = (ViewGroup) v;
            sb.append(indent).append(id == null ? "" : id + " ").append(v.getClass().getSimpleName())
                    .append(" (").append(g.getChildCount()).append(" rows shown)\n");
            for (int i = 0; i < g.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(g.getChildAt(i), row);
                sb.append(indent).append("  row ").append(i).append(':').append(row).append('\n');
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
