import java.util.Date;

class personne  
{  String nom,prenom;
   Date datenais;
   String champ,ville,codepostal,tel;

   personne(String n, String p){
      nom=n;
      prenom=p;
   } 
}
