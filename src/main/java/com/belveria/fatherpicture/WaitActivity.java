/*
 * Full-screen wait screen shown before an interstitial. It displays the "arul" text centered in
 * white, and after "sajal" milliseconds it finishes with RESULT_OK. AdHelper starts it for a
 * result and, on RESULT_OK, handleResult displays the ad. Without extras, or with a wait of zero
 * or less, no timer is started, so the screen stays until closed some other way.
 */
package com.belveria.fatherpicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WaitActivity extends Activity {

    Bundle extras;
    long waitMillis;
    String message, resultKey;
    SharedPreferences prefs;
    CountDownTimer timer;


    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // Extras come from AdHelper.showAd or showLoadedAd.
        extras = getIntent().getExtras();

        if(extras == null) {
            waitMillis = 0;
            message = "";
        } else {
            // getLong returns 0 when "sajal" is absent, which disables the timer below.
            waitMillis = extras.getLong("sajal");
            message = extras.getString("arul");
        }

        prefs = getSharedPreferences("likelihood", Context.MODE_PRIVATE);

        // Name of the extra attached to the result, read from preference "detector".
        resultKey = prefs.getString("detector", "");

        // Overwrites "comeback" with the "aided" value on each creation, including after rotation.
        prefs.edit().putString("comeback", prefs.getString("aided", "")).apply();

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout layout = new RelativeLayout(this);

        TextView waitText = new TextView(this);
        layout.setLayoutParams(new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        waitText.setText(message);
        waitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        waitText.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        layout.addView(waitText, p);

        setContentView(layout);

        if(waitMillis > 0) {
            // The interval equals the total time, so the timer acts as a single delay and onTick
            // does no work.
            timer = new CountDownTimer(waitMillis, waitMillis) {

                @Override
                public void onTick(long millisUntilFinished) { }

                @Override
                public void onFinish() {

                    Intent intent = new Intent();
                    // Only the key matters; the value is an empty string.
                    intent.putExtra(resultKey, "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() { if (timer != null) { timer.cancel(); } super.onDestroy(); }

    @Override
    protected void onResume() { super.onResume(); }
}
