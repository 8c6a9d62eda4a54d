/*
 * Part of the stand-in for the app's own API server: accounts, OAuth password tokens, the profile,
 * and backups (sync / restore), all kept in memory from what clients send.
 */
package cn.valritor.stub.server;

import cn.valritor.stub.server.ApiServer.ApiError;
import cn.valritor.stub.server.ApiServer.Req;
import cn.valritor.stub.server.ApiServer.Route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static cn.valritor.stub.server.ApiServer.content;
import static cn.valritor.stub.server.ApiServer.str;

final class AccountApi {
	private static final class Account {
		final String email, password;
		String nickname;
		JsonObject backup; // {cars:[...], fees:[...]} as last synced

		Account(String email, String password, String nickname) {
			this.email = email;
			this.password = password;
			this.nickname = nickname;
		}
	}

	private record Token(Account account, long expiresAt) {
	}

	private final ApiServer server;
	private final Map<String, Account> accounts = new HashMap<>(); // by lower-case email
	private final Map<String, Token> tokens = new HashMap<>();

	AccountApi(ApiServer server) {
		this.server = server;
	}

	void register(Map<String, Route> r) {
		r.put("POST oauth/token", this::token);
		r.put("POST users", this::signUp);
		r.put("GET users/me", q -> profile(account(q)));
		r.put("POST users/me", this::rename);
		r.put("POST sync", this::sync);
		r.put("GET restore", q -> restore(account(q)));
	}

	private static String blank(String s) {
		return s == null ? "" : s;
	}

	/** Password grant: client credentials in a Basic header, username = email. */
	private synchronized JsonObject token(Req q) {
		String basic = q.header("Authorization");
		if (basic == null || !basic.startsWith("Basic ")) throw new ApiError(401, 401);
		if (!"password".equals(q.p("grant_type"))) throw new ApiError(400, 400, "grant_type必须为password");
		Account a = accounts.get(blank(q.p("username")).toLowerCase(Locale.ROOT));
		if (a == null || !a.password.equals(q.p("password"))) throw new ApiError(401, 401);
		long ttl = Long.getLong("valritor.server.tokenTtl", 3600);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, new Token(a, System.currentTimeMillis() + ttl * 1000));
		JsonObject o = new JsonObject();
		o.addProperty("access_token", token);
		o.addProperty("token_type", "Bearer");
		o.addProperty("expires_in", ttl);
		return o;
	}

	private synchronized JsonObject signUp(Req q) {
		String email = blank(q.p("email"));
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, 1000);
		if (accounts.containsKey(email.toLowerCase(Locale.ROOT))) throw new ApiError(400, 1001);
		String nickname = email.substring(0, email.indexOf('@'));
		accounts.put(email.toLowerCase(Locale.ROOT), new Account(email, blank(q.p("password")), nickname));
		JsonObject o = new JsonObject();
		o.addProperty("code", 200);
		return o;
	}

	private boolean taken(String nickname, Account self) {
		for (Account a : accounts.values())
			if (a != self && a.nickname.equals(nickname)) return true;
		return false;
	}

	/** The account of "Authorization: Bearer T"; 401 when unknown or expired. */
	private synchronized Account account(Req q) {
		String h = q.header("Authorization");
		Token token = h == null || !h.startsWith("Bearer ") ? null : tokens.get(h.substring(7).trim());
		if (token == null || token.expiresAt() < System.currentTimeMillis()) throw new ApiError(401, 401);
		return token.account();
	}

	private JsonObject profile(Account a) {
		JsonObject author = new JsonObject();
		String avatar = server.baseUrl() + "images/avatar-" + Integer.toHexString(a.email.hashCode()) + ".png";
		author.addProperty("nickname", a.nickname);
		author.addProperty("avatar_small", avatar);
		author.addProperty("avatar_middle", avatar);
		author.addProperty("gender", "");
		return content(author);
	}

	private synchronized JsonObject rename(Req q) {
		Account a = account(q);
		String nickname = blank(q.p("nickname"));
		if (nickname.isEmpty()) throw new ApiError(400, 1005);
		if (taken(nickname, a)) throw new ApiError(400, 1003);
		a.nickname = nickname;
		return profile(a);
	}

	/** Keeps the body {cars:[...], fees:[...]} as the account's backup, replacing the last one. */
	private synchronized JsonObject sync(Req q) {
		Account a = account(q);
		JsonObject data;
		try {
			data = q.json();
		} catch (ApiError e) {
			throw new ApiError(400, 1020);
		}
		if (!data.has("cars") || !data.get("cars").isJsonArray()) throw new ApiError(400, 1020);
		if (!data.has("fees") || !data.get("fees").isJsonArray()) data.add("fees", new JsonArray());
		a.backup = data;
		JsonObject o = new JsonObject();
		o.addProperty("error", false);
		return o;
	}

	/** The backup as [{car, fees}], each fee under the car whose id is its carId. */
	private synchronized JsonObject restore(Account a) {
		JsonArray list = new JsonArray();
		if (a.backup != null)
			for (JsonElement c : a.backup.getAsJsonArray("cars")) {
				String id = str(c.getAsJsonObject(), "id");
				JsonArray fees = new JsonArray();
				for (JsonElement f : a.backup.getAsJsonArray("fees"))
					if (id != null && id.equals(str(f.getAsJsonObject(), "carId"))) fees.add(f);
				JsonObject item = new JsonObject();
				item.add("car", c);
				item.add("fees", fees);
				list.add(item);
			}
		JsonObject o = content(list);
		o.addProperty("error", false);
		return o;
	}
}
