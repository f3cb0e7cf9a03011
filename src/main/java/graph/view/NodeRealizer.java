package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.view.custom.CustomRealizer;

public abstract class NodeRealizer implements app.layout.edgerouter.NodeBox
{
  /**
   * getHandleAt returns these values. HANDLE_NONE means that no handle was hit.
   */
  public static final byte HANDLE_NORTH_WEST = 0;

  public static final byte HANDLE_NORTH = 1;

  public static final byte HANDLE_NORTH_EAST = 2;

  public static final byte HANDLE_SOUTH_WEST = 3;

  public static final byte HANDLE_SOUTH = 4;

  public static final byte HANDLE_SOUTH_EAST = 5;

  public static final byte HANDLE_WEST=6;

  public static final byte HANDLE_EAST = 7;

  public static final byte HANDLE_NONE = 8;

  private Color fillColor;

  private Color alternateFillColor;

  private Color borderColor;


  private byte layer;

  private ShapeType shapeType;

  private boolean transparent;

  private boolean visible;
  private boolean selected;

  /**
   * These static colors are shared by all realizers.
   */
  private static Color handleColor = Color.lightGray;

  /**
   * This stays null until the first port is added, so a realizer with no ports allocates nothing.
   * portData is created at the same moment.
   */
  private List ports;
  private ArrayList labels; // <NodeLabel>

  private Map portData;

  private static Color selectedFillColor = Color.gray;

  /**
   * The x-coordinate of the upper left corner.
   */
  protected double layoutX;

  /**
   * The y-coordinate of the upper left corner.
   */
  protected double layoutY;

  /**
   * The width of the node.
   */
  protected double width;

  /**
   * The height of the node.
   */
  protected double height;

  y.base.Node node;

  private static final Color defaultFillColor = new Color(204,204,255);

  {
    fillColor = defaultFillColor;
  }

  {
    this.transparent = false;
  }

  {
    this.visible = true;
  }

  {
    this.borderColor = Color.black;
  }

  {
    shapeType = ShapeType.DEFAULT;
  }

  {
    this.width = 30;
    this.height = 30;
  }

  /**
   * Constructs an object of this class with default values and no label text.
   */
  public NodeRealizer()
  {
    // createLabel is called while this object is still being built. An override runs before any
    // subclass fields are initialized.
    this( 0, 0, "" );
  }

  /**
   * Constructs an object of this class with default values and no label text.
   * @param x the x-coordinate of the node center.
   * @param y the y-coordinate of the node center.
   */
  public NodeRealizer( final double x, final double y )
  {
    this( x, y, "" );
  }

  /**
   * Constructs an object of this class with default values and the specified label text.
   * @param x the x-coordinate of the node center.
   * @param y the y-coordinate of the node center.
   * @param text the label text.
   */
  public NodeRealizer( final double x, final double y, final String text )
  {
    // Instance initializers run before this body, so width and height are already 30 here. For
    // example, x = 0 gives layoutX = -15.
    this.layoutX = x - width / 2;
    this.layoutY = y - height / 2;
    labels = new ArrayList( 1 );
    createDefaultLabel(text);

    layer = 0;
  }

  void createDefaultLabel( final String text )
  {
    NodeLabel l = createLabel();
    l.setText(text);
    setLabel(l); //will add the new label
  }

  /**
   * Constructs a new object of this class from a given one.
   * @param theNodeRealizer a given node realizer.
   */
  public NodeRealizer( final NodeRealizer theNodeRealizer )
  {
    this.fillColor = theNodeRealizer.fillColor;
    this.alternateFillColor = theNodeRealizer.alternateFillColor;
    this.transparent = theNodeRealizer.transparent;
    this.borderColor = theNodeRealizer.borderColor;
    this.width = theNodeRealizer.width;
    this.height = theNodeRealizer.height;

    this.layoutX = theNodeRealizer.layoutX;
    this.layoutY = theNodeRealizer.layoutY;

    this.shapeType = theNodeRealizer.shapeType;
    this.visible = theNodeRealizer.visible;

    final int portCount = theNodeRealizer.getPortCount();
    if(portCount > 0)
    {
      ports = new ArrayList(portCount);
      portData = new HashMap();
      for(Iterator it = theNodeRealizer.portIterator();it.hasNext();)
      {
        NodePort port = (NodePort)it.next();
        NodePort pCopy = port.copy();
        registerPort( pCopy );
        // Each copied port maps to the same data object as the original. Edges find ports by the
        // identity of that object, so their port keys resolve against the copy too.
        portData.put(pCopy,theNodeRealizer.getPortData(port));
      }
    }

    // Labels are cloned, so the copy never shares a label with the source.
    final int labelCount = theNodeRealizer.getLabelCount();
    this.labels = new ArrayList(labelCount);
    for(int i = 0;i < labelCount;i++)
    {
      addLabel( (NodeLabel)theNodeRealizer.getLabel(i).clone() );
    }
    selected = theNodeRealizer.isSelected();
    // Copies always start on layer 0. The selection flag is copied, but the layer is not.
    layer = 0;
  }

  /**
   * Returns a copy of this object.
   */
  public NodeRealizer copyRealizer()
  {
    return createCopy( this );
  }

  /**
   * Returns a copy of the specified realizer that is really of the type of this instance.
   */
  public abstract NodeRealizer createCopy( NodeRealizer r );

  /**
   * Returns the node that is possibly set on this realizer.
   * @return the node that is possibly set on this realizer.
   * @see graph.view.NodeRealizer#setNode(y.base.Node)
   */
  public y.base.Node getNode()
  {
    return node;
  }

  /**
   * Sets the fill color value of this realizer to a specified color.
   * @param theColor the color to use as new fill color value.
   */
  public void setFillColor( final Color theColor )
  {
    fillColor = theColor;
  }

  /**
   * Returns the fill color value of this realizer.
   */
  public Color getFillColor()
  {
    return fillColor;
  }

  /**
   * Sets the alternate fill color value of this realizer to a specified color.
   * @param theColor the color to use as new alternate fill color value.
   */
  public void setAlternateFillColor( final Color theColor )
  {
    alternateFillColor = theColor;
  }

  /**
   * Returns the alternate fill color value of this realizer.
   */
  public Color getAlternateFillColor()
  {
    return alternateFillColor;
  }

