/*
 * Prepares the app process. attachBaseContext installs multidex, picks the environment and
 * channel, and calls the MSA initializer once. onCreate then builds the shared HTTP client in
 * every process and, only in the main process, sets up crash handling, logging, analytics,
 * customer chat, event tracking, ads, routing, maps and IM. The static instance is assigned after
 * the HTTP client and before the main-process block, whose tracker setup reads it through
 * getInstance. A foreground listener saves the tracker's start position to preferences when the
 * app goes to the background and restores it on return, toggling heartbeats and sending an event
 * each way. Custom route types are resolved through a server call into a web-page route, and an
 * uncaught exception schedules a relaunch of LoadingActivity and ends the process.
 */
package com.bridatro;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.bun.miitmdid.core.JLibrary;
import com.meituan.android.walle.WalleChannelReader;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.obdatix.common.event.ReLoginEvent;
import com.obdatix.common.http.CommonInterceptor;
import com.obdatix.common.http.CommonLoginInterceptor;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.init.CommonInitializer;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.LoginUtil;
import com.obdatix.common.util.QTSHttpConfig;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.common.util.entity.NIMUtil;
import com.obdatix.common.util.entity.StatisticsUtil;
import com.obdatix.common.util.entity.TTAdManagerHolder;
import com.obdatix.common.util.switchEnv.EnvSwitch;
import com.obdatix.customer.me.helper.SwitchTagHelper;
import com.obdatix.customer.message.im.utils.ImUtil;
import com.obdatix.disciplehttp.DiscipleHttpClient;
import com.obdatix.disciplehttp.exception.LoginException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;
import com.obdatix.loglib.QtsLog;
import com.quanovan.mobile.config.VersionControlConfig;
import com.quanovan.qeventbus.QEventBus;
import com.quanovan.qtracker.QTracker;
import com.quanovan.qtracker.entity.EventEntity;
import com.bridatro.api.JumpApi;
import com.bridatro.customer.LoadingActivity;
import com.bridatro.customer.R;
import com.bridatro.untils.AppInitUtil;
import com.bridatro.untils.Foreground;
import com.bridatro.untils.GlideGifImagerLoader;
import com.bridatro.untils.QIYuImageLoader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

import app.common.AppConfig;

public class QtsUserApplication extends Application implements RouteBuilder.CustomNavigation, Thread.UncaughtExceptionHandler {
    public static final String TAG = QtsUserApplication.class.getSimpleName();
    /**
     * Holds the Application object once onCreate has run. Before that, getInstance returns null,
     * so anything calling it (such as initQTracker) must run after the assignment in onCreate.
     */
    private static QtsUserApplication instance;
    private final static String sdkKey = "YOUR_LOG_SDK_KEY";
    /**
     * Created lazily on the first performCustomNavigation call and reused afterwards.
     */
    private JumpApi apiService;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the Application,
     * which is the main thread, so runnables posted from bus callbacks run there.
     */
    private Handler mainHandler = new Handler();

    /**
     * Starts true and is flipped only by the foreground listener registered in onCreate; it is
     * static, so it can be read without an instance.
     */
    public static boolean isAppInForeground = true;

