/*
 * Dark Ocean-based Metal theme with a palette of dark browns, white text and light text fields. It
 * maps Metal's primary, secondary, black and white colours onto that palette and writes
 * per-component keys into the UIDefaults table. addCustomEntriesToTable first lets OceanTheme
 * install its defaults, then overwrites keys group by group through private helpers, several of
 * which load icons with createIconUIResource. It registers IDLSeparatorUI and IDLFileChooserUI by
 * class name, so Swing builds those delegates through their static createUI methods, and sets the
 * Separator.thickness value that IDLSeparatorUI reads back.
 */
package imagedownloader.components;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.metal.OceanTheme;

/**
 * アプリケーション独自のダークテーマを表す。
 *
 */
public class IDLDarkTheme extends OceanTheme {

    /**
     * Icons are looked up through the class loader that loaded ComponentUtils, so resource names
     * are paths from the classpath root with no leading slash.
     */
    private static final ClassLoader classLoader = ComponentUtils.class.getClassLoader();

    /**
     * ColorUIResource marks these as look-and-feel values that Swing may replace on a theme
     * change, unlike colours set directly on a component. Several constants share one RGB value
     * (0x311A1A appears five times), but each is a separate object, so editing one does not change
     * the others.
     */
    public static final ColorUIResource BASIC_FOREGROUND = new ColorUIResource(0xFFFFFF); // new Color(255, 255, 255)
    public static final ColorUIResource EMPHASIZE_FOREGROUND = new ColorUIResource(0xFF3300); // new Color(255, 51, 0)

    public static final ColorUIResource BASIC_INACTIVE_FOREGROUND = new ColorUIResource(0x311A1A); // new Color(49, 26, 26)
    public static final ColorUIResource BASIC_LIGHT_BACKGROUND = new ColorUIResource(0xFDFBEF); // new Color(253, 251, 239)
    public static final ColorUIResource BASIC_BACKGROUND = new ColorUIResource(0x493535); // new Color(73, 53, 53)
    public static final ColorUIResource BASIC_BACKGROUND2 = new ColorUIResource(0x463131); // new Color(70, 49, 49)
    public static final ColorUIResource BASIC_BACKGROUND3 = new ColorUIResource(0x311A1A); // new Color(49, 26, 26)

    public static final ColorUIResource MENU_BACKGROUND = new ColorUIResource(0x543E40); // new Color(84, 62, 64)
    public static final ColorUIResource MENU_SELECTION_BACKGROUND = new ColorUIResource(0x463131); // new Color(70, 49, 49)
    /**
     * Unlike the other constants, MENU_FOREGROUND is the same object as BASIC_FOREGROUND, so it
     * follows any change to it.
     */
    public static final ColorUIResource MENU_FOREGROUND = BASIC_FOREGROUND;
    public static final ColorUIResource MENU_INACTIVE_FOREGROUND = new ColorUIResource(0x311A1A); // new Color(49, 26, 26)

    public static final ColorUIResource WHITE = new ColorUIResource(0xFFFFFF); // new Color(255, 255, 255)

    public static final ColorUIResource TEXT_SELECTION_BACKGROUND = new ColorUIResource(0xDDD9D6); // new Color(221, 217, 214)
    public static final ColorUIResource TEXT_BACKGROUND = new ColorUIResource(0xFFFFFF); // new Color(255, 255, 255)

    public static final ColorUIResource BUTTON_BACKGROUND_1 = new ColorUIResource(0x493535); // new Color(73, 53, 53)
    public static final ColorUIResource BUTTON_BACKGROUND_2 = new ColorUIResource(0x463131); // new Color(70, 49, 49)
    public static final ColorUIResource BUTTON_BACKGROUND_3 = new ColorUIResource(0x311A1A); // new Color(49, 26, 26)

    public static final ColorUIResource BASIC_BORDER_COLOR = new ColorUIResource(0x311A1A); // new Color(49, 26, 26)
    /**
     * One-pixel line border in the border colour, shared by the text field and password field
     * entries.
     */
    public static final BorderUIResource BASIC_BORDER = new BorderUIResource(BorderFactory.createLineBorder(BASIC_BORDER_COLOR, 1));

    /**
     * Metal gradient value: the two Float entries are proportions and the three colours are the
     * stops. Both gradients use the same three button colours and differ only in those
     * proportions, 0.8/0.5 here and 0.5/0.9 in MENU_GRADIENT.
     */
    public static final List<Object> BASIC_GRADIENT =
            Arrays.asList(new Object[] {
                    new Float(0.8f),
                    new Float(0.5f),
                    BUTTON_BACKGROUND_1,
                    BUTTON_BACKGROUND_3,
                    BUTTON_BACKGROUND_2
            });

