package layout.bus.router;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.b.cb;
import y.e.y_2;
import y.j.n;

/**
 * Algorithm for spreading out a set of horizontal or vertical intervals in the interest
 * of improved readability. The resulting layout is such that no overlaps except at
 * end points occur. The algorithm works like a scan line.
 */
public class TrackLayout {
  /**
   * Holds plain segments under their user keys and merged row segments under their row queue
   * objects. findSegment relies on both kinds of key.
   */
  private Map segmentByKey;

  private List segmentList;

  private byte orientation;

  private double minCoord, midCoord, maxCoord;

  private int maxRow;

  /**
   * Maps a row key to the queue of segments that must share one row. rows keeps the same queues in
   * the order they were created.
   */
  private Map rowByKey = new HashMap();

  private List rows = new ArrayList();

  /**
   * Maps each keyed segment's key to its row queue. That queue later becomes the key of the merged
   * segment in segmentByKey.
   */
  private Map keyAlias = new HashMap();

  /**
   * Keys of keyed segments enter this set only when assignRows merges the rows, not when they are
   * added.
   */
  private Set keys = new HashSet();
  
  /**
   * When enabled, segments shorter than collapseThreshold get row 0 and leave the skyline
   * untouched.
   */
  private boolean collapseShort = true;
  
  private double collapseThreshold = 0.5;

  /**
   * Constructs a TrackLayout with the specified layout area extent and
   * orientation.
   * 
   * @param min
   *          one bound of the layout area.
   * @param max
   *          the other bound of the layout area.
   * @param orientation
   *          one of the MODE_XXX constants specifying the orientation type.
   */
  public TrackLayout ( final double min, final double max, final byte orientation ) {
    this.segmentByKey = new HashMap( 11 );
    this.segmentList = new ArrayList( 62 );
    this.reset( min, max, orientation );
  }

  /**
   * Constructs a TrackLayout with a default orientation.
   * 
   * @param min
   *          one bound of the layout area.
   * @param max
   *          the other bound of the layout area.
   */
  public TrackLayout ( final double min, final double max ) {
    this( min, max, TrackLayout.MODE_KEEP );
  }

  /**
   * Resets all data structures and uses the new settings.
   */
  public void reset ( final double min, final double max, final byte orientation ) {
    this.keys.clear();
    this.keyAlias.clear();
    this.rows.clear();
    this.rowByKey.clear();
    // The bounds may be given in either order; midCoord splits every segment into sides relative
    // to the centre.
    this.minCoord = Math.min( min, max );
    this.maxCoord = Math.max( min, max );
    this.midCoord = ( min + max ) / 2.0;
    this.orientation = orientation;
    this.segmentByKey.clear();
    this.segmentList.clear();
    // A value of -1 means no row has been placed yet, so getRowCount returns 0.
    this.maxRow = -1;
  }

  /**
   * Registers a new line segment with this track layout algorithm.
   * 
   * @param key
   *          the (user) object which specifies the segment uniquely.
   * @param start
   *          the start point of the segment.
   * @param end
   *          the end point of the segment.
   */
  public void addSegment ( final Object key, n start, n end ) {
    if ( this.orientation == TrackLayout.MODE_SWAP ) {
      // swap orientation!
      start = n.c( start );
      end = n.c( end );
    }

    Segment segment;
    // Stores each segment with start.b <= end.b, because the comparator and the skyline scan
    // assume start lies left of end.
    if ( start.b > end.b ) {
      segment = new Segment( key, end, start );
      if ( Flags.pmc != 0 ) {
        segment = new Segment( key, start, end );
      }
    } else {
      segment = new Segment( key, start, end );
    }

    // A repeated key replaces the mapped segment, but the list keeps both entries, so both are
    // placed.
    this.segmentByKey.put( key, segment );
    this.segmentList.add( segment );
    this.keys.add( key );
  }