  /**
   * Sets the border color value of this realizer to a specified color.
   * @param theColor the color to use as new border color value.
   */
  public void setBorderColor( final Color theColor )
  {
    borderColor = theColor;
  }

  /**
   * Returns the border color value of this realizer.
   */
  public Color getBorderColor()
  {
    return borderColor;
  }

  /**
   * Sets the type for the graphical representation of
   * the node of this realizer to the specified constant
   * value.
   * @param shapeType the shape type to assign.
   * @see graph.view.ShapeType
   */
  public void setShapeType( final ShapeType shapeType )
  {
    this.shapeType = shapeType;
  }

  /**
   * Returns the type for the graphical representation of
   * the node of this realizer.
   */
  public ShapeType getShapeType()
  {
    return shapeType;
  }

  /**
   * Sets a flag indicating that this node is transparent (true) or opaque (false).
   * @param transparent boolean value.
   */
  public void setTransparent( final boolean transparent )
  {
    this.transparent = transparent;
  }

  /**
   * Returns whether this node is transparent or opaque.
   */
  public boolean isTransparent()
  {
    return transparent;
  }

  /**
   * Sets the label text of this realizer to a given string.
   * @param text the label text
   */
  public void setLabelText( final String text)
  {
    getLabel().setText(text);
  }

  /**
   * Updates the graph bounds of the graph view this realizer belongs to.
   */
  public void updateGraphBounds()
  {
    y.base.Node theNode = getNode();
    if( theNode != null )
    {
      y.base.Graph theG = theNode.getGraph();
      if( theG instanceof GraphView )
      {
        // A width of -1 makes includeSelfBounds replace the rectangle with the node bounds first.
        // Without it, the union would wrongly take in the origin.
        Rectangle2D.Double updRect = new Rectangle2D.Double( 0, 0, -1, -1 );
        includeBounds( updRect );
        ( (GraphView)theG ).updateModes( updRect.x, updRect.y, updRect.width, updRect.height );
      }
    }
  }

  /**
   * Returns a String that represents the value of this realizer's label.
   */
  public String getLabelText()
  {
    return getLabel().getText();
  }

  /**
   * Creates a NodeLabel instance.
   * Subclasses may overwrite this to install custom labels.
   * @return A new label to be associated with this NodeRealizer.
   */
  public NodeLabel createLabel()
  {
    return new NodeLabel();
  }

  /**
   * Sets the label for this realizer. This will also replace the old label.
   * @param label the label that is set for this realizer.
   * @see graph.view.NodeRealizer#getLabel()
   */
  public void setLabel(NodeLabel label)
  {
    if( labels.size() == 0 )
    {
      labels.add( label );
    }
    else
    {
      // Index 0 always holds the main label. The replaced label's owner is left unchanged.
      labels.set( 0, label );
    }
    label.setOwner( this );
  }

  /**
   * Adds this label to the list of labels of this realizer.
   * @param l the label that is added to the list of this realizer's labels.
   * @see graph.view.NodeRealizer#getLabel()
   */
  public void addLabel(NodeLabel l)
  {
    labels.add(l);
    l.setOwner(this);
  }

  /**
   * Removes a label from this realizer's list of labels.
   * @param theLabel the label to be removed.
   */
  public void removeLabel(NodeLabel theLabel )
  {
    labels.remove( theLabel );
  }

  /**
   * Removes the label with the specified index from this realizer's list of labels.
   * @param index the index of label that is removed.
   * @exception IndexOutOfBoundsException if the index is out of range
   *    (index < 0 || index >= getLabelCount()).
   */
  public void removeLabelAt( int index )
  {
    try {
      labels.remove( index );
    } catch ( IndexOutOfBoundsException e ) {
      throw new IndexOutOfBoundsException("Index: "+index+", Size: "+labels.size());
    }
  }

  /**
   * Returns the label of this realizer.
   * @return the label that is set for this realizer.
   * @see graph.view.NodeRealizer#setLabel(graph.view.NodeLabel)
   */
  public NodeLabel getLabel()
  {
    // An empty label list gets a fresh label here, so this call never throws. getLabel(int) gives
    // no such guarantee.
    if (getLabelCount()==0){
      addLabel(createLabel());
    }
    return (NodeLabel)labels.get(0);
  }

  /**
   * Returns the label with the specified index.
   * @exception IndexOutOfBoundsException if the index is out of range
   * (index < 0 || index >= getLabelCount()).
   * @return The label with the specified index.
   */
  public NodeLabel getLabel(int index)
  {
    return (NodeLabel)labels.get(index);
  }

  /**
   * Returns the number of labels that are currently registered with
   * this realizer.
   * @return The number of labels for this realizer.
   */
  public int getLabelCount(){
    return labels.size();
  }

  /**
   * Returns the port with the specified index that is registered with
   * this node realizer.
   * @param index the index of the port member (see {@link #getPortCount()}).
   * @return the NodePort with the specified index
   */
  public NodePort getPort(int index)
  {
    if(ports == null)
      throw new IndexOutOfBoundsException("Index: "+index+", Size: 0");
    return(NodePort)ports.get(index);
  }

  /**
   * Registers the specified port with this node realizer.
   * @param port The port to register with this realizer.
   */
  public void addPort(NodePort port)
  {
    if( port == null )
      throw new IllegalArgumentException("null");
    if(ports == null)
    {
      ports = new ArrayList(1);
      portData = new HashMap();
    }
    // A port already in the map is ignored, so adding it twice registers it only once.
    if( ! portData.containsKey( port ) )
    {
      registerPort( port );
      // Each port gets a new Object as its data. That object is an identity token that edges store
      // as their source or target port key.
      portData.put(port,new Object());
    }
  }

  /**
   * Internal method that registers the specified port with this node realizer.
   * @param port The port to register with this realizer.
   */
  private void registerPort( final NodePort port )
  {
    ports.add(port);
    port.setRealizer(this);
  }

  /**
   * Unregisters the specified port with this node realizer.
   * Updates the adjacent edges that referenced the port accordingly.
   * @param port The port to unregister with this realizer.
   */
  public void removePort(NodePort port)
  {
    if( port == null )
      throw new IllegalArgumentException("null");
    if(ports != null)
    {
      int idx = ports.indexOf(port);
      if(idx > -1)
      {
        unregisterPortAt( idx );
      }
    }
  }

