/*
 * STAND-IN for the report and developer-messages server that ReportGenerator talks to, which
 * can't be had here. Tests and tries start it on 127.0.0.1 and point the app at address() through
 * the system property wiicontroller.server. It keeps the compatibility reports posted to it
 * (?action=submit), answering "NOTNEEDED" once it already holds one from that manufacturer and
 * model for that app version, and serves the developer messages given to it
 * (messages.php?action=latest for the newest, action=all for all, newest first).
 */
package devsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ReportServer {

	public final ArrayList<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private final ArrayList<String> messages = new ArrayList<String>();
	private final ArrayList<Long> times = new ArrayList<Long>();
	private final HttpServer server;

	public ReportServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wiicontroller-report/", this::handle);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/wiicontroller-report/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * A one-line message posted at time (ms), for app versions up to version, for the devices that
	 * filter lets through ("tag|-tag|...", "<all>" for every device).
	 */
	public synchronized void addMessage(long time, int version, String filter, String text) {
		int at = 0;
		while (at < times.size() && times.get(at) > time) {
			at++;
		}
		times.add(at, time);
		messages.add(at, "t" + time + "\nv" + version + "\n" + filter + "\n" + text + "\n");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String query = String.valueOf(exchange.getRequestURI().getRawQuery());
		StringBuilder reply = new StringBuilder();
		int status = 200;
		if (exchange.getRequestURI().getPath().endsWith("/messages.php")) {
			reply.append("WCMS\n");
			for (int i = 0; i < messages.size() && (i == 0 || !query.contains("action=latest")); i++) {
				reply.append(messages.get(i));
			}
		} else if (query.startsWith("action=submit")) {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String field : body.split("&")) {
				String[] pair = field.split("=", 2);
				form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
			}
			boolean known = false;
			for (Map<String, String> report : reports) {
				known |= report.get("manufacturer").equals(form.get("manufacturer")) && report.get("model").equals(form.get("model"))
						&& report.get("appversion").equals(form.get("appversion"));
			}
			reports.add(form);
			reply.append(known ? "NOTNEEDED\n" : "OK\n");
		} else {
			status = 404;
			reply.append("Not found\n");
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
