package app.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.ads.sdk.AdSdk;

import com.google.android.gms.ads.AdView;

/**
 * A game's activity: its layout holds an AdMob banner, and it starts the SDK in onCreate.
 */
public class ExampleActivity extends Activity {
    /**
     * Only the banner below carries this id; no ad is loaded in this example.
     */
    public static final String bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        AdView banner = new AdView(this);
        banner.setAdUnitId(bannerAdUnitId);
        layout.addView(banner);
        setContentView(layout);

        // Runs after setContentView, so the SDK's first view scan, a second later, sees this
        // layout. Debug is off.
        AdSdk.getInstance().init(this, "example-player", false);
    }
}
