/*
 * Callback told which AbstractPreviewImageAction.Type a preview action performed.
 */
package imagedownloader.components;

import imagedownloader.actions.AbstractPreviewImageAction;

import java.util.EventListener;

public interface PreviewActionListener extends EventListener {
	public void previewActionPerformed(AbstractPreviewImageAction.Type type);
}
