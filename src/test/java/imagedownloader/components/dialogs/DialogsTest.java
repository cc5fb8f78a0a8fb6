/*
 * Checks the About dialog's text, the input check of EnterDialog and the icons each theme
 * installs. The dialog tests build their dialogs on the event thread through getInstance with no
 * owner; the theme test switches the global look and feel and leaves the last theme installed.
 */
package imagedownloader.components.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import imagedownloader.Application;
import imagedownloader.TestSite;
import imagedownloader.themes.AbstractTheme;
import imagedownloader.themes.ClassicTheme;
import imagedownloader.themes.DarkTheme;

import javax.swing.Icon;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.BeforeClass;
import org.junit.Test;

public class DialogsTest {

	@BeforeClass
	public static void init() {
		TestSite.init();
	}

	// Job 14
	@Test
	public void aboutShowsTheApplicationFacts() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Each of the four Application values must be loaded and appear somewhere in the About
			// text.
			String text = TestSite.find(AboutDialog.getInstance(null).getContentPane(), JTextPane.class, null).getText();
			for (String key : new String[] { "Name", "Version", "Copyright", "MailAddress" }) {
				assertNotNull(key, Application.get(key));
				assertTrue(key, text.contains(Application.get(key)));
			}
		});
	}

	// Job 19
	@Test
	public void enterDialogRefusesDoubleQuotes() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The last argument lists text the field may not contain; a double quote anywhere in
			// it disables OK.
			EnterDialog dialog = EnterDialog.getInstance(null, "", "EnterDialogURLTextField", new String[] { "\"" });
			dialog.textField.setText("http://a/\"b\"");
			assertFalse(dialog.okButton.isEnabled());
			dialog.textField.setText("http://a/b");
			assertTrue(dialog.okButton.isEnabled());
		});
	}

	// Job 13
	@Test
	public void eachThemeInstallsWithItsIcons() throws Exception {
		for (AbstractTheme theme : new AbstractTheme[] { new DarkTheme(), new ClassicTheme() }) {
			// A theme takes effect when a new MetalLookAndFeel is installed after it is set; each
			// must then supply the three icons with a positive width.
			MetalLookAndFeel.setCurrentTheme(theme);
			UIManager.setLookAndFeel(new MetalLookAndFeel());
			for (String key : new String[] { "Button.gotonextIcon", "Table.ascendingSortIcon", "FileChooser.homeFolderIcon" }) {
				Icon icon = UIManager.getIcon(key);
				assertTrue(key, icon != null && icon.getIconWidth() > 0);
			}
		}
	}
}
