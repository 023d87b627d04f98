/*
 * Static helpers for the login layer, covering number parsing with fallbacks, Base64, gzip and
 * zlib decoding, hex decoding, parsing of <em> tags, building sort keys, formatting durations, and
 * reading device and channel identity. Identity values are cached in static fields on first use.
 * The uuid is also saved in AppPreferences, and the channel pair is kept under the "currentchid"
 * and "origchid" keys. getChannelId reads channel.ini from the assets once. getCurrentChannelId
 * compares that value with the stored keys to decide which channel to report.
 */
package com.tencent.qqmusicwatch.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.qqmusic.innovation.common.filelog.Logger;
import com.tencent.qqmusic.innovation.common.util.PermissionUtils;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.innovation.common.util.PinyinUtil;
import com.tencent.qqmusic.innovation.common.util.PhoneUtil;
import com.tencent.qqmusic.innovation.common.util.ImeiUtil;
import com.tencent.qqmusic.innovation.common.util.BuildInfo;
import com.tencent.qqmusic.innovation.common.util.CommonUtil;
import com.tencent.qqmusic.innovation.common.util.TextBuffer;
import com.tencent.qqmusic.innovation.common.util.ParseResult;
import com.tencent.qqmusic.innovation.common.util.thread.PriorityThreadPool;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadPool;
import com.tencent.qqmusic.login.manager.UserManager;
import com.tencent.qqmusicwatch.MusicApplication;
import com.tencent.qqmusicwatch.network.session.SessionManager;
import com.tencent.qqmusiccommon.config.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * The class cannot be instantiated, and all of its state lives in static fields that are filled
 * lazily and never reset. Once a cached value is non-null (or, for uuid, non-empty), later calls
 * reuse it without recomputing.
 */
public final class DeviceUtil {

	/**
	 * Throwing here also blocks instantiation through reflection that makes the private
	 * constructor accessible.
	 */
	private DeviceUtil() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

    private static final String TAG = "Util";

    /**
     * The variant checks compare only the hashCode of BuildInfo.getBuildTag() against these
     * constants, not the tag strings themselves. Any tag with an equal hash would match as well.
     */
    private static final int VARIANT_A_HASH = -1298639035;
    private static final int VARIANT_B_HASH = -551413709;
    private static final int VARIANT_C_HASH = -1634444737;

    /**
     * The build tag is read again and hashed on every call, because the result is not cached.
     */
    private static boolean isVariantA() {
        return VARIANT_A_HASH == BuildInfo.getBuildTag().hashCode();
    }

    private static boolean isVariantB() {
        return VARIANT_B_HASH == BuildInfo.getBuildTag().hashCode();
    }

    private static boolean isVariantC() {
        return VARIANT_C_HASH == BuildInfo.getBuildTag().hashCode();
    }


    //渠道来源文件名
    private static final String CHANNEL_FILE_NAME = "channel.ini";

    //渠道来源文件key
    private static final String CHANNEL_KEY = "CHANNEL";

    /**
     * Used only by formatDuration as the divisor that turns milliseconds into whole seconds.
     */
    private static final long MILLIS_PER_SECOND = 1000;
    /**
     * Fallback returned by getAppDataDir when no context or directory is available.
     */
    private static final String DEFAULT_DATA_DIR = "/data/data/com.tencent.qqmusictv";

    /**
     * Groups digits in threes using the separator of the default locale, so 1234567 becomes
     * "1,234,567" under an English locale.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,###");

    /**
     * These are process-wide lazy caches. Only uuid is also persisted, under the preference key
     * "uuid". The others are rebuilt in each new process.
     */
    private static String uuid = null;
    private static String openUdid = null;
    private static String imeiHead = null;
    private static String imeiDigit = null;
    private static String currentChannelId = null;
    private static String channelId = null;

