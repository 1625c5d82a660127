package com.weldator.recommend.resource;

import android.content.Context;

/**
 * Looks up the launcher's resources by type and name, for the recommend code that names them
 * instead of reading R.
 */
public final class ResourceHelper {
	public static final String drawableType = "drawable";
	public static final String layoutType = "layout";
	public static final String idType = "id";
	public static final String animType = "anim";
	public static final String stringType = "string";

	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	/** Returns 0 when no resource has that name. */
	public static int getResourceId(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
