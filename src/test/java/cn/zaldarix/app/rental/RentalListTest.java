package cn.zaldarix.app.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class RentalListTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    static Intent listIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DividTimeRentalActivity2.class);
        intent.putExtra("orderChargeType", "0");
        return intent;
    }

    static int rows(final DividTimeRentalActivity2 list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list.findViewById(R.id.my_recycler)).getAdapter();
        return adapter.getItemCount();
    }

    /** J42 */
    @Test
    public void listsRentableCarsAndOpensOne() {
        final DividTimeRentalActivity2 list = Host.start(DividTimeRentalActivity2.class, listIntent());
        assertTrue(Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) >= 5;
            }
        }));
        RecyclerView recycler = list.findViewById(R.id.my_recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        Host.click(recycler.getChildAt(0));
        Intent next = Host.nextStarted(list);
        assertEquals(DivideCarDetailActivity2.class.getName(), next.getComponent().getClassName());
    }
}
