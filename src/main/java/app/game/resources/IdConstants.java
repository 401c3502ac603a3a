/*
 * Gives consecutive ids from 1 by post-incrementing nextId during static initialization in
 * declaration order; ID_NONE stays 0.
 */
package app.game.resources;

public class IdConstants {
	public static final int ID_NONE =0;
	
	public static int nextId=ID_NONE + 1;
	public static final int ID_ONE = nextId++;
	public static final int ID_TWO = nextId++;
	public static final int ID_THREE = nextId++;
	public static final int ID_FOUR = nextId++;

}
