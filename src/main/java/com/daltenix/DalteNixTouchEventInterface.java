package com.daltenix;

/**
 * This class defines Interfaces that are used to define touch events
 *
 */
public class DalteNixTouchEventInterface
{

	/**
	 * Defines "On content click" behaviour
	 */
	public interface OnContentClickListener
	{

		public abstract void onClick(DalteNixContent content);

	}

	/**
	 * Defines "On touch" behaviour
	 */
	public interface OnTouchEventListener
	{

		/**
		 * Called when the tracked item touch event is FIRST detected on the
		 * content
		 *
		 * @param content
		 *            Content that is being touched
		 */
		void onTouchIn(DalteNixContent content);

		/**
		 * Called when the tracked item touch event is detected on the content
		 *
		 * @param content
		 *            Content that is being touched
		 */
		void onTouchDown(DalteNixContent content);

		/**
		 *Called when the tracked item touch ends.
		 *
		 * @param content
		 *            Content that is being touched
		 */
		void onTouchUp(DalteNixContent content);

		/**
		 * Called when the tracked item touch event is no longer on the content
		 *
		 * @param content
		 *            Content that is being touched
		 */
		void onTouchOut(DalteNixContent content);

	}
}
