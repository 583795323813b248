/*
 * A STAND-IN for the maker's server (usage log and feedback intake, update check, speech-component
 * download info), which cannot be had. hz.dodo.PostLog, UpVersion and RC_GET reach it through the
 * Java system property hz.dodo.server = http://127.0.0.1:{port}.
 *
 * Wire format (all bodies UTF-8 plain text):
 *   POST /log?type={type}&pkg={package}   body: the k=v&k=v params as the app gave them
 *        -> 200 "OK"; appends "{epoch ms}\t{pkg}\t{type}\t{body, line breaks as \n}" to {dataDir}/posts.txt
 *   GET  /version?pkg={package}&vc={versionCode}&channel={channel}
 *        -> 200 the rest of the line "{pkg} {versionCode} {versionName} {apkUrl}" of {dataDir}/version.txt,
 *           or "NA" when the package isn't listed
 *   GET  /appupdate/appdown?pkg={package}&channel={channel}
 *        -> 200 the rest of the line "{pkg} {apkUrl}" of {dataDir}/appdown.txt, or "NA"
 *
 * Run: java hz.dodo.server.MakerServer {port} {dataDir}   (port 0: any free port, printed)
 */
package hz.dodo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class MakerServer {
	public static void main(String[] args) throws IOException {
		HttpServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("maker server on http://127.0.0.1:" + s.getAddress().getPort());
	}

	/** Serves on 127.0.0.1:port (0: a free one, see getAddress()); stop() ends it. */
	public static HttpServer start(int port, final File dir) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.createContext("/log", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String line = System.currentTimeMillis() + "\t" + param(ex, "pkg") + "\t" + param(ex, "type") + "\t"
					+ body.replaceAll("\r\n|\r|\n", "\\\\n") + "\n";
			synchronized (MakerServer.class) {
				dir.mkdirs();
				Files.write(new File(dir, "posts.txt").toPath(), line.getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			reply(ex, "OK");
		});
		s.createContext("/version", ex -> reply(ex, lookup(new File(dir, "version.txt"), param(ex, "pkg"))));
		s.createContext("/appupdate/appdown", ex -> reply(ex, lookup(new File(dir, "appdown.txt"), param(ex, "pkg"))));
		s.start();
		return s;
	}

	static String param(HttpExchange ex, String key) {
		String q = ex.getRequestURI().getQuery();
		if (q != null)
			for (String kv : q.split("&"))
				if (kv.startsWith(key + "="))
					return kv.substring(key.length() + 1);
		return "";
	}

	/** the rest of the line of file starting with "{pkg} ", or "NA" */
	static String lookup(File file, String pkg) throws IOException {
		if (file.exists())
			for (String l : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
				if (l.startsWith(pkg + " "))
					return l.substring(pkg.length() + 1).trim();
		return "NA";
	}

	static void reply(HttpExchange ex, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
