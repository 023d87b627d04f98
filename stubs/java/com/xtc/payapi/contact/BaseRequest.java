// Stand-in for the XTC watch pay SDK's com.xtc.payapi.contact.BaseRequest (outside library, not served).
package com.xtc.payapi.contact;

public abstract class BaseRequest {
}