    public static final List<Object> MENU_GRADIENT =
            Arrays.asList(new Object[] {
                    new Float(0.5f),
                    new Float(0.9f),
                    BUTTON_BACKGROUND_1,
                    BUTTON_BACKGROUND_3,
                    BUTTON_BACKGROUND_2
            });

    /**
     * Metal's white is its light background colour and its black is its text colour; returning the
     * dark background here and white from getBlack inverts the scheme.
     */
    @Override
    protected ColorUIResource getWhite() {
        return BASIC_BACKGROUND;
    }

    @Override
    protected ColorUIResource getBlack() {
        return BASIC_FOREGROUND;
    }

    /**
     * Primary colours drive Metal's selection, focus and highlight shades; all three resolve to
     * 0x311A1A here.
     */
    @Override
    protected ColorUIResource getPrimary1() {
        return BASIC_BORDER_COLOR;
    }

    @Override
    protected ColorUIResource getPrimary2() {
        return BASIC_BACKGROUND3;
    }

    @Override
    protected ColorUIResource getPrimary3() {
        return BASIC_BACKGROUND3;
    }

    @Override
    protected ColorUIResource getSecondary1() {
        return BASIC_BORDER_COLOR;
    }

    @Override
    protected ColorUIResource getSecondary2() {
        return BASIC_INACTIVE_FOREGROUND;
    }

    /**
     * MetalTheme.getControl returns secondary3, so this sets the general control background.
     */
    @Override
    protected ColorUIResource getSecondary3() {
        return BASIC_BACKGROUND;
    }

    /**
     * "dark/" 配下のアイコンを優先し、無ければ通常のアイコンを使う。
     */
    protected IconUIResource createIconUIResource(String filename) {
        // For example, createIconUIResource("upFolder.gif") tries "dark/upFolder.gif" first and
        // falls back to "upFolder.gif". A name found in neither place leaves url null, so each
        // icon named in this class must exist in at least one of them.
        URL url = classLoader.getResource("dark/" + filename);
        if (url == null) url = classLoader.getResource(filename);
        return new IconUIResource(new ImageIcon(url));
    }

    @Override
    public void addCustomEntriesToTable(UIDefaults table) {
        // super must run first: OceanTheme fills in its entries, and the puts below then replace
        // matching keys, so reversing the order would bring back the Ocean values.
        super.addCustomEntriesToTable(table);

        // Each call performs its resource lookup at once, every time this table is built.
        table.put("Button.gotonextIcon", createIconUIResource("gotonext.gif"));
        table.put("Button.gotolastIcon", createIconUIResource("gotolast.gif"));
        table.put("Button.gotofirstIcon", createIconUIResource("gotofirst.gif"));
        table.put("Button.gotopreviousIcon", createIconUIResource("gotoprevious.gif"));

        table.put("Table.rolloverBackground", BASIC_BACKGROUND2);
        table.put("Table.rolloverForeground", BASIC_FOREGROUND);

        setButtonDefaults(table);

        setCheckBoxDefaults(table);

        setCheckBoxMenuItemDefaults(table);

        setComboBoxDefaults(table);

        setFileChooserDefaults(table);

        // Buttons, check boxes, radio buttons, check-box and radio-button menu items, scroll bars,
        // sliders, toggle buttons and internal frame titles all share BASIC_GRADIENT, while the
        // menu bar alone uses MENU_GRADIENT.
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
        // Tool tips reverse the usual pairing, with a white background and the dark background
        // colour as text.
        table.put("ToolTip.background", BASIC_FOREGROUND);
        table.put("ToolTip.foreground", BASIC_BACKGROUND);
    }

    private void setPopupDefaults(UIDefaults table) {
        table.put("PopupMenu.background", MENU_BACKGROUND);
        // JPopupMenu.Separator reports this UI class ID, so popup separators such as the one in
        // DownloadsTablePopupMenu get IDLSeparatorUI. UIDefaults resolves the class name string
        // and calls its static createUI.
        table.put("PopupMenuSeparatorUI", "imagedownloader.components.IDLSeparatorUI");
    }

