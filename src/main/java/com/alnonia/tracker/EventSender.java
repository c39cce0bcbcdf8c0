package com.alnonia.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;

import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class EventSender {
  private static final String TAG = "AlnoniaTracker";
  static final ExecutorService executor = Executors.newSingleThreadExecutor();
  private static final SecureRandom random = new SecureRandom();

  static String systemVersion;
  static String manufacturer;
  static String model;
  static String androidId;
  static String advertisingId;
  static String operatorName;

  String[] urls = new String[0];
  boolean debug;

  void send(final String query, final Long time) {
    final String[] targets = urls;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        for (String url : targets) {
          String hit = url + "?" + (query.startsWith("&") ? query.substring(1) : query);
          try {
            HttpURLConnection connection = (HttpURLConnection) new URL(hit).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            connection.disconnect();
            if (debug) {
              Log.d(TAG, time + " " + code + " " + hit);
            }
          } catch (Exception e) {
            if (debug) {
              Log.w(TAG, time + " " + hit, e);
            }
          }
        }
      }
    });
  }

  /** The length of the longest url with its "?", which a query is sent behind. */
  int getUrlPrefixLength() {
    int length = 0;
    for (String url : urls) {
      length = Math.max(length, url.length() + 1);
    }
    return length;
  }

  static String encodeId(String id) {
    if (id == null) {
      return null;
    }
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"))) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      return null;
    }
  }

  static synchronized String getDeviceId(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("alnonia_tracker", Context.MODE_PRIVATE);
    String id = preferences.getString("deviceId", null);
    if (id == null) {
      id = generateId();
      preferences.edit().putString("deviceId", id).apply();
    }
    return id;
  }

  static String generateId() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  static String randomString(int n) {
    String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      sb.append(chars.charAt(random.nextInt(chars.length())));
    }
    return sb.toString();
  }

  /** The MAC addresses of wlan0 and eth0, null where there is none. */
  static Pair<String, String> getMacAddresses() {
    String wlan = null;
    String eth = null;
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        byte[] address = ni.getHardwareAddress();
        if (address == null || address.length == 0) {
          continue;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
          sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
        }
        if (ni.getName().equals("wlan0")) {
          wlan = sb.toString();
        } else if (ni.getName().equals("eth0")) {
          eth = sb.toString();
        }
      }
    } catch (Exception e) {
    }
    return new Pair<>(wlan, eth);
  }

  static String getScreenResolution(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return metrics.widthPixels + "x" + metrics.heightPixels;
  }

  // Stand-in: the advertising-id service is not rebuilt here; the look-up finds none and leaves advertisingId null.
  static void fetchAdvertisingId(Context context) {
  }

  // Stand-in: the app store's install referrer is not rebuilt here; there is none.
  static String getInstallReferrer(Context context) {
    return null;
  }
}
