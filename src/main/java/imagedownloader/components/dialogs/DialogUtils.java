/*
 * Static helpers. showInputDialog blocks on a new modal EnterDialog and returns what it holds when
 * closed. showErrorDialog beeps and then shows a new ErrorDialog, with no owner and centred on
 * screen, through a ComponentUpdater.
 */
package imagedownloader.components.dialogs;

import imagedownloader.Sounds;
import imagedownloader.components.ComponentUpdater;

import javax.swing.JFrame;

public final class DialogUtils {
	public static String showInputDialog(
			final JFrame frame,
			final String title,
			final String value,
			final String textFieldName,
			final String[] invalidCharacters) {
		EnterDialog dialog = EnterDialog.getInstance(
				frame, title, textFieldName, invalidCharacters);
		dialog.setValue(value);
		dialog.setVisible(true);
		// Only OK copies the typed text into the dialog, so Cancel or closing the window returns
		// the value passed in.
		return dialog.getValue();
	}
	
	public static void showErrorDialog(final String message) {
		Sounds.beep();
		new ComponentUpdater() {
			@Override
			protected void update() {
				ErrorDialog errorDialog = new ErrorDialog(null, message);
				errorDialog.setLocationRelativeTo(null);
				errorDialog.setVisible(true);
			}
		}.run();
	}
}
