/*
 * Shows a non-modal, always-on-top preview window with four navigation buttons, the file name, the
 * image's original pixel size, a 240 by 240 scaled image and a button that opens the file. The
 * dialog listens to each navigation action and forwards its "previewType" change to the
 * PreviewActionListener given at construction. A file is displayed through preview(), which also
 * makes the window visible when it is hidden.
 */
package imagedownloader.components.dialogs;

import imagedownloader.Button;
import imagedownloader.ImageUtils;
import imagedownloader.Messages;
import imagedownloader.actions.AbstractPreviewImageAction;
import imagedownloader.actions.OpenFileAction;
import imagedownloader.actions.PreviewFirstImageAction;
import imagedownloader.actions.PreviewLastImageAction;
import imagedownloader.actions.PreviewNextImageAction;
import imagedownloader.actions.PreviewPreviousImageAction;
import imagedownloader.components.ComponentUtils;
import imagedownloader.components.MnemonicUtils;
import imagedownloader.components.PreviewActionListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Dialog for showing a simple preview of an image.
 * 
 */
public class PreviewImageDialog extends JDialog implements PropertyChangeListener
{
	private Button previewFirstImageButton;
	private Button previewPreviousImageButton;
	private Button previewNextImageButton;
	private Button previewLastImageButton;
	
	private JLabel imageLabel;
	private JTextField filename;
	private JTextField imageProperties;
	private Button openButton;
	
	/**
	 * Receives the preview type chosen through the navigation buttons.
	 */
	private PreviewActionListener previewActionListener;
	
