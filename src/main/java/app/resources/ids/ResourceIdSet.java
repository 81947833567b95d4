/*
 * Declares two named int constants, ID_a below ID_b, and no behaviour.
 */
package app.resources.ids;

public final class ResourceIdSet {
	public static final int ID_a = 2131427330;
	public static final int ID_b = 2131427352;
}
