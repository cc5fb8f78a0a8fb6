/*
 * Starts the desktop program. It loads Application, Defaults and Messages, chooses a language and
 * a Metal theme, and installs the Metal look and feel. It then resets every default Swing font to
 * 11 points, creates the settings and options, and finally builds and shows an 800x600 main window
 * on the Swing event thread. The theme is set inside initProperties, before the look and feel is
 * installed, so it takes effect.
 */
package imagedownloader;

import imagedownloader.components.MainFrame;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;
import imagedownloader.themes.AbstractTheme;
import imagedownloader.themes.ClassicTheme;
import imagedownloader.themes.DarkTheme;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.commons.lang.StringUtils;

public class ImageDownloader {

	private MainFrame mainFrame;
	
	private SettingsManager settingsManager;
	
	private Options options;

	public static void main(String[] args) {
		new ImageDownloader().exec();
	}

	private void exec() {
		initProperties();
		try {
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		UIDefaults defaults = UIManager.getDefaults();
		Enumeration<Object> keys = defaults.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Only String keys ending in ".font" change. deriveFont keeps each font's family and
			// style and changes only the size.
			if (key instanceof String && ((String) key).endsWith(".font")){
				Font oldFont = (Font) defaults.get(key);
				Font newFont = oldFont.deriveFont(11F);
				defaults.put(key, newFont);
			}
		}
		settingsManager = new SettingsManager();
		settingsManager.newSettings();
		options = new Options();
		options.load();
		// The frame is built on the event dispatch thread, after settingsManager and options
		// already exist.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				createAndShowGUI();
			}
		});
	}

	private void initProperties() {
		// These disable bold Metal fonts and system antialiasing, and keep tooltips up for 600000
		// ms (ten minutes).
		System.setProperty("swing.boldMetal", "false");
		System.setProperty("awt.useSystemAAFontSettings", "off");
		UIManager.put("FileChooser.readOnly", Boolean.FALSE);
		ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
		toolTipManager.setDismissDelay(600000);
		Application.load();
		Defaults.load();
		String language = Defaults.get("Language");
		if (StringUtils.isBlank(language)) {
			Locale locale = Locale.getDefault();
			language = locale.getLanguage();
		}
		// Any language other than Japanese becomes English, including a blank setting resolved
		// from a non-Japanese system locale. The result is written back to Defaults and made the
		// JVM default locale.
		if (!language.equals(Locale.JAPANESE.getLanguage())) {
			language = Locale.ENGLISH.getLanguage();
		}
		Defaults.set("Language", language);
		Locale.setDefault(new Locale(language));
		String theme = Defaults.get("Theme");
		if (StringUtils.isBlank(theme)) {
			theme = DarkTheme.class.getSimpleName();
			Defaults.set("Theme", theme);
		}
		try {
			// Theme holds a simple class name in imagedownloader.themes, DarkTheme when blank. An
			// unknown or unloadable name prints the error and falls back to ClassicTheme.
			Class<? extends AbstractTheme> themeClass = (Class<? extends AbstractTheme>) Class.forName("imagedownloader.themes." + theme);
			MetalLookAndFeel.setCurrentTheme(themeClass.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
			MetalLookAndFeel.setCurrentTheme(new ClassicTheme());
		}
		Messages.load(language);
	}

	private void createAndShowGUI() {
		mainFrame = new MainFrame(settingsManager, options);
		mainFrame.setSize(new Dimension(800, 600));
		mainFrame.setLocationRelativeTo(null);
		mainFrame.setVisible(true);
	}

}
