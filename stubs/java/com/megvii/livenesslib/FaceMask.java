// Stand-in for the Megvii liveness demo library's FaceMask (not served by any registry): a plain view.
package com.megvii.livenesslib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FaceMask extends View {

    public FaceMask(Context context) {
        super(context);
    }

    public FaceMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