  /**
   * Registers a segment that is part of a specified row. This enables grouping of
   * segements that have to be in the same row.
   * 
   * @param key
   *          a user object that identifies the segment uniquely.
   * @param rowKey
   *          a user object that identifies the row the segment should belong to.
   * @param start
   *          the start point coordinates.
   * @param end
   *          the end point coordinates.
   */
  public void addKeyedSegment ( final Object key, final Object rowKey, n start,
      n end )
  {
    if ( this.orientation == TrackLayout.MODE_SWAP ) {
      // swap orientation!
      start = n.c( start );
      end = n.c( end );
    }

    // find row for key
    cb rowQueue = (cb) this.rowByKey.get( rowKey );
    if ( rowQueue == null ) {
      rowQueue = new cb();
      this.rowByKey.put( rowKey, rowQueue );
      this.rows.add( rowQueue );
    }

    if ( start.b > end.b ) {
      rowQueue.add( new Segment( key, end, start ) );
      if ( Flags.pmc != 0 ) {
        rowQueue.add( new Segment( key, start, end ) );
      }
    } else {
      rowQueue.add( new Segment( key, start, end ) );
    }

    // Every segment key of a row resolves to the shared queue. getRow therefore reports the merged
    // row for any member.
    this.keyAlias.put( key, rowQueue );
  }

  /**
   * Provides an iterator over the registered keys.
   * 
   * @see #containsKey(Object)
   */
  public Iterator keyIterator () {
    return this.keys.iterator();
  }

  /**
   * Tells whether or not a segment is maintained for the specified key.
   * 
   * @see #keyIterator()
   */
  public boolean containsKey ( final Object key ) {
    return this.keys.contains( key );
  }

  /**
   * Tells whether or not a segment has been built for the row of the specified row key.
   * 
   * @see #keyIterator()
   */
  public boolean hasSegment ( final Object key ) {
    // Returns true only after assignRows has built the merged segment for this row.
    final Object rowKey = this.rowByKey.get( key );
    return rowKey != null && this.segmentByKey.containsKey( rowKey );
  }

  /**
   * Assigns rows to all segments, according to the modes and settings for this layout.
   */
  public void assignRows () {
    final int pmc = Flags.pmc;
    // 1. build segments from row keys if rows are used...
    if ( this.rowByKey.size() > 0 ) {
      // Each row collapses into one spanning segment, so it is sorted and placed like an ordinary
      // segment.
      this.buildSegmentsFromRows();
    }

    // 2. sort segments into an apropriate order..
    // a) gather coordinates and build segment array
    final Segment[] sorted = new Segment[this.segmentList.size()];
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    boolean complete = true;

    for ( int i = sorted.length - 1; i >= 0; i-- ) {
      sorted[i] = (Segment) this.segmentList.get( i );
      maxX = Math.max( maxX, sorted[i].end.b );
      minX = Math.min( minX, sorted[i].start.b );
      if ( pmc != 0 ) {
        complete = false;
        break;
      }
    }

    // b) sort segments with respect to their side of the center
    if ( complete ) {
      y_2.b( sorted, this.new SegmentComparator() );
    }

    // 3. place the segments one after another into the skyline queue

    // a) fill (node) queue with leading and trailing markers
    final cb queue = new cb();
    // Sentinels at the outermost x values with height -1. The first segment over empty ground gets
    // row top + 1 = 0.
    queue.t( new TaggedPoint( minX, -1.0 ) );
    queue.v( new TaggedPoint( maxX, -1.0 ) );

    // b) place segments
    for ( int i = 0; i < sorted.length; i++ ) {
      this.placeSegment( queue, sorted[i] );
      if ( pmc != 0 ) {
        break;
      }
    }
  }

