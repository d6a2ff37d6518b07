import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/*
 * This class is a form with an icon and a status description.
 */
public final class StatusForm extends Form implements CommandListener 
{
    private RssNews app;
    private Command backCommand;
    
    private Image waitImage = null;
    /**
     * Selects the screen that Back returns to. 0 is the category list, 1 the news list, 2 the news
     * item, 3 the saved item, 4 the category's feed list and 5 the bookmark titles.
     * Any other value makes Back do nothing. Callers set it before calling showStatus.
     */
    public int state = 0;
    
    private StringItem statusItem;
   
    public StatusForm(RssNews app)
    {
	    //Provide title.
	    super("RssNews!");
	    this.app = app;
	
    	//Construct a new back command.
        this.backCommand = new Command(this.app.backLabel, Command.BACK, 1);
    
        //Load wait image.
    	//Use a space as a placeholder.
    	this.append(" ");
    	
        try
        {
        	 
        	// If this image fails to load, waitImage stays null and the ImageItem below is built
        	// without an image.
        	this.waitImage = Image.createImage("/wait.png"); 
        }catch(Exception ex){ System.out.println("Create Image Error...");}
        
        //Append the icon to the form.
    	this.append(new ImageItem(null, this.waitImage, 
    			ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER,  null));
    	
    	//Append the status, which user could change later. 
    	statusItem = new StringItem(null, "" );
        this.append(statusItem);
        
        //Add the bakc command.
        this.addCommand(this.backCommand);
        
        //Set the command listener to responde to actions.
        this.setCommandListener(this);
        
    }
    
    //Responde to action.
    public final void commandAction(Command c, Displayable d) 
    {		
		//Back action.
    	if (c == this.backCommand) 
  	    {  	
    		// The Back target depends on state at the moment Back is pressed, not when the form
    		// was shown.
    		if(this.state == 0)
    		{
    			this.app.display.setCurrent(this.app.categoryList);
    		}
    		else if(this.state == 1)
    		{
    			this.app.display.setCurrent(this.app.feedListScreen.itemScreen);
    		}
           	else if(this.state == 2)
            {
           		this.app.display.setCurrent(this.app.newsItemScreen);
       		}   		
          	else if(this.state == 3)
            {	
         		this.app.display.setCurrent(this.app.savedItemScreen);
           	}	
    		else if(this.state == 4)
    		 {
    			this.app.display.setCurrent(this.app.feedListScreen.feedList);
    		 }
    		else if(this.state == 5)
   		    {
    			this.app.display.setCurrent(this.app.bookmarkListScreen.titleList);
    		 }
              
        }
    }
    
    /**
     * Replaces the status text and brings this form to the front in one step.
     */
    public final void showStatus(String info)
    {
    	 this.statusItem.setText(info);
         this.app.display.setCurrent(this);
    }
}
