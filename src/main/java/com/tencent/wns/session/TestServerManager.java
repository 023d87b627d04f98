/*
 * Serves debug server addresses from one config string instead of a managed server list. The
 * constructor accepts either a plain "host:port" string, used for every network, or a JSON object
 * with "wifi", "mobile"."cmcc"/"unicom"/"telecom", "default" and an optional "try_port". reset
 * reloads the port list from the "accPort" setting, picks the address for the current network and
 * returns one profile with protocol 1 and type 7. getNextServers then steps through that port list
 * on the same IP. Saving and expiry are no-ops.
 */
package com.tencent.wns.session;

import com.tencent.base.os.info.NetworkUtils;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.util.ByteUtils;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.log.WnsLogger;

import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TestServerManager extends ServerManager
{
  private static final String TAG = "TestServerManager";
  String defaultAddress;
  int port;
  String wifiAddress;
  String cmccAddress;
  String unicomAddress;
  String telecomAddress;
  String host;
  private boolean tryPort;
  private int[] ports = null;
  private int portIndex = 0;
  
  public TestServerManager(String serverConfig)
  {
    // A null or non-JSON string is used for all networks, and tryPort stays false, so
    // getNextServers returns null.
    if ((serverConfig == null) || (!serverConfig.startsWith("{")))
    {
      this.defaultAddress = serverConfig;
      this.wifiAddress = serverConfig;
      this.cmccAddress = serverConfig;
      this.unicomAddress = serverConfig;
      this.telecomAddress = serverConfig;
      return;
    }
    try
    {
      JSONObject debug = new JSONObject(serverConfig);
      String wifi = debug.getString("wifi");
      JSONObject mobile = debug.getJSONObject("mobile");
      String cmcc = mobile.getString("cmcc");
      String unicom = mobile.getString("unicom");
      String telecom = mobile.getString("telecom");
      String tDefault = debug.getString("default");
      this.wifiAddress = wifi;
      this.cmccAddress = cmcc;
      this.unicomAddress = unicom;
      this.telecomAddress = telecom;
      this.defaultAddress = tDefault;
      if (debug.has("try_port")) {
    	  tryPort = debug.getBoolean("try_port");
      }
      else
      {
      	tryPort = true;
      }
    }
    catch (JSONException e)
    {
      this.wifiAddress = null;
      this.cmccAddress = null;
      this.unicomAddress = null;
      this.telecomAddress = null;
      this.defaultAddress = null;
      WnsLogger.info(TAG, "Debug IP Format Error : ", e);
    }
    catch (Exception e)
    {
      WnsLogger.info(TAG, "Debug IP Format Error : ", e);
    }
  }
  
  /**
   * Resets portIndex, so each reset restarts the port walk. "80,443" gives [80,443]; any
   * non-numeric entry, as in "80,x", switches to the four built-in ports.
   */
  private void loadPorts()
  {
  	portIndex = 0;
  	//初始化端口
  	String portStr = (String)ConfigManager.getInstance().settingsHandler.getValue("accPort", null);
  	boolean isAllInt = true;      
  	if (portStr != null)
  	{
  		String[] ps = null;
  		try
  		{
  			ps = portStr.split(",");
  		}
  		catch (PatternSyntaxException e)
  		{
  			isAllInt = false;
  		}
  		if (ps != null)
  		{
  			ports = new int[ps.length];
  			
				int count = 0;
  			for (String p : ps)
  			{
  				try
  				{
  					int parsedPort = Integer.parseInt(p);
  					ports[count++] = parsedPort;
  				}
  				catch (NumberFormatException e)
  				{
  					isAllInt = false;
  				}
  			}
  		}
  	}
  	
  	// When accPort is absent, a list loaded by an earlier reset is kept.
  	if (ports == null || ports.length <= 0 || !isAllInt)
  	{
  		ports = new int[4];
      ports[0] = 80;
      ports[1] = 443;
      ports[2] = 8080;
      ports[3] = 14000;
  	}
  }

  @Override
  public final boolean isRecentlyExpired()
  {
    return false;
  }

  @Override
  public final boolean saveRecentlyProfile(ServerProfile server)
  {
    WnsLogger.info(TAG, "save");
    return true;
  }

  @Override
  public final ServerProfile[] getNextServers(ServerProfile profile, int mode)
  {
    WnsLogger.info(TAG, "getNext");
  	// reset must have run first so ports is loaded; each call uses up one port and returns null
  	// once all have been tried.
  	if (profile != null && tryPort && portIndex < ports.length)
  	{
  		// Keeps the given profile's IP, protocol and type and changes only the port.
  		return new ServerProfile[] { new ServerProfile(profile.mServerIP, ports[portIndex++], profile.mProtocol, profile.mServerType) };
  	}
  	
  	return null;
  }

  @Override
  public final ServerProfile[] reset(boolean force)
  {
  	loadPorts();
  	
  	String str = null;
  	// Wi-Fi takes precedence; otherwise the carrier picks the address, and unknown carriers use
  	// the default one.
  	if (NetworkUtils.isWifi())
    {
      str = this.wifiAddress;
    }
    else
    {
      ServiceProvider sp = NetworkUtils.getServiceProvider();
      switch (sp)
      {
        case CHINA_MOBILE:
          str = this.cmccAddress;
          break;
        case CHINA_UNICOM:
          str = this.unicomAddress;
          break;
        case CHINA_TELECOM:
        	str = this.telecomAddress;
        	break;
        default:
        	str = this.defaultAddress;
      }    
    }
    if (str == null)
      return null;

    try
    {
      String[] parts = str.split(":");
      if ((parts != null) && (parts.length > 1))
      {
        this.host = parts[0].trim();
        this.port = ByteUtils.parseIntOrDefault(parts[1].trim(), 0);
      }
      else
      {
        WnsLogger.debug(TAG, "Server Format Error, Change to Null Server");
        this.host = null;
        this.port = 0;
      }
    }
    catch (NullPointerException | PatternSyntaxException e)
    {
      WnsLogger.error(TAG, "reset NullPointerException", e);
      return null;
    }

    ServerProfile[] profiles = {new ServerProfile(this.host, this.port, 1, 7)};

    WnsLogger.info(TAG, "reset " + profiles[0]);

    return profiles;
  }
}
