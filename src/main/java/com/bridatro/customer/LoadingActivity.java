/*
 * Runs the launch screen: it gets privacy consent, asks for runtime permissions, then either
 * starts the first-run route or shows a splash ad before opening the main or custom-job page.
 * Consent, permission results and every onResume all lead to resumeFlow and enterApp, and the
 * appEntered, jumpHandled and finishCalled flags stop any of these steps from running twice. The
 * presenter hands in the ad status and the custom-job profile through the LoadingView callbacks.
 * Every route to the main page sends message 100 to the handler, which calls handleMessage and
 * then jumpToMain.
 */
package com.bridatro.customer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdatix.common.entity.CustomJobResp;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.ActivityNavigator;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.common.util.AppUtil;
import com.obdatix.common.util.entity.TTAdManagerHolder;
import com.obdatix.common.util.StatusBarUtil;
import com.obdatix.common.util.LoginUtil;
import com.obdatix.common.util.CollectionUtil;
import com.obdatix.common.util.ScreenUtil;
import com.obdatix.customer.MainFragmentActivity;
import com.obdatix.customer.me.helper.OneClickLoader;
import com.obdatix.customer.me.helper.SwitchTagHelper;
import com.obdatix.lib.base.BaseConfig;
import com.obdatix.lib.base.mvp.AbsActivity;
import com.obdatix.lib.qtsrouterapi.route.builder.RouteBuilder;
import com.obdatix.mobile.qtsui.dialog.QtsDialog;
import com.quanovan.mobile.config.VersionControlConfig;
import com.quanovan.qtracker.QTracker;
import com.bridatro.contract.loading.LoadingPresenter;
import com.bridatro.contract.loading.LoadingView;
import com.bridatro.init.AppInitializer;
import com.bridatro.customer.homepage.popup.TrackThirdPopup;
import com.bridatro.entity.AdvStatusResp;
import com.bridatro.untils.PromotionHelper;
import com.bridatro.untils.SplashAdLoader;
import com.bridatro.view.PrivacyPopup;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.Nullable;

@Route(path = "/main/loading")
public class LoadingActivity extends AbsActivity<LoadingPresenter> implements LoadingView {
    /**
     * Handles every message by calling handleMessage, whatever its code. Message 100 is only a
     * convention at the call sites. onDestroy clears this handler's queue, so delayed work never
     * runs after the activity is destroyed.
     */
    private Handler handler = new ActivityHandler(this);
    /**
     * Stays null until showAdStatus is called. loadSplashAd still loads the ad when it is null, so
     * only an explicit off status skips the ad.
     */
    private AdvStatusResp advStatus;//广告启动状态
    private JumpEntity jumpEntity;//广告跳转内容

    /**
     * Set by the first message only, so that the ad callbacks, the load-error delay and toMain
     * together lead to jumpToMain just once.
     */
    private boolean jumpHandled;
    private boolean appEntered;
    /**
     * Set by onActivityResult. After that, resumeFlow no longer calls enterApp on later resumes.
     */
    private boolean resultReceived = false;
    /**
     * When true, resumeFlow skips enterApp, clears the flag and finishes.
     */
    private boolean pendingFinish = false;
    /**
     * Cleared in initView for browsable VIEW links whose data contains "perfectWorkDetail".
     * jumpToMain then only finishes and does not start the main page.
     */
    private boolean shouldJump = true;
    /**
     * onActivityResult compares request codes against this value. A result with this code sends
     * the user back to login.
     */
    private int loginRequestCode = 10086;
    /**
     * Set only by the exit button in the confirmation dialog. The dialog's dismiss listener reads
     * it so that it does not show the privacy popup again.
     */
    private boolean privacyRefused;
    /**
     * Static, so it is shared by all instances. It stays true for 2000 ms after the first back
     * press.
     */
    private static boolean exitTipShown = false;
    private View preLoadingView;
    private ViewGroup splashContainer;
    private FrameLayout logoLayout;
    private Context context;
    private TrackThirdPopup trackThirdPopup;
    private ViewGroup rootView;
    private PrivacyPopup privacyPopup;
    private CompositeDisposable disposables;
    private PromotionHelper promotionHelper;
    /**
     * Read from preferences before super.onCreate. setupCustomJobInfo fills it only while it is
     * empty, and shouldShowCustomJob checks whether it is complete.
     */
    private CustomJobResp customJobInfo;
    /**
     * True when the stored "lastPopupDate" equals today's date in yyyy-MM-dd form. It is computed
     * once, in onCreate.
     */
    private boolean shownToday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        initACM();
        disposables = new CompositeDisposable();
        promotionHelper = new PromotionHelper(this);
        privacyPopup = new PrivacyPopup(this);
        customJobInfo = SPUtil.getCustomJobInfo(this);
        super.onCreate(savedInstanceState);

