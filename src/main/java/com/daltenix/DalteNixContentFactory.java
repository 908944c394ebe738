/*
 * Builds the concrete content object for a content JSON. The type code comes from
 * contentTypeFromJSON, and the matching subclass constructor is called, which parses its own
 * fields from the same JSON object.
 */
package com.daltenix;

import org.json.JSONObject;

public class DalteNixContentFactory extends DalteNixContentFactoryBase
{
    static private final String TAG = "DalteNixTrackingContentFactory";

    @Override
    protected DalteNixContent contentFromJSONObject(JSONObject contentJSON) throws CraftARSDKException {
        DalteNixContent content = null;

        CLog.v(TAG, "Creating AR content");

        // CONTENT_TYPE_UNITY_CONTENT passes contentTypeFromJSON but has no case here, so it
        // reaches default and throws "Unknown content type".
        switch(DalteNixContent.contentTypeFromJSON(contentJSON)) {
            case DalteNixContentBase.ContentType.CONTENT_TYPE_IMAGE:
                CLog.v(TAG,"Creating DalteNixContentImage content");
                content = new DalteNixContentImage(contentJSON);
                break;
            case DalteNixContentBase.ContentType.CONTENT_TYPE_VIDEO:
                CLog.v(TAG,"Creating DalteNixContentVideo content");
                content = new DalteNixContentVideo(contentJSON);
                break;
            case DalteNixContentBase.ContentType.CONTENT_TYPE_3DMODEL:
                // Any exception from the 3D model constructor, including its own
                // CraftARSDKException, is rethrown as a new CraftARSDKException with this prefix.
                // Exceptions from the other constructors propagate as they are.
                try{
                    CLog.v(TAG,"Creating DalteNixContent3dmodel content");
                    content = new DalteNixContent3dmodel(contentJSON);
                }
                catch(Exception e) {
                    throw new CraftARSDKException(0, "Unable to create 3dmodel content : " + e.getMessage());
                }
                break;
            case DalteNixContentBase.ContentType.CONTENT_TYPE_IMAGE_BUTTON:
                CLog.v(TAG, "Creating DalteNixContentImageButton content");
                content = new DalteNixContentImageButton(contentJSON);
                break;
            default:
                CLog.v(TAG,"Creating contentFromJSONObject, unknown content type");
                throw new CraftARSDKException(0,"Unknown content type");
        }

        // Every case that does not throw assigns content, so the initial null is never returned.
        return content;
    }

}
