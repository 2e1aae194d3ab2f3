/*
 * Registers as a SurfaceHolder and MediaPlayer callback target, and every callback method has an
 * empty body.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import ru.fensazo.android.podcaster.ui.BaseFragment;

public class OwnerPageFragment extends BaseFragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
