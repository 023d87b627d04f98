package com.tencent.ai.tvs.semantic.message;

/**
 * The jsonBlobInfo of a recommend-word (smart hint) uniAccess request.
 */
public class RecommendWord {
    public String domain;
    public String intent;
}
