/*
 * Starts the reader: it picks its interface text from the device locale, builds the commands and
 * screens, and fills the category list from the "CategoryList" record store or from built-in
 * defaults. It also counts launches in the "RN_UseTime" store, and startApp uses that count to
 * choose between the trial screen and the splash followed by the category list. commandAction
 * turns category-list commands into screen switches. The other screens receive this object and
 * reach its package-visible labels, display and screens. destroyApp writes the current list back
 * to the category store, one record per entry.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/*
 * RssNews is a simple RSS/ATOM aggregator
 */
public class RssNews extends MIDlet implements CommandListener
{
    /**
     * The one Display for this MIDlet. Every screen switch here goes through it, and so do the
     * other screens, which read app.display.
     */
    protected Display       display;
    /**
     * Implicit list whose entries are the category names. destroyApp saves exactly what it holds,
     * so adding, editing or deleting entries here is what persists.
     */
    protected List          categoryList;

    /**
     * Stays null if its resource fails to load. The constructor swallows the IOException, and
     * every icon after the failing one is then not loaded either.
     */
    public Image categoryImage = null;
    public Image rssImage = null;
    public Image stopImage = null;
    public Image articleImage = null;
    public Image titleImage = null;
 
    private Command addCommand;
    private Command deleteCommand;
    private Command editCommand;
    private Command exitCommand;
    private Command aboutCommand;
    private Command selectCommand; 
    private Command bookmarksCommand;
    
    /**
     * The launch count is read from record 1 of "RN_UseTime" as a writeUTF string, parsed,
     * incremented once per construction and written back.
     */
    private String useCountText = null;
    private int useCount = 0;
    private RecordStore useCountStore;
    private String locale;

    /**
     * The labels are package-visible so other screens can read them when they are built. The
     * locale blocks in the constructor overwrite them before any screen or command is created. A
     * screen that copies a label at construction, as StatusForm does with backLabel, therefore
     * gets the localized text.
     */
    String selectLabel = "Select";
    private String exitLabel = "Exit";
    String backLabel = "Back" ;       
    String readDetailLabel = "Read Detail";
    String saveLabel = "Save";
    String deleteLabel = "Delete";
    String editLabel = "Edit";
    String addLabel = "Add";
    private String aboutLabel = "About";
    String rssDescriptionLabel = "RSS Feed Description";
    String rssUrlLabel = "RSS Feed URL:";
    String downloadingText = "Downloading...";
    private String bookmarksLabel = "Bookmarks";
    String deleteAllLabel = "Delete all";
    String enterCategoryNameText = "Enter Category Name";
    String bookmarkThisLabel = "Bookmark This";
    String aboutTitle = "About RssNews!";
    String producedByText = "Proudly Produced by:";
    String homepageLabel = "Product homepage:";
    String aboutText = "RssNews! is the most agile RSS reader designed specifically for mobile phones.";
    String addCategoryTitle = "Add Category";
    String addSourceTitle = "Add RSS Source";
    String newsBriefingTitle = "News Briefing";
    String successTitle = "Success!";
    String savedItemText = "The selected item is saved into local store.";
    String editCategoryTitle = "Edit Category";
    String editFeedTitle = "Edit RSS Feed";
    String errorInfoTitle = "Error Info";
    String savedNewsItemTitle = "Saved News Item";
    String savedNewsListTitle = "Saved News List";
    String rssFeedListTitle = "RSS Feed List";
    String recordStoreErrorText = "Record Store Error";
    String focusNewsTitle = "Focus news";
    String versionInfoTitle = "Version info";
    String trialText = "This is a trial version of RssNews! v1.3. If you like it, please get the full version at http://www.vendor.example to get rid of this message.";
    private String atLeastOneFeedText = "At least one RSS feed!";
    private String noSavedItemText = "No News Item Saved";
    String allDeletedText = "All saved items are deleted.";
    String parserOpenErrorText = "Fail to open RSS parser!";  
    String invalidAddressText = "RSS address is invalid.";
    String wrongAddressText = "RSS address is wrong.";
    String readingInfoText  =  "Reading RSS/ATOM info...";
    String analyzingFeedText = "Analyzing RSS/ATOM info...";
    String analysisDoneText = "RSS analysis finished...";
    String buildingListText = "Building info list...";
    String notFeedText = "This is not a valid RSS Feed\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdbut a HTML document!";
    String linkingErrorText = "Linking Error...";
    String linkBrokenText   = "Linking Broken...";
    String parsingLinkErrorText = "Parsing Link Error...";
    String localStorageErrorText = "Local storage error";
    String downloadPhotoText = "Download photo";
    String categoryExistsText = "The category is already exist!";
    String trialLimitText = "The trial time reachs its upper limit. ";
    
