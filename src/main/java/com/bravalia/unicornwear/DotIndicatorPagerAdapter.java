/*
 * Supplies one selectable page per clock style theme to a ViewPager and keeps each page's lock and
 * selection-stroke views in step with purchases and the current selection. instantiateItem
 * inflates a page and fills it from the theme found by position. It wires a press animation and a
 * click that either selects the theme or starts a purchase in the hosting
 * ActivitySeasonalSelector, then binds the page's lock and stroke views to that theme. The
 * IapObserver callbacks and onSelected later reach those views only through the shared
 * ClockStyleTheme.themes objects, so they change only pages whose views have been bound.
 */
package com.bravalia.unicornwear;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bravalia.common.iap.IapManager;
import com.bravalia.common.iap.IapObserver;
import com.bravalia.common.iap.IapServiceError;
import com.bravalia.unicornwear.common.model.UnicornWearModel;

import java.util.Collection;
import java.util.Collections;

public class DotIndicatorPagerAdapter extends PagerAdapter implements IapObserver {

    /**
     * Asked on every click whether the theme's item is owned; the adapter keeps no ownership state
     * of its own.
     */
    private final IapManager iapManager;
    private Runnable pendingAction = null;
    DotIndicatorPagerAdapter(IapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page key returned by instantiateItem is the page's root View, so it can be cast and
        // removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Positions run from 0 to size-1 and go straight into ClockStyleTheme.fromPosition, so the
        // theme map and fromPosition must agree on indexing.
        return ClockStyleTheme.themes.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container by hand at the end,
        // after all binding is done.
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_seasonal_selector_item, container, false);
        Log.d("bravalia.uw.adapter", String.format("instantiating position: %d", position));
        final ImageView imageView = view.findViewById(R.id.item_image);
        ClockStyleTheme clockStyleTheme = ClockStyleTheme.fromPosition(position);
        imageView.setImageDrawable(ContextCompat.getDrawable(container.getContext(), clockStyleTheme.iconRes));

        final TextView textView = view.findViewById(R.id.configure_text_view);
        View cardView = view.findViewById(R.id.card_view);
        cardView.setContentDescription(clockStyleTheme.description);
        textView.setTypeface(ResourcesCompat.getFont(container.getContext(), clockStyleTheme.fontResId));
        textView.setText(clockStyleTheme.description);
        // Bottom padding scales with the font's line height: a paddingScale of 0.5 with a 40px
        // line height gives (int) 20.0, which is 20px, and the cast truncates any fraction toward
        // zero.
        textView.setPadding(0, 0, 0, (int)(clockStyleTheme.paddingScale*textView.getLineHeight()));
        // Returning true on ACTION_DOWN claims the gesture, so the later MOVE and UP events are
        // delivered here; a 1.5 percent scale-up marks the press.
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(1.015f).setDuration(150).start();
                    v.animate().scaleY(1.015f).setDuration(150).start();
                    return true;
                // Any move drops the press back to scale 1, but only UP calls performClick, so the
                // click listener runs on release even after the finger has moved.
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    v.animate().cancel();
                    v.animate().scaleX(1).setDuration(150).start();
                    v.animate().scaleY(1).setDuration(150).start();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    return true;
            }
            return false;
        });
        view.setOnClickListener(v -> {
            // The cast requires the pager's context to be an ActivitySeasonalSelector; any other
            // host makes it throw ClassCastException.
            ActivitySeasonalSelector activitySeasonalSelector = (ActivitySeasonalSelector)container.getContext();
            // The unicornsettings key counts as owned without asking the IapManager; every other
            // theme needs hasOwnedItem to report a purchase.
            final boolean hasItem = clockStyleTheme.iapKey.equals("com.bravalia.unicornwear.unicornsettings") || iapManager.hasOwnedItem(clockStyleTheme.iapKey);
            if (hasItem) {
                activitySeasonalSelector.onSelectItem(clockStyleTheme);
            } else {
                activitySeasonalSelector.onBuyNow();
            }
        });

        // After binding, the theme's lockView and strokeView fields are the ones the IAP callbacks
        // and onSelected change.
        clockStyleTheme.bindLockView(view.findViewById(R.id.lock_view));
        clockStyleTheme.bindStrokeView(view.findViewById(R.id.unicorn_selector_stroke));

        // A UNICORN style page starts with its lock hidden whatever the ownership state.
        if (clockStyleTheme.style == UnicornWearModel.Clock.ClockStyle.UNICORN) {
            clockStyleTheme.lockView.setVisibility(View.GONE);
        }
        // The same view is added and returned, so isViewFromObject's identity check can match it.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public void onIapGranted(final String itemCode, String orderId) {
        // Wraps the one granted code in a list so both grant paths share the lock-hiding loop;
        // orderId is not used.
        onIapGranted(Collections.singletonList(itemCode));
    }

    @Override
    public void onIapRemoved(Collection<String> itemCodes) {
        // For each removed code, shows the lock on every theme whose iapKey matches and whose lock
        // view is bound; themes with a null lockView are skipped.
        for (String itemCode : itemCodes) {
            if (itemCode.equals("com.bravalia.unicornwear.unicornsettings")) {
                return;
            }
            for (ClockStyleTheme clockStyleTheme : ClockStyleTheme.themes.values()) {
                if (itemCode.equals(clockStyleTheme.iapKey)) {
                    if (clockStyleTheme.lockView != null) {
                        clockStyleTheme.lockView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onServiceError(IapServiceError iapServiceError) {

    }

    /**
     * Shows the stroke only on themes whose style equals clockStyle and hides it on every other
     * bound theme, so passing a style that no theme has hides every stroke.
     */
    public void onSelected(UnicornWearModel.Clock.ClockStyle clockStyle) {
        for (ClockStyleTheme clockStyleTheme : ClockStyleTheme.themes.values()) {
            if (clockStyleTheme.strokeView != null) {
                if (clockStyle == clockStyleTheme.style) {
                    clockStyleTheme.strokeView.setVisibility(View.VISIBLE);
                } else {
                    clockStyleTheme.strokeView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onIapGranted(Collection<String> itemCodes) {
        // Hides the lock on every bound theme whose iapKey equals a granted code; a repeated code
        // just hides the same locks again.
        for (String itemCode : itemCodes) {
            for (ClockStyleTheme clockStyleTheme : ClockStyleTheme.themes.values()) {
                if (itemCode.equals(clockStyleTheme.iapKey)) {
                    if (clockStyleTheme.lockView != null) {
                        clockStyleTheme.lockView.setVisibility(View.GONE);
                    }
                }
            }
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }
}
