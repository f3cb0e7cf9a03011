/*
 * Keeps an ordered group of Link objects and, through connectPairs, hands every pairing of two
 * such groups to a Connector with one placement; toString joins the links' own strings, each
 * followed by two spaces.
 */
package layout.simplex;

import layout.link.Connector;
import layout.link.Link;

public class ChainList {

	private y.b.cb links;

	public ChainList() {
		this.links = new y.b.cb();
	}

	public ChainList(Link link) {
		this();
		addLink(link);
	}

	public void addLink(Link link) {
		this.links.add(link);
	}

	public y.b.h iterator() {
		return this.links.df();
	}

	public Link first() {
		return (Link) this.iterator().e();
	}

	public static void connectPairs(Connector connector, ChainList firstList,
			ChainList secondList, int placement) {
		y.b.h firstCursor = firstList.iterator();

		while (firstCursor.d()) {

			Link currentLink = (Link) firstCursor.e();

			// A new cursor over secondList is taken for each link of firstList, so every link
			// there is paired again.
			y.b.h secondCursor = secondList.iterator();

			while (secondCursor.d()) {
				connector.connect(currentLink, (Link) secondCursor
						.e(), placement);
				secondCursor.c();
			}

			firstCursor.c();
		}

	}

	public String toString() {
		StringBuffer linkRepresentations = new StringBuffer();
		y.b.h cursor = this.iterator();

		while (cursor.d()) {
			Link actual = (Link) cursor.e();
			linkRepresentations.append(actual.toString() + "  ");
			cursor.c();
		}

		return (linkRepresentations.toString());
	}

}
