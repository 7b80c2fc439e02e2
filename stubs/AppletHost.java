/*
 * Reads applet tags from the page with regexes and gives each applet a stub holding its lowercased
 * params. It stacks the applets above a status label in one frame.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a browser's applet host (an applet viewer): reads the page from a URL, creates each
 * applet from its code class with its params and name, and runs them together in one window.
 */
public class AppletHost extends Frame implements AppletContext {
	private static final Pattern APPLET = Pattern.compile("<applet([^>]*)>(.*?)</applet>",
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern PARAM = Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

	private final URL page;
	private final List<Applet> applets = new ArrayList<>();
	private final Map<String, Applet> names = new HashMap<>();
	private final Label status = new Label();
	private boolean active;

	public AppletHost(URL page) throws Exception {
		super(page.toString());
		this.page = page;
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		setLayout(null);
		addNotify();
		Insets insets = getInsets();
		int width = 0, y = insets.top;
		Matcher m = APPLET.matcher(html);
		while (m.find()) {
			Map<String, String> attrs = attributes(m.group(1));
			Map<String, String> params = new HashMap<>();
			for (Matcher p = PARAM.matcher(m.group(2)); p.find();) {
				Map<String, String> param = attributes(p.group(1));
				params.put(param.get("name").toLowerCase(), param.get("value"));
			}
			Applet applet = (Applet) Class.forName(attrs.get("code")).getDeclaredConstructor().newInstance();
			applet.setStub(new Stub(params));
			int w = Integer.parseInt(attrs.get("width")), h = Integer.parseInt(attrs.get("height"));
			applet.setBounds(insets.left, y, w, h);
			add(applet);
			applets.add(applet);
			if (attrs.containsKey("name"))
				names.put(attrs.get("name"), applet);
			width = Math.max(width, w);
			y += h;
		}
		status.setBounds(insets.left, y, width, 20);
		add(status);
		setSize(insets.left + width + insets.right, y + 20 + insets.bottom);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				stopApplets();
				System.exit(0);
			}
		});
	}

	private static Map<String, String> attributes(String tag) {
		Map<String, String> attrs = new HashMap<>();
		for (Matcher a = ATTR.matcher(tag); a.find();)
			attrs.put(a.group(1).toLowerCase(), a.group(2));
		return attrs;
	}

	/** Shows the window, then calls init() and start() on each applet. */
	public void open() {
		setVisible(true);
		for (Applet a : applets) {
			a.init();
			a.validate();
		}
		active = true;
		for (Applet a : applets)
			a.start();
	}

	public void stopApplets() {
		active = false;
		for (Applet a : applets)
			a.stop();
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return names.get(name);
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(applets);
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String text) {
		status.setText(text);
	}

	public void setStream(String key, InputStream stream) {
	}

	/**
	 * Streams passed to setStream are dropped and every key gives null, unlike a browser context,
	 * which keeps streams by key.
	 */
	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}

	private class Stub implements AppletStub {
		private final Map<String, String> params;

		Stub(Map<String, String> params) {
			this.params = params;
		}

		public boolean isActive() {
			return active;
		}

		public URL getDocumentBase() {
			return page;
		}

		public URL getCodeBase() {
			// Gives the page URL itself, where a browser gives the applet's codebase directory.
			return page;
		}

		public String getParameter(String name) {
			return params.get(name.toLowerCase());
		}

		public AppletContext getAppletContext() {
			return AppletHost.this;
		}

		public void appletResize(int width, int height) {
		}
	}

	public static void main(String[] args) throws Exception {
		new AppletHost(new URL(args[0])).open();
	}
}
