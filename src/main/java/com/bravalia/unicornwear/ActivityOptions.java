/*
 * Provides the phone-side settings screen for a watch face: for the selected clock style it shows
 * and changes date visibility, date format, font, time format and timeout. Each choice is stored
 * in SharedPreferences under a key specific to that style and sent to the watch through
 * WatchClients. In onCreate every option button is bound to a click listener, a view-to-value map
 * and supportedFeatures. The style then comes from the intent extras and/or the stored preference,
 * and loadStyleSettings followed by refreshAllSettings redraws the screen from stored values
 * without sending anything. Clicks go through OptionClickListener, which applies at once when the
 * style is unlocked. Otherwise it parks the apply in pendingIapAction and starts a purchase, which
 * onIapGranted runs once the grant for the on-screen style arrives.
 */
package com.bravalia.unicornwear;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravalia.common.iap.IapManager;
import com.bravalia.common.iap.IapObserver;
import com.bravalia.common.iap.IapServiceError;
import com.bravalia.comms.WatchClients;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.unicornwear.common.model.UnicornWearModel;
import com.bravalia.unicornwear.config.EnumMapper;

import dagger.android.AndroidInjection;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Acts as its own IapObserver, so grants, removals and service errors from iapManager come back to
 * the callbacks below and may change what is shown.
 */
public class ActivityOptions extends AppCompatActivity implements IapObserver {
    public static final String TAG = "devstudio.uw";
    /**
     * Bottom padding in dp for the unicorn "magical" font button, converted to pixels as dp times
     * density plus 0.5, truncated; for example, density 2.625 gives 9 * 2.625 + 0.5 = 24.125, so
     * 24 px.
     */
    public static final int ROBOTO_FONT_PADDING = 9;

    @Inject
    WatchClients watchClients;
    @BindView(R.id.options_page_entire_layout)
    View backgroundLayout;
    /**
     * These four containers always receive the same bordered background in applyStyleTheme; only
     * the cupid and bunny styles switch them to the purple variant.
     */
    @BindViews({R.id.display_time_layout, R.id.set_timeout_layout,
                   R.id.date_format_layout, R.id.options_font_topbar})
    List<View> borderViews;
    @BindView(R.id.date_format_layout_top)
    View dateFormatLayoutTop;
    @BindView(R.id.date_format_layout_bottom)
    View dateFormatLayoutBottom;
    @BindView(R.id.get_pro_shade)
    View proShade;
    @BindView(R.id.get_pro_button)
    View getProButton;
    @BindView(R.id.chooseoptions_text)
    TextView optionsText;
    @BindView(R.id.pro_button_text_view)
    TextView proButtonTextView;
    @BindView(R.id.pro_button_image_view)
    ImageView proButtonImageView;
    @BindView(R.id.font_layout_unicorn)
    View unicornFontLayout;
    @BindView(R.id.font_layout_santa)
    View santaFontLayout;
    @BindView(R.id.font_layout_surfer)
    View surferFontLayout;
    @BindView(R.id.font_layout_cupid)
    View cupidFontLayout;
    @BindView(R.id.font_layout_bunny)
    View bunnyFontLayout;
    @BindView(R.id.font_selector_unicorn_magical)
    Button magicalFontButton;
    @BindView(R.id.font_selector_unicorn_unique)
    Button uniqueFontButton;
    @BindView(R.id.font_selector_unicorn_fabulous)
    Button fabulousFontButton;
    @BindView(R.id.font_selector_santa_festive)
    Button festiveFontButton;
    @BindView(R.id.font_selector_santa_twinkle)
    Button twinkleFontButton;
    @BindView(R.id.font_selector_santa_merry)
    Button merryFontButton;
    @BindView(R.id.font_selector_surfer_surfs_up)
    Button surfsUpFontButton;
    @BindView(R.id.font_selector_surfer_hang_loose)
    Button hangLooseFontButton;
    @BindView(R.id.font_selector_surfer_cowabunga)
    Button cowabungaFontButton;
    @BindView(R.id.font_selector_cupid_admirer)
    Button admirerFontButton;
    @BindView(R.id.font_selector_cupid_cherish)
    Button cherishFontButton;
    @BindView(R.id.font_selector_cupid_sweetheart)
    Button sweetheartFontButton;
    @BindView(R.id.font_selector_bunny_delius_swashr)
    Button cottontailFontButton;
    @BindView(R.id.font_selector_bunny_ribeye)
    Button chocolateFontButton;
    @BindView(R.id.font_selector_bunny_salsa)
    Button marshmallowFontButton;
    @Inject
    IapManager iapManager;

    /**
     * Set by startIapPurchase and run at most once, by onIapGranted, when the granted SKU maps to
     * the style on screen. Starting a new purchase before then replaces the earlier action.
     */
    @Nullable
    private Runnable pendingIapAction = null;

    /**
     * Each option map goes from a bound view to the enum value it selects. updateOptionButtons
     * walks these maps to decide which view is highlighted, greyed or disabled.
     */
    private Map<View, Enum> dateVisibilityViews = new HashMap<>();
    private Map<View, Enum> dateFormatViews = new HashMap<>();
    /**
     * Unlike the other maps, this one is cleared and refilled by updateFontButtons on every theme
     * apply, so it only ever holds the three buttons of the current style.
     */
    private Map<Button, UnicornWearModel.Font.FontSelector> fontButtons = new HashMap<>();
    private Map<View, Enum> timeFormatViews = new HashMap<>();
    private Map<View, Enum> timeoutViews = new HashMap<>();

