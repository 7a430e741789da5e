/*
 * Lets the user page through clock style themes in a ViewPager and shows exactly one of three
 * buttons (buy, select or configure), depending on whether the displayed theme is owned and
 * whether it is the stored selected style. Selecting an owned theme stores its style, tells the
 * pager adapter and sends a clock style command to the watch. Purchase results arrive through the
 * IapObserver callbacks, which refresh the adapter and buttons and run the action queued by
 * startPurchase. The update receiver lives from onStart to onStop. The page listener and peer
 * state handler live from onResume to onPause.
 */
package com.bravalia.unicornwear;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravalia.common.iap.IapManager;
import com.bravalia.common.iap.IapObserver;
import com.bravalia.common.iap.IapServiceError;
import com.bravalia.comms.IntentPeerStateHandler;
import com.bravalia.comms.WatchClients;
import com.bravalia.comms.WatchNode;
import com.bravalia.comms.enums.PeerConnectionState;
import com.bravalia.comms.enums.PeerInstalledState;
import com.bravalia.comms.enums.PeerSdk;
import com.bravalia.comms.enums.PeerType;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.commsux.ui.activities.ActivitySplashScreen;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.service.MessageService;
import com.bravalia.unicornwear.view.DialogReviewPrompt;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

public class ActivitySeasonalSelector extends AppCompatActivity implements IapObserver {
    @Inject
    IapManager iapManager;

    @Inject
    DialogReviewPrompt reviewPrompt;

    @Inject
    WatchClients watchClients;

    /**
     * Created in onCreate, started in onResume and stopped in onPause. It drives the
     * supported-feature request sent to a newly connected watch node.
     */
    private IntentPeerStateHandler peerStateHandler;
    /**
     * Id of the node that last received the feature request. It stays null until the first
     * connection and stops repeated callbacks for the same node from sending the request again.
     */
    private String connectedNodeId;
    private BroadcastReceiver updateReceiver;
    /**
     * Read from a boolean resource in onCreate. It only gates the verbose and debug log lines, not
     * behaviour.
     */
    private boolean logEnabled;
    @BindView(R.id.buy_button)
    AppCompatButton buyButton;
    @BindView(R.id.configure_button)
    AppCompatButton configureButton;
    @BindView(R.id.select_button)
    AppCompatButton selectButton;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private FirebaseAnalytics analytics;

    /**
     * Built in onCreate after the IAP queries start, so IAP callbacks that arrive earlier must
     * skip it; the null checks in both callbacks exist for this.
     */
    private DotIndicatorPagerAdapter pagerAdapter;

    /**
     * Queued by startPurchase. onIapGranted runs it once and then clears it.
     */
    private Runnable pendingPurchaseAction = null;

    /**
     * Remembers the last selected page index, starting at 0. The IAP callbacks read it instead of
     * the pager, and it is only updated while attached between onResume and onPause.
     */
    private OnPageChangeListener pageListener = new OnPageChangeListener();
    /**
     * Defaults to UNICORN until refreshClockStyle or refreshSelection reloads the stored style, or
     * a selection of an owned theme replaces it.
     */
    private ClockStyle selectedStyle = ClockStyle.UNICORN;

    /**
     * Turns analytics collection off, with a toast, when Utils.installedByTestLab reports true,
     * and turns it on otherwise. The analytics field itself is fetched separately in onCreate.
     */
    private void initAnalytics() {
        if (Utils.installedByTestLab(getBaseContext())) {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(false);
            Toast.makeText(getApplicationContext(), "Disabling Analytics Collection ", Toast.LENGTH_SHORT).show();
        } else {
            FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(true);
        }
    }

    /**
     * Reloads the stored style and runs it through the full selection path. For an owned style
     * that also re-stores it, logs an analytics event and resends it to the watch. The update
     * broadcast calls this.
     */
    private void refreshClockStyle() {
        selectedStyle = Utils.getCurrentClockStyle(getBaseContext());
        if (logEnabled) {
            Log.v("bravalia.uw.selector", String.format("updating selected clockstyle: %s", selectedStyle.name()));
        }
        updateSelectorButtonOnSelect(selectedStyle);
    }

