/*
 * Paints a label that may be rotated. The label's bounds give an origin, a size and a direction
 * vector, which are turned into an affine transform so the label can paint itself in local
 * coordinates. The box painting fills, frames and then marks selection through overridable hooks,
 * and restores the graphics color, paint and stroke afterwards. createFlippedPainter wraps another
 * painter so its boxes are mirrored and the flipped transform is used.
 */
package y.view;

import graph.view.NodeRealizer;
import graph.view.YLabel;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public abstract class se implements YLabel.Painter {
   /**
    * The thin stroke draws frames and the inner white selection line. The thick stroke draws the
    * outer black selection halo. Both use square caps, miter joins and a miter limit of 1.6.
    */
   final BasicStroke thinStroke = createStroke(1);
   final BasicStroke thickStroke = createStroke(3);
   boolean flipped;

   public boolean isFlipped() {
      return this.flipped;
   }

   public void setFlipped(boolean value) {
      this.flipped = value;
   }

   public void b(YLabel label, Graphics2D g) {
      int flag = NodeRealizer.j;
      if(label.visible) {
         y.j.m bounds = label.u();
         // A wd() of exactly −1 means upright: the box is painted directly with top = ce() − xd().
         // For example, ce 50 and xd 20 give top 30.
         if(bounds.wd() == -1.0D) {
            double height = bounds.xd();
            double top = bounds.ce() - height;
            double left = bounds.yd();
            double width = bounds.ae();
            label.d(g, left, top, width, height);
            if(flag == 0) {
               return;
            }
         }

         double width = bounds.ae();
         double height = bounds.xd();
         double directionX = bounds.fe();
         double directionY = bounds.wd();
         // Transforms go onto a copy so the caller's Graphics2D is unchanged. The copy is disposed
         // after painting.
         Graphics2D rotated = (Graphics2D)g.create();
         // With isFlipped() set and a positive wd(), the origin is offset by the width along the direction
         // instead of by the height.
         if(this.isFlipped() && directionY > 0.0D) {
            AffineTransform transform = new AffineTransform(directionY, -directionX, directionX, directionY, bounds.yd() - directionY * width, bounds.ce() + directionX * width);
            rotated.transform(transform);
            if(flag == 0) {
               label.d(rotated, 0.0D, 0.0D, width, height);
               rotated.dispose();
               return;
            }
         }

         // Maps the local box (0, 0, width, height) onto the rotated bounds. For the upright
         // direction fe = 0 and wd = −1, this becomes a plain translation to (yd, ce − height),
         // which matches the branch above.
         rotated.transform(new AffineTransform(-directionY, directionX, -directionX, -directionY, bounds.yd() + directionX * height, bounds.ce() + directionY * height));
         label.d(rotated, 0.0D, 0.0D, width, height);
         rotated.dispose();
      }

   }

   public void b(YLabel label, Graphics2D g, double boxX, double boxY, double boxWidth, double boxHeight) {
      // The hooks below change the stroke, paint and color, so all three are saved here and
      // restored at the end.
      Color color = g.getColor();
      Paint paint = g.getPaint();
      Stroke stroke = g.getStroke();
      // Fills only when a hook installed a non-null paint. A null fill color disables filling.
      if(this.installFillPaint(label, g)) {
         // Shared rectangle from PaintScratch.current(); its frame is reset before every use.
         Rectangle2D.Double frame = PaintScratch.current().rect;
         frame.setFrame(boxX, boxY, boxWidth, boxHeight);
         g.fill(frame);
      }

      if(this.installFramePaint(label, g)) {
         Rectangle2D.Double frame = PaintScratch.current().rect;
         frame.setFrame(boxX, boxY, boxWidth, boxHeight);
         g.draw(frame);
      }

      this.paintSelection(label, g, boxX, boxY, boxWidth, boxHeight);
      g.setStroke(stroke);
      g.setPaint(paint);
      g.setColor(color);
   }

   protected void paintSelection(YLabel label, Graphics2D g, double boxX, double boxY, double boxWidth, double boxHeight) {
      boolean selected = isSelectedPass(label, g);
      if(selected) {
         Rectangle2D.Double frame = PaintScratch.current().rect;
         // The halo sits 2 units outside the box. A 3-wide black stroke is drawn first and a
         // 1-wide white stroke on top of it.
         frame.setFrame(boxX - 2.0D, boxY - 2.0D, boxWidth + 4.0D, boxHeight + 4.0D);
         g.setColor(Color.BLACK);
         g.setStroke(this.thickStroke);
         g.draw(frame);
         g.setStroke(this.thinStroke);
         g.setColor(Color.WHITE);
         g.draw(frame);
      }

   }

   /**
    * Each hook gets the selected-pass flag so subclasses can choose different paints for selected
    * labels.
    */
   protected boolean installFillPaint(YLabel label, Graphics2D g) {
      boolean selected = isSelectedPass(label, g);
      Paint paint = this.getFillPaint(label, selected);
      if(paint != null) {
         g.setPaint(paint);
         return true;
      } else {
         return false;
      }
   }

   protected Paint getFillPaint(YLabel label, boolean selected) {
      return this.getFillColor(label, selected);
   }

   protected Color getFillColor(YLabel label, boolean selected) {
      return label.fillColor;
   }

   /**
    * The stroke is installed only when a frame paint exists, so a null frame color leaves the
    * stroke untouched.
    */
   protected boolean installFramePaint(YLabel label, Graphics2D g) {
      boolean selected = isSelectedPass(label, g);
      Paint paint = this.getFramePaint(label, selected);
      if(paint != null) {
         Stroke stroke = this.getFrameStroke(label, selected);
         g.setStroke(stroke);
         g.setPaint(paint);
         return true;
      } else {
         return false;
      }
   }

   protected Stroke getFrameStroke(YLabel label, boolean selected) {
      return this.thinStroke;
   }

   protected Paint getFramePaint(YLabel label, boolean selected) {
      return this.getFrameColor(label, selected);
   }

   protected Color getFrameColor(YLabel label, boolean selected) {
      return label.frameColor;
   }

   /**
    * For a positive wd(), the box is mirrored: x becomes bounds width minus x, y becomes −height −
    * y, and the direction is negated. Other boxes are returned unchanged.
    */
   y.j.m flipBox(YLabel label, y.j.m box) {
      y.j.m bounds = label.u();
      if(bounds.wd() > 0.0D) {
         box = new y.j.m(bounds.ae() - box.yd(), -bounds.xd() - box.ce(), box.ae(), box.xd(), -box.fe(), -box.wd());
      }

      return box;
   }

   private static BasicStroke createStroke(int width) {
      return new BasicStroke(width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.6F);
   }

   private static boolean isSelectedPass(YLabel label, Graphics2D g) {
      return YLabel.isSelectedPass(label, g);
   }

   /**
    * Delegates boxes and painting to the given painter, passing its boxes through flipBox(label, box).
    * The flipped transform is enabled on the wrapper.
    */
   public static YLabel.Painter createFlippedPainter(final YLabel.Painter painter) {
      se wrapper = new se() {
         public y.j.m b(YLabel label) {
            return this.flipBox(label, painter.b(label));
         }

         public y.j.m c(YLabel label) {
            return this.flipBox(label, painter.c(label));
         }

         public void b(YLabel label, Graphics2D g, double boxX, double boxY, double boxWidth, double boxHeight) {
            painter.b(label, g, boxX, boxY, boxWidth, boxHeight);
         }

         public void c(YLabel label, Graphics2D g, double boxX, double boxY, double boxWidth, double boxHeight) {
            painter.c(label, g, boxX, boxY, boxWidth, boxHeight);
         }
      };
      wrapper.setFlipped(true);
      return wrapper;
   }
}
