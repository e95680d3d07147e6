/*
 * Stand-in for the phone (device/user side): a landscape 800x480 px screen under Robolectric
 * (sdk 35) that starts the manifest's launcher activity and plays a phone's part. Started by
 * stubs/device; not a test (its name does not end in Test, so surefire skips it).
 */
package com.melrovel.shrimpocalypsefree.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import javax.microedition.khronos.egl.StandInGPU;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the phone the app runs on: a landscape 800x480 px screen under Robolectric (sdk 35)
 * that starts the manifest's launcher activity, keeps the activity stack, shows dialogs and toasts,
 * gives MediaPlayer the raw clips, creates SurfaceView surfaces, loads WebView pages over the network
 * (stubs/hosts points the score hosts at ScoreServer) and reads user commands from standard input:
 * screen, tap, type, select, back, key, touch, drag, wait, shot. Started by stubs/device. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device
{
	public static void main(String[] args)
	{
		org.junit.runner.Result r = new JUnitCore().run(Device.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** One activity of the stack: its controller, the request code it was started with, whether it is stopped. */
	static class Entry
	{
		ActivityController<? extends Activity> c;
		int request;
		boolean paused, stopped;
		Activity a() { return c.get(); }
	}

	private final List<Entry> mStack = new ArrayList<>();
	private final Set<SurfaceView> mSurfaces = new LinkedHashSet<>();
	private final Map<WebView, String> mPages = new HashMap<>();
	private Activity mAny;
	private int mToastsSeen;
	private final String mPackage = RuntimeEnvironment.getApplication().getPackageName();

	@Test
	public void run() throws Exception
	{
		ScoreServer.start();
		// Frames (layout, drawing, view animations) come only as the clock advances, not all at once.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));
		Context app = RuntimeEnvironment.getApplication();
		for (java.lang.reflect.Field f : Class.forName(mPackage + ".R$raw").getFields())
		{
			int id = f.getInt(null);
			try (InputStream clip = app.getResources().openRawResource(id))
			{
				// The clip ends after its length; a looping one starts over (Robolectric's own completion
				// event schedules the next loop twice, so the events double each loop).
				ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(clipMillis(clip), 0);
				info.events.clear();
				info.scheduleEventAtOffset(info.duration, (mp, smp) -> {
					if (mp.isLooping())
					{
						ReflectionHelpers.setField(smp, "startOffset", 0);
						ReflectionHelpers.setField(smp, "startTime", SystemClock.uptimeMillis());
					}
					else
					{
						smp.doStop();
						smp.invokeCompletionListener();
					}
				});
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mPackage + "/" + id), info);
			}
			catch (android.content.res.Resources.NotFoundException e) { /* R names a clip the resources do not hold */ }
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(mPackage);
		open(launch, -1);
		step(40);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; )
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try
			{
				command(line.split("\\s+", 3));
			}
			catch (Throwable e)
			{
				System.out.println("  ! " + e);
				e.printStackTrace();
			}
			step(40);
		}
		while (!mStack.isEmpty()) close(mStack.size() - 1, false);
		System.out.println("(app closed)");
	}

	/** Length of a WAV clip in ms from its header; 1000 when the clip is no WAV. */
	private static int clipMillis(InputStream in) throws Exception
	{
		ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
		// Clip lengths come only from WAV headers; any other format is given 1000 ms, whatever its
		// real length.
		if (b.limit() < 12 || b.getInt(0) != 0x46464952) return 1000; // "RIFF"
		int byteRate = 0;
		for (int p = 12; p + 8 <= b.limit(); p += 8 + b.getInt(p + 4) + (b.getInt(p + 4) & 1))
		{
			if (b.getInt(p) == 0x20746d66) byteRate = b.getInt(p + 16); // "fmt "
			if (b.getInt(p) == 0x61746164 && byteRate > 0) return (int) (b.getInt(p + 4) * 1000L / byteRate); // "data"
		}
		return 1000;
	}

	// ---------------------------------------------------------------- the activity stack

	private Entry top()
	{
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
	}

	private String name(Activity a)
	{
		return a.getClass().getSimpleName();
	}

	/** Starts an activity on top, as the phone does: the one below pauses, the new one comes up, the one below stops. */
	private void open(Intent intent, int request) throws Exception
	{
		// An intent for another app is printed and dropped, where a phone would start that app.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(mPackage))
		{
			System.out.println("  [intent for another app: " + intent.getAction() + " " + intent.getDataString() + " - not followed]");
			return;
		}
		Entry below = top();
		if (below != null && !below.paused)
		{
			below.c.pause();
			below.paused = true;
		}
		Entry e = new Entry();
		e.c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		e.request = request;
		mStack.add(e);
		mAny = e.a();
		System.out.println("  [start " + name(e.a()) + "]");
		e.c.setup();
		if (below != null && !below.stopped && !e.a().isFinishing())
		{
			syncSurfaces();
			below.c.stop();
			below.stopped = true;
		}
	}

	/** Removes a finishing activity; if it was on top the one below resumes and gets its result. */
	private void close(int i, boolean resumeBelow)
	{
		Entry e = mStack.remove(i);
		System.out.println("  [finish " + name(e.a()) + "]");
		if (!e.paused) e.c.pause();
		syncSurfaces();
		Entry b = top();
		if (resumeBelow && i == mStack.size() && b != null)
		{
			if (b.stopped) b.c.restart();
			if (e.request >= 0)
				shadowOf(b.a()).callOnActivityResult(e.request, shadowOf(e.a()).getResultCode(), shadowOf(e.a()).getResultIntent());
			b.c.resume();
			b.paused = b.stopped = false;
			System.out.println("  [resume " + name(b.a()) + "]");
		}
		if (!e.stopped) e.c.stop();
		e.c.destroy();
	}

	/** Runs what is due on the main thread, then follows started and finished activities, surfaces and page loads. */
	private void settle() throws Exception
	{
		for (boolean changed = true; changed; )
		{
			ShadowLooper.idleMainLooper();
			changed = false;
			ShadowActivity.IntentForResult started = mAny == null ? null : shadowOf(mAny).getNextStartedActivityForResult();
			if (started != null)
			{
				open(started.intent, started.requestCode);
				changed = true;
				continue;
			}
			for (int i = mStack.size() - 1; i >= 0 && !changed; i--)
				if (mStack.get(i).a().isFinishing())
				{
					close(i, true);
					changed = true;
				}
		}
		syncSurfaces();
		loadPages();
	}

	/** A surface exists for each SurfaceView shown in the top activity; others are destroyed. */
	private void syncSurfaces()
	{
		Set<SurfaceView> shown = new LinkedHashSet<>();
		if (top() != null) for (View v : views(top().a().getWindow().getDecorView(), false)) if (v instanceof SurfaceView) shown.add((SurfaceView) v);
		for (SurfaceView s : new ArrayList<>(mSurfaces))
			if (!shown.contains(s))
			{
				mSurfaces.remove(s);
				ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(s).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceDestroyed(h);
			}
		for (SurfaceView s : shown)
			if (mSurfaces.add(s))
			{
				ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(s).getFakeSurfaceHolder();
				// A surface whose view has no size yet is reported as 800x480 rather than
				// measured, and the format is always RGB_565.
				int w = s.getWidth() > 0 ? s.getWidth() : 800, ht = s.getHeight() > 0 ? s.getHeight() : 480;
				for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks()))
				{
					cb.surfaceCreated(h);
					cb.surfaceChanged(h, PixelFormat.RGB_565, w, ht);
				}
			}
	}

	/** The page a WebView was asked for is fetched here and the app's WebViewClient told how it went. */
	private void loadPages()
	{
		if (top() == null) return;
		for (View v : views(top().a().getWindow().getDecorView(), false))
		{
			if (!(v instanceof WebView)) continue;
			WebView w = (WebView) v;
			ShadowWebView sw = shadowOf(w);
			String url = sw.getLastLoadedUrl();
			if (url == null) continue;
			// Only the last requested URL is fetched, once, with a plain HttpURLConnection;
			// scripts and linked resources a WebView would load are not fetched.
			ReflectionHelpers.setField(sw, "lastUrl", null);
			WebViewClient client = sw.getWebViewClient() != null ? sw.getWebViewClient() : new WebViewClient();
			client.onPageStarted(w, url, null);
			try
			{
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				// An HTTP status of 400 or more still counts as a finished page, and the client
				// gets no onReceivedHttpError as it would from a real WebView.
				String html = new String((con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream()).readAllBytes(), "UTF-8");
				// The page is turned into plain text for printing, with cells, rows and breaks as
				// spaces and lines and three entities decoded; nothing is rendered.
				mPages.put(w, html.replaceAll("(?i)</t[dh]>", " ").replaceAll("(?i)</tr>|<br>|</p>", "\n").replaceAll("<[^>]*>", "")
						.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replaceAll("(?m)^[ \\t]+|[ \\t]+$", "").replaceAll("\n+", "\n").trim());
				client.onPageFinished(w, url);
			}
			catch (Exception e)
			{
				mPages.put(w, "(page failed: " + e + ")");
				// Any failure, not just a refused connection, reaches the client as ERROR_CONNECT.
				client.onReceivedError(w, WebViewClient.ERROR_CONNECT, e.toString(), url);
			}
		}
	}

	// ---------------------------------------------------------------- views

	/** The dialog showing over the top activity, if any. */
	private Dialog dialog()
	{
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
		{
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
			if (d.isShowing() && top() != null && (c == top().a() || d.getOwnerActivity() == top().a())) found = d;
		}
		return found;
	}

	private View root()
	{
		Dialog d = dialog();
		return d != null ? d.getWindow().getDecorView() : top().a().getWindow().getDecorView();
	}

	/** The views of a tree (the shown ones only, if asked), not looking into adapter views' rows. */
	private static List<View> views(View v, boolean shownOnly)
	{
		List<View> out = new ArrayList<>();
		if (shownOnly && v.getVisibility() != View.VISIBLE) return out;
		out.add(v);
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), shownOnly));
		return out;
	}

	private String idName(View v)
	{
		try
		{
			return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private String resName(Drawable d)
	{
		if (d == null) return null;
		try
		{
			int id = ((ShadowDrawable) Shadow.extract(d)).getCreatedFromResId();
			return (id >>> 24) == 0x7f ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** All shown text of a view and its children, joined. */
	private String text(View v)
	{
		StringBuilder sb = new StringBuilder();
		for (View c : views(v, true))
			if (c instanceof ImageView && resName(((ImageView) c).getDrawable()) != null) sb.append(sb.length() > 0 ? " | " : "").append("img=").append(resName(((ImageView) c).getDrawable()));
			else if (c instanceof TextView && ((TextView) c).getText().length() > 0)
				sb.append(sb.length() > 0 ? " | " : "").append(((TextView) c).getText().toString().replace("\n", "\\n"))
						.append(c instanceof Checkable ? (((Checkable) c).isChecked() ? " [x]" : " [ ]") : "");
			else if (c instanceof Checkable) sb.append(((Checkable) c).isChecked() ? " [x]" : " [ ]");
		return sb.toString();
	}

	private void print(View v)
	{
		String id = idName(v);
		StringBuilder sb = new StringBuilder("  ").append(id == null ? "-" : id).append(" ").append(v.getClass().getSimpleName());
		if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append("\"");
		if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
		if (!v.isEnabled()) sb.append(" (disabled)");
		if (v instanceof ImageView && resName(((ImageView) v).getDrawable()) != null) sb.append(" img=").append(resName(((ImageView) v).getDrawable()));
		if (resName(v.getBackground()) != null) sb.append(" bg=").append(resName(v.getBackground()));
		if (v instanceof SurfaceView && mSurfaces.contains(v)) sb.append(" (surface ").append(v.getWidth()).append("x").append(v.getHeight()).append(", drawn by GL)");
		if (v instanceof Spinner) sb.append(" selected ").append(((Spinner) v).getSelectedItemPosition()).append(": ").append(((Spinner) v).getSelectedItem());
		boolean app = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f;
		if (!app && !(v instanceof TextView && ((TextView) v).getText().length() > 0) && !(v instanceof ListView) && !(v instanceof SurfaceView) && sb.indexOf("img=") < 0) return;
		System.out.println(sb);
		if (v instanceof WebView) System.out.println("    page: " + String.valueOf(mPages.get(v)).replace("\n", "\n          "));
		if (v instanceof ListView)
			for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++)
				System.out.println("    row " + i + ": " + text(((ListView) v).getAdapter().getView(i, null, (ListView) v)));
	}

	private void screen()
	{
		Entry t = top();
		if (t == null)
		{
			System.out.println("  (home screen: the app has no activity)");
			return;
		}
		System.out.println("  == " + name(t.a()) + " ==");
		for (View v : views(t.a().getWindow().getDecorView(), true)) print(v);
		Dialog d = dialog();
		if (d != null)
		{
			CharSequence title = shadowOf(d).getTitle();
			System.out.println("  -- dialog " + d.getClass().getSimpleName() + (title != null ? " \"" + title + "\"" : "") + " --");
			for (View v : views(d.getWindow().getDecorView(), true)) print(v);
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; mToastsSeen < toasts.size(); mToastsSeen++)
			System.out.println("  toast: \"" + ReflectionHelpers.getField(Shadow.extract(toasts.get(mToastsSeen)), "text") + "\"");
	}

	/** The view named by id or by shown text (a list row by its text), or null. */
	private Object[] find(String key)
	{
		for (View v : views(root(), true))
			if (key.equals(idName(v))) return new Object[] {v};
		for (View v : views(root(), true))
		{
			if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(key)) return new Object[] {v};
			if (v instanceof ListView)
				for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++)
				{
					View row = ((ListView) v).getAdapter().getView(i, null, (ListView) v);
					for (View c : views(row, true))
						if (c instanceof TextView && ((TextView) c).getText().toString().trim().equalsIgnoreCase(key)) return new Object[] {v, row, i};
				}
		}
		System.out.println("  no \"" + key + "\" on the screen");
		return null;
	}

	// ---------------------------------------------------------------- commands

	/**
	 * Time passes in frames of 20 ms: the main looper and clock advance, and the GL thread runs a
	 * frame that sees it. Without a surface a frame lasts 20 ms, so the app's own threads (a score
	 * post) get the time too.
	 */
	private void step(long ms) throws Exception
	{
		for (long left = ms; left > 0; left -= 20)
		{
			int swaps = StandInGPU.sSwaps;
			ShadowLooper.idleMainLooper(Math.min(20, left), TimeUnit.MILLISECONDS);
			for (long end = System.currentTimeMillis() + 50; !mSurfaces.isEmpty() && StandInGPU.sSwaps == swaps && System.currentTimeMillis() < end; ) Thread.sleep(1);
			if (mSurfaces.isEmpty()) Thread.sleep(Math.min(20, left));
			settle();
		}
	}

	private void touchEvent(int action, long down, float x, float y)
	{
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		Dialog d = dialog();
		if (d != null)
		{
			int[] at = new int[2];
			d.getWindow().getDecorView().getLocationOnScreen(at);
			ev.offsetLocation(-at[0], -at[1]);
			d.dispatchTouchEvent(ev);
		}
		else if (top() != null) top().a().dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void command(String[] w) throws Exception
	{
		String cmd = w[0], a = w.length > 1 ? w[1] : "", rest = w.length > 2 ? w[2] : "";
		if (cmd.equals("wait"))
		{
			step((long) (Double.parseDouble(a) * 1000));
			return;
		}
		if (top() == null && !cmd.equals("screen"))
		{
			System.out.println("  the app is closed");
			return;
		}
		switch (cmd)
		{
			case "screen":
				screen();
				break;
			case "tap":
			{
				Object[] f = find(w.length > 2 ? a + " " + rest : a);
				if (f == null) break;
				View v = (View) f[0];
				if (f.length > 1)
					((ListView) v).performItemClick((View) f[1], (Integer) f[2], ((ListView) v).getItemIdAtPosition((Integer) f[2]));
				else
				{
					while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
					if (!v.isEnabled()) System.out.println("  (disabled: nothing happens)");
					else v.performClick();
				}
				break;
			}
			case "type":
			{
				Object[] f = find(a);
				if (f == null) break;
				TextView field = (TextView) f[0];
				field.requestFocus();
				InputConnection ic = field.onCreateInputConnection(new EditorInfo());
				for (char ch : rest.toCharArray()) ic.commitText(String.valueOf(ch), 1);
				break;
			}
			case "select":
			{
				Object[] f = find(a);
				if (f == null) break;
				if (!((View) f[0]).isEnabled()) System.out.println("  (disabled: nothing happens)");
				else ((Spinner) f[0]).setSelection(Integer.parseInt(rest));
				break;
			}
			case "back":
			case "key":
			{
				int code = cmd.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.keyCodeFromString(a);
				if (code == KeyEvent.KEYCODE_UNKNOWN) System.out.println("  unknown key " + a);
				Dialog d = dialog();
				for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
				{
					KeyEvent ev = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0);
					if (d != null) d.dispatchKeyEvent(ev);
					else top().a().dispatchKeyEvent(ev);
				}
				break;
			}
			case "touch":
			{
				long down = SystemClock.uptimeMillis();
				touchEvent(MotionEvent.ACTION_DOWN, down, Float.parseFloat(a), Float.parseFloat(w[2]));
				step(50);
				touchEvent(MotionEvent.ACTION_UP, down, Float.parseFloat(a), Float.parseFloat(w[2]));
				break;
			}
			case "drag":
			{
				String[] p = (a + " " + rest).split("\\s+");
				float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]), x2 = Float.parseFloat(p[2]), y2 = Float.parseFloat(p[3]);
				long down = SystemClock.uptimeMillis();
				touchEvent(MotionEvent.ACTION_DOWN, down, x1, y1);
				for (int i = 1; i <= 10; i++)
				{
					step(30);
					touchEvent(MotionEvent.ACTION_MOVE, down, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
				}
				step(30);
				touchEvent(MotionEvent.ACTION_UP, down, x2, y2);
				break;
			}
			case "shot":
			{
				View r = top().a().getWindow().getDecorView();
				Bitmap b = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(b);
				r.draw(canvas);
				Dialog d = dialog();
				if (d != null)
				{
					View dv = d.getWindow().getDecorView();
					// The dialog is drawn centred over the activity, not at its window's own
					// position and with no dim behind it.
					canvas.translate((r.getWidth() - dv.getWidth()) / 2f, (r.getHeight() - dv.getHeight()) / 2f);
					dv.draw(canvas);
				}
				try (FileOutputStream out = new FileOutputStream(a)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
				System.out.println("  wrote " + a + " (" + b.getWidth() + "x" + b.getHeight() + ")");
				break;
			}
			default:
				System.out.println("  unknown command; use screen, tap, type, select, back, key, touch, drag, wait, shot");
		}
	}
}
