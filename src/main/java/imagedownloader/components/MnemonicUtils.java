/*
 * Works out how a key mnemonic is shown on a button label or tab title. createMnemonicAttributes
 * produces the text and the underline position, and the two setMnemonic overloads write the text,
 * key code and position back into the component. Under a Japanese default locale, the key's
 * character is appended in parentheses. Otherwise the label is kept and the key's character is
 * underlined where it occurs.
 */
package imagedownloader.components;

import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

public final class MnemonicUtils {
	/**
	 * Carries the result of createMnemonicAttributes to the setMnemonic overloads; an index of -1
	 * means no character is underlined.
	 */
	protected static class MnemonicAttributes {
		private int displayedMnemonicIndex;
		private String labelWithMnemonic;
		
		public int getDisplayedMnemonicIndex() {
			return displayedMnemonicIndex;
		}
		
		public void setDisplayedMnemonicIndex(int displayedMnemonicIndex) {
			this.displayedMnemonicIndex = displayedMnemonicIndex;
		}
		
		public String getLabelWithMnemonic() {
			return labelWithMnemonic;
		}
		
		public void setLabelWithMnemonic(String labelWithMnemonic) {
			this.labelWithMnemonic = labelWithMnemonic;
		}
	}
	
	protected static MnemonicAttributes createMnemonicAttributes(
			String label, int mnemonic) {
		MnemonicAttributes attr = new MnemonicAttributes();
		// Locale.equals compares language, country and variant, so only a default locale of plain
		// "ja" takes this branch; "ja_JP" goes to the else branch.
		if (Locale.getDefault().equals(Locale.JAPANESE)) {
			char c = (char)mnemonic;
			String text = String.format("%s(%s)", label, c);
			// The search starts three characters from the end so it finds the appended copy, e.g.
			// "Save" with 'S' gives "Save(S)", length 7, searched from index 4, index 5.
			int mnemonicIndex = text.indexOf(c, text.length() - 3);
			attr.setLabelWithMnemonic(text);
			attr.setDisplayedMnemonicIndex(mnemonicIndex);
			
		} else {
			int mnemonicIndex = label.indexOf((char)mnemonic);
			// Key codes for letters are the upper-case characters, so a lower-case label needs a
			// second search, e.g. "open" with 'O' fails, then finds 'o' at 0; neither found leaves
			// -1.
			if (mnemonicIndex == -1) {
				mnemonicIndex = label.indexOf(Character.toLowerCase(mnemonic));
			}
			attr.setDisplayedMnemonicIndex(mnemonicIndex);
			attr.setLabelWithMnemonic(label);
		}
		return attr;
	}
	
	public static void setMnemonic(AbstractButton button, int mnemonic) {
		// Text is set first and the displayed index last, because setMnemonic recomputes the
		// displayed index itself and Swing rejects an index outside the current text.
		MnemonicAttributes attr = createMnemonicAttributes(button.getText(), mnemonic);
		button.setText(attr.getLabelWithMnemonic());
		button.setMnemonic(mnemonic);
		button.setDisplayedMnemonicIndex(attr.getDisplayedMnemonicIndex());
	}
	
	public static void setMnemonic(JTabbedPane tabbedPane, int index, int mnemonic) {
		MnemonicAttributes attr = createMnemonicAttributes(tabbedPane.getTitleAt(index), mnemonic);
		tabbedPane.setTitleAt(index, attr.getLabelWithMnemonic());
		tabbedPane.setMnemonicAt(index, mnemonic);
		tabbedPane.setDisplayedMnemonicIndexAt(index, attr.getDisplayedMnemonicIndex());
	}
}
