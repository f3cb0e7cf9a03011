/*
 * Inserts edges into an embedded planar graph whose edges carry UPWARD or DOWNWARD labels, then
 * checks at the end that the labeling passes its st-graph test. augment drives the run. It checks
 * connectivity, checks each face's balance of large and small angles and marks the outer face,
 * queues every face and splits faces at an LSS angle pattern, then joins outer-face nodes at LSL
 * patterns. Last it scans for the global terminals and checks the result. Every step changes the
 * shared graph, embedding and labeling in place, and each inserted edge gets a reverse edge
 * labeled DOWNWARD. The three getters answer only once augment has set its flag, and throw before
 * that.
 */
package layout.staugment;

import java.util.ArrayList;

import y.algo.GraphConnectivity;
import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeQueue;
import y.layout.planar.Face;
import y.layout.planar.FaceCursor;
import y.layout.planar.PlanarEmbedding;
import y.util.Debug;

/**
 * Holds the state of one augmentation run; insertedEdges only grows and augmented is never reset,
 * so a second call to augment adds to the first run's results.
 */
public class StAugmentation {
  /**
   * Set by augment only after terminals are located and just before checkPreconditions; while
   * false, every getter throws.
   */
  private boolean augmented;
  private EdgeLabeling edgeLabeling;
  /**
   * Collects each forward edge created by saturateFace and augmentOuterFace; the DOWNWARD reverse
   * edges are not added here.
   */
  private EdgeArray insertedEdges;
  private Graph graph;
  private PlanarEmbedding embedding;
  /**
   * May be set by augmentOuterFace when it links from a SOURCE node, and may later be replaced by
   * locateGlobalTerminals; it stays null if neither assigns it.
   */
  private Node globalSource = null;
  private Node globalSink = null;

  /**
   * Node classes written into the per-pass node map of augmentOuterFace.
   */
  public static final int SOURCE = 0;
  public static final int INTERNAL = 1;
  public static final int SINK = 2;

  /**
   * Compared with the values EdgeLabeling.getDirection returns; NO_DIRECTION is also stored in the
   * per-angle arrays for an angle whose in-edge is not UPWARD.
   */
  public static final int UPWARD = 1;
  public static final int DOWNWARD = 2;
  public static final int NO_DIRECTION = 0;

  /**
   * Creates a new StAugmentation instance.
   */
  public StAugmentation(PlanarEmbedding embedding, EdgeLabeling edgeLabeling)
  {
    this.edgeLabeling = edgeLabeling;
    this.embedding = embedding;
    // The graph is taken from the embedding, so edges created on it belong to the graph the
    // embedding describes.
    this.graph = embedding.getGraph();
    insertedEdges = new EdgeArray();

    augmented = false;
  }

  /**
   *
   * @return a listing of all the inserted edges.
   */
  public EdgeArray getInsertedEdges()
  {
    // Throws until augment has reached its final check.
    if( augmented )
      return insertedEdges;
    else
      throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
  }


  public Node getGlobalSource()
  {
    if( augmented )
      return globalSource;
    else
      throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");
  }

  public Node getGlobalSink()
  {
    if( augmented )
      return globalSink;
    else
      throw new RuntimeException("Invalid Execution Order: call 'assignUpward' first!");

  }

