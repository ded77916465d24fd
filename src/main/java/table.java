/*
 * Stores entries in a static Hashtable keyed by name and gathers prefix matches or all entries
 * into a static Vector, which callers must empty after use. Listing order follows Hashtable
 * enumeration, not file order.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class table extends Hashtable 
{  public static Hashtable agenda=new Hashtable();
   public static Vector resultat=new Vector();

   public table(){}
   
   
   public static void ajout(personne lpersonne){
   	int i=0;
	// Duplicate names get numeric suffixes, so a third "Smith" is stored as "Smith2".
	String eintrag=lpersonne.nom;
	while (agenda.containsKey(eintrag)){	  i++;
	    eintrag=lpersonne.nom+String.valueOf(i);
	   }
	agenda.put(eintrag, lpersonne);
   }

   public Vector Noms(String lettre){
   	Enumeration affiche=agenda.keys();
   	personne lpersonne;
   	while (affiche.hasMoreElements()) {
   	   lpersonne = (personne) agenda.get(affiche.nextElement());
   	   // The prefix must already be upper-case, as callers pass it.
   	   if (lpersonne.nom.toUpperCase().startsWith(lettre))
   	      resultat.addElement(lpersonne);
	}
	return resultat;
   }
   
   public Vector Tous(){
   	Enumeration affiche=agenda.keys();
   	personne lpersonne;
   	while(affiche.hasMoreElements()) {
	    lpersonne = (personne) agenda.get(affiche.nextElement());
	    resultat.addElement(lpersonne);
	    }
	return resultat;
   }

   
   public static void vider(){
     agenda.clear();
   }
}
