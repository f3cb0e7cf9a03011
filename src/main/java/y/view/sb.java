/*
 * Places an edge label on the edge path and recovers placement parameters from given label bounds.
 * A placement is an immutable _b value holding a segment index, a ratio along the path, a
 * distance, a fixed flag, a side (on edge, left or right) and an angle. To compute a box, a fresh
 * EdgeLabelPlacer is configured from a parameter plus the model's mirrored and screenSides
 * settings and then asked for the box. The reverse search runs the placer's findParameter once per
 * side and fixed combination. It keeps the parameter whose placed box deviates least from the
 * bounds and breaks near-ties by a cost.
 */
package y.view;

import app.layout.edgerouter.EdgeLabelLayout;
import app.layout.edgerouter.q_2;
import graph.view.EdgeRealizer;
import graph.view.NodeRealizer;

public class sb implements y.h.y_2, EdgeLabelModels.Model {
   public static final int START_ON_EDGE = 0;
   public static final int START_RIGHT = 1;
   public static final int START_LEFT = 2;
   public static final int END_ON_EDGE = 3;
   public static final int END_RIGHT = 4;
   public static final int END_LEFT = 5;
   public static final int MIDDLE_ON_EDGE = 6;
   public static final int MIDDLE_RIGHT = 7;
   public static final int MIDDLE_LEFT = 8;
   /**
    * Used in three ways: as the box equality tolerance, as the deviation below which a search
    * stops early, and as the margin for treating two deviations as equal.
    */
   private static final double TOLERANCE = 1.0E-4D;
   /**
    * Default label distance. It is read into the default and preset parameters, and into placer
    * setups that are forced or have no current parameter.
    */
   private double distance = 10.0D;
   private boolean mirrored;
   private double angle;
   private boolean screenSides;

   public boolean isMirrored() {
      return this.mirrored;
   }

   public void setMirrored(boolean value) {
      this.mirrored = value;
   }

   public boolean isScreenSides() {
      return this.screenSides;
   }

   public void setScreenSides(boolean value) {
      this.screenSides = value;
   }

   public double getAngle() {
      return this.angle;
   }

   public void setAngle(double value) {
      this.angle = value;
   }

   public double getDistance() {
      return this.distance;
   }

   public void setDistance(double value) {
      this.distance = value;
   }

   /**
    * Default parameter: index 0, ratio 0, not fixed, side ON_EDGE, carrying the model's current
    * distance and angle.
    */
   public Object b() {
      return new sb._b(this.getDistance(), this.getAngle());
   }

   /**
    * A new placer per call keeps one call's side, angle and distance settings from leaking into
    * another.
    */
   private static EdgeLabelPlacer createPlacer() {
      return new EdgeLabelPlacer();
   }

   /**
    * START presets use index 0 with ratio 0, END presets use index -1 with ratio 1.0, and MIDDLE
    * presets use index 0 with ratio 0.5. ON_EDGE presets are fixed with side 0, RIGHT uses side 2
    * and LEFT uses side 1. The angle and distance are copied at call time, so later setter calls
    * do not change parameters already handed out. Unknown positions fall back to the default
    * parameter.
    */
   public Object getPresetParameter(int position) {
      double angle = this.getAngle();
      double distance = this.getDistance();
      switch(position) {
      case START_ON_EDGE:
         return new sb._b(0, 0.0D, distance, true, (byte)0, angle);
      case START_RIGHT:
         return new sb._b(0, 0.0D, distance, false, (byte)2, angle);
      case START_LEFT:
         return new sb._b(0, 0.0D, distance, false, (byte)1, angle);
      case END_ON_EDGE:
         return new sb._b(-1, 1.0D, distance, true, (byte)0, angle);
      case END_RIGHT:
         return new sb._b(-1, 1.0D, distance, false, (byte)2, angle);
      case END_LEFT:
         return new sb._b(-1, 1.0D, distance, false, (byte)1, angle);
      case MIDDLE_ON_EDGE:
         return new sb._b(0, 0.5D, distance, true, (byte)0, angle);
      case MIDDLE_RIGHT:
         return new sb._b(0, 0.5D, distance, false, (byte)2, angle);
      case MIDDLE_LEFT:
         return new sb._b(0, 0.5D, distance, false, (byte)1, angle);
      default:
         return this.b();
      }
   }

