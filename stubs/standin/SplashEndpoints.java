// Stand-in for the servers the splash screen asks: the splash-ad switch, the new-interface switch
// tag, the user's custom-job info and the promotion server's device reports.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashEndpoints {

    static void register(StandInServer s) {
        s.on("app/splash/adStatus", call -> {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("show", adSwitch(s).get());
            return status;
        });
        // the new-interface switch: off unless set on (state "splash.newSwitchTag")
        s.on("app/switch/newTag", call -> s.state("splash.newSwitchTag", () -> new AtomicBoolean(false)).get());
        // the custom-job info the server keeps for the logged-in user, null when it has none
        s.on("jobCenter/customJob/info", call -> customJobInfo(s).get(call.requireUser()));
        // params deviceCode, channel; the first report of a device fixes the channel it is counted
        // under; answers that record
        s.on("promotion/info", call -> {
            String device = call.params().get("deviceCode");
            if (device == null || device.isEmpty()) {
                throw new StandInServer.Failure("缺少设备标识");
            }
            String channel = call.params().get("channel");
            return promotionDevices(s).computeIfAbsent(device,
                    d -> Map.of("deviceCode", d, "channel", channel == null ? "" : channel));
        });
    }

    /**
     * Whether splash ads are shown; on unless set off.
     */
    public static AtomicBoolean adSwitch(StandInServer s) {
        return s.state("splash.adSwitch", () -> new AtomicBoolean(true));
    }

    /**
     * Custom-job info by user id: "sex", "birthday", "profession".
     */
    public static Map<String, Map<String, String>> customJobInfo(StandInServer s) {
        return s.state("splash.customJobInfo", ConcurrentHashMap::new);
    }

    /**
     * The promotion records by device code.
     */
    public static Map<String, Map<String, String>> promotionDevices(StandInServer s) {
        return s.state("promotion.devices", ConcurrentHashMap::new);
    }
}
