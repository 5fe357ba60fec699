/*
 * Implements PriorityScheduler.Listener and keeps the scheduler passed to its constructor.
 */
package com.galvotor.proguard;

public class ObserverAdapter implements PriorityScheduler.Listener {

	public final PriorityScheduler source;

	public ObserverAdapter(PriorityScheduler scheduler) {
		this.source = scheduler;
	}

}
