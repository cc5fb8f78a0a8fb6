/*
 * Builds a two-item radio menu for the classic and dark themes, labelled through message keys
 * derived from each theme's class name. The selection starts from the Theme entry in Defaults,
 * which holds a theme class simple name, and any value other than DarkTheme selects the classic
 * item. Picking an item compares the choice with the stored name on a background thread. If it
 * differs, the thread saves the new name, asks on the event dispatch thread whether to exit, and
 * exits through ApplicationUtils on Yes.
 */
package imagedownloader.components.menu;

import imagedownloader.ApplicationUtils;
import imagedownloader.Defaults;
import imagedownloader.Messages;
import imagedownloader.components.MainFrame;
import imagedownloader.components.dialogs.AbstractDialog;
import imagedownloader.components.dialogs.ExitConfirmationDialog;
import imagedownloader.properties.Options;
import imagedownloader.properties.SettingsManager;
import imagedownloader.themes.AbstractTheme;
import imagedownloader.themes.ClassicTheme;
import imagedownloader.themes.DarkTheme;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

/**
 * A menu that handles view theme.
 */
public class ThemeMenu extends JMenu {
	protected MainFrame parent;
	
	protected SettingsManager settingsManager;

	protected Options options;

	protected JRadioButtonMenuItem classicThemeMenuItem;

	protected JRadioButtonMenuItem darkThemeMenuItem;

	/**
	 * Returns theme name. It is used for radio button menu items. The message key is generated from
	 * the theme class name.
	 * 
	 * @param clazz class of theme
	 * @return name of theme
	 */
	private String getThemeName(Class<? extends AbstractTheme> clazz) {
		// For DarkTheme the text before the first "Theme" is "Dark", which is lowercased to give
		// the key Menu.theme.dark.name; a class name without "Theme" is used whole.
		String key = "Menu.theme." + StringUtils.substringBefore(clazz.getSimpleName(), "Theme").toLowerCase() + ".name";
		return Messages.get(key);
	}

	public ThemeMenu(MainFrame parent, SettingsManager settingsManager, Options options) {

		super(Messages.get("Menu.theme.name"));
		this.parent = parent;
		this.settingsManager = settingsManager;
		this.options = options;

		ButtonGroup menuItems = new ButtonGroup();

		classicThemeMenuItem = new JRadioButtonMenuItem(getThemeName(ClassicTheme.class));
		menuItems.add(classicThemeMenuItem);
		super.add(classicThemeMenuItem);

		darkThemeMenuItem = new JRadioButtonMenuItem(getThemeName(DarkTheme.class));
		menuItems.add(darkThemeMenuItem);
		super.add(darkThemeMenuItem);

		String defaultTheme = Defaults.get("Theme");
		// Unknown, missing-theme or classic values all fall through to the classic item.
		if(defaultTheme.equals(DarkTheme.class.getSimpleName())) {
			darkThemeMenuItem.setSelected(true);
		} else {
			// default
			classicThemeMenuItem.setSelected(true);
		}

		classicThemeMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changed();
			}
		});

		darkThemeMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changed();
			}
		});
	}

	/**
	 * Called when a theme menu item is selected. Saves the selected theme and asks the user whether
	 * to exit the application.
	 */
	protected void changed() {

		// Runs off the event dispatch thread because invokeAndWait below cannot be called from
		// that thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				String newValue = null;
				// set new value
				if(classicThemeMenuItem.isSelected())
					newValue = ClassicTheme.class.getSimpleName();
				else if(darkThemeMenuItem.isSelected())
					newValue = DarkTheme.class.getSimpleName();

				// Stored values are class simple names such as "DarkTheme", the same form the
				// constructor compares against.
				String oldValue = Defaults.get("Theme");

				// no changes, cancel restart
				if(oldValue.equals(newValue))
					return;

				// change value and save the defaults file
				Defaults.set("Theme", newValue);
				// Persisted before the question is asked, so declining to exit keeps the new theme
				// saved.
				Defaults.save();

				// confirm to restart
				final AbstractDialog.ControlComponent result[] = new AbstractDialog.ControlComponent[1];

				try {
					// Blocks until run() has returned and stored the dialog's control in
					// result[0].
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
				// A null result, left by an interrupted or failed invokeAndWait, keeps the
				// application running.
				if(control != null && control.equals(AbstractDialog.ControlComponent.YES_BUTTON)) {
					ApplicationUtils.exit(settingsManager, options, parent);
				}
			}
		});

		thread.start();
	}

}
