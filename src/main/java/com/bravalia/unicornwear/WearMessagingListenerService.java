/*
 * Background listener on the watch for phone messages whose path has the form
 * CMD/CLOCKSTYLE/VALUE; it writes them as settings into the package-named SharedPreferences, under
 * the same per-style keys that Utils reads. Settings for any style other than UNICORN are applied
 * only when IapManager reports that style's SKU as owned. Otherwise the message waits in an
 * in-memory queue capped at 50, a throttled uncached ownership check starts, and a
 * skuownershiprequest goes to the phone. A skuownershipresponse whose decrypted code matches the
 * style publishes the grant through IapManager, and any SKUs that reach onIapGranted replay the
 * queued messages for their style.
 */
package com.bravalia.unicornwear;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.bravalia.common.iap.IapManager;
import com.bravalia.common.iap.IapObserver;
import com.bravalia.common.iap.IapServiceError;
import com.bravalia.comms.PhoneMessageSenderHelper;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.ClockStyle;
import com.bravalia.unicornwear.common.model.UnicornWearModel.Clock.Timeout;
import com.bravalia.unicornwear.config.EnumMapper;
import com.bravalia.unicornwear.handlers.SupportedFeaturesHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

public class WearMessagingListenerService extends WearableListenerService implements
                                                                         CapabilityClient.OnCapabilityChangedListener,
                                                                         MessageClient.OnMessageReceivedListener,
                                                                         IapObserver {
  public final static long SECONDS_TO_WAIT = 20L;
  /**
   * Once the queue holds this many messages, new ones are dropped, but the ownership check and the
   * request to the phone still go out.
   */
  public final static int MAX_MSG_CACHE_SIZE = 50;
  public final static String TAG = "vendor.uw.wearmsg";

  @Inject
  IapManager iapManager;

  /**
   * Created in onCreate; it supplies the app code sent with ownership requests and decrypts the
   * codes in ownership responses.
   */
  private IapKeyVerifier verifier;

  /**
   * Concurrent queue, so onIapGranted can remove entries while iterating even as new messages
   * arrive.
   */
  private final ConcurrentLinkedQueue<QueuedMessage> messageQueue  = new ConcurrentLinkedQueue<>();

  private boolean loggingEnabled;

  /**
   * Pairs a raw message path with its parsed style, so a granted SKU can be matched back to its
   * waiting messages.
   */
  private class QueuedMessage {
    private ClockStyle clockStyle;
    private String message;
    QueuedMessage(String message, ClockStyle clockStyle) {
      this.message = message;
      this.clockStyle = clockStyle;

    }

    String getMessage() {
      return message;
    }

    public ClockStyle getClockStyle() {
      return clockStyle;
    }
  }

  /**
   * Null until the first ownership check, and a null value makes that first check always run.
   */
  private Instant lastNetworkCheck;

  @Override
  public void onCreate() {
    super.onCreate();
    // Must come before iapManager.register below, because the injected field is null until then.
    UnicornWearApplication.getComponent().inject(this);

    Wearable.getCapabilityClient(this).addListener(this, "verify_remote_photowear_phone_app");
    loggingEnabled = getResources().getBoolean(R.bool.logEnabled);

    iapManager.register(this);
    AndroidThreeTen.init(this);
    verifier = new IapKeyVerifier(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Wearable.getCapabilityClient(this).removeListener(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  @Override
  public void onIapGranted(final String sku, final String message) {
    // A single grant is handled as a one-element batch; the message text is ignored.
    onIapGranted(Collections.singletonList(sku));
  }

  @Override
  public void onIapGranted(final Collection<String> skusGranted) {
    // for each sku granted, look for messages in the cache matching that SKU, and process them if found
    if (loggingEnabled) Log.d(TAG, String.format("WearListener...onIapGranted(%s)", skusGranted));
    for (final String sku : skusGranted) {
      Iterator<QueuedMessage> iterator = messageQueue.iterator();
      ClockStyle grantedClockStyle = null;
      if (messageQueue.size() > 0) {
        // The inverse map turns the SKU back into a style; a SKU with no style gives null, which
        // no queued message matches, because queued styles are never null.
        grantedClockStyle = CommonDefs.skuByClockStyle.inverse().get(sku);
      }
      while (iterator.hasNext()) {
        final QueuedMessage nextMessage = iterator.next();
        if (nextMessage.getClockStyle() == grantedClockStyle) {
          if (loggingEnabled)
            Log.d(TAG, String.format("onIapGranted(), now processing message [%s]", nextMessage));
          // With fromQueue=true, a message that fails the ownership check again in the value
          // branch is not queued a second time; either way, the entry is removed here.
          dispatchMessage(nextMessage.getMessage(), true);
          iterator.remove();
        }
      }
    }
  }

  @Override
  public void onIapRemoved(final Collection<String> skusRemoved) {
  }

  @Override
  public void onServiceError(final IapServiceError error) {

  }

  @Override
  public void onMessageReceived(@NonNull final MessageEvent messageEvent) {
    // Only the path is used as the message; the payload bytes are ignored.
    processMessage(messageEvent.getPath());
  }

  private void processMessage(String message) {
    dispatchMessage(message, false);
  }

  /**
   * Routes by element count: "x" has no slash and returns at once, and "x/" splits into one
   * element and is rejected as malformed. A two-element path is either a supported-features
   * request or a clock-style command; anything else is a setting or an ownership response, with
   * its value in args[2]. Any exception, such as the index error from a two-element path with
   * another command, is logged and swallowed.
   */
  private void dispatchMessage(String message, boolean fromQueue) {
    String[] args;
    if (loggingEnabled) Log.d(TAG, "message received: " + message);
    if (!message.contains("/")) return;
    try {
      args = message.split("/");
      if (!hasValueArgument(args)) {
        if (loggingEnabled) Log.w(TAG, "Error: malformed message received. Expected message format CMD/CLOCKSTYLE/VALUE. Got " + args.length +
            " elements in message: " + message);
        return;
      }
      final String cmd = args[0];
      final String clockStyleString = args[1];
      // An unknown style name resolves to UNICORN, so clockStyleEnum is never null.
      final ClockStyle clockStyleEnum = Utils.getCurrentClockStyle(getBaseContext(), clockStyleString);
      if (isSupportedFeaturesRequest(args)) {
        if (loggingEnabled) Log.d(TAG, "Received " + cmd);
        final String msgForPhone = "supportedfeatureresponse/" +
                                           SupportedFeaturesHandler.getSupportedFeatures(getBaseContext());
        if (loggingEnabled) Log.d(TAG, "Responding to phone with: " + msgForPhone);
        PhoneMessageSenderHelper.sendMessageToPhone(getBaseContext(), msgForPhone);
      }
      else if (isClockStyleCommand(args)) {
        if (!isStyleAvailable(clockStyleEnum)) {
          if (loggingEnabled) Log.d(TAG, String.format("isOwned(%s) returned false", clockStyleEnum.toString()));
          // queue the message until ownership is granted, then ask the phone about ownership
          if (messageQueue.size() < MAX_MSG_CACHE_SIZE) {
            if (loggingEnabled)
              Log.d(TAG, String.format("clockStyle [%s] ownership not reflected in cache yet", clockStyleString));
            messageQueue.add(new QueuedMessage(message, clockStyleEnum));
          }
          // Runs even when the queue is full, so ownership is still refreshed and requested.
          performNetworkCheck2();
          WhittakerMessage skuRequestMsg = new WhittakerMessage("skuownershiprequest")
              .with(clockStyleEnum.name())
              .with(verifier.getAppCode());
          PhoneMessageSenderHelper.sendMessageToPhone(getBaseContext(), skuRequestMsg);
          return;
        }
        else {
          // the clock style is only stored once it is available
          storeClockStyle(clockStyleEnum);
        }
      } else {
        final String msgValue = args[2];
        // skip this check if the style is unicorn or the cmd is for skuownershipresponse
        if (clockStyleEnum == ClockStyle.UNICORN || isOwned2(clockStyleEnum) ||
            cmd.equals("skuownershipresponse")) {
          // Switching to another usable style makes it current, but an ownership response must
          // leave the current style alone.
          final ClockStyle currentStyle = Utils.getCurrentClockStyle(getBaseContext());
          if (loggingEnabled)
            Log.v(TAG, String.format("currentClockStyle = [%s], clockStyleEnum = [%s]", currentStyle.name(),
                clockStyleEnum.name()));
          if (clockStyleEnum != currentStyle && !cmd.equals("skuownershipresponse")) {
            storeClockStyle(clockStyleEnum);
          }

          // The chosen setting and CHANGE_OCCURRED share one editor and are applied together after
          // the switch; an unmatched cmd still sets the flag.
          final SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
          switch (cmd) {
            case CommandMsgs.DATE_VISIBILITY_CMD:
              editor.putString(Utils.getPrefKey(CommonDefs.DATE_VISIBILITY, clockStyleEnum), msgValue);
              break;
            case CommandMsgs.DATE_FORMAT_CMD:
              editor.putString(Utils.getPrefKey(CommonDefs.DATE_FORMAT, clockStyleEnum), msgValue);
              break;
            case CommandMsgs.TWENTY_FOUR_HOUR_CMD:
              // Any value other than "true", ignoring case, is stored as false.
              editor.putBoolean(Utils.getPrefKey(CommonDefs.TIME_FORMAT, clockStyleEnum), Boolean.parseBoolean(msgValue));
              break;
            case CommandMsgs.FONT_SELECTED_CMD:
              editor.putString(Utils.getPrefKey(CommonDefs.FONT_SELECTED_BASE, clockStyleEnum), msgValue);
              break;
            case CommandMsgs.SET_ACTIVE_TIMEOUT_CMD:
              String timeoutKey = Utils.getPrefKey(CommonDefs.SET_ACTIVE_TIMEOUT, clockStyleEnum);
              // An unmappable value leaves the stored timeout unchanged; otherwise its enum number
              // is stored as an int, the type that Utils reads back.
              Timeout msgTimeout = EnumMapper.getValue(CommonDefs.SET_ACTIVE_TIMEOUT, msgValue);
              if (msgTimeout != null) {
                editor.putInt(timeoutKey, msgTimeout.getNumber());
              }
              break;
            case "skuownershipresponse":
              if (loggingEnabled) Log.d(TAG, "SKU_OWNERSHIP_RESPONSE from mobile app received");
              final String skuForClockStyle = CommonDefs.skuByClockStyle.get(clockStyleEnum);
              // "skuremoved" revokes the style's SKU; any other value is decrypted as a code, and
              // the SKU is granted only when the code's type equals the type mapped to this style.
              if (msgValue.equals("skuremoved")) {
                iapManager.publishIapRemovedFromPhone(Collections.singletonList(skuForClockStyle));
              }
              else {
                final CodeTypeEnum decryptedCodeEnum = verifier.decryptIapCode(msgValue);
                if (loggingEnabled) Log.d(TAG, "decryptedCodeEnum = " + decryptedCodeEnum.name());
                if (CommonDefs.codeTypeByClockStyle.get(clockStyleEnum) == decryptedCodeEnum) {
                  iapManager.publishIapGrantedFromPhone(Collections.singletonList(skuForClockStyle));
                }
              }
              break;
          }
          editor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);
          editor.apply();
        } else {
          if (loggingEnabled)
            Log.d(TAG, String.format("received cmd [%s] for clockstyle [%s] but clockstyle is not owned", msgValue, clockStyleEnum.name()));

          // Replayed messages are not queued again.
          if (messageQueue.size() < MAX_MSG_CACHE_SIZE && !fromQueue) {
            if (loggingEnabled) Log.d(TAG, String.format("queuing message [%s]", message));
            messageQueue.add(new QueuedMessage(message, clockStyleEnum));
          }

          performNetworkCheck2();
          WhittakerMessage skuRequestMsg = new WhittakerMessage("skuownershiprequest")
              .with(clockStyleEnum.name())
              .with(verifier.getAppCode());
          PhoneMessageSenderHelper.sendMessageToPhone(getBaseContext(), skuRequestMsg);
        }

      }
    }
    catch (Exception e) {
      if (loggingEnabled) Log.e(TAG, "Caught exception receiving message", e);
    }
  }

  private boolean isStyleAvailable(ClockStyle styleToCheck) {
    // UNICORN is usable without a purchase.
    return isOwned2(styleToCheck) || styleToCheck == ClockStyle.UNICORN;
  }

  private boolean isSupportedFeaturesRequest(String[] args) {
    if (args.length > 0) {
      String cmd = args[0];
      return cmd.equals("supportedfeaturerequest");
    }
    return false;
  }

  private void storeClockStyle(ClockStyle clockStyleEnum) {
    SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
    if (loggingEnabled) Log.d(TAG, String.format("storing clockStyle %s with key %s", clockStyleEnum.name(),
        CommonDefs.CLOCK_STYLE_TYPE));
    editor.putString(CommonDefs.CLOCK_STYLE_TYPE, clockStyleEnum.name());
    editor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);
    editor.apply();
  }

  private boolean hasValueArgument(String[] args) {
    // True for two or more elements; only the value branch needs a third.
    return args.length > 1;
  }

  private boolean isClockStyleCommand(String[] args) {
    // A clock-style command must be exactly CMD/STYLE, with no value part.
    if (args.length == 2) {
      return args[0].equals(CommandMsgs.CLOCK_STYLE_CMD);
    } else {
      return false;
    }
  }

  boolean isOwned2(ClockStyle clockStyle) {
    String sku = CommonDefs.skuByClockStyle.get(clockStyle);
    // A style with no SKU in skuByClockStyle counts as not owned.
    if (sku == null) return false;
    return iapManager.hasOwnedItem(sku);
  }

  /**
   * Limits uncached ownership checks to one per SECONDS_TO_WAIT: after a check at t=0, a call at
   * 15 s is skipped and a call at 21 s runs and resets the time. isAfter is strict, so a call at
   * exactly 20 s is still skipped.
   */
  private void performNetworkCheck2() {
    if (lastNetworkCheck == null) {
      if (loggingEnabled) Log.d(TAG, "performNetworkCheck() first call");
      lastNetworkCheck = Instant.now();
      iapManager.checkOwnedItemsNoCache();
    }
    else if (Instant.now().isAfter(lastNetworkCheck.plusSeconds(SECONDS_TO_WAIT))) {
      if (loggingEnabled)
        Log.d(TAG, String.format("performNetworkCheck() it's been longer than %d seconds, initiating network call...", SECONDS_TO_WAIT));
      lastNetworkCheck = Instant.now();
      iapManager.checkOwnedItemsNoCache();
    }
    else {
      if (loggingEnabled)
        Log.d(TAG, String.format("performNetworkCheck() happened %d second(s) ago, ignoring for now...",
            Duration.between(lastNetworkCheck, Instant.now()).getSeconds()));
    }
  }

}
