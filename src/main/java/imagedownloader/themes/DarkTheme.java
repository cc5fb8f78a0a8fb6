/*
 * Gives the Metal look and feel a dark color scheme in two ways: it overrides the theme palette
 * methods that Metal derives most colors from, and it writes extra per-component keys into
 * UIDefaults. addCustomEntriesToTable first lets AbstractTheme and OceanTheme fill the table, then
 * calls private helpers grouped by component. Because each later put replaces an earlier value for
 * the same key, this order lets the dark values win. Icons come from createIconUIResource, which
 * looks under the directory named by getThemeDir and falls back to the resource root. The only
 * shared state is the static color, border and gradient constants.
 */
package imagedownloader.themes;

import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

/**
 * Dark theme for application.
 */
@SuppressWarnings({"PMD.TooManyMethods", "PMD.NcssTypeCount"})
public class DarkTheme extends AbstractTheme {

  @Override
  public String getThemeDir() {
    // createIconUIResource joins this with the file name, so "gotonext.gif" is looked up first as
    // "dark/gotonext.gif" and, if that resource is absent, as plain "gotonext.gif".
    return "dark";
  }

  // base color for text
  /** font color for all functional elements. */
  public static final ColorUIResource BASIC_FOREGROUND = new ColorUIResource(0xFFFFFF);

  /** font color for important functional elements. */
  public static final ColorUIResource EMPHASIZE_FOREGROUND = new ColorUIResource(0xFF3300);

  /** font color for inactive elements. */
  public static final ColorUIResource BASIC_INACTIVE_FOREGROUND = new ColorUIResource(0x311A1A);

  // base color for viewable colors
  /** super light background. */
  public static final ColorUIResource BASIC_LIGHT_BACKGROUND = new ColorUIResource(0xFDFBEF);

  /** background. */
  public static final ColorUIResource BASIC_BACKGROUND = new ColorUIResource(0x493535);

  /** for buttons, etc. */
  public static final ColorUIResource BASIC_BACKGROUND2 = new ColorUIResource(0x463131);

  /** for windows background etc. */
  public static final ColorUIResource BASIC_BACKGROUND3 = new ColorUIResource(0x311A1A);

  /** base color for menu background. */
  public static final ColorUIResource MENU_BACKGROUND = new ColorUIResource(0x543E40);

  /** base color for selected menu background. */
  public static final ColorUIResource MENU_SELECTION_BACKGROUND = new ColorUIResource(0x463131);

  /** base color for content of menu. */
  public static final ColorUIResource MENU_FOREGROUND = BASIC_FOREGROUND;

  /** base color for inactive element in menu. */
  public static final ColorUIResource MENU_INACTIVE_FOREGROUND = new ColorUIResource(0x311A1A);

  /** white. */
  public static final ColorUIResource WHITE = new ColorUIResource(0xFFFFFF);

  /** base color for selected background in text input elements. */
  public static final ColorUIResource TEXT_SELECTION_BACKGROUND = new ColorUIResource(0xDDD9D6);

  /** background color for text input elements (text boxes, text areas, etc). */
  public static final ColorUIResource TEXT_BACKGROUND = new ColorUIResource(0xFFFFFF);

  /** color for background in normal buttons. */
  public static final ColorUIResource BUTTON_BACKGROUND_1 = new ColorUIResource(0x493535);

  /** color for background in pressed button. */
  public static final ColorUIResource BUTTON_BACKGROUND_2 = new ColorUIResource(0x463131);

  /** color for background in rolled button. */
  public static final ColorUIResource BUTTON_BACKGROUND_3 = new ColorUIResource(0x311A1A);

  /** color of border. */
  public static final ColorUIResource BASIC_BORDER_COLOR = new ColorUIResource(0x311A1A);

  /** basic border for buttons and other elements. */
  public static final BorderUIResource BASIC_BORDER =
      new BorderUIResource(BorderFactory.createLineBorder(BASIC_BORDER_COLOR, 1));

  /** basic gradient. */
  public static final List<Object> BASIC_GRADIENT =
      Arrays.asList(new Object[]{new Float(.8F), new Float(.5F), BUTTON_BACKGROUND_1, BUTTON_BACKGROUND_3,
          BUTTON_BACKGROUND_2});

  /** basic gradient for menu. */
  public static final List<Object> MENU_GRADIENT =
      Arrays.asList(new Object[]{new Float(.5F), new Float(.9F), BUTTON_BACKGROUND_1, BUTTON_BACKGROUND_3,
          BUTTON_BACKGROUND_2});

  /** {@inheritDoc} */
  @Override
  protected ColorUIResource getWhite() {
    // Metal paints window and control backgrounds from getWhite and user text from getBlack, so
    // swapping them to the dark background and the light foreground inverts the whole scheme.
    return BASIC_BACKGROUND;
  }

