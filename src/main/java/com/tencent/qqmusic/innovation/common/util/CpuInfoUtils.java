/*
 * Reads CPU details for the running Android device from Linux proc and sysfs files and from Build,
 * and reduces them to numbers and a level code. Static fields hold what /proc/cpuinfo yields:
 * processor name, feature list, hardware and the leading architecture digit. parseCpuInfo fills
 * them, and so does getCpuLevel while the architecture is still 0. Maximum frequency, core count
 * and level are cached in fields that start at -1, so each is computed once per process, and later
 * calls return the stored value, even one stored after a failure. Current frequency and load are
 * read fresh on each call.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * cpu信息工具类
 */
public final class CpuInfoUtils {
    /**
     * Level codes that getCpuLevel stores in CPU_LEVEL_CACHE; FALLBACK_TYPE is chosen for
     * architecture digits 8 to 10.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int FALLBACK_TYPE = 50;

    /**
     * Throws even when reached through reflection, so no instance can exist.
     */
    private CpuInfoUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final String CPU_INFO_PATH = "/proc/cpuinfo";
    /**
     * Defaults stay until a matching /proc/cpuinfo line is parsed; CPU_PROCESSOR starts as "N/A"
     * rather than empty, and the empty CPU_FEATURES makes getCpuLevel skip its NEON check.
     */
    private static String CPU_PROCESSOR = "N/A";
    private static String CPU_FEATURES = "";
    private static String HARDWARE = "";
    /**
     * Leading digit of the "CPU architecture" entry; 0 means not parsed or parse failed, and
     * getCpuLevel rereads the file only while it is 0.
     */
    private static int CPU_ARCH = 0;

    // 缓存最大频率
    private static long MAX_FREQ_CACHE = -1;
    /**
     * -1 means not yet computed; any other value, including a 1 or 0 produced by a failed lookup,
     * is returned as is by later calls.
     */
    private static int CORE_COUNT_CACHE = -1;
    private static int CPU_LEVEL_CACHE = -1;

    /**
     * Build.MODEL values that getCpuLevel maps straight to TYPE_3 before its processor and feature
     * checks; matching is exact and case-sensitive.
     */
    private static final String[] SPECIAL_MODELS = {
            "XT882",
            "ME860",
            "Lenovo P70",
            "Lenovo A60",
            "Lenovo A366t",
    };

