// Stand-in for the TekEngine effect renderer's TekEngineLib.Lyric.TekLyricParam (outside library, not served).
package TekEngineLib.Lyric;

import org.json.JSONArray;

public class TekLyricParam {
    public long _songId;
    public JSONArray _qrcData;
    public boolean _isNeedString;
    public TekFontParam _fontParam;
    public TekLyricBreakLineMode _breakMode;
    public float _sentenceSpacing;
    public float _sentenceLineSpacing;
    public float _sentenceDrawWidth;
    public float _lyricMaxDrawWidth;
    public float _lyricMaxDrawHeight;
    public int _alignment;
    public int _lyricAlignmentParam;
    public float _headlineDrawWidth;
    public TekTextParam _headline;
    public TekTextParam _singer;
}
