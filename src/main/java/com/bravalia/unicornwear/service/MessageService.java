/*
 * Receives messages from a watch as local broadcasts, decodes the text-based Whittaker format, and
 * turns each command into stored settings, a stored feature list or a reply sent back to the
 * watch. onCreate injects the IAP manager and watch clients, reads the logging flag and registers
 * a receiver. Each delivery goes through handle, then parseWhittakerMessage, then
 * processWhittakerMessage. Settings land in the package-named SharedPreferences, either directly
 * or through Utils.storeValue, and applied commands end with a local UPDATE_REQUESTED broadcast.
 * The receiver is unregistered in onDestroy, so messages are handled only while the service
 * exists.
 */
package com.bravalia.unicornwear.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravalia.common.iap.IapManager;
import com.bravalia.comms.IntentMessageReceived;
import com.bravalia.comms.WatchClients;
import com.bravalia.comms.features.SupportedFeature;
import com.bravalia.comms.features.SupportedFeatures;
import com.bravalia.comms.messages.InvalidMessage;
import com.bravalia.comms.messages.WhittakerMessage;
import com.bravalia.comms.messages.WhittakerMessageSerializer;
import com.bravalia.unicornwear.CodeTypeEnum;
import com.bravalia.unicornwear.CommandMsgs;
import com.bravalia.unicornwear.CommonDefs;
import com.bravalia.unicornwear.IapKeyVerifier;
import com.bravalia.unicornwear.R;
import com.bravalia.unicornwear.Utils;
import com.bravalia.unicornwear.common.model.UnicornWearModel;
import com.bravalia.unicornwear.config.EnumMapper;

import dagger.android.AndroidInjection;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.inject.Inject;

public class MessageService extends Service {

  /**
   * Both fields are filled by AndroidInjection.inject in onCreate; the sku ownership branch uses
   * both.
   */
  @Inject IapManager iapManager;
  @Inject WatchClients watchClients;
  private final static String TAG = "bravalia.uw.comms";
  private final IBinder binder = new MyBinder();
  /**
   * Read once from the logEnabled boolean resource; it gates every Log call in this class except
   * the missing-id warning.
   */
  private boolean loggingEnabled;
  private IapKeyVerifier iapKeyVerifier;

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public class MyBinder extends Binder {
  }

  protected BroadcastReceiver broadcastReceiver;

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate and before the receiver is registered, so the injected
    // fields are set when messages start arriving.
    AndroidInjection.inject(this);
    super.onCreate();

