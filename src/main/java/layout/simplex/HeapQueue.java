/*
 * Keeps records in an array heap where slot p has its children at 2p+1 and 2p+2. Every move goes
 * through place, so each record's position always names its slot. The capacity is fixed at
 * construction, and callers must not hold more records than it allows.
 */
package layout.simplex;

/**
 * Binary min-heap of node records by their int keys; each record keeps its
 * place, so it can be removed or lowered where it stands.
 */
class HeapQueue {

	private final NodeRecord[] heap;
	private int size;

	HeapQueue(int capacity) {
		heap = new NodeRecord[capacity];
	}

	void clear() {
		size = 0;
	}

	boolean isEmpty() {
		return size == 0;
	}

	void insert(int key, NodeRecord record) {
		record.key = key;
		place(record, size++);
		siftUp(record.position);
	}

	/** The record of least key, left in the heap. */
	NodeRecord peekMin() {
		return heap[0];
	}

	void remove(NodeRecord record) {
		NodeRecord last = heap[--size];
		// The last record fills the hole and may be smaller or larger than its new neighbours, so
		// it is sifted both ways; when the removed record was the last one, shrinking the heap is
		// enough.
		if (last != record) {
			place(last, record.position);
			siftUp(last.position);
			siftDown(last.position);
		}
	}

	/** Lowers the key of a record in the heap. */
	void decreaseKey(NodeRecord record, int key) {
		// Only sifts up, so the new key must not be larger than the old one.
		record.key = key;
		siftUp(record.position);
	}

	private void siftUp(int pos) {
		NodeRecord record = heap[pos];
		while (pos > 0 && heap[(pos - 1) / 2].key > record.key) {
			place(heap[(pos - 1) / 2], pos);
			pos = (pos - 1) / 2;
		}
		place(record, pos);
	}

	private void siftDown(int pos) {
		NodeRecord record = heap[pos];
		int child;
		while ((child = 2 * pos + 1) < size) {
			if (child + 1 < size && heap[child + 1].key < heap[child].key)
				child++;
			if (record.key <= heap[child].key)
				break;
			place(heap[child], pos);
			pos = child;
		}
		place(record, pos);
	}

	private void place(NodeRecord record, int pos) {
		heap[pos] = record;
		record.position = pos;
	}
}