    /**
     * Like refreshClockStyle, but it then corrects the buttons for the displayed page. If the
     * stored style is not owned, the selection path shows the buy button; if the displayed page is
     * then an owned theme, the scroll update replaces it with the select button.
     */
    private void refreshSelection() {
        selectedStyle = Utils.getCurrentClockStyle(getBaseContext());
        if (logEnabled) {
            Log.v("bravalia.uw.selector", String.format("updating selected clockstyle: %s", selectedStyle.name()));
        }
        updateSelectorButtonOnSelect(selectedStyle);
        ClockStyleTheme currentItem = ClockStyleTheme.fromPosition(viewPager.getCurrentItem());
        if (currentItem.style != selectedStyle) {
            updateSelectorButtonsOnScroll(currentItem);
        }
    }

    @OnClick(R.id.buy_button)
    public void onBuyNow() {
        // Captures the displayed theme at click time, so the queued action selects that theme once
        // a grant arrives, even if the user has paged away meanwhile.
        ClockStyleTheme currentItem = ClockStyleTheme.fromPosition(viewPager.getCurrentItem());
        Toast.makeText(this, getBaseContext().getString(R.string.initiating_purchase), Toast.LENGTH_SHORT).show();
        startPurchase(
                () -> updateSelectorButtonOnSelect(currentItem),
                this,
                currentItem.iapKey
        );
    }

    @OnClick(R.id.configure_button)
    public void onConfigureButton() {
        // Works from the stored selected style, not the displayed page. A style missing from the
        // theme map gives index 0, so the first theme's style is passed instead.
        int index = indexOfStyle(selectedStyle);
        ClockStyleTheme selectorItem = ClockStyleTheme.fromPosition(index);
        Intent configIntent = new Intent(getBaseContext(), ActivityOptions.class);
        configIntent.putExtra(CommonDefs.CLOCK_STYLE_TYPE, selectorItem.style.name());

        Log.d("bravalia.uw.selector", String.format("onClick for item [%d, %s]", index, selectorItem.style));

        startActivity(configIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields are set before any framework
        // callback can use them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seasonal_selector);

        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        logEnabled = this.getResources().getBoolean(R.bool.logEnabled);

        // Registering first means the uncached owned-items query reports back to this activity
        // through onIapGranted and onIapRemoved.
        iapManager.register(this);
        iapManager.checkOwnedItemsNoCache();

        Bundle extras = getIntent().getExtras();
        analytics = FirebaseAnalytics.getInstance(this);
        initAnalytics();
        // Without the skipSplash extra (default false), the splash screen starts and the review
        // prompt may be shown.
        boolean skipSplash = false;
        if (extras != null) {
            skipSplash = extras.getBoolean("skipSplash", false);
        }

        if (!skipSplash) {
            startActivity(new Intent(this, ActivitySplashScreen.class));

            reviewPrompt.showReviewPromptDialogIfAppropriate(this, analytics);
        }

        SpringDotsIndicator springDotsIndicator = findViewById(R.id.spring_dots_indicator);

        pagerAdapter = new DotIndicatorPagerAdapter(iapManager);
        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the theme count keeps every page alive instead of recreating pages
        // as the user swipes.
        viewPager.setOffscreenPageLimit(
                ClockStyleTheme.themes.size());
        viewPager.setClipToPadding(false);

        // sets a margin around each page
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide display gives 120 px of side padding. With clipToPadding
        // off, the neighbouring pages show in that margin.
        int pageWidth = dm.widthPixels / 9;
        viewPager.setPadding(pageWidth, 0, pageWidth, 0);

        // With pageWidth 120 the buttons get int(120/5.2)=23 px of top padding and int(120/3.1)=38
        // px of bottom padding; the casts truncate.
        buyButton.setPadding(0, (int) (pageWidth / 5.2f), 0, (int) (pageWidth / 3.1f));
        configureButton.setPadding(0, (int) (pageWidth / 5.2f), 0, (int) (pageWidth / 3.1f));
        selectButton.setPadding(0, (int) (pageWidth / 5.2f), 0, (int) (pageWidth / 3.1f));
        Typeface ctm = ResourcesCompat.getFont(getBaseContext(), R.font.catamaran);
        buyButton.setTypeface(ctm);
        configureButton.setTypeface(ctm);
        selectButton.setTypeface(ctm);

        springDotsIndicator.setViewPager(viewPager);

        // Receives UPDATE_REQUESTED local broadcasts between onStart and onStop and re-applies the
        // stored clock style.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshClockStyle();
            }
        };

