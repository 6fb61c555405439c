/*
 * Reacts to a close-view click by calling an InMobiAdActivity hook, then a method on that
 * activity's k field.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.a.fm;

final class CloseClickListener implements
        View.OnClickListener {
    final InMobiAdActivity activity;

    CloseClickListener(InMobiAdActivity inmobiadactivity) {
        activity = inmobiadactivity;
    }

    @Override
    public final void onClick(View view) {
        InMobiAdActivity.access$700(activity);
        // Exceptions here are caught and not rethrown, so onClick completes; the hook call above
        // runs outside this guard.
        try {
            activity.k.b();
        } catch (Exception exception) {
            fm.a(2, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
