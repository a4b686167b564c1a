/*
 * Shows a route map from the user's stored position to a destination whose coordinates, title and
 * address arrive as intent extras. initView builds the map in code, reverse-geocodes the
 * destination to fill an info window, and fires transit, walking and biking route searches
 * together. Their results arrive asynchronously through the route-plan listener callbacks, which
 * keep the route lines and write durations into the three time labels. onClick switches between
 * the modes by clearing the map and drawing the stored line, or by searching again while none is
 * stored. A popup menu hands the destination to an external navigation app, and onDestroy releases
 * the searches, geocoder and map.
 */
package com.obdatix.customer.jobs.job.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.obdatix.common.adapter.MassTransitRouteAdapter;
import com.obdatix.common.overlay.BikingRouteOverlay;
import com.obdatix.common.overlay.MassTransitRouteOverlay;
import com.obdatix.common.overlay.WalkingRouteOverlay;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.StringUtil;
import com.obdatix.common.util.ToastUtil;
import com.obdatix.common.util.CollectionUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.util.LocationHelper;
import com.obdatix.lib.base.BaseBackActivity;
import com.quanovan.mobile.tracker.auto.aop.AutoTrackHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import static com.obdatix.common.util.ParseUtil.tryPaseDouble;

/**
 * 兼职地图导航查询
 */
