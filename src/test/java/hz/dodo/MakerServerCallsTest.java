package hz.dodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import hz.dodo.server.MakerServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** PostLog, UpVersion and RC_GET against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MakerServerCallsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	HttpServer server;
	File data;
	Activity act;
	int vc;

	@Before
	public void start() throws Exception {
		data = tmp.newFolder();
		server = MakerServer.start(0, data);
		System.setProperty("hz.dodo.server", "http://127.0.0.1:" + server.getAddress().getPort());
		act = Robolectric.buildActivity(Activity.class).setup().get();
		vc = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("hz.dodo.server");
	}

	/** the value the callback stored, as seen on the main thread; "main" is prefixed when it ran there */
	static String await(AtomicReference<String> box) throws InterruptedException {
		// Up to 400 rounds of 10 ms, about 4 s, before null is returned; idling the main looper
		// each round lets callbacks posted there run.
		for (int i = 0; i < 400 && box.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return box.get();
	}

	static String onMain(Object v) {
		// The prefix lets the asserts prove that callbacks reach the main thread.
		return (Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + v;
	}

	String post(String params, String tag) throws InterruptedException {
		AtomicReference<String> box = new AtomicReference<>();
		new PostLog((code, t) -> box.set(onMain(code + " " + t)), act).post(0, params, tag);
		return await(box);
	}

	String update() throws InterruptedException {
		AtomicReference<String> box = new AtomicReference<>();
		new UpVersion(act, 1080, 1845).update(status -> box.set(onMain(status)));
		return await(box);
	}

	@Test
	public void feedbackIsStoredAndReportedOnTheMainThread() throws Exception {
		assertEquals("main 0 feedback", post("action=feedback&content=下雨了\n好&tel=123&channel=C00", "feedback"));
		String stored = new String(Files.readAllBytes(new File(data, "posts.txt").toPath()), StandardCharsets.UTF_8);
		// The stored record escapes the line break as "\n" text, so one post stays on one line.
		assertTrue(stored, stored.endsWith("\t0\taction=feedback&content=下雨了\\n好&tel=123&channel=C00\n"));
	}

	@Test
	public void postFailsWithoutServer() throws Exception {
		server.stop(0);
		// With the server stopped the post must not succeed. With the property cleared the code is
		// -1 and the text null.
		assertNotEquals("main 0 feedback", post("action=launcher", "feedback"));
		System.clearProperty("hz.dodo.server");
		assertEquals("main -1 null", post("error=sendBro", null));
	}

	@Test
	public void updateSaysLatestOrOffersNewer() throws Exception {
		// Statuses: 2 latest, also when there is no version.txt; 3 newer, with an offer dialog; 1
		// bad answer; -1 no server.
		assertEquals("main 2", update()); // no version.txt: "NA"
		Files.write(new File(data, "version.txt").toPath(), (act.getPackageName() + " " + vc + " 1.0 http://127.0.0.1/a.apk\n").getBytes());
		assertEquals("main 2", update());
		Files.write(new File(data, "version.txt").toPath(), (act.getPackageName() + " " + (vc + 1) + " 2.0 http://127.0.0.1/a.apk\n").getBytes());
		assertEquals("main 3", update());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateFailsWithoutServerOrOnBadAnswer() throws Exception {
		// A line without a version number is a bad answer.
		Files.write(new File(data, "version.txt").toPath(), (act.getPackageName() + " new\n").getBytes());
		assertEquals("main 1", update());
		System.clearProperty("hz.dodo.server");
		assertEquals("main -1", update());
	}

	String get(String url) throws InterruptedException {
		AtomicReference<String> box = new AtomicReference<>();
		new RC_GET(new RC_GET.NetGetCallBack() {
			@Override
			public void recGetRes(InputStream result, int size, String tag, String tagg) {
				// tag and tagg are joined so that "ab" shows both came back.
				box.set("res " + StrUtil.getString(result) + " " + tag + tagg);
			}

			@Override
			public void recGetErr(String error, String tag, String tagg) {
				box.set("err " + tag + tagg);
			}
		}, url, "a", "b");
		return await(box);
	}

	@Test
	public void speechComponentQueryGoesToTheSettingsHost() throws Exception {
		// While the property is set the answer comes from appdown.txt and the update.example host
		// is not reached; once it is cleared the call errs.
		String url = "http://update.example/appupdate/appdown?pkg=com.lantatix.lx_lite&channel=99";
		assertEquals("res NA ab", get(url));
		Files.write(new File(data, "appdown.txt").toPath(), "com.lantatix.lx_lite http://127.0.0.1/Qeek_lx_lite.apk\n".getBytes());
		assertEquals("res http://127.0.0.1/Qeek_lx_lite.apk ab", get(url));
		System.clearProperty("hz.dodo.server");
		assertEquals("err ab", get(url));
	}
}
