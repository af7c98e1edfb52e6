/*
 * Four-digit PIN pad whose mode comes from the "type" extra: 0 sets a new PIN entered twice, 1
 * checks and clears the PIN, 2 checks the old PIN then switches to mode 0, and 3 checks it to
 * unlock. Digit buttons write into the focused field and move focus forward. Once all four fields
 * are filled, submitPin joins them, clears them, and applies the mode's rule through LockManager's
 * app lock. The fields take no soft keyboard and filter each entry to one digit. Touching a field,
 * the fingerprint button, or a mismatch resets entry to the first field.
 */
package com.lanriza.saveit.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriza.saveit.R;
import com.lanriza.saveit.lock.LockManager;
import com.lanriza.saveit.ui.activities.base.BaseActivity;

public class SetPinActivity extends BaseActivity {
    //the four input field
    EditText pinField1 = null;
    EditText pinField2 = null;
    EditText pinField3 = null;
    EditText pinField4 = null;

    //the inputfilter for this field
    InputFilter[] inputFilters = null;
    //message view
    TextView messageView = null;

    //enable, disable, change or unlock pin
    private int type = -1;

    //If re-enter the pin
    private String firstPin = null;

    /**
     * the listener for click on one digital button
     */
    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        // Maps the button id to its digit. The -1 default is used only for an unmapped id, and in
        // onCreate this listener is attached only to the ten number buttons.
        public void onClick(View v) {
            final int id = v.getId();
            int digit = -1;
            if (id == R.id.buttonNumber0) {
                digit = 0;
            } else if (id == R.id.buttonNumber1) {
                digit = 1;
            } else if (id == R.id.buttonNumber2) {
                digit = 2;
            } else if (id == R.id.buttonNumber3) {
                digit = 3;
            } else if (id == R.id.buttonNumber4) {
                digit = 4;
            } else if (id == R.id.buttonNumber5) {
                digit = 5;
            } else if (id == R.id.buttonNumber6) {
                digit = 6;
            } else if (id == R.id.buttonNumber7) {
                digit = 7;
            } else if (id == R.id.buttonNumber8) {
                digit = 8;
            } else if (id == R.id.buttonNumber9) {
                digit = 9;
            }

            // The digit goes into whichever field has focus, then focus moves to the next field,
            // which is emptied. Example: focus on field 2 and a tap on 7 gives field 2 "7", with
            // field 3 cleared and focused.
            String digitStr = String.valueOf(digit);
            if (pinField1.isFocused()) {
                pinField1.setText(digitStr);
                pinField2.requestFocus();
                pinField2.setText("");
            } else if (pinField2.isFocused()) {
                pinField2.setText(digitStr);
                pinField3.requestFocus();
                pinField3.setText("");
            } else if (pinField3.isFocused()) {
                pinField3.setText(digitStr);
                pinField4.requestFocus();
                pinField4.setText("");
            } else if (pinField4.isFocused()) {
                // The last field keeps focus, so another tap overwrites it before the completeness
                // check runs again.
                pinField4.setText(digitStr);
            }

            // All four fields being non-empty triggers submission. submitPin clears them, so the
            // next tap starts a new entry.
            if (pinField4.getText().toString().length() > 0
                    && pinField3.getText().toString().length() > 0
                    && pinField2.getText().toString().length() > 0
                    && pinField1.getText().toString().length() > 0) {
                //submit
                submitPin();
            }
        }
    };

    /**
     * Use Input Filter to emsure the input is digital
     */
    private InputFilter digitInputFilter = new InputFilter() {
        // Returning null keeps the input as typed, and returning "" drops it. Input of more than
        // one character, such as "12", is dropped. Empty input, as on deletion, is kept. A single
        // character is kept only if it parses as 0 to 9, so "5" stays and "a" is dropped through
        // NumberFormatException.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String filtered = "";
            //detect the length again, make sure there's only one character input at once!
            if (source.length() > 1) {
                filtered = "";
            } else if (source.length() == 0) {
                filtered = null;
            } else {

                try {
                    int value = Integer.parseInt(source.toString());
                    if (value >= 0 && value <= 9) {
                        filtered = String.valueOf(value);
                    } else {
                        filtered = "";
                    }
                } catch (NumberFormatException e) {
                    filtered = "";
                }
            }

            return filtered;
        }
    };

    /**
     * on touch of an input field, clear all fields
     */
    private View.OnTouchListener fieldTouchListener = new View.OnTouchListener() {
        // performClick keeps click semantics for accessibility. Returning false lets the touch's
        // normal focus change happen, and the delayed focus request in clearFieldsDelayed then
        // moves focus back to field 1. Example: touching field 3 empties all fields and ends with
        // field 1 focused.
        public boolean onTouch(View v, MotionEvent event) {
            v.performClick();
            clearFieldsDelayed();
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);

        setupActionBar();

        messageView = (TextView) findViewById(R.id.pin_message);

        // Get type and mode
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // An optional "message" extra replaces the prompt text from the layout.
            String message = extras.getString("message");
            if (message != null) {
                messageView.setText(message);
            }
            // Without a "type" extra this stays -1. No title is set, and submitPin then only
            // clears the fields.
            type = extras.getInt("type", -1);
        }

        // The array must be built before configureField runs, because every field is given this
        // same array.
        inputFilters = new InputFilter[2];
        inputFilters[0] = new InputFilter.LengthFilter(1); //limit only have one character
        inputFilters[1] = digitInputFilter; //digits only

        pinField1 = (EditText) findViewById(R.id.pinDigitField1);
        configureField(pinField1);
        pinField2 = (EditText) findViewById(R.id.pinDigitField2);
        configureField(pinField2);
        pinField3 = (EditText) findViewById(R.id.pinDigitField3);
        configureField(pinField3);
        pinField4 = (EditText) findViewById(R.id.pinDigitField4);
        configureField(pinField4);

        findViewById(R.id.buttonNumber0).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber1).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber2).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber3).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber4).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber5).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber6).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber7).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber8).setOnClickListener(digitClickListener);
        findViewById(R.id.buttonNumber9).setOnClickListener(digitClickListener);
        // The fingerprint button only resets the entry.
        findViewById(R.id.buttonFingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFieldsDelayed();
            }
        });
        findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveFocusToPreviousField();
            }
        });

        //change title
        switch (type) {
            // Types other than 0 to 3 keep the default title.
            case 0:
                setTitle("Enable Passcode");
                break;
            case 1:
                setTitle("Disable Passcode");
                break;
            case 2:
                setTitle("Change Passcode");
                break;
            case 3:
                setTitle("Unlock Passcode");
                break;
            default:
                break;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * check the pin and process it!
     */
    protected void submitPin() {

        // Joined in field order, so entering 1, 2, 3, 4 gives "1234".
        String enteredPin = pinField1.getText().toString() + pinField2.getText().toString() + pinField3.getText().toString() + pinField4.getText();
        // Clearing before the mode logic means every outcome, accept or reject, starts the next
        // entry at field 1.
        pinField1.setText("");
        pinField2.setText("");
        pinField3.setText("");
        pinField4.setText("");
        pinField1.requestFocus();

        //compare as type
        switch (type) {
            case 0: // enable
                // The first entry is stored and the prompt asks for it again. The next submission
                // is compared with it.
                if (firstPin == null) {
                    //First time enter
                    messageView.setText(R.string.pin_message_reenter);
                    firstPin = enteredPin;
                } else {
                    // A matching second entry is stored as the PIN, and the result is RESULT_OK. A
                    // mismatch resets firstPin, so the user starts again from the first entry.
                    if (enteredPin.equals(firstPin)) {
                        //pin is identical
                        setResult(RESULT_OK);
                        LockManager.getInstance().getAppLock().setPin(enteredPin);
                        finish();
                    } else {
                        firstPin = null;
                        messageView.setText(R.string.pin_message_enter);
                        showMismatchError();
                    }
                }
                break;
            case 1: { // disable
                //check pin
                if (LockManager.getInstance().getAppLock().checkPin(enteredPin)) {
                    setResult(RESULT_OK);
                    // A correct PIN turns the lock off by storing a null PIN.
                    LockManager.getInstance().getAppLock().setPin(null);
                    finish();
                } else {
                    showMismatchError();
                }
                break;
            }
            case 2: { // change
                //check pin
                if (LockManager.getInstance().getAppLock().checkPin(enteredPin)) {
                    //verify ok
                    type = 0;//it can go to enable process directly
                    messageView.setText(R.string.pin_message_enter);
                } else {
                    showMismatchError();
                }
                break;
            }
            case 3: { // unlock
                //check pin
                if (LockManager.getInstance().getAppLock().checkPin(enteredPin)) {
                    //verify ok
                    setResult(RESULT_OK);
                    // A correct PIN only finishes with RESULT_OK; lock state is not changed here.
                    finish();
                } else {
                    showMismatchError();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * set the property of pinfield
     *
     * @param field
     */
    protected void configureField(EditText field) {
        // TYPE_NULL keeps the soft keyboard from opening, so digits normally come from the pad
        // buttons. The password transformation masks each shown digit.
        field.setInputType(InputType.TYPE_NULL);
        field.setFilters(inputFilters);
        field.setOnTouchListener(fieldTouchListener);
        field.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * If click on delete button of keyboard
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DEL is consumed and steps back one field. Other keys go to the default handling.
        boolean retValue;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                moveFocusToPreviousField();
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    /**
     * if press back button...
     */
    @Override
    public void onBackPressed() {
        // Leaving the unlock screen opens the home screen and marks the lock locked instead of
        // returning to the app. In other modes it just finishes without setResult, so the caller
        // gets the default canceled result.
        if (type == 3) {
            //same as HOME
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
            appLock.setLocked(true);
            finish();
        } else {
            finish();
        }
    }

    /**
     * if focus on pin field 2-4, move to the previous one
     */
    final void moveFocusToPreviousField() {
        // Focus on field 1 does nothing. Otherwise the previous field is focused and emptied.
        // Example: with fields 1 and 2 filled and focus on 3, field 2 is cleared and focused,
        // leaving only field 1.
        if (pinField1.isFocused()) {
            //as correction, do nothing
        } else if (pinField2.isFocused()) {
            pinField1.requestFocus();
            pinField1.setText("");
        } else if (pinField3.isFocused()) {
            pinField2.requestFocus();
            pinField2.setText("");
        } else if (pinField4.isFocused()) {
            pinField3.requestFocus();
            pinField3.setText("");
        }
    }

    /**
     * if mismatch entered or incorrect pin, take action
     * shake the pin fields
     */
    protected void showMismatchError() {
        //take Toast to show mismatch
        Toast t = Toast.makeText(this, getString(R.string.pin_message_mismatch), Toast.LENGTH_SHORT);
        // Anchored at the bottom center, 30 pixels up.
        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 30);
        t.show();

        // The Thread is used only as a Runnable. Its run() executes on the UI thread and the
        // thread is never started.
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                Animation shake = AnimationUtils.loadAnimation(SetPinActivity.this, R.anim.shake);
                // Shakes the view with id shaker and resets entry to field 1.
                findViewById(R.id.shaker).startAnimation(shake);
                pinField1.setText("");
                pinField2.setText("");
                pinField3.setText("");
                pinField4.setText("");
                pinField1.requestFocus();
            }
        });
    }

    /**
     * clear the fields and restore focus on the first one after a delay
     */
    final void clearFieldsDelayed() {
        // Fields are cleared at once. The focus request is delayed 200 ms so it lands after the
        // touched field's own focus change.
        pinField1.setText("");
        pinField2.setText("");
        pinField3.setText("");
        pinField4.setText("");

        pinField1.postDelayed(new Runnable() {
            public void run() {
                pinField1.requestFocus();
            }
        }, 200);
    }

    /**
     * Replaces the action bar's title, home, and up display with a full-size custom view.
     */
    private void setupActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.action_bar_custom_view, null);
        ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }
}
