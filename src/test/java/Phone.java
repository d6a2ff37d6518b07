import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
	public static RssNews start(String locale, String rms) throws Exception {
		// The phone runs one MIDlet at a time: one left running is ended with its Exit first.
		Object running = MIDletBridge.getCurrentMIDlet();
		if (running instanceof RssNews)
			fire(running, "exitCommand", ((RssNews) running).categoryList);
		System.setProperty("microedition.locale", locale);
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "RssNews"});
		return (RssNews) MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * The screen shown once no feed is loading and the display has settled on the given screen,
	 * or on a screen of the given class.
	 */
	public static Displayable shown(RssNews app, Object screen) throws InterruptedException {
		Displayable d = null;
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			d = Display.getDisplay(app).getCurrent();
			boolean is = screen instanceof Class ? ((Class) screen).isInstance(d) : screen == d;
			if (is && !loading()) return d;
		}
		throw new AssertionError("shown: " + d + ", not " + screen);
	}

	private static boolean loading() {
		Iterator threads = Thread.getAllStackTraces().values().iterator();
		while (threads.hasNext()) {
			StackTraceElement[] frames = (StackTraceElement[]) threads.next();
			for (int i = 0; i < frames.length; i++)
				if (frames[i].getClassName().equals("FeedLoader")) return true;
		}
		return false;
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

	/** Types text into the named TextField of a form. */
	public static void type(Object form, String field, String text) throws Exception {
		((TextField) field(form, field)).setString(text);
	}

	/** Selects entry i of a list, as the phone's select key does. */
	public static void select(CommandListener listener, List list, int i) {
		list.setSelectedIndex(i, true);
		listener.commandAction(List.SELECT_COMMAND, list);
	}

	/** Whether the screen d offers the command held in the named field of listener. */
	public static boolean offers(Displayable d, Object listener, String command) throws Exception {
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return ((Vector) m.invoke(d)).contains(field(listener, command));
	}

	/**
	 * Serves the files under src/test/resources/feeds on 127.0.0.1 and returns its address.
	 * /redirect?LOCATION answers 302 with that Location, /error 500, a missing file 404.
	 */
	public static String serve() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				InputStream in = Phone.class.getResourceAsStream("/feeds" + path);
				if (path.equals("/redirect")) {
					ex.getResponseHeaders().set("Location", ex.getRequestURI().getQuery());
					ex.sendResponseHeaders(302, -1);
				} else if (path.equals("/error")) {
					ex.sendResponseHeaders(500, -1);
				} else if (in == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					for (int b; (b = in.read()) != -1; ) body.write(b);
					ex.sendResponseHeaders(200, body.size());
					body.writeTo(ex.getResponseBody());
				}
				ex.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** On the feed list shown, Add with the feed's name and url typed and saved. */
	public static void addFeed(RssNews app, String name, String url) throws Exception {
		fire(app.feedListScreen, "addCommand", shown(app, app.feedListScreen.feedList));
		Displayable add = shown(app, FeedAddForm.class);
		type(add, "titleField", name);
		type(add, "urlField", url);
		fire(add, "okCommand", add);
	}

	/**
	 * On the feed list shown, adds a feed at url with Add and selects it: the news list, or the
	 * error screen, once the feed is read.
	 */
	public static Displayable read(RssNews app, String url, Class kind) throws Exception {
		addFeed(app, "Local", url);
		List feeds = app.feedListScreen.feedList;
		select(app.feedListScreen, feeds, feeds.size() - 1);
		return shown(app, kind);
	}
}
