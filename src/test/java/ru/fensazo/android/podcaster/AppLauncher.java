package ru.fensazo.android.podcaster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.fensazo.android.podcaster.ui.activity.SplashActivity;

/**
 * Starts the app as a user does, with Robolectric as its host: the backend stand-in, the launcher
 * SplashActivity, and the screen the splash routes to. Prints that screen's texts and saves it as
 * target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + AppHost.backend().getBaseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity next = AppHost.next(10000);
        if (next != null) {
            screen = next;
        }
        AppHost.run(3000);
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(root, texts);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }
}
