package link.general.ui.interfaces;

import link.general.models.CardInfo;

/**
 * Action listeners for typical list builder card buttons
 * Simply implement listener methods by overriding implemented methods with needed code
 * using default implementation
 */
public interface SwipeCardButtonsListener<T> extends CardButtonsListener<T> {

	/**
	 * The position is the adapter position at tap time. Read it before changing the list, because
	 * it shifts after inserts or removals.
	 */
	default void onSwipeBtn1Clicked(T item, CardInfo info, int position) {}
	default void onSwipeBtn2Clicked(T item, CardInfo info, int position) {}
	default void onSwipeBtn3Clicked(T item, CardInfo info, int position) {}
	default void onSwipeBtn4Clicked(T item, CardInfo info, int position) {}
	/**
	 * The default does nothing, so the delete swipe has no effect until it is overridden.
	 */
	default void onSwipeBtnDelClicked(T item, CardInfo info, int position) {}
}