  /** {@inheritDoc} */
  @Override
  protected ColorUIResource getBlack() {
    return BASIC_FOREGROUND;
  }

  /** {@inheritDoc} */
  @Override
  protected ColorUIResource getPrimary1() {
    // Metal uses primary1 for focus and border lines, so it shares the border color.
    return BASIC_BORDER_COLOR;
  }

  /** {@inheritDoc} */
  @Override
  protected ColorUIResource getPrimary2() {
    // Primary2 and primary3 both map to the darkest background, so selected and highlighted areas
    // drawn from either look the same.
    return BASIC_BACKGROUND3;
  }

  /** {@inheritDoc} */
  @Override
  protected ColorUIResource getPrimary3() {
    return BASIC_BACKGROUND3;
  }

  /** {@inheritDoc} */
  @Override
  protected ColorUIResource getSecondary1() {
    return BASIC_BORDER_COLOR;
  }

  /** {@inheritDoc} */
  @Override
  protected ColorUIResource getSecondary2() {
    // Secondary2 drives Metal's inactive and disabled drawing, so it takes the inactive text
    // color, which equals the border and darkest background colors.
    return BASIC_INACTIVE_FOREGROUND;
  }

  /** {@inheritDoc} */
  @Override
  protected ColorUIResource getSecondary3() {
    // AbstractTheme's default rollover background calls OceanTheme's getSecondary3 through super,
    // not this override, which is why the rollover getters below are overridden separately.
    return BASIC_BACKGROUND;
  }

  /** rollover background - used on columns etc. */
  @Override
  public ColorUIResource getTableRolloverBackground() {
    // Required because the inherited version reads OceanTheme's secondary3 and would give a light
    // Ocean color on a dark table.
    return BASIC_BACKGROUND2;
  }

  /** rollover foreground - used on columns etc. */
  @Override
  public ColorUIResource getTableRolloverForeground() {
    // The inherited version calls OceanTheme's getControlTextColor through super and skips the
    // override further down, so without this the rollover text would stay dark.
    return BASIC_FOREGROUND;
  }

  /** {@inheritDoc} */
  // CHECKSTYLE:OFF Long method
  @Override
  public void addCustomEntriesToTable(final UIDefaults table) {
    // CHECKSTYLE:ON

    super.addCustomEntriesToTable(table);

    // These run after the super call, so they replace any Ocean entries for the same keys, while
    // AbstractTheme's separator thickness, SeparatorUI and navigation icons are left in place.
    setButtonDefaults(table);
    setCheckBoxDefaults(table);
    setCheckBoxMenuItemDefaults(table);
    setComboBoxDefaults(table);
    setFileChooserDefaults(table);

    // BASIC_GRADIENT lists two Float ratios followed by three colors, the form Metal reads for its
    // gradient keys. It is shared unchanged by frames, buttons, scroll bars, sliders and check and
    // radio controls.
    table.put("InternalFrame.activeTitleGradient", BASIC_GRADIENT);

    setListDefaults(table);
    setMenuDefaults(table);
    setPasswordFieldDefaults(table);
    setPopupDefaults(table);
    setRadioButtonDefaults(table);
    setRadioButtonMenuItemDefaults(table);

    table.put("ScrollBar.gradient", BASIC_GRADIENT);
    setSeparatorDefaults(table);
    table.put("Slider.altTrackColor", BASIC_BACKGROUND);
    table.put("Slider.focusGradient", BASIC_GRADIENT);
    table.put("Slider.gradient", BASIC_GRADIENT);
    setTabbedPaneDefaults(table);
    setTableDefaults(table);
    setTextFieldDefaults(table);
    table.put("ToggleButton.gradient", BASIC_GRADIENT);
    // Tooltips reverse the usual pair, using the light foreground color as background and the dark
    // background color as text, so they stand out from the dark window.
    table.put("ToolTip.background", BASIC_FOREGROUND);
    table.put("ToolTip.foreground", BASIC_BACKGROUND);
  }

  private void setPopupDefaults(final UIDefaults table) {
    table.put("PopupMenu.background", MENU_BACKGROUND);
    // Points popup menu separators at the same separator UI class that AbstractTheme registers for
    // ordinary separators, so both are drawn alike.
    table.put("PopupMenuSeparatorUI", "imagedownloader.components.IDLSeparatorUI");
  }

  private void setTableDefaults(final UIDefaults table) {
    // These icons are resolved under the dark directory first, like every other icon this class
    // loads.
    table.put("Table.ascendingSortIcon", createIconUIResource("ascendingSortIcon.gif"));
    table.put("Table.descendingSortIcon", createIconUIResource("descendingSortIcon.gif"));
    table.put("Table.gridColor", BASIC_BACKGROUND2);
    table.put("TableHeader.background", BASIC_BACKGROUND3);
  }

