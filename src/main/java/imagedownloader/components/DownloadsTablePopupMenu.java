/*
 * Right-click menu for a DownloadsTable that offers file, URL and copy actions for one download
 * row. The constructor builds each action once and passes them, with a separator, to
 * IDLPopupMenu.addMenuItems, which adds them as menu items and binds their accelerators on the
 * table. Each time the menu opens, show finds the row under the click and enables only the actions
 * whose data that row has. It then loads the row's file, URL, cause or pixel size into those
 * actions before showing the menu.
 */
package imagedownloader.components;

import imagedownloader.ImageUtils;
import imagedownloader.actions.BrowseUrlAction;
import imagedownloader.actions.CopyFilePathAction;
import imagedownloader.actions.CopyTextAction;
import imagedownloader.actions.CopyUrlAction;
import imagedownloader.actions.OpenFileAction;
import imagedownloader.actions.PreviewFileAction;
import imagedownloader.components.dialogs.PreviewImageDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.net.URL;

import javax.swing.JPopupMenu;

import org.apache.commons.lang.StringUtils;

/**
 * {@link DownloadsTable} のポップアップメニュー
 *
 */
public class DownloadsTablePopupMenu extends IDLPopupMenu {

    protected PreviewFileAction previewFileAction;
    protected OpenFileAction openFileAction;
    protected BrowseUrlAction browseUrlAction;
    protected CopyUrlAction copyUrlAction;
    protected CopyFilePathAction copyFilePathAction;
    protected CopyTextAction copyPixelSizeAction;
    protected CopyTextAction copyCauseAction;

    public DownloadsTablePopupMenu(DownloadsTable table, PreviewImageDialog filePreviewDialog) {

        super(table);

        previewFileAction   = new PreviewFileAction(table, filePreviewDialog);
        openFileAction      = new OpenFileAction();
        browseUrlAction     = new BrowseUrlAction();
        copyUrlAction       = new CopyUrlAction();
        copyFilePathAction  = new CopyFilePathAction();
        // Both text-copy actions are CopyTextAction instances that differ only by the key string
        // passed in; the text they copy is set per row in show.
        copyPixelSizeAction = new CopyTextAction("Action.copyPixelSize.name");
        copyCauseAction     = new CopyTextAction("Action.copyCause.name");

        // Array order is menu order: preview, open and browse, then a separator, then the four
        // copy actions.
        Object[] menuItems = {
            previewFileAction,
            openFileAction,
            browseUrlAction,
            new JPopupMenu.Separator(),
            copyUrlAction,
            copyFilePathAction,
            copyPixelSizeAction,
            copyCauseAction,
        };
        super.addMenuItems(menuItems);
    }

    @Override
    public void show(Component invoker, int x, int y) {

        // クリックされた行のデータに合わせて各アクションを更新する。
        DownloadsTable table = (DownloadsTable) invoker;
        // The invoker is cast to DownloadsTable, so this menu must only be shown from that table,
        // with x and y in the table's coordinates.
        int row = table.rowAtPoint(new Point(x, y));
        DownloadsTable.Data data = (DownloadsTable.Data) table.getDataAt(row);

        boolean hasFile = data.getFile() != null;
        previewFileAction.setEnabled(hasFile);
        openFileAction.setEnabled(hasFile);
        copyFilePathAction.setEnabled(hasFile);
        // Setters run only when the value exists, so a disabled action keeps whatever value it got
        // from the last row where it was enabled.
        if (hasFile) {
            File file = data.getFile();
            previewFileAction.setValues(row, file);
            openFileAction.setFile(file);
            copyFilePathAction.setFile(file);
        }

        boolean hasUrl = data.getUrl() != null;
        browseUrlAction.setEnabled(hasUrl);
        copyUrlAction.setEnabled(hasUrl);
        if (hasUrl) {
            URL url = data.getUrl();
            browseUrlAction.setUrl(url);
            copyUrlAction.setUrl(url);
        }

        boolean hasCause = StringUtils.isNotEmpty(data.getCause());
        copyCauseAction.setEnabled(hasCause);
        if (hasCause) {
            String cause = data.getCause();
            copyCauseAction.setText(cause);
        }

        boolean hasPixelSize = data.getPixelSize() != null;
        copyPixelSizeAction.setEnabled(hasPixelSize);
        if (hasPixelSize) {
            Dimension pixelSize = data.getPixelSize();
            // The copied text is the string from ImageUtils.pixelSizeToString, not the raw
            // Dimension.
            copyPixelSizeAction.setText(ImageUtils.pixelSizeToString(pixelSize));
        }

        super.show(invoker, x, y);
    }
}
