/*
 * Holds label state and takes the label's size from a set content size or from the text measured
 * in its font, plus the insets. That size gives a box centred at the origin, which subclasses move
 * to the owner through place and read back through parameterFor; setPosition uses that pair to
 * switch models without moving the label. Painting goes wholly through an installed Painter, or
 * else draws the plain text in the box.
 */
package graph.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import y.geom.BoundsDouble;
import y.geom.Box;
import y.geom.OrientedRectangle;
import y.geom.PointDouble;

/**
 * Common base of node and edge labels: text, font, insets, content size, model code and parameter, selection.
 * The box is centred at the owner's reference point moved by the parameter, a PointDouble offset.
 */
public abstract class YLabel {
  /**
   * A null transform means identity, so sizes come out the same whatever graphics later paints the
   * label, with antialiasing and fractional metrics on.
   */
  private static final FontRenderContext MEASURE = new FontRenderContext(null, true, true);

  protected String text = "";
  protected Font font = new Font("Dialog", Font.PLAIN, 12);
  protected Color textColor = Color.black;
  protected Insets insets = new Insets(2, 2, 2, 2);
  /** Content size set from outside, or a negative width when it follows the text. */
  protected double contentWidth = -1, contentHeight = -1;
  protected byte model;
  protected Object modelParameter = new PointDouble(0, 0);
  private boolean selected;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    // Null becomes the empty string, so measuring and painting never see a null text.
    this.text = text == null ? "" : text;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  /** Sets the model code; 4 is the free model, whose label keeps its offset when the owner changes size. */
  public void setModel(byte model) {
    this.model = model;
  }

  public void setInsets(Insets insets) {
    this.insets = insets;
  }

  public void setContentSize(double width, double height) {
    contentWidth = width;
    contentHeight = height;
  }

  public void setModelParameter(Object parameter) {
    modelParameter = parameter;
  }

  /** Width of the label box: content and insets. */
  public double getWidth() {
    // Example: contentWidth 40 with insets of 2 gives 44; with contentWidth -1 the measured text
    // width is used instead.
    return contentWidth() + insets.left + insets.right;
  }

  public double getHeight() {
    // Height and width are chosen separately, so setContentSize(30, -1) fixes the width while the
    // height still follows the font.
    double h = contentHeight >= 0 ? contentHeight : font.getLineMetrics(text, MEASURE).getHeight();
    return h + insets.top + insets.bottom;
  }

  private double contentWidth() {
    return contentWidth >= 0 ? contentWidth : font.getStringBounds(text, MEASURE).getWidth();
  }

  /** The point the parameter offset is taken from. */
  abstract PointDouble getReferencePoint();

  /** The label box placed by its parameter. */
  public Box getBox() {
    BoundsDouble b = getLayout().getBounds();
    return new Box(b.x, b.y, b.getWidth(), b.getHeight());
  }

  /** The label box placed by its model and parameter; a label without an owner has its box centred at (0, 0). */
  public OrientedRectangle getLayout() {
    // Example: a label 44 wide and 20 high starts as the box (-22, -10, 44, 20) before place moves
    // it.
    OrientedRectangle box = new OrientedRectangle(new BoundsDouble(-getWidth() / 2, -getHeight() / 2, getWidth(), getHeight()));
    return isPlaced() ? place(box) : box;
  }

  /** The position code, the same as the model code. */
  public byte getPosition() {
    return model;
  }

  /** Sets the position code and gives the label the parameter that keeps its box where it is. */
  public void setPosition(byte position) {
    // The box is read before the model changes, so parameterFor gets the old placement; read
    // afterwards, it would be the box of the new model with the old parameter.
    OrientedRectangle box = getLayout();
    model = position;
    // Without an owner only the code changes, and the old parameter stays.
    if (isPlaced()) modelParameter = parameterFor(box);
  }

  /** Whether the label has an owner to be placed at. */
  abstract boolean isPlaced();

