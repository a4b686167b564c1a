// Stand-in for the server's resume endpoints (education, base info) and the province, town and
// school lists, read from the class-path file standin/regions.tsv (stubs/).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResumeEndpoints {
    private static final Map<String, String> EDUCATIONS = new HashMap<>();
    private static final Map<String, String> SCHOOL_TYPES = new HashMap<>();

    static {
        EDUCATIONS.put("HIGH_SCHOOL", "高中/职高/技校");
        EDUCATIONS.put("COLLEGE", "专科");
        EDUCATIONS.put("UNDERGRADUATE", "本科");
        EDUCATIONS.put("GRADUATE", "研究生");
        EDUCATIONS.put("MASTER_DEGREE", "硕士");
        EDUCATIONS.put("DOCTOR", "博士");
        EDUCATIONS.put("OTHER", "其他");
        SCHOOL_TYPES.put("HIGH_SCHOOL", "高中");
        SCHOOL_TYPES.put("COLLEGE", "大学");
    }

    /** One row of regions.tsv: kind, id, name and the parent (province id or school type). */
    private static class Place {
        final String kind;
        final int id;
        final String name;
        final String parent;

        Place(String[] cells) {
            kind = cells[0];
            id = Integer.parseInt(cells[1]);
            name = cells[2];
            parent = cells.length > 3 ? cells[3] : "";
        }
    }

    private final List<Place> places = new ArrayList<>();
    /** user id -> education, as the get endpoint answers it */
    private final Map<String, Map<String, Object>> educations;
    /** user id -> name and sex */
    private final Map<String, Map<String, String>> baseInfos;

    private ResumeEndpoints(StandInServer s) throws IOException {
        educations = s.state("resume.educations", ConcurrentHashMap::new);
        baseInfos = s.state("resume.baseInfos", ConcurrentHashMap::new);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ResumeEndpoints.class.getResourceAsStream("/standin/regions.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    places.add(new Place(line.split("\t")));
                }
            }
        }
    }

    static void register(StandInServer s) {
        ResumeEndpoints r;
        try {
            r = new ResumeEndpoints(s);
        } catch (IOException e) {
            throw new IllegalStateException("standin/regions.tsv", e);
        }
        s.on("resume/education/get", call -> r.education(call.requireUser()));
        s.on("resume/education/add", call -> r.saveEducation(call.requireUser(), call.params(), false));
        s.on("resume/education/modify", call -> r.saveEducation(call.requireUser(), call.params(), true));
        s.on("resume/baseInfo/update", call -> r.updateBaseInfo(call.requireUser(), call.params()));
        s.on("common/province/list", call -> r.list("province", null, "provinceId", "provinceName"));
        s.on("common/town/list", call -> {
            String provinceId = call.params().get("provinceId");
            if (r.find("province", provinceId, null) == null) {
                throw new StandInServer.Failure("没有这个省份");
            }
            return r.list("town", provinceId, "townId", "townName");
        });
        s.on("common/school/list", call -> r.list("school", call.params().get("schoolType"), "schoolId", "schoolName"));
    }

    private Map<String, Object> education(String user) {
        return educations.get(user);
    }

    private synchronized Map<String, Object> saveEducation(String user, Map<String, String> params, boolean modify)
            throws StandInServer.Failure {
        if (modify != educations.containsKey(user)) {
            throw new StandInServer.Failure(modify ? "还没有教育经历" : "教育经历已存在");
        }
        String schoolType = params.get("schoolType");
        String education = params.get("educationType");
        if (!SCHOOL_TYPES.containsKey(schoolType) || !EDUCATIONS.containsKey(education)) {
            throw new StandInServer.Failure("学校类型或学历有误");
        }
        Map<String, Object> edu = new LinkedHashMap<>();
        edu.put("schoolType", kv(schoolType, SCHOOL_TYPES.get(schoolType)));
        edu.put("educationType", kv(education, EDUCATIONS.get(education)));
        String schoolName = params.get("schoolName");
        // A college is one of the listed schools; other schools are named freely.
        if ("COLLEGE".equals(schoolType) && params.get("schoolId") != null) {
            Place school = find("school", params.get("schoolId"), "COLLEGE");
            if (school == null) {
                throw new StandInServer.Failure("没有这所学校");
            }
            edu.put("schoolId", String.valueOf(school.id));
            schoolName = school.name;
        }
        if (schoolName == null || schoolName.trim().isEmpty()) {
            throw new StandInServer.Failure("请填写学校");
        }
        edu.put("schoolName", schoolName.trim());
        String startYear = params.get("startYear");
        if (startYear != null && !startYear.matches("(19|20)\\d\\d")) {
            throw new StandInServer.Failure("入学年份有误");
        }
        edu.put("startYear", startYear);
        edu.put("major", params.get("major"));
        if (params.get("townId") != null) {
            Place town = find("town", params.get("townId"), null);
            if (town == null) {
                throw new StandInServer.Failure("没有这个地区");
            }
            edu.put("townId", String.valueOf(town.id));
            edu.put("townName", town.name);
        }
        educations.put(user, edu);
        return edu;
    }

    private Object updateBaseInfo(String user, Map<String, String> params) throws StandInServer.Failure {
        String name = params.get("name");
        String sex = params.get("sex");
        if (name == null || !name.matches("[a-zA-Z\u4e00-\u9fa5]+")) {
            throw new StandInServer.Failure("姓名格式限汉字和英文字符");
        }
        if (!"MALE".equals(sex) && !"FEMALE".equals(sex)) {
            throw new StandInServer.Failure("性别有误");
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("name", name);
        info.put("sex", sex);
        baseInfos.put(user, info);
        return null;
    }

    private Place find(String kind, String id, String parent) {
        for (Place p : places) {
            if (p.kind.equals(kind) && String.valueOf(p.id).equals(id) && (parent == null || parent.equals(p.parent))) {
                return p;
            }
        }
        return null;
    }

    private List<Map<String, Object>> list(String kind, String parent, String idName, String nameName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Place p : places) {
            if (p.kind.equals(kind) && (parent == null || parent.equals(p.parent))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put(idName, p.id);
                item.put(nameName, p.name);
                list.add(item);
            }
        }
        return list;
    }

    private static Map<String, String> kv(String key, String value) {
        Map<String, String> kv = new LinkedHashMap<>();
        kv.put("key", key);
        kv.put("value", value);
        return kv;
    }
}
