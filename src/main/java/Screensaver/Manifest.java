/*
 * Starts the screensaver by showing a full-screen spiral canvas; pausing and destroying need no
 * cleanup.
 */
package Screensaver;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Manifest
   extends MIDlet
{

   public void startApp()
   {
      Display.getDisplay(this).setCurrent(new MyCanvas());
   }

   protected void pauseApp()
   {
   }

   protected void destroyApp(boolean unconditional)
   {
   }
}
