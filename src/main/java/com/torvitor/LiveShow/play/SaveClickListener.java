/*
 * Starts a SaveImageThread per click unless the shared saving flag shows a save still running.
 */
package com.torvitor.LiveShow.play;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final PlayViews views;

    SaveClickListener(PlayViews v) {
        this.views = v;
    }

    @Override
    public void onClick(View view) {
        if(views.saving == false) {
            views.saving = true;
            new SaveImageThread(this).start();
        }
    }
}
