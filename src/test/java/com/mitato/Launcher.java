package com.mitato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitato.config.ClientConfig;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start: plays the host's part under Robolectric. It starts MainActivity through the manifest's
 * launcher intent and acts for the user's fingers from a steps file (-Dsteps=FILE), one step a line:
 * set FIELD VALUE (a Version switch, before the start) | file NAME TEXT (a file in the app folder, before the start) | type ID TEXT | click ID | item ID POSITION | back |
 * dialog positive|negative|neutral | rotate | wait MS | screen; as the host: start (the app again) | qr TEXT (the
 * camera shows a QR code) | cloud drop | cloud kick USER (the cloud's side). It prints the screen at the end.
 * It never stops or destroys the activity (the app exits in onStop/onDestroy) and ends with System.exit.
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

	@Test
	public void launch() throws Exception {
		String szSteps = System.getProperty("steps", "");
		List<String> steps = szSteps.isEmpty() ? new ArrayList<String>() : Files.readAllLines(new File(szSteps).toPath());
		while (!steps.isEmpty() && (steps.get(0).startsWith("set ") || steps.get(0).startsWith("file ")))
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
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mitato");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		m_Controller = Robolectric.buildActivity(cls, intent).setup();
		return m_Controller.get();
	}

	public Activity activity() {
		return m_Controller.get();
	}

	/** Runs one step of a steps file. */
	public void run(String step) throws Exception {
		String[] a = step.trim().split(" ", 3);
		switch (a[0]) {
		case "":
		case "#":
			return;
		case "set":
			Version.class.getField(a[1]).set(null, a[2].equals("true") || a[2].equals("false") ? (Object) Boolean.valueOf(a[2]) : a[2]);
			return;
		case "file":
			Files.write(new File(ClientConfig.getDefaultAppRootPath(), a[1]).toPath(), a[2].getBytes());
			return;
		case "type":
			((TextView) find(a[1])).setText(a.length > 2 ? a[2] : "");
			break;
		case "click":
			find(a[1]).performClick();
			break;
		case "item":
			AdapterView<?> list = a[1].equals("dialog") ? ((AlertDialog) openDialog()).getListView() : (AdapterView<?>) find(a[1]);
			int nPosition = Integer.parseInt(a[2]);
			if (list instanceof android.widget.Spinner)
				list.setSelection(nPosition);
			else
				list.performItemClick(list.getChildAt(nPosition - list.getFirstVisiblePosition()), nPosition, list.getItemIdAtPosition(nPosition));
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
			((AlertDialog) openDialog()).getButton(nWhich).performClick();
			break;
		case "rotate":
			Configuration config = new Configuration(activity().getResources().getConfiguration());
			boolean bLand = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
			RuntimeEnvironment.setQualifiers(bLand ? "+land" : "+port");
			config.orientation = bLand ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
			m_Controller.configurationChange(config);
			break;
		case "wait":
			waitFor(Long.parseLong(a[1]));
			return;
		case "screen":
			System.out.print(screen());
			return;
		case "start":
			start();
			break;
		case "cloud":
			if (a[1].equals("drop"))
				StandInCloud.Get().Drop();
			else
				StandInCloud.Get().Kick(a[2]);
			break;
		case "qr":
			showQrCode(step.trim().substring(3));
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
		waitFor(300);
	}

	/** Lets the stand-ins' threads run for the given time while the main looper follows the clock. */
	public void waitFor(long lMillis) throws InterruptedException {
		for (long l = 0; l < lMillis; l += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Plays the camera for the QR scanner: calls the SurfaceHolder callbacks (Robolectric stores them and never
	 * calls them) so the scanner opens the camera, then hands it one preview frame (NV21) that shows TEXT as a QR
	 * code inside the scanner's target box.
	 */
	private void showQrCode(String szText) throws Exception {
		SurfaceView surface = (SurfaceView) find("sfvSource");
		View box = find("centerView");
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.OPAQUE, surface.getWidth(), surface.getHeight());
			for (Field field : callback.getClass().getDeclaredFields())
				if (field.getType() == Camera.class) {
					field.setAccessible(true);
					Camera camera = (Camera) field.get(callback);
					Camera.Size size = camera.getParameters().getPreviewSize();
					// the box in preview pixels, as the scanner crops it; the code fills four fifths of it, centred
					int nWidth = box.getWidth() * size.width / surface.getWidth(), nHeight = box.getHeight() * size.height / surface.getHeight();
					int nSide = Math.min(nWidth, nHeight) * 4 / 5;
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

	public Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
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

	/** The visible views (id name, class, text, enabled/checked), the open dialog and the latest toast. */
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
