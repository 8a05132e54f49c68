/*
 * Stand-in for the vendor's app API server (CommonData.fankui), which can't be had: a small HTTP
 * server for this machine. GET /app/api/tuijian serves the recommended apps from a JSON data file
 * ("{host}" in it becomes this server's address); POST /app/api/yijian stores each feedback form
 * as one JSON line in a file and answers {"code":0}; GET /icons/NAME serves the icons beside the
 * data file. Run (Gson on the class path): mvn -q exec:java -Dexec.mainClass=vendorapi.ApiServer
 * -Dexec.args="[port] [apps.json] [feedback file]".
 */
package vendorapi;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

	private final HttpServer server;
	private final File appsFile;
	private final File feedbackFile;

	/** port 0 takes a free one; the server listens on the loopback address only. */
	public ApiServer(int port, File appsFile, File feedbackFile) throws IOException {
		this.appsFile = appsFile;
		this.feedbackFile = feedbackFile;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/app/api/tuijian", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String json = new String(Files.readAllBytes(ApiServer.this.appsFile.toPath()), "UTF-8");
				send(ex, 200, json.replace("{host}", "http://127.0.0.1:" + getPort()));
			}
		});
		server.createContext("/app/api/yijian", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if (!"POST".equals(ex.getRequestMethod())) {
					send(ex, 405, "{\"code\":1}");
					return;
				}
				Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"));
				String content = form.get("content");
				if (content == null || content.trim().isEmpty()) {
					send(ex, 200, "{\"code\":2}");
					return;
				}
				synchronized (ApiServer.this) {
					OutputStream out = new FileOutputStream(ApiServer.this.feedbackFile, true);
					out.write((new Gson().toJson(form) + "\n").getBytes("UTF-8"));
					out.close();
				}
				send(ex, 200, "{\"code\":0}");
			}
		});
		server.createContext("/icons/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String name = new File(ex.getRequestURI().getPath()).getName();
				File icon = new File(new File(ApiServer.this.appsFile.getParentFile(), "icons"), name);
				if (!icon.isFile()) {
					send(ex, 404, "");
					return;
				}
				byte[] body = Files.readAllBytes(icon.toPath());
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
	}

	public ApiServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address TypeApi takes as its "api_url" setting. */
	public String getApiUrl() {
		return "http://127.0.0.1:" + getPort() + "/app/api";
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8907;
		File apps = new File(args.length > 1 ? args[1] : "stubs/vendorapi/data/tuijian.json");
		File feedback = new File(args.length > 2 ? args[2] : "feedback.jsonl");
		ApiServer s = new ApiServer(port, apps, feedback).start();
		System.out.println("API at " + s.getApiUrl() + ", feedback in " + feedback.getAbsolutePath());
	}
}
