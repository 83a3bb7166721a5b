// Stand-in for Pgyer's app API (www.pgyer.com/apiv1), the outside update server that can't be had
// here, served by the backend stand-in. ApiClient reaches it when the pref ENV_PGYER_ADDRESS holds
// this server's address. It holds one app group from the seed key pgyer: its aId, its _api_key and
// its builds (appName, appVersion, appVersionNo). /apiv1/app/viewGroup answers
// {"code":0,"message":"","data":[builds]} for the aId and _api_key posted, /apiv1/app/install a
// placeholder file; either answers another code with a message when the aId or the key doesn't match.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PgyerApi {

    public static class Build {
        public String appName;
        public String appVersion;
        public String appVersionNo;
    }

    /** The Pgyer state of the server registered last (the one server of a test run). */
    public static PgyerApi current;

    public String aId;
    public String apiKey;
    /** the group's builds, the newest last */
    public final List<Build> builds = new ArrayList<Build>();

    static void register(final BackendServer server) {
        final PgyerApi api = new PgyerApi();
        current = api;
        server.onReset(new Runnable() {
            @Override
            public void run() {
                JsonObject seed = server.seed.getAsJsonObject("pgyer");
                api.aId = seed.get("aId").getAsString();
                api.apiKey = seed.get("apiKey").getAsString();
                api.builds.clear();
                api.builds.addAll(server.gson.<List<Build>>fromJson(seed.get("builds"), new TypeToken<List<Build>>() {
                }.getType()));
            }
        });
        server.route("/apiv1/app/viewGroup", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                JsonObject json = api.refusal(call);
                if (json == null) {
                    json = new JsonObject();
                    json.addProperty("code", 0);
                    json.addProperty("message", "");
                    json.add("data", server.gson.toJsonTree(api.builds));
                }
                return new BackendServer.Page("application/json; charset=utf-8",
                        json.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.route("/apiv1/app/install", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                JsonObject json = api.refusal(call);
                if (json != null) {
                    return new BackendServer.Page("application/json; charset=utf-8",
                            json.toString().getBytes(StandardCharsets.UTF_8));
                }
                Build newest = api.builds.get(api.builds.size() - 1);
                // These bytes are a line of text sent as an Android package, so an installer
                // cannot open them. Real Pgyer serves the package file that was uploaded for the
                // build.
                return new BackendServer.Page("application/vnd.android.package-archive",
                        ("placeholder build " + newest.appName + " " + newest.appVersion).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The answer for an aId or _api_key other than the group's, or null when both match. */
    private JsonObject refusal(BackendServer.Call call) {
        if (aId.equals(call.param("aId")) && apiKey.equals(call.param("_api_key"))) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("code", 1001);
        json.addProperty("message", "aId 或 _api_key 不正确");
        return json;
    }
}
