/*
 * Stand-in for Carbon's ProgressBar (the Carbon library is not served): the platform's horizontal
 * progress bar, as this project only sets its progress (0-100) and visibility.
 */
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
