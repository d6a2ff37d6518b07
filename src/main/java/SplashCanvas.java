import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class implements a simple animated splash so program startup
 * will be less agressive. It is not necessary for the functionality
 * to work.
 */

public final class SplashCanvas extends Canvas implements Runnable {
	/**
	 * Private variable used for scrolling the Rss word position.
	 */
	private int scrollY = 0;
	/**
	 * Private variable used for determining the number of frames rendered.
	 */
	private int frame = 0;
	/**
	 * Holds the width of the canvas.
	 */
	private int width;	
	/**
	 * Holds the height of the canvas.
	 */
	private int height;	
	/**
	 * Holds the font height.
	 */
	private int fontHeight;
	/**
	 * The x position of the text.
	 */
	private int textX;
	/**
	 * The x position of the News! word in the splash.
	 */
	private int newsX;
	/**
	 * The y position where the scrolling string should stop.
	 */
	private int targetY;
	/**
	 * The x position of the scrolling line.
	 */
	private int lineX;
	/**
	 * The color of the line. It is reduced each frame.
	 */
	private int lineColor;
	/**
	 * The value that is subtracted from lineColor so it
	 * moves to 0 at last frame.
	 */
	private int fadeStep;
	/**
	 * The step of the scrolling string.
	 */
	private int scrollStep;
	/**
	 * The font for rendering the string.
	 */
	private Font font;
	/**
	 * Set to TRUE if user has aborted the splash by pressing a
	 * key or the animation has ended.
	 */
	private boolean finished = false;
	/**
	 * Sole constructor.
	 */
	public SplashCanvas() {
		// The size is read once, so later canvas size changes are not picked up.
		this.width = this.getWidth();
		this.height = this.getHeight();
		this.lineColor = 255;
		this.font = Font.getFont(Font.FACE_PROPORTIONAL,
							Font.STYLE_BOLD, Font.SIZE_LARGE);
		int tmpFontWidth = this.font.stringWidth("Rss News!");
		// This centers the whole phrase. For example, width 176 and text width 100 give textX 38.
		this.textX = (this.width - tmpFontWidth) / 2;
		this.newsX = this.textX + this.font.stringWidth("Rss ");
		this.fontHeight = this.font.getHeight();
		// With height 208 and font height 20, targetY is 94, the top of a vertically centered
		// line.
		this.targetY = this.height / 2 - this.fontHeight / 2;
		// The line sits halfway across the space between "Rss" and "News!".
		this.lineX = this.newsX - this.font.stringWidth(" ") / 2;
		// With height 208, scrollStep is 8. Eleven steps reach 88, and frame 12 snaps to targetY
		// to cover the rounding.
		this.scrollStep = this.height / 2 / 12;
		// fadeStep is 21, so after 11 frames lineColor is 24 rather than 0.
		this.fadeStep = 255 / 12;
	}
	/**
	 * Catches the user keypress so we skip the splash.
	 * @param keyCode the code of the key pressed.
	 */
	protected final void keyPressed(int keyCode) {
		// Any key ends the run loop; isFinished reports it to the caller.
		this.finished = true;
	}
	/**
	 * This function is called by the Java platform whenever a
	 * repaint of the form used by a Canvas object is needed.
	 * The screen should be rendered here as the Canvas might be
	 * scrolled up or down and the screen would otherwise flicker.
	 * @param g the Graphics context.
	 */
	public final void paint(Graphics g) {
		// Clear the screen:
		g.setColor(0,0,0);
		g.fillRect(0,0,this.width, this.height);
		// Draw the scrolling line:
		g.setColor(this.lineColor, this.lineColor, this.lineColor);
		g.drawLine(this.lineX,this.height/2-10,this.lineX,this.height/2+10);
		// Draw the whole splash text:
		g.setColor(255,255,255);
		g.setFont(this.font);
		g.drawString("Rss", this.textX, this.scrollY, Graphics.TOP |
					 Graphics.LEFT);
		// "News!" mirrors "Rss" from the bottom. At scrollY = targetY = 94, with height 208 and
		// font height 20, both words sit at y 94.
		g.drawString("News!", this.newsX, this.height - this.scrollY -
					 this.fontHeight, Graphics.TOP | Graphics.LEFT);
		// Increase the frames value, decrease the line's color
		// and advance the scroll position so the words move towards the middle.
		this.frame++;
		// The animation advances once per paint call. Frame 13 sets finished, so the splash lasts
		// 13 paints unless a key is pressed.
		if(this.frame < 12) {
			this.scrollY += this.scrollStep;
			this.lineColor -= this.fadeStep;
		} else if (this.frame == 12) { this.scrollY = this.targetY; }
		else this.finished = true;
	}
	/**
	 * Method for running the spash thread. This will be called by the
         * thread and will repaint this object over time.
	 */
	public final void run() {
		while(!this.finished) {
			// Each repaint is requested about 50 ms apart, so the full animation takes roughly 650
			// ms.
			try {Thread.sleep(50);} catch (Exception e) {e.printStackTrace();}
			this.repaint();
		}
	}
	/**
	 * Used to check if the splash is over.
	 * @return TRUE if the splash is over, FALSE otherwise.
	 */
	public final boolean isFinished() {
		return this.finished;
	}
}
