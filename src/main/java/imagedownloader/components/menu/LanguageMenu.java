/*
 * Builds a two-item radio menu for English and Japanese whose initial selection comes from the
 * Language entry in Defaults. Choosing either item starts a background thread that compares the
 * selection with the stored value. When they differ, it saves the new Locale language code ("en"
 * or "ja") to Defaults. It then shows the exit confirmation dialog on the event dispatch thread
 * and exits through ApplicationUtils if the user picks Yes.
 */
package imagedownloader.components.menu;

import imagedownloader.ApplicationUtils;
import imagedownloader.Defaults;
import imagedownloader.Messages;
import imagedownloader.components.MainFrame;
import imagedownloader.components.MnemonicUtils;
import imagedownloader.components.dialogs.AbstractDialog;
import imagedownloader.components.dialogs.ExitConfirmationDialog;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * A menu that allows users to set the language of user interface.
 */
public class LanguageMenu extends JMenu {
	protected MainFrame parent;
	
	protected SettingsManager settingsManager;

	protected Options options;

	protected JRadioButtonMenuItem englishMenuItem;

	protected JRadioButtonMenuItem japaneseMenuItem;

	public LanguageMenu(MainFrame parent, SettingsManager settingsManager, Options options) {
		super(Messages.get("Language"));
		
		this.parent = parent;
		this.settingsManager = settingsManager;
		this.options = options;

		// The button group keeps the two items mutually exclusive.
		ButtonGroup languageMenuItems = new ButtonGroup();

		englishMenuItem = new JRadioButtonMenuItem(Messages.get("English"));
		MnemonicUtils.setMnemonic(englishMenuItem, KeyEvent.VK_E);
		languageMenuItems.add(englishMenuItem);
		super.add(englishMenuItem);

		japaneseMenuItem = new JRadioButtonMenuItem(Messages.get("Japanese"));
		MnemonicUtils.setMnemonic(japaneseMenuItem, KeyEvent.VK_J);
		languageMenuItems.add(japaneseMenuItem);
		super.add(japaneseMenuItem);

		// When the stored code matches neither language, no item starts selected.
		String defaultLanguage = Defaults.get("Language");
		if(defaultLanguage.equals(Locale.ENGLISH.getLanguage())) {
			englishMenuItem.setSelected(true);
		} else if(defaultLanguage.equals(Locale.JAPANESE.getLanguage())) {
			japaneseMenuItem.setSelected(true);
		}

		englishMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				languageChanged();
			}
		});

		japaneseMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				languageChanged();
			}
		});
	}

	/**
	 * Called when a language menu item is selected. Saves the selected language and asks the user
	 * whether to exit the application.
	 */
	protected void languageChanged() {

		// The work runs off the event dispatch thread because invokeAndWait below cannot be called
		// from that thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				String newValue = null;
				// set new value
				if(englishMenuItem.isSelected())
					newValue = Locale.ENGLISH.getLanguage();
				else if(japaneseMenuItem.isSelected())
					newValue = Locale.JAPANESE.getLanguage();

				// Comparing against the stored value means reselecting the current language does
				// nothing.
				String oldValue = Defaults.get("Language");

				// no changes, cancel restart
				if(oldValue.equals(newValue))
					return;

				// change value and save the defaults file
				Defaults.set("Language", newValue);
				// The value is persisted before the user is asked, so it stays saved even if the
				// user declines to exit.
				Defaults.save();

				// confirm to restart

				final AbstractDialog.ControlComponent result[] = new AbstractDialog.ControlComponent[1];

				try {
					// invokeAndWait blocks this thread until run() has returned with the dialog's
					// control stored in result[0]; the one-element array lets the final local be
					// written from the inner class.
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							ExitConfirmationDialog dialog = ExitConfirmationDialog.getInstance(parent);
							dialog.setVisible(true);
							result[0] = dialog.getControl();
						}
					});

				} catch(InterruptedException e) {
					e.printStackTrace();
				} catch(InvocationTargetException e) {
					e.printStackTrace();
				}

				AbstractDialog.ControlComponent control = result[0];
				// If invokeAndWait was interrupted or failed, result[0] is still null and the
				// application keeps running.
				if(control != null && control.equals(AbstractDialog.ControlComponent.YES_BUTTON)) {
					ApplicationUtils.exit(settingsManager, options, parent);
				}
			}
		});

		thread.start();
	}

}
