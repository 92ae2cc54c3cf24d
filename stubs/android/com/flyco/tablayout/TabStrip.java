// Stand-in for the tab row shared by FlycoTabLayout's SlidingTabLayout and CommonTabLayout: one
// title per tab, the selected one red and underlined; a tap selects (or reselects) a tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.List;

abstract class TabStrip extends HorizontalScrollView {
    /**
     * These colours and the 14sp text size in setTitles are fixed here. FlycoTabLayout reads them,
     * along with the indicator's colour and height, from its tl_ XML attributes, which this stub
     * passes on without reading.
     */
    private static final int SELECTED = 0xFFFF314A, UNSELECTED = 0xFF606060;
    final LinearLayout strip;
    private final Paint paint = new Paint();
    private final boolean fill;
    OnTabSelectListener listener;
    int current;

    TabStrip(Context context, AttributeSet attrs, boolean fill) {
        super(context, attrs);
        this.fill = fill;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        paint.setColor(SELECTED);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    void setTitles(List<? extends CharSequence> titles, int selected) {
        strip.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int pos = i;
            TextView tv = new TextView(getContext());
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pos == current) {
                        if (listener != null) listener.onTabReselect(pos);
                    } else {
                        onTabTap(pos);
                        if (listener != null) listener.onTabSelect(pos);
                    }
                }
            });
            strip.addView(tv, new LinearLayout.LayoutParams(fill ? 0 : LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, fill ? 1 : 0));
        }
        select(selected);
    }

    abstract void onTabTap(int position);

    void select(int position) {
        current = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(i == position ? SELECTED : UNSELECTED);
        }
        final View tab = strip.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(current);
        if (tab != null) {
            float h = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), paint);
        }
    }
}