    private FirebaseAnalytics analytics;
    private boolean loggingEnabled;
    /**
     * The five current values below are read per style by loadStyleSettings; the click path
     * updates them again when a choice is saved.
     */
    private UnicornWearModel.DateTime.DateVisibilityMode dateVisibility;
    private UnicornWearModel.DateTime.DateFormat dateFormat;
    private UnicornWearModel.Font.FontSelector fontSelector;
    private UnicornWearModel.DateTime.TimeFormat timeFormat;
    private UnicornWearModel.Clock.Timeout timeout;
    private BroadcastReceiver updateReceiver;
    /**
     * Filled by every bind call in onCreate with the value each button represents, and queried by
     * updateOptionButtons; any view whose value it does not contain is drawn with the disabled
     * background.
     */
    private SupportedFeaturesMap supportedFeatures = new SupportedFeaturesMap();
    /**
     * A 10 dp top padding converted to pixels in onCreate, used for the options title on every
     * style except UNICORN.
     */
    private int textPaddingPx;
    /**
     * UNICORN only until onCreate replaces it with the style from the extras or the stored
     * preference.
     */
    private UnicornWearModel.Clock.ClockStyle clockStyle = UnicornWearModel.Clock.ClockStyle.UNICORN;

    /*
     * Whether the in-app purchase for this style is owned
     */
    private boolean isStyleOwned(UnicornWearModel.Clock.ClockStyle style) {
        return iapManager.hasOwnedItem(CommonDefs.skuByClockStyle.get(style));
    }

    /**
     * Repaints the page chrome for clockStyle, then sets the title typeface, shows or hides the
     * purchase shade and rebuilds the font buttons. It must run before applyFontSelector, because
     * the font buttons it rebuilds are the ones that method colours.
     */
    private void applyStyleTheme() {
        switch(clockStyle) {
        // The default branch comes first and so covers UNICORN as well as any style that has no
        // case of its own.
        default:
            backgroundLayout.setBackgroundResource(R.drawable.app_background_unicorn);
            getProButton.setBackgroundResource(R.drawable.button_selector);
            optionsText.setText(getString(R.string.unicorn_options));

            for (View borderView : borderViews) {
                borderView.setBackgroundResource(R.drawable.layout_with_border);
            }
            dateFormatLayoutTop.setBackgroundResource(R.drawable.layout_with_border_no_bottom);
            dateFormatLayoutBottom.setBackgroundResource(R.drawable.layout_with_border_no_top);
            break;
        case SURFER:
            backgroundLayout.setBackgroundResource(R.drawable.app_background_surfer);
            getProButton.setBackgroundResource(R.drawable.button_selector_orange);
            optionsText.setText(getString(R.string.surfer_options));
            for (View borderView : borderViews) {
                borderView.setBackgroundResource(R.drawable.layout_with_border);
            }
            dateFormatLayoutTop.setBackgroundResource(R.drawable.layout_with_border_no_bottom);
            dateFormatLayoutBottom.setBackgroundResource(R.drawable.layout_with_border_no_top);
            break;
        case SANTA:
            backgroundLayout.setBackgroundResource(R.drawable.app_background_santa);
            getProButton.setBackgroundResource(R.drawable.button_selector_red);
            optionsText.setText(getString(R.string.santa_options));
            for (View borderView : borderViews) {
                borderView.setBackgroundResource(R.drawable.layout_with_border);
            }
            dateFormatLayoutTop.setBackgroundResource(R.drawable.layout_with_border_no_bottom);
            dateFormatLayoutBottom.setBackgroundResource(R.drawable.layout_with_border_no_top);
            break;
        case CUPID:
            backgroundLayout.setBackgroundResource(R.drawable.app_background_cupid);
            getProButton.setBackgroundResource(R.drawable.button_selector_cupid);
            optionsText.setText(getString(R.string.cupid_options));
            for (View borderView : borderViews) {
                borderView.setBackgroundResource(R.drawable.layout_with_border_purple);
            }
            dateFormatLayoutTop.setBackgroundResource(R.drawable.layout_with_border_no_bottom_purple);
            dateFormatLayoutBottom.setBackgroundResource(R.drawable.layout_with_border_no_top_purple);
            break;
        case BUNNY:
            backgroundLayout.setBackgroundResource(R.drawable.app_background_bunny);
            getProButton.setBackgroundResource(R.drawable.button_selector);
            optionsText.setText(getString(R.string.bunny_options));
            for (View borderView : borderViews) {
                borderView.setBackgroundResource(R.drawable.layout_with_border_purple);
            }
            dateFormatLayoutTop.setBackgroundResource(R.drawable.layout_with_border_no_bottom_purple);
            dateFormatLayoutBottom.setBackgroundResource(R.drawable.layout_with_border_no_top_purple);
            break;
        }
        setTypefaceForStyle(clockStyle, optionsText);
        // UNICORN counts as purchased without asking iapManager; for example, an unowned SURFER
        // leads to setProVisibility(View.VISIBLE), which shows the shade and hides the title.
        boolean proAlreadyPurchased = clockStyle == UnicornWearModel.Clock.ClockStyle.UNICORN
                                       || isStyleOwned(clockStyle);
        if (proAlreadyPurchased) {
            setProVisibility(View.GONE);
        } else {
            setProVisibility(View.VISIBLE);
        }

        // Called last so fontButtons matches the style just themed.
        updateFontButtons();
    }

    @Override
    @SuppressLint("SwitchIntDef")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dagger Android injection runs before super.onCreate, so watchClients and iapManager are
        // set before anything below uses them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        int topBottom = 10;
        // Converts 10 dp to pixels once; setProVisibility later reuses it as the title's top
        // padding.
        textPaddingPx = Utils.dpToPixels(getBaseContext(), topBottom);

        setContentView(R.layout.activity_options);
        // Binding must follow setContentView, because every @BindView field and all later view
        // access depend on the inflated layout.
        ButterKnife.bind(this);
        loggingEnabled = getResources().getBoolean(R.bool.logEnabled);
        // The activity registers as observer before asking for owned items, so the results of that
        // check can reach onIapGranted and onIapRemoved here.
        iapManager.register(this);
        iapManager.checkOwnedItems();

        Log.d(TAG, "MainActivity.onCreate()");
        // A neutral background until a style is known; applyStyleTheme replaces it.
        backgroundLayout.setBackgroundResource(R.drawable.app_background_unicorn);
        analytics = FirebaseAnalytics.getInstance(this);