  /**
   * Starts the mighty algorithm.
   */
  public void augment()
  {
    final boolean DEBUG = EdgeLabeling.DEBUG;

    FaceCursor fc;

    NodeQueue q = new NodeQueue();

    Debug.log(this, 0, "STARTING ST-AUGMENTATION");

    // Refused before anything is modified, so this failure leaves graph and embedding as they
    // were.
    if (!GraphConnectivity.isConnected(graph))
      throw new RuntimeException("graph is not connected: cannot handle this yet!");


    // Must run before saturation: it throws on any face whose large-minus-small count is not plus
    // or minus 2, and it sets the +2 face as outer face, which the loop below reads through
    // getOuterFace.
    checkFaceAngles();


    //
    //put all faces on the queue
    //
    fc = embedding.faces();
    // Every face existing now is queued; faces created later by splits are queued by saturateFace
    // itself.
    while(fc.isValid())
    {
      q.add(fc.face());
      fc.next();

      if( DEBUG )
        return;
    }
    //
    //for all faces
    //saturate them
    //
    while( !q.isEmpty() )
    {
      // Each call pops one face and may push two; the outer face is looked up again on every call
      // because splitting the outer face moves the outer-face mark to one of its halves.
      saturateFace(q, embedding.getOuterFace());

      if( DEBUG )
        return;
    }

    //
    // insert edges into outer face
    //
    augmentOuterFace();

    //
    //locate global sink and source
    //
    locateGlobalTerminals();
    // Set before the checks, so if checkPreconditions throws the getters still answer.
    augmented = true;

    // Throws if the labeling is not an st-graph, the embedding is not planar, or no global source
    // or sink was found.
    checkPreconditions();
  }

