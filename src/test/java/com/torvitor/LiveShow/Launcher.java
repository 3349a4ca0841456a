package com.torvitor.LiveShow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone would: ActivityMain first, then each activity the app asks for, with
 * the camera stand-in serving the network. Not part of the tests: run it with
 * mvn test -Dtest=Launcher. It prints the screen it ends on and writes target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		Host.standIn();
		Activity current = Robolectric.buildActivity(ActivityMain.class).setup().get();
		for (int i = 0; i < 20; i++) {
			Host.idle(300);
			Activity next = Host.follow(current);
			if (next == null)
				break;
			current = next;
		}
		System.out.println("LiveShow is showing " + current.getClass().getSimpleName());
		View screen = current.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/launcher.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
