package imagedownloader.themes;

import imagedownloader.components.ComponentUtils;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Abstract theme for usage from other themes.
 */
public abstract class AbstractTheme extends OceanTheme {

  /**
   * Resources are looked up through this class loader, so names are classpath paths without a
   * leading slash.
   */
  private static final ClassLoader classLoader = ComponentUtils.class.getClassLoader();

  /**
   * Loads image icon.
   * @param filename filename
   * @return image icon for UIDefaults
   */
  protected IconUIResource createIconUIResource(final String filename) {
    // The theme directory is tried first, e.g. "dark" + "/" + "gotonext.gif" gives
    // "dark/gotonext.gif".
    URL url = classLoader.getResource(getThemeDir() + "/" + filename);

    // fall back to the resource outside the theme directory
    if (url == null) {
      url = classLoader.getResource(filename);
    }
    // If neither lookup finds the file, url is null here.
    return new IconUIResource(new ImageIcon(url));
  }

  /**
   * Returns theme directory containing icons.
   * @return theme directory containing icons
   */
  public abstract String getThemeDir();

  /**
   * Returns table rollover background color.
   * @return table rollover background color
   */
  public ColorUIResource getTableRolloverBackground() {
    return super.getSecondary3();
  }

  /**
   * Returns table rollover foreground color.
   * @return table rollover foreground color
   */
  public ColorUIResource getTableRolloverForeground() {
    return super.getControlTextColor();
  }

  /**
   * Returns separator thickness.
   * @return separator thickness
   */
  public int getSeparatorThickness() {
    return 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addCustomEntriesToTable(final UIDefaults table) {
    // Ocean's entries are written first so the puts below replace any of the same keys.
    super.addCustomEntriesToTable(table);

    table.put("Button.gotonextIcon", createIconUIResource("gotonext.gif"));
    table.put("Button.gotolastIcon", createIconUIResource("gotolast.gif"));
    table.put("Button.gotofirstIcon", createIconUIResource("gotofirst.gif"));
    table.put("Button.gotopreviousIcon", createIconUIResource("gotoprevious.gif"));

    table.put("Table.rolloverBackground", getTableRolloverBackground());
    table.put("Table.rolloverForeground", getTableRolloverForeground());

    // Read through the getter so subclasses can change the thickness without overriding this
    // method.
    table.put("Separator.thickness", getSeparatorThickness());
    // The UI delegate is given as a class name string, so it must stay the fully qualified name of
    // an existing class.
    table.put("SeparatorUI", "imagedownloader.components.IDLSeparatorUI");
  }
}
