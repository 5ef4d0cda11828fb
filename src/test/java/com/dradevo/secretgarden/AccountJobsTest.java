/*
 * Robolectric tests of the account flows: launching the app, creating an account, logging in, and
 * the PIN pad. Each test drives the screens through the AppDriver helpers and then checks toasts,
 * started activities, and what DBManager or SessionManager hold afterwards.
 */
package com.dradevo.secretgarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradevo.common.SessionManager;
import com.dradevo.secretgarden.photo.ActivityMain;
import com.dradevo.secretgarden.photo.SecretGarden_Service;
import com.dradevo.secretgarden.photo.account.AccountManager;
import com.dradevo.secretgarden.photo.account.ActivityCreateAccount;
import com.dradevo.secretgarden.photo.garden.ActivityGarden;
import com.dradevo.secretgarden.photo.sqlite.DBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountJobsTest extends AppDriver {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startShowsTheMainScreenAndStartsTheService() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActivityMain.class.getName(), launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(ActivityMain.class, launch).setup().get();

		assertEquals("Login", text(main.getWindow().getDecorView(), R.id.btn_main_login));
		assertTrue(main.findViewById(R.id.btn_main_createaccount).isShown());
		assertTrue(main.findViewById(R.id.btn_main_findpwd).isShown());
		assertEquals(SecretGarden_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void createAccountStoresPinAndMail() throws Exception {
		ActivityMain main = launch();
		click(main, R.id.btn_main_createaccount);
		ActivityCreateAccount create = next(main);
		pin(create, "1234");
		pin(create, "1234");
		((EditText) create.findViewById(R.id.edit_createaccount_email)).setText("a@example.com");
		click(create, R.id.btn_createaccount_submit);

		assertEquals(string(R.string.str_createaccount_result_ok), toast());
		assertTrue(create.isFinishing());
		assertEquals("1234", new DBManager(app).getPwd("a@example.com"));
	}

	@Test
	public void createAccountAsksAgainForAPinInUseOrAMismatch() throws Exception {
		new AccountManager(app).create("1111", "old@example.com");
		ActivityMain main = launch();
		click(main, R.id.btn_main_createaccount);
		ActivityCreateAccount create = next(main);

		// This PIN already belongs to the existing account, so creation fails and the pad is
		// started again with the same param value.
		pin(create, "1111");
		assertEquals(string(R.string.str_createaccount_fail), toast());
		assertEquals(2000000, shadowOf(create).peekNextStartedActivity().getIntExtra("param", 0));

		// Two different entries count as a mismatch and open yet another pad.
		pin(create, "2222");
		pin(create, "3333");
		assertEquals(string(R.string.str_createaccount_mismatchpwd), toast());
		Activity pad = next(create);
		assertEquals(2000000, pad.getIntent().getIntExtra("param", 0));

		// Leaving the pad with Back ends the creation, so only the earlier account stays stored.
		pad.onBackPressed();
		result(create, pad);
		assertTrue(create.isFinishing());
		assertEquals(1, new DBManager(app).getAllEmail().size());
	}

	@Test
	public void loginOpensTheVaultWithTheRightPinOnly() throws Exception {
		new AccountManager(app).create("4321", "b@example.com");
		ActivityMain main = launch();
		click(main, R.id.btn_main_login);
		// A wrong PIN only shows a toast; the main screen stays open.
		pin(main, "9999");
		assertEquals(string(R.string.str_login_fail), toast());
		assertFalse(main.isFinishing());

		click(main, R.id.btn_main_login);
		pin(main, "4321");
		// The right PIN opens the vault, makes the PIN the session id, and closes the main screen.
		assertEquals(ActivityGarden.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4321", SessionManager.getSessionId());
		assertTrue(main.isFinishing());
	}

	@Test
	public void padBackKeyRemovesADigitAndTheEntryStopsAtFour() throws Exception {
		ActivityMain main = launch();
		click(main, R.id.btn_main_login);
		Activity pad = next(main);
		// After "98" and one Back, one digit remains, so slot 1 shows pw_02 and slot 2 shows
		// pw_01.
		type(pad, "98");
		click(pad, R.id.btn_login_back);
		assertEquals(R.drawable.pw_02, drawn(pad, R.id.img_login_password_1));
		assertEquals(R.drawable.pw_01, drawn(pad, R.id.img_login_password_2));

		// The pad holds "9" and takes only three more digits, giving "9765"; once the fourth digit
		// is in, it finishes with its result, and the final "3" is not recorded.
		type(pad, "76543");
		assertEquals(2000002, shadowOf(pad).getResultCode());
		assertEquals("9765", shadowOf(pad).getResultIntent().getStringExtra("param"));
		assertTrue(pad.isFinishing());
	}

	private static int drawn(Activity activity, int id) {
		// Returns the resource id the ImageView's drawable was created from, so the test can tell
		// which slot image is shown.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