@SuppressLint("InflateParams")
@Route(path = "/jobs/work_map")
public class WorkMapActivity extends BaseBackActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    /**
     * Created in code rather than in the layout so the options built in initView apply. It is
     * added to map_layout and released in onDestroy.
     */
    private MapView mapView;
    /**
     * First line of the latest successful walking search. It stays null until then, and while it
     * is null, choosing walking mode searches again instead of drawing.
     */
    private WalkingRouteLine walkingRouteLine;
    private DrivingRouteLine drivingRouteLine;
    /**
     * Same role as walkingRouteLine, filled by onGetBikingRouteResult and drawn when biking mode
     * is chosen.
     */
    private BikingRouteLine bikingRouteLine;					//骑行路径
    private BaiduMap baiduMap;
    /**
     * Marker at the converted current position. Only the reverse-geocode callback adds it to the
     * map.
     */
    private MarkerOptions startMarkerOptions;	//开始点
    /**
     * Anchor view for showAsDropDown of the navigation popup.
     */
    private View rootLayout;				//根视图布局
    private TextView busTimeText;		//公交时间
    private TextView walkTimeText;		//步行时间
    private TextView bikeTimeText;		//骑车时间
    /**
     * Comes from the extra first. If that is empty, the first POI name from reverse geocoding
     * fills it, and the Baidu navigation handler gives it a fixed label if it is still empty.
     */
    private String jobTitle = "";		//目标地点
    /**
     * Address of the first POI found by reverse geocoding. The info window shows it only when the
     * address extra is empty.
     */
    private String poiAddress = "";
    private Context context;
    /**
     * In initView this is the stored position after coordinate conversion. to_loaction and the
     * Baidu navigation handler later overwrite it with the stored values parsed directly, without
     * conversion.
     */
    private LatLng currentLatLng;		//当前位置
    /**
     * Built once from the extras. It serves as the end node, the reverse-geocode location and the
     * info window anchor.
     */
    private LatLng destinationLatLng;	//终点坐标
    /**
     * Raw extra values, also passed to correctCoordinate for the external navigation intent.
     */
    private double longitude;			//终点坐标
    private double latitude;
    /**
     * Taken from the extra key "adr" and preferred over poiAddress in the info window.
     */
    private String address;
    /**
     * Stays null until setEndStyle runs from the reverse-geocode callback, which replaces it on
     * each call.
     */
    private InfoWindow infoWindow;

    private ImageView busImage, walkImage, bikeImage;
    private LinearLayout busLayout, bikeLayout;
    private View leftArrow, rightArrow;
    /**
     * Each mode branch of onClick sets exactly one flag and skips all work when its own flag is
     * already set. All three start false, so the initial onClick(busLayout) goes through.
     */
    private boolean busSelected, walkSelected, bikeSelected;
    private Gallery gallery;
    private View galleryLayout;
    /**
     * Starts empty and is replaced by the whole mass-transit result list. While it is empty,
     * choosing bus mode issues a new transit search.
     */
    private List<MassTransitRouteLine> routeLines = new ArrayList<>();	//公交路线列表
    /**
     * Set once to_loaction finds a stored latitude; later taps reuse currentLatLng.
     */
    private boolean hasLocated;			//是否已经获取当前位置信息

    /**
     * Built lazily by initNaviPopup on the first request from either toPop or the info window
     * click.
     */
    private PopupWindow popupWindow;	//高德地图和百度地图的选择菜单

    /**
     * Each of the three instances gets this activity as listener, so a result reaches the matching
     * callback whichever instance ran the search.
     */
    private RoutePlanSearch transitSearch = null; // 搜索模块
    private RoutePlanSearch walkingSearch = null; // 搜索模块
    private RoutePlanSearch bikingSearch = null; // 搜索模块

    private GeoCoder geoCoder = null;


    /**
     * Built once in initView from the converted current position and reused for every later
     * search.
     */
    private PlanNode startNode;

    /**
     * Built once from destinationLatLng.
     */
    private PlanNode endNode;


    @Override
    protected int getLayoutId() {
        return R.layout.jobs_activity_work_map;
    }

    @Override
    protected void initView() {
        // context is set before the extras check, so onDestroy can still call stopLocation with it
        // after an early finish.
        context = WorkMapActivity.this;
        Bundle extras = getIntent().getExtras();
        // Without extras, no map, searches or geocoder are created; onDestroy null-checks each of
        // them for this reason.
        if (extras == null) {
            ToastUtil.showCustomizeToast(context, "数据丢失");
            finish();
        } else {
            jobTitle = extras.getString("jobTitle", "");
            // getDouble returns 0.0 when a key is absent, so a missing coordinate becomes 0.0
            // rather than an error.
            longitude = extras.getDouble("longitude");
            latitude = extras.getDouble("latitude");
            address = extras.getString("adr", "");
            //开始定位
            LocationHelper.getInstance(context).startLocation();
            destinationLatLng = new LatLng(latitude, longitude);
            BaiduMapOptions options = new BaiduMapOptions();
            options.zoomControlsEnabled(false);
            RelativeLayout mapLayout = findViewById(R.id.map_layout);
            mapView = new MapView(WorkMapActivity.this, options);
            mapLayout.addView(mapView);
            baiduMap = mapView.getMap();
            //移动中心点坐标
            LatLng latLng = new LatLng(latitude, longitude);
            // Centres on the destination, not on the user, at zoom level 16.
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(16)
                    .build());
            baiduMap.setMapStatus(update);
            busImage = findViewById(R.id.bus);
            walkImage = findViewById(R.id.walk);
            bikeImage = findViewById(R.id.bike);
            busTimeText = findViewById(R.id.bus_tv);
            walkTimeText = findViewById(R.id.walrking_tv);
            bikeTimeText = findViewById(R.id.bike_tv);
            busLayout = findViewById(R.id.bus_ll);
            bikeLayout = findViewById(R.id.bike_ll);
            LinearLayout walkLayout = findViewById(R.id.walk_ll);
            busLayout.setOnClickListener(this);
            walkLayout.setOnClickListener(this);
            bikeLayout.setOnClickListener(this);
            gallery = findViewById(R.id.mGrallery);
            galleryLayout = findViewById(R.id.grally_layout);
            leftArrow = findViewById(R.id.left);
            rightArrow = findViewById(R.id.right);
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
            rootLayout = findViewById(R.id.layRoot);

            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // On failure or empty result, jobTitle and poiAddress keep their values, but
                    // the info window and start marker are still added.
                    if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        Toast.makeText(context, R.string.sorry_no_result, Toast.LENGTH_LONG).show();
                    } else {
                        if (!CollectionUtil.isEmpty(reverseGeoCodeResult.getPoiList())) {
                            if (StringUtil.isEmpty(jobTitle)) {
                                // The POI name fills the title only when no title came in; the
                                // address is always taken from the first POI.
                                jobTitle = reverseGeoCodeResult.getPoiList().get(0).name;
                            }
                            poiAddress = reverseGeoCodeResult.getPoiList().get(0).address;
                        }
                    }
                    // setEndStyle must run first because it creates the infoWindow shown on the
                    // next line.
                    setEndStyle();
                    baiduMap.showInfoWindow(infoWindow);
                    baiduMap.addOverlay(startMarkerOptions);
                }
            });

            // 初始化搜索模块，注册事件监听
            transitSearch = RoutePlanSearch.newInstance();
            transitSearch.setOnGetRoutePlanResultListener(this);
            walkingSearch = RoutePlanSearch.newInstance();
            walkingSearch.setOnGetRoutePlanResultListener(this);
            bikingSearch = RoutePlanSearch.newInstance();
            bikingSearch.setOnGetRoutePlanResultListener(this);

            // Stored latitude and longitude strings are parsed with tryPaseDouble, then converted
            // from the COMMON coordinate type before being used as the start point.
            LatLng currentLatLng = new LatLng(tryPaseDouble(SPUtil.getLatitude(context)), tryPaseDouble(SPUtil.getLongitude(context)));
            CoordinateConverter converter = new CoordinateConverter();
            converter.coord(currentLatLng);// 设置需要转换的源坐标
            converter.from(CoordinateConverter.CoordType.COMMON);
            this.currentLatLng = converter.convert();
            startMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st)).position(this.currentLatLng);
            // Runs asynchronously; the listener above builds the info window when the result
            // arrives.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(destinationLatLng));
            startNode = PlanNode.withLocation(this.currentLatLng);
            endNode = PlanNode.withLocation(destinationLatLng);


            // The three searches run concurrently, and their callbacks may arrive in any order.
            transitSearch.masstransitSearch(new MassTransitRoutePlanOption().from(startNode).to(endNode));
            walkingSearch.walkingSearch((new WalkingRoutePlanOption()).from(startNode).to(endNode));
            bikingSearch.bikingSearch((new BikingRoutePlanOption()).from(startNode).to(endNode));
            // Selects bus mode. When routeLines is still empty at this point, this starts another
            // transit search.
            onClick(busLayout);
        }
    }

    @Override
    public void onClick(View v) {
        AutoTrackHelper.onClick(v);
        if (v.getId() == R.id.bus_ll) {
            if (!busSelected) {
                busSelected = true;
                walkSelected = false;
                bikeSelected = false;
                busImage.setImageResource(R.drawable.bus_selected);
                walkImage.setImageResource(R.drawable.walk_normal);
                bikeImage.setImageResource(R.drawable.bike_normal);
                // 清除何如图层
                baiduMap.clear();

                // Without stored transit lines, the map stays cleared and a new search is started;
                // onGetMassTransitRouteResult then rebinds the gallery.
                if (CollectionUtil.isEmpty(routeLines)) {
                    transitSearch.masstransitSearch(new MassTransitRoutePlanOption().from(startNode).to(endNode));
                } else {
                    try {
                        MassTransitRouteOverlay overlay = new MassTransitRouteOverlay(baiduMap);
                        baiduMap.setOnMarkerClickListener(overlay);
                        // Draws the line at selectedIndex. Any exception while drawing is caught
                        // and shown as a short toast instead of a route.
                        overlay.setData(routeLines.get(selectedIndex));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                        galleryLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        ToastUtil.showShortStr("未找到公交路线");
                        e.printStackTrace();
                    }
                }

                // Arrows reflect selectedIndex and the size of routeLines, so they are hidden when
                // there are no lines or only one.
                updateArrowVisibility();
                baiduMap.showInfoWindow(infoWindow);
            }
        } else if (v.getId() == R.id.walk_ll) {
            if (!walkSelected) {
                galleryLayout.setVisibility(View.GONE);
                busSelected = false;
                walkSelected = true;
                bikeSelected = false;
                busImage.setImageResource(R.drawable.bus_normal);
                walkImage.setImageResource(R.drawable.walk_selected);
                bikeImage.setImageResource(R.drawable.bike_normal);
                // 清除何如图层
                baiduMap.clear();

                if (walkingRouteLine == null) {
                    // This search goes through the transit instance, but its result still reaches
                    // onGetWalkingRouteResult. That callback stores the line and its time; drawing
                    // happens on a later switch into walking mode.
                    transitSearch.walkingSearch((new WalkingRoutePlanOption()).from(startNode).to(endNode));
                } else {
                    // Uses the inner overlay subclass so the start and end markers use this
                    // screen's icons.
                    WalkingRouteOverlay walkingOverlay = new WalkRouteOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(walkingOverlay);
                    walkingOverlay.setData(walkingRouteLine);
                    walkingOverlay.addToMap();
                    walkingOverlay.zoomToSpan();
                }
                baiduMap.showInfoWindow(infoWindow);
            }

        } else if (v.getId() == R.id.bike_ll) {
            if (!bikeSelected) {
                galleryLayout.setVisibility(View.GONE);
                busSelected = false;
                walkSelected = false;
                bikeSelected = true;
                busImage.setImageResource(R.drawable.bus_normal);
                bikeImage.setImageResource(R.drawable.bike_select);
                walkImage.setImageResource(R.drawable.walk_normal);
                // 清除何如图层
                baiduMap.clear();

                if (bikingRouteLine == null) {
                    // As with walking, the result only stores the line and time; drawing happens
                    // on a later switch into biking mode.
                    transitSearch.bikingSearch((new BikingRoutePlanOption()).from(startNode).to(endNode));
                } else {
                    BikingRouteOverlay bikingOverlay = new BikingRouteOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(bikingOverlay);
                    bikingOverlay.setData(bikingRouteLine);
                    bikingOverlay.addToMap();
                    bikingOverlay.zoomToSpan();
                }
                baiduMap.showInfoWindow(infoWindow);
            }

        } else if (v.getId() == R.id.left) {
            // Changing the gallery selection fires its item-selected listener, which updates
            // selectedIndex, redraws the line and refreshes the arrows. Each arrow is hidden at
            // its end of the list.
            gallery.setSelection(selectedIndex - 1);
        } else if (v.getId() == R.id.right) {
            gallery.setSelection(selectedIndex + 1);
        }
    }
    //此布局在展示结束马克地图界面时显示
    public void setEndStyle() {
        LayoutInflater inflater = getLayoutInflater();
        View popLayout = inflater.inflate(R.layout.jobs_over_mark_layout, null);
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackHelper.onClick(v);
                if (popupWindow == null) {
                    initNaviPopup();
                }
                popupWindow.showAsDropDown(rootLayout);
            }
        });
        popLayout.findViewById(R.id.pop_layout).setAlpha(1.0f);
        TextView titleView = popLayout.findViewById(R.id.rount);
        TextView addressView = popLayout.findViewById(R.id.address);
        titleView.setText(jobTitle);
        // The address extra wins; poiAddress is used only when the extra is empty.
        if (!StringUtil.isEmpty(address)) {
            addressView.setText(address);
        } else {
            addressView.setText(poiAddress);
        }
        infoWindow = new InfoWindow(popLayout, destinationLatLng, 0);
    }

    /**
     * 初始化弹出导航菜单
     */
    private void initNaviPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View popLayout = inflater.inflate(R.layout.map_pop_layout, null);
        // Fills the screen so its own layout decides where the menu appears.
        popupWindow = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 设置popupWindow的焦点
        popupWindow.setFocusable(true);
        // 设置popupWindow可组件外部区域的触摸事件
        popupWindow.setOutsideTouchable(true);
        //设置这个属性让外部也能响应触摸事件
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置popupWindow显示的动画
        popupWindow.setAnimationStyle(R.style.popupWindowAnimationToDown);

        popLayout.findViewById(R.id.map_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AutoTrackHelper.onClick(v);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        //使用高德地图
        popLayout.findViewById(R.id.use_auto_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoTrackHelper.onClick(v);
                try {
                    // The destination goes through correctCoordinate before it is put into the
                    // URI. setPackage pins the intent to one app, so when that app is absent
                    // startActivity throws, and the catch shows a toast.
                    LatLng gcj = correctCoordinate(latitude, longitude);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "androidamap://navi?sourceApplication=softname&poiname=fangheng&lat="
                                    + gcj.latitude + "&lon=" + gcj.longitude + "&level=10&dev=0&style=2"));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                    popupWindow.dismiss();
                } catch (Exception e) {
                    ToastUtil.showCustomizeToast(context, "没有找到最新版高德客户端，请选择其他地图查看");
                }
            }
        });
        //使用百度地图跳转导航
        popLayout.findViewById(R.id.use_bd_navi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AutoTrackHelper.onClick(v);
                // The origin here is the stored position as parsed, without the conversion applied
                // in initView.
                currentLatLng = new LatLng(tryPaseDouble(SPUtil.getLatitude(context)), tryPaseDouble(SPUtil.getLongitude(context)));
                if (StringUtil.isEmpty(jobTitle)) {
                    jobTitle = "终点";
                }
                NaviParaOption naviPara = new NaviParaOption().startPoint(currentLatLng).endPoint(destinationLatLng);
                Intent intent;
                try {
                    // Intent.getIntent parses the intent: URI and throws URISyntaxException on bad
                    // syntax. Any other exception, for example when no app handles the intent,
                    // falls back to web navigation with naviPara.
                    intent = Intent.getIntent("intent://map/direction?" +
                            "origin=latlng:" + currentLatLng.latitude + "," + currentLatLng.longitude + "|name:我的位置" +        //起点
                            "&destination=latlng:"
                            + destinationLatLng.latitude + "," + destinationLatLng.longitude + "|name:" + jobTitle +         //终点
                            "&mode=driving&" +          //导航路线方式
                            "src=ExampleCorp|ExampleApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

                    startActivity(intent); //启动调用
                    popupWindow.dismiss();
                } catch (BaiduMapAppNotSupportNaviException | URISyntaxException e) {
                    ToastUtil.showShortStr("本功能为调起百度地图Android客户端（V5.0及以上版本）的导航功能，请升级百度客户端或者选择其他导航工具");
                    e.printStackTrace();
                } catch (Exception e) {
                    ToastUtil.showShortStr("没有检测到百度地图客户端为你跳转到网页进行导航");
                    BaiduMapNavigation.openWebBaiduMapNavi(naviPara, context);
                }
            }
        });
    }

    /**
     * Same lazy setup as the info window click, for callers that pass a View.
     */
    public void toPop(View v) {
        if (popupWindow == null) {
            initNaviPopup();
        }
        popupWindow.showAsDropDown(rootLayout);
    }



    /**
     * 翻译经纬度坐标
     */
    private LatLng correctCoordinate(double lat, double lon) {
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gc_lon = z * Math.cos(theta);
        double gc_lat = z * Math.sin(theta);
        return new LatLng(gc_lat, gc_lon);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    /**
     * Stores only the first route line and writes its time to the walking label; nothing is drawn
     * here. An ambiguous address shows the error toast and then returns.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

        if (result == null) {
            ToastUtil.showCustomizeToast(context, context.getResources().getString(R.string.sorry_no_result));
        } else {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.showCustomizeToast(context, context.getResources().getString(R.string.sorry_no_result));
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                // 起终点或途经点地址有岐义
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                walkingRouteLine = result.getRouteLines().get(0);
                // The duration is treated as seconds, and integer division drops the remainder.
                // For example, 45 s gives 0, which is raised to 1 so the label never shows zero
                // minutes; 3725 s gives 62 minutes, shown as 1 hour 2 minutes.
                int minute = walkingRouteLine.getDuration();
                minute = minute / 60;
                if (minute == 0) {
                    minute = 1;
                }
                if (minute < 60) {
                    String timeText = String.format(getResources().getString(R.string.minutes), minute);
                    walkTimeText.setText(timeText);
                } else {
                    int hour = minute / 60;
                    int remainingMinutes = minute % 60;
                    String timeText = String.format(getResources().getString(R.string.hours_and_minutes), hour, remainingMinutes);
                    walkTimeText.setText(timeText);
                }
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    /**
     * Matches the walking callback, but it also shows the info window on failure so the
     * destination stays marked.
     */
    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        if (result == null) {
            ToastUtil.showCustomizeToast(context, context.getResources().getString(R.string.sorry_no_result));
            baiduMap.showInfoWindow(infoWindow);
        } else {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.showCustomizeToast(context, context.getResources().getString(R.string.sorry_no_result));
                baiduMap.showInfoWindow(infoWindow);
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                // 起终点或途经点地址有岐义
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first route line is kept and drawn later.
                bikingRouteLine = result.getRouteLines().get(0);
                int minute = bikingRouteLine.getDuration();
                minute = minute / 60;
                if (minute == 0) {
                    minute = 1;
                }
                if (minute < 60) {
                    String timeText = String.format(getResources().getString(R.string.minutes), minute);
                    bikeTimeText.setText(timeText);
                } else {
                    int hour = minute / 60;
                    int remainingMinutes = minute % 60;
                    String timeText = String.format(getResources().getString(R.string.hours_and_minutes), hour, remainingMinutes);
                    bikeTimeText.setText(timeText);
                }
            }
        }

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
        if (result == null) {
            ToastUtil.showCustomizeToast(context, context.getResources().getString(R.string.sorry_no_result));
            baiduMap.showInfoWindow(infoWindow);
        } else {
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.showCustomizeToast(context, context.getResources().getString(R.string.sorry_no_result));
                baiduMap.showInfoWindow(infoWindow);
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                // 起终点或途经点地址有岐义
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Keeps the whole list for the gallery, while the label shows the duration of the
                // first line only.
                routeLines = result.getRouteLines();
                int minute = routeLines.get(0).getDuration();
                minute = minute / 60;
                if (minute == 0) {
                    minute = 1;
                }
                if (minute < 60) {
                    String timeText = String.format(getResources().getString(R.string.minutes), minute);
                    busTimeText.setText(timeText);
                } else {
                    int hour = minute / 60;
                    int remainingMinutes = minute % 60;
                    String timeText = String.format(getResources().getString(R.string.hours_and_minutes), hour, remainingMinutes);
                    busTimeText.setText(timeText);
                }
                // Rebinds the gallery to the new list; it is shown, and draws, only in bus mode.
                setupRouteGallery();
            }
        }
    }

    /**
     * 我的位置
     */
    public void to_loaction(View v) {
        // The stored position is read on the first tap that finds one; later taps re-centre on the
        // same point. Location is started only when no latitude is stored yet, and the stored value
        // is read straight afterwards. With none stored yet the map stays where it is.
        if (!hasLocated) {
            if (StringUtil.isEmpty(SPUtil.getLatitude(context))) {
                LocationHelper.getInstance(this).startLocation();
            }
            if (StringUtil.isEmpty(SPUtil.getLatitude(context))) {
                return;
            }
            hasLocated = true;
            currentLatLng = new LatLng(tryPaseDouble(SPUtil.getLatitude(context)), tryPaseDouble(SPUtil.getLongitude(context)));

        }
        //移动中心点坐标
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(currentLatLng).zoom(16)
                .build());
        // Animates to the position over 1000 ms at zoom 16, the same zoom used for the destination
        // in initView.
        baiduMap.animateMapStatus(update, 1000);
    }


    /**
     * Index of the bus line drawn and shown in the gallery. It starts at 0 and only the gallery
     * listener changes it.
     */
    private int selectedIndex = 0;
    private void setupRouteGallery() {
        // A new adapter is bound on each transit result, so the gallery always reflects the latest
        // routeLines.
        gallery.setAdapter(new MassTransitRouteAdapter(context, routeLines));
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.onItemSelected(this, parent, view, position, id);
                // Outside bus mode, selections neither draw nor update selectedIndex.
                if (!busSelected) {
                    return;
                }
                try {
                    // In bus mode each selection clears the map and draws only the chosen line.
                    // The info window is checked for null here because this can run before
                    // reverse geocoding has returned.
                    baiduMap.clear();
                    selectedIndex = position;
                    MassTransitRouteOverlay overlay = new MassTransitRouteOverlay(
                            baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(routeLines.get(position));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                    updateArrowVisibility();
                    if (infoWindow != null) {
                        baiduMap.showInfoWindow(infoWindow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Shown only in bus mode; the walking and biking branches of onClick hide it.
        galleryLayout.setVisibility(busSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * With three lines, index 0 hides the left arrow and shows the right one, index 1 shows both,
     * and index 2 hides the right one.
     */
    private void updateArrowVisibility() {
        if (CollectionUtil.isEmpty(routeLines) || routeLines.size() == 1) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else {
            if (selectedIndex == 0) {
                leftArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
            }
            if (selectedIndex == routeLines.size() - 1) {
                rightArrow.setVisibility(View.GONE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Overrides only the marker icons. The start icon is the same one used for startMarkerOptions.
     */
    private class WalkRouteOverlay extends WalkingRouteOverlay {

        WalkRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.location_icon);
        }

    }

    /**
     * Closes the screen; the only caller is one that passes a View.
     */
    public void base_back_bottom(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Each release is null-checked because initView may have finished before creating
        // anything. Location is stopped last through the shared helper.
        super.onDestroy();
        // 释放检索
        if (transitSearch != null) {
            transitSearch.destroy();
        }
        if (walkingSearch != null) {
            walkingSearch.destroy();
        }
        if (bikingSearch != null) {
            bikingSearch.destroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (baiduMap != null) {
            baiduMap.clear();
        }
        LocationHelper.getInstance(context).stopLocation();
    }
}
