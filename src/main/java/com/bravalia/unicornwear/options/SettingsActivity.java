/*
 * Runs the watch settings screen: a row of watchface style buttons above a list of options, both
 * gated by in-app purchases. onCreate binds the views, injects and registers iapManager, shows the
 * stored clock style and asks the phone about sku ownership for each paid style. When the user
 * picks a style, or an option under a style that is not owned, the follow-up step is stored as a
 * Runnable in the static pendingPurchaseAction and its sku in pendingPurchaseSku, and then the
 * purchase starts. onIapGranted runs that action only when a grant for the same sku arrives. The
 * grant and revoke callbacks also hide or show the lock icon over each style.
 */
package com.bravalia.unicornwear.options;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.bravalia.common.iap.IapManager;
import com.bravalia.common.iap.IapObserver;
import com.bravalia.common.iap.IapServiceError;
import com.bravalia.comms.PhoneMessageSenderHelper;
import com.bravalia.comms.messages.InvalidMessage;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.unicornwear.CommandMsgs;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.IapKeyVerifier;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.UnicornWearApplication;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel;
import com.bravalia.unicornwear.complications.ComplicationConfigActivity;
import com.bravalia.unicornwear.options.multistate.AmbientModeActivity;
import com.bravalia.unicornwear.options.multistate.DateDisplayActivity;
import com.bravalia.unicornwear.options.multistate.FontSelectionActivity;
import com.bravalia.unicornwear.options.multistate.TimeoutModeActivity;
import com.bravalia.unicornwear.options.twostate.YesNoActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SettingsActivity extends UwBaseWearableActivity implements IapObserver {

    // -----------------------------------------------------------------------------------------
    // constants/definitions
    // -----------------------------------------------------------------------------------------
    public static final String TAG = "bravalia.uw.settings";

    /**
     * Maps each lockable style to the id of its lock image view. UNICORN has no entry, so
     * setLockIconVisibility changes nothing for it. As an ImmutableBiMap, both the keys and the
     * ids must be unique, or build() throws.
     */
    public static final BiMap<UnicornWearModel.Clock.ClockStyle, Integer> lockIconByClockStyle = new ImmutableBiMap.Builder<UnicornWearModel.Clock.ClockStyle, Integer>()
            .put(UnicornWearModel.Clock.ClockStyle.SANTA, R.id.round_lock_image_santa)
            .put(UnicornWearModel.Clock.ClockStyle.CUPID, R.id.round_lock_image_cupid)
            .put(UnicornWearModel.Clock.ClockStyle.BUNNY, R.id.round_lock_image_bunny)
            .put(UnicornWearModel.Clock.ClockStyle.SURFER, R.id.round_lock_image_surfer)
            .build();

    // -----------------------------------------------------------------------------------------
    // fields
    // -----------------------------------------------------------------------------------------

    @Inject IapManager iapManager;
    /**
     * Read from a boolean resource when the views are bound. It gates the logging in this class,
     * except in getVersionName.
     */
    @BindBool(R.bool.logEnabled)
    protected boolean logEnabled;
    @BindView(R.id.recycler_launcher_view)
    WearableRecyclerView recyclerView;
    /**
     * The five selected-style markers, which clearSelectionViews hides together. Each per-style
     * Selector field below is also one of these views.
     */
    @BindViews({R.id.selected_unicorn, R.id.selected_unicorn_bunny, R.id.selected_unicorn_cupid, R.id.selected_unicorn_santa, R.id.selected_unicorn_surfer})
    List<View> unicornSelectorViews;
    @BindView(R.id.watch_style_selector_layout)
    View watchStyleSelectorLayout;
    @BindView(R.id.unicorn_image)
    View unicornImage;
    @BindView(R.id.selected_unicorn)
    View unicornSelector;
    @BindView(R.id.option_watchface_unicorn)
    View unicornLayoutSelector;
    @BindView(R.id.unicorn_circle_button)
    View unicornButton;
    @BindView(R.id.santa_image)
    View santaImage;
    @BindView(R.id.selected_unicorn_santa)
    View santaSelector;
    @BindView(R.id.option_watchface_santa)
    View santaLayoutSelector;
    @BindView(R.id.santa_circle_button)
    View santaButton;
    @BindView(R.id.cupid_image)
    View cupidImage;
    @BindView(R.id.selected_unicorn_cupid)
    View cupidSelector;
    @BindView(R.id.option_watchface_cupid)
    View cupidLayoutSelector;
    @BindView(R.id.cupid_circle_button)
    View cupidButton;
    @BindView(R.id.surfer_image)
    View surferImage;
    @BindView(R.id.selected_unicorn_surfer)
    View surferSelector;
    @BindView(R.id.option_watchface_surfer)
    View surferLayoutSelector;
    @BindView(R.id.surfer_circle_button)
    View surferButton;
    @BindView(R.id.bunny_image)
    View bunnyImage;
    @BindView(R.id.selected_unicorn_bunny)
    View bunnySelector;
    @BindView(R.id.option_watchface_bunny)
    View bunnyLayoutSelector;
    @BindView(R.id.bunny_circle_button)
    View bunnyButton;
    private RecyclerViewAdapter optionAdapter;
    /**
     * Callbacks queued on this handler are dropped whenever a style button is pressed.
     */
    private Handler handler = new Handler();
    /**
     * Moves the view 5 pixels up (y from 0 to -5) and holds x at 1. moveDownAnimation plays the
     * reverse. Both objects are reused across calls to animateSelector.
     */
    private Animation moveUpAnimation = new TranslateAnimation(1f, 1f, 0f, -5f);
    private Animation moveDownAnimation = new TranslateAnimation(1f, 1f, -5f, 0f);
    /**
     * Counts the single up or down steps left in the current bounce. Both animation listeners
     * share it and count it down.
     */
    private int pendingAnimations;
    /**
     * Static, so one value is shared by every instance; holds the single action run once the
     * purchase it waits for is granted.
     */
    private static Runnable pendingPurchaseAction;
    /**
     * The sku of the purchase that pendingPurchaseAction waits for.
     */
    private static String pendingPurchaseSku;

    /**
     * Stays UNICORN until onCreate reads the stored style. showClockStyle and onIapRemoved update
     * it, and the option click handler reads it to choose which sku to check.
     */
    UnicornWearModel.Clock.ClockStyle currentClockStyle = UnicornWearModel.Clock.ClockStyle.UNICORN;

    // -----------------------------------------------------------------------------------------
    // methods
    // -----------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Must follow setContentView, so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);
        // Fills iapManager. The register call below would receive null if this ran later.
        UnicornWearApplication.getComponent().inject(this);

        iapManager.register(this);

        // write the app version name in the top part of the screen.
        TextView versionText = findViewById(R.id.version_text);
        if (versionText != null) {
            versionText.setText(getVersionName());
        }

        watchStyleSelectorLayout.setVisibility(View.VISIBLE);

        // Restores the saved style. It is shown at once, even when it is a paid style whose
        // ownership is still being checked.
        currentClockStyle = Utils.getCurrentClockStyle(getBaseContext());

        iapManager.checkOwnedItems();
        showClockStyle(currentClockStyle);

        IapKeyVerifier verifier = new IapKeyVerifier(getBaseContext());

        // for each IAP clockstyle supported, request the sku ownership from the phone.
        for (UnicornWearModel.Clock.ClockStyle clockStyle : CommonDefs.skuByClockStyle.keySet()) {
            // Sends one message per paid style key in skuByClockStyle. Each message carries the
            // style name and the app code from IapKeyVerifier.
            WhittakerMessage payload = new WhittakerMessage("skuownershiprequest").with(clockStyle.name()).with(verifier.getAppCode());
            try {
                if (logEnabled) {
                    Log.d(TAG, String.format("sending sku ownership request for clockStyle: %s", clockStyle.name()));
                }

                PhoneMessageSenderHelper.sendMessageToPhone(getBaseContext(), payload);
            } catch (InvalidMessage ex) {
                if (logEnabled) {
                    Log.e(TAG, "caught exception verifying IAP from phone", ex);
                }
            }
        }

        // set up the Recycler View
        setupRecyclerView();
    }

    /**
     * Writes nothing to the editor, so this screen stores no option value here.
     */
    @Override
    protected void putValue(SharedPreferences.Editor edit, String optionCode) {
        // do nothing
    }

    /**
     * Each paid style button goes through applyClockStyle, which checks ownership first. The
     * unicorn button calls showClockStyle directly instead.
     */
    @OnClick(R.id.bunny_circle_button)
    public void onBunnyWearSelected() {
        applyClockStyle(UnicornWearModel.Clock.ClockStyle.BUNNY);
    }

    @OnClick(R.id.cupid_circle_button)
    public void onCupidWearSelected() {
        applyClockStyle(UnicornWearModel.Clock.ClockStyle.CUPID);
    }

    @Override
    public void onIapGranted(String originalJson, String signature) {
        // Passes originalJson as the only element to the collection overload, which looks it up as
        // an sku. The signature is not used.
        onIapGranted(Collections.singletonList(originalJson));
    }

    @Override
    public void onIapRemoved(Collection<String> revokedSkus) {

        if (logEnabled) {
            Log.d(TAG, String.format("SettingsActivity.onIapRemoved(%s)", revokedSkus));
        }

        // if the current clock style has been revoked, we should set it back to UNICORN
        for (String revokedSku : revokedSkus) {
            // Maps the sku back to its style. An sku with no style gives null, which never equals
            // the current style and also skips the lock update below.
            UnicornWearModel.Clock.ClockStyle revokedClockStyle = CommonDefs.skuByClockStyle.inverse().get(revokedSku);
            // Re-reads the stored style for each revoked sku, replacing the in-memory value before
            // the comparison.
            currentClockStyle = Utils.getCurrentClockStyle(getBaseContext());

            if (currentClockStyle != UnicornWearModel.Clock.ClockStyle.UNICORN) {
                // Example: the stored style is CUPID and CUPID's sku is revoked, so the display
                // falls back to UNICORN. showClockStyle touches views, so it is run through
                // runOnUiThread.
                if (currentClockStyle == revokedClockStyle) {
                    if (logEnabled) {
                        Log.d(TAG, String.format("current clockstyle [%s] has been revoked, changing to [%s]", currentClockStyle.name(), UnicornWearModel.Clock.ClockStyle.UNICORN.name()));
                    }
                    runOnUiThread(() -> showClockStyle(UnicornWearModel.Clock.ClockStyle.UNICORN));
                }
            }

            // update the lock display for the clockstyle
            UnicornWearModel.Clock.ClockStyle clockStyle = CommonDefs.skuByClockStyle.inverse().get(revokedSku);
            if (clockStyle != null) {
                // A revoke shows the lock over that style again. onIapGranted hides it.
                setLockIconVisibility(clockStyle, View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears any highlighted option row when the screen returns to the front, for example
        // after an option screen opened by a click is closed. optionAdapter is built in onCreate,
        // which runs before onResume.
        optionAdapter.reset();
    }

    @OnClick(R.id.santa_circle_button)
    public void onSantaWearSelected() {
        applyClockStyle(UnicornWearModel.Clock.ClockStyle.SANTA);
    }

    @Override
    public void onServiceError(IapServiceError serviceError) {
        if (logEnabled) {
            Log.e("bravalia.uw", "received onServiceError() callback: " + serviceError);
        }
    }

    @OnClick(R.id.surfer_circle_button)
    public void onSurferWearSelected() {
        applyClockStyle(UnicornWearModel.Clock.ClockStyle.SURFER);
    }

    @OnClick(R.id.unicorn_circle_button)
    public void onUnicornWearSelected() {

        if (logEnabled) {
            Log.v(TAG, "onUnicornWearSelected()");
        }

        // Drops a purchase that is still waiting, so its grant cannot later switch the display
        // away from UNICORN. UNICORN needs no purchase and is shown at once.
        handler.removeCallbacksAndMessages(null);
        pendingPurchaseAction = null;
        showClockStyle(UnicornWearModel.Clock.ClockStyle.UNICORN);
    }

    /**
     * Display each of the settings options.
     */
    private void setupRecyclerView() {
        // populateOptions fills a list of seven rows that does not change after setup.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        List<OptionItem> optionItems = new ArrayList<>();
        populateOptions(optionItems);

        optionAdapter = new RecyclerViewAdapter(this, optionItems);
        // Clicked rows are highlighted. onResume clears the highlight again.
        optionAdapter.setShowSelectedItem(true);

        recyclerView.setAdapter(optionAdapter);

        // A row opens its screen only when the current style is owned or is UNICORN. Otherwise the
        // click is stored as pendingPurchaseAction and the purchase of that style's sku starts.
        // The stored action reads currentClockStyle when it runs, not when it was stored. A style
        // not among these cases opens nothing.
        optionAdapter.setOnOptionItemClickListener(item -> {
            // Each option should only be launched if the currently selected clockstyle has
            // been purchased. Otherwise the user is directed to the IAP screen.

            switch (currentClockStyle) {
                case SURFER:
                    // The sku is written as a literal here. The same string goes to startPurchase,
                    // so onIapGranted compares against it.
                    if (!iapManager.hasOwnedItem("com.bravalia.unicornwear.surferwear")) {
                        pendingPurchaseAction = () -> launchOptionScreen(currentClockStyle, item);
                        startPurchase("com.bravalia.unicornwear.surferwear");
                    } else {
                        launchOptionScreen(currentClockStyle, item);
                    }
                    break;
                case SANTA:
                    if (!iapManager.hasOwnedItem("com.bravalia.unicornwear.santawear")) {
                        pendingPurchaseAction = () -> launchOptionScreen(currentClockStyle, item);
                        startPurchase("com.bravalia.unicornwear.santawear");
                    } else {
                        launchOptionScreen(currentClockStyle, item);
                    }
                    break;
                case CUPID:
                    if (!iapManager.hasOwnedItem("com.bravalia.unicornwear.cupidwear")) {
                        pendingPurchaseAction = () -> launchOptionScreen(currentClockStyle, item);
                        startPurchase("com.bravalia.unicornwear.cupidwear");
                    } else {
                        launchOptionScreen(currentClockStyle, item);
                    }
                    break;
                // UNICORN needs no purchase, so its options always open.
                case UNICORN:
                    launchOptionScreen(currentClockStyle, item);
                    break;
                case BUNNY:
                    if (!iapManager.hasOwnedItem("com.bravalia.unicornwear.bunnywear")) {
                        pendingPurchaseAction = () -> launchOptionScreen(currentClockStyle, item);
                        startPurchase("com.bravalia.unicornwear.bunnywear");
                    } else {
                        launchOptionScreen(currentClockStyle, item);
                    }
                    break;
            }
        });
    }

    @Override
    public void onIapGranted(Collection<String> grantedSkus) {
        // Handles each granted sku on its own, so one callback can unlock several styles.
        for (String sku : grantedSkus) {
            UnicornWearModel.Clock.ClockStyle clockStyle = CommonDefs.skuByClockStyle.inverse().get(sku);

            if (clockStyle != null) {
                // Hides the lock over a style once its sku is granted. An sku with no style
                // changes no icon.
                setLockIconVisibility(clockStyle, View.GONE);
            }

            // Runs only on the grant of the sku it waits for, then is cleared so it runs at most
            // once per grant.
            if (pendingPurchaseAction != null && sku.equals(pendingPurchaseSku)) {
                // Example: tapping SANTA while it is unowned stores an action and sets
                // pendingPurchaseSku to SANTA's sku. A grant for another sku leaves the action
                // waiting, while the SANTA grant shows SANTA.
                pendingPurchaseAction.run();
                pendingPurchaseAction = null;
            }
        }
    }

    /**
     * The list of top-level options.
     */
    private void populateOptions(List<OptionItem> optionItems) {
        // The order here is the row order on screen. Each id is also the value launchOptionScreen
        // switches on, so a new row needs a matching case there.
        optionItems.add(new OptionItem(R.string.topcomplication));
        optionItems.add(new OptionItem(R.string.bottomcomplication));
        optionItems.add(new OptionItem(R.string.twenty_four_hour_mode));
        optionItems.add(new OptionItem(R.string.font));
        optionItems.add(new OptionItem(R.string.date_display));
        optionItems.add(new OptionItem(R.string.show_date));
        optionItems.add(new OptionItem(R.string.active_time));
    }

    /**
     * Shows the given ClockStyle if it is owned or is UNICORN. Otherwise starts the purchase
     * of its sku and shows it once the purchase is granted.
     */
    private void applyClockStyle(final UnicornWearModel.Clock.ClockStyle clockStyle) {

        // Any earlier pending action is dropped first, so a later grant can only apply the most
        // recently tapped style.
        handler.removeCallbacksAndMessages(null);
        pendingPurchaseAction = null;

        // A style missing from skuByClockStyle returns here with no display change and no
        // purchase.
        String sku = CommonDefs.skuByClockStyle.get(clockStyle);

        if (sku == null) {
            return;
        }

        if (!iapManager.hasOwnedItem(sku)) {
            // the UNICORN style is always shown. Otherwise, direct the user to IAP.
            if (clockStyle != UnicornWearModel.Clock.ClockStyle.UNICORN) {
                // Run from onIapGranted. It clears the static field before showing the style, and
                // onIapGranted clears it again after run returns.
                pendingPurchaseAction = () -> {
                    pendingPurchaseAction = null;
                    showClockStyle(clockStyle);
                };

                // The display keeps its previous style until the grant arrives.
                startPurchase(sku);
            } else {
                showClockStyle(clockStyle);
            }
        } else {
            showClockStyle(clockStyle);
        }
    }

    /**
     * Sets the visible clockstyle and animates its image.
     */
    private void showClockStyle(final UnicornWearModel.Clock.ClockStyle clockStyle) {
        switch (clockStyle) {
            case UNICORN:
                // Each case animates its image, hides every marker and plain button, then shows
                // its own marker and stroked button. clearSelectionViews must come before the last
                // two steps, or it would undo them.
                animateSelector(unicornImage);
                clearSelectionViews();
                unicornSelector.setVisibility(View.VISIBLE);
                unicornButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_unicorn_drawable_stroke));
                break;
            case SANTA:
                animateSelector(santaImage);
                clearSelectionViews();
                santaSelector.setVisibility(View.VISIBLE);
                santaButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_santa_drawable_stroke));
                break;
            case CUPID:
                animateSelector(cupidImage);
                clearSelectionViews();
                cupidSelector.setVisibility(View.VISIBLE);
                cupidButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_cupid_drawable_stroke));
                break;
            case SURFER:
                animateSelector(surferImage);
                clearSelectionViews();
                surferSelector.setVisibility(View.VISIBLE);
                surferButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_surfer_drawable_stroke));
                break;
            case BUNNY:
                animateSelector(bunnyImage);
                clearSelectionViews();
                bunnySelector.setVisibility(View.VISIBLE);
                bunnyButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_bunny_drawable_stroke));
                break;
        }

        if (logEnabled) {
            Log.d(TAG, String.format("Setting clockstyle to [%s]", clockStyle));
        }

        // Set only after the views are updated. The option click handler and onIapRemoved read it.
        currentClockStyle = clockStyle;
        updateClockStyle(clockStyle);

        // Resets all five layout selector backgrounds to their plain drawables, whichever style
        // was chosen.
        updateLayoutSelectors();
    }

    /**
     * Opens the selected options screen.
     */
    private void launchOptionScreen(UnicornWearModel.Clock.ClockStyle clockStyle, OptionItem item) {
        // Creates a new Handler on each call, so removeCallbacksAndMessages on the handler field
        // does not cancel these delayed starts.
        final Handler handlerInner = new Handler();

        // Switches on the string resource id stored in the OptionItem. An id without a case opens
        // nothing.
        switch (item.optionName) {
            case R.string.topcomplication:

                Intent top = new Intent(this, ComplicationConfigActivity.class);
                // The two complication rows open the same activity and differ only in the
                // ComplicationPosition extra. Both pass the style name.
                top.putExtra("ComplicationPosition", ComplicationConfigActivity.ComplicationLocation.TOP.name());
                top.putExtra("ClockStyle", clockStyle.name());
                // Each screen starts 400 ms after this call.
                handlerInner.postDelayed(() -> startActivity(top), 400);
                break;
            case R.string.bottomcomplication:
                Intent bottom = new Intent(this, ComplicationConfigActivity.class);
                bottom.putExtra("ComplicationPosition", ComplicationConfigActivity.ComplicationLocation.BOTTOM.name());
                bottom.putExtra("ClockStyle", clockStyle.name());
                handlerInner.postDelayed(() -> startActivity(bottom), 400);
                break;
            case R.string.twenty_four_hour_mode:
                Intent time = new Intent(this, YesNoActivity.class);
                // YesNoActivity is given the option name, the preference code, the command message
                // and a default of false as extras. The other screens below take no extras.
                time.putExtra(CommonDefs.OPT_NAME, getString(R.string.twenty_four_hour_mode));
                time.putExtra(CommonDefs.OPT_CODE, CommonDefs.TIME_FORMAT);
                time.putExtra(CommonDefs.MSG_NAME, CommandMsgs.TWENTY_FOUR_HOUR_CMD);
                time.putExtra(CommonDefs.DEFAULT_VALUE, false);
                handlerInner.postDelayed(() -> startActivity(time), 400);
                break;
            case R.string.font:
                Intent font = new Intent(this, FontSelectionActivity.class);
                handlerInner.postDelayed(() -> startActivity(font), 400);
                break;
            case R.string.date_display:
                Intent date = new Intent(this, DateDisplayActivity.class);
                handlerInner.postDelayed(() -> startActivity(date), 400);
                break;
            case R.string.show_date:
                Intent show = new Intent(this, AmbientModeActivity.class);
                handlerInner.postDelayed(() -> startActivity(show), 400);
                break;
            case R.string.active_time:
                Intent active = new Intent(this, TimeoutModeActivity.class);
                handlerInner.postDelayed(() -> startActivity(active), 400);
                break;
        }
    }

    /**
     * Returns the Version Name of the app.
     */
    private String getVersionName() {
        String versionName;

        try {
            // Asks PackageManager for this app's own package info, with no flags.
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("bravalia.uw", "caught exception getting version name", ex);
            // Falls back to an empty string, so the version text is still set. This error is
            // logged whether or not logEnabled is set.
            versionName = "";
        }

        return versionName;
    }

    /**
     * Resets the background of each watchface layout selector.
     */
    private void updateLayoutSelectors() {
        unicornLayoutSelector.setBackgroundResource(R.drawable.circle_unicorn_drawable);
        santaLayoutSelector.setBackgroundResource(R.drawable.circle_santa_drawable);
        cupidLayoutSelector.setBackgroundResource(R.drawable.circle_cupid_drawable);
        bunnyLayoutSelector.setBackgroundResource(R.drawable.circle_bunny_drawable);
        surferLayoutSelector.setBackgroundResource(R.drawable.circle_surfer_drawable);
    }

    /**
     * Hides the selection views and resets the circle button backgrounds when a new item is
     * selected.
     */
    private void clearSelectionViews() {
        // Hides all five markers, including the one that showClockStyle shows again right after.
        for (View view : unicornSelectorViews) {
            view.setVisibility(View.INVISIBLE);
        }

        unicornButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_unicorn_drawable));
        santaButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_santa_drawable));
        cupidButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_cupid_drawable));
        bunnyButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_bunny_drawable));
        surferButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.circle_surfer_drawable));
    }

    /**
     * Sets the visibility of the lock icon for the watchface of the provided ClockStyle.
     */
    private void setLockIconVisibility(@NonNull UnicornWearModel.Clock.ClockStyle clockStyle, @NonNull Integer visibility) {
        // UNICORN has no lock icon, so the lookup gives null and nothing changes.
        Integer lockIconId = lockIconByClockStyle.get(clockStyle);

        if (lockIconId != null) {
            final View lockIcon = findViewById(lockIconId);
            // The visibility change goes through runOnUiThread, so callers on any thread can use
            // this method.
            runOnUiThread(() -> lockIcon.setVisibility(visibility));
        }
    }

    /**
     * Triggers the IAB purchase.
     */
    private void startPurchase(String sku) {
        Toast.makeText(SettingsActivity.this, "Initiating purchase...", Toast.LENGTH_LONG).show();
        // Recorded before makeIap, so a grant for this sku can be matched in onIapGranted. A later
        // purchase overwrites it.
        pendingPurchaseSku = sku;

        iapManager.makeIap(this, sku);
    }

    /**
     * Executes the slide up/down animation 3 times when called.
     */
    private void animateSelector(final View selector) {
        // Number of single up or down animation steps to run
        pendingAnimations = 6;

        // Each step takes 50 ms and keeps its end position. After an even number of steps, the
        // view ends where it started.
        moveUpAnimation.setDuration(50);
        moveUpAnimation.setFillEnabled(true);
        moveUpAnimation.setFillAfter(true);
        moveDownAnimation.setDuration(50);
        moveDownAnimation.setFillEnabled(true);
        moveDownAnimation.setFillAfter(true);

        // Starts before the listeners are set. Setting them happens in this same call, before the
        // first step ends 50 ms later.
        selector.startAnimation(moveUpAnimation);

        // Trace: the first up step ends and the count goes from 6 to 5, so down starts. Then the
        // steps run up at 4, down at 3, up at 2 and down at 1. The last down step ends at 0 and
        // stops, giving three up-and-down bounces in 300 ms.
        moveUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pendingAnimations--;

                if (pendingAnimations > 0) {
                    selector.startAnimation(moveDownAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // New listeners are set on the shared animations on each call. This points the chain at
        // the latest selector, which restarts with the count at 6.
        moveDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pendingAnimations--;

                if (pendingAnimations > 0) {
                    selector.startAnimation(moveUpAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
