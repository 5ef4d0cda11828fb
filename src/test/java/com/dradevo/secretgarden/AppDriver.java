/*
 * Base class for the Robolectric tests: before each test Device.setUp runs, and the helpers play
 * both the user and the system. Every click, tap, or press is followed by idle, so messages posted
 * to the main looper, such as a screen reload, have run before the test checks anything. next
 * builds the activity that a screen last started, from that screen's own intent, and result hands
 * a finished child's result back to its parent. pin and login combine these steps into the usual
 * PIN-pad round trip.
 */
package com.dradevo.secretgarden;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradevo.secretgarden.photo.ActivityMain;
import com.dradevo.secretgarden.photo.account.AccountManager;
import com.dradevo.secretgarden.photo.garden.ActivityGarden;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import device.Device;

/**
 * Drives the app as a user does, on the device stand-in: the system's part (starting an activity,
 * handing back its result) is done here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
	/**
	 * Indexed by digit: PAD[d] is the button for digit d.
	 */
	private static final int[] PAD = { R.id.btn_login_0, R.id.btn_login_1, R.id.btn_login_2, R.id.btn_login_3,
			R.id.btn_login_4, R.id.btn_login_5, R.id.btn_login_6, R.id.btn_login_7, R.id.btn_login_8, R.id.btn_login_9 };

	@Before
	public void setUpDevice() {
		Device.setUp();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Polls while the app's worker threads run.
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times, 50 ms apart, for about 15 seconds in all, running the main looper
		// between polls so that results posted from worker threads land; it then fails if the
		// condition still does not hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static ActivityMain launch() {
		return Robolectric.buildActivity(ActivityMain.class).setup().get();
	}

	// Starts the activity that parent started last.
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity parent) throws Exception {
		// Takes the oldest intent parent started that has not yet been consumed, so each call
		// moves on to the next started activity.
		Intent intent = shadowOf(parent).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Built with that same intent, so the child sees the extras its parent put in.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	// Hands the finished child's result to parent.
	protected static void result(Activity parent, Activity child) {
		// The child must have finished; its starting intent is passed as the request, so the
		// parent matches the result to that request.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity pad, String digits) {
		for (char c : digits.toCharArray())
			click(pad, PAD[c - '0']);
	}

	// The PIN pad that parent started gets the digits and hands its result back.
	protected static void pin(Activity parent, String digits) throws Exception {
		// Assumes parent has just started the pad.
		Activity pad = next(parent);
		type(pad, digits);
		result(parent, pad);
	}

	protected static ActivityGarden login(String pwd) throws Exception {
		// The account's mail address is derived from the PIN, so different PINs give different
		// accounts.
		new AccountManager(RuntimeEnvironment.getApplication()).create(pwd, pwd + "@example.com");
		ActivityMain main = launch();
		click(main, R.id.btn_main_login);
		pin(main, pwd);
		// The vault screen started by the successful login.
		return next(main);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	protected static void tap(AdapterView<?> view, int position) {
		// performItemClick needs the child view at that position, and children are counted from
		// the first visible position.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
		idle();
	}

	protected static void longPress(AdapterView<?> view, int position) {
		// Calls the listener directly, passing no view; ActivityGarden's listener uses only the
		// position.
		view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
		idle();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
