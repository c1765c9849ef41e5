/*
 * Caches Typefaces by asset path in a static map for the life of the process.
 */
package pl.tellezo.android.utils.graphics;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the assets once and hands the same Typeface to every later caller.
 */
public final class TypefaceFactory {
	private static final Map<String, Typeface> sTypefaces = new HashMap<String, Typeface>();

	private TypefaceFactory() {
	}

	/**
	 * Synchronized so two threads can't create the same font twice; the context is only used the
	 * first time a path is loaded.
	 */
	public static synchronized Typeface get(Context context, String assetPath) {
		Typeface typeface = sTypefaces.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			sTypefaces.put(assetPath, typeface);
		}
		return typeface;
	}
}
