/*
 * Checks that ChainList.connectPairs calls the Connector once for every pair of links from two
 * lists, with the first list in the outer loop. The placement value is passed through unchanged,
 * and both lists keep their contents.
 */
package layout.simplex;

import static org.junit.Assert.assertEquals;

import layout.link.Connector;
import layout.link.Link;

import org.junit.Test;

public class ChainListTest {

	private static Link link(final String name) {
		return new Link() {
			public String toString() {
				return name;
			}
		};
	}

	@Test
	public void connectsEveryPairWithTheFirstListOuter() {
		ChainList first = new ChainList(link("a"));
		first.addLink(link("b"));
		ChainList second = new ChainList(link("x"));
		second.addLink(link("y"));
		second.addLink(link("z"));
		final StringBuffer calls = new StringBuffer();
		ChainList.connectPairs(new Connector() {
			public void connect(Link from, Link to, int placement) {
				calls.append(from).append(to).append(placement).append(' ');
			}
		}, first, second, 7);
		// Two links times three gives six calls: a with x, y and z, then b with the same three.
		assertEquals("ax7 ay7 az7 bx7 by7 bz7 ", calls.toString());
		assertEquals("a", first.first().toString());
		assertEquals("x  y  z  ", second.toString());
	}
}