        QTracker.getInstance().postDataEveryDay();

        // If consent was given before, permissions are requested right away. Otherwise the popup
        // waits until the main queue is idle, which is after the views are set up, so rootView can
        // serve as its anchor.
        if(SPUtil.getPrivacy(this)){
            requestPermissions();
        }else{
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    // 主线程空闲时再显示隐私政策弹窗
                    showPrivacyPopup(rootView);
                    // Returning false unregisters the idle handler, so the popup is shown only
                    // once from here.
                    return false;
                }
            });
        }
        SwitchTagHelper.getNewSwitchTag(getApplicationContext());//获取新接口的开关信息
        //一键登录的配置
        OneClickLoader.preOneClickLoading(getApplication());

        // A missing stored value (null) means the popup was never shown, so shownToday becomes
        // false.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDate = simpleDateFormat.format(date);
        String lastDate = SPUtil.getCustomShowValue(this, "lastPopupDate", null);
        shownToday = lastDate != null && lastDate.equals(stringDate);
    }

    @Override
    public void showCount(String count) {

    }

    @Override
    public void showAd(JumpEntity jumpEntity) {
        this.jumpEntity = jumpEntity;
    }

    @Override
    public void showAdStatus(AdvStatusResp advStatusResp) {
        this.advStatus = advStatusResp;
    }

    @Override
    public void toMain() {
        // Joins the same path as the ad callbacks. If a message has already been handled,
        // handleMessage ignores this one.
        handler.sendEmptyMessage(100);
    }

    @Override
    public void setupCustomJobInfo(CustomJobResp customJobResp) {
        // Copies sex, birthday and profession from the server only when the local record is empty,
        // then saves it. A local record that has any data is never overwritten.
        if (customJobResp != null && customJobInfo.isNull()) {
            customJobInfo.setSex(customJobResp.getSex());
            customJobInfo.setBirthday(customJobResp.getBirthday());
            customJobInfo.setProfession(customJobResp.getProfession());
            SPUtil.setCustomJobInfo(this, customJobInfo);
        }
    }

    /**
     * 申请电话、存储、定位、拨号权限
     */
    private void requestPermissions() {
        // Below API 23 permissions are granted at install, so nothing is requested. If nothing is
        // missing, no request is made and no result callback follows; onResume then continues the
        // flow through resumeFlow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissionList = getUngrantedPermissions(requiredPermissions);
            if (!CollectionUtil.isEmpty(needRequestPermissionList)) {
                ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), 109);
            }
        }
    }

    /**
     * 将未授予的权限按是否还能弹出申请框分类
     */
    private void classifyPermissions(List<String> needRequestPermissions, List<String> askNeverAgainPermissions, String[] permissions) {
        // A permission counts as missing only when both ContextCompat and PermissionChecker report
        // it as not granted. After a denial, a rationale flag of true means the system can still
        // ask again. False means the user chose "don't ask again". Null lists are simply skipped.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (!hasSelfPermission(this, permission)) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            // 拒绝过但未勾选不再提示
                            if (needRequestPermissions != null) {
                                needRequestPermissions.add(permission);
                            }
                        } else {// 无法再弹出申请框
                            if (askNeverAgainPermissions != null) {
                                askNeverAgainPermissions.add(permission);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * All four are requested, but only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE decide whether
     * the app is entered (see hasPhoneAndStoragePermission).
     */
    public final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It counts toward exit only when no permission popup is showing
        // and phone or storage permission is still missing; otherwise the press does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((trackThirdPopup == null || !trackThirdPopup.isShowing()) &&
                    !hasPhoneAndStoragePermission()) {
                handleBackPress();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        if (trackThirdPopup != null) {
            trackThirdPopup.dismiss();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        if (privacyPopup != null && privacyPopup.isShowing()) {
            privacyPopup.dismiss();
        }
        if (promotionHelper != null) {
            promotionHelper.destroy();
        }
        // Drops pending delayed tasks (the first-run jump, the splash load, message 100 and queued
        // finishes) so they never reach a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loading_activity;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setImmersedMode(this, true);

        // Screen sizes are stored only when positive, so a zero reading never overwrites an
        // earlier good value.
        if (ScreenUtil.getScreenWidth(this) > 0) {
            BaseConfig.screenWidth = ScreenUtil.getScreenWidth(this);
        }
        if (ScreenUtil.getScreenHeight(this) > 0) {
            BaseConfig.screenHeight = ScreenUtil.getScreenHeight(this);
        }

        //用来区分从网页跳到loadingActivity,loadingActivity结束后跳到主页问题
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)
                && getIntent().getCategories() != null && getIntent().getCategories().contains(Intent.CATEGORY_BROWSABLE)){
            if (getIntent().getData() !=null && getIntent().getData().toString().contains("perfectWorkDetail")){
                shouldJump = false;
            }
        }

        new AppInitializer(this);
        // Stays null until this line. hasPhoneAndStoragePermission, classifyPermissions and
        // startMainActivity use it, so they depend on initView having run.
        context = this;
        rootView = findViewById(R.id.rootView);
        preLoadingView = findViewById(R.id.pre_loading);
        splashContainer = findViewById(R.id.splashContainer);
        logoLayout = findViewById(R.id.fl_logo);
    }

    /**
     * 点击两次退出程序
     */
    private void handleBackPress() {
        // First press: shows a toast and starts a Timer that clears the flag on its own thread
        // after 2000 ms. For example, presses at 0 s and 1.5 s exit the app. Presses at 0 s and
        // 2.5 s show the toast twice.
        if (!exitTipShown) {
            exitTipShown = true;
            ToastUtil.showCustomizeToast(this, "再按一次退出程序");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override public void run() {
                    exitTipShown = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }

    /**
     * 是否有电话和存储权限
     */
    private boolean hasPhoneAndStoragePermission() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before consent nothing runs here. The popup's accept button calls resumeFlow itself.
        if (SPUtil.getPrivacy(this)) {
            resumeFlow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 109:
                // Entry needs only phone-state and storage permission, so a denied location or
                // call permission does not block it.
                if (hasPhoneAndStoragePermission()) {
                    enterApp();
                }else {
                    List<String> askNeverAgainPermissions = new ArrayList<>();
                    List<String> needRequestPermissions = new ArrayList<>();
                    classifyPermissions(needRequestPermissions, askNeverAgainPermissions, requiredPermissions);

                    // Permanently denied permissions take priority over those that can still be
                    // asked. The first one, in requiredPermissions order, picks the popup type
                    // through getPermissionPriority. If neither list has entries, no popup is
                    // shown.
                    if (!CollectionUtil.isEmpty(askNeverAgainPermissions)){
                        if (trackThirdPopup == null) {
                            trackThirdPopup = new TrackThirdPopup(this);
                        }
                        trackThirdPopup.setTrackThird(getPermissionPriority(askNeverAgainPermissions.get(0)));
                        // Showing is posted to rootView and checked again when it runs, so it
                        // never attaches to a finishing or destroyed activity and is never shown
                        // twice.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed() && !isFinishing() && !trackThirdPopup.isShowing()) {
                                    trackThirdPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
                                }
                            }
                        });
                    } else if (!CollectionUtil.isEmpty(needRequestPermissions)) {
                        if (trackThirdPopup == null) {
                            trackThirdPopup = new TrackThirdPopup(this);
                        }
                        trackThirdPopup.setTrackThird(getPermissionPriority(needRequestPermissions.get(0)));
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed() && !isFinishing() && !trackThirdPopup.isShowing()) {
                                    trackThirdPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
                                }
                            }
                        });
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private boolean finishCalled = false;

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish. enterAfterDelay checks it so that a first-run jump still pending
        // does not navigate once the activity is leaving.
        finishCalled = true;
    }

    private void finishOnHandler(){
        if(handler != null){
            // Finishing is queued behind the current message, so it comes after the navigation
            // started just before. If the queue is cleared first in onDestroy, the finish is
            // dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * 启动应用，判断是否展示新手引导
     */
    private void enterApp() {
        // The permission result and the onResume after it both reach here; only the first enters.
        if (appEntered) {
            return;
        }
        appEntered = true;
        if (trackThirdPopup != null) {
            trackThirdPopup.dismiss();
        }

        // Reads "isShowedLeading" from the "LeadingActivity" preferences. False means first run: a
        // delayed jump to login or the custom-job page. Otherwise promotion info is loaded, the
        // splash ad starts 1500 ms later, and device info is saved.
        if (!getSharedPreferences("LeadingActivity", 0).getBoolean("isShowedLeading", false)) {
            enterAfterDelay();
        } else {
            promotionHelper.performPromotionInfo();
            // advStatus is read when this runs, not now, so a status delivered within the 1500 ms
            // is still used.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSplashAd();
                }
            }, 1500);
            AppUtil.saveThreeDeviceInfo(this);
        }
    }

    private void enterAfterDelay(){
        // After 2000 ms, unless finish has been called, the guide flag is saved before navigating,
        // so the next launch takes the ad path. The user then goes to the custom-job page in login
        // mode or straight to login, and the activity finishes.
        handler.postDelayed(() -> {
            if (!finishCalled) {
                getSharedPreferences("LeadingActivity", 0).edit().putBoolean("isShowedLeading", true).apply();
                if (shouldShowCustomJob()) {
                    navigateToNext(true, null);
                } else {
                    LoginUtil.toLogin(this);
                }
                finishOnHandler();
            }
        }, 2000);
    }

    private void jumpToMain() {
        // When shouldJump is false, only the finish happens.
        if(shouldJump){
            startMainActivity();
        }
        finishOnHandler();
    }

    private void startMainActivity(){
        // Launch extras are forwarded when present. The custom-job page takes precedence over the
        // main page while shouldShowCustomJob is true.
        if (getIntent().getExtras() != null) {
            if (shouldShowCustomJob()) {
                navigateToNext(false, getIntent().getExtras());
            } else {
                ActivityNavigator.startActivity(context, MainFragmentActivity.class, getIntent().getExtras());
            }
        } else {
            if (shouldShowCustomJob()) {
                navigateToNext(false, null);
            } else {
                ActivityNavigator.startActivity(context, MainFragmentActivity.class);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result stops resumeFlow from entering again. The login code leads back to
        // login; every other code goes to jumpToMain, which does not check jumpHandled.
        resultReceived = true;

        if (requestCode == loginRequestCode) {
            LoginUtil.toLogin(this);
            finishOnHandler();
        } else {
            jumpToMain();
        }
    }

    public boolean handleMessage() {
        // Only the first call after creation navigates. Later messages do nothing. ActivityHandler
        // does not use the return value.
        if (!jumpHandled) {
            jumpHandled = true;
            jumpToMain();
        }
        return false;
    }

    /**
     * 过滤获取到权限的申请列表
     */
    private List<String> getUngrantedPermissions(String... permissions) {
        // A SecurityException while checking counts as not granted, so the permission is still
        // requested.
        ArrayList<String> result = new ArrayList<>();
        for (String permission : permissions) {
            try {
                if (!hasSelfPermission(this, permission)) {
                    result.add(permission);
                }
            } catch (SecurityException e) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * Permission-safe method to check if a permission is currently granted
     *
     * @param permission
     *         e.g., Manifest.permission.CAMERA
     *
     * @return true if the permission is already granted
     */
    public boolean hasSelfPermission(Context context, String permission) {
        // Any RuntimeException from the check is reported as not granted.
        try {
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * 设置隐私政策弹窗
     */
    private void showPrivacyPopup(View rootView) {
        // Replaces the popup built in onCreate, so onDestroy dismisses this instance.
        privacyPopup = new PrivacyPopup(this);
        privacyPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
        privacyPopup.setNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (privacyPopup != null && privacyPopup.isShowing()) {
                    privacyPopup.dismiss();
                }
                // The confirmation dialog's exit button sets privacyRefused and finishes. Any
                // other way of closing the dialog triggers the dismiss listener, which shows the
                // privacy popup again.
                new QtsDialog.Builder(view.getContext())
                        .withContent("您需要同意《兼职雷达用户协议、隐私政策》,\n才能继续使用我们的服务器。")
                        .withNegative("退出应用")
                        .withNegativeBackground(R.drawable.window_privacy_negative)
                        .withOnNegativeClickListener(new QtsDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(@Nullable View clickedView, @Nullable AlertDialog dialog) {
                                privacyRefused = true;
                                finish();
                            }
                        })
                        .withNegativeColorInt(ContextCompat.getColor(view.getContext(), R.color.c_222222))
                        .withPositive("去同意")
                        .withPositiveColorInt(ContextCompat.getColor(view.getContext(), R.color.white))
                        .withPositiveBackground(R.drawable.window_privacy_positive_bg)
                        .withDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // 未选择退出应用时重新显示隐私政策弹窗
                                if (!privacyRefused && privacyPopup != null) {
                                    privacyPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
                                }
                            }
                        })
                        .show();
            }
        });

        privacyPopup.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is saved before requestPermissions and resumeFlow, since resumeFlow and
                // onResume act only once consent is stored. On first use the permissions are
                // usually still missing here, so entry comes from the permission result or the
                // next onResume.
                SPUtil.setPrivacy(view.getContext(), true);
                privacyPopup.dismiss();
                requestPermissions();
                resumeFlow();
            }
        });
    }

    /**
     * 重启流程
     */
    private void resumeFlow() {
        // resumeFlow runs on every onResume, so enterApp can be reached more than once; it enters
        // only the first time. resultReceived stops it once another screen has returned a result.
        // The finishCalled and jumpHandled checks keep the later navigation to a single run.
        if (hasPhoneAndStoragePermission() && !resultReceived && !pendingFinish) {
            enterApp();
        }

        if (pendingFinish) {
            // The flag is cleared before finishing, so a later resume does not finish again.
            pendingFinish = !pendingFinish;
            finish();
        }
    }

    /**
     * 广告开关未关闭时加载开屏广告，关闭时直接进入主页
     */
    private void loadSplashAd() {
        // Three cases. A null status still loads the ad. A status with isShow true loads it. A
        // status turned off sends message 100 at once. In both load cases, goToMainActivity sends
        // message 100, onShow swaps the pre-loading view for the logo, and loadError waits 1500 ms
        // first.
        if(advStatus != null){
            if (advStatus.isShow()) {
                SplashAdLoader splashAdLoader = new SplashAdLoader(TTAdManagerHolder.get().createAdNative(this));
                splashAdLoader.loadSplashAd(this, splashContainer, new SplashAdLoader.SplashAdListener() {

                    @Override
                    public void goToMainActivity() {
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onShow() {
                        preLoadingView.setVisibility(View.INVISIBLE);
                        logoLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void loadError() {
                        goToMainAfterDelay();
                    }
                });
            } else {
                handler.sendEmptyMessage(100);
            }
        } else {
            SplashAdLoader splashAdLoader = new SplashAdLoader(TTAdManagerHolder.get().createAdNative(this));
            splashAdLoader.loadSplashAd(this, splashContainer, new SplashAdLoader.SplashAdListener() {

                @Override public void goToMainActivity() {
                    handler.sendEmptyMessage(100);
                }

                @Override public void onShow() {
                    preLoadingView.setVisibility(View.INVISIBLE);
                    logoLayout.setVisibility(View.VISIBLE);
                }

                @Override public void loadError() {
                    goToMainAfterDelay();
                }
            });
        }
    }

    /**
     * 广告加载失败，1500毫秒后进入主页
     */
    private void goToMainAfterDelay() {
        // The 1500 ms delay comes before message 100, which handleMessage still ignores if an
        // earlier message was already handled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
            }
        }, 1500);
    }

    /**
     * 根据权限获取提示类型
     */
    private int getPermissionPriority(String permission) {
        // Maps a permission to the popup type passed to setTrackThird. CALL_PHONE and any other
        // permission map to 4. For example, a list of [WRITE_EXTERNAL_STORAGE, CALL_PHONE] uses
        // its first entry and gives 2.
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return 3;
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return 2;
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            return 1;
        } else {
            return 4;
        }
    }


    public void initACM() {
        VersionControlConfig.getVersionControl(getApplication());
    }

    private boolean shouldShowCustomJob() {
        // True only when the popup has not been shown today and the profile loaded at start-up is
        // incomplete.
        return !shownToday && !customJobInfo.isComplete();
    }

    private void navigateToNext(boolean login, Bundle extras) {
        // Reads the profile from preferences again instead of using the field. If it is complete,
        // the user goes to login or the main route. Otherwise the custom-job route opens in login
        // mode, or with the launch intent's extras when extras were passed.
        if (SPUtil.getCustomJobInfo(this).isComplete()) {
            if (login) {
                LoginUtil.toLogin(this);
            } else {
                if (extras != null) {
                    RouteBuilder.newInstance("/main/mainfragment").withBundle(extras).navigation(this);
                } else {
                    RouteBuilder.newInstance("/main/mainfragment").navigation(this);
                }
            }
        } else if (login) {
            RouteBuilder.newInstance("/job/custom_job")
                    .withBoolean("login", true).navigation(this);
        } else {
            if (extras != null) {
                RouteBuilder.newInstance("/job/custom_job")
                        .withBundle(getIntent().getExtras()).navigation(this);
            } else {
                RouteBuilder.newInstance("/job/custom_job").navigation(this);
            }
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive. A message that arrives
     * after the activity has been collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<LoadingActivity> activityRef;

        public ActivityHandler(LoadingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage();
                super.handleMessage(msg);
            }
        }
    }
}
