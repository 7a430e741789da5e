package com.bravalia.comms.icd;

import com.google.gson.annotations.Expose;

/**
 * Whether the watch takes photos as zip files (see WatchClients.processIcdResponse).
 */
public class ZipFileCapability {
	@Expose
	public boolean isSupported;
}