  /**
   * insert edges into the outer face <br>
   * we sequence the angles in l's (larges) and s's (smalls) and search for
   * the configuration 'LSL'; the two nodes so found are connected. one of them
   * becomes a source and the other a sink. this procedure is reiterated as long
   * as such a configuration is found on the current outer face. sources and
   * sinks are tagged in each run.
   */
  private void augmentOuterFace()
  {
    final boolean DEBUG = EdgeLabeling.DEBUG;

    Node currentNode;
    Edge inEdge, outEdge;
    EdgeCursor ec;
    int inDirection;
    int outDirection;

    ArrayList nodes, edges;
    String symbolSequence;

    // These lists gather every edge added across all passes so their labels can be stamped again
    // after the loop.
    EdgeArray sourceEdges = new EdgeArray();
    EdgeArray sinkEdges = new EdgeArray();
    EdgeArray reverseEdges = new EdgeArray();


    Debug.log(this, 0, "AUGMENTING OUTER FACE");

    // Node-class map for one pass; it is disposed and rebuilt each pass because the outer face
    // changes after every insertion.
    DataProvider nodeDirection = null;

    // Each pass rebuilds the outer face's angle string from scratch, inserts at most one edge at
    // the first LSL, and ends the loop once no LSL remains.
    while(true)
    {
      nodes = new ArrayList();
      edges = new ArrayList();
      symbolSequence = "";

      if (nodeDirection != null) graph.disposeNodeMap(nodeDirection);
      nodeDirection = graph.createNodeMap();

      //
      // iterate border to collect small angles (gaps)
      //
      ec = embedding.getOuterFace().edges();
      // The walk stops when the out-edge wraps back to this edge, so each angle on the boundary is
      // visited once.
      Edge firstBorderEdge = ec.edge();
      while(ec.isValid())
      {
        // The angle at currentNode lies between inEdge, which enters it, and the next boundary
        // edge, outEdge.
        inEdge = ec.edge();
        currentNode = inEdge.target();
        inDirection = edgeLabeling.getDirection(inEdge);

        ec.cyclicNext();

        outEdge = ec.edge();
        outDirection = edgeLabeling.getDirection(outEdge);

        Debug.log(this, 1, "currentNode: " + currentNode);
        Debug.log(this, 1, "  inedge: " + inEdge + " direction: " + inDirection);
        Debug.log(this, 1, "  outedge: " + outEdge + "  direction: " + outDirection);

        //
        // angles with opposed edges or one-sided angles can be omitted
        //
        if( inDirection == outDirection )
        {
          Debug.log(this, 0, currentNode + " is an INTERNAL NODE");
          // The wrap check is repeated here because continue skips the one at the end of the loop
          // body.
          if( outEdge == firstBorderEdge )
            break;
          continue;
        }


        //
        // output large or small angles
        //
        // 1.1
        if((inDirection == UPWARD) &&
           (outEdge == edgeLabeling.getUpperEdge(outEdge.source())))
        {
          // An UPWARD in-edge followed by the node's upper edge, as the labeling reports it,
          // counts as large; any other UPWARD case counts as small.
          symbolSequence = symbolSequence.concat("L");
          Debug.log(this, 2, "  1.1 angle is large");
        }
        // 1.2
        else if( inDirection == UPWARD )
        {
          symbolSequence = symbolSequence.concat("S");
          Debug.log(this, 2, "  1.2 angle is small");
        }
        else
        {
          // For a non-UPWARD in-edge, the angle is large only when outEdge is the node's lower
          // edge.
          if( outEdge == edgeLabeling.getLowerEdge(outEdge.source()))
          {
            // 2.1
            symbolSequence = symbolSequence.concat("L");
            Debug.log(this, 2, "  2.1 angle is large");
            if( DEBUG )
            {
              // 2.2
              symbolSequence = symbolSequence.concat("S");
              Debug.log(this, 2, "  2.2 angle is small");
            }
          }
          else
          {
            symbolSequence = symbolSequence.concat("S");
            Debug.log(this, 2, "  2.2 angle is small");
          }
        }

        // Classifies currentNode by the labels of its out-edges: only DOWNWARD gives SINK, only
        // UPWARD gives SOURCE, and mixed labels or none give INTERNAL. For example, UP, UP gives
        // SOURCE and UP, DOWN gives INTERNAL.
        int sourceCounter = 0;
        int sinkCounter = 0;

        for (EdgeCursor ec2 = currentNode.outEdges(); ec2.isValid(); ec2.next())
        {
          int dir = edgeLabeling.getDirection( ec2.edge() );
          if (dir == UPWARD)
            sourceCounter++;
          if (dir == DOWNWARD)
            sinkCounter++;
        }

        if (sourceCounter == 0 && sinkCounter > 0)
        {
          Debug.log(this, 0, currentNode + " is SINK");
          nodeDirection.setInt(currentNode, SINK);

        }
        else if (sourceCounter > 0 && sinkCounter == 0)
        {
          Debug.log(this, 0, currentNode + " is SOURCE");
          nodeDirection.setInt(currentNode, SOURCE);

        }
        else
        {
          Debug.log(this, 0, currentNode + " is INTERNAL NODE");
          nodeDirection.setInt(currentNode, INTERNAL);
        }

        // nodes and edges are appended only for angles that also got a symbol, so index i refers
        // to the same angle in all three; equal-direction angles get no entry.
        nodes.add(currentNode);
        edges.add(inEdge);

        if( outEdge == firstBorderEdge )
          break;
      }

      //
      //append additional nodes and edges to ensure valid substring consistency
      //
      nodes.add(nodes.get(0));
      // Repeating the first two entries lets indexOf find an LSL that wraps around the cycle. For
      // example, SLSSL becomes SLSSLSL, and LSL is found at index 4. At least two recorded angles
      // are needed, or get(1) throws.
      nodes.add(nodes.get(1));
      edges.add(edges.get(0));
      edges.add(edges.get(1));
      symbolSequence = symbolSequence.concat(symbolSequence.substring(0, 2));


      //
      // look for sources and sinks
      // the source or sink lies within (2) large angles
      // the (3) symbolSequence is used for identification
      //
      Debug.log(this, 0, "*** lSymbolSequence: " + symbolSequence);
      // n is the node at the first L and m is the node two angles later; the padding keeps index+2
      // inside the lists, since they are as long as the padded string.
      int index = symbolSequence.indexOf("LSL");
      if (index == -1) break;

      Debug.log(this, 0, "startindex: " + index);
      Node n, m;
      n = (Node)nodes.get(index);
      m = (Node)nodes.get(index+2);
      Edge e1, e2, e;
      e1 = (Edge)edges.get(index);
      e2 = (Edge)edges.get(index+2);

      // A SOURCE n gets an edge from n to m, and any other class gets an edge from m to n; either
      // way the new edge is labeled UPWARD and its reverse DOWNWARD.
      if (nodeDirection.getInt(n) == SOURCE)
      {
        e = graph.createEdge(n, m);
        embedding.createReverseEdge(e);
        // e1 and e2, the in-edges recorded at n and m, are passed to splitFace as the boundary
        // edges at the two ends.
        embedding.splitFace(embedding.getOuterFace(), e, e1, e2 );
        edgeLabeling.setDirection( e, UPWARD );
        edgeLabeling.setDirection( embedding.getReverse(e), DOWNWARD );

        // The face on e's side becomes the outer face for the next pass; the sink branch picks the
        // reverse edge's face instead.
        embedding.setOuterFace( embedding.getFace(e) );
        edgeLabeling.setOutEdge(n, e);
        edgeLabeling.setInEdge( m, embedding.getReverse(e) );

        reverseEdges.add( embedding.getReverse( e ) );

        insertedEdges.add(e);
        sourceEdges.add(e);
        // Records the latest n linked this way; locateGlobalTerminals may overwrite it.
        globalSource = n;

        Debug.log(this, 0, "connected " + n + " with " + m);



        // The mark holds only until the map is rebuilt at the start of the next pass.
        nodeDirection.setInt(m, INTERNAL);
      }
      else
      {
        e = graph.createEdge(m, n);
        embedding.createReverseEdge(e);
        embedding.splitFace(embedding.getOuterFace(), e, e1, e2);


        edgeLabeling.setDirection(e, UPWARD);
        edgeLabeling.setDirection(embedding.getReverse(e), DOWNWARD);

        embedding.setOuterFace(embedding.getFace(embedding.getReverse(e)));
        edgeLabeling.setOutEdge(m, e);
        edgeLabeling.setInEdge(n, embedding.getReverse(e));

        reverseEdges.add(embedding.getReverse(e));

        insertedEdges.add(e);
        sinkEdges.add(e);
        globalSink = n;

        Debug.log(this, 0, "connected " + m + " with " + n);




        nodeDirection.setInt(n, INTERNAL);
      }

      if( DEBUG )
        break;
    }

    //
    //tag new outer edges
    //
    for(ec = sourceEdges.edges(); ec.isValid(); ec.next())
      edgeLabeling.setDirection(ec.edge(), UPWARD);

    // After all passes, the labels of the added edges are stamped again: forward edges UPWARD and
    // reverse edges DOWNWARD.
    for(ec = sinkEdges.edges(); ec.isValid(); ec.next())
      edgeLabeling.setDirection(ec.edge(), UPWARD);

    for(ec = reverseEdges.edges(); ec.isValid(); ec.next())
      edgeLabeling.setDirection(ec.edge(), DOWNWARD);


    // Asks the embedding to refresh its state after all the splits, before the last node map is
    // disposed.
    embedding.update();
    graph.disposeNodeMap(nodeDirection);
  }