   /**
    * A null parameter means the default. Any other object must be a _b, or the cast throws
    * ClassCastException.
    */
   public y.j.m b(y.j.j labelSize, q_2 edgeLayout, y.h.ub sourceLayout, y.h.ub targetLayout, Object parameter) {
      sb._b param;
      if(parameter == null) {
         param = (sb._b)this.b();
      } else {
         param = (sb._b)parameter;
      }

      EdgeLabelPlacer placer = createPlacer();
      this.b(placer, param, this.isMirrored());
      return placer.getBox(labelSize, edgeLayout, sourceLayout, targetLayout, param);
   }

   private void b(EdgeLabelPlacer placer, sb._b param, boolean mirrored) {
      this.b(placer, param.getSide(), param, mirrored);
   }

   /**
    * Takes the side separately so callers can reuse one parameter's fixed flag, angle and distance
    * while trying each side in turn.
    */
   private void b(EdgeLabelPlacer placer, byte side, sb._b param, boolean mirrored) {
      placer.setFixed(param.isFixed());
      placer.setAngle(param.getAngle());
      placer.setDistance(param.getDistance());
      placer.setMirrored(mirrored);
      placer.setScreenSides(this.isScreenSides());
      placer.setSide(side);
   }

   /**
    * When forced or without a current parameter, the placer is set up from the bounds: the given
    * fixed flag, the model distance, and the angle 2π − bounds.vd() (for example vd() = π/2 gives
    * 3π/2). It then returns. Otherwise the setup comes from the current parameter with the
    * requested side.
    */
   private void b(EdgeLabelPlacer placer, byte side, y.j.m bounds, boolean fixed, boolean force, sb._b param, boolean mirrored) {
      if(force || param == null) {
         placer.setFixed(fixed);
         placer.setAngle(6.283185307179586D - bounds.vd());
         placer.setDistance(this.getDistance());
         placer.setMirrored(mirrored);
         placer.setScreenSides(this.isScreenSides());
         placer.setSide(side);
         if(NodeRealizer.j == 0) {
            return;
         }
      }

      this.b(placer, side, param, mirrored);
   }

   /**
    * A label parameter that is not a _b is replaced by the default. One candidate is then added
    * per side, in the order on edge (0), right (2), left (1), all built from that same parameter.
    */
   public y.b.cb b(EdgeLabelLayout labelLayout, q_2 edgeLayout, y.h.ub sourceLayout, y.h.ub targetLayout) {
      Object parameter = labelLayout.zb();
      sb._b param;
      if(parameter instanceof sb._b) {
         param = (sb._b)parameter;
         if(NodeRealizer.j != 0) {
            param = (sb._b)this.b();
         }
      } else {
         param = (sb._b)this.b();
      }

      y.b.cb candidates = new y.b.cb();
      EdgeLabelPlacer placer = createPlacer();
      this.b(placer, (byte)0, param, this.isMirrored());
      candidates.b(placer.createCandidate(labelLayout, edgeLayout, sourceLayout, targetLayout, param));
      this.b(placer, (byte)2, param, this.isMirrored());
      candidates.b(placer.createCandidate(labelLayout, edgeLayout, sourceLayout, targetLayout, param));
      this.b(placer, (byte)1, param, this.isMirrored());
      candidates.b(placer.createCandidate(labelLayout, edgeLayout, sourceLayout, targetLayout, param));
      return candidates;
   }

