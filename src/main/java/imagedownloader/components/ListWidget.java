/*
 * An editable list of strings, with Add, Delete and Edit buttons in a column beside a scrolling
 * list. The actions change a DefaultListModel; getValues and setValues copy its contents to and
 * from a List. Each selection change goes through ComponentUtils.update, and update enables the
 * buttons from the selection count and fires a "list" property change. The constructor calls init
 * before update, because update reads the list and buttons that init creates.
 */
package imagedownloader.components;

import imagedownloader.Button;
import imagedownloader.Messages;
import imagedownloader.components.dialogs.DialogUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

public class ListWidget extends Box implements ListSelectionListener, IDLComponent {
	protected MainFrame parent;

	protected JList list;
	protected DefaultListModel model;
	protected JScrollPane scrollPane;
	protected Button addButton;
	protected Button deleteButton;
	protected Button editButton;

	public List<String> getValues() {
		List<String> values = new ArrayList<String>();

		int size = this.model.getSize();
		for (int i = 0; i < size; i++) {
			// The cast requires every element to be a String, which holds as long as elements come
			// only from setValues and the input dialogs.
			values.add((String) this.model.getElementAt(i));
		}

		return values;
	}

	public void setValues(List<String> values) {
		// This clears the model before copying, so the list ends holding exactly the given values
		// in order; a null list throws NullPointerException after the clear.
		this.model.removeAllElements();

		int size = values.size();
		for (int i = 0; i < size; i++) {
			this.model.addElement(values.get(i));
		}
	}

	public ListWidget(MainFrame parent) {
		super(BoxLayout.X_AXIS);

		this.parent = parent;

		this.init();
		this.update();
	}

	public void addListDataListener(ListDataListener listener) {
		this.model.addListDataListener(listener);
	}

	public ListDataListener[] getListDataListeners() {
		return this.model.getListDataListeners();
	}

	public void init() {
		this.model = new DefaultListModel();
		this.list = new JList(this.model);
		this.list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.scrollPane = new JScrollPane(this.list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.list.addListSelectionListener(this);

		Box buttonBox = Box.createVerticalBox();

		this.addButton = new Button("");
		this.addButton.setAction(new AddAction());

		this.deleteButton = new Button("");
		this.deleteButton.setAction(new DeleteAction());

		this.editButton = new Button("");
		this.editButton.setAction(new EditAction());

		ComponentUtils.addComponentToBox(buttonBox, this.addButton);
		ComponentUtils.addComponentToBox(buttonBox, (JComponent) Box.createVerticalStrut(2));
		ComponentUtils.addComponentToBox(buttonBox, this.deleteButton);
		ComponentUtils.addComponentToBox(buttonBox, (JComponent) Box.createVerticalStrut(2));
		ComponentUtils.addComponentToBox(buttonBox, this.editButton);

		ComponentUtils.fixSize(this.addButton, 96, 22);
		ComponentUtils.fixSize(this.deleteButton, 96, 22);
		ComponentUtils.fixSize(this.editButton, 96, 22);

		// --- Set Size ---
		ComponentUtils.fixSize(this.scrollPane, 320, buttonBox.getPreferredSize().height);
		ComponentUtils.fixSize(this, 2
				 + this.scrollPane.getPreferredSize().width + 2
				 + buttonBox.getPreferredSize().width + 2,
				Math.max(this.scrollPane.getPreferredSize().height, buttonBox.getPreferredSize().height));

		ComponentUtils.addComponentToBox(this, this.scrollPane);
		ComponentUtils.addComponentToBox(this, (JComponent) Box.createRigidArea(new Dimension(2, 66)));
		ComponentUtils.addComponentToBox(this, buttonBox);
	}

	/**
	 * This holds a double quote, passed to each input dialog opened by Add and Edit.
	 */
	protected static String[] invalidCharacters = {"\""};

	protected class AddAction extends AbstractAction {
		protected AddAction() {
			super.putValue(Action.NAME, Messages.get("Add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String value = DialogUtils.showInputDialog(ListWidget.this.parent, "", "", "EnterDialogURLTextField", ListWidget.invalidCharacters);
			// A cancelled or empty input adds nothing.
			if (StringUtils.isNotEmpty(value)) {
				ListWidget.this.model.addElement(value);

				int index = ListWidget.this.model.getSize() - 1;
				// The new item is appended, so it is at the last index, where it is selected.
				ListWidget.this.list.setSelectionInterval(index, index);

				// --- Scroll if the new item is not visible ---
				Rectangle cellBounds = ListWidget.this.list.getCellBounds(index, index);
				// getCellBounds may return null, for example before the list is laid out, so
				// scrolling is skipped then.
				if (cellBounds != null) {
					ListWidget.this.list.scrollRectToVisible(cellBounds);
				}
			}
		}
	}

	protected class DeleteAction extends AbstractAction {
		protected DeleteAction() {
			super.putValue(Action.NAME, Messages.get("Delete"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int lastSelectedIndex = -1;
			int selectedIndex = -1;

			// --- Get the last selected index ---
			for (int index : ListWidget.this.list.getSelectedIndices()) {
				if (lastSelectedIndex < index) lastSelectedIndex = index;
			}

			// --- Remove selected elements ---
			while ((selectedIndex = ListWidget.this.list.getSelectedIndex()) != -1) {
				ListWidget.this.model.removeElementAt(selectedIndex);
			}

			int nextIndex;
			int lastIndex = ListWidget.this.model.getSize() - 1;
			// This selects min(highest index that was selected, new last index). Example: five
			// items with 1 and 3 selected leave three items, and index min(3, 2) = 2 is selected.
			if (lastIndex < lastSelectedIndex) nextIndex = lastIndex;
			else nextIndex = lastSelectedIndex;

			// --- Select next item ---
			ListWidget.this.list.setSelectedIndex(nextIndex);
		}
	}

	protected class EditAction extends AbstractAction {
		protected EditAction() {
			super.putValue(Action.NAME, Messages.get("Edit"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// This relies on update enabling Edit only when exactly one item is selected; with
			// nothing selected, the index is -1 and getElementAt throws.
			int index = ListWidget.this.list.getSelectedIndex();
			String value = (String) ListWidget.this.model.getElementAt(index);
			String newValue = DialogUtils.showInputDialog(ListWidget.this.parent, "", value, "EnterDialogURLTextField", ListWidget.invalidCharacters);

			if (StringUtils.isNotEmpty(newValue)) {
				ListWidget.this.model.setElementAt(newValue, index);
			} else {
				// Clearing the text in the dialog deletes the item instead of storing an empty
				// string.
				ListWidget.this.model.removeElementAt(index);
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		ComponentUtils.update(this);
	}

	@Override
	public void update() {
		// Edit needs exactly one selected item, while Delete needs at least one.
		boolean enabled = this.list.getSelectedIndices().length == 1;
		this.editButton.setEnabled(enabled);

		enabled = this.list.getSelectedIndices().length > 0;
		this.deleteButton.setEnabled(enabled);

		// Both values are null, so PropertyChangeSupport does not drop this as an unchanged value,
		// and listeners are told on every update.
		super.firePropertyChange("list", null, null);
	}

	@Override
	public Component[] getLockableChildren() {
		// The scroll pane itself is not listed; only the list and the three buttons are returned.
		return new Component[] {this.list, this.addButton, this.deleteButton, this.editButton};
	}
}
