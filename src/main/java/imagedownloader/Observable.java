package imagedownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the observers of an object and tells them of each change, in the order they were added.
 */
public class Observable {

	protected List<Observer> observers = new ArrayList<Observer>();

	public void addObserver(Observer observer) {
		this.observers.add(observer);
	}

	protected void notifyObservers() {
		for (Observer observer : this.observers) {
			observer.update();
		}
	}

}
