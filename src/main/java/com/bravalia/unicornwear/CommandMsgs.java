/*
 * Lowercase command-name strings gathered as constants in an abstract class, so the class cannot
 * be instantiated directly; none of the values contains a slash or a space.
 */
package com.bravalia.unicornwear;

public abstract class CommandMsgs {
	static public final String SKU_OWNERSHIP_RESPONSE = "skuownershipresponse";
	static public final String SKU_OWNERSHIP_REQUEST = "skuownershiprequest";
	static public final String SKU_REMOVED = "skuremoved";

	static public final String CLOCK_STYLE_CMD = "clockstyle";
	static public final String DATE_FORMAT_CMD = "dateformat";
	static public final String DATE_VISIBILITY_CMD = "datevisibility";
	static public final String TWENTY_FOUR_HOUR_CMD = "twentyfourhour";
	static public final String SET_ACTIVE_TIMEOUT_CMD = "timeouttime";

	public static final String FONT_SELECTED_CMD = "fontselected";

}
