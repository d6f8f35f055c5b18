/*
 * Sorts strings by their pinyin. compare converts both sides with getFirstLetter, puts anything
 * that does not start with a Latin letter under #, and orders # after all letters.
 */
package com.torrelix.lib_common.utils;

import android.util.ArrayMap;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;

import java.util.Map;

/**
 *
 * @describe 根据字符串拼音排序
 */

public class PinyinUtils {

    /**
     * 比较字符串拼音
     * @param lhs
     * @param rhs
     * @return
     */
    public static int compare(String lhs, String rhs) {
        lhs = getFirstLetter(lhs);
        rhs = getFirstLetter(rhs);
        // #号放在最后
        if (rhs.equals("#")){
            // Two # entries tie, and a real letter on the left sorts before # on the right.
            return lhs.equals("#") ? 0 : -1;
        } else if (lhs.equals("#")) {
            return 1;
        }
        return lhs.compareTo(rhs);
    }

    /**
     * 获取小写拼音，如果首字母不是a～z，那么一律返回#
     * @param pinyin
     * @return
     */
    public static String getFirstLetter(String pinyin){
        if (pinyin == null || pinyin.trim().length() == 0){
            return "#";
        }
        //转换为拼音
        pinyin = convertToPinyin(pinyin);
        if (pinyin == null) return "#";
        //首字母是否是字母
        if (pinyin.substring(0, 1).matches("[a-zA-Z]")){
            // The whole converted string is returned in lower case, not only its first letter, so
            // compare orders by full pinyin with String.compareTo.
            return pinyin.toLowerCase();
        } else {
            return "#";
        }
    }

    /**
     * 转换拼音
     * @param pinyin
     * @return
     */
    private static String convertToPinyin(String pinyin){
        Pinyin.Config config = Pinyin.newConfig();
        // The dictionary gives these two words fixed readings before conversion; the library is
        // configured again on every call.
        config.with(new PinyinMapDict() {
            @Override
            public Map<String, String[]> mapping() {
                Map<String, String[]> map = new ArrayMap<>(2);
                map.put("重庆", new String[] { "CHONG", "QING" });
                map.put("长沙", new String[] { "CHANG", "SHA" });
                return map;
            }
        });
        Pinyin.init(config);
        return Pinyin.toPinyin(pinyin, ",");
    }
}
