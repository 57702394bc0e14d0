/*
 * Lists the keys a GDMP properties file must contain, each matched by constant name.
 */
package brilato.gdmp;

public enum GDMPElements {
	file, experts, alternatives, preferences
}
