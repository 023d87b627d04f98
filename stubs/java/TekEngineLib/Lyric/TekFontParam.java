// Stand-in for the TekEngine effect renderer's TekEngineLib.Lyric.TekFontParam (outside library, not served).
package TekEngineLib.Lyric;

import android.graphics.Typeface;

public class TekFontParam {
    public Typeface _tf;
    public int _fontSize;
    public int _color;
    public int _unplayedColor;
    public boolean _isItalic;
}
