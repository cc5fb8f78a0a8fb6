/*
 * A tab pane that, when built expandable, reports its sizes from the largest maximum size among
 * the tab components inserted into it. insertTab records those largest values and clears adjusted.
 * The three size getters call adjust, which adds the UI's tab-row height and content border
 * insets. With withWidth false, only the height is fixed and the width is left free.
 */
package imagedownloader.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class IDLTabbedPane extends JTabbedPane {
	protected int maximumHeight;
	protected int componentMaximumHeight;

	protected int maximumWidth;
	protected int componentMaximumWidth;

	protected boolean adjusted;
	protected boolean withWidth;
	protected boolean expandable;

	public IDLTabbedPane(boolean expandable) {
		this(expandable, false);
	}

	public IDLTabbedPane(boolean expandable, boolean withWidth) {
		super.setUI(new IDLTabbedPaneUI());

		this.expandable = expandable;
		this.withWidth = withWidth;
	}

	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, icon, component, tip, index);

		if (this.expandable) {
			int componentHeight = component.getMaximumSize().height;
			// These maxima only grow; this class never lowers them when a tab is removed.
			if (componentHeight > this.componentMaximumHeight) {
				this.componentMaximumHeight = componentHeight;
			}

			int componentWidth = component.getMaximumSize().width;
			if (componentWidth > this.componentMaximumWidth) {
				this.componentMaximumWidth = componentWidth;
			}

			this.adjusted = false;
		}
	}

	public void adjust() {
		// This recomputes whenever adjusted is false, and insertTab clears adjusted after each
		// expandable insert.
		if (!this.adjusted) {
			int tabPlacement = super.getTabPlacement();
			// The installed UI must still be the IDLTabbedPaneUI set in the constructor, or this
			// cast throws ClassCastException.
			IDLTabbedPaneUI ui = (IDLTabbedPaneUI) super.getUI();
			Insets contentBorderInsets = ui.getContentBorderInsets(tabPlacement);

			// Height
			this.maximumHeight = this.componentMaximumHeight;
			// Example: a tallest component of 100, a tab row of 20 and insets of 2 top and 2
			// bottom give 100 + 20 + 4 + 2 = 126.
			this.maximumHeight += ui.calculateMaxTabHeight(tabPlacement);
			this.maximumHeight += contentBorderInsets.top + contentBorderInsets.bottom;
			this.maximumHeight += 2;

			// Width
			this.maximumWidth = this.componentMaximumWidth;
			this.maximumWidth += contentBorderInsets.left + contentBorderInsets.right;
		}
	}

	@Override
	public Dimension getMaximumSize() {
		if (this.expandable) {
			this.adjust();
			// Without withWidth, the maximum width is unbounded while the minimum and preferred
			// widths are 0, so layouts can stretch the pane sideways but not vertically.
			return new Dimension(this.withWidth ? this.maximumWidth : Integer.MAX_VALUE, this.maximumHeight);
		}

		return super.getMaximumSize();
	}

	@Override
	public Dimension getMinimumSize() {
		if (this.expandable) {
			this.adjust();
			return new Dimension(this.withWidth ? this.maximumWidth : 0, this.maximumHeight);
		}

		return super.getMinimumSize();
	}

	@Override
	public Dimension getPreferredSize() {
		if (this.expandable) {
			this.adjust();
			return new Dimension(this.withWidth ? this.maximumWidth : 0, this.maximumHeight);
		}

		return super.getPreferredSize();
	}
}
