/*
 * Modal single-line input dialog with OK and Cancel. Every edit rechecks the whole text against
 * invalidCharacters, flags the field through ComponentUtils.setWarning and disables OK if any
 * entry occurs. setValue seeds the field, which is filled when the dialog is shown. Pressing OK
 * copies the text back into value, which getValue returns once the modal call ends. getInstance
 * builds a new dialog on every call, so no state is carried between uses.
 */
package imagedownloader.components.dialogs;

import imagedownloader.components.ComponentUtils;
import imagedownloader.components.IDLTextComponentPopupMenu;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class EnterDialog extends AbstractDialog {
	private String value;
	
	public static EnterDialog getInstance(JFrame frame, String title,
			String textFieldName, String[] invalidCharacters) {
		return new EnterDialog(frame, title, textFieldName, invalidCharacters);
	}
	
	protected JTextField textField;
	protected String[] invalidCharacters;
	
	@Override
	protected void initDialog(Object... args) {
		String textFieldName = (String)args[0];
		
		Box box = Box.createHorizontalBox();
		
		textField = new JTextField(value);
		textField.setName(textFieldName);
		textField.setMinimumSize(new Dimension(0, 22));
		textField.setPreferredSize(new Dimension(0, 22));
		textField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
		Document doc = textField.getDocument();
		doc.addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				update(e);
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				update(e);
			}
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				update(e);
			}
			
			private void update(DocumentEvent e) {
				Document doc = e.getDocument();
				try {
					String text = doc.getText(0, doc.getLength());
					boolean valid = true;
					// Entries are matched as substrings and the loop does not stop early, e.g.
					// with "/" and ":" the text "a/b" is invalid; an empty array accepts any text.
					for (String invalidCharacter : invalidCharacters) {
						if (text.contains(invalidCharacter)) {
							valid = false;
						}
					}
					ComponentUtils.setWarning(textField.getName(), valid);
					okButton.setEnabled(valid);
				} catch (BadLocationException e1) {
					e1.printStackTrace();
				}
			}
		});
		textField.setColumns(35);
		textField.setComponentPopupMenu(
				new IDLTextComponentPopupMenu(textField));
		box.setBorder(BorderFactory.createCompoundBorder(
				new LineBorder(MetalLookAndFeel.getControlDarkShadow()),
				new EmptyBorder(2, 2, 2, 2)));
		ComponentUtils.addComponentToBoxWithLabel(box, textField, false, 0);
		ComponentUtils.addComponentToBox(box, (JComponent)Box.createVerticalGlue());
		
		super.addComponent(box,
				(JComponent)Box.createVerticalStrut(2),
				super.createControlBox(ControlComponent.SPACER,
				ControlComponent.OK_BUTTON,
				ControlComponent.CANCEL_BUTTON));
		
		// Hiding is queued by ControlAction with invokeLater, so this copy is made before the
		// modal setVisible(true) returns.
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				value = textField.getText();
			}
		});
	}
	
	private EnterDialog(JFrame frame, String title,
			String textFieldName, String[] invalidCharacters) {
		super(frame, title, textFieldName);
		this.invalidCharacters = invalidCharacters;
	}
	
	@Override
	public void setVisible(boolean b) {
		if (b) {
			// setText fires the document listener whenever it changes the text, so the warning and
			// OK state are recomputed for the seeded value; a null value leaves the field empty.
			textField.setText(value);
			textField.grabFocus();
		}
		super.setVisible(b);
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
