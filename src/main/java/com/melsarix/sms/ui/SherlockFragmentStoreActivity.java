/*
 * Binds a shared service through static ServiceManager state when the activity is created, and on
 * destruction marks that binder inactive, unbinds it and resets the static fields.
 */
package com.melsarix.sms.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import unnamed.ServiceManager;
import unnamed.ServiceBinder;

public class SherlockFragmentStoreActivity extends SherlockFragmentActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialization is skipped entirely when isEnabled returns false.
        if (ServiceManager.isEnabled(this)){
        	ServiceManager.initialize(this, ServiceManager.SERVICE_KEY);
        }
    }

    protected void onResume() {
        super.onResume();

    }

    protected void onDestroy() {
        try{
        	if (ServiceManager.instance != null){
        		ServiceBinder binder = ServiceManager.instance;
        		binder.log("Disposing.");
        		binder.active = false;
        		
        		if (binder.connection != null) {
        			binder.log("Unbinding from service.");
        			// Without a context nothing is unbound, but the references below are still
        			// cleared.
        			if (binder.context != null)
        				binder.context.unbindService(binder.connection);
        			binder.connection = null;
        			binder.service = null;
        			binder.callback = null;
        		}
        	}

        	// Reset even when no instance existed, so the next onCreate starts from an unbound
        	// state.
        	ServiceManager.bound = false;
        	ServiceManager.instance = null;
        } catch (Exception e){
            // failures while releasing the service are ignored
        }

        // Outside the try, so it still runs if teardown throws.
        super.onDestroy();
    }
}
