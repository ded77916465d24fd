// Stands in for the browser's applet host (appletviewer or the Java plug-in), which current JDKs lack:
// it shows the real data_to_url in a window, hands it its parameters and document base, and prints
// on standard output the address that a browser would open.
// Run: java -cp target/classes example/viewer.java [name=value ...]
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.InputStream;
import java.net.URL;
import java.util.*;

public class viewer implements AppletStub, AppletContext
{
   Map<String,String> params=new HashMap<>();

   public static void main(String[] args){
      viewer v=new viewer();
      for (String a : args)
         v.params.put(a.substring(0,a.indexOf('=')),a.substring(a.indexOf('=')+1));
      data_to_url applet=new data_to_url();
      applet.setStub(v);
      applet.init();
      applet.start();
      Frame f=new Frame("data_to_url");
      applet.setPreferredSize(new Dimension(360,300));
      f.add(applet);
      f.addWindowListener(new WindowAdapter(){
         public void windowClosing(WindowEvent e){
            applet.stop();
            applet.destroy();
            System.exit(0);
         }
      });
      f.pack();
      f.setVisible(true);
   }

   // AppletStub: the page is taken to lie beside the classes, so the default stats.txt is found there
   public boolean isActive(){return true;}
   public URL getDocumentBase(){return data_to_url.class.getProtectionDomain().getCodeSource().getLocation();}
   public URL getCodeBase(){return getDocumentBase();}
   public String getParameter(String name){return params.get(name);}
   public AppletContext getAppletContext(){return this;}
   public void appletResize(int width,int height){}

   // AppletContext: showDocument prints where a browser would go; the rest is never called
   public void showDocument(URL url,String target){System.out.println(url+" "+target);}
   public void showDocument(URL url){}
   public AudioClip getAudioClip(URL url){return null;}
   public Image getImage(URL url){return null;}
   public Applet getApplet(String name){return null;}
   public Enumeration<Applet> getApplets(){return null;}
   public void showStatus(String status){}
   public void setStream(String key,InputStream stream){}
   public InputStream getStream(String key){return null;}
   public Iterator<String> getStreamKeys(){return null;}
}
