/*
 * Saves the most recently drawn frame off the UI thread. It polls the ViewThread's snapshot queue
 * every 500 ms for up to 30 tries, about 15 s, then decodes the packet into a bitmap, writes it
 * through ImageSaver and recycles it.
 */
package com.torvitor.LiveShow.play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.stream.ImageSaver;

class SaveImageThread extends Thread {
    final SaveClickListener owner;
    SaveImageThread(SaveClickListener saveClickListener) {
        owner = saveClickListener;
    }

    @Override
    public void run() {
        try {
            LivePlayActivity.showToastRes(owner.views.activity, R.string.saving, Toast.LENGTH_SHORT);
            MediaPacket p = null;
            int ntry = 0;
            while (p == null && ntry < 30) {
                try {
                    p = owner.views.thread.getSnapshots().pollPacket();
                    Thread.sleep(500);
                    ntry++;
                } catch (InterruptedException ex) {
                }
            }

            if (p == null && ntry >= 30) {
                return;
            }
            Bitmap bmp = BitmapFactory.decodeByteArray(p.data, 0, p.size);
            ImageSaver.save(bmp);
            bmp.recycle();
        } catch (Exception ex) {
            Log.e("Views", Log.getStackTraceString(ex));
        } finally {
            // Runs on timeout, error and success alike, so the save button works again.
            this.owner.views.saving = false;
        }
    }
}
