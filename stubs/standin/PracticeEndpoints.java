// Stand-in for the resume server's campus and internship entries (PracticeService): add, update
// and delete, on the entries each user has.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PracticeEndpoints {
    private static final String[] FIELDS = {"enterpriseName", "positionName", "startTime", "endTime", "practiceDesc"};

    /** user id -> (userSchoolPracticeId -> the entry's fields) */
    private final Map<String, Map<Long, Map<String, String>>> entries = new ConcurrentHashMap<>();
    private final AtomicLong lastId = new AtomicLong();

    private PracticeEndpoints() {
    }

    /**
     * The entries of one user on that server, by userSchoolPracticeId (each entry's fields by name).
     */
    public static Map<Long, Map<String, String>> entriesOf(StandInServer s, String userId) {
        return of(s).userEntries(userId);
    }

    private static PracticeEndpoints of(StandInServer s) {
        return s.state("practice", PracticeEndpoints::new);
    }

    static void register(StandInServer s) {
        PracticeEndpoints practice = of(s);
        s.on("resume/practice/add", practice::add);
        s.on("resume/practice/update", practice::update);
        s.on("resume/practice/delete", practice::delete);
    }

    /**
     * Answers the new entry's userSchoolPracticeId.
     */
    private Object add(StandInServer.Call call) throws Exception {
        Map<Long, Map<String, String>> mine = userEntries(call.requireUser());
        Map<String, String> entry = fields(call, true);
        long id = lastId.incrementAndGet();
        mine.put(id, entry);
        call.message("保存成功");
        return id;
    }

    private Object update(StandInServer.Call call) throws Exception {
        Map<Long, Map<String, String>> mine = userEntries(call.requireUser());
        long id = idOf(call, mine);
        Map<String, String> entry = new LinkedHashMap<>(mine.get(id));
        entry.putAll(fields(call, false));
        mine.put(id, entry);
        call.message("修改成功");
        return null;
    }

    private Object delete(StandInServer.Call call) throws Exception {
        Map<Long, Map<String, String>> mine = userEntries(call.requireUser());
        mine.remove(idOf(call, mine));
        call.message("删除成功");
        return null;
    }

    private Map<Long, Map<String, String>> userEntries(String user) {
        return entries.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    /** The request's userSchoolPracticeId, which must be one of the user's entries. */
    private static long idOf(StandInServer.Call call, Map<Long, Map<String, String>> mine) throws StandInServer.Failure {
        try {
            long id = Long.parseLong(call.params().get("userSchoolPracticeId"));
            if (mine.containsKey(id)) {
                return id;
            }
        } catch (NumberFormatException e) {
            // not an id: no such entry
        }
        throw new StandInServer.Failure("该经历不存在");
    }

    /** The entry's fields from the request; each must be non-blank. */
    private static Map<String, String> fields(StandInServer.Call call, boolean withType) throws StandInServer.Failure {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String name : FIELDS) {
            fields.put(name, call.params().get(name));
        }
        if (withType) {
            fields.put("practiceType", call.params().get("practiceType"));
        }
        for (String value : fields.values()) {
            if (value == null || value.trim().isEmpty()) {
                throw new StandInServer.Failure("请完善你的信息");
            }
        }
        return fields;
    }
}
