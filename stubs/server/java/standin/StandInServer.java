/*
 * A plain stand-in for the SDK's backend (the dispatch protocol on i.sdk.example, i.payserver.example
 * and i.paygate.example) and for the channel backend (i.channel.example), used by the tests and the
 * start run. It is not a rebuilt server: it checks no signatures and keeps nothing on disk, but it
 * does the real work (users, passwords, tokens, coins, orders, SMS codes, update offers) on one
 * in-memory state. It is reached as the JVM's HTTP proxy (http.proxyHost / http.proxyPort).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenlanor.sdk.util.CryptoUtils;
import com.zenlanor.sdk.util.DigestUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * dispatch and channel are static synchronized, so each request's work runs under the class lock.
 * command, payOrder, newAccount, user, byId and useCode are private and reached only from those
 * two methods, and they rely on that lock. handle and parse touch no state.
 */
public class StandInServer {
	/** The version the update offer (cmd 302) holds; offered to apps whose appversioncode is lower. */
	public static volatile int updateVersionCode = 2;

	/**
	 * Dispatch requests are answered the same way on all three hosts. Only i.sdk.example also
	 * serves the APK download.
	 */
	private static final List<String> SDK_HOSTS = Arrays.asList("i.sdk.example", "i.payserver.example", "i.paygate.example");
	/**
	 * Both the cmd 302 offer and the download route read this file. When it is missing, cmd 302
	 * answers "no update" and the download route gives 404.
	 */
	private static final String APK = "target/resources.ap_";
	private static final String PACKAGE = "com.zenrario.wdhl.niua.cgame"; // the manifest package of that APK
	/**
	 * The coins a newly registered account (cmd 102) starts with, also sent as registercoin in cmd
	 * 501. Guests start with 0.
	 */
	private static final int REGISTER_COIN = 100;
	/**
	 * cmd 203 offers MONEY_OPTIONS for pay types 1, 2 and 104, and COIN_OPTIONS for type 99999.
	 */
	private static final int[] MONEY_OPTIONS = {10, 50, 100, 200, 500, 1000}; // yuan
	private static final int[] COIN_OPTIONS = {10, 50, 100, 500, 1000, 5000}; // c-coins

	/**
	 * Created once by start and kept for the life of the JVM; reset does not stop it.
	 */
	private static HttpServer server;
	private static final Random random = new Random();
	/**
	 * Keyed by the current name, so a cmd 113 rename removes the entry and adds it back under the
	 * new name. Lookups by id scan the values (byId).
	 */
	private static final Map<String, Account> users = new LinkedHashMap<String, Account>(); // by name
	/**
	 * Each user answer adds a token and reset alone removes them, so older tokens stay valid for
	 * /login/verify.
	 */
	private static final Map<String, String> tokens = new HashMap<String, String>(); // login token -> userid
	/**
	 * Each token serves one password reset, because cmd 107 removes it once used.
	 */
	private static final Map<String, String> smsTokens = new HashMap<String, String>(); // cmd 402 token -> phone
	/**
	 * cmd 401 writes both keys. useCode checks and removes only the "type:phone" key, so the plain
	 * phone key, which smsCode reads, outlives the code's use.
	 */
	private static final Map<String, String> codes = new HashMap<String, String>(); // phone and "type:phone" -> code
	private static final Map<String, Order> orders = new HashMap<String, Order>();
	private static final List<JSONObject> reports = new ArrayList<JSONObject>();
	/**
	 * One counter for account ids, order ids and channel order ids. reset does not set it back, so
	 * ids keep growing across tests in one JVM.
	 */
	private static int seq = 10000;

	static class Account {
		String id, name, password, phone; // password as the client sends it: CryptoUtils.encrypt(plain)
		/**
		 * isauto is 1 for guest accounts made by cmd 112; cmd 113 sets it to 0.
		 */
		int coin, isauto;
	}

	static class Order {
		/**
		 * A target of 1 earns no recharge coins in setPaid; a command without a target gets 0 and
		 * counts as a recharge.
		 */
		Account user;
		int target, money; // money in fen
		boolean paid;
	}

	/** A command's refusal: its answer gets code 0 and this message. */
	static class Failure {
		final String message;

		Failure(String message) {
			this.message = message;
		}
	}

