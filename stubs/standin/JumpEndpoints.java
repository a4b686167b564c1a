// Stand-in for the app server's jump addresses of the custom navigation (QtsUserApplication,
// JumpApi): a logged-in user's page for a third party or for a TUIA ad.
package standin;

import java.net.URLEncoder;

public class JumpEndpoints {

    static void register(StandInServer s) {
        // param deviceCode (empty where the phone gives none); answers the third party's page for
        // the user and device
        s.on("jump/third/url", call -> {
            String userId = call.requireUser();
            String device = call.params().getOrDefault("deviceCode", "");
            return s.baseUrl() + "third?deviceCode=" + URLEncoder.encode(device, "UTF-8")
                    + "&userId=" + URLEncoder.encode(userId, "UTF-8");
        });
        // param url (optional): the ad's page with the user added; no url, no address
        s.on("jump/tuia/url", call -> {
            String userId = call.requireUser();
            String url = call.params().get("url");
            if (url == null || url.isEmpty()) {
                return "";
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                throw new StandInServer.Failure("链接无效");
            }
            return url + (url.contains("?") ? "&" : "?") + "userId=" + URLEncoder.encode(userId, "UTF-8");
        });
    }
}