        startService(new Intent(this, MessageService.class));

        peerStateHandler = new IntentPeerStateHandler(watchClients) {
            @Override
            public void onPeerTypeStateChanged(PeerType peerType, PeerSdk sdkType,
                                               PeerConnectionState peerConnectionState,
                                               PeerInstalledState installState,
                                               Set<WatchNode> nodePeers) {
                // Acts only on a connected peer of supported type with a non-empty node set. It
                // sends to the first node the set's iterator returns.
                if (peerConnectionState == PeerConnectionState.CONNECTED && peerType == PeerType.SUPPORTED) {

                    if (logEnabled) {
                        Log.v("bravalia.uw", "onPeerTypeStateChanged CONNECTED & SUPPORTED: nodelist: " + nodePeers);
                    }
                    if (nodePeers != null && nodePeers.size() > 0) {
                        WatchNode peer = nodePeers.iterator().next();
                        if (!peer.getId().equals(connectedNodeId)) {
                            connectedNodeId = peer.getId();
                            if (logEnabled) {
                                Log.d("bravalia.uw", "sending SUPPORTED_FEATURE_REQUEST");
                            }
                            sendToWatch(new WhittakerMessage("supportedfeaturerequest").with("true"));
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onIapGranted(String iapId, String iapName) {
        onIapGranted(Collections.singletonList(iapId));
    }

    /**
     * Each removed key other than the settings key shows the buy button when it matches the theme
     * of the last selected page. Other removals leave the buttons as they are.
     */
    @Override
    public void onIapRemoved(Collection<String> itemIds) {
        if (logEnabled) {
            Log.d("bravalia.uw.selector", String.format("onIapRemoved(key: %s)", itemIds));
        }
        if (pagerAdapter != null) {
            pagerAdapter.onIapRemoved(itemIds);
        }
        for (String key : itemIds) {
            if (!key.equals("com.bravalia.unicornwear.unicornsettings")) {
                ClockStyleTheme currentItem = ClockStyleTheme.fromPosition(pageListener.getCurrentPage());
                if (logEnabled) {
                    Log.d("bravalia.uw.selector", String.format("onIapRemoved() currentPage: %s", currentItem.style.name()));
                }
                if (key.equals(currentItem.iapKey)) {
                    showBuyButton();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Detaching here matches the attach in onResume. This keeps a paused activity from
        // reacting to page changes or peer events.
        viewPager.removeOnPageChangeListener(pageListener);
        peerStateHandler.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        peerStateHandler.start(getApplicationContext());
        // Runs before the listener is attached, so refreshing the buttons does not depend on page
        // events.
        refreshSelection();
        viewPager.addOnPageChangeListener(pageListener);

        analytics.setCurrentScreen(this, "Seasonal Unicorn Selector", null);
    }

    @OnClick(R.id.select_button)
    public void onSelectButton() {
        updateSelectorButtonOnSelect(
                ClockStyleTheme.fromPosition(viewPager.getCurrentItem()));
    }

    /**
     * When the item is already the selected style, it opens configuration. Otherwise it selects
     * the pager's current page, not the item passed in.
     */
    public void onSelectItem(ClockStyleTheme item) {
        if (logEnabled) {
            Log.v("bravalia.uw.selector", String.format("onSelectItem(%s)", item.style));
        }
        if (item.style == selectedStyle) {
            onConfigureButton();
        } else {
            onSelectButton();
        }
    }

    @Override
    public void onServiceError(IapServiceError serviceError) {
        if (logEnabled) {
            Log.e("bravalia.uw", "received onServiceError() callback: " + serviceError);
        }
    }

    @Override
    protected void onStart() {
        // Registered before super.onStart and removed in onStop, so updates are only applied while
        // the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter(CommonDefs.UPDATE_REQUESTED));
        super.onStart();
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    /**
     * Does nothing when no watch clients were injected.
     */
    public void sendToWatch(WhittakerMessage message) {
        if (watchClients != null) {
            watchClients.sendToWatch(message);
        }
    }

    /**
     * Styles missing from ClockStyleTheme.themes change nothing beyond the log line.
     */
    public void updateSelectorButtonOnSelect(ClockStyle item) {
        // Looks the style up in the theme map, so a missing style gives null.
        ClockStyleTheme clockStyleItem = ClockStyleTheme.themes.get(item);
        if (logEnabled) {
            Log.v("bravalia.uw.selector", String.format("updateSelectorButtonOnSelect(%s): item is null: %b", item.name(), clockStyleItem == null));
        }
        if (clockStyleItem != null) {
            updateSelectorButtonOnSelect(clockStyleItem);
        }
    }

    /**
     * Sets the buttons for the displayed theme without changing the selection, storing anything or
     * messaging the watch. UNICORN always counts as owned. An owned theme shows configure if it is
     * the selected style and select otherwise. Any other theme shows buy.
     */
    public void updateSelectorButtonsOnScroll(@NonNull ClockStyleTheme item) {
        Objects.requireNonNull(item);


        boolean owned = false;
        if (logEnabled) {
            Log.d("bravalia.uw.selector", String.format("updateSelectorButtonOnScroll(): hasOwnedItem(%s): %b", item.iapKey, iapManager.hasOwnedItem(item.iapKey)));
        }
        if (item.style == ClockStyle.UNICORN || iapManager.hasOwnedItem(item.iapKey)) {
            owned = true;
        }

        if (owned) {
            if (item.style == selectedStyle) {
                showConfigureButton();
            } else {
                showSelectButton();
            }
        } else {
            showBuyButton();
        }
    }

    /**
     * Hides the other two buttons and fades this one in from transparent over 250 ms. If it is
     * already visible it returns early, so repeated calls do not restart the fade.
     */
    private void showConfigureButton() {
        buyButton.setVisibility(View.GONE);
        selectButton.setVisibility(View.GONE);
        if (configureButton.getVisibility() == View.VISIBLE) return;
        Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(250);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        configureButton.startAnimation(set);
        configureButton.setVisibility(View.VISIBLE);

    }

    /**
     * Unlike showConfigureButton, this always restarts the fade. The selection path checks
     * visibility first to avoid that.
     */
    private void showSelectButton() {
        buyButton.setVisibility(View.GONE);
        configureButton.setVisibility(View.GONE);
        Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(250);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        selectButton.startAnimation(set);
        selectButton.setVisibility(View.VISIBLE);
    }

    /**
     * For each granted key, the configure button appears when the last selected page is the
     * selected style. The queued purchase action runs on the first key of the first grant after
     * startPurchase and is then cleared, so it runs at most once per purchase.
     */
    @Override
    public void onIapGranted(Collection<String> purchasedItems) {
        if (logEnabled) {
            Log.v("bravalia.uw.selector", String.format("onIapGranted(%s)", purchasedItems));
            Log.v("bravalia.uw.selector", String.format("pagerAdapter is null: %b", pagerAdapter == null));
        }
        if (pagerAdapter != null) {
            pagerAdapter.onIapGranted(purchasedItems);
        }
        for (String key : purchasedItems) {
            int currentPage = pageListener.getCurrentPage();
            ClockStyleTheme currentItem = ClockStyleTheme.fromPosition(currentPage);
            if (logEnabled) {
                Log.d("bravalia.uw.selector", String.format("onIapGranted(key: %s)", key));
                Log.d("bravalia.uw.selector", String.format("current selector position = %d, with ClockStyle = %s", currentPage, currentItem.style.name()));
                Log.d("bravalia.uw.selector", String.format("Current ClockStyle = %s", this.selectedStyle.name()));
            }
            if (selectedStyle == currentItem.style) {
                showConfigureButton();
            }

            if (pendingPurchaseAction != null) {
                pendingPurchaseAction.run();
                pendingPurchaseAction = null;
            }

        }

    }

    /**
     * Returns the theme's position in the iteration order of the map's values, or 0 when the style
     * has no theme.
     */
    private int indexOfStyle(ClockStyle style) {
        ClockStyleTheme clockStyleItem = ClockStyleTheme.themes.get(style);
        if (clockStyleItem != null) {
            ArrayList<ClockStyleTheme> items = new ArrayList<>(ClockStyleTheme.themes.values());
            return items.indexOf(clockStyleItem);
        }
        return 0;
    }


    private void startPurchase(Runnable action, Activity activity, String itemKey) {
        // The action is stored before the purchase starts so that the grant callback can find it.
        pendingPurchaseAction = action;
        iapManager.makeIap(activity, itemKey);
    }

    /**
     * Records an analytics select event. An unowned item only shows the buy button and leaves the
     * selection unchanged. For an owned item, the buttons follow the displayed page: configure if
     * it is the item, select if it is owned or UNICORN, buy otherwise. The item is then stored,
     * marked selected in the adapter and sent to the watch. For example, selecting UNICORN while
     * an unowned theme is displayed shows buy but still sends UNICORN.
     */
    public void updateSelectorButtonOnSelect(@NonNull ClockStyleTheme item) {
        Objects.requireNonNull(item);
        logSelectEvent(item.analyticsId);
        boolean owned = false;
        if (logEnabled) {
            Log.d("bravalia.uw.selector", String.format("updateSelectorButtonOnSelect(): hasOwnedItem(%s): %b", item.iapKey, iapManager.hasOwnedItem(item.iapKey)));
        }
        if (item.style == ClockStyle.UNICORN || iapManager.hasOwnedItem(item.iapKey)) {
            owned = true;
        }

        if (owned) {
            ClockStyleTheme currentItem = ClockStyleTheme.fromPosition(viewPager.getCurrentItem());
            if (item.style == currentItem.style) {
                showConfigureButton();
            } else {
                boolean iapForDisplayedItem = iapManager.hasOwnedItem(currentItem.iapKey);
                if (logEnabled) {
                    Log.d("bravalia.uw.selector", String.format("hasOwnedItem(%s): %b", currentItem.iapKey, iapForDisplayedItem));
                }
                if (iapForDisplayedItem || currentItem.style == ClockStyle.UNICORN) {
                    if (!(selectButton.getVisibility() == View.VISIBLE)) {
                        showSelectButton();
                    }
                } else {
                    if (!(buyButton.getVisibility() == View.VISIBLE)) {
                        showBuyButton();
                    }
                }

            }
            //inform watch:
            Utils.storeValue(CommonDefs.CLOCK_STYLE_TYPE, item.style.name(), getBaseContext());
            // The button choice above compares with the displayed page, so the selected style can
            // be updated after it.
            selectedStyle = item.style;
            pagerAdapter.onSelected(selectedStyle);
            sendToWatch(new WhittakerMessage(CommandMsgs.CLOCK_STYLE_CMD).with(item.style.name()));
        } else {
            showBuyButton();
        }

    }

    private void showBuyButton() {
        selectButton.setVisibility(View.GONE);
        configureButton.setVisibility(View.GONE);
        Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(250);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        buyButton.startAnimation(set);
        buyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Logs a SELECT_CONTENT event with a fixed content type, using the theme's analytics id as the
     * item id.
     */
    private void logSelectEvent(String styleId) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "unicorn_seasonal_selector_button");
        params.putString(FirebaseAnalytics.Param.ITEM_ID, styleId);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

    }

    /**
     * Records the selected page index for the IAP callbacks and recomputes the buttons for the
     * newly displayed theme.
     */
    public class OnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private int currentPage;

        public final int getCurrentPage() {
            return currentPage;
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPx) {
            super.onPageScrolled(position, offset, offsetPx);
        }

        @Override
        public void onPageSelected(int page) {
            if (logEnabled) {
                Log.v("bravalia.uw.selector", String.format("OnPageChangeListener.onPageSelected(%d)", page));
            }
            // Stored before the button update so that later IAP callbacks see the new page.
            currentPage = page;
            ClockStyleTheme item = ClockStyleTheme.fromPosition(page);
            updateSelectorButtonsOnScroll(item);

        }
    }
}
