package com.drasator.esd.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The security-center service is declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterServiceTest {

	@Test
	public void declaredInTheManifest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName name = new ComponentName(app, SecurityCenterService.class);
		assertEquals(SecurityCenterService.class.getName(), app.getPackageManager().getServiceInfo(name, 0).name);
	}
}
