/*
 * Callbacks for a city-name search and for international or home clicks.
 */
package com.zaaach.citypicker;

public interface ExchangeCity {
    void searchCity(String city); 
    void clickInternational();
    void clickHome();
}
