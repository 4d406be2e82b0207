// Stand-in for the JMLink deep-link SDK (not served), local only: there is no link cloud here.
// A link names its key in its last path segment (jiuyi://link/<key>?type=1&id=5); init()
// finds the manifest's activities annotated with @JMLinkRouter, and router() opens the one of the
// link's key with the link's query parameters as String extras (also kept for getParams()).
// With no link cloud there is never a deferred link, so checkYYB() reports failure.
package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.jiguang.jmlinksdk.api.annotation.JMLinkRouter;

import java.util.HashMap;
import java.util.Map;

public class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    private Context context;
    private final Map<String, Class<?>> routes = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        routes.clear();
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                Class<?> type = Class.forName(info.name);
                JMLinkRouter router = type.getAnnotation(JMLinkRouter.class);
                if (router != null) {
                    for (String key : router.keys()) {
                        routes.put(key, type);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void router(Uri uri) {
        Class<?> target = routes.get(uri.getLastPathSegment());
        if (context == null || target == null) {
            return;
        }
        params.clear();
        Intent intent = new Intent(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        context.startActivity(intent);
    }

    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }

    public void checkYYB(YYBCallback callback) {
        callback.onFailed();
    }
}