    //Construct a new Trial Info Form.
    private TrialInfoForm startScreen;
    
    /**
     * Used only when the category store has no records. The defaults become persistent only when
     * destroyApp writes the list out.
     */
    private static String[] defaultCategories =
             new String[] { "Top News", "Entertainment",
             "Technology", "Health", "Finance", "Sports", "Blog", "Opinion" };
    /**
     * Open only while the constructor loads categories and while destroyApp rewrites them. It is
     * closed in between.
     */
    private RecordStore categoryStore;
    
    public char separator = '|';
    /**
     * Shared read buffer for the use-count record and every category record. A record holds a
     * 2-byte writeUTF length prefix plus the encoded text: a category name takes at most 50
     * characters, the name fields' size, of at most 3 bytes each. For example, "Top News" takes
     * 2 + 8 = 10 bytes. getRecord throws when a record does not fit, and the enclosing catch
     * handles it.
     */
    private byte[] readBuffer = new byte[152];
    /**
     * Each of these screens receives this object in its constructor and is created once, after the
     * labels are final.
     */
    private TextEntryForm addCategoryForm;
    private FeedEditForm editCategoryForm;
    protected ItemForm newsItemScreen;
    protected StatusForm waitForm; 
    protected ImageForm alertScreen;
    private AboutScreen aboutScreen;
    protected SavedItemsList bookmarkListScreen;
    protected ArticleForm savedItemScreen;
    protected FeedListForm feedListScreen;
   
