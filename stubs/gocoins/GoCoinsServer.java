package gocoins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the GO coins server, which can't be had here. A small HTTP server on 127.0.0.1
 * that answers the SDK's JSON requests: /login (a user and the header later requests carry),
 * /offers (a product's price and payment code, with the offers in offers.json beside this file),
 * /payment (takes the price off the user's coins: code 1 when they are enough, else 4) and
 * /report (recorded). It answers unpaid: every user has 0 GO coins unless the caller's own
 * setCoins gives some.
 */
public class GoCoinsServer {
	/** A reply that goes wrong on purpose: a server error, a text that is not JSON, HTTP 500. */
	public enum Failure { ERROR, TEXT, HTTP_500 }

	private final HttpServer http;
	private final Map<String, Integer> coins = new HashMap<String, Integer>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Integer> userIds = new HashMap<String, Integer>();
	private final Map<String, Integer> prices = new HashMap<String, Integer>();
	private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	private final List<Failure> failures = new ArrayList<Failure>();
	private Integer type;
	private Integer listType;

	private GoCoinsServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
	}

	public static GoCoinsServer start() throws IOException {
		GoCoinsServer server = new GoCoinsServer();
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Gives the user of that account (or "device:ID" for an empty account) its coins. */
	public synchronized void setCoins(String user, int amount) {
		coins.put(user, amount);
	}

	public synchronized int coins(String user) {
		Integer amount = coins.get(user);
		return amount == null ? 0 : amount;
	}

	/** Overrides the type and listType that offers.json gives. */
	public synchronized void setTerms(int type, int listType) {
		this.type = type;
		this.listType = listType;
	}

	/** The next requests fail as given, one failure a request. */
	public synchronized void failNext(Failure... next) {
		Collections.addAll(failures, next);
	}

	/** "eventCode packageName position" for each report taken. */
	public List<String> reports() {
		return new ArrayList<String>(reports);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/images/")) {
				InputStream image = getClass().getResourceAsStream(path.substring(1));
				if (image == null) {
					send(exchange, 404, "text/plain", "no image".getBytes());
				} else {
					send(exchange, 200, "image/png", readAll(image));
				}
				return;
			}
			Failure failure;
			synchronized (this) {
				failure = failures.isEmpty() ? null : failures.remove(0);
			}
			if (failure == Failure.HTTP_500) {
				send(exchange, 500, "text/plain", "down".getBytes());
			} else if (failure == Failure.TEXT) {
				send(exchange, 200, "text/html", "<html>Service Unavailable</html>".getBytes());
			} else if (failure == Failure.ERROR) {
				send(exchange, 200, "application/json", error(503, "maintenance").getBytes());
			} else {
				JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
				send(exchange, 200, "application/json", answer(path, request).getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			send(exchange, 200, "application/json", error(400, "bad request: " + e.getMessage()).getBytes());
		}
	}

	private synchronized String answer(String path, JSONObject request) throws JSONException, IOException {
		if (request.optString("appKey").isEmpty()) {
			return error(403, "unknown app key");
		}
		JSONObject data = request.getJSONObject("data");
		if (path.equals("/login")) {
			String account = data.optString("account");
			String user = account.isEmpty() ? "device:" + data.optString("device") : account;
			if (!userIds.containsKey(user)) {
				userIds.put(user, userIds.size() + 1);
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, user);
			return userReply(user, token).toString();
		}
		if (path.equals("/report")) {
			reports.add(data.getString("eventCode") + " " + data.getString("packageName") + " "
					+ data.getInt("position"));
			return new JSONObject().put("errorCode", 0).toString();
		}
		JSONObject header = request.optJSONObject("header");
		String token = header == null ? null : header.optString("token");
		String user = tokens.get(token);
		if (user == null) {
			return error(401, "not logged in");
		}
		if (path.equals("/offers")) {
			JSONObject terms = new JSONObject(new String(readAll(getClass().getResourceAsStream("offers.json")),
					"UTF-8").replace("{server}", url()));
			int price = data.getInt("amount");
			String code = "pay-" + data.getString("productId") + "-" + price;
			prices.put(code, price);
			terms.put("price", price).put("paymentCode", code);
			if (type != null) {
				terms.put("type", type).put("listType", listType);
			}
			return terms.toString();
		}
		if (path.equals("/payment")) {
			Integer price = prices.get(data.getString("paymentCode"));
			if (price == null) {
				return error(404, "unknown payment code");
			}
			int code = 4;
			if (coins(user) >= price) {
				coins.put(user, coins(user) - price);
				code = 1;
			}
			return userReply(user, token).put("playOffCode", code).toString();
		}
		return error(404, "unknown request " + path);
	}

	private JSONObject userReply(String user, String token) throws JSONException {
		JSONObject header = new JSONObject().put("userid", userIds.get(user)).put("token", token);
		return new JSONObject().put("errorCode", 0).put("userid", userIds.get(user))
				.put("usercoin", coins(user)).put("header", header);
	}

	private static String error(int code, String message) {
		try {
			return new JSONObject().put("errorCode", code).put("message", message).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
