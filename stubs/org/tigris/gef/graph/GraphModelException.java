/* Small replacement of Tigris GEF's GraphModelException for this project: a graph model refused a change. */
package org.tigris.gef.graph;

public class GraphModelException extends RuntimeException
{
}