    /**
     * Order matters: labels first, then commands built from them, then icons, the error screen,
     * the category list (which needs categoryImage and alertScreen), the other screens, and
     * finally the launch counter.
     */
    public RssNews()
    {
        // The match is a substring test, so values such as "fr-FR" or "de_DE" both match. The four
        // blocks run in turn, so a locale string containing more than one code ends with the later
        // block's values. Any field a block leaves untouched keeps its English default.
        locale = System.getProperty("microedition.locale"); 
        if(locale.indexOf("fr") != -1)
        {
            // The French block sets only these sixteen labels, so every title and message stays in
            // English for French locales.
            selectLabel = "Choisi";
            exitLabel = "Sortie";
            backLabel = "Dos" ;       
            readDetailLabel = "Lire";
            saveLabel = "Sauver";
            deleteLabel = "Effacer";
            editLabel = "Mettre au point";
            addLabel = "Ajouter";
            aboutLabel = "Concernant";
            rssDescriptionLabel = "Entrer le Nom:";
            rssUrlLabel = "Entrer l'URL:";
            downloadingText =  "t\u00e9l\u00e9chargement...";
            bookmarksLabel = "Signets";
            deleteAllLabel = "Supprimez tous";
            enterCategoryNameText = "Entrer canal nom:";
            bookmarkThisLabel = "Signet ceci";
        }
        
        if(locale.indexOf("de") != -1)
        {
            // The German block covers nearly every string, including the parser and link error
            // texts.
            selectLabel =      "Ausw\u00e4hlen";
            exitLabel =        "Beenden";
            backLabel =        "Zur\u00fcck";       
            readDetailLabel =  "Lesen";
            saveLabel =        "Speichern";
            deleteLabel =      "L\u00f6schen";
            editLabel =        "Bearbeiten";
            addLabel =         "Hinzuf\u00fcgen";
            aboutLabel =       "\u00dcber";
            rssDescriptionLabel = "RSS Feed Beschreibung:";
            rssUrlLabel =      "RSS Feed URL:";
            downloadingText =  "Herunterladen...";
            bookmarksLabel =   "Lesezeichen";
            deleteAllLabel =   "Alles l\u00f6schen";
            enterCategoryNameText = "Name der Kategorie eingeben";
            bookmarkThisLabel = "Lesezeichen setzen";
            aboutTitle = "\u00dcber RssNews!";
            producedByText = "Entwickelt von:";
            homepageLabel = "Produkt Homepage:";
            aboutText = "RssNews! ein flinker RSS-Reader, der speziell f\u00fcr Mobiltelefone entwickelt wurde.";
            addCategoryTitle = "Kategorie hinzuf\u00fcgen";
            addSourceTitle = "RSS-Quelle hinzuf\u00fcgen";
            newsBriefingTitle = "News-Briefing";
            successTitle = "Erfolgreich!";
            savedItemText = "Der ausgew\u00e4hlte Entrag wurde im lokalen Speicher gespeichert.";
            editCategoryTitle = "Kategorie bearbeiten";
            editFeedTitle = "RSS Feed bearbeiten";
            errorInfoTitle = "Fehlerinformation";
            savedNewsItemTitle = "News-Eintrag gespeichert";
            savedNewsListTitle = "News-Liste gespeichert";
            rssFeedListTitle = "RSS Feed Liste";
            recordStoreErrorText = "Fehler beim Speichern";
            focusNewsTitle = "Fokus News";
            versionInfoTitle = "Versions-Information";
            trialText = "Dies ist eine Testversion von RssNews! v1.3. Wenn die Applikation gef\u00e4llt, so erhalten Sie die Vollversion unter http://www.vendor.example!";
            atLeastOneFeedText = "Mindestens ein RSS Feed!";
            noSavedItemText = "Keine News-Eintr\u00e4ge gespeichert";
            allDeletedText = "Alle gespeicherten Eintr\u00e4ge wurden gel\u00f6scht.";
            parserOpenErrorText = "Fehler beim \u00d6ffnen des RSS-Parser!";  
            invalidAddressText = "RSS-Adresse ist ung\u00fcltig - Fehlercode:";
            wrongAddressText = "RSS-Adresse ist falsch - Fehlercode:";
            readingInfoText  =  "Lesen der RSS/ATOM Info...";
            analyzingFeedText = "Analye der RSS/ATOM Info...";
            analysisDoneText = "RSS-Analyse beendet...";
            buildingListText = "Aufbau der Info-Liste...";
            notFeedText = "Dies ist kein g\u00fcltiger RSS-Feed, aber ein HTML-Dokument!";
            linkingErrorText = "Verlinkungsfehler...";
            linkBrokenText   = "Fehlerhafter Link...";
            parsingLinkErrorText = "Parser Link-Fehler...";
        }
        
        if(locale.indexOf("it") != -1)
        {
            // The Italian block stops at allDeletedText, so the parser, address and link error
            // texts stay in English.
            selectLabel =   "Seleziona";
            exitLabel =     "Esci";
            backLabel =     "Indietro" ;       
            readDetailLabel = "Leggi";
            saveLabel =     "Salva";
            deleteLabel =   "Cancella";
            editLabel =     "Modifica";
            addLabel =      "Aggiungi";
            aboutLabel =    "Informazioni";
            rssDescriptionLabel = "Descrizione Pagina RSS:";
            rssUrlLabel =   "URL Pagina RSS:";
            downloadingText = "Sto scaricando...";
            bookmarksLabel = "Preferiti";
            deleteAllLabel = "Elimina tutto";
            enterCategoryNameText = "Inserire Nome Categoria";
            bookmarkThisLabel = "Salva nei Preferiti";
            aboutTitle = "Informazioni su RssBews!";
            producedByText = "Orgogliosamente prodotto da:";
            homepageLabel = "PPagina web del prodotto:";
            aboutText = "RssNews! \u00e8 il pi\u00f9 agile lettore rss disegnato specifico per cellulari.";
            addCategoryTitle = "Aggiungi Categoria";
            addSourceTitle = "Aggiungi Sorgente RSS";
            newsBriefingTitle = "Sommario Notizie";
            successTitle = "Complimenti!";
            savedItemText = "L'articolo selezionato \u00e8 conservato nel deposito locale.";
            editCategoryTitle = "Modifica Categoria";
            editFeedTitle = "Modifica Pagina RSS";
            errorInfoTitle = "Informazione Errore";
            savedNewsItemTitle = "Nuovi Articoli Salvati";
            savedNewsListTitle = "Lista Notizie Salvata";
            rssFeedListTitle = "Lista Pagine RSS";
            recordStoreErrorText = "Errore nel Salvataggio";
            focusNewsTitle = "Notizie da vicino";
            versionInfoTitle = "Informazioni sulla Versione";
            trialText = "Questa \u00e8 una versione beta di RssNews! v1.3. Se ti piace, puoi scaricare la versione completa da http://www.vendor.example per eliminare questo messaggio.";
            atLeastOneFeedText = "Info su Pagina RSS!";
            noSavedItemText = "Non ci sono nuovi articoli salvati";
            allDeletedText = "Tutto elimina";
        }
        
        if(locale.indexOf("es") != -1)
        {
            // The Spanish block sets labels, titles and the error texts but leaves the storage and
            // photo texts in English.
            selectLabel =         "Selection"; 
            exitLabel =           "Salir";
            backLabel =           "Devolver" ;       
            readDetailLabel =     "Leer";
            saveLabel =           "Guardar";
            deleteLabel =         "Eliminar";
            editLabel =           "Editor";
            addLabel =            "Agregar";
            aboutLabel =          "Sobre";
            rssDescriptionLabel = "Descripcion de RSS Feed:";
            rssUrlLabel =         "URL de RSS Feed:";
            downloadingText =     "Bajar...";
            bookmarksLabel =      "Marcador";
            deleteAllLabel =      "Eliminar Todo";
            enterCategoryNameText = "Entre Nombre de Categoria";
            bookmarkThisLabel =   "Marcarlo";
            aboutTitle =          "Sobre RssNews!";
            producedByText =      "Honorifacamente Producido por:";
            homepageLabel =       "producto Homepage:";
            aboutText =           "RssNews! es el leedor disenado mas agil especialmente para telefono mobil.";
            addCategoryTitle =    "Agregar Categoria";
            addSourceTitle =      "Agregar Recurso de RSS";
            newsBriefingTitle =   "Noticias en breve";
            successTitle =        "Triunfo!";
            savedItemText =       "El item seleccionado esta guardado en almacenamiento local.";
            editCategoryTitle =   "Editar Categoria";
            editFeedTitle =       "Editar RSS Feed";
            errorInfoTitle =      "error de Info";
            savedNewsItemTitle =  "Noticias Guardadas";
            savedNewsListTitle =  "Lista Guardada de Noticias";
            rssFeedListTitle =    "RSS Feed Lista";
            recordStoreErrorText = "Error de Gaurdar registro";
            focusNewsTitle =       "Noticias focales";
            versionInfoTitle =     "Info. de Version";
            trialText =            "Esta es una version de prueba de RssNews! v1.3. Si le gusta, Consigua la version completa en http://www.vendor.example para evadir este mensaje.";
            atLeastOneFeedText =   "Por lo menos un RSS feed!";
            noSavedItemText =      "No noticia esta guardado";
            allDeletedText =       "T odo item guardado Eliminado.";
            parserOpenErrorText =  "Falla abriendo RSS-Parser!";  
            invalidAddressText =   "Direccion de RSS esta invalida, errot clave:";
            wrongAddressText =     "Direccion de RSS esta equivocada, errot clave:";
            readingInfoText  =     "esta leyendo info de RSS/ATOM...";
            analyzingFeedText =    "esta analisando info de RSS/ATOM...";
            analysisDoneText =     "analisis de RSS terminado...";
            buildingListText =     "lista de info esta creando...";
            notFeedText =          "No hay un RSS Feed de valor sino un documento de HTML!";
            linkingErrorText =     "Error de coneccion...";
            linkBrokenText   =     "Dano de coneccion...";
            parsingLinkErrorText = "Error de Parsing...";
            
        }
        
        // Basic GUI initialization.
        display = Display.getDisplay(this);
        // In Command, a lower priority number means more important, so on screen-type commands the
        // order runs Select, Add, Edit, Delete, Bookmarks, About. Exit uses the EXIT type with
        // priority 1.
        selectCommand    = new Command(selectLabel, Command.SCREEN, 2);
        addCommand       = new Command(addLabel, Command.SCREEN, 3);
        editCommand      = new Command(editLabel, Command.SCREEN, 4);
        deleteCommand    = new Command(deleteLabel, Command.SCREEN, 5);
        bookmarksCommand = new Command(bookmarksLabel, Command.SCREEN, 6);
        aboutCommand     = new Command(aboutLabel, Command.SCREEN, 7);
        exitCommand      = new Command(exitLabel, Command.EXIT, 1);
        
        //Load icons.
        try
        {   
            // The resources are loaded from the root of the application jar.
            this.categoryImage = Image.createImage("/Category.png");
            this.rssImage = Image.createImage("/rssnews.png");
            this.stopImage = Image.createImage("/stop.png");
            this.articleImage = Image.createImage("/Article.png");
            this.titleImage = Image.createImage("/Title.png");
                      
        }catch(IOException e){}
        
        // The error screen comes first: a category that fails to load below reports on it.
        this.alertScreen = new ImageForm(this);
        
        //Construct a category list.
        this.categoryList = new List("RssNews! Category", List.IMPLICIT);
        
        //Initialize and open a category list store.
        this.categoryStore = openStore("CategoryList");
        
        //Load categories.
        loadCategories();
        
        //Close the store.
        closeStore(this.categoryStore);
        
        //Add Essential Commands. 
        this.categoryList.addCommand(this.exitCommand);
        // Select sits on the list as an explicit command as well as the implicit select action,
        // and commandAction treats both the same.
        this.categoryList.addCommand(this.selectCommand);
        this.categoryList.addCommand(this.addCommand);
        this.categoryList.addCommand(this.editCommand);
        this.categoryList.addCommand(this.deleteCommand);
        this.categoryList.addCommand(this.bookmarksCommand);
        this.categoryList.addCommand(this.aboutCommand);
        // This object handles every command on the category list.
        this.categoryList.setCommandListener(this);
        
        //Construct other forms.
        this.waitForm = new StatusForm(this);
        // Built after the category list and alertScreen, so these screens can refer to both from
        // their constructors.
        this.addCategoryForm = new TextEntryForm(this);
        this.editCategoryForm = new FeedEditForm(this);
        this.newsItemScreen = new ItemForm(this);
        this.savedItemScreen = new ArticleForm(this);
        this.aboutScreen = new AboutScreen(this);
        this.bookmarkListScreen = new SavedItemsList(this);
        this.feedListScreen = new FeedListForm(this);
        new BlankCanvas(this);
        // Created here so that startApp can show it without building anything.
        this.startScreen = new TrialInfoForm(this);
      
        //open usage-time record store.
        useCountStore = openStore("RN_UseTime");
      
        //Open the usage-time store and read it. 
        try
        {
              //Check the number of records.
              int recordCount = useCountStore.getNumRecords();
              // When there is no stored count, as on the first launch, the count starts at 0 and
              // the increment below makes it 1.
              if(recordCount < 1)
                  useCount = 0;
              else
              {
                  //Initialize streams to read.
                  ByteArrayInputStream bis = new ByteArrayInputStream(readBuffer);
                  // The stream wraps readBuffer before getRecord fills it. ByteArrayInputStream
                  // reads the array's contents when read, not when created, so the bytes copied in
                  // by getRecord are what readUTF sees.
                  DataInputStream dis = new DataInputStream(bis);
                  //Read the first record.
                  useCountStore.getRecord(1, readBuffer, 0);
                  //Read into the usage-time string.
                  useCountText = dis.readUTF();
                  //Get the usage time.
                  useCount = Integer.parseInt(useCountText);
                  //Close streams.
                  bis.close();
                  // Any failure above, such as a null store or a count that does not parse, lands
                  // in the catch. useCount keeps its current value, and the increment still
                  // happens.
                  dis.close();
              }
          }
          catch(Exception ex)
          {
              // The error is only printed, with no screen shown, so a bad count silently falls
              // back to the value already held.
              System.out.println(ex.toString());
          }
          
        //Increase by 1.
        useCount++;
        
        //Save the increased usage-time.
        closeStore(useCountStore);
        // A record store cannot be deleted while it is open, which is why closeStore comes first.
        // Deleting and recreating the store leaves a fresh store whose single new record gets ID
        // 1, the ID the read above asks for.
        deleteStore("RN_UseTime");
        useCountStore = openStore("RN_UseTime");
        // Example: a stored "24" is read as 24 and incremented to 25, which is written as "25".
        // startApp then sees 25, which is at least 25, and shows the trial screen. Launches 1 to
        // 24 show the splash.
        useCountText = Integer.toString(useCount);
      
        //Save the usage time.
        try
        {
            //Initialize data streams.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // writeUTF writes a 2-byte length followed by the encoded text. "25" becomes 4 bytes,
            // well within readBuffer's 152.
            DataOutputStream dos = new DataOutputStream(bos);
          
            String record1 = useCountText;
            
            //Write the first string into the byte array.
            dos.writeUTF(record1);
            dos.flush();
            // flush comes before toByteArray so that every byte written through the data stream is
            // in the array.
            byte[] data = bos.toByteArray();
            //Save the record.
            useCountStore.addRecord(data, 0, data.length);
             
            //Close data streams.
            bos.close();
            // The store is closed only when the write succeeds. If an exception is thrown, the
            // catch only prints it and the store stays open.
            dos.close();
          
            //Close the usage-time store.
            closeStore(useCountStore);
         }catch(Exception ex){System.out.println(ex.toString());}
    }
    
