package com.util;

public class ConstVar {

	/** Name parts, matched ignoring case, that mark a speaker box's own Wi-Fi network. */
	public static final String[] SPEAKER_SUFIX_NAMES = { "TeanaCloud", "Omayrow" };
}
