/*
 * Robolectric tests of the launcher screen dancers, with Play services reported missing unless a
 * test sets them available. A launch writes decoded settings to the "likelihood" prefs and counts
 * launches. The gallery selects one of three pictures for the preview. The Set, Save and Share
 * buttons make a wallpaper, a Downloads copy or a shared PNG, and Set and Save then open burning.
 * The remaining tests seed a cached config ("cellular" with version "impedance") and a database
 * node to check which one a launch keeps, and that safe 1 opens sarvadaman instead of counting the
 * ad rule.
 */
package com.belveria.fatherpicture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class})
public class DancersTest {

    // Extracted when the test instance is built, so playServicesMissing and a test body can both
    // change the same shadow before launching.
    private final ShadowGoogleApiAvailability playServices = Shadow.extract(GoogleApiAvailability.getInstance());

    @Before
    public void playServicesMissing() {
        // With services missing, the cached config decides, as in
        // safeOpensSarvadamanInsteadOfTheAdRules; the two remote version tests switch to SUCCESS.
        playServices.setIsGooglePlayServicesAvailable(ConnectionResult.SERVICE_MISSING);
    }

    private static void cached(String config) {
        // The value is readable in this process right after apply. The cached version is always
        // 100, the number the remote tests compare against.
        App.prefs().edit().putString("cellular", config).putLong("impedance", 100).apply();
    }

    private static void remote(long version, String config) {
        seam node = new seam();
        node.hartley = version;
        // Gson's fromJson on a string is lenient, so the tests' unquoted names and single-quoted
        // values parse into innovative.
        node.burial = new Gson().fromJson(config, innovative.class);
        // A fixed path, unlike AdHelperTest's, which is built from settings.
        FirebaseDatabase.getInstance().getReference("apps/fatherpicture").setValue(node);
    }

