/*
 * Shows a list of choices as text rows under a title. Builder collects the items, theme, colors
 * and typeface, and the constructor adds one clickable row per item. A listener set after building
 * receives the chosen index, the array and the item text.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * 列表选择对话框：标题和一列选项，点选一项后回调 ListClickListener 并关闭，由 Builder 创建。
 */
public class CustomListDialog extends BaseDialog {

    /**
     * 选项点击回调
     */
    public interface ListClickListener {
        void onListItemSelected(int position, String[] items, String item);
    }

    /**
     * Read when a row is clicked rather than at build time, so it may be set after build; while it
     * is null, a click only closes the dialog.
     */
    private ListClickListener listClickListener;

    private CustomListDialog(final Builder builder) {
        super(builder.context, builder.darkTheme, builder.title, builder.titleColor, builder.typeface);
        // A null items array fails here, and an empty one leaves only the title.
        for (int i = 0; i < builder.items.length; i++) {
            // A final copy per pass gives each click handler its own index, so the second row
            // reports position 1.
            final int position = i;
            TextView itemView = addText(builder.items[i], builder.itemColor, Alignment.LEFT);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback, so it is already closing when
                    // the listener runs.
                    dismiss();
                    if (listClickListener != null) {
                        // Items are read from the builder's array at click time, while the row
                        // texts were copied when the dialog was built.
                        listClickListener.onListItemSelected(position, builder.items, builder.items[position]);
                    }
                }
            });
        }
    }

    public void setListClickListener(ListClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }

    public static class Builder {
        private Context context;
        private String title;
        private String[] items;
        private boolean darkTheme;
        private Integer titleColor;
        private Integer itemColor;
        private Typeface typeface;

        public Builder(Context context, String title, String[] items) {
            this.context = context;
            this.title = title;
            this.items = items;
        }

        public Builder darkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder itemColorRes(int colorRes) {
            this.itemColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public CustomListDialog build() {
            return new CustomListDialog(this);
        }
    }
}
