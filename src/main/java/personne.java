/*
 * Holds one entry's display name and the address opened for it.
 */
import java.util.Date;

class personne  
{  String nom,adresse;
   Date datenais;
   String champ,ville,codepostal,tel;

   personne(String n, String p){
      nom=n;
      adresse=p;
   } 
}
