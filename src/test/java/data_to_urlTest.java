/*
 * Runs data_to_url under JUnit without a browser or window, using a dynamic proxy as both its stub
 * and its context. Each test writes stats.txt into a fresh temporary folder that the proxy reports
 * as the document base, then calls init and start through lance. peindre captures the strings
 * paint draws through DebugGraphics logging, and mouseDown is called at fixed points to press the
 * controls. Results are read from the applet's fields and from the static table.agenda, and fin
 * stops the applet after each test.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.DebugGraphics;
import com.sun.net.httpserver.HttpServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

// Drives data_to_url as its host does: stub and context, init, start, paint, mouseDown, stop.
public class data_to_urlTest
{
   /**
    * The limits test expects this line to be accepted as the 30th non-blank line and loaded under
    * its part before the last comma.
    */
   static final String ENTETE="Sample Directory Listing,www.directory.example";
   @Rule public TemporaryFolder dossier=new TemporaryFolder();
   Map<String,String> params=new HashMap<>();
   /**
    * Each showDocument call is recorded as "url target", so a test can check both the address and
    * the frame.
    */
   List<String> montres=new ArrayList<>();
   data_to_url a=new data_to_url();

   void ecrire(String... lignes) throws IOException {
      Files.write(new File(dossier.getRoot(),"stats.txt").toPath(),Arrays.asList(lignes));
   }

   void lance(String... lignes) throws IOException {
      ecrire(lignes);
      // One proxy implements both interfaces, so getAppletContext returns the proxy itself;
      // getParameter yields null for absent names, and every method outside the switch,
      // showDocument included, returns null.
      a.setStub((AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(),
         new Class[]{AppletStub.class,AppletContext.class},(hote,m,args)->{
            switch (m.getName()){
               case "getParameter": return params.get(args[0]);
               case "getDocumentBase": return dossier.getRoot().toURI().toURL();
               case "getAppletContext": return hote;
               case "showDocument": montres.add(args[0]+" "+args[1]);
            }
            return null;
         }));
      a.init();
      a.start();
   }

   // Paints onto an offscreen image; gives the rows of the list, "..." included, sorted.
   List<String> peindre(){
      ByteArrayOutputStream trace=new ByteArrayOutputStream();
      DebugGraphics.setLogStream(new PrintStream(trace,true));
      // With LOG_OPTION each drawString is written to the static log stream with its text and
      // point; the regex keeps only strings drawn at x=80, which the tests treat as the list
      // column.
      DebugGraphics g=new DebugGraphics(new BufferedImage(360,300,BufferedImage.TYPE_INT_RGB).getGraphics());
      g.setDebugOptions(DebugGraphics.LOG_OPTION);
      a.paint(g);
      List<String> lignes=new ArrayList<>();
      Matcher m=Pattern.compile("\"(.*)\" at: java.awt.Point\\[x=80,").matcher(trace.toString());
      while (m.find()) lignes.add(m.group(1));
      // Sorting makes comparisons independent of drawing order.
      Collections.sort(lignes);
      return lignes;
   }

   // Types into the field, then waits for the polling thread to take it.
   void taper(String s) throws InterruptedException {
      a.texte.setText(s);
      // Polls up to 40 times at 50 ms, about two seconds, until the polling thread has copied the
      // trimmed text into lettres.
      for (int i=0; i<40 && !s.trim().equals(a.lettres); i++) Thread.sleep(50);
      assertEquals(s.trim(),a.lettres);
   }

   List<String> noms(String debut,int n){
      List<String> l=new ArrayList<>();
      // Numbering starts at 10 so every suffix has two digits and sorted order matches numeric
      // order; noms("A",2) gives "A10,A10.example" and "A11,A11.example".
      for (int i=10; i<10+n; i++) l.add(debut+i+","+debut+i+".example");
      return l;
   }

   @After public void fin(){ a.stop(); }

   @Test public void demarre_avec_ses_parametres_et_liste_les_noms_en_A() throws IOException {
      params.put("bgcolor","ff0000");
      params.put("buttontext","Go");
      lance("Anne,anne.example","Bob,bob.example","alain,alain.example");
      assertEquals(Color.red,a.getBackground());
      assertEquals(new Color(234,234,255),a.butcolor);
      assertEquals("Go",a.buttontext);
      assertEquals("  Next",a.texte_down);
      assertEquals("_parent",a.frame);
      assertTrue(a.thread.isAlive());
      // Bob is left out, and the A match ignores case; uppercase sorts first, so "Anne" comes
      // before "alain".
      assertEquals(Arrays.asList("Anne","alain"),peindre());
   }

   @Test public void charge_chaque_ligne_coupee_a_la_derniere_virgule() throws IOException {
      lance("Martin, Anne,anne.example/page","Martin, Anne,autre.example","Alain,alain.example");
      // The name is cut at the last comma, so it keeps its own comma, and the second "Martin,
      // Anne" is stored with suffix 1.
      assertEquals(new HashSet<>(Arrays.asList("Martin, Anne","Martin, Anne1","Alain")),table.agenda.keySet());
      assertEquals("anne.example/page",((personne)table.agenda.get("Martin, Anne")).adresse);
      assertEquals("autre.example",((personne)table.agenda.get("Martin, Anne1")).adresse);
   }

   @Test public void lecture_lignes_vides_fin_et_limites() throws IOException {
      // a line with no comma, or with it first or last, is skipped; a short one is read
      lance("","Anne,anne.example","Bob",",x","x,","A,b","","@FIN","Alain,alain.example");
      // Alain is not loaded because it comes after the @FIN line.
      assertEquals(new HashSet<>(Arrays.asList("Anne","A")),table.agenda.keySet());
      // 35 lines of the file at most, blank ones counted, once the 30th non-blank one is the header
      List<String> l=new ArrayList<>(Arrays.asList("",""));
      l.addAll(noms("A",29));
      l.add(ENTETE);
      l.addAll(noms("B",5));
      // Stop before rewriting the file so that start reloads from it.
      a.stop();
      ecrire(l.toArray(new String[0]));
      a.start();
      // 2 blank + 29 names + header + 3 B names fill the 35 lines, giving 29 + 1 + 3 = 33 entries.
      assertEquals(33,table.agenda.size());
      assertTrue(table.agenda.containsKey("Sample Directory Listing"));
      // any other 30th non-blank line ends the reading before it
      a.stop();
      ecrire(noms("A",31).toArray(new String[0]));
      a.start();
      // With 31 names and no header, A39 is the 30th non-blank line, so only A10 to A38 are read.
      assertEquals(29,table.agenda.size());
   }

   @Test public void lit_une_liste_http() throws IOException {
      // Port 0 lets the system choose a free port on loopback.
      HttpServer serveur=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
      serveur.createContext("/liste.txt",e->{
         byte[] b="Anne,anne.example\nAlain,alain.example\n".getBytes();
         e.sendResponseHeaders(200,b.length);
         e.getResponseBody().write(b);
         e.close();
      });
      serveur.start();
      try {
         params.put("file_name","http://127.0.0.1:"+serveur.getAddress().getPort()+"/liste.txt");
         lance("Bob,bob.example");
         // The file_name parameter replaces stats.txt, so Bob from the local file is absent.
         assertEquals(Arrays.asList("Alain","Anne"),peindre());
      } finally { serveur.stop(0); }
   }

   @Test public void la_recherche_suit_le_champ() throws Exception {
      lance("Anne,anne.example","Bob,bob.example","bernard,bernard.example");
      a.compteur=1;
      // Starting a new search is expected to reset the page counter to 0, and " b " is matched
      // once trimmed.
      taper(" b ");
      assertEquals(0,a.compteur);
      assertEquals(Arrays.asList("Bob","bernard"),peindre());
      // only the case changes: the page stays
      a.compteur=1;
      a.texte.setText("B");
      // Allows the polling thread time to see the change before checking that the page was kept.
      Thread.sleep(1200);
      assertEquals(1,a.compteur);
   }

   @Test public void next_puis_back() throws IOException {
      lance(noms("A",12).toArray(new String[0]));
      List<String> page1=peindre();
      assertEquals(12,page1.size());
      assertEquals("...",page1.get(1));
      // Next is at y=250 and Back at y=230; twelve names make one page of ten plus a second page
      // of two.
      a.mouseDown(null,300,250);
      List<String> page2=peindre();
      assertEquals(2,page2.size());
      // On page 1 the two rows that sort first are not names, the second being "...", so the ten
      // rows after them are names.
      Set<String> tous=new HashSet<>(page1.subList(2,12));
      tous.addAll(page2);
      assertEquals(12,tous.size());
      a.mouseDown(null,300,230);
      assertEquals(page1,peindre());
   }

   @Test public void pas_de_page_avant_la_premiere_ni_apres_la_derniere() throws IOException {
      lance(noms("A",11).toArray(new String[0]));
      List<String> page1=peindre();
      // Back on the first page and Next on the last leave the listing unchanged.
      a.mouseDown(null,300,230);
      assertEquals(page1,peindre());
      a.mouseDown(null,300,250);
      List<String> page2=peindre();
      a.mouseDown(null,300,250);
      assertEquals(page2,peindre());
      // Reach on a page of one row opens that row
      a.mouseDown(null,300,15);
      assertEquals(Arrays.asList("http://"+page2.get(0)+".example _parent"),montres);
   }

   @Test public void reach_montre_l_adresse_du_seul_nom() throws Exception {
      params.put("frame","principal");
      lance("Anne,anne.example/page","Alain,alain.example");
      taper("an");
      assertEquals(Arrays.asList("Anne"),peindre());
      a.mouseDown(null,300,15);
      assertEquals(Arrays.asList("http://anne.example/page principal"),montres);
      // After Reach the field is expected to hold the full name.
      assertEquals("Anne",a.texte.getText());
   }

   @Test public void reach_ne_fait_rien_avec_plusieurs_noms() throws IOException {
      lance("Anne,anne.example","Alain,alain.example");
      peindre();
      // Two names match, so Reach shows nothing.
      a.mouseDown(null,300,15);
      assertTrue(montres.isEmpty());
   }

   @Test public void stop_vide_et_start_recharge() throws Exception {
      lance("Anne,anne.example","Alain,alain.example");
      // The thread is captured before stop, because it is then joined for up to two seconds and
      // checked as dead.
      Thread t=a.thread;
      a.stop();
      t.join(2000);
      assertFalse(t.isAlive());
      assertTrue(table.agenda.isEmpty());
      a.start();
      assertEquals(2,table.agenda.size());
      assertEquals(Arrays.asList("Alain","Anne"),peindre());
   }
}
