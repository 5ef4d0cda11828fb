/*
 * Runs the app's password-recovery mail flows against a GreenMail SMTP server that starts on a
 * free local port before each test. Before each test, the mail.smtp.host and mail.smtp.port system
 * properties are pointed at that server and two accounts are created. One test clicks the main
 * screen's find-password button twice and expects one mail per account carrying its PIN. Another
 * test enters addresses on the find-password screen, and the last stops the server first and
 * expects the failure toast.
 */
package com.dradevo.secretgarden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.dradevo.secretgarden.photo.ActivityMain;
import com.dradevo.secretgarden.photo.account.AccountManager;
import com.dradevo.secretgarden.photo.account.ActivityFindPwd;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MailJobsTest extends AppDriver {
	private final Application app = RuntimeEnvironment.getApplication();
	private GreenMail smtp;

	@Before
	public void startSmtp() {
		// Port 0 with dynamicPort lets GreenMail pick a free port, so the real port can only be
		// read back after start().
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		new AccountManager(app).create("1111", "a@example.com");
		new AccountManager(app).create("2222", "b@example.com");
	}

	@After
	public void stopSmtp() {
		smtp.stop();
	}

	@Test
	public void findPasswordMailsEveryAccountItsPin() throws Exception {
		ActivityMain main = launch();
		main.findViewById(R.id.btn_main_findpwd).performClick();
		assertEquals(string(R.string.str_mail_send), toast());
		// Runs one queued main-looper task before the second click. That click must get the wait
		// toast, and the count of exactly two mails below shows it sent nothing more.
		shadowOf(Looper.getMainLooper()).runOneTask();
		click(main, R.id.btn_main_findpwd);
		assertEquals(string(R.string.str_mail_sendwait_msg), toast());

		// Waits up to 10 seconds for two messages and returns false on timeout.
		assertTrue(smtp.waitForIncomingEmail(10000, 2));
		await(() -> string(R.string.str_mail_send_complete).equals(toast()));
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(2, mails.length);
		for (MimeMessage mail : mails) {
			String pin = mail.getAllRecipients()[0].toString().startsWith("a@") ? "1111" : "2222";
			assertEquals(string(R.string.str_mail_subject), mail.getSubject());
			assertEquals(String.format(string(R.string.str_mail_msg), pin), ((String) mail.getContent()).trim());
		}
	}

	@Test
	public void findPwdMailsOneAddressItsPinAndNoneWithoutAnAccount() throws Exception {
		Activity find = Robolectric.buildActivity(ActivityFindPwd.class).setup().get();
		EditText recv = (EditText) find.findViewById(R.id.edit_main_recv);
		recv.setText("nobody@example.com");
		click(find, R.id.btn_main_forgetpwd);
		assertEquals("입력한 이메일의 계정정보가 없습니다.", toast());

		recv.setText("b@example.com");
		click(find, R.id.btn_main_forgetpwd);
		// Only one mail arrives in all, which also shows the unknown address got none.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		await(() -> "메일을 전송했습니다.".equals(toast()));
		MimeMessage[] mails = smtp.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("b@example.com", mails[0].getAllRecipients()[0].toString());
		assertEquals("설정한 비밀번호는 2222입니다.", ((String) mails[0].getContent()).trim());

		click(find, R.id.btn_main_findpwd_cancel);
		assertTrue(find.isFinishing());
	}

	@Test
	public void findPasswordFailsWithNoServerListening() throws Exception {
		// With the server stopped, the send cannot connect, and only the failure toast is awaited.
		smtp.stop();
		ActivityMain main = launch();
		click(main, R.id.btn_main_findpwd);
		await(() -> string(R.string.str_mail_fail).equals(toast()));
	}
}
