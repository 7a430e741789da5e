/*
 * Shows one yes/no option whose label, preference key, message name and default come from the
 * launching intent. onCreate reads those extras, looks up the stored boolean for the current clock
 * style and highlights the matching button. Each button click highlights itself and records the
 * choice in yesSelected. It then passes the choice to the base update as "true" or "false" and
 * closes the activity.
 */
package com.bravalia.unicornwear.options.twostate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock;
import com.bravalia.unicornwear.options.UwBaseWearableActivity;

/**
 * Fullscreen option activity with two buttons: Yes, No.
 */
public class YesNoActivity extends UwBaseWearableActivity {

    @BindView(R.id.option_name)
    TextView optionName;

    @BindView(R.id.layout_yes_no)
    View layout;

    protected String optionCode;

    protected String messageName;

    protected String message;

    protected boolean defaultValue = false;

    private boolean yesSelected;

    /**
     * The chosen button gets the pride selector and the other gets the gray one; the two helpers
     * are mirror images.
     */
    private void highlightNoButton() {
        findViewById(R.id.yes_button).setBackgroundResource(R.drawable.button_gray_selector);
        findViewById(R.id.no_button).setBackgroundResource(R.drawable.button_pride_selector);
    }

    private void highlightYesButton() {
        findViewById(R.id.yes_button).setBackgroundResource(R.drawable.button_pride_selector);
        findViewById(R.id.no_button).setBackgroundResource(R.drawable.button_gray_selector);
    }

    /**
     * The key combines optionCode with the clock style, so each style keeps its own answer; with
     * nothing saved, the intent's defaultValue is returned.
     */
    protected boolean determineCurrentValue() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Clock.ClockStyle currentClockStyle = Utils.getCurrentClockStyle(getBaseContext());
        return sharedPreferences.getBoolean(Utils.getPrefKey(optionCode, currentClockStyle), defaultValue);
    }

    /**
     * Final, so subclasses cannot replace this setup; a null intent ends the activity before any
     * extra is read.
     */
    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yes_no);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Missing extras leave these strings null and the default false.
        message = intent.getStringExtra(CommonDefs.OPT_NAME);
        optionCode = intent.getStringExtra(CommonDefs.OPT_CODE);
        messageName = intent.getStringExtra(CommonDefs.MSG_NAME);
        defaultValue = intent.getBooleanExtra(CommonDefs.DEFAULT_VALUE, false);
        yesSelected = determineCurrentValue();

        if (yesSelected) {
            highlightYesButton();
        } else {
            highlightNoButton();
        }

        optionName.setText(message);
    }

    /**
     * The single View parameter is the form Android XML onClick handlers take; yesSelected is set
     * before the update so putValue reports the new choice.
     */
    public void onNoButtonClick(View view) {
        highlightNoButton();
        yesSelected = false;
        updateSharedPreferences(messageName, optionCode, String.valueOf(false));
        finish();
    }

    public void onYesButtonClick(View view) {
        highlightYesButton();
        yesSelected = true;
        updateSharedPreferences(messageName, optionCode, String.valueOf(true));
        finish();
    }

    @Override
    protected void putValue(SharedPreferences.Editor editor, String optionCode) {
        editor.putBoolean(optionCode, yesSelected);
    }
}