    /**
     * The application manager calls this at start and again after any pause. Each call re-runs the
     * trial check and, below the limit, shows the splash again.
     */
    protected void startApp() 
    {
        //Trial limited.
        if(useCount >= 25) //To limit users to use only up to 25 times.
        {
            // showInfo runs before setCurrent, so the screen is ready before it becomes visible.
            startScreen.showInfo();  
            display.setCurrent(startScreen);    
        } 
        else  //Show splash. 
        {
            // The splash animates on its own thread. startApp blocks in a one-second sleep loop
            // until isFinished is true, so the category list can appear up to a second after the
            // splash ends.
            SplashCanvas splashScreen = new SplashCanvas();
            display.setCurrent(splashScreen);
            new Thread(splashScreen).start();
            while(!splashScreen.isFinished()) 
            {
            //Wait 1 second
            try 
            {
               Thread.sleep(1000); 
            } 
            catch( Exception e ) 
            {
               e.printStackTrace(); 
            }
           }
            
        //Show main menu.
        display.setCurrent(this.categoryList);
        }
        
    }

    /**
     * Nothing is released on pause. The record stores stay as they are, and the category store is
     * already closed.
     */
    protected void pauseApp() 
    {   
    }

    //When leaving....
    protected void destroyApp(boolean unconditional) 
    {   
        //Open category list store.
        this.deleteStore("CategoryList");
        // Deleting and then recreating the store writes each list entry as a new record with IDs 1
        // to n in list order. That is the contiguous numbering loadCategories relies on. If the
        // list is empty, the store stays empty and the next launch loads the defaults.
        this.categoryStore = openStore("CategoryList");
        
        //Wirte categories.
        try
        {
            //Initialize data streams.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // One output stream is reused for every entry. bos.reset after each addRecord keeps
            // each record to a single name; without it, each record would also hold every earlier
            // name.
            DataOutputStream dos = new DataOutputStream(bos);
            
            String category;
            
            //Write each entry from the tilelist.
            for(int i = 0; i < this.categoryList.size(); i++)
            {
                category = this.categoryList.getString(i);
                //Write the first string into the byte array.
                dos.writeUTF(category);
                dos.flush();
                // The array holds one 2-byte length plus the name. readBuffer must be able to hold
                // it when the record is loaded back.
                byte[] data = bos.toByteArray();
                //Save the record.
                this.categoryStore.addRecord(data, 0, data.length);
                //Reset the byte array stream.
                bos.reset();
            }
          
            //Close data streams.
            bos.close();
            dos.close();
          
         }catch(Exception ex)
         {
             // Any failure partway through leaves the records written so far in the store, and
             // only an error message is shown.
             this.alertScreen.state = 0;
             this.alertScreen.showStatus(this.localStorageErrorText);
         }
            
        //Close the category store.
        this.closeStore(this.categoryStore);
        //Close the saved items store.
        if (this.newsItemScreen.store != null)
        	this.newsItemScreen.closeStore(this.newsItemScreen.store);
    } 
    
