/*
 * An applet that loads name and address pairs from a text file and lets the user browse the names
 * by a typed prefix. start reads the file into the shared table, then starts a thread that checks
 * the text field every half second and repaints when the prefix changes. paint draws the matching
 * names ten per page, along with hand-drawn Back, Next and Reach boxes. mouseDown changes the page
 * using compteur, and uses flag and ligne as left by the last paint. When a page shows exactly one
 * name, Reach opens that entry's address as an http URL in the configured frame.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

//<APPLET CODE=data_to_url.class WIDTH=200 HEIGHT=300></APPLET>

//<add PARAM NAME=bgcolor VALUE=ffffff>
//<add PARAM NAME=bg_button_color VALUE=0e6fec>
//<add PARAM NAME=buttontext VALUE="Reach">
//<add PARAM NAME=buttxtcolor VALUE=0f6fff>
//<add PARAM NAME=file_name VALUE="stats.txt">
//<add PARAM NAME=button_back VALUE="Back">
//<add PARAM NAME=button_next VALUE="Next">
//<add PARAM NAME=frame VALUE="_parent">

public class data_to_url extends Applet implements Runnable 
{
   public static String afficher="";         //Messages
   TextField texte=new TextField("A" , 30);  //Zone de l'alpha-recherche
   /**
    * table keeps its entries in static fields, so every instance sees the same list.
    */
   table T = new table();
   Thread thread;
   Runnable controle=this;
   String lettres;
   /**
    * Vertical offset of the last row paint handled; it is left at 15 when exactly one name was
    * drawn, which enables Reach.
    */
   int ligne;
   personne p;
   /**
    * compteur is the current page of ten names; compt_local counts the entries enumerated during
    * one paint.
    */
   int compteur,compt_local;
   /**
    * Left true by paint when the last entry fell past the ten visible rows, which enables Next.
    */
   boolean flag=false;
   Color butcolor;
   Color textecolor;
   String nom_fichier;
   String texte_up;
   String texte_down;
   String buttontext;
   String frame;

   public void init() 
   {
         Color colorback;
         String bg_color=getParameter("bgcolor");
         // Colours are hex RGB, so "ffffff" gives white.
         if (bg_color != null)
            colorback = new Color(Integer.parseInt(bg_color,16));
         else colorback=Color.white;

         bg_color=getParameter("bg_button_color");
         if (bg_color != null)
            butcolor=new Color(Integer.parseInt(bg_color,16));
         else butcolor=new Color(234,234,255);
         
         bg_color=getParameter("buttxtcolor");
         if (bg_color != null)
            textecolor=new Color(Integer.parseInt(bg_color,16));
         else textecolor=new Color(230,133,14);
                  
         buttontext = getParameter("buttontext");
         if (buttontext==null)
            buttontext=" Reach" ;
                  
         frame=getParameter("frame");
         if (frame==null)
            frame="_parent" ;
             
         //A modifier si on le veut  
         nom_fichier=getParameter("file_name");
         if (nom_fichier==null)
            nom_fichier="stats.txt";
         texte_up=getParameter("button_back");
         if (texte_up==null)
            texte_up="  Back" ;
         texte_down=getParameter("button_next");
         if (texte_down==null)
            texte_down="  Next";
         
         this.setBackground(colorback);
         this.add(texte);
   }
   
   public void stop() {
          thread.stop();
          // The next start rereads the file, so clearing here keeps every name from being added
          // again under a suffixed key.
          T.vider();
   }
   
   public void start() 
   {   fichier();   //Lecture du Fichier
       lettres=texte.getText();
       thread=new Thread(controle);
       thread.start();
   }
   
   public void paint(Graphics g){
      // Starting at -5 and adding 20 per row gives offsets 15, 35, … 195, so ten rows fit under
      // the 200 limit and the 11th draws "..." instead.
      ligne=-5;
      compt_local=0;
      g.setColor(Color.black);
      g.drawRoundRect(51,29,219,232,20,20);
      g.setColor(butcolor);
      g.fillRoundRect(275,242,55,16,10,10);
      g.fillRoundRect(275,222,55,16,10,10);
      g.fillRoundRect(275,7,55,16,10,10);

      g.setColor(textecolor);
      g.drawString(texte_down,285,254);
      g.drawString(texte_up,285,234);
      g.drawString(buttontext,285,19);
      g.setColor(Color.black);

      
      // A prefix lists only the names that start with it, compared in upper case; otherwise every
      // entry is listed.
      if (lettres!=""){
         Vector nom = T.Noms(lettres.toUpperCase()); 
         Enumeration e = nom.elements(); 
         while (e.hasMoreElements()){
   	     p= (personne) e.nextElement();
   	     compt_local++;
   	     // compteur is the page number, e.g. compteur=1 skips the first 10 matches and starts
   	     // drawing at the 11th.
   	     if (compt_local>compteur*10){
    	     ligne+=20;
    	     if (ligne<=200) {
    	        g.drawString(p.nom,80,45+ligne);
   	        flag=false;
    	     } 
    	     else{
               g.drawString("...",80,255);
               flag=true;
    	     }
    	 }
         } 
      }
      else
      {
	 Vector nom= T.Tous();
	 Enumeration e = nom.elements(); 
	 while (e.hasMoreElements()){
	    p= (personne) e.nextElement();
	    compt_local++;
	    if (compt_local>compteur*10){
	       ligne+=20;
	       if (ligne<=200) {
		  g.drawString(p.nom,80,45+ligne);
		  flag=false;
	       }
	       else{
		  g.drawString("...",80,255);
		  flag=true;
	       }
	    }
	 } 
      }
	// Noms and Tous append to the shared vector, so it must be emptied here or the next paint
	// would list each entry twice.
	T.resultat.removeAllElements();
   }
   
      void fichier(){
    	 DataInputStream in = null;
    	 InputStream instr = null;
    	 URL url = null;
         String s;
         String[] nom;
      	 int comp_total=0,comp_local=0;
    	 
    	 if (nom_fichier==null)
    	    return;
    	    
         try{
            if (nom_fichier.indexOf("http://")>=0)
               url = new URL(nom_fichier);
            else
               url = new URL(getDocumentBase(),nom_fichier);
         }
    	 catch (MalformedURLException e){return;}
         
    	 try{
	    instr = url.openStream();
	    in = new DataInputStream(new BufferedInputStream(instr));

	    while ((s = in.readLine()) != null){
	       // comp_total counts every line, blank ones included, while comp_local counts only
	       // non-empty ones.
	       comp_total++;
	       if (s.length() != 0){//Gestion d'un fichier type
	    		  //La ligne 30 doit porter l'en-tete attendu, sinon la lecture s'arrete
	    		  if (++comp_local==30 && !s.startsWith("Sample Directory Listing,www.directory.example"))
	    		     s="@FIN"; 	       
	    		  // A line beginning with @FIN, in any case, ends reading, and so does a 30th
	    		  // non-empty line that lacks the header.
	    		  if (!s.regionMatches(true,0,"@FIN",0,4) )
	    		  {
	    		  	// Reading stops after the first 35 physical lines.
	    		  	if (comp_total<=35) //Limiteur de fichier
	    		    {
	    	 		   nom=getNom(s);// <--- UTILITY
  			      	   // Lines where getNom finds no usable comma are skipped.
  			      	   if (nom[0]!=null) T.ajout(new personne(nom[0],nom[1]));
	    		    } 
	    		  else break;
	    		  }
	    		  else break;
	       }
	    }
         }
         catch (IOException e){} 
         finally {try {if (in!=null) in.close();} catch (IOException e){}}
    }


	//------UTILITY-------
	static String[] getNom(String s){
   	String[] t = new String[2];
   	int j=s.lastIndexOf(',');
   	if (j>0 && j<s.length()-1){
   	   t[1]=s.substring(j+1);
   	   t[0]=s.substring(0,j);
   	}
   	return t;
	}

    public void run(){
       try{
            for(;;) {
   	       // The comparison is trimmed and ignores case, so changing only case or surrounding
   	       // spaces causes no repaint.
   	       if (!texte.getText().trim().equalsIgnoreCase(lettres)){
      	    	  lettres=texte.getText().trim();
      	    	  afficher=texte.getText();
      	    	  // A new prefix always starts again at page 0.
      	    	  compteur=0;
      	    	  repaint();
                }
               Thread.sleep(500);
            }
        }
       catch (InterruptedException e){}
    }
    
 
   public boolean mouseDown(Event evt,int x,int y){
      // Next advances only if the last paint overflowed, and Back never goes below page 0.
      if(x>281 && y>242 && x<356 && y<257 && flag==true) 
         compteur++;
      if(x>281 && y>222 && x<356 && y<238 && compteur!=0) 
         compteur--;
      // Reach works only when ligne is 15, meaning a single row was drawn.
      if(x>275 && y>7 && x<330 && y<23 && ligne==15) 
         HTML();
      afficher=" x ="+x+" y ="+y;
      repaint();
   return true;
   }
      
   public boolean action(Event evt,Object arg)
   {   

    if ( evt.target instanceof Button ) 
        { Vector nom=T.Noms(lettres.toUpperCase());
          // Same single-row check as the Reach box in mouseDown.
          if (ligne==15) HTML();          
	  }
        return true;
   }     


   public void HTML()
   {
             URL url=null;
             Vector nom=T.Noms(lettres.toUpperCase());
             try {url = new URL("http://"+((personne)nom.elementAt(compteur*10)).adresse);
                  // Writing the full name into the field makes run see a new prefix and reset to
                  // page 0.
                  texte.setText(((personne)nom.elementAt(compteur*10)).nom);
                  getAppletContext().showDocument(url,frame); 
                 }
             catch (MalformedURLException e) {System.out.println("BAD URL");}
			      T.resultat.removeAllElements();
   }
}
