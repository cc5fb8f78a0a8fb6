package imagedownloader.themes;

/**
 * Default theme used in application.
 */
public class ClassicTheme extends AbstractTheme {

  /** {@inheritDoc} */
  @Override
  public String getThemeDir() {
    // Icons are searched under "classic/" first, then at the classpath root.
    return "classic";
  }
}
