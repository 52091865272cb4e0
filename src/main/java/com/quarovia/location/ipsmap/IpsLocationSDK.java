/*
 * Sets up the Parse client with the App, Project and Punch subclasses and with the server and app
 * id from resources. It then looks up, in the background, the App whose appKey matches. The result
 * is stored here and on IpsMapSDK only when the query finishes without error, so until then both
 * fields keep their old value, which is null at first.
 */
package com.quarovia.location.ipsmap;

import android.content.Context;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quarovia.ipsmap.IpsMapSDK;
import com.quarovia.location.R;
import com.quarovia.location.ipsmap.model.parse.App;
import com.quarovia.location.ipsmap.model.parse.Project;
import com.quarovia.location.ipsmap.model.parse.Punch;
import com.quarovia.location.ipsmap.utils.L;

public class IpsLocationSDK {
    public static Context context;
    public static App app;
    public static boolean debug;

    public static void init(Context context, String appKey) {
        // The application context is stored so the static field does not hold the caller's
        // activity.
        IpsLocationSDK.context = context.getApplicationContext();
        // Parse needs subclasses registered before initialize, so these lines must stay above it.
        ParseObject.registerSubclass(App.class);
        ParseObject.registerSubclass(Project.class);
        ParseObject.registerSubclass(Punch.class);
        // A second call in the same process keeps the first configuration.
        Parse.initialize(new Parse.Configuration.Builder(IpsLocationSDK.context)
                .server(context.getString(R.string.ips_parse_server))
                .applicationId(context.getString(R.string.ips_parse_app_id))
                .build());
        ParseQuery.getQuery(App.class).whereEqualTo("appKey", appKey).getFirstInBackground((found, e) -> {
            if (e != null) {
                L.e("IpsLocationSDK", "app " + appKey + ": " + e.getMessage());
                return;
            }
            app = found;
            IpsMapSDK.app = found;
        });
    }
}