  /**
   * Unregisters the port with the specified index with this node realizer.
   * Updates the adjacent edges that referenced the port accordingly.
   * @param index The index of the port to unregister with this realizer.
   */
  public void removePortAt(int index)
  {
    if(ports == null)
      throw new IndexOutOfBoundsException("Index: "+index+", Size: 0");
    // An index at or past the end is ignored. A negative index reaches ArrayList.remove, which
    // throws.
    if(index < ports.size())
    {
      unregisterPortAt( index );
    }
  }

  /**
   * Internal method that unregisters the specified port with this node realizer.
   * @param index the index of the port to unregister with this realizer.
   */
  private void unregisterPortAt( final int index )
  {
    NodePort port = (NodePort)ports.remove(index);
    Object o = portData.remove( port );

    y.base.Node node = getNode();
    if(node != null)
    {
      if(node.outDegree()>0)
      {
        // refresh the edges that referenced the removed port
        GraphView g = getGraphView();
        EdgeRealizer er = null;
        for(y.base.EdgeCursor ec = node.outEdges();ec.ok();ec.next())
        {
          er = g.getRealizer(ec.edge());
          // This is an identity comparison. Only edges whose key is this exact token are
          // invalidated.
          if((o==er.sourcePortKey)){
            er.invalidatePath();
          }
        }
      }
      if(node.inDegree()>0)
      {
        // refresh the edges that referenced the removed port
        GraphView g = getGraphView();
        EdgeRealizer er = null;
        for(y.base.EdgeCursor ec = node.inEdges();ec.ok();ec.next())
        {
          er = g.getRealizer(ec.edge());
          if((o==er.targetPortKey)){
            er.invalidatePath();
          }
        }
      }
    }
    // The realizer is cleared only after the edges have been refreshed.
    port.setRealizer( null );
  }

  /**
   * Returns the number of (registered) ports with this node realizer.
   * @return the number of (registered) ports with this node realizer
   */
  public int getPortCount()
  {
    return( ports == null )? 0 : ports.size();
  }

  /**
   * Returns an iterator over the ports currently stored by this node realizer.
   * The types to expect with this iterator are {@link graph.view.NodePort}.
   */
  Iterator portIterator()
  {
    return( ports == null )?
      Collections.EMPTY_LIST.iterator() :
      ports.iterator();
  }

  Object getPortData( final NodePort port )
  {
    return( portData == null )? null : portData.get( port );
  }

  NodePort getPortForData( final Object data )
  {
    if( data != null && portData != null && !portData.isEmpty()  )
    {
      for (Iterator it = portData.entrySet().iterator();it.hasNext();)
      {
        final Map.Entry e = (Map.Entry)it.next();
        // The scan compares data by identity and goes through every entry. Null data, or no ports
        // at all, yields null.
        if( data == e.getValue() )
        {
          return (NodePort)e.getKey();
        }
      }
    }
    return null;
  }


  /**
   * Returns the current x-coordinate of the center of this node realizer.
   */
  public double getCenterX()
  {
    return layoutX+width/2.0d;
  }

  /**
   * Returns the current y-coordinate of the center of this node realizer.
   */
  public double getCenterY()
  {
    return layoutY+height/2.0d;
  }

  /**
   * Sets the center of the node realizer to the given value.
   * @param x the x-coordinate of the center of this node realizer.
   * @param y the y-coordinate of the center of this node realizer.
   */
  public void setCenter(double x, double y)
  {
    this.layoutX = x-width/2.0d;
    this.layoutY = y-height/2.0d;
    updateEdges();
    onGeometryChanged();
  }

  /**
   * Sets the x-coordinate of the center of the node realizer to the given value.
   * @param x the x-coordinate of the center of this node realizer.
   */
  public void setCenterX(double x){
    setCenter( x,getCenterY() );
  }

  /**
   * Sets the y-coordinate of the center of the node realizer to the given value.
   * @param y the y-coordinate of the center of this node realizer.
   */
  public void setCenterY(double y){
    setCenter( getCenterX(),y );
  }

  /**
   * Returns the x-coordinate of the left upper corner of the node realizer.
   */
  public double getLayoutX() { return layoutX; }

  /**
   * Returns the y-coordinate of the left upper corner of the node realizer.
   */
  public double getLayoutY() { return layoutY; }

  /**
   * Sets the position of the node realizer to the given values.
   * @param x the x-coordinate of the left upper corner of this node realizer.
   * @param y the y-coordinate of the left upper corner of this node realizer.
   */
  public void setLocation(double x, double y)
  {
    // An unchanged position returns early, which avoids invalidating every adjacent edge.
    // translate has no such check.
    if (this.layoutX == x && this.layoutY == y) return;
    this.layoutX = x;
    this.layoutY = y;
    updateEdges();
    onGeometryChanged();
  }

  /**
   * Sets the x-coordinate of the left upper corner of this node realizer.
   * @param x The x-coordinate to assign.
   */
  public void setLayoutX(double x){ setLocation( x,layoutY ); }

  /**
   * Sets the y-coordinate of the left upper corner of this node realizer.
   * @param y The y-coordinate to assign.
   */
  public void setLayoutY(double y){ setLocation( layoutX,y ); }

  /**
   * Translates the node realizer by the given amounts in x- and y-direction.
   * @param dx The offset in x-direction.
   * @param dy The offset in y-direction.
   */
  public void translate(double dx, double dy)
  {
    this.layoutX += dx;
    this.layoutY += dy;
    updateEdges();
    onGeometryChanged();
  }

  /**
   * Returns the width of the node realizer.
   */
  public double getWidth() { return width; }

  /**
   * Returns the height of the node realizer.
   */
  public double getHeight() { return height; }

  /**
   * Sets the position and size of the node realizer to the given values.
   * @param x the x-coordinate of the left upper corner of this node realizer.
   * @param y the y-coordinate of the left upper corner of this node realizer.
   * @param w the width of this realizer.
   * @param h the height of this realizer.
   * @see graph.view.NodeRealizer#setLocation(double,double)
   * @see graph.view.NodeRealizer#setSize(double,double)
   */
  public void setBounds(double x,double y,double w,double h)
  {
    // The size must be set before the location. setSize shifts the corner to keep the center, and
    // setLocation then puts the corner at the exact requested place. The other order would leave
    // the corner moved by half the size change.
    setSize( w,h );
    setLocation( x,y );
  }