   /**
    * Rejects bounds with any NaN value, then searches without a current parameter in mode 0.
    * Passing true sends mirroring to findParameter rather than to the placer setup.
    */
   public Object b(y.j.m bounds, q_2 edgeLayout, y.h.ub sourceLayout, y.h.ub targetLayout) {
      if(hasNaN(bounds)) {
         throw new IllegalArgumentException(new StringBuffer().append("Invalid label bounds: ").append(bounds).toString());
      } else {
         return this.b(bounds, edgeLayout, sourceLayout, targetLayout, null, (byte)0, true);
      }
   }

   /**
    * Same search as the method above, but with false: mirroring goes to the placer setup and not
    * to findParameter.
    */
   public Object c(y.j.m bounds, q_2 edgeLayout, y.h.ub sourceLayout, y.h.ub targetLayout) {
      if(hasNaN(bounds)) {
         throw new IllegalArgumentException(new StringBuffer().append("Invalid label bounds: ").append(bounds).toString());
      } else {
         return this.b(bounds, edgeLayout, sourceLayout, targetLayout, null, (byte)0, false);
      }
   }

   public EdgeLabelModels.ParameterHandler createParameterHandler() {
      return new EdgeLabelParameterHandler(this);
   }

   /**
    * A parameter of another type becomes an IllegalArgumentException. A null parameter passes the
    * cast and fails on the getAngle call.
    */
   public static double getAngle(Object parameter) {
      try {
         return ((sb._b)parameter).getAngle();
      } catch (ClassCastException e) {
         throw new IllegalArgumentException("Invalid model parameter type.");
      }
   }

