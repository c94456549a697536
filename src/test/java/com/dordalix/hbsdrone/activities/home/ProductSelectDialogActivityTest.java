/*
 * Listens on the application drone's event bus for ALRETRA_PRODUCT_SELECT_POSITION and collects
 * each payload, then opens ProductSelectDialogActivity and clicks rows of its list. The header at
 * position 0 posts nothing. A model row posts its position minus the header, and the list then
 * finishes.
 */
package com.dordalix.hbsdrone.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The model list of the home: a picked row is posted to the carousel as its product index. */
@RunWith(RobolectricTestRunner.class)
public class ProductSelectDialogActivityTest {

    @Test
    public void pickingAModelPostsItsIndexAndCloses() {
        AlretraDrone drone = ((AlretraDroneApplication) AlretraApplication.getApplication()).drone;
        List<Object> picked = new ArrayList<>();
        // Registered before the activity opens, so no posted index is missed.
        drone.events.addDroneListener((event, d, obj) -> {
            if (event == AlretraDroneInterfaces.DroneEventsType.ALRETRA_PRODUCT_SELECT_POSITION) {
                picked.add(obj);
            }
        });
        ProductSelectDialogActivity list = Robolectric.setupActivity(ProductSelectDialogActivity.class);
        ListView rows = list.findViewById(R.id.productList);

        rows.performItemClick(new View(list), 0, 0); // the header
        assertTrue(picked.isEmpty());
        rows.performItemClick(new View(list), 4, 4); // H501M, below the header
        // Row 4 minus the header row gives index 3, H501M's place in the carousel.
        assertEquals(3, picked.get(0));
        assertTrue(list.isFinishing());
    }
}