  private void buildSegmentsFromRows () {
    final int pmc = Flags.pmc;
    for ( int i = this.rows.size() - 1; i >= 0; i-- ) {
      // The merged segment spans from the smallest start.b to the largest end.b. Each end takes
      // the row's minimum or maximum e, depending on which side of midCoord the extreme member's
      // end lies. For example, with e values 2 and 8 and midCoord 5, a leftmost start before the
      // centre yields start e = 2; otherwise 8.
      double rowpos = Double.MAX_VALUE;
      double maxrowpos = -Double.MAX_VALUE;

      double v = Double.MAX_VALUE;
      double maxEnd = -Double.MAX_VALUE;
      boolean worstStart = true;
      boolean worstEnd = true;

      y.b.m nc;
      final cb nodelist = (cb) this.rows.get( i );
      for ( nc = nodelist.nf(); nc != null; nc = nc.d() ) {
        final Segment s = (Segment) nc.b();
        if ( pmc != 0 ) {
          return;
        }

        if ( s.start.e < rowpos ) {
          rowpos = s.start.e;
        }

        if ( s.end.e < rowpos ) {
          rowpos = s.end.e;
        }

        if ( s.start.e > maxrowpos ) {
          maxrowpos = s.start.e;
        }

        if ( s.end.e > maxrowpos ) {
          maxrowpos = s.end.e;
        }

        if ( s.start.b < v ) {
          v = s.start.b;
          final byte side = s.sideOf( this.midCoord );
          worstStart = side == Segment.START_BEFORE || side == Segment.BOTH_BEFORE;
        }

        if ( s.end.b > maxEnd ) {
          maxEnd = s.end.b;
          final byte side = s.sideOf( this.midCoord );
          worstEnd = side == Segment.END_BEFORE || side == Segment.BOTH_BEFORE;
        }

        // Only here do keyed segment keys become visible to keyIterator and containsKey.
        this.keys.add( s.key );
      }

      final Segment seg = new Segment( nodelist, new n( v, worstStart ? rowpos
          : maxrowpos ), new n( maxEnd, worstEnd ? rowpos : maxrowpos ) );
      // The queue object itself is the key; findSegment reaches it through keyAlias.
      this.segmentByKey.put( nodelist, seg );
      this.segmentList.add( seg );
      if ( pmc != 0 ) {
        return;
      }
    }
  }

  /**
   * Returns the coordinate of the row containing the specified key within the layout area.
   */
  public double positionOf ( final Object key ) {
    // Guards the division below: a single row maps to the middle of the area.
    if ( this.maxRow == 0 ) {
      return ( this.minCoord + this.maxCoord ) * 0.5;
    }

    // Rows are spread linearly. With maxRow 4 over [0, 100], row 1 maps to 25.
    return this.minCoord + ( getRow( key ) / (double) ( this.maxRow ) )
        * ( this.maxCoord - this.minCoord );
  }

  /**
   * Returns the row count.
   */
  public int getRowCount () {
    return this.maxRow + 1;
  }

  /**
   * Returns the row index of the segment stored for the specified key.
   * 
   * @param key
   */
  public int getRow ( final Object key ) {
    // Throws IllegalArgumentException for a key that is neither a segment key nor a keyed
    // segment's key.
    return findSegment( key ).row;
  }

  /**
   * Returns the row index for the specified row key.
   * 
   * @param key
   */
  public int getRowOfKey ( final Object key ) {
    // The row key resolves to its queue, which keys the merged segment.
    return getRow( this.rowByKey.get( key ) );
  }

  // ------------------------------------------------------------------------------------
  // private section
  // ------------------------------------------------------------------------------------

