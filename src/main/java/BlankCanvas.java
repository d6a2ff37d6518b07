import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * A blank white canvas with a back command.
 */
public final class BlankCanvas extends Canvas implements CommandListener 
{
    private RssNews app;
    private Command backCommand;
    private Image buffer;
    private Graphics bufferGraphics;  
    private int pendingCount = 0; 
    
    /*
     * Construct a new BlankCanvas.
     */
    public BlankCanvas(RssNews app) 
    {
        this.app = app;
 
        //Add commands.
        this.backCommand = new Command(this.app.backLabel, Command.BACK, 1);
        this.addCommand(this.backCommand);
        
        this.setCommandListener(this);       
        
        //Initialize the graphics object.
        this.buffer = Image.createImage(this.getWidth(), this.getHeight());
        // The white buffer is sized to the canvas at construction time and is painted unchanged
        // from then on.
        this.bufferGraphics = this.buffer.getGraphics();
    
        //Fill the buffer with a fixed color.
        this.bufferGraphics.setColor(0x00FFFFFF);
        this.bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                     
    }  
    
    public final void paint(Graphics g)
    {
        // Copies the prepared buffer to the top-left corner of the screen.
        g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    /*
     * Override this method to handle "Back" command.
     */
    public final void commandAction(Command c, Displayable d) 
    {
        // Back always returns to the news item screen.
        if (c == this.backCommand) 
        {     
            this.app.display.setCurrent(this.app.newsItemScreen);
        }
    }      
}