    private static byte[] bytes(int id) throws Exception {
        // The raw bytes of a resource, read whole and closed by try-with-resources, for a
        // byte-for-byte comparison with a saved file.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    private static int color(Bitmap b) {
        // Only the centre pixel is compared, which is enough to tell the three pictures apart in
        // these tests.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    // Selection plus idling lets the selection listener update the preview and the background work
    // finish before the test looks.
    private static dancers select(int position) throws Exception {
        dancers d = (dancers) App.launch();
        ((Gallery) d.findViewById(R.id.cass)).setSelection(position);
        App.idle();
        return d;
    }

    // Before the launch, camp, richest and yamha are set to non-zero values, and the launch resets
    // them to 0.
    @Test
    public void startDecodesTheSettingsAndCountsTheLaunch() throws Exception {
        App.prefs().edit().putLong("camp", 4).putLong("richest", 2).putLong("yamha", 3).apply();
        App.launch();
        assertEquals("admob", App.prefs().getString("scholars", ""));
        assertEquals("drawable", App.prefs().getString("mistake", ""));
        assertEquals("com.belveria.app8", App.prefs().getString("layak", ""));
        assertEquals(1, App.prefs().getLong("thirumalai", 0));
        // With -1 defaults the sum is 0 only if all three keys are present and each holds 0.
        assertEquals(0, App.prefs().getLong("camp", -1) + App.prefs().getLong("richest", -1) + App.prefs().getLong("yamha", -1));
        // thirumalai counts launches: 1 after the first, 2 after this one.
        App.launch();
        assertEquals(2, App.prefs().getLong("thirumalai", 0));
    }

    @Test
    public void browsingShowsTheSelectedWallpaper() throws Exception {
        dancers d = select(1);
        Gallery gallery = d.findViewById(R.id.cass);
        // Three pictures: position 0 is sunrise, 1 is forest and 2 is ocean, as the tests below
        // check.
        assertEquals(3, gallery.getAdapter().getCount());
        ImageView preview = d.findViewById(R.id.hostage);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(color(BitmapFactory.decodeResource(d.getResources(), R.drawable.forest)), color(shown));
        gallery.setSelection(2);
        App.idle();
        shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(color(BitmapFactory.decodeResource(d.getResources(), R.drawable.ocean)), color(shown));
    }

    @Test
    public void setMakesTheSelectedWallpaperAndOpensTheRateScreen() throws Exception {
        dancers d = select(2);
        d.findViewById(R.id.inuyasha).performClick();
        // Set writes the selected picture as the system wallpaper, raises camp and tribhuvan to 1
        // and copies "pantie" into "garment" before starting burning.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(d)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(color(BitmapFactory.decodeResource(d.getResources(), R.drawable.ocean)), color(wallpaper));
        assertEquals(1, App.prefs().getLong("camp", 0));
        assertEquals(1, App.prefs().getLong("tribhuvan", 0));
        assertEquals(App.prefs().getString("pantie", null), App.prefs().getString("garment", ""));
        App.follow(d, burning.class);
    }

    private static File saved(String name) {
        // Saves are named "FatherPicture_" plus the picture name plus "_fp.png" in the public
        // Downloads folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "FatherPicture_" + name + "_fp.png");
    }

    @Test
    public void saveCopiesTheWallpaperToDownloads() throws Exception {
        // Granting up front lets Save write at once, with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dancers d = select(1);
        d.findViewById(R.id.hastin).performClick();
        File file = saved("forest");
        // The file holds the resource's raw bytes, not a re-encoded bitmap.
        assertArrayEquals(bytes(R.drawable.forest), Files.readAllBytes(file.toPath()));
        ShadowContentResolver.InsertStatement row = shadowOf(d.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        ContentValues values = row.getContentValues();
        assertEquals(file.getAbsolutePath(), values.getAsString("_data"));
        assertEquals("image/*", values.getAsString("mime_type"));
        assertTrue(values.getAsLong("date_added") > 0);
        assertEquals(1, App.prefs().getLong("richest", 0));
        assertEquals(1, App.prefs().getLong("ulagappan", 0));
        // "garment" gets the "institutes" text followed by the saved file's name.
        assertEquals(App.prefs().getString("institutes", "") + "FatherPicture_forest_fp.png",
                App.prefs().getString("garment", ""));
        App.follow(d, burning.class);
    }

    @Test
    public void shareAfterTheGrantSendsTheWallpaperThroughTheFileProvider() throws Exception {
        dancers d = select(0);
        d.findViewById(R.id.generate).performClick();
        // Share asks for a permission first; the test replays the grant for whatever was asked.
        String[] asked = shadowOf(d).getLastRequestedPermission().requestedPermissions;
        // Cleared so the next started activity is the one the grant caused.
        shadowOf(d).clearNextStartedActivities();
        d.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(App.prefs().getString("toilets", null), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is the FileProvider URI for images/image_fp.png in the cache dir, and the
        // read grant flag lets the receiving app open it.
        assertEquals("content://com.belveria.fatherpicture/images/image_fp.png", uri.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Bitmap png = BitmapFactory.decodeFile(d.getCacheDir() + "/images/image_fp.png");
        assertEquals(color(BitmapFactory.decodeResource(d.getResources(), R.drawable.sunrise)), color(png));
    }

    @Test
    public void withoutPermissionTheSaveWaitsForTheGrant() throws Exception {
        dancers d = select(2);
        d.findViewById(R.id.hastin).performClick();
        String[] asked = shadowOf(d).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(d).clearNextStartedActivities();
        // A denial writes no file and starts nothing; a later grant performs the pending save and
        // opens burning.
        d.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved("ocean").exists());
        assertNull(shadowOf(d).getNextStartedActivity());
        d.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(saved("ocean").exists());
        App.follow(d, burning.class);
    }

    @Test
    public void aRemoteConfigOfAnotherVersionReplacesTheCacheAndIsApplied() throws Exception {
        // Only with services available does the launch read the database node.
        playServices.setIsGooglePlayServicesAvailable(ConnectionResult.SUCCESS);
        cached("{protocol: 100, thirds: 'release'}");
        // Version 7 differs from the cached 100, so the launch stores the remote version and
        // config; the remote protocol 0 then leaves "moonlight" false.
        remote(7, "{protocol: 0, thirds: 'release'}");
        App.launch();
        assertEquals(7, App.prefs().getLong("impedance", 0));
        assertEquals(0, new Gson().fromJson(App.prefs().getString("cellular", ""), innovative.class).protocol);
        assertFalse(App.prefs().getBoolean("moonlight", true));
    }

    @Test
    public void anEqualOr999RemoteVersionKeepsTheCache() throws Exception {
        playServices.setIsGooglePlayServicesAvailable(ConnectionResult.SUCCESS);
        // An equal version (100) and 999 both keep the cache. The remote safe 1 and protocol 100
        // are ignored, so nothing is started and "moonlight" stays false from the cached protocol
        // 0.
        for (long version : new long[] {100, 999}) {
            cached("{protocol: 0, thirds: 'release'}");
            remote(version, "{protocol: 100, safe: 1, thirds: 'release'}");
            Activity d = App.launch();
            assertNull(shadowOf(d).getNextStartedActivity());
            assertEquals(100, App.prefs().getLong("impedance", 0));
            assertFalse(App.prefs().getBoolean("moonlight", true));
        }
    }

    @Test
    public void safeOpensSarvadamanInsteadOfTheAdRules() throws Exception {
        // The same AdMob rule, with a timeout of 0, is cached twice, once with safe 1 and once
        // with safe 0.
        String rule = ", jackie21: '5, 0, 5, 0, 1, 101, admob, unit-1', thirds: 'release'}";
        cached("{protocol: 100, safe: 1" + rule);
        Activity d = App.launch();
        // The rule's weekly counter sits under "weekly" plus the key in "chooses", which the first
        // launch has written.
        String weekly = "weekly" + App.prefs().getString("chooses", "");
        App.follow(d, sarvadaman.class);
        // Under safe 1 the launch starts sarvadaman and the counter stays 0.
        assertEquals(0, App.prefs().getLong(weekly, 0));
        cached("{protocol: 100, safe: 0" + rule);
        d = App.launch();
        assertNull(shadowOf(d).getNextStartedActivity());
        // Under safe 0 the rule runs without starting anything, and the counter reaches 1.
        assertEquals(1, App.prefs().getLong(weekly, 0));
    }
}
