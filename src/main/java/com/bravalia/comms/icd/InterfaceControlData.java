/*
 * Carries a device id with version and zip-file capability objects as JSON, built either by Gson
 * from text or by a Builder whose three overloaded with methods each set one field, picked by
 * argument type.
 */
package com.bravalia.comms.icd;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterfaceControlData {
	@Expose
	public VersionData versionData;
	@Expose
	public ZipFileCapability zipFileCapability;
	@SerializedName("deviceId")
	@Expose
	public String deviceId;

	public static InterfaceControlData fromJSON(String json) throws JsonSyntaxException {
		return new GsonBuilder().create().fromJson(json, InterfaceControlData.class);
	}

	/**
	 * Null fields are omitted because a default Gson does not write nulls, so a Builder given only
	 * a device id yields just the deviceId key.
	 */
	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	private InterfaceControlData() {
	}

	private InterfaceControlData(Builder builder) {
		versionData = builder.versionData;
		zipFileCapability = builder.zipFileCapability;
		deviceId = builder.deviceId;
	}

	public static class Builder {
		private VersionData versionData;

		private ZipFileCapability zipFileCapability;

		private String deviceId;

		public InterfaceControlData build() {
			return new InterfaceControlData(this);
		}

		public Builder with(VersionData versionData) {
			this.versionData = versionData;
			return this;
		}

		public Builder with(ZipFileCapability zipFileCapability) {
			this.zipFileCapability = zipFileCapability;
			return this;
		}

		public Builder with(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}
	}
}
