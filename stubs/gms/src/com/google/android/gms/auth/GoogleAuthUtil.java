// Stand-in for Google sign-in: a token is given for a Google account that the device holds. The
// profile server stand-in (stubs/backend) reads the account back from the token.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;

public class GoogleAuthUtil {

	public static String getToken(Context context, String email, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			if (account.name.equals(email)) {
				return "stub-token-" + Base64.encodeToString(email.getBytes("UTF-8"),
						Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
			}
		}
		throw new GoogleAuthException("No such account: " + email);
	}
}
