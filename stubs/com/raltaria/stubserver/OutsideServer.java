// Stand-in for the outside servers the app calls, which cannot be had here: api.launcher.example
// (game/video catalogue, start shows), api.tvstore.example (ROM tool and setting updates, app
// store), download.tvstore.example (files), api.update-host.example over https (app updates),
// route.showapi.com (caller's address, weather), city.ip138.com (address page) and dac.example
// (analytics). Every answer is computed from the request and from the data files in stubs/outside/
// (catalogue.json, shows.json, updates.json, cities.json and the served files under files/).
// start() runs it once per JVM on a free loopback port and points the JVM's standard proxy settings
// at it, so the app's URLs stay as written; https is answered through CONNECT with TLS from a key
// made at start (JDK keytool), which the JVM's default SSL context is set to trust.
package com.raltaria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class OutsideServer {
	/** The one host the app calls over https. */
	static final String HTTPS_HOST = "api.update-host.example";
	/** The host every handed-out download_url, image_url and iconurl points to. */
	static final String FILE_HOST = "download.tvstore.example";
	static final String[] HOSTS = { "api.launcher.example", "api.tvstore.example", FILE_HOST, HTTPS_HOST,
			"route.showapi.com", "city.ip138.com", "dac.example" };
	private static final char[] PASS = "outside".toCharArray();
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static OutsideServer running;

	/** The loopback port it listens on. */
	public final int port;
	/** Each dac.example/4.html query, one a line, as it came. */
	public final Path dacLog;
	private final Path files;
	private final Map<String, String> md5s = new HashMap<>();
	private final JsonObject catalogue, updates;
	private final JsonArray shows, cities;
	private final SSLContext serverTls, clientTls;
	private final ServerSocket listener;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "outside-server");
		t.setDaemon(true);
		return t;
	});

	/**
	 * The helper tests and the README's start use: starts the server once per JVM and sets
	 * http.proxyHost/Port and https.proxyHost/Port to it, and the default SSL context (also that of
	 * HttpsURLConnection) to one that trusts its key. Later calls set these again (a test may have
	 * cleared them) and return the running server.
	 */
	public static synchronized OutsideServer start() {
		if (running == null) {
			try {
				running = new OutsideServer(Paths.get("stubs", "outside"));
			} catch (Exception e) {
				throw new IllegalStateException("outside server did not start", e);
			}
		}
		String port = String.valueOf(running.port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		SSLContext.setDefault(running.clientTls);
		HttpsURLConnection.setDefaultSSLSocketFactory(running.clientTls.getSocketFactory());
		return running;
	}

	private OutsideServer(Path data) throws Exception {
		files = data.resolve("files");
		catalogue = read(data.resolve("catalogue.json")).getAsJsonObject();
		updates = read(data.resolve("updates.json")).getAsJsonObject();
		shows = read(data.resolve("shows.json")).getAsJsonArray();
		cities = read(data.resolve("cities.json")).getAsJsonArray();
		try (Stream<Path> all = Files.walk(files)) {
			for (Path f : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
				md5s.put(files.relativize(f).toString().replace('\\', '/'), md5(Files.readAllBytes(f)));
			}
		}
		Path state = Files.createTempDirectory("outside-server");
		dacLog = state.resolve("dac.log");
		KeyStore key = makeKey(state.resolve("tls.p12"));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(key, PASS);
		// The first provider's TLS: Conscrypt once Robolectric has put it first, else the JDK's. The
		// JDK's must set itself up now: after Conscrypt comes first it no longer can.
		serverTls = SSLContext.getInstance("TLS");
		serverTls.init(kmf.getKeyManagers(), null, null);
		serverTls.createSSLEngine();
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry(HTTPS_HOST, key.getCertificate("outside"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		clientTls = SSLContext.getInstance("TLS");
		clientTls.init(null, tmf.getTrustManagers(), null);
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = listener.getLocalPort();
		pool.execute(this::accept);
	}

	private static JsonElement read(Path file) throws IOException {
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r);
		}
	}

	/** A self-signed key for the https host, made with the JDK's keytool. */
	private static KeyStore makeKey(Path store) throws Exception {
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "outside", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "30",
				"-dname", "CN=" + HTTPS_HOST, "-ext", "SAN=dns:" + HTTPS_HOST, "-storetype", "PKCS12",
				"-keystore", store.toString(), "-storepass", new String(PASS), "-keypass", new String(PASS))
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new IOException("keytool: " + out);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			ks.load(in, PASS);
		}
		return ks;
	}

	private void accept() {
		while (true) {
			try {
				Socket s = listener.accept();
				pool.execute(() -> serve(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One exchange a connection: a proxied http request, or CONNECT then one request over TLS. */
	private void serve(Socket socket) {
		// Each connection gets one answer and is then closed, with Connection: close in the reply,
		// whereas an HTTP/1.1 server by default keeps a connection open for further requests.
		try (Socket s = socket) {
			String caller = s.getInetAddress().getHostAddress();
			Request r = Request.read(s.getInputStream(), null);
			if (r == null) return;
			if (!"CONNECT".equals(r.method)) {
				reply(r, caller).write(s.getOutputStream());
				return;
			}
			String host = r.target.replaceFirst(":\\d+$", "");
			if (!HTTPS_HOST.equals(host)) {
				Reply.text(502, "no tunnel to " + r.target).write(s.getOutputStream());
				return;
			}
			s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			s.getOutputStream().flush();
			try (SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(s, host, s.getPort(), true)) {
				tls.setUseClientMode(false);
				Request inner = Request.read(tls.getInputStream(), host);
				if (inner != null) reply(inner, caller).write(tls.getOutputStream());
			}
		} catch (IOException e) {
			// the caller hung up
		}
	}

	private Reply reply(Request r, String caller) throws IOException {
		try {
			return answer(r, caller);
		} catch (RuntimeException e) {
			return Reply.text(400, e.toString());
		}
	}

	/** One answer at a time: some change the catalogue, the show counters or the log. */
	private synchronized Reply answer(Request r, String caller) throws IOException {
		Map<String, String> q = r.params();
		String path = r.path;
		switch (r.host + path) {
		case "api.launcher.example/games/appcheck.action":
			return Reply.json(appCheck(q.get("packagename")));
		case "api.launcher.example/games/game_detail.action":
			JsonObject game = find(catalogue.getAsJsonArray("games"), "gid", q.get("gameid"));
			return game == null ? Reply.text(404, "no game " + q.get("gameid")) : Reply.json(gameInfo(game));
		case "api.launcher.example/games/libgame_addgame.action":
			return Reply.json(addGame(q));
		case "api.launcher.example/start_show":
			return Reply.json(showList(q.get("less")));
		case "api.launcher.example/start_show/incrby":
			return Reply.json(increment(q));
		case "api.tvstore.example/update/v2/utool_update/search":
			return Reply.json(romUpdate("update", q));
		case "api.tvstore.example/update/v2/setting_update/search":
			return Reply.json(romUpdate("setting", q));
		case "api.tvstore.example/appstore/search":
			return Reply.json(appStore(q.get("packagename")));
		case "route.showapi.com/577-1":
			JsonObject body = new JsonObject();
			body.addProperty("state", 0);
			body.addProperty("ip", caller);
			return Reply.json(showapi(body));
		case "route.showapi.com/9-4":
			return Reply.json(showapi(weather(cityOfIp(q.get("ip")))));
		case "route.showapi.com/9-5":
			return Reply.json(showapi(weatherAt(q.get("lat"), q.get("lng"))));
		case "city.ip138.com/ip2city.asp":
			return ipPage(caller);
		case "dac.example/4.html":
			Files.write(dacLog, (r.query + "\n").getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
			return Reply.text(200, "");
		default:
			if (r.host.equals(HTTPS_HOST) && path.startsWith("/update/")) return release(path.substring(8));
			if (!Stream.of(HOSTS).anyMatch(r.host::equals)) return Reply.text(502, "unknown host " + r.host);
			return file(path, r.headers.get("range"));
		}
	}

	// ---- api.launcher.example: games, videos, start shows

	private JsonObject appCheck(String pkg) {
		JsonObject answer = new JsonObject();
		JsonArray data = new JsonArray();
		JsonObject game = find(catalogue.getAsJsonArray("games"), "packagename", pkg);
		JsonObject video = find(catalogue.getAsJsonArray("videos"), "packagename", pkg);
		JsonObject d = new JsonObject();
		if (game != null) {
			for (String k : new String[] { "packagename", "sign", "appname", "vercode" }) d.addProperty(k, game.get(k).getAsString());
			d.addProperty("iconurl", game.has("icon") ? url(game.get("icon").getAsString()) : "");
			d.addProperty("gid", game.get("gid").getAsString());
			d.addProperty("gametype", game.get("gametype").getAsString());
		} else if (video != null) {
			for (String k : new String[] { "packagename", "appname", "datarate" }) d.addProperty(k, video.get(k).getAsString());
			d.addProperty("testlink1", url(video.get("testlink1").getAsString()));
			d.addProperty("testlink2", url(video.get("testlink2").getAsString()));
			d.addProperty("id", video.get("id").getAsString());
			d.addProperty("apptype", video.get("apptype").getAsString());
		}
		answer.addProperty("message", game != null ? 2 : video != null ? 1 : 0);
		if (d.size() > 0) data.add(d);
		answer.add("data", data);
		return answer;
	}

	/** The fields of the app's GameInfo that the catalogue knows. */
	private JsonObject gameInfo(JsonObject game) {
		JsonObject info = new JsonObject();
		info.addProperty("id", game.get("gid").getAsString());
		info.addProperty("gname", game.get("appname").getAsString());
		info.addProperty("packagename", game.get("packagename").getAsString());
		info.addProperty("version_code", game.get("vercode").getAsInt());
		info.addProperty("version_name", game.has("version_name") ? game.get("version_name").getAsString() : "");
		info.addProperty("icon", game.has("icon") ? url(game.get("icon").getAsString()) : "");
		String file = game.has("file") ? game.get("file").getAsString() : null;
		info.addProperty("md5", file == null ? "" : md5s.get(file));
		info.addProperty("download_url", file == null ? "" : url(file));
		info.addProperty("size", file == null ? 0 : (int) files.resolve(file).toFile().length());
		return info;
	}

	/** Records the game (new or a new version of a known package) in the catalogue. */
	private JsonObject addGame(Map<String, String> q) {
		JsonArray games = catalogue.getAsJsonArray("games");
		JsonObject game = find(games, "packagename", q.get("packagename"));
		if (game == null) {
			int gid = 0;
			for (JsonElement g : games) gid = Math.max(gid, g.getAsJsonObject().get("gid").getAsInt());
			game = new JsonObject();
			game.addProperty("gid", gid + 1);
			game.addProperty("packagename", q.get("packagename"));
			game.addProperty("gametype", 0);
			games.add(game);
		}
		game.addProperty("sign", q.get("sign"));
		game.addProperty("vercode", Integer.parseInt(q.get("vercode")));
		game.addProperty("appname", q.get("appname"));
		JsonObject answer = new JsonObject();
		answer.addProperty("message", 1);
		answer.addProperty("gid", game.get("gid").getAsString());
		return answer;
	}

	/** The shows, each dated to its next (or current) yearly occurrence; fields named in less left out. */
	private JsonObject showList(String less) {
		LocalDate today = LocalDate.now();
		JsonArray data = new JsonArray();
		for (JsonElement e : shows) {
			JsonObject s = e.getAsJsonObject();
			MonthDay from = monthDay(s.get("from").getAsString()), to = monthDay(s.get("to").getAsString());
			LocalDate start = null, end = null;
			for (int y = today.getYear() - 1; end == null || end.isBefore(today); y++) {
				start = from.atYear(y);
				end = to.atYear(to.isBefore(from) ? y + 1 : y);
			}
			String image = s.get("image").getAsString();
			JsonObject d = new JsonObject();
			d.addProperty("id", s.get("id").getAsInt());
			d.addProperty("show_name", s.get("show_name").getAsString());
			d.addProperty("image_url", url(image));
			d.addProperty("image_md5", md5s.get(image));
			d.addProperty("start_time", start.format(DAY));
			d.addProperty("end_time", end.format(DAY));
			for (String k : new String[] { "style", "clickAction", "updated_at", "created_at", "download_count", "show_count" }) d.add(k, s.get(k));
			if (less != null) for (String k : less.split(",")) d.remove(k);
			data.add(d);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 1);
		answer.add("data", data);
		return answer;
	}

	private static MonthDay monthDay(String mmdd) {
		return MonthDay.of(Integer.parseInt(mmdd.substring(0, 2)), Integer.parseInt(mmdd.substring(2)));
	}

	/** Adds incrva to the show's counter named by incrby. */
	private JsonObject increment(Map<String, String> q) {
		JsonObject show = find(shows, "id", q.get("id"));
		String field = q.get("incrby");
		JsonObject answer = new JsonObject();
		if (show == null || field == null || !field.endsWith("_count") || !show.has(field)) {
			answer.addProperty("code", 0);
			return answer;
		}
		show.addProperty(field, show.get(field).getAsInt() + Integer.parseInt(q.getOrDefault("incrva", "1")));
		answer.addProperty("code", 1);
		answer.addProperty(field, show.get(field).getAsInt());
		return answer;
	}

	// ---- api.tvstore.example and api.update-host.example: updates, app store

	/** The newest ROM tool ("update") or setting version for the platform, if newer than the local one. */
	private JsonObject romUpdate(String word, Map<String, String> q) {
		String local = q.getOrDefault("local_" + word + "_version", "0");
		int have = local.matches("\\d+") ? Integer.parseInt(local) : 0;
		JsonObject best = null;
		for (JsonElement e : updates.getAsJsonObject("rom_tools").getAsJsonArray(word)) {
			JsonObject u = e.getAsJsonObject();
			int v = u.get("version").getAsInt();
			if (u.get("platform").getAsString().equals(q.get("platform")) && v > have
					&& (best == null || v > best.get("version").getAsInt())) best = u;
		}
		JsonObject answer = new JsonObject();
		JsonArray data = new JsonArray();
		answer.addProperty("code", best == null ? 0 : 1);
		answer.addProperty("message", best == null ? "no update" : "success");
		if (best != null) {
			JsonObject d = new JsonObject();
			d.addProperty("platform", q.get("platform"));
			d.addProperty("rom_version", q.getOrDefault("rom_version", ""));
			d.addProperty("local_" + word + "_version", have);
			d.addProperty("dst_" + word + "_version", best.get("version").getAsInt());
			d.addProperty("download_url", url(best.get("file").getAsString()));
			d.addProperty("md5", md5s.get(best.get("file").getAsString()));
			data.add(d);
		}
		answer.add("data", data);
		return answer;
	}

	private JsonObject appStore(String pkg) {
		JsonObject app = find(catalogue.getAsJsonArray("apps"), "packagename", pkg);
		JsonObject answer = new JsonObject();
		JsonArray data = new JsonArray();
		answer.addProperty("code", app == null ? 0 : 1);
		if (app != null) {
			JsonObject d = new JsonObject();
			d.addProperty("md5", md5s.get(app.get("file").getAsString()));
			d.addProperty("download_url", url(app.get("file").getAsString()));
			data.add(d);
		}
		answer.add("data", data);
		return answer;
	}

	/** The newest release of the named app. */
	private Reply release(String app) {
		JsonArray list = updates.getAsJsonObject("releases").getAsJsonArray(app);
		if (list == null) return Reply.text(404, "no app " + app);
		JsonObject best = null;
		for (JsonElement e : list) {
			JsonObject u = e.getAsJsonObject();
			if (best == null || u.get("version_code").getAsLong() > best.get("version_code").getAsLong()) best = u;
		}
		JsonObject d = new JsonObject();
		d.add("version_code", best.get("version_code"));
		d.addProperty("download_url", url(best.get("file").getAsString()));
		d.addProperty("package_md5", md5s.get(best.get("file").getAsString()));
		for (String k : new String[] { "version_name", "description", "update_model" }) d.add(k, best.get(k));
		JsonArray data = new JsonArray();
		data.add(d);
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return Reply.json(answer);
	}

	// ---- route.showapi.com and city.ip138.com: address and weather

	private static JsonObject showapi(JsonObject body) {
		JsonObject answer = new JsonObject();
		answer.addProperty("showapi_res_code", 0);
		answer.addProperty("showapi_res_error", "");
		answer.add("showapi_res_body", body);
		return answer;
	}

	/** The city whose address prefixes hold ip; an address none holds (such as loopback) gets the first city. */
	private JsonObject cityOfIp(String ip) {
		for (JsonElement e : cities) {
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("ip_prefixes")) {
				if (ip != null && ip.startsWith(p.getAsString())) return e.getAsJsonObject();
			}
		}
		return cities.get(0).getAsJsonObject();
	}

	private JsonObject weatherAt(String lat, String lng) {
		double la, lo;
		try {
			la = Double.parseDouble(lat);
			lo = Double.parseDouble(lng);
		} catch (RuntimeException e) {
			JsonObject body = new JsonObject();
			body.addProperty("ret_code", -1);
			body.addProperty("remark", "lat/lng invalid");
			return body;
		}
		JsonObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JsonElement e : cities) {
			JsonObject c = e.getAsJsonObject();
			double dla = c.get("latitude").getAsDouble() - la;
			double dlo = (c.get("longitude").getAsDouble() - lo) * Math.cos(Math.toRadians(la));
			if (dla * dla + dlo * dlo < best) {
				best = dla * dla + dlo * dlo;
				nearest = c;
			}
		}
		return weather(nearest);
	}

	/**
	 * Today's weather of the city. WeatherUtil reads it as text: the first day_weather and
	 * day_air_temperature, each value ended by a comma, after an "f1" that a "}" follows.
	 */
	private static JsonObject weather(JsonObject city) {
		LocalDate today = LocalDate.now();
		JsonObject info = new JsonObject();
		for (String k : new String[] { "c3", "c5", "c7", "c11", "latitude", "longitude" }) info.add(k, city.get(k));
		JsonObject f1 = new JsonObject();
		f1.addProperty("day", today.format(DAY));
		for (String k : new String[] { "day_weather", "day_air_temperature", "night_weather", "night_air_temperature" }) f1.add(k, city.get(k));
		f1.addProperty("weekday", today.getDayOfWeek().getValue());
		JsonObject body = new JsonObject();
		body.addProperty("ret_code", 0);
		body.add("cityInfo", info);
		body.add("f1", f1);
		return body;
	}

	private Reply ipPage(String caller) {
		JsonObject c = cityOfIp(caller);
		String html = "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=gb2312\">"
				+ "<title>您的IP地址</title></head><body style=\"margin:0px\"><center>您的IP是：[" + caller + "] 来自："
				+ (c.get("c7").equals(c.get("c5")) ? "" : c.get("c7").getAsString() + "省") + c.get("c5").getAsString()
				+ "市</center></body></html>";
		return new Reply(200, "text/html; charset=gb2312", html.getBytes(Charset.forName("GB2312")), null);
	}

	// ---- files (download.tvstore.example and the other hosts' paths)

	static String url(String file) {
		return "http://" + FILE_HOST + "/" + file;
	}

	/** The file at path under files/, from the RANGE header's first byte (206) or whole (200). */
	private Reply file(String path, String range) throws IOException {
		Path f = files.resolve(URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8).substring(1)).normalize();
		if (!f.startsWith(files) || !Files.isRegularFile(f)) return Reply.text(404, "no file " + path);
		byte[] all = Files.readAllBytes(f);
		String type = f.toString().endsWith(".png") ? "image/png" : "application/octet-stream";
		if (range == null || !range.trim().matches("bytes=\\d+-\\d*")) return new Reply(200, type, all, null);
		String[] ends = range.trim().substring(6).split("-", -1);
		long from = Long.parseLong(ends[0]);
		long to = ends[1].isEmpty() ? all.length - 1 : Math.min(Long.parseLong(ends[1]), all.length - 1);
		if (from >= all.length || from > to) return new Reply(416, type, new byte[0], "bytes */" + all.length);
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(all, (int) from, part, 0, part.length);
		return new Reply(206, type, part, "bytes " + from + "-" + to + "/" + all.length);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && o.has(key) && o.get(key).getAsString().equals(value)) return o;
		}
		return null;
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/** One HTTP request: absolute-form through the proxy, origin-form inside a tunnel. */
	static final class Request {
		String method, target, host, path, query = "";
		final Map<String, String> headers = new HashMap<>();

		/**
		 * Only the start line and headers are read, and a request body is never read. Parameters
		 * sent in a POST body therefore never reach params(), which decodes the query string
		 * alone, unlike an HTTP server, which reads the body that Content-Length announces.
		 */
		static Request read(InputStream in, String tunnelHost) throws IOException {
			String line = line(in);
			if (line == null || line.isEmpty()) return null;
			Request r = new Request();
			String[] parts = line.split(" ");
			r.method = parts[0];
			r.target = parts.length > 1 ? parts[1] : "/";
			for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
				int c = h.indexOf(':');
				if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
			}
			String t = r.target;
			if (t.startsWith("http://") || t.startsWith("https://")) {
				t = t.substring(t.indexOf("//") + 2);
				int slash = t.indexOf('/');
				r.host = slash < 0 ? t : t.substring(0, slash);
				t = slash < 0 ? "/" : t.substring(slash);
			} else {
				r.host = tunnelHost != null ? tunnelHost : r.headers.getOrDefault("host", "");
			}
			r.host = r.host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			int qm = t.indexOf('?');
			r.path = qm < 0 ? t : t.substring(0, qm);
			if (qm >= 0) r.query = t.substring(qm + 1);
			return r;
		}

		/** The query's parameters, decoded. */
		Map<String, String> params() {
			Map<String, String> p = new HashMap<>();
			for (String kv : query.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) p.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
			return p;
		}

		private static String line(InputStream in) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1 && c != '\n') {
				if (c != '\r') b.write(c);
			}
			return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
		}
	}

	static final class Reply {
		final int status;
		final String type, contentRange;
		final byte[] body;

		Reply(int status, String type, byte[] body, String contentRange) {
			this.status = status;
			this.type = type;
			this.body = body;
			this.contentRange = contentRange;
		}

		static Reply json(JsonObject o) {
			return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8), null);
		}

		static Reply text(int status, String s) {
			return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8), null);
		}

		void write(OutputStream out) throws IOException {
			String reason = status == 200 ? "OK" : status == 206 ? "Partial Content" : status == 400 ? "Bad Request"
					: status == 404 ? "Not Found" : status == 416 ? "Range Not Satisfiable" : "Bad Gateway";
			String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
					+ body.length + "\r\n" + (contentRange == null ? "" : "Content-Range: " + contentRange + "\r\n")
					+ "Connection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		}
	}
}
