/* Stand-in for the engine's sound manager (what BaseGameActivity.j() returns). */
package f.a.a.a.f;

public class d {
}
