/*
 * Drives table, dialog, popup menu and list components and checks their behavior: stepping the
 * image preview, the scaling it uses, sorting a log by header clicks, text editing actions and
 * list deletion. Most tests build a component, act on it inside SwingUtilities.invokeAndWait and
 * assert there; the preview test instead polls from the test thread until the selection moves,
 * then finds the dialog among the open windows. init loads the configuration and English texts
 * that the localized column names and dialogs need.
 */
package imagedownloader.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import imagedownloader.ImageUtils;
import imagedownloader.TestSite;
import imagedownloader.actions.AbstractPreviewImageAction;
import imagedownloader.components.dialogs.PreviewImageDialog;
import imagedownloader.tasks.TaskResult;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ComponentsTest {

	@BeforeClass
	public static void init() {
		TestSite.init();
	}

	// Job 15
	@Test
	public void previewStepsOverSuccessfulRowsAndShowsTheOriginalSize() throws Exception {
		// Two real PNG files, 10 x 10 and 480 x 120, so the preview has images to read and a size
		// to show.
		File folder = TestSite.tempDir();
		final File first = new File(folder, "first.png");
		final File last = new File(folder, "last.png");
		Files.write(first.toPath(), TestSite.png(10, 10));
		Files.write(last.toPath(), TestSite.png(480, 120));
		final DownloadsTable table = new DownloadsTable();
		SwingUtilities.invokeAndWait(() -> {
			table.addRow(new DownloadsTable.Data(TaskResult.Status.SUCCESS, null, null, null, first, null));
			table.addRow(new DownloadsTable.Data(TaskResult.Status.SUCCESS, null, null, null, last, null));
			// The failed row has no file; with row 0 selected, LAST must skip it and land on row
			// 1, the last successful row.
			table.addRow(new DownloadsTable.Data(TaskResult.Status.FAILURE, "x", null, null, null, null));
			table.setRowSelectionInterval(0, 0);
			table.previewActionPerformed(AbstractPreviewImageAction.Type.LAST);
		});
		// The preview may finish after invokeAndWait returns, so the selection is polled until it
		// moves.
		TestSite.waitFor(() -> table.getSelectedRow() == 1);
		assertEquals(1, table.getSelectedRow());
		PreviewImageDialog dialog = null;
		// Keeps the last visible PreviewImageDialog among all windows.
		for (Window window : Window.getWindows()) {
			if (window instanceof PreviewImageDialog && window.isVisible()) {
				dialog = (PreviewImageDialog) window;
			}
		}
		assertEquals("last.png", TestSite.find(dialog.getContentPane(), JTextField.class, null).getText());
		// The message lists the dialog's components, to show what was there when the size text is
		// missing.
		assertTrue(Arrays.toString(dialog.getContentPane().getComponents()), textOf(dialog).contains("480 x 120"));

		// A file that can no longer be read leaves the preview as it is
		final PreviewImageDialog shown = dialog;
		// Previewing a file that does not exist leaves the shown name in place.
		SwingUtilities.invokeAndWait(() -> shown.preview(new File(folder, "deleted.png")));
		assertEquals("last.png", TestSite.find(dialog.getContentPane(), JTextField.class, null).getText());

		// The filled area reads back white; fitted into 240 x 240 at half scale the image becomes
		// 240 x 60, centered in rows 90 to 149 with black above and below, so (120, 80) and (120,
		// 160) are black while (120, 100) and the corner (239, 149) are white.
		BufferedImage wide = new BufferedImage(480, 120, BufferedImage.TYPE_INT_RGB);
		wide.getGraphics().fillRect(0, 0, 480, 120);
		BufferedImage scaled = ImageUtils.scaleImage(wide, 240, 240, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		assertEquals(240, scaled.getWidth());
		assertEquals(0, scaled.getRGB(120, 80) & 0xFFFFFF);
		assertEquals(0xFFFFFF, scaled.getRGB(120, 100) & 0xFFFFFF);
		assertEquals(0xFFFFFF, scaled.getRGB(239, 149) & 0xFFFFFF);
		assertEquals(0, scaled.getRGB(120, 160) & 0xFFFFFF);
	}

	/**
	 * Collects the text of each JTextField below the container, one per line; a text field's own
	 * children are not searched.
	 */
	private static String textOf(java.awt.Container container) {
		StringBuilder text = new StringBuilder();
		for (java.awt.Component child : container.getComponents()) {
			if (child instanceof JTextField) {
				text.append(((JTextField) child).getText()).append('\n');
			} else if (child instanceof java.awt.Container) {
				text.append(textOf((java.awt.Container) child));
			}
		}
		return text.toString();
	}

	/**
	 * Joins the URL paths in view row order through getDataAt, giving /a/b/c after an ascending
	 * sort.
	 */
	private static String urls(JTable table) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++) {
			text.append(((ScansTable.Data) ((AbstractLogTable) table).getDataAt(row)).getUrl().getPath());
		}
		return text.toString();
	}

	// Job 17
	@Test
	public void headerClicksSortAndReverseTheLog() throws Exception {
		final ScansTable table = new ScansTable();
		SwingUtilities.invokeAndWait(() -> {
			table.clear(); // as MainFrame leaves its logs at start and before every run
			for (String path : new String[] { "/b", "/a", "/c" }) {
				try {
					table.addRow(new ScansTable.Data(TaskResult.Status.SUCCESS, null, new URL("http://127.0.0.1" + path)));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			// The table and header need a size and a layout for getHeaderRect to give the URL
			// column's real position for the click.
			table.setSize(600, 100);
			table.getTableHeader().setSize(600, 20);
			table.doLayout();
			// The URL column is found by its localized name, which depends on the English texts
			// loaded by init.
			int urlColumn = table.getColumnNameVector().indexOf(imagedownloader.Messages.get("URL"));
			int x = table.getTableHeader().getHeaderRect(urlColumn).x + 5;
			// One click 5 px inside the URL header; the first dispatch sorts ascending, the second
			// reverses it.
			MouseEvent click = new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false);
			table.getTableHeader().dispatchEvent(click);
			String first = urls(table);
			table.getTableHeader().dispatchEvent(click);
			String second = urls(table);
			assertEquals("/a/b/c", first);
			assertEquals("/c/b/a", second);
			// getDataAt follows the view order, so each row's URL cell and its data object agree
			// after sorting.
			for (int row = 0; row < 3; row++) {
				assertEquals(table.getValueAt(row, urlColumn), ((ScansTable.Data) table.getDataAt(row)).getUrl());
			}
			// Columns dragged into another order
			table.moveColumn(0, 2);
			// Moving a column changes only the column order; the rows keep their sorted order.
			assertEquals("/c/b/a", urls(table));
		});
	}

	// Job 18
	@Test
	public void textMenuUndoesDeletesAndSelectsAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextField field = new JTextField();
			IDLTextComponentPopupMenu menu = new IDLTextComponentPopupMenu(field);
			field.setText("hello world");
			// Selects the first six characters, hello and its space; delete removes them, undo
			// brings the full text back and select all then selects all of it.
			field.select(0, 6);
			menu.deleteAction.actionPerformed(null);
			assertEquals("world", field.getText());
			menu.undoAction.actionPerformed(null);
			assertEquals("hello world", field.getText());
			menu.selectAllAction.actionPerformed(null);
			assertEquals("hello world", field.getSelectedText());
		});
	}

	// Job 19
	@Test
	public void listDeleteRemovesTheSelectionAndSelectsTheNext() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ListWidget list = new ListWidget(null);
			list.setValues(Arrays.asList("a", "b", "c", "d", "e"));
			// Selects b and d; with more than one row selected delete is enabled and edit is not.
			list.list.setSelectedIndices(new int[] { 1, 3 });
			assertTrue(list.deleteButton.isEnabled());
			assertTrue(!list.editButton.isEnabled());
			list.deleteButton.doClick();
			assertEquals(Arrays.asList("a", "c", "e"), list.getValues());
			// After b and d are removed, index 2 holds e, the item that followed the last deleted
			// one.
			assertEquals(2, list.list.getSelectedIndex());
		});
	}
}
