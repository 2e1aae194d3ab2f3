/*
 * Full-screen host for video trailers. onCreate removes the title and status bars before
 * setContentView, then hands the "owner" and "index" extras to a new VideoMainFragment. It keeps
 * the doNotOpen and tabIndex extras in public fields that VideoFragment reads through
 * getActivity().
 */
package ru.fensazo.android.podcaster.ui.main.video;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.utils.FragmentWorker;

public class VideoActivity extends AppCompatActivity {
    /**
     * Tab that MainActivity is opened on when a trailer leads to an owner or episode; 0 when the
     * extra is absent.
     */
    public int tabIndex = 0;
    /**
     * When true, VideoFragment's listen and info taps do nothing.
     */
    public boolean doNotOpen = false;

    /**
     * Back closes the whole screen rather than popping fragments.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Remove title bar */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* Remove notification bar */
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video);
        VideoMainFragment fragment = new VideoMainFragment();
        Bundle args = new Bundle();
        args.putString("owner", getIntent().getStringExtra("owner"));
        args.putInt("index", getIntent().getIntExtra("index", 0));
        doNotOpen = getIntent().getBooleanExtra("doNotOpen", false);
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        fragment.setArguments(args);
        FragmentWorker.addFragment(this, fragment);
    }
}
