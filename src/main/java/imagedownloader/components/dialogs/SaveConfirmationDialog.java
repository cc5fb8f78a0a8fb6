/*
 * Offers one shared save-confirmation dialog whose control box shows a spacer followed by Yes, No
 * and Cancel buttons.
 */
package imagedownloader.components.dialogs;

import imagedownloader.Messages;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A dialog that confirms saving.
 * This dialog is a singleton.
 */
public class SaveConfirmationDialog extends ConfirmDialog {
	private static SaveConfirmationDialog instance;

	/**
	 * Synchronized lazy creation: the frame passed on the first call becomes the owner, and the
	 * frames passed on later calls are ignored.
	 */
	public static synchronized SaveConfirmationDialog getInstance(JFrame frame) {
		if(instance == null) {
			instance = new SaveConfirmationDialog(frame);
		}
		return instance;
	}

	private SaveConfirmationDialog(JFrame frame) {
		super(frame, "", Messages.get("ConfirmToSave"));
	}

	@Override
	protected JComponent createControlBox() {
		return super.createControlBox(
				ControlComponent.SPACER,
				ControlComponent.YES_BUTTON, ControlComponent.NO_BUTTON, ControlComponent.CANCEL_BUTTON);
	}
}
