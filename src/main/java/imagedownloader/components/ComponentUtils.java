/*
 * Builds and lays out small Swing form parts: fixed-height headers, read-only text components that
 * read like labels, and vertical "tab boxes" in which each field row holds a caption, an optional
 * help icon and the component. Caption and help texts come from Messages, keyed by the component's
 * name. Each caption is stored in a static map under that name, so setWarning(String, boolean)
 * only works after the row was built through addComponentToBoxWithLabel. The warning and help
 * icons load once, when the class initializes. Locking and updating go to the ComponentManager
 * singleton, and warning changes run through a ComponentUpdater.
 */
package imagedownloader.components;

import imagedownloader.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

import org.apache.commons.lang.StringUtils;

public final class ComponentUtils {
  /**
   * Sets all four sizes to 22 pixels high, the same height as the rigid area placed beside each
   * caption, so a header row neither grows nor shrinks vertically.
   */
  public static Header createHeader(String name) {
    Header header = new Header(name);

    header.setMinimumSize(new Dimension(0, 22));
    header.setMaximumSize(new Dimension(0, 22));
    header.setPreferredSize(new Dimension(0, 22));
    header.setSize(new Dimension(0, 22));

    return header;
  }

  /**
   * Differs from createBasicLabel only by the explicit setOpaque(false).
   */
  public static JLabel createEmphasizedLabel() {
    JLabel label = createBasicLabel();
    label.setOpaque(false);
    return label;
  }