    /**
     * Null, empty or unparsable text returns defaultValue widened to long. For example, "12a"
     * returns defaultValue, while "12" returns 12.
     */
    private static long parseLongOr(String text, int defaultValue) {
        if(text != null && text.length() > 0) {
            try {
                return Long.parseLong(text);
            } catch(Exception e) {

            }
        }
        return defaultValue;
    }

    /**
     * Null, empty or unparsable input gives the literal 0 from the final return. For example, "x"
     * gives 0 and "7" gives 7.
     */
    private static int parseIntOr(String numberString, int defaultValue) {
        if(numberString != null && numberString.length() > 0) {
            try {
                return Integer.parseInt(numberString);
            } catch(Exception e) {

            }
        }
        return 0;
    }

    /**
     * "42" gives 42, while "" or "4.2" gives 0, because Integer.parseInt rejects decimals.
     */
    private static int toInt(String numberString) {
        return parseIntOr(numberString, 0);
    }

    /**
     * Float.parseFloat accepts forms such as "1e3" and surrounding whitespace. Anything it
     * rejects, as well as null or empty input, gives defaultValue.
     */
    private static float parseFloatOr(String numberString, float defaultValue) {
        if(numberString != null && numberString.length() > 0) {
            try {
                return Float.parseFloat(numberString);
            } catch(Exception e) {

            }
        }
        return defaultValue;
    }

