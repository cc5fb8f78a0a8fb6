/*
 * Draws a busy overlay: translucent white over the whole component, with a bold, enlarged, greyed
 * "please wait" message centred on it. start shows the overlay and registers it as its own mouse
 * listener. stop hides it and removes the listener, and started records which of the two ran last.
 * The mouse handlers are empty; having a listener at all makes Swing deliver mouse events to this
 * component rather than to components beneath it.
 */
package imagedownloader.components;

import imagedownloader.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

public class ProgressPane extends JComponent
		implements MouseListener {
	protected RenderingHints hints = new RenderingHints(
			RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	protected boolean started;
	protected String string;
	
	public ProgressPane() {
		hints.put(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		string = Messages.get("PleaseWait");
	}
	
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		
		int width = getWidth();
		int height = getHeight();
		
		g2.setRenderingHints(hints);
		g2.setColor(new Color(255, 255, 255, 150));
		g2.fillRect(0, 0, width, height);
		
		Font font = g2.getFont();
		// The size is scaled by 1.5 and truncated, e.g. 12 becomes 18 and 13 becomes 19.
		g2.setFont(font.deriveFont(Font.BOLD, (int)(font.getSize() * 1.5)));
		FontMetrics fontMetrics = g2.getFontMetrics();
		Rectangle2D stringBounds = fontMetrics.getStringBounds(string, g2);
		int stringWidth = (int)stringBounds.getWidth();
		int stringHeight = (int)stringBounds.getHeight();
		int stringX = (width - stringWidth) / 2;
		// drawString takes the baseline, so the string height is added to the top of the centred
		// box, e.g. height 300 and string height 20 give top 140 and baseline 160.
		int stringY = (height - stringHeight) / 2 + stringHeight;
		
		g2.setColor(new Color(0, 0, 0, 120));
		g2.drawString(string, stringX, stringY);
	}
	
	public boolean isStarted() {
		return started;
	}
	
	public void start() {
		started = true;
		super.addMouseListener(this);
		super.setVisible(true);
	}
	
	public void stop() {
		started = false;
		super.removeMouseListener(this);
		super.setVisible(false);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {}
	
	@Override
	public void mouseEntered(MouseEvent e) {}
	
	@Override
	public void mouseExited(MouseEvent e) {}
	
	@Override
	public void mousePressed(MouseEvent e) {}
	
	@Override
	public void mouseReleased(MouseEvent e) {}
}
