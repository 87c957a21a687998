/*
 * Dismisses the dialog whose button was pressed; codes 0 and 1 act the same, and any other code
 * throws NullPointerException.
 */
package com.zennevan.livestream.ui

import android.content.DialogInterface

class DismissClickListener( val what: Int) : DialogInterface.OnClickListener {
  override fun onClick( dialog: DialogInterface?,  which: Int) {
    when (what) {
      0 -> dialog!!.dismiss()
      1 -> dialog!!.dismiss()
      else -> throw NullPointerException()
    }
  }
  
  /**
   * Shared listeners, one per code, so callers can reuse them instead of building new ones.
   */
  companion object {
    val INSTANCE: DismissClickListener = DismissClickListener(0)
    val INSTANCE1: DismissClickListener = DismissClickListener(1)
  }
}