  /**
   * locates the global sink and the global source
   */
  private void locateGlobalTerminals()
  {
    final boolean DEBUG = EdgeLabeling.DEBUG;
    NodeCursor nc;
    Node currentNode;
    EdgeCursor ec;

    // Every node is scanned. If several nodes qualify, the last one in node order wins, and a
    // field keeps its earlier value when no node qualifies.
    for (nc = graph.nodes(); nc.isValid(); nc.next())
    {
      int upCounter = 0;
      int downCounter = 0;
      currentNode = nc.node();

      for (ec = currentNode.outEdges(); ec.isValid(); ec.next())
      {
        int dir = edgeLabeling.getDirection(ec.edge());

        if (dir == UPWARD)
          upCounter++;

        if (dir == DOWNWARD)
          downCounter++;
      }

      // For example, out-edges DOWN, DOWN make the node the sink, while UP, DOWN make it neither.
      if (upCounter == 0 && downCounter > 0)
        globalSink = currentNode;
      else if (upCounter > 0 && downCounter == 0)
        globalSource = currentNode;

      if( DEBUG )
        break;
    }
  }

  /**
   * Checks the sum of angles of every face and marks the external face.
   */
  private void checkFaceAngles()
  {
    final boolean DEBUG = EdgeLabeling.DEBUG;


    Node currentNode;
    Edge inEdge, outEdge, firstEdge;
    FaceCursor fc;
    EdgeCursor ec;
    int inDirection, outDirection;

    int internalCounter, externalCounter, angleCounter;

    fc = embedding.faces();

    while( fc.isValid() )
    {
      internalCounter = 0;
      externalCounter = 0;

      //
      // init
      //

      angleCounter = 0;
      String angleString = "";

      ec = fc.face().edges();

      // The walk stops once the out-edge returns to this edge, so each angle of the face is seen
      // once.
      firstEdge = ec.edge();

      Node[] nA = new Node [ec.size() + 2 ];
      Edge[] eA = new Edge [ ec.size() + 2 ];
      int[] dA = new int [ ec.size() + 2 ];

      while(ec.isValid())
      {
        inEdge = ec.edge();
        currentNode = inEdge.target();
        inDirection = edgeLabeling.getDirection(inEdge);

        //
        // find possible large angles
        //

        ec.cyclicNext();

        outEdge = ec.edge();
        outDirection = edgeLabeling.getDirection(outEdge);

        //
        // angles with opposed edges or one-sided angles can be omitted
        //
        if( inDirection == outDirection )
        {
          if( outEdge == firstEdge )
            break;
          continue;
        }

        //found large or small angle

        // 1.1
        if((inDirection == UPWARD) &&
           (outEdge == edgeLabeling.getUpperEdge(outEdge.source())))
        {
          angleString = angleString.concat("L");
          externalCounter++;

          if( DEBUG )
          {
            angleString = angleString.concat("S");
            internalCounter++;
          }
        }
        // 1.2
        else if( inDirection == UPWARD )
        {
          angleString = angleString.concat("S");
          internalCounter++;
        }
        else if( outEdge == edgeLabeling.getLowerEdge(outEdge.source()))
        {
          // 2.1
          angleString = angleString.concat("L");
          externalCounter++;

          if( DEBUG )
          {
            // 2.2
            angleString = angleString.concat("S");
            internalCounter++;
          }
        }
        else
        {
          angleString = angleString.concat("S");
          internalCounter++;
        }

        //
        // in any case, store data for large and small angles
        //
        nA[angleCounter] = currentNode;
        eA[angleCounter] = inEdge;
        dA[angleCounter] = (inDirection == UPWARD) ? DOWNWARD : NO_DIRECTION;

        // count angles
        angleCounter++;

        if( outEdge == firstEdge )
          break;
      }

      //
      // test angle condition
      //
      switch(externalCounter - internalCounter)
      {
        // The difference, large minus small, sets the face kind: -2 is an inner face, +2 the outer
        // face, and any other value aborts. For example, 1 L and 3 S gives -2, an inner face.
        case -2:
          Debug.log(this, 0, "Face " + fc.face() + " is internal !");
          break;

        case 2:
          Debug.log(this, 0, "Face " + fc.face() + " is external !");
          // This outer-face mark is what augment later reads through getOuterFace.
          embedding.setOuterFace(fc.face());
          break;

        default:
          throw new RuntimeException("sum of angles ("
            + (externalCounter - internalCounter) +
            ") (L: " + externalCounter +
            " S: " + internalCounter +
            ") wrong in face: "
            + fc.face());
      }
      //
      // next face
      //
      fc.next();

      if(DEBUG) return;
    }
  }

