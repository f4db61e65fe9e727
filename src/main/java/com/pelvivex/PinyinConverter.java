package com.pelvivex;

import java.util.List;

/**
 * 汉字与拼音对照表
 */
final public class PinyinConverter {

    static org.ahocorasick.a.a automaton = null;

    static PhraseTrie trie = null;
    static List<Object> phraseList = null;


    /**
     * The zero character 〇 lies outside the main CJK range, so it is handled on its own as "LING".
     */
    static public String toPinyin(char c) {
        if (isHanzi(c)) {
            if (c == '〇')
                return "LING";
            else
                return PinyinLookupTable.PINYIN_TABLE[getPinyinIndex(c)];
        } else {
            return String.valueOf(c);
        }
    }

    /**
     * A character counts as Hanzi when it falls in 4E00–9FA5 and has a nonzero pinyin index, or
     * when it is 〇.
     */
    static public boolean isHanzi(char c) {
        return (0x4E00 <= c && c <= 0x9FA5) && getPinyinIndex(c) > 0 //一般汉字的判断
                || '〇' == c; //〇的码值
    }

    /**
     * Index tables are split into blocks of 7000 code points, and the offset is rebased into the
     * matching block.
     */
    private static int getPinyinIndex(char c) {
        int code = c - 0x4E00;

        if (code >= 0 && code < 7000) {
            return lookupPinyinCode(PinyinTableOne.HIGH_BITS, PinyinTableOne.LOW_BYTES, code);
        } else if (7000 <= code && code < 14000) {
            code -= 7000;
            return lookupPinyinCode(PinyinTableTwo.HIGH_BITS, PinyinTableTwo.LOW_BYTES, code);
        } else {
            code -= 7000 * 2;
            return lookupPinyinCode(PinyinTableThree.HIGH_BITS, PinyinTableThree.LOW_BYTES, code);
        }
    }

    /**
     * The byte table holds the low 8 bits of each code, and the bitmap holds bit 8, so codes reach
     * up to 511. For example, a stored byte of 0x05 with its bit set gives 0x105, which is 261.
     */
    private static short lookupPinyinCode(byte[] bitmap, byte[] pinyinIndices, int index) {
        int byteIndex = index / 8;
        int bitIndex = index % 8;
        short pinyinCode = (short) (pinyinIndices[index] & 0x00FF);
        if ((bitmap[byteIndex] & PinyinLookupTable.BIT_MASKS[bitIndex]) != 0) {
            //有些位需要把存储的字节码的高第八位置一
            pinyinCode = (short) (pinyinCode | 0x0100);
        }
        return  pinyinCode;
    }

}
