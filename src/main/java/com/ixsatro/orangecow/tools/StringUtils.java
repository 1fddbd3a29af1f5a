package com.ixsatro.orangecow.tools;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatro.orangecow.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
    public static boolean isNummber(String content)
    {
        // True only when the whole text parses as an int, so "12a", "1.5" and values beyond int
        // range return false.
        boolean flag = false;
        if (!TextUtils.isEmpty(content))
        {
            try
            {
                Integer.parseInt(content);
                flag = true;
            } catch (NumberFormatException e)
            {
            }
        }
        return flag;
    }

    /**
     * 格式化视频时长 以左0去掉
     */
    public static String formatDurtion(String duration)
    {
        // For example, "00:03:25.120" is cut at the dot to "00:03:25", then the zero hour part and
        // its colon are dropped to give "03:25". "01:03:25" keeps its hour.
        if (TextUtils.isEmpty(duration))
        {
            duration = "00:00";
        } else
        {
            int idx = duration.indexOf(".");
            if (idx > 0)
            {
                duration = duration.substring(0, idx);
            }
            String[] time = duration.split(":");
            if (time != null && time.length > 2 && "00".equals(time[0]))
            {
                duration = duration.substring(3);
            }
        }
        return duration;
    }

    public static String getUserSignature(Context context, String signature)
    {
        return TextUtils.isEmpty(signature) ? context.getString(R.string.sign_tv) : Util.urlDecode(signature);
    }

    public static String getReprintComment(Context context, String repeat_info)
    {
        return TextUtils.isEmpty(repeat_info) ? context.getString(R.string.repeat) : Util.urlDecode(repeat_info);
    }

    public static String getAtAndNickByContent(String contnt, String nick)
    {
        // Null or empty parts become empty, so ("hi", null) gives "@:hi".
        return "@" + (TextUtils.isEmpty(nick) ? "" : nick) + ":" + (TextUtils.isEmpty(contnt) ? "" : contnt);
    }

    /**
     * 通过手机号获取格式化的手机号
     */
    public static String getFormatPhone(String phone)
    {
        String strResult = "";
        if (TextUtils.isEmpty(phone))
        {
            strResult = "";
        } else
        {
            // Numbers of at least 11 characters have their fourth to seventh characters masked, so
            // "13812345678" becomes "138****5678". replace masks every occurrence of that
            // four-character run, and shorter input comes back unchanged.
            if (phone.length() >= 11)
            {
                phone = phone.replace(phone.substring(3, 7), "****");
            }
            strResult = phone;
        }
        return strResult;
    }

    // 计算长度
    public static int calcTextSize(CharSequence text)
    {
        int i = text.length();
        // Each character outside 0x00 to 0xFF counts twice, so "ab中" has size 4.
        Matcher matcher = Pattern.compile("[^\\x00-\\xff]").matcher(text);
        while (matcher.find())
        {
            i++;
        }
        return i;
    }

    // 获取可读的时间
    public static String getDateString(long time)
    {
        // Values that fit in an int are taken as seconds and scaled to milliseconds, while larger
        // ones are already milliseconds.
        if (time <= Integer.MAX_VALUE)
            time *= 1000;
        String dateString = null;
        long local = System.currentTimeMillis();
        long dur = local - time;
        // Times less than a minute old get the fixed label, and so do future times, because dur is
        // then negative.
        if (dur < 60000)
        {
            dateString = "刚刚";
            return dateString;
        } else if (dur < 60 * 60 * 1000)
        {
            // The elapsed time is formatted as a date, so only its minutes field shows: 5 minutes
            // gives "05" plus the suffix, and the leading zero is then removed.
            dateString = new SimpleDateFormat("mm分钟前").format(dur);
            if (dateString.startsWith("0"))
            {
                dateString = dateString.substring(1);
            }
            return dateString;
        } else if (isToday(time, local))
        {// 如果是今天
            dateString = new SimpleDateFormat("今天HH:mm").format(time);
            return dateString;
        } else if (isThisYear(time, local))
        {
            dateString = new SimpleDateFormat("MM月dd日 HH:mm").format(time);
        } else
        {
            dateString = DateUtil.formatDate(time, "yyyy-MM-dd HH:mm");
        }
        return dateString;
    }

    public static boolean isThisYear(long time, long now)
    {
        // Compares calendar years in the default time zone.
        Calendar timeC = Calendar.getInstance();
        timeC.setTime(new Date(time));
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(now));
        return timeC.get(Calendar.YEAR) == c.get(Calendar.YEAR);
    }

    public static boolean isToday(long time, long now)
    {
        // Needs both the year and the day of year to match in the default time zone, since day
        // numbers repeat every year.
        Calendar timeC = Calendar.getInstance();
        timeC.setTime(new Date(time));
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(now));
        boolean flag = timeC.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && timeC.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
        return flag;
    }

    /**
     * 缩短显示的字符串
     */
    public static String getShortString(Context context, double dissNum)
    {
        String number_10000 = context.getResources().getString(R.string.number_10000);
        // Below 10000 the value loses its decimal part, so 1234.0 shows as "1234".
        if (dissNum < 10000)
        {// 小于1万显示它本身的大小
            return keepDecimalAfterPoint(String.valueOf(dissNum), 0);
        } else if (dissNum >= 10000 && dissNum < 100000)
        {// 1万到10万之间以万为单位显示
            // For example, 123456 becomes 12.3456, which is rounded to 12.3 and followed by the
            // number_10000 resource string.
            return String.valueOf(roundDouble(dissNum / 10000, 1)) + number_10000;
        } else if (dissNum >= 100000 && dissNum < 100000000)
        {// 10万到1亿之间以万为单位显示
            return String.valueOf(roundDouble(dissNum / 10000, 1)) + number_10000;
        } else if (dissNum >= 100000000)
        {
            return context.getResources().getString(R.string.more_than_100000000);
        }
        // Reached only for NaN, which fails every comparison above.
        return String.valueOf(roundDouble(dissNum, 1));
    }

    public static int toInt(String intStr)
    {
        // Empty or unparsable text gives 0, so a failed parse can't be told apart from "0".
        int result = 0;
        if (!TextUtils.isEmpty(intStr))
        {
            try
            {
                result = Integer.parseInt(intStr);
            } catch (Exception e)
            {
            }
        }
        return result;
    }

    public static Long toLong(String longStr)
    {
        Long result = 0L;
        if (TextUtils.isEmpty(longStr))
        {
            result = 0l;
        } else
        {
            try
            {
                result = Long.parseLong(longStr);
            } catch (Exception e)
            {
                result = 0l;
            }
        }
        return result;
    }

    public static double toDouble(String dableStr)
    {
        double result = 0;
        if (!TextUtils.isEmpty(dableStr))
        {
            // Text with a dot is cut to one decimal before parsing, so "3.14" gives 3.1 and "3.05"
            // gives 3.0 because a zero first decimal drops the fraction. Text without a dot goes
            // through toInt, so "2e3" gives 0.
            if (dableStr.contains("."))
            {
                dableStr = keepDecimalAfterPoint(dableStr, 1);
                try
                {
                    result = Double.parseDouble(dableStr);
                } catch (Exception e)
                {
                }
            } else
            {
                result = toInt(dableStr);
            }
        }
        return result;
    }

    public static double toDouble(String dableStr, int bits)
    {
        double result = 0;
        if (!TextUtils.isEmpty(dableStr))
        {
            if (dableStr.contains("."))
            {
                // Truncates rather than rounds, so "2.718" with bits 2 becomes "2.71".
                dableStr = keepDecimalAfterPoint(dableStr, bits);
                try
                {
                    result = Double.parseDouble(dableStr);
                } catch (Exception e)
                {
                }
            } else
            {
                result = toInt(dableStr);
            }
        }
        return result;
    }

    /** 保留小数点后几位，空字符串返回 0 */
    private static String keepDecimalAfterPoint(String dot0String, int bits)
    {
        if (TextUtils.isEmpty(dot0String))
        {
            dot0String = "0";
        } else
        {
            try
            {
                if (dot0String.contains("."))
                {
                    // Uses the last dot, and leaves the text unchanged when it has no more than
                    // bits decimals, as with "3.1" and bits 2.
                    int index = dot0String.lastIndexOf(".");
                    if (bits == 0)
                    {
                        dot0String = dot0String.substring(0, index);
                    } else
                    {
                        if ((index + bits) < dot0String.length())
                        {
                            // Only applies when bits is 1, so "5.0" and "5.09" both become "5".
                            if (bits == 1 && dot0String.charAt(index + 1) == '0')
                            { // 小数点后为0
                                dot0String = dot0String.substring(0, index);
                            } else
                            {
                                dot0String = dot0String.substring(0, index + bits + 1);
                            }
                        }
                    }
                }
            } catch (Exception e)
            {
            }
        }
        return dot0String;
    }

    public static String checkStr(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return "";
        }
        // Without the Unicode flag, \W is every character other than ASCII letters, digits and
        // underscore, so "a-b 中" becomes "ab".
        return str.replaceAll("\\W", "");
    }

    // 把字符串全部转换为半角
    public static String ToDBC(String input)
    {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            // 12288 is the ideographic space U+3000, which is mapped to an ASCII space.
            if (c[i] == 12288)
            {
                c[i] = (char) 32;
                continue;
            }

            // Full-width forms U+FF01 to U+FF5E move down by 65248 to ASCII 33 to 126, so
            // full-width 'A' (65313) becomes 'A' (65).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * double值的四舍五入，保留指定位数
     */
    public static Double roundDouble(double data, int saveDigits)
    {
        Double yy1 = null;
        try
        {
            // Rounds half up via floor(x + 0.5): 12.3456 with 1 digit gives floor(123.956) = 123,
            // so 12.3. -1.25 gives floor(-12.0), so -1.2, which shows that halves go toward
            // positive infinity.
            double pow = Math.pow(10, saveDigits);
            double xx1 = data * pow;
            double yy = Math.floor(xx1 + 0.5);
            yy1 = yy / pow;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return yy1;
    }
}
