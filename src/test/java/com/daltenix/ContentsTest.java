/*
 * Robolectric tests of the SDK's JSON parsing. They check that the content factory builds each
 * content type with its transform and wrap mode. They check that unknown types, missing sources
 * and malformed arrays are refused with fixed message prefixes. They also check that the item
 * factory separates trackable items from plain ones, and that BundleJSON turns an online and an
 * offline bundle into sync actions. The JSON strings use unquoted keys, which org.json accepts.
 */
package com.daltenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.opengl.Matrix;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

    @Before
    public void setUp() {
        // SDK setup before each test; DalteNixItemFactory.createItem needs its static factory set,
        // or it throws NullPointerException.
        Build.setup();
    }

    private static DalteNixContentBase content(String json) throws Exception {
        return DalteNixContentFactoryBase.createContent(new JSONObject(json));
    }

    /**
     * Passes only for a CraftARSDKException whose message starts with the prefix; fail throws
     * AssertionError, which is not caught here.
     */
    private static void assertRefused(String json, String message) throws Exception {
        try {
            content(json);
            fail(json);
        } catch (CraftARSDKException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }

    @Test
    public void theFactoryBuildsEachTypeWithItsTransformAndWrapMode() throws Exception {
        DalteNixContentImage image = (DalteNixContentImage) content("{type:image, image_url:'http://x/a.png', translation:[1,2,3],"
                + " scale:[2,2,2], rotation_euler:[0,0,90], wrap_mode:aspect_fit}");
        assertArrayEquals(new float[]{1, 2, 3}, image.getTranslation(), 0f);
        assertArrayEquals(new float[]{2, 2, 2}, image.getScale(), 0f);
        float[] rotation = new float[16];
        Matrix.setIdentityM(rotation, 0);
        // Expected matrix: the identity rotated 90 degrees about z, matching rotation_euler
        // [0,0,90] to within 1e-6.
        Matrix.rotateM(rotation, 0, 90, 0, 0, 1);
        assertArrayEquals(rotation, image.getRotationMatrix(), 1e-6f);
        // aspect_fit maps to 2; scale_fill is 1, aspect_fill is 3 and no wrap mode is 0.
        assertEquals(2, image.getWrapMode());
        assertEquals(1, image.getStatus());
        assertSame(DalteNixContentVideo.class, content("{type:video, video_url:'http://x/v.mp4'}").getClass());
        DalteNixContentImageButton button = (DalteNixContentImageButton) content("{type:image_button, image_url:'up.png', image_down_url:'down.png'}");
        assertEquals(DalteNixContentBase.ContentType.CONTENT_TYPE_IMAGE_BUTTON, button.mType);
        button.setTouchEvent(1);
        // A touch value of 1 swaps in the down image, and 0 restores the up image.
        assertEquals("down.png", button.mImageUri);
        button.setTouchEvent(0);
        assertEquals("up.png", button.mImageUri);
        DalteNixContent3dmodel model = (DalteNixContent3dmodel) content("{type:'3dmodel', model_url:'media/chair.obj', textures:{'wood.png':'media/wood.png'}}");
        // A relative model_url is resolved under the on-device collections root.
        assertTrue(model.mContentUri.endsWith("/collections/media/chair.obj"));
        assertEquals(1, model.getStatus());
    }

    @Test
    public void unknownTypesAndMissingSourcesAreRefused() throws Exception {
        // unity_content is refused as an unknown type, while sound gets the unrecognised-type
        // message; a missing type leaves the name after the colon empty.
        assertRefused("{type:unity_content}", "Unknown content type");
        assertRefused("{type:sound}", "Unrecognised type for content: sound");
        assertRefused("{image_url:'a.png'}", "Unrecognised type for content: ");
        assertRefused("{type:image}", "Image content has no image_url field");
        assertRefused("{type:video}", "Video content has no video_url field");
        // An empty model_url is refused as well.
        assertRefused("{type:'3dmodel', model_url:''}", "Unable to create 3dmodel content : ");
    }

    @Test
    public void transformsParseWithDefaultsAndRefuseBadArrays() throws Exception {
        JSONObject empty = new JSONObject();
        assertArrayEquals(new float[]{1, 1, 1}, UtilsTrackingContent.scaleFromJSON(empty), 0f);
        assertArrayEquals(new float[]{0, 0, 0}, UtilsTrackingContent.translationFromJSON(empty), 0f);
        // With no rotation keys, both parsers return null rather than the identity.
        assertNull(UtilsTrackingContent.rotationMatrixFromJSON(empty));
        assertNull(UtilsTrackingContent.rotationEulerFromJSON(empty));
        assertEquals(0, UtilsTrackingContent.wrapModeFromJSON(empty));
        assertEquals(1, UtilsTrackingContent.wrapModeFromJSON(new JSONObject("{wrap_mode:scale_fill}")));
        assertEquals(3, UtilsTrackingContent.wrapModeFromJSON(new JSONObject("{wrap_mode:aspect_fill}")));
        // Numeric strings such as '0.5' are accepted.
        assertArrayEquals(new float[]{0.5f, 1, 2}, UtilsTrackingContent.scaleFromJSON(new JSONObject("{scale:['0.5',1,2]}")), 0f);
        // A null Euler array yields the identity, the same matrix as an explicit identity
        // rotation_matrix.
        float[] identity = UtilsTrackingContent.rotationMatrixFromRotationEuler(null);
        assertArrayEquals(identity, UtilsTrackingContent.rotationMatrixFromJSON(new JSONObject("{rotation_matrix:[1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1]}")), 0f);
        // Wrap mode names are case sensitive.
        assertRefused("{type:image, image_url:a, wrap_mode:Aspect_Fit}", "Invalid content wrap mode 'Aspect_Fit'.");
        assertRefused("{type:image, image_url:a, scale:[1,2]}", "Scale has 2 values, should have 3.");
        assertRefused("{type:image, image_url:a, scale:[1,2,x]}", "Invalid type in scale");
        assertRefused("{type:image, image_url:a, translation:[1]}", "Translation has 1 values, should have 3.");
        assertRefused("{type:image, image_url:a, translation:[1,x,3]}", "Invalid type in translation array");
        assertRefused("{type:image, image_url:a, rotation_matrix:[1,0]}", "Rotation Matrix has 2 values, should have 16.");
        assertRefused("{type:image, image_url:a, rotation_euler:[1,0]}", "Rotation Matrix has 2 values, should have 3.");
        assertRefused("{type:image, image_url:a, rotation_euler:[1,0,x]}", "Invalid type in rotation euler array");
    }

    @Test
    public void anArItemFromResultJsonHoldsItsContentsAndTrackingData() throws Exception {
        DalteNixItem item = DalteNixItemFactory.createItem(new JSONObject("{uuid:'item-9', name:'Nine', trackable:true,"
                + " tracking:{version:1, data:'dHJhY2tpbmc='}, content:{version:2, contents:[{type:image, image_url:'a.png'},"
                + " {type:video, video_url:'http://x/v.mp4'}]}}"));
        assertTrue(item.isAR());
        DalteNixItemAR ar = (DalteNixItemAR) item;
        assertEquals("item-9", ar.getItemId());
        assertEquals("Nine", ar.getItemName());
        // getTrackingData returns the bytes decoded from tracking.data, compared here as UTF-8
        // text.
        assertEquals("tracking", new String(ar.getTrackingData(), "UTF-8"));
        assertEquals(2, ar.getContents().size());
        assertTrue(ar.getContents().get(1) instanceof DalteNixContentVideo);
        // Without trackable, the factory builds a plain item.
        DalteNixItem plain = DalteNixItemFactory.createItem(new JSONObject("{uuid:'item-8', name:'Eight'}"));
        assertEquals(false, plain.isAR());
        try {
            // A bad content inside an AR item makes the whole item fail.
            DalteNixItemFactory.createItem(new JSONObject("{trackable:true, content:{contents:[{type:nothing}]}}"));
            fail();
        } catch (CraftARSDKException expected) {
        }
    }

    @Test
    public void bundleSyncActionsUpdateDeleteAndAdd() throws Exception {
        // The first argument is the online bundle and the second the offline one: a is only
        // online, b is in both, c is only offline.
        java.util.ArrayList<SyncAction> actions = BundleJSON.getSyncActions(new JSONObject("{items:{a:{v:2}, b:{v:3}}}"),
                new JSONObject("{items:{b:{v:1}, c:{v:1}}}"));
        assertEquals(3, actions.size());
        java.util.Map<String, SyncAction> byItem = new java.util.HashMap<>();
        for (SyncAction a : actions)
            byItem.put(a.itemUUID, a);
        assertEquals("UPDATE", byItem.get("b").action);
        // For an UPDATE, items[0] is the online JSON and items[1] the offline one.
        assertEquals(3, byItem.get("b").items[0].getInt("v"));
        assertEquals(1, byItem.get("b").items[1].getInt("v"));
        assertEquals("DELETE", byItem.get("c").action);
        assertEquals("ADD", byItem.get("a").action);
        // The ADD is the last action in the list.
        assertEquals("ADD", actions.get(2).action);
        try {
            // An online bundle without items throws JSONException.
            BundleJSON.getSyncActions(new JSONObject("{}"), new JSONObject("{items:{}}"));
            fail();
        } catch (org.json.JSONException expected) {
        }
    }
}
