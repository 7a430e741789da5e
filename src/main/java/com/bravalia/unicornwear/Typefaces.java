/*
 * Loads typefaces from app assets and keeps each in a static map keyed by asset path, so later
 * calls for the same path reuse one object.
 */
package com.bravalia.unicornwear;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String assetPath) {
		synchronized (cache) {
			if (!cache.containsKey(assetPath)) {
				try {
					Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
					cache.put(assetPath, t);
				} catch (Exception e) {
					// A failed load is not cached, so a later call for the same path tries again.
					return null;
				}
			}
			return cache.get(assetPath);
		}
	}
}
