/*
 * Bundles a device id with a list of log entries as JSON through Gson, assembled by a Builder that
 * appends entries one at a time.
 */
package com.bravalia.entities.logging;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LogMessage {
	@SerializedName("deviceId")
	@Expose
	String deviceId;

	@SerializedName("logEntries")
	@Expose
	List<LogEntry> logEntries;

	public static LogMessage fromJSON(String json) throws JsonSyntaxException {
		return new GsonBuilder().create().fromJson(json, LogMessage.class);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public List<LogEntry> getLogEntries() {
		return logEntries;
	}

	public String toJSON() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * The builder's list is taken by reference, so entries added to the same builder after build()
	 * show up in the built message.
	 */
	private LogMessage(Builder builder) {
		deviceId = builder.deviceId;
		logEntries = builder.logEntries;
	}

	public static class Builder {
		private String deviceId;
		private List<LogEntry> logEntries;

		public LogMessage build() {
			return new LogMessage(this);
		}

		public Builder with(LogEntry logEntry) {
			// Created on the first entry, so a message built without entries has a null list,
			// which toJSON then leaves out.
			if (null == logEntries) {
				logEntries = new ArrayList<>();
			}

			logEntries.add(logEntry);
			return this;
		}

		public Builder with(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}
	}
}
