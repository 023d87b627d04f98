/*
 * A checked exception for a failed stream source that records the provider involved and the URI
 * string. The three-argument constructor passes a null cause to the four-argument one. toString
 * appends both recorded values to the standard exception text.
 */
package com.tencent.blackkey.media.player.exceptions;

public class StreamSourceException extends Exception {
    private final String uriString;
    private final String provider;

    public StreamSourceException(final String provider, final String message, final String source) {
        this(provider, message, source, null);
    }

    public StreamSourceException(final String provider, final String message, final String uriString, final Throwable cause) {
        super(message, cause);
        this.provider = provider;
        this.uriString = uriString;
    }

    private String getProvider() {
        return provider;
    }

    private String getUriString() {
        return uriString;
    }

    @Override
    public String toString() {
        // Produces the base text followed by, for example, [provider=p, uri=u]; a null field
        // prints as "null" through string concatenation.
        return super.toString() + " [provider=" + getProvider() + ", uri=" + getUriString() + "]";
    }
}
