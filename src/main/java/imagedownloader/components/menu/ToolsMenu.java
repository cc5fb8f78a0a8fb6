/*
 * Builds the Tools menu with the Language submenu and an Options item that opens a shared
 * OptionsDialog. The menu observes the options. Both the menu and the Options item receive a
 * warning state from options.isValid() at construction and on each update().
 */
package imagedownloader.components.menu;

import imagedownloader.Messages;
import imagedownloader.components.ComponentUtils;
import imagedownloader.components.IDLComponent;
import imagedownloader.components.MainFrame;
import imagedownloader.components.MnemonicUtils;
import imagedownloader.components.dialogs.OptionsDialog;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * A menu that use tools of this application.
 */
public class ToolsMenu extends JMenu implements IDLComponent {

	protected Options options;

	protected JMenu languageMenu;

	protected JMenuItem optionsMenuItem;

	public ToolsMenu(MainFrame parent, SettingsManager settingsManager, Options options) {
		super(Messages.get("Tools"));

		this.options = options;

		options.addObserver(this);

		languageMenu = new LanguageMenu(parent, settingsManager, options);
		MnemonicUtils.setMnemonic(languageMenu, KeyEvent.VK_L);
		super.add(languageMenu);

		super.add(new JSeparator());

		optionsMenuItem = new JMenuItem("");
		optionsMenuItem.setAction(new OpenOptionsAction(parent, settingsManager, options));
		super.add(optionsMenuItem);

		// This runs at the end of the constructor because updateOptions touches optionsMenuItem,
		// which is assigned only just above.
		updateOptions();
	}

	protected class OpenOptionsAction extends MenuAction {
		protected OptionsDialog optionsDialog;

		OpenOptionsAction(MainFrame parent, SettingsManager settingsManager, Options options) {
			// Passing true for hasDialog appends "..." to the Options label.
			super("Options", true, settingsManager, options, parent);

			// The dialog is fetched once when the action is built, so every click shows that same
			// instance.
			optionsDialog = OptionsDialog.getInstance(parent, options);

			// The mnemonic is set on the action, and the menu item takes it from there instead of
			// from MnemonicUtils.
			super.putValue(MNEMONIC_KEY, KeyEvent.VK_O);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			optionsDialog.setVisible(true);
		}
	}

	@Override
	public void update() {
		updateOptions();
	}

	private void updateOptions() {
		// The same isValid() flag goes to both calls, so the menu and its item always share one
		// warning state.
		ComponentUtils.setWarning(this, options.isValid());
		ComponentUtils.setWarning(optionsMenuItem, options.isValid());
	}

	@Override
	public Component[] getLockableChildren() {
		return new Component[] { languageMenu, optionsMenuItem };
	}

}