  /**
   * Places the specified segment into the appropriate row. In other words, the segment
   * is pushed into the specified queue of skyline end points.
   * 
   * @param queue
   *          the current status of the skyline
   * @param segment
   *          the segment to place
   */
  private void placeSegment ( final cb queue, final Segment segment ) 
  {
    final int pmc = Flags.pmc;
    // short-circuit?
    if ( this.collapseShort && Math.abs(segment.start.b-segment.end.b) < collapseThreshold) {
      segment.row = 0;
      this.maxRow = Math.max( this.maxRow, 0 );
      return;
    }
    
    final byte side = segment.sideOf( this.midCoord );
    // Endpoints whose e lies before midCoord are flagged bounded; the neighbour checks below
    // compare these flags.
    final TaggedPoint segStart = new TaggedPoint( segment.start.b(), segment.start.c(), side == Segment.START_BEFORE || side == Segment.BOTH_BEFORE );
    final TaggedPoint segEnd = new TaggedPoint( segment.end.b(), segment.end.c(), side == Segment.END_BEFORE || side == Segment.BOTH_BEFORE );

    double top, end = -1.0;
    y.b.m cur, item;
    TaggedPoint curPoint;
    boolean interrupted = false;

    // find start
    cur = queue.nf();
    curPoint = (TaggedPoint) cur.b();
    top = curPoint.getY();
    // Walks past skyline points left of the segment start. top ends as the height of the last
    // point passed.
    while ( segStart.getX() > curPoint.getX() ) {
      top = curPoint.getY();
      cur = cur.d();
      if ( pmc != 0 ) {
        interrupted = true;
        break;
      }
      curPoint = (TaggedPoint) cur.b();
    }
    item = interrupted ? cur : queue.c( segStart, cur );

    // find end
    end = top;
    interrupted = false;
    // Every skyline point at or left of the segment end raises top to the highest level under the
    // segment. end keeps the last such height, the level restored after the segment.
    do {
      if ( segEnd.getX() < curPoint.getX() ) {
        break;
      }

      end = curPoint.getY();
      top = Math.max( end, top );
      queue.b( cur );
      cur = cur.d();
      if ( pmc != 0 ) {
        interrupted = true;
        break;
      }
      if ( cur != null ) {
        curPoint = (TaggedPoint) cur.b();
      }
    } while ( cur != null );
    final y.b.m predCell = interrupted ? cur : item.c();

    // readjust bounds if clashing with predecessor to avoid parallel segments with
    // duplicate locations and clashing endpoints
    if ( predCell != null ) {
      final TaggedPoint pred = (TaggedPoint) item.c().b();
      // A neighbour within 5 units whose bounded flag differs forces the segment above the level
      // before that neighbour. This keeps parallel segments off a shared location at touching
      // endpoints.
      if ( pred.getX() + 5 > segStart.getX() && pred.bounded != segStart.bounded ) {
        // pred forces an increase on segStart if pred is actually being extended to the
        // right
        if ( item.c().c() != null ) {
          // so, we clash and increase if pred itself is not here to give in
          top = Math.max( top, ( (TaggedPoint) item.c().c().b() ).getY() );
        }
      }
    }

    // readjust bounds if clashing with successor to avoid parallel segments with
    // duplicate locations and clashing endpoints
    if ( item.d() != null ) {
      final TaggedPoint succ = (TaggedPoint) item.d().b();
      // The same rule applies at the right end against the successor's own height.
      if ( succ.getX() - 5 < segEnd.getX() && succ.bounded != segEnd.bounded ) {
        top = Math.max( top, succ.getY() );
      }
    }

    // set up end point of interval start of segment on interval [x_start; x_end) to the
    // appropriate y_start.
    item.b( new TaggedPoint( segment.start.b(), top + 1.0, segStart.bounded ) );

    // join un-bounded end point of segment on interval [x_m; x_succ) to the
    // appropriate y_end.
    queue.b( new TaggedPoint( segment.end.b(), end, segEnd.bounded ), item );

    // add segment to list
    segment.row = (int) Math.round( top + 1.0 );
    this.maxRow = Math.max( this.maxRow, segment.row );
  }

  private Segment findSegment ( final Object key ) {
    Segment segment = (Segment) this.segmentByKey.get( key );
    if ( segment == null ) {
      final Object rowKey = this.keyAlias.get( key );
      if ( rowKey != null ) {
        return (Segment) this.segmentByKey.get( rowKey );
      }
      throw new IllegalArgumentException( "No such key registered!" );
    }

    return segment;
  }

  // ------------------------------------------------------------------------------------
  // some code for helper classes...
  // ------------------------------------------------------------------------------------

  /**
   * A segment between two points together with the row assigned to it.
   */
  static class Segment {
    static final byte BOTH_BEFORE = 0;

    static final byte START_BEFORE = 1;

    static final byte END_BEFORE = 2;

    static final byte BOTH_AFTER = 3;

    Object key;

    n start, end;

    int row;

    Segment ( final Object key, final n start, final n end ) {
      this.key = key;
      this.start = start;
      this.end = end;
    }

    byte sideOf ( final double coord ) {
      if ( this.start.e < coord ) {
        return this.end.e < coord ? Segment.BOTH_BEFORE : Segment.START_BEFORE;
      } else {
        return this.end.e < coord ? Segment.END_BEFORE : Segment.BOTH_AFTER;
      }
    }
  }

