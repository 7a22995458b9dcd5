/*
 * Callback that receives a clicked view and the row position it belongs to.
 */
package us.zenmelia.ketistudent.adapter;

import android.view.View;

public interface OnCustomListener {
	public void onCustomerListener(View view, int pos);
}