    public static QtsUserApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install comes right after super.attachBaseContext and before any other call, so
        // classes from secondary dex files can be loaded by the steps that follow.
        MultiDex.install(this);
        //设置当前使用的环境
        EnvSwitch.env = SPUtil.getEnv(this);
        //初始化渠道ID
        AppInitUtil.getChanelInfo(this);
        //初始化安全移动联盟msa
        initMsa();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the main-process check, so every process of the app gets a configured HTTP
        // client.
        initHttpClient();
        instance = this;
        // Secondary processes stop here; everything below runs only where the process name equals
        // the package name.
        if (isMainProcess()) {
            // Registered before Bugly and Umeng, whose crash handlers pass a crash on to it.
            Thread.setDefaultUncaughtExceptionHandler(this);
            CommonInitializer.getInstance().init(this);
            //初始化Bugly
            initBugly();
            //初始化日志库
            QtsLog.init(this, false, 1, sdkKey);
            //全局监听app前后台切换
            Foreground.init(this);
            Foreground.get().addListener(new Foreground.Listener() {
                @Override
                public void onBecameForeground() {
                    //切回前台更新start_position值
                    try {
                        isAppInForeground = true;
                        // Restore rule: when the tracker has no start position, the saved one is
                        // taken even if it is null. When the tracker has one, the saved one
                        // replaces it only if it exists and its positionId differs. Example:
                        // tracker holds id A and preferences hold id B, so B is set; if both hold
                        // A, the tracker is left unchanged.
                        EventEntity eventAppSession = QTracker.getInstance().getBuilder().getStartPosition();
                        String eventAppSessionStr = SPUtil.getStartPosition(QtsUserApplication.this.getApplicationContext());
                        EventEntity eventAppSessionSp = null;
                        if (!TextUtils.isEmpty(eventAppSessionStr)) {
                            eventAppSessionSp = JSON.parseObject(eventAppSessionStr, EventEntity.class);
                        }
                        if (eventAppSession == null ) {
                            QTracker.getInstance().getBuilder().setStartPosition(eventAppSessionSp);
                        } else if (eventAppSessionSp!=null && !eventAppSessionSp.getPositionId().equals(eventAppSession.getPositionId())) {
                            QTracker.getInstance().getBuilder().setStartPosition(eventAppSessionSp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        QtsLog.d(e.getMessage());
                    }
                    //开始发送心跳事件
                    QTracker.getInstance().startSendHeartBeats();
                    StatisticsUtil.simpleStatisticsAction(instance, "P0740001");

                    EventEntity eventEntity = new EventEntity.EventBuider()
                            .setThreePositionId(1000L, 1001L, 1001L)
                            .setEventType(3)
                            .builder(false);
                    QTracker.getInstance().uploadEventNow(eventEntity);
                }

                @Override
                public void onBecameBackground() {
                    //切到后台存储start_position值
                    try {
                        isAppInForeground = false;
                        EventEntity eventAppSession = QTracker.getInstance().getBuilder().getStartPosition();
                        // Saved only when non-null, so a position stored on an earlier trip to the
                        // background is kept if the tracker has none now.
                        if (eventAppSession != null) {
                            SPUtil.setStartPosition(QtsUserApplication.this.getApplicationContext(), JSON.toJSONString(eventAppSession));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        QtsLog.d(e.getMessage());
                    }
                    //停止发送心跳事件
                    QTracker.getInstance().stopSendHeartBeats();

                    EventEntity eventEntity = new EventEntity.EventBuider()
                            .setThreePositionId(1000L, 1001L, 1001L)
                            .setEventType(4)
                            .builder(false);
                    QTracker.getInstance().uploadEventNow(eventEntity);
                }
            });
            //初始化第三方服务
            AppInitUtil.initThirdServiceAsync(this);

            //=================================友盟统计 start=========================
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            // The channel lookup runs again here. A blank channel, or the text "null" in any
            // letter case such as "NULL", falls back to "998" before the analytics init.
            AppInitUtil.getChanelInfo(this);
            String channel = QTSHttpConfig.CHANNEL;
            if (TextUtils.isEmpty(channel) || "null".equals(channel.toLowerCase())) {
                channel = "998";
            }
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, 1,
                    null);
            MobclickAgent.enableEncrypt(true);
            // Outside the PRODUCE environment, the analytics SDK is told not to catch uncaught
            // exceptions.
            if (!"PRODUCE".equals(AppConfig.ENVIRONMENT)) {
                MobclickAgent.setCatchUncaughtExceptions(false);
            }

            initWeixinPlatform();

            //收到重新登录事件时清除用户信息并提示重新登录
            QEventBus.getEventBus().register(o -> {
                // Only ReLoginEvent is acted on; other objects delivered on the bus are ignored by
                // this listener.
                if (o instanceof ReLoginEvent) {
                    SwitchTagHelper.ClearAllUserByOver(QtsUserApplication.this);
                    // The toast is posted through mainHandler, so it shows on the main thread
                    // whatever thread delivered the event.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortStr("请重新登录");
                        }
                    });
                }
            }, getClass().getSimpleName());

            //注册七鱼
            Unicorn.init(this, "YOUR_QIYU_APP_KEY", buildQiyuOptions(this), new QIYuImageLoader(this));

            //初始化事件上报
            initQTracker(this);

            //Toast
            ToastUtil.init(this);

            //穿山甲
            TTAdManagerHolder.init(this);

            //自定义路由跳转
            RouteBuilder.setCustomNavigation(this);

            //百度地图
            SDKInitializer.initialize(this);

