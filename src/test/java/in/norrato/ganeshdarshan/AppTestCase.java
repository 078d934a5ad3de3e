package in.norrato.ganeshdarshan;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.SpinnerAdapter;

import backend.BackendServer;
import in.norrato.ganeshdarshan.activity.MainActivity;
import in.norrato.ganeshdarshan.db.PhotoDB;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in for each test and gives the waits and set-ups the tests share. */
@RunWith(AppTestCase.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
	protected static final String EMAIL = "asha.patil@mail.example";
	protected Application app;

	/**
	 * The app's Apache HTTP client comes whole from the httpclient jars (ahead of android-all on
	 * the class path), as from Android's legacy library on a device, and not partly from
	 * android-all, whose Apache SSL classes don't fit it.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	@Before
	public void startBackend() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BackendServer.start();
	}

	@After
	public void idleLeftovers() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while AsyncTasks work on their threads. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	private static boolean tasksDone() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
	}

	/** Waits until no AsyncTask runs or waits to run, then delivers their results on the main looper. */
	protected static void waitForTasks() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tasksDone();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Selects a row, reported once as on a device (Robolectric's setSelection(int) reports it at once and
	 * again at the next layout), and waits until the spinner the choice fills shows its new list and no AsyncTask is left.
	 */
	protected static void selectAndWait(Spinner spinner, int position, final Spinner next) throws Exception {
		final SpinnerAdapter old = next.getAdapter();
		spinner.setSelection(position, false);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return next.getAdapter() != old && next.getVisibility() == View.VISIBLE && tasksDone()
						&& shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	protected static void waitVisible(final View view) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Writes a plain JPEG of the given size, as a camera or the gallery would leave it. */
	protected static File writeJpeg(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Uploads a photo of the mandal through the app's PhotoDB, as the upload screen does. */
	protected void upload(String mandalId, String email) throws Exception {
		File file = writeJpeg(new File(app.getCacheDir(), "upload.jpg"), 40, 30);
		assertTrue(PhotoDB.UploadPhoto("", mandalId, file.getPath(), "127.0.0.1", email).length() > 0);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("userDetailPreference", Context.MODE_PRIVATE);
	}

	protected void setOffline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	protected void addGoogleAccount() {
		shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.google"));
	}

	/** MainActivity as the app starts it, with the given fragment put in container_body. */
	protected MainActivity showInMain(Fragment fragment) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForTasks();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commitNow();
		return main;
	}
}
