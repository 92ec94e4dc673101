/*
 * Robolectric tests that drive the ad flow from the launcher through AdHelper. Before each test,
 * Play services are reported available, the Firebase database is emptied and the app is started
 * once, so the prefs hold the decoded settings and a cached config. reopenWith then publishes a
 * newer config node with two ad rules and relaunches. Each test checks which ad ids each network's
 * log shows and the daily counters AdHelper keeps under the keys stored in "chooses", "immense"
 * and "ninety". A rule with a nonzero timeout makes the screen start WaitActivity for a result and
 * show the ad only once that result returns. The last tests call isAdDue and the elle rule parser
 * directly.
 */
package com.belveria.fatherpicture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Gallery;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability;

/** Issue 7: the ad path, from the launcher with a remote config, through AdHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class})
public class AdHelperTest {

    // The launcher activity from the setup start; adDueKeepsDelayIntervalAndCap uses it as the
    // context for isAdDue.
    private dancers first;

    /** Play services present, an empty server, and one start so the settings are in place. */
    @Before
    public void firstStart() throws Exception {
        // The shadow is told Play services are available before any launch, so every start in this
        // class sees them present.
        ShadowGoogleApiAvailability play = Shadow.extract(GoogleApiAvailability.getInstance());
        play.setIsGooglePlayServicesAvailable(ConnectionResult.SUCCESS);
        // Clearing the root removes any node an earlier test wrote, so the first start runs
        // against an empty server.
        FirebaseDatabase.getInstance().getReference("").setValue(null);
        // The start writes the settings and the cached config ("cellular", "impedance") that s,
        // reopenWith and counts read later.
        first = (dancers) App.launch();
    }

    /** The server is left empty for the test classes that follow. */
    @After
    public void emptyServer() {
        FirebaseDatabase.getInstance().getReference("").setValue(null);
    }

    // A key that is not present gives "", so a missing setting shows up as an empty name or path
    // rather than as null.
    private static String s(String key) {
        return App.prefs().getString(key, "");
    }

    /** Up to 5 shows and 5 clicks a day, due at every chance, past any session draw (101). */
    private static String rule(String network, long timeout, String id) {
        // The fields are in the order ruleParsing reads them: maxImpressions, ruleId (here the
        // timeout), maxClicks, delayA, delayB, minSessions, targetPackage (the network) and
        // targetUrl (the ad id); rule("admob", 1500, "ca-21") gives "5, 1500, 5, 0, 1, 101, admob,
        // ca-21".
        return "5, " + timeout + ", 5, 0, 1, 101, " + network + ", " + id;
    }

    /** The server gets a newer config with these rules (every roll kept, scroll check after 6 views); the app is opened again. */
    private static dancers reopenWith(String rule21, String rule22) throws Exception {
        // The config the first start cached is the base, so only the fields set below change.
        innovative config = new Gson().fromJson(s("cellular"), innovative.class);
        config.protocol = 100;
        config.skeletal = 0;
        config.piping = 1;
        config.jackie21 = rule21;
        config.jackie22 = rule22;
        seam remote = new seam();
        // One above the cached version, so the two differ; DancersTest shows that a different
        // version replaces the cache, while an equal one or 999 leaves it.
        remote.hartley = App.prefs().getLong("impedance", 0) + 1;
        remote.burial = config;
        // The node goes under the path joined from the "translate" and "rizvan" settings, which is
        // where the relaunch reads it.
        FirebaseDatabase.getInstance().getReference(s("translate") + s("rizvan")).setValue(remote);
        // App.launch idles the main looper and the background executor, so the database callbacks
        // have run and the rules are applied before the activity is returned.
        return (dancers) App.launch();
    }

    /** Today's loans or jump counts for the jackie21 key, the jackie22 key and "ninety". */
    private static long[] counts(Activity a, String kind) {
        // Slot 0 is the jackie21 rule's key, slot 1 the jackie22 rule's key and slot 2 "ninety"'s
        // key; each ad adds to its own slot and to slot 2, so {1, 0, 1} becomes {1, 1, 2}. Any
        // kind other than "loans" reads jump counts.
        long[] n = new long[3];
        String[] keys = {s("chooses"), s("immense"), s("ninety")};
        for (int i = 0; i < 3; i++) {
            n[i] = kind.equals("loans") ? AdHelper.getLoanCount(a, keys[i]) : AdHelper.getJumpCount(a, keys[i]);
        }
        return n;
    }

    /** The ids of the ads the network has shown, in order. */
    private static List<String> shown(String tag) {
        // The greedy ".* " strips everything up to the last space, leaving the ad id:
        // "interstitial shown: unit-32" gives "unit-32".
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg.replaceAll(".* ", "")).collect(Collectors.toList());
    }

    /** WaitActivity, as the host started it, runs its timeout out and the host gets its result. */
    private static void waitOut(Activity host, long timeout) {
        // getNextStartedActivityForResult fails the test unless a request is pending, and the
        // assertion fails it unless that request targets WaitActivity.
        IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WaitActivity.class.getName(), request.intent.getComponent().getClassName());
        // WaitActivity is built from the very intent the host sent, so the timeout extra reaches
        // its timer.
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, request.intent).setup().get();
        // Advancing the clock by the timeout lets the timer fire; the ad is still not shown until
        // the next step hands the result back to the host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout));
        shadowOf(host).receiveResult(request.intent, shadowOf(wait).getResultCode(), shadowOf(wait).getResultIntent());
    }

    /** The user picks pictures back and forth until the scroll check has shown (counted) the jackie22 ad. */
    private static void scrollUntilShown(dancers d) {
        // Moves the selection through 1, 2, 0, 1 and so on (i modulo the three pictures), idling
        // after each move. The loop stops once slot 1 has a loan, or after 29 moves. The loan
        // rises when the check decides to show, which for a rule with a timeout comes before the
        // wait, so the AdMob ad may still be pending when the loop ends.
        Gallery gallery = d.findViewById(R.id.cass);
        for (int i = 1; i < 30 && counts(d, "loans")[1] == 0; i++) {
            gallery.setSelection(i % gallery.getCount());
            App.idle();
        }
    }

    // Both AdMob rules wait 1500 ms. Nothing is logged at launch, "ca-21" appears only after the
    // first wait, and the scroll ad "ca-22" appears only after a second wait.
    @Test
    public void admobShowsAfterWaitActivityAtStartAndOnScroll() throws Exception {
        String admob = s("scholars");
        dancers d = reopenWith(rule(admob, 1500, "ca-21"), rule(admob, 1500, "ca-22"));
        assertEquals(List.of(), shown("AdMob"));
        waitOut(d, 1500);
        assertEquals(List.of("ca-21"), shown("AdMob"));
        assertArrayEquals(new long[] {1, 0, 1}, counts(d, "loans"));

        scrollUntilShown(d);
        assertEquals(List.of("ca-21"), shown("AdMob"));
        waitOut(d, 1500);
        assertEquals(List.of("ca-21", "ca-22"), shown("AdMob"));
        assertArrayEquals(new long[] {1, 1, 2}, counts(d, "loans"));
    }

    // With a timeout of 0, each Facebook ad shows as soon as it is due, and no activity is ever
    // started for a result.
    @Test
    public void facebookShowsAtOnceWithoutTimeoutAtStartAndOnScroll() throws Exception {
        String facebook = s("diplomatic");
        dancers d = reopenWith(rule(facebook, 0, "fb-21"), rule(facebook, 0, "fb-22"));
        assertEquals(List.of("fb-21"), shown("FacebookAds"));
        assertArrayEquals(new long[] {1, 0, 1}, counts(d, "loans"));

        scrollUntilShown(d);
        assertEquals(List.of("fb-21", "fb-22"), shown("FacebookAds"));
        assertArrayEquals(new long[] {1, 1, 2}, counts(d, "loans"));
        assertNull(shadowOf(d).getNextStartedActivityForResult());
    }

    // The Unity ids have the form "g7#u21" and only the part after '#' is logged. The jump counts
    // move in step with the loan counts, and because rule22 has a timeout of 0 the scroll ad needs
    // no wait.
    @Test
    public void unityShowsAndCountsCompletedPlays() throws Exception {
        String unity = s("covers");
        dancers d = reopenWith(rule(unity, 1000, "g7#u21"), rule(unity, 0, "g7#u22"));
        assertEquals(List.of(), shown("UnityAds"));
        waitOut(d, 1000);
        assertEquals(List.of("u21"), shown("UnityAds"));
        assertArrayEquals(new long[] {1, 0, 1}, counts(d, "loans"));
        assertArrayEquals(new long[] {1, 0, 1}, counts(d, "jump"));

        scrollUntilShown(d);
        assertEquals(List.of("u21", "u22"), shown("UnityAds"));
        assertArrayEquals(new long[] {1, 1, 2}, counts(d, "loans"));
        assertArrayEquals(new long[] {1, 1, 2}, counts(d, "jump"));
    }

    // The third argument is 2 throughout; the fourth is 1 for the first three calls and 3 after
    // that. The due calls are indices 2, 5 and 8: the first two are held back, then one call in
    // every three is due.
    @Test
    public void adDueKeepsDelayIntervalAndCap() {
        String key = s("chooses");
        boolean[] due = new boolean[9];
        for (int i = 0; i < due.length; i++) {
            due[i] = AdHelper.isAdDue(first, key, 2L, i < 3 ? 1L : 3L, 101L);
        }
        assertArrayEquals(new boolean[] {false, false, true, false, false, true, false, false, true}, due);
        // calls 10 and 11 are due by the schedule: the draw written at the start must be below the cap
        long drawn = App.prefs().getLong("weaknesses" + key, 0);
        // If the draw were 40, a cap of 40 gives false and 41 gives true.
        assertFalse(AdHelper.isAdDue(first, key, 2L, 1L, drawn));
        assertTrue(AdHelper.isAdDue(first, key, 2L, 1L, drawn + 1));
    }

    @Test
    public void unknownNetworkOtherScreenAndOtherResultsShowNothing() throws Exception {
        // The jackie21 rule names a network the code does not handle, so the start neither waits
        // nor counts. The jackie22 rule is AdMob with a 1000 ms wait.
        dancers d = reopenWith(rule("nosuchnetwork", 0, "x-21"), rule(s("scholars"), 1000, "ca-22"));
        assertNull(shadowOf(d).peekNextStartedActivityForResult());
        assertArrayEquals(new long[] {0, 0, 0}, counts(d, "loans"));

        // the ad dancers preloaded is neither ready on nor shown from another screen
        burning other = Robolectric.buildActivity(burning.class).setup().get();
        // Readiness belongs to the activity that preloaded the ad: it is true for d and false for
        // a fresh burning, and showAd from burning adds no loan.
        assertTrue(AdHelper.isAdReady(d));
        assertFalse(AdHelper.isAdReady(other));
        AdHelper.showAd(other, 0, s("immense"));
        assertArrayEquals(new long[] {0, 0, 0}, counts(d, "loans"));

        scrollUntilShown(d);
        // The request the scroll check started for the jackie22 ad.
        IntentForResult request = shadowOf(d).getNextStartedActivityForResult();
        // A cancel under the request's own code, and an OK under another code, both show nothing;
        // only the OK under the request's own code shows "ca-22".
        shadowOf(d).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(d).callOnActivityResult(request.requestCode + 1, Activity.RESULT_OK, null);
        assertEquals(List.of(), shown("AdMob"));
        shadowOf(d).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of("ca-22"), shown("AdMob"));
    }

    @Test
    public void ruleParsing() {
        // Fields are trimmed, the network is lowercased and a delayB of 0 reads as 1. Fewer than
        // eight fields, or a non-number in maxClicks, delayA or minSessions, leaves all zeros and
        // empty strings.
        assertEquals("5 1500 2 3 1 101 admob ca-app#9", fields(new elle(" 5, 1500, 2, 3, 0, 101, AdMob, ca-app#9")));
        assertEquals("0 0 0 0 0 0  ", fields(new elle("5, 1500, 2, 3, 0, 101, admob")));
        assertEquals("0 0 0 0 0 0  ", fields(new elle("5, 1500, two, 3, 0, 101, admob, ca-app#9")));
        assertEquals("0 0 0 0 0 0  ", fields(new elle("5, 1500, 2, later, 0, 101, admob, ca-app#9")));
        assertEquals("0 0 0 0 0 0  ", fields(new elle("5, 1500, 2, 3, 0, soon, admob, ca-app#9")));
    }

    // Joins the eight fields with single spaces so a whole elle compares in one assertion; the two
    // empty strings leave the trailing spaces seen in the failure cases.
    private static String fields(elle r) {
        return r.maxImpressions + " " + r.ruleId + " " + r.maxClicks + " " + r.delayA + " " + r.delayB + " "
                + r.minSessions + " " + r.targetPackage + " " + r.targetUrl;
    }
}
