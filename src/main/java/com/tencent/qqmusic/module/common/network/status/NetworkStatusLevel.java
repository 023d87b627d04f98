/*
 * Network quality ranks from DISABLED (-2, worst) to BEST (2); StatusEvaluator assigns them.
 */
package com.tencent.qqmusic.module.common.network.status;

public @interface NetworkStatusLevel
{
    int DISABLED        = -2;   /* 不可用 */
    int POOR            = -1;   /* 不好 */
    int INSTABILITY     = 0;    /* 不稳定 */
    int GREAT           = 1;    /* 稳定 */
    int BEST            = 2;    /* 最好 */
}
