package cn.daltedex.colibrow.incomingcall.utils;

import java.util.Arrays;
import java.util.List;

/**
 * The call-screen styles. GIF styles are downloaded from the CDN under their source name; "Move"
 * and "Technology" are drawn by their own views; the rest spurt the drawable "icon_" + source name.
 * A style with lock days opens that many days after the first start (see CallTimeUtils).
 */
public enum CallViewStyleEnum {
    Love("Love", "love", false, 0),
    Technology("Technology", "technology", false, 0),
    Move("Move", "move", false, 0),
    Neon("Neon", "neon", true, 0),
    Star("Star", "star", false, 1),
    Galaxy("Galaxy", "galaxy", true, 2),
    Music("Music", "music", false, 3),
    Rainbow("Rainbow", "rainbow", true, 5),
    Ocean("Ocean", "ocean", true, 7);

    private final String title;
    private final String sourceName;
    private final boolean gif;
    private final int lockDays;

    CallViewStyleEnum(String title, String sourceName, boolean gif, int lockDays) {
        this.title = title;
        this.sourceName = sourceName;
        this.gif = gif;
        this.lockDays = lockDays;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceName() {
        return sourceName;
    }

    public boolean isGif() {
        return gif;
    }

    /** Whether the style comes with a day lock at all. */
    public boolean isInitLocked() {
        return lockDays > 0;
    }

    /** Days the style is defined to stay locked after the first start. */
    int getLockDays() {
        return lockDays;
    }

    /** Days left until the style opens; 0 once it is open. */
    public int getLockedDays() {
        if (!isInitLocked()) {
            return 0;
        }
        return (int) Math.max(0, lockDays - CallTimeUtils.getElapsedDays());
    }

    /** The new page: every style. */
    public static List<CallViewStyleEnum> getLists() {
        return Arrays.asList(values());
    }

    /** The hot page. */
    public static List<CallViewStyleEnum> getHotLists() {
        return Arrays.asList(Galaxy, Love, Neon, Technology, Rainbow, Move);
    }

    /** The style of that title; Love, the default style, when there is none. */
    public static CallViewStyleEnum getStyleByTitle(String title) {
        for (CallViewStyleEnum style : values()) {
            if (style.title.equals(title)) {
                return style;
            }
        }
        return Love;
    }

    /** Days until the next still-locked style opens; Integer.MAX_VALUE when none is left. */
    public static int getLastUnlockDays() {
        int days = Integer.MAX_VALUE;
        for (CallViewStyleEnum style : values()) {
            int left = style.getLockedDays();
            if (left > 0 && left < days) {
                days = left;
            }
        }
        return days;
    }
}
