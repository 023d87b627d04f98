/*
 * Declares four void callbacks whose names mirror scan decisions and scan completion.
 */
package dordara.paradox.modules.media.scan;

public interface ScanCallback {
    void shouldEnterDirectory();
    void shouldCollect();
    void isCancelled();
    void onScanFinished();
}
