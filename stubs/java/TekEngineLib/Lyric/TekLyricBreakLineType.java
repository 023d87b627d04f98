// Stand-in for the TekEngine effect renderer's TekEngineLib.Lyric.TekLyricBreakLineType (outside library, not served).
package TekEngineLib.Lyric;

public enum TekLyricBreakLineType {
    TEK_LYRIC_BREAK_LINE_AVERAGE_LENGTH
}
