/*
 * Doubly linked list whose cells are handed to callers, so code holding a cell can insert next to
 * it or remove it in constant time. Every insert and remove keeps head, tail and count in step.
 * The standard List operations come from AbstractSequentialList through listIterator, so index
 * access walks from the head. Add with pop gives a FIFO queue; push with pop gives a stack.
 */
package y.b;

import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/** General list of objects, doubly linked through cells that callers may keep and work on. */
public class cb extends AbstractSequentialList {
  private m head, tail;
  private int count;

  public cb() {
  }

  public cb(Collection items) {
    addAll(items);
  }

  /** Makes the cell for an element; a subclass makes its own kind. */
  protected m newCell(Object info) {
    return new m(info);
  }

  /** Cursor over the elements in order. */
  public h df() {
    return new ArrayCursor(toArray());
  }

  public int size() {
    return count;
  }

  public boolean add(Object item) {
    v(item);
    return true;
  }

  public void clear() {
    // Only the ends are dropped; the old cells keep their links to one another.
    head = tail = null;
    count = 0;
    modCount++;
  }

  /** The first cell, or null if the list is empty. */
  public m nf() {
    return head;
  }

  /** The last cell, or null if the list is empty. */
  public m jf() {
    return tail;
  }

  /** Inserts the element at the front. */
  public m t(Object item) {
    // An empty list has no cell to insert before, so the element is appended instead.
    return head == null ? v(item) : c(item, head);
  }

  /** Appends the element. */
  public m v(Object item) {
    if (tail != null) return b(item, tail);
    m cell = newCell(item);
    head = tail = cell;
    count++;
    modCount++;
    return cell;
  }

  /** Inserts the element after the cell. */
  public m b(Object item, m cell) {
    m inserted = newCell(item);
    inserted.pred = cell;
    inserted.succ = cell.succ;
    if (cell.succ == null) tail = inserted;
    else cell.succ.pred = inserted;
    cell.succ = inserted;
    count++;
    modCount++;
    return inserted;
  }

  /** Inserts the element before the cell. */
  public m c(Object item, m cell) {
    m inserted = newCell(item);
    inserted.succ = cell;
    inserted.pred = cell.pred;
    if (cell.pred == null) head = inserted;
    else cell.pred.succ = inserted;
    cell.pred = inserted;
    count++;
    modCount++;
    return inserted;
  }

  /** Removes the cell; the cell keeps its links, so a walk may go on from it. */
  public void b(m cell) {
    // The cell must belong to this list: only its neighbours' links and the list's ends are
    // rewritten.
    if (cell.pred == null) head = cell.succ;
    else cell.pred.succ = cell.succ;
    if (cell.succ == null) tail = cell.pred;
    else cell.succ.pred = cell.pred;
    count--;
    modCount++;
  }

  /** The cell after the given one, or null. */
  public m d(m cell) {
    return cell.succ;
  }

  public m addFirst(Object item) {
    return t(item);
  }

  public m addLast(Object item) {
    return v(item);
  }

  public Object getFirst() {
    if (head == null) throw new NoSuchElementException();
    return head.info;
  }

  public Object getLast() {
    if (tail == null) throw new NoSuchElementException();
    return tail.info;
  }

  public Object removeFirst() {
    Object item = getFirst();
    b(head);
    return item;
  }

  public Object removeLast() {
    Object item = getLast();
    b(tail);
    return item;
  }

  /** Inserts the element at the front, as on a stack. */
  public void push(Object item) {
    t(item);
  }

  /** Removes and returns the first element. */
  public Object pop() {
    return removeFirst();
  }

  /** Removes and returns the first element, or null if the list is empty. */
  public Object poll() {
    // Unlike pop, an empty list gives null instead of throwing.
    return head == null ? null : removeFirst();
  }

  public ListIterator listIterator(int index) {
    // index may equal count, the position after the last element; e.g. with count 3 and index 3
    // the walk ends at null, so next() throws and previous() starts at the tail.
    if (index < 0 || index > count) throw new IndexOutOfBoundsException("index " + index);
    m at = head;
    for (int n = 0; n < index; n++) at = at.succ;
    return new Walker(at, index);
  }

  /** List iterator that walks the cells. */
  private class Walker implements ListIterator {
    /**
     * next is the cell next() returns, or null past the end; last is the cell last returned, which
     * remove and set need, and it is null after add or remove.
     */
    private m next, last;
    private int index;

    Walker(m next, int index) {
      this.next = next;
      this.index = index;
    }

    public boolean hasNext() {
      return index < count;
    }

    public Object next() {
      if (next == null) throw new NoSuchElementException();
      last = next;
      next = next.succ;
      index++;
      return last.info;
    }

    public boolean hasPrevious() {
      return index > 0;
    }

    public Object previous() {
      m prev = next == null ? tail : next.pred;
      if (prev == null) throw new NoSuchElementException();
      // Setting next and last to the same cell lets remove tell a backward step from a forward
      // one.
      next = last = prev;
      index--;
      return prev.info;
    }

    public int nextIndex() {
      return index;
    }

    public int previousIndex() {
      return index - 1;
    }

    public void remove() {
      if (last == null) throw new IllegalStateException();
      // After previous(), last equals next, so next moves on and the index stays. After next(),
      // the removed cell lay behind, so the index drops: next() returning position 2 leaves index
      // 3, and remove makes it 2.
      if (next == last) next = last.succ;
      else index--;
      b(last);
      // A second remove or set now throws until next or previous is called again.
      last = null;
    }

    public void set(Object item) {
      if (last == null) throw new IllegalStateException();
      last.info = item;
    }

    public void add(Object item) {
      // At the end the element is appended; otherwise it goes before next, so a following next()
      // is unaffected and previous() returns it.
      if (next == null) v(item);
      else c(item, next);
      index++;
      last = null;
    }
  }

  /** Removes and returns the last element. */
  public Object hf() {
    return removeLast();
  }

  /** Moves all elements of the other list to the end of this one. */
  public void b(cb other) {
    // Each element gets a new cell here, then the other list is emptied; its old cells are not
    // reused.
    for (m cell = other.head; cell != null; cell = cell.succ) v(cell.info);
    other.clear();
  }

  /** Removes the element the cursor stands on. */
  public void c(h cursor) {
    Object item = cursor.e();
    for (m cell = head; cell != null; cell = cell.succ) {
      // Matches by identity, and only the first cell holding the element is removed; nothing
      // happens if no cell holds it.
      if (cell.info == item) {
        b(cell);
        return;
      }
    }
  }

  /** The element at the index. */
  public Object d(int index) {
    return get(index);
  }

  /** Removes and returns the first element. */
  public Object ef() {
    return removeFirst();
  }

  /** Reverses the order in place. */
  public void gf() {
    // Collections.reverse swaps elements through list iterators, so the cells stay in place and
    // only their elements move; a cell a caller kept then holds a different element.
    java.util.Collections.reverse(this);
  }

  /** The last element. */
  public Object kf() {
    return getLast();
  }

  /** Appends the element. */
  public void b(Object item) {
    add(item);
  }
}
