package com.alnonia.tracker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AlnoniaWebDissector {
  private String   deviceType;
  private Context  context;
  private TrackerConfig session;

  private String  packageName;
  private int     packagePathSize;

  private boolean activityTrackingEnabled;
  private boolean locationEnabled = true;

  private String serviceId;

  private String  appVersion;
  private String  channel;
  private ErrorReporter  errorReporter;
  EventSender     sender;

  String currentActivityUrl;
  private String fragmentPageId;

  private ArrayList<Pair<String, String>> customProperties = new ArrayList<>();

  private int mouseClickRegion = 0;
  long sessionTime = 1000 * 30;

  private String refParam;

  private String originalUrl = "";

  private int     touchDownX   = 0;
  private int     touchDownY   = 0;
  private long    touchDownTime = 0;
  private boolean touching     = false;
  long lastHeartbeatTime;
  GestureDetector gestureDetector;
  String pageViewId;

  public static AlnoniaWebDissector getInstance() {
    return InstanceHolder.instance;
  }

  private AlnoniaWebDissector() {
    this.sender = new EventSender();
    this.session = new TrackerConfig();
    this.errorReporter = new ErrorReporter("http://diag-wd.tracker.example/receivewddiag/gs.gif", false);
  }

  static final class InstanceHolder {
    private static final AlnoniaWebDissector instance = new AlnoniaWebDissector();
  }


  /**
   * @param application 将当前Application传入,方法会查找Manifest中GRIDSUM_*元数据中的内容自动配置
   * （ALNONIA_ServiceId, ALNONIA_AppVersion, ALNONIA_Channel, ALNONIA_DeviceType）
   */
  public void setApplication(Application application) {
    try {
      PackageManager packageManager = application.getPackageManager();
      ApplicationInfo ai = packageManager.getApplicationInfo(application.getPackageName(),
          PackageManager.GET_META_DATA);

      context = application.getApplicationContext();
      packageName = context.getPackageName();
      try {
        packagePathSize = packageName.split("\\.").length;
      } catch (Exception e) {

      }
      Object channelData = ai.metaData.get("ALNONIA_Channel");
      if (channelData != null) {
        this.channel = channelData.toString();
      }
      Object deviceTypeData = ai.metaData.get("ALNONIA_DeviceType");
      if (deviceTypeData != null) {
        this.deviceType = deviceTypeData.toString();
      }

      appVersion = ai.metaData.getString("ALNONIA_AppVersion");
      if (appVersion == null) {
        appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
      }
      serviceId = ai.metaData.getString("ALNONIA_ServiceId");

      enableActivityTracking(application);

    } catch (Exception e) {
      sendError("application", e);
    }
  }


  /**
   * 设置service id
   * @param serviceId
   */
  public void setServiceId(String serviceId) {
    this.serviceId = serviceId;
  }

  /**
   * 设置AppVersion
   * @param appVersion
   */
  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  /**
   * 设置Channel
   * @param channel
   */
  public void setChannel(String channel) {
    this.channel = channel;
  }



  /**
   * 设置mouseclick region 的id，随点击数据一起发送。
   * @param id
   */
  public void setMouseClickRegion(int id) {
    this.mouseClickRegion = id;
  }

  public void clearMouseClickRegion() {
    this.mouseClickRegion = 0;
  }



  /**
   * 设置数据接收地址
   * @param domains
   */
  public void setUrls(String[] domains){
    sender.urls = domains;
  }

  /**
   * 设置session时长
   * @param time
   */
  public void setSessionTime(long time) {
    this.sessionTime = time;
  }

  /**
   * 记录被推送过来的地址，随点击数据一起发送。
   * @param url 推送过来的地址
   */
  public void setOriginalUrl(String url){
    this.originalUrl = url;
  }

  /**
   * 使用完originalurl后，需要调用本函数进行重新设置。
   */
  public void clearOriginalUrl(){
    this.originalUrl = "";
  }

  /**
   * 调试模式开关
   * @param enable
   */
  public void enableDebug(boolean enable) {
    sender.debug = enable;
  }

  /**
   * 崩溃监控启动方法。
   */
  public void enableCrashHandler() {
    new CrashHandler();
  }

  /**
   * 位置信息获取开关。开启后，launch事件时在有ACCESS_FINE_LOCATION权限的情况下发送最后已知的网络位置。
   * @param enable
   */
  public void enableLocation(boolean enable) {
    locationEnabled = enable;
  }

  /**
   * 跟踪activity生命周期
   * @param application  当前应用
   */
  public void enableActivityTracking(Application application) {
    if (!activityTrackingEnabled) {
      application.registerActivityLifecycleCallbacks(new ActivityTracker());
      activityTrackingEnabled = true;
    }
  }

  final ArrayList<Pair<String, String>> buildBaseParams(String cmd) {
    ArrayList<Pair<String, String>> param = new ArrayList<>();
    param.add(new Pair<>("gsver", "3.4.2.5"));
    param.add(new Pair<>("gscmd", cmd));
    param.add(new Pair<>("gssrvid", this.serviceId));
    param.add(new Pair<>("gsuid", "" + EventSender.encodeId(EventSender.getDeviceId(context))));

    if (session.sessionId == null || session.sessionId.equals("")) {
      session.sessionId = EventSender.generateId();
    }
    param.add(new Pair<>("gssid", session.sessionId));

    param.add(new Pair<>("gsltime", System.currentTimeMillis() + ""));

    String timezone =
        Math.round((TimeZone.getDefault().getRawOffset() / 3600000.0)) + "";
    param.add(new Pair<>("gstmzone", timezone));
    param.add(new Pair<>("rd", EventSender.randomString(5)));

    return param;
  }

  final void trackLaunch(String fromLaunchUrl, String originUrl) {
    try {
      session.sessionId = EventSender.generateId();
      ArrayList<Pair<String, String>> param = this.buildBaseParams("launch");

      param.add(new Pair<>("gsmappver", this.appVersion));
      param.add(new Pair<>("gschannel", this.channel));
      param.add(new Pair<>("gsmplat", "Android"));
      if (EventSender.systemVersion == null) {
        EventSender.systemVersion = Build.VERSION.RELEASE;
      }
      param.add(new Pair<>("gsmver", EventSender.systemVersion));
      if (EventSender.manufacturer == null) {
        EventSender.manufacturer = Build.MANUFACTURER;
      }
      param.add(new Pair<>("gsmmanu", EventSender.manufacturer));
      if (EventSender.model == null) {
        EventSender.model = Build.MODEL;
      }
      param.add(new Pair<>("gsmname", EventSender.model));

      // tablet: screen diagonal of at least 6 inches and a large (or bigger) screen layout
      DisplayMetrics metrics = new DisplayMetrics();
      ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
      double widthSquared = Math.pow(metrics.widthPixels / metrics.xdpi, 2.0);
      if (Math.sqrt(Math.pow(metrics.heightPixels / metrics.ydpi, 2.0) + widthSquared) >= 6.0
          && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
        param.add(new Pair<>("gsmtb","1"));
      }
      param.add(new Pair<>("gsmdt", this.deviceType));

      Pair<String, String> macPair = EventSender.getMacAddresses();
      param.add(new Pair<>("gsmac", EventSender.encodeId(macPair.first)));
      param.add(new Pair<>("gsmac1", EventSender.encodeId(macPair.second)));

      if (EventSender.androidId == null) {
        EventSender.androidId = Settings.System.getString(context.getContentResolver(), "android_id");
      }
      param.add(new Pair<>("gsaid", EventSender.encodeId(EventSender.androidId)));

      if (EventSender.advertisingId == null) {
        // starts a background lookup of the advertising id
        EventSender.fetchAdvertisingId(context);
      }
      param.add(new Pair<>("gsaaid", EventSender.encodeId(EventSender.advertisingId)));

      Locale locale = Locale.getDefault();
      param.add(new Pair<>("gsmlocale",
          locale.getLanguage() + "_" + locale.getCountry()));
      if (EventSender.operatorName == null) {
        EventSender.operatorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
            .getNetworkOperatorName();
      }
      param.add(new Pair<>("gsmsp", EventSender.operatorName));

      NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
          .getActiveNetworkInfo();
      String networkType;
      if (networkInfo != null) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
          networkType = "wifi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
          networkType = "ethernet";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
          String subtypeName = networkInfo.getSubtypeName().toLowerCase(Locale.US);
          int subtype = networkInfo.getSubtype();
          if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE
              || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_1xRTT
              || subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
            networkType = "2g";
          } else if (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
              || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
              || subtype == TelephonyManager.NETWORK_TYPE_HSUPA || subtype == TelephonyManager.NETWORK_TYPE_HSPA
              || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B || subtype == TelephonyManager.NETWORK_TYPE_EHRPD
              || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
              || subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA")
              || subtypeName.equalsIgnoreCase("CDMA2000")) {
            networkType = "3g";
          } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
            networkType = "4g";
          } else {
            networkType = "unknown";
          }
        } else {
          networkType = "unknown";
        }
      } else {
        networkType = "none";
      }
      param.add(new Pair<String, String>("gsmconn", networkType));
      param.add(new Pair<>("gsscr", EventSender.getScreenResolution(context)));

      param.add(new Pair<>("gsourl", fromLaunchUrl));
      param.add(new Pair<>("gsonotiparam", originUrl));

      String query = OrderQuery.buildQuery(param);
      sender.send(query, Long.valueOf(param.get(5).second));

      if (locationEnabled) {
        try {
          if (context.getPackageManager().checkPermission(
              Manifest.permission.ACCESS_FINE_LOCATION, packageName) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.getProviders(true).contains(
                LocationManager.NETWORK_PROVIDER)) {
              try {
                Location lastLocation = locationManager.getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);
                ArrayList<Pair<String, String>> locparams = buildBaseParams(
                    "loc");
                locparams.add(new Pair<>("gsmlati",lastLocation.getLatitude() +""));
                locparams.add(new Pair<>("gsmlongi",lastLocation.getLongitude() +""));
                locparams.add(new Pair<>("pvid",this.pageViewId));
                String locQuery = OrderQuery.buildQuery(locparams);
                sender.send(locQuery, Long.valueOf(locparams.get(5).second));
              } catch (SecurityException e) {
              }
            }
          }
        } catch (Exception e) {
          sendError("locAuto", e);
        }
      }

      String telId = EventSender.encodeId(((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
      trackJunctionPoint(telId,3);

    } catch (Exception e) {
      sendError("launch", e);
    }
  }

  /**
   * 跟踪页面
   * @param activityname string *
   */
  public void trackPageView(String activityname) {
    try {
      String pvid = this.pageViewId;
      if(pvid == null)
        pvid = EventSender.generateId();

      String url = "app://" + activityname + "/";

      this.sendPageView(url, "v" + pvid, null, null, false);
    } catch (Exception e) {
      sendError("spvActivity", e);
    }
  }


  /**
   * 跟踪fragment页面事件
   * @param fragment
   */
  public  void trackPageView(Fragment fragment) {
    try {
      this.fragmentPageId = EventSender.generateId();

      String url = getFragmentUrl(fragment);
      this.sendPageView(url, this.fragmentPageId, null, null, false);
    } catch (Exception e) {
      sendError("spvFragment", e);
    }
  }

  /**
   * V4 fragment
   * @param fragment
   */
  public  void trackPageView(android.support.v4.app.Fragment fragment) {
    try {
      this.fragmentPageId = EventSender.generateId();

      String url = getFragmentUrl(fragment);
      this.sendPageView(url, this.fragmentPageId, null, null, false);
    } catch (Exception e) {
      sendError("spvV4Fragment", e);
    }
  }

  final void sendPageView(String url, String pvid, String originurl,
                          String fromurl, boolean withreferer) {
    ArrayList<Pair<String, String>> param = buildBaseParams("spv");

    if (withreferer) {
      String installReferrer = EventSender.getInstallReferrer(context);

      Pair<LinkedHashMap<String, String>, Pair<String, String>> currentParamsData = parseReferrerParams(originurl);
      LinkedHashMap<String,String> currentUtmParams =currentParamsData.first;
      LinkedHashMap<String,String> installReferUtmParams = parseReferrerParams(installReferrer).first;

        for (Map.Entry<String,String> entry:installReferUtmParams.entrySet())
            currentUtmParams.put(entry.getKey() + "",entry.getValue() + "");

        String originalUrlPath = currentParamsData.second.first;
        String originalUrlInstallParam = currentParamsData.second.second;


        final String defaultLauncherLabel = "launcher";
        List<String> launcherPackages =
                AlnoniaWebDissector.getLauncherPackages(context);

        Pair<String, String> fromPair  = null;
        String packageName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usageStatsManager =(UsageStatsManager) context
                    .getSystemService(Context.USAGE_STATS_SERVICE);

            long endTime = System.currentTimeMillis();
            long beginTime = endTime - 10000;
            List<UsageStats> usageStats = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
            if (usageStats.size() == 0) {
                // no usage data: empty source page without an app label
                fromPair = new Pair<>("", null);
            } else {
                Collections.sort(usageStats, new Comparator<UsageStats>() {
                    @Override
                    public int compare(android.app.usage.UsageStats lhs, android.app.usage.UsageStats rhs) {
                        return (lhs.getLastTimeUsed() > rhs.getLastTimeUsed()) ? 1
                                : ((lhs.getLastTimeUsed() == rhs.getLastTimeUsed()) ? 0 : -1);
                    }
                });
                Collections.reverse(usageStats);


                packageName = usageStats.get(1).getPackageName();
            }

        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(Integer.MAX_VALUE,
                ActivityManager.RECENT_WITH_EXCLUDED);
            packageName = recentTasks.get(0).baseIntent.getPackage();
        }

        if (fromPair == null) {
            String appLabel = getAppLabel(context, packageName);

            if (launcherPackages.contains(packageName)) {
                fromPair = new Pair<>(null,appLabel);
            } else {
                fromPair = new Pair<>("app://" + packageName + "/",appLabel);
            }
        }

        if(originalUrlPath == null) {
            originalUrlPath = fromPair.first;
        }
      if (originalUrlPath == null && fromurl == null) {
        param.add(new Pair<>(defaultLauncherLabel,fromPair.second));
      } else if (fromurl == null) {
        String originUrlFromLauncher = AlnoniaWebDissector.appendQueryParam(AlnoniaWebDissector.appendQueryParam(originalUrlPath, "appname", fromPair.second), "from", originalUrlInstallParam);
          param.add(new Pair<>("gsref",originUrlFromLauncher));
      } else {
        param.add(new Pair<>("gsref",fromurl));
      }

      url += buildQueryString(currentUtmParams);

        param.add(new Pair<>("gsurl", url));
    }else {
      param.add(new android.util.Pair<>("gsurl", url));
    }

    param.add(new Pair<>("pvid", pvid));

    // append custom properties
    param = appendCustomProperties(param, this.customProperties, "gscp", "||",
        "::");
    this.customProperties.clear();

    String query = OrderQuery.buildQuery(param);
    sender.send(query, Long.valueOf(param.get(5).second));
  }

  final String getActivityUrl(Activity activity) {
    String url = this.packageName;
    String path = "";

    String activityPackageName = activity.getClass().getPackage().getName();

    try {
      if (activityPackageName.startsWith(this.packageName)) {
        String[] pathArray = activityPackageName.substring(this.packageName.length(),
            activityPackageName.length()).split("\\.");

        for (int i = 1; i < pathArray.length; i++) {
          path += "/" + pathArray[i];
        }
      } else {

        url = activityPackageName;
        String[] pathArray = activityPackageName.split("\\.");
        if (pathArray.length > this.packagePathSize) {
          url = "";
          for (int i = 0; i < this.packagePathSize; i++) {
            if (i == this.packagePathSize - 1) {
              url += pathArray[i];
              break;
            }
            url += pathArray[i] + ".";
          }

          path = "";
          int num = this.packagePathSize;
          while (num < pathArray.length) {
            path += "/" + pathArray[num];
            num++;
          }
        }
      }
    } catch (Exception e) {
    }

    this.currentActivityUrl = "app://" + url + path + "/" + activity.getClass().getSimpleName();
    return this.currentActivityUrl;
  }

  private static String buildQueryString(LinkedHashMap<String,String> params){
    StringBuilder builder = new StringBuilder();
    boolean isFirst = true;

    for (Map.Entry<String,String>entry : params.entrySet()){
      params.put(entry.getKey()+"", entry.getValue() + "");

      if (isFirst) {
        builder.append(entry.getKey());
        builder.append("=");
        builder.append(entry.getValue());
        isFirst = false;
      } else {
        builder.append("&");
        builder.append(entry.getKey());
        builder.append("=");
        builder.append(entry.getValue());
        isFirst = false;
      }
    }
    if (builder.toString().length() == 0) {
      return "";
    }
    return "?" + builder.toString();
  }

  private Pair<LinkedHashMap<String,String>,Pair<String,String>> parseReferrerParams(String origin){
    LinkedHashMap<String,String> utmParams = new LinkedHashMap<>();
    String refurl = null;
    String refid = null;

    if (origin == null) {
      return new Pair<>(utmParams, new Pair<>(refurl,refid));
    }

    String[] params = origin.substring(origin.indexOf("?") + 1,
        origin.length()).split("&");
    for (String str : params) {
      if (str.startsWith("utm_")) {
        String[] pair = str.split("=");
        utmParams.put(pair[0], pair[1]);
      } else if (str.startsWith("refurl=")) {
        refurl = Uri.decode(str.substring(7,str.length()));
      } else if (str.startsWith(refParam+"=")) {
        refid = str.substring(refParam.length()+1,str.length());
      }
    }
    return new Pair<>(utmParams, new Pair<>(refurl,refid));
  }

  public void trackFragmentHeartBeat() {
    try {
      clearMouseClickRegion();
      clearOriginalUrl();

      ArrayList<Pair<String, String>> param = buildBaseParams("hb");
      lastHeartbeatTime = System.currentTimeMillis();
      param.add(new Pair<>("pvid", fragmentPageId));

      String query = OrderQuery.buildQuery(param);
      sender.send(query, Long.valueOf(param.get(5).second));
    } catch (Exception e) {
      sendError("hbFragment", e);
    }
  }

  final void trackMouseEvent(MotionEvent event, Activity activity, String type) {
    try {
      int x = Math.round(event.getX());
      int y = Math.round(event.getY());

      sendMouseClick(x, y, activity, type, mouseClickRegion);
    } catch (Exception e) {
    }
  }

  private void sendMouseClick(int x, int y, Activity activity, String type, int mouseClickRegion) {
    try {
      ArrayList<Pair<String, String>> param = buildBaseParams("mc");

      param.add(new Pair<>("gsmcoffsetx", String.valueOf(x)));
      param.add(new Pair<>("gsmcoffsety", String.valueOf(y)));
      param.add(new Pair<>("gsscr", EventSender.getScreenResolution(context)));

      param.add(new Pair<>("gsorurl", this.originalUrl));
      param.add(new Pair<>("gsmcurl", getActivityUrl(activity)));
      param.add(new Pair<>("gsact", type));

      param.add(new Pair<>("re", mouseClickRegion == 0 ? "" : String.valueOf(mouseClickRegion)));
      param.add(new Pair<>("pvid",this.pageViewId));

      String query = OrderQuery.buildQuery(param);
      sender.send(query, Long.valueOf(param.get(5).second));
    } catch (Exception e) {
    }
  }

  /**
   * @param event
   */
  public void trackMouseClick(MotionEvent event) {
    try {
      gestureDetector.onTouchEvent(event);
    } catch (Exception e) {
    }
  }

  /**
   * 跟踪可滚动视图内的点击，y坐标会加上视图的滚动偏移量。
   * 按下到抬起不超过250ms为singeltap，否则为longpresstap；移动超过30像素不计为点击。
   * @param view 所在的视图（ScrollView, ListView 或 GridView）
   * @param activity 当前activity
   * @param event 触摸事件
   * @param id region id
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void trackMouseClickInView(final View view, final Activity activity, MotionEvent event, final int id) {
    try {
      if (touching || event.getAction() == MotionEvent.ACTION_DOWN) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            touchDownX = (int)event.getX();
            touchDownY = (int)event.getY();
            touching = true;
            touchDownTime = System.currentTimeMillis();
            break;
          case MotionEvent.ACTION_UP:
            int currentX = (int)event.getX();
            int currentY = (int)event.getY();
            long touchUpTime = System.currentTimeMillis();
            touching = false;

            if (Math.abs(currentX - touchDownX) <= 30 && Math.abs(currentY - touchDownY) <= 30) {
              int type = 0;
              if (view instanceof ScrollView) {
                type = 1;
              } else if (view instanceof ListView) {
                type = 2;
              } else if (view instanceof GridView) {
                type = 3;
              }

              int offset = 0;
              switch (type) {
                case 1:
                  offset = view.getScrollY();
                  break;
                case 2:
                  View child = ((ListView)view).getChildAt(0);
                  if (child != null) {
                    int firstPos = ((ListView)view).getFirstVisiblePosition();
                    int height = child.getHeight() + ((ListView)view).getDividerHeight();
                    offset = firstPos * height - child.getTop();
                  }
                  break;
                case 3:
                  View child1 = ((GridView)view).getChildAt(0);
                  if (child1 != null) {
                    int firstPos = ((GridView)view).getFirstVisiblePosition();
                    int vSpacing = ((GridView)view).getVerticalSpacing();
                    int height1 = child1.getHeight();
                    offset = (firstPos / ((GridView)view).getNumColumns())
                        * (height1 + vSpacing) - child1.getTop();
                  }
                  break;
              }

              if (touchUpTime - touchDownTime <= 250) {
                sendMouseClick(Math.round(event.getRawX()), Math.round(event.getRawY() + offset),
                               activity, "singeltap", id);
              } else {
                sendMouseClick(Math.round(event.getRawX()), Math.round(event.getRawY() + offset),
                               activity, "longpresstap", id);
              }

            }
            break;
          case MotionEvent.ACTION_CANCEL:
            touching = false;
            break;
          default:
            break;
        }

      }
    } catch (Exception e) {
      sendError("mcInView", e);
    }
  }

  /**
   * 跟踪event
   * @param activity activity 对象
   * @param category category
   *          分类（例如Video）
   * @param action (例如play)
   * @param label （标签）视频的名称，如变形金刚（可以为空）
   * @param value (价值，任意数字，如第x次播放该视频)
   * @param params   自定义属性（可以为空）
   */
  public void trackEvent(Activity activity, String category, String action, String label, int value, ArrayList<Pair<String,String>> params) {
    try {
      String url;
      if (activity == null) {
        url = "";
      } else {
        url = getActivityUrl(activity);
      }
      this.sendEvent(url, category, action, label, value, params);

    } catch (Exception e) {
      sendError("evActivity", e);
    }
  }

  /**
   * 跟踪event
   * @param fragment  fragment 对象
   * @param category category
   *          分类（例如Video）
   * @param action (例如play)
   * @param label （标签）视频的名称，如变形金刚（可以为空）
   * @param value (价值，任意数字，如第x次播放该视频)
   * @param params   自定义属性（可以为空）
   */
  public void trackEvent(Fragment fragment, String category, String action, String label, int value, ArrayList<Pair<String,String>> params) {
    try {
      String url = getFragmentUrl(fragment);
      this.sendEvent(url, category, action, label, value, params);
    } catch (Exception e) {
      sendError("evFragment", e);
    }
  }

  /**
   * 跟踪fragment_V4
   * @param fragment  fragment 对象
   * @param category category
   *          分类（例如Video）
   * @param action (例如play)
   * @param label （标签）视频的名称，如变形金刚（可以为空）
   * @param value (价值，任意数字，如第x次播放该视频)
   * @param params   自定义属性（可以为空）
   */
  public void trackEvent(android.support.v4.app.Fragment fragment, String category, String action, String label, int value, ArrayList<Pair<String,String>> params) {
    try {
      String url = getFragmentUrl(fragment);
      this.sendEvent(url, category, action, label, value, params);

    } catch (Exception e) {
      sendError("evV4Fragment", e);
    }
  }

  private void sendEvent(String url, String category, String action,String label, int value,
                       ArrayList<Pair<String, String>> params) {
    ArrayList<Pair<String, String>> param = buildBaseParams("ev");

    param.add(new Pair<>("gsourl", url));
    param.add(new Pair<>("eca", category));
    param.add(new Pair<>("eac", action));
    param.add(new Pair<>("ela", label));
    param.add(new Pair<>("eva", String.valueOf(value)));

    param.add(new Pair<>("pvid",this.pageViewId));

    param = appendCustomProperties(param, params, "eparams", "|", ":");

    String query = OrderQuery.buildQuery(param);
    sender.send(query, Long.valueOf(param.get(5).second));
  }

  /**
   * 跟踪地理位置信息
   * @param latitude
   * @param longitude
   */
  public void trackLocation(double latitude, double longitude) {
    try {
      ArrayList<Pair<String, String>> param = buildBaseParams("loc");

      param.add(new Pair<>("gsmlati", String.valueOf(latitude)));
      param.add(new Pair<>("gsmlongi", String.valueOf(longitude)));
      param.add(new Pair<>("pvid",this.pageViewId));

      String query = OrderQuery.buildQuery(param);
      sender.send(query, Long.valueOf(param.get(5).second));
    } catch (Exception e) {
      sendError("loc", e);
    }
  }

  /**
   * 自定义异常统计
   * @param exception
   * @param activity
   */
  public void trackException(Exception exception, Activity activity) {
    try {
      String url;
      if (activity == null) {
        url = "";
      } else {
        url = getActivityUrl(activity);
      }
      sendException(url, exception,1);
    } catch (Exception e) {
      sendError("exActivity", e);
    }

  }

  /**
   * 自定义异常统计 .
   * @param exception
   * @param fragment
   */
  public void trackException(Exception exception, Fragment fragment) {
    try {
      String url = getFragmentUrl(fragment);
      sendException(url, exception, 1);
    } catch (Exception e) {
      sendError("exFragment", e);
    }
  }

  public void trackException(Exception exception, android.support.v4.app.Fragment fragment) {
    try {
      String url = getFragmentUrl(fragment);
      sendException(url, exception, 1);
    } catch (Exception e) {
      sendError("exV4Fragment", e);
    }
  }

  final void sendException(String url, Throwable exception,int isHandle) {
    ArrayList<Pair<String, String>> param = buildBaseParams("ex");

    param.add(new Pair<>("gsurl", url));
    param.add(new Pair<>("pvid",this.pageViewId));
    param.add(new Pair<>("gsname", exception.getClass().getName()));
    param.add(new Pair<>("gsmess", exception.getMessage()));
    param.add(new Pair<>("gspkg", packageName));
    param.add(new Pair<String, String>("gsih", String.valueOf(isHandle)));
    StackTraceElement[] stacks = exception.getStackTrace();
    StringBuilder builder = new StringBuilder("");
    for (StackTraceElement stack : stacks) {
      builder.append(stack.toString()).append("|");
    }
    param.add(new Pair<>("gsst", builder.toString()));

    String query = OrderQuery.buildQuery(param);
    sender.send(query, Long.valueOf(param.get(5).second));
  }

  final void sendError(String from, Exception exception) {
    try {
      ArrayList<Pair<String, String>> param = buildBaseParams("err");

      param.add(new Pair<>("gserrt", from));
      param.add(new Pair<>("gsname", exception.getClass().getName()));
      param.add(new Pair<>("gsmess", exception.getMessage()));
      StackTraceElement[] stacks = exception.getStackTrace();
      StringBuilder builder = new StringBuilder("");
      for (StackTraceElement stack : stacks) {
        builder.append(stack.toString()).append("|");
      }
      param.add(new Pair<>("gsst", builder.toString()));
      String query = OrderQuery.buildQuery(param);
      errorReporter.report(query, Long.valueOf(param.get(5).second));
    } catch (Exception e) {
      try {
        ArrayList<Pair<String, String>> param = buildBaseParams("err");
        param.add(new Pair<>("gserrt", from));
        param.add(new Pair<>("gsname", "trackDiagnosticsDataError"));
        String query = OrderQuery.buildQuery(param);
        errorReporter.report(query, Long.valueOf(param.get(5).second));
      } catch (Exception ex) {
      }
    }

  }

  /**
   * 跟踪电商数据
   * @param order 订单对象
   */
  public void trackECommerce(AlnoniaOrder order) {
    try {
      ArrayList<Pair<String, String>> param = buildBaseParams("ecom");
      param.add(new Pair<>("pvid",this.pageViewId));
      String baseQuery = OrderQuery.buildQuery(param);
      ArrayList<String> queries = OrderQuery.buildOrderQueries(order, baseQuery, sender.getUrlPrefixLength());

      // send
      for (int i = 0; i < queries.size(); i++) {
        sender.send(queries.get(i), Long.valueOf(param.get(5).second));
      }
    } catch (Exception e) {
      sendError("ecom", e);
    }
  }

  /**
   *
   * @param id 用户id值
   * @param junctionPointType  标注id类型等级
   */
  public void trackJunctionPoint(String id,int junctionPointType){
    try {
      if(id==null || id.equals(""))
        return;

      ArrayList<Pair<String, String>> param = buildBaseParams("jp");
      param.add(new Pair<>("gsjpid", id));
      param.add(new Pair<>("gsjptype",junctionPointType + ""));
      param.add(new Pair<>("pvid",this.pageViewId));

      String query = OrderQuery.buildQuery(param);
      sender.send(query,Long.valueOf(param.get(5).second));
    }catch (Exception e){
      sendError("jp",e);
    }
  }

  /**
   * 获取设备的gsuid
   * @return String type. possible null.
   */
  public String getGsuid() {
    String gsuid = null;
    try {
      gsuid = EventSender.encodeId(EventSender.getDeviceId(context));
    } catch (Exception e) {
    }
    return gsuid;
  }

  /**
   * 将gsuid 加到url后。
   * @param url 原始url 地址
   * @return String
   */
  public String appendGsuid(String url){
    try {
      String gsuid = EventSender.encodeId(EventSender.getDeviceId(context));
      url = AlnoniaWebDissector.appendQueryParam(url,"_gsdvid_",gsuid);
    }catch (Exception ignored){

    }
    return url;
  }

  private static String appendQueryParam(String url,String name,String value){
    if(value != null) {
      try {
        boolean hasQuery = url.contains("?");
       int hashIndex = url.indexOf("#");
        if (hasQuery) {
          if (hashIndex == -1)
            url = url + "&" + name + "=" + value;
          else
            url = url.substring(0, hashIndex) + "&" + name + "=" + value + url.substring(hashIndex, url.length());
        } else {
          if (hashIndex == -1)
            url = url + "?" + name + "=" + value;
          else
            url = url.substring(0, hashIndex) + "?" + name + "=" + value + url.substring(hashIndex, url.length());
        }
      } catch (Exception e) {
      }
    }
    return url;
  }

  private String getFragmentUrl(Fragment fragment) {
    if (fragment == null) {
      return "";
    }
    String name = fragment.getClass().getSimpleName();
    Activity activity = fragment.getActivity();
    return buildPageUrl(name, activity);
  }

  private String getFragmentUrl(android.support.v4.app.Fragment fragment) {
    if (fragment == null) {
      return "";
    }
    String name = fragment.getClass().getSimpleName();
    Activity activity = fragment.getActivity();
    return buildPageUrl(name, activity);
  }

  private String buildPageUrl(String fragmentName, Activity activity) {
    String prefix;
    if (activity == null) {
      prefix = currentActivityUrl;
    } else {
      prefix = getActivityUrl(activity);
    }
    if (prefix != null) {
      return prefix + "/" + fragmentName;
    }
    return fragmentName;
  }



  /**
   * 设置自定义属性 进入新页面后，该属性将会失效。
   * @param params
   */
  public void setCustomProperty(ArrayList<android.util.Pair<String, String>> params) {
    this.customProperties = params;
  }

  public void setRefParam(String refParam) {
    this.refParam = refParam;
  }

  private static ArrayList<Pair<String, String>> appendCustomProperties(
          ArrayList<Pair<String, String>> params, ArrayList<Pair<String, String>> customProperties,
          String tag, String firstSeparator, String secondSeparator) {
    // adjust customProperties
    if (customProperties != null && customProperties.size() > 0) {
      StringBuilder cpBuilder = new StringBuilder();
      boolean first = true;
      for (Pair<String, String> pair : customProperties) {
        if (!first) {
          cpBuilder.append(firstSeparator);
        } else
          first = false;
        cpBuilder.append(pair.first);
        cpBuilder.append(secondSeparator);
        cpBuilder.append(pair.second);
      }
      params.add(new Pair<>(tag, cpBuilder.toString()));
    }
    return params;
  }

  private static String getAppLabel(Context context,String packageName){
    if(packageName == null)
      return "";

    final PackageManager packageManager = context.getPackageManager();
    ApplicationInfo ai;
    try {
      ai = packageManager.getApplicationInfo(packageName,
              PackageManager.GET_META_DATA);

      return packageManager.getApplicationLabel(ai).toString();
    } catch (Exception e) {
      return null;
    }
  }

  private static List<String> getLauncherPackages(Context context) {
    List<String> packages = new ArrayList<>();
    Intent i = new Intent(Intent.ACTION_MAIN);
    i.addCategory(Intent.CATEGORY_HOME);
    PackageManager pm = context.getPackageManager();
    for (ResolveInfo ri : pm.queryIntentActivities(i,PackageManager.MATCH_DEFAULT_ONLY))
      packages.add(ri.activityInfo.packageName);
    return packages;
  }

}