  /**
   * Point of the skyline with an additional flag.
   */
  private static class TaggedPoint extends Point2D.Double {
    boolean bounded;

    TaggedPoint ( final double x, final double y, final boolean isBounded ) {
      super( x, y );
      this.bounded = isBounded;
    }

    TaggedPoint ( final double x, final double y ) {
      this( x, y, true );
    }
  }

  private class SegmentComparator implements Comparator, y_2.Order {
    /**
     * Compares its two arguments for order, in particular regarding the center of the
     * layout area.
     */
    public int compare ( final Object o1, final Object o2 ) {
      Segment n1, n2;
      n1 = (Segment) o1;
      n2 = (Segment) o2;

      final byte side1 = n1.sideOf( TrackLayout.this.midCoord );
      final byte side2 = n2.sideOf( TrackLayout.this.midCoord );

      if ( side1 != side2 ) {
        return y_2.b( side1, side2 );
      }

      switch ( side1 ) {
        case Segment.BOTH_AFTER :
          // enclosing segments come first
          if ( n1.start.b < n2.start.b && n1.end.b > n2.end.b ) {
            return -1;
          }
          if ( n2.start.b < n1.start.b && n2.end.b > n1.end.b ) {
            return 1;
          }

          // else: make segments to the left appear first
          if ( n1.end.b < n2.start.b ) {
            return -1;
          }
          if ( n2.end.b < n1.start.b ) {
            return 1;
          }

          break;

        case Segment.BOTH_BEFORE :
          // enclosed segments come first
          if ( n1.start.b > n2.start.b && n1.end.b < n2.end.b ) {
            return -1;
          }
          if ( n2.start.b > n1.start.b && n2.end.b < n1.end.b ) {
            return 1;
          }

          // else: make segments to the left appear first

          if ( n1.end.b < n2.start.b ) {
            return -1;
          }
          if ( n2.end.b < n1.start.b ) {
            return 1;
          }

          break;

        // check for segments with equal starting points... right ones should not
        // overlap
        case Segment.END_BEFORE :
          if ( n1.start.b < n2.start.b && n1.end.b < n2.end.b ) {
            return -1;
          }
          if ( n2.start.b < n1.start.b && n2.end.b < n1.end.b ) {
            return 1;
          }

          if ( n1.start.b == n2.start.b ) {
            return n1.end.b < n2.end.b ? -1 : 1;
          }
          if ( n1.end.b == n2.end.b ) {
            return n1.start.b < n2.start.b ? -1 : 1;
          }
          return n1.start.b >= n2.start.b ? -1 : 1;

        // check for segments with equal starting points... right ones should not
        // overlap
        case Segment.START_BEFORE :
          if ( n1.start.b > n2.start.b && n1.end.b > n2.end.b ) {
            return -1;
          }
          if ( n2.start.b > n1.start.b && n2.end.b > n1.end.b ) {
            return 1;
          }

          if ( n1.start.b == n2.start.b ) {
            return n1.end.b > n2.end.b ? -1 : 1;
          }
          if ( n1.end.b == n2.end.b ) {
            return n1.start.b > n2.start.b ? -1 : 1;
          }
          return n1.start.b <= n2.start.b ? -1 : 1;

      }

      // make segemnts start to the left, end to the right
      final int cmp = y_2.b( n1.start.b, n2.start.b );
      if ( cmp == 0 ) {
        int cmp2 = y_2.b( n1.end.b, n2.end.b );
        if ( cmp2 == 0 ) {
          cmp2 = -y_2.b( n1.start.b, n2.start.b );
        }

        return cmp2;
      }

      return cmp;

    }
  }

  public static final byte MODE_SWAP = 0;

  public static final byte MODE_KEEP = 1;

  public boolean isCollapseShort() {
    return collapseShort;
  }
  
  public void setCollapseShort(boolean newValue) {
    collapseShort = newValue;
  }
  
  public double getCollapseThreshold() {
    return collapseThreshold;
  }
  
  public void setCollapseThreshold(double newThreshold) {
    collapseThreshold = newThreshold;
  }
}
