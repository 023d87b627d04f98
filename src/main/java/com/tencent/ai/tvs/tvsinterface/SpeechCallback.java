package com.tencent.ai.tvs.tvsinterface;

/**
 * This callback provides dialog text in partial and final way.
 * <p/>
 * When getting partial texts, {@link #onPartial(String)} is called, and
 * {@link #onFinal(boolean, String)} returns the final text or, with <i>isError</i>
 * true, the error message. TTS text is returned by {@link #onResult(String)}.
 *
 */
public interface SpeechCallback {

    /**
     * Notifies when the speech recognition service generate the final result. If anything wrong
     * happened, the <i>isError</i> will be true, meaning the <i>text</i> will be the error message.
     *
     * @param isError True if error occurs by service, false otherwise
     * @param text The final text or error message description.
     */
    void onFinal(final boolean isError, final String text);

    /**
     * Notifies when the speech recognition service generate a partial result.
     *
     * @param partialText The partial text.
     */
    void onPartial(final String partialText);

    /**
     * Notifies when text is comes from TTS.
     *
     * @param ttsResult The text result directly from TTS.
     */
    void onResult(final String ttsResult);
}
