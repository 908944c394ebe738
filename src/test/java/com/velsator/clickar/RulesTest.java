package com.velsator.clickar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.Matrix;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velsator.clickar.adapters.GalleryItemAdapter;
import com.velsator.clickar.adapters.GallerySectionAdapter;
import com.velsator.clickar.objectes.Botons;
import com.velsator.clickar.objectes.ItemGallery;
import com.velsator.clickar.objectes.ItemSection;
import com.velsator.clickar.objectes.Objecte3D;
import com.velsator.clickar.objectes.TakeAPhoto;
import com.velsator.clickar.objectes.Videos;
import com.velsator.clickar.objectesAR.BotoAddEvent;
import com.velsator.clickar.stubs.Phone;
import com.velsator.clickar.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final Gson gson = new Gson();

    @Test
    public void poseStringsParseWithTheirOwnDefaults() {
        String pose = "{rotation_x:'0.5', rotation_y:'0', rotation_z:'-1', translation_x:'2', translation_y:'x', scale_x:'3'}";
        float[] expected = new float[16];
        Matrix.setRotateEulerM(expected, 0, -90, 0, 180);
        for (Class<?> type : Arrays.asList(Objecte3D.class, Botons.class, Videos.class, TakeAPhoto.class)) {
            Object parsed = gson.fromJson(pose, type);
            float[] rotation = call(parsed, "getRotationMatrix");
            assertArrayEquals(type.getSimpleName(), expected, rotation, 1e-5f);
            // parsing stops at the first bad value; earlier axes keep theirs
            assertArrayEquals(new float[]{2, 0, 0}, call(parsed, "getTranslation"), 0f);
            float base = (type == Botons.class || type == TakeAPhoto.class) ? 1 : 0;
            assertArrayEquals(type.getSimpleName(), new float[]{3, base, base}, call(parsed, "getScale"), 0f);
            float[] identity = new float[16];
            Matrix.setIdentityM(identity, 0);
            assertArrayEquals(identity, call(gson.fromJson("{rotation_x:'1'}", type), "getRotationMatrix"), 0f);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Object target, String method) {
        try {
            return (T) target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void galleryRowsShowTheirColoursAndHideEmptyNames() {
        android.app.Activity activity = Phone.start(android.app.Activity.class, new Intent()).get();
        FrameLayout parent = new FrameLayout(activity);
        List<ItemSection> sections = Arrays.asList(gson.fromJson("{name:'Chairs', background_row_color:'FF0000', label_color:'00FF00'}", ItemSection.class),
                gson.fromJson("{name:'', background_row_color:'FF0000', background_fondo_label_color:'0000FF'}", ItemSection.class));
        GallerySectionAdapter adapter = new GallerySectionAdapter(activity, R.layout.ele_llista_gallery, sections);
        View first = adapter.getView(0, null, parent);
        TextView label = (TextView) first.findViewById(R.id.tvEleLlistaGallery);
        assertEquals("Chairs", label.getText().toString());
        assertEquals(Color.GREEN, label.getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) first.findViewById(R.id.rlEleLlistaGallery).getBackground()).getColor());
        View second = adapter.getView(1, first, parent);
        assertEquals(View.GONE, second.findViewById(R.id.tvEleLlistaGallery).getVisibility());
        // the label background colour wins over the row colour
        assertEquals(Color.BLUE, ((ColorDrawable) second.findViewById(R.id.rlEleLlistaGallery).getBackground()).getColor());
        List<ItemGallery> items = Arrays.asList(gson.fromJson("{background_row_color:'00FF00'}", ItemGallery.class));
        View item = new GalleryItemAdapter(activity, R.layout.ele_llista_gallery, items).getView(0, null, parent);
        assertEquals(View.GONE, item.findViewById(R.id.tvEleLlistaGallery).getVisibility());
        assertEquals(Color.GREEN, ((ColorDrawable) item.findViewById(R.id.rlEleLlistaGallery).getBackground()).getColor());
    }

    @Test
    public void anEventRunsFromItsStartForItsMinutes() {
        MainActivity activity = Phone.launch(MainActivity.class).get();
        new BotoAddEvent(activity, "90", "05-03-2027 18:30:00", "Launch").onClick(null);
        Intent event = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        long begin = event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(begin);
        assertEquals(2027, start.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, start.get(Calendar.MONTH));
        assertEquals(5, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(18, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(90 * 60 * 1000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);
        assertEquals("Launch", event.getStringExtra(CalendarContract.Events.TITLE));
        // a start in another format leaves both times unset
        new BotoAddEvent(activity, "90", "2027-03-05 18:30", "Launch").onClick(null);
        Intent unparsed = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(0, unparsed.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));
        activity.finish();
    }

    @Test
    public void rowsThatShareANewPictureAllShowIt() throws Exception {
        StubServer.start();
        android.app.Activity activity = Phone.start(android.app.Activity.class, new Intent()).get();
        List<ItemSection> sections = new ArrayList<>();
        for (int i = 0; i < 30; i++)
            sections.add(gson.fromJson("{url_img:'http://www.gallery-host.example/opengl/daltenix/img/row1.png?n=" + i / 3 + "'}", ItemSection.class));
        GallerySectionAdapter adapter = new GallerySectionAdapter(activity, R.layout.ele_llista_gallery, sections);
        List<ImageView> rows = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++)
            rows.add((ImageView) adapter.getView(i, null, new FrameLayout(activity)).findViewById(R.id.ivEleLlistaGallery));
        assertTrue(Phone.runUntil(() -> rows.stream().allMatch(row -> row.getDrawable() != null), 10000));
    }
}
