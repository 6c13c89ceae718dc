/*
 * reshape runs ICU ArabicShaping in LETTERS_SHAPE mode over the whole string, and gives the input
 * back unchanged when shaping throws.
 */
package renraria.net.marasitebyan.util;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Joins Persian and Arabic letters into their presentation forms, for devices whose text
 * renderer does not shape them itself.
 */
public class ArabicUtilities {

	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
