/*
 * Paints concentric circles around the center of one node's realizer, on top of the base
 * background. Radii come from a list of Double values. When both colors are set, the circles are
 * filled with colors blended from the inner to the outer color; otherwise they are only outlined.
 * Without a node, or when the node's i() is null, only the base background is painted.
 */
package y.view;

import graph.view.NodeRealizer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public class sc extends BackgroundRenderer {
   y.b.z node;
   Vector radii;
   Color innerColor;
   Color outerColor;
   Color r;

   public sc(u view) {
      this(view, Color.white);
   }

   public sc(u view, Color color) {
      super(view);
      this.setColor(color);
      this.radii = new Vector(10);
   }

   public void addRadius(double radius) {
      this.radii.add(new Double(radius));
   }

   /**
    * Replaces the list by reference. paint casts every element to Double.
    */
   public void setRadii(Vector radii) {
      this.radii = radii;
   }

   /**
    * Adds count + 1 radii that are multiples of step. For example, count 3 and step 50 gives 50,
    * 100, 150 and 200.
    */
   public void addRadii(int count, int step) {
      int flag = NodeRealizer.j;

      for(int i = 0; i <= count; ++i) {
         this.addRadius((i + 1) * step);
         if(flag != 0) {
            break;
         }
      }

   }

   public void setColors(Color innerColor, Color outerColor) {
      this.innerColor = innerColor;
      this.outerColor = outerColor;
   }

   public void setNode(y.b.z node) {
      this.node = node;
   }

   public void paint(Graphics2D g, int left, int top, int width, int height) {
      int flag = NodeRealizer.j;
      super.paint(g, left, top, width, height);
      if(this.node != null && this.node.i() != null) {
         g.setColor(Color.black);
         NodeRealizer realizer = view.b().hb(this.node);
         int centerX = (int)realizer.n();
         int centerY = (int)realizer.o();
         // With an empty list, it outlines default rings of diameter 100 to 900 in steps of 100,
         // then returns at 1000.
         if(this.radii.size() == 0) {
            int diameter = 100;

            do {
               if(diameter >= 1000) {
                  return;
               }

               g.drawOval(centerX - diameter / 2, centerY - diameter / 2, diameter, diameter);
               diameter += 100;
            } while(flag == 0);
         }

         // Paints from the outermost circle inwards, blending between the two colors when both are set.
         for(int index = this.radii.size() - 1; index >= 0; --index) {
            int radius = (int)((Double)this.radii.get(index)).doubleValue();
            if(this.innerColor != null && this.outerColor != null) {
               // The ratio is index / (size − 1), so index 0 gets the inner color and the last
               // index the outer color. With three radii, index 1 is an even mix. A single radius
               // uses the inner color.
               double ratio = 0.0D;
               if(this.radii.size() != 1) {
                  ratio = (double)index / (this.radii.size() - 1);
               }

               int red = (int)(ratio * this.outerColor.getRed() + (1.0D - ratio) * this.innerColor.getRed());
               int green = (int)(ratio * this.outerColor.getGreen() + (1.0D - ratio) * this.innerColor.getGreen());
               int blue = (int)(ratio * this.outerColor.getBlue() + (1.0D - ratio) * this.innerColor.getBlue());
               g.setColor(new Color(red, green, blue));
               // Fills rather than outlines, so a circle painted later covers the middle of every
               // circle painted before it.
               g.fillOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
               if(flag != 0) {
                  g.setColor(Color.black);
                  g.drawOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
               }
            } else {
               g.setColor(Color.black);
               g.drawOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
            }

            if(flag != 0) {
               break;
            }
         }

      }
   }
}
