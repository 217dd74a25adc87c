package in.india.anushravan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.india.response_model.UserBean;
import in.india.rest.ApiClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Call;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * Drives the app as a user would, from SplashActivity, against the stand-in server, which runs in
 * this JVM on 127.0.0.1 and is seeded afresh before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

    static final StubServer STUB = startStub();

    /** How a row shows its freeze time. */
    static final String FROZEN_TIME = "\\w{3} \\d{2} \\w{3}, \\d{4} \\d{2}:\\d{2}";

    /** The activity on top, as the system would show it. */
    Activity current;

    private static StubServer startStub() {
        try {
            StubServer stub = new StubServer("stubs/seed.json", 0);
            System.setProperty("anushravan.base_url", "http://127.0.0.1:" + stub.port() + "/");
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void reseedServer() throws IOException {
        STUB.reset();
    }

    /** Launches the app and waits out the splash; returns the screen that it opens. */
    <T extends Activity> T start() {
        current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next();
    }

    /** Opens the activity that was started last, as the system would, and waits for its calls. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T next() {
        Intent intent = shadowOf(current).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        return (T) current;
    }

    /** From the start to the role screen of a seeded user: side, role, then the login form. */
    <T extends Activity> T login(int side, int role, String userId, String password) {
        start();
        click(side);
        next();
        click(role);
        next();
        type(R.id.user_id, userId);
        type(R.id.password, password);
        click(R.id.submit);
        return next();
    }

    /**
     * Runs the main looper until no call to the server is left in flight and every answer has been
     * handled, the calls that the answers start included.
     */
    static void settle() {
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (dispatcher.runningCallsCount() == 0) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
                if (dispatcher.runningCallsCount() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("the server did not answer in time");
    }

    void click(int id) {
        current.findViewById(id).performClick();
        settle();
    }

    void type(int id, String text) {
        ((EditText) current.findViewById(id)).setText(text);
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void choose(int position) {
        ((Spinner) current.findViewById(R.id.spinner_gram)).setSelection(position);
        settle();
    }

    /** Chooses a gram panchayat or ward on an entry screen, fills its counts and submits them. */
    void submit(int position, int... counts) {
        choose(position);
        fillCounts(current.getWindow().getDecorView(), counts);
        click(R.id.submit);
    }

    /** Fills the five house counts and five flag counts of the form in view (a screen or a dialog). */
    static void fillCounts(View form, int... counts) {
        int[] numbers = {R.id.number1, R.id.number2, R.id.number3, R.id.number4, R.id.number5};
        int[] flags = {R.id.flags1, R.id.flags2, R.id.flags3, R.id.flags4, R.id.flags5};
        for (int i = 0; i < 5; i++) {
            ((EditText) form.findViewById(numbers[i])).setText(String.valueOf(counts[2 * i]));
            ((EditText) form.findViewById(flags[i])).setText(String.valueOf(counts[2 * i + 1]));
        }
    }

    RecyclerView list() {
        return current.findViewById(R.id.recycler_view);
    }

    /** A list row, scrolled into view as a user would. */
    View row(int position) {
        list().scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A finger's tap on a view inside a list row: down and up at its centre. */
    void tapInRow(int position, int id) {
        RecyclerView list = list();
        View target = row(position).findViewById(id);
        int[] listAt = new int[2];
        int[] targetAt = new int[2];
        list.getLocationInWindow(listAt);
        target.getLocationInWindow(targetAt);
        float x = targetAt[0] - listAt[0] + target.getWidth() / 2f;
        float y = targetAt[1] - listAt[1] + target.getHeight() / 2f;
        long downTime = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Opens a row's edit dialog with one tap on its edit icon; returns the dialog on top afterwards. */
    Dialog openEditor(int position) {
        tapInRow(position, R.id.edit_flag);
        return ShadowDialog.getLatestDialog();
    }

    /** Edits a row's counts in its dialog and saves them; returns the dialog. */
    Dialog edit(int position, int... counts) {
        Dialog dialog = openEditor(position);
        fillCounts(dialog.findViewById(R.id.submit).getRootView(), counts);
        dialog.findViewById(R.id.submit).performClick();
        settle();
        return dialog;
    }

    void assertRow(int position, String place, String houses, String flags) {
        View row = row(position);
        assertEquals(place, text(row, R.id.district));
        assertEquals(houses, text(row, R.id.number6));
        assertEquals(flags, text(row, R.id.flags6));
    }

    /** Saves an edit of the first row while the reload of the list fails; the rows shown stay editable. */
    void editWhileTheReloadFails(String listCall) {
        STUB.failNext(listCall);
        edit(0, 9, 9, 0, 0, 0, 0, 0, 0, 0, 0);
        Dialog editor = openEditor(0);
        assertTrue("the editor opens", editor.isShowing());
        editor.dismiss();
    }

    /** Binds the rows shown anew, as a list does with rows that scroll back into view. */
    void rebind() {
        list().getAdapter().notifyDataSetChanged();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Taps a row's approval box and waits for the server's answer; returns the box. */
    CheckBox tapApproval(int position) {
        CheckBox box = row(position).findViewById(R.id.checkbox);
        box.performClick();
        settle();
        return box;
    }

    /**
     * On a list of two unfrozen rows: the first row's approval and its withdrawal outlast a new
     * bind; once the freeze made elsewhere is in, the server's refusals set the boxes back.
     */
    void approvalsFollowTheServer(Call<UserBean> freezeElsewhere) throws IOException {
        tapApproval(0);
        rebind();
        assertTrue("the approval is kept", ((CheckBox) row(0).findViewById(R.id.checkbox)).isChecked());
        tapApproval(0);
        rebind();
        assertFalse("the withdrawal is kept", ((CheckBox) row(0).findViewById(R.id.checkbox)).isChecked());
        tapApproval(0);
        freezeElsewhere.execute();
        assertFalse("a refused approval is unchecked", tapApproval(1).isChecked());
        assertEquals("Record is freezed", lastToast());
        assertTrue("a refused withdrawal is checked again", tapApproval(0).isChecked());
    }
}
