package com.eldetor.enguradvacedictionary.floatingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of both overlay layouts. It passes the back key to a BackButtonListener and touch gestures
 * to a ViewTouchListener.
 */
public class BackListenerView extends RelativeLayout {
    BackButtonListener backButtonListener;
    ViewTouchListener viewTouchListener;
    float touchX;
    float touchY;

    public BackListenerView(Context context) {
        super(context);
    }


    public BackListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public BackListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BackListenerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface BackButtonListener {
        void onBackListener();
    }

    public void setBackInterface(BackButtonListener backButtonListener) {
        this.backButtonListener = backButtonListener;
    }

    /**
     * The back key is always consumed here, so the window never handles it itself. A listener must
     * be set with setBackInterface on any instance that can take key focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backButtonListener.onBackListener();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public interface ViewTouchListener {
        void onFloatingViewTouch(MotionEvent event);
    }

    public void setViewTouchInterface(ViewTouchListener viewTouchListener) {
        this.viewTouchListener = viewTouchListener;
    }

    /**
     * Takes over the gesture from child views once the drag passes 3 px on both axes, in any
     * direction, and the pointer is in the top 90 px of this view. After that, the rest of the
     * gesture goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = ev.getRawX();
                touchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) (ev.getRawX() - touchX);
                int y = (int) (ev.getRawY() - touchY);

                // Both raw deltas must be above 3 in size at once. For example, down at (100,200)
                // and move to (95,194) gives -5 and -6, which is intercepted.
                if (Math.abs(x) > 3 && Math.abs(y) > 3 && ev.getY() < 90) {
                    return true;
                }
                break;

        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewTouchListener != null) {
            viewTouchListener.onFloatingViewTouch(event);
        }
        return false;
    }
}
