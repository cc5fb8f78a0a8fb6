package imagedownloader.components;

import java.awt.Component;

import javax.swing.JScrollPane;

public class DownloadsScrollPane extends JScrollPane
{
  public DownloadsScrollPane(Component component)
  {
    super(component);
    // The bar shows even when all rows fit.
    super.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
    super.getVerticalScrollBar().setVisibleAmount(50);
  }
}
