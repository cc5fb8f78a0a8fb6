/*
 * Declares one method returning the components an implementer exposes for locking.
 */
package imagedownloader.components;

import java.awt.Component;

public interface Locker {
	public abstract Component[] getLockableChildren();
}
