package y.base;

import y.b.cb;

/** General list of objects, also used as a queue whose pop() takes the head. */
public class NodeQueue extends cb {
}
