// Stand-in for the XTC watch pay SDK's com.xtc.payapi.contact.ProductInfo (outside library, not served).
package com.xtc.payapi.contact;

import java.math.BigDecimal;

public class ProductInfo {
    public String productId;
    public String productName;
    public BigDecimal price;
    public int number;
}
