/*
 * Stand-in for Carbon's LinearLayout (the Carbon library is not served): the platform
 * LinearLayout, as this project only inflates it and sets its tag and click listener.
 */
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
