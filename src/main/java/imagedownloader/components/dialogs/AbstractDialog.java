/*
 * Base for modal, non-resizable dialogs that stack their content vertically in mainBox, usually
 * ending with a row of control buttons. The constructor calls initDialog with its trailing
 * arguments and only then packs, sizes and centres the dialog, so subclasses add all their
 * components there. createControlBox makes the Yes, No, OK and Cancel buttons on request. Each
 * button's ControlAction records which button was pressed in control and then hides the dialog.
 * Because the dialog is modal, a caller's setVisible(true) returns only after that, and getControl
 * then tells which button ended it.
 */
package imagedownloader.components.dialogs;

import imagedownloader.Button;
import imagedownloader.ImageUtils;
import imagedownloader.Messages;
import imagedownloader.components.ComponentUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

public abstract class AbstractDialog extends JDialog {
	protected Box mainBox; 
	
	public static final String CONTROL = "control";
	
	private ControlComponent control;
	
	protected Button okButton;
	protected Button cancelButton;
	
	protected Button yesButton;
	protected Button noButton;
	
	/**
	 * initDialog runs inside this constructor, before subclass field initialisers and constructor
	 * bodies, so overrides cannot read subclass fields set there; pack comes after so the size
	 * covers everything added, and centring comes after pack so it uses that size.
	 */
	protected AbstractDialog(JFrame frame, String name, Object... args) {
		super(frame, name);
		
		initDialog(args);
		
		super.setIconImage(ImageUtils.loadAsImage("icon.gif"));
		super.setDefaultCloseOperation(HIDE_ON_CLOSE);
		super.pack();
		super.setResizable(false);
		super.setModal(true);
		super.setLocationRelativeTo(frame);
	}
	
	/**
	 * Overrides that skip this call still get a box, because addComponent creates one lazily.
	 */
	protected void initDialog(Object... args) {
		initMainBox();
	}
	
	protected void initMainBox() {
		mainBox = Box.createVerticalBox();
		mainBox.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		super.add(mainBox);
	}
	
	public void addComponent(JComponent... components) {
		if (mainBox == null) {
			initMainBox();
		}
		
		for (JComponent component : components) {
			ComponentUtils.addComponentToBox(mainBox, component);
		}
	}
	
	/**
	 * Holds the last button pressed; it is never reset when the dialog is shown again, and closing
	 * the window leaves it unchanged, so it is null only before the first press.
	 */
	public ControlComponent getControl() {
		return control;
	};
	
	public static enum ControlComponent {
		SPACER,
		OK_BUTTON,
		CANCEL_BUTTON,
		YES_BUTTON,
		NO_BUTTON
	};
	
	/**
	 * Components are laid out left to right in argument order, so a leading SPACER glue pushes the
	 * buttons right, e.g. SPACER, OK, CANCEL right-aligns both buttons; naming a button twice
	 * makes two buttons, and the field refers to the later one.
	 */
	protected JComponent createControlBox(ControlComponent... components) {
		List<JComponent> adds = new ArrayList<JComponent>();
		
		for (ControlComponent component : components) {
			if (component.equals(ControlComponent.SPACER)) {
				adds.add((JComponent)Box.createHorizontalGlue());
			} else if (component.equals(ControlComponent.OK_BUTTON)) {
				createOkButton();
				adds.add(okButton);
			} else if (component.equals(ControlComponent.CANCEL_BUTTON)) {
				createCancelButton();
				adds.add(cancelButton);
			} else if (component.equals(ControlComponent.YES_BUTTON)) {
				createYesButton();
				adds.add(yesButton);
			} else if (component.equals(ControlComponent.NO_BUTTON)) {
				createNoButton();
				adds.add(noButton);
			}
		}
		
		Box box = Box.createHorizontalBox();
		box.setBorder(BorderFactory.createCompoundBorder(
				new LineBorder(MetalLookAndFeel.getControlDarkShadow()),
				new EmptyBorder(2, 2, 2, 2)));
		for (JComponent add : adds) {
			ComponentUtils.addComponentToBox(box, add);
		}
		return box;
	}
	
	protected abstract class ControlAction extends AbstractAction {
		protected JDialog dialog;
		
		protected ControlAction(JDialog dialog) {
			this.dialog = dialog;
		}
		
		protected abstract ControlComponent getControl();
		
		protected void doSomething(ActionEvent e) {}
		
		/**
		 * control is set before doSomething and the hide is queued with invokeLater, so other
		 * listeners on the same button still run, and can read dialog state, before the modal
		 * setVisible(true) returns.
		 */
		public void actionPerformed(ActionEvent e) {
			control = getControl();
			
			doSomething(e);
			
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dialog.setVisible(false);
				}
			});
		}
	}
	
	protected class YesAction extends ControlAction {
		@Override
		protected ControlComponent getControl() { 
			return ControlComponent.YES_BUTTON;
		}
		
		protected YesAction(JDialog dialog) {
			super(dialog);
			super.putValue(AbstractAction.NAME, Messages.get("YesButton"));
		}
	}
	
	private void createYesButton() {
		// The empty text is replaced by the action's NAME when setAction installs it; every
		// control button is fixed at 96 by 22.
		yesButton = new Button("");
		yesButton.setAction(new YesAction(this));
		ComponentUtils.fixSize(yesButton, 96, 22);
	}
	
	protected class NoAction extends ControlAction {
		@Override
		protected ControlComponent getControl() {
			return ControlComponent.NO_BUTTON;
		}
		
		protected NoAction(JDialog dialog) {
			super(dialog);
			super.putValue(AbstractAction.NAME, Messages.get("NoButton"));
		}
	}
	
	private void createNoButton() {
		noButton = new Button("");
		noButton.setAction(new NoAction(this));
		ComponentUtils.fixSize(noButton, 96, 22);
	}
	
	private void createOkButton() {
		okButton = new Button("");
		okButton.setAction(new OkAction(this));
		ComponentUtils.fixSize(okButton, 96, 22);
	}
	
	protected class OkAction extends ControlAction {
		@Override
		protected ControlComponent getControl() {
			return ControlComponent.OK_BUTTON;
		}
		
		protected OkAction(JDialog dialog) {
			super(dialog);
			super.putValue(AbstractAction.NAME, Messages.get("OkButton"));
		}
	}
	
	private void createCancelButton() {
		cancelButton = new Button("");
		cancelButton.setAction(new CancelAction(this));
		ComponentUtils.fixSize(cancelButton, 96, 22);
	}
	
	protected class CancelAction extends ControlAction {
		@Override
		protected ControlComponent getControl() {
			return ControlComponent.CANCEL_BUTTON;
		}
		
		protected CancelAction(JDialog dialog) {
			super(dialog);
			super.putValue(AbstractAction.NAME, Messages.get("CancelButton"));
		}
	}
}