    //Open the record store.
    private RecordStore openStore(String StoreName)
    {
        // If opening fails, the error screen is shown and null is returned. Callers then fail on
        // the null store inside their own try blocks.
        RecordStore rs = null;
        
        try
        {
            // true creates the store if it does not exist yet, so the first launch gets empty
            // stores instead of an exception.
            rs = RecordStore.openRecordStore(StoreName, true);
        }catch(Exception ex)
        {
            this.alertScreen.state = 0;
            this.alertScreen.showStatus(this.localStorageErrorText);
        }
        
        return rs;
    }
    
    //Close the record store.
    private void closeStore(RecordStore rs)
    {
        try
        {
            // A null store from a failed openStore throws here, and the catch shows the storage
            // error text.
            rs.closeRecordStore();
        }catch(Exception ex)
        {
            this.alertScreen.state = 0;
            this.alertScreen.showStatus(this.localStorageErrorText);
        }
    }
    
   //Remove the record store.
    private void deleteStore(String RecordName)
    {
        try
        {
            // This throws if the store is absent or still open, and the catch turns that into the
            // storage error screen.
            RecordStore.deleteRecordStore(RecordName);
        }catch(Exception ex){
        	this.alertScreen.state = 0;
        	this.alertScreen.showStatus(this.localStorageErrorText);
        }
    }
    