        // Each bind call does three things: it attaches a listener that carries the value, records
        // the view in its option map and adds the value to supportedFeatures.
        bindDateVisibilityButton(R.id.date_visbility_on,
            UnicornWearModel.DateTime.DateVisibilityMode.ON,
            InitialState.NO);
        bindDateVisibilityButton(R.id.date_visbility_off,
            UnicornWearModel.DateTime.DateVisibilityMode.OFF,
            InitialState.YES);
        bindDateVisibilityButton(R.id.date_visbility_ambient_only,
            UnicornWearModel.DateTime.DateVisibilityMode.AMBIENTONLY,
            InitialState.YES);

        bindDateFormatButton(R.id.date_format_ampm, UnicornWearModel.DateTime.DateFormat.AMPM,
            InitialState.YES);
        bindDateFormatButton(R.id.date_format_ampmdate, UnicornWearModel.DateTime.DateFormat.BOTH,
            InitialState.YES);
        bindDateFormatButton(R.id.date_format_date, UnicornWearModel.DateTime.DateFormat.DATE,
            InitialState.NO);
        bindDateFormatButton(R.id.day_icon, UnicornWearModel.DateTime.DateFormat.DAYONLY,
            InitialState.YES);
        bindDateFormatButton(R.id.day_and_date_icon, UnicornWearModel.DateTime.DateFormat.DOTW_DATE,
            InitialState.YES);
        bindDateFormatButton(R.id.seconds_icon, UnicornWearModel.DateTime.DateFormat.SECONDS,
            InitialState.YES);

        // Font buttons only get listeners and supported entries here; which of them enter
        // fontButtons is decided per style by updateFontButtons.
        bindFontButton(R.id.font_selector_unicorn_magical, UnicornWearModel.Font.FontSelector.CATAMARAN, InitialState.NO);
        bindFontButton(R.id.font_selector_unicorn_unique, UnicornWearModel.Font.FontSelector.LILITAONE, InitialState.YES);
        bindFontButton(R.id.font_selector_unicorn_fabulous, UnicornWearModel.Font.FontSelector.CHICLE, InitialState.YES);
        bindFontButton(R.id.font_selector_santa_festive, UnicornWearModel.Font.FontSelector.GRANDHOTEL, InitialState.YES);
        bindFontButton(R.id.font_selector_santa_twinkle, UnicornWearModel.Font.FontSelector.SPICYRICE, InitialState.YES);
        bindFontButton(R.id.font_selector_santa_merry, UnicornWearModel.Font.FontSelector.ROZHAONE, InitialState.YES);
        bindFontButton(R.id.font_selector_cupid_admirer, UnicornWearModel.Font.FontSelector.OLEOSCRIPT, InitialState.YES);
        bindFontButton(R.id.font_selector_cupid_cherish, UnicornWearModel.Font.FontSelector.LAILA, InitialState.YES);
        bindFontButton(R.id.font_selector_cupid_sweetheart, UnicornWearModel.Font.FontSelector.COURGETTE, InitialState.YES);
        bindFontButton(R.id.font_selector_bunny_delius_swashr, UnicornWearModel.Font.FontSelector.DELIUS_SWASHR, InitialState.YES);
        bindFontButton(R.id.font_selector_bunny_ribeye, UnicornWearModel.Font.FontSelector.RIBEYE, InitialState.YES);
        bindFontButton(R.id.font_selector_bunny_salsa, UnicornWearModel.Font.FontSelector.SALSA, InitialState.YES);
        bindFontButton(R.id.font_selector_surfer_surfs_up, UnicornWearModel.Font.FontSelector.KALAM, InitialState.YES);
        bindFontButton(R.id.font_selector_surfer_hang_loose, UnicornWearModel.Font.FontSelector.CARTER, InitialState.YES);
        bindFontButton(R.id.font_selector_surfer_cowabunga, UnicornWearModel.Font.FontSelector.BANGERS, InitialState.YES);

        bindTimeFormatButton(R.id.time_format_twelve_hour, UnicornWearModel.DateTime.TimeFormat.TWELVE,
            InitialState.NO);
        bindTimeFormatButton(R.id.time_format_twentyfour_hour, UnicornWearModel.DateTime.TimeFormat.TWENTYFOUR,
            InitialState.YES);
        bindTimeoutButton(R.id.button_timeout_5_secs, UnicornWearModel.Clock.Timeout.FIVE_SECS,
            InitialState.NO);
        bindTimeoutButton(R.id.button_timeout_10_secs, UnicornWearModel.Clock.Timeout.TEN_SECS,
            InitialState.YES);
        bindTimeoutButton(R.id.button_timeout_15_secs, UnicornWearModel.Clock.Timeout.FIFTEEN_SECS,
            InitialState.YES);
        bindTimeoutButton(R.id.button_timeout_20_secs, UnicornWearModel.Clock.Timeout.TWENTY_SECS,
            InitialState.YES);

        Button magicalButton = (Button) findViewById(R.id.font_selector_unicorn_magical);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Same padding formula as updateFontButtons, applied before any style has been themed.
        magicalButton.setPadding(0, 0, 0, (int) (ROBOTO_FONT_PADDING * dm.density + 0.5f));

