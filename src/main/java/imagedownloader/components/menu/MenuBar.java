/*
 * Assembles the top menu bar from the File, View, Tools and Help menus, giving each the same main
 * frame, settings manager and options (Help gets only the frame) and its own mnemonic. update()
 * does nothing here, and Help is not among the lockable children.
 */
package imagedownloader.components.menu;

import imagedownloader.components.IDLComponent;
import imagedownloader.components.MainFrame;
import imagedownloader.components.MnemonicUtils;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JMenuBar;

/**
 * A class representing top menu bar.
 */
public class MenuBar extends JMenuBar implements IDLComponent {
	protected FileMenu fileMenu;

	protected ViewMenu viewMenu;

	protected ToolsMenu toolsMenu;

	protected HelpMenu helpMenu;

	public MenuBar(MainFrame parent, SettingsManager settingsManager, Options options) {

		// Creates menus
		fileMenu = new FileMenu(parent, settingsManager, options);
		MnemonicUtils.setMnemonic(fileMenu, KeyEvent.VK_F);
		super.add(fileMenu);

		viewMenu = new ViewMenu(parent, settingsManager, options);
		MnemonicUtils.setMnemonic(viewMenu, KeyEvent.VK_V);
		super.add(viewMenu);

		toolsMenu = new ToolsMenu(parent, settingsManager, options);
		MnemonicUtils.setMnemonic(toolsMenu, KeyEvent.VK_T);
		super.add(toolsMenu);

		// HelpMenu already sets VK_H on itself; this call sets the same key again.
		helpMenu = new HelpMenu(parent);
		MnemonicUtils.setMnemonic(helpMenu, KeyEvent.VK_H);
		super.add(helpMenu);

		// Only the 22 pixel height matters, since the root pane stretches the menu bar across the
		// full frame width.
		super.setPreferredSize(new Dimension(0, 22));
	}

	@Override
	public void update() {

	}

	@Override
	public Component[] getLockableChildren() {
		return new Component[] { fileMenu, viewMenu, toolsMenu };
	}
}
