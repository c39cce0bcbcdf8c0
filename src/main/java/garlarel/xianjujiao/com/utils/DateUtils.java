package garlarel.xianjujiao.com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 时间戳（秒）转为 yyyy-MM-dd HH:mm
     */
    public static String dateFormatTwo(String time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
    }
}
