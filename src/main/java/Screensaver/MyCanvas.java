/*
 * Animates a spiral of filled circles on a black full-screen canvas and lets keys adjust it. paint
 * sizes the spiral to the shorter screen side, draws it through drawSpiral, optionally overlays
 * the settings, then calls repaint so frames follow continuously. The settings are static fields
 * shared by every canvas; keyPressed changes and clamps them, and the next frame uses them.
 */
package Screensaver;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MyCanvas
   extends Canvas
{
   public static int count = 300;
   public static int MaxArcSize = 15;
   /**
    * Angle step between consecutive circles in radians; drawSpiral advances it after each frame,
    * which makes the spiral twist.
    */
   float angle = 180;
   float maxRadius;

   public static int redMode = 0;
   public static int greenMode = 1;
   public static int blueMode = 0;

   public static boolean showValues = false;
   public static boolean transform = false;
   public static int speed = 1;

   public MyCanvas()
   {
      setFullScreenMode(true);
   }
   
   public void paint(Graphics gc)
   {      
      // The integer division happens before the float assignment: a 240-pixel shorter side gives
      // 120 - 9 = 111.
      if (getHeight() > getWidth())
         maxRadius = getWidth() / 2 - getWidth() / 25;
      else
         maxRadius = getHeight() / 2 - getHeight() / 25;

      drawSpiral(this, gc, getWidth() / 2, getHeight() / 2,redMode,greenMode,blueMode);

      // shows current values
      if (showValues)
      {
         gc.setColor(255,255,0);

         gc.drawString("Red = " + String.valueOf(redMode), 2, 12, Graphics.TOP | Graphics.LEFT);
         gc.drawString("Green = " +String.valueOf(greenMode), 2, 26, Graphics.TOP | Graphics.LEFT);
         gc.drawString("Blue = " + String.valueOf(blueMode), 2, 40, Graphics.TOP | Graphics.LEFT);

         gc.drawString("Speed = " + String.valueOf(speed), 2, 68, Graphics.TOP | Graphics.LEFT);
         gc.drawString("MaxArcSize = " + String.valueOf(MaxArcSize), 2, 82, Graphics.TOP | Graphics.LEFT);
         gc.drawString("Arcs Num = " + String.valueOf(count), 2, 96, Graphics.TOP | Graphics.LEFT);

         gc.drawString("Transform = " + String.valueOf(transform), 2, 110, Graphics.TOP | Graphics.LEFT);
      }
      // Requesting a repaint from paint keeps the animation going without a timer.
      repaint();
   }

   static void drawSpiral(MyCanvas canvas, Graphics gc, int centerX, int centerY,int colorRed,int colorGreen,int colorBlue)
   {
      // Channels restart at 0 each frame, so a channel in mode 0 stays 0 throughout.
      int r = 0, g = 0, b = 0;
      int arcSize = 0;

      gc.setColor(0);
      gc.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

      for (int i = 0; i < count; i++)
      {
         float angle = canvas.angle * i;
         // Points step outward linearly; with count 300 and maxRadius 111, point 150 lies 55.5
         // pixels from the center.
         float radius = canvas.maxRadius / count * i;
         int x = (int)(centerX + radius * Math.cos(angle));
         int y = (int)(centerY + radius * Math.sin(angle));
         // color mode: 1 fades out along the spiral, 2 fades in, 3 is full
         if (colorRed == 1)
            r = 255 * (count - 1 - i) / (count - 1);
         // With count 300, mode 2 gives point 0 the value 0 and point 299 the value 255.
         if (colorRed == 2)
            r = 255 * i / (count - 1);
         if (colorRed == 3)
            r = 255;
         if (colorGreen == 1)
            g = 255 * (count - 1 - i) / (count - 1);
         if (colorGreen == 2)
            g = 255 * i / (count - 1);
         if (colorGreen == 3)
            g = 255;
         if (colorBlue == 1)
            b = 255 * (count - 1 - i) / (count - 1);
         if (colorBlue == 2)
            b = 255 * i / (count - 1);
         if (colorBlue == 3)
            b = 255;

         gc.setColor(r, g, b);

         // Circles shrink outward unless transform is set; with MaxArcSize 15 and count 300, point
         // 0 is 15*299/299+2 = 17 pixels wide and the last is 2.
         if (!transform)
            arcSize = MaxArcSize * (count - 1 - i) / (count - 1) + 2;
         else
            arcSize = MaxArcSize * i / (count - 1) + 2;

         gc.fillArc(x - arcSize / 2, y - arcSize / 2, arcSize, arcSize, 0, 360);
      }
      // A negative speed turns the spiral the other way.
      canvas.angle += (float)(speed) / 100000;
   }

   protected void keyPressed(int keyCode)
   {                        
      if (keyCode == KEY_NUM1)
         redMode++;
      if (keyCode == KEY_NUM2)
         greenMode++;
      if (keyCode == KEY_NUM3)
         blueMode++;

      // raw device key codes, accepted with either sign
      if ((keyCode == -6) || (keyCode == 6))
         transform = !transform;

      if ((keyCode == -5) || (keyCode == 5))
         showValues = !showValues;

      if ((keyCode == 1) || (keyCode == -1))
         speed--;

      if ((keyCode == 2) || (keyCode == -2))
         speed++;

      if ((keyCode == 3) || (keyCode == -3))
         count -= 5;

      if ((keyCode == 4) || (keyCode == -4))
         count += 5;

      if (keyCode == KEY_NUM4)
         MaxArcSize--;

      if (keyCode == KEY_NUM6)
         MaxArcSize++;

      // Clamping runs after every key, keeping speed in -10..10, MaxArcSize in 15..50 and count in
      // 50..1000.
      if (speed >= 10)
         speed = 10;

      if (speed <= -10)
         speed = -10;

      if (MaxArcSize < 15)
         MaxArcSize = 15;

      if (MaxArcSize > 50)
         MaxArcSize = 50;

      if (count < 50)
         count = 50;

      if (count > 1000)
         count = 1000;

      // Color modes cycle 0 to 3, then wrap back to 0.
      if (redMode > 3)
         redMode = 0;
      if (greenMode > 3)
         greenMode = 0;
      if (blueMode > 3)
         blueMode = 0;            
   }
}
