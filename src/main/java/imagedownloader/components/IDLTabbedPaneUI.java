package imagedownloader.components;

import java.awt.Insets;

import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * The Metal tabbed pane UI, with the sizes IDLTabbedPane.adjust() reads made reachable from this
 * package.
 */
public class IDLTabbedPaneUI extends MetalTabbedPaneUI {

	@Override
	protected Insets getContentBorderInsets(int tabPlacement) {
		return super.getContentBorderInsets(tabPlacement);
	}

	@Override
	protected int calculateMaxTabHeight(int tabPlacement) {
		return super.calculateMaxTabHeight(tabPlacement);
	}

}
