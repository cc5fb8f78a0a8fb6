/*
 * Builds the Help menu with a single About item whose action shows the shared AboutDialog centred
 * on the main frame.
 */
package imagedownloader.components.menu;

import imagedownloader.Application;
import imagedownloader.Messages;
import imagedownloader.components.MainFrame;
import imagedownloader.components.MnemonicUtils;
import imagedownloader.components.dialogs.AboutDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * A menu that help users.
 */
public class HelpMenu extends JMenu {
	/**
	 * Used both as the owner passed to AboutDialog.getInstance and as the anchor for positioning
	 * the dialog.
	 */
	protected MainFrame parent;

	public HelpMenu(MainFrame parent) {
		super(Messages.get("Help"));
		super.setMnemonic(KeyEvent.VK_H);

		this.parent = parent;

		JMenuItem aboutMenuItem = new JMenuItem();
		aboutMenuItem.setAction(new OpenAboutDialogAction());
		MnemonicUtils.setMnemonic(aboutMenuItem, KeyEvent.VK_A);
		super.add(aboutMenuItem);
	}

	class OpenAboutDialogAction extends AbstractAction {
		OpenAboutDialogAction() {
			// The message is a format pattern, and the application name from Application fills its
			// placeholder.
			super(String.format(Messages.get("AboutThisApplication"), Application.get("Name")));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A separate thread schedules the dialog on the event dispatch thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// getInstance reuses one dialog instance, so repeated clicks show the
							// same window again rather than a new one.
							AboutDialog dialog = AboutDialog.getInstance(parent);
							dialog.setLocationRelativeTo(parent);
							dialog.setVisible(true);
						}
					});
				}
			}).start();
		}
	}
}
