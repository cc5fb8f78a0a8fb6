/*
 * Builds the View menu, which holds only the Theme submenu built with the frame, settings manager
 * and options. update() does nothing, and the theme submenu is the sole lockable child.
 */
package imagedownloader.components.menu;

import imagedownloader.Messages;
import imagedownloader.components.IDLComponent;
import imagedownloader.components.MainFrame;
import imagedownloader.components.MnemonicUtils;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;

/**
 * A menu view settings.
 */
public class ViewMenu extends JMenu implements IDLComponent {

	protected ThemeMenu themeMenu;

	public ViewMenu(MainFrame parent, SettingsManager settingsManager, Options options) {
		super(Messages.get("View"));
		
		themeMenu = new ThemeMenu(parent, settingsManager, options);
		// This T applies within View only, separate from the T that Tools uses on the menu bar.
		MnemonicUtils.setMnemonic(themeMenu, KeyEvent.VK_T);
		super.add(themeMenu);
	}

	@Override
	public void update() {

	}

	@Override
	public Component[] getLockableChildren() {
		return new Component[] { themeMenu };
	}

}
