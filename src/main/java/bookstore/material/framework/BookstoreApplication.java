package bookstore.material.framework;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class BookstoreApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        Fresco.initialize(this);
    }
}