  /**
   * Takes the next face from the queue and splits it by an edge inserted at an
   * 'LSS' angle configuration; both resulting faces are put on the queue.
   */
  private void saturateFace(NodeQueue q, Face outerFace )
  {
    final boolean DEBUG = EdgeLabeling.DEBUG;

    Node currentNode;
    Edge inEdge, outEdge;
    EdgeCursor ec;

    int inDirection, outDirection;
    int internalCounter, externalCounter;
    int sourceCounter, sinkCounter;

    sourceCounter = sinkCounter = internalCounter = externalCounter = 0;

    // The caller must ensure the queue is not empty.
    Face currentFace = (Face) q.pop();

    int angleCounter;

    //test if angles are correct

    String symbolsString = "";

    ec = currentFace.edges();

    Edge firstBorderEdge = ec.edge();

    // The two extra slots let the first two angle entries be copied to the end for the wrap-around
    // search.
    Node[] nA = new Node [ec.size() + 2 ];
    Edge[] eA = new Edge [ec.size() + 2 ];
    int[] dA = new int [ ec.size() + 2 ];


    angleCounter = 0;
    Debug.log(this, 0, "\nSATURATE FACE: " + currentFace);

    while(ec.isValid())
    {
      inEdge = ec.edge();
      currentNode = inEdge.target();
      inDirection = edgeLabeling.getDirection(inEdge);

      ec.cyclicNext();

      outEdge = ec.edge();
      outDirection = edgeLabeling.getDirection(outEdge);

      // angles with opposed edges or one-sided angles can be omitted
      if( inDirection == outDirection )
      {
        if( outEdge == firstBorderEdge )
          break;
        continue;
      }

      //found large or small angle

      // 1.1
      if((inDirection == UPWARD) &&
         (outEdge == edgeLabeling.getUpperEdge(outEdge.source())))
      {
        symbolsString = symbolsString.concat("L");
        externalCounter++;
        if( DEBUG )
        {
          symbolsString = symbolsString.concat("S");
          internalCounter++;
        }
      }
      // 1.2
      else if( inDirection == UPWARD )
      {
        symbolsString = symbolsString.concat("S");
        internalCounter++;
      }
      else if( outEdge == edgeLabeling.getLowerEdge(outEdge.source()))
      {
        symbolsString = symbolsString.concat("L");
        externalCounter++;

        if( DEBUG )
        {
          symbolsString = symbolsString.concat("S");
          internalCounter++;
        }
      }
      else
      {
        symbolsString = symbolsString.concat("S");
        internalCounter++;
      }

      // sourceCounter counts angles with an UPWARD in-edge and sinkCounter counts the rest; dA
      // stores DOWNWARD or NO_DIRECTION for each, which later sets the direction of the new edge.
      if( inDirection == UPWARD )
      {
        sourceCounter++;
        dA[angleCounter] = DOWNWARD;
      }
      else
      {
        sinkCounter++;
        dA[angleCounter] = NO_DIRECTION;
      }


      // store data for large and small angles
      nA[angleCounter] = currentNode;
      eA[angleCounter] = inEdge;

      // count angles
      angleCounter++;

      if( outEdge == firstBorderEdge )
        break;
    }
    // An inner face passes with difference -2, and the face passed as outerFace passes whatever
    // its count.
    int angleSum = Math.abs(externalCounter - internalCounter);
    if( (angleSum == 2) || (currentFace == outerFace) )
    {
      //
      //  look for 'LSS' and act accordingly
      //
      if( (sourceCounter == 1) && (sinkCounter == 1) )
      {
        // With exactly one angle of each kind the face is left unsplit and nothing is pushed, so
        // it leaves the queue for good.
        Debug.log(this, 0, "only one source and one sink -> face saturation not necessary!");
        return;
      }

      // Copies entries 0 and 1 after the last angle, matching the two symbols appended below, so
      // cIndex+2 can reach past the end; at least two recorded angles are needed.
      nA[angleCounter] = nA[0];
      eA[angleCounter] = eA[0];
      dA[angleCounter] = dA[0];
      angleCounter++;
      nA[angleCounter] = nA[1];
      eA[angleCounter] = eA[1];
      dA[angleCounter] = dA[1];


      symbolsString = symbolsString.concat(symbolsString.substring(0, 2));


      // c is the node at the L and d is the node two angles on. For example, SLSS padded to SLSSSL
      // gives cIndex 1 and dIndex 3.
      int cIndex = symbolsString.indexOf("LSS");
      int dIndex;
      Edge e;
      if(cIndex != -1)
      {
        dIndex = cIndex + 2;


        // create temporary data to add edges at once
        EdgeArray fwd_es = new EdgeArray();
        EdgeArray bwd_es = new EdgeArray();

        Node c = nA[cIndex];
        Node d = nA[dIndex];


        Edge cBorder = eA[cIndex];
        Edge dBorder = eA[dIndex];

        // connect `c' with `d'
        if( dA[cIndex] == NO_DIRECTION )
          e = graph.createEdge(d, c);
        else
          e = graph.createEdge(c, d);

        // add new edge
        embedding.createReverseEdge(e);
        // The edge runs from d to c when c's angle has a non-UPWARD in-edge, and from c to d
        // otherwise; splitFace returns the two faces that replace currentFace.
        Face[] faces = embedding.splitFace(currentFace, e, cBorder, dBorder);

        // c's labeling entry follows the edge's orientation: the reverse edge becomes its in-edge
        // when e ends at c, and e becomes its out-edge when e starts at c; a split outer face
        // passes the outer mark to one of its halves.
        if( dA[cIndex]  == NO_DIRECTION )
        {
          edgeLabeling.setInEdge(c, embedding.getReverse(e));
          if( currentFace == outerFace )
          {
            embedding.setOuterFace( embedding.getFace( embedding.getReverse( e ) ) );

            if( DEBUG )
            {
              edgeLabeling.setOutEdge(c, e);
              embedding.setOuterFace( embedding.getFace( e ) );
            }
          }
        }
        else
        {
          edgeLabeling.setOutEdge(c, e);
          if( currentFace == outerFace )
          {
            embedding.setOuterFace( embedding.getFace( e ) );
          }
        }


        edgeLabeling.setDirection( e, UPWARD );
        edgeLabeling.setDirection( embedding.getReverse( e ), DOWNWARD );

        Debug.log(this, 0, "  inserted edge " +  e +
          " direction " + edgeLabeling.getDirection(e));
        Debug.log(this, 0, "  reverse edge  " +  embedding.getReverse(e) +
          " direction " + edgeLabeling.getDirection(embedding.getReverse(e)));

        // put inserted faces on queue
        q.add(faces[0]);
        // Both halves are queued again, so splitting goes on until every inner face has one angle
        // of each kind or the outer face shows no LSS.
        q.add(faces[1]);

        // finally add edge to global list
        insertedEdges.add(e);
        // fwd_es and bwd_es each hold only this one edge, so the loops below stamp again the
        // labels set above.
        fwd_es.add(e);
        bwd_es.add(embedding.getReverse(e));

        for(EdgeCursor ec3 = fwd_es.edges(); ec3.isValid(); ec3.next())
          edgeLabeling.setDirection(ec3.edge(), UPWARD);

        for(EdgeCursor ec3 = bwd_es.edges(); ec3.isValid(); ec3.next())
          edgeLabeling.setDirection(ec3.edge(), DOWNWARD);

      }
      else
      {
        // A missing LSS is accepted only on the outer face; augmentOuterFace handles what is left
        // there.
        if( currentFace == outerFace )
          return;
        else
          throw new RuntimeException("LSS not found in " + currentFace + " Sequence is " + symbolsString);
      }
    }
    else
    {
      throw new RuntimeException("sum of angles ("
        + angleSum +
        ") (L: " + externalCounter +
        " S: " + internalCounter +
        ") wrong in face: "
        + currentFace);
    }
  }

  /**
   * Checks if the given graph meets the requirements.
   */
  private void checkPreconditions()
  {
    // Runs after augmented is set, so a failure here throws even though the getters already
    // answer.
    if (!edgeLabeling.isStGraph())
      throw new RuntimeException("No st-graph !");
    if (!embedding.isPlanar())
      throw new RuntimeException("Not planar !");
    if (globalSource == null)
      throw new RuntimeException("No global source defined !");
    if (globalSink == null)
      throw new RuntimeException("No global sink defined !");
  }
}
