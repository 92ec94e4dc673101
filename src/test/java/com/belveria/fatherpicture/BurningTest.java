/*
 * Robolectric tests of burning, the screen opened by clicking Set (inuyasha) on the launcher.
 * config() caches a config before launch with the given ad rules, redirect value and count of
 * earlier store visits. set() launches once per test and clicks Set, so repeated calls count as
 * several Sets within one launch. The tests check burning's texts, image and layout, and where its
 * primary button (radio) leads: the web store, a store app, a redirect or naag. They also check
 * how its secondary button (raman), its ads and returns from other screens behave. installStore
 * registers a fake store activity so the store-app branch can be taken.
 */
package com.belveria.fatherpicture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/** Issue 10: burning, the rate screen opened by dancers' Set button. */
@RunWith(RobolectricTestRunner.class)
public class BurningTest {

    /**
     * The launcher activity that set() reuses; it stays null until the first set(), unless a test
     * launches earlier.
     */
    Activity home;

    /**
     * As a jackie31 rule, it makes burning start WaitActivity for a result as soon as it opens.
     */
    static final String AD31 = "5, 3000, 5, 0, 1, 101, admob, unit-31";   // waits 3 s first

    /**
     * Caches a config for the next launch (ad rules jackie31, 32, 41; protocol 100 keeps
     * "moonlight") and the count of earlier store visits.
     */
    static void config(String elevator, String j31, String j32, String j41, long controller) {
        // Built from scratch, not from the cached config; camera 2 is the Set count after which a
        // later Set within one launch gets the single-button layout.
        innovative c = new innovative();
        c.protocol = 100; c.camera = 2; c.publishing = "1"; c.thirds = ""; c.elevator = elevator;
        c.jackie31 = j31; c.jackie32 = j32; c.jackie41 = j41;
        // commit writes at once, so the next launch reads the config, the cached version 100 and
        // the visit count.
        App.prefs().edit().putString("cellular", new Gson().toJson(c)).putLong("impedance", 100)
                .putLong("controller", controller).commit();
    }

    /** Launches the app, unless launched, and clicks Set; returns the burning screen it opens. */
    ActivityController<burning> set() throws Exception {
        if (home == null) home = App.launch();
        // App.follow fails unless burning is the screen started last, and runs it through setup,
        // so onCreate to onResume have run.
        home.findViewById(R.id.inuyasha).performClick();
        return App.follow(home, burning.class);
    }

    /**
     * A "?" default makes a missing key visible in a failed assertion instead of matching an empty
     * text.
     */
    static String pref(String key) { return App.prefs().getString(key, "?"); }

    static int image(Activity a) {
        // The resource id the shadow recorded when the 5-star image's drawable was created,
        // compared with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.rate_5star_img)).getDrawable()).getCreatedFromResId();
    }

    /** Installs the store app named by "removing", handling the "emailed" links. */
    static ComponentName installStore() throws Exception {
        // Only the package, read from "removing", matters for resolving; the class name just has
        // to be registered.
        ComponentName market = new ComponentName(pref("removing"), "Store");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter takes its scheme from the "emailed" link, so ACTION_VIEW intents for that
        // link resolve to this activity.
        filter.addDataScheme(Uri.parse(pref("emailed")).getScheme());
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(market);
        pm.addIntentFilterForActivity(market, filter);
        return market;
    }

