/*
 * One-method callback; implementers react inside update, which takes and returns nothing.
 */
package imagedownloader;

public interface Observer {

	void update();
	
}