  /**
   * Sets the node realizer's bounds to the given bounds.
   * @param r The bounds to assign.
   */
  public void setBounds( Rectangle2D r )
  {
    setSize( r.getWidth(),r.getHeight() );
    setLocation( r.getX(),r.getY() );
  }

  /**
   * Sets the size of the node realizer to the given values, keeping its center.
   * @param width The new width of this realizer.
   * @param height The new height of this realizer.
   */
  public void setSize( double width, double height )
  {
    // Half the size change is shifted into the corner so the center stays put. Example: growing
    // the width from 30 to 50 gives deltaW = -10, so layoutX moves 10 left.
    final double deltaW = ( this.width - width ) / 2; // shift the corner so the center stays put
    final double deltaH = ( this.height - height ) / 2;
    layoutX += deltaW;
    layoutY += deltaH;
    this.width = width;
    this.height = height;
    for( int i = 0; i < labels.size(); i++ )
    {
      getLabel( i ).onNodeResized();
    }
    updateEdges();
    updatePorts();
    onGeometryChanged();
  }

  /**
   * Notifies this realizer that its geometry has changed.
   * The calling context may be the {@link NodeRealizer#setSize(double,double)}
   * or the {@link NodeRealizer#setLocation(double,double)} method.
   */
  protected void onGeometryChanged()
  {
  }

  /**
   * Notifies this realizer that one of its labels has changed.
   * @param l The corresponding label.
   */
  protected void onLabelChanged( NodeLabel l )
  {
  }

  /**
   * Sets the width of the node realizer to the given value.
   * @param width The new width of this realizer.
   */
  public void setWidth( double width ) { setSize( width,height ); }


  /**
   * Sets the height of the node realizer to the given value.
   * @param height The new height of this realizer.
   */
  public void setHeight( double height ) {  setSize( width,height ); }

  /**
   * Sets the visibility of this realizer.
   * @param visible whether this realizer is visible
   */
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  /**
   * Returns whether or not this realizer is currently visible.
   */
  public boolean isVisible()
  {
    return visible;
  }

  /**
   * Sets the layer of this realizer.
   * @param theLayer the layer to set
   */
  public void setLayer( byte theLayer )
  {
    layer = theLayer;
  }

  /**
   * Returns the layer value for this node realizer.
   */
  public byte getLayer()
  {
    return layer;
  }

  /**
   * Convenience method to also set the layer values
   * of the adjacent edges incident to this node.
   * @param theLayer the layer to set
   * @param setOutgoingEdges if true this will also
   *                       set the layer values of ALL adjacent edges, else
   *                       this will just set the node layer
   */
  public void setLayer(byte theLayer, boolean setOutgoingEdges )
  {
    // This casts the node's graph to GraphView. The node's own layer is set after its edges.
    if (setOutgoingEdges && getNode()!=null)
    {
      GraphView g = (GraphView)getNode().getGraph();
      for (y.base.EdgeCursor ec = getNode().edges();ec.ok();ec.next())
      {
        EdgeRealizer er = g.getRealizer(ec.edge());
        er.setLayer(theLayer);
      }
    }
    setLayer(theLayer);
  }


  /**
   * Sets the selection flag of this realizer.
   * When the flag changes, the graph view is notified and
   * {@link #onSelectionChanged()} is called.
   */
  public void setSelected( boolean selected )
  {
    // Setting the same value does nothing. The view is notified before the subclass callback runs.
    if( selected != this.selected )
    {
      this.selected = selected;
      final GraphView pv = getGraphView();
      if( pv != null )
      {
        pv.fireViewChange( getNode() );
      }
      onSelectionChanged();
    }
  }

  /**
   * Call back method for subclasses that may want to be notified when the
   * selection flag changes.
   * @see #setSelected(boolean)
   */
  void onSelectionChanged()
  {
  }

  /**
   * Returns the selection flag of this realizer.
   * @see #setSelected(boolean)
   */
  public boolean isSelected()
  {
    return selected;
  }

  /**
   * Specifies the handle color for node selection.
   */
  public static void setHandleColor( Color c ){
    handleColor = c;
  }

  /**
   * Returns the handle color for node selection.
   */
  public static Color getHandleColor(){
    return handleColor;
  }

  /**
   * Specifies the filling color for node selection.
   */
  public static void setSelectedFillColor( Color c ){
    selectedFillColor = c;
  }

  /**
   * Returns the filling color for node selection.
   */
  public static Color getSelectedFillColor(){
    return selectedFillColor;
  }

  /**
   * Returns this realizer as an instance of type CustomRealizer.
   * This method is only a convenience method
   * which is equivalent to:<br>
   * <code>(CustomRealizer)this</code>
   * It returns null when this object is not a CustomRealizer.
   * @return this realizer as an instance of type CustomRealizer
   */
  public CustomRealizer asCustomRealizer(){
    if(this instanceof CustomRealizer){
      return (CustomRealizer)this;
    }
    return null;
  }

  public GroupRealizer asGroupRealizer(){
    if(this instanceof GroupRealizer){
      return (GroupRealizer)this;
    }
    return null;
  }

  public RectRealizer asRectRealizer(){
    if(this instanceof RectRealizer){
      return (RectRealizer)this;
    }
    return null;
  }

  /**
   * Returns the bounding box of the node.
   */
  public Rectangle2D.Double getBoundingBox()
  {
    return new Rectangle2D.Double(layoutX,layoutY,width,height);
  }

  /**
   * Determines the handle for the given context as a constant value.
   * Returns {@link #HANDLE_NONE} unless the realizer is selected.
   * @see graph.view.NodeRealizer#HANDLE_NONE
   */
  public byte getHandleAt( double x, double y )
  {
    if( isSelected() )
    {
      // The hit zone reaches 6 units left and above and 7 right and below. This matches the 5-unit
      // handle squares drawn by paintHandles at -6 and at +2 past each edge.
      if( x < layoutX - 6 ||
          x > layoutX + width + 7 ||
          y < layoutY - 6 ||
          y > layoutY + height + 7 )
        return HANDLE_NONE;

      // Points on or inside the node never hit a handle.
      boolean inside =
          x >= layoutX &&
          x <= layoutX + width &&
          y >= layoutY &&
          y <= layoutY + height;

      if(!inside)
      {
        // Beside the node, only a 6-unit band around the middle of the side counts as the east or
        // west handle. Other points there return HANDLE_NONE.
        if( x > layoutX + width )
        {
          if( y < layoutY )
            return HANDLE_NORTH_EAST;
          else if( y > layoutY + height )
            return HANDLE_SOUTH_EAST;
          else if( y >= layoutY + height / 2.0D - 3 && y < layoutY + height / 2.0D + 3 )
            return HANDLE_EAST;
        }
        else if( x < layoutX )
        {
          if( y < layoutY )
            return HANDLE_NORTH_WEST;
          else if( y > layoutY + height )
            return HANDLE_SOUTH_WEST;
          else if( y >= layoutY + height / 2.0D -3 && y < layoutY + height / 2.0D + 3 )
            return HANDLE_WEST;
        }
        else if( x > layoutX + width / 2.0D - 3 && x < layoutX + width / 2.0D + 3 )
        {
          if( y > layoutY + height )
            return HANDLE_SOUTH;
          else if( y < layoutY )
            return HANDLE_NORTH;
        }
      }
    }

    return HANDLE_NONE;
  }

