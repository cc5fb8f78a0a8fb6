package imagedownloader.components;

import java.awt.Component;

import javax.swing.JScrollPane;

public class DownloadsScrollPane extends JScrollPane
{
  public DownloadsScrollPane(Component component)
  {
    super(component);
    // 22 is VERTICAL_SCROLLBAR_ALWAYS, so the bar shows even when all rows fit.
    super.setVerticalScrollBarPolicy(22);
    super.getVerticalScrollBar().setVisibleAmount(50);
  }
}
