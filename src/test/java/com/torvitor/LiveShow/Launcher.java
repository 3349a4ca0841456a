package com.torvitor.LiveShow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone would: ActivityMain first, then each activity the app asks for, with
 * the camera stand-in serving the network. Not part of the tests: run it with
 * mvn test -Dtest=Launcher. It prints the screen it ends on and writes target/launcher.png.
 * -Dlaunch=<class> starts that activity of the manifest instead of ActivityMain.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		Host.standIn();
		ComponentName first = new ComponentName(RuntimeEnvironment.getApplication(),
				System.getProperty("launch", ActivityMain.class.getName()));
		RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(first, 0); // throws unless declared
		Activity current = Robolectric.buildActivity(Class.forName(first.getClassName()).asSubclass(Activity.class)).setup().get();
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