  /**
   * Joins the strings with a newline between each pair and none before the first, so ("a", "b")
   * gives "a\nb" and no strings give an empty pane. Each insert goes at doc.getLength(), which
   * appends to the end. A BadLocationException is only printed, and the pane is still returned.
   */
  public static JTextPane createSelectableLabel(String... strings) {
    JTextPane textPane = new JTextPane();
    StyledDocument doc = textPane.getStyledDocument();
    SimpleAttributeSet otherAttribute = new SimpleAttributeSet();
    
    try {
      int size = strings.length;
      for (int i = 0; i < size; i++) {
        if (i != 0) doc.insertString(doc.getLength(), "\n", otherAttribute);
        doc.insertString(doc.getLength(), strings[i], otherAttribute);
      }
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    textPane.setEditable(false);
    textPane.setBorder(new EmptyBorder(new Insets(0, 2, 0, 0)));
    return textPane;
  }

  /**
   * A read-only single-line field drawn in the label foreground colour, so its text can be
   * selected and copied like a label's.
   */
  public static JTextField createSelectableLabel() {
    JTextField label = new JTextField();
    label.setEditable(false);
    label.setForeground(UIManager.getColor("Label.foreground"));
    label.setOpaque(true);
    return label;
  }

  /**
   * Captions every field row and fixes the panel's size.
   */
  public static JComponent createTabBox(String name, JComponent[] components) {
    return createTabBox(name, components, true, true);
  }

  /**
   * Caption label for each component name, written by addComponentToBoxWithLabel and read by
   * setWarning(String, boolean). It is static, so it is shared by every form built here. A later
   * row with the same name replaces the earlier entry.
   */
  private static HashMap<String, JLabel> labelMap = new HashMap<String, JLabel>();
  /**
   * Width of the help icon label. It is taken off the caption width, so the caption plus the icon
   * keep the same total width.
   */
  private static final int HELP_WIDTH = 10;
  
  private static ImageIcon warningIcon;
  private static ImageIcon helpIcon;

  static {
    // Both icons are resolved against the classpath root.
    ClassLoader classLoader = ComponentUtils.class.getClassLoader();
    warningIcon = new ImageIcon(classLoader.getResource("warning.gif"));
    helpIcon = new ImageIcon(classLoader.getResource("hint.gif"));
  }

  /**
   * Separators go in directly. Header components get an unemphasized caption row. Other components
   * get an emphasized caption row when withLabel is set, and go in directly otherwise. Width is
   * the widest maximum width. Height is the sum of the maximum heights plus a 2-pixel strut after
   * every component, the last one included. For example, maximum heights 22, 22 and 30 give 74 + 3
   * × 2 = 80.
   */
  public static JComponent createTabBox(String name, JComponent[] components, boolean withLabel, boolean fixed) {
    Box box = Box.createVerticalBox();
    int width = 0;
    int height = 0;

    int length = components.length;
    for (int i = 0; i < length; i++) {
      JComponent component = components[i];

      if (component instanceof JSeparator)
        addComponentToBox(box, component);
      else if (component instanceof Header)
        addHeaderToBox(box, component);
      else if (withLabel)
        addFieldToBox(box, component);
      else {
        addComponentToBox(box, component);
      }

      // Measures the component itself, not the horizontal row that may wrap it.
      Dimension maximumSize = component.getMaximumSize();
      if (width < maximumSize.width) width = maximumSize.width;
      height += maximumSize.height;
      if (i < length - 1) {
        addComponentToBox(box, (JComponent)Box.createVerticalStrut(2));
        height += 2;
      } else {
        addComponentToBox(box, (JComponent)Box.createVerticalStrut(2));
        height += 2;
      }
    }

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setName(name);
    // The maximum size caps the panel at its content's total, and the minimum and preferred widths
    // of 0 leave the width to the parent.
    if (fixed) {
      panel.setMinimumSize(new Dimension(0, 0));
      panel.setMaximumSize(new Dimension(width, height));
      panel.setPreferredSize(new Dimension(0, height));
    }
    panel.setBorder(new EmptyBorder(2, 2, 2, 2));
    panel.add(box);
    return panel;
  }

  /**
   * The tab is found by its translated title, so tabName is a message key, and a tab with that
   * title must exist.
   */
  public static void setTabEnabled(JTabbedPane tabbedPane, String tabName, boolean enabled) {
    tabbedPane.setEnabledAt(tabbedPane.indexOfTab(Messages.get(tabName)), enabled);
  }

  /**
   * Header rows get a plain caption; field rows (addFieldToBox) get an emphasized one.
   */
  public static void addHeaderToBox(Box box, JComponent component) {
    Box header = Box.createHorizontalBox();
    addComponentToBoxWithLabel(header, component, false);
    addComponentToBox(box, header);
  }

  public static void addFieldToBox(Box box, JComponent component) {
    Box field = Box.createHorizontalBox();
    addComponentToBoxWithLabel(field, component, true);
    addComponentToBox(box, field);
  }

  public static void addComponentToBoxWithLabel(Box box, JComponent component, boolean emphasize) {
    addComponentToBoxWithLabel(box, component, emphasize, 1);
  }

  public static JLabel createBasicLabel() {
    return createBasicLabel("");
  }

  public static JLabel createBasicLabel(String text) {
    JLabel label = new JLabel(text);
    label.setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 2));
    label.setHorizontalAlignment(SwingConstants.LEFT);
    label.setVerticalAlignment(SwingConstants.TOP);
    return label;
  }

  /**
   * The caption text is Messages.get(name), or empty when the name is empty. A help icon with a
   * tooltip is added only when the message under name + "Help" is non-empty. The caption is 160 /
   * denominator pixels wide, or 18 when denominator ≤ 0, less HELP_WIDTH when help shows.
   * Denominator 1 with help gives a 150-pixel caption plus a 10-pixel icon; denominator 2 without
   * help gives 80.
   */
  public static void addComponentToBoxWithLabel(Box box, JComponent component, boolean emphasize, int denominator) {
    String name = component.getName();
    String headerMessage = StringUtils.isEmpty(name) ? "" : Messages.get(name);
    String helpMessage = Messages.get(name + "Help");
    boolean help = StringUtils.isNotEmpty(helpMessage);

    JLabel label = null;
    if (emphasize) label = createEmphasizedLabel();
    else {
      label = createBasicLabel();
    }

    label.setText(headerMessage);
    label.setHorizontalAlignment(SwingConstants.LEFT);
    label.setVerticalAlignment(SwingConstants.TOP);

    int headerLabelWidth = denominator <= 0 ? 18 : 160 / denominator;
    if (help) headerLabelWidth -= HELP_WIDTH;

    // The caption copies all four of the component's heights so both sit evenly in the horizontal
    // row. The current height may still be 0 before any layout.
    int height = component.getSize().height;
    int minimumHeight = component.getMinimumSize().height;
    int maximumHeight = component.getMaximumSize().height;
    int preferredHeight = component.getPreferredSize().height;

    label.setSize(new Dimension(headerLabelWidth, height));
    label.setMinimumSize(new Dimension(headerLabelWidth, minimumHeight));
    label.setMaximumSize(new Dimension(headerLabelWidth, maximumHeight));
    label.setPreferredSize(new Dimension(headerLabelWidth, preferredHeight));
    addComponentToBox(box, label);

    if (help) {
      JLabel helpLabel = createBasicLabel();
      helpLabel.setIcon(helpIcon);
      helpLabel.setToolTipText(helpMessage);
      helpLabel.setSize(new Dimension(HELP_WIDTH, height));
      helpLabel.setMaximumSize(new Dimension(HELP_WIDTH, maximumHeight));
      helpLabel.setMinimumSize(new Dimension(HELP_WIDTH, minimumHeight));
      helpLabel.setPreferredSize(new Dimension(HELP_WIDTH, preferredHeight));
      addComponentToBox(box, helpLabel);
    }

    // A 2-pixel gap between caption and component that also keeps the row at least 22 pixels high.
    addComponentToBox(box, (JComponent)Box.createRigidArea(new Dimension(2, 22)));

    addComponentToBox(box, component);

    // Registers the caption so setWarning can later put an icon on it.
    labelMap.put(name, label);
  }

  /**
   * With 0.0 alignment, BoxLayout lines children up along their left and top edges.
   */
  public static void addComponentToBox(Box box, JComponent component, float alignmentX, float alignmentY) {
    component.setAlignmentX(alignmentX);
    component.setAlignmentY(alignmentY);
    box.add(component);
  }

  public static void addComponentToBox(Box box, JComponent component) {
    addComponentToBox(box, component, 0.0F, 0.0F);
  }

  /**
   * A size of -1 leaves that dimension free: maximum Integer.MAX_VALUE, minimum and preferred 0.
   * fixSize(c, 100, -1) gives maximum 100×MAX_VALUE, minimum 100×0 and preferred 100×0. The
   * current size is set only when both dimensions are fixed.
   */
  public static void fixSize(JComponent component, int width, int height) {
    int max_width = width;
    int min_width = width;
    int pref_width = width;

    if (width == -1) {
      max_width = Integer.MAX_VALUE;
      min_width = 0;
      pref_width = 0;
    }

    int max_height = height;
    int min_height = height;
    int pref_height = height;
    if (height == -1) {
      max_height = Integer.MAX_VALUE;
      min_height = 0;
      pref_height = 0;
    }

    component.setMaximumSize(new Dimension(max_width, max_height));
    component.setMinimumSize(new Dimension(min_width, min_height));
    component.setPreferredSize(new Dimension(pref_width, pref_height));

    if ((width != -1) && (height != -1))
      component.setSize(new Dimension(width, height));
  }

  public static void lock(boolean toLock, Component... components)
  {
    ComponentManager.getInstance().lock(toLock, components);
  }

  public static boolean isLocked(Component component) {
    return ComponentManager.getInstance().isLocked(component);
  }

  public static void update(IDLComponent... components) {
    ComponentManager.getInstance().update(components);
  }

  /**
   * A valid state clears the caption's icon and an invalid one shows the warning icon. A caption
   * must already be registered under the name.
   */
  public static void setWarning(final String name, final boolean valid) {
    new ComponentUpdater() { protected void update() {
        JLabel label = ComponentUtils.labelMap.get(name);
        ImageIcon icon = valid ? null : ComponentUtils.warningIcon;
        label.setIcon(icon);
      }
    }
    .run();
  }

  public static void setWarning(final AbstractButton button, final boolean valid) {
    new ComponentUpdater() { protected void update() {
        ImageIcon icon = valid ? null : ComponentUtils.warningIcon;
        button.setIcon(icon);
      }
    }
    .run();
  }

  /**
   * Compares each tab title with the translated tabName; the last match wins. A matching tab must
   * exist, because index stays -1 otherwise.
   */
  public static void setWarning(final JTabbedPane tabbedPane, final String tabName, final boolean valid) {
    new ComponentUpdater() { protected void update() {
        int index = -1;
        String tabLabel = Messages.get(tabName);
        int l = tabbedPane.getTabCount();
        for (int i = 0; i < l; i++) {
          String title = tabbedPane.getTitleAt(i);
          if (title.equals(tabLabel)) {
            index = i;
          }
        }

        ImageIcon icon = valid ? null : ComponentUtils.warningIcon;
        tabbedPane.setIconAt(index, icon);
      }
    }
    .run();
  }
}
