/*
 * position is written only by HeapQueue.place, and key by insert and decreaseKey.
 */
package layout.simplex;

/**
 * Entry of a node in a HeapQueue: the node, its index, its key and its place in the heap.
 */
class NodeRecord {

	final y.b.z node;
	final int index;
	int key;
	int position;

	NodeRecord(y.b.z node, int index) {
		this.node = node;
		this.index = index;
	}
}
