/*
 * Image helpers: loading a classpath resource as an image or icon, fitting an image into a fixed
 * box, and formatting a pixel size as text.
 */
package imagedownloader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageUtils {
	
	private static ClassLoader loader = ImageUtils.class.getClassLoader();

	/**
	 * Shrinks but never enlarges, using the smaller of the two ratios so the aspect is kept, then
	 * centers the result on a maxWidth x maxHeight RGB canvas. Unused margins keep the canvas's
	 * initial black pixels. Example: 400x200 into 100x100 gives ratios 0.25 and 1, so a 100x50
	 * image is drawn at x=0, y=25.
	 */
	public static BufferedImage scaleImage(BufferedImage originalImageBuffer, double maxWidth, double maxHeight, Object interpolationHint) {
		double originalWidth = originalImageBuffer.getWidth();
		double originalHeight = originalImageBuffer.getHeight();
		double widthRatio = 1;
		double heightRatio = 1;
		if (originalWidth > maxWidth) {
			widthRatio = maxWidth / originalWidth;
		}
		if (originalHeight > maxHeight) {
			heightRatio = maxHeight / originalHeight;
		}
		double minRatio = widthRatio < heightRatio ? widthRatio : heightRatio;
		int scaledWidth = (int) (originalWidth * minRatio);
		int scaledHeight = (int) (originalHeight * minRatio);
		int x = (int) ((maxWidth - scaledWidth) / 2d);
		int y = (int) ((maxHeight - scaledHeight) / 2d);
		BufferedImage scaledImageBuffer = new BufferedImage((int) maxWidth, (int) maxHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = scaledImageBuffer.createGraphics();
		Image scaledImage = PictureScaler.getFasterScaledInstance(originalImageBuffer, scaledWidth, scaledHeight, interpolationHint, true);
		graphics.drawImage(scaledImage, x, y, null);
		graphics.setBackground(Color.black);
		graphics.dispose();
		return scaledImageBuffer;
	}

	public static ImageIcon loadAsIcon(String filename) {
		return new ImageIcon(loadAsImage(filename));
	}

	/**
	 * If reading throws IOException, the trace is printed and null is returned.
	 */
	public static BufferedImage loadAsImage(String filename) {
		BufferedImage image = null;
		try {
			image = ImageIO.read(loader.getResource(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Formats as width, " x ", height, for example "640 x 480".
	 */
	public static String pixelSizeToString(Dimension dimension) {
		return String.format("%s x %s", dimension.width, dimension.height);
	}

}
