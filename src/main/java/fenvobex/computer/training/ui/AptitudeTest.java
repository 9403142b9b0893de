/*
 * Reuses MyCompany's screen and its webView field, which super.onCreate must create before this
 * load runs, and then points it at the aptitude-test address.
 */
package fenvobex.computer.training.ui;

import android.os.Bundle;

import common.Urls;
import fenvobex.computer.training.MyCompany;

// A course card's web screen: the company web screen on its own address.
public class AptitudeTest extends MyCompany {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(Urls.aptitudeTestUrl);
    }
}
