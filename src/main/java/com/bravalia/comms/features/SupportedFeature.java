/*
 * Describes one feature as a name, a list of allowed string values, the value in use and a hide
 * flag, read and written by Gson under the keys a, b, c and should_hide. Instances come from Gson
 * or from Builder, whose fields are handed over by reference.
 */
package com.bravalia.comms.features;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SupportedFeature {

	@SerializedName("a")
	@Expose
	String featureName;

	@SerializedName("b")
	@Expose
	List<String> supportedValues;

	@SerializedName("c")
	@Expose
	String currentValue;

	@SerializedName("should_hide")
	@Expose
	boolean shouldHide;

	public String getCurrentValue() {
		return currentValue;
	}

	public String getFeatureName() {
		return featureName;
	}

	public List<String> getSupportedValues() {
		return supportedValues;
	}

	public boolean shouldHide() {
		return shouldHide;
	}

	private SupportedFeature() {
	}

	/**
	 * Takes the builder's list itself, not a copy, so values added to the same builder after
	 * build() also appear in the built feature.
	 */
	private SupportedFeature(Builder builder) {
		featureName = builder.featureName;
		supportedValues = builder.supportedValues;
		currentValue = builder.currentValue;
		shouldHide = builder.shouldHide;
	}

	public static class Builder {
		private String featureName;
		private List<String> supportedValues;
		private String currentValue;
		private boolean shouldHide;

		public SupportedFeature build() {
			return new SupportedFeature(this);
		}

		public Builder withCurrentValue(String currentValue) {
			this.currentValue = currentValue;
			return this;
		}

		public Builder withFeatureName(String featureName) {
			this.featureName = featureName;
			return this;
		}

		public Builder withHide(boolean shouldHide) {
			this.shouldHide = shouldHide;
			return this;
		}

		public Builder withSupportedValue(String value) {
			// The list is made only on the first value, so a feature built without any
			// withSupportedValue call has a null list, not an empty one.
			if (null == supportedValues) {
				supportedValues = new ArrayList<>();
			}
			supportedValues.add(value);

			return this;
		}
	}
}
