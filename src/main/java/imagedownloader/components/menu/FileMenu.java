/*
 * Builds the File menu with five items (reset, load, save, save as, exit), each backed by a
 * MenuAction subclass that shares the settings manager, options and main frame and delegates to
 * SettingsUtils or ApplicationUtils. The menu registers itself as an observer of the current
 * settings, and update() enables Reset only when the settings are not new and Save only when they
 * have changed. Each settings action calls ComponentUtils.update on this menu after it finishes.
 * update() reads the item fields, so it runs last in the constructor, once every item exists.
 */
package imagedownloader.components.menu;

import imagedownloader.ApplicationUtils;
import imagedownloader.Messages;
import imagedownloader.components.ComponentUtils;
import imagedownloader.components.IDLComponent;
import imagedownloader.components.MainFrame;
import imagedownloader.components.MnemonicUtils;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;
import imagedownloader.properties.SettingsUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * A menu that handles an operation of settings files.
 */
public class FileMenu extends JMenu implements IDLComponent {

	protected JMenuItem newFileMenuItem;

	protected JMenuItem openFileMenuItem;

	protected JMenuItem saveFileMenuItem;

	protected JMenuItem saveFileAsMenuItem;

	protected JMenuItem exitMenuItem;

	protected SettingsManager settingsManager;

	/**
	 * The parent frame and options are handed only to the actions; the menu itself keeps just the
	 * settings manager, which update() needs.
	 */
	public FileMenu(MainFrame parent, SettingsManager settingsManager, Options options) {
		super(Messages.get("File"));
		this.settingsManager = settingsManager;
		settingsManager.getCurrentSettings().addObserver(this);

		newFileMenuItem = new JMenuItem();
		newFileMenuItem.setAction(new NewFileAction(settingsManager, options, parent));
		MnemonicUtils.setMnemonic(newFileMenuItem, KeyEvent.VK_N);
		super.add(newFileMenuItem);

		openFileMenuItem = new JMenuItem();
		openFileMenuItem.setAction(new OpenFileAction(settingsManager, options, parent));
		MnemonicUtils.setMnemonic(openFileMenuItem, KeyEvent.VK_O);
		// Only Load and Save get Ctrl shortcuts; the other items rely on their mnemonics alone.
		openFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		super.add(openFileMenuItem);

		saveFileMenuItem = new JMenuItem();
		saveFileMenuItem.setAction(new SaveFileAction(settingsManager, options, parent));
		MnemonicUtils.setMnemonic(saveFileMenuItem, KeyEvent.VK_S);
		saveFileMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		super.add(saveFileMenuItem);

		saveFileAsMenuItem = new JMenuItem();
		Action saveFileAsAction = new SaveFileAsAction(settingsManager, options, parent);
		saveFileAsMenuItem.setAction(saveFileAsAction);
		MnemonicUtils.setMnemonic(saveFileAsMenuItem, KeyEvent.VK_A);
		super.add(saveFileAsMenuItem);

		super.add(new JSeparator());

		exitMenuItem = new JMenuItem();
		Action exitAction = new ExitAction(settingsManager, options, parent);
		exitMenuItem.setAction(exitAction);
		MnemonicUtils.setMnemonic(exitMenuItem, KeyEvent.VK_X);
		super.add(exitMenuItem);

		update();
	}

	/**
	 * Uses the message key Reset as its label; update() disables it while the settings are new.
	 */
	protected class NewFileAction extends MenuAction {
		protected NewFileAction(SettingsManager settingsManager, Options options, MainFrame parent) {
			super("Reset", settingsManager, options, parent);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsUtils.newFile(settingsManager, parent);
			// The menu is refreshed after the operation returns, because the resulting new and
			// changed state decides which items are enabled.
			ComponentUtils.update(FileMenu.this);
		}
	}

	protected class OpenFileAction extends MenuAction {
		protected OpenFileAction(SettingsManager settingsManager, Options options, MainFrame parent) {
			super("Load", settingsManager, options, parent);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsUtils.openFile(settingsManager, parent);
			ComponentUtils.update(FileMenu.this);
		}
	}

	protected class SaveFileAction extends MenuAction {
		protected SaveFileAction(SettingsManager settingsManager, Options options, MainFrame parent) {
			super("Save", settingsManager, options, parent);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsUtils.saveFile(settingsManager, parent);
			ComponentUtils.update(FileMenu.this);
		}
	}

	protected class SaveFileAsAction extends MenuAction {
		protected SaveFileAsAction(SettingsManager settingsManager, Options options, MainFrame parent) {
			super("SaveAs", settingsManager, options, parent);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SettingsUtils.saveFileAs(settingsManager, parent);
			ComponentUtils.update(FileMenu.this);
		}
	}

	protected class ExitAction extends MenuAction {
		protected ExitAction(SettingsManager settingsManager, Options options, MainFrame parent) {
			super("Close", settingsManager, options, parent);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Unlike the four settings actions, this one triggers no menu refresh afterwards.
			ApplicationUtils.exit(settingsManager, options, parent);
		}
	}

	@Override
	public void update() {
		// Settings that are already new have nothing to reset, so the item is disabled in that
		// case.
		if(settingsManager.isNewSettings()) {
			newFileMenuItem.setEnabled(false);
		} else {
			newFileMenuItem.setEnabled(true);
		}

		// Only Save follows the changed flag; Save As stays enabled in both cases.
		if(settingsManager.hasChanged()) {
			saveFileMenuItem.setEnabled(true);
		} else {
			saveFileMenuItem.setEnabled(false);
		}
	}

	@Override
	public Component[] getLockableChildren() {
		// Save, Save As and the separator are not in this list.
		return new Component[] { newFileMenuItem, openFileMenuItem, exitMenuItem };
	}

}
