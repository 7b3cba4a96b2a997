/*
 * Turns a URI into a navigation step by reading its action query parameter: home and weblinks open
 * MainActivity, book opens BookActivity with an id, market opens the url parameter with
 * ACTION_VIEW, and profile launches this app's own package or its store page. navigate chooses and
 * builds the intent, and openActivity copies string parameters into extras before starting the
 * activity. A URI with no action, or an action not listed, starts nothing.
 */
package framework.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class NavUtils {

    public static void navigate(Context context, String uriString) {

        Uri uri = Uri.parse(uriString);

        String action = uri.getQueryParameter("action");

        if(action != null) {
            if(action.equals("home")) { openActivity(context, MainActivity.class, null); }
            // A missing id is concatenated as the text "null", so BookActivity always receives an
            // id extra.
            if(action.equals("book")) { openActivity(context, BookActivity.class, new HashMap<String , String>() {
                { put("id", "" + uri.getQueryParameter("id")); }
            }); }
            if(action.equals("weblinks")) {
                Map<String, String> params = new HashMap<>();
                params.put("open", "weblinks");
                // The link extra is set only when the URI carries one, so MainActivity gets either
                // both extras or only open.
                if(uri.getQueryParameter("link") != null) { params.put("link", uri.getQueryParameter("link")); }
                openActivity(context, MainActivity.class, params);
            }
            // Without a "url" parameter there is nothing to open.
            if(action.equals("market") && uri.getQueryParameter("url") != null) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.getQueryParameter("url")));
                context.startActivity(browserIntent);
            }
            if(action.equals("profile")) {
                String packageName = context.getPackageName();
                // The package checked is this app's own, taken from getPackageName.
                if (appInstalledOrNot(context, packageName)) {
                    Intent intent;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                        intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                        context.startActivity(intent);
                    } else {
                        intent = null;
                        context.startActivity(intent);
                    }
                } else { // package not installed, open its store page
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    context.startActivity(storeIntent);
                }
            }
        }
    }

    private static void openActivity(Context context, Class<?> cls, Map<String, String> params) {
        Intent newIntent = new Intent(context, cls);
        if(params != null) {
            if (params.containsKey("action ")) {
                newIntent.setAction(params.get("action"));
            }

            // Every parameter becomes a string extra under its own key.
            for (String key : params.keySet()) {
                newIntent.putExtra(key, params.get(key));
            }
        }
        try {
            // MainActivity is started with NEW_TASK and CLEAR_TASK, so it replaces the whole task
            // rather than stacking on the current screen.
            if(cls.equals(MainActivity.class)) {
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        context.startActivity(newIntent);
    }

    /**
     * Returns true when PackageManager finds the package and false when the lookup throws
     * NameNotFoundException.
     */
    private static boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