  /**
   * Computes a rough intersection point of the bounding box of this realizer
   * with the line from the center of this realizer to the given point.
   * The result point is stored in the specified result object.
   * @param lineX the x-coordinate of the line's start, which has to be the center.
   * @param lineY the y-coordinate of the line's start, which has to be the center.
   * @param pointX the x-coordinate of another point on the line.
   * @param pointY the y-coordinate of another point on the line.
   * @param result where the point on the border is stored.
   * @return false if the line does not start at the center, true else.
   * @see #setCenterX
   * @see #setCenterY
   */
  public boolean computeBorderIntersection(
    double lineX, double lineY, double pointX, double pointY, Point2D result )
  {
    // Only an exact double match with the current center is accepted. Otherwise the method returns
    // false and leaves result untouched.
    if( getCenterX() == lineX && getCenterY() == lineY )
    {
      double dx = pointX - getCenterX();
      double dy = pointY - getCenterY();
      // A node narrower or shorter than 1e-6 has no usable border, so the center itself is
      // returned.
      if( height < 0.000001D || width < 0.000001D )
      {
        result.setLocation( getCenterX(),getCenterY() );
        return true;
      }
      // first try the top or bottom side, then the left or right side
      final double signY = ( dy > 0 )? 1 : -1;
      final double absDy = signY * dy;
      // With the line starting at the center, the step first goes to the top or bottom edge.
      // Example: center (0,0), width 40, height 20, point (10,10). Then x = 10*10/10 = 10, which
      // is under 20, so the result is (10,10) on the bottom edge. For a horizontal line absDy is
      // 0, x becomes infinite and the code falls through to the side edges.
      double x = ( height / 2 ) * dx / absDy;
      if ( Math.abs( x ) < width / 2 )
      {
        result.setLocation( getCenterX()+x, getCenterY()+signY*height/2 );
        return true;
      }
      final double signX = ( dx > 0 )? 1 : -1;
      // This step reaches the left or right edge, where signY*absDy is just dy. Continuing the
      // example with point (40,10): x = 10*40/10 = 40 is not under 20, so y = 20*10/40 = 5 and the
      // result is (20,5).
      final double y = ( width / 2 ) * ( signY * absDy ) / ( signX * dx );
      result.setLocation( getCenterX()+signX*width/2, getCenterY()+y );
      return true;
    }
    return false;
  }

  /**
   * Computes a rough approximation of the boundary point of this realizer
   * on the line between two points, one inside and one outside this realizer,
   * by bisection.
   *
   * @param fromX x-coordinate of the first point.
   * @param fromY y-coordinate of the first point.
   * @param pointX x-coordinate of the second point.
   * @param pointY y-coordinate of the second point.
   * @param result where the result is stored.
   * @return false if both points are inside (the result is set to the second
   * point) or both are outside (the result is set to the first point),
   * true else. If the distance of the points is NaN or infinite, the result
   * is set to the first point.
   * @see #computeBorderIntersection
   */
  public boolean computeBoundaryPoint(
          final double fromX, final double fromY,
          final double pointX, final double pointY,
          final Point2D result)
  {
    // The return value is false when both points are inside, with result set to the second point.
    // It is also false when both are outside, with result set to the first point.
    if( containsPoint( fromX, fromY ) )
    {
      if( containsPoint( pointX, pointY ) )
      {
        result.setLocation( pointX, pointY );
        return false;
      }
    }
    else if( ! containsPoint( pointX, pointY ) )
    {
      // Neither one is inside,
      // so force result to the first point and return false
      result.setLocation( fromX, fromY );
      return false;
    }

    // Measure distance between the two points
    // The resolution depends on this length.
    double length = Math.sqrt(
            (pointX - fromX) * (pointX - fromX)
                    + (pointY - fromY) * (pointY - fromY));

    // force invalid result to source
    if( Double.isNaN( length ) || Double.isInfinite( length ) )
    {
      // A NaN or infinite distance would make the loop below never end or give NaN. The first
      // point is used instead, but true is still returned.
      result.setLocation( fromX, fromY );
      return true;
    }

    // ([xy]half means the half step (i.e. 1/2)
    // Iterate to nearest point with length/2 precision
    double xhalf = (pointX - fromX)/2;
    double yhalf = (pointY - fromY)/2;

    // The search starts at the midpoint. A probe on the side of (fromX, fromY) moves on toward
    // (pointX, pointY), and one on the other side moves back toward (fromX, fromY).
    final boolean fromInside = containsPoint( fromX, fromY );
    double x = fromX + xhalf;
    double y = fromY + yhalf;

    // This is bisection on containsPoint, so it follows whatever shape a subclass reports. It
    // stops once the halved length is at most 0.1. For a length of 100 that takes 10 halvings.
    while(length > 0.1d)
    {
      length = length/2;
      xhalf /= 2;
      yhalf /= 2;
      final boolean containsPoint = containsPoint( x, y ) == fromInside;
      if( containsPoint )
      {
        x += xhalf;
        y += yhalf;
      }
      else
      {
        x -= xhalf;
        y -= yhalf;
      }
    }
    result.setLocation(x, y);
    return true;
  }

  /**
   * If necessary, extends the given rectangle such that it includes
   * the boundary of this realizer, if the given <code>layer</code>
   * is the layer of this realizer.
   * @see #getLayer()
   * @see #includeBounds(java.awt.geom.Rectangle2D)
   */
  public void includeBoundsForLayer( Rectangle2D rect, byte layer )
  {
    if( layer == getLayer() )
    {
      includeBounds( rect );
    }
  }

