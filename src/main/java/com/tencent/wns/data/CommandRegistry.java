/*
 * Translates between public command names and short codes through one lazily created shared
 * instance. The constructor fills the map with fixed name-to-code pairs. lookupCommand maps a name
 * to its code, and lookupName maps a code back to its name. Both return the input unchanged when
 * nothing matches. The enabled flag is only stored and returned; neither lookup reads it.
 */
package com.tencent.wns.data;

import java.util.HashMap;
import java.util.Map;

public final class CommandRegistry {
	
	private static CommandRegistry instance;
	
	/**
	 * Public and mutable, so entries a caller adds or removes change the results of both lookups.
	 */
	public Map<String, String> commands = new HashMap<String, String>();
	public boolean enabled = false;

	private CommandRegistry() {
		if(commands!=null) {
			commands.put("wns.login", "$A1");
			commands.put("wns.deviceReport", "$A2");
			commands.put("wns.logoff", "$A3");
			commands.put("wns.deviceCut", "$A4");
			commands.put("wns.heartbeat", "$A5");
			commands.put("wns.serverlist", "$A7");
			commands.put("wns.speed4test", "$A8");
			commands.put("wns.push.register", "$A9");
			commands.put("wns.pushrsp", "$AA");
			commands.put("wns.logupload", "$AB");
			commands.put("wns.logcontrol", "$AC");
			commands.put("wns.forceReportLog", "$AD");
			commands.put("wns.getconfig", "$AE");
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances, each with its own
	 * map.
	 */
	public synchronized static CommandRegistry getInstance() {
		if (instance == null) {
			instance = new CommandRegistry();
		}
		return instance;
	}
	
	/**
	 * A null or unmapped name passes through as is: "wns.login" gives "$A1", while "foo" gives
	 * "foo".
	 */
	public final String lookupCommand(String cmd) {
		String converted = cmd;
		
		if(commands!=null&&cmd!=null) {
			converted = commands.get(cmd);
			if (converted == null) {
				converted = cmd;
			}
		}
		
		return converted;
	}

    public final void setEnabled(boolean onoff) {
        this.enabled = onoff;
    }

    /**
     * A value that is already a key is returned unchanged. Otherwise the values are scanned
     * linearly and compared ignoring case, so "$aa" yields "wns.pushrsp". With no match, or a null
     * input, the input comes back unchanged.
     */
    public final String lookupName(String pub) {
        String converted = pub;

        if(commands==null) {
            return pub;
        } else {
            if(commands.containsKey(pub)) {
                return pub;
            } else {
                for(Map.Entry<String,String> entry : commands.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if(value!=null&&value.equalsIgnoreCase(pub)) {
                        if(key!=null) {
                            converted = key;
                            break;
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        return converted;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