    /**
     * Returns cpu0's maximum frequency as the sysfs file states it (kHz in the cpufreq
     * convention), with no division, unlike getCurCpuFreq. The value is read through a cat child
     * process, and any failure caches 0, so a failed read is not retried within the process.
     */
    private static long getMaxCpuFreq() {
        long maxFreq = 0L;
        if (-1 != MAX_FREQ_CACHE) {
            return MAX_FREQ_CACHE;
        }
        ProcessBuilder cmd;
        String result = "";
        Process process = null;
        InputStream in = null;
        try {
            String[] args = {
                    "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            in = process.getInputStream();
            // Output is read in 24-byte chunks and each whole buffer is decoded, so a short value
            // arrives padded with NUL characters; trim strips them with the newline, e.g.
            // "1804800\n" plus 16 zero bytes becomes "1804800".
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result += new String(re, "UTF-8");
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
            String retstr = result.trim();
            if (retstr != null && retstr.length() > 0) {
                // Non-numeric text throws NumberFormatException, which the Throwable handler turns
                // into a cached 0.
                maxFreq = Long.parseLong(retstr);
            }
            MAX_FREQ_CACHE = maxFreq;
            return maxFreq;
        } catch (IOException e1) {
            MAX_FREQ_CACHE = 0L;
            return 0;
        } catch (Throwable e2) {
            MAX_FREQ_CACHE = 0L;
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }
            // destroy ends the cat process whether or not reading succeeded.
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 获取 CPU 当前频率
     *
     * @return 返回 结果
     */
    private static long getCurCpuFreq() {
        // Not cached: each call rereads scaling_cur_freq and parses only its first line; an empty
        // or missing file, or non-numeric text, gives 0.
        long curFreq = 0;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(new FileInputStream(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"), "UTF-8");
            br = new BufferedReader(isr);
            String line = br.readLine();
            if (line != null) {
                String retstr = line.trim();
                if (retstr != null && retstr.length() > 0) {
                    curFreq = Long.parseLong(retstr);
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (Throwable e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                }
            }
        }
        // Integer division turns the kHz value into MHz, e.g. 1200000 becomes 1200 and 999 becomes
        // 0.
        return curFreq / 1000;
    }

    /**
     * 获取 CPU 当前负载
     *
     * @return 返回 结果
     * 0 -1.0 正常范围。
     * -1 获取失败
     */
    private static float getCpuUsage() {
        // Load is the share of non-idle time between two samples: with totals 1000 then 1100 and
        // idles 800 then 870, busy time goes from 200 to 230, giving 30 / 100 = 0.3. A zero total
        // or no change between the samples returns -1 rather than dividing by zero.
        long[] cpuTotals = new long[2];
        long[] cpuIdles = new long[2];
        // The pattern needs a leading space, so the digit in a label such as cpu0 is skipped and
        // only the counters after it are summed.
        Matcher m = Pattern.compile(" [0-9]+").matcher("");
        BufferedReader reader = null;
        int cpuLines = 0;
        // Each pass reopens /proc/stat and resets its own slot; index 0 is the first sample, index
        // 1 the second, and each sums the aggregate cpu line and the per-core lines alike.
        for (int i = 0; i < 2; ++i) {
            cpuTotals[i] = 0l;
            cpuIdles[i] = 0l;
            try {
                reader = new BufferedReader(new FileReader("/proc/stat"), 8192);
                int depth = 0;
                String line;
                // the second pass stops after as many cpu lines as the first pass counted
                while ((line = reader.readLine()) != null && (i == 0 || depth < cpuLines)) {
                    if (line.toLowerCase().startsWith("cpu")) {
                        // cpu liness
                        ++ depth;

                        int digit = 0;
                        m.reset(line); // match digit
                        while (m.find()) {
                            try {
                                long v = Long.parseLong(m.group(0).trim());
                                cpuTotals[i] += v;

                                // In the /proc/stat layout (user, nice, system, idle, ...) the
                                // fourth counter is idle time, so it also goes into the idle
                                // total.
                                if (3 == digit) {
                                    cpuIdles[i] += v;
                                }
                                digit++;
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                    }

                    // The sleep sits inside the line loop, so the first pass waits 50 ms after
                    // every line it reads, and the gap between the two samples grows with the
                    // length of /proc/stat.
                    if (i == 0) {
                        try {
                            Thread.sleep(50); // 50毫秒后开始计算
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Updated after every first-pass line, so it ends as the full count of cpu
                        // lines.
                        cpuLines = depth;
                    }
                }
            } catch (IOException e) {
                // An IOException leaves that sample at whatever was summed so far, possibly 0,
                // which the final check turns into -1.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        // compute cpu percentage
        return (cpuTotals[0] > 0 && cpuTotals[1] > 0 && cpuTotals[0] != cpuTotals[1]) ?
                (1.0f * ((cpuTotals[1] - cpuIdles[1]) - (cpuTotals[0] - cpuIdles[0])) / (cpuTotals[1] - cpuTotals[0])) : -1;
    }

    // 获取cpu内核的个数
    private static int getCoreCount() {
        // A null listing or any exception yields 1, which is cached exactly like a real count.
        if (-1 != CORE_COUNT_CACHE) {
            return CORE_COUNT_CACHE;
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    // The whole name must match, so cpu0 through cpu9 count while entries such as
                    // cpufreq or cpuidle do not.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            if (files == null) {
                CORE_COUNT_CACHE = 1;
                return 1;
            }
            CORE_COUNT_CACHE = files.length;
            return CORE_COUNT_CACHE;
        } catch (Exception e) {
            CORE_COUNT_CACHE = 1;
        }
        return CORE_COUNT_CACHE;
    }

    /**
     * Decides the level in a fixed order where the first match wins: x86 ABI gives 1, MIPS ABI
     * gives 2, a listed model gives TYPE_3, an ARMv6 processor or a feature list lacking both neon
     * and asimd gives TYPE_4, and otherwise the architecture digit picks the level. The result is
     * cached, so later changes to the parsed fields do not alter it.
     */
    private static int getCpuLevel() {
        if (-1 != CPU_LEVEL_CACHE) {
            return CPU_LEVEL_CACHE;
        }
        // contains is case-sensitive, which is why two spellings are checked for each ABI.
        if (Build.CPU_ABI.contains("x86") || Build.CPU_ABI.contains("X86")) {
            CPU_LEVEL_CACHE = 1;
            return CPU_LEVEL_CACHE;
        } else if (Build.CPU_ABI.contains("mips") || Build.CPU_ABI.contains("Mips")) {
            CPU_LEVEL_CACHE = 2;
            return CPU_LEVEL_CACHE;
        }

        // Reads /proc/cpuinfo by the same rules as parseCpuInfo, but only while no architecture
        // digit is known; if parseCpuInfo already set CPU_ARCH the file is not reread.
        if (CPU_ARCH == 0) {
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                isr = new InputStreamReader(new FileInputStream(
                        CPU_INFO_PATH), "UTF-8");
                br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    // Prefixes match case-sensitively, so only lines beginning with capitalized
                    // Processor, CPU architecture, Features or Hardware are taken, and start > 1
                    // requires the colon past index 1.
                    if (line.startsWith("Processor")) {
                        int start = line.indexOf(':');
                        if (start > 1)
                            CPU_PROCESSOR = line.substring(start + 1, line.length()).trim();

                    } else if (line.startsWith("CPU architecture")) {
                        int start = line.indexOf(':');
                        if (start > 1) {
                            String ret = line.substring(start + 1, line.length())
                                    .trim();
                            // Only the first character is parsed: "7" gives 7, "8" gives 8. A
                            // non-digit first character, as in "AArch64", throws into the
                            // Throwable handler, which stops reading the remaining lines.
                            if (ret != null && ret.length() > 0 && ret.length() < 2) {
                                CPU_ARCH = (int) Long.parseLong(ret);
                            } else if (ret != null && ret.length() > 1) {
                                CPU_ARCH = (int) Long.parseLong(ret.substring(0, 1));
                            }
                        }
                    } else if (line.startsWith("Features")) {
                        int start = line.indexOf(':');
                        if (start > 1)
                            CPU_FEATURES = line.substring(start + 1, line.length()).trim();
                    } else if (line.startsWith("Hardware")) {
                        int start = line.indexOf(':');
                        if (start > 1)
                            HARDWARE = line.substring(start + 1, line.length()).trim();
                    }
                }
            } catch (Throwable e) {
                // A failure keeps any processor or feature value already read, but marks hardware
                // as "Unknown" and resets the architecture to 0.
                HARDWARE = "Unknown";
                CPU_ARCH = 0;
            } finally {

                if (isr != null) {
                    try {
                        isr.close();
                    } catch (Throwable e) {
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }

        // Checked after parsing, so listed models get TYPE_3 whatever /proc/cpuinfo reports.
        for (String model : SPECIAL_MODELS) {
            if (model.equals(Build.MODEL)) {
                CPU_LEVEL_CACHE = TYPE_3;
                return CPU_LEVEL_CACHE;
            }
        }

        // 不支持neon
        if (! TextUtils.isEmpty(CPU_PROCESSOR) && CPU_PROCESSOR.contains("ARMv6")) {
            CPU_LEVEL_CACHE = TYPE_4;
            return CPU_LEVEL_CACHE;
        }

        // An empty feature list, as when no Features line was found, skips this check instead of
        // forcing TYPE_4.
        if (! TextUtils.isEmpty(CPU_FEATURES) && ! CPU_FEATURES.contains("neon") && ! CPU_FEATURES.contains("asimd")) {
            CPU_LEVEL_CACHE = TYPE_4;
            return CPU_LEVEL_CACHE;
        }

        // Example: an ARM device reporting "CPU architecture: 7" with neon among its features
        // reaches this switch with 7 and gets TYPE_6; 8 gives FALLBACK_TYPE, while 0 or any
        // unlisted digit gives TYPE_0.
        switch (CPU_ARCH) {
            case 5:
                CPU_LEVEL_CACHE = TYPE_3;
                break;
            case 6:
                CPU_LEVEL_CACHE = TYPE_4;
                break;
            case 7:
                CPU_LEVEL_CACHE = TYPE_6;
                break;
            case 8:
            case 9:
            case 10:
                CPU_LEVEL_CACHE = FALLBACK_TYPE;
                break;
            default:
                CPU_LEVEL_CACHE = TYPE_0;
                break;
        }

        return CPU_LEVEL_CACHE;
    }

    /**
     * Rereads /proc/cpuinfo on every call and overwrites each field whose line is found, leaving
     * the rest at their previous values. It does not touch CPU_LEVEL_CACHE, so a level already
     * computed stays as cached.
     */
    private static void parseCpuInfo() {
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(new FileInputStream(
                    CPU_INFO_PATH), "UTF-8");
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Processor")) {
                    int start = line.indexOf(':');
                    if (start > 1)
                        CPU_PROCESSOR = line.substring(start + 1, line.length()).trim();

                } else if (line.startsWith("CPU architecture")) {
                    int start = line.indexOf(':');
                    if (start > 1) {
                        String ret = line.substring(start + 1, line.length())
                                .trim();
                        if (ret != null && ret.length() > 0 && ret.length() < 2) {
                            CPU_ARCH = (int) Long.parseLong(ret);
                        } else if (ret != null && ret.length() > 1) {
                            CPU_ARCH = (int) Long.parseLong(ret.substring(0, 1));
                        }
                    }
                } else if (line.startsWith("Features")) {
                    int start = line.indexOf(':');
                    if (start > 1)
                        CPU_FEATURES = line.substring(start + 1, line.length()).trim();
                } else if (line.startsWith("Hardware")) {
                    int start = line.indexOf(':');
                    if (start > 1)
                        HARDWARE = line.substring(start + 1, line.length()).trim();
                }
            }
        } catch (Throwable e) {
            // Because CPU_ARCH returns to 0 here, a later getCpuLevel call whose level is not yet
            // cached reads the file again.
            HARDWARE = "Unknown";
            CPU_ARCH = 0;
        } finally {

            if (isr != null) {
                try {
                    isr.close();
                } catch (Throwable e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
