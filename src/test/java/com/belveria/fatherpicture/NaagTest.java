/*
 * Robolectric tests of naag, reached by launching, clicking Set and then burning's radio, and of
 * WaitActivity. open() caches a config through BurningTest.config with a jackie41 rule that waits
 * 3 s, plus the given count of store visits. With a count of 1, naag starts nothing when it opens,
 * and the tests check its texts, tiles, store links, share and close. With a count of 0 and an ad
 * on the rate screen, naag starts WaitActivity for a result. WaitActivity shows a full-screen text
 * and finishes with RESULT_OK and an extra when its timer ends, or with RESULT_CANCELED on back.
 * naag shows "unit-41" only after it receives the OK.
 */
package com.belveria.fatherpicture;

import static com.belveria.fatherpicture.BurningTest.pref;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Issue 11: naag ("more apps"), opened from burning's rate button, and WaitActivity. */
@RunWith(RobolectricTestRunner.class)
public class NaagTest {

    /**
     * As jackie41, this AdMob rule makes naag wait 3000 ms before its ad.
     */
    static final String AD41 = "5, 3000, 5, 0, 1, 101, admob, unit-41";

    /** Launches, clicks Set, then the rate button; returns the naag screen it opens. */
    static naag open(String j31, long controller) throws Exception {
        // The config must be cached before the launch reads it; each App.follow checks that the
        // expected screen was the one started.
        BurningTest.config("none", j31, "", AD41, controller);
        Activity home = App.launch();
        home.findViewById(R.id.inuyasha).performClick();
        burning rate = App.follow(home, burning.class).get();
        rate.findViewById(R.id.radio).performClick();
        return App.follow(rate, naag.class).get();
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static void idleUntil(long uptime) {
        // Advances to an absolute uptime rather than by a fixed step, so time spent building
        // activities counts toward the target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    static boolean shown() {
        // True once any AdMob line ends with "unit-41", the jackie41 ad id.
        return ShadowLog.getLogsForTag("AdMob").stream().anyMatch(l -> l.msg.endsWith("unit-41"));
    }

    @Test
    public void tilesShowAndOpenTheirStorePages() throws Exception {
        naag n = open("", 1);   // the store was visited before: no ads
        assertNull(shadowOf(n).getNextStartedActivity());
        assertEquals(pref("pauline"), text(n, R.id.lava));
        assertEquals(pref("evil"), text(n, R.id.storing));
        // The seven tile titles come from these keys in order, and all eight tile buttons share
        // the "household" text.
        int[] titles = {R.id.fotos, R.id.padmapati, R.id.clive, R.id.concluded, R.id.resistor, R.id.afforded, R.id.monks};
        String[] keys = {"dimm", "carole", "sambhav", "harder", "economies", "tilt", "mailing"};
        for (int i = 0; i < titles.length; i++) assertEquals(pref(keys[i]), text(n, titles[i]));
        for (int id : new int[] {R.id.endeavour, R.id.ancestor, R.id.enthusiast, R.id.metacritic,
                R.id.siberian, R.id.athena, R.id.fateen, R.id.explosive}) assertEquals(pref("household"), text(n, id));
        BitmapDrawable background = (BitmapDrawable) n.findViewById(R.id.mainLL).getBackground();
        assertEquals(R.drawable.indicates, shadowOf(background.getBitmap()).getCreatedFromResId());

        // Before any store is installed, palmer opens the web link for the "users" package. After
        // installStore, deepak opens the "clarity" package in the store app.
        n.findViewById(R.id.palmer).performClick();
        assertEquals(Uri.parse(pref("regards") + pref("users")), shadowOf(n).getNextStartedActivity().getData());
        ComponentName market = BurningTest.installStore();
        n.findViewById(R.id.deepak).performClick();
        Intent store = shadowOf(n).getNextStartedActivity();
        assertEquals(market, store.getComponent());
        assertEquals(Uri.parse(pref("emailed") + pref("clarity")), store.getData());
    }

    @Test
    public void shareSendsTheStoreLink() throws Exception {
        naag n = open("", 1);
        // A PopupMenu supplies a Menu for naag to inflate into; handling action_share returns
        // true.
        Menu menu = new PopupMenu(n, n.findViewById(R.id.close)).getMenu();
        n.onCreateOptionsMenu(menu);
        assertTrue(n.onOptionsItemSelected(menu.findItem(R.id.action_share)));
        Intent send = shadowOf(n).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(pref("placement"), send.getType());
        assertEquals(pref("regards") + n.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closeFinishes() throws Exception {
        naag n = open("", 1);
        n.findViewById(R.id.close).performClick();
        assertTrue(n.isFinishing());
    }

    /** An ad seen on the rate screen (counted under "ninety") makes its rate button open naag. */
    @Test
    public void adShowsAfterTheWait() throws Exception {
        // The rate screen's ad has no wait, so only naag's 3000 ms rule starts WaitActivity.
        naag n = open(BurningTest.AD31.replace("3000", "0"), 0);
        ShadowActivity.IntentForResult request = shadowOf(n).getNextStartedActivityForResult();
        // start and started bracket the build, so the timer must fire after start + 2999 and by
        // started + 3000.
        long start = SystemClock.uptimeMillis();
        WaitActivity w = Robolectric.buildActivity(WaitActivity.class, request.intent).setup().get();
        long started = SystemClock.uptimeMillis();
        ViewGroup screen = (ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pref("arul"), ((TextView) screen.getChildAt(0)).getText().toString());
        assertTrue(w.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, w.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        idleUntil(start + 2999);   // the timer starts with the screen, no earlier than start
        assertFalse(w.isFinishing());
        idleUntil(started + 3000);
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        assertTrue(shadowOf(w).getResultIntent().hasExtra(pref("detector")));
        // The loan under "okay"'s key is already 1 when the wait ends, yet the ad shows only once
        // naag receives the OK result.
        assertEquals(1, AdHelper.getLoanCount(n, pref("okay")));
        assertFalse(shown());
        shadowOf(n).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(w).getResultIntent());
        assertTrue(shown());
    }

    @Test
    public void leavingTheWaitEarlyShowsNoAd() throws Exception {
        naag n = open(BurningTest.AD31.replace("3000", "0"), 0);
        ShadowActivity.IntentForResult request = shadowOf(n).getNextStartedActivityForResult();
        WaitActivity w = Robolectric.buildActivity(WaitActivity.class, request.intent).setup().get();
        // Back ends the wait with RESULT_CANCELED, and that result, passed to naag, shows no ad.
        w.onBackPressed();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
        shadowOf(n).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(shown());

        w = Robolectric.buildActivity(WaitActivity.class).setup().get();   // no extras: no timer
        // Even an hour of idling leaves a WaitActivity built without extras open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertFalse(w.isFinishing());
    }
}
