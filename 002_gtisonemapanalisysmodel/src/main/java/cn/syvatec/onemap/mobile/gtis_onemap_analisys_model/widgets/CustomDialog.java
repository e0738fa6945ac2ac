/*
 * Shows a message dialog built in one pass. Builder collects the texts, theme, colors and
 * typeface, and build hands the builder to the private constructor. That constructor adds the
 * content row and then a right-aligned button row under BaseDialog's title.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和一个关闭对话框的按钮，由 Builder 创建。
 */
public class CustomDialog extends BaseDialog {

    /**
     * The title always uses the theme text color, and the content row is added even when content
     * was never set.
     */
    private CustomDialog(Builder builder) {
        super(builder.context, builder.darkTheme, builder.title, null, builder.typeface);
        addText(builder.content, builder.contentColor, builder.contentAlignment);
        TextView positive = addText(builder.positive, builder.positiveColor, Alignment.RIGHT);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only a TextView with a click listener; a click closes the dialog
                // and calls nothing else back.
                dismiss();
            }
        });
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positive;
        private String content;
        private boolean darkTheme;
        private Integer contentColor;
        private Integer positiveColor;
        private Alignment contentAlignment = Alignment.LEFT;
        private Typeface typeface;

        public Builder(Context context, String title, String positive) {
            this.context = context;
            this.title = title;
            this.positive = positive;
        }

        public Builder darkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * The color is resolved at once from the builder's context, so a resource id that doesn't
         * exist fails here rather than in build.
         */
        public Builder contentColorRes(int colorRes) {
            this.contentColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder contentAlignment(Alignment alignment) {
            this.contentAlignment = alignment;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values, and showing it is left
         * to the caller.
         */
        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
