/*
 * Six code types, each holding a fixed six-character string; IapKeyVerifier walks them in
 * declaration order.
 */
package com.bravalia.unicornwear;

public enum CodeTypeEnum {
	UNICORN_SETTINGS("d4v1dw"),
	SANTA_WEAR("m1ce4l"),
	CUPID_WEAR("p4hl3y"),
	BUNNY_WEAR("k0alas"),
	SURFER_WEAR("m4ggi3"),
	GHOST_WEAR("h4rl3y");

	private final String value;

	CodeTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
