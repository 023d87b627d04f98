// Stand-in for the TekEngine effect renderer's TekEngineLib.Engine.TekAndroidEncryptor (outside library, not served):
// holds the app's lyric decryption for the engine to call on encrypted lyric text.
package TekEngineLib.Engine;

public final class TekAndroidEncryptor {
    public interface DecryptionLyricInterface {
        String decryptionLyric(String text);
    }

    private static volatile DecryptionLyricInterface decryption;

    private TekAndroidEncryptor() {
    }

    public static void setDecryptionLyricInterface(DecryptionLyricInterface i) {
        decryption = i;
    }

    public static String decryptionLyric(String text) {
        DecryptionLyricInterface d = decryption;
        return d == null ? text : d.decryptionLyric(text);
    }
}
