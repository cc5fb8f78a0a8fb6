package imagedownloader.components.menu;

import imagedownloader.Messages;
import imagedownloader.components.MainFrame;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;

import javax.swing.AbstractAction;

/**
 * An abstract class for menu actions.
 */
public abstract class MenuAction extends AbstractAction {

	protected SettingsManager settingsManager;
	
	protected Options options;

	protected MainFrame parent;

	/**
	 * For actions that open no dialog, so the label gets no "..." suffix.
	 */
	protected MenuAction(String name, SettingsManager settingsManager, Options options, MainFrame parent) {
		this(name, false, settingsManager, options, parent);
	}

	/**
	 * Constructs a menu action.
	 * 
	 * @param name the base of menu name
	 * @param hasDialog if true, "..." is appended to the menu name
	 * @param settingsManager settings
	 * @param options options
	 * @param parent the parent frame
	 */
	protected MenuAction(String name, boolean hasDialog, SettingsManager settingsManager, Options options, MainFrame parent) {
		// name is a message key, not display text. For example, key "Options" with hasDialog true
		// gives the translated text followed by "...".
		super(Messages.get(name) + (hasDialog ? "..." : ""));
		this.settingsManager = settingsManager;
		this.options = options;
		this.parent = parent;
	}

}
