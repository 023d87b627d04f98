// Stand-in for the TekEngine effect renderer's TekEngineLib.Lyric.TekLyricAlignmentParam (outside library, not served).
package TekEngineLib.Lyric;

public enum TekLyricAlignmentParam {
    TEK_LYRIC_ALIGN_CENTER
}
