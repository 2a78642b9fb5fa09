package com.melrevik.os.push.medium;

import java.util.List;

/**
 * Targeting conditions of a push. A condition that is null (or 0 for the int fields) is not
 * checked.
 */
public class AccuratePush {

    /**
     * 1 targets users inactive for more than {@link #silentDay} days, 2 users active within them.
     */
    public int silentUser;

    public int silentDay;

    public AreaBean area;

    public StringValueBean resolution;

    public StringValueBean locPackageName;

    public IntValueBean androidOs;

    public IntValueBean zsVersion;

    public StringValueBean channel;

    public StringValueBean networkType;

    /**
     * 1 targets users who play the listed games, 2 users who do not.
     */
    public int gameUser;

    /**
     * A list of strings to match. operate 0 requires a match, 1 excludes one.
     */
    public static class StringValueBean {
        public int operate;
        public List<String> value;
    }

    /**
     * A list of numbers to match. operate 0 requires a listed value and 1 excludes the listed
     * values; 2 to 5 compare with the first value.
     */
    public static class IntValueBean {
        public int operate;
        public List<Integer> value;
    }

    /**
     * Areas to match. operate 0 requires a match, 1 excludes one.
     */
    public static class AreaBean {
        public int operate;
        public List<AreaValueBean> value;

        /**
         * One area: type 1 is a province, type 2 a city.
         */
        public static class AreaValueBean {
            public int type;
            public String name;
        }
    }
}