  /**
   * If necessary, extends the given rectangle such that it includes
   * the boundary of this realizer, its labels and its ports.
   */
  public void includeBounds( Rectangle2D rect )
  {
    includeSelfBounds( rect );
    includeLabelBounds( rect );
    includePortBounds( rect );
  }

  /**
   * Extends given rectangle to include <i>only</i> the boundary of this realizer.
   * A rectangle with a width of zero or less is replaced by the node's bounds.
   */
  protected void includeSelfBounds( Rectangle2D rect )
  {
    // A rectangle with a width of zero or less counts as empty and is replaced, not joined.
    if( rect.getWidth() <= 0 )
    {
      rect.setFrame( layoutX, layoutY, width, height );
    }
    else
    {
      double minX = Math.min( layoutX, rect.getX() );
      double maxX = Math.max( layoutX + width, rect.getX() + rect.getWidth() );
      double minY = Math.min( layoutY, rect.getY() );
      double maxY = Math.max( layoutY + height, rect.getY() + rect.getHeight() );
      rect.setFrame( minX, minY, maxX - minX, maxY - minY );
    }
  }

  /**
   * Extends given rectangle to include <i>only</i> the boundary of the
   * label(s) of this realizer.
   */
  protected void includeLabelBounds( Rectangle2D rect )
  {
    for(int i = labels.size()-1;i >= 0; i--)
    {
      ( ( NodeLabel ) labels.get( i ) ).addToBounds( rect );
    }
  }

  /**
   * Extends given rectangle to include <i>only</i> the boundary of the
   * port(s) of this realizer.
   */
  protected void includePortBounds( Rectangle2D rect )
  {
    if( getPortCount() > 0 )
    {
      for( Iterator it = portIterator(); it.hasNext(); )
      {
        NodePort port = (NodePort)it.next();
        port.setBounds( rect );
      }
    }
  }

  /**
   * Determines whether the rectangle determined by the specified argument
   * intersects this realizer.
   * The x- and y-parameters specify the upper left corner of the rectangle
   * while the parameters w and h specify the width and height of the rectangle.
   * @return true iff the rectangle intersects this realizer, false else.
   */
  public boolean intersects( double x, double y, double w, double h )
  {
    return ( x + w >= layoutX && x <= layoutX + width &&
             y + h >= layoutY && y <= layoutY + height );
  }

  /**
   * Determines whether this realizer contains the point with the specified
   * x- and y-coordinates.
   * @return true iff this realizer contains the point given by the arguments,
   * false else.
   */
  public boolean containsPoint( double x, double y )
  {
    return (x >= layoutX && x <= layoutX + width &&
            y >= layoutY && y <= layoutY + height);
  }

  /**
   * Determines whether the rectangle given by the arguments contains the
   * center of this realizer.
   * @return true iff the rectangle contains this realizer's center,
   * false else.
   */
  public boolean containsCenter( double x, double y, double w, double h )
  {
    double cx = getCenterX();
    double cy = getCenterY();
    // The bounds are inclusive. Because the comparisons are negated, a NaN center counts as
    // inside.
    boolean xok = (!(cx > x+w) && !(cx < x));
    boolean yok = (!(cy > y+h) && !(cy < y));
    return (xok && yok);
  }

  public y.base.ItemList computeSnapPoints( double dist )
  {
    // The snap grid is anchored at the center. It starts at the furthest whole multiple of dist
    // that still fits inside half the width. Example: width 30 and dist 10 give (int)1.5 = 1, so
    // the grid starts at centerX - 10. dist must be positive, or the outer loops never pass the
    // right edge.
    double cX = getCenterX() - (int)((getWidth()  / 2.0d) / dist) * dist;
    double cY = getCenterY() - (int)((getHeight() / 2.0d) / dist) * dist;
    y.base.ItemList snapLines = new y.base.ItemList();

    Point2D p = new Point2D.Double();
    double moveStep = Math.max(getHeight() / 10d, 2d);

    for(double currX = cX; currX < (layoutX + width); currX += dist)
    {
      // Each scan steps a tenth of the height (at least 2) inward from one pixel inside the top. It bisects
      // back toward a point one step outward and keeps only the first boundary point found per
      // column. A height of 0 skips the scan.
      for(double currY = getLayoutY() + 1.0; currY < (getLayoutY() + getHeight()); currY += moveStep)
      {
        // go in positive y direction
        if(containsPoint(currX, currY) && computeBoundaryPoint(currX, currY, currX, currY - moveStep, p))
        {
          snapLines.add(new y.geom.Point(p.getX(), p.getY()));
          break;
        }
      }
      for(double currY = getLayoutY() + getHeight() - 1.0; currY > getLayoutY(); currY -= moveStep)
      {
        // go in negative y direction
        if(containsPoint(currX, currY) && computeBoundaryPoint(currX, currY, currX, currY + moveStep, p))
        {
          snapLines.add(new y.geom.Point(p.getX(), p.getY()));
          break;
        }
      }
    }

    moveStep = Math.max(getWidth() / 10d, 2d);
    for(double currY = cY; currY < (layoutY + height); currY += dist)
    {
      for(double currX = getLayoutX() + 1.0; currX < (getLayoutX() + getWidth()); currX += moveStep)
      {
        // go in positive x direction
        if(containsPoint(currX, currY) && computeBoundaryPoint(currX, currY, currX - moveStep, currY, p))
        {
          snapLines.add(new y.geom.Point(p.getX(), p.getY()));
          break;
        }
      }
      for(double currX = getLayoutX() + getWidth() - 1.0; currX > getLayoutX(); currX -= moveStep)
      {
        // go in negative x direction
        if(containsPoint(currX, currY) && computeBoundaryPoint(currX, currY, currX + moveStep, currY, p))
        {
          snapLines.add(new y.geom.Point(p.getX(), p.getY()));
          break;
        }
      }
    }
    // The center is always added last, so the list is never empty.
    snapLines.add(new y.geom.Point(getCenterX(), getCenterY()));
    return snapLines;
  }

  /**
   * This method provides the actual rendering of the node shape.
   */
  protected abstract void paintContent( Graphics2D gfx );

