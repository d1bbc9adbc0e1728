/*
 * Stand-in for the outside services the app calls by full URL: the SOCA backend (paths under /services.svc/
 * and /socaservices.svc/ on api.example, service.example, services.example and backend.example),
 * OpenWeatherMap (/data/2.5/weather?q=CITY&units=metric) and Foursquare's venue search
 * (/v2/venues/search?...&ll=LAT,LON). One handler answers for every host name, over HTTP on port 80 and
 * HTTPS on port 443 (key from the JKS at -Djavax.net.ssl.trustStore, default target/stubs.jks, password
 * "changeit"); stubs/hosts points the names at 127.0.0.1. Users, tokens, moments, reports and uploaded
 * images live in memory; the weather by city is read from stubs/server/weather.csv and the venues from
 * stubs/server/venues.csv; the API key getToken accepts is soca_api_key in res/values/strings.xml.
 *
 * Points rule (moment/gettop10userpoint): only moments created between dt1 and dt2 (yyyy-MM-dd, both days
 * included) count. A moment without a report earns 10 points (moment_only); a moment with a report that
 * lapor/add accepted earns 50 (moment_lapor_tuntas: this stand-in has no later follow-up stage, so an
 * accepted report counts as done). total_post is the number of counted moments. Users with no counted
 * moment are left out; the ten with the most points are listed, ties in order of registration.
 *
 * SOCA codes (strings): 200 done; 7733 token not issued here; 7734 API key refused; 7735 unknown user;
 * 7737 wrong password; 7738 username or e-mail taken; 7700 report refused (unknown moment or no text) or not found; 400 upload without
 * a "data" part; 404 unknown service; 500 server error.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SocaServer implements HttpHandler {

	static final Gson gson = new Gson();

	/** Field names are the JSON keys: register reads a user from its data, login sends one back. */
	static class User {
		long id, role_id;
		String username, password, name, namadepan, namabelakang, email, notelpon, description, image_profile,
				facebook_id, twitter_id;
	}

	static class Moment {
		long id, user_id;
		String descriptions, image_url, moment_type, place_name, sticker, publish_status, created_at;
		Double latitude, longitude;
		transient String day;
	}

	static class Report {
		long id, moment_id, user_id;
		String trackingid, laporan_isi, laporan_tanggal, created_date, username, pelapor_namadepan,
				pelapor_namabelakang, pelapor_email, pelapor_telpon, addlapor_status, addlapor_pesan;
		JsonElement lampiran;
	}

	final Set<String> tokens = new HashSet<String>();
	final List<User> users = new ArrayList<User>();
	final List<Moment> moments = new ArrayList<Moment>();
	final List<Report> reports = new ArrayList<Report>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, String> imageTypes = new HashMap<String, String>();
	final List<String[]> weather = readCsv("stubs/server/weather.csv");
	final List<String[]> venues = readCsv("stubs/server/venues.csv");

	SocaServer() throws IOException {
	}

	/** Starts once per JVM (the mark is a system property, so Robolectric's class loaders share it). */
	public static synchronized void start() {
		if (System.getProperty("server.SocaServer.started") != null)
			return;
		try {
			SocaServer handler = new SocaServer();
			InetAddress local = InetAddress.getLoopbackAddress();
			final HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
			final HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
			char[] password = "changeit".toCharArray();
			KeyStore keyStore = KeyStore.getInstance("JKS");
			FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stubs.jks"));
			keyStore.load(in, password);
			in.close();
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(keys.getKeyManagers(), null, null);
			// runs the JDK's TLS set-up now, before Robolectric puts Conscrypt first among the providers (its EC
			// parameters fail the JDK's named groups, and every handshake after that)
			ssl.createSSLEngine();
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "SocaServer");
					t.setDaemon(true);
					return t;
				}
			});
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", handler);
				s.setExecutor(pool);
			}
			// started from a daemon thread, so the dispatcher threads (which inherit it) never keep the JVM alive
			Thread starter = new Thread() {
				public void run() {
					http.start();
					https.start();
				}
			};
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty("server.SocaServer.started", "true");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("SocaServer on 127.0.0.1:80 (http) and :443 (https)");
		Thread.currentThread().join();
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			synchronized (this) {
				route(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, reply("500", e.toString()));
		}
	}

	void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		if (images.containsKey(path)) {
			send(ex, 200, imageTypes.get(path), images.get(path));
		} else if (path.equals("/data/2.5/weather")) {
			weather(ex, query.get("q"));
		} else if (path.equals("/v2/venues/search")) {
			venues(ex, query.get("ll"));
		} else if (path.contains(".svc/")) {
			send(ex, 200, soca(ex, path.substring(path.indexOf(".svc/") + 5), body));
		} else {
			send(ex, 404, reply("404", "Tidak ada layanan di " + path));
		}
	}

	JsonObject soca(HttpExchange ex, String op, byte[] body) throws IOException {
		if (op.equals("moment/upload_image"))
			return upload(ex, body);
		JsonObject in = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
		if (op.equals("getToken")) {
			String key = s(in, "key");
			if (key == null || !key.equals(apiKey()))
				return reply("7734", "API key tidak dikenal");
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			JsonObject out = reply("200", "Token dibuat");
			out.addProperty("token", token);
			return out;
		}
		if (!tokens.contains(s(in, "token")))
			return reply("7733", "Token tidak dikenal, minta token baru");

		if (op.equals("user/register")) {
			User u = gson.fromJson(in.get("data"), User.class);
			if (find(u.username, u.email, null, null) != null)
				return reply("7738", "Username atau email sudah terdaftar");
			u.id = users.size() + 1;
			users.add(u);
			JsonObject out = reply("200", "Registrasi berhasil");
			out.addProperty("user_id", u.id);
			return out;
		}
		if (op.equals("user/login") || op.equals("user/checkfacebookID") || op.equals("user/checktwitterID")) {
			String key = s(in, "key");
			User u = op.equals("user/login") ? find(s(in, "username"), null, null, null)
					: op.equals("user/checkfacebookID") ? find(null, null, key, null) : find(null, null, null, key);
			if (u == null)
				return reply("7735", "User belum terdaftar");
			if (op.equals("user/login") && !u.password.equals(s(in, "password")))
				return reply("7737", "Password salah");
			return reply("200", "Login berhasil", u);
		}
		if (op.equals("user/forgotpassword")) {
			User u = find(s(in, "username"), s(in, "email"), null, null);
			if (u == null)
				return reply("7735", "User belum terdaftar");
			u.password = UUID.randomUUID().toString().substring(0, 8);
			// the e-mail the real service sends
			System.out.println("SocaServer mail to " + u.email + ": password baru " + u.username + " = " + u.password);
			return reply("200", "Password direset", "Password baru telah dikirim ke email " + u.email);
		}
		if (op.equals("user/updatepassword")) {
			User u = byId(users, n(in, "user_id"));
			if (u == null)
				return reply("7735", "User belum terdaftar");
			u.password = s(in, "new_password");
			JsonObject data = new JsonObject();
			data.addProperty("password", u.password);
			return reply("200", "Password berhasil diubah", data);
		}
		if (op.equals("moment/post")) {
			Moment m = gson.fromJson(in.get("data"), Moment.class);
			if (byId(users, m.user_id) == null)
				return reply("7735", "User belum terdaftar");
			m.id = moments.size() + 1;
			m.created_at = now("dd-MM-yyyy");
			m.day = now("yyyy-MM-dd");
			if (m.publish_status == null)
				m.publish_status = "public";
			moments.add(m);
			JsonObject out = reply("200", "Moment tersimpan");
			out.addProperty("id", m.id);
			return out;
		}
		if (op.equals("lapor/add")) {
			Moment m = byId(moments, n(in, "moment_id"));
			String refused = m == null ? "moment tidak ditemukan" : s(in, "isi") == null || s(in, "isi").trim().isEmpty() ? "isi laporan kosong" : null;
			if (refused != null) {
				JsonObject data = new JsonObject();
				data.addProperty("addlapor_status", "ditolak");
				data.addProperty("addlapor_pesan", "Laporan ditolak: " + refused);
				return reply("7700", "Laporan ditolak", data);
			}
			Report r = new Report();
			r.id = reports.size() + 1;
			r.moment_id = m.id;
			r.user_id = n(in, "user_id");
			User u = byId(users, r.user_id);
			r.username = u == null ? null : u.username;
			r.pelapor_namadepan = s(in, "namadepan");
			r.pelapor_namabelakang = s(in, "namabelakang");
			r.pelapor_email = s(in, "email");
			r.pelapor_telpon = s(in, "telpon");
			r.laporan_isi = s(in, "isi");
			r.laporan_tanggal = now("dd-MM-yyyy HH:mm");
			r.created_date = now("yyyy-MM-dd HH:mm:ss");
			r.trackingid = "SB" + now("yyMMdd") + String.format("%04d", r.id);
			r.lampiran = in.get("lampiran");
			r.addlapor_status = "diterima";
			r.addlapor_pesan = "Laporan diterima dengan kode tracking " + r.trackingid;
			reports.add(r);
			return reply("200", "Laporan terkirim", r);
		}
		if (op.equals("lapor/getbyuserid")) {
			List<Report> mine = new ArrayList<Report>();
			for (int i = reports.size() - 1; i >= 0; i--)
				if (reports.get(i).user_id == n(in, "user_id"))
					mine.add(reports.get(i));
			return reply("200", "Laporan user", page(mine, in));
		}
		if (op.equals("lapor/getdetail")) {
			Report r = byId(reports, n(in, "idlapor"));
			if (r == null)
				return reply("7700", "Laporan tidak ditemukan");
			JsonObject data = gson.toJsonTree(r).getAsJsonObject();
			data.add("data_moment", gson.toJsonTree(byId(moments, r.moment_id)));
			return reply("200", "Detail laporan", data);
		}
		if (op.equals("moment/publictimeline")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = moments.size() - 1; i >= 0; i--) {
				Moment m = moments.get(i);
				if (!"public".equalsIgnoreCase(m.publish_status))
					continue;
				User u = byId(users, m.user_id);
				JsonObject row = gson.toJsonTree(m).getAsJsonObject();
				row.addProperty("publisher_username", u.username);
				row.addProperty("publisher_namadepan", u.namadepan);
				row.addProperty("publisher_namabelakang", u.namabelakang);
				row.addProperty("publisher_img_profile", u.image_profile);
				list.add(row);
			}
			JsonObject out = reply("200", "Timeline publik", page(list, in));
			out.addProperty("total_row", list.size());
			return out;
		}
		if (op.equals("moment/gettop10userpoint")) {
			String from = s(in, "dt1"), to = s(in, "dt2");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (User u : users) {
				int only = 0, done = 0;
				for (Moment m : moments) {
					if (m.user_id != u.id || m.day.compareTo(from) < 0 || m.day.compareTo(to) > 0)
						continue;
					boolean reported = false;
					for (Report r : reports)
						reported |= r.moment_id == m.id;
					if (reported)
						done++;
					else
						only++;
				}
				if (only + done == 0)
					continue;
				JsonObject row = new JsonObject();
				row.addProperty("user_id", u.id);
				row.addProperty("username", u.username);
				row.addProperty("namadepan", u.namadepan);
				row.addProperty("namabelakang", u.namabelakang);
				row.addProperty("email", u.email);
				row.addProperty("image_profile", u.image_profile);
				row.addProperty("total_post", only + done);
				row.addProperty("total_point", only * 10 + done * 50);
				row.addProperty("moment_only", only);
				row.addProperty("moment_lapor_tuntas", done);
				rows.add(row);
			}
			Collections.sort(rows, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return b.get("total_point").getAsInt() - a.get("total_point").getAsInt();
				}
			});
			return reply("200", "Top 10 user", rows.subList(0, Math.min(10, rows.size())));
		}
		return reply("404", "Layanan tidak dikenal: " + op);
	}

	/** Stores the JPEG of the multipart part "data" and gives the address it is served at. */
	JsonObject upload(HttpExchange ex, byte[] body) throws IOException {
		String[] type = new String[1];
		byte[] data = part(ex.getRequestHeaders().getFirst("Content-Type"), body, "data", type);
		if (data == null)
			return reply("400", "Tidak ada bagian data");
		String path = "/images/" + (images.size() + 1);
		String guessed = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
		images.put(path, data);
		imageTypes.put(path, guessed != null ? guessed : type[0] != null ? type[0] : "application/octet-stream");
		JsonObject out = reply("200", "Gambar tersimpan");
		out.addProperty("url", (ex instanceof HttpsExchange ? "https://" : "http://")
				+ ex.getRequestHeaders().getFirst("Host") + path);
		return out;
	}

	void weather(HttpExchange ex, String q) throws IOException {
		String city = q == null ? "" : q.split(",")[0].trim();
		for (String[] w : weather) {
			if (w[0].equalsIgnoreCase(city)) {
				JsonObject condition = new JsonObject();
				condition.addProperty("id", Integer.parseInt(w[1]));
				condition.addProperty("description", w[2]);
				JsonArray list = new JsonArray();
				list.add(condition);
				JsonObject main = new JsonObject();
				main.addProperty("temp", Double.parseDouble(w[3]));
				JsonObject out = new JsonObject();
				out.add("weather", list);
				out.add("main", main);
				out.addProperty("name", w[0]);
				out.addProperty("cod", 200);
				send(ex, 200, out);
				return;
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("cod", "404");
		out.addProperty("message", "city not found");
		send(ex, 404, out);
	}

	void venues(HttpExchange ex, String ll) throws IOException {
		double lat, lng;
		try {
			String[] p = ll.split(",");
			lat = Double.parseDouble(p[0].trim());
			lng = Double.parseDouble(p[1].trim());
		} catch (RuntimeException e) {
			JsonObject meta = new JsonObject();
			meta.addProperty("code", 400);
			meta.addProperty("errorType", "param_error");
			meta.addProperty("errorDetail", "Must provide parameter ll as lat,lng");
			JsonObject out = new JsonObject();
			out.add("meta", meta);
			out.add("response", new JsonObject());
			send(ex, 400, out);
			return;
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (String[] v : venues) {
			double vLat = Double.parseDouble(v[1]), vLng = Double.parseDouble(v[2]);
			// haversine distance in metres
			double h = Math.pow(Math.sin(Math.toRadians(vLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(vLat)) * Math.pow(Math.sin(Math.toRadians(vLng - lng) / 2), 2);
			JsonObject location = new JsonObject();
			location.addProperty("lat", vLat);
			location.addProperty("lng", vLng);
			location.addProperty("distance", Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
			location.add("formattedAddress", gson.toJsonTree(v[3].split("\\|")));
			JsonObject venue = new JsonObject();
			venue.addProperty("name", v[0]);
			venue.add("location", location);
			found.add(venue);
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(a.getAsJsonObject("location").get("distance").getAsLong(),
						b.getAsJsonObject("location").get("distance").getAsLong());
			}
		});
		JsonObject meta = new JsonObject();
		meta.addProperty("code", 200);
		JsonObject response = new JsonObject();
		response.add("venues", gson.toJsonTree(found));
		JsonObject out = new JsonObject();
		out.add("meta", meta);
		out.add("response", response);
		send(ex, 200, out);
	}

	User find(String username, String email, String facebookId, String twitterId) {
		for (User u : users)
			if (username != null && username.equalsIgnoreCase(u.username) || email != null && email.equalsIgnoreCase(u.email)
					|| facebookId != null && facebookId.equals(u.facebook_id) || twitterId != null && twitterId.equals(u.twitter_id))
				return u;
		return null;
	}

	/** Ids are positions from 1, as nothing is ever removed. */
	static <T> T byId(List<T> list, long id) {
		return id >= 1 && id <= list.size() ? list.get((int) id - 1) : null;
	}

	static <T> List<T> page(List<T> all, JsonObject in) {
		if (!"true".equals(s(in, "is_paging")))
			return all;
		int size = (int) n(in, "page_size"), from = Math.min(all.size(), (int) n(in, "page_index") * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static String s(JsonObject in, String key) {
		JsonElement e = in.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static long n(JsonObject in, String key) {
		JsonElement e = in.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	static JsonObject reply(String code, String message) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("message", message);
		return out;
	}

	static JsonObject reply(String code, String message, Object data) {
		JsonObject out = reply(code, message);
		out.add("data", gson.toJsonTree(data));
		return out;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	static String apiKey() throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get("res/values/strings.xml")), "UTF-8");
		Matcher m = Pattern.compile("<string\\s+name=\"soca_api_key\"\\s*>([^<]*)</string>").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	static List<String[]> readCsv(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		List<String> lines = Files.readAllLines(Paths.get(file));
		for (String line : lines.subList(1, lines.size()))
			if (!line.trim().isEmpty())
				rows.add(line.split(",", 4));
		return rows;
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&"))
				if (pair.indexOf('=') > 0)
					q.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		return q;
	}

	/** The bytes of the named multipart part; its own Content-Type (if any) goes in type[0]. */
	static byte[] part(String contentType, byte[] body, String name, String[] type) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find())
			return null;
		byte[] boundary = ("--" + b.group(1)).getBytes("ISO-8859-1");
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (next < 0 || headEnd < 0 || headEnd > next)
				return null;
			String headers = new String(body, start, headEnd - start, "ISO-8859-1");
			if (headers.contains("name=\"" + name + "\"")) {
				Matcher t = Pattern.compile("(?i)Content-Type:\\s*([^\\s;]+)").matcher(headers);
				type[0] = t.find() ? t.group(1) : null;
				return Arrays.copyOfRange(body, headEnd + 4, next - 2);
			}
			at = next;
		}
		return null;
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static void send(HttpExchange ex, int status, JsonObject out) throws IOException {
		send(ex, status, "application/json; charset=utf-8", gson.toJson(out).getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}
}
