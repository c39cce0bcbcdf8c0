package com.alnonia.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlnoniaWebDissectorTest {
  private static final String COLLECTOR = "http://wd.tracker.example/receivewd/gs.gif";
  private final AlnoniaWebDissector tracker = AlnoniaWebDissector.getInstance();
  private Application app;
  private int start;

  /** The README's set-up, on this test's new Application (the tracker is one per process). */
  @Before
  public void setUp() throws Exception {
    StubServer.ensureStarted();
    start = StubServer.hits().size();
    app = RuntimeEnvironment.getApplication();
    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    info.applicationInfo.metaData = new Bundle();
    info.applicationInfo.metaData.putString("ALNONIA_ServiceId", "gs-test");
    info.applicationInfo.metaData.putString("ALNONIA_AppVersion", "2.1");
    info.applicationInfo.metaData.putString("ALNONIA_Channel", "store");
    Field enabled = AlnoniaWebDissector.class.getDeclaredField("activityTrackingEnabled");
    enabled.setAccessible(true);
    enabled.set(tracker, false);
    tracker.lastHeartbeatTime = 0;
    tracker.setSessionTime(30000);
    tracker.setUrls(new String[] {COLLECTOR});
    tracker.enableDebug(true);
    tracker.setApplication(app);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
  }

  /** The hits with this gscmd that reached the stub since the test began, once there are n (or after 5 s). */
  private List<Uri> hits(String cmd, int n) throws Exception {
    List<Uri> found = new ArrayList<>();
    for (int i = 0; i == 0 || i < 100 && found.size() < n; i++) {
      Thread.sleep(i == 0 ? 0 : 50);
      found.clear();
      List<String> lines = StubServer.hits();
      for (String line : lines.subList(start, lines.size())) {
        String[] parts = line.split(" ");
        Uri hit = Uri.parse("http://" + parts[1] + parts[2]);
        if (cmd.equals(hit.getQueryParameter("gscmd"))) found.add(hit);
      }
    }
    return found;
  }

  /** Sends a loc hit and waits for it: every hit sent before it has arrived. */
  private void flush() throws Exception {
    int n = hits("loc", 0).size() + 1;
    tracker.trackLocation(-1, -1);
    assertEquals(n, hits("loc", n).size());
  }

  private static ArrayList<Pair<String, String>> pairs(String... kv) {
    ArrayList<Pair<String, String>> list = new ArrayList<>();
    for (int i = 0; i < kv.length; i += 2) list.add(new Pair<>(kv[i], kv[i + 1]));
    return list;
  }

  private static MotionEvent touch(long down, int action, float x, float y) {
    return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
  }

  @Test
  public void b1_shownActivityStartsSessionAndSendsPageView() throws Exception {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("demo://open?utm_source=mail"));
    Robolectric.buildActivity(Activity.class, intent).setup();

    Uri launch = hits("launch", 1).get(0);
    assertEquals("wd.tracker.example", launch.getHost());
    assertEquals("gs-test", launch.getQueryParameter("gssrvid"));
    assertEquals("2.1", launch.getQueryParameter("gsmappver"));
    assertEquals("store", launch.getQueryParameter("gschannel"));
    assertEquals("wifi", launch.getQueryParameter("gsmconn"));
    assertEquals("demo://open?utm_source=mail", launch.getQueryParameter("gsonotiparam"));
    Uri spv = hits("spv", 1).get(0);
    assertEquals("app://android.app/Activity?utm_source=mail", spv.getQueryParameter("gsurl"));
    assertEquals(tracker.pageViewId, spv.getQueryParameter("pvid"));
    assertEquals(launch.getQueryParameter("gssid"), spv.getQueryParameter("gssid"));
  }

  @Test
  public void b2_pageViewsOfNamesAndFragments() throws Exception {
    tracker.setCustomProperty(pairs("tab", "news"));
    tracker.trackPageView("Home");
    tracker.trackPageView(new android.app.Fragment());
    tracker.trackPageView(new android.support.v4.app.Fragment());

    List<Uri> spv = hits("spv", 3);
    assertEquals("app://Home/", spv.get(0).getQueryParameter("gsurl"));
    assertEquals("tab::news", spv.get(0).getQueryParameter("gscp"));
    assertTrue(spv.get(0).getQueryParameter("pvid").startsWith("v"));
    assertTrue(spv.get(1).getQueryParameter("gsurl").endsWith("Fragment"));
    assertEquals(null, spv.get(1).getQueryParameter("gscp"));
    assertTrue(spv.get(2).getQueryParameter("gsurl").endsWith("Fragment"));
    assertNotEquals(spv.get(1).getQueryParameter("pvid"), spv.get(2).getQueryParameter("pvid"));
  }

  @Test
  public void b3_eventsOfActivitiesAndFragments() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    tracker.trackEvent(activity, "Video", "play", "Film", 3, pairs("a", "1", "b", "2"));
    tracker.trackEvent(new android.app.Fragment(), "Video", "pause", null, 4, null);
    tracker.trackEvent(new android.support.v4.app.Fragment(), "Video", "stop", null, 5, null);

    List<Uri> ev = hits("ev", 3);
    Uri first = ev.get(0);
    assertEquals("app://android.app/Activity", first.getQueryParameter("gsourl"));
    assertEquals("Video", first.getQueryParameter("eca"));
    assertEquals("play", first.getQueryParameter("eac"));
    assertEquals("Film", first.getQueryParameter("ela"));
    assertEquals("3", first.getQueryParameter("eva"));
    assertEquals("a:1|b:2", first.getQueryParameter("eparams"));
    assertEquals("app://android.app/Activity/Fragment", ev.get(1).getQueryParameter("gsourl"));
    assertEquals("stop", ev.get(2).getQueryParameter("eac"));
  }

  @Test
  public void b4_locationsByHandAndAtLaunch() throws Exception {
    tracker.trackLocation(39.9, 116.4);
    Uri loc = hits("loc", 1).get(0);
    assertEquals("39.9", loc.getQueryParameter("gsmlati"));
    assertEquals("116.4", loc.getQueryParameter("gsmlongi"));

    PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    info.requestedPermissions = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
    info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
    LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    Location last = new Location(LocationManager.NETWORK_PROVIDER);
    last.setLatitude(31.2);
    last.setLongitude(121.5);
    shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
    tracker.enableLocation(true);
    Robolectric.buildActivity(Activity.class).setup();
    assertEquals("31.2", hits("loc", 2).get(1).getQueryParameter("gsmlati"));

    tracker.enableLocation(false);
    tracker.lastHeartbeatTime = 0;
    Robolectric.buildActivity(Activity.class).setup();
    hits("launch", 2);
    flush();
    assertEquals(3, hits("loc", 3).size());
  }

  @Test
  public void b5_handledExceptionsAndUncaughtCrashes() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    tracker.trackException(new IllegalStateException("bad state"), activity);
    Uri ex = hits("ex", 1).get(0);
    assertEquals("java.lang.IllegalStateException", ex.getQueryParameter("gsname"));
    assertEquals("bad state", ex.getQueryParameter("gsmess"));
    assertEquals("1", ex.getQueryParameter("gsih"));
    assertTrue(ex.getQueryParameter("gsst").contains("AlnoniaWebDissectorTest.b5_"));

    Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    final List<Throwable> handedOn = new ArrayList<>();
    try {
      Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
      tracker.enableCrashHandler();
      Thread crashing = new Thread(() -> {
        throw new AssertionError("crash");
      });
      crashing.start();
      crashing.join();
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(original);
    }
    Uri crash = hits("ex", 2).get(1);
    assertEquals("java.lang.AssertionError", crash.getQueryParameter("gsname"));
    assertEquals("crash", crash.getQueryParameter("gsmess"));
    assertEquals("0", crash.getQueryParameter("gsih"));
    assertEquals("crash", handedOn.get(0).getMessage());
  }

  private static AlnoniaProduct product(String name, int quantity, double unitPrice) {
    AlnoniaProduct product = new AlnoniaProduct();
    product.name = name;
    product.sku = "sku-" + quantity;
    product.quantity = quantity;
    product.unitPrice = unitPrice;
    product.currency = "CNY";
    return product;
  }

  @Test
  public void b6_orderWithItsProducts() throws Exception {
    AlnoniaOrder order = new AlnoniaOrder();
    order.orderId = "o-1";
    order.currency = "CNY";
    order.products.add(product("Tea", 2, 1.5));
    order.products.add(product("Cup", 1, 4.0));
    order.customProperties = pairs("coupon", "x");
    tracker.trackECommerce(order);

    Uri ecom = hits("ecom", 1).get(0);
    assertEquals("o-1", ecom.getQueryParameter("gsorderid"));
    assertEquals("7.0", ecom.getQueryParameter("gstotal"));
    assertEquals("3", ecom.getQueryParameter("gsquan"));
    assertEquals("CNY", ecom.getQueryParameter("gscur"));
    assertEquals("coupon:x", ecom.getQueryParameter("ecp"));
    assertEquals("orderid::o-1,,name::Tea,,sku::sku-2,,quantity::2,,unitPrice::1.5,,price::3.0,,currency::CNY"
        + "||orderid::o-1,,name::Cup,,sku::sku-1,,quantity::1,,unitPrice::4.0,,price::4.0,,currency::CNY",
        ecom.getQueryParameter("gsproducts"));
  }

  @Test
  public void ecomTooLongForOneRequestIsSplitByProduct() throws Exception {
    AlnoniaOrder order = new AlnoniaOrder();
    order.orderId = "o-2";
    order.total = 99;
    char[] longName = new char[700];
    Arrays.fill(longName, 'n');
    for (int i = 1; i <= 3; i++) order.products.add(product(new String(longName) + i, i, 1));
    tracker.trackECommerce(order);

    List<Uri> ecom = hits("ecom", 3);
    assertEquals(3, ecom.size());
    for (int i = 0; i < 3; i++) {
      assertTrue(ecom.get(i).getQueryParameter("gsproducts").contains("n" + (i + 1) + ",,sku"));
      assertTrue(!ecom.get(i).getQueryParameter("gsproducts").contains("||"));
      assertEquals("99.0", ecom.get(i).getQueryParameter("gstotal"));
      assertEquals("6", ecom.get(i).getQueryParameter("gsquan"));
    }
  }

  @Test
  public void b7_junctionPointOnlyForAnId() throws Exception {
    tracker.trackJunctionPoint("", 2);
    tracker.trackJunctionPoint("member-9", 2);
    Uri jp = hits("jp", 1).get(0);
    assertEquals("member-9", jp.getQueryParameter("gsjpid"));
    assertEquals("2", jp.getQueryParameter("gsjptype"));
    flush();
    assertEquals(1, hits("jp", 0).size());
  }

  @Test
  public void b8_tapsLongPressesAndTapsInScrolledViews() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    long down = SystemClock.uptimeMillis();
    tracker.setMouseClickRegion(5);
    tracker.trackMouseClick(touch(down, MotionEvent.ACTION_DOWN, 10, 20));
    tracker.trackMouseClick(touch(down, MotionEvent.ACTION_UP, 10, 20));
    down = SystemClock.uptimeMillis();
    tracker.trackMouseClick(touch(down, MotionEvent.ACTION_DOWN, 30, 40));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    tracker.trackMouseClick(touch(down, MotionEvent.ACTION_UP, 30, 40));

    ScrollView scroll = new ScrollView(activity);
    View content = new View(activity);
    content.setMinimumHeight(5000);
    scroll.addView(content);
    scroll.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
    scroll.layout(0, 0, 500, 500);
    scroll.scrollTo(0, 100);
    down = SystemClock.uptimeMillis();
    tracker.trackMouseClickInView(scroll, activity, touch(down, MotionEvent.ACTION_DOWN, 50, 60), 7);
    tracker.trackMouseClickInView(scroll, activity, touch(down, MotionEvent.ACTION_UP, 50, 60), 7);

    List<Uri> mc = hits("mc", 3);
    assertEquals("singeltap", mc.get(0).getQueryParameter("gsact"));
    assertEquals("10", mc.get(0).getQueryParameter("gsmcoffsetx"));
    assertEquals("20", mc.get(0).getQueryParameter("gsmcoffsety"));
    assertEquals("5", mc.get(0).getQueryParameter("re"));
    assertEquals("app://android.app/Activity", mc.get(0).getQueryParameter("gsmcurl"));
    assertEquals("longpresstap", mc.get(1).getQueryParameter("gsact"));
    assertEquals("30", mc.get(1).getQueryParameter("gsmcoffsetx"));
    assertEquals("singeltap", mc.get(2).getQueryParameter("gsact"));
    assertEquals("160", mc.get(2).getQueryParameter("gsmcoffsety"));
    assertEquals("7", mc.get(2).getQueryParameter("re"));
    assertEquals(3, mc.size());
  }

  @Test
  public void clickInViewIsNoClickWhenMovedOver30Pixels() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View view = new View(activity);
    long down = SystemClock.uptimeMillis();
    tracker.trackMouseClickInView(view, activity, touch(down, MotionEvent.ACTION_DOWN, 10, 10), 1);
    tracker.trackMouseClickInView(view, activity, touch(down, MotionEvent.ACTION_UP, 41, 10), 1);
    tracker.trackMouseClickInView(view, activity, touch(down, MotionEvent.ACTION_DOWN, 10, 10), 2);
    tracker.trackMouseClickInView(view, activity, touch(down, MotionEvent.ACTION_UP, 10, 40), 2);
    List<Uri> mc = hits("mc", 1);
    flush();
    assertEquals(1, hits("mc", 0).size());
    assertEquals("2", mc.get(0).getQueryParameter("re"));
  }

  @Test
  public void b9_heartbeatCarriesTheFragmentsPageView() throws Exception {
    tracker.trackPageView(new android.support.v4.app.Fragment());
    tracker.trackFragmentHeartBeat();
    String pvid = hits("spv", 1).get(0).getQueryParameter("pvid");
    assertNotNull(pvid);
    assertEquals(pvid, hits("hb", 1).get(0).getQueryParameter("pvid"));
  }

  @Test
  public void b10_oneDeviceIdInHitsAndUrls() throws Exception {
    String gsuid = tracker.getGsuid();
    assertNotNull(gsuid);
    assertEquals(gsuid, tracker.getGsuid());
    tracker.trackJunctionPoint("member-1", 1);
    assertEquals(gsuid, hits("jp", 1).get(0).getQueryParameter("gsuid"));
    assertEquals("http://news.example/a?_gsdvid_=" + gsuid, tracker.appendGsuid("http://news.example/a"));
  }

  @Test
  public void appendGsuidGoesBeforeTheFragment() {
    String gsuid = tracker.getGsuid();
    assertEquals("http://news.example/a?_gsdvid_=" + gsuid + "#top", tracker.appendGsuid("http://news.example/a#top"));
    assertEquals("http://news.example/a?x=1&_gsdvid_=" + gsuid + "#top",
        tracker.appendGsuid("http://news.example/a?x=1#top"));
  }

  @Test
  public void b11_failureInsideTheSdkIsReportedToDiagnostics() throws Exception {
    tracker.trackECommerce(null);
    Uri err = null;
    for (Uri hit : hits("err", 1)) if ("ecom".equals(hit.getQueryParameter("gserrt"))) err = hit;
    assertEquals("diag-wd.tracker.example", err.getHost());
    assertEquals("/receivewddiag/gs.gif", err.getPath());
    assertEquals("java.lang.NullPointerException", err.getQueryParameter("gsname"));
  }

  @Test
  public void sessionEndsOnlyAfterSessionTimeAway() throws Exception {
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    controller.pause().resume();
    assertEquals(2, hits("spv", 2).size());
    flush();
    assertEquals(1, hits("launch", 0).size());

    tracker.setSessionTime(1);
    controller.pause();
    Thread.sleep(10);
    controller.resume();
    List<Uri> launch = hits("launch", 2);
    assertEquals(2, launch.size());
    assertNotEquals(launch.get(0).getQueryParameter("gssid"), launch.get(1).getQueryParameter("gssid"));
  }
}