    /**
     * Returns true only when the whole string is one or more ASCII digits. "-1", "1.0", "" and
     * null all give false. The pattern is compiled again on every call.
     */
    private static boolean isNumeric(String str){
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile("[0-9]{1,}");
            Matcher matcher = pattern.matcher(str);
            if (matcher.matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析包含<em>标签的文本
     *
     * @param ptSrc 需要解析的文本
     * @return ParseResult
     */
    private static ParseResult parseEmphasizedText(final String ptSrc) {
        // pTextNotTag builds the output and temporarily holds the raw tag characters until a '>'
        // resolves them. pTextTag only records '<' characters and is checked with peek. The map
        // links each emphasized block's start offset in the output to its text.
        TextBuffer pTextNotTag = new TextBuffer();
        TextBuffer pTextTag = new TextBuffer();
        LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();

        char[] ptSrcChars = ptSrc.toCharArray();
        int nPos = 0;
        ParseResult oResult = new ParseResult();
        try {
            // Every character except '>' is copied to the output. On a '>' the code pops
            // characters back from the output up to the nearest '<' to recover the tag name.
            for (int i = 0; i < ptSrcChars.length; i++) {
                if (ptSrcChars[i] == '<') {
                    pTextTag.append(ptSrcChars[i]);
                } else if (ptSrcChars[i] == '>') {
                    // If pTextTag does not show a '<', the '>' is skipped and never copied to the
                    // output.
                    if (pTextTag.peek() != '<') {
                        continue;
                    }
                    StringBuffer pTemp = new StringBuffer();
                    // Characters are popped from the output in reverse order and inserted at the
                    // front, rebuilding the tag name. The loop stops once the output's next
                    // character is '<', which is left in place.
                    do {
                        char ch = pTextNotTag.pop();
                        pTemp.insert(0, ch);
                    } while (pTextNotTag.peek() != '<');
                    // For "<em>" the leftover '<' is removed too, and nPos records where
                    // emphasized text begins. With "a<em>bc</em>d", the output is "a" at this
                    // point, so nPos becomes 1.
                    if (pTemp.toString().equals("em")) {
                        pTextNotTag.pop();
                        nPos = pTextNotTag.text.length();
                    } else if (pTemp.toString().equals("/em")) {
                        pTextNotTag.pop();
                        String pString = pTextNotTag.extract(nPos, pTextNotTag.text.length()).toString();
                        map.put(nPos, pString);
                    } else {
                        pTextNotTag.append(pTemp.toString());
                        pTextNotTag.append(ptSrcChars[i]);
                    }
                    continue;
                }
                pTextNotTag.append(ptSrcChars[i]);

            }
        } catch (Exception e) {
            Logger.error(TAG, " E : ", e);
            oResult.text = ptSrc;
            return oResult;
        }

        oResult.blocks = map;
        oResult.text = pTextNotTag.toString();;
        return oResult;
    }

    /**
     * Produces uppercase hex, left-padded with zeros or cut from the left to exactly
     * desiredStringLenght characters. (255,4) gives "00FF", and 0x12345 with length 4 gives
     * "2345". Negative numbers start from their two's-complement form, so -1 with length 4 gives
     * "FFFF".
     */
    private static String toPaddedHex(int num, int desiredStringLenght) {
        String hexStr = Integer.toHexString(num).toUpperCase();
        if (hexStr.length() < desiredStringLenght) {
            while (hexStr.length() < desiredStringLenght) {
                hexStr = "0" + hexStr;
            }
        } else if (hexStr.length() > desiredStringLenght) {
            hexStr = hexStr.substring(hexStr.length() - desiredStringLenght);
        }
        return hexStr;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, pads each below 10 with a zero, and
     * joins them with " : ". Hours are left out when they are zero. 3723000 gives "01 : 02 : 03",
     * and 65000 gives "01 : 05".
     */
    private static String formatDuration(long duration) {
        int hour = (int) (duration / (3600 * 1000));
        int minute = (int) ((duration % (3600 * 1000)) / (60 * 1000));
        // Leftover milliseconds below a full second are truncated, so 1999 counts as 1 second.
        int second = (int) ((duration % (60 * 1000)) / (MILLIS_PER_SECOND));

        String result = "";
        String hourStr = String.valueOf(hour);
        String minuteStr = String.valueOf(minute);
        String secondStr = String.valueOf(second);

        String colonStr = " : ";

        if (second < 10) {
            secondStr = "0" + String.valueOf(second);
        } else {
            secondStr = String.valueOf(second);
        }
        if (hour >= 0 && hour < 10) {
            hourStr = "0" + String.valueOf(hour);
        } else {
            hourStr = String.valueOf(hour);
        }
        if (minute >= 0 && minute < 10) {
            minuteStr = "0" + String.valueOf(minute);
        } else {
            minuteStr = String.valueOf(minute);
        }

        // Hours of 100 or more are printed as they are, because the padding only covers the range
        // 0 to 9.
        if (hour == 0) {
            result = minuteStr + colonStr + secondStr;
        } else {
            result = hourStr + colonStr + minuteStr + colonStr + secondStr;
        }
        return result;
    }

    /**
     * Adds 1000 ms and then narrows to int. Sums outside the int range wrap around.
     */
    private static int offsetByOneSecond(long msec) {
        return (int) (msec + 1000);
    }

    /**
     * Null or empty input and decode failures both return "", so callers cannot tell the two
     * apart. The decoded bytes are read as UTF-8.
     */
    private static String decodeBase64(String strBuff) {
        String induceResult = "";
        if (!TextUtils.isEmpty(strBuff)) {
            try {
                byte[] out2 = Base64.decode(strBuff, Base64.DEFAULT);
                String param = new String(out2, "UTF-8");
                induceResult = param;
            } catch (Exception e) {
                Logger.warning(TAG, "decode error : " + e.getMessage());
            }
        }
        return induceResult;
    }

    /**
     * Uses the platform default charset for data.getBytes(). With Base64.DEFAULT the output wraps
     * lines at 76 characters and ends with a newline.
     */
    private static String encodeBase64(String data) {
        String result = "";
        if (!TextUtils.isEmpty(data)) {
            try {
                result = new String(Base64.encode(data.getBytes(), Base64.DEFAULT), "UTF-8");
            } catch (Exception e) {
                Logger.warning(TAG, "decode error : " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Like encodeBase64, but the input bytes are taken explicitly as UTF-8. The Base64 output is
     * ASCII, so the charset used to build the result string does not change it.
     */
    private static String encodeBase64Utf8(String str) {
        String result = "";
        if (str != null && str.length() > 0) {
            try {
                byte[] out2 = str.getBytes("UTF-8");
                result = new String(Base64.encode(out2, Base64.DEFAULT));
            } catch (Exception e) {
                Logger.error(TAG, " E : ", e);
            }
        }
        return result;
    }

    /**
     * Null or empty input returns null. Otherwise, because exceptions are swallowed, whatever was
     * decompressed before an error is returned, which can be an empty array for non-gzip data.
     */
    private static byte[] gunzip(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(in);
            // Reads in 256-byte chunks until read returns -1. A zero-length read keeps the loop
            // going.
            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (gunzip != null) {
                try {
                    gunzip.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, e);
                }
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        return out.toByteArray();
    }

    /**
     * Reads in 1024-byte chunks until EOF, then closes the stream itself, so callers must not use
     * it afterwards. IOExceptions raised while reading propagate to the caller.
     */
    private static byte[] readAll(InputStream input) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        while (true) {
            int count = input.read(buffer);
            if (count == -1) {
                break;
            }
            os.write(buffer, 0, count);
        }
        try {
            input.close();
        } catch (IOException e) {
            Logger.error(TAG, " E : ", e);
        }
        return os.toByteArray();
    }

    /**
     * Inflates a whole zlib-wrapped buffer, since the default Inflater expects the zlib header. A
     * truncated or corrupt stream is logged and yields null instead of throwing.
     */
    private static byte[] inflate(byte[] input) {
        Inflater inflater = new Inflater();

        inflater.reset();
        inflater.setInput(input);
        // The input length is only the starting capacity; the stream grows as inflated data
        // exceeds it.
        ByteArrayOutputStream os = new ByteArrayOutputStream(input.length);
        byte[] buffer = new byte[1024];
        byte[] output = null;
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Producing zero bytes while needing more input or a dictionary means no further
                // progress is possible. Throwing here prevents an endless loop on truncated data.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("unexpected end of deflate stream");
                }
                os.write(buffer, 0, count);
            }

            output = os.toByteArray();
        } catch (Exception e) {
            Logger.error(TAG, " E : ", e);
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                Logger.error(TAG, " E : ", e);
            }
        }

        // end() releases the native zlib memory. It sits after the try block, so it runs on both
        // the success path and the caught-error path.
        inflater.end();

        return output;
    }

    /**
     * Copies the array through one in-memory read and then inflates it, so the result equals
     * inflate(data). For an empty array, read returns -1, and Math.max clamps the write length to
     * 0.
     */
    private static byte[] decodeBytesPrefixed(byte[] data) {
        byte[] result = null;
        byte[] temp = new byte[data.length];
        try {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

            int readBytes = input.read(temp);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(temp, 0, Math.max(readBytes, 0));

            result = inflate(os.toByteArray());
        } catch (IOException e) {
            Logger.error(TAG, " E : ", e);
        }
        return result;
    }

    /**
     * Skips a 5-byte header and inflates the remainder. If data is shorter than 5 bytes, the array
     * size is negative, and the resulting NegativeArraySizeException is not caught here.
     */
    private static byte[] decodeSkipHeader(byte[] data) {
        byte[] result = null;
        byte[] temp = new byte[data.length - 5];
        try {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

            input.skip(5);
            input.read(temp);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            os.write(temp, 0, temp.length);

            result = inflate(os.toByteArray());
        } catch (IOException e) {
            Logger.error(TAG, " E : ", e);
        }
        return result;
    }

    /**
     * Treats each byte as an ASCII hex digit and pairs them, so the bytes of "4a0f" become {0x4A,
     * 0x0F}. With an odd length the last digit is parsed alone, so "abc" becomes {0xAB, 0x0C}. A
     * non-hex character makes parseInt throw, and that is not caught.
     */
    private static byte[] hexDecode(byte[] data) {
        byte[] tempresult = new byte[0];
        if (data.length % 2 == 0) {
            tempresult = new byte[data.length / 2];
        } else {
            tempresult = new byte[data.length / 2 + 1];
        }
        int count = 0;
        String highDigit;
        String lowDigit;
        for (int i = 0; i < data.length; i++) {
            StringBuilder tempstr = new StringBuilder();
            if (i % 2 == 0) {
                byte[] tempbyte = new byte[1];
                byte[] tempbyte2 = new byte[1];
                tempbyte[0] = data[i];
                highDigit = byteToLatin1String(tempbyte, 0, 1);
                if (i + 1 < data.length) {
                    tempbyte2[0] = data[i + 1];
                    lowDigit = byteToLatin1String(tempbyte2, 0, 1);
                } else {
                    lowDigit = "";
                }
                // The narrowing cast stores values from 0x80 to 0xFF as negative bytes, for
                // example "ff" becomes -1.
                tempresult[count] = (byte) Integer.parseInt(tempstr.append(highDigit).append(lowDigit).toString(), 16);
                count++;
            }
        }
        return tempresult;
    }

    // 生成排序用的key：首字母 + 拼音，数字补齐为三位
    private static String toSortKey(String text) {
        // The key is the index letter of the pinyin followed by the pinyin itself. A null or "#"
        // index letter becomes "{", which follows 'z' in ASCII and sorts those entries last.
        String pinyin = PinyinUtil.toPinyin(text);
        String indexLetter = CommonUtil.getIndexLetter(pinyin);
        String key = (indexLetter == null || indexLetter.compareToIgnoreCase("#") == 0 ? "{" : indexLetter) + pinyin;
        // Digit runs are padded to three places, so "a2" becomes "a002" and sorts before "a10",
        // which becomes "a010".
        return padNumbers(key == null || key.compareToIgnoreCase("") == 0 ? "{" : key, 3);
    }

    /**
     * Appends a sentinel 'a' so that a trailing run of digits is flushed inside the loop, then
     * deletes it at the end. padNumbers("x7y12",3) gives "x007y012". Runs longer than numPlaces
     * stay as they are, so "1234" is unchanged.
     */
    private static String padNumbers(String input, int numPlaces) {
        input = input + "a";
        int zerosToAdd = 0;
        StringBuilder formatedString = new StringBuilder();
        StringBuilder stringOfNumbers = new StringBuilder();
        char currentChar;
        boolean readingNumbers = false;
        for (int i = 0; i < input.length(); i++) {
            currentChar = input.charAt(i);
            // '/' and ':' sit directly before '0' and after '9' in ASCII, so this range test means
            // "is a digit".
            if (currentChar > '/' && currentChar < ':') {
                stringOfNumbers.append(currentChar);
                readingNumbers = true;
            } else {
                if (readingNumbers) {
                    zerosToAdd = numPlaces - stringOfNumbers.length();
                    int j = 0;
                    // a stays 0, so this appends exactly zerosToAdd zeros. A negative count
                    // appends none.
                    for (int a = 0; j < zerosToAdd - a; j++) {
                        formatedString.append("0");
                    }
                    formatedString.append(stringOfNumbers.toString());
                    stringOfNumbers = new StringBuilder();
                }
                formatedString.append(currentChar);
                readingNumbers = false;
            }
        }
        formatedString.deleteCharAt(formatedString.length() - 1);
        return formatedString.toString();
    }

    /**
     * Decodes only buff[0] as ISO-8859-1, which maps one byte to one character. Every caller in
     * this class passes a one-byte array with start 0 and length 1.
     */
    private static String byteToLatin1String(byte[] buff, int startIndex, int length) {
        String result = null;
        byte[] tempBuff = new byte[1];
        System.arraycopy(buff, 0, tempBuff, 0, 1);
        try {
            result = new String(tempBuff, "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, " E : ", e);
        }
        return result;
    }

    /**
     * String.split treats the separator as a regex, so "." or "|" must be escaped, and trailing
     * empty strings are dropped. If the separator is absent, a one-element array holding the whole
     * text is returned. Null text throws.
     */
    private static String[] splitBy(String text, String seperator) {
        List<String> arrayList = new ArrayList<String>();
        String[] strarrayList;
        int i = 0;
        if (text.contains(seperator)) {
            strarrayList = text.split(seperator);
        } else {
            arrayList.add(text);
            strarrayList = new String[arrayList.size()];
            for (String s : arrayList) {
                strarrayList[i++] = s;
            }
        }
        return strarrayList;
    }

    /**
     * Loaded from the assets on the first call and cached afterwards. The value is logged on every
     * call.
     */
    public static String getChannelId() {
        if (null == channelId) {
            channelId = loadChannelFromAssets();
        }
        Logger.debug(TAG, "channelId = " + channelId);
		Log.d("QQMusicTV_QUA", "channelId = " + channelId);
        return channelId;
    }

    // 获取当前的ChannelId
    private static String getCurrentChannelId() {
        // Compares the asset channel with stored values. "origchid" keeps the earlier channel,
        // "currentchid" keeps the latest asset channel, and the method returns the original one.
        String channelId = getChannelId();
        try {
            // A failure in getOrigChid is ignored, and the code falls through to the checks that
            // use the stored "currentchid".
            currentChannelId = AppPreferences.getInstance().getOrigChid();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(currentChannelId)) {
            String oldChid = AppPreferences.getInstance().getStringOrDefault("currentchid", "");
            // On the first run both keys are set to the asset channel ("0000" if it is null), and
            // that channel is returned.
            if (TextUtils.isEmpty(oldChid)) {
                if (channelId == null) {
                    channelId = "0000";
                }
                AppPreferences.getInstance().putString("currentchid", channelId);
                AppPreferences.getInstance().putString("origchid", channelId);
                currentChannelId = channelId;
            } else if (!oldChid.equalsIgnoreCase(channelId)) {
                AppPreferences.getInstance().putString("origchid", oldChid);
                currentChannelId = oldChid;
                AppPreferences.getInstance().putString("currentchid", channelId);

            } else {
                // If the channel is unchanged, origchid is read again, and the stored currentchid
                // is used when origchid is empty.
                currentChannelId = AppPreferences.getInstance().getOrigChid();
                if (TextUtils.isEmpty(currentChannelId)) {
                    currentChannelId = oldChid;
                }
            }
        }
        return currentChannelId;
    }

    private static boolean isSpecialChannel() {
        // Calls getChannelId twice, but after the first load both calls hit the cache.
        return getChannelId().equals(AppConfig.sourceIdN) || getChannelId().equals(AppConfig.sourceIdO);
    }

    /**
     * Fixed answer; the result never depends on device or configuration.
     */
    private static boolean isFeatureOff() {
        return false;
    }

    private static boolean isSupported() {
        return true;
    }

    /**
     * Returns the text after the last '/'. A path with no '/' comes back whole, because
     * lastIndexOf gives -1 and substring starts at 0. "a/b/" gives "".
     */
    private static String lastPathSegment(String path) {
        if (path != null) {
            int i = path.lastIndexOf("/");
            return path.substring(i + 1);
        }
        return null;
    }

    @NonNull
    private static Bitmap drawableToBitmap(Context context, int drawableId) {
        Bitmap bitmap;
        // BitmapFactory cannot decode vector XML, so on API 21+ vector drawables are drawn at
        // their intrinsic size onto an ARGB_8888 canvas. Other drawables, and all drawables on
        // older APIs, are decoded directly.
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable drawable = context.getDrawable(drawableId);
            if (drawable instanceof VectorDrawable) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }
        return bitmap;
    }

    /**
     * Loads assets/channel.ini as Java properties and reads the CHANNEL key. A missing key gives
     * "", while a missing file or any other error gives "80000". The method is synchronized on the
     * class.
     */
    private static synchronized String loadChannelFromAssets() {
        InputStream i = null;
        Properties properties = new Properties();
        String channel = null;
        try {
            i = UtilContext.getContext().getResources().getAssets().open(CHANNEL_FILE_NAME);
            properties.load(i);
            channel = properties.getProperty(CHANNEL_KEY, "");
        } catch (Exception e) {
            Logger.warning(TAG, e.getMessage());
            channel = "80000";
        } finally {
            properties.clear();
            if (i != null) {
                try {
                    i.close();
                } catch (IOException e) {
                    Logger.error(TAG, " E : ", e);
                }
            }
        }
        return channel;
    }

    private static long getIpcUid() {
        // Parses the uid held by the session. A missing or non-numeric uid gives 0, so 0 doubles
        // as "no uid".
        if (SessionManager.getInstance().ipcUid != null && SessionManager.getInstance().ipcUid.uid != null) {
            try {
                return Long.parseLong(SessionManager.getInstance().ipcUid.uid);
            } catch (Exception e) {
                Logger.error(TAG, "[ipcGetUidLong] error", e);
                return 0;
            }
        }
        return 0;
    }

    /**
     * Runs gc, then finalization, then gc again on a pool thread so the caller is not blocked.
     * Each gc call is only a request to the VM.
     */
    private static void forceGc() {
        ThreadPool.Job<Void> job = new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                Runtime.getRuntime().gc();
                System.runFinalization();
                Runtime.getRuntime().gc();
                return null;
            }
        };
        PriorityThreadPool.getBusinessDefault().submit(job);
    }

