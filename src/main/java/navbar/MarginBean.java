package navbar;

/**
 * Paddings and margins a theme gives the title bars, in pixels. A value below zero leaves the
 * layout's own value.
 */
public class MarginBean {
    public int nbPaddingLeft = -1;
    public int nbPaddingRight = -1;
    public int searchPaddingLeft = -1;
    public int searchPaddingRight = -1;
    public int keywordMarginStart = -1;
    public int keywordDrawablePadding = -1;
    public int voiceMarginLeft = -1;
    public int voiceMarginRight = -1;
    public int cancelMarginStart = -1;
}
