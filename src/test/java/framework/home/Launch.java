/*
 * Runs the app once for a manual look rather than for assertions. It waits for the feed responses,
 * walks the view tree for visible text, lists every activity the screen started and renders the
 * window into a PNG.
 */
package framework.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bookshelf.FeedServer;
import bookstore.material.framework.ScrollingActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test (surefire runs it only when named): starts the feed server
 * stand-in, opens MainActivity (or -Dactivity=ScrollingActivity) as the launcher does, prints the
 * texts that its screen shows and writes target/&lt;activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        HttpServer server = FeedServer.start();
        String name = System.getProperty("activity", "MainActivity");
        // Any value other than "ScrollingActivity" opens MainActivity but still names the output.
        // For example, -Dactivity=Foo prints "Foo shows" and writes target/Foo.png.
        Class<? extends Activity> screen = name.equals("ScrollingActivity") ? ScrollingActivity.class : MainActivity.class;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        // Twenty rounds of a 100 ms sleep and a main-looper idle give the feed about two seconds
        // to answer and reach the views.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " shows:");
        print(root);
        // Each call returns and removes the next started intent, so the loop drains the queue.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("== and opened: " + next);
        }
        // The size comes from the laid-out decor view. The native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: target/" + name + ".png");
        server.stop(0);
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree. Buttons print too,
        // being TextViews.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
