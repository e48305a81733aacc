// Replacement for the maker's core SDK, which cannot be had: written from its callers in this project.
package com.fhcore.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public final class CommonUtils {

  private static final int TIMEOUT_MS = 10000;

  public static UUID randomUuid() {
    return UUID.randomUUID();
  }

  /**
   * The body of an HTTP GET, empty when there is none; an answer other than 2xx is an
   * IOException. Call it off the main thread.
   */
  public static byte[] httpGet(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setConnectTimeout(TIMEOUT_MS);
    connection.setReadTimeout(TIMEOUT_MS);
    try {
      int code = connection.getResponseCode();
      if (code / 100 != 2) {
        throw new IOException("HTTP " + code + " for " + url);
      }
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      InputStream in = connection.getInputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) != -1; ) {
        body.write(buffer, 0, n);
      }
      in.close();
      return body.toByteArray();
    } finally {
      connection.disconnect();
    }
  }
}
