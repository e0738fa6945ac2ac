// Stand-in for the ArcGIS Runtime for Android 10.2: a text symbol keeping size, text, colour and font family.
package com.esri.core.symbol;

public class TextSymbol extends Symbol {

    private final int size;

    private String text;

    private String fontFamily;

    public TextSymbol(int size, String text, int color) {
        super(color);
        this.size = size;
        this.text = text;
    }

    public int getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }
}
