/*
 * A BaseReport fixed to id "tech_report" with immediate false, adding setters for five string
 * slots and five int slots stored under the keys string1 to string5 and int1 to int5.
 */
package com.tencent.qqmusic.openapisdk.business_common.report

/**
 * Each setter writes through putString or putInt into stringValues and returns this, so calls can
 * be chained; setting the same slot twice keeps the last value, and each slot is sent as its own
 * field when report() runs.
 */
open class TechReport(event:String) : BaseReport(
        "tech_report",event,false
) {

    fun setString1(string1: String):TechReport {
        putString("string1",string1)
        return this
    }

    fun setString2(string2: String):TechReport {
        putString("string2",string2)
        return this
    }

    fun setString3(string3: String):TechReport {
        putString("string3",string3)
        return this
    }

    fun setString4(string4: String):TechReport {
        putString("string4",string4)
        return this
    }

    fun setString5(string5: String):TechReport {
        putString("string5",string5)
        return this
    }

    fun setInt1(int1: Int):TechReport {
        putInt("int1",int1)
        return this
    }

    fun setInt2(int2: Int):TechReport {
        putInt("int2",int2)
        return this
    }

    fun setInt3(int3: Int):TechReport {
        putInt("int3",int3)
        return this
    }

    fun setInt4(int4: Int):TechReport {
        putInt("int4",int4)
        return this
    }

    fun setInt5(int5: Int):TechReport {
        putInt("int5",int5)
        return this
    }
}