   // Tries the placement sides in turn and keeps the parameter whose placement lies closest to the given bounds.
   private sb._b b(y.j.m bounds, q_2 edgeLayout, y.h.ub sourceLayout, y.h.ub targetLayout, sb._b current, byte mode, boolean best) {
      // At most one of these flags is true. When the model is not mirrored, both are false.
      boolean mirrorCurrent = !best && this.isMirrored();
      boolean mirrorCandidates = best && this.isMirrored();
      boolean onPath = touchesPath(bounds, edgeLayout, sourceLayout, targetLayout);
      sb._b result = current;
      EdgeLabelPlacer placer = createPlacer();
      double deviation;
      double cost;
      // Without a current parameter the deviation starts at MAX_VALUE and result is null, so the
      // first candidate is always accepted.
      if(current == null) {
         deviation = Double.MAX_VALUE;
         cost = Double.MAX_VALUE;
         if(NodeRealizer.j != 0) {
            this.b(placer, result, mirrorCurrent);
            deviation = this.b(placer, result, bounds, edgeLayout, sourceLayout, targetLayout);
            cost = b(result);
         }
      } else {
         this.b(placer, result, mirrorCurrent);
         deviation = this.b(placer, result, bounds, edgeLayout, sourceLayout, targetLayout);
         cost = b(result);
      }

      // Mode 2 forces every placer setup to be derived from the bounds, even when a current
      // parameter exists. It also enables the fixed-side stage for bounds on the path.
      boolean force = 2 == mode;
      sb._b candidate;
      double candidateDeviation;
      // Stage one tries the on-edge side, not fixed, and only runs when the bounds touch the path.
      if(onPath) {
         this.b(placer, (byte)0, bounds, false, force, current, mirrorCurrent);
         candidate = placer.findParameter(bounds, edgeLayout, sourceLayout, targetLayout, current, mode, mirrorCandidates);
         candidateDeviation = this.b(placer, candidate, bounds, edgeLayout, sourceLayout, targetLayout);
         if(b(candidate, candidateDeviation, result, deviation, cost)) {
            result = candidate;
            deviation = candidateDeviation;
            cost = b(candidate);
         }

         // Stops early only on a near-exact match whose ratio lies within [0, 1]. A deviation of 0
         // with ratio 1.2 still goes on to the other sides.
         if(deviation < TOLERANCE && result.getRatio() >= 0.0D && result.getRatio() <= 1.0D) {
            return result;
         }
      }

      // Stage two tries left and then right, not fixed. It runs when there is no current parameter
      // and the bounds are off the path, or when the current parameter is not fixed.
      if(current == null && !onPath || current != null && !current.isFixed()) {
         this.b(placer, (byte)1, bounds, false, force, current, mirrorCurrent);
         candidate = placer.findParameter(bounds, edgeLayout, sourceLayout, targetLayout, current, mode, mirrorCandidates);
         candidateDeviation = this.b(placer, candidate, bounds, edgeLayout, sourceLayout, targetLayout);
         if(b(candidate, candidateDeviation, result, deviation, cost)) {
            result = candidate;
            deviation = candidateDeviation;
            cost = b(candidate);
         }

         this.b(placer, (byte)2, bounds, false, force, current, mirrorCurrent);
         candidate = placer.findParameter(bounds, edgeLayout, sourceLayout, targetLayout, current, mode, mirrorCandidates);
         candidateDeviation = this.b(placer, candidate, bounds, edgeLayout, sourceLayout, targetLayout);
         if(b(candidate, candidateDeviation, result, deviation, cost)) {
            result = candidate;
            deviation = candidateDeviation;
            cost = b(candidate);
         }

         if(deviation < TOLERANCE && result.getRatio() >= 0.0D && result.getRatio() <= 1.0D) {
            return result;
         }
      }

      // Stage three tries left and then right as fixed. It runs without a current parameter, with
      // a fixed current parameter, or for bounds on the path in forced mode.
      if(current == null || current.isFixed() || onPath && force) {
         this.b(placer, (byte)1, bounds, true, force, current, mirrorCurrent);
         candidate = placer.findParameter(bounds, edgeLayout, sourceLayout, targetLayout, current, mode, mirrorCandidates);
         candidateDeviation = this.b(placer, candidate, bounds, edgeLayout, sourceLayout, targetLayout);
         if(b(candidate, candidateDeviation, result, deviation, cost)) {
            result = candidate;
            deviation = candidateDeviation;
            cost = b(candidate);
         }

         this.b(placer, (byte)2, bounds, true, force, current, mirrorCurrent);
         candidate = placer.findParameter(bounds, edgeLayout, sourceLayout, targetLayout, current, mode, mirrorCandidates);
         candidateDeviation = this.b(placer, candidate, bounds, edgeLayout, sourceLayout, targetLayout);
         if(b(candidate, candidateDeviation, result, deviation, cost)) {
            result = candidate;
            deviation = candidateDeviation;
         }

         if(deviation < TOLERANCE && result.getRatio() >= 0.0D && result.getRatio() <= 1.0D) {
            return result;
         }
      }

      if(result == null) {
         return (sb._b)this.b();
      } else {
         // When the search ends on the unchanged current parameter, it is rebuilt by findParameter
         // in mode 1 using the current parameter's own placer setup.
         if(current != null && result.equals(current)) {
            this.b(placer, current, mirrorCurrent);
            result = placer.findParameter(bounds, edgeLayout, sourceLayout, targetLayout, current, (byte)1, mirrorCandidates);
         }

         return result;
      }
   }

   /**
    * Places a box of the bounds' size with the parameter. Boxes equal within TOLERANCE give
    * deviation 0; otherwise the result is y.j.n.e applied to the ge() points of both boxes.
    */
   private double b(EdgeLabelPlacer placer, sb._b param, y.j.m bounds, q_2 edgeLayout, y.h.ub sourceLayout, y.h.ub targetLayout) {
      y.j.m placed = placer.getBox(bounds.be(), edgeLayout, sourceLayout, targetLayout, param);
      return y.j.m.b(bounds, placed, TOLERANCE)?0.0D:y.j.n.e(bounds.ge(), placed.ge());
   }

   /**
    * On-edge cost is |ratio|; side cost adds |distance|. For example, ratio 0.5 costs 0.5 on the
    * edge but 10.5 at distance 10, so on-edge placements win near-ties.
    */
   private static double b(sb._b param) {
      return param.getSide() == 0?Math.abs(param.getRatio()):Math.abs(param.getDistance()) + Math.abs(param.getRatio());
   }

