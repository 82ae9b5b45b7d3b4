package lunar;

/**
 * Chinese lunisolar calendar table for the lunar years 1900-2100 and the solar-to-lunar
 * conversion. lunarYearInfo[y - 1900] holds the leap month in bits 20-23 (0 for none), the sizes
 * of the year's months in order (leap month at its place) from bit 19 down (1 = 30 days,
 * 0 = 29 days), the solar month of the lunar new year in bits 5-6 and its day in bits 0-4.
 */
public final class LunarTable {

    public static final int[] lunarYearInfo = {
            0x84b6bf, 0x04ae53, 0x0a5748, 0x5526bd, 0x0d2650, 0x0d9544, 0x46aab9, 0x056a4d, 0x09ad42, 0x24aeb6,
            0x04ae4a, 0x6a4dbe, 0x0a4d52, 0x0d2546, 0x5d52ba, 0x0b544e, 0x0d6a43, 0x396d37, 0x095b4b, 0x749bc1,
            0x049754, 0x0a4b48, 0x6b25bc, 0x06a550, 0x06d445, 0x4adab8, 0x02b64d, 0x095742, 0x2497b7, 0x04974a,
            0x664b3e, 0x0d4a51, 0x0ea546, 0x56d4ba, 0x05ad4e, 0x02b644, 0x393738, 0x092e4b, 0x7c96bf, 0x0c9553,
            0x0d4a48, 0x6da53b, 0x0b554f, 0x056a45, 0x4aadb9, 0x025d4d, 0x092d42, 0x2c95b6, 0x0a954a, 0x7b4abd,
            0x06ca51, 0x0b5546, 0x555abb, 0x04db4e, 0x025b44, 0x392bb8, 0x052b4c, 0x8a953f, 0x0e9552, 0x06aa48,
            0x6ad53c, 0x0ab54f, 0x04b645, 0x4a5739, 0x0a574d, 0x052642, 0x3e9335, 0x0d9549, 0x75aabe, 0x056a51,
            0x096d46, 0x54aebb, 0x04ad4f, 0x0a4d43, 0x4d26b7, 0x0d254b, 0x8d52bf, 0x0b5452, 0x0b6a47, 0x696d3c,
            0x095b50, 0x049b45, 0x4a4bb9, 0x0a4b4d, 0xab25c2, 0x06a554, 0x06d449, 0x7ada3d, 0x0ab651, 0x095746,
            0x5497bb, 0x04974f, 0x064b44, 0x36a537, 0x0ea54a, 0x86b2bf, 0x05ac53, 0x0ab647, 0x59373c, 0x092e50,
            0x0c9645, 0x4d4ab8, 0x0d4a4c, 0x0da541, 0x25aab6, 0x056a49, 0x7aadbd, 0x025d52, 0x092d47, 0x5c95ba,
            0x0a954e, 0x0b4a43, 0x4b6537, 0x0ad54a, 0x955abf, 0x04ba53, 0x0a5b48, 0x652bbc, 0x052750, 0x0a9345,
            0x474ab9, 0x06aa4c, 0x0ad541, 0x24dab6, 0x04b64a, 0x6a573d, 0x0a4f51, 0x052647, 0x5e933a, 0x0d524d,
            0x0daa42, 0x36b537, 0x096d4b, 0xb4aebf, 0x04ad53, 0x0a4d48, 0x6d25bc, 0x0d254f, 0x0d5244, 0x5daa38,
            0x0b5a4c, 0x056d41, 0x24adb6, 0x049b4a, 0x7a4bbe, 0x0a4b51, 0x0aa546, 0x5b52ba, 0x06d24e, 0x0ada42,
            0x355b37, 0x09374b, 0x8497c1, 0x049753, 0x064b48, 0x66a53c, 0x0ea54f, 0x06b244, 0x4ab638, 0x0aae4c,
            0x092e42, 0x3c9735, 0x0c9649, 0x7d4abd, 0x0d4a51, 0x0da545, 0x55aaba, 0x056a4e, 0x0a6d43, 0x452eb7,
            0x092d4b, 0x8a95bf, 0x0a9553, 0x0b4a47, 0x6b553b, 0x0ad54f, 0x055a45, 0x4a5d38, 0x0a5b4c, 0x052b42,
            0x3a93b6, 0x069349, 0x7729bd, 0x06aa51, 0x0ad546, 0x54daba, 0x04b64e, 0x0a5743, 0x452738, 0x0d164a,
            0x8e933e, 0x0d5252, 0x0daa47, 0x66b53b, 0x056d4f, 0x04ae45, 0x4a4eb9, 0x0a2d4c, 0x0d1541, 0x2d92b5,
            0x0d5249, 
    };

    /** Days in the solar months before month i of a common year (index 0 to 12). */
    public static final int[] accumulatedSolarDays = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};

    /** Days from 1 January 1970 to the given solar date (proleptic Gregorian). */
    private static long epochDay(int y, int m, int d) {
        long yy = m <= 2 ? y - 1 : y;
        long era = Math.floorDiv(yy, 400);
        long yoe = yy - era * 400;
        long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /** Number of months (12 or 13) of the lunar year. */
    private static int monthCount(int info) {
        return (info & 0xf00000) == 0 ? 12 : 13;
    }

    private static int yearDays(int info) {
        int days = 0;
        for (int i = 0, n = monthCount(info); i < n; i++) {
            days += (info & (0x80000 >> i)) == 0 ? 29 : 30;
        }
        return days;
    }

    /**
     * Converts a solar date (month 1-12) to {lunar year, lunar month 1-12, day 1-30, 1 when the
     * month is the leap month else 0}.
     */
    public static int[] solarToLunar(int year, int month, int day) {
        long offset = epochDay(year, month, day) - epochDay(1900, 1, 31);
        if (offset < 0) {
            // 1900-01-01 to 01-30 lie in the twelfth month (30 days) of lunar 1899
            return new int[]{1899, 12, (int) (30 + offset + 1), 0};
        }
        int lunarYear = 1900;
        while (lunarYear - 1900 < lunarYearInfo.length - 1 && offset >= yearDays(lunarYearInfo[lunarYear - 1900])) {
            offset -= yearDays(lunarYearInfo[lunarYear - 1900]);
            lunarYear++;
        }
        int info = lunarYearInfo[lunarYear - 1900];
        int leapMonth = (info & 0xf00000) >> 20;
        int position = 0;
        int monthDays = (info & 0x80000) == 0 ? 29 : 30;
        while (offset >= monthDays) {
            offset -= monthDays;
            position++;
            monthDays = (info & (0x80000 >> position)) == 0 ? 29 : 30;
        }
        // position counts months in order from 0; the leap month follows the month of its number
        int lunarMonth = position + 1;
        int isLeap = 0;
        if (leapMonth != 0 && position >= leapMonth) {
            lunarMonth = position;
            isLeap = position == leapMonth ? 1 : 0;
        }
        return new int[]{lunarYear, lunarMonth, (int) offset + 1, isLeap};
    }

    public static int[] toLunar(int year, int month, int day) {
        return solarToLunar(year, month, day);
    }
}
