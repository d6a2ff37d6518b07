import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts RssNews on MicroEmulator in the test's JVM, as the phone does, and reads its screens.
 */
public final class Phone {
	static {
		// Record stores kept in files ("--rms file") go to a folder of this JVM's own.
		try {
			File home = File.createTempFile("phone", "");
			home.delete();
			home.mkdirs();
			System.setProperty("user.home", home.getPath());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Launches RssNews with its record stores in memory (new each launch) or in files (kept).
	 */
	public static RssNews start(String locale, String rms) {
		System.setProperty("microedition.locale", locale);
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "RssNews"});
		return (RssNews) MIDletBridge.getCurrentMIDlet();
	}

	/** The screen shown once the display has settled on one of the given kind. */
	public static Displayable shown(RssNews app, Class kind) throws InterruptedException {
		Displayable d = null;
		for (int i = 0; i < 100; i++) {
			d = Display.getDisplay(app).getCurrent();
			if (kind.isInstance(d)) return d;
			Thread.sleep(50);
		}
		throw new AssertionError("shown: " + d + ", not a " + kind.getName());
	}

	/** A private field of a screen, such as its commands. */
	public static Object field(Object screen, String name) throws Exception {
		Class k = screen.getClass();
		while (k != null) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(screen);
			} catch (NoSuchFieldException ex) {
				k = k.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Fires the command held in the named field of listener on the screen d. */
	public static void fire(Object listener, String command, Displayable d) throws Exception {
		((CommandListener) listener).commandAction(
			(Command) field(listener, command), d);
	}
}
