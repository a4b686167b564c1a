/*
 * Robolectric tests of the map page that shows a job's destination with walking, cycling and bus
 * routes from the device's position. Each test grants fine location, may post a device fix through
 * the location manager, and opens the activity with title, coordinates and address extras. It then
 * reads the Baidu map's overlays, info window and map status. The main looper is idled after each
 * action, so queued work runs before the assertions. The tests cover route times, mode switching,
 * recentring, launching navigation apps or a browser, and the failure shown when no route is
 * found.
 */
package com.obdatix.customer.jobs.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.obdatix.customer.jobs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkMapActivityTest {
    // 天安门 in BD-09; the device fix (GCJ-02) lies about 5 km south-west of it.
    private static final double DEST_LAT = 39.915119, DEST_LNG = 116.403963;
    /**
     * Set for each test in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted so the activity may receive the simulated fixes below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // The fix goes to listeners of the shadow location manager, and idling then runs their
        // callbacks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WorkMapActivity open(String title, double lat, double lng, String adr) {
        Intent intent = new Intent(app, WorkMapActivity.class).putExtra("jobTitle", title)
                .putExtra("latitude", lat).putExtra("longitude", lng).putExtra("adr", adr);
        WorkMapActivity activity = Robolectric.buildActivity(WorkMapActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static BaiduMap map(WorkMapActivity activity) {
        // The map view sits as the first child of the map layout, so it is reached by index rather
        // than by id.
        return ((MapView) ((ViewGroup) activity.findViewById(R.id.map_layout)).getChildAt(0)).getMap();
    }

    private static String text(WorkMapActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(WorkMapActivity activity, int id) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(WorkMapActivity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Finds controls by their visible text and clicks the first match.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private static List<Integer> markerIcons(BaiduMap map) {
        List<Integer> icons = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                // Markers are listed in overlay order, each by the resource id of its icon.
                icons.add(((Marker) overlay).getIcon().getResourceId());
            }
        }
        return icons;
    }

    @Test
    public void opensOnDestinationWithRouteTimesAndCard() {
        // From this fix the walk takes over an hour, so its text has hours and minutes, while the
        // cycling and bus texts have minutes only.
        fix(39.87, 116.37);
        WorkMapActivity activity = open("服务员", DEST_LAT, DEST_LNG, "东长安街1号");
        assertTrue(text(activity, R.id.walrking_tv).matches("1小时\\d+分钟"));
        assertTrue(text(activity, R.id.bike_tv).matches("\\d+分钟"));
        assertTrue(text(activity, R.id.bus_tv).matches("\\d+分钟"));
        // The info window card shows the title and address from the extras and sits at the
        // destination latitude.
        View card = map(activity).getInfoWindow().getView();
        assertEquals("服务员", text(card, R.id.rount));
        assertEquals("东长安街1号", text(card, R.id.address));
        assertEquals(DEST_LAT, map(activity).getInfoWindow().getPosition().latitude, 1e-9);
        // Keys other than back leave the page open, and back finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // No title and no address: the nearest place of the reverse geocoding names the card.
        WorkMapActivity untitled = open("", DEST_LAT + 0.001, DEST_LNG, "");
        card = map(untitled).getInfoWindow().getView();
        assertEquals("天安门", text(card, R.id.rount));
        assertEquals("北京市东城区东长安街", text(card, R.id.address));
    }

    @Test
    public void withoutExtrasToastsAndCloses() {
        // With no extras on the intent, the page shows a data-lost toast and finishes.
        WorkMapActivity activity = Robolectric.buildActivity(WorkMapActivity.class,
                new Intent(app, WorkMapActivity.class)).setup().get();
        idle();
        assertEquals("数据丢失", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modesSwitchRouteAndIconsAndGalleryPagesLines() {
        fix(39.87, 116.37);
        WorkMapActivity activity = open("服务员", DEST_LAT, DEST_LNG, "东长安街1号");
        BaiduMap map = map(activity);

        // Walking draws its start and end markers with their own icons, in that order, keeps the
        // info card and hides the bus gallery.
        activity.findViewById(R.id.walk_ll).performClick();
        idle();
        assertEquals(R.drawable.walk_selected, icon(activity, R.id.walk));
        assertEquals(R.drawable.bus_normal, icon(activity, R.id.bus));
        assertEquals(View.GONE, activity.findViewById(R.id.grally_layout).getVisibility());
        assertEquals(List.of(R.drawable.icon_st, R.drawable.location_icon), markerIcons(map));
        assertNotNull(map.getInfoWindow());

        activity.findViewById(R.id.bike_ll).performClick();
        idle();
        assertEquals(R.drawable.bike_select, icon(activity, R.id.bike));
        assertEquals(R.drawable.walk_normal, icon(activity, R.id.walk));
        // Cycling swaps the markers for the route start and end icons and resets the walk icon to
        // normal.
        assertEquals(List.of(R.drawable.route_start, R.drawable.route_end), markerIcons(map));

        activity.findViewById(R.id.bus_ll).performClick();
        idle();
        assertEquals(R.drawable.bus_selected, icon(activity, R.id.bus));
        // Bus mode shows the gallery of found lines; on the first page only the right arrow is
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grally_layout).getVisibility());
        Gallery gallery = activity.findViewById(R.id.mGrallery);
        assertTrue(gallery.getAdapter().getCount() > 1);
        assertEquals(View.GONE, activity.findViewById(R.id.left).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right).getVisibility());

        // The right arrow moves to the next page, after which the left arrow shows too.
        activity.findViewById(R.id.right).performClick();
        idle();
        assertEquals(1, gallery.getSelectedItemPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.left).getVisibility());
    }

    @Test
    public void myLocationRecentresOnStoredFix() {
        // Without a fix, the map centres on the destination.
        WorkMapActivity activity = open("服务员", DEST_LAT, DEST_LNG, "");
        assertEquals(DEST_LAT, map(activity).getMapStatus().target.latitude, 1e-9);
        click(activity, "我的位置"); // no position yet: the map stays
        assertEquals(DEST_LAT, map(activity).getMapStatus().target.latitude, 1e-9);
        // Once a fix exists, the button recentres exactly on the fix's coordinates.
        fix(39.9, 116.38);
        click(activity, "我的位置");
        assertEquals(39.9, map(activity).getMapStatus().target.latitude, 1e-9);
        assertEquals(116.38, map(activity).getMapStatus().target.longitude, 1e-9);
    }

    @Test
    public void cardOpensNavigationMenu() {
        fix(39.87, 116.37);
        WorkMapActivity activity = open("服务员", DEST_LAT, DEST_LNG, "");
        // Tapping the card opens the navigation menu popup.
        map(activity).getInfoWindow().getView().performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        // The first option starts another map app by its package, passing the destination in the
        // query, and closes the menu.
        menu.getContentView().findViewById(R.id.use_auto_navi).performClick();
        Intent amap = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        // Gaode takes GCJ-02: about 0.006 south and 0.0065 west of the BD-09 point.
        assertEquals(DEST_LAT - 0.006, Double.parseDouble(amap.getData().getQueryParameter("lat")), 0.0005);
        assertEquals(DEST_LNG - 0.0065, Double.parseDouble(amap.getData().getQueryParameter("lon")), 0.0005);
        assertFalse(menu.isShowing());

        // The menu is reopened through its label, and its Baidu option starts Baidu's map app with
        // the destination and the job title as the name.
        click(activity, "导航");
        menu.getContentView().findViewById(R.id.use_bd_navi).performClick();
        Intent baidu = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The BD-09 coordinates go into this URI as given, without conversion.
        assertTrue(baidu.getDataString().contains(DEST_LAT + "," + DEST_LNG + "|name:服务员"));

        // Without Baidu's app the browser opens the web navigation.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        click(activity, "导航");
        menu.getContentView().findViewById(R.id.use_bd_navi).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Cancel closes the menu.
        menu.getContentView().findViewById(R.id.map_cancle).performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void failedSearchShowsSorryAndModeSearchesAgain() {
        // No stored position: the start lies outside the searched area, so every route fails.
        WorkMapActivity activity = open("服务员", DEST_LAT, DEST_LNG, "");
        // The route search runs on open, and a failed search shows this toast and leaves the walk
        // time empty.
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.walrking_tv));
        // Counting toasts before the tap shows that choosing walking searches again and fails once
        // more.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.walk_ll).performClick();
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // No overlay other than markers means no route line was drawn.
        assertNull(findPolyline(map(activity)));
    }

    private static Overlay findPolyline(BaiduMap map) {
        // The first overlay that is not a marker is taken as the route line, and null is returned
        // when there is none.
        for (Overlay overlay : map.getOverlays()) {
            if (!(overlay instanceof Marker)) {
                return overlay;
            }
        }
        return null;
    }
}
