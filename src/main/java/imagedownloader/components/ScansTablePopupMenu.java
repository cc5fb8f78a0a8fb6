/*
 * Context menu for a ScansTable with actions to browse the URL, copy the URL and copy the cause.
 * Just before each display, show reads the data of the row under the pointer and enables only the
 * actions that data can feed. It then loads the URL or cause into the enabled actions.
 */
package imagedownloader.components;

import imagedownloader.actions.BrowseUrlAction;
import imagedownloader.actions.CopyTextAction;
import imagedownloader.actions.CopyUrlAction;

import java.awt.Component;
import java.awt.Point;
import java.net.URL;

import javax.swing.JPopupMenu;

import org.apache.commons.lang.StringUtils;

public class ScansTablePopupMenu extends IDLPopupMenu {
	protected BrowseUrlAction browseUrlAction
			= new BrowseUrlAction();
	protected CopyUrlAction copyUrlAction
			= new CopyUrlAction();
	protected CopyTextAction copyCauseAction
			= new CopyTextAction("Action.copyCause.name");
	
	public ScansTablePopupMenu(ScansTable table) {
		super(table);
		
		Object[] menuItems = {
				browseUrlAction,
				new JPopupMenu.Separator(),
				copyUrlAction,
				copyCauseAction
		};
		super.addMenuItems(menuItems);
	}
	
	@Override
	public void show(Component invoker, int x, int y) {
		// The invoker must be a ScansTable and the point must fall on a row with data.
		ScansTable table = (ScansTable)invoker;
		
		int row = table.rowAtPoint(new Point(x, y));
		ScansTable.Data data = (ScansTable.Data)table.getDataAt(row);
		
		boolean hasUrl = data.getUrl() != null;
		browseUrlAction.setEnabled(hasUrl);
		copyUrlAction.setEnabled(hasUrl);
		// When there is no URL, the actions keep the previous row's URL but are disabled, so it
		// cannot be used.
		if (hasUrl) {
			URL url = data.getUrl();
			browseUrlAction.setUrl(url);
			copyUrlAction.setUrl(url);
		}
		
		// Both a null and an empty cause disable the copy action.
		boolean hasCause = StringUtils.isNotEmpty(data.getCause());
		copyCauseAction.setEnabled(hasCause);
		if (hasCause) {
			String cause = data.getCause();
			copyCauseAction.setText(cause);
		}
		
		super.show(invoker, x, y);
	}
}