    //Categroy list initialization.
    private void loadCategories()
    {
        // Failures from a null store, a record too large for readBuffer, or bad UTF data all end
        // in the same catch. Categories appended before the failure stay in the list.
        try
        {
            //Get the number of records.
            int recordCount = this.categoryStore.getNumRecords();
            //If there's no record, use the default categories.
            if(recordCount < 1)
            {
            	// The default names are only appended to the list. They reach the store when
            	// destroyApp writes the list.
            	int itemNum = RssNews.defaultCategories.length;
                for(int i = 0; i < itemNum; i++)
                    this.categoryList.append(defaultCategories[i], this.categoryImage);
            }
            else
            {
                //Initialize data streams.
                ByteArrayInputStream bis = new ByteArrayInputStream(this.readBuffer);
                // The same readBuffer and streams serve every record. getRecord overwrites the
                // buffer from offset 0, and readUTF uses the length prefix to take only that
                // record's bytes, so leftovers from a longer earlier record are ignored.
                DataInputStream dis = new DataInputStream(bis);
               
                String category;
               
                //Read category information from rms store.
                for(int i = 1; i <= recordCount; i++)
                {
                    //Read the record data into "readBuffer".
                    this.categoryStore.getRecord(i, this.readBuffer, 0);
                    //Read the category name into a string.
                    category = dis.readUTF();
                    //Append this category into the category tilelist.
                    this.categoryList.append(category, this.categoryImage);
                    //Return the input stream to the beginning for the next read.
                    bis.reset();
                }
                            
                //Close data streams.
                bis.close();
                dis.close();
            }
         }catch(Exception ex)
         {
         	this.alertScreen.state = 0;
        	this.alertScreen.showStatus(this.localStorageErrorText);
         }
    }
    
