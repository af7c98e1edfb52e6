/*
 * Robolectric tests of the passcode screen, SetPinActivity, driven through its on-screen digit
 * buttons. Since Robolectric does not run a started activity, openPin and unlockScreen build
 * SetPinActivity from the intent the main screen started and pause the main screen. closePin then
 * hands the PIN screen's result code back to the main screen by hand. Each test shares the AppLock
 * from the static LockManager, which setUp replaces with a fresh lock and tearDown clears. A
 * "type" extra selects the mode: 0 sets a passcode, 1 removes it, and 3 unlocks.
 */
package com.lanriza.saveit.settings;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.lock.AppLock;
import com.lanriza.saveit.lock.LockManager;
import com.lanriza.saveit.ui.activities.SaveItActivity;
import com.lanriza.saveit.ui.activities.SetPinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.lanriza.saveit.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    /**
     * Indexed by digit value, so type() maps character c to DIGITS[c - '0']; only '0' to '9' may
     * be typed.
     */
    static final int[] DIGITS = {R.id.buttonNumber0, R.id.buttonNumber1, R.id.buttonNumber2, R.id.buttonNumber3,
            R.id.buttonNumber4, R.id.buttonNumber5, R.id.buttonNumber6, R.id.buttonNumber7, R.id.buttonNumber8,
            R.id.buttonNumber9};
    /**
     * The four PIN boxes in order, as fields() reads them from left to right.
     */
    static final int[] FIELDS = {R.id.pinDigitField1, R.id.pinDigitField2, R.id.pinDigitField3, R.id.pinDigitField4};

    AppLock lock;

    @Before
    public void setUp() throws Exception {
        resetLock();
        lock = LockManager.getInstance().getAppLock();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the PIN on this lock before resetLock drops it, so the next test starts with no
        // PIN.
        lock.setPin(null);
        resetLock();
    }

    @Test
    public void passcodeIsEnabledTwiceAndDisabledFromSettings() {
        ActivityController<SaveItActivity> main = start();
        ListView settings = openSettings(main.get());

        // Settings entry 4 opens the PIN screen in mode 0 while the passcode is off.
        SetPinActivity pin = openPin(main, settings, 0);
        type(pin, "1234");
        // The first four digits are accepted and the user is asked to enter them again.
        assertEquals(pin.getString(R.string.pin_message_reenter), message(pin));
        type(pin, "1235");
        // A different second entry shows a toast, shakes the fields and starts over at the first
        // prompt.
        assertEquals(pin.getString(R.string.pin_message_mismatch), ShadowToast.getTextOfLatestToast());
        assertNotNull(pin.findViewById(R.id.shaker).getAnimation());
        assertEquals(pin.getString(R.string.pin_message_enter), message(pin));
        type(pin, "1234");
        // After a mismatch a full new pair is needed, so the first "1234" only reaches the
        // re-enter step.
        assertFalse(pin.isFinishing());
        type(pin, "1234");
        closePin(main, pin);
        assertTrue(prefs().getBoolean("pref_passcode", false));
        assertTrue(lock.checkPin("1234"));

        // Disabling: a screen made while the passcode is on is FLAG_SECURE; leaving it keeps the box.
        pin = openPin(main, settings, 1);
        // With a passcode on, the PIN screen is FLAG_SECURE, which keeps its content out of
        // screenshots.
        assertTrue((pin.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        type(pin, "9999");
        assertFalse(pin.isFinishing());
        // Back after a wrong PIN finishes the screen without turning the passcode off.
        pin.onBackPressed();
        closePin(main, pin);
        assertTrue(prefs().getBoolean("pref_passcode", false));

        pin = openPin(main, settings, 1);
        // The right PIN in mode 1 clears both the preference and the stored PIN.
        type(pin, "1234");
        closePin(main, pin);
        assertFalse(prefs().getBoolean("pref_passcode", true));
        assertFalse(lock.isPasscodeSet());
    }

    @Test
    public void digitsDeleteAndTheDeleteKeyMoveBetweenTheFields() {
        // Built directly in mode 0, without the settings round trip.
        SetPinActivity pin = Robolectric.buildActivity(SetPinActivity.class,
                new Intent(app(), SetPinActivity.class).putExtra("type", 0)).setup().get();
        type(pin, "12");
        // Two digits fill the first two fields and move focus to the third.
        assertEquals("12*_", fields(pin));
        pin.findViewById(R.id.buttonDelete).performClick();
        // Delete goes back one field: from "12*_" the 2 is gone and focus sits on field 2.
        assertEquals("1*__", fields(pin));
        type(pin, "34");
        // The hardware DEL key acts like the on-screen delete button.
        pin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("13*_", fields(pin));
        pin.findViewById(R.id.buttonDelete).performClick();
        pin.findViewById(R.id.buttonDelete).performClick();
        pin.findViewById(R.id.buttonDelete).performClick();
        // Extra delete clicks stop at the first field, ending on "*___".
        assertEquals("*___", fields(pin));
    }

    @Test
    public void theAppLocksAfterItWasLeftLongerThanTheTimeoutOrItsMainScreenDestroyed() throws Exception {
        lock.setPin("1234");
        // The private timeout is set to 1000 ms by reflection so that 1100 ms sleeps go past it.
        Field timeout = AppLock.class.getDeclaredField("timeout");
        timeout.setAccessible(true);
        timeout.set(lock, 1000L);

        ActivityController<SaveItActivity> main = start();
        // With a PIN set, the first resume of the main screen opens the unlock screen.
        unlock(main);

        main.pause().resume();
        assertNull("left within the timeout", shadowOf(app()).getNextStartedActivity());
        Thread.sleep(1100);
        main.pause().resume();
        // Only time spent away counts: 1100 ms of use followed by a quick pause and resume does
        // not lock.
        assertNull("in use longer than the timeout, then left shortly", shadowOf(app()).getNextStartedActivity());

        // Paused longer than the timeout, the resume locks the app.
        main.pause();
        Thread.sleep(1100);
        main.resume();
        SetPinActivity pin = unlockScreen(main);
        pin.onBackPressed();
        Intent home = shadowOf(app()).getNextStartedActivity();
        // Back on the unlock screen sends the user to the home screen and finishes, so the app
        // cannot be entered without the PIN.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(pin.isFinishing());
        // Coming back through stop, restart and resume asks for the PIN again.
        main.stop().restart().start().resume();
        unlock(main);

        // Destroying the main screen locks the app for the next launch, however short the gap;
        // after unlocking, a quick pause and resume stays unlocked.
        main.pause().stop().destroy();
        main = start();
        unlock(main);
        main.pause().resume();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** The unlock screen that the resumed main screen opened, with the main screen left behind it. */
    private static SetPinActivity unlockScreen(ActivityController<SaveItActivity> main) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SetPinActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("type", -1));
        // Pauses the main screen as the system would when the unlock screen comes to the front.
        main.pause();
        return Robolectric.buildActivity(SetPinActivity.class, intent).setup().get();
    }

    /** A wrong PIN keeps the unlock screen, the right one lets the user back in. */
    private static void unlock(ActivityController<SaveItActivity> main) {
        SetPinActivity pin = unlockScreen(main);
        type(pin, "9999");
        assertFalse(pin.isFinishing());
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        main.resume();
        // After the right PIN, resuming the main screen must not open another unlock screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static SetPinActivity openPin(ActivityController<SaveItActivity> main, ListView settings, int type) {
        // Position 4 is the passcode entry in the preference list.
        settings.performItemClick(null, 4, 0);
        // Only peeks, so closePin can later take the same record and route the result to it.
        Intent intent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        assertEquals(type, intent.getIntExtra("type", -1));
        main.pause();
        return Robolectric.buildActivity(SetPinActivity.class, intent).setup().get();
    }

    private static void closePin(ActivityController<SaveItActivity> main, SetPinActivity pin) {
        assertTrue(pin.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // Delivers the PIN screen's result code to the main screen's onActivityResult with the
        // original request intent and no data.
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(pin).getResultCode(), null);
        main.resume();
    }

    private static void type(SetPinActivity pin, String code) {
        for (char c : code.toCharArray()) {
            pin.findViewById(DIGITS[c - '0']).performClick();
        }
    }

    private static String message(SetPinActivity pin) {
        return ((android.widget.TextView) pin.findViewById(R.id.pin_message)).getText().toString();
    }

    /** Each field's digit, "_" when empty, "*" for the focused one. */
    private static String fields(SetPinActivity pin) {
        StringBuilder s = new StringBuilder();
        for (int id : FIELDS) {
            EditText field = (EditText) pin.findViewById(id);
            // A focused field shows "*" whether or not it holds a digit.
            s.append(field.isFocused() ? "*" : field.length() == 0 ? "_" : field.getText().toString());
        }
        return s.toString();
    }
}
