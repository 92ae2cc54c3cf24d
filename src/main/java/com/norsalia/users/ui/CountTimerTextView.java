/*
 * A TextView that runs a CountDownTimer from the milliseconds given to setTimes. It reports whole
 * minutes and seconds each second and signals the end to the listener; it does not set its own
 * text. Only one timer runs at a time. Starting again, or detaching from the window, cancels the
 * current one.
 */
package com.norsalia.users.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 倒计时文本：setTimes 设剩余毫秒，start 后每秒回调 tick(分, 秒)，结束回调 stopTick。离开窗口时停止。
 */
public class CountTimerTextView extends AppCompatTextView {

    public interface CountDownListener {
        void tick(int min, int sec);

        void stopTick();
    }

    /**
     * Must be set before start. It is read only when start creates the timer.
     */
    private long times;
    private CountDownListener listener;
    private CountDownTimer timer;

    public CountTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(long millis) {
        times = millis;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Any running timer is cancelled first, so calling start twice never leaves two timers.
        cancel();
        timer = new CountDownTimer(times, 1000) {
            @Override
            public void onTick(long left) {
                // Rounds up to whole seconds, because ticks arrive a little before each second
                // boundary. 59001 ms left gives 60 s, so tick(1, 0).
                long s = (left + 999) / 1000;
                if (listener != null) {
                    listener.tick((int) (s / 60), (int) (s % 60));
                }
            }

            @Override
            public void onFinish() {
                // Cleared so a later cancel does not act on a finished timer.
                timer = null;
                if (listener != null) {
                    listener.stopTick();
                }
            }
        }.start();
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops callbacks to the listener once the view has left the screen.
        cancel();
    }
}
