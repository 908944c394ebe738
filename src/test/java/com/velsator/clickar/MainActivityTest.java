package com.velsator.clickar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.velsator.clickar.stubs.Phone;
import com.velsator.clickar.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String POSTER1 = "stubs/data/collections/YOUR_COLLECTION_TOKEN/poster1.png";
    private StubServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Phone.film(POSTER1);
    }

    @After
    public void tearDown() {
        if (activity != null)
            activity.finish();
    }

    private MainActivity start() {
        activity = Phone.launch(MainActivity.class).get();
        Phone.answerPermissions(activity, true);
        return activity;
    }

    @Test
    public void scanRecognisesTheFilmedPosterAndAsksForItsContent() {
        start();
        int before = server.requests().size();
        activity.findViewById(R.id.btoScan).performClick();
        assertTrue(server.requests().toString(), Phone.runUntil(() -> server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.contains("example_complet_daltenix_db.php?uuid=item-1")), 20000));
        List<String> requests = server.requests().subList(before, server.requests().size());
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("lecturas.php") && r.contains("name=Poster%20one")));
        assertTrue(Phone.runUntil(() -> ((ImageView) activity.findViewById(R.id.ivItemThumbnail)).getDrawable() != null, 10000));
        assertTrue(Phone.runUntil(() -> ShadowLog.getLogsForTag("ClickAR").stream()
                .anyMatch(l -> l.msg.equals("Error in license validation")), 10000));
    }
}