  /** The box, of the label's size, placed by the label's model and parameter. */
  abstract OrientedRectangle place(OrientedRectangle box);

  /** The parameter of the label's model that puts the label closest to the box. */
  abstract Object parameterFor(OrientedRectangle box);

  /** Parameter that places the label box at the given box. */
  Object offsetFor(Box box) {
    PointDouble ref = getReferencePoint();
    // Example: box (10, 20, 40, 16) and reference point (5, 8) give the box centre (30, 28) and so
    // the offset (25, 20).
    return new PointDouble(box.x + box.getWidth() / 2 - ref.x, box.y + box.getHeight() / 2 - ref.y);
  }

  /** Widens the rectangle to take in the label box; a rectangle of width 0 or less is replaced. */
  public void addToBounds(Rectangle2D rect) {
    Box b = getBox();
    // An empty Rectangle2D therefore starts as the label box instead of being stretched to also
    // hold its own origin.
    if (rect.getWidth() <= 0) rect.setFrame(b.x, b.y, b.getWidth(), b.getHeight());
    else rect.add(new Rectangle2D.Double(b.x, b.y, b.getWidth(), b.getHeight()));
  }

  /** Paints the text in the box, with a frame when selected; through the painter when the label has one. */
  public void draw(Graphics2D gfx) {
    // An installed painter takes over completely, including any selection look.
    if (painter != null) {
      painter.b(this, gfx);
      return;
    }
    Box b = getBox();
    // The frame is drawn whenever the label is selected, whatever the selection-pass hint says.
    if (selected) {
      gfx.setColor(Color.darkGray);
      gfx.draw(new Rectangle2D.Double(b.x, b.y, b.getWidth(), b.getHeight()));
    }
    d(gfx, b.x, b.y, b.getWidth(), b.getHeight());
  }

  // The short members the label painters of y.view call.

  /** Whether the label is painted at all. */
  public boolean visible = true;
  /** Fill colour of the label box, or null for none. */
  public Color fillColor;
  /** Frame colour of the label box, or null for none. */
  public Color frameColor;
  private Painter painter;

  /** Sets the painter that paints this label, or null for the plain text. */
  public void setPainter(Painter painter) {
    this.painter = painter;
  }

  /** The label box placed by its model. */
  public y.j.m u() {
    // Returns the same box as getLayout, under the y.j.m type.
    return getLayout();
  }

  /** Paints the label into the box: box and content through the painter, or only the text without one. */
  public void d(Graphics2D gfx, double x, double y, double width, double height) {
    if (painter != null) {
      // The box goes first and the content second, so the content is painted over the box.
      painter.b(this, gfx, x, y, width, height);
      painter.c(this, gfx, x, y, width, height);
      return;
    }
    gfx.setColor(textColor);
    gfx.setFont(font);
    float ascent = font.getLineMetrics(text, MEASURE).getAscent();
    // The baseline sits at the top inset plus the ascent, so the text starts just below the top
    // inset.
    gfx.drawString(text, (float) (x + insets.left), (float) (y + insets.top + ascent));
  }

  /** Whether the label is painted as selected: it is selected and the graphics paints the selection pass. */
  public static boolean isSelectedPass(YLabel label, Graphics2D gfx) {
    // Both must hold, so a selected label paints normally outside the selection pass.
    return label.isSelected() && RenderHints.isSelectionPass(gfx);
  }

  /** Painter of a label: the whole label, its box, its content, and the content's two sub-boxes. */
  public interface Painter {
    /** Paints the label at its place. */
    void b(YLabel label, Graphics2D gfx);

    /** Paints the box: fill, frame and selection. */
    void b(YLabel label, Graphics2D gfx, double x, double y, double width, double height);

    /** Paints the content. */
    void c(YLabel label, Graphics2D gfx, double x, double y, double width, double height);

    /** First content box (the text), in label coordinates. */
    y.j.m b(YLabel label);

    /** Second content box (the icon), in label coordinates. */
    y.j.m c(YLabel label);
  }
}
