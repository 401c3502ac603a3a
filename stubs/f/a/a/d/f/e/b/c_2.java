// Stands in for the engine's menu animator (items are laid out by the menu scene).
package f.a.a.d.f.e.b;

public class c_2 {
}
