// Stand-in for the version-control (remote configuration) server of VersionControlConfig.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class VersionControlEndpoints {

    static void register(StandInServer s) {
        // answers the key/value configuration; its host keys name this server
        s.on("versionControl/config", call -> {
            Map<String, String> config = new LinkedHashMap<>();
            for (String key : new String[]{"UserHost", "ApiHost", "AuthCredit", "QTBao", "Statistics"}) {
                config.put(key, s.baseUrl());
            }
            return config;
        });
    }
}
