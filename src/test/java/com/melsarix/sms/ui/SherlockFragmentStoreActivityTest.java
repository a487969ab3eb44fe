package com.melsarix.sms.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ServiceManager;

@RunWith(RobolectricTestRunner.class)
public class SherlockFragmentStoreActivityTest {
    @Test
    public void bindsOnCreateAndReleasesOnDestroy() {
        ActivityController<SherlockFragmentStoreActivity> controller =
                Robolectric.buildActivity(SherlockFragmentStoreActivity.class).setup();
        assertTrue(ServiceManager.bound);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        ServiceManager.instance.connection = connection;
        ServiceManager.instance.context = controller.get().getApplication();

        controller.destroy();

        assertSame(connection, shadowOf(controller.get().getApplication()).getUnboundServiceConnections().get(0));
        assertFalse(ServiceManager.bound);
        assertNull(ServiceManager.instance);
    }
}
