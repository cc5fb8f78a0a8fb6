/*
 * Modal yes or no question. The message comes from the first constructor argument and is shown as
 * selectable text above a right-aligned Yes and No row. Focus starts on No each time the dialog is
 * shown. After it closes, the caller reads getControl to learn which button was pressed.
 */
package imagedownloader.components.dialogs;

import imagedownloader.components.ComponentUtils;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class ConfirmDialog extends AbstractDialog {
	@Override
	protected void initDialog(Object... args) {
		JTextField message = ComponentUtils.createSelectableLabel();
		message.setText((String)args[0]);
		super.addComponent(message);
		super.addComponent((JComponent)Box.createVerticalStrut(2));
		super.addComponent(createControlBox());
	}
	
	/**
	 * Called from initDialog during construction; a subclass can override it to offer other
	 * buttons.
	 */
	protected JComponent createControlBox() {
		return super.createControlBox(ControlComponent.SPACER,
				ControlComponent.YES_BUTTON, ControlComponent.NO_BUTTON);
	}
	
	@Override
	public void setVisible(boolean b) {
		if (b) {
			noButton.grabFocus();
		}
		super.setVisible(b);
	}
	
	protected ConfirmDialog(JFrame frame, String title, String message) {
		super(frame, title, message);
	}
}
