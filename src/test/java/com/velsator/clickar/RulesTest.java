/*
 * Robolectric tests of rules in the app's smaller pieces: pose strings parsed by Gson into the 3D,
 * button, video and photo objects, gallery row colours and label visibility in both gallery
 * adapters, the calendar intent a BotoAddEvent builds, a web button with no app to open it, the
 * device registration request, and image loading for rows that share a picture URL. Activities
 * come from Phone.start or Phone.launch. Tests that reach the network call StubServer.start()
 * first. Phone.runUntil waits for work that finishes later on the main looper.
 */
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
import com.velsator.clickar.api.RegistraDispositivoGCM;
import com.velsator.clickar.objectesAR.BotoAddEvent;
import com.velsator.clickar.objectesAR.BotoWeb;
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

    /**
     * A single Gson, which holds no per-call state, serves every test to turn JSON snippets into
     * the app's model objects.
     */
    private static final Gson gson = new Gson();

    @Test
    public void poseStringsParseWithTheirOwnDefaults() {
        String pose = "{rotation_x:'0.5', rotation_y:'0', rotation_z:'-1', translation_x:'2', translation_y:'x', scale_x:'3'}";
        float[] expected = new float[16];
        // The values 0.5, 0 and -1 must give the matrix for Euler angles -90, 0 and 180 degrees in
        // each of the four classes.
        Matrix.setRotateEulerM(expected, 0, -90, 0, 180);
        for (Class<?> type : Arrays.asList(Objecte3D.class, Botons.class, Videos.class, TakeAPhoto.class)) {
            Object parsed = gson.fromJson(pose, type);
            float[] rotation = call(parsed, "getRotationMatrix");
            assertArrayEquals(type.getSimpleName(), expected, rotation, 1e-5f);
            // parsing stops at the first bad value; earlier axes keep theirs
            assertArrayEquals(new float[]{2, 0, 0}, call(parsed, "getTranslation"), 0f);
            // Only scale_x is given, so y and z keep the class default: 0 for Objecte3D and 1 for
            // the other three, making [3, 0, 0] and [3, 1, 1].
            float base = type == Objecte3D.class ? 0 : 1;
            assertArrayEquals(type.getSimpleName(), new float[]{3, base, base}, call(parsed, "getScale"), 0f);
            float[] identity = new float[16];
            Matrix.setIdentityM(identity, 0);
            // A pose that sets only rotation_x must leave the rotation matrix at identity.
            assertArrayEquals(identity, call(gson.fromJson("{rotation_x:'1'}", type), "getRotationMatrix"), 0f);
        }
    }

    /**
     * Calls a public no-argument method by name, so one loop can test classes that share no common
     * type.
     */
    @SuppressWarnings("unchecked")
    private static <T> T call(Object target, String method) {
        try {
            return (T) target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test reports a failure rather
            // than an error.
            throw new AssertionError(e);
        }
    }

    @Test
    public void galleryRowsShowTheirColoursAndHideEmptyNames() {
        // A plain Activity is enough here, since it only serves as the Context that inflates the
        // rows.
        android.app.Activity activity = Phone.start(android.app.Activity.class, new Intent()).get();
        FrameLayout parent = new FrameLayout(activity);
        // The first section sets a name and a label colour, the second an empty name and a label
        // background colour, and both set the same row colour.
        List<ItemSection> sections = Arrays.asList(gson.fromJson("{name:'Chairs', background_row_color:'FF0000', label_color:'00FF00'}", ItemSection.class),
                gson.fromJson("{name:'', background_row_color:'FF0000', background_fondo_label_color:'0000FF'}", ItemSection.class));
        GallerySectionAdapter adapter = new GallerySectionAdapter(activity, R.layout.ele_llista_gallery, sections);
        View first = adapter.getView(0, null, parent);
        TextView label = (TextView) first.findViewById(R.id.tvEleLlistaGallery);
        assertEquals("Chairs", label.getText().toString());
        assertEquals(Color.GREEN, label.getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) first.findViewById(R.id.rlEleLlistaGallery).getBackground()).getColor());
        // Passing the first row as convertView makes the adapter refill a used view, so values
        // from section 0 must not carry over.
        View second = adapter.getView(1, first, parent);
        assertEquals(View.GONE, second.findViewById(R.id.tvEleLlistaGallery).getVisibility());
        // the label background colour is the label's own
        assertEquals(Color.BLUE, ((ColorDrawable) second.findViewById(R.id.tvEleLlistaGallery).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) second.findViewById(R.id.rlEleLlistaGallery).getBackground()).getColor());
        // The first item has no name, so its label is hidden, and its green row colour must later
        // be cleared on reuse.
        List<ItemGallery> items = Arrays.asList(gson.fromJson("{background_row_color:'00FF00', label_color:'00FF00'}", ItemGallery.class),
                gson.fromJson("{name:'Stool'}", ItemGallery.class));
        GalleryItemAdapter itemAdapter = new GalleryItemAdapter(activity, R.layout.ele_llista_gallery, items);
        View item = itemAdapter.getView(0, null, parent);
        assertEquals(View.GONE, item.findViewById(R.id.tvEleLlistaGallery).getVisibility());
        assertEquals(Color.GREEN, ((ColorDrawable) item.findViewById(R.id.rlEleLlistaGallery).getBackground()).getColor());
        // a row reused for an item with no colours shows the layout's own
        int plain = ((TextView) new GalleryItemAdapter(activity, R.layout.ele_llista_gallery, items).getView(1, null, parent)
                .findViewById(R.id.tvEleLlistaGallery)).getCurrentTextColor();
        View reused = itemAdapter.getView(1, item, parent);
        assertEquals(null, reused.findViewById(R.id.rlEleLlistaGallery).getBackground());
        assertEquals(plain, ((TextView) reused.findViewById(R.id.tvEleLlistaGallery)).getCurrentTextColor());
    }

    @Test
    public void anEventRunsFromItsStartForItsMinutes() {
        MainActivity activity = Phone.launch(MainActivity.class).get();
        // The duration is in minutes, and the start is read day-month-year, as the asserted 5
        // March 2027 at 18:30 shows; the click passes no View.
        new BotoAddEvent(activity, "90", "05-03-2027 18:30:00", "Launch").onClick(null);
        // getNextStartedActivity takes the intent off the queue, so each later call sees only the
        // next click's intent.
        Intent event = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        long begin = event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(begin);
        assertEquals(2027, start.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, start.get(Calendar.MONTH));
        assertEquals(5, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(18, start.get(Calendar.HOUR_OF_DAY));
        // 90 minutes is 5,400,000 ms between begin and end.
        assertEquals(90 * 60 * 1000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);
        assertEquals("Launch", event.getStringExtra(CalendarContract.Events.TITLE));
        // a start in another format leaves both times unset
        new BotoAddEvent(activity, "90", "2027-03-05 18:30", "Launch").onClick(null);
        Intent unparsed = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // With a default of -1, reading 0 shows the begin extra is present and holds 0 rather than
        // being absent.
        assertEquals(0, unparsed.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));
        // a duration that is not whole minutes leaves the end unset
        new BotoAddEvent(activity, "1.5", "05-03-2027 18:30:00", "Launch").onClick(null);
        // Only the begin time is checked; it must equal the one parsed from the first, valid
        // click.
        assertEquals(begin, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        activity.finish();
    }

    @Test
    public void aWebButtonThatNoAppOpensDoesNothing() throws Exception {
        StubServer.start();
        MainActivity activity = Phone.launch(MainActivity.class).get();
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // test passes only if onClick lets no exception escape.
        org.robolectric.Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        new BotoWeb(activity, "www.arscan.example").onClick(null);
        activity.finish();
    }

    @Test
    public void theDeviceRegistrationRequestIsMade() throws Exception {
        StubServer.start();
        // Retrofit requires a base URL ending in '/', though the call below passes a full URL.
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder().baseUrl("http://www.arscan.example/opengl/daltenix/").build();
        // execute() runs the request on this thread, and the check is only for HTTP status 200.
        assertEquals(200, retrofit.create(RegistraDispositivoGCM.class).getRegistraGCM("http://www.arscan.example/opengl/daltenix/lecturas.php?gcm=1").execute().code());
    }

    @Test
    public void rowsThatShareANewPictureAllShowIt() throws Exception {
        StubServer.start();
        android.app.Activity activity = Phone.start(android.app.Activity.class, new Intent()).get();
        List<ItemSection> sections = new ArrayList<>();
        // i / 3 makes ten distinct URLs (n=0 to 9), each shared by three rows in a row, so 30 rows
        // load from 10 addresses.
        for (int i = 0; i < 30; i++)
            sections.add(gson.fromJson("{url_img:'http://www.gallery-host.example/opengl/daltenix/img/row1.png?n=" + i / 3 + "'}", ItemSection.class));
        GallerySectionAdapter adapter = new GallerySectionAdapter(activity, R.layout.ele_llista_gallery, sections);
        List<ImageView> rows = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++)
            rows.add((ImageView) adapter.getView(i, null, new FrameLayout(activity)).findViewById(R.id.ivEleLlistaGallery));
        assertTrue(Phone.runUntil(() -> rows.stream().allMatch(row -> row.getDrawable() != null), 10000));
    }
}
