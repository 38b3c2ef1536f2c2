/*
 * Turns "#AARRGGBB" strings into AndEngine colors by parsing each two-digit hex pair and scaling
 * it from 0–255 down to 0–1.
 */
package ru.velronex.match_color.utils;

import org.andengine.util.color.Color;

import ru.velronex.networkLib.utils.log.Logger;

public class ColorUtil {

	private static final int SYSTEM_HEX = 16;
	private static final int COLOR_DIVIDER = 255;

	
	/**
	 * 
	 * @param argb
	 * @return color from android system values
	 */
	public static final Color createColorFromARGB(String argb) {
		
		// Input needs at least nine characters, and index 0 is skipped, so "#ff394264" gives a =
		// 0xff = 255 → 1.0 and r = 0x39 = 57 → about 0.224. Shorter input makes substring throw,
		// and non-hex digits make parseInt throw.
		float a = convertToAndEngineValue(Integer.parseInt(argb.substring(1, 3), SYSTEM_HEX));
		float r = convertToAndEngineValue(Integer.parseInt(argb.substring(3, 5), SYSTEM_HEX));
		float g = convertToAndEngineValue(Integer.parseInt(argb.substring(5, 7), SYSTEM_HEX));
		float b = convertToAndEngineValue(Integer.parseInt(argb.substring(7, 9), SYSTEM_HEX));
		
		// Color takes its channels in r, g, b, a order, while the string puts alpha first.
		return new Color(r, g, b, a);
	}
	
	/**
	 * 
	 * @param value
	 * @return converted value between 0 to 1
	 */
	private static final float convertToAndEngineValue(float value) {
		
		Logger.e(""+value);
		value = value/COLOR_DIVIDER;
		
		return value;
		
	}

}
