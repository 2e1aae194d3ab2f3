package ru.fensazo.android.podcaster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import ru.fensazo.android.podcaster.ui.activity.SplashActivity;

/**
 * Starts the app as a user does, with Robolectric as its host: the backend stand-in, the launcher
 * SplashActivity, and the screen the splash routes to. Writes that screen's texts to target/screen.txt
 * and its picture to target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Frames come only as the clock moves (the home banner animates without end).
        ShadowChoreographer.setPaused(true);
        StringBuilder report = new StringBuilder("backend: " + AppHost.backend().getBaseUrl() + "\n");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity next = AppHost.next(10000);
        if (next != null) {
            screen = next;
        }
        AppHost.run(500);
        View root = screen.getWindow().getDecorView();
        List<String> texts = AppHost.texts(root);
        report.append("screen: ").append(screen.getClass().getSimpleName()).append('\n');
        for (String text : texts) {
            report.append("  ").append(text).append('\n');
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        report.append("picture: target/screen.png\n");
        Files.write(Paths.get("target/screen.txt"), report.toString().getBytes(StandardCharsets.UTF_8));
    }
}
