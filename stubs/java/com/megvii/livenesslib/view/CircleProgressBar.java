// Stand-in for the Megvii liveness demo library's CircleProgressBar (not served by any registry): a
// plain view.
package com.megvii.livenesslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
