/*
 * Static helpers grouped in one class: device identifiers (IMEI fragments, Android ID, a UUID
 * built from hashed IDs), string conversions (durations, hex, full-width to half-width, HTML
 * escaping, pinyin sort keys), parsing with fallback defaults, highlight-markup parsing, and byte
 * decoding (Base64, zlib inflate, header skipping). Public static fields act as lazy caches that
 * the first successful call fills and every later caller shares. Only getOpenUdid2 and randomInt
 * lock the class. The other cache getters can race and build a value twice, which is harmless here
 * because each build has the same inputs. Most methods catch their own exceptions, log them
 * through MethodCallLogger and MLog, and return an empty, null or default value rather than throw.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Util {

    public static final String TAG = "Util";
    public static String encii = null;
    /**
     * Cache for getCachedHardwareId; once it is set to a non-null value it is returned as-is for
     * the rest of the process.
     */
    public static String cachedHardwareId = null;
    /**
     * Cache for getUuid. It is built with timeRelated false, so every call in a process returns
     * the same value.
     */
    public static String uuid = null;

    /**
     * Delimiters used by parseHighlight: "<em>" starts a highlighted region and "</em>" ends it.
     * These are mutable statics, so changing one changes parsing for every caller.
     */
    public static char highlightOpenChar = '<';
    public static char highlightCloseChar = '>';
    public static String emTag = "em";
    /**
     * Created lazily inside the synchronized randomInt, so one shared generator serves all
     * threads.
     */
    public static Random random;

    /**
     * Prefix and suffix caches stay null until a 15-character IMEI is read, so the lookup is
     * retried on each call until then.
     */
    public static String imeiPrefix;
    public static String imeiSuffix;

    /**
     * Returns the first two characters of a 15-character IMEI, for example "12" from
     * "123456789012345", and caches them. With a null context, or an IMEI of any other length, it
     * returns the current cache, which is null if never filled.
     */
    public static String getImeiPrefix(Context ctx) {
        if (imeiPrefix == null && ctx != null) {
            String imei = getImei(ctx);
            if (imei != null && imei.length() == 15) {
                imeiPrefix = imei.substring(0, 2); // prefix is first two number
            }
        }
        return imeiPrefix;
    }

    /**
     * substring(3, 4) is the single character at index 3. For "123456789012345" the result is "4".
     */
    public static String getImeiSuffix(Context ctx) {
        if (imeiSuffix == null && ctx != null) {
            String imei = getImei(ctx);
            if (imei != null && imei.length() == 15) {
                imeiSuffix = imei.substring(3, 4); // suffix is the fourth number
            }
        }
        return imeiSuffix;
    }

    /**
     * 得到经过特定处理的imei码：长度超过8位时对最后8位数字逐位处理，否则对除第一位外的数字逐位处理。
     * 处理办法：该位数字加上从该位（含）到末尾的位数，取模10。
     */
    public static String transformDigits(String imeiString) {
        // Each transformed digit becomes (digit + count of digits from this position to the end) %
        // 10. The untouched leading part is copied through unchanged. A non-digit in the
        // transformed part makes Integer.parseInt throw NumberFormatException, which is not
        // caught.
        StringBuilder stringBuilder = new StringBuilder();
        String imeiPrefix;
        String result = "";
        if (imeiString == null || imeiString.length() == 0) {
            return "";
        } else if (imeiString.length() > 8) {
            imeiPrefix = imeiString.substring(0, imeiString.length() - 8);
            int transformStartLen = imeiString.length() - 8;
            int transformEndLen = imeiString.length();
            int temp;
            for (int i = transformStartLen; i < transformEndLen; i++) {
                // Here 8 - (i - transformStartLen) is how many digits remain, counting this one.
                // For "1234567890" the prefix is "12", and digits 3,4,5,6,7,8,9,0 get counts 8
                // down to 1. That gives 11,11,...,11,1, each taken mod 10, so the result is
                // "1211111111".
                temp = 8 + Integer.parseInt(imeiString.substring(i, i + 1))
                        - i + transformStartLen;
                stringBuilder.append(temp % 10);
            }
        } else {
            // With eight or fewer characters the first character is kept and the others are
            // transformed. For "5123" (len 4): 1+4-1=4, 2+4-2=4, 3+4-3=4, so the result is "5444".
            imeiPrefix = imeiString.substring(0, 1);
            int transformEndLen = imeiString.length();
            int len = imeiString.length();
            for (int i = 1; i < transformEndLen; i++) {

                stringBuilder.append((len + Integer.parseInt(imeiString
                        .substring(i, i + 1)) - i)
                        % 10);
            }
        }
        result = imeiPrefix + stringBuilder.toString();
        return result;
    }

    @Deprecated
    public static String getEncii(Context context) {
        if (encii == null || TextUtils.isEmpty(encii)) {
            String hardWareId = getCachedHardwareId(context);
            try {
                if (hardWareId == null || TextUtils.isEmpty(hardWareId)) {
                    encii = "";
                } else {
                    encii = "";
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util", "getEncii");
                encii = "";
            }
        }

        return encii;
    }

    @Deprecated
    public static String getCachedHardwareId(Context context) {
        if (cachedHardwareId == null) {
            cachedHardwareId = "";
        }
        return cachedHardwareId;
    }

    /**
     * Reads the MAC address from the current Wi-Fi connection info. Any Throwable, including a
     * security refusal, is logged, and whatever value was read before the failure is returned.
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            // wifiManager为null，下面方法就有可能抛出异常
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (null != wifiInfo)
                    macAddress = wifiInfo.getMacAddress();
            }

            // A null or empty address is returned unchanged, which skips the byte check below.
            if (null == macAddress || macAddress.length() <= 0)
                return macAddress;

            byte[] macAddressArray = macAddress.getBytes();
            if (null == macAddressArray || macAddressArray.length <= 0)
                return macAddress;

            for (int k = 0; k < macAddressArray.length; ++k) {
                if (macAddressArray[0] == 0) {
                    macAddress = "";
                    break;
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util", "getMACAddress");
            MLog.logException(TAG, e);
        }

        return macAddress;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. A null input throws inside the try and yields null.
     */
    public static String getMd5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes());
            return bytesToHex(md5.digest()).toLowerCase();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util", "getMD5");
            MLog.logException(TAG, e);
            return null;
        }
    }

    /**
     * Takes milliseconds. For 3,725,000 ms it gives hour 1, minute 2, second 5, so "01 : 02 : 05".
     * For 65,000 ms it gives "01 : 05". Hours are not wrapped at 24, and values of 10 or more are
     * not padded.
     */
    public static String formatDuration(long time) {
        final int hour = (int) (time / (60 * 60 * 1000));
        int minute = (int) ((time % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((time % (60 * 1000)) / 1000);
        String minuteValue, secondValue, hourValue;
        minuteValue = String.valueOf(minute);
        secondValue = String.valueOf(second);
        hourValue = String.valueOf(hour);
        if (second < 10) {
            secondValue = "0" + String.valueOf(second);
        }
        if (hour >= 0 && hour < 10) {
            hourValue = "0" + String.valueOf(hour);
        }
        if (minute >= 0 && minute < 10) {
            minuteValue = "0" + String.valueOf(minute);
        }
        String duration;
        // Zero hours drops the hour field entirely, so short durations show only minutes and
        // seconds.
        if (0 == hour) {
            duration = minuteValue + " : " + secondValue;
        } else {
            duration = hourValue + " : " + minuteValue + " : " + secondValue;
        }

        return duration;
    }

    /**
     * Cache for getOpenUdid2. It is built time-related, so it differs between processes but stays
     * fixed within one.
     */
    public static String openUdid2 = null;

    /**
     * 获取使用OpenUdid2生成的字符串
     *
     * @param context
     * @return
     */
    public static synchronized String getOpenUdid2(Context context) {
        if (openUdid2 == null) {
            openUdid2 = Util.buildUuid(context, true);
            MLog.record(TAG, "create new OPENUDID2:" + openUdid2);
        }
        MLog.debug(TAG, "openudid2 = " + openUdid2);
        return openUdid2;
    }

    /**
     * #及纯数字字符串排在26个字母前面，以.或{开始的放在最后
     *
     * @param originalValue
     * @return
     */
    public static String getPinyinKey(String originalValue) {
        // Builds a sort key: an initial letter followed by the full pinyin, then zero-padded digit
        // runs. An initial of null or "#" is replaced by "{". That character comes right after 'z'
        // in ASCII, so such entries sort after all letters.
        String pinyinValue = HanziToPinyin.toPinyin(originalValue);
        String value = Util4Common.getAlphaInitial(pinyinValue);
        if (value == null || value.compareToIgnoreCase("#") == 0) {
            value = "{";
        }
        // #及纯数字排在26个字母前面，以.或{开始的放在最后
        String result = value + pinyinValue;
        if (result == null || result.compareToIgnoreCase("") == 0) {
            result = "{";
        }
        // Padding digit runs to three places makes numbers compare by value within three digits:
        // "a5" becomes "a005", which sorts before "a012".
        result = padNumbers(result, 3);
        return result;
    }

    /**
     * 获取手机中通用的识别码，不进行IMEI、meid的获取
     *
     * @param context
     * @return
     */
    @Deprecated
    public static String getPlaceholderId(Context context) {

        String phonesnstr = "";
        return phonesnstr;
    }

    /**
     * Packs hash codes into a 128-bit UUID. The Android ID hash fills the most significant half.
     * In the least significant half, the hardware ID hash is shifted into the top 32 bits and the
     * placeholder ID hash is ORed in below it. When timeRelated is true, the current time in
     * milliseconds is also ORed in, so each build gives a different value.
     */
    public static String buildUuid(Context context, boolean timeRelated) {
        String hwid = getHardwareId(context);
        String phsnid = getPlaceholderId(context);
        String aid = getAndroidId(context);
        // Only logs when every source is empty; it still builds and returns an ID from the hashes
        // of the values it has.
        if (TextUtils.isEmpty(hwid) && TextUtils.isEmpty(phsnid) && TextUtils.isEmpty(aid)) {
            MLog.i(TAG, " getUUid error , all is empty ");
        }
        UUID deviceUuid = null;
        if (timeRelated) {
            long timeNow = System.currentTimeMillis();
            deviceUuid = new UUID((long) aid.hashCode(), ((long) hwid.hashCode() << 32) | phsnid.hashCode() | timeNow);
        } else {
            deviceUuid = new UUID((long) aid.hashCode(), ((long) hwid.hashCode() << 32) | phsnid.hashCode());
        }
        // UUID.toString gives 36 characters with four hyphens; removing them leaves 32 hex
        // characters.
        String deviceId = deviceUuid.toString();
        if (deviceId != null) {
            return deviceId.toString().replace("-", "");
        } else {
            MLog.i(TAG, " getUUIdError:" + deviceId);
            return "";
        }
    }

    /**
     * 获取使用Placeholder Id拼合生成的UUID
     *
     * @param context
     * @return
     */
    public static String getUuid(Context context) {
        // Not synchronized. Concurrent first calls may each build, but with timeRelated false they
        // compute the same value from the same inputs.
        if (uuid == null) {
            uuid = Util.buildUuid(context, false);
        }
        return uuid;
    }

    /**
     * 获取当前版本号
     *
     * @param pContext
     * @return
     */
    public static String getVersionName(Context pContext) {
        // Returns null for a null context, for a package lookup that throws (logged), or when no
        // PackageInfo comes back.
        if (pContext == null) {
            return null;
        } else {
            try {
                PackageInfo packageInfo = pContext.getPackageManager()
                        .getPackageInfo(pContext.getPackageName(), 0);
                if (packageInfo != null) {
                    return packageInfo.versionName; // 返回版本号
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "getVersionName");
            }
        }
        return null;
    }

    /**
     * A null activity counts as destroyed, so callers can use one check to skip UI work.
     * isDestroyed is an Activity method available from API 17.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true; // invalid activity
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Matches only ASCII digits, at least one, across the whole string. "007" is true, while "",
     * "-1" and "1.5" are false. A null argument throws from matcher. The pattern is recompiled on
     * every call.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]{1,}"); // 至少1位数字
        Matcher m = pattern.matcher(str);
        return m.matches();
    }

    /**
     * Treats the presence of an "su" binary in any of the fixed directories checked by
     * fileExistsInPaths as rooted.
     */
    public static boolean isRooted() {
        return fileExistsInPaths("su");
    }

    public static boolean isEmulator() {
        return false;

    }

    /**
     * Separates highlight markup from text in one pass. stack collects output characters. On a
     * close char, the characters back to the last open char are popped into a tag name. For
     * "a<em>bc</em>d": "em" removes the tag and records offset 1. "/em" removes the tag and maps 1
     * to "bc". The result is text "abcd" with highlights {1="bc"}.
     */
    public static ColorSet parseHighlight(String highlightString) {
        CharStack stack = new CharStack();
        CharStack tempStack = new CharStack();
        LinkedHashMap<Integer, String> regionMap = new LinkedHashMap<Integer, String>();
        String data = highlightString;
        char[] charData = data.toCharArray();
        StringBuffer buffer;
        int offset = 0;
        final ColorSet colorSet = new ColorSet();

        try {
            for (int i = 0; i < charData.length; i++) {
                if (charData[i] == highlightOpenChar) {
                    // tempStack is only pushed and never popped, so once any open char has
                    // appeared its top stays the open char.
                    tempStack.push(charData[i]);
                    stack.push(charData[i]);
                } else if (charData[i] == highlightCloseChar) {
                    if (tempStack.peek() == highlightOpenChar) {
                        buffer = new StringBuffer();
                        // Popping continues until the open char is on top, so the buffer holds
                        // exactly the tag name without its delimiters.
                        do {
                            buffer.insert(0, stack.pop());
                        } while (stack.peek() != highlightOpenChar);

                        if (buffer.toString().equals(emTag)) {
                            stack.pop();
                            // At this point stack holds only the plain text so far, with tags
                            // removed, so its size is the index in the final text where the
                            // highlight starts.
                            offset = stack.size();
                        } else if (buffer.toString()
                                .equals("/" + emTag)) {
                            stack.pop();
                            // The slice from the saved offset to the current top is the plain text
                            // between "<em>" and "</em>".
                            final String subString = stack
                                    .slice(offset, stack.size())
                                    .toString();
                            // Keyed by start index in insertion order. A later region that starts
                            // at the same offset replaces the earlier one.
                            regionMap.put(offset, subString);
                        } else {
                            // Any tag other than em is pushed back together with its close char,
                            // so markup such as "<b>" stays in the text as literal characters.
                            stack.pushString(buffer.toString());
                            stack.push(charData[i]);
                        }
                    }
                } else {
                    stack.push(charData[i]);
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                    "parseHighLight");
            MLog.logException(TAG, e);
            colorSet.text = highlightString;
            return colorSet;
        }
        colorSet.highlights = regionMap;
        colorSet.text = stack.toString();
        return colorSet;
    }

    public static void prepare(Context context) {

    }

    /**
     * Returns a value in the inclusive range between the two limits in either order. Both (3, 7)
     * and (7, 3) give 3 + nextInt(5), that is 3 to 7. Equal limits always return that limit.
     */
    public static synchronized int randomInt(int lowerLimit, int upperLimit) {
        if (random == null) {
            random = new Random();
        }

        return Math.min(lowerLimit, upperLimit)
                + random.nextInt(Math.abs(upperLimit - lowerLimit) + 1);
    }

    /**
     * Literal, non-regex replacement, unlike String.replaceAll, so characters such as "." or "$"
     * need no escaping. j marks the start of the not-yet-copied text. Each match copies the text
     * before it plus newString, for example "a&b&c" with "&" becomes "a&amp;b&amp;c". A source
     * without a match is returned as-is.
     */
    public static String replaceAll(String source, String oldString,
                                    String newString) {
        if (source == null) {
            return null;
        }
        int i = 0;
        if ((i = source.indexOf(oldString, i)) >= 0) {
            char[] sourceChars = source.toCharArray();
            char[] newChars = newString.toCharArray();
            int oLength = oldString.length();
            StringBuffer buf = new StringBuffer(sourceChars.length);
            buf.append(sourceChars, 0, i).append(newChars);
            i += oLength;
            int j = i;

            while ((i = source.indexOf(oldString, i)) > 0) {
                buf.append(sourceChars, j, i - j).append(newChars);
                i += oLength;
                j = i;
            }
            buf.append(sourceChars, j, sourceChars.length - j);
            return buf.toString();
        }
        return source;
    }

    /**
     * Reads to end of stream in 1 KB chunks and then closes the stream. A failure on close is only
     * logged, while a failure on read propagates to the caller. The whole content is held in
     * memory, which is why OutOfMemoryError is declared.
     */
    public static byte[] streamToBytes(InputStream in) throws IOException,
            OutOfMemoryError {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int count;
        while ((count = in.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
        try {
            in.close();
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                    "streamToBytes");
            MLog.logException(TAG, e);
        }
        byte[] data = os.toByteArray();
        return data;
    }

    /**
     * Uppercase hex of i, left-padded with zeros or cut down to its last d digits. (255, 4) gives
     * "00FF" and (0x12345, 3) gives "345". Negative numbers use the 8-digit two's-complement form,
     * so (-1, 2) gives "FF".
     */
    public static String toHexPadded(int i, int d) {
        String x = Integer.toHexString(i).toUpperCase();

        if (x.length() < d) {
            while (x.length() < d) {
                x = "0" + x;
            }
        } else if (x.length() > d) {
            x = x.substring(x.length() - d);
        }

        return x;
    }

    public static String toHalfWidth(String s) {
        if (s == null) {
            return null;
        }
        char[] charArray = s.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            char c = charArray[i];
            // 12288 is U+3000, the ideographic space, which becomes an ASCII space.
            if (c == 12288) {// 全角空格
                charArray[i] = (char) 32;
            } else if (c > 65280 && c < 65375) {// 全角字符（除空格）根据关系转化
                charArray[i] = (char) (c - 65248);
            }
        }
        return String.valueOf(charArray);
    }

    /**
     * 将16进制字符数组转换为字节数组
     *
     * @param array
     * @return
     */
    public static byte[] hexStringToBytes(byte[] array) {
        byte[] hexBytes;
        if (array.length % 2 == 0) {
            hexBytes = new byte[array.length / 2];
        } else {
            hexBytes = new byte[array.length / 2 + 1];
        }

        int index = 0;
        for (int i = 0; i < array.length; i++) {
            StringBuilder sb = new StringBuilder();
            if (i % 2 == 0) {
                byte[] s = new byte[1];
                s[0] = array[i];
                byte[] e = new byte[1];
                e[0] = array[i + 1];
                String begin = bytesToAscii(s, 0, 1);
                String end = bytesToAscii(e, 0, 1);
                // parseInt reads the pair as 0 to 255, and the cast to byte wraps values above 127
                // to negative ones.
                hexBytes[index] = (byte) Integer.parseInt(sb.append(begin)
                        .append(end).toString(), 16);
                index++;
            }
        }
        return hexBytes;
    }

    /**
     * Null or empty input is returned unchanged, so an empty base URL never turns into "/".
     */
    public static String appendSlash(String urlString) {
        String result = urlString;
        if (!TextUtils.isEmpty(urlString)) {
            if (!urlString.endsWith("/")) {
                result += "/";
            }
        }
        return result;
    }

    /**
     * Uppercase, two characters per byte. Masking with 0xFF stops sign extension, so byte -1
     * becomes "FF" rather than an out-of-range table index.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0, index = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[index++] = hexArray[v >>> 4];
            hexChars[index++] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * ISO-8859-1 maps each byte to exactly one char from 0 to 255, so the conversion loses
     * nothing. An invalid range returns null: for a 4-byte array, offset 2 with count 3 fails the
     * remaining-length check.
     */
    public static String bytesToAscii(byte[] content, int offset, int count) {
        String result = null;
        if (content != null && content.length != 0 && offset >= 0 && count > 0
                && offset < content.length && content.length - offset >= count) {
            byte[] bytes = new byte[count];
            System.arraycopy(content, offset, bytes, 0, count);
            try {
                result = new String(bytes, "ISO8859-1");
            } catch (UnsupportedEncodingException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "bytesToAscii");
                MLog.logException(TAG, e);
            }
        }
        return result;
    }

    /**
     * Lowercase counterpart of bytesToHex. Single-digit values get a leading "0", so 0x0A becomes
     * "0a". Null or empty input gives "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 根据API版本号判断是否满足需求
     *
     * @param apiLevel
     * @param opType
     * @return
     */
    // check OS version
    public static boolean checkSdkVersion(int apiLevel, int opType) {
        if (opType == OP_GREATER_OR_EQUAL) {
            return Build.VERSION.SDK_INT >= apiLevel;
        } else if (opType == OP_LESS_OR_EQUAL) {
            return Build.VERSION.SDK_INT <= apiLevel;
        } else if (opType == OP_GREATER) {
            return Build.VERSION.SDK_INT > apiLevel;
        } else if (opType == OP_LESS) {
            return Build.VERSION.SDK_INT < apiLevel;
        } else {
            return true;
        }
    }

    /**
     * The numeric values do not follow operator order, so callers should pass these constants
     * rather than literal numbers.
     */
    public static final int OP_GREATER_OR_EQUAL = 0;
    public static final int OP_LESS = 1;
    public static final int OP_GREATER = 2;
    public static final int OP_LESS_OR_EQUAL = 3;

    /**
     * 处理排序数字，补齐
     *
     * @param src
     * @param length
     * @return
     */
    public static String padNumbers(String src, int length) {
        // The sentinel letter makes the loop flush a digit run that ends the string. Removing the
        // last character below takes the sentinel away again.
        src += "a";
        StringBuilder charBuild = new StringBuilder();
        StringBuilder numberBuild = new StringBuilder();
        char c;
        boolean isNumber = false;
        for (int i = 0; i < src.length(); i++) {
            c = src.charAt(i);
            if (c > 47 && c < 58) {
                isNumber = true;
                numberBuild.append(c);
            } else {
                if (isNumber) {
                    int max = length - numberBuild.length();
                    for (int x = 0; x < max; x++) {
                        charBuild.append("0");
                    }
                    charBuild.append(numberBuild.toString());
                    numberBuild = new StringBuilder();
                }
                charBuild.append(c);
                isNumber = false;
            }
        }
        charBuild.deleteCharAt(charBuild.length() - 1);
        return charBuild.toString();
    }

    /**
     * Base64 decode 输入：base64转码过的字符串，输出：原字符串，如果解码失败，返回""
     *
     * @param value
     * @return
     */
    public static String decodeBase64(String value) {
        String result = "";

        if (!TextUtils.isEmpty(value)) {
            try {
                byte[] bytes = Base64.decode(value);
                result = new String(bytes, "UTF-8");

            } catch (Exception e) {

                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "decodeBase64");
                MLog.i(TAG, "decode error : " + e.getMessage());
            }

        }
        return result;
    }

    /**
     * Null, empty or unparsable input returns defaultValue. Float.parseFloat accepts surrounding
     * whitespace and forms such as "NaN".
     */
    public static float decodeFloat(String value, float defaultValue) {
        if (value != null && value.length() > 0) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "decodeFloat");
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public static int decodeIntegerOrZero(String value) {
        return decodeInteger(value, 0);
    }

    /**
     * Values outside the int range, such as "2147483648", fail to parse and return defaultValue.
     */
    public static int decodeInteger(String value, int defaultValue) {
        if (value != null && value.length() > 0) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "decodeInteger");
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * The int default is widened to long, so defaults outside the int range cannot be passed.
     */
    public static long decodeLong(String value, int defaultValue) {
        if (value != null && value.length() > 0) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "decodeLong");
            }
        }
        return defaultValue;
    }

    /**
     * Decodes %XX escapes as UTF-8 and turns '+' into a space. Null, empty or malformed input
     * returns null.
     */
    public static String decodeUrl(String str) {
        if (str != null && str.length() > 0) {
            try {
                return new String(URLDecoder.decode(str, "UTF-8"));
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "decodeUrl");
            }
        }
        return null;
    }

    /**
     * Decompresses zlib-wrapped data; the no-argument Inflater expects a zlib header. It returns
     * null on any failure.
     */
    public static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(data);

        // Sized to the input as a first guess; the stream grows as inflated data exceeds that.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        try {
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // No output while more input or a dictionary is needed means the data ended early.
                // Throwing here stops the loop from spinning forever on truncated input.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                out.write(buffer, 0, count);
            }
            byte[] output = out.toByteArray();
            return output;
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                    "decompress");
            MLog.logException(TAG, e);
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "decompress");
                MLog.logException(TAG, e);
            }
            // Releases the Inflater's native memory on every path, including failure.
            inflater.end();
        }
    }

    /**
     * Drops a fixed 5-byte header and inflates the remainder. Inputs shorter than 5 bytes make the
     * array size negative, and that exception is not caught here. Returns null when reading or
     * inflating fails.
     */
    public static byte[] decryptData(byte[] tempData) {
        byte[] decryptData = new byte[tempData.length - 5];
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
                    tempData));
            dis.skip(5);
            dis.read(decryptData);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(decryptData, 0, decryptData.length);
            decryptData = inflate(bos.toByteArray());
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                    "decryptData");
            MLog.logException(TAG, e);
            decryptData = null;
        }
        return decryptData;
    }

    /**
     * 解压tempData得到原始数据
     *
     * @param tempData
     * @return
     */
    public static byte[] decryptBytes(byte[] tempData) {

        byte[] decryptData = new byte[tempData.length];
        byte[] unDecryptData = null;
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
                    tempData));

            int readLenth = dis.read(decryptData);
            if (readLenth < 0) {
                return unDecryptData;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(decryptData, 0, decryptData.length);
            unDecryptData = inflate(bos.toByteArray());

        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                    "decryptDatas");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                    "decryptDatas");
            MLog.logException(TAG, e);
        }
        return unDecryptData;
    }

    /**
     * Base64 encode 输入：String，输出：base64转码后的字符串，如果解码失败，返回""
     *
     * @param value
     * @return
     */
    public static String encodeBase64(String value) {
        String result = "";

        if (!TextUtils.isEmpty(value)) {
            try {
                byte[] bytes = value.getBytes();
                result = new String(Base64.encode(bytes), "UTF-8");
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "encodeBase64");
                MLog.i(TAG, "decode error : " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Unlike encodeBase64, it encodes the input as UTF-8 explicitly. The Base64 text is built with
     * the default charset, and the result is "" for null, empty or failing input.
     */
    public static String encodeQuery(String unencoded) {
        String base64 = "";
        if (unencoded != null && unencoded.length() > 0) {
            try {
                // Encode the query
                byte[] utf8 = unencoded.getBytes("UTF-8");
                byte[] base64bytes = Base64.encode(utf8);
                base64 = new String(base64bytes);
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "encodeQuery");
                MLog.logException(TAG, e);
            }
        }
        return base64;
    }

    /**
     * Null becomes "". For example "<a&b>" becomes "&lt;a&amp;b&gt;". Each pass uses the literal
     * replaceAll above.
     */
    public static String escapeHtml(String string) {
        if (string == null) {
            return "";
        } else {
            String escaped;
            // "&" must be escaped first, because escaping it later would turn "&lt;" into
            // "&amp;lt;".
            escaped = replaceAll(string, "&", "&amp;");
            escaped = replaceAll(escaped, "<", "&lt;");
            escaped = replaceAll(escaped, ">", "&gt;");
            escaped = replaceAll(escaped, "\"", "&quot;");
            return escaped;
        }

    }

    /**
     * Returns true at the first directory that contains fileName. The name is joined to each
     * directory path as given.
     */
    public static boolean fileExistsInPaths(String fileName) {
        String[] paths = new String[]{"/sbin/", "/system/bin/", "/system/xbin/",
                "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/"};

        for (String path : paths) {
            if (new File(path + fileName).exists())
                return true;
        }
        return false;
    }

    /**
     * Builds a decimal ID: (seconds elapsed in the current local year * Integer.MAX_VALUE +
     * random) * 10 + rand. With seconds 100 and random 0 this is 2147483647002. When no overflow
     * occurs, the last digit is rand.
     */
    public static final String generateSearchId() {
        // 当年已过去的秒数
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        // Resets to January 1, 00:00:00 of the current year. Dividing the difference by 1000
        // truncates to whole seconds.
        cal.set(cal.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        long seconds = (now - cal.getTimeInMillis()) / 1000L;

        long random = 0;
        int rand = 2;

        String dwId = null;
        if (!TextUtils.isEmpty(dwId)) {
            random = Long.parseLong(dwId);
            rand = 3;
        } else {
            try {
                // The cached UUID is parsed as a decimal long. If parsing fails, the exception is
                // logged and random stays 0.
                String value = Util.getUuid(UtilContext.getContext());
                if (!TextUtils.isEmpty(value)) {
                    random = Long.parseLong(value);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                        "generateSearchID");
                MLog.i(TAG, e.toString());
            }
        }

        return Long.toString((seconds * Integer.MAX_VALUE + random) * 10L + rand);
    }

    public static String getAndroidId(Context ctx) {
        String aid = "";

        try {
            // The lookup result is appended to "", so a null setting becomes the text "null". An
            // exception leaves "", and the error is logged.
            aid += Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util",
                    "getAndroidId");
            MLog.i(TAG, "getAndroidId error: " + e.getMessage());
        }

        return aid;
    }

    public static long getDaysSinceEpoch() {
        final long msSinceEpoch = System.currentTimeMillis();
        // UTC-based whole days, truncated: 86,399,999 ms gives 0 and 86,400,000 ms gives 1.
        final long daysSinceEpoch = msSinceEpoch / 1000 / 60 / 60 / 24;
        return daysSinceEpoch;
    }

    @Deprecated
    public static String getHardwareId(Context context) {
        return "";
    }

    @Deprecated
    public static String getImei(Context context) {
        return null;
    }
}
