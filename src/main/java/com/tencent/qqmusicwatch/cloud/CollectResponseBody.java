package com.tencent.qqmusicwatch.cloud;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The JSON body of a favourite add/remove reply: a result code and the songs it touched. */
public class CollectResponseBody {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public List<Item> data = new ArrayList<>();

    public static class Item {
        @SerializedName("id")
        public long id;
    }
}