  private void setFileChooserDefaults(final UIDefaults table) {
    table.put("FileChooser.detailsViewIcon", createIconUIResource("detailsViewIcon.gif"));
    table.put("FileChooser.homeFolderIcon", createIconUIResource("homeFolder.gif"));
    table.put("FileChooser.listViewIcon", createIconUIResource("listViewIcon.gif"));
    table.put("FileChooser.newFolderIcon", createIconUIResource("newFolder.gif"));
    table.put("FileChooser.upFolderIcon", createIconUIResource("upFolder.gif"));
    // The value is a class name string, and UIManager loads the class by that name when a file
    // chooser is created.
    table.put("FileChooserUI", "imagedownloader.components.IDLFileChooserUI");
    table.put("FileView.computerIcon", createIconUIResource("computer.gif"));
    table.put("FileView.directoryIcon", createIconUIResource("directory.gif"));
    table.put("FileView.fileIcon", createIconUIResource("file.gif"));
    table.put("FileView.floppyDriveIcon", createIconUIResource("floppy.gif"));
    table.put("FileView.hardDriveIcon", createIconUIResource("hardDrive.gif"));
  }

  private void setCheckBoxDefaults(final UIDefaults table) {
    table.put("CheckBox.gradient", BASIC_GRADIENT);
  }

  private void setRadioButtonDefaults(final UIDefaults table) {
    table.put("RadioButton.gradient", BASIC_GRADIENT);
  }

  private void setPasswordFieldDefaults(final UIDefaults table) {
    table.put("PasswordField.background", TEXT_BACKGROUND);
    table.put("PasswordField.border", BASIC_BORDER);
    // The blink rate is in milliseconds and is stored as an autoboxed Integer.
    table.put("PasswordField.caretBlinkRate", 180);
    table.put("PasswordField.caretForeground", BASIC_BACKGROUND3);
    table.put("PasswordField.echoChar", new Character('*'));
    table.put("PasswordField.foreground", BASIC_BACKGROUND3);
    table.put("PasswordField.selectionBackground", TEXT_SELECTION_BACKGROUND);
    table.put("PasswordField.selectionForeground", BASIC_BACKGROUND3);
  }

  private void setListDefaults(final UIDefaults table) {
    // not defined yet
  }

  private void setComboBoxDefaults(final UIDefaults table) {
    // getWhite is overridden above to return BASIC_BACKGROUND, so combo boxes take the dark
    // background rather than the white TEXT_BACKGROUND.
    table.put("ComboBox.background", getWhite());
  }

  private void setTextFieldDefaults(final UIDefaults table) {
    // Editable fields stay white with dark BASIC_BACKGROUND3 text for readability, while inactive
    // ones use the dark window background.
    table.put("TextField.background", TEXT_BACKGROUND);
    table.put("TextField.border", BASIC_BORDER);
    table.put("TextField.caretBlinkRate", 180);
    table.put("TextField.caretForeground", BASIC_BACKGROUND3);
    table.put("TextField.foreground", BASIC_BACKGROUND3);
    table.put("TextField.inactiveBackground", BASIC_BACKGROUND);
    table.put("TextField.selectionBackground", TEXT_SELECTION_BACKGROUND);
    // Selected text keeps the dark text color on the light selection color, so it stays readable
    // on the white field.
    table.put("TextField.selectionForeground", BASIC_BACKGROUND3);
  }

  private void setButtonDefaults(final UIDefaults table) {
    // Only the gradient is set here; button text and background come from the palette methods
    // through Metal.
    table.put("Button.gradient", BASIC_GRADIENT);
  }

  private void setCheckBoxMenuItemDefaults(final UIDefaults table) {
    table.put("CheckBoxMenuItem.acceleratorForeground", MENU_FOREGROUND);
    table.put("CheckBoxMenuItem.acceleratorSelectionForeground", MENU_FOREGROUND);
    table.put("CheckBoxMenuItem.background", MENU_BACKGROUND);
    // Menu-type items draw no border and rely on MENU_SELECTION_BACKGROUND alone to show the
    // hovered item.
    table.put("CheckBoxMenuItem.borderPainted", Boolean.FALSE);
    table.put("CheckBoxMenuItem.disabledForeground", MENU_INACTIVE_FOREGROUND);
    table.put("CheckBoxMenuItem.foreground", MENU_FOREGROUND);
    table.put("CheckBoxMenuItem.gradient", BASIC_GRADIENT);
    table.put("CheckBoxMenuItem.selectionBackground", MENU_SELECTION_BACKGROUND);
    table.put("CheckBoxMenuItem.selectionForeground", MENU_FOREGROUND);
  }

