package flow;

import y.b.cb;
import y.b.e;
import y.b.f;
import y.b.j;
import y.b.y_2;
import y.b.z;

/**
 * Every member is static and the constructor is private, so this class is never instantiated.
 */
public class FlowPaths
{
	private FlowPaths()
	{
	}
	
	/**
	  * Splits the nodes of <code>G</code> into a sequence of node sets. Each set
	  * is computed by {@link #findIndependentSet} on what is left of the graph; the
	  * edges and nodes of the set are then taken out of the graph, until the
	  * graph is empty. The graph is restored before the sets are returned.
	  */
	public static y_2[] decompose( e G )
	{
		cb sets = new cb();
		y.e.z hider = new y.e.z( G );
		y_2 set;
		
		// Each round removes at least the chosen nodes, so the loop ends once every node has been
		// placed in some set.
		while( !G.w() )	{
			set = findIndependentSet( G );
			sets.add( set );
			
			// take the edges and then the nodes of the set out of the graph
			f nc = set.vf();
			while( nc.d() )	{
				hider.b( nc.j().j() );
				nc.c();
			}
			hider.b( set );
		}
		
		// restore the graph
		hider.k();
		return (y_2[])sets.toArray( new y_2[ sets.size() ] ); 
	}

	/**
	  * Greedily collects nodes of <code>G</code>. The next node is taken from
	  * a priority queue keyed by the node's degree value; its neighbours are
	  * excluded afterwards, and the keys of their still free neighbours are
	  * decreased by one.
	  */
	public static y_2 findIndependentSet( e G )
	{
		y_2 ret = new y_2();
		y.e.b.e degree = new y.e.b.e( G );
		f nc = G.n();
		while( nc.d() )	{
			final z n = nc.j();
			degree.b( n, n.o() );
			nc.c();
		}
		
		// This array is sized by G.g() and is rebuilt on every call, so no marks carry over from
		// an earlier call.
		final j visitedNodes = y.e.gb.c( new boolean[ G.g() ] );
		while( !degree.e() )	{
			final z x = degree.d();
			ret.add( x );
			visitedNodes.b( x, true );
			for( f c = x.k(); c.d(); c.c() )	{
				final z neighbor = c.j();
				if( !visitedNodes.c( neighbor ) ) {
					for( f c2 = neighbor.k(); c2.d(); c2.c() ) {
						final z suc = c2.j();
						if( !visitedNodes.c( suc ) )
							degree.c( suc, degree.c( suc ) - 1 );
					}
				}
			}
			// exclude the free neighbours of the chosen node
			for( f c = x.k(); c.d(); c.c() )	{
				final z neighbor = c.j();
				if( !visitedNodes.c( neighbor ) ) {
					degree.d( neighbor );
					visitedNodes.b( neighbor, true );
				}
			}
		}

		return ret;
	}
}