  /**
   * Method which draws the handles of a node.
   * You might want to implement this method for a custom NodeRealizer.
   */
  public void paintHandles( final Graphics2D gfx )
  {
    gfx.setColor( handleColor );
    double w2 = width / 2.0;
    double h2 = height / 2.0;

    // This rectangle comes from the shared GraphicsCache and is reused for all eight squares.
    // Painting must therefore not be interleaved with other users of it.
    final Rectangle2D.Double r = GraphicsCache.getInstance().tempRect;
    r.height = 5;
    r.width = 5;

    // The squares are drawn going down the left side, then along the middle column, then down the
    // right side.
    r.x = layoutX - 6.0;
    r.y = layoutY - 6.0;
    gfx.fill( r );
    r.y = layoutY + h2 - 2.0;
    gfx.fill( r );
    r.y = layoutY + height + 2.0;
    gfx.fill( r );
    r.x = layoutX + w2 - 2.0;
    gfx.fill( r );
    r.y = layoutY - 6.0;
    gfx.fill( r );
    r.x = layoutX + width + 2.0;
    gfx.fill( r );
    r.y = layoutY + h2 - 2.0;
    gfx.fill( r );
    r.y = layoutY + height + 2.0;
    gfx.fill( r );
  }

  public void paintLayerContent( final Graphics2D g, final byte layerId )
  {
    if( layerId == getLayer() )
    {
      paintPreservingState( g );
    }
  }

  public void paintLayer( Graphics2D gfx, byte layerId )
  {
    if( layerId == getLayer() )
    {
      paint( gfx );
    }
  }

  public void paint( Graphics2D gfx )
  {
    if(isHidden())
      return;

    paintBackground( gfx );

    // Ports are painted only when the PORTS_KEY hint equals PORTS_ON. Labels are painted only when
    // the LABELS_KEY hint equals LABELS_ON.
    if( isTextAntialiasHint( gfx, true ) )
    {
      paintPorts( gfx );
    }
    if(isAntialiasHint(gfx, true) )
    {
      paintLabels( gfx );
    }
  }

  void paintBackground( final Graphics2D gfx )
  {
    if( isSelectedPass( this, gfx ) )
    {
      gfx.setColor( selectedFillColor );
      // Coordinates are truncated to int, so fractional positions are drawn rounded toward zero.
      gfx.fillRect( (int)layoutX, (int)layoutY, (int)width, (int)height );
    }
    else if( fillColor != null )
    {
      gfx.setColor( fillColor );
      gfx.fillRect( (int)layoutX, (int)layoutY, (int)width, (int)height );
    }
    if( borderColor != null )
    {
      gfx.setColor( borderColor );
      gfx.drawRect( (int)layoutX, (int)layoutY, (int)width, (int)height );
    }
  }

  /**
   * Paints the node shape, without affecting the graphics device context.
   * This simply retrieves the Color and Stroke, invokes {@link #paintContent} and sets them back
   * afterwards.
   */
  public void paintPreservingState( Graphics2D g )
  {
    if( isHidden() )
    {
      return;
    }
    // Only color and stroke are restored. Transform, font and paint changes made by paintContent
    // stay in effect.
    Color c = g.getColor();
    Stroke s = g.getStroke();
    paintContent( g );
    g.setColor( c );
    g.setStroke( s );
  }

  boolean isHidden()
  {
    // A zero or negative width or height hides the node, as does clearing the visible flag.
    return width <= 0 || height <= 0 || ! isVisible();
  }

  /**
   * Method which draws the label of a node.
   * You might want to implement this method for a custom NodeRealizer.
   */
  public void paintLabels( final Graphics2D gfx )
  {
    for( int i = 0; i < labels.size(); i++ )
    {
      ( ( NodeLabel ) labels.get( i ) ).draw( gfx );
    }
  }

  /**
   * Method which draws the ports of a node.
   */
  public void paintPorts( final Graphics2D gfx )
  {
    if( getPortCount() > 0 )
    {
      for( Iterator it = portIterator(); it.hasNext(); )
      {
        NodePort port = (NodePort)it.next();
        port.paint( gfx );
      }
    }
  }

  /**
   * Checks whether the given realizer is selected and the given
   * <code>gfx</code> instance is used for a selection pass.
   * @see RenderHints#isSelectionPass(java.awt.Graphics2D)
   */
  static boolean isSelectedPass( final NodeRealizer r, final Graphics2D gfx )
  {
    return r.isSelected() && RenderHints.isSelectionPass( gfx );
  }


  /**
   * Checks that the given <code>gfx</code> instance has the expected rendering
   * hint for {@link RenderHints#LABELS_KEY}.
   */
  static boolean isAntialiasHint( final Graphics2D gfx, final boolean on )
  {
    final Object rh = gfx.getRenderingHint(RenderHints.LABELS_KEY);
    return on? RenderHints.LABELS_ON.equals( rh )
             : ! RenderHints.LABELS_OFF.equals( rh );
  }

  /**
   * Checks that the given <code>gfx</code> instance has the expected rendering
   * hint for {@link RenderHints#PORTS_KEY}.
   */
  static boolean isTextAntialiasHint( final Graphics2D gfx, final boolean on )
  {
    final Object rh = gfx.getRenderingHint(RenderHints.PORTS_KEY);
    return on? RenderHints.PORTS_ON.equals( rh )
             : ! RenderHints.PORTS_OFF.equals( rh );
  }

  protected void updatePorts(){
    // refresh all ports
    if ( getPortCount() > 0 ) {
      for( Iterator it = portIterator(); it.hasNext(); )
      {
        ( ( NodePort ) it.next() ).refresh();
      }
    }
  }

  /**
   * Asks all edges adjacent to the node to recalculate their paths.
   * Called from setLocation(), etc., to keep things up
   * to date as nodes are edited.
   */
  public void updateEdges(){
    if(node==null)return;
    // Every adjacent edge must be a RealizedEdge, or the cast throws. A self loop shows up in both
    // lists and is invalidated twice.
    for (y.base.Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge())
    {
      EdgeRealizer er = ((RealizedEdge)e).realizer;
      if (er!=null) er.invalidatePath();
    }
    for (y.base.Edge e = node.firstInEdge(); e != null; e = e.nextInEdge())
    {
      EdgeRealizer er = ((RealizedEdge)e).realizer;
      if (er!=null) er.invalidatePath();
    }
  } // updateEdges

