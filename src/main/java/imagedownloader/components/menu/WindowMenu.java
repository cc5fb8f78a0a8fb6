/*
 * Builds a Windows menu with one check box that mirrors the ImagePreviewWindowEnabled entry in
 * Defaults and writes every toggle back to it.
 */
package imagedownloader.components.menu;

import imagedownloader.Defaults;
import imagedownloader.Messages;
import imagedownloader.components.MnemonicUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class WindowMenu extends JMenu{
	protected JCheckBoxMenuItem imagePreviewWindowMenuItem;
	
	public WindowMenu() {
	    super(Messages.get("Windows"));

	    JCheckBoxMenuItem imagePreviewWindowMenuItem = new JCheckBoxMenuItem(Messages.get("ImagePreviewWindow"));
	    MnemonicUtils.setMnemonic(imagePreviewWindowMenuItem, KeyEvent.VK_P);
	    
	    super.add(imagePreviewWindowMenuItem);
	    
	    // Boolean.valueOf returns true only for "true", ignoring case; any other string, or null,
	    // unchecks the box.
	    imagePreviewWindowMenuItem.setSelected(Boolean.valueOf(Defaults.get("ImagePreviewWindowEnabled")));
	    
	    // The listener is attached after the initial setSelected, so loading the value does not
	    // write it back; each later toggle saves the defaults file immediately.
	    imagePreviewWindowMenuItem.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				JCheckBoxMenuItem cb = (JCheckBoxMenuItem)e.getSource();
				Defaults.set("ImagePreviewWindowEnabled", String.valueOf(cb.isSelected()));
				Defaults.save();
			}
		});
	    
	}
}
