// Stand-in for the TekEngine effect renderer's TekEngineLib.Lyric.TekLyricBreakLineMode (outside library, not served).
package TekEngineLib.Lyric;

public class TekLyricBreakLineMode {
    public TekLyricBreakLineType _type;
    public int _param;
    public float _param2;
}
