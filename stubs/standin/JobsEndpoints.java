// Stand-in for the job server's "每日20元" list: answers pages of the jobs it stores.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JobsEndpoints {

    static void register(StandInServer s) {
        // params pageNum (from 1), pageSize; answers that page of the stored jobs
        s.on("jobCenter/partJob/twentyMoney/list", call -> {
            int pageNum = number(call.params().get("pageNum"), 1);
            int pageSize = number(call.params().get("pageSize"), 20);
            List<Map<String, Object>> jobs = twentyMoneyJobs(s);
            synchronized (jobs) {
                int from = Math.min((pageNum - 1) * pageSize, jobs.size());
                return new ArrayList<>(jobs.subList(from, Math.min(from + pageSize, jobs.size())));
            }
        });
    }

    /**
     * The stored "每日20元" jobs (partJobId, title, salary, townName), seeded with a few; synchronize
     * on the list to change it while the app may read.
     */
    public static List<Map<String, Object>> twentyMoneyJobs(StandInServer s) {
        return s.state("jobs.twentyMoney", () -> {
            List<Map<String, Object>> jobs = new ArrayList<>();
            jobs.add(job(1001L, "商场发传单", "20元/天", "朝阳区"));
            jobs.add(job(1002L, "问卷调查员", "20元/天", "海淀区"));
            jobs.add(job(1003L, "奶茶店促销", "20元/天", "西城区"));
            return jobs;
        });
    }

    public static Map<String, Object> job(long partJobId, String title, String salary, String townName) {
        Map<String, Object> job = new LinkedHashMap<>();
        job.put("partJobId", partJobId);
        job.put("title", title);
        job.put("salary", salary);
        job.put("townName", townName);
        return job;
    }

    private static int number(String value, int missing) throws StandInServer.Failure {
        if (value == null) {
            return missing;
        }
        try {
            int n = Integer.parseInt(value);
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new StandInServer.Failure("分页参数错误");
    }
}