    private void setTableDefaults(UIDefaults table) {

        table.put("Table.ascendingSortIcon", createIconUIResource("ascendingSortIcon.gif"));
        table.put("Table.descendingSortIcon", createIconUIResource("descendingSortIcon.gif"));
        // Grid lines use BASIC_BACKGROUND2, a little lighter than the header's BASIC_BACKGROUND3.
        table.put("Table.gridColor", BASIC_BACKGROUND2);

        table.put("TableHeader.background", BASIC_BACKGROUND3);

    }

    private void setFileChooserDefaults(UIDefaults table) {
        table.put("FileChooser.detailsViewIcon", createIconUIResource("detailsViewIcon.gif"));
        table.put("FileChooser.homeFolderIcon", createIconUIResource("homeFolder.gif"));
        table.put("FileChooser.listViewIcon", createIconUIResource("listViewIcon.gif"));
        table.put("FileChooser.newFolderIcon", createIconUIResource("newFolder.gif"));
        table.put("FileChooser.upFolderIcon", createIconUIResource("upFolder.gif"));
        // Registered by class name, so file choosers built under this theme use IDLFileChooserUI,
        // whose createUI casts the component to JFileChooser.
        table.put("FileChooserUI", "imagedownloader.components.IDLFileChooserUI");
        table.put("FileView.computerIcon", createIconUIResource("computer.gif"));
        table.put("FileView.directoryIcon", createIconUIResource("directory.gif"));
        table.put("FileView.fileIcon", createIconUIResource("file.gif"));
        table.put("FileView.floppyDriveIcon", createIconUIResource("floppy.gif"));
        table.put("FileView.hardDriveIcon", createIconUIResource("hardDrive.gif"));
    }

    private void setCheckBoxDefaults(UIDefaults table) {
        table.put("CheckBox.gradient", BASIC_GRADIENT);
    }

    private void setRadioButtonDefaults(UIDefaults table) {
        table.put("RadioButton.gradient", BASIC_GRADIENT);
    }

    private void setPasswordFieldDefaults(UIDefaults table) {
        // Password and text fields keep a light background with dark BASIC_BACKGROUND3 text and
        // caret, the reverse of the surrounding dark controls; 180 is the caret blink interval in
        // milliseconds.
        table.put("PasswordField.background", TEXT_BACKGROUND);
        table.put("PasswordField.border", BASIC_BORDER);
        table.put("PasswordField.caretBlinkRate", 180);
        table.put("PasswordField.caretForeground", BASIC_BACKGROUND3);
        table.put("PasswordField.echoChar", new Character('*'));
        table.put("PasswordField.foreground", BASIC_BACKGROUND3);
        table.put("PasswordField.selectionBackground", TEXT_SELECTION_BACKGROUND);
        table.put("PasswordField.selectionForeground", BASIC_BACKGROUND3);
    }

    private void setListDefaults(UIDefaults table) {
    }

    private void setComboBoxDefaults(UIDefaults table) {
        // getWhite() returns BASIC_BACKGROUND in this theme, so combo boxes get the dark
        // background, not white.
        table.put("ComboBox.background", getWhite());
    }

    private void setTextFieldDefaults(UIDefaults table) {
        table.put("TextField.background", TEXT_BACKGROUND);
        table.put("TextField.border", BASIC_BORDER);
        table.put("TextField.caretBlinkRate", 180);
        table.put("TextField.caretForeground", BASIC_BACKGROUND3);
        table.put("TextField.foreground", BASIC_BACKGROUND3);
        // Only TextField gets an inactive background: fields that are not editable turn dark,
        // while editable ones stay light.
        table.put("TextField.inactiveBackground", BASIC_BACKGROUND);
        table.put("TextField.selectionBackground", TEXT_SELECTION_BACKGROUND);
        table.put("TextField.selectionForeground", BASIC_BACKGROUND3);
    }

    private void setButtonDefaults(UIDefaults table) {
        table.put("Button.gradient", BASIC_GRADIENT);
    }

    private void setCheckBoxMenuItemDefaults(UIDefaults table) {
        table.put("CheckBoxMenuItem.acceleratorForeground", MENU_FOREGROUND);
        table.put("CheckBoxMenuItem.acceleratorSelectionForeground", MENU_FOREGROUND);
        table.put("CheckBoxMenuItem.background", MENU_BACKGROUND);
        // Autoboxed Boolean; false keeps Metal from painting a border around these items, as is
        // also set for plain menus and menu items below.
        table.put("CheckBoxMenuItem.borderPainted", false);
        table.put("CheckBoxMenuItem.disabledForeground", MENU_INACTIVE_FOREGROUND);
        table.put("CheckBoxMenuItem.foreground", MENU_FOREGROUND);
        table.put("CheckBoxMenuItem.gradient", BASIC_GRADIENT);
        table.put("CheckBoxMenuItem.selectionBackground", MENU_SELECTION_BACKGROUND);
        table.put("CheckBoxMenuItem.selectionForeground", MENU_FOREGROUND);
    }

