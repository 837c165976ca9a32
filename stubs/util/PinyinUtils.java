package util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Stand-in for the pinyin helper: hands on to pinyin4j. Chinese characters become
 * their first reading without tones; other characters stay as they are.
 */
public class PinyinUtils {
    public static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** Full pinyin, e.g. "微信" gives "weixin". */
    public static String toPinyin(String text) {
        return convert(text, false, "");
    }

    /** Initials, e.g. "微信" gives "wx". */
    public static String toInitials(String text) {
        return convert(text, true, "");
    }

    /** Syllables separated by spaces, e.g. "微信" gives "wei xin". */
    public static String toSpacedPinyin(String text) {
        return convert(text, false, " ");
    }

    public static String convert(String text, boolean initials, String separator) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings == null || readings.length == 0) {
                builder.append(c);
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(initials ? readings[0].substring(0, 1) : readings[0]);
        }
        return builder.toString();
    }
}