    loggingEnabled = getResources().getBoolean(R.bool.logEnabled);

    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // IntentMessageReceived.ACTION is the only action in the filter; the cast relies on the
        // delivered Intent being an IntentMessageReceived instance.
        switch (action) {
          case IntentMessageReceived.ACTION:
            handle((IntentMessageReceived) intent);
            break;
        }
      }
    };

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(IntentMessageReceived.ACTION);
    LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, intentFilter);

    iapKeyVerifier = new IapKeyVerifier(this);
  }

  @Override
  public void onDestroy() {
    // Unregistering stops local broadcasts from reaching a destroyed service.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    super.onDestroy();
  }

  /**
   * The two PHOTO_WEAR v1 protocols are not parsed and only log an error, Whittaker payload bytes
   * are decoded as UTF-8 and parsed, and any other protocol is ignored.
   */
  protected void handle(IntentMessageReceived intent) {
    switch (intent.getMessageProtocol()) {
      case PHOTO_WEAR_PROTO_V1:
        if (loggingEnabled) {
          Log.e(TAG, "Failed to parse PHOTO_WEAR_PROTO_V1 message");
        }

        break;
      case PHOTO_WEAR_JSON_V1:
        if (loggingEnabled) {
          Log.e(TAG, "Failed to parse PHOTO_WEAR_JSON_V1 message");
        }

        break;
      case PHOTO_WEAR_WHITTAKER:
        String whittakerMessage = new String(intent.getMessageData(), StandardCharsets.UTF_8);
        parseWhittakerMessage(whittakerMessage);
        break;
    }
  }

  /**
   * Returns false when deserializing throws InvalidMessage, otherwise whatever
   * processWhittakerMessage returns.
   */
  private boolean parseWhittakerMessage(String whittakerMessage) {
    try {
      if (loggingEnabled) {
        Log.d(TAG, "whittakerMessage: " + whittakerMessage);
      }

      WhittakerMessage whittakerSerialize  = WhittakerMessageSerializer.from( whittakerMessage);
      return processWhittakerMessage(whittakerSerialize);

    } catch (InvalidMessage e) {
      if (loggingEnabled) {
        Log.w(TAG, "Invalid Whittaker message=" + whittakerMessage);
      }

      return false;
    }
  }

  /**
   * Returns false for a null id or for no values. With exactly one value, only the clock style
   * command and "supportedfeatureresponse" are applied, and any other id returns false. With two
   * or more values, the first is mapped to a clock style and the second is the command value.
   */
  private boolean processWhittakerMessage(WhittakerMessage whittakerMessage) {
    boolean bRetVal = false;

    String id = whittakerMessage.getId();
    if (id == null) {
      Log.w(TAG, "unable to process message from watch");
      return bRetVal;
    }

    List<String> values = whittakerMessage.getValues();

    if(values.size() == 1)
    {
      if( id.equals(CommandMsgs.CLOCK_STYLE_CMD))
      {
        Utils.storeValue(CommonDefs.CLOCK_STYLE_TYPE, values.get(0), getBaseContext());
        broadcastUpdateRequested();
        bRetVal = true;
      }
      else if( id.equals("supportedfeatureresponse")) {
        String sFeatures = values.get(0);

        storeSupportedFeatures(sFeatures);

        // CHANGE_OCCURRED is written in its own editor after storeSupportedFeatures has applied
        // its edits.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);
        editor.apply();

        broadcastUpdateRequested();

        bRetVal = true;
      }
    }
    else
    {
      // Reached for sizes 0 or 2 and up, so this guard admits only two or more values, which
      // values.get(1) needs.
      if(values.size() >= 1)
      {
        String response;

        UnicornWearModel.Clock.ClockStyle clockStyle =
            (UnicornWearModel.Clock.ClockStyle) EnumMapper.getValue(CommonDefs.CLOCK_STYLE_TYPE, values.get(0));

        String value = values.get(1);

        switch (whittakerMessage.getId()) {
          case CommandMsgs.FONT_SELECTED_CMD:

            if (loggingEnabled)
              Log.d(TAG, String.format("received FONT_SELECTED_CMD with clockStyle [%s] and value [%s]", clockStyle, value));

            Utils.storeValue(CommonDefs.FONT_SELECTED_BASE, clockStyle, value, getBaseContext());
            break;

          case CommandMsgs.DATE_VISIBILITY_CMD:
            Utils.storeValue(CommonDefs.DATE_VISIBILITY, clockStyle, value, getBaseContext());
            break;

          case CommandMsgs.DATE_FORMAT_CMD:
            Utils.storeValue(CommonDefs.DATE_FORMAT, clockStyle, value, getBaseContext());
            break;

          case CommandMsgs.TWENTY_FOUR_HOUR_CMD:
            String prefKey;

             prefKey = Utils.getPrefKey(CommonDefs.TIME_FORMAT, clockStyle);

            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            // parseBoolean gives true only for "true" in any letter case, so "TRUE" stores true
            // while "yes" or "1" stores false; the change flag is committed in the same apply.
            editor.putBoolean(prefKey, Boolean.parseBoolean(value));
            editor.putBoolean(CommonDefs.CHANGE_OCCURRED, true);

            editor.apply();

            break;

          case CommandMsgs.SET_ACTIVE_TIMEOUT_CMD:
            Utils.storeValue(CommonDefs.SET_ACTIVE_TIMEOUT, clockStyle, value, getBaseContext());
            break;

          case "skuownershiprequest":

            // An owned SKU gets an IAP code built from the request value and the style's code
            // type, otherwise "skuremoved". The reply is "skuownershipresponse" with the style
            // name first and the response second.
            String sku = CommonDefs.skuByClockStyle.get(clockStyle);

            if (iapManager.hasOwnedItem(sku)) {
              CodeTypeEnum codeType = CommonDefs.codeTypeByClockStyle.get(clockStyle);

              response = iapKeyVerifier.getIapCode(value, codeType);
            } else {
              response = "skuremoved";
            }

            WhittakerMessage message =
                new WhittakerMessage("skuownershipresponse").with(clockStyle.name()).with(response);

            watchClients.sendToWatch(message);

            break;
        }

        // Runs after every id in this branch, including ids matched by no case, so any message
        // with two or more values broadcasts an update and returns true.
        broadcastUpdateRequested();

        bRetVal = true;
      }
    }

    return bRetVal;
  }

  /**
   * If the JSON parses, each feature's current value is stored as a string under its feature name,
   * and a repeated name keeps the last value in the list. A parse error is logged and leaves
   * nothing written, yet the empty edit is still applied.
   */
  private void storeSupportedFeatures(String sFeatures) {
    SupportedFeatures supportedFeatures = null;

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    sharedPref = getSharedPreferences(
            getPackageName(), Context.MODE_PRIVATE);

    editor = sharedPref.edit();

    try {
      supportedFeatures = SupportedFeatures.fromJSON(sFeatures);
    } catch (Exception e) {
      if (loggingEnabled) {
        Log.w(TAG, "OptionsPageHelper::refresh() error parsing JSON " +
                "from supported features from watch.", e);
      }
    }

    if (supportedFeatures != null) {
      List<SupportedFeature> featureList = supportedFeatures.getFeatures();

      for (SupportedFeature feature : featureList) {
        String featureName = feature.getFeatureName();
        String featureValue = feature.getCurrentValue();

        if (loggingEnabled) {
          Log.v(TAG, String.format("About to store [%s, %s]", featureName, featureValue));
        }

        editor.putString(featureName, featureValue);
      }
    }

    editor.apply();
  }

  /**
   * Goes through the application context's LocalBroadcastManager, so only receivers registered in
   * this process for UPDATE_REQUESTED receive it.
   */
  public void broadcastUpdateRequested() {
    Intent intent = new Intent(CommonDefs.UPDATE_REQUESTED);

    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
  }

}
