/*
 * Builds a dialog whose content is one vertical panel of text rows. The constructor sets the theme
 * colors and an optional title row, and subclasses then append their own rows with addText, which
 * uses the theme's text color and typeface.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * CustomDialog 与 CustomListDialog 的共同部分：深色或浅色的竖排面板，顶部可有标题。
 */
public class BaseDialog extends Dialog {

    /**
     * 文字对齐方式
     */
    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    /**
     * Rows stack in the order addText is called, so a subclass's rows always follow the title.
     */
    protected LinearLayout panel;
    protected Typeface typeface;
    protected int textColor;

    protected BaseDialog(Context context, boolean darkTheme, String title, Integer titleColor, Typeface typeface) {
        super(context);
        // Must run before setContentView below, because a dialog's window features can't be
        // requested once its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.typeface = typeface;
        this.textColor = darkTheme ? Color.WHITE : Color.BLACK;
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(32, 24, 32, 24);
        panel.setBackgroundColor(darkTheme ? Color.DKGRAY : Color.WHITE);
        // A null or empty title adds no row, and a null titleColor falls back to the theme text
        // color inside addText.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = addText(title, titleColor, Alignment.LEFT);
            titleView.setTextSize(18);
        }
        setContentView(panel);
    }

    /**
     * 在面板末尾加一行文字，color 为 null 时用主题的文字颜色
     */
    protected TextView addText(String text, Integer color, Alignment alignment) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(color != null ? color : textColor);
        textView.setTypeface(typeface);
        textView.setPadding(0, 16, 0, 16);
        // Any other value, null included, aligns the row left.
        textView.setGravity(alignment == Alignment.CENTER ? Gravity.CENTER_HORIZONTAL
                : alignment == Alignment.RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        panel.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
