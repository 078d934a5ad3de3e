package in.norrato.ganeshdarshan.google;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import in.norrato.ganeshdarshan.activity.SplashActivity;

import java.io.IOException;

/**
 * Gets the token while the app is in the foreground, from the account chosen on the splash
 * screen.
 */
public class GetNameInForeground extends AbstractGetNameTask {

	public GetNameInForeground(SplashActivity activity, String email, String scope) {
		super(activity, email, scope);
	}

	/**
	 * Returns null when the account cannot give a token for the scope.
	 */
	@Override
	protected String fetchToken() throws IOException {
		try {
			return GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
		} catch (UserRecoverableAuthException userRecoverableException) {
			// The user would have to approve access first; the splash screen keeps its login
			// button, so signing in can be tried again.
		} catch (GoogleAuthException fatalException) {
			fatalException.printStackTrace();
		}
		return null;
	}
}