  /**
   * Writes the object's data to the specified stream.
   */
  public void writeTo( final ObjectOutputStream out ) throws IOException
  {
    // The write order must match case 4 of readFrom exactly. Sizes and coordinates go out as
    // floats, so doubles lose precision on a round trip.
    out.writeByte( 4 ); // format version
    out.writeInt(getLabelCount());
    for (int i = 0; i< getLabelCount();i++)
    {
      getLabel(i).write(out);
    }

    out.writeObject( this.fillColor );
    out.writeObject( this.borderColor );
    out.writeObject( alternateFillColor );

    out.writeFloat( (float)this.width );
    out.writeFloat( (float)this.height );

    out.writeFloat( (float)this.layoutX );
    out.writeFloat( (float)this.layoutY );
    out.writeBoolean( transparent );
    ShapeType.write( out, shapeType );
    out.writeBoolean(isVisible());
  }

  /**
   * Reads the object's data from the specified <code>ObjectInputStream</code>.
   * The format versions 0 to 4 are supported.
   *
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public void readFrom( ObjectInputStream ois )
          throws IOException, ClassNotFoundException
  {
    final int id = ois.readByte();
    int labels;

    // The versions differ in these ways. Versions 0 and 1 hold one label. Only version 0 has no
    // alternate fill color. Versions 0 to 2 store the shape type as two raw bytes. Only version 4
    // stores visibility.
    switch (id)
    {
      case 0:
        {
          this.labels = new ArrayList(1);
          NodeLabel l = createLabel();
          l.read(ois);
          setLabel(l);

          this.fillColor = (Color)ois.readObject();
          this.borderColor = (Color)ois.readObject();

          // setSize runs before setLocation for the same reason as in setBounds. The reads stay in
          // stream order: width, height, x, y.
          this.setSize( ois.readFloat(), ois.readFloat() );
          this.setLocation( ois.readFloat(), ois.readFloat() );
          transparent = ois.readBoolean();
          shapeType = ShapeType.fromBytes(ois.readByte(),ois.readByte());
        }
        break;

      case 1:
        {
          this.labels = new ArrayList(1);
          NodeLabel l = createLabel();
          l.read(ois);
          setLabel(l);

          this.fillColor = (Color)ois.readObject();
          this.borderColor = (Color)ois.readObject();
          alternateFillColor = (Color) ois.readObject();

          this.setSize( ois.readFloat(), ois.readFloat() );
          this.setLocation( ois.readFloat(), ois.readFloat() );
          transparent = ois.readBoolean();
          shapeType = ShapeType.fromBytes(ois.readByte(),ois.readByte());
        }
        break;

      case 2:
        {
          // This local int shadows the labels field, so the list has to be reached as this.labels.
          labels = ois.readInt();

          this.labels = new ArrayList(labels);
          for (int i = 0; i< labels;i++)
          {
            NodeLabel l = createLabel();
            // Here the label is added, and so owned by this realizer, before it reads its data. In
            // versions 0 and 1 it is read first and then installed with setLabel.
            addLabel(l);
            l.read(ois);
          }

          this.fillColor = (Color)ois.readObject();
          this.borderColor = (Color)ois.readObject();
          alternateFillColor = (Color) ois.readObject();

          this.setSize( ois.readFloat(), ois.readFloat() );
          this.setLocation( ois.readFloat(), ois.readFloat() );
          transparent = ois.readBoolean();
          shapeType = ShapeType.fromBytes(ois.readByte(),ois.readByte());
        }
        break;

      case 3:
        {
          labels = ois.readInt();

          this.labels = new ArrayList(labels);
          for (int i = 0; i< labels;i++)
          {
            NodeLabel l = createLabel();
            addLabel(l);
            l.read(ois);
          }

          this.fillColor = (Color)ois.readObject();
          this.borderColor = (Color)ois.readObject();
          alternateFillColor = (Color) ois.readObject();

          this.setSize( ois.readFloat(), ois.readFloat() );
          this.setLocation( ois.readFloat(), ois.readFloat() );
          transparent = ois.readBoolean();
          shapeType = ShapeType.read(ois);
        }
        break;

      case 4:
        {
          labels = ois.readInt();

          this.labels = new ArrayList(labels);
          for (int i = 0; i< labels;i++)
          {
            NodeLabel l = createLabel();
            addLabel(l);
            l.read(ois);
          }

          this.fillColor = (Color)ois.readObject();
          this.borderColor = (Color)ois.readObject();
          alternateFillColor = (Color) ois.readObject();

          this.setSize( ois.readFloat(), ois.readFloat() );
          this.setLocation( ois.readFloat(), ois.readFloat() );
          transparent = ois.readBoolean();
          shapeType = ShapeType.read(ois);
          visible = ois.readBoolean();
        }
        break;

      default:
        throw new y.io.UnsupportedVersionException();
    }

    // The layer is not part of the stream, and every read realizer goes back to layer 0. Ports and
    // the selection flag are not read either.
    layer = 0;
  }

  /**
   * Sets the node that is associated with this realizer. This should only be called when
   * the realizer is assigned to a node of the graph.
   * @param theNode the node that is associated with this realizer
   */
  public void setNode(final y.base.Node theNode) {
    node = theNode;
    // The order is ports first, then edges.
    updatePorts(); // be sure that port locations are refreshed
    updateEdges();
  }

  GraphView getGraphView(){
    // A realizer with no node gives null here. Otherwise the node's graph must be a GraphView.
    return (node != null) ? (GraphView)node.getGraph() : null;
  }

  // The names GraphView calls and the short names NodePort and its neighbours call.

  /** Control flag of the short callers; always 0. */
  public static final int j = 0;

  public void moveBy(double dx, double dy) { translate(dx, dy); }

  public void removePort(int index) { removePortAt(index); }

  public void removeLabel(int index) { removeLabelAt(index); }

  public double getX() { return getLayoutX(); }

  public double getY() { return getLayoutY(); }

  public NodeLabel createNodeLabel() { return createLabel(); }

  public y.b.z t() { return getNode(); }

  public ic f() { return getGraphView(); }

  public Object c(NodePort port) { return getPortData(port); }

  public Iterator fb() { return portIterator(); }

  public int jb() { return getPortCount(); }

  public NodePort d(int index) { return getPort(index); }

  public void d(NodePort port) { removePort(port); }

  public void b(NodeLabel label) { removeLabel(label); }

  public NodePort b(Object data) { return getPortForData(data); }

  public double n() { return getCenterX(); }

  public double o() { return getCenterY(); }
}//NodeRealizer
