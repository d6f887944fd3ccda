/*
 * Inherits all scanning behaviour from the library's CaptureActivity; DoctorSearchActivity uses it
 * as its capture screen.
 */
package com.weltarex.uch;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {


}