            //Im
            ImUtil.init(this);
        }
    }

    private void initMsa() {
        // The flag is set only after InitEntry returns, so a thrown exception leaves it false and
        // a later call tries again; once it is set, the call is skipped.
        if (!AppUtil.msaInitialized) {
            try {
                JLibrary.InitEntry(this);
                Log.e(TAG, "安全移动联盟msa初始化了");
                AppUtil.msaInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化Bugly
     */
    private void initBugly() {
        // A channel that cannot be read from the package is reported as "0".
        String channel = WalleChannelReader.getChannel(this) == null ? "0" : WalleChannelReader.getChannel(this);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(channel); // app渠道号，方便定位渠道异常问题
        strategy.setAppPackageName(getPackageName()); // app包名
        strategy.setAppVersion("1.0.0"); //App的版本
        // Automatic upgrade checks are switched off before Bugly.init, and the version reported is
        // the fixed string "1.0.0" rather than one read from the package.
        Beta.autoCheckUpgrade = false;

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * RouteBuilder calls this for custom routes once onCreate has registered this object. Only the
     * types "QTSThird" and "TUIA" are handled; any other type does nothing. "QTSThird" sends the
     * device code and "TUIA" forwards the bundle's url. A successful reply with non-empty data
     * opens "/common/baseweb" with that data as prdUrl.
     */
    @Override
    public void performCustomNavigation(String type, Bundle bundle) {
        if (apiService == null)
            apiService = DiscipleHttpClient.create(JumpApi.class);
        if ("QTSThird".equals(type)) {
            Map<String, String> map = new HashMap<>();
            map.put("deviceCode", AppUtil.getOriginIMEI(this));
            apiService.requestThirdJumpUrl(map)
                    .compose(new DefaultTransformer<>(this))
                    .subscribe(new ToastObserver<BaseResponse<String>>(this) {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(BaseResponse<String> stringBaseResponse) {
                            // Both the success flag and a non-empty data string are required;
                            // otherwise nothing is opened here.
                            if (stringBaseResponse.getSuccess() && !TextUtils.isEmpty(stringBaseResponse.getData())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("prdUrl", stringBaseResponse.getData());
                                RouteBuilder.newInstance("/common/baseweb").withBundle(bundle).navigation(QtsUserApplication.this);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A login failure sends the user to the password login page only when
                            // LoginUtil reports a logged-out state; super.onError still runs
                            // afterwards for every error.
                            if (t instanceof LoginException) {
                                if (LoginUtil.isLogout(getContext()))
                                    RouteBuilder.newInstance("/me/login_with_pwd").navigation();
                            }
                            super.onError(t);
                        }
                    });
        } else if ("TUIA".equals(type)) {
            Map<String, String> map = new HashMap<>();
            // With no bundle, or with an empty url, the request goes out with an empty map.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString("url"))) {
                map.put("url", bundle.getString("url"));
            }
            apiService.requestTuiJumpUrl(map)
                    .compose(new DefaultTransformer<>(this))
                    .subscribe(new ToastObserver<BaseResponse<String>>(this) {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(BaseResponse<String> stringBaseResponse) {
                            if (stringBaseResponse.getSuccess() && !TextUtils.isEmpty(stringBaseResponse.getData())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("prdUrl", stringBaseResponse.getData());
                                RouteBuilder.newInstance("/common/baseweb").withBundle(bundle).navigation(QtsUserApplication.this);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            if (t instanceof LoginException) {
                                if (LoginUtil.isLogout(getContext()))
                                    RouteBuilder.newInstance("/me/login_with_pwd").navigation();
                            }
                            super.onError(t);
                        }
                    });
        }
    }

    private void initWeixinPlatform() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    /**
     * Installed as the default handler in onCreate for the main process. It sets a one-shot RTC
     * alarm 1000 ms ahead that starts LoadingActivity, then exits the process, so the app
     * relaunches about a second later. RTC does not wake a sleeping device, so the launch may wait
     * until the device wakes. The throwable is neither logged nor rethrown here.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching existing PendingIntent and
        // refreshes its extras.
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
        System.exit(0);
    }

    /**
     * 根据Pid获取当前进程的名字，一般就是当前app的包名
     *
     * @return 返回进程的名字
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running process of the app. The last entry with this pid wins, and "" is
        // returned when none matches.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * 判断当前是否为主进程
     *
     * @return 是否为主进程
     */
    public boolean isMainProcess() {
        // Returns false while no application context exists; otherwise it compares the package
        // name with the name NIMUtil reports for this process.
        if (getApplicationContext() == null) {
            return false;
        } else {
            return getPackageName().equals(NIMUtil.getProcessName(this));
        }
    }

    /**
     * Builds the options passed to Unicorn.init: a centered title, a bundled asset as the left
     * avatar, the keyboard hidden on entering a consultation, GIFs loaded by GlideGifImagerLoader,
     * app drawables for the message bubbles, and ServiceMessageActivity as the target of
     * status-bar notifications.
     */
    private YSFOptions buildQiyuOptions(Application application) {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        options.uiCustomization = new UICustomization();
        options.uiCustomization.titleCenter = true;
        options.uiCustomization.leftAvatar = "file:///android_asset/message_gm.png";
        options.uiCustomization.hideKeyboardOnEnterConsult = true;
        options.gifImageLoader = new GlideGifImagerLoader(application);
        options.uiCustomization.msgItemBackgroundLeft = R.drawable.qiyu_left_content_background;
        options.uiCustomization.msgItemBackgroundRight = R.drawable.qiyu_content_backgroud;
        options.statusBarNotificationConfig.notificationEntrance = ServiceMessageActivity.class;
        return options;
    }

    /**
     * Configures the event tracker with its own HTTP builder, which carries only
     * CommonLoginInterceptor, unlike the shared client. Cache size 20971520 is 20 × 1024 × 1024,
     * cacheInvalidSec 86400 is one day in seconds, and the heartbeat value is 1000 × 60 = 60000.
     * The method is static and reads coordinates through getInstance, so it must run after
     * instance is set.
     */
    private static void initQTracker(Application application) {
        //第一步配置事件上报使用的网络客户端
        DiscipleHttpClient.Builder builder = new DiscipleHttpClient.Builder()
                .baseUrl(VersionControlConfig.getValue("UserHost", QTSHttpConfig.BASE_URL_HOST))
                .timeout(30)
                .isDebug(!"PRODUCE".equals(AppConfig.ENVIRONMENT))
                .addInterceptor(new CommonLoginInterceptor(application))
                .cacheSize(20971520L)
                .cacheInvalidSec(86400);

        //第二步配置QTracker
        QTracker.QTrackerConfig config = new QTracker.QTrackerConfig()
                .setDHBuilder(builder)
                .set2XEnable(false)
                .setMinPostEventSize(20)
                .setMaxOnceRequestEventCount(50)
                .setMaxWaitTime(5)
                .setHeartBeatsTime(1000 * 60)
                .setSessionTimeout(7200000L)
                .setErrorListener(new QTracker.ErrorListener() {
                    @Override
                    public void onError(String content, int type) {
                    }

                    @Override
                    public void onNextError(String content, int type) {
                    }
                })
                .setDebug(!"PRODUCE".equals(AppConfig.ENVIRONMENT));
        // QTracker.init has to come before the getInstance call below, which reads the tracker
        // configured here.
        QTracker.init(application, config);
        //设置经纬度
        try {
            // Coordinates come from preferences; any failure is swallowed, so startup continues
            // without a location.
            QTracker.getInstance().setLonAndLat(SPUtil.getLongitude(getInstance()), SPUtil.getLatitude(getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the shared client. It uses the user host (remote config value "UserHost",
     * falling back to BASE_URL_HOST), a timeout of 30, both interceptors and the same cache values
     * as initQTracker; the network crash callback does nothing.
     */
    private void initHttpClient() {
        DiscipleHttpClient.init(this, new DiscipleHttpClient.Builder()
                .baseUrl(VersionControlConfig.getValue("UserHost", QTSHttpConfig.BASE_URL_HOST))
                .timeout(30)
                .isDebug(!"PRODUCE".equals(AppConfig.ENVIRONMENT))
                .addInterceptor(new CommonInterceptor())
                .addInterceptor(new CommonLoginInterceptor(this))
                .cacheSize(20971520L)
                .cacheInvalidSec(86400)
                .setNetCrashhCallback(throwable -> {

                }));

        // Extra named base URLs are added only after DiscipleHttpClient.init, since each goes
        // through getInstance; several of them come from remote config with a local fallback.
        DiscipleHttpClient.getInstance().addBaseUrl("PERSONAL", QTSHttpConfig.PERSONAL_HOST);
        DiscipleHttpClient.getInstance().addBaseUrl("api", VersionControlConfig.getValue("ApiHost", QTSHttpConfig.BASE_URL_HOST));
        DiscipleHttpClient.getInstance().addBaseUrl("upload", QTSHttpConfig.UPLOAD_HOST);
        DiscipleHttpClient.getInstance().addBaseUrl("auth", VersionControlConfig.getValue("AuthCredit", QTSHttpConfig.AUTH_HOST));
        DiscipleHttpClient.getInstance().addBaseUrl("qtBao", VersionControlConfig.getValue("QTBao", QTSHttpConfig.QT_BAO_HOST));
        DiscipleHttpClient.getInstance().addBaseUrl("statistic", VersionControlConfig.getValue("Statistics", QTSHttpConfig.STATISTIC_HOST));
        DiscipleHttpClient.getInstance().addBaseUrl("promotion", QTSHttpConfig.PROMOTION_HOST);
        // "QTRACKER_HOST_URL" resolves to the same value as "api".
        DiscipleHttpClient.getInstance().addBaseUrl("QTRACKER_HOST_URL",
                VersionControlConfig.getValue("ApiHost", QTSHttpConfig.BASE_URL_HOST));

    }

}
