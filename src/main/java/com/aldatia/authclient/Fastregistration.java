package com.aldatia.authclient;

import android.os.Bundle;

import java.security.SecureRandom;

/**
 * Quick registration: the registration form filled with a generated account and password. OK
 * registers them; the codes and the result (ResultType 1) are Registration's own.
 */
public class Fastregistration extends Registration {

	/**
	 * 32 characters, without l, o, 0 and 1. Eight picks give 32^8, about 1.1e12 strings.
	 */
	private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz23456789";
	private static final SecureRandom random = new SecureRandom();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super builds the form, so the fields exist before they are filled.
		super.onCreate(savedInstanceState);
		String password = randomText(8);
		// The account is always "np" plus 8 characters, 10 in all.
		inputaccount.setText("np" + randomText(8));
		inputpassword.setText(password);
		inputdeterminepassword.setText(password);
	}

	private static String randomText(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		}
		return sb.toString();
	}
}