        // When extras exist, their style (UNICORN's name if the key is missing) is applied through
        // setClockStyle, which stores it under the key loadClockStyle reads and also tells the
        // watch. loadClockStyle then runs in either case.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String clockStyleStr =
                extras.getString(CommonDefs.CLOCK_STYLE_TYPE,
                    UnicornWearModel.Clock.ClockStyle.UNICORN.name());
            if (loggingEnabled) {
                Log.d(TAG + ".selector", String.format("retrieved clockStyle [%s] from extras",
                    clockStyleStr));
            }
            setClockStyle((UnicornWearModel.Clock.ClockStyle) EnumMapper.getValue(
                CommonDefs.CLOCK_STYLE_TYPE, clockStyleStr));
        }
        loadClockStyle();
        // On an update broadcast, the receiver re-reads the stored style. If another style is now
        // stored, it leaves this screen through onBackPressed; otherwise it reloads and redraws
        // the settings for the same style.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UnicornWearModel.Clock.ClockStyle
                    style =
                    (UnicornWearModel.Clock.ClockStyle) EnumMapper.getValue(
                        CommonDefs.CLOCK_STYLE_TYPE, getSharedPreferences(
                            getPackageName(), Context.MODE_PRIVATE).getString(
                            CommonDefs.CLOCK_STYLE_TYPE, null));
                if (style != clockStyle) {
                    onBackPressed();
                } else {
                    loadClockStyle();
                }
            }
        };
    }


    /**
     * Delegates to the collection overload so grant handling, including the pending action, lives
     * in one place.
     */
    @Override
    public void onIapGranted(final String sku, final String orderId) {
        onIapGranted(Collections.singletonList(sku));
    }

    /**
     * Maps each removed SKU back to its style through the inverse table. Unknown SKUs and UNICORN
     * are ignored, and the purchase shade reappears only if the removed style is the one on
     * screen. pendingIapAction is left untouched.
     */
    @Override
    public void onIapRemoved(final Collection<String> skus) {
        for (final String sku : skus) {
            final UnicornWearModel.Clock.ClockStyle
                style =
                CommonDefs.skuByClockStyle.inverse().get(sku);
            if ((null != style) && (UnicornWearModel.Clock.ClockStyle.UNICORN != style)) {
                if (clockStyle == style) {
                    setProVisibility(View.VISIBLE);
                }
            } // else unknown sku
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the current style is already owned, a click just redraws everything; otherwise a
     * purchase starts and the redraw waits in pendingIapAction until the grant arrives.
     */
    @OnClick({R.id.pro_buy_butto_unicorn, R.id.get_pro_button})
    void onProButtonClicked() {
        if (isStyleOwned(clockStyle)) { // we own it
            refreshAllSettings();
        } else { // we don't so try and buy
            startIapPurchase(() -> refreshAllSettings());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen name includes the style, for example "SANTA Seasonal Options".
        analytics.setCurrentScreen(this, String.format("%s Seasonal Options", clockStyle.name()),
            null);
    }

    @Override
    public void onServiceError(final IapServiceError serviceError) {
        Log.e(TAG, "received onServiceError() callback: " + serviceError);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so update broadcasts sent
        // while the activity is stopped are not handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            updateReceiver, new IntentFilter(CommonDefs.UPDATE_REQUESTED));
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, which mirrors the registration order in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * When watchClients is null the message is dropped without error; callers still save their
     * preference regardless.
     */
    public void sendToWatch(WhittakerMessage message) {
        if (null != watchClients) {
            watchClients.sendToWatch(message);
        }
    }


    /**
     * Sets the purchase button text and image and the title text and padding for the current
     * style, then shows either the shade and purchase button or the title, never both. UNICORN
     * with VISIBLE returns early, so the unicorn style never shows the shade, while UNICORN with
     * GONE still updates the title.
     */
    private void setProVisibility(int visibility) {
        if (loggingEnabled) {
            Log.d(TAG, String.format("changeProElemVis(%s) for ClockStyle == %s",
                (visibility == View.VISIBLE ? "View.VISIBLE" : "View.GONE"), clockStyle.name()));
        }
        if (clockStyle == UnicornWearModel.Clock.ClockStyle.UNICORN
            && visibility == View.VISIBLE) {
            return;
        }
        switch (clockStyle) {
            case UNICORN:
                proButtonTextView.setText(R.string.get_unicorn_options);
                optionsText.setText(R.string.unicorn_options);
                // Only the unicorn title has no top padding; every other listed style uses
                // textPaddingPx.
                optionsText.setPadding(0, 0, 0, 0);
                Drawable unicornImg = ContextCompat.getDrawable(this, R.drawable.unicorn_for_selection);
                proButtonImageView.setImageDrawable(unicornImg);
                break;
            case SURFER:
                proButtonTextView.setText(R.string.get_surfer_options);
                optionsText.setText(R.string.surfer_options);
                optionsText.setPadding(0, textPaddingPx, 0, 0);
                Drawable surferImg = ContextCompat.getDrawable(this, R.drawable.surfer_for_selection);
                proButtonImageView.setImageDrawable(surferImg);
                break;
            case SANTA:
                proButtonTextView.setText(R.string.get_santa_options);
                optionsText.setText(R.string.santa_options);
                optionsText.setPadding(0, textPaddingPx, 0, 0);
                Drawable santaImg = ContextCompat.getDrawable(this, R.drawable.santa_for_selection);
                proButtonImageView.setImageDrawable(santaImg);
                break;
            case CUPID:
                proButtonTextView.setText(R.string.get_cupid_options);
                optionsText.setText(R.string.cupid_options);
                optionsText.setPadding(0, textPaddingPx, 0, 0);
                Drawable cupidImg = ContextCompat.getDrawable(this, R.drawable.cupid_for_selection);
                proButtonImageView.setImageDrawable(cupidImg);
                break;
            case BUNNY:
                proButtonTextView.setText(R.string.get_bunny_options);
                optionsText.setText(R.string.bunny_options);
                optionsText.setPadding(0, textPaddingPx, 0, 0);
                Drawable bunnyImg = ContextCompat.getDrawable(this, R.drawable.bunny_for_selection);
                proButtonImageView.setImageDrawable(bunnyImg);
                break;
            default:
                break;
        }
        proShade.setVisibility(visibility);
        getProButton.setVisibility(visibility);
        // The title's visibility is the opposite of the purchase shade's; for example, VISIBLE
        // hides the title.
        if (visibility == View.GONE) {
            optionsText.setVisibility(View.VISIBLE);
        } else {
            optionsText.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws every option for the current style with the send flag false, so nothing is sent to
     * the watch or saved. applyStyleTheme must precede applyFontSelector, because it refills
     * fontButtons for this style.
     */
    private void refreshAllSettings() {
        applyDateFormat(dateFormat, false, clockStyle);
        applyDateVisibility(dateVisibility, false, clockStyle);
        applyStyleTheme();
        showFontLayoutFor(clockStyle);
        applyFontSelector(fontSelector, false, clockStyle);
        applyTimeout(timeout, false, clockStyle);
        applyTimeFormat(timeFormat, false, clockStyle);
    }


    @Override
    public void onIapGranted(Collection<String> skus) {
        for (String sku : skus) {
            final UnicornWearModel.Clock.ClockStyle
                style =
                CommonDefs.skuByClockStyle.inverse().get(sku);
            // A null style means the SKU is not in the style table, and nothing is done for it.
            if (null != style) { // ignore null entries, we don't know about
                if (clockStyle == style) {
                    setProVisibility(View.GONE);
                }
                // The pending action runs only on the grant of the style on screen, and is then
                // cleared.
                if (clockStyle == style && null != this.pendingIapAction) {
                    this.pendingIapAction.run();
                    pendingIapAction = null;
                }
            } // else unknown sku
        }
    }

    /**
     * The order matters: the field is set first, because loadStyleSettings builds its keys from
     * the new style and refreshAllSettings draws with it. Only after both does the watch get
     * CLOCK_STYLE_CMD.
     */
    void setClockStyle(UnicornWearModel.Clock.ClockStyle clockStyle) {
        this.clockStyle = clockStyle;
        Utils.storeValue(CommonDefs.CLOCK_STYLE_TYPE, this.clockStyle.name(),
            getBaseContext());
        loadStyleSettings(clockStyle);
        refreshAllSettings();
        sendToWatch(new WhittakerMessage(CommandMsgs.CLOCK_STYLE_CMD).with(this.clockStyle.name()));
    }

    /**
     * Reads the stored style and redraws for it. Unlike setClockStyle, it neither stores anything
     * nor messages the watch.
     */
    private void loadClockStyle() {
        String clockStyleStr = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                               .getString(CommonDefs.CLOCK_STYLE_TYPE, null);
        clockStyle = (UnicornWearModel.Clock.ClockStyle) EnumMapper.getValue(
            CommonDefs.CLOCK_STYLE_TYPE, clockStyleStr);
        if (loggingEnabled) {
            Log.d(TAG, String.format("Reading value [%s] from key [%s] with package [%s]", clockStyleStr,
                CommonDefs.CLOCK_STYLE_TYPE, getPackageName()));
            Log.d(TAG, String.format("EnumMapper returned currentClockStyle [%s]", clockStyle.name()));
        }
        loadStyleSettings(clockStyle);
        refreshAllSettings();
    }

    /**
     * Takes the title font from the style's ClockStyleTheme entry. A null style, a missing entry
     * or a null entry only logs a warning and leaves the current typeface in place.
     */
    private void setTypefaceForStyle(UnicornWearModel.Clock.ClockStyle style, TextView optionsTitle) {
        if (null != style
            && ClockStyleTheme.themes.containsKey(style)) {
            ClockStyleTheme clockStyleTheme = ClockStyleTheme.themes.get(style);
            if (null == clockStyleTheme) {
                if (loggingEnabled) {
                    Log.w(TAG, String.format("setTypeFaceByClockStyle(), null returned for [%s]",
                        style.name()));
                }
                return;
            }
            int fontId = clockStyleTheme.fontResId;
            optionsTitle.setTypeface(ResourcesCompat.getFont(getBaseContext(), fontId));
        } else {
            if (loggingEnabled) {
                Log.w(TAG, "setTypeFaceByClockStyle() null clockstyle or no item");
            }
        }
    }

    private void bindDateVisibilityButton(int buttonId,
        UnicornWearModel.DateTime.DateVisibilityMode mode,
        InitialState initialState) {
        View view = findViewById(buttonId);
        view.setOnClickListener(new DateVisibilityClickListener(this, mode, initialState));
        dateVisibilityViews.put(view, mode);
        supportedFeatures.addEntry(CommonDefs.DATE_VISIBILITY, mode);
    }

    /**
     * Reads the five stored values for one style, using keys built by Utils.getPrefKey from a base
     * name and the style. The font value is mapped with the style-specific key as its EnumMapper
     * type, while the other four use their base constants.
     */
    private void loadStyleSettings(UnicornWearModel.Clock.ClockStyle clockStyle) {
        SharedPreferences sharedPref = getSharedPreferences(
            getPackageName(), Context.MODE_PRIVATE);

        String prefDateFormatStyleKey = Utils.getPrefKey(CommonDefs.DATE_FORMAT, clockStyle);
        String prefDateVisibilityKey = Utils.getPrefKey(CommonDefs.DATE_VISIBILITY, clockStyle);
        String prefFontSelectorKey = Utils.getPrefKey(CommonDefs.FONT_SELECTED_BASE, clockStyle);
        String prefTimeoutKey = Utils.getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT, clockStyle);
        String prefTimeFormatKey = Utils.getPrefKey(CommonDefs.TIME_FORMAT, clockStyle);
        String value = sharedPref.getString(prefDateFormatStyleKey, null);
        dateFormat =
            (UnicornWearModel.DateTime.DateFormat) EnumMapper.getValue(
                CommonDefs.DATE_FORMAT, value);
        String prefDateVisibility = sharedPref.getString(prefDateVisibilityKey, null);
        dateVisibility =
            (UnicornWearModel.DateTime.DateVisibilityMode) EnumMapper.getValue(
                CommonDefs.DATE_VISIBILITY, prefDateVisibility);
        String fontName = sharedPref.getString(prefFontSelectorKey, null);
        if (loggingEnabled) {
            Log.d(TAG, "getting default font for key: " + prefFontSelectorKey);
            Log.d(TAG, "shared prefs returned: " + fontName);
            Log.d(TAG, "enummapper returned: " + EnumMapper.getValue(prefFontSelectorKey, fontName).name());
        }
        fontSelector =
            (UnicornWearModel.Font.FontSelector) EnumMapper.getValue(
                prefFontSelectorKey, fontName);
        timeout =
            (UnicornWearModel.Clock.Timeout) EnumMapper.getValue(
                CommonDefs.SET_ACTIVE_TIMEOUT,
                sharedPref.getString(prefTimeoutKey, null));
        // SharedPreferences.getString throws ClassCastException when the key holds a boolean,
        // which is what routes old boolean entries into the catch block below.
        try {
            String prefTimeFormat = sharedPref.getString(prefTimeFormatKey, null);
            timeFormat =
                (UnicornWearModel.DateTime.TimeFormat) EnumMapper.getValue(
                    CommonDefs.TIME_FORMAT,
                    prefTimeFormat);
        } catch (ClassCastException e) {
            // older installs stored the time format as a boolean; migrate it to the enum name
            boolean legacyValue = sharedPref.getBoolean(prefTimeFormatKey, false);
            timeFormat =
                (UnicornWearModel.DateTime.TimeFormat) EnumMapper.getValue(CommonDefs.TIME_FORMAT, legacyValue);
            SharedPreferences.Editor editor = sharedPref.edit();
            // After this rewrite the key holds a string, so the next load takes the normal path.
            editor.putString(prefTimeFormatKey, timeFormat.name());
            editor.apply();
        }
    }

    /**
     * All apply methods share one pattern: they always restyle their buttons, and only when the
     * send flag is true, as on a click, do they send the change to the watch and persist it.
     * Persisting also updates the matching field.
     */
    void applyDateVisibility(UnicornWearModel.DateTime.DateVisibilityMode value,
        boolean sendMessageToWearDevice,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        updateOptionButtons(dateVisibilityViews, CommonDefs.DATE_VISIBILITY, value);
        if (sendMessageToWearDevice) {
            sendToWatch(
                new WhittakerMessage(CommandMsgs.DATE_VISIBILITY_CMD).with(clockStyle.name()).with(value.name()));
            saveDateVisibility(value, clockStyle);
        }
    }

    /**
     * Shows exactly one of the five font layouts for a listed style; any other style leaves the
     * current visibilities unchanged.
     */
    private void showFontLayoutFor(UnicornWearModel.Clock.ClockStyle clockStyle) {
        switch (clockStyle) {
            case UNICORN:
                surferFontLayout.setVisibility(View.GONE);
                unicornFontLayout.setVisibility(View.VISIBLE);
                santaFontLayout.setVisibility(View.GONE);
                cupidFontLayout.setVisibility(View.GONE);
                bunnyFontLayout.setVisibility(View.GONE);
                break;

            case SURFER:
                surferFontLayout.setVisibility(View.VISIBLE);
                unicornFontLayout.setVisibility(View.GONE);
                santaFontLayout.setVisibility(View.GONE);
                cupidFontLayout.setVisibility(View.GONE);
                bunnyFontLayout.setVisibility(View.GONE);
                break;

            case SANTA:
                surferFontLayout.setVisibility(View.GONE);
                unicornFontLayout.setVisibility(View.GONE);
                santaFontLayout.setVisibility(View.VISIBLE);
                cupidFontLayout.setVisibility(View.GONE);
                bunnyFontLayout.setVisibility(View.GONE);
                break;

            case CUPID:
                surferFontLayout.setVisibility(View.GONE);
                unicornFontLayout.setVisibility(View.GONE);
                santaFontLayout.setVisibility(View.GONE);
                cupidFontLayout.setVisibility(View.VISIBLE);
                bunnyFontLayout.setVisibility(View.GONE);
                break;

            case BUNNY:
                surferFontLayout.setVisibility(View.GONE);
                unicornFontLayout.setVisibility(View.GONE);
                santaFontLayout.setVisibility(View.GONE);
                cupidFontLayout.setVisibility(View.GONE);
                bunnyFontLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void saveDateVisibility(UnicornWearModel.DateTime.DateVisibilityMode value,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        SharedPreferences sharedPref = getSharedPreferences(
            getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String prefDateVisibilityKey = Utils.getPrefKey(CommonDefs.DATE_VISIBILITY, clockStyle);
        editor.putString(prefDateVisibilityKey, value.name());
        editor.apply();
        dateVisibility = value;
    }

    private void bindDateFormatButton(int buttonId, UnicornWearModel.DateTime.DateFormat dateFormat,
        InitialState initialState) {
        View view = findViewById(buttonId);
        view.setOnClickListener(new DateFormatClickListener(this, dateFormat, initialState));
        dateFormatViews.put(view, dateFormat);
        supportedFeatures.addEntry(CommonDefs.DATE_FORMAT, dateFormat);
    }

    void applyDateFormat(UnicornWearModel.DateTime.DateFormat format,
        boolean sendMessageToWearDevice,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        updateOptionButtons(dateFormatViews, CommonDefs.DATE_FORMAT, format);
        if (sendMessageToWearDevice) {
            sendToWatch(
                new WhittakerMessage(CommandMsgs.DATE_FORMAT_CMD).with(clockStyle.name()).with(format.name()));
            saveDateFormat(format, clockStyle);
        }
    }

    /**
     * Writes the name of the format under the style's own key and mirrors it into the field, so a
     * later refreshAllSettings redraws the new choice.
     */
    private void saveDateFormat(UnicornWearModel.DateTime.DateFormat dateFormat,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        SharedPreferences sharedPref = getSharedPreferences(
            getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        String prefDateFormatStyleKey = Utils.getPrefKey(CommonDefs.DATE_FORMAT, clockStyle);
        editor.putString(prefDateFormatStyleKey, dateFormat.name());
        editor.apply();
        this.dateFormat = dateFormat;
    }

    /**
     * Rebuilds fontButtons from scratch with the three buttons of the current style, giving each
     * its own typeface. Buttons of the hidden layouts drop out, so applyFontSelector does not
     * recolour them.
     */
    private void updateFontButtons() {
        fontButtons.clear();
        Button magicalButton = (Button) findViewById(R.id.font_selector_unicorn_magical);
        switch (clockStyle) {
            default:
                setButtonFont(magicalFontButton, UnicornWearModel.Font.FontSelector.CATAMARAN);
                setButtonFont(uniqueFontButton, UnicornWearModel.Font.FontSelector.LILITAONE);
                setButtonFont(fabulousFontButton, UnicornWearModel.Font.FontSelector.CHICLE);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The extra bottom padding applies to the unicorn "magical" button only; every
                // other style resets it to 0, so switching styles does not keep stale padding.
                magicalButton.setPadding(0, 0, 0, (int) (ROBOTO_FONT_PADDING * dm.density + 0.5f));
                break;
            case SURFER:
                setButtonFont(surfsUpFontButton, UnicornWearModel.Font.FontSelector.KALAM);
                setButtonFont(hangLooseFontButton, UnicornWearModel.Font.FontSelector.CARTER);
                setButtonFont(cowabungaFontButton, UnicornWearModel.Font.FontSelector.BANGERS);
                magicalButton.setPadding(0, 0, 0, 0);
                break;
            case SANTA:
                setButtonFont(festiveFontButton, UnicornWearModel.Font.FontSelector.GRANDHOTEL);
                setButtonFont(merryFontButton, UnicornWearModel.Font.FontSelector.ROZHAONE);
                setButtonFont(twinkleFontButton, UnicornWearModel.Font.FontSelector.SPICYRICE);
                magicalButton.setPadding(0, 0, 0, 0);
                break;
            case CUPID:
                setButtonFont(admirerFontButton, UnicornWearModel.Font.FontSelector.OLEOSCRIPT);
                setButtonFont(cherishFontButton, UnicornWearModel.Font.FontSelector.LAILA);
                setButtonFont(sweetheartFontButton, UnicornWearModel.Font.FontSelector.COURGETTE);
                magicalButton.setPadding(0, 0, 0, 0);
                break;
            case BUNNY:
                setButtonFont(cottontailFontButton, UnicornWearModel.Font.FontSelector.DELIUS_SWASHR);
                setButtonFont(chocolateFontButton, UnicornWearModel.Font.FontSelector.RIBEYE);
                setButtonFont(marshmallowFontButton, UnicornWearModel.Font.FontSelector.SALSA);
                magicalButton.setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Fonts are not added to a view map here, because which font buttons are active depends on the
     * style and is settled later by updateFontButtons.
     */
    private void bindFontButton(int buttonId, UnicornWearModel.Font.FontSelector fontSelector, InitialState initialState) {
        Button button = (Button) findViewById(buttonId);
        button.setOnClickListener(new FontClickListener(this, fontSelector, initialState));
        supportedFeatures.addEntry(CommonDefs.FONT_SELECTED_BASE, fontSelector);
    }


    private void setButtonFont(Button button, UnicornWearModel.Font.FontSelector fontSelector) {
        Integer fontId = CommonDefs.fontIdByFontEnum.get(fontSelector);
        // Fails with a NullPointerException at this point if a selector has no font resource in
        // CommonDefs.fontIdByFontEnum, rather than at the unboxing in the next line.
        Objects.requireNonNull(fontId);
        button.setTypeface(ResourcesCompat.getFont(getBaseContext(), fontId));
        fontButtons.put(button, fontSelector);
    }

    /**
     * Highlights, with white text and the theme's button background, the font button whose
     * selector equals the given one; every other button turns grey with 0xFF0048A4 text. The
     * background comes from the clockStyle field, not from the parameter, and with no theme entry
     * all buttons turn grey.
     */
    void applyFontSelector(UnicornWearModel.Font.FontSelector selector,
        boolean sendMessageToWearDevice,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        for (Button b : fontButtons.keySet()) {
            if (null == b) {
                continue;
            }
            b.setTag(ActivityOptions.TagState.NO);

            ClockStyleTheme clockStyleTheme;
            clockStyleTheme = ClockStyleTheme.themes.get(this.clockStyle);
            if ((null != clockStyleTheme) && (fontButtons.get(b) == selector)) {
                b.setTextColor(0xFFFFFFFF);
                b.setBackgroundResource(clockStyleTheme.buttonBackground);
            } else {
                b.setTextColor(0xFF0048A4);
                b.setBackgroundResource(R.drawable.button_selector_gray);
            }
        }

        if (sendMessageToWearDevice) {
            // The font name is sent and stored in lower case; loadStyleSettings maps it back
            // through EnumMapper with the style-specific key.
            sendToWatch(new WhittakerMessage(CommandMsgs.FONT_SELECTED_CMD).with(clockStyle.name())
                            .with(selector.name().toLowerCase()));
            saveFontSelector(selector, clockStyle);
        }
    }

    private void saveFontSelector(UnicornWearModel.Font.FontSelector selector,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        Utils.storeValue(CommonDefs.FONT_SELECTED_BASE, clockStyle, selector.name().toLowerCase(),
            getBaseContext());
        this.fontSelector = selector;
    }

    private void bindTimeFormatButton(int buttonId,
        UnicornWearModel.DateTime.TimeFormat format,
        InitialState initialState) {
        View view = findViewById(buttonId);
        view.setOnClickListener(new TimeFormatClickListener(this, format, initialState));
        timeFormatViews.put(view, format);
        supportedFeatures.addEntry(CommonDefs.TIME_FORMAT, format);
    }

    /**
     * The watch receives a boolean rather than the enum name, for example true for TWENTYFOUR.
     * Unlike the other apply methods, this one assigns its field on both paths.
     */
    void applyTimeFormat(UnicornWearModel.DateTime.TimeFormat timeFormat,
        boolean sendMessageToWearDevice,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        updateOptionButtons(timeFormatViews, CommonDefs.TIME_FORMAT, timeFormat);
        boolean isTwentyFour = (UnicornWearModel.DateTime.TimeFormat.TWENTYFOUR == timeFormat);
        if (sendMessageToWearDevice) {
            sendToWatch(new WhittakerMessage(CommandMsgs.TWENTY_FOUR_HOUR_CMD).with(clockStyle.name())
                            .with(isTwentyFour));
            saveTimeFormat(timeFormat, clockStyle);
        }
        this.timeFormat = timeFormat;
    }

    /**
     * Stores only the enum name and leaves the field alone; applyTimeFormat assigns it.
     */
    private void saveTimeFormat(UnicornWearModel.DateTime.TimeFormat format,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        SharedPreferences sharedPref = getSharedPreferences(
            getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        String prefTimeFormatStyleKey = Utils.getPrefKey(CommonDefs.TIME_FORMAT, clockStyle);
        editor.putString(prefTimeFormatStyleKey, format.name());
        editor.apply();

    }

    private void bindTimeoutButton(int buttonId,
        UnicornWearModel.Clock.Timeout timeoutValue, InitialState initialState) {
        View view = findViewById(buttonId);
        view.setOnClickListener(new TimeoutClickListener(this, timeoutValue, initialState));
        timeoutViews.put(view, timeoutValue);
        supportedFeatures.addEntry(CommonDefs.SET_ACTIVE_TIMEOUT, timeoutValue);
    }


    void applyTimeout(UnicornWearModel.Clock.Timeout timeoutValue,
        boolean sendMessageToWearDevice,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        updateOptionButtons(timeoutViews, CommonDefs.SET_ACTIVE_TIMEOUT, timeoutValue);
        if (sendMessageToWearDevice) {
            sendToWatch(
                new WhittakerMessage(CommandMsgs.SET_ACTIVE_TIMEOUT_CMD).with(clockStyle.name()).with(timeoutValue.name()));
            saveTimeout(timeoutValue, clockStyle);
        }
    }

    private void saveTimeout(UnicornWearModel.Clock.Timeout timeoutValue,
        UnicornWearModel.Clock.ClockStyle clockStyle) {
        SharedPreferences sharedPref = getSharedPreferences(
            getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String prefTimeoutTimeStyleKey = Utils.getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT, clockStyle);
        editor.putString(prefTimeoutTimeStyleKey, timeoutValue.name());
        editor.apply();
        timeout = timeoutValue;
    }

    /**
     * For each view the tag is reset to NO. A value missing from supportedFeatures gets the
     * disabled background and tag YES; otherwise the selected value gets white text and the
     * style's colour, and the others grey. Any view that is not disabled is cast to Button. For
     * example, with CUPID and TWENTYFOUR selected, the 24-hour view gets button_selector_cupid and
     * the 12-hour view grey.
     */
    private void updateOptionButtons(Map<View, Enum> optionViews,
        String key, Enum selectedValue) {
        for (View optionView : optionViews.keySet()) {
            if (optionView == null) {
                continue;
            }
            optionView.setTag(ActivityOptions.TagState.NO);
            if (!supportedFeatures.containsEntry(key, optionViews.get(optionView))) {
                optionView.setBackgroundResource(R.drawable.button_disabled);
                optionView.setTag(ActivityOptions.TagState.YES);
            } else {
                if (optionViews.get(optionView) == selectedValue) {
                    ((Button) optionView).setTextColor(0xFFFFFFFF);
                    switch (clockStyle) {
                        case SURFER:
                            optionView.setBackgroundResource(R.drawable.button_selector_orange);
                            break;
                        case SANTA:
                            optionView.setBackgroundResource(R.drawable.button_selector_red);
                            break;
                        case CUPID:
                            optionView.setBackgroundResource(R.drawable.button_selector_cupid);
                            break;
                        case BUNNY:
                            optionView.setBackgroundResource(R.drawable.button_selector_bunny);
                            break;
                        default:
                            optionView.setBackgroundResource(R.drawable.button_selector);
                            break;
                    }
                } else {
                    ((Button) optionView).setTextColor(0xFF0048A4);
                    optionView.setBackgroundResource(R.drawable.button_selector_gray);
                }
            }

        }
    }

    /**
     * The action is stored before the purchase flow is launched with the SKU for the current
     * style, so a grant that arrives during the flow finds it in place.
     */
    private void startIapPurchase(Runnable action) {
        this.pendingIapAction = action;
        switch (clockStyle) {
            case UNICORN:
                iapManager.makeIap(this, "com.bravalia.unicornwear.unicornsettings");
                break;
            case SURFER:
                iapManager.makeIap(this, "com.bravalia.unicornwear.surferwear");
                break;
            case SANTA:
                iapManager.makeIap(this, "com.bravalia.unicornwear.santawear");
                break;
            case CUPID:
                iapManager.makeIap(this, "com.bravalia.unicornwear.cupidwear");
                break;
            case BUNNY:
                iapManager.makeIap(this, "com.bravalia.unicornwear.bunnywear");
                break;
        }
    }

    enum InitialState {YES, NO}

    /**
     * Tag values marking option views: YES on disabled ones, NO on all others.
     */
    enum TagState {YES, NO}

    /**
     * Base class for the five option listeners. It is an inner class, so clicks read the
     * activity's current clockStyle and can start purchases on it. It keeps only the value; the
     * type name and initial state it receives are not stored.
     */
    abstract class OptionClickListener<T> implements View.OnClickListener {
        final T value;

        OptionClickListener(String type, T value, InitialState initialState) {
            this.value = value;
        }

        /**
         * UNICORN is always unlocked; any other style is unlocked only when iapManager reports its
         * SKU as owned.
         */
        private boolean isUnlocked() {
            Boolean isOwned = isStyleOwned(clockStyle);

            if (null == isOwned) { // unknown product is locked
                return false;
            }

            // must be unicorn or have purchased this style
            return (UnicornWearModel.Clock.ClockStyle.UNICORN == clockStyle) || isOwned;
        }

        @Override
        public void onClick(View v) {
            if (isUnlocked()) {
                apply(this.value, clockStyle);
            } else {
                // The lambda reads the clockStyle field when it runs, not when it is created.
                // onIapGranted runs it only for a grant of the style on screen, so the value is
                // applied to that style.
                startIapPurchase(() -> apply(value, clockStyle));
            }
        }

        /**
         * Subclasses forward to the matching apply method of ActivityOptions with the send flag
         * true, so a click both messages the watch and persists the choice.
         */
        public abstract void apply(final T value, UnicornWearModel.Clock.ClockStyle style);
    }
}