  private void setRadioButtonMenuItemDefaults(final UIDefaults table) {
    table.put("RadioButtonMenuItem.acceleratorForeground", MENU_FOREGROUND);
    table.put("RadioButtonMenuItem.acceleratorSelectionForeground", MENU_FOREGROUND);
    table.put("RadioButtonMenuItem.background", MENU_BACKGROUND);
    table.put("RadioButtonMenuItem.borderPainted", Boolean.FALSE);
    table.put("RadioButtonMenuItem.disabledForeground", MENU_INACTIVE_FOREGROUND);
    table.put("RadioButtonMenuItem.foreground", MENU_FOREGROUND);
    table.put("RadioButtonMenuItem.gradient", BASIC_GRADIENT);
    table.put("RadioButtonMenuItem.selectionBackground", MENU_SELECTION_BACKGROUND);
    table.put("RadioButtonMenuItem.selectionForeground", MENU_FOREGROUND);
  }

  private void setSeparatorDefaults(final UIDefaults table) {
    // All four separator color keys take the border color, so the line shows no light highlight or
    // dark shadow edge.
    table.put("Separator.background", BASIC_BORDER_COLOR);
    table.put("Separator.foreground", BASIC_BORDER_COLOR);
    table.put("Separator.highlight", BASIC_BORDER_COLOR);
    table.put("Separator.shadow", BASIC_BORDER_COLOR);
  }

  private void setMenuDefaults(final UIDefaults table) {
    table.put("Menu.acceleratorForeground", MENU_FOREGROUND);
    table.put("Menu.acceleratorSelectionForeground", MENU_FOREGROUND);
    table.put("Menu.background", MENU_BACKGROUND);
    table.put("Menu.borderPainted", Boolean.FALSE);
    table.put("Menu.disabledForeground", MENU_INACTIVE_FOREGROUND);
    table.put("Menu.foreground", MENU_FOREGROUND);
    table.put("Menu.selectionBackground", MENU_SELECTION_BACKGROUND);
    table.put("Menu.selectionForeground", MENU_FOREGROUND);
    // The menu bar border uses the normal background, so it does not stand out from the window.
    table.put("MenuBar.borderColor", BASIC_BACKGROUND);
    // MENU_GRADIENT uses the same three colors as BASIC_GRADIENT but different ratios, giving the
    // menu bar its own shading.
    table.put("MenuBar.gradient", MENU_GRADIENT);
    table.put("MenuItem.acceleratorForeground", MENU_FOREGROUND);
    table.put("MenuItem.acceleratorSelectionForeground", MENU_FOREGROUND);
    table.put("MenuItem.background", MENU_BACKGROUND);
    table.put("MenuItem.borderPainted", Boolean.FALSE);
    table.put("MenuItem.disabledForeground", MENU_INACTIVE_FOREGROUND);
    table.put("MenuItem.foreground", MENU_FOREGROUND);
    table.put("MenuItem.selectionBackground", MENU_SELECTION_BACKGROUND);
    table.put("MenuItem.selectionForeground", MENU_FOREGROUND);
  }

  private void setTabbedPaneDefaults(final UIDefaults table) {
    table.put("TabbedPane.contentAreaColor", BASIC_BACKGROUND);
    // Tab titles use the emphasis color. Selected tabs match the content area, and unselected tabs
    // sit one shade darker.
    table.put("TabbedPane.foreground", EMPHASIZE_FOREGROUND);
    table.put("TabbedPane.selected", BASIC_BACKGROUND);
    table.put("TabbedPane.unselectedBackground", BASIC_BACKGROUND3);
  }

  /** for disabled elements. */
  @Override
  public ColorUIResource getControlShadow() {
    // Metal draws disabled control edges and shadows from this color, so it returns the second
    // background shade.
    return BASIC_BACKGROUND2;
  }

  /** for disabled elements - color of text out of active elements. */
  @Override
  public ColorUIResource getInactiveControlTextColor() {
    // Labels of disabled controls use the inactive foreground, which matches the darkest
    // background.
    return BASIC_INACTIVE_FOREGROUND;
  }

  /** base color for elements content. */
  @Override
  public ColorUIResource getControlTextColor() {
    // Main text color for controls. Overriding it changes Metal's own lookups but not
    // AbstractTheme's rollover getter, which calls OceanTheme's version directly.
    return BASIC_FOREGROUND;
  }

  /** basic border color. */
  @Override
  public ColorUIResource getPrimaryControlInfo() {
    // Metal uses this for control outlines and markers, so it matches the other border colors.
    return BASIC_BORDER_COLOR;
  }
}
