/*
 * Stand-in for the app's own API server, which can't be had: a small working replacement that
 * ValriTorService talks to (Constants.APIHOST = baseUrl()). Test/dev source root only, never packed
 * into the app. Catalogue data comes from the JSON files in the data dir (system property
 * valritor.server.data, default stubs/server/data); accounts, tokens, backups and app clicks are
 * kept in memory per running server.
 */
package cn.valritor.stub.server;

import cn.valritor.android.domain.exception.ApiErrorCode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	interface Route {
		Object handle(Req r) throws Exception;
	}

	/** An error answer: HTTP status with {"code", "message"}. */
	static final class ApiError extends RuntimeException {
		final int status, code;

		ApiError(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}

		/** With the app's own text for the code (ApiErrorCode). */
		ApiError(int status, int code) {
			this(status, code, ApiErrorCode.getMessage(code));
		}
	}

	/** One request: query and form params merged, headers, raw body. */
	static final class Req {
		final String method, path, body;
		final Map<String, String> params = new HashMap<>();
		final HttpExchange ex;

		Req(HttpExchange ex, String path) throws IOException {
			this.ex = ex;
			this.method = ex.getRequestMethod().toUpperCase();
			this.path = path;
			this.body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			form(ex.getRequestURI().getRawQuery());
			String type = header("Content-Type");
			if (type != null && type.contains("x-www-form-urlencoded")) form(body);
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8).trim());
			}
		}

		String p(String key) {
			return params.get(key);
		}

		String header(String key) {
			return ex.getRequestHeaders().getFirst(key);
		}

		/** The body as a JSON object: plain JSON, or Base64 of it (line-wrapped as Android's Base64.DEFAULT). */
		JsonObject json() {
			String s = body.trim();
			try {
				if (!s.startsWith("{")) s = new String(Base64.getMimeDecoder().decode(s), UTF_8);
				return JsonParser.parseString(s).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new ApiError(400, 400, "请求数据不合法");
			}
		}
	}

	private final HttpServer server;
	private final Path dataDir = Path.of(System.getProperty("valritor.server.data", "stubs/server/data"));
	private final Map<String, Route> routes = new HashMap<>();

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		new InfoApi(this).register(routes);
		new AccountApi(this).register(routes);
		server.createContext("/api/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
	}

	public static void main(String[] args) throws InterruptedException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("API server replacement at " + s.baseUrl() + " (data " + s.dataDir.toAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	/** A data file, with "{base}" in it replaced by baseUrl() (image links served by this server). */
	JsonElement data(String file) {
		try {
			return JsonParser.parseString(Files.readString(dataDir.resolve(file)).replace("{base}", baseUrl()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString().trim();
	}

	static JsonObject content(JsonElement content) {
		JsonObject o = new JsonObject();
		o.add("content", content);
		return o;
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		try {
			Req r = new Req(ex, ex.getRequestURI().getPath().substring("/api/".length()));
			if (r.method.equals("GET") && r.path.startsWith("images/")) {
				send(ex, 200, "image/png", png(r.path));
				return;
			}
			Route route = routes.get(r.method + " " + r.path);
			if (route == null) throw new ApiError(404, 404, "没有该接口: " + r.method + " " + r.path);
			out = route.handle(r);
		} catch (ApiError e) {
			status = e.status;
			out = Map.of("code", e.code, "message", e.getMessage());
		} catch (Exception e) {
			status = 500;
			out = Map.of("code", 500, "message", String.valueOf(e));
		}
		send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/** A placeholder picture: one solid colour per name. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.5f, 0.85f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