    /**
     * This handles only commands from the category list. Each branch either switches the current
     * screen or changes the list.
     */
    public void commandAction(Command c, Displayable d) 
    {
        int selectedIndex;
        String selectedItem;
        
        // Choosing an entry directly and choosing the Select command behave the same. The feed
        // list screen loads the chosen category's data before it is shown.
        if ((c == List.SELECT_COMMAND && d == categoryList)|| c == this.selectCommand) 
        {
        	selectedIndex = this.categoryList.getSelectedIndex();
        	selectedItem = this.categoryList.getString(selectedIndex);
        	this.feedListScreen.loadCategory(selectedItem);
        	this.display.setCurrent(this.feedListScreen.feedList);
        } 
        else if(c == this.addCommand)
        {   
            this.display.setCurrent(this.addCategoryForm);
        } 
        else if(c == this.editCommand)
        {   
        	// Edit needs a selection. With an empty list it just shows the list again.
        	if (this.categoryList.size() > 0)
        	{
	        	selectedIndex = this.categoryList.getSelectedIndex();
	        	selectedItem = this.categoryList.getString(selectedIndex);
	        	// The form receives both the name and the list position, so it can find the
	        	// category's data and update the entry at that index.
	        	this.editCategoryForm.setStoreName(selectedItem);
	        	this.editCategoryForm.setIndex(selectedIndex);
	        	this.display.setCurrent(this.editCategoryForm);
        	}
        	else
        		this.display.setCurrent(this.categoryList);
        }
        else if (c == this.deleteCommand)
        {   
        	// Delete works only while more than one category remains, so this command never
        	// empties the list. Example: with two entries, one can go; with one, the message is
        	// shown instead.
        	if (this.categoryList.size() > 1)
            {   
                selectedIndex = this.categoryList.getSelectedIndex();
                selectedItem = this.categoryList.getString(selectedIndex);
                // The category's name is passed on before the entry is removed, while getString
                // can still return it.
                this.feedListScreen.resetCategory(selectedItem);      
                this.categoryList.delete(selectedIndex);
            }
            else
            {   
                this.alertScreen.state = 0;
                this.alertScreen.showStatus(this.atLeastOneFeedText);
            }
        }
        else if (c == this.exitCommand) 
        {	
        	try
        	{
        		// destroyApp runs first so the categories are saved. The application manager does
        		// not call destroyApp when the MIDlet calls notifyDestroyed itself.
        		this.destroyApp(false);
        		this.notifyDestroyed();
        	}catch(Exception ex)
        	{
        		System.out.println(this.localStorageErrorText);
        	}
        }
        else if(c == this.aboutCommand)
        {
        	// The About screen is built in the constructor and shown as it is.
        	this.display.setCurrent(this.aboutScreen);
        }
        else if(c == this.bookmarksCommand)
        {
        	int recordCount;
        	//Get the number of saved items.
        	try
        	{
        		// If reading the saved-item count fails, the error is shown and the command ends
        		// here.
        		recordCount = this.newsItemScreen.store.getNumRecords();
        	}catch(Exception ex){
        		this.alertScreen.state = 0;
        		this.alertScreen.showStatus(this.localStorageErrorText);
        		return;
        	}
        	//If there is saved items...
        	if(this.newsItemScreen.store == null || recordCount < 1 ) 
        	{
        		this.alertScreen.state = 0;
        		this.alertScreen.showStatus(this.noSavedItemText); 		
        	}
        	else
        	{
        		// The title list is rebuilt only when the store holds more records than the list
        		// shows. Otherwise the existing list is reused without reloading.
        		if (recordCount > this.bookmarkListScreen.titleList.size())
        		{
        			this.bookmarkListScreen.reload();
        			this.display.setCurrent(this.bookmarkListScreen.titleList);
        		}
        		else
        			this.display.setCurrent(this.bookmarkListScreen.titleList);
        	}
        }     
    }
}
