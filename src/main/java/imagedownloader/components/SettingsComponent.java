/*
 * Builds the tabbed settings panel and keeps its controls in step with a shared Settings object.
 * Each control has a listener that sends its whole current value to the matching Settings setter
 * as soon as the user changes it, so Settings, not the controls, holds the state. The component
 * registers with Settings as an observer. Its update() method reads Settings back to set warnings
 * on fields and tabs and to lock controls whose values do not apply. reloadSettings() copies every
 * stored value into the controls, and getLockableChildren() hands out the editable controls so
 * callers can lock them as a group.
 */
package imagedownloader.components;

import static imagedownloader.components.ComponentUtils.addComponentToBox;
import static imagedownloader.components.ComponentUtils.createTabBox;
import static imagedownloader.components.ComponentUtils.setWarning;

import imagedownloader.Button;
import imagedownloader.ImageConstants;
import imagedownloader.Messages;
import imagedownloader.actions.ChooseDownloadDirectoryAction;
import imagedownloader.properties.AfterCompletion;
import imagedownloader.properties.CssType;
import imagedownloader.properties.HostFilter;
import imagedownloader.properties.SameDownloadURLAction;
import imagedownloader.properties.Settings;
import imagedownloader.properties.SizeFilter;
import imagedownloader.properties.TextFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.Document;

import org.apache.commons.lang.StringUtils;

/**
 * A vertical Box that holds a single tabbed pane. The label maps declared near the bottom are
 * filled by instance initializers. Java runs those right after super(...) and before the rest of
 * the constructor body, so the maps are ready when initComponent() builds the combo boxes.
 */
public class SettingsComponent extends Box implements IDLComponent {
	/**
	 * settings and mainFrame are stored before initComponent(). The builders pass mainFrame to
	 * every ListWidget and to the directory chooser action, and every listener they attach reads
	 * the settings field when it fires.
	 */
	public SettingsComponent(MainFrame mainFrame, Settings settings) {
		super(BoxLayout.Y_AXIS);
		this.settings = settings;
		this.mainFrame = mainFrame;
		// Registers this component with settings so that update() can react to changes.
		settings.addObserver(this);
		initComponent();
	}
	
	/**
	 * Builds all six tabs, adds them in the order of the array below, and opens on the Basics tab.
	 */
	protected void initComponent() {
		settingsTabbedPane = new IDLTabbedPane(true);
		JComponent result = null;
		// result is assigned inside the array initializer so the Basics box can be selected after
		// the loop without knowing its index; moving an element here changes the tab order.
		JComponent[] tabBoxes = {
			result = createBasicsBox(),
			createAuthenticationBox(),
			
			createScanFiltersBox(),
			createCssFiltersBox(),
			createDownloadFiltersBox(),
			createDownloadFilters2Box()
		};
		for (JComponent tabBox : tabBoxes) {
			// The tab title is looked up with the box's component name as the message key, so the
			// name passed to createTabBox also serves as a resource key. setTabEnabled and
			// setWarning are called elsewhere with these same names, such as "ScanFilters" and
			// "Basics".
			settingsTabbedPane.addTab(Messages.get(tabBox.getName()), tabBox);
		}
		settingsTabbedPane.setSelectedComponent(result);
		addComponentToBox(this, settingsTabbedPane);
	}

