/*
 * Marker type for wheel item clicks, adding nothing to View.OnClickListener.
 */
package com.tordatia.view.wheelview;

import android.view.View;

public interface OnWheelItemClickListener extends View.OnClickListener {

}
