package com.mitato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitato.cloud.object.CloudSource;
import com.mitato.config.ClientConfig;
import com.mitato.config.LocaleParser;
import com.mitato.stub.StandInCloud;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start: plays the host's part under Robolectric. It starts MainActivity through the manifest's
 * launcher intent and acts for the user's fingers from a steps file (-Dsteps=FILE), one step a line:
 * set FIELD VALUE (a Version switch, before the start) | file NAME TEXT (a file in the app folder, before the start) | type ID|dialog TEXT |
 * click ID [N] (the N-th such view) | item ID|dialog POSITION | seek ID PROGRESS | back |
 * dialog positive|negative|neutral | rotate | wait MS | screen | press ID | release | doubletap ID | swipe ID DX DY [X Y] | pinch ID D
 * (fingers on the screen); as the host: resume (the app back to the front) | start (the app again) | qr TEXT (the
 * camera shows a QR code) | cloud drop | cloud kick USER | cloud event CAMERA TYPE | home | services (runs the started
 * services) | notification body|live|playback (taps the app's notification) | hold LIST N (long-presses list item N) | sensor io|zigbee CAMERA DEVICE STATE (the cloud's side). It prints the screen at the end.
 * It plays the window manager for surfaces (showSurfaces) and the microphone, never stops or destroys the activity
 * (the app exits in onStop/onDestroy) and ends with System.exit.
 * With -Dscreenshot=FILE.png (and -DgraphicsMode=NATIVE, x86_64 only) it also writes the screen as a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	public static void main(String[] args) {
		Result r = new JUnitCore().run(Request.method(Launcher.class, "launch"));
		for (Failure f : r.getFailures())
			System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private ActivityController<? extends Activity> m_Controller;
	/** Whether the user holds the device in landscape (the rotate step turns it). */
	private boolean m_bHeldLandscape;
	/** Whether the host shows its home screen in front (the app is left as it is: its onStop would end it). */
	private boolean m_bHome;
	/** The finger that is down (press): when, where and on which window. */
	private long m_lPressTime;
	private float m_fPressX, m_fPressY;
	private View m_PressWindow;

	@Test
	public void launch() throws Exception {
		String szSteps = System.getProperty("steps", "");
		List<String> steps = szSteps.isEmpty() ? new ArrayList<String>() : Files.readAllLines(new File(szSteps).toPath());
		// set and file lines, and the comment and blank lines among them, come before the start
		while (!steps.isEmpty() && steps.get(0).trim().matches("(set |file |#).*|"))
			run(steps.remove(0));
		start();
		run("wait 2500");
		for (String step : steps)
			run(step);
		System.out.print(screen());
		String szScreenshot = System.getProperty("screenshot", "");
		if (!szScreenshot.isEmpty()) {
			View decor = activity().getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(szScreenshot)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Starts the activity that the manifest names for the launcher intent. */
	public Activity start() throws Exception {
		// the device has a camera (the qr step holds codes in front of it)
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		appFolder();
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mitato"));
	}

	/** Starts the activity that the intent names, as a new launch; it is in front from now on. */
	public Activity start(Intent intent) throws Exception {
		m_bHome = false;
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ShadowAudioRecord.setSourceProvider(Launcher::microphone);
		m_Controller = Robolectric.buildActivity(cls, intent).setup();
		return m_Controller.get();
	}

	/** The host's microphone: a 1 kHz tone (PCM 16-bit), each read taking as long as the sound it holds. */
	private static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
		int nBytesPerSecond = record.getSampleRate() * record.getChannelCount() * 2;
		long[] samples = { 0 };
		return new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int nOffset, int nSize, boolean bBlocking) {
				try {
					Thread.sleep(nSize * 1000L / nBytesPerSecond);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return 0;
				}
				for (int i = 0; i + 1 < nSize; i += 2) {
					short nSample = (short) (4000 * Math.sin(2 * Math.PI * 1000 * samples[0]++ * 2 / nBytesPerSecond));
					data[nOffset + i] = (byte) nSample;
					data[nOffset + i + 1] = (byte) (nSample >> 8);
				}
				return nSize;
			}
		};
	}

	/**
	 * The app's folder on external storage, as the app leaves it: ClientConfig's static block makes it (with its
	 * Snapshot folder) once a JVM, but Robolectric gives each test new storage.
	 */
	private static File appFolder() {
		new File(ClientConfig.getDefaultAppRootPath(), ClientConfig.DEFAULT_SNAPSHOT_FILEFOLDER).mkdirs();
		return new File(ClientConfig.getDefaultAppRootPath());
	}

	public Activity activity() {
		return m_Controller.get();
	}

	/** How long a step waits for the view or dialog it acts on, and waitUntil for what it checks. */
	public static final long PATIENCE = 120000;

	/** A check that throws (e.g. an assertion) until what it checks holds. */
	public interface Check {
		void run() throws Exception;
	}

	/**
	 * Lets the main looper and the stand-ins' threads run (as the wait step does) until the check passes, at most
	 * lCapMillis; at the cap the check's last failure is thrown.
	 */
	public void waitUntil(long lCapMillis, Check check) throws Exception {
		for (long lEnd = System.currentTimeMillis() + lCapMillis;; waitFor(50))
			try {
				check.run();
				return;
			} catch (Exception | AssertionError e) {
				if (System.currentTimeMillis() > lEnd)
					throw e;
			}
	}

	public void waitUntil(Check check) throws Exception {
		waitUntil(PATIENCE, check);
	}

	/** The view (or other thing) a step acts on, once it is there: waits for it as waitUntil does. */
	private <T> T await(Callable<T> what) throws Exception {
		List<T> found = new ArrayList<>();
		waitUntil(() -> found.add(Objects.requireNonNull(what.call(), "not there yet")));
		return found.get(0);
	}

	/** Starts the app and logs in (the first-run dialog closed, the account not remembered); returns as waitForList does. */
	public void logIn(String szUser, String szPassword) throws Exception {
		start();
		run("click button_have_account", "type cloudLogin_edit_user " + szUser, "type cloudLogin_edit_password " + szPassword, "click cloudLogin_button_done",
				"dialog negative");
		waitForList();
	}

	/** Waits until the camera list shows, no longer busy, its cameras come from the cloud, each settled: its first update has ended. */
	public void waitForList() throws Exception {
		waitUntil(() -> {
			assertTrue(((MainActivity) activity()).m_nOnView == 10 && !(openDialog() instanceof ProgressDialog));
			// the account's answer closes the progress dialog before it lists the cameras
			assertFalse(((MainActivity) activity()).m_bIsGettingSourceData);
			for (CloudSource source : ((MainActivity) activity()).m_SourceList) {
				assertNotEquals(CloudSource.CONNECT_STATUS.CONNECTING, source.GetStatus());
				// its first update has ended (information and snapshot): a request made meanwhile would be woken
				// by that update's answers with no data of its own (CloudSource.NotifyThread wakes every wait)
				assertTrue(source.GetLastUpdateTime() > 0);
			}
		});
	}

	/** The texts of the language loaded. */
	public LocaleParser text() {
		return ((MainActivity) activity()).m_Locale;
	}

	/** The message of the open dialog. */
	public String dialogMessage() {
		return String.valueOf(shadowOf((AlertDialog) openDialog()).getMessage());
	}

	/** Whether a view on the screen (or in the open dialog) shows exactly this text. */
	public boolean onScreen(String szText) {
		return screen().contains("\"" + szText + "\"");
	}

	/** Runs steps of a steps file, one after the other. */
	public void run(String... steps) throws Exception {
		for (String step : steps)
			try {
				step(step);
			} catch (Exception | AssertionError e) {
				throw new IllegalStateException("step \"" + step + "\": " + e, e);
			}
	}

	/** Runs one step; a step that acts on a view or a dialog first waits until it is there. */
	private void step(String step) throws Exception {
		String[] a = step.trim().split(" ", 3);
		switch (a[0]) {
		case "":
		case "#":
			return;
		case "set":
			Version.class.getField(a[1]).set(null, a[2].equals("true") || a[2].equals("false") ? (Object) Boolean.valueOf(a[2]) : a[2]);
			return;
		case "file":
			Files.write(new File(appFolder(), a[1]).toPath(), a[2].getBytes());
			return;
		case "type":
			((TextView) await(() -> a[1].equals("dialog") ? field(openDialog().getWindow().getDecorView()) : reach(a[1], -1))).setText(a.length > 2 ? a[2] : "");
			break;
		case "click":
			await(() -> reach(a[1], a.length > 2 ? Integer.parseInt(a[2]) : -1)).performClick();
			break;
		case "item":
			int nPosition = Integer.parseInt(a[2]);
			AdapterView<?> list = await(() -> list(a[1].equals("dialog") ? ((AlertDialog) openDialog()).getListView() : reach(a[1], -1), nPosition));
			if (list instanceof android.widget.Spinner)
				list.setSelection(nPosition);
			else
				list.performItemClick(row(list, nPosition), nPosition, list.getItemIdAtPosition(nPosition));
			break;
		case "back":
			Dialog dialog = openDialog();
			if (dialog != null)
				dialog.onBackPressed();
			else
				for (int nAction : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
					activity().dispatchKeyEvent(new KeyEvent(nAction, KeyEvent.KEYCODE_BACK));
			break;
		case "dialog":
			int nWhich = a[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : a[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
			await(() -> button((AlertDialog) openDialog(), nWhich)).performClick();
			break;
		case "rotate":
			m_bHeldLandscape = !m_bHeldLandscape;
			turnAsRequested();
			break;
		case "wait":
			waitFor(Long.parseLong(a[1]));
			return;
		case "screen":
			System.out.print(screen());
			return;
		case "seek":
			((ProgressBar) await(() -> reach(a[1], -1))).setProgress(Integer.parseInt(a[2]));
			break;
		case "resume":
			m_Controller.pause().resume();
			break;
		case "start":
			start();
			break;
		case "cloud":
			if (a[1].equals("drop"))
				StandInCloud.Get().Drop();
			else if (a[1].equals("event"))
				StandInCloud.Get().m_Events.Raise(a[2].split(" ")[0], Integer.parseInt(a[2].split(" ")[1]));
			else
				StandInCloud.Get().Kick(a[2]);
			break;
		case "sensor":
			String[] s = step.trim().split(" ");
			StandInCloud.Get().m_Iot.Sensor(s[1], s[2], Integer.parseInt(s[3]), Integer.parseInt(s[4]));
			break;
		case "home":
			m_bHome = true;
			break;
		case "services":
			runServices();
			break;
		case "notification":
			openNotification(a[1]);
			break;
		case "hold":
			AdapterView<?> held = await(() -> list(reach(a[1], -1), Integer.parseInt(a[2])));
			View row = row(held, Integer.parseInt(a[2]));
			touch("press", row, a);
			waitFor(1000);
			touch("release", row, a);
			break;
		case "qr":
			showQrCode(step.trim().substring(3));
			break;
		case "press":
		case "release":
		case "doubletap":
		case "swipe":
		case "pinch":
			touch(a[0], a[0].equals("release") ? null : await(() -> reach(a[1], -1)), step.trim().split(" "));
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
		waitFor(300);
	}

	/**
	 * The view (the nIndex-th with that id name, or the first when nIndex is -1) that a finger acts on, once it is there
	 * and no progress dialog covers the screen (the user waits for it to close), else null.
	 */
	private View reach(String szIdName, int nIndex) {
		if (openDialog() instanceof ProgressDialog)
			return null;
		return nIndex < 0 ? find(szIdName) : find(szIdName, nIndex);
	}

	/** The list (or spinner) once it has item nPosition, else null. */
	private static AdapterView<?> list(View view, int nPosition) {
		AdapterView<?> list = (AdapterView<?>) view;
		return list != null && list.getCount() > nPosition ? list : null;
	}

	/** The open dialog's button, once it shows, else null. */
	private static Button button(AlertDialog dialog, int nWhich) {
		Button button = dialog.getButton(nWhich);
		return button != null && button.isShown() ? button : null;
	}

	/** Row nPosition of the list as laid out on the screen: a row out of view is scrolled into view first. */
	private View row(AdapterView<?> list, int nPosition) throws Exception {
		if (list.getChildAt(nPosition - list.getFirstVisiblePosition()) == null) {
			list.setSelection(nPosition);
			waitFor(300);
		}
		View row = list.getChildAt(nPosition - list.getFirstVisiblePosition());
		if (row == null)
			throw new IllegalStateException("row " + nPosition + " is not laid out on the screen");
		return row;
	}

	/**
	 * Plays the host for started services: runs each one the app (or the push service) started, telling it which app
	 * is in front (the home screen after "home", else this one).
	 */
	@SuppressWarnings("unchecked")
	private void runServices() throws Exception {
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = m_bHome ? new ComponentName("com.android.launcher", "com.android.launcher.Launcher") : activity().getComponentName();
		shadowOf((ActivityManager) activity().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(front));
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
	}

	/** The user taps the app's notification (its "body", or its button "live" or "playback"): the activity it names starts as a new launch. */
	private void openNotification(String szWhere) throws Exception {
		Notification notification = shadowOf((NotificationManager) activity().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		if (!szWhere.equals("body")) {
			View shown = notification.contentView.apply(activity(), null);
			shown.findViewById(szWhere.equals("live") ? R.id.eventNotice_button_LiveView : R.id.eventNotice_button_Playback).performClick();
			intent = shadowOf(activity()).getNextStartedActivity();
		}
		start(intent);
	}

	/** Lets the stand-ins' threads run for the given time while the main looper follows the clock. */
	public void waitFor(long lMillis) throws InterruptedException {
		for (long l = 0; l < lMillis; l += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			turnAsRequested();
			showSurfaces(activity().getWindow().getDecorView());
		}
	}

	/**
	 * Turns the screen as the host does: to the orientation the app requests (setRequestedOrientation), else to the
	 * way the user holds the device (the rotate step).
	 */
	private void turnAsRequested() {
		int nRequested = activity().getRequestedOrientation();
		Configuration config = new Configuration(activity().getResources().getConfiguration());
		boolean bLand = nRequested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || nRequested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| nRequested != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && nRequested != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && m_bHeldLandscape;
		if (bLand == (config.orientation == Configuration.ORIENTATION_LANDSCAPE))
			return;
		RuntimeEnvironment.setQualifiers(bLand ? "+land" : "+port");
		config.orientation = bLand ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		m_Controller.configurationChange(config);
	}

	/**
	 * Plays the window manager for surfaces: a SurfaceView on the screen gets its surface (HostSurfaceView), and the
	 * SurfaceHolder callbacks that Robolectric stores and never calls hear that it was created and what size it has.
	 * As each frame it draws, it runs every view's computeScroll (a pager settles on its page).
	 */
	private void showSurfaces(View view) {
		view.computeScroll();
		if (view instanceof SurfaceView && view.isShown() && view.getWidth() > 0) {
			HostSurfaceView.Surface holder = (HostSurfaceView.Surface) ((HostSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
			if (!holder.m_bCreated) {
				holder.m_bCreated = true;
				for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			showSurfaces(((ViewGroup) view).getChildAt(i));
	}

	/**
	 * Fingers on the screen at the middle of a view, delivered to its window as the touch screen does: press (one
	 * finger down) and release (it lifts where it went down), doubletap, swipe DX DY [X Y] (one finger moves DX, DY pixels
	 * and lifts; it starts X, Y px off the middle when given), pinch D (two fingers 200 px apart move D px further apart; D below 0 brings them together).
	 */
	private void touch(String szGesture, View view, String[] args) {
		int[] at = new int[2];
		if (view != null)
			view.getLocationInWindow(at);
		float x = view == null ? m_fPressX : at[0] + view.getWidth() / 2f, y = view == null ? m_fPressY : at[1] + view.getHeight() / 2f;
		View window = view == null ? m_PressWindow : view.getRootView();
		long lTime = SystemClock.uptimeMillis();
		switch (szGesture) {
		case "press":
			m_lPressTime = lTime;
			m_fPressX = x;
			m_fPressY = y;
			m_PressWindow = window;
			window.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime, MotionEvent.ACTION_DOWN, x, y, 0));
			break;
		case "release":
			window.dispatchTouchEvent(MotionEvent.obtain(m_lPressTime, lTime, MotionEvent.ACTION_UP, x, y, 0));
			break;
		case "doubletap":
			for (long l : new long[] { 0, 150 }) {
				window.dispatchTouchEvent(MotionEvent.obtain(lTime + l, lTime + l, MotionEvent.ACTION_DOWN, x, y, 0));
				window.dispatchTouchEvent(MotionEvent.obtain(lTime + l, lTime + l + 50, MotionEvent.ACTION_UP, x, y, 0));
			}
			break;
		case "swipe":
			float dx = Float.parseFloat(args[2]), dy = Float.parseFloat(args[3]);
			if (args.length > 5) {
				// the finger starts X, Y px from the middle (e.g. on a page's empty part, beside its buttons)
				x += Float.parseFloat(args[4]);
				y += Float.parseFloat(args[5]);
			}
			window.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 5; i++)
				window.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime + 10 * i, i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * i / 5, y + dy * i / 5, 0));
			break;
		case "pinch":
			float d = Float.parseFloat(args[2]);
			MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
			fingers[1].id = 1;
			for (int i = 0; i <= 6; i++) {
				// one finger down, the second down, three moves, the second up, the first up
				float fHalf = 100 + d / 2 * Math.max(0, Math.min(i, 5) - 1) / 4;
				MotionEvent.PointerCoords[] where = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
				where[0].x = x - fHalf;
				where[1].x = x + fHalf;
				where[0].y = where[1].y = y;
				int nAction = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
						: i == 5 ? MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				window.dispatchTouchEvent(MotionEvent.obtain(lTime, lTime + 10 * i, nAction, i == 0 || i == 6 ? 1 : 2, fingers, where, 0, 0, 1, 1, 0, 0,
						InputDevice.SOURCE_TOUCHSCREEN, 0));
			}
			break;
		}
	}

	/**
	 * Plays the camera for the QR scanner: once the scanner's surface exists (showSurfaces), so it has opened the
	 * camera, hands it one preview frame (NV21) that shows TEXT as a QR code inside the scanner's target box.
	 */
	private void showQrCode(String szText) throws Exception {
		SurfaceView surface = (SurfaceView) find("sfvSource");
		View box = find("centerView");
		showSurfaces(surface);
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			for (Field field : callback.getClass().getDeclaredFields())
				if (field.getType() == Camera.class) {
					field.setAccessible(true);
					Camera camera = (Camera) field.get(callback);
					Camera.Size size = camera.getParameters().getPreviewSize();
					// the box in preview pixels, as the scanner crops it; the code fills three fifths of it, centred (larger codes, of 5 px modules, this zxing does not find)
					int nWidth = box.getWidth() * size.width / surface.getWidth(), nHeight = box.getHeight() * size.height / surface.getHeight();
					int nSide = Math.min(nWidth, nHeight) * 3 / 5;
					int nLeft = box.getLeft() * size.width / surface.getWidth() + (nWidth - nSide) / 2;
					int nTop = box.getTop() * size.height / surface.getHeight() + (nHeight - nSide) / 2;
					BitMatrix code = new QRCodeWriter().encode(szText, BarcodeFormat.QR_CODE, nSide, nSide);
					byte[] frame = new byte[size.width * size.height * 3 / 2];
					Arrays.fill(frame, (byte) 255);
					for (int y = 0; y < code.getHeight(); y++)
						for (int x = 0; x < code.getWidth(); x++)
							if (code.get(x, y))
								frame[(nTop + y) * size.width + nLeft + x] = 0;
					shadowOf(camera).invokeAutoFocusCallback(true, camera);
					shadowOf(camera).invokePreviewCallback(frame);
				}
		}
	}

	/** The dialog on top: the latest one shown that is still open (one shown over another may have closed). */
	public Dialog openDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				return dialogs.get(i);
		return null;
	}

	/** The view with the given id name, in the open dialog first, then on the screen. */
	public View find(String szIdName) {
		int nId = activity().getResources().getIdentifier(szIdName, "id", "com.mitato");
		Dialog dialog = openDialog();
		View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(nId) : null;
		if (view == null)
			view = activity().getWindow().getDecorView().findViewById(nId);
		if (view == null)
			throw new IllegalArgumentException("no view " + szIdName + " on the screen");
		return view;
	}

	/** The N-th view (from 0) with the given id name, in the open dialog if it has one, else on the screen, e.g. the button of list row N. */
	public View find(String szIdName, int nIndex) {
		List<View> views = new ArrayList<>();
		if (openDialog() != null)
			collect(openDialog().getWindow().getDecorView(), activity().getResources().getIdentifier(szIdName, "id", "com.mitato"), views);
		if (views.isEmpty())
			collect(activity().getWindow().getDecorView(), activity().getResources().getIdentifier(szIdName, "id", "com.mitato"), views);
		return views.get(nIndex);
	}

	/** The first text field in a view tree (the open dialog's, for "type dialog TEXT"). */
	private static View field(View view) {
		for (int i = 0; !(view instanceof android.widget.EditText) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (field(((ViewGroup) view).getChildAt(i)) != null)
				return field(((ViewGroup) view).getChildAt(i));
		return view instanceof android.widget.EditText ? view : null;
	}

	private static void collect(View view, int nId, List<View> views) {
		if (view.getId() == nId)
			views.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			collect(((ViewGroup) view).getChildAt(i), nId, views);
	}

	/** The visible views (id name, class, text, enabled/checked), the open dialog, the latest toast and the sounds played. */
	public String screen() {
		StringBuilder sb = new StringBuilder("== screen\n");
		print(activity().getWindow().getDecorView(), sb, "");
		Dialog dialog = openDialog();
		if (dialog != null) {
			sb.append("== dialog");
			if (dialog instanceof AlertDialog) {
				ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
				sb.append(" title=\"").append(shadow.getTitle()).append("\" message=\"").append(shadow.getMessage()).append('"');
				for (int nWhich : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					Button button = ((AlertDialog) dialog).getButton(nWhich);
					if (button != null && button.getVisibility() == View.VISIBLE)
						sb.append(" [").append(button.getText()).append(']');
				}
			}
			sb.append('\n');
			print(dialog.getWindow().getDecorView(), sb, "");
		}
		Intent started = shadowOf(activity()).peekNextStartedActivity();
		if (started != null)
			sb.append("== started ").append(started.getAction()).append(' ').append(started.getDataString()).append('\n');
		if (ShadowToast.getLatestToast() != null)
			sb.append("== toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
		SoundPool sounds = activity() instanceof MainActivity ? ((MainActivity) activity()).m_SoundPool : null;
		for (Field sound : sounds == null ? new Field[0] : R.raw.class.getFields())
			try {
				if (shadowOf(sounds).wasResourcePlayed(sound.getInt(null)))
					sb.append("== sound played ").append(sound.getName()).append('\n');
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		return sb.toString();
	}

	private void print(View view, StringBuilder sb, String szIndent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String szId = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		boolean bText = view instanceof TextView && ((TextView) view).getText().length() > 0;
		if (szId != null || bText) {
			sb.append(szIndent).append(szId == null ? "-" : szId).append(' ').append(view.getClass().getSimpleName());
			if (bText)
				sb.append(" \"").append(((TextView) view).getText()).append('"');
			if (!view.isEnabled())
				sb.append(" disabled");
			if (view instanceof Checkable && ((Checkable) view).isChecked())
				sb.append(" checked");
			if (view instanceof android.widget.ImageView && view.isSelected())
				sb.append(" selected");
			if (view instanceof AdapterView)
				sb.append(" items=").append(((AdapterView<?>) view).getCount());
			if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate())
				sb.append(" progress=").append(((ProgressBar) view).getProgress());
			sb.append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), sb, szId != null || bText ? szIndent + "  " : szIndent);
	}
}
