package com.inmobi.ads.rendering;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

/**
 * Stand-in for the ad SDK's full-screen ad screen: a close button whose clicks go through
 * CloseClickListener. access$700 asks for the close, and k.b() then finishes the screen.
 */
public class InMobiAdActivity extends Activity {
    final Closer k = new Closer();
    private boolean closeRequested;

    static void access$700(InMobiAdActivity activity) {
        activity.closeRequested = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new CloseClickListener(this));
        setContentView(close);
    }

    final class Closer {
        void b() {
            if (closeRequested) {
                finish();
            }
        }
    }
}
