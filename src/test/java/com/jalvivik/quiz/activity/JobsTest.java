/*
 * Drives the app's screens under Robolectric against the in-process rewards backend that Host
 * starts. login fills the login form and waits for the launcher's first answer. The tests then
 * spin, open the earn and pay screens, and relaunch to read the stored balance back. Answers
 * arrive on Volley's threads, so each step waits through Host.waitFor or waitForToast instead of
 * asserting at once.
 */
package com.jalvivik.quiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivik.quiz.Host;
import com.jalvivik.quiz.R;
import com.jalvivik.quiz.helper.PrefManager;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Each job from the launcher, against the backend stand-in, then the rules they rest on.
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Static because JUnit creates a new instance for each test; each login gets a new number
     * (5550, 5551, …) and so a new account with 0 points and 5 spins.
     */
    private static int mobiles;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    // Logs a new account in from the login screen, and waits for the launcher's first answer.
    static MainActivity login() {
        // With no session stored, Host.launch follows the launcher on to SmsActivity, as
        // noSessionOpensLogin checks.
        Activity sms = Host.launch();
        ((EditText) sms.findViewById(R.id.mobile)).setText("555" + (mobiles++));
        sms.findViewById(R.id.login).performClick();
        // SmsActivity finishes only after it has saved a session from a successful answer, so this
        // waits out the network round trip.
        Host.waitFor(sms::isFinishing);
        return shown((MainActivity) Host.next());
    }

    // Opens the launcher again, and waits for its answer from get.php.
    static MainActivity shown(MainActivity main) {
        // The points text stays empty until get.php has answered, so an empty text means the
        // answer is still on its way.
        Host.waitFor(() -> main.points.getText().length() > 0);
        return main;
    }

    // Spins the wheel to the given angle (as Random.nextInt gives it) and lets it stop.
    static void spin(MainActivity main, final int angle) {
        // nextInt returns the given angle whatever the bound, which fixes where the wheel stops.
        main.r = new Random() {
            @Override
            public int nextInt(int bound) {
                return angle;
            }
        };
        main.spin.performClick();
        // Four seconds of main-looper time are what the tests allow for the wheel to stop. The
        // points request it sends is answered later, so callers then wait for the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared. A toast with the same text left from an earlier spin
        // matches at once unless ShadowToast is reset.
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void noSessionOpensLogin() throws InterruptedException {
        assertTrue(Host.launch() instanceof SmsActivity);
        // The launcher sends nothing without a session, so no request fails.
        Thread.sleep(1000);
        // Runs anything posted during that second, so a late error toast would still fail the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithMobileNumber() {
        Activity sms = Host.launch();
        // Nothing is typed, so the click must stop at the empty-number check and keep the screen
        // open.
        sms.findViewById(R.id.login).performClick();
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());

        MainActivity main = login();
        // A new account starts with 0 points and the backend's 5 starting spins.
        assertEquals("Points:\n0\nSPIN:5", text(main, R.id.point));
        // textView3 shows a jackpot shared by all accounts, so other tests' wins change it; only
        // its form is checked.
        assertTrue(text(main, R.id.textView3).matches("\\d+"));
    }

    @Test
    public void spinAddsThePocketsPoints() {
        MainActivity main = login();
        // 340 stops the wheel at 360 - 340 = 20 degrees, inside the 15 Black pocket.
        spin(main, 340);
        assertTrue(main.ms.getText().toString().startsWith("15 Black"));
        waitForToast(" 15 points added");
        // The relaunch reads the balance back from get.php: 0 + 15 points and 5 - 1 spins.
        assertEquals("Points:\n15\nSPIN:4", text(shown((MainActivity) Host.launch()), R.id.point));
    }

    @Test
    public void noSpinsLeftDisablesSpin() {
        MainActivity main = login();
        // Five spins of 15 use up every starting spin: 5 × 15 = 75 points and 0 spins left.
        for (int i = 0; i < 5; i++) {
            spin(main, 340);
            waitForToast(" 15 points added");
            // Without the reset, the next waitForToast would match this spin's toast at once.
            ShadowToast.reset();
        }
        MainActivity again = shown((MainActivity) Host.launch());
        assertEquals("Points:\n75\nSPIN:0", text(again, R.id.point));
        assertFalse(again.spin.isEnabled());
    }

    @Test
    public void earnShowsTheAccountAndSpinGoesBack() {
        MainActivity main = login();
        main.Earn.performClick();
        Activity earn = Host.next();
        assertTrue(earn instanceof Earn_Activity);
        // The earn screen fills its own point text from the backend, so the test waits for it
        // before comparing.
        Host.waitFor(() -> text(earn, R.id.point).length() > 0);
        assertEquals("Points:\n0\nSPIN:5", text(earn, R.id.point));

        earn.findViewById(R.id.spin).performClick();
        assertTrue(Host.next() instanceof MainActivity);
    }

    @Test
    public void payoutPaysTheBalance() {
        MainActivity main = login();
        spin(main, 340);
        waitForToast(" 15 points added");
        // After one spin of 15, the account has 15 points to pay out.
        main.findViewById(R.id.payout).performClick();
        Activity pay = Host.next();
        assertTrue(pay instanceof Pay_Activity);

        pay.findViewById(R.id.pay).performClick();
        // The empty number is refused on the device, so no request is sent.
        assertEquals("Please enter the number to pay to", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.number)).setText("0123456789");
        pay.findViewById(R.id.pay).performClick();
        waitForToast(" 15 points paid to 0123456789");
        // The payout sets the points to 0 but leaves the spins, so the balance goes from 15 to 0
        // and 4 spins remain.
        assertEquals("Points:\n0\nSPIN:4", text(shown((MainActivity) Host.launch()), R.id.point));
    }

    // The pocket a wheel angle gives: the wheel stops at 360 - angle degrees, pockets are 2 * FACTOR wide
    // from FACTOR on, and the zero pocket around 0 degrees gives nothing; after each the wheel can spin again.
    @Test
    public void wheelAnglesGiveTheirPockets() {
        MainActivity main = login();
        // Traced: 336 stops at 24 degrees and 335 at 25, which puts the 15 Black / 19 Red border
        // between them. 356 stops at 4 and 5 at 355, both in the zero pocket, while 6 stops at
        // 354, inside 26 Black.
        int[] angles = {356, 336, 335, 6, 5};
        String[] pockets = {"", "15 Black", "19 Red", "26 Black", ""};
        for (int i = 0; i < angles.length; i++) {
            spin(main, angles[i]);
            // Only the trimmed first line of ms is compared, so the zero pocket reads as "".
            assertEquals("angle " + angles[i], pockets[i], main.ms.getText().toString().split("\n")[0].trim());
            // The wheel must accept another spin after every stop, the zero pocket included.
            assertTrue("angle " + angles[i], main.spin.isClickable());
        }
    }

    @Test
    public void unknownKeyShowsAnError() {
        // The backend never issued this key, so get.php answers with only a status, and the
        // launcher's read of Amount fails with org.json's message.
        new PrefManager(RuntimeEnvironment.getApplication()).createLogin("unknown", "unit", "app");
        Host.launch();
        waitForToast("Error: No value for Amount");
    }
}