    static Intent clickPrimary(Activity a) {
        // Returns the intent radio started, or null if it started none.
        a.findViewById(R.id.radio).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The first Set shows the "most", "endurance" and "garment" texts, the vilas image, and raman
     * without voicemail. The third Set in the same launch leaves only a centred radio plus
     * voicemail, and yamha reads 1. Clicking voicemail closes the screen.
     */
    @Test
    public void firstScreenThenSingleButtonLayout() throws Exception {
        burning b = set().get();
        assertEquals(pref("most"), ((Button) b.findViewById(R.id.radio)).getText().toString());
        assertEquals(pref("endurance"), ((Button) b.findViewById(R.id.raman)).getText().toString());
        assertEquals(pref("garment"), ((TextView) b.findViewById(R.id.silly)).getText().toString());
        assertEquals(R.drawable.vilas, image(b));
        assertEquals(View.VISIBLE, b.findViewById(R.id.raman).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.voicemail).getVisibility());

        set();
        b = set().get();   // a third set this launch: more sets than the config's camera (2)
        assertEquals(R.drawable.vilas, image(b));
        assertEquals(View.GONE, b.findViewById(R.id.raman).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.voicemail).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) b.findViewById(R.id.radio).getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(1, App.prefs().getLong("yamha", 0));
        b.findViewById(R.id.voicemail).performClick();
        assertTrue(b.isFinishing());
    }

    /**
     * With no store app, the first radio click opens "regards" plus the package and raises
     * controller from 0 to 1. The next click opens naag instead.
     */
    @Test
    public void primaryOpensWebStorePageOnceThenNaag() throws Exception {
        burning b = set().get();
        Intent store = clickPrimary(b);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(pref("regards") + b.getPackageName()), store.getData());
        assertEquals(1, App.prefs().getLong("controller", 0));

        assertEquals(naag.class.getName(), clickPrimary(b).getComponent().getClassName());
    }

    /**
     * The launch comes first because installStore reads "removing" and "emailed", which the launch
     * writes; set() then reuses this launch.
     */
    @Test
    public void primaryOpensStoreAppWhenInstalled() throws Exception {
        home = App.launch();
        ComponentName market = installStore();
        burning b = set().get();
        Intent store = clickPrimary(b);
        assertEquals(market, store.getComponent());
        assertEquals(Uri.parse(pref("emailed") + b.getPackageName()), store.getData());
        assertEquals(1, App.prefs().getLong("controller", 0));
    }

    /**
     * config follows a launch because it reads "jeemutbahan". The uppercased copy still matches,
     * so the comparison ignores case, and radio then opens "horror" plus "seizures".
     */
    @Test
    public void primaryOpensRedirectWhenElevatorMatches() throws Exception {
        App.launch();   // an earlier start, for the settings
        config(pref("jeemutbahan").toUpperCase(), "", "", "", 1);
        burning b = set().get();
        assertEquals(R.drawable.springer, image(b));   // kept: the store was visited before
        Intent redirect = clickPrimary(b);
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        assertEquals(Uri.parse(pref("horror") + pref("seizures")), redirect.getData());
    }

    /**
     * jackie32 allows one impression a day with a timeout of 0, so raman shows "unit-32" at once
     * on the first burning. On the second, with nothing due, raman just closes the screen.
     */
    @Test
    public void secondaryShowsReadyAdElseCloses() throws Exception {
        config("none", "", "1, 0, 5, 0, 1, 101, admob, unit-32", "", 0);
        burning b = set().get();
        b.findViewById(R.id.raman).performClick();
        assertEquals("interstitial shown: unit-32", ShadowLog.getLogsForTag("AdMob").get(0).msg);
        assertFalse(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());   // a rule timeout of 0: no wait first

        b = set().get();   // the rule's one impression today is used up
        b.findViewById(R.id.raman).performClick();
        assertTrue(b.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").size());
    }

    /**
     * With controller 1, radio opens naag, and burning finishes when it resumes after naag.
     */
    @Test
    public void comingBackFromNaagCloses() throws Exception {
        config("none", "", "", "", 1);
        ActivityController<burning> b = set();
        b.get().findViewById(R.id.radio).performClick();
        b.pause();
        App.follow(b.get(), naag.class);
        b.resume();
        assertTrue(b.get().isFinishing());
    }

    /**
     * Each round's burning starts WaitActivity for AD31. Whether the wait is left early (CANCELED)
     * or runs out (OK), burning stays open when it resumes and after another pause and resume.
     * Only the OK round shows an ad, so one AdMob line is logged in all.
     */
    @Test
    public void comingBackFromTheWaitThePoweredAdOrHomeStays() throws Exception {
        config("none", AD31, "", "", 0);
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {   // left early, waited
            ActivityController<burning> c = set();
            ShadowActivity.IntentForResult wait = shadowOf(c.get()).getNextStartedActivityForResult();
            c.pause();
            Robolectric.buildActivity(WaitActivity.class, wait.intent).setup();
            shadowOf(c.get()).receiveResult(wait.intent, result, null);
            c.resume();
            assertFalse(c.get().isFinishing());
            c.pause().resume();   // home and back
            assertFalse(c.get().isFinishing());
        }
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").size());
    }
}
