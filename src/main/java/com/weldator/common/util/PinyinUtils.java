package com.weldator.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.List;

/**
 * Spells Chinese characters in toneless lower-case pinyin (pinyin4j), so that app names sort and
 * search by their spelling: "微信" sorts as "wei xin", under W.
 */
public final class PinyinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinUtils() {
    }

    /** The first reading of a Chinese character, or null for any other character. */
    private static String pinyinOf(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /** The text with each Chinese character replaced by its pinyin; other characters stay. */
    public static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String pinyin = pinyinOf(c);
            sb.append(pinyin == null ? String.valueOf(c) : pinyin);
        }
        return sb.toString();
    }

    /**
     * The lower-case sort key of the text, its parts joined by spaces: each Chinese character's
     * pinyin is one part, each run of other characters between spaces another. The parts are
     * added to outParts.
     */
    public static String getSortKey(String text, List<String> outParts) {
        StringBuilder key = new StringBuilder();
        StringBuilder word = new StringBuilder();
        for (char c : text.toCharArray()) {
            String pinyin = pinyinOf(c);
            if (pinyin == null && !Character.isWhitespace(c)) {
                word.append(Character.toLowerCase(c));
                continue;
            }
            addPart(key, word, outParts);
            if (pinyin != null) {
                word.append(pinyin);
                addPart(key, word, outParts);
            }
        }
        addPart(key, word, outParts);
        return key.toString();
    }

    private static void addPart(StringBuilder key, StringBuilder word, List<String> outParts) {
        if (word.length() > 0) {
            key.append(key.length() == 0 ? "" : " ").append(word);
            outParts.add(word.toString());
            word.setLength(0);
        }
    }
}
