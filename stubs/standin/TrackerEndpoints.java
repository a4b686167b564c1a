// Stand-in for the tracking server (QTracker's "QTRACKER_HOST_URL"): stores the events and the
// daily data the app sends.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackerEndpoints {

    static void register(StandInServer s) {
        // param "event": one event as JSON; answers how many events the server holds
        s.on("qtracker/event", call -> {
            String json = call.params().get("event");
            JSONObject event;
            try {
                event = json == null ? null : JSON.parseObject(json);
            } catch (RuntimeException e) {
                throw new StandInServer.Failure("事件格式错误");
            }
            if (event == null || event.getIntValue("eventType") <= 0) {
                throw new StandInServer.Failure("缺少事件类型");
            }
            event.put("userId", call.userId());
            List<Map<String, Object>> events = events(s);
            synchronized (events) {
                events.add(event);
                return events.size();
            }
        });
        // params date (yyyy-MM-dd), deviceModel, osVersion, appVersion, lon, lat; answers how many
        // records the server holds for that date
        s.on("qtracker/daily", call -> {
            String date = call.params().get("date");
            if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new StandInServer.Failure("日期格式错误");
            }
            Map<String, List<Map<String, String>>> daily = s.state("tracker.daily", HashMap::new);
            synchronized (daily) {
                List<Map<String, String>> records = daily.computeIfAbsent(date, d -> new ArrayList<>());
                records.add(new HashMap<>(call.params()));
                return records.size();
            }
        });
    }

    /**
     * The events received so far, in order (each event's fields plus "userId"); synchronize on
     * the list to read it while the app may still send.
     */
    public static List<Map<String, Object>> events(StandInServer s) {
        return s.state("tracker.events", ArrayList::new);
    }
}
