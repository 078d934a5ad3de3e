/*
 * Runs the launcher until the login button shows, then prints the visible text and progress bars
 * in the window's view tree and saves a drawing of the window as a PNG.
 */
package in.norrato.ganeshdarshan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.norrato.ganeshdarshan.activity.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (see README): the host's part only (network on, one Google account on the device),
 * then the launcher activity runs against the backend stand-in. Not run by CI.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		addGoogleAccount();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitVisible(splash.findViewById(R.id.imgbtn_login));

		View root = splash.getWindow().getDecorView();
		print(root);
		// The screenshot takes the decor view's size from the layout done by setup; the native
		// graphics mode set on the base class lets draw produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream does not create directories, so target must already exist under the
		// working directory.
		FileOutputStream out = new FileOutputStream("target/start-splash.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start-splash.png");
	}

	/**
	 * A hidden view group is not descended into, so nothing under it is printed; a progress bar is
	 * matched by its simple class name only.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view.getVisibility() == View.VISIBLE && view.getClass().getSimpleName().equals("ProgressBar")) {
			System.out.println("ProgressBar (visible)");
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
