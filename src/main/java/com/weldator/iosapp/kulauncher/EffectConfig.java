/*
 * Loads the page-animation, scene-mode and edit-state effect choices from preferences into static
 * fields. Each stored string is checked against the matching resource array of allowed values, and
 * the resource default is used when the string is missing or not listed. The effect name constants
 * are the strings those choices are compared with, and getPageAnimId turns the page animation into
 * a numeric id. loadSettings must run before the getters, because the fields are null until then
 * and getPageAnimId calls equals on its field.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

final public class EffectConfig {

	/*
	 * Page Animation Effect
	 */
	public static String effectDefault = "Default";
	/**
	 * getPageAnimId compares the stored choice with these strings by equals, so a page effect gets
	 * a non-zero id only when its text matches exactly; Default, or any name not listed there,
	 * maps to 0.
	 */
	public static String effectRotate = "Rotate";
	public static String effectBulldoze = "Bulldoze";
	public static String effectWindmill = "Windmill";
	public static String effectCube = "Cube";
	public static String effectScale = "Scale";
	public static String effectFlip = "Flip";
	public static String effectCrossFlip = "Cross_Flip";
	public static String effectFade = "Fade";
	public static String effectSnake = "Snake";
	public static String effectDomino = "Domino";
	public static String effectSlice = "Slice";
	public static String effectStack = "Stack";
	public static String effectSingleRandom = "SingleRandom";
	public static String effectChariot = "Chariot";
	public static String effectCylinder = "Cylinder";
	public static String effectSphere = "Sphere";
	public static String effectFerrisWheel = "Ferris_Wheel";
	public static String effectGathering = "Gathering";

	public static String effectTingle = "Tingle";
	public static String effectBreathe = "Breathe";
	public static String effectTwinkle = "Twinkle";
	public static String effectNone = "None";

	public static String effectSnow = "Snow";
	public static String effectRain = "Rain";

	public static String effectBubble = "Bubble";
	public static String effectStar = "Star";

	/*
	 * config scene mode
	 */
	private static String sceneMode;
	/*
	 * config page animation effect
	 */
	private static String pageAnim;
	/*
	 * config edit state effect
	 */
	private static String editStateEffect;

	/**
	 * Keys into the conf_gesture_setting preferences; getGestureSetting falls back to 0, 1, 2 and
	 * 3 for these four keys, in this order, when nothing is stored.
	 */
	public static String appDrawerUpKey = "appdrawer_up";
	public static String workspaceTwoUpKey = "workspace_two_up";
	public static String workspaceTwoDownKey = "workspace_two_down";
	public static String doubleClickKey = "double_click";

	public static void loadSettings(Context context) {

		pageAnim = readValidatedPref(context, "conf_page_anim",
				context.getString(R.string.default_page_anim).toString());

		sceneMode = readValidatedPref(context, "conf_scene_mode",
				context.getString(R.string.default_scene_mode).toString());

		editStateEffect = readValidatedPref(context, "conf_edit_status_ef",
				context.getString(R.string.default_edit_state_ef).toString());
	}

	/**
	 * Only the three keys passed by loadSettings select an allowed-values array, so callers must
	 * use one of them; the stored value is returned only if some entry of that array equals it.
	 */
	private static String readValidatedPref(Context context, String key,
			String defaultVal) {

		boolean effectValid = false;
		String effect = PreferenceUtil.getStringOr(context, key, defaultVal);
		int arrayId = 0;

		if (key.equals("conf_page_anim")) {
			arrayId = R.array.entryValues_page_anim;
		} else if (key.equals("conf_scene_mode")) {
			arrayId = R.array.entryValues_scene_mode;
		} else if (key.equals("conf_edit_status_ef")) {
			arrayId = R.array.entryValues_edit_effect;
		}

		String[] effectArray = context.getResources().getStringArray(arrayId);

		for (int i = 0; i < effectArray.length; i++) {
			// A null stored value leaves effectValid false, so defaultVal is returned; likewise a
			// stored name that no array entry equals yields defaultVal.
			if (effect == null)
				break;
			if (effectArray[i].equals(effect)) {
				effectValid = true;
				break;
			}
		}

		return effectValid ? effect : defaultVal;
	}

	public static String getPageAnim() {
		return pageAnim;
	}

	/**
	 * Ids are not in declaration order: Cross_Flip is 7 and Fade 8, Domino 10, Slice 11 and Stack
	 * 12.
	 */
	public static int getPageAnimId() {
		String eff = pageAnim;
		if (eff.equals(effectRotate)) {
			return 1;
		} else if (eff.equals(effectBulldoze)) {
			return 2;
		} else if (eff.equals(effectWindmill)) {
			return 3;
		} else if (eff.equals(effectCube)) {
			return 4;
		} else if (eff.equals(effectScale)) {
			return 5;
		} else if (eff.equals(effectFlip)) {
			return 6;
		} else if (eff.equals(effectFade)) {
			return 8;
		} else if (eff.equals(effectCrossFlip)) {
			return 7;
		} else if (eff.equals(effectSnake)) {
			return 9;
		} else if (eff.equals(effectStack)) {
			return 12;
		} else if (eff.equals(effectSlice)) {
			return 11;
		} else if (eff.equals(effectDomino)) {
			return 10;
		} else if (eff.equals(effectSingleRandom)) {
			return 13;
		} else if (eff.equals(effectChariot)) {
			return 14;
		} else if (eff.equals(effectCylinder)) {
			return 15;
		} else if (eff.equals(effectSphere)) {
			return 16;
		} else if (eff.equals(effectFerrisWheel)) {
			return 17;
		} else if (eff.equals(EffectConfig.effectGathering)) {
			return 18;
		}
		return 0;
	}

	public static String getEditStateEffect() {
		return editStateEffect;
	}

	/**
	 * The -1 read default, or any negative stored value, triggers the per-key fallback; e.g.
	 * double_click unset gives 3, a stored 5 gives 5, and an unknown key with nothing stored gives
	 * -1.
	 */
	public static int getGestureSetting(Context context, String key) {

		int getSetting = context.getSharedPreferences("conf_gesture_setting",
				Context.MODE_PRIVATE).getInt(key, -1);

		if (getSetting < 0) {
			if (key.equals(appDrawerUpKey)) {
				return 0;
			} else if (key.equals(workspaceTwoUpKey)) {
				return 1;
			} else if (key.equals(workspaceTwoDownKey)) {
				return 2;
			} else if (key.equals(doubleClickKey)) {
				return 3;
			}
		}
		return getSetting;
	}
}
