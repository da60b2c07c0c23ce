package offerwall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the offer-wall server and the update information, which can't be reached from
 * here: a JDK HTTP server on loopback answering from offers.json beside this file. It serves the
 * offer list, the reward and second-day reward of the offer whose adentryid is asked, each offer's
 * download from files/, its icon and image from ad/, and the latest version. Relative addresses
 * in the data are served as addresses on this server. start() points the app's settings at it.
 */
public class OfferWallServer {
	static final File DIR = new File("stubs/offerwall");
	private final HttpServer server;
	private final JSONObject data;

	private OfferWallServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "offers.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/getIntegralWall", json(new Reply() {
			public Object answer(JSONObject asked) throws JSONException {
				JSONArray offers = new JSONArray();
				for (int i = 0; i < offers().length(); i++) {
					JSONObject offer = new JSONObject(offers().getJSONObject(i).toString());
					offers.put(offer.put("downloadurl", address(offer.getString("downloadurl"))));
				}
				return offers;
			}
		}));
		server.createContext("/integralWallDown", json(new Reply() {
			public Object answer(JSONObject asked) throws JSONException {
				return reward(asked, "count");
			}
		}));
		server.createContext("/secondEnterAppentry", json(new Reply() {
			public Object answer(JSONObject asked) throws JSONException {
				return reward(asked, "secondentercount");
			}
		}));
		server.createContext("/update", json(new Reply() {
			public Object answer(JSONObject asked) throws JSONException {
				JSONObject update = new JSONObject(data.getJSONObject("update").toString());
				return update.put("url", address(update.getString("url")));
			}
		}));
		HttpHandler files = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(DIR, exchange.getRequestURI().getPath());
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		};
		server.createContext("/files/", files);
		server.createContext("/ad/", files);
		server.start();
	}

	public static OfferWallServer start() throws Exception {
		OfferWallServer stub = new OfferWallServer();
		System.setProperty("winscredit.host", stub.host());
		System.setProperty("winscredit.assets", stub.host());
		System.setProperty("update_url", stub.address("/update"));
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public String address(String path) {
		return "http://" + host() + path;
	}

	JSONArray offers() throws JSONException {
		return data.getJSONArray("offers");
	}

	/** The asked offer's reward under the given field, as {"count": n}; null for an unknown offer. */
	JSONObject reward(JSONObject asked, String field) throws JSONException {
		for (int i = 0; i < offers().length(); i++) {
			JSONObject offer = offers().getJSONObject(i);
			if (offer.getInt("adentry_id") == asked.getInt("adentryid"))
				return new JSONObject().put("count", offer.getInt(field));
		}
		return null;
	}

	interface Reply {
		Object answer(JSONObject asked) throws JSONException;
	}

	static HttpHandler json(final Reply reply) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					Object answer = reply.answer(new JSONObject(body.isEmpty() ? "{}" : body));
					if (answer == null) {
						send(exchange, 404, new byte[0]);
					} else {
						send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
					}
				} catch (JSONException e) {
					send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		};
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
