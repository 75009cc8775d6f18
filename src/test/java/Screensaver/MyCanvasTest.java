/*
 * Tests the screensaver MIDlet by running it in a headless MicroEmulator host and driving its
 * canvas directly. Before each test, start fetches the canvas the host is showing and resets
 * MyCanvas's static settings, because those statics carry over between tests. The tests send key
 * codes through press and then read the statics, or paint a frame into an off-screen image and
 * measure pixels with count and reach. Pixel positions assume a 176x220 screen centred at
 * (88,110).
 */
package Screensaver;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MyCanvasTest
{
   // count, MaxArcSize, redMode, greenMode, blueMode, speed as they were before any test
   static final int[] FIRST = {MyCanvas.count, MyCanvas.MaxArcSize, MyCanvas.redMode, MyCanvas.greenMode, MyCanvas.blueMode, MyCanvas.speed};
   /**
    * Null only before the first test, so the host is launched once and later tests reuse it.
    */
   static MyCanvas canvas;

   // Starts the MIDlet in the headless host once, then holds the spiral with the first settings.
   @Before
   public void start() throws Exception
   {
      if (canvas == null)
         org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "Screensaver.Manifest"});
      // Passing null accepts any MyCanvas, including a new one shown after a restart.
      canvas = shown(null);
      MyCanvas.count = FIRST[0];
      MyCanvas.MaxArcSize = FIRST[1];
      MyCanvas.redMode = FIRST[2];
      MyCanvas.greenMode = FIRST[3];
      MyCanvas.blueMode = FIRST[4];
      // Speed is reset to 0, not to its first value of 1, so the speed and angle tests count from
      // zero.
      MyCanvas.speed = 0;
      MyCanvas.showValues = MyCanvas.transform = false;
   }

   // The MyCanvas that the host shows, once it is not old.
   static MyCanvas shown(MyCanvas old) throws InterruptedException
   {
      // Polls up to 200 times, 50 ms apart, which gives about 10 seconds before failing.
      for (int i = 0; i < 200; i++, Thread.sleep(50))
         if (MIDletBridge.getCurrentMIDlet() != null)
         {
            Object c = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            if (c instanceof MyCanvas && c != old)
               return (MyCanvas) c;
         }
      throw new AssertionError("no new MyCanvas shown");
   }

   // One frame on the headless host's 176x220 screen, as 0xRRGGBB pixels.
   static int[] frame(MyCanvas c)
   {
      Image image = Image.createImage(176, 220);
      c.paint(image.getGraphics());
      int[] rgb = new int[176 * 220];
      image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
      for (int i = 0; i < rgb.length; i++)
         rgb[i] &= 0xffffff;
      return rgb;
   }

   // The farthest lit pixel from the centre.
   static double reach(int[] rgb)
   {
      double far = 0;
      for (int i = 0; i < rgb.length; i++)
         if (rgb[i] != 0)
            far = Math.max(far, Math.hypot(i % 176 - 88, i / 176 - 110));
      return far;
   }

   /**
    * Counts pixels whose masked bits equal value; for example, mask 0xffffff with value 0 counts
    * black pixels.
    */
   static int count(int[] rgb, int mask, int value)
   {
      int n = 0;
      for (int p : rgb)
         if ((p & mask) == value)
            n++;
      return n;
   }

   static void press(int keyCode, int times)
   {
      for (int i = 0; i < times; i++)
         canvas.keyPressed(keyCode);
   }

   @Test
   public void startShowsFadingGreenSpiral()
   {
      assertArrayEquals(new int[] {300, 15, 0, 1, 0, 1}, FIRST);
      int[] rgb = frame(canvas);
      assertEquals(176, canvas.getWidth());
      // A radius of 81 is 7 pixels inside half the 176-pixel width.
      assertEquals(88 - 7, canvas.maxRadius, 0);
      assertEquals(0, rgb[0] | rgb[175] | rgb[rgb.length - 1]);
      assertTrue(rgb[110 * 176 + 88] >= 0xe000);
      // Masking off green and matching 0 on every pixel means no red or blue appears anywhere.
      assertEquals(rgb.length, count(rgb, 0xff00ff, 0));
      double reach = reach(rgb);
      assertTrue(reach > 78 && reach <= canvas.maxRadius + 2);
   }

   @Test
   public void angleTurnsBySpeed() throws Exception
   {
      MyCanvas fresh = new MyCanvas();
      MyCanvas.speed = 3;
      frame(fresh);
      // One paint at speed 3 moves the angle from 180 by 3/100000.
      assertEquals(180 + 3f / 100000, fresh.angle, 0);
      for (int speed = -10; speed <= 10; speed += 10)
      {
         MyCanvas.speed = speed;
         // This wait lets the new speed take effect before the first angle reading.
         Thread.sleep(100);
         float before = canvas.angle;
         Thread.sleep(300);
         // The test itself never paints the shown canvas here, yet its angle moves in the
         // direction of the speed's sign.
         assertEquals(Math.signum(speed), Math.signum(canvas.angle - before), 0);
      }
   }

   @Test
   public void colourKeysCycleModes()
   {
      press(Canvas.KEY_NUM1, 2);
      press(Canvas.KEY_NUM2, 1);
      press(Canvas.KEY_NUM3, 3);
      // The modes go 0+2, 1+1 and 0+3.
      assertArrayEquals(new int[] {2, 2, 3}, new int[] {MyCanvas.redMode, MyCanvas.greenMode, MyCanvas.blueMode});
      int[] rgb = frame(canvas);
      assertEquals(0xff, rgb[110 * 176 + 88] & 0xe0e0ff);
      assertTrue(count(rgb, 0xf0f000, 0xf0f000) > 0);
      press(Canvas.KEY_NUM1, 2);
      press(Canvas.KEY_NUM2, 2);
      // Two more presses take red and green from 2 back to 0.
      assertArrayEquals(new int[] {0, 0}, new int[] {MyCanvas.redMode, MyCanvas.greenMode});
      assertEquals(176 * 220, count(frame(canvas), 0xffff00, 0));
   }

   @Test
   public void speedKeysStepWithinRange()
   {
      press(-1, 1);
      press(1, 1);
      // Key codes -1 and 1 each lower the speed by one, so 0 becomes -2; -2 and 2 each raise it,
      // so -2 becomes 1.
      assertEquals(-2, MyCanvas.speed);
      press(-2, 1);
      press(2, 2);
      assertEquals(1, MyCanvas.speed);
      press(2, 30);
      assertEquals(10, MyCanvas.speed);
      press(-1, 30);
      assertEquals(-10, MyCanvas.speed);
   }

   @Test
   public void arcsNumKeysStepByFiveWithinRange()
   {
      press(-3, 1);
      press(3, 1);
      // Key codes -3 and 3 each lower the count by 5, and -4 and 4 raise it by 5, giving 300 → 290
      // → 305.
      assertEquals(290, MyCanvas.count);
      press(-4, 1);
      press(4, 2);
      assertEquals(305, MyCanvas.count);
      press(4, 200);
      assertEquals(1000, MyCanvas.count);
      press(3, 200);
      assertEquals(50, MyCanvas.count);
   }

   @Test
   public void arcSizeKeysGrowArcsWithinRange()
   {
      int small = count(frame(canvas), 0xffffff, 0);
      press(Canvas.KEY_NUM6, 2);
      press(Canvas.KEY_NUM4, 1);
      // The value goes 15+2-1 = 16; 41 more presses would reach 57, but it stops at 50, and 40
      // presses down stop at 15.
      assertEquals(16, MyCanvas.MaxArcSize);
      press(Canvas.KEY_NUM6, 41);
      assertEquals(50, MyCanvas.MaxArcSize);
      // Larger arcs cover more of the screen, leaving at least 5000 fewer black pixels.
      assertTrue(count(frame(canvas), 0xffffff, 0) < small - 5000);
      press(Canvas.KEY_NUM4, 40);
      assertEquals(15, MyCanvas.MaxArcSize);
   }

   @Test
   public void transformKeyPutsLargeArcsAtRim()
   {
      MyCanvas.MaxArcSize = 50;
      press(-6, 1);
      assertTrue(MyCanvas.transform);
      // The result must reach more than 96 pixels from the centre, past the radius of 81 plus 15.
      assertTrue(reach(frame(canvas)) > canvas.maxRadius + 15);
      press(6, 1);
      assertFalse(MyCanvas.transform);
   }

   @Test
   public void selectKeyTogglesYellowValues()
   {
      assertEquals(0, count(frame(canvas), 0xffffff, 0xffff00));
      press(-5, 1);
      assertTrue(count(frame(canvas), 0xffffff, 0xffff00) > 100);
      press(5, 1);
      assertFalse(MyCanvas.showValues);
   }

   @Test
   public void startAgainShowsNewCanvasWithSettingsKept() throws Exception
   {
      MyCanvas.count = 100;
      MIDletBridge.getMIDletAccess().pauseApp();
      MIDletBridge.getMIDletAccess().startApp();
      MyCanvas again = shown(canvas);
      assertEquals(180, again.angle, 0);
      // The count survives the restart because it is a static field.
      assertEquals(100, MyCanvas.count);
   }
}
