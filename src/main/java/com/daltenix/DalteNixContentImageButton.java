/*
 * Swaps between the up and down image URIs on touch: down and move show the down image, any other
 * event the up image, and the base class then handles the click.
 */
package com.daltenix;

import org.json.JSONObject;

/**
 * An image content that shows its down image while pressed.
 */
public class DalteNixContentImageButton extends DalteNixContentImage
{
	protected String mUpImageUri;
	protected String mDownImageUri;

	public DalteNixContentImageButton(String upImageUrl, String downImageUrl)
	{
		super(upImageUrl);
		mUpImageUri = upImageUrl;
		mDownImageUri = downImageUrl;
		mType = ContentType.CONTENT_TYPE_IMAGE_BUTTON;
	}

	public DalteNixContentImageButton(JSONObject json) throws CraftARSDKException
	{
		super(json);
		mUpImageUri = mImageUri;
		// Without image_down_url the down image equals the up image, so a press changes nothing
		// visible.
		mDownImageUri = json.optString("image_down_url", mImageUri);
	}

	@Override
	void setTouchEvent(int type)
	{
		mImageUri = (type == 1 || type == 2) ? mDownImageUri : mUpImageUri;
		updateContentAttributes();
		super.setTouchEvent(type);
	}
}
