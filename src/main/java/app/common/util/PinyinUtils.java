/*
 * Turns Chinese text into comma-separated pinyin and orders strings by that pinyin. toPinyin
 * reconfigures the library's global state with a two-entry dictionary on every call.
 * getPinyinInitial lowercases the converted text, or gives "#" when the text is blank or its
 * pinyin starts with a non-letter. comparePinyin compares those results and sorts "#" after every
 * letter.
 */
package app.common.util;

import android.util.ArrayMap;

import java.util.Map;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;

public class PinyinUtils {

    /**
     * 汉字转拼音
     */
    public static String toPinyin(String text) {
        Pinyin.Config globalConfigBuilder = Pinyin.newConfig();
        globalConfigBuilder.with(new PinyinMapDict() {
            @Override
            public Map<String, String[]> mapping() {
                Map<String, String[]> dictionary = new ArrayMap<>(2);
                dictionary.put("重庆", new String[]{"CHONG", "QING"});
                dictionary.put("长沙", new String[]{"CHANG", "SHA"});
                return dictionary;
            }
        });
        // init replaces the library's global config on each call, so this two-entry dictionary
        // overrides any config set elsewhere.
        Pinyin.init(globalConfigBuilder);

        // With these entries, 重庆 becomes CHONG,QING.
        return Pinyin.toPinyin(text, ",");
    }

    /**
     * 比较两个字符串的拼音大小
     * 正数代表text1大
     */
    public static int comparePinyin(String text1, String text2) {
        text1 = getPinyinInitial(text1);
        text2 = getPinyinInitial(text2);

        // Texts without a letter initial always sort last. When both are '#', 0 is returned.
        if (text2.equals("#")) {
            return text1.equals("#") ? 0 : -1;
        }
        if (text1.equals("#")) {
            return 1;
        }

        // Both values are lowercase pinyin here, so this is plain String order. For example,
        // "chang,sha" sorts before "chong,qing".
        return text1.compareTo(text2);
    }

    /**
     * 获取文本的小写拼音，首字符不是字母时返回#
     */
    public static String getPinyinInitial(String text) {
        if (text == null || text.trim().length() == 0) {
            return "#";
        }
        text = toPinyin(text);
        if (text == null) {
            return "#";
        }
        // Only the first character decides. "1abc" gives "#", and so does text with a leading
        // space, because only the blank check trims.
        String s = text.substring(0, 1);
        if (s.matches("[a-zA-Z]")) {
            return text.toLowerCase();
        } else {
            return "#";
        }
    }
}
