/*
 * Pull-to-refresh layout that builds its own StressRefreshHeaderView in each constructor, wiring
 * the tension indicator and header callbacks and setting refresh timings.
 */
package com.braravex.detector.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.braravex.detector.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class StressRefreshLayout extends PtrFrameLayout{

    public StressRefreshLayout(Context context) {
        super(context);
        initHeaderView();
    }

    public StressRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView();
    }

    private void initHeaderView() {
        StressRefreshHeaderView header = new StressRefreshHeaderView(getContext());
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dimen20px), 0, getResources().getDimensionPixelOffset(R.dimen.dimen10px));
        // Must precede addPtrUIHandler so the indicator exists before the header receives
        // callbacks.
        header.setUp(this);
        // Keeps the loading state at least 1000 ms and closes the header over 1500 ms.
        setLoadingMinTime(1000);
        setDurationToCloseHeader(1500);
        header.setGravity(Gravity.CENTER);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
