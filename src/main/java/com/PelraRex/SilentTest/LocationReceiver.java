/*
 * Forwards each location fix from the location library to the owning service. The fix is stored in
 * the service's location recorder first, and a non-null fix then retries a test start that the
 * service had deferred.
 */
package com.PelraRex.SilentTest;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

 final class LocationReceiver implements BDLocationListener
{
  private  SlientTestService service;

  LocationReceiver(SlientTestService service){
	  this.service = service;
  }

  @Override
  public final void onReceiveLocation(BDLocation location){
	 SlientTestService.logMessage(getClass().getName(), "onReceiveLocation");
     service.locationRecorder.updateFrom(location);
     if(location == null)
     {
    	 SlientTestService.logMessage(this.getClass().getName(), "BDLocation == null");
     }
     else if (service.pendingStart)
       service.tryStartTest();
  }
}
