/*
 * Validates licenses and reacts to failures through one lazily created instance shared by every
 * LicenseManager. The constructor builds a javax.mail Session with the SMTP host, port and PLAIN
 * authentication from the constants. check turns a missing license into NO_LICENSE or asks the
 * license to validate the component and value, then handle returns VALID at once; for other
 * statuses it may sleep and may send a report mail. Mail is throttled per status to once a week in
 * lastEmailSentTimes, state that all products share.
 */
package com.lanbelor.license;

import com.lanbelor.license.values.Component;
import com.lanbelor.license.values.ValidationStatus;

import java.net.UnknownHostException;
import java.util.EnumMap;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

class LicenseMonitor {

	// 1 week in millis
	private static final long EMAIL_INTERVAL = 7L * 24L * 60L * 60L * 1000L;

	private static final String EMAIL_SMTP = "smtp.vendor.example";
	private static final int EMAIL_PORT = 25;
	private static final boolean EMAIL_AUTH = true;
	private static final String EMAIL_AUTH_MECHANISM = "PLAIN";
	private static final String EMAIL_FROM = "license@vendor.example";

	private static final char[] USERNAME = "SMTP_USERNAME".toCharArray();
	private static final char[] PASSWORD = "SMTP_PASSWORD".toCharArray();

	private static LicenseMonitor instance = null;

	static LicenseMonitor getInstance() {
		if (instance == null) {
			instance = new LicenseMonitor();
		}
		return instance;
	}

	private Session mailSession;

	// keeps track of the last sent mail of each type
	private EnumMap<ValidationStatus, Long> lastEmailSentTimes = new EnumMap<ValidationStatus, Long>(ValidationStatus.class);

	private LicenseMonitor() {
		// Seeding every status with 0 lets the first failure pass the weekly interval test and
		// keeps the unboxing in handle from meeting a null.
		for (ValidationStatus vs : ValidationStatus.values()) {
			lastEmailSentTimes.put(vs, 0L);
		}

		Properties mailProperties = new Properties();
		mailProperties.setProperty("mail.smtp.host", EMAIL_SMTP);
		mailProperties.setProperty("mail.smtp.port", String.valueOf(EMAIL_PORT));
		mailProperties.setProperty("mail.smtp.auth", Boolean.toString(EMAIL_AUTH));
		mailProperties.setProperty("mail.smtp.auth.mechanism", EMAIL_AUTH_MECHANISM);

		mailSession = Session.getInstance(mailProperties, new Authenticator() {
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(new String(USERNAME), new String(PASSWORD));
			}
		});
	}

	private ValidationStatus handle(LicenseInformation li, ValidationStatus status, long delayMillis, boolean doSendMail) {
		if (status == ValidationStatus.VALID) {
			return status;
		}

		// Callers without a delay pass 0, so nothing sleeps; only statuses whose penalize() is
		// true are delayed.
		if ((delayMillis > 0) && (status.penalize())) {
			delay(delayMillis);
		}

		if (doSendMail && status.sendMail()) {
			long now = System.currentTimeMillis();
			long last = lastEmailSentTimes.get(status);
			// The time is recorded before sending, so a failed send still blocks further mail for
			// that status for a week.
			if ((last + EMAIL_INTERVAL) < now) {
				lastEmailSentTimes.put(status, now);

				HardwareInformation hw = HardwareInformation.getInstance();
				// Without a license the report goes to EMAIL_FROM and there is no customer
				// recipient.
				String licenseEmail = (li == null ? EMAIL_FROM : li.getIssuerEmail());
				String customerEmail = (li == null ? null : li.getCustomerEmail());
				sendEmail(licenseEmail, customerEmail, li, hw, status);
			}
		}



		return status;
	}

	private void delay(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void sendEmail(String licenseEmail, String customerEmail, LicenseInformation li, HardwareInformation hw, ValidationStatus status) {
		String subject = "License Information";
		String textBody = status.toString() + "\n" + (li != null ? li.toString() : "no license") + "\n" + hw.toString();

		// Addresses of three characters or fewer count as absent; if both are absent nothing is
		// sent.
		if ((licenseEmail == null || licenseEmail.length() <= 3) && (customerEmail == null || customerEmail.length() <= 3)) {
			// no receiver specified... do not send an email
			return;
		}

		Message message = new MimeMessage(mailSession);
		try {
			message.setFrom(new InternetAddress(EMAIL_FROM));
			if (licenseEmail != null && licenseEmail.length() > 3) {
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(licenseEmail));
			}
			if (customerEmail != null && customerEmail.length() > 3) {
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(customerEmail));
			}
			message.setSubject(subject);
			message.setText(textBody);
			Transport.send(message);
		} catch (MessagingException e) {
			// An unknown SMTP host is reported as a single line on stderr instead of a stack
			// trace.
			Exception e2 = e.getNextException();
			if (e2 instanceof UnknownHostException) {
				System.err.println("could not contact " + (e2.getMessage()));
			} else {
				e.printStackTrace();
			}
		}
	}

	ValidationStatus check(LicenseInformation li, Component c, int v, long delayMillis, boolean doSendMail) {

		if (li == null) {
			return handle(null, ValidationStatus.NO_LICENSE, delayMillis, doSendMail);
		} else {
			return handle(li, li.isValid(c, v), delayMillis, doSendMail);
		}
	}
}