    private static boolean supportsArmV7() {
        String[] abis;
        // Lollipop and later report the ABI list directly. Earlier devices use CPU_ABI, plus
        // CPU_ABI2 when it is set. The check needs an exact match on "armeabi-v7a".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_ABIS;
        } else {
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            } else {
                abis = new String[]{Build.CPU_ABI};
            }
        }
        return Arrays.asList(abis).contains("armeabi-v7a");
    }

    private static String getAppDataDir() {
        Context context = MusicApplication.getContext();
        File file = null;
        if (context != null) {
            // The parent of the files directory is the app's data directory. When there is no
            // context or the path is not a directory, the fixed default is used.
            file = context.getFilesDir().getParentFile();
        }
        String dataDir = null;
        if (file != null && file.isDirectory()) {
            dataDir = file.getAbsolutePath();
        }
        if (TextUtils.isEmpty(dataDir)) {
            dataDir = DEFAULT_DATA_DIR;
        }
        return dataDir;
    }

    public static String getImeiDigit(Context context) {
		// Returns "" when the permission is missing. Otherwise it caches the character at index 3
		// of a 15-character IMEI. A null context or any other IMEI length returns the cached
		// value, which may still be null.
		if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        if (null == imeiDigit && null != context) {
            String imei = ImeiUtil.getImei();
            if (null != imei && 15 == imei.length()) {
                imeiDigit = imei.substring(3, 4);
            }
        }
        return imeiDigit;
    }

    public static String getImeiHead(Context context) {
		// Same caching and permission rules as getImeiDigit, but keeps the first two characters of
		// the IMEI.
		if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        if (null == imeiHead && null != context) {
            String imei = ImeiUtil.getImei();
            if (null != imei && 15 == imei.length()) {
                imeiHead = imei.substring(0, 2);
            }
        }
        return imeiHead;
    }

    public static String getUuid(Context context) {
        // Lookup order is the in-memory cache, then the "uuid" preference, then derivation. A
        // derived value is saved without dashes, so later runs read it back instead of deriving it
        // again.
        if (TextUtils.isEmpty(uuid)) {
            String savedUuid = AppPreferences.getInstance().getStringOrDefault("uuid", "");
            if (!TextUtils.isEmpty(savedUuid)) {
                uuid = savedUuid;
            } else {
                // 使用硬件属性生成UUID
                String deviceId = "";
                String serialNo = "";

                TelephonyManager telephonyManager = PhoneUtil.getTelephonyManager(context);
                if (telephonyManager != null) {
                    // Concatenating "" turns a null device id or SIM serial into the string
                    // "null", so hashing still works.
                    deviceId = "" + telephonyManager.getDeviceId();
                    serialNo = "" + telephonyManager.getSimSerialNumber();
                }

                String strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // This one specific ANDROID_ID value leads to a random UUID. A null ANDROID_ID
                    // throws on hashCode, and the catch below also falls back to a random UUID.
                    if (!"9774d56d682e549c".equals(strAndroidId)) {
                        UUID deviceUuid = new UUID(
                                strAndroidId.hashCode(), ((long) deviceId.hashCode() << 32) | serialNo.hashCode());
                        uuid = deviceUuid.toString();
                    } else {
                        uuid = UUID.randomUUID().toString();
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                    uuid = UUID.randomUUID().toString();
                }
                if (!TextUtils.isEmpty(uuid)) {
                    uuid = uuid.replace("-", "");
                    AppPreferences.getInstance().putString("uuid", uuid);
                }
            }
        }
        return uuid;
    }

    // 获取OpenUdid
    private static synchronized String getOpenUdid(Context context) {
        // Cached for the process only and never persisted, so a new value is created after each
        // restart.
        if ((null == openUdid)) {
            String deviceId = "";
            String serialNo = "";

            TelephonyManager telephonyManager = PhoneUtil.getTelephonyManager(context);
            if (telephonyManager != null) {
                deviceId = "" + telephonyManager.getDeviceId();
                serialNo = "" + telephonyManager.getSimSerialNumber();
            }
            android_id:
            {
                String strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Concatenating "" turns a null ANDROID_ID into "null" before hashCode is called.
                strAndroidId += "";
                long id = strAndroidId.hashCode();
                long preId = (long) deviceId.hashCode() << 32;
                long postId = preId | serialNo.hashCode();
                // OR-ing in the current time in milliseconds makes each generated value depend on
                // when it was created.
                postId |= System.currentTimeMillis();
                UUID deviceUuid = new UUID(id, postId);
                String uuid = deviceUuid.toString();
                if (uuid != null) {
                    uuid = uuid.replace("-", "");
                    openUdid = uuid;
                }
            }
            Logger.debug(TAG, "create new OPENUDID2:" + openUdid);
        }
        Logger.debug(TAG, "openudid2 = " + openUdid);
        return openUdid;
    }

    private static long getDaysSinceEpoch() {
        // Integer division gives whole UTC days since the epoch, truncating the partial current
        // day.
        long days = System.currentTimeMillis() / 1000 / 3600 / 24;
        return days;
    }

    private static boolean isActivityDead(Activity activity) {
        // A null activity counts as dead. isDestroyed exists only from API 17, so older versions
        // check isFinishing alone.
        if (activity == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isFinishing() || activity.isDestroyed();
        }
        return activity.isFinishing();
    }

    private static String getRdmUuid(Context context) {
        // Reads the manifest meta-data entry named RDM_UUID_KEY. Any value type is converted with
        // toString. A missing entry, missing meta-data or unknown package all give "".
        String pkgName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        String rdmValue = "";
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                Object object = bundle.get(RDM_UUID_KEY);
                rdmValue = object == null ? "" : object.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(TAG, "no value named:" + RDM_UUID_KEY);
        }
        Logger.debug(TAG, "rdm uuid:" + rdmValue);
        return rdmValue;
    }

    private static final String RDM_UUID_KEY = "com.tencent.rdm.uuid";

    /**
     * 获取登录态用户的uin
     */
    @Nullable
    public static String getMusicUin() {
        // Delegates to the UserManager singleton, created with the application context. The result
        // may be null, as the annotation states.
        return UserManager.Companion.getInstance(MusicApplication.getContext()).getMusicUin();
	}

}
