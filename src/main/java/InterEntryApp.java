import java.awt.Color;
import java.awt.Font;

/**
 * The name-entry applet as Ending sees it on the page.
 */
public interface InterEntryApp {
	void init(String cgi, int len, int sc, Color col_back, Font font, int lang, boolean debug);

	void readyMakeParam();

	void addMakeParam(String value);

	void startEntry();

	boolean endOk();
}