    private void setRadioButtonMenuItemDefaults(UIDefaults table) {
        table.put("RadioButtonMenuItem.acceleratorForeground", MENU_FOREGROUND);
        table.put("RadioButtonMenuItem.acceleratorSelectionForeground", MENU_FOREGROUND);
        table.put("RadioButtonMenuItem.background", MENU_BACKGROUND);
        table.put("RadioButtonMenuItem.borderPainted", false);
        table.put("RadioButtonMenuItem.disabledForeground", MENU_INACTIVE_FOREGROUND);
        table.put("RadioButtonMenuItem.foreground", MENU_FOREGROUND);
        table.put("RadioButtonMenuItem.gradient", BASIC_GRADIENT);
        table.put("RadioButtonMenuItem.selectionBackground", MENU_SELECTION_BACKGROUND);
        table.put("RadioButtonMenuItem.selectionForeground", MENU_FOREGROUND);
    }

    private void setSeparatorDefaults(UIDefaults table) {
        table.put("Separator.background", BASIC_BORDER_COLOR);
        table.put("Separator.foreground", BASIC_BORDER_COLOR);
        table.put("Separator.highlight", BASIC_BORDER_COLOR);
        table.put("Separator.shadow", BASIC_BORDER_COLOR);
        // IDLSeparatorUI reads this back through UIManager.getInt to size and paint each
        // separator, so it must stay an Integer.
        table.put("Separator.thickness", 1);
        // Plain JSeparator instances use IDLSeparatorUI too, registered by class name in the same
        // way as popup separators.
        table.put("SeparatorUI", "imagedownloader.components.IDLSeparatorUI");
    }

    private void setMenuDefaults(UIDefaults table) {
        table.put("Menu.acceleratorForeground", MENU_FOREGROUND);
        table.put("Menu.acceleratorSelectionForeground", MENU_FOREGROUND);
        table.put("Menu.background", MENU_BACKGROUND);
        table.put("Menu.borderPainted", false);
        table.put("Menu.disabledForeground", MENU_INACTIVE_FOREGROUND);
        table.put("Menu.foreground", MENU_FOREGROUND);
        table.put("Menu.selectionBackground", MENU_SELECTION_BACKGROUND);
        table.put("Menu.selectionForeground", MENU_FOREGROUND);

        table.put("MenuBar.borderColor", BASIC_BACKGROUND);

        table.put("MenuBar.gradient", MENU_GRADIENT);
        table.put("MenuItem.acceleratorForeground", MENU_FOREGROUND);
        table.put("MenuItem.acceleratorSelectionForeground", MENU_FOREGROUND);
        table.put("MenuItem.background", MENU_BACKGROUND);
        table.put("MenuItem.borderPainted", false);
        table.put("MenuItem.disabledForeground", MENU_INACTIVE_FOREGROUND);
        table.put("MenuItem.foreground", MENU_FOREGROUND);
        table.put("MenuItem.selectionBackground", MENU_SELECTION_BACKGROUND);
        table.put("MenuItem.selectionForeground", MENU_FOREGROUND);
    }

    private void setTabbedPaneDefaults(UIDefaults table) {
        table.put("TabbedPane.contentAreaColor", BASIC_BACKGROUND);
        // Tab titles use the emphasis colour; selected tabs match the content area and unselected
        // ones use the darkest background.
        table.put("TabbedPane.foreground", EMPHASIZE_FOREGROUND);
        table.put("TabbedPane.selected", BASIC_BACKGROUND);
        table.put("TabbedPane.unselectedBackground", BASIC_BACKGROUND3);
    }

    /**
     * Metal UI delegates query these public getters directly, so they are pinned to named
     * constants here instead of being derived from the palette methods above.
     */
    @Override
    public ColorUIResource getControlShadow() {
        return BASIC_BACKGROUND2;
    }

    @Override
    public ColorUIResource getInactiveControlTextColor() {
        return BASIC_INACTIVE_FOREGROUND;
    }

    @Override
    public ColorUIResource getControlTextColor() {
        return BASIC_FOREGROUND;
    }

    @Override
    public ColorUIResource getPrimaryControlInfo() {
        return BASIC_BORDER_COLOR;
    }
}
