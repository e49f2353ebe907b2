/*
 * Callback that reports a list item dragged from oldPosition to newPosition.
 */
package lm.apps.cuandollegabus.adapters;

public interface CallbackItemTouch {

	public void itemTouchOnMove(int oldPosition, int newPosition);
	
}
