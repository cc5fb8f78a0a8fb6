/*
 * Starts the whole program through ImageDownloader.main and checks its main window: the title, the
 * settings tabs, and how edits to the settings enable buttons, tabs and fields. start waits for
 * the visible MainFrame and keeps it in a static field shared by the first two tests. The reset
 * test builds its own MainFrame with its own SettingsManager and Options, saves settings to a
 * temporary file, and checks what a Yes answer saves and what the reset then restores.
 */
package imagedownloader.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static imagedownloader.TestSite.find;
import imagedownloader.ImageDownloader;
import imagedownloader.Messages;
import imagedownloader.TestSite;
import imagedownloader.components.dialogs.SaveConfirmationDialog;
import imagedownloader.properties.Options;
import imagedownloader.properties.Settings;
import imagedownloader.properties.SettingsManager;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainFrameTest {

	private static MainFrame frame;

	/** Starts the program as its users do and takes the main window it opens. */
	@BeforeClass
	public static void start() throws Exception {
		// Loads configuration before main so the program finds conf and the English texts.
		TestSite.init();
		ImageDownloader.main(new String[0]);
		// main opens the window asynchronously, so the frames are polled until a visible MainFrame
		// appears.
		TestSite.waitFor(() -> {
			for (Frame each : Frame.getFrames()) {
				if (each instanceof MainFrame && each.isVisible()) {
					frame = (MainFrame) each;
				}
			}
			return frame != null;
		});
		assertNotNull(frame);
	}

	// Job 1
	@Test
	public void startOpensTheMainWindow() throws Exception {
		// The title starts with the program name and ends with the localized Untitled mark.
		assertTrue(frame.getTitle().startsWith("Image Downloader  - "));
		assertTrue(frame.getTitle().endsWith(Messages.get("Untitled") + " -"));
		JTabbedPane settingsTabs = find(frame.getContentPane(), IDLTabbedPane.class, null);
		// Six settings tabs, the sixth titled with the DownloadFilters2 text.
		assertEquals(6, settingsTabs.getTabCount());
		assertEquals(Messages.get("DownloadFilters2"), settingsTabs.getTitleAt(5));
		assertNotNull(find(frame.getContentPane(), AbstractButton.class, Messages.get("Start")));
	}

	// Job 2
	@Test
	public void settingsPanelEnablesTestAndStart() throws Exception {
		final File folder = TestSite.tempDir();
		SwingUtilities.invokeAndWait(() -> {
			Container pane = frame.getContentPane();
			AbstractButton test = find(pane, AbstractButton.class, Messages.get("Test"));
			AbstractButton start = find(pane, AbstractButton.class, Messages.get("Start"));
			JTabbedPane settingsTabs = find(pane, IDLTabbedPane.class, null);
			JTextField targetUrl = find(pane, JTextField.class, "TargetURL");
			// An invalid target URL keeps Test disabled and marks the first tab with an icon.
			targetUrl.setText("no url");
			assertFalse(test.isEnabled());
			assertNotNull(settingsTabs.getIconAt(0));
			targetUrl.setText("http://127.0.0.1/");
			assertTrue(test.isEnabled());
			// A valid URL enables Test, but Start stays disabled until a download folder is set.
			assertFalse(start.isEnabled());
			// The DownloadDirectory component is a container whose first child is the text field.
			JTextField downloadDirectory = (JTextField) find(pane, Container.class, "DownloadDirectory").getComponent(0);
			downloadDirectory.setText(folder.getAbsolutePath());
			// With both set, Start is enabled, the first tab's icon is cleared and the title shows
			// the Changed mark.
			assertTrue(start.isEnabled());
			assertNull(settingsTabs.getIconAt(0));
			assertTrue(frame.getTitle().contains(Messages.get("Changed")));

			int scanFilters = settingsTabs.indexOfTab(Messages.get("ScanFilters"));
			// OnlyThisURL disables the scan filters tab while checked; the second click turns it
			// back on.
			find(pane, JCheckBox.class, "OnlyThisURL").doClick();
			assertFalse(settingsTabs.isEnabledAt(scanFilters));
			find(pane, JCheckBox.class, "OnlyThisURL").doClick();
			assertTrue(settingsTabs.isEnabledAt(scanFilters));

			Container css = (Container) settingsTabs.getComponentAt(settingsTabs.indexOfTab(Messages.get("CssFilters")));
			JComboBox<?> cssHost = find(css, JComboBox.class, "Host");
			assertTrue(cssHost.isEnabled());
			// The EXTERNAL box on the CSS tab disables the Host combo box while checked; the
			// second click turns it back on.
			find(css, JCheckBox.class, "EXTERNAL").doClick();
			assertFalse(cssHost.isEnabled());
			find(css, JCheckBox.class, "EXTERNAL").doClick();
			assertTrue(cssHost.isEnabled());
		});
	}

	// Job 10: File > Reset with unsaved changes, answered Yes; the refresh used to race the reset
	@Test
	public void resetAfterYesSavesTheChangeThenRestoresTheDefaults() throws Exception {
		// A separate manager and frame keep this test's saves and resets apart from the shared
		// frame.
		final SettingsManager manager = new SettingsManager();
		manager.newSettings();
		final Options options = new Options();
		options.load();
		final MainFrame[] own = new MainFrame[1];
		final JTextField[] targetUrl = new JTextField[1];
		SwingUtilities.invokeAndWait(() -> {
			own[0] = new MainFrame(manager, options);
			own[0].setSize(800, 600);
			own[0].setVisible(true);
			targetUrl[0] = find(own[0].getContentPane(), JTextField.class, "TargetURL");
		});
		File file = new File(TestSite.tempDir(), "reset.settings");
		// Ten rounds; each saves the fixed URL to the file, then edits the field to a
		// round-specific URL before choosing the first item of the first menu.
		for (int round = 0; round < 10; round++) {
			final String changed = "http://127.0.0.1/changed" + round;
			SwingUtilities.invokeAndWait(() -> targetUrl[0].setText("http://127.0.0.1/saved"));
			manager.setFile(file);
			manager.saveSettings();
			SwingUtilities.invokeAndWait(() -> {
				targetUrl[0].setText(changed);
				own[0].getJMenuBar().getMenu(0).getItem(0).doClick();
			});
			// Presses Yes on the save confirmation when it shows; the assertion fails if no check
			// finds the dialog visible.
			assertTrue(TestSite.waitFor(() -> {
				SaveConfirmationDialog dialog = SaveConfirmationDialog.getInstance(own[0]);
				if (dialog.isVisible()) {
					find(dialog.getContentPane(), AbstractButton.class, Messages.get("YesButton")).doClick();
				}
				return dialog.isVisible();
			}));
			final String untitled = "  - " + Messages.get("Untitled") + " -";
			// Waits for the reset to appear: the Untitled title and an empty target URL field.
			TestSite.waitFor(() -> own[0].getTitle().endsWith(untitled) && targetUrl[0].getText().isEmpty());
			// The manager now holds the default settings, while the file read back holds the
			// edited URL, so Yes saved the edit before the reset replaced it.
			assertEquals(Settings.getDefaultSettings(), manager.getCurrentSettings());
			assertEquals("", targetUrl[0].getText());
			SettingsManager saved = new SettingsManager();
			saved.loadSettings(file);
			assertEquals(changed, saved.getCurrentSettings().getTargetUrl());
		}
	}
}