	/**
	 * Forwards preview type changes of the preview navigation actions to the preview action listener.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Property changes with any other name are ignored.
		if (evt.getPropertyName().equals("previewType"))
		{
			// The new value must be an AbstractPreviewImageAction.Type; anything else throws
			// ClassCastException.
			previewActionListener.previewActionPerformed((AbstractPreviewImageAction.Type) evt.getNewValue());
		}
	}
	
	public PreviewImageDialog(PreviewActionListener previewActionListener)
	{
		this.previewActionListener = previewActionListener;
		Box box = Box.createVerticalBox();
		
		Box operationBox = Box.createHorizontalBox();
		Dimension buttonSize = new Dimension(60, 22);
		
		previewFirstImageButton = new Button("");
		
		// The dialog listens to each navigation action so its "previewType" changes reach
		// propertyChange; the other three buttons follow the same pattern.
		AbstractPreviewImageAction previewFirstImageAction = new PreviewFirstImageAction();
		previewFirstImageAction.addPropertyChangeListener(this);
		previewFirstImageButton.setAction(previewFirstImageAction);
		previewFirstImageButton.fixSize(buttonSize);
		ComponentUtils.addComponentToBox(operationBox, previewFirstImageButton);
		
		previewPreviousImageButton = new Button("");
		
		AbstractPreviewImageAction previewPreviousImageAction = new PreviewPreviousImageAction();
		previewPreviousImageAction.addPropertyChangeListener(this);
		previewPreviousImageButton.setAction(previewPreviousImageAction);
		previewPreviousImageButton.fixSize(buttonSize);
		ComponentUtils.addComponentToBox(operationBox, previewPreviousImageButton);
		
		previewNextImageButton = new Button("");
		
		AbstractPreviewImageAction previewNextImageAction = new PreviewNextImageAction();
		previewNextImageAction.addPropertyChangeListener(this);
		previewNextImageButton.setAction(previewNextImageAction);
		previewNextImageButton.fixSize(buttonSize);
		ComponentUtils.addComponentToBox(operationBox, previewNextImageButton);
		
		previewLastImageButton = new Button("");
		
		AbstractPreviewImageAction previewLastImageAction = new PreviewLastImageAction();
		previewLastImageAction.addPropertyChangeListener(this);
		previewLastImageButton.setAction(previewLastImageAction);
		previewLastImageButton.fixSize(buttonSize);
		ComponentUtils.addComponentToBox(operationBox, previewLastImageButton);
		
		ComponentUtils.addComponentToBox(box, operationBox);
		
		Dimension labelSize = new Dimension(240, 22);
		
		// The file name and size fields are fixed at 240 by 22 pixels, the same width as the image
		// area.
		filename = ComponentUtils.createSelectableLabel();
		filename.setHorizontalAlignment(SwingConstants.CENTER);
		filename.setMinimumSize(labelSize);
		filename.setMaximumSize(labelSize);
		filename.setPreferredSize(labelSize);
		filename.setSize(labelSize);
		
		ComponentUtils.addComponentToBox(box, filename);
		
		imageProperties = ComponentUtils.createSelectableLabel();
		imageProperties.setHorizontalAlignment(SwingConstants.CENTER);
		imageProperties.setMinimumSize(labelSize);
		imageProperties.setMaximumSize(labelSize);
		imageProperties.setPreferredSize(labelSize);
		imageProperties.setSize(labelSize);
		
		ComponentUtils.addComponentToBox(box, imageProperties);
		
		imageLabel = new JLabel();
		
		// The image area is fixed at 240 by 240 pixels, matching the bounds preview() scales
		// images to.
		Dimension previewImageDimension = new Dimension(240, 240);
		
		imageLabel.setMinimumSize(previewImageDimension);
		imageLabel.setMaximumSize(previewImageDimension);
		imageLabel.setPreferredSize(previewImageDimension);
		imageLabel.setSize(previewImageDimension);
		
		imageLabel.setBackground(Color.black);
		imageLabel.setOpaque(false);
		
		ComponentUtils.addComponentToBox(box, imageLabel);
		
		Box operationBox2 = Box.createHorizontalBox();
		// Row height is capped at 22 pixels; the glue after the button takes any spare width.
		operationBox2.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
		
		buttonSize = new Dimension(240, 22);
		
		openButton = new Button("");
		// OpenFileAction holds the file to open; preview() sets it on every call.
		openButton.setAction(new OpenFileAction());
		MnemonicUtils.setMnemonic(openButton, KeyEvent.VK_O);
		openButton.setMinimumSize(buttonSize);
		openButton.setMaximumSize(buttonSize);
		openButton.setPreferredSize(buttonSize);
		openButton.setSize(buttonSize);
		ComponentUtils.addComponentToBox(operationBox2, openButton);
		
		ComponentUtils.addComponentToBox(operationBox2, (JComponent) Box.createHorizontalGlue());
		ComponentUtils.addComponentToBox(box, operationBox2);
		
		super.setTitle(Messages.get("ImagePreviewWindow"));
		
		ClassLoader classLoader = PreviewImageDialog.class.getClassLoader();
		// Window icon is loaded from "icon.gif" on the classpath.
		Image titleImage = Toolkit.getDefaultToolkit().getImage(classLoader.getResource("icon.gif"));
		
		super.setIconImage(titleImage);
		// Non-modal, so other windows stay usable while it is open; closing disposes the window,
		// and the next preview() call shows it again.
		super.setModal(false);
		super.setAlwaysOnTop(true);
		super.setResizable(false);
		super.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		super.getContentPane().add(box);
		
		super.getInsets();
		// pack sizes the window to the fixed component sizes, and a null reference centers it on
		// the screen.
		super.pack();
		super.setLocationRelativeTo(null);
	}
	
	/**
	 * Shows the specified file as preview.
	 * 
	 * @param file
	 */
	public void preview(File file)
	{
		((OpenFileAction) openButton.getAction()).setFile(file);
		
		// The open action already points to the new file here, even when the image below cannot be
		// read.
		BufferedImage originalImageBuffer = null;
		
		try
		{
			// ImageIO.read returns null for a format with no installed reader; I/O errors are
			// printed and also leave the buffer null.
			originalImageBuffer = ImageIO.read(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// An unreadable file or one in a format with no reader leaves the preview as it was.
		if (originalImageBuffer == null)
		{
			return;
		}
		
		// The preview is scaled to fit 240 by 240 with bilinear interpolation; the original buffer
		// is kept for the size text.
		BufferedImage scaledImageBuffer = ImageUtils.scaleImage(originalImageBuffer, 240.0, 240.0,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
		imageLabel.setIcon(new ImageIcon(scaledImageBuffer));
		
		filename.setText(file.getName());
		// Caret moves to the start so a long name shows its beginning, and the tooltip carries the
		// full name when the field cuts it off.
		filename.setCaretPosition(0);
		filename.setToolTipText(file.getName());
		
		double originalWidth = originalImageBuffer.getWidth();
		double originalHeight = originalImageBuffer.getHeight();
		
		// Size text uses the original dimensions: a 1920 by 1080 image reads "1920 x 1080" though
		// it is shown scaled.
		imageProperties.setText(String.format("%d x %d", (int) originalWidth, (int) originalHeight));
		
		// Only a hidden window is made visible, so later previews just replace the contents of an
		// open one.
		if (!super.isVisible())
		{
			super.setVisible(true);
		}
	}
}
