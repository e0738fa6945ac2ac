// Stand-in for the ArcGIS Runtime for Android 10.2: a text symbol keeping its text; nothing is drawn, so size and font aren't kept.
package com.esri.core.symbol;

public class TextSymbol extends Symbol {

    private String text;

    public TextSymbol(int size, String text, int color) {
        super(color);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontFamily(String fontFamily) {
    }
}
