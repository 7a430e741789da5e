/*
 * Wraps a list of SupportedFeature objects as one JSON document under the key a, converted by Gson
 * in fromJSON and toJSON, with Builder collecting features one at a time.
 */
package com.bravalia.comms.features;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SupportedFeatures {

	/**
	 * Starts empty, so the list is non-null when a builder adds nothing or the JSON lacks an a
	 * key, as Gson keeps this initializer when it has a no-argument constructor.
	 */
	@SerializedName("a")
	@Expose
	private List<SupportedFeature> supportedFeatures = new ArrayList<>();

	public static SupportedFeatures fromJSON(String json) throws JsonSyntaxException {
		return new GsonBuilder().create().fromJson(json, SupportedFeatures.class);
	}

	public List<SupportedFeature> getFeatures() {
		return supportedFeatures;
	}

	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	private SupportedFeatures() {
	}

	private SupportedFeatures(Builder builder) {
		// A builder given no feature keeps the empty list.
		if (builder.supportedFeatures != null) {
			supportedFeatures = builder.supportedFeatures;
		}
	}

	public static class Builder {
		private List<SupportedFeature> supportedFeatures;

		public SupportedFeatures build() {
			return new SupportedFeatures(this);
		}

		public Builder with(SupportedFeature supportedFeature) {
			if (null == supportedFeatures) {
				supportedFeatures = new ArrayList<>();
			}
			supportedFeatures.add(supportedFeature);
			return this;
		}
	}
}
