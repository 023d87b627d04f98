/*
 * Checks whether a string is a dotted IPv4 address or a colon-separated IPv6 address, used through
 * the shared instance from getInstance. isIpv4 matches four digit groups with a regex, then checks
 * each group's range and leading zeros. isIpv6 splits on colons, reduces the empty chunks that a
 * single "::" produces to one, and counts the groups, letting a trailing IPv4 part stand for two.
 * isValid tries IPv4 first, then IPv6.
 */
package com.tencent.qqmusic.module.common.network.ip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IPValidator implements Serializable
{
    private static final String IPV4_PATTERN = "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$";         // ipv4正则
    private static final long serialVersionUID = -919201640201914789L;
    private static final IPValidator INSTANCE = new IPValidator();

    private final RegexValidator ipv4Validator = new RegexValidator(IPV4_PATTERN);

    private static final int MAX_OCTET = 255;      // 最大位
    private static final int HEX_RADIX = 16;       // 16进制
    private static final int MAX_HEXTET = 0xffff;  // 最大十六进制
    private static final int IPV6_GROUPS = 8;      // ipv6判断组的个数
    private static final int MAX_HEX_DIGITS = 4;   // 最大十六进制个数

    public static IPValidator getInstance()
    {
        return INSTANCE;
    }

    /**
     * 判断一个字符串是一个Ipv4
     */
    private boolean isIpv4(String inet4Address)
    {
        // A null result is treated as no match; otherwise the four captured groups are checked one
        // by one.
        String[] groups = ipv4Validator.match(inet4Address);
        List<String> m = null;

        if (groups == null)
        {
            return false;
        }
        else
        {
            int count = groups.length;
            m = new ArrayList<>(count);
            for (int j = 0; j < count; j++)
            {
                m.add(groups[j]);
            }
        }
        for (int i = 0; i < m.size(); i++)
        {
            String ipSegment = m.get(i);
            if (ipSegment == null || ipSegment.length() == 0)
            {
                return false;
            }
            try
            {
                if (Integer.parseInt(ipSegment) > MAX_OCTET)
                {
                    return false;
                }
            }
            catch (NumberFormatException e)
            {
                return false;
            }
            if (ipSegment.length() > 1 && ipSegment.startsWith("0"))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为IP格式的字符串
     */
    public boolean isValid(String ipString)
    {
        if (isIpv4(ipString) || isIpv6(ipString))
        {
            return true;
        }

        return false;
    }

    /**
     * 判断是为ipv6的字符串拆分为组
     */
    public boolean isIpv6(String ip)
    {
        if (ip.contains("::"))
        {
            // More than one "::" is refused, e.g. "1::2::3".
            if (ip.indexOf("::") != ip.lastIndexOf("::"))
            {
                return false;
            }
        }
        if (ip.startsWith(":") && !ip.startsWith("::")) return false;
        if (ip.endsWith(":") && !ip.endsWith("::"))
        {
            return false;
        }
        // split drops trailing empty strings but keeps leading ones: "::1" gives ["", "", "1"],
        // and the first is removed below so the compressed run counts as a single empty chunk.
        String[] octets = ip.split(":");
        if (ip.contains("::"))
        {
            List<String> octetList = new ArrayList<>(Arrays.asList(octets));
            if (ip.endsWith("::"))
            {
                // String.split() drops ending empty segments
                octetList.add("");
            }
            else
            {
                if (ip.startsWith("::") && !octetList.isEmpty())
                {
                    octetList.remove(0);
                }
            }
            octets = octetList.toArray(new String[octetList.size()]);
        }
        if (octets.length > IPV6_GROUPS)
        {
            return false;
        }
        // validOctets counts the groups written, with an empty chunk counting as one; a chunk
        // holding an IPv4 address counts as two.
        int validOctets = 0;
        int emptyOctets = 0; // consecutive empty chunks
        for (int index = 0; index < octets.length; index++)
        {
            String octet = octets[index];
            if (octet.length() == 0)
            {
                emptyOctets++;
                if (emptyOctets > 1)
                {
                    return false;
                }
            }
            else
            {
                emptyOctets = 0;
                // Is last chunk an IPv4 address?
                if (index == octets.length - 1 && octet.contains("."))
                {
                    if (!isIpv4(octet))
                    {
                        return false;
                    }
                    validOctets += 2;
                    continue;
                }
                // Four hex digits cap a group at 0xffff, so the range check below can only catch a
                // negative value parsed from a leading minus sign.
                if (octet.length() > MAX_HEX_DIGITS)
                {
                    return false;
                }
                int octetInt = 0;
                try
                {
                    octetInt = Integer.parseInt(octet, HEX_RADIX);
                }
                catch (NumberFormatException e)
                {
                    return false;
                }
                if (octetInt < 0 || octetInt > MAX_HEXTET)
                {
                    return false;
                }
            }
            validOctets++;
        }
        if (validOctets > IPV6_GROUPS || (validOctets < IPV6_GROUPS && !ip.contains("::")))
        {
            return false;
        }
        return true;
    }
}
