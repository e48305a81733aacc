// Stand-in for the ad server, an ad service that is not rebuilt here: an in-process HTTP server on
// loopback that tests, the example and any run start themselves.
package com.jalsaro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers from a JSON description that the caller writes:
 * <pre>
 * {"cache_ttl": ms,
 *  "placements": {"id": {"settings": {"page_limit", "backup_count", "report_impression"},
 *                        "config": {"show_switch", "fill_switch", "h5_switch", "h5_fallback",
 *                                   "h5_data", "close_delay"},
 *                        "campaigns": [{"id", "package_name", "title", ...}],
 *                        "campaign_id", "campaign_url", "continue_token"}}}
 * </pre>
 * /config answers the app's configuration; /campaigns the placement's campaigns from offset, at most
 * count, leaving out campaign_ids, and no body when none is left. Any other path gets the file it
 * was given, or an empty answer. Every request's path and query is kept.
 */
public final class AdServerStandIn {

  private final HttpServer server;
  private final List<String> requests = new ArrayList<>();
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  private volatile JSONObject description;

  public AdServerStandIn(JSONObject description) throws IOException {
    this.description = description;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        synchronized (requests) {
          requests.add(exchange.getRequestURI().toString());
        }
        byte[] body;
        try {
          body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (JSONException e) {
          body = new byte[0];
        }
        exchange.sendResponseHeaders(body.length == 0 ? 204 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
      }
    });
    server.start();
  }

  public String getUrl() {
    return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
  }

  public JSONObject getDescription() {
    return description;
  }

  public void setDescription(JSONObject description) {
    this.description = description;
  }

  /**
   * Served as is at path, such as an image.
   */
  public void putFile(String path, byte[] content) {
    files.put(path, content);
  }

  /**
   * The paths with their queries asked for so far, oldest first.
   */
  public List<String> getRequests() {
    synchronized (requests) {
      return new ArrayList<>(requests);
    }
  }

  public void stop() {
    server.stop(0);
  }

  private static Map<String, String> query(String rawQuery) throws IOException {
    Map<String, String> query = new HashMap<>();
    if (rawQuery != null) {
      for (String pair : rawQuery.split("&")) {
        String[] keyValue = pair.split("=", 2);
        query.put(URLDecoder.decode(keyValue[0], "UTF-8"),
            keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
      }
    }
    return query;
  }

  private byte[] answer(String path, Map<String, String> query) throws JSONException, IOException {
    JSONObject placements = description.optJSONObject("placements");
    if (placements == null) {
      placements = new JSONObject();
    }
    if ("/config".equals(path)) {
      JSONObject config = new JSONObject().put("cache_ttl", description.opt("cache_ttl"));
      JSONObject placementConfigs = new JSONObject();
      for (Iterator<String> ids = placements.keys(); ids.hasNext(); ) {
        String id = ids.next();
        JSONObject placement = placements.getJSONObject(id);
        placementConfigs.put(id, new JSONObject().put("settings", placement.opt("settings"))
            .put("config", placement.opt("config")));
      }
      return config.put("placements", placementConfigs).toString().getBytes("UTF-8");
    }
    if ("/campaigns".equals(path)) {
      JSONObject placement = placements.optJSONObject(String.valueOf(query.get("placement_id")));
      JSONArray campaigns = placement == null ? null : placement.optJSONArray("campaigns");
      if (campaigns == null) {
        return new byte[0];
      }
      JSONArray excludedIds = new JSONArray(query.containsKey("campaign_ids") ? query.get("campaign_ids") : "[]");
      List<String> leftOut = new ArrayList<>();
      for (int i = 0; i < excludedIds.length(); i++) {
        leftOut.add(excludedIds.getString(i));
      }
      int count = Integer.parseInt(query.containsKey("count") ? query.get("count") : "1");
      JSONArray answer = new JSONArray();
      for (int i = Integer.parseInt(query.get("offset")); i < campaigns.length() && answer.length() < count; i++) {
        if (!leftOut.contains(campaigns.getJSONObject(i).getString("id"))) {
          answer.put(campaigns.getJSONObject(i));
        }
      }
      if (answer.length() == 0) {
        return new byte[0];
      }
      JSONObject result = new JSONObject().put("campaigns", answer)
          .put("campaign_id", placement.opt("campaign_id"))
          .put("campaign_url", placement.opt("campaign_url"))
          .put("continue_token", placement.opt("continue_token"));
      return result.toString().getBytes("UTF-8");
    }
    byte[] file = files.get(path);
    return file == null ? new byte[0] : file;
  }
}