	/**
	 * Only the first call creates the server, bound to a free loopback port (port 0); later calls
	 * reuse it. Every call writes the proxy properties again and returns the port.
	 */
	public static synchronized int start() {
		if (server == null) {
			try {
				final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				s.createContext("/", StandInServer::handle);
				// Started from a daemon thread, so the server's dispatcher thread is a daemon too and
				// never keeps the JVM alive.
				Thread t = new Thread(s::start);
				t.setDaemon(true);
				t.start();
				// join returns once s.start() has returned, with the dispatcher already running,
				// so server is set only to a started server.
				t.join();
				server = s;
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		int port = server.getAddress().getPort();
		// Since clients reach the server as their HTTP proxy, they send absolute request URIs,
		// which is what gives handle a host to route on.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/**
	 * Clears every piece of state except seq and the running server, and sets the offered version
	 * back to 2.
	 */
	public static synchronized void reset() {
		users.clear();
		tokens.clear();
		smsTokens.clear();
		codes.clear();
		orders.clear();
		reports.clear();
		updateVersionCode = 2;
	}

	/**
	 * The last code sent to this phone under any SMS type, so a test can type it in.
	 */
	public static synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	/**
	 * Returns a copy, so callers can stream it while other requests add reports.
	 */
	public static synchronized List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	/** The user's c-coin balance, -1 for an unknown user. */
	public static synchronized int coins(String username) {
		Account a = users.get(username);
		return a == null ? -1 : a.coin;
	}

	/**
	 * Marks an order paid, as the billing channel's notice would: a recharge (any target but 1, the
	 * game's own purchase; the recharge screen sends 2) adds 10 c-coins per yuan, and every order
	 * adds the bonus of cmd 203's coinrange (as PayConfig.convertAmountToCoins reads it: 15 per 100
	 * yuan, then 1 per 10 yuan).
	 */
	public static synchronized void setPaid(String orderId) {
		Order o = orders.get(orderId);
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		// A second call for the same order adds nothing.
		if (!o.paid) {
			o.paid = true;
			int yuan = o.money / 100;
			// Fen below a whole yuan are dropped. For example, 15050 fen with target 2 gives yuan
			// 150, and 1500 + 150 / 100 × 15 (15) + 150 % 100 / 10 (5) = 1520 coins. The same
			// order with target 1 gives only the 20 bonus coins.
			o.user.coin += (o.target != 1 ? yuan * 10 : 0) + yuan / 100 * 15 + yuan % 100 / 10;
		}
	}

	/**
	 * The query and, for a POST, the form body are merged, and body values replace query values of
	 * the same name. Every answer has status 200, even an error message, except the 404 for
	 * unknown routes.
	 */
	private static void handle(HttpExchange ex) {
		byte[] body;
		int status = 200;
		try {
			URI uri = ex.getRequestURI();
			// A request sent directly rather than through the proxy has no host and so gets 404.
			String host = uri.getHost() == null ? "" : uri.getHost();
			String path = uri.getPath();
			Map<String, String> q = parse(uri.getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (SDK_HOSTS.contains(host) && path.equals("/index.php") && "dispatch/index".equals(q.get("r"))) {
				body = dispatch(q).getBytes(StandardCharsets.UTF_8);
			} else if (host.equals("i.channel.example") && (path.equals("/login/verify") || path.equals("/pay/order"))) {
				body = channel(path, q).getBytes(StandardCharsets.UTF_8);
			} else if (host.equals("i.sdk.example") && path.equals("/download/app.apk") && new File(APK).isFile()) {
				body = Files.readAllBytes(new File(APK).toPath());
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			} else {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// Unparseable input, such as a bad URL escape, a non-numeric amount or an unreadable
			// APK, still gets status 200 with a JSON message.
			body = error("unreadable request: " + e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			// -1 tells HttpServer the answer has no body; a length of 0 would mean chunked
			// encoding.
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			System.out.println("[stand-in] answer not sent: " + e);
		}
	}

	/**
	 * Pairs without '=' or with an empty name are dropped, and a later duplicate name wins. For
	 * example, "a=1&b&=2&a=3" gives {a=3}.
	 */
	private static Map<String, String> parse(String s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return m;
	}

	private static String error(String message) {
		// Unlike dispatch answers, this has no cmd or code, only a message.
		return new JSONObject(Collections.singletonMap("message", message)).toString();
	}

	// ---- the channel backend ----

	private static synchronized String channel(String path, Map<String, String> q) throws Exception {
		String userid = q.get("userid");
		if (path.equals("/login/verify")) {
			String token = q.get("token");
			// A token is accepted only together with the userid it was issued to; an unknown token
			// never matches.
			if (userid == null || !userid.equals(tokens.get(token))) {
				return new JSONObject().put("success", false).put("message", "token not valid for this user").toString();
			}
			return new JSONObject().put("success", true).put("userid", userid).put("token", token).toString();
		}
		String amount = q.get("amount");
		if (byId(userid) == null) {
			return error("unknown user");
		}
		// !(x > 0) also refuses NaN. A non-number makes parseDouble throw, which handle answers
		// with an error message.
		if (amount == null || !(Double.parseDouble(amount) > 0)) {
			return error("amount must be positive");
		}
		// Channel orders are not stored, so cmd 202 never finds these ids.
		return new JSONObject().put("orderid", "CH" + (++seq)).toString();
	}

	// ---- the SDK's dispatch protocol ----

	private static synchronized String dispatch(Map<String, String> q) throws Exception {
		JSONArray commands;
		try {
			// jsonparam must be a JSON array of commands; each one gets one answer, in the same
			// order.
			commands = new JSONArray(q.get("jsonparam"));
		} catch (Exception e) {
			return error("unreadable jsonparam");
		}
		JSONArray answers = new JSONArray();
		for (int i = 0; i < commands.length(); i++) {
			JSONObject c = commands.optJSONObject(i);
			// A non-object entry gets cmd 0, and command then throws on the null c, so that entry
			// answers as a failure.
			int cmd = c == null ? 0 : c.optInt("cmd");
			Object data;
			try {
				data = command(cmd, c, q);
			} catch (Exception e) {
				// An exception fails only its own command; the rest of the batch still runs.
				data = new Failure("bad command: " + e.getMessage());
			}
			boolean ok = !(data instanceof Failure);
			// code 1 carries the command's data; code 0 carries the failure message and an empty
			// data object.
			answers.put(new JSONObject().put("cmd", cmd).put("code", ok ? 1 : 0)
					.put("message", ok ? "ok" : ((Failure) data).message).put("data", ok ? data : new JSONObject()));
		}
		return answers.toString();
	}

	private static Object command(int cmd, JSONObject c, Map<String, String> q) throws Exception {
		Account a = users.get(c.optString("username"));
		// Compares the password exactly as the client sent it (its encrypted form) with the stored
		// one; most commands ignore the result.
		boolean signedIn = a != null && a.password.equals(c.optString("password"));
		String phone = c.optString("phone");
		switch (cmd) {
		case 101: // login
			return signedIn ? user(a) : new Failure("wrong username or password");
		case 102: // register
			String name = c.optString("username");
			if (name.isEmpty() || c.optString("password").isEmpty()) {
				return new Failure("username and password are required");
			}
			// The new account keeps the password exactly as sent.
			return a != null ? new Failure("username already taken") : user(newAccount(name, c.optString("password"), REGISTER_COIN, 0));
		case 104: // coin query
			return signedIn ? new JSONObject().put("coin", a.coin) : new Failure("wrong username or password");
		case 105: // forgotten password
			// The phone comes back as JSON null when none is bound.
			return a == null ? new Failure("user does not exist") : new JSONObject().put("phone", orNull(a.phone));
		case 107: // reset the password with a cmd 402 token
			String tokenPhone = smsTokens.get(c.optString("token"));
			// The token must come from cmd 402 for the very phone bound to this account.
			if (a == null || tokenPhone == null || !tokenPhone.equals(a.phone) || c.optString("password").isEmpty()) {
				return new Failure("verification expired, please start again");
			}
			smsTokens.remove(c.optString("token"));
			a.password = c.optString("password");
			return new JSONObject().put("userid", a.id);
		case 110: // unbind phone
			if (!signedIn) {
				return new Failure("wrong username or password");
			}
			// Unbinding takes a type-4 code for the bound phone. Binding takes type 3 and cmd 402
			// takes type 2, so no code serves two of these commands.
			if (!phone.equals(a.phone) || !useCode(4, phone, c.optString("smscode"))) {
				return new Failure("wrong phone or sms code");
			}
			a.phone = null;
			return new JSONObject();
		case 111: // bind phone
			if (!signedIn) {
				return new Failure("wrong username or password");
			}
			// cmd 401 sends type-3 codes to any phone, so binding needs only a valid code for the
			// new phone.
			if (!useCode(3, phone, c.optString("smscode"))) {
				return new Failure("wrong sms code");
			}
			a.phone = phone;
			return new JSONObject().put("phone", phone);
		case 112: // guest account
			String guest;
			do {
				// Names run from guest100000 to guest999999; a name already taken is drawn again.
				guest = "guest" + (100000 + random.nextInt(900000));
			} while (users.containsKey(guest));
			String plain = UUID.randomUUID().toString().substring(0, 8);
			// The account stores the encrypted form, while the answer adds the plain password so
			// the client can log in with it.
			return user(newAccount(guest, CryptoUtils.encrypt(plain), 0, 1)).put("password", plain);
		case 113: // change a guest's name and password
			Account g = byId(c.optString("userid"));
			String newName = c.optString("username");
			if (g == null || !g.password.equals(c.optString("password"))) {
				return new Failure("wrong account or password");
			}
			if (newName.isEmpty() || c.optString("newpassword").isEmpty()) {
				return new Failure("username and password are required");
			}
			// a is whoever holds the new name already, so a guest may keep its own name.
			if (a != null && a != g) {
				return new Failure("username already taken");
			}
			users.remove(g.name);
			g.name = newName;
			g.password = c.optString("newpassword");
			g.isauto = 0;
			users.put(newName, g);
			return user(g);
		case 201: // pay order
			return payOrder(a, c);
		case 202: // order query
			Order o = orders.get(c.optString("orderid"));
			// An unknown order and an unpaid one both fail; a paid order answers empty data.
			return o == null ? new Failure("order not found") : o.paid ? new JSONObject() : new Failure("order not paid yet");
		case 203: // pay config
			JSONArray config = new JSONArray();
			for (int type : new int[] {1, 2, 104, 99999}) {
				boolean inCoins = type == 99999;
				// "rank|score|ratio"; coinrange: 15 bonus c-coins per 100 yuan, then 1 per 10 yuan
				config.put(new JSONObject().put("paytype", type)
						.put("payrange", new JSONArray().put("1|10|10"))
						.put("coinrange", inCoins ? new JSONArray().put("0|0|0") : new JSONArray().put("100|0|15").put("10|0|1").put("0|0|0"))
						.put("selectoption", new JSONArray(inCoins ? COIN_OPTIONS : MONEY_OPTIONS)));
			}
			return config;
		case 204: // pay with c-coins
			int coin = c.optInt("coin");
			if (!signedIn) {
				return new Failure("wrong username or password");
			}
			// Checks run in this order, so a wrong password is reported before a bad amount or a
			// short balance.
			if (coin <= 0) {
				return new Failure("amount must be positive");
			}
			if (a.coin < coin) {
				return new Failure("not enough c-coins");
			}
			a.coin -= coin;
			return new JSONObject().put("coin", a.coin);
		case 302: // update
			File apk = new File(APK);
			String version = q.get("appversioncode");
			// A non-numeric version makes parseInt throw, and dispatch turns that into a failed
			// command. With updateVersionCode 2, an app at version 1 gets the offer, while one at
			// 2 gets "no update".
			if (version == null || Integer.parseInt(version) >= updateVersionCode || !apk.isFile()) {
				return new Failure("no update");
			}
			byte[] bytes = Files.readAllBytes(apk.toPath());
			return new JSONObject().put("appname", "Game").put("packagename", PACKAGE).put("versioncode", updateVersionCode)
					.put("versionname", updateVersionCode + ".0").put("downloadurl", "http://i.sdk.example/download/app.apk")
					.put("icon", "").put("filesize", bytes.length)
					.put("hash", DigestUtil.toHexString(MessageDigest.getInstance("MD5").digest(bytes)))
					.put("tip", "Version " + updateVersionCode + ".0 is available.");
		case 401: // send an SMS code; the client sends the username URL-encoded
			// Decoded here, unlike the username of any other command.
			Account u = users.get(URLDecoder.decode(c.optString("username"), "UTF-8"));
			int type = c.optInt("smstype");
			if (u == null) {
				return new Failure("user does not exist");
			}
			// Only types 2 to 4 pass. Only type 3 may go to a phone that is not the bound one.
			if (phone.isEmpty() || type < 2 || type > 4) {
				return new Failure("invalid phone number");
			}
			if (type != 3 && !phone.equals(u.phone)) {
				return new Failure("this phone is not bound to the account");
			}
			// Six digits, zero-padded: 42 becomes "000042".
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			codes.put(type + ":" + phone, code);
			System.out.println("[stand-in] SMS code " + code + " (type " + type + ") sent to " + phone);
			return new JSONObject();
		case 402: // check a forgotten-password SMS code
			if (!useCode(2, phone, c.optString("smscode"))) {
				return new Failure("wrong sms code");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			smsTokens.put(token, phone);
			// unixtime is in seconds, sent as a string.
			return new JSONObject().put("token", token).put("unixtime", String.valueOf(System.currentTimeMillis() / 1000));
		case 501: // SDK config
			// servicemsg is a JSON string inside this object, not a nested object.
			return new JSONObject().put("phone", "400-000-0000").put("phonetip", "Service hours: 9:00-18:00")
					.put("qq", "800000000").put("qqtip", "Service QQ, copied to the clipboard")
					.put("paytip", "Payments arrive within a few minutes.")
					.put("tip", "1 yuan = 10 c-coins. Every 10 yuan paid earns 1 bonus c-coin, every 100 yuan 15.")
					.put("downloadfinishtips", "<br /><br /><font color='#FF0000'>The update is downloaded and ready to install.</font>")
					.put("sendcointip", "Recharge now and earn bonus c-coins.")
					.put("registercoin", String.valueOf(REGISTER_COIN))
					.put("servicemsg", new JSONObject().put("msgid", 1).put("title", "Notice")
							.put("content", "Welcome! Recharge c-coins now and earn a bonus.").put("opttype", 1).toString());
		case 601: // report
			// The whole command object is kept, so tests can read its fields, such as id and
			// errorlog.
			reports.add(c);
			return new JSONObject();
		default:
			return new Failure("unknown command " + cmd);
		}
	}

	private static Object payOrder(Account a, JSONObject c) throws Exception {
		int paytype = c.optInt("paytype"), money = c.optInt("money");
		if (a == null) {
			return new Failure("user does not exist");
		}
		if (money <= 0) {
			return new Failure("amount must be positive");
		}
		// The card fields of type 104 are checked before the pay type itself. Type 104 gets an
		// empty paydata.
		if (paytype == 104 && (c.optString("cardnumber").isEmpty() || c.optString("cardpassword").isEmpty())) {
			return new Failure("card number and password are required");
		}
		if (paytype != 1 && paytype != 2 && paytype != 104) {
			return new Failure("unsupported pay type");
		}
		// The order is stored unpaid; only setPaid marks it paid.
		Order o = new Order();
		o.user = a;
		o.target = c.optInt("target");
		o.money = money;
		String id = String.valueOf(++seq);
		orders.put(id, o);
		// Fen become yuan with two decimals in US format: 1500 becomes "15.00".
		String yuan = String.format(Locale.US, "%.2f", money / 100.0);
		String payData = "";
		if (paytype == 2) { // an Alipay order string, for PayTask.pay
			payData = "partner=\"2088000000000000\"&seller_id=\"pay@i.paygate.example\"&out_trade_no=\"" + id
					+ "\"&subject=\"c-coins\"&body=\"" + c.optString("outorderid") + "\"&total_fee=\"" + yuan
					+ "\"&notify_url=\"http://i.paygate.example/notify\"&service=\"mobile.securitypay.pay\""
					+ "&payment_type=\"1\"&_input_charset=\"utf-8\"";
		} else if (paytype == 1) { // the Payeco upPay.Req, passed on to the plug-in screen
			payData = new JSONObject().put("Version", "2.0.0").put("MerchantId", "502050000000")
					.put("MerchOrderId", c.optString("outorderid")).put("OrderId", id).put("Amount", yuan)
					.put("TradeTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())).toString();
		}
		// channelorderid is "CO" followed by the order id.
		return new JSONObject().put("orderid", id).put("channelorderid", "CO" + id).put("paydata", payData);
	}

	private static Account newAccount(String name, String password, int coin, int isauto) {
		Account a = new Account();
		a.id = String.valueOf(++seq);
		a.name = name;
		a.password = password;
		a.coin = coin;
		a.isauto = isauto;
		// Replaces any account of the same name; cmd 102 refuses a taken name and cmd 112 draws a
		// free one first.
		users.put(name, a);
		return a;
	}

	/** The user answer of 101/102/112/113, with a new token remembered for the channel backend. */
	private static JSONObject user(Account a) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		// Every call issues a new token and leaves the earlier ones in place.
		tokens.put(token, a.id);
		return new JSONObject().put("userid", a.id).put("username", a.name).put("nickname", a.name)
				.put("unixtime", String.valueOf(System.currentTimeMillis() / 1000)).put("token", token)
				.put("phone", orNull(a.phone)).put("sex", 1).put("headurl", "").put("coin", a.coin).put("isauto", a.isauto);
	}

	/**
	 * A linear scan; gives null for an unknown or null id.
	 */
	private static Account byId(String id) {
		for (Account a : users.values()) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** True when code is the last one sent with this SMS type to this phone; a code serves once. */
	private static boolean useCode(int type, String phone, String code) {
		// An empty code never matches, even when nothing is stored for this key.
		boolean ok = !code.isEmpty() && code.equals(codes.get(type + ":" + phone));
		if (ok) {
			codes.remove(type + ":" + phone);
		}
		return ok;
	}

	private static Object orNull(String s) {
		// JSONObject.NULL makes the key appear as null, whereas putting a plain null would remove
		// the key.
		return s == null ? JSONObject.NULL : s;
	}
}
