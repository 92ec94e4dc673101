/*
 * Launches the app under Robolectric on a 360x640dp xhdpi screen and reports what it did. An
 * optional JSON file is written into the Firebase database under apps/fatherpicture before launch,
 * so the app's reads find it. Each activity the first one asked to open is then printed, and the
 * window is drawn into a bitmap and saved as a PNG.
 */
package com.belveria.fatherpicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the app as a phone would (Robolectric stands for the device). Not part of the
 * test run; README's start command runs it. -Dconfig=file.json stores a seam as the Firebase
 * server's data first; -Dscreenshot=path.png names the picture of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowGoogleApiAvailability.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Play services report as available, so app code that checks them carries on instead of
        // stopping.
        ShadowGoogleApiAvailability playServices = Shadow.extract(GoogleApiAvailability.getInstance());
        playServices.setIsGooglePlayServicesAvailable(ConnectionResult.SUCCESS);

        String config = System.getProperty("config", "");
        if (!config.isEmpty()) {
            try (FileReader in = new FileReader(config)) {
                // This runs before App.launch so that the app's first read of this path sees the
                // file's values.
                FirebaseDatabase.getInstance().getReference("apps/fatherpicture")
                        .setValue(new Gson().fromJson(in, seam.class));
            }
        }

        Activity activity = App.launch();
        System.out.println("started " + activity.getClass().getName());
        // Each call removes the intent it returns, so the loop ends once every queued start has
        // been printed.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("it opened " + next);
        }

        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this depends on the window having been
        // laid out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        String path = System.getProperty("screenshot", "target/start.png");
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new java.io.File(path).getAbsolutePath());
    }
}
