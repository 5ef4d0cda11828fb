package com.dradevo.common;

import android.os.Handler;
import android.os.Message;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail over SMTP and posts Const.SENDMAIL_SUCCESS or Const.SENDMAIL_FAIL to the caller's
 * handler. The server and the sender are JavaMail's settings mail.smtp.host, mail.smtp.port and
 * mail.from (system properties); unset, they are this machine.
 */
public class EmailUtil {
	private Handler mHandler;

	public EmailUtil(Handler handler) {
		mHandler = handler;
	}

	public void sendMail(String subject, String body, String recipient) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		props.put("mail.from", System.getProperty("mail.from", "secretgarden@localhost"));

		Message msg = Message.obtain();
		try {
			MimeMessage mail = new MimeMessage(Session.getInstance(props));
			mail.setFrom();
			mail.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse(recipient));
			mail.setSubject(subject, "UTF-8");
			mail.setText(body, "UTF-8");
			Transport.send(mail);
			msg.what = Const.SENDMAIL_SUCCESS;
		} catch (MessagingException e) {
			msg.what = Const.SENDMAIL_FAIL;
		}
		mHandler.sendMessage(msg);
	}
}
