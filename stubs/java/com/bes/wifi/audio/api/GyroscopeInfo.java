// Stand-in for the BES Wi-Fi audio SDK's com.bes.wifi.audio.api.GyroscopeInfo (outside library of the
// device, not served): head-tracking data a device reports.
package com.bes.wifi.audio.api;

public class GyroscopeInfo {
}
