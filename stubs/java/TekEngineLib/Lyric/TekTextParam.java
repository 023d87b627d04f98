// Stand-in for the TekEngine effect renderer's TekEngineLib.Lyric.TekTextParam (outside library, not served).
package TekEngineLib.Lyric;

public class TekTextParam {
    public TekFontParam _fontParam;
    public String _text;
    public float _showWidth;
    public int _alignment;
    public float _hPadding;
    public float _vPadding;
}
