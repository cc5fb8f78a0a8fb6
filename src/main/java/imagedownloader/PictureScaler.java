package imagedownloader;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Scales images for the preview.
 */
public final class PictureScaler {

	/**
	 * Returns the image scaled to exactly targetWidth x targetHeight, drawn with hint as the
	 * interpolation. With progressiveBilinear the size is halved step by step while it is more than
	 * twice the target, then the last step draws the target size.
	 */
	public static BufferedImage getFasterScaledInstance(BufferedImage img, int targetWidth, int targetHeight, Object hint, boolean progressiveBilinear) {
		int type = (img.getTransparency() == BufferedImage.OPAQUE) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
		BufferedImage result = img;
		int width = img.getWidth();
		int height = img.getHeight();
		do {
			if (progressiveBilinear && width / 2 >= targetWidth && height / 2 >= targetHeight) {
				width /= 2;
				height /= 2;
			} else {
				width = targetWidth;
				height = targetHeight;
			}
			BufferedImage scaled = new BufferedImage(Math.max(width, 1), Math.max(height, 1), type);
			Graphics2D graphics = scaled.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
			graphics.drawImage(result, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
			graphics.dispose();
			result = scaled;
		} while (width != targetWidth || height != targetHeight);
		return result;
	}

}
