/*
 * Global build and logging flags; verbose copies debug once, at class initialisation, so it stays
 * false unless set itself.
 */
package trailer;

public class Config
{
	public static String buildType = "dev";
	public static boolean debug;
	public static boolean verbose = debug;
	public static boolean enabled = true;

}
