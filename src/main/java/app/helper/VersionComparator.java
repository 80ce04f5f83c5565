package app.helper;

import app.core.util.StringUtils;

/**
 * 升级检测辅助类
 */
public class VersionComparator {
    /**
     * 比较 v1 和 v2
     *
     * @param v1
     * @param v2
     * @return v1 > v2 返回 1，v1=v2 返回 0，v1 < v2 返回 -1
     */
    public static int compareVersion(String v1, String v2) {
        int v1Int = StringUtils.toIntWithDefault(v1, -1);
        int v2Int = StringUtils.toIntWithDefault(v2, -1);
        if (v1Int >= 0 && v2Int >= 0) {
            if (v1Int > v2Int) return 1;
            if (v1Int < v2Int) return -1;
            // Then they are equal
            return 0;
        } else {
            int res = v1.compareTo(v2);
            if (res > 0) return 1;
            if (res < 0) return -1;
            // Then they are equal
            return 0;
        }
    }

    /**
     * 比较 v1 和 v2
     *
     * @param v1
     * @param v2
     * @return v1 > v2 返回 1，v1=v2 返回 0，v1 < v2 返回 -1
     */
    public static int compareVersionParts(String[] v1, String[] v2) {
        if (v1.length == v2.length) {
            for (int i = 0; i < v1.length; i++) {
                int res = compareVersion(v1[i], v2[i]);
                if (res == 0) continue;
                return res;
            }
            // Then they are equal
            return 0;
        } else if (v2.length > v1.length) {
            for (int i = 0; i < v1.length; i++) {
                int res = compareVersion(v1[i], v2[i]);
                if (res == 0) continue;
                return res;
            }
            // v2 has more parts, so v1 is lower
            return -1;
        } else {
            for (int i = 0; i < v2.length; i++) {
                int res = compareVersion(v1[i], v2[i]);
                if (res == 0) continue;
                return res;
            }
            // v1 has more parts, so v1 is higher
            return 1;
        }
    }

    public static int compareVersionStrings(String v1, String v2) {
        return compareVersionParts(v1.split("\\."), v2.split("\\."));
    }
}
