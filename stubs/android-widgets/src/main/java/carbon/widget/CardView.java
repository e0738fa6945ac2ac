/*
 * Stand-in for Carbon's CardView (the Carbon library is not served): a plain FrameLayout, as this
 * project only inflates it and sets its background colour.
 */
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
