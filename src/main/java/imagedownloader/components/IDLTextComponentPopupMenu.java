/*
 * A right-click menu for one text component, holding undo, redo, cut, copy, paste, delete and
 * select-all actions. The constructor builds the actions and registers an UndoManager on the
 * component's document, so undo and redo track later edits to that document. Each time the menu is
 * about to appear, show re-enables every action from the current selection, text, clipboard and
 * undo history, then shows the menu. For components that are read-only or disabled, the menu is
 * not shown at all.
 */
package imagedownloader.components;

import imagedownloader.Messages;
import imagedownloader.actions.CopyAction;
import imagedownloader.actions.CutAction;
import imagedownloader.actions.DeleteAction;
import imagedownloader.actions.PasteAction;
import imagedownloader.actions.RedoAction;
import imagedownloader.actions.UndoAction;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

import org.apache.commons.lang.StringUtils;

public class IDLTextComponentPopupMenu extends IDLPopupMenu {
	private UndoManager undoManager;

	protected CopyAction copyAction;
	protected CutAction cutAction = new CutAction();
	protected PasteAction pasteAction;
	protected DeleteAction deleteAction;
	protected SelectAllAction selectAllAction;
	protected UndoAction undoAction;
	protected RedoAction redoAction;

	/**
	 * Selects the whole text of the component given at construction; a null component makes the
	 * action do nothing.
	 */
	protected class SelectAllAction extends AbstractAction {
		private JTextComponent textComponent;

		protected SelectAllAction(JTextComponent textComponent) {
			super.putValue(Action.NAME, Messages.get("Action.selectAll.name"));
			super.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));

			this.textComponent = textComponent;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (this.textComponent != null) {
				this.textComponent.selectAll();
			}
		}
	}

	@Override
	public void show(Component invoker, int x, int y) {
		// The invoker must be a JTextComponent, or this cast throws ClassCastException.
		JTextComponent textComponent = (JTextComponent) invoker;
		// Returning before super.show means a read-only or disabled field gets no menu at all, not
		// one with greyed items.
		if (!textComponent.isEditable() || !textComponent.isEnabled()) {
			return;
		}

		// --- Copy Action ---
		boolean hasSelectedText = StringUtils.isNotEmpty(textComponent.getSelectedText());
		this.copyAction.setEnabled(hasSelectedText);

		// --- Cut Action ---
		this.cutAction.setEnabled(hasSelectedText);

		// --- Delete Action ---
		this.deleteAction.setEnabled(hasSelectedText);

		// --- Select All ---
		boolean hasText = StringUtils.isNotEmpty(textComponent.getText());
		this.selectAllAction.setEnabled(hasText);

		// -- Paste Action ---
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The requestor argument may be null; the result is null when the clipboard holds nothing,
		// which the next check handles.
		Transferable transferable = clipboard.getContents(null);
		boolean hasTextOnClipboard = transferable != null && transferable.isDataFlavorSupported(DataFlavor.stringFlavor);
		this.pasteAction.setEnabled(hasTextOnClipboard);

		// --- Undo and Redo Action ---
		this.undoAction.setEnabled(this.undoManager.canUndo());
		this.redoAction.setEnabled(this.undoManager.canRedo());

		super.show(invoker, x, y);
	}

	public IDLTextComponentPopupMenu(JTextComponent textComponent) {
		super(textComponent);

		this.copyAction = new CopyAction();
		this.pasteAction = new PasteAction();
		this.deleteAction = new DeleteAction(textComponent);
		this.selectAllAction = new SelectAllAction(textComponent);

		this.undoManager = new UndoManager();
		// Only the document present now is watched; edits made before this call are not in the
		// undo history.
		textComponent.getDocument().addUndoableEditListener(this.undoManager);

		this.undoAction = new UndoAction(this.undoManager);
		this.redoAction = new RedoAction(this.undoManager);

		// Separators split the menu into an undo group, an edit group and select all.
		Object[] objects = new Object[] {
			this.undoAction, this.redoAction,
			new JPopupMenu.Separator(),
			this.cutAction, this.copyAction, this.pasteAction, this.deleteAction,
			new JPopupMenu.Separator(),
			this.selectAllAction
		};

		this.addMenuItems(objects);
	}
}
