package com.tencent.ai.tvs.core.data;

import java.io.Serializable;

/**
 * Base of every event and directive payload; an unregistered directive gets a plain instance.
 */
public class MessageBody implements Serializable {
}
