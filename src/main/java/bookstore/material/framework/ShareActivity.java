package bookstore.material.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amplitude.api.Amplitude;

import org.json.JSONObject;

/**
 * Asks the user to share the app; MainActivity and ScrollingActivity open it on a first launch.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(ShareActivity.this);
            }
        });
    }

    /**
     * Sends the app's store link through a chooser; a book card's share button sends the same.
     */
    public static void share(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The link follows the installed package name. For example, package "a.b" gives
        // ".../details?id=a.b".
        String shareBody = context.getString(R.string.sharingText) + " https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName();
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.sharingSubject));
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // The chooser asks for a target each time, even if the user picked an app before.
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
        JSONObject js = new JSONObject();
        try {
            js.put("app", context.getPackageName());
        } catch (Throwable ex) {
        }
        // The event is logged once the chooser opens, whether or not the user completes the share.
        Amplitude.getInstance().logEvent("SHARED", js);
    }
}
