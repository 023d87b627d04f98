package com.tencent.ai.tvs.capability.location;

import com.tencent.ai.tvs.capability.location.data.LocationStateMessageBody;
import com.tencent.ai.tvs.core.RequestSender;
import com.tencent.ai.tvs.core.capabilities.Capability;
import com.tencent.ai.tvs.core.data.CapabilityContext;
import com.tencent.ai.tvs.core.data.Directive;
import com.tencent.ai.tvs.core.data.Header;
import com.tencent.ai.tvs.tvsinterface.ErrorListener;

/**
 * LocationCapability类,可以调用 LocationCapability 获取设备当前所在的位置。
 */
public final class LocationCapability extends Capability {

  /**
   * Both coordinates start at -1.0, which marks "no location set yet"; getContext tests both
   * coordinates.
   */
  public double latitude = -1.0;
  public double longitude = -1.0;

  public LocationCapability(RequestSender sender, CapabilityHost host) {
    super("LocationInformation", sender, host);
  }

  @Override
  public final void onDeactivate() {
  }

  @Override
  public final CapabilityContext getContext() {
    // Only the initial pair of -1.0 for both coordinates returns null; any other location yields a
    // context.
    if (latitude != -1.0 || longitude != -1.0) {
      Header header = new Header("LocationInformation", "LocationState");
      // The body constructor takes longitude first, then latitude.
      LocationStateMessageBody body = new LocationStateMessageBody(longitude, latitude);
      return new CapabilityContext(header, body);
    } else {
      return null;
    }
  }


  @Override
  public final void handleDirective(Directive directive, boolean inCustomControl, ErrorListener listener) {
    //does nothing
  }

  /**
   * 设置当前设备所在的位置。
   * @param longitude 经度。
   * @param latitude 纬度。
   */
  public final void setLocation(double longitude, double latitude) {
    // No range check is done; the order matches the body constructor, longitude before latitude.
    this.longitude = longitude;
    this.latitude = latitude;
  }

  /**
   * 获取当前设备所在的经度。
   * @return 经度。
   */
  public final double getLongitude() {
    return longitude;
  }

  /**
   * 获取当前设备所在的纬度。
   * @return 纬度。
   */
  public final double getLatitude() {
    return latitude;
  }
}