	/**
	 * Builds the Basics tab: the target URL with its only-this-URL flag, the download directory
	 * with a chooser button, and two enum choices. Each control writes through to settings when it
	 * changes.
	 */
	private JComponent createBasicsBox() {
		targetUrlTextField = new JTextField();
		targetUrlTextField.setName("TargetURL");
		Document pageUrlDocument = targetUrlTextField.getDocument();
		// changedUpdate stays empty because a plain text document fires it only for attribute
		// changes, not text changes. Each insert or removal pushes the whole current text, so
		// typing "ab" calls setTargetUrl("a") and then setTargetUrl("ab").
		pageUrlDocument.addDocumentListener(new DocumentListener() {
			@Override public void changedUpdate(DocumentEvent e) {}
			@Override public void insertUpdate(DocumentEvent e) {
				changed();
			}
			@Override public void removeUpdate(DocumentEvent e) {
				changed();
			}
			
			private void changed() {
				String newValue = targetUrlTextField.getText();
				// The tooltip mirrors the full text, which is useful when the URL is longer than
				// the field, which is at most 320 pixels wide.
				targetUrlTextField.setToolTipText(newValue);
				settings.setTargetUrl(newValue);
			}
		});
		targetUrlTextField.setComponentPopupMenu(new IDLTextComponentPopupMenu(targetUrlTextField));
		// A minimum width of 0 lets BoxLayout shrink the field, and the maximum stops it from
		// stretching past 320 pixels. All four sizes pin the height at 22.
		targetUrlTextField.setMinimumSize(new Dimension(0, 22));
		targetUrlTextField.setMaximumSize(new Dimension(320, 22));
		targetUrlTextField.setPreferredSize(new Dimension(160, 22));
		targetUrlTextField.setSize(new Dimension(160, 22));
		
		onlyThisUrlCheckBox = new JCheckBox();
		onlyThisUrlCheckBox.setName("OnlyThisURL");
		onlyThisUrlCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// The ScanFilters tab is enabled only while this box is unchecked. The tab is
				// found by the name its box received in createScanFiltersBox().
				boolean isOnlyThisURL = onlyThisUrlCheckBox.isSelected();
				settings.setOnlyThisUrl(isOnlyThisURL);
				ComponentUtils.setTabEnabled(settingsTabbedPane, "ScanFilters", !isOnlyThisURL);
			}
		});
		
		authenticationEnabledCheckBox = new JCheckBox(Messages.get("EnableAuthentication"));
		authenticationEnabledCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				settings.setAuthenticationEnabled(authenticationEnabledCheckBox.isSelected());
			}
		});

		Box urlBox = Box.createHorizontalBox();
		urlBox.setName("TargetURL");
		addComponentToBox(urlBox, targetUrlTextField);
		addComponentToBox(urlBox, onlyThisUrlCheckBox);
		
		// An unlimited maximum width with a 22-pixel maximum height lets this row widen with the
		// panel while staying one line high in the vertical layout.
		Box downloadDirectoryBox = Box.createHorizontalBox();
		downloadDirectoryBox.setName("DownloadDirectory");
		downloadDirectoryBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
		downloadDirectoryTextField = new JTextField();
		Document downloadDirectoryDocument = downloadDirectoryTextField.getDocument();
		downloadDirectoryDocument.addDocumentListener(new DocumentListener() {
			@Override public void changedUpdate(DocumentEvent e) {}
			@Override public void insertUpdate(DocumentEvent e) {
				changed();
			}
			@Override public void removeUpdate(DocumentEvent e) {
				changed();
			}
			
			private void changed() {
				String newValue = downloadDirectoryTextField.getText();
				downloadDirectoryTextField.setToolTipText(newValue);
				settings.setDownloadDirectory(newValue);
			}
		});
		downloadDirectoryTextField.setComponentPopupMenu(new IDLTextComponentPopupMenu(downloadDirectoryTextField));
		downloadDirectoryTextField.setMinimumSize(new Dimension(0, 22));
		downloadDirectoryTextField.setMaximumSize(new Dimension(320, 22));
		downloadDirectoryTextField.setPreferredSize(new Dimension(160, 22));
		downloadDirectoryTextField.setSize(new Dimension(160, 22));
		addComponentToBox(downloadDirectoryBox, downloadDirectoryTextField);
		// A 2-pixel strut separates the text field from the chooser button.
		downloadDirectoryBox.add(Box.createHorizontalStrut(2));
		chooseDownloadDirectoryButton = new Button("");
		chooseDownloadDirectoryButton.setAction(new ChooseDownloadDirectoryAction(settings, mainFrame, downloadDirectoryTextField));
		addComponentToBox(downloadDirectoryBox, chooseDownloadDirectoryButton);
		
		// The combo's model holds the enum constants themselves, in EnumMap key order. That is the
		// enum's declaration order, not the order of the puts. The renderer substitutes the
		// localized label only for display, so getSelectedItem() below still returns a
		// SameDownloadURLAction.
		sameDownloadUrlActionComboBox = new JComboBox(sameDownloadUrlActionMap.keySet().toArray());
		ListCellRenderer overwriteActionRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// EnumMap.get(null) returns null rather than throwing, so an empty selection
				// renders as a blank cell.
				String label = sameDownloadUrlActionMap.get(value);
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		};
		sameDownloadUrlActionComboBox.setRenderer(overwriteActionRenderer);
		sameDownloadUrlActionComboBox.setName("SameDownloadURLAction");
		sameDownloadUrlActionComboBox.setMinimumSize(new Dimension(0, 22));
		sameDownloadUrlActionComboBox.setMaximumSize(new Dimension(240, 22));
		sameDownloadUrlActionComboBox.setPreferredSize(new Dimension(240, 22));
		sameDownloadUrlActionComboBox.setSize(new Dimension(240, 22));
		sameDownloadUrlActionComboBox.addItemListener(new ItemListener() {
			// JComboBox fires one DESELECTED and one SELECTED item event for each change, so this
			// listener runs twice. changed() ignores the event and reads the current selection, so
			// both calls store the same new value.
			@Override public void itemStateChanged(ItemEvent e) {
				changed();
			}
			private void changed() {
				SameDownloadURLAction newValue = (SameDownloadURLAction) sameDownloadUrlActionComboBox.getSelectedItem();
				settings.setSameDownloadURLAction(newValue);
			}
		});
		
		// Same pattern as the duplicate-URL combo: the items are AfterCompletion constants, and
		// afterCompletionMap supplies labels only for rendering.
		afterCompletionComboBox = new JComboBox(afterCompletionMap.keySet().toArray());
		ListCellRenderer afterCompleteOperationRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String label = afterCompletionMap.get(value);
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		};
		afterCompletionComboBox.setRenderer(afterCompleteOperationRenderer);
		afterCompletionComboBox.setName("AfterCompletion");
		afterCompletionComboBox.setMinimumSize(new Dimension(0, 22));
		afterCompletionComboBox.setMaximumSize(new Dimension(240, 22));
		afterCompletionComboBox.setPreferredSize(new Dimension(240, 22));
		afterCompletionComboBox.setSize(new Dimension(240, 22));
		afterCompletionComboBox.addItemListener(new ItemListener() {
			@Override public void itemStateChanged(ItemEvent e) {
				changed();
			}
			private void changed() {
				AfterCompletion newValue = (AfterCompletion) afterCompletionComboBox.getSelectedItem();
				settings.setAfterCompletion(newValue);
			}
		});

		// The name "Basics" is the key that initComponent() uses for the tab title and that
		// checkBasicsSettings() uses for the tab warning.
		return createTabBox("Basics", new JComponent[] {
			onlyThisUrlCheckBox,
			targetUrlTextField,
			downloadDirectoryBox,
			sameDownloadUrlActionComboBox,
			afterCompletionComboBox
		});
	}
	
	/**
	 * Builds the ScanFilters tab: a host filter plus include and exclude URL lists, each wired to
	 * the scan-side setters of settings.
	 */
	private JComponent createScanFiltersBox() {
		// Shares hostFilterMap with the CSS and download host combos, so all three list the same
		// HostFilter constants with the same labels.
		scanHostFilterComboBox = new JComboBox(hostFilterMap.keySet().toArray());
		ListCellRenderer scanHostFilterRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String label = hostFilterMap.get(value);
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		};
		scanHostFilterComboBox.setRenderer(scanHostFilterRenderer);
		scanHostFilterComboBox.setName("Host");
		scanHostFilterComboBox.setMinimumSize(new Dimension(0, 22));
		scanHostFilterComboBox.setMaximumSize(new Dimension(160, 22));
		scanHostFilterComboBox.setPreferredSize(new Dimension(160, 22));
		scanHostFilterComboBox.setSize(new Dimension(160, 22));
		scanHostFilterComboBox.addItemListener(new ItemListener() {
			@Override public void itemStateChanged(ItemEvent e) {
				changed();
			}
			private void changed() {
				HostFilter selectedItem = (HostFilter) scanHostFilterComboBox.getSelectedItem();
				settings.setScanHostFilter(selectedItem);
			}
		});
		
		scanIncludedUrlList = new ListWidget(mainFrame);
		scanIncludedUrlList.setName("IncludedUrls");
		// Any list change, whether an edit, an insert or a removal, replaces the whole stored
		// include list with getValues(). Settings therefore always receives the complete list,
		// never a difference.
		scanIncludedUrlList.addListDataListener(new ListDataListener() {
			@Override public void contentsChanged(ListDataEvent e) {
				updated();
			}
			@Override public void intervalAdded(ListDataEvent e) {
				updated();
			}
			@Override public void intervalRemoved(ListDataEvent e) {
				updated();
			}
			
			private void updated() {
				settings.setScanIncludesUrls(scanIncludedUrlList.getValues());
			}
		});
		
		scanExcludedUrlList = new ListWidget(mainFrame);
		scanExcludedUrlList.setName("ExcludedUrls");
		// Same full-replacement rule as the include list, sent to setScanExcludesUrls.
		scanExcludedUrlList.addListDataListener(new ListDataListener() {
			@Override public void contentsChanged(ListDataEvent e) {
				updated();
			}
			@Override public void intervalAdded(ListDataEvent e) {
				updated();
			}
			@Override public void intervalRemoved(ListDataEvent e) {
				updated();
			}
			
			private void updated() {
				settings.setScanExcludesUrls(scanExcludedUrlList.getValues());
			}
		});
		
		return createTabBox("ScanFilters", new JComponent[] {
				scanHostFilterComboBox,
				scanIncludedUrlList,
				scanExcludedUrlList
		});
	}

	/**
	 * Builds the CssFilters tab: one checkbox per CssType constant, followed by a host filter and
	 * include and exclude lists like the scan tab. update() locks the last three unless EXTERNAL
	 * is among the selected types.
	 */
	private JComponent createCssFiltersBox() {
		Box cssTypesBox = Box.createHorizontalBox();
		cssTypesBox.setName("CssTypes");
		cssTypeCheckBoxes = new ArrayList<JCheckBox>();
		for (CssType value : CssType.values()) {
			// Each checkbox is named with the constant's toString(). The listener and
			// reloadSettings() turn that name back into a CssType with valueOf, which works only
			// while toString() returns the constant's name.
			final String name = value.toString();
			// The message key is "CssTypes" followed by the lower-cased text with its first letter
			// capitalized; for example, EXTERNAL becomes "CssTypesExternal".
			final String key = "CssTypes" + StringUtils.capitalize(value.toString().toLowerCase());
			String text = Messages.get(key);
			JCheckBox checkBox = new JCheckBox(text);
			checkBox.setName(name);
			checkBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Copies the current set into a new TreeSet, ordered by enum declaration, and
					// edits the copy. The set returned by getCssTypes() is therefore not changed
					// in place, and setCssTypes() receives a fresh set.
					Set<CssType> newCssTypes = new TreeSet<CssType>(settings.getCssTypes());
					JCheckBox source = (JCheckBox) e.getSource();
					int state = e.getStateChange();
					// The resulting set is written back even when add or remove changed nothing,
					// for example when a reload selects a type that is already stored.
					if (state == ItemEvent.SELECTED) {
						newCssTypes.add(CssType.valueOf(source.getName()));
					}
					else if (state == ItemEvent.DESELECTED) {
						newCssTypes.remove(CssType.valueOf(source.getName()));
					}
					settings.setCssTypes(newCssTypes);
				}
			});
			cssTypeCheckBoxes.add(checkBox);
			addComponentToBox(cssTypesBox, checkBox);
		}

		// Same enum-plus-renderer pattern as the scan host combo, wired to setCssHostFilter.
		cssHostFilterComboBox = new JComboBox(hostFilterMap.keySet().toArray());
		ListCellRenderer cssHostFilterRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String label = hostFilterMap.get(value);
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		};
		cssHostFilterComboBox.setRenderer(cssHostFilterRenderer);
		cssHostFilterComboBox.setName("Host");
		cssHostFilterComboBox.setMinimumSize(new Dimension(0, 22));
		cssHostFilterComboBox.setMaximumSize(new Dimension(160, 22));
		cssHostFilterComboBox.setPreferredSize(new Dimension(160, 22));
		cssHostFilterComboBox.setSize(new Dimension(160, 22));
		cssHostFilterComboBox.addItemListener(new ItemListener() {
			@Override public void itemStateChanged(ItemEvent e) {
				changed();
			}
			private void changed() {
				HostFilter selectedItem = (HostFilter) cssHostFilterComboBox.getSelectedItem();
				settings.setCssHostFilter(selectedItem);
			}
		});

		cssIncludedUrlList = new ListWidget(mainFrame);
		cssIncludedUrlList.setName("IncludedUrls");
		// Pushes the full CSS include list on every change, like the scan lists.
		cssIncludedUrlList.addListDataListener(new ListDataListener() {
			@Override public void contentsChanged(ListDataEvent e) {
				updated();
			}
			@Override public void intervalAdded(ListDataEvent e) {
				updated();
			}
			@Override public void intervalRemoved(ListDataEvent e) {
				updated();
			}
			
			private void updated() {
				settings.setCssIncludesUrls(cssIncludedUrlList.getValues());
			}
		});

		cssExcludedUrlList = new ListWidget(mainFrame);
		cssExcludedUrlList.setName("ExcludedUrls");
		// Pushes the full CSS exclude list on every change.
		cssExcludedUrlList.addListDataListener(new ListDataListener() {
			@Override public void contentsChanged(ListDataEvent e) {
				updated();
			}
			@Override public void intervalAdded(ListDataEvent e) {
				updated();
			}
			@Override public void intervalRemoved(ListDataEvent e) {
				updated();
			}
			
			private void updated() {
				settings.setCssExcludesUrls(cssExcludedUrlList.getValues());
			}
		});

		return createTabBox("CssFilters", new JComponent[] {
			cssTypesBox,
			cssHostFilterComboBox,
			cssIncludedUrlList,
			cssExcludedUrlList
		});
	}

	/**
	 * Builds the DownloadFilters tab with the same host-plus-two-lists layout as the scan tab,
	 * wired to the download-side setters.
	 */
	private JComponent createDownloadFiltersBox() {
		downloadHostFilterComboBox = new JComboBox(hostFilterMap.keySet().toArray());
		ListCellRenderer downloadHostFilterRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String label = hostFilterMap.get(value);
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		};
		downloadHostFilterComboBox.setRenderer(downloadHostFilterRenderer);
		downloadHostFilterComboBox.setName("Host");
		downloadHostFilterComboBox.setMinimumSize(new Dimension(0, 22));
		downloadHostFilterComboBox.setMaximumSize(new Dimension(160, 22));
		downloadHostFilterComboBox.setPreferredSize(new Dimension(160, 22));
		downloadHostFilterComboBox.setSize(new Dimension(160, 22));
		downloadHostFilterComboBox.addItemListener(new ItemListener() {
			@Override public void itemStateChanged(ItemEvent e) {
				changed();
			}
			private void changed() {
				HostFilter selectedItem = (HostFilter) downloadHostFilterComboBox.getSelectedItem();
				settings.setDownloadHostFilter(selectedItem);
			}
		});

		// Pushes the full download include list on every change.
		downloadIncludedUrlList = new ListWidget(mainFrame);
		downloadIncludedUrlList.setName("IncludedUrls");
		downloadIncludedUrlList.addListDataListener(new ListDataListener() {
			@Override public void contentsChanged(ListDataEvent e) {
				updated();
			}
			@Override public void intervalAdded(ListDataEvent e) {
				updated();
			}
			@Override public void intervalRemoved(ListDataEvent e) {
				updated();
			}
			
			private void updated() {
				settings.setDownloadIncludesUrls(downloadIncludedUrlList.getValues());
			}
		});

		// Pushes the full download exclude list on every change.
		downloadExcludedUrlList = new ListWidget(mainFrame);
		downloadExcludedUrlList.setName("ExcludedUrls");
		downloadExcludedUrlList.addListDataListener(new ListDataListener() {
			@Override public void contentsChanged(ListDataEvent e) {
				updated();
			}
			@Override public void intervalAdded(ListDataEvent e) {
				updated();
			}
			@Override public void intervalRemoved(ListDataEvent e) {
				updated();
			}
			
			private void updated() {
				settings.setDownloadExcludesUrls(downloadExcludedUrlList.getValues());
			}
		});

		return createTabBox("DownloadFilters", new JComponent[] {
			downloadHostFilterComboBox,
			downloadIncludedUrlList,
			downloadExcludedUrlList
		});
	}

	/**
	 * Builds the DownloadFilters2 tab: one checkbox per key of ImageConstants.FORMAT_MAP, plus a
	 * size rule made of a comparison combo and a pixel-value combo.
	 */
	private JComponent createDownloadFilters2Box() {
		Box imageFormatBox = Box.createHorizontalBox();
		imageFormatBox.setName("ImageFormats");
		// The checkboxes follow the iteration order of FORMAT_MAP's key set.
		Set<String> imageFormatNames = ImageConstants.FORMAT_MAP.keySet();
		imageFormatCheckBoxes = new ArrayList<JCheckBox>(imageFormatNames.size());
		for (String imageFormatName : imageFormatNames) {
			// The checkbox text is the raw format name, not a Messages lookup. That same text is
			// the value the listener stores and that reloadSettings() matches against.
			final JCheckBox imageFormatCheckBox = new JCheckBox(imageFormatName);
			imageFormatCheckBox.addItemListener(new ItemListener() {
				@Override public void itemStateChanged(ItemEvent e) {
					String value = imageFormatCheckBox.getText();
					// Builds a new HashSet from the stored formats, then adds or removes this
					// box's name according to its selection. For example, with one other format
					// stored, checking this box yields a set of two. The order of the set carries
					// no meaning.
					Set<String> imageFormats = new HashSet<String>();
					imageFormats.addAll(settings.getImageFormats());
					if (imageFormatCheckBox.isSelected()) {
						imageFormats.add(value);
					}
					else {
						imageFormats.remove(value);
					}
					settings.setImageFormats(imageFormats);
				}
			});
			imageFormatCheckBoxes.add(imageFormatCheckBox);
			addComponentToBox(imageFormatBox, imageFormatCheckBox);
		}
		
		Box imageSizeFilterBox = Box.createHorizontalBox();
		imageSizeFilterBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
		imageSizeFilterBox.setName("ImagePixelSize");
		// The items are SizeFilter constants. Choosing ANY makes update() lock the value combo.
		imageSizeFilterActionComboBox = new JComboBox(imageSizeFilterActionMap.keySet().toArray());
		ListCellRenderer imageSizeFilterActionComboBoxRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String label = imageSizeFilterActionMap.get(value);
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		};
		imageSizeFilterActionComboBox.setRenderer(imageSizeFilterActionComboBoxRenderer);
		imageSizeFilterActionComboBox.addItemListener(new ItemListener() {
			@Override public void itemStateChanged(ItemEvent e) {
				changed();
			}
			private void changed() {
				SizeFilter selectedItem = (SizeFilter) imageSizeFilterActionComboBox.getSelectedItem();
				settings.setImageSizeFilterAction(selectedItem);
			}
		});
		imageSizeFilterActionComboBox.setMinimumSize(new Dimension(0, 22));
		imageSizeFilterActionComboBox.setMaximumSize(new Dimension(160, 22));
		imageSizeFilterActionComboBox.setPreferredSize(new Dimension(160, 22));
		imageSizeFilterActionComboBox.setSize(new Dimension(160, 22));
		addComponentToBox(imageSizeFilterBox, imageSizeFilterActionComboBox);
		// createHorizontalStrut is declared to return Component. The cast relies on Swing's strut
		// being a Box.Filler, which is a JComponent subclass.
		addComponentToBox(imageSizeFilterBox, (JComponent) Box.createHorizontalStrut(2));
		
		// The items are Integers in the order of Settings.imageSizeFilterValues, and each label is
		// the number as text. The listener casts the selection back to Integer.
		imageSizeFilterValueComboBox = new JComboBox(imageSizeFilterValueMap.keySet().toArray());
		ListCellRenderer imageSizeFilterValueComboBoxRenderer = new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String label = imageSizeFilterValueMap.get(value);
				return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
			}
		};
		imageSizeFilterValueComboBox.setRenderer(imageSizeFilterValueComboBoxRenderer);
		imageSizeFilterValueComboBox.addItemListener(new ItemListener() {
			@Override public void itemStateChanged(ItemEvent e) {
				changed();
			}
			private void changed() {
				Integer selectedItem = (Integer) imageSizeFilterValueComboBox.getSelectedItem();
				settings.setImageSizeFilterValue(selectedItem);
			}
		});
		imageSizeFilterValueComboBox.setMinimumSize(new Dimension(0, 22));
		imageSizeFilterValueComboBox.setMaximumSize(new Dimension(80, 22));
		imageSizeFilterValueComboBox.setPreferredSize(new Dimension(80, 22));
		imageSizeFilterValueComboBox.setSize(new Dimension(80, 22));
		addComponentToBox(imageSizeFilterBox, imageSizeFilterValueComboBox);
		
		return createTabBox("DownloadFilters2", new JComponent[] {
			imageFormatBox,
			imageSizeFilterBox
		});
	}
	
	/**
	 * Builds the Authentication tab: an enable flag plus username and password fields, which
	 * update() locks while the flag is off.
	 */
	private JComponent createAuthenticationBox() {
		authenticationEnabledCheckBox = new JCheckBox();
		authenticationEnabledCheckBox.setName("EnableAuthentication");
		authenticationEnabledCheckBox.setMinimumSize(new Dimension(22, 22));
		authenticationEnabledCheckBox.setMaximumSize(new Dimension(22, 22));
		authenticationEnabledCheckBox.setPreferredSize(new Dimension(22, 22));
		authenticationEnabledCheckBox.setSize(new Dimension(22, 22));
		authenticationEnabledCheckBox.addItemListener(new ItemListener() {
			@Override public void itemStateChanged(ItemEvent e) {
				settings.setAuthenticationEnabled(authenticationEnabledCheckBox.isSelected());
			}
		});
		
		usernameTextField = new JTextField();
		Document usernameDocument = usernameTextField.getDocument();
		// Pushes the full username on each insert or removal and mirrors it in the tooltip, like
		// the target URL field.
		usernameDocument.addDocumentListener(new DocumentListener() {
			@Override public void changedUpdate(DocumentEvent e) {}

			@Override public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override public void removeUpdate(DocumentEvent e) {
				changed();
			}
			
			private void changed() {
				String newValue = usernameTextField.getText();
				usernameTextField.setToolTipText(newValue);
				settings.setAuthenticationUsername(newValue);
			}
		});
		usernameTextField.setName("Username");
		usernameTextField.setComponentPopupMenu(new IDLTextComponentPopupMenu(usernameTextField));
		usernameTextField.setMinimumSize(new Dimension(0, 22));
		usernameTextField.setMaximumSize(new Dimension(160, 22));
		usernameTextField.setPreferredSize(new Dimension(160, 22));
		usernameTextField.setSize(new Dimension(160, 22));
		
		passwordPasswordField = new JPasswordField();
		Document passwordDocument = passwordPasswordField.getDocument();
		passwordDocument.addDocumentListener(new DocumentListener() {
			@Override public void changedUpdate(DocumentEvent e) {}

			@Override public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override public void removeUpdate(DocumentEvent e) {
				changed();
			}
			
			// getPassword() returns a char array, and String.valueOf copies those characters into
			// a String for settings on every keystroke. No tooltip is set here, so the password
			// text is never shown.
			private void changed() {
				settings.setAuthenticationPassword(String.valueOf(passwordPasswordField.getPassword()));
			}
		});
		passwordPasswordField.setName("Password");
		passwordPasswordField.setComponentPopupMenu(new IDLTextComponentPopupMenu(passwordPasswordField));
		passwordPasswordField.setMinimumSize(new Dimension(0, 22));
		passwordPasswordField.setMaximumSize(new Dimension(160, 22));
		passwordPasswordField.setPreferredSize(new Dimension(160, 22));
		passwordPasswordField.setSize(new Dimension(160, 22));
		
		return createTabBox("Authentication", new JComponent[] {
			authenticationEnabledCheckBox,
			usernameTextField,
			passwordPasswordField
		});
	}

	@Override
	public void update() {
		checkBasicsSettings();
		checkAuthenticationSettings();
		
		checkScanFiltersSettings();
		checkDownloadFiltersSettings();
	}
	
	/**
	 * Works on the CSS tab's controls. It passes true to lock when the selected CSS types lack
	 * EXTERNAL; for example, with no CSS type checked, the host combo and both URL lists receive
	 * true.
	 */
	private void checkScanFiltersSettings() {
		boolean containsExternalCss = settings.getCssTypes().contains(CssType.EXTERNAL);
		ComponentUtils.lock(!containsExternalCss, cssHostFilterComboBox, cssIncludedUrlList, cssExcludedUrlList);
	}
	
	private void checkDownloadFiltersSettings() {
		checkDownloadFilters2();
	}

	/**
	 * Only the image format check feeds the DownloadFilters2 tab warning, so any size setting
	 * counts as valid. The value combo receives a lock flag of true whenever the size action is
	 * ANY.
	 */
	private void checkDownloadFilters2() {
		boolean validImageFormats = settings.isValidImageFormats();
		setWarning("ImageFormats", validImageFormats);
		ComponentUtils.lock(settings.getImageSizeFilterAction().equals(SizeFilter.ANY), imageSizeFilterValueComboBox);
		
		boolean validDownloadFilters = validImageFormats;
		setWarning(settingsTabbedPane, "DownloadFilters2", validDownloadFilters);
	}
	
	/**
	 * While authentication is disabled, both fields count as valid, so their warnings clear even
	 * when they are empty. The tab warning instead takes settings.isValidAuthentication() as it
	 * is.
	 */
	private void checkAuthenticationSettings() {
		boolean validUsername = true;
		boolean validPassword = true;
		if (settings.isAuthenticationEnabled()) {
			validUsername = settings.isValidAuthenticationUsername();
			validPassword = settings.isValidAuthenticationPassword();
		}

		ComponentUtils.lock(!settings.isAuthenticationEnabled(),
				usernameTextField, passwordPasswordField);

		setWarning("Username", validUsername);
		setWarning("Password", validPassword);

		setWarning(settingsTabbedPane, "Authentication", settings.isValidAuthentication());
	}

	/**
	 * The Basics tab warns if either value is invalid; for example, a valid URL with an invalid
	 * directory gives validBasics = false.
	 */
	private void checkBasicsSettings() {
		boolean validTargetUrl = settings.isValidTargetUrl();
		setWarning("TargetURL", validTargetUrl);
		
		boolean validDownloadDirectory = settings.isValidDownloadDirectory();
		setWarning("DownloadDirectory", validDownloadDirectory);
		
		boolean validBasics = validTargetUrl && validDownloadDirectory;
		setWarning(settingsTabbedPane, "Basics", validBasics);
	}
	
	/**
	 * Labels for the duplicate-URL combo. Iteration follows SameDownloadURLAction declaration
	 * order regardless of the order of the puts. The instance initializer below fills the map
	 * before the constructor body runs.
	 */
	private EnumMap<SameDownloadURLAction, String> sameDownloadUrlActionMap
		= new EnumMap<SameDownloadURLAction, String>(SameDownloadURLAction.class);
	{
		sameDownloadUrlActionMap.put(SameDownloadURLAction.OVERWRITE, Messages.get("Overwrite"));
		sameDownloadUrlActionMap.put(SameDownloadURLAction.OVERWRITE_IF_UPDATED, Messages.get("OverwriteIfUpdated"));
		sameDownloadUrlActionMap.put(SameDownloadURLAction.SKIP, Messages.get("Skip"));
	}

	/**
	 * Shared by all three host filter combos, so a label changed here changes in every filter tab.
	 */
	private EnumMap<HostFilter, String> hostFilterMap;
	{
		hostFilterMap = new EnumMap<HostFilter, String>(HostFilter.class);
		hostFilterMap.put(HostFilter.SAME_ADDRESS, Messages.get("SameAddress"));
		hostFilterMap.put(HostFilter.SAME_NAME, Messages.get("SameName"));
		hostFilterMap.put(HostFilter.ANY, Messages.get("Any"));		
	}

	@SuppressWarnings("unused")
	private EnumMap<TextFilter, String> filterMap;
	{
		filterMap = new EnumMap<TextFilter, String>(TextFilter.class);
		filterMap.put(TextFilter.IS, Messages.get("Is"));
		filterMap.put(TextFilter.IS_NOT, Messages.get("IsNot"));
		filterMap.put(TextFilter.STARTS_WITH, Messages.get("StartsWith"));
		filterMap.put(TextFilter.DOES_NOT_START_WITH, Messages.get("DoesNotStartWith"));
		filterMap.put(TextFilter.CONTAINS, Messages.get("Contains"));
		filterMap.put(TextFilter.DOES_NOT_CONTAIN, Messages.get("DoesNotContain"));
		filterMap.put(TextFilter.ENDS_WITH, Messages.get("EndsWith"));
		filterMap.put(TextFilter.DOES_NOT_END_WITH, Messages.get("DoesNotEndWith"));
	}

	/**
	 * Labels for the size comparison combo. ANY is the value that locks the pixel-value combo.
	 */
	private EnumMap<SizeFilter, String> imageSizeFilterActionMap;
	{
		imageSizeFilterActionMap = new EnumMap<SizeFilter, String>(SizeFilter.class);
		imageSizeFilterActionMap.put(SizeFilter.ANY, Messages.get("Any"));
		imageSizeFilterActionMap.put(SizeFilter.MORE_THAN_OR_EQUAL_TO, Messages.get("MoreThanOrEqualTo"));
		imageSizeFilterActionMap.put(SizeFilter.LESS_THAN_OR_EQUAL_TO, Messages.get("LessThanOrEqualTo"));
	}

	/**
	 * LinkedHashMap keeps the order of Settings.imageSizeFilterValues. A repeated value there
	 * would keep its first position and collapse into a single item.
	 */
	private Map<Integer, String> imageSizeFilterValueMap;
	{
		imageSizeFilterValueMap = new LinkedHashMap<Integer, String>();
		for (int imageSizeFilterValue : Settings.imageSizeFilterValues) {
			imageSizeFilterValueMap.put(imageSizeFilterValue, String.valueOf(imageSizeFilterValue));
		}
	}

	@SuppressWarnings("unused")
	private EnumMap<Proxy.Type, String> connectionTypeMap;
	{
		connectionTypeMap = new EnumMap<Proxy.Type, String>(Proxy.Type.class);
		connectionTypeMap.put(Proxy.Type.DIRECT, Messages.get("DirectConnection"));
		connectionTypeMap.put(Proxy.Type.HTTP, Messages.get("HttpProxy"));
		connectionTypeMap.put(Proxy.Type.SOCKS, Messages.get("SocksProxy"));
	}

	/**
	 * Labels for the after-completion combo, shown in AfterCompletion declaration order.
	 */
	private EnumMap<AfterCompletion, String> afterCompletionMap;
	{
		afterCompletionMap = new EnumMap<AfterCompletion, String>(AfterCompletion.class);
		afterCompletionMap.put(AfterCompletion.DO_NOTHING, Messages.get("DoNothing"));
		afterCompletionMap.put(AfterCompletion.CLOSE, Messages.get("Close"));
		afterCompletionMap.put(AfterCompletion.SLEEP, Messages.get("Sleep"));
		afterCompletionMap.put(AfterCompletion.CLOSE_AND_SLEEP, Messages.get("CloseAndSleep"));
		afterCompletionMap.put(AfterCompletion.SHUTDOWN, Messages.get("Shutdown"));
	}
	
	/**
	 * Copies every stored value from settings into the controls through a ComponentUpdater, then
	 * calls ComponentUtils.update(this) once the updater's run() returns.
	 */
	public void reloadSettings() {
		new ComponentUpdater() {
			@Override
			protected void update() {
				// setText replaces the document's content, which fires removal and insertion
				// events to the document listeners above. Those listeners then call the matching
				// settings setters with the text that was just read.
				targetUrlTextField.setText(settings.getTargetUrl());
				
				onlyThisUrlCheckBox.setSelected(settings.isOnlyThisUrl());
				
				downloadDirectoryTextField.setText(settings.getDownloadDirectory());

				// setSelectedItem matches the stored constant against the model's items with
				// equals, which works because the items are the enum constants themselves.
				sameDownloadUrlActionComboBox.setSelectedItem(settings.getSameDownloadURLAction());
				afterCompletionComboBox.setSelectedItem(settings.getAfterCompletion());

				scanHostFilterComboBox.setSelectedItem(settings.getScanHostFilter());
				scanIncludedUrlList.setValues(settings.getScanIncludesUrls());
				scanExcludedUrlList.setValues(settings.getScanExcludesUrls());

				Set<CssType> cssTypes = settings.getCssTypes();
				// A CSS box is checked exactly when the constant recovered from its name is in the
				// stored set.
				for (JCheckBox checkBox : cssTypeCheckBoxes) {
					checkBox.setSelected(cssTypes.contains(CssType.valueOf(checkBox.getName())));
				}
				
				cssHostFilterComboBox.setSelectedItem(settings.getCssHostFilter());
				cssIncludedUrlList.setValues(settings.getCssIncludesUrls());
				cssExcludedUrlList.setValues(settings.getCssExcludesUrls());

				downloadHostFilterComboBox.setSelectedItem(settings.getDownloadHostFilter());
				downloadIncludedUrlList.setValues(settings.getDownloadIncludesUrls());
				downloadExcludedUrlList.setValues(settings.getDownloadExcludesUrls());

				Set<String> imageFormats = settings.getImageFormats();
				// A format box is checked exactly when its text appears in the stored format set.
				for (JCheckBox imageFormatCheckBox : imageFormatCheckBoxes) {
					imageFormatCheckBox.setSelected(imageFormats.contains(imageFormatCheckBox.getText()));
				}
				imageSizeFilterActionComboBox.setSelectedItem(settings.getImageSizeFilterAction());
				imageSizeFilterValueComboBox.setSelectedItem(settings.getImageSizeFilterValue());

				authenticationEnabledCheckBox.setSelected(settings.isAuthenticationEnabled());
				usernameTextField.setText(settings.getAuthenticationUsername());
				passwordPasswordField.setText(settings.getAuthenticationPassword());
			}
		}.run();
		ComponentUtils.update(this);
	}

	@Override
	public Component[] getLockableChildren() {
		Component[] components = {
			targetUrlTextField,
			onlyThisUrlCheckBox,
			downloadDirectoryTextField,
			chooseDownloadDirectoryButton,
			sameDownloadUrlActionComboBox,
			afterCompletionComboBox,

			scanHostFilterComboBox,
			scanIncludedUrlList,
			scanExcludedUrlList,

			cssHostFilterComboBox,
			cssIncludedUrlList,
			cssExcludedUrlList,

			downloadHostFilterComboBox,
			downloadIncludedUrlList,
			downloadExcludedUrlList,
			
			imageSizeFilterActionComboBox,
			imageSizeFilterValueComboBox,
			
			authenticationEnabledCheckBox,
			usernameTextField,
			passwordPasswordField,
		};
		
		// Arrays.asList returns a fixed-size view, so it is copied into an ArrayList before the
		// checkbox lists are appended.
		List<Component> list = new ArrayList<Component>(Arrays.asList(components));
		list.addAll(imageFormatCheckBoxes);
		list.addAll(cssTypeCheckBoxes);
		
		return list.toArray(new Component[list.size()]);
	}
	
	private MainFrame mainFrame;
	private Settings settings;
	/**
	 * Holds the six tabs. Enabling tabs and setting tab warnings both find a tab through this pane
	 * by its name.
	 */
	private JTabbedPane settingsTabbedPane;
	private JTextField targetUrlTextField;
	private JCheckBox onlyThisUrlCheckBox;
	private JTextField downloadDirectoryTextField;
	private Button chooseDownloadDirectoryButton;
	private JComboBox afterCompletionComboBox;
	private JComboBox sameDownloadUrlActionComboBox;
	private JComboBox scanHostFilterComboBox;
	private ListWidget scanIncludedUrlList;
	private ListWidget scanExcludedUrlList;
	/**
	 * Filled in CssType declaration order; each box's name is a CssType constant name.
	 */
	private List<JCheckBox> cssTypeCheckBoxes;
	private JComboBox cssHostFilterComboBox;
	private ListWidget cssIncludedUrlList;
	private ListWidget cssExcludedUrlList;
	private JComboBox downloadHostFilterComboBox;
	private ListWidget downloadIncludedUrlList;
	private ListWidget downloadExcludedUrlList;
	/**
	 * One box per FORMAT_MAP key; each box's text is the format name stored in settings.
	 */
	private List<JCheckBox> imageFormatCheckBoxes;
	private JComboBox imageSizeFilterActionComboBox;
	private JComboBox imageSizeFilterValueComboBox;
	private JCheckBox authenticationEnabledCheckBox;
	private JTextField usernameTextField;
	private JPasswordField passwordPasswordField;
}
