/*
 * Stores string values in SharedPreferences encrypted with AES, using a key derived by PBKDF2 from
 * the device's Android ID (or a generated UUID kept in the same prefs file) and a caller-supplied
 * salt. putEncryptedSharedPref encrypts with AES/CFB and records that mode under a per-key entry,
 * plus a last-update timestamp. getDecryptedSharedPref reads that entry back to choose the cipher,
 * falling back to plain "AES" when none was recorded. Every entry lives in the one prefs file
 * named by the builder, and failures are logged when enabled and turned into empty strings or
 * defaults.
 */
package com.bravalia.common.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.bravalia.common.crypto.enums.CryptoModeEnum;
import com.bravalia.common.crypto.oss.Base64;

import java.security.spec.KeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	/**
	 * Collects the context and optional overrides; fields left unset keep the defaults below, and
	 * build() copies them into a new Crypto.
	 */
	public static class Builder {

		private Context context;
		private String sharedPrefsName = "com.bravalia.photowear";
		private String lastIapUpdateTimeKey = "com.bravalia.crypto.lastiapupdatetime";
		private boolean logEnabled = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Crypto build() {
			return new Crypto(this);
		}

		public Builder lastIapUpdateTimeKey(String lastIapUpdateTimeKey) {
			this.lastIapUpdateTimeKey = lastIapUpdateTimeKey;
			return this;
		}

		public Builder logEnabled(boolean log) {
			this.logEnabled = log;
			return this;
		}

		public Builder sharedPrefsName(String sharedPrefsName) {
			this.sharedPrefsName = sharedPrefsName;
			return this;
		}
	}

	/**
	 * Prefix of the per-key mode entries; the full pref key is this prefix, a dot and the value's
	 * key, e.g. key "token" gives CRYPTO_MODE + ".token".
	 */
	public static final String CRYPTO_MODE = "com.bravalia.cryptomode";
	private Context context;
	private String sharedPrefsName;
	private String lastIapUpdateTimeKey;
	private boolean logEnabled;

	public Crypto(Builder builder) {
		context = builder.context;
		sharedPrefsName = builder.sharedPrefsName;
		lastIapUpdateTimeKey = builder.lastIapUpdateTimeKey;
		logEnabled = builder.logEnabled;
	}

	/**
	 * Tries ID sources in order: live Android ID, then the stored ID, then a freshly generated
	 * UUID. The fallback is also taken when derivation from a readable live ID fails. A null
	 * result makes SecretKeySpec throw inside encrypt or decrypt, which catch it.
	 */
	@SuppressLint("TrulyRandom")
	private byte[] deriveKey(String salt) {
		byte result[] = null;

		// Try to get the android ID first
		// Will return null if it cannot be read
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null && androidId.length() > 0) {
			// Derive AES key from android ID and the supplied salt
			result = deriveAesKey(androidId, salt);
		}

		// If we couldn't get the android ID
		if (result == null) {
			// Check we've previously stored it
			if (hasStoredAndroidId()) {
				// Use the stored ID
				result = deriveAesKey(getStoredAndroidId(), salt);
			} else {
				// generate a new ID, store it and use that
				result = deriveAesKey(generateAndroidId(), salt);
			}
		}

		return result;
	}

	// Returns a decrypted string value from shared prefs given a key
	public String getDecryptedSharedPref(String key, String salt, String defaultValue) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
		String encValue = prefs.getString(key, defaultValue);
		String result = defaultValue;

		// If value isn't the default setting
		if (!encValue.equals(defaultValue)) {
			try {
				result = decrypt(salt, encValue, key);
			} catch (Exception e) {
				if (logEnabled)
					Log.d("Crypto", "Caught exception", e);
				// decrypt catches its own exceptions and returns "", so an unreadable value
				// usually comes back as an empty string rather than the default.
				result = defaultValue;
			}
		}
		return result;
	}

	// Puts a value in encrypted format to shared pref given a specific key
	public void putEncryptedSharedPref(String key, String salt, String value) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// encrypt returns "" on failure, and that empty string is what gets stored; it also writes
		// this key's mode entry.
		String encValue = encrypt(salt, value, key);
		editor.putString(key, encValue);
		// The timestamp is refreshed on every write, whether or not encryption succeeded.
		editor.putLong(lastIapUpdateTimeKey, System.currentTimeMillis());
		editor.apply();
	}

	// store android ID
	private void storeAndroidId(String id) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("androidId", id);
		editor.apply();
	}

	/**
	 * PBKDF2-HMAC-SHA1 with 1000 iterations and 128 output bits yields 16 bytes, i.e. an AES-128
	 * key; the same ID and salt always give the same key. Returns null if derivation throws.
	 */
	@SuppressLint("TrulyRandom")
	private byte[] deriveAesKey(String id, String salt) {
		byte[] finalkey = null;
		// getBytes() uses the platform default charset, so the derived key depends on it.
		byte[] saltBytes = salt.getBytes();
		try {
			final int iterations = 1000;
			char[] securePass = id.toCharArray();

			// Generate a 128-bit key
			final int outputKeyLength = 128;

			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			KeySpec keySpec = new PBEKeySpec(securePass, saltBytes, iterations, outputKeyLength);
			SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
			byte[] keyBytes = secretKey.getEncoded();
			SecretKey key = new SecretKeySpec(keyBytes, "AES");
			finalkey = key.getEncoded();
		} catch (Exception e) {
			if (logEnabled)
				Log.d("Crypto", "Caught exception", e);
			finalkey = null;
		}
		return finalkey;
	}

	@SuppressLint("TrulyRandom")
	private String encrypt(String salt, String value, String cryptoKey) {
		byte[] raw = null;
		byte[] clear = null;
		String enc = "";

		raw = deriveKey(salt);
		try {
			clear = value.getBytes("UTF-8");
			final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			// The mode is recorded before the cipher is built, so it stays saved even if
			// encryption then fails.
			saveCryptoMode(CryptoModeEnum.AES_CFB_NOPADDING, context, cryptoKey);
			final Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
			// decrypt builds the same fresh 16-byte IV; changing one without the other makes
			// stored values unreadable.
			IvParameterSpec ivspec = new IvParameterSpec(new byte[16]);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
			// CFB without padding keeps the length, e.g. the 5-byte "hello" becomes 5 cipher bytes
			// and 8 Base64 characters.
			enc = Base64.encode(cipher.doFinal(clear));
		} catch (Exception e) {
			if (logEnabled)
				Log.d("Crypto", "Caught exception", e);
			enc = "";
		}
		return enc;
	}

	private String generateAndroidId() {
		String id = UUID.randomUUID().toString();
		storeAndroidId(id);
		return id;
	}

	/**
	 * The literal "null" is the sentinel for "no ID stored".
	 */
	private String getStoredAndroidId() {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
		return prefs.getString("androidId", "null");
	}

	private boolean hasStoredAndroidId() {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
		// True unless the entry is absent or holds the literal "null".
		return !prefs.getString("androidId", "null").equals("null");
	}

	@SuppressLint("GetInstance")
	private String decrypt(String salt, String value, String cryptoKey) {
		byte[] raw = null;
		byte[] encbyte = null;
		String clear = "";

		raw = deriveKey(salt);

		try {
			encbyte = Base64.decode(value);
			final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher;
			// Values with no mode entry fall back to AES via getCryptoMode's default and take the
			// provider's default "AES" transformation with no IV.
			if (getCryptoMode(context, cryptoKey) == CryptoModeEnum.AES_CFB_NOPADDING) {
				cipher = Cipher.getInstance("AES/CFB/NoPadding");
				IvParameterSpec ivspec = new IvParameterSpec(new byte[16]);
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
			} else {
				cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			}
			clear = new String(cipher.doFinal(encbyte), "UTF-8");
		} catch (Exception e) {
			if (logEnabled)
				Log.d("Crypto", "Caught exception", e);
			clear = "";
		}
		return clear;
	}

	private CryptoModeEnum getCryptoMode(Context context, String cryptoKey) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
		// Reads the mode saved by saveCryptoMode under the same prefix-dot-key name.
		String value = prefs.getString(CRYPTO_MODE + "." + cryptoKey, CryptoModeEnum.AES.name());
		return CryptoModeEnum.getValue(value);
	}

	private void saveCryptoMode(CryptoModeEnum cryptoModeEnum, Context context, String cryptoKey) {
		SharedPreferences prefs = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CRYPTO_MODE + "." + cryptoKey, cryptoModeEnum.name());
		editor.apply();
	}

}