   /**
    * Accepts when there is no best yet, when the candidate is better by more than TOLERANCE, or
    * when it is not worse by TOLERANCE or more and costs less. For example, best 2.0 at cost 10.5
    * loses to a candidate at 2.00005 with cost 0.5.
    */
   private static boolean b(sb._b candidate, double candidateDeviation, sb._b best, double bestDeviation, double bestCost) {
      return best == null || candidateDeviation + TOLERANCE < bestDeviation || bestDeviation + TOLERANCE > candidateDeviation && b(candidate) < bestCost;
   }

   // Tells whether the bounds touch any segment of the edge path.
   private static boolean touchesPath(y.j.m bounds, q_2 edgeLayout, y.h.ub sourceLayout, y.h.ub targetLayout) {
      int flag = NodeRealizer.j;
      // The path is clipped at the node layouts with zero inset. Segment i lies between points i
      // and i+1, so a path with fewer than two points has no segments and gives false.
      y.j.Polyline path = y.h.RouteClipper.clip(edgeLayout, sourceLayout, targetLayout, 0.0D);

      for(int i = 0; i < path.k() - 1; ++i) {
         boolean hit = y.j.m.c(bounds, path.b(i), 0.0D);
         if(flag != 0) {
            return hit;
         }

         if(hit) {
            return true;
         }

         if(flag != 0) {
            return false;
         }
      }

      return false;
   }

   /**
    * Uses the realizer as the edge layout, with its wd() and pc() as the source and target
    * layouts. Mirroring goes to the placer setup, as in c(...).
    */
   sb._b b(y.j.m bounds, EdgeRealizer realizer, sb._b current, byte mode) {
      if(hasNaN(bounds)) {
         throw new IllegalArgumentException(new StringBuffer().append("Invalid label bounds: ").append(bounds).toString());
      } else {
         return this.b(bounds, realizer, realizer.wd(), realizer.pc(), current, mode, false);
      }
   }

   /**
    * Bounds are invalid if any of these six values is NaN.
    */
   static boolean hasNaN(y.j.m bounds) {
      return Double.isNaN(bounds.yd()) || Double.isNaN(bounds.ce()) || Double.isNaN(bounds.ae()) || Double.isNaN(bounds.xd()) || Double.isNaN(bounds.fe()) || Double.isNaN(bounds.wd());
   }

   /**
    * Immutable placement values, except for the lazily set segment. Side codes match the presets:
    * 0 on edge, 1 left, 2 right.
    */
   public static class _b {
      public static final byte ON_EDGE = 0;
      public static final byte RIGHT = 2;
      public static final byte LEFT = 1;
      private final double ratio;
      private final double distance;
      private final double angle;
      private final int index;
      private final byte side;
      private final boolean fixed;
      private y.j.h segment;

      _b(double distance, double angle) {
         this(0, 0.0D, distance, false, (byte)0, angle);
      }

      /**
       * Ratio, index and side are stored without range checks.
       */
      public _b(int index, double ratio, double distance, boolean fixed, byte side, double angle) {
         this.index = index;
         this.ratio = ratio;
         // Distance is stored as an absolute value, so getDistance() is never negative and -10 behaves like
         // 10.
         this.distance = Math.abs(distance);
         this.fixed = fixed;
         this.side = side;
         this.angle = angle;
      }

      public int getIndex() {
         return this.index;
      }

      public double getRatio() {
         return this.ratio;
      }

      public double getDistance() {
         return this.distance;
      }

      public boolean isFixed() {
         return this.fixed;
      }

      public byte getSide() {
         return this.side;
      }

      public double getAngle() {
         return this.angle;
      }

      /**
       * This is the only place that sets the segment, so getSegment() returns null until it has been called.
       */
      void setSegment(double x1, double y1, double x2, double y2) {
         this.segment = new y.j.h(new y.j.n(x1, y1), new y.j.n(x2, y2));
      }

      y.j.h getSegment() {
         return this.segment;
      }
   }
}
