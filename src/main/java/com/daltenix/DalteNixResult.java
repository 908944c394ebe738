package com.daltenix;

/**
 * Class that stores the result of a search request.
 *
 */
public class DalteNixResult
{
	private DalteNixItem		item;
	private DalteNixImage	matchedImage;
	private int				score;
	private DalteNixBoundingBox bbox;

	DalteNixResult(DalteNixItem item, DalteNixImage matchedImage, int score, DalteNixBoundingBox bbox)
	{
		this.item = item;
		this.matchedImage = matchedImage;
		this.score = score;
		this.bbox = bbox;
	}

	/**
	 * Match item.
	 *
	 * @return Item of the matched image.
	 */
	public DalteNixItem getItem()
	{
		return item;
	}
	
	public DalteNixBoundingBox getBoundingBox(){
		// Returned as stored; it may be null if the creator passed none.
		return bbox;
	}

	/**
	 * Confidence of the match.
	 *
	 * @return Matching confidence.
	 */
	public int getScore()
	{
		return score;
	}

	/**
	 * Image that best matches the query thumbnail.
	 *
	 * @return The image that best matches the query thumbnail.
	 */
	public DalteNixImage getMatchedImage()
	{
		return matchedImage;
	}
}
