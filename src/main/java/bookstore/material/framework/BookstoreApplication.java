/*
 * An Application subclass that initialises Prefs and Fresco when the process starts, and lazily
 * creates one Volley request queue kept on the application object.
 */
package bookstore.material.framework;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

public class BookstoreApplication extends Application {

    private RequestQueue requestQueue;

    /**
     * The app's one request queue: its worker threads start once and serve every screen.
     */
    public static RequestQueue requestQueue(Context context) {
        BookstoreApplication app = (BookstoreApplication) context.getApplicationContext();
        // The queue is created on the first call from any context, since every context resolves to
        // the same application object.
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Prefs.init runs before any activity is created, so screens can read settings in their
        // own onCreate.
        Prefs.init(this);
        Fresco.initialize(this);
    }
}
